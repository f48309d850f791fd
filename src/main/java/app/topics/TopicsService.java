/*
 * Turns a TopicsRequest into a platform TopicsManager call and maps the platform's answer into the
 * app's Topics. getTopics enters a state machine in resume. On the first pass it bridges the
 * callback-based manager to a cancellable continuation, then either finishes at once or suspends
 * and is re-entered with the response. Both paths end in the same conversion loop.
 */
package app.topics;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.GetTopicsResponse;
import android.adservices.topics.TopicsManager;

import app.runtime.MeasurementRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * Asks the platform {@link TopicsManager} for the topics and converts its answer.
 */
public class TopicsService extends TopicsRunner {
    public final TopicsManager manager;

    public TopicsService(TopicsManager manager) {
        this.manager = manager;
    }

    public GetTopicsRequest buildRequest(TopicsRequest request) {
        return new GetTopicsRequest.Builder().setAdsSdkName(request.getAdsSdkName()).build();
    }

    @Override
    public Object getTopics(TopicsRequest request, Continuation c) {
        return resume(this, request, c);
    }

    /**
     * Label 0 makes the platform call; label 1 takes its answer when the call had suspended.
     */
    public static Object resume(TopicsService service, TopicsRequest request, Continuation c) {
        TopicsContinuation k;
        // A TopicsContinuation whose label has the high bit set is being re-entered, and clearing
        // the bit recovers its step. Any other continuation is wrapped in a new state object.
        if (c instanceof TopicsContinuation && (((TopicsContinuation) c).label & 0x80000000) != 0) {
            k = (TopicsContinuation) c;
            k.label -= 0x80000000;
        } else {
            k = new TopicsContinuation(service, c);
        }
        Object result = k.result;
        switch (k.label) {
            case 0:
                k.savedService = service;
                k.label = 1;
                CancellableContinuationImpl call = new CancellableContinuationImpl(IntrinsicsKt.intercepted(k), 1);
                call.initCancellability();
                // Runnable::run delivers the callback on whatever thread the platform answers on.
                // The receiver resumes call with the response or the error.
                service.manager.getTopics(service.buildRequest(request), Runnable::run, MeasurementRunner.receiverFor(call));
                // getResult gives the response if the callback already ran, or the suspended
                // marker if it has not.
                result = call.getResult();
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    DebugProbesKt.probeCoroutineSuspended(k);
                    return result;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        List<Topic> topics = new ArrayList<>();
        for (android.adservices.topics.Topic t : ((GetTopicsResponse) result).getTopics()) {
            // The app's Topic takes the topic id first, then the taxonomy and model versions.
            topics.add(new Topic(t.getTopicId(), t.getTaxonomyVersion(), t.getModelVersion()));
        }
        return new Topics(topics);
    }
}
