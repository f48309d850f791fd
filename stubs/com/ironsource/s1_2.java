// Stand-in for an ironSource LevelPlay SDK ad session (obfuscated s1_2): keeps its state.
package com.ironsource;

public class s1_2 {
    public boolean resumed;

    /** Resumes the session. */
    public void U() {
        resumed = true;
    }
}
