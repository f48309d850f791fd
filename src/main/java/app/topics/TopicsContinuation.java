package app.topics;

import async.Completion;
import suspension.ResumableCall;

public final class TopicsContinuation extends ResumableCall {
    public Object result;
    public final TopicsService service;
    public TopicsService savedService;
    public int label;

    public TopicsContinuation(TopicsService topicsService, Completion completion) {
        super(completion);
        this.service = topicsService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        return TopicsService.resume(service, null, this);
    }
}
