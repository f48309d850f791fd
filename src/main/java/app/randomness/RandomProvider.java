package app.randomness;

import java.util.Random;

/**
 * Source of random number generators.
 */
public abstract class RandomProvider {
    /**
     * Subclasses choose the generator and how it is seeded; callers only see java.util.Random.
     */
    public abstract Random createRandom();
}
