// Stand-in for an ironSource LevelPlay SDK bidding result (obfuscated b2_2).
package com.ironsource;

import java.util.Map;

public class b2_2 {
    public final int id;
    public final String name;
    public final Map<String, Object> biddingData;
    public final long duration;
    public final String error;

    public b2_2(int id, String name, Map<String, Object> biddingData,
                long duration, String error) {
        this.id = id;
        this.name = name;
        this.biddingData = biddingData;
        this.duration = duration;
        this.error = error;
    }
}
