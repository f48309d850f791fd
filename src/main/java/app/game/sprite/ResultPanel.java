/*
 * Draws a round result panel from a RoundState, whose melds, hand and note lines fill the panel.
 * It also runs a scrollable note list with a scroll bar. onTouchEvent turns taps inside the hit
 * area into a direct jump through positionToScroll, and drags elsewhere into a relative scroll. It
 * keeps scrollPos within 0 to maxScroll, and drawPanel reads scrollPos to shift the notes.
 */
package app.game.sprite;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import app.game.Frame;
import app.game.ScaledPaint;
import app.game.SpriteRenderer;
import app.mahjong.scene.Card;
import app.mahjong.scene.Note;
import app.mahjong.scene.RoundState;

import com.game.core.GameBean;
import app.config.Config;

public final class ResultPanel
	extends SpriteRenderer {
	public RoundState roundState;
	public int scrollPos;
	public final int lineHeight;
	public int pivot;
	public int maxScroll;
	public int touchStart;

	public ResultPanel(GameBean args) {
        super(args);
		Frame frame = args.frame;
		ScaledPaint paint = new ScaledPaint(frame.scaleX, 0, 0, 0, 0, Config.noteLayout[3]);
		Rect bounds = paint.bounds;

		paint.getTextBounds(Config.lineMeasureText, 0, Config.lineMeasureText.length(), bounds);
		// One note line is the measured height of the sample text divided by the frame's vertical
		// factor, turning pixels back into layout units.
		lineHeight = (int)(bounds.height() / frame.scaleY);
    }
	
	/**
	 * Only mode 1 draws; any other mode leaves the canvas untouched. A self-drawn round shows
	 * title 2 and no loser badge or name.
	 */
	public final void drawPanel(Canvas g) {

		if(mode == 1)
		{
			drawImage(g, 273, offsetX, offsetY);
			drawTitle(g, Config.panelTitles[0], Config.panelTitlePos[0][0], Config.panelTitlePos[0][1]);

			drawImage(g, Config.badgeImageIds[roundState.winnerWind],
					offsetX + Config.badgeImagePos[0][0], offsetY + Config.badgeImagePos[0][1]);
			drawTitle(g, roundState.winnerName, Config.firstNamePos[0], Config.firstNamePos[1]);


			//桌牌
			for(int i = 0; i < roundState.flowers.size(); i++) {
				// Each flower entry is an index into tileImageIds, laid out left to right with a
				// step of tableTileLayout[2].
				int index = Config.tileImageIds[((Integer)roundState.flowers.get(i)).intValue()];
				drawScaledImage(g, index,
						offsetX + Config.tableTileLayout[0] + i * Config.tableTileLayout[2],
						offsetY + Config.tableTileLayout[1], Config.tableTileLayout[3], Config.tableTileLayout[3]);
			}

			if(roundState.selfDrawn) {
				drawTitle(g, Config.panelTitles[2], Config.panelTitlePos[2][0],
						Config.panelTitlePos[2][1]);
			} else {
				drawTitle(g, Config.panelTitles[1], Config.panelTitlePos[1][0],
						Config.panelTitlePos[1][1]);
				drawImage(g, Config.badgeImageIds[roundState.loserWind],
						offsetX + Config.badgeImagePos[1][0],
						offsetY + Config.badgeImagePos[1][1]);
				drawTitle(g, roundState.loserName, Config.secondNamePos[0], Config.secondNamePos[1]);
			}
			//最后一张牌
			drawImage(g, Config.tileImageIds[roundState.winningTile],
					offsetX + Config.lastTilePos[0], offsetY + Config.lastTilePos[1]);

			// startX is shared by the melds and the hand, so the hand continues right after the
			// last meld tile.
			int startX = offsetX + Config.meldLayout[0];

			for(int i = 0; i < roundState.melds.size(); i++) {
				Card card = (Card)roundState.melds.get(i);

				for(int j = 0; j < card.slots.length; j++) {
					// a fourth tile is drawn on top of the middle one
					if(j > 2)
						drawScaledImage(g, Config.meldTileImageIds[card.slots[j]], startX - 2 * Config.meldLayout[2],
								offsetY + Config.meldLayout[1], Config.meldLayout[3], Config.meldLayout[3]);
					else
					{
						// Undeclared melds show image 241 in place of each tile face.
						drawScaledImage(g, card.declared ?
								Config.meldTileImageIds[card.slots[j]] : 241, startX, offsetY + Config.meldLayout[4], Config.meldLayout[3], Config.meldLayout[3]);
						startX += Config.meldLayout[2];
					}
				}
			}
			for(int i = 0; i < roundState.hand.size(); i++) {
				drawScaledImage(g, Config.tileImageIds[((Integer)roundState.hand.get(i)).intValue()],
						startX, offsetY + Config.meldLayout[1], Config.meldLayout[3], Config.meldLayout[3]);
				startX += Config.meldLayout[2];
			}

			clipRect(g, offsetX + Config.noteClipRect[0], offsetY + Config.noteClipRect[1], Config.noteClipRect[2], Config.noteClipRect[3]);
			for(int i = 0; i < roundState.entries.size(); i++) {
				// Line i sits at noteLayout[2] plus i line heights, minus scrollPos, so a larger
				// scrollPos moves the notes up.
				drawLabel(g, ((Note)roundState.entries.get(i)).label,
						Config.noteLayout[0], (Config.noteLayout[2] - scrollPos) + lineHeight * i);
				drawLabel(g, ((Note)roundState.entries.get(i)).name,
						Config.noteLayout[1], (Config.noteLayout[2] - scrollPos) + lineHeight * i);
			}
			// This pairs with the clipRect above, so the scroll bar and totals drawn after it fall
			// outside the note clip.
			g.restore();

			drawRoundRect(g, offsetX + Config.scrollBarRect[0], offsetY + Config.scrollBarRect[1],
					Config.scrollBarRect[2], Config.scrollBarRect[3], getPaint(22));

			// The thumb is 100 units tall and sits pivot units below the bar top; with nothing to
			// scroll it is not drawn.
			if(maxScroll > 0) {
				drawRoundRect(g, offsetX + Config.scrollBarRect[0], offsetY + Config.scrollBarRect[1] + pivot,
						Config.scrollBarRect[2], 100, getPaint(21));
			}

			drawTitle(g, Config.panelTitles[3], Config.panelTitlePos[3][0], Config.panelTitlePos[3][1]);
			drawTitle(g, roundState.totalText, Config.panelTitlePos[4][0], Config.panelTitlePos[4][1]);
		}
	}

	/**
	 * Maps a touch y to a scroll position from its distance below the bar top. For example, with a
	 * bar height of 500, maxScroll 400 and a distance of 300 below the thumb, the result is (300 -
	 * 100) * 400 / 400 = 200. Points near either end snap to 0 or maxScroll.
	 */
	public final int positionToScroll(int pos) {
		int i = pos - offsetY;

		if(i - Config.scrollBarRect[1] > pivot) {
			if(i - Config.scrollBarRect[1] > Config.scrollBarRect[3] - 50) {
				return maxScroll;
			}
			if(i - Config.scrollBarRect[1] < 100) {
				return 0;
			}
			return ((i - Config.scrollBarRect[1]) - 100) * maxScroll / (Config.scrollBarRect[3] - 100);
		}
		if(i - Config.scrollBarRect[1] < 50) {
			return 0;
		}
		return ((i - Config.scrollBarRect[1]) * maxScroll) / (Config.scrollBarRect[3] - 100);
	}

	/**
	 * Draws the same text twice at one point, paint 20 first and paint 19 over it. drawTitle does
	 * the same with paints 18 and 17.
	 */
	public final void drawLabel(Canvas g, String text, int x, int y) {
		drawText(g, text, offsetX + x, offsetY + y, getPaint(20));
		drawText(g, text, offsetX + x, offsetY + y, getPaint(19));
	}

	public final void drawTitle(Canvas g, String text, int x, int y) {
		drawText(g, text, offsetX + x, offsetY + y, getPaint(18));
		drawText(g, text, offsetX + x, offsetY + y, getPaint(17));
	}

	/**
	 * touchStart above 0 marks an active drag, so a drag that starts at y 0 is not tracked.
	 */
	public final void onTouchEvent(MotionEvent event, int x, int y) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(!isHit(x, y)) {
				touchStart = y;
			} else {
				scrollPos = positionToScroll(y);
			}
		} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			if(isHit(x, y)) {
				scrollPos = positionToScroll(y);
				touchStart = 0;
			} else if(touchStart > 0) {
				// Moving the finger up, so y falls, raises the scroll position by the distance
				// moved, clamped to 0 through maxScroll.
				int i = scrollPos + touchStart - y;

				if(i > maxScroll) {
					i = maxScroll;
				} else if(i < 0) {
					i = 0;
				}
				scrollPos = i;
				touchStart = y; // the next move or the lift adds only what it moves on
			}
		} else if(event.getAction() == MotionEvent.ACTION_UP &&
			touchStart > 0) {
			int i = scrollPos + touchStart - y;

			if(i > maxScroll) {
				i = maxScroll;
			} else if(i < 0) {
				i = 0;
			}
			scrollPos = i;
			touchStart = 0;
		}
	}
}
