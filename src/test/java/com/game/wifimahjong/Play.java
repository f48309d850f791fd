package com.game.wifimahjong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the game from MainActivity under Robolectric (see README). The screen is
 * play.size pixels (1280x752 unless told otherwise); play.steps holds the player's input in
 * screen pixels, one step per word: "x,y" a tap, "x1,y1>x2,y2" a drag, "back" the back key. The
 * screen is written to target/play/00.png at start and after each step, the game running two
 * seconds before each picture. Not a test: the normal test run leaves it out by its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    @Test
    public void play() throws Exception {
        // A size without an 'x', or with parts that are not numbers, throws here.
        String[] size = System.getProperty("play.size", "1280x752").split("x");
        Host host = new Host(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        host.run(2000);
        System.out.println("wrote " + host.shot("00"));
        // An empty play.steps splits to one empty word, and the loop's isEmpty check stops on it.
        String[] steps = System.getProperty("play.steps", "").trim().split("\\s+");
        for (int i = 0; i < steps.length && !steps[i].isEmpty(); i++) {
            // Split on ',' and '>': two parts make a tap and four make a drag. Any other count
            // throws while parsing or indexing.
            String[] p = steps[i].split("[,>]");
            if (steps[i].equals("back")) {
                host.back();
            } else if (p.length == 2) {
                host.tap(Float.parseFloat(p[0]), Float.parseFloat(p[1]));
            } else {
                host.drag(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]));
            }
            host.run(2000);
            // Pictures are numbered 01, 02 and so on, one per step.
            System.out.println("wrote " + host.shot(String.format("%02d", i + 1)) + " after " + steps[i]);
        }
        host.stop();
    }
}
