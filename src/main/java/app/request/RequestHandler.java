package app.request;

import app.scope.Scopes;

import app.checks.NullChecks;

import app.topics.TopicsRunner;

import app.runtime.DispatcherPool;

import app.context.Contexts;

import app.dispatch.Dispatcher;

import app.future.ListenableFuture;

import app.tasks.TaskRunner;

import app.topics.TopicsRequest;

import app.util.Helpers;

/**
 * Runs topics requests asynchronously and exposes each one as a {@link ListenableFuture}.
 */
public final class RequestHandler {
    public final TaskRunner runner;

    public RequestHandler(TopicsRunner r) {
        this.runner = r;
    }

    /**
     * The request must be non-null; the work is launched on the root context and returned as a
     * future, so the caller does not block.
     */
    public ListenableFuture execute(TopicsRequest req){
        NullChecks.requireParam(req, "request");
        Dispatcher dispatcher = DispatcherPool.dispatcher;
        return TaskRunner.asFuture(Helpers.launchAsync(Scopes.of(Contexts.root),
                new GameState(this, req, null)));
    }
}
