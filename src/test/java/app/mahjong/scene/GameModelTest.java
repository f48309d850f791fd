package app.mahjong.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The rules of a round that MahjongScene leaves to GameModel. */
public class GameModelTest {
    private static Vector tiles(Integer... t) {
        return new Vector(Arrays.asList(t));
    }

    private static Card claim(int seat, Integer... options) {
        Card c = new Card();
        c.seat = seat;
        c.state = 4;
        c.options = tiles(options);
        return c;
    }

    @Test
    public void aWinBeatsAPongWhichBeatsAChowOnceEveryHumanHasAnswered() {
        GameModel m = new GameModel();
        m.turn = 0;
        m.discardTile = 13;
        m.drawnTile = 5;
        m.hands = new Vector[]{tiles(), tiles(0, 0, 3, 4, 5, 6, 7, 8, 18, 19, 20, 27, 28, 12, 14, 33),
                tiles(0, 1, 2, 3, 4, 5, 6, 7, 8, 18, 19, 20, 27, 27, 12, 14), tiles(13, 13, 30)};
        m.melds = new Vector[]{tiles(), tiles(), tiles(), tiles()};
        m.flowers = new Vector[]{tiles(), tiles(), tiles(), tiles()};
        m.passedTiles = new Vector[]{tiles(), tiles(), tiles(), tiles()};
        m.seenCounts = new int[34];
        m.chowOptions = new Vector();
        m.chowOptions.add(new int[]{12, 13, 14});
        m.claims = new Card[]{claim(1, 18, 17), claim(2, 15, 17), claim(3, 19, 17)};
        Panel[] seats = new Panel[4];
        for (int i = 0; i < 4; i++) seats[i] = new Panel();
        seats[1].y = seats[2].y = 2; // computers
        seats[3].y = 1; // a human on another device

        m.decideClaims(seats);
        assertEquals(2, m.claims[0].state); // the chow takes two loose tiles out of seat 1's hand
        assertArrayEquals(new int[]{12, 13, 14}, m.chowTiles);
        assertEquals(5, m.claims[1].state);
        assertEquals(4, m.claims[2].state);
        assertEquals(-1, m.resolveClaims()); // the human is awaited

        m.submitClaim(3, 3);
        assertEquals(5, m.resolveClaims());
        m.applyClaim(5);
        assertEquals(2, m.turn);
        assertEquals(0, m.loser);
        assertEquals(-2, m.drawnTile);

        m.turn = 0;
        m.claims[1].state = 0;
        assertEquals(3, m.resolveClaims());
        m.applyClaim(3);
        assertEquals(3, m.turn);
    }

    @Test
    public void theDealerKeepsTheDealOnAWinElseItPassesAndTheRoundWindMovesAfterNorth() {
        GameModel m = new GameModel();
        m.seatWinds = new int[]{2, 3, 0, 1};
        m.dealerBase = 0;
        assertEquals(2, m.dealer());

        m.turn = 2; // the dealer won
        m.nextRound();
        assertEquals(2, m.dealer());
        assertEquals(1, m.dealerStreak);

        m.turn = 0; // another seat won
        m.nextRound();
        assertEquals(3, m.dealer());
        assertEquals(0, m.dealerStreak);
        assertEquals(0, m.roundWind);

        m.dealerBase = 3; // north dealt; east deals next, in the next round wind
        m.dealerStreak = 2;
        m.nextRound();
        assertEquals(2, m.dealer());
        assertEquals(0, m.dealerStreak);
        assertEquals(1, m.roundWind);
    }
}
