/*
 * Integer range with step 1 over start and end as Progression holds them; start above end means
 * empty, and all empty ranges equal one another and hash alike.
 */
package app.math;

public final class IntRange extends Progression {

    public static final IntRange EMPTY = new IntRange(1, 0);

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof IntRange)) {
            return false;
        }
        // Two empty ranges are equal whatever their bounds
        return isEmpty() && ((IntRange) other).isEmpty() ||
                (this.start == ((IntRange) other).start && this.end == ((IntRange) other).end);
    }

    public IntRange(int count, int total) {
        super(count, total, 1);
    }

    @Override
    public final int hashCode() {
        // Empty ranges give -1 to match equals; otherwise 2..5 hashes to 2*31+5 = 67.
        return isEmpty() ? -1 : (this.start * 31) + this.end;
    }

    @Override
    public final boolean isEmpty() {
        return this.start > this.end;
    }

    @Override
    public final String toString() {
        return this.start + ".." + this.end;
    }
}
