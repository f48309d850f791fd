// Stand-in for an ironSource LevelPlay SDK counter holder (obfuscated a).
package com.ironsource;

public class a {
    public volatile int f;
}
