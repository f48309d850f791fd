// Stand-in for an ironSource LevelPlay SDK loaded-ads manager (obfuscated k4).
package com.ironsource;

public class k4 {
    public i_2 c;
}
