package app.velmetro;

/** Told when the app stops answering, and when watching for that gives up. */
public interface AnrHandler {
    void onAnr();

    /**
     * Separate from onAnr: giving up is not a report that the app stopped answering.
     */
    void onGiveUp();
}
