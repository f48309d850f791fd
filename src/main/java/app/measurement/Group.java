package app.measurement;

import java.util.concurrent.Executor;

/**
 * Executor that runs each command at once on the calling thread.
 */
public final class Group implements Executor {
    /**
     * The id is not kept.
     */
    public Group(int id) {
    }

    @Override
    public void execute(Runnable command) {
        // The command finishes before execute returns, and whatever it throws reaches the caller.
        command.run();
    }
}
