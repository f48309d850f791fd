// Stand-in for the ironSource LevelPlay SDK's posted task base (obfuscated jb).
package com.ironsource;

public abstract class jb implements Runnable {
    public abstract void a();

    @Override
    public void run() {
        a();
    }
}
