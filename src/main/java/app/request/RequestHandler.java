package app.request;

import kotlinx.coroutines.CoroutineScopeKt;

import kotlin.jvm.internal.Intrinsics;

import app.topics.TopicsRunner;

import kotlin.coroutines.EmptyCoroutineContext;

import app.future.ListenableFuture;

import app.tasks.TaskRunner;

import app.topics.TopicsRequest;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Runs topics requests asynchronously and exposes each one as a {@link ListenableFuture}.
 */
public final class RequestHandler {
    public final TopicsRunner runner;

    public RequestHandler(TopicsRunner r) {
        this.runner = r;
    }

    /**
     * The request must be non-null; the work is launched on EmptyCoroutineContext and returned as
     * a future, so the caller does not block.
     */
    public ListenableFuture execute(TopicsRequest req){
        Intrinsics.checkNotNullParameter(req, "request");
        return TaskRunner.asFuture(BuildersKt.async(CoroutineScopeKt.CoroutineScope(EmptyCoroutineContext.INSTANCE),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new GameState(this, req, null)));
    }
}
