// Stand-in for an ironSource LevelPlay SDK controller callback type (obfuscated y2).
package com.ironsource;

public interface y2 {
}
