/*
 * Runs one topics request as a two-step coroutine. The first resume calls the handler's runner; if
 * that call suspends, the second resume rethrows a failure or returns the runner's answer. invoke
 * runs a fresh copy made by create, so each run starts at step 0.
 */
package app.request;

import app.topics.TopicsRequest;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * The coroutine body of {@link RequestHandler#execute}: asks the handler's runner for the topics.
 */
final class GameState extends SuspendLambda implements Function2<Object, Object, Object> {
    private final RequestHandler handler;
    private final TopicsRequest request;
    /**
     * Step counter. It is set to 1 before the runner is called, so a later resume lands in case 1
     * with the answer.
     */
    private int label;

    GameState(RequestHandler handler, TopicsRequest request, Continuation completion) {
        super(2, completion);
        this.handler = handler;
        this.request = request;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new GameState(handler, request, completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((GameState) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    protected Object invokeSuspend(Object result) {
        switch (label) {
            case 0:
                label = 1;
                return handler.runner.getTopics(request, this);
            case 1:
                ResultKt.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
