package app.mahjong.scene;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardTest {
    @Test
    public void classifyTileSortsSuitsHonoursAndOthers() {
        assertEquals(0, Card.classifyTile(0));
        assertEquals(1, Card.classifyTile(13));
        assertEquals(2, Card.classifyTile(26));
        assertEquals(3, Card.classifyTile(28));
        assertEquals(4, Card.classifyTile(33));
        assertEquals(5, Card.classifyTile(34));
        assertEquals(5, Card.classifyTile(-1));
    }
}
