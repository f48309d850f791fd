package app.mahjong.scene;

/**
 * Hands the colour picked on the wheel to the dialog's listener and closes the dialog.
 */
public final class ColorDialogListener implements ColorListener {
    public final ColorPickerDialog dialog;

    public ColorDialogListener(ColorPickerDialog colorPickerDialog) {
        this.dialog = colorPickerDialog;
    }

    @Override
    public final void onColorPicked(int color) {
        // The listener gets the colour before the dialog is dismissed.
        dialog.listener.onColorPicked(color);
        dialog.dismiss();
    }
}
