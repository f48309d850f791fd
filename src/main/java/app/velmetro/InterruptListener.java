package app.velmetro;

/** Told when a watching thread is interrupted. */
public interface InterruptListener {
    /**
     * Receives the exception itself, so its cause can be logged or rethrown.
     */
    void onInterrupted(InterruptedException e);
}
