package app.velmetro;

import android.util.Log;

/** Listener that logs InterruptedException occurrences via Android Log. */
public final class InterruptLogger implements InterruptListener {
    @Override
    public void onInterrupted(InterruptedException e) {
        // Only the message is logged, not the stack trace. A null message prints as "null".
        Log.w("ANRHandler", "Interrupted: " + e.getMessage());
    }
}
