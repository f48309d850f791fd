// Stand-in for the ironSource LevelPlay SDK's controller events manager (obfuscated i_2).
package com.ironsource;

public interface i_2 {
    void b();
}
