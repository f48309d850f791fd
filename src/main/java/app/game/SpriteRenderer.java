/*
 * Draws images, rectangles, rounded rectangles and text onto an Android Canvas, scaling layout
 * coordinates by the shared Frame factors. It also turns integer sprite and paint ids into lazily
 * built objects. getDrawable maps a sprite id to a resource plus an optional rotation, loads it
 * through DrawableCache and stores it under the sprite id. getPaint builds one ScaledPaint per id
 * and keeps it in the PaintCache map. The draw methods fetch through these getters, so after the
 * first request an id returns the same shared instance, and any caller that changes that
 * instance's state must put it back. Touch testing is separate: setHitBounds, and setOffset where
 * a shift is needed, must run before isHit, which compares unscaled touch coordinates with the
 * shifted rectangle.
 */
package app.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.game.core.GameBean;
import com.game.wifimahjong.R;
import cache.DrawableCache;
import cache.PaintCache;
import util.DrawUtil;

import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Draws sprites, shapes and text in scaled screen space. Positions and sizes given in layout units
 * are multiplied by the metrics factors: horizontal values use scaleX and vertical values use
 * scaleY. It also holds one hit rectangle with an offset for touch testing.
 */
public class  SpriteRenderer
{	
	/**
	 * Drawable cache taken from the bean. getDrawable reads and fills its entries map keyed by
	 * sprite id, so every renderer built from the same bean shares the loaded drawables.
	 */
	public final DrawableCache drawables;

	/**
	 * Frame taken from the bean, supplying scaleX, scaleY and cornerRadius. Every draw method
	 * reads these when it is called, so a change to the frame applies from the next draw onward.
	 */
	public final Frame metrics;
	/**
	 * Paint cache from the bean's pool2. getPaint keeps one ScaledPaint per paint id in its
	 * entries map.
	 */
	public final PaintCache paints;

	/**
	 * Set back to zero by reset.
	 */
	public  int   index;
	/**
	 * Renderer-level mode stored by reset. It is separate from ScaledPaint.mode, which is the
	 * value drawRect and drawRoundRect read to choose centred drawing.
	 */
	public  int   mode;
	/**
	 * Added to the left and right edges of hitBounds in isHit. It is taken from the first element
	 * of the array given to setOffset; offsetY below takes the second and shifts the top and
	 * bottom edges.
	 */
	public  int   offsetX;
	public  int   offsetY;
	
	/**
	 * Hit rectangle as left, top, right, bottom before the offset is added. It starts empty, so
	 * isHit throws ArrayIndexOutOfBoundsException until setHitBounds has supplied at least four
	 * values.
	 */
	public			 int[]   		hitBounds		=	new int[0];

	/**
	 * Stores references to the bean's caches and frame rather than copies, so anything loaded
	 * through one renderer is visible to others built from the same bean.
	 */
	public SpriteRenderer(GameBean bean)
	{
		drawables			=	bean.drawables;

    	paints				=	bean.pool2;
    	metrics				=	bean.frame;
	}

	/**
	 * Draws the sprite; the base draws nothing, and each sprite that shows overrides it.
	 */
	public void draw(Canvas canvas)
	{
	}

	/**
	 * Draws the sprite at the drawable's intrinsic size. The x, y, that size and the frame go to
	 * DrawUtil.drawDrawable unchanged, so any scaling of them is done there.
	 */
	public final void  drawImage(Canvas canvas, int color, int x, int y)
	{
		Frame m			=	metrics;
		
		// The first draw of a sprite id triggers the resource load inside getDrawable. Later draws
		// get the cached instance.
		Drawable d   =	getDrawable(color);
		
		int  w	=	d.getIntrinsicWidth();
		int  h	=	d.getIntrinsicHeight();
			
		DrawUtil.drawDrawable(canvas, d, x, y, w, h, m);
	}
	
	/**
	 * Like drawImage, but with an alpha between 0 (transparent) and 255 (opaque), as
	 * Drawable.setAlpha defines, applied only for this draw.
	 */
	public final void  drawImageWithAlpha(Canvas canvas, int color, int x, int y, int alpha)
	{
		Drawable  d		=	getDrawable(color);
		Frame   m		=	metrics;

		int     width	=	d.getIntrinsicWidth();
		int     height	=	d.getIntrinsicHeight();
			
		// The drawable is the shared cached instance, so the alpha set here would otherwise stay
		// on it for every other caller.
		d.setAlpha(alpha);
		DrawUtil.drawDrawable(canvas, d, x, y, width, height, m);
		// Restores full opacity after drawing. Without this, later drawImage calls for the same
		// sprite id would inherit the fade.
		d.setAlpha(255);
	}
	
	/**
	 * Draws the sprite stretched to a layout size. Width and height are multiplied by the scale
	 * factors here, while x and y are passed on to DrawUtil as given.
	 */
	public final void  drawScaledImage(Canvas canvas, int color, int x, int y, int width, int height)
	{
		Drawable d			=	getDrawable(color);
		Frame   m			=	metrics;
		
		// The int cast truncates. Example: width 33 with scaleX 1.5 gives 49.5, which becomes 49.
		int    realW		=	(int)(width*m.scaleX);
		int    realH		=	(int)(height*m.scaleY);
	
		DrawUtil.drawDrawable(canvas, d, x, y, realW, realH, m);
	}
	
	/**
	 * Draws a rectangle given in layout units with the paint's colour and style. The paint's mode
	 * chooses the anchor: mode 1 treats x and y as the centre and width and height as
	 * half-extents; any other mode treats x and y as the top-left corner.
	 */
	public final void	drawRect(Canvas canvas, float x, float y, float width, float height, ScaledPaint paint)
	{		
		Frame 	m		=	metrics;
		
		float	posX		=	x  * m.scaleX;
		float	posY		=	y  * m.scaleY;
		float	realW		=	width* m.scaleX;
		float	realH		=	height*m.scaleY;
			
		// This local reads the paint's mode and hides the renderer's own mode field within this
		// method.
		int    mode			=	paint.mode;

		canvas.save();
		
		// Centred case example: x 100, width 20 and scaleX 2 give posX 200 and realW 40, so the
		// edges fall at 160 and 240. The drawn width is twice realW.
		if(mode==1){

	    	canvas.drawRect(posX-realW,posY-realH,posX+realW,posY+realH,paint);
		}
		else{
		    canvas.drawRect(posX,posY,posX+realW,posY+realH,paint);
		}
		
		canvas.restore();
	}

	
	/**
	 * Draws a rounded rectangle with the same mode rules as drawRect. Both corner radii come from
	 * the frame's cornerRadius after clamping.
	 */
	public final void drawRoundRect(Canvas canvas, int posX, int posY, int width, int height, ScaledPaint paint){
		Frame 	m			=	metrics;
		
		float	xx			=	posX * m.scaleX;
		float	yy			=	posY * m.scaleY;
		float	realW		=	width* m.scaleX;
		float	realH		=	height*m.scaleY;
			
		// This RectF belongs to the paint and is overwritten on every call, so its contents are
		// only meaningful during the current call.
		RectF rect = paint.area;
		
		int mode = paint.mode;
		
		if(mode==1){
			rect.set( xx-realW,yy-realH,xx+realW,yy+realH );
		}else{
			rect.set( xx,yy,xx+realW,yy+realH );
		}
		
		// corner radius is limited by the shorter side
		float rr = m.cornerRadius;
		// Limits the radius by comparing it with the smaller of realW and realH; when the two are
		// equal, realW is used. Example: cornerRadius 30, realW 100 and realH 20 give a radius of
		// 20.
		if(realW > realH){
			if(rr > realH){
				rr = realH;
			}
		}else{
			if(rr > realW){
				rr = realW;
			}
		}

		canvas.save();

		canvas.drawRoundRect(rect, rr, rr, paint);
		
		canvas.restore();
	}
	
	/**
	 * Draws text at a layout position. A null string or paint is logged under the tag TEST and
	 * skipped instead of throwing.
	 */
	public final void 	drawText(Canvas canvas, String content, int x, int y, ScaledPaint	paint)
	{
    	if(content==null){
    		Log.v("TEST","drawText == null");
    		return;
    	}
    	
    	if(paint==null){
    		Log.v("TEST","paint==null");
    		return;
    	}
    		
		Frame 	m			=	metrics;
		
		float	posX		=	x*m.scaleX;
		float	posY		=	y*m.scaleY;
		
		// For centre alignment, Paint already centres the text horizontally on x. The baseline is
		// moved down by half the measured text height, using integer division, so y marks about
		// the vertical middle. Example: bounds height 41 and y 100 at scaleY 1 give a baseline of
		// 120.
		if(paint.getTextAlign()==Paint.Align.CENTER)
		{
	        // bounds is a scratch Rect owned by the paint and filled in place by getTextBounds.
	        Rect bounds		=	paint.bounds;
	        
			paint.getTextBounds(content, 0, content.length(), bounds);
			
			posY			+=	bounds.height()/2;
		}
		else
		{
	        // For other alignments, the measured bounds offsets are subtracted. bounds.top is
	        // negative above the baseline, so subtracting it lowers the baseline until the glyph
	        // tops sit at y. Example: top -30 and posY 100 give 130.
	        Rect bounds		=	paint.bounds;
	        
	        paint.getTextBounds(content, 0, content.length(), bounds); 
			
	        posX			-=	bounds.left;
	    	posY			-=	bounds.top;
		}    	
			
	    canvas.save();
	    canvas.drawText(content, posX, posY, paint);
		canvas.restore();
	}

	    	
	/**
	 * Returns the drawable for a sprite id and loads it on first request. Despite its name, the
	 * argument is a sprite id; the switch overwrites the parameter with the resource to load.
	 */
	public final Drawable getDrawable(int resId)
	{	
		DrawableCache cache						=	this.drawables;
		Drawable value						=	cache.entries.get(resId);
		// Cache hit: the shared instance is returned with no lookup of resources or rotation.
		if(value != null) {return value;}
		
		// the drawable is cached under the sprite id, not the resource id
		int spriteId						=	resId;
		// Stays 0 for upright sprites. The rotated cases set it to 90, 270 or 180, which decides
		// between load and loadRotated below.
		float angle							=	0;
		
		// Ids 53 to 86 map b01 to b34 upright. Ids 87 to 120, 121 to 154 and 155 to 188 map the
		// same b01 to b34 in the same order, rotated 90, 270 and 180. Example: 53, 87, 121 and 155
		// all load b01, and each gets its own cache entry.
		switch (resId)
		{
			case  1: resId = R.drawable.ground; break;
			case  2: resId = R.raw.logo; 		break;
			case  3: resId = R.raw.icon_logo; 	break;
			case  4: resId = R.raw.title; 		break;
			case  5: resId = R.raw.button_start; break;
	        case  6: resId = R.raw.fb; 	      	break;
	        case  7: resId = R.raw.youtube;     break;
			case  8: resId = R.raw.name; 		break;

	        case 9:  resId = R.raw.create;      break;
			case 10: resId = R.raw.wifi; 		break;
			case 11: resId = R.raw.question; 	break;
			case 12: resId = R.raw.search; 		break;
			
			case 13: resId = R.raw.book; 		break;
			case 14: resId = R.raw.icon_book; 	break;
			case 15: resId = R.raw.ai01; 		break;
			case 16: resId = R.raw.ai02; 		break;
			
			case 17: resId = R.raw.player01; 	break;
			case 18: resId = R.raw.player02; 	break;
			case 19: resId = R.raw.a01;break;
			case 20: resId = R.raw.a02;break;
			case 21: resId = R.raw.a03;break;
			case 22: resId = R.raw.a04;break;
			case 23: resId = R.raw.a05;break;
			case 24: resId = R.raw.a06;break;
			case 25: resId = R.raw.a07;break;
			case 26: resId = R.raw.a08;break;
			case 27: resId = R.raw.a09;break;
			case 28: resId = R.raw.a10;break;
			case 29: resId = R.raw.a11;break;
			case 30: resId = R.raw.a12;break;
			case 31: resId = R.raw.a13;break;
			case 32: resId = R.raw.a14;break;
			case 33: resId = R.raw.a15;break;
			case 34: resId = R.raw.a16;break;			
			case 35: resId = R.raw.a17;break;
			case 36: resId = R.raw.a18;break;
			case 37: resId = R.raw.a19;break;
			case 38: resId = R.raw.a20;break;
			case 39: resId = R.raw.a21;break;
			case 40: resId = R.raw.a22;break;
			case 41: resId = R.raw.a23;break;
			case 42: resId = R.raw.a24;break;
			case 43: resId = R.raw.a25;break;
			case 44: resId = R.raw.a26;break;
			case 45: resId = R.raw.a27;break;
			case 46: resId = R.raw.a28;break;
			case 47: resId = R.raw.a29;break;
			case 48: resId = R.raw.a30;break;			
			case 49: resId = R.raw.a31;break;
			case 50: resId = R.raw.a32;break;
			case 51: resId = R.raw.a33;break;
			case 52: resId = R.raw.a34;break;


			case 53: resId = R.raw.b01;break;
			case 54: resId = R.raw.b02;break;
			case 55: resId = R.raw.b03;break;
			case 56: resId = R.raw.b04;break;
			case 57: resId = R.raw.b05;break;
			case 58: resId = R.raw.b06;break;
			case 59: resId = R.raw.b07;break;
	        case 60: resId = R.raw.b08;break;
	        case 61: resId = R.raw.b09;break;
	        case 62: resId = R.raw.b10;break;
	        case 63: resId = R.raw.b11;break;
			case 64: resId = R.raw.b12;break;
			case 65: resId = R.raw.b13;break;
			case 66: resId = R.raw.b14;break;
			case 67: resId = R.raw.b15;break;
			case 68: resId = R.raw.b16;break;
			case 69: resId = R.raw.b17;break;
	        case 70: resId = R.raw.b18;break;
	        case 71: resId = R.raw.b19;break;			
			case 72: resId = R.raw.b20;break;
			case 73: resId = R.raw.b21;break;
			case 74: resId = R.raw.b22;break;
			case 75: resId = R.raw.b23;break;
			case 76: resId = R.raw.b24;break;
			case 77: resId = R.raw.b25;break;
			case 78: resId = R.raw.b26;break;
			case 79: resId = R.raw.b27;break;
			case 80: resId = R.raw.b28;break;
			case 81: resId = R.raw.b29;break;
			case 82: resId = R.raw.b30;break;
			case 83: resId = R.raw.b31;break;
			case 84: resId = R.raw.b32;break;
			case 85: resId = R.raw.b33;break;
			case 86: resId = R.raw.b34;break;			



	        // Each rotation group is offset by 34 from the upright one: id 87 plus k uses the
	        // resource of id 53 plus k, rotated 90.
	        case 87: resId = R.raw.b01;angle = 90;break;
	        case 88: resId = R.raw.b02;angle = 90;break;
	        case 89: resId = R.raw.b03;angle = 90;break;
	        case 90: resId = R.raw.b04;angle = 90;break;
	        case 91: resId = R.raw.b05;angle = 90;break;
	        case 92: resId = R.raw.b06;angle = 90;break;
	        case 93: resId = R.raw.b07;angle = 90;break;
	        case 94: resId = R.raw.b08;angle = 90;break;
	        case 95: resId = R.raw.b09;angle = 90;break;
	        case 96: resId = R.raw.b10;angle = 90;break;
	        case 97: resId = R.raw.b11;angle = 90;break;
	        case 98: resId = R.raw.b12;angle = 90;break;
	        case 99: resId = R.raw.b13;angle = 90;break;
	        case 100: resId = R.raw.b14;angle = 90;break;
	        case 101: resId = R.raw.b15;angle = 90;break;
	        case 102: resId = R.raw.b16;angle = 90;break;
	        case 103: resId = R.raw.b17;angle = 90;break;
	        case 104: resId = R.raw.b18;angle = 90;break;
	        case 105: resId = R.raw.b19;angle = 90;break;
	        case 106: resId = R.raw.b20;angle = 90;break;
            case 107: resId = R.raw.b21;angle = 90;break;
            case 108: resId = R.raw.b22;angle = 90;break;
            case 109: resId = R.raw.b23;angle = 90;break;
            case 110: resId = R.raw.b24;angle = 90;break;
            case 111: resId = R.raw.b25;angle = 90;break;
            case 112: resId = R.raw.b26;angle = 90;break;
            case 113: resId = R.raw.b27;angle = 90;break;
            case 114: resId = R.raw.b28;angle = 90;break;
            case 115: resId = R.raw.b29;angle = 90;break;
            case 116: resId = R.raw.b30;angle = 90;break;
            case 117: resId = R.raw.b31;angle = 90;break;
            case 118: resId = R.raw.b32;angle = 90;break;
            case 119: resId = R.raw.b33;angle = 90;break;
            case 120: resId = R.raw.b34;angle = 90;break;

            // Id 121 plus k uses the resource of id 53 plus k, rotated 270.
            case 121: resId = R.raw.b01;angle = 270;break;
            case 122: resId = R.raw.b02;angle = 270;break;
            case 123: resId = R.raw.b03;angle = 270;break;
            case 124: resId = R.raw.b04;angle = 270;break;
            case 125: resId = R.raw.b05;angle = 270;break;
            case 126: resId = R.raw.b06;angle = 270;break;
            case 127: resId = R.raw.b07;angle = 270;break;
            case 128: resId = R.raw.b08;angle = 270;break;
            case 129: resId = R.raw.b09;angle = 270;break;
            case 130: resId = R.raw.b10;angle = 270;break;
            case 131: resId = R.raw.b11;angle = 270;break;
            case 132: resId = R.raw.b12;angle = 270;break;
            case 133: resId = R.raw.b13;angle = 270;break;
            case 134: resId = R.raw.b14;angle = 270;break;
            case 135: resId = R.raw.b15;angle = 270;break;
            case 136: resId = R.raw.b16;angle = 270;break;
            case 137: resId = R.raw.b17;angle = 270;break;
            case 138: resId = R.raw.b18;angle = 270;break;
            case 139: resId = R.raw.b19;angle = 270;break;
            case 140: resId = R.raw.b20;angle = 270;break;
            case 141: resId = R.raw.b21;angle = 270;break;
            case 142: resId = R.raw.b22;angle = 270;break;
            case 143: resId = R.raw.b23;angle = 270;break;
            case 144: resId = R.raw.b24;angle = 270;break;
            case 145: resId = R.raw.b25;angle = 270;break;
            case 146: resId = R.raw.b26;angle = 270;break;
            case 147: resId = R.raw.b27;angle = 270;break;
            case 148: resId = R.raw.b28;angle = 270;break;
            case 149: resId = R.raw.b29;angle = 270;break;
            case 150: resId = R.raw.b30;angle = 270;break;
            case 151: resId = R.raw.b31;angle = 270;break;
            case 152: resId = R.raw.b32;angle = 270;break;
            case 153: resId = R.raw.b33;angle = 270;break;
            case 154: resId = R.raw.b34;angle = 270;break;

            // Id 155 plus k uses the resource of id 53 plus k, rotated 180.
            case 155: resId = R.raw.b01;angle = 180;break;
            case 156: resId = R.raw.b02;angle = 180;break;
            case 157: resId = R.raw.b03;angle = 180;break;
            case 158: resId = R.raw.b04;angle = 180;break;
            case 159: resId = R.raw.b05;angle = 180;break;
            case 160: resId = R.raw.b06;angle = 180;break;
            case 161: resId = R.raw.b07;angle = 180;break;
            case 162: resId = R.raw.b08;angle = 180;break;
            case 163: resId = R.raw.b09;angle = 180;break;
            case 164: resId = R.raw.b10;angle = 180;break;
            case 165: resId = R.raw.b11;angle = 180;break;
            case 166: resId = R.raw.b12;angle = 180;break;
            case 167: resId = R.raw.b13;angle = 180;break;
            case 168: resId = R.raw.b14;angle = 180;break;
            case 169: resId = R.raw.b15;angle = 180;break;
            case 170: resId = R.raw.b16;angle = 180;break;
            case 171: resId = R.raw.b17;angle = 180;break;
            case 172: resId = R.raw.b18;angle = 180;break;
            case 173: resId = R.raw.b19;angle = 180;break;
            case 174: resId = R.raw.b20;angle = 180;break;
            case 175: resId = R.raw.b21;angle = 180;break;
            case 176: resId = R.raw.b22;angle = 180;break;
            case 177: resId = R.raw.b23;angle = 180;break;
            case 178: resId = R.raw.b24;angle = 180;break;
            case 179: resId = R.raw.b25;angle = 180;break;
            case 180: resId = R.raw.b26;angle = 180;break;
            case 181: resId = R.raw.b27;angle = 180;break;
            case 182: resId = R.raw.b28;angle = 180;break;
            case 183: resId = R.raw.b29;angle = 180;break;
            case 184: resId = R.raw.b30;angle = 180;break;
            case 185: resId = R.raw.b31;angle = 180;break;
            case 186: resId = R.raw.b32;angle = 180;break;
            case 187: resId = R.raw.b33;angle = 180;break;
            case 188: resId = R.raw.b34;angle = 180;break;
            // back has three entries: 189 rotated 270, 190 upright and 191 rotated 90. There is no
            // 180 case.
            case 189: resId = R.raw.back;angle = 270;break;
            case 190: resId = R.raw.back;break;
            case 191: resId = R.raw.back;angle = 90;break;
            case 192: resId = R.raw.north; break;
            case 193: resId = R.raw.east; break;
            case 194: resId = R.raw.south; break;
            case 195: resId = R.raw.west; break;
            case 196: resId = R.raw.banker; break;
            case 197: resId = R.raw.wind_north; break;//wind
            case 198: resId = R.raw.wind_east; break;
            case 199: resId = R.raw.wind_south; break;
            case 200: resId = R.raw.wind_west; break;
            
            
            // af1 to af8 exist only upright. bf1 to bf8 at 209 to 216 are also repeated below in
            // three rotated groups of eight.
            case 201: resId = R.raw.af1; break;
            case 202: resId = R.raw.af2; break;
            case 203: resId = R.raw.af3; break;
            case 204: resId = R.raw.af4; break;
            case 205: resId = R.raw.af5; break;
            case 206: resId = R.raw.af6; break;
            case 207: resId = R.raw.af7; break;            
            case 208: resId = R.raw.af8; break;
            
            case 209: resId = R.raw.bf1; break;
            case 210: resId = R.raw.bf2; break;
            case 211: resId = R.raw.bf3; break;
            case 212: resId = R.raw.bf4; break;
            case 213: resId = R.raw.bf5; break;
            case 214: resId = R.raw.bf6; break;
            case 215: resId = R.raw.bf7; break;            
            case 216: resId = R.raw.bf8; break;
            
          // rotated 90
            case 217: resId = R.raw.bf1; angle = 90; break;
            case 218: resId = R.raw.bf2; angle = 90; break;
            case 219: resId = R.raw.bf3; angle = 90; break;
            case 220: resId = R.raw.bf4; angle = 90; break;
            case 221: resId = R.raw.bf5; angle = 90; break;
            case 222: resId = R.raw.bf6; angle = 90; break;
            case 223: resId = R.raw.bf7; angle = 90; break;            
            case 224: resId = R.raw.bf8; angle = 90; break;
            
            // rotated 270
            case 225: resId = R.raw.bf1; angle = 270; break;
            case 226: resId = R.raw.bf2; angle = 270; break;
            case 227: resId = R.raw.bf3; angle = 270; break;
            case 228: resId = R.raw.bf4; angle = 270; break;
            case 229: resId = R.raw.bf5; angle = 270; break;
            case 230: resId = R.raw.bf6; angle = 270; break;
            case 231: resId = R.raw.bf7; angle = 270; break;            
            case 232: resId = R.raw.bf8; angle = 270; break;
            
           // rotated 180
            case 233: resId = R.raw.bf1; angle = 180; break;
            case 234: resId = R.raw.bf2; angle = 180; break;
            case 235: resId = R.raw.bf3; angle = 180; break;
            case 236: resId = R.raw.bf4; angle = 180; break;
            case 237: resId = R.raw.bf5; angle = 180; break;
            case 238: resId = R.raw.bf6; angle = 180; break;
            case 239: resId = R.raw.bf7; angle = 180; break;            
            case 240: resId = R.raw.bf8; angle = 180; break;
            
            // deck appears four times: 241 upright, 248 rotated 270, 249 rotated 180 and 250
            // rotated 90.
            case 241: resId = R.raw.deck; break;
            case 242: resId = R.raw.dice01; break;
            case 243: resId = R.raw.dice02; break;
            case 244: resId = R.raw.dice03; break;
            case 245: resId = R.raw.dice04; break;
            case 246: resId = R.raw.dice05; break;
            case 247: resId = R.raw.dice06; break;            
            case 248: resId = R.raw.deck; 	angle = 270; break;
            
            case 249: resId = R.raw.deck; angle = 180; break;
            case 250: resId = R.raw.deck; angle = 90; break;
            case 251: resId = R.raw.icon_hu; break;
            case 252: resId = R.raw.icon_kong; break;
            case 253: resId = R.raw.icon_cancel; break;
            case 254: resId = R.raw.icon_chow; break;
            case 255: resId = R.raw.icon_pong; break;
            
            case 256: resId = R.raw.icon_ready; break;
            case 257: resId = R.raw.icon_no; break;
            case 258: resId = R.raw.icon_scoring; break;
            case 259: resId = R.raw.icon_next; break;
            case 260: resId = R.raw.icon_board; break;
            case 261: resId = R.raw.pick_kong; break;
            case 262: resId = R.raw.pick_chow; break;
            
            case 263: resId = R.raw.ready; break;
            case 264: resId = R.raw.text_kong; break;
            case 265: resId = R.raw.text_flower; break;
            case 266: resId = R.raw.text_sea; break;
            case 267: resId = R.raw.text_ready; break;
            case 268: resId = R.raw.text_pong; break;
            case 269: resId = R.raw.text_hu; break;
            
            case 270: resId = R.raw.text_own; break;
            case 271: resId = R.raw.text_drawn; break;
            case 272: resId = R.raw.text_chow; break;
            case 273: resId = R.raw.score; break;
            case 274: resId = R.raw.green; break;
            case 275: resId = R.raw.icon_left; break;
            case 276: resId = R.raw.icon_right; break;
            
            case 277: resId = R.raw.icon_pen; break;
            case 278: resId = R.raw.button_flower; break;
            // The cases from 278 to 288 are not written in numeric order. Order in a switch has no
            // effect; each id still maps only to the resource on its own line.
            case 283: resId = R.raw.button_flower01; break;
            case 279: resId = R.raw.button_ready; break;
            case 284: resId = R.raw.button_ready01; break;
            case 280: resId = R.raw.button_banker; break;
            case 285: resId = R.raw.button_banker01; break;
            
            case 281: resId = R.raw.button_round; break; 
            case 286: resId = R.raw.button_round01; break;
            case 282: resId = R.raw.button_refresh; break;
            case 287: resId = R.raw.button_kong; break;
            case 288: resId = R.raw.button_kong01; break;
            
            case 289: resId = R.raw.sound_on; break;
            case 290: resId = R.raw.sound_off; break;
            case 291: resId = R.raw.card_frame; break;
            
            case 292: resId = R.raw.cm_bg; break;
            case 293: resId = R.raw.cm_talkie; break;
            case 294: resId = R.raw.cm_photo; break;
            case 295: resId = R.raw.cm_keyboard; break;
            case 296: resId = R.raw.cm_webcam; break;
            case 297: resId = R.raw.cm_camera; break;
            case 298: resId = R.raw.cm_mouse; break;
            case 299: resId = R.raw.cm_bingo; break;
            case 300: resId = R.raw.cm_chat; break;
            
            // Ids 301 to 303, 305 and 308 have no case and fall through to the default.
            case 304: resId = R.raw.cm_bigtwo; break;
            case 306: resId = R.raw.cm_avalon; break;
            case 307: resId = R.raw.cm_mahjong; break;
            case 309: resId = R.raw.cm_black; break;
            case 310: resId = R.raw.cm_screen; break;
            
			// Any id without a case, including 0, negative ids and the gaps, loads the launcher
			// icon upright and caches it under that id. A wrong id therefore shows that icon
			// instead of failing here.
			default: resId = R.mipmap.ic_launcher; break;
		}

		// Upright sprites go through load. The others pass the angle value set in their case, 90,
		// 180 or 270, to loadRotated.
		if(angle == 0) {
			value		=	cache.load(resId);
		} else {
			value		=	cache.loadRotated(angle, resId);
		}
			
		// Stored under the sprite id captured before the switch, not the resource id, so the next
		// call with this id returns from the cache check at the top.
		cache.entries.put(spriteId, value);
		return value;		
	}
	
	/**
	 * Returns the paint for a paint id and builds it on first request. Each later call returns the
	 * same shared instance, so changes a caller makes to it affect every user of that id.
	 */
	public final ScaledPaint getPaint(int value){

		PaintCache cache	=	paints;
	
		ConcurrentSkipListMap<Integer,ScaledPaint>  map		=	cache.entries;
		
		ScaledPaint paint 	=	map.get(value);	
		if(paint!=null) 
		{
			return paint;
		}

		// Only the horizontal factor is read here. It is passed to the six-argument constructor
		// and to setScaledStrokeWidth, so both follow scaleX and never scaleY.
		float scene		=	cache.bean.frame.scaleX;
		
		switch (value) 
		{
			case 1: paint =	new ScaledPaint(255, 0, 0, 0);
		    		break;
		    		
			// The six-argument form takes scene first and one extra trailing number per id (40
			// here). The four-argument form used for fill colours takes no scale.
			case 2: paint =	new ScaledPaint(scene, 255, 0, 0, 0, 40);

				    paint.setTextAlign(Paint.Align.RIGHT);
				    
		    		break;
		    		
			case 3: paint =	new ScaledPaint(255,107,165,15);
					// Mode 1 makes drawRect and drawRoundRect centre the shape on x and y with
					// half-extents, instead of anchoring at the top-left.
					paint.mode = 1;
					
		    		break;
		    		
			case 4: paint =	new ScaledPaint(scene, 255, 255, 255, 255, 60);

				    paint.setTextAlign(Paint.Align.CENTER);
				    
		    		break;
		    		
			case 5: paint =	new ScaledPaint(255,190,27,65);
			
					paint.mode = 1;
					
		    		break;
		    		
			case 6: paint =	new ScaledPaint(scene, 255, 255, 255, 255, 60);

				    paint.setTextAlign(Paint.Align.CENTER);
				    
		    		break;

			case 7: paint =	new ScaledPaint(155,   0, 0, 0);
			
		    		break;
		    		
			case 8: paint =	new ScaledPaint(255,255,255,255);
		    		break;

			case 9: paint =	new ScaledPaint(scene, 255, 0, 0, 0, 50);
		    		paint.setTextAlign(Paint.Align.CENTER);
		    		break;

			case 10:

				// A four-argument fill paint like ids 1, 3, 5, 7 and 8, with no text size or
				// alignment set.
				paint =	new ScaledPaint(255,254,154,6);
		    	break;

			// Shares the trailing value 80 and LEFT alignment with id 12, which is built next.
			case 11: paint =	new ScaledPaint(scene, 255, 0, 210, 255, 80);
		    		paint.setTextAlign(Paint.Align.LEFT);
				    
		    		break;
		    		
			case 12: paint =	new ScaledPaint(scene, 255, 255, 255, 255, 80);

				    paint.setTextAlign(Paint.Align.LEFT);
				    // setARGB after construction replaces the constructor's colour, so this paint
				    // ends black whatever the constructor received. It also switches to STROKE
				    // with width 10 scaled through scene.
				    paint.setARGB(255, 0, 0, 0);
				    paint.setStyle(Paint.Style.STROKE);
				    paint.setScaledStrokeWidth(10, scene);
				    
		    		break;

			// Ids 13 and 14 share the value 116 and centre alignment. 14 is the black stroke
			// version of 13, built the same way as 12.
			case 13: paint =	new ScaledPaint(scene, 255, 255, 255, 255, 116);

				    paint.setTextAlign(Paint.Align.CENTER);
				    
		    		break;

			case 14: paint =	new ScaledPaint(scene, 255, 0, 0, 0, 116);

				    paint.setTextAlign(Paint.Align.CENTER);
				    paint.setARGB(255, 0, 0, 0);
				    paint.setStyle(Paint.Style.STROKE);
				    paint.setScaledStrokeWidth(10, scene);
				    
		    		break;


			case 15: paint =	new ScaledPaint(scene, 255, 255, 255, 255, 60);

				    paint.setTextAlign(Paint.Align.CENTER);
				    
		    		break;

			// 15 and 16 pair at 60, 17 and 18 at 75 centred, and 19 and 20 at 75 left aligned. In
			// each pair the even id is the black stroke paint with width 10.
			case 16: paint =	new ScaledPaint(scene, 255, 0, 0, 0, 60);

				    paint.setTextAlign(Paint.Align.CENTER);
				    paint.setARGB(255, 0, 0, 0);
				    paint.setStyle(Paint.Style.STROKE);
				    paint.setScaledStrokeWidth(10, scene);
				    
		    		break;

			case 17: paint =	new ScaledPaint(scene, 255, 255, 255, 255, 75);

				    paint.setTextAlign(Paint.Align.CENTER);
				    
		    		break;

			case 18: paint =	new ScaledPaint(scene, 255, 0, 0, 0, 75);

				    paint.setTextAlign(Paint.Align.CENTER);
				    paint.setARGB(255, 0, 0, 0);
				    paint.setStyle(Paint.Style.STROKE);
				    paint.setScaledStrokeWidth(10, scene);
				    
		    		break;

			case 19: paint =	new ScaledPaint(scene, 255, 255, 255, 255, 75);

				    paint.setTextAlign(Paint.Align.LEFT);
				    
		    		break;

			case 20: paint =	new ScaledPaint(scene, 255, 0, 0, 0, 75);

				    paint.setTextAlign(Paint.Align.LEFT);
				    paint.setARGB(255, 0, 0, 0);
				    paint.setStyle(Paint.Style.STROKE);
				    paint.setScaledStrokeWidth(10, scene);
				    
		    		break;


		    case 21: paint =	new ScaledPaint(255,67,67,67);


					
		    		break;

		    case 22: paint =	new ScaledPaint(255,201,201,201);



		    		break;
		    		
		    case 23: paint =	new ScaledPaint(scene, 255, 255, 255, 255, 50);
		    		
		    		paint.setTextAlign(Paint.Align.CENTER);
		    	
		    		break;	

		    // The stroke paint paired with 23 at value 50, but with a stroke width of 5 instead of
		    // 10.
		    case 24: paint =	new ScaledPaint(scene, 255, 0, 0, 0, 50);

		    		paint.setTextAlign(Paint.Align.CENTER);
		    	
		    		  paint.setARGB(255, 0, 0, 0);

						
					  paint.setStyle(Paint.Style.STROKE);
		    		  paint.setScaledStrokeWidth(5, scene);
		    		break;	

		    case 25: paint =	new ScaledPaint(scene, 255, 0, 0, 0, 70);

		    		paint.setTextAlign(Paint.Align.CENTER);

		    		break;
		            
		    case 26: paint =	new ScaledPaint(255,0,0,0);

						
		    		break;
		    		
	    	case 27:
		    case 28:
		    case 29:
		    case 30:
		    case 31:
		    case 32:
		    case 33:
		    case 34:
		    	
		    	// The first argument steps down by 30 per id. Example: 27 gives 255, 28 gives 225
		    	// and 34 gives 45, so it stays within 0 to 255 across all eight ids.
		    	int  color	=	255 - (value-27)*30;

				paint =	new ScaledPaint(color,0,0,0);
		    	
		    	
		    	break;
		    	
		    case 35: paint =	new ScaledPaint(scene, 255, 0, 0, 0, 35);

			    	paint.setTextAlign(Paint.Align.CENTER);
		    	
		    	
		    		break;	
		    		
			// Pairs with 35 at value 35. Unlike the other stroke paints, setARGB here leaves it
			// white, with stroke width 5.
			case 36: paint =	new ScaledPaint(scene, 255, 0, 0, 0, 35); 
					
					paint.setTextAlign(Paint.Align.CENTER);
					paint.setARGB(255, 255, 255, 255);
					paint.setStyle(Paint.Style.STROKE);
		    		paint.setScaledStrokeWidth(5, scene);
		    	
		    		break;	
		}


		// Ids outside 1 to 36 leave paint null. ConcurrentSkipListMap.put rejects null values with
		// NullPointerException, so only the listed ids can be requested.
		map.put(value, paint);
		
		return paint;
	}

	/**
	 * Returns true only when the touch lies strictly inside the offset rectangle; a point on any
	 * edge is a miss. No scale factor is applied, so touches and bounds must use the same units.
	 */
	public final boolean isHit(int touchX, int touchY)
	{
		int[] hitTest	=	this.hitBounds;	
		
		int rangeX1		=	hitTest[0]+this.offsetX;
		int rangeY1		=	hitTest[1]+this.offsetY;
		
		int rangeX2		=	hitTest[2]+this.offsetX;
		int rangeY2		=	hitTest[3]+this.offsetY;
		
			
		// Example: bounds 10, 20, 110, 70 with offset 5, 0 give an x range of 15 to 115. A touch
		// at 15, 30 misses and one at 16, 30 hits.
		if(touchX <= rangeX1 || touchX >= rangeX2 || touchY <= rangeY1 || touchY >= rangeY2) 
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Clips to a layout rectangle, scaled like drawRect in top-left mode. It saves the canvas but
	 * does not restore it, so the caller must call canvas.restore() to remove the clip.
	 */
	public final void clipRect(Canvas canvas, int x, int y, int width, int height)
	{
		Frame   m		=	metrics;
		
		float	posX	=	x		*m.scaleX;
		float	posY	=	y		*m.scaleY;
		float	realW	=	width	*m.scaleX;
		float	realH	=	height  *m.scaleY;

		canvas.save();
		canvas.clipRect(posX, posY, posX+realW, posY+realH);
	}
	/**
	 * Copies the values element by element, so later edits to the caller's array do not move the
	 * hit area. An array shorter than four still makes isHit throw.
	 */
	public final  void  setHitBounds(int[] bounds) 
	{
		this.hitBounds		=	new int[bounds.length];
		
		for(int i=0; i<bounds.length; i++)
		{
			this.hitBounds[i] = bounds[i];
		}
	}

	/**
	 * Reads only the first two elements as the x and y shift, so the array needs at least two; any
	 * further values are ignored.
	 */
	public final  void  setOffset(int[] bounds)
	{
		this.offsetX		=	bounds[0];
		this.offsetY		=	bounds[1];
	}
	
	/**
	 * Sets index to zero and stores the given mode. Hit bounds, offsets and the shared caches keep
	 * their values.
	 */
	public final void reset(int mode){
    	this.index			=   0;
    	this.mode			=	mode;
	}
}
