/*
 * Hands each calling thread its own generator, so callers draw numbers without contending on one
 * shared Random.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.jvm.internal.Intrinsics;
import app.randomness.RandomProvider;

/**
 * Supplies the current thread's {@link ThreadLocalRandom}.
 */
public final class RandomFactory extends RandomProvider {

    @Override 
    public final Random createRandom(){
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // Kotlin-style null check that throws, naming current(), if the result is null.
        Intrinsics.checkNotNullExpressionValue(random, "current()");
        return random;
    }
}
