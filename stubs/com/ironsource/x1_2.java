// Stand-in for an ironSource LevelPlay SDK bidder (obfuscated x1_2).
package com.ironsource;

public class x1_2 {
    private final int id;
    private final String name;

    public x1_2(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int d() {
        return id;
    }

    public String c() {
        return name;
    }
}
