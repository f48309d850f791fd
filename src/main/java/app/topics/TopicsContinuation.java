/*
 * Holds the state of TopicsService's suspending call across a suspension: the service, a saved
 * service, the resumed result and a label.
 */
package app.topics;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TopicsContinuation extends ContinuationImpl {
    public Object result;
    public final TopicsService service;
    public TopicsService savedService;
    public int label;

    public TopicsContinuation(TopicsService topicsService, Continuation completion) {
        super(completion);
        this.service = topicsService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label before re-entering TopicsService.resume with this object.
        this.label |= 0x80000000;
        return TopicsService.resume(service, null, this);
    }
}
