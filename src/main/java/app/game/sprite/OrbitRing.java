package app.game.sprite;

import android.graphics.Canvas;

import app.game.Frame;
import app.game.ScaledPaint;
import app.game.SpriteRenderer;

import com.game.core.GameBean;
import app.config.Config;

/**
 * Shows a dialog box with eight dots circling inside it while mode is 1 or 3, and a plain box with
 * the primary text in mode 2.
 */
public final class OrbitRing
		extends SpriteRenderer
{
    public final float angleStep;
    public final int[][] orbits;
    public float angle;
	
    public OrbitRing(GameBean args) {
        super(args);
        // Pi over four, so the eight entries of orbits are spaced 45 degrees apart around the full
        // circle.
        angleStep = 0.7853982F;
        orbits = (new int[8][2]);
    }

	public final void draw(Canvas g) {
		if (mode == 3 || mode == 1)
		{
			drawRect(g, 0.0F, 0.0F, 1280.0F, 752.0F, getPaint(7));
			drawRoundRect(g, offsetX, offsetY, 300, 200, getPaint(3));
			if (mode == 1
					|| mode == 3) {
				String s;
				if(mode == 1)
					s = Config.primaryDialogText;
				else
					s = Config.secondaryDialogText;
				drawText(g, s, offsetX + Config.dialogTextPos[0], offsetY + Config.dialogTextPos[1], getPaint(4));
			}
			for (int l = 0; l < orbits.length; ++l) {
				
				float x = (float) (offsetX + orbits[l][0]);
				float y = (float) (offsetY + orbits[l][1]);
				ScaledPaint paint = getPaint(Config.orbitPaintIds[l]);

				Frame f = metrics;

				// Dot positions are scaled from layout units to screen pixels by the frame
				// factors, x by scaleX and y by scaleY, and the radius by scaleX alone.
				float nx = x * f.scaleX;
				float ny = y * f.scaleY;
				
				g.save();
				g.drawCircle(nx, ny, 10 * f.scaleX, paint);
				g.restore();
			}
		}
		if (mode == 2)
		{
			drawRoundRect(g, offsetX, offsetY, 300, 200, getPaint(5));
			drawText(g, Config.primaryDialogText, offsetX, offsetY, getPaint(6));
		}
	}
	

	public final void update() {
		if (mode == 3 || mode == 1) {
			// Each update turns the whole ring by 0.04 radians; at 60 updates a second that is
			// about 2.4 radians, near two fifths of a turn.
			angle += 0.04F;
			// dots are spread evenly on a circle given by center x, center y and radius
			for (int l = 0; l < orbits.length; ++l) {
				
				// Cast to int truncates toward zero, so dot positions are whole layout units.
				orbits[l][0] = Config.orbitGeometry[0] + (int) (Math.cos(angleStep * l + angle) * (double) Config.orbitGeometry[2]);
				orbits[l][1] = Config.orbitGeometry[1] + (int) (Math.sin(angleStep * l + angle) * (double) Config.orbitGeometry[2]);
			}
		}
	}
}
