// Stand-in for an ironSource LevelPlay SDK controller listener type (obfuscated z2).
package com.ironsource;

public interface z2 {
}
