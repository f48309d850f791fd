/*
 * Draws a two-state button in modes 1 and 2. pressed picks the face paint and icon, and mode picks
 * the icon pair.
 */
package app.game.sprite;

import android.graphics.Canvas;

import app.game.ScaledPaint;
import app.game.SpriteRenderer;

import com.game.core.GameBean;
import app.config.Config;

public final class ToggleButton extends SpriteRenderer {
    public boolean pressed;
    public String label;
    public ScaledPaint background;
	public ToggleButton(GameBean args) {
        super(args);
    }
	
	@Override
	public final void draw(Canvas g) {
		if(mode == 2 ||
			mode == 1) {
				// The 252 by 167 frame starts 6 units up and left of the 240 by 155 face, leaving
				// a 6 unit border on each side.
				drawRoundRect(g, offsetX - 6, offsetY - 6, 252, 167, background);

				// Pressed uses paint 10 and icons 18 or 16, released uses paint 8 and icons 17 or
				// 15.
				if(pressed) {
					drawRoundRect(g, offsetX, offsetY, 240, 155, getPaint(10));
					if(mode == 1) {
						drawImage(g, 18, offsetX + Config.primaryIconPos[0], offsetY + Config.primaryIconPos[1]);
					} else {
						drawImage(g, 16, offsetX + Config.secondaryIconPos[0], offsetY + Config.secondaryIconPos[1]);
					}
				} else {
					drawRoundRect(g, offsetX, offsetY, 240, 155, getPaint(8));
					if(mode == 1) {
						drawImage(g, 17, offsetX + Config.primaryIconPos[0], offsetY + Config.primaryIconPos[1]);
					} else {
						drawImage(g, 15, offsetX + Config.secondaryIconPos[0], offsetY + Config.secondaryIconPos[1]);
					}
				}
				drawText(g, label, offsetX + Config.buttonLabelPos[0], offsetY + Config.buttonLabelPos[1], getPaint(9));
			}
	}
}
