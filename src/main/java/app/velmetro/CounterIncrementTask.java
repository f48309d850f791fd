/*
 * Runnable that adds one to the owner's field f each time it runs.
 */
package app.velmetro;

public final class CounterIncrementTask implements Runnable {

    public final com.ironsource.a owner;

    public CounterIncrementTask(com.ironsource.a owner) {
        this.owner = owner;
    }

    /**
     * For example f = MAX_VALUE - 1 becomes 0 instead of reaching MAX_VALUE.
     */
    @Override
    public void run() {
        // Wrap around before reaching Integer.MAX_VALUE
        owner.f = (owner.f + 1) % Integer.MAX_VALUE;
    }
}
