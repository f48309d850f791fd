/*
 * Checks that placeholder images decode to fixed pixel sizes: a 70x70 tile and a 280x90 start
 * button, both from raw resources, a 1280-wide ground drawable and a 48-wide launcher mipmap.
 */
package com.game.wifimahjong;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void placeholderImagesDecodeAtTheirSizes() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The raw entries go through getDrawable just as the drawable and mipmap ones do. A null
        // theme is enough for a plain image.
        Drawable tile = res.getDrawable(R.raw.a01, null);
        assertEquals(70, tile.getIntrinsicWidth());
        assertEquals(70, tile.getIntrinsicHeight());
        Drawable button = res.getDrawable(R.raw.button_start, null);
        assertEquals(280, button.getIntrinsicWidth());
        assertEquals(90, button.getIntrinsicHeight());
        assertEquals(1280, res.getDrawable(R.drawable.ground, null).getIntrinsicWidth());
        assertEquals(48, res.getDrawable(R.mipmap.ic_launcher, null).getIntrinsicWidth());
    }
}
