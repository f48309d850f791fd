/*
 * Draws one image chosen by mode at the sprite's offset, or nothing when mode has no case.
 */
package app.game.sprite;

import android.graphics.Canvas;

import app.game.SpriteRenderer;

import com.game.core.GameBean;

public final class StateIcon
	extends SpriteRenderer
{
	public StateIcon(GameBean args) {
        super(args);
    }

	public final void draw(Canvas g) {
		int n;
		int m;
		// The image ids do not follow the mode order, for example 23 maps to 266 and 25 to 264, so
		// a new mode needs its own case.
		switch (mode){
			case 1:
				n = 6;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 2:
				n = 7;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 4:
				n = 14;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 5:
				n = 192;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 6:
				n = 193;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 7:
				n = 194;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 8:
				n = 195;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 9:
				n = 196;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 10:
				n = 197;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 11:
				n = 198;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 12:
				n = 199;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 13:
				n = 200;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 14:
				// Id 241 is also what ResultPanel draws for undeclared meld tiles.
				n = 241;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 21:
				n = 263;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 15:
				n = 251;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 16:
				n = 252;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 17:
				n = 253;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 18:
				n = 254;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 19:
				n = 255;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 20:
				n = 256;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 22:
				n = 257;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 23:
				n = 266;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 24:
				n = 265;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 25:
				n = 264;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 26:
				n = 267;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 28:
				n = 268;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 27:
				n = 269;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 29:
				n = 271;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 30:
				n = 270;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 31:
				n = 272;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 32:
				n = 258;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 33:
				n = 259;
				m = offsetX;
				offsetY = offsetY;
				break;
			case 34:
				n = 260;
				m = offsetX;
				offsetY = offsetY;
				break;
			// Modes 0 and 3, negative values and values above 34 reach this branch and draw
			// nothing.
			default:
				return;
		}
		// m is always offsetX, so every case draws at the sprite's own position.
		drawImage(g, n, m, offsetY);
	}
}
