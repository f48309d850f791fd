package app.velmetro;

/**
 * ANR handler that throws when it gives up.
 */
public final class AnrGiveUpHandler implements AnrHandler {
    @Override
    public void onAnr() {
        // no-op
    }

    @Override
    public void onGiveUp() {
        // Throwing makes giving up fail in the caller instead of passing silently.
        throw new RuntimeException("ANRHandler has given up");
    }
}
