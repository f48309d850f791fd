/*
 * Runs a fade layer: draw paints it each frame, update advances it, mode holds the state and alpha
 * the shared level. With mode2 0, an image over a backdrop fades in on mode 2 and out on mode 3.
 * Any other mode2 fades the whole screen in through modes 1, 4 and 2, and out through modes 3, 5
 * and 0, where drawing stops.
 */
package app.game.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.game.SpriteRenderer;

import com.game.core.GameBean;

public final class FadeOverlay
		extends SpriteRenderer {
	// 0 draws a backdrop with a fading image, any other value fades the whole screen
	public final int mode2;
	public int alpha;
	public final GameBean bean;

	public final void draw(Canvas g) {
		Paint p;
		switch (mode2){
			case 0:
				if (this.mode == 1
						|| this.mode == 2
						|| this.mode == 3) {
					p = getPaint(1);
					g.save();
					g.drawRect(0.0F, 0.0F, bean.frame.screenWidth, bean.frame.screenHeight, p);
					g.restore();
					drawImageWithAlpha(g, 2, offsetX, offsetY, alpha);
				}
				return;
			default:
				if (this.mode == 1
						|| this.mode == 4
						|| this.mode == 3
						|| this.mode == 5
						|| this.mode == 2) {
					p = getPaint(26);
					p.setAlpha(alpha);
					g.save();
					g.drawRect(0.0F, 0.0F, bean.frame.screenWidth, bean.frame.screenHeight, p);
					g.restore();
				}
		}
	}

	public final void update(long deltaTime) {
		switch (mode2){
			case 0:
				if (mode == 2) {
					// Integer division means a deltaTime under 8 adds nothing; at 16 it adds 2, so
					// a full fade takes about 128 updates.
					alpha += (int) (deltaTime / 8L);
					if (alpha > 255) {
						alpha = 255;
						mode = 1;
					}
				}
				else if (mode == 3) {
					alpha -= (int) (deltaTime / 8L);
					if (alpha < 0) {
						alpha = 0;
						mode = 4;
					}
				}
				return;
			default:
				if (mode == 1) {
					alpha = 0;
					mode = 4;
				}
				else if (mode == 4) {
					alpha += (int) (deltaTime / 2L);
					if (alpha > 255) {
						alpha = 255;
						mode = 2;
					}
				}
				else if (mode == 3) {
					alpha = 255;
					mode = 5;
				}
				else if (mode == 5) {
					// A gap over 255 would remove more than 127 in one step, so it is capped at
					// 25.
					if (deltaTime > 255L) {
						alpha -= 25;
					}
					else {
						alpha -= (int) (deltaTime / 2L);
					}
					if (alpha < 0) {
						alpha = 0;
						mode = 0;
					}
				}
				else if (mode == 2) {
					alpha = 255;
				}
		}

	}

	public FadeOverlay(GameBean args, int m) {
		super(args);
		mode2=m;
		bean=args;
	}

}
