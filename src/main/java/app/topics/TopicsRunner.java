package app.topics;

import kotlin.coroutines.Continuation;

/**
 * Suspending source of topics: returns the Topics, or the suspended marker and resumes c later.
 */
public abstract class TopicsRunner {
    /**
     * c is resumed at most once, with the Topics or with a failure.
     */
    public abstract Object getTopics(TopicsRequest request, Continuation c);
}
