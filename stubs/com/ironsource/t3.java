// Stand-in for an ironSource LevelPlay SDK bidding round (obfuscated t3): times the round.
package com.ironsource;

public class t3 {
    private final long start = System.currentTimeMillis();

    /** Milliseconds since the round began. */
    public static long a(t3 round) {
        return System.currentTimeMillis() - round.start;
    }
}
