package app.math;

/**
 * Arithmetic progression of ints from start to end inclusive, by step.
 */
public class Progression {
    public final int start;
    public final int end;
    public final int step;

    public Progression(int start, int endInclusive, int step) {
        this.start = start;
        this.end = endInclusive;
        this.step = step;
    }

    public boolean isEmpty() {
        // A step of zero or less counts down: (5, 1, -2) holds 5, 3, 1, while (1, 5, -1) is empty.
        return step > 0 ? start > end : start < end;
    }
}
