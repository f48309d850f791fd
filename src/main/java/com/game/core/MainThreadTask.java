package com.game.core;

/**
 * A task the game posts to the main thread; what picks the job, arg is what it works on. Job 5
 * lets the controller draw again after a level switch.
 */
public final class MainThreadTask implements Runnable {
    public final int what;
    public final Object arg;

    public MainThreadTask(int what, Object arg) {
        this.what = what;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Other jobs do nothing; job 5 needs arg to be the controller.
        switch (what) {
            case 5:
                ((CoreController) arg).setWillNotDraw(false);
                break;
        }
    }
}
