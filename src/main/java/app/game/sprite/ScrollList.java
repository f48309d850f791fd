/*
 * Shows PeerInfo entries as a clipped, scrollable list of colored rows and reports the row a tap
 * lands on. layout must run first, because it sets the geometry and paints and creates the entries
 * map. draw gives each entry its row index in flags, and handleTouch uses that index to find the
 * tapped entry on lift. computeScrollOffset combines the committed scrollOffset with the live
 * drag, and draw and handleTouch both use it.
 */
package app.game.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import app.game.ScaledPaint;
import app.game.SpriteRenderer;
import app.multicast.PeerInfo;

import com.game.core.GameBean;
import app.config.Config;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public final class ScrollList extends SpriteRenderer {
    public final float scale;
    /**
     * -1 means no row is selected, and while it is -1 no row is drawn at reduced alpha.
     */
    public int selectedIndex;
    public int itemHeight;
    public int width;
    public int height;
    public int halfWidth;
    public int halfHeight;
    public int centerX;
    public int centerY;
    public int maxScroll;
    public int scrollOffset;
    /**
     * touchY is the y where the touch went down, and 0 means no touch is in progress. lastTouchY
     * is the latest y seen.
     */
    public int touchY;
    public int lastTouchY;
    public ScaledPaint whitePaint;
    public ScaledPaint shadowPaint;
    public ScaledPaint separatorPaint;
    public ConcurrentSkipListMap entries;
    public ScaledPaint textPaint;
    public ScaledPaint outlinePaint;
	
    public ScrollList(GameBean args) {
        super(args);
        selectedIndex = -1;
        scale = args.frame.scaleX;
    }	
    public final void draw(Canvas g) {
        if(mode == 1)
        {

            drawRect(g, centerX, centerY, halfWidth + 5, halfHeight + 5, shadowPaint);
            clipRect(g, offsetX, offsetY, width, height);
            drawRect(g, centerX, centerY, halfWidth, halfHeight, whitePaint);
            int m = 0;
            Iterator it = entries.values().iterator();
            while(it.hasNext())
            {
                PeerInfo entry = (PeerInfo)it.next();
                // The row index stored here is what handleTouch matches against selectedIndex on
                // lift.
                entry.flags = m;
	            String s = entry.name;
                ScaledPaint paint;
				// Each entry's paint is built from its color once and then cached in payload.
				if(entry.payload != null)
					paint = entry.payload;
				else
				{
					paint = new ScaledPaint(entry.color);
					paint.mode = 1;
					entry.payload = paint;
				}
                int k = centerX;
                // The row's center y is shifted by the live scroll, so a drag shows before it is
                // committed.
                int l = offsetY + itemHeight * m + itemHeight / 2 - computeScrollOffset();
                paint.setAlpha(selectedIndex == m ? 125 : 255);
                drawRect(g, k, l, halfWidth, itemHeight / 2, paint);
                drawText(g, s, k, l, outlinePaint);
                drawText(g, s, k, l, textPaint);
                drawRect(g, k, l + itemHeight / 2, halfWidth, 1.0F, separatorPaint);
                m++;
            }

            // With no entries, the placeholder text is drawn twice, paint 36 first and then paint
            // 35.
            if(entries.size() == 0)
            {
                String s1;
                drawText(g, s1 = Config.emptyListText, Config.emptyListTextPos[0], Config.emptyListTextPos[1], getPaint(36));
                drawText(g, s1, Config.emptyListTextPos[0], Config.emptyListTextPos[1], getPaint(35));
            }
            g.restore();
        }
    }
    /**
     * Returns the key of the first entry whose address equals s, walking in key order, or -1 when
     * none match.
     */
    public final int indexOfName(String s) {
        Iterator it = entries.entrySet().iterator();
        while(it.hasNext())
        {
            Map.Entry entry = (Map.Entry)it.next();
            if(((PeerInfo)entry.getValue()).address.equals(s))
                return (Integer)entry.getKey();
        }
        return -1;
    }

	public final void layout(int l, int ai[]) {
		offsetX = ai[0];
		offsetY = ai[1];
		halfWidth = (width = ai[2]) / 2;
		halfHeight = (height = ai[3]) / 2;
		centerX = offsetX + halfWidth;
		centerY = offsetY + halfHeight;
		itemHeight = l;
		
		whitePaint = new ScaledPaint(255, 255, 255, 255);
		whitePaint.mode = 1;
		shadowPaint = new ScaledPaint(scale, 255, 0, 0, 0, 0);
		shadowPaint.mode = 1;
		separatorPaint = new ScaledPaint(scale, 255, 0, 0, 0, 0);
		separatorPaint.mode = 1;
		// Each layout call replaces the map, so every earlier entry is dropped.
		entries = new ConcurrentSkipListMap();
		setHitBounds(new int[] {
			0, 0, width, height
		});
		
		textPaint = new ScaledPaint(scale, 255, 0, 0, 0, l - 30);
		textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
		outlinePaint = new ScaledPaint(scale, 255, 0, 0, 0, l - 30);
		outlinePaint.setTextAlign(android.graphics.Paint.Align.CENTER);
		outlinePaint.setARGB(255, 255, 255, 255);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(15);
	}
	
    public final PeerInfo handleTouch(int x, int y, int action) {
        PeerInfo peerInfo = null;
        if (action == MotionEvent.ACTION_DOWN)
		{
            selectedIndex = -1;
            if (isHit(x, y)) {
                touchY = y;
                lastTouchY = y;
                // n is the touch in content coordinates. For example, with itemHeight 80, offsetY
                // 100, scrollOffset 40 and y 230, n is 170, which is below 240, so row 2 is
                // picked. A point past the last row leaves -1.
                int n = y - this.offsetY + this.scrollOffset;
                for (int n2 = 0; n2 < entries.size(); ++n2) {
                    if (n < this.itemHeight * (n2 + 1)) {
                        selectedIndex = n2;
                        break;
                    }
                }
            }
        }
        else if (action == MotionEvent.ACTION_MOVE)
		{
            // Moves are ignored unless the touch went down inside the list.
            if (touchY <= 0) return peerInfo;
            // a scroll or a long drag cancels the selection
            if (computeScrollOffset() != scrollOffset || Math.abs(touchY - lastTouchY) > itemHeight / 2) {
                selectedIndex = -1;
            }
            lastTouchY = y;
        }
        else if (action == MotionEvent.ACTION_UP)
		{
            if (touchY > 0)
			{
                lastTouchY = y;
                // The drag is committed into scrollOffset before touchY and lastTouchY are
                // cleared, since clearing them first would lose it.
                scrollOffset = computeScrollOffset();
                touchY = 0;
                lastTouchY = 0;
            }
            // The entry returned is the one whose flags equals the selected row. A cancelled
            // selection of -1 matches no row index set by draw.
            int n = selectedIndex;
            Iterator iterator = entries.values().iterator();
            while (iterator.hasNext()) {
                PeerInfo peerInfo2 = (PeerInfo)iterator.next();
                if (peerInfo2.flags != n) continue;
                peerInfo = peerInfo2;
                break;
            }
        }
        return peerInfo;
    }

    public final int computeScrollOffset() {
        // Dragging up, which makes y smaller than touchY, raises the offset. The result is clamped
        // to 0 through maxScroll.
        int n = scrollOffset + (touchY - lastTouchY);
        if (n > maxScroll) {
            n = maxScroll;
        } else if (n < 0) {
            n = 0;
        }
        return n;
    }

    /**
     * For example, with itemHeight 80 and 10 entries the content is 800; at a height of 500,
     * maxScroll is 300, and a list that fits gives 0.
     */
    public final void updateMaxScroll() {
        int n = this.itemHeight * this.entries.size();
        this.maxScroll = this.height < n ? n - this.height : 0;
    }
}
