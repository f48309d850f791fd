// Stand-in for an ironSource LevelPlay SDK ad session (obfuscated t1_2): keeps its state.
package com.ironsource;

public class t1_2 {
    public int errorCode;
    public String errorMessage;
    public boolean paused;
    public boolean stopped;

    /** Records a session error. */
    public void y(int code, String message) {
        errorCode = code;
        errorMessage = message;
    }

    /** Pauses the session. */
    public static void E(t1_2 session) {
        session.paused = true;
    }

    /** Stops the session. */
    public void t() {
        stopped = true;
    }
}
