package cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.game.core.GameBean;

import java.util.concurrent.ConcurrentSkipListMap;

import app.game.Frame;

/**
 * The game's drawable cache. `entries` holds the drawables by sprite id; load and loadRotated
 * load a resource as a bitmap already scaled to the screen by the frame's factors, so its
 * intrinsic size is its size in pixels on screen.
 */
public final class DrawableCache {
    public final GameBean bean;
    /**
     * A sorted concurrent map, so several threads can read and fill it without a lock.
     */
    public final ConcurrentSkipListMap<Integer, Drawable> entries = new ConcurrentSkipListMap<>();

    public DrawableCache(GameBean bean) {
        this.bean = bean;
    }

    public final Drawable load(int resId) {
        return scaled(decode(resId));
    }

    /**
     * The resource turned by deg (90, 180 or 270) before scaling; 90 and 270 swap width and height.
     */
    public final Drawable loadRotated(float deg, int resId) {
        Bitmap bitmap = decode(resId);
        Matrix matrix = new Matrix();
        // Rotates about the origin; createBitmap then shifts the result back into view with the
        // turned size.
        matrix.setRotate(deg);
        return scaled(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /**
     * Decodes at the file's own pixel size, without the density scaling of drawable folders.
     */
    public final Bitmap decode(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without this the decode would scale by the screen density, and scaled() would scale a
        // second time.
        options.inScaled = false;
        return BitmapFactory.decodeResource(bean.getResources(), resId, options);
    }

    /**
     * Width follows the horizontal factor (scaleX), height the vertical one (scaleY).
     */
    public final Drawable scaled(Bitmap bitmap) {
        Frame m = bean.frame;
        // Never below 1 pixel, since a bitmap of size 0 cannot be made. Example: 100 px wide at
        // scaleX 0.5 gives 50.
        int w = Math.max(1, Math.round(bitmap.getWidth() * m.scaleX));
        int h = Math.max(1, Math.round(bitmap.getHeight() * m.scaleY));
        Bitmap result = Bitmap.createScaledBitmap(bitmap, w, h, true);
        // With no density, the drawable's intrinsic size equals the bitmap's pixels.
        result.setDensity(Bitmap.DENSITY_NONE);
        Resources res = bean.getResources();
        return new BitmapDrawable(res, result);
    }
}
