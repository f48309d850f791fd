package com.game.wifimahjong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.game.core.CoreController;
import com.game.core.GameBean;

import app.game.SpriteRenderer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Stands in for the device around MainActivity: it builds the activity on a screen of the given
 * size, creates and sizes the CoreController's surface, and while the game loop runs on its own
 * thread it idles the main looper and lets the view draw every 16 ms. Touches go to the dialog on
 * show, else to the controller, in screen pixels; the picture of the screen is the current scene
 * drawn on a bitmap with the dialog on show centred over it.
 */
final class Host {
    final MainActivity activity;
    final CoreController controller;
    final GameBean bean;
    final Bitmap screen;

    Host(int width, int height) {
        // Set before the activity is built, so it is in place whenever the game reads it. The
        // address lies in the loopback range.
        System.setProperty("wifimahjong.broadcast", "127.255.255.255");
        // At mdpi one dp is one pixel, so the screen is width x height pixels, matching the
        // bitmap.
        RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-mdpi");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        controller = activity.controller;
        bean = activity.gameBean;
        screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Robolectric makes no real surface, so the controller's surface callbacks are called by
        // hand: created first, then changed with the size.
        controller.surfaceCreated(controller.getHolder());
        controller.surfaceChanged(controller.getHolder(), PixelFormat.RGBA_8888, width, height);
    }

    /** Lets the game run for about ms milliseconds. */
    void run(int ms) {
        // Runs in 16 ms steps, about one frame at 60 Hz, so ms is rounded up. For example, 100
        // gives 7 steps (112 ms) and 0 gives none.
        for (int t = 0; t < ms; t += 16) {
            if (!controller.willNotDraw()) {
                controller.onDraw(new Canvas(screen));
                frame(new Canvas(screen)); // the surface's frame, which lockCanvas() can't give here
            }
            // Runs the main-looper tasks due in this slice, such as posted ad loads and dialogs.
            // It then sleeps in real time so the game loop thread moves on too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the game until the condition holds, for at most ten seconds. */
    void until(BooleanSupplier condition) {
        // Each pass is 48 ms of game time, so the limit is about ten game seconds. It returns
        // quietly on timeout, so callers check the condition again themselves.
        for (int t = 0; t < 10000 && !condition.getAsBoolean(); t += 48) {
            run(48);
        }
    }

    void tap(float x, float y) {
        drag(x, y, x, y);
    }

    /** Taps the middle of a sprite's hit box. */
    void tap(SpriteRenderer sprite) {
        int[] box = sprite.hitBounds;
        // Indexes 0 and 2 bound x and 1 and 3 bound y, in game units from the sprite's offset.
        // Scaling by the frame gives pixels: offset 100, box 0..80 and scaleX 1.5 give x = 210.
        tap((sprite.offsetX + (box[0] + box[2]) / 2f) * bean.frame.scaleX,
                (sprite.offsetY + (box[1] + box[3]) / 2f) * bean.frame.scaleY);
    }

    /** Presses at (x1, y1), moves to (x2, y2) in ten steps and lifts there. */
    void drag(float x1, float y1, float x2, float y2) {
        // Every event of one gesture carries the same down time.
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x1, y1);
        // A tap (same start and end) sends no moves. Move i lies i/10 of the way along, so the
        // last move is at the end point.
        for (int i = 1; i <= 10 && (x1 != x2 || y1 != y2); i++) {
            touch(down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        touch(down, MotionEvent.ACTION_UP, x2, y2);
    }

    private void touch(long down, int action, float x, float y) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        if (dialog != null && dialog.isShowing()) {
            View decor = dialog.getWindow().getDecorView();
            // The dialog is taken as centred on the screen, as in shot. The event moves into its
            // decor's coordinates: a 1280-wide screen and an 800-wide decor shift x by -240.
            event.offsetLocation(-(screen.getWidth() - decor.getWidth()) / 2f,
                    -(screen.getHeight() - decor.getHeight()) / 2f);
            decor.dispatchTouchEvent(event);
        } else {
            controller.dispatchTouchEvent(event);
        }
        event.recycle();
        // Lets the game react before the next event.
        run(100);
    }

    /** Presses and releases the back key. */
    void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(100);
    }

    /** Draws the current scene, as onDraw does on a device once the screen is sized. */
    private void frame(Canvas canvas) {
        // Level 0 has no scene in the pool, so nothing is drawn for it.
        if (controller.sizeState == 3 && !controller.pendingStateChange && bean.currentLevel > 0) {
            bean.pool.getEntity(bean.currentLevel).draw(canvas);
        }
    }

    /** Draws what the screen shows and writes it as a PNG file. */
    File shot(String name) throws IOException {
        Canvas canvas = new Canvas(screen);
        frame(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View decor = dialog.getWindow().getDecorView();
            // Uses the same centring as touch, so taps and the picture agree.
            canvas.translate((screen.getWidth() - decor.getWidth()) / 2f, (screen.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
        }
        // The path is relative to the test run's working directory.
        File file = new File("target/play", name + ".png");
        // The mkdirs result is not checked. If the folder is missing, the stream below throws
        // FileNotFoundException.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Ends the game loop, as the surface's end does. */
    void stop() {
        controller.surfaceDestroyed(controller.getHolder());
    }
}
