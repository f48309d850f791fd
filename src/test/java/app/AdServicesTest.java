/*
 * Robolectric tests that run the topics and measurement clients against shadowed platform
 * managers. The topics tests go through RequestHandler.execute and block on its future. They check
 * both the converted Topics and the GetTopicsRequest the shadow recorded. The measurement tests
 * run each suspending call in runBlocking and check the value it resumes with and what the shadow
 * saw.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import adservices.AdServicesShadows.ShadowMeasurementManager;
import adservices.AdServicesShadows.ShadowTopicsManager;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import app.measurement.MeasurementClient;
import app.request.RequestHandler;
import app.topics.LegacyTopicsService;
import app.topics.PlatformTopicsService;
import app.topics.Topic;
import app.topics.Topics;
import app.topics.TopicsRequest;
import app.topics.TopicsService;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/**
 * The shadows replace the platform managers, so their recorded requests and preset answers are
 * reached through Shadow.extract.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTopicsManager.class, ShadowMeasurementManager.class})
public class AdServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Object topicsFrom(TopicsService service, TopicsRequest request) throws Exception {
        // Waits at most ten seconds, so a call that never resumes fails the test instead of
        // hanging.
        return new RequestHandler(service).execute(request).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void legacyServiceGivesThePlatformsTopicsAndRecordsObservation() throws Exception {
        LegacyTopicsService service = new LegacyTopicsService(context);
        ShadowTopicsManager platform = Shadow.extract(service.manager);
        // The platform Topic is (taxonomy 2, model 5, topic 10230). The expected app Topic lists
        // the id first, which checks the field mapping in TopicsService.
        platform.setTopics("sdk", new android.adservices.topics.Topic(2L, 5L, 10230));
        assertEquals(new Topics(Arrays.asList(new Topic(10230, 2L, 5L))),
                topicsFrom(service, new TopicsRequest("sdk", false)));
        assertEquals("sdk", platform.lastRequest.getAdsSdkName());
        // The request passed false, yet the legacy service still asks the platform to record the
        // observation.
        assertTrue(platform.lastRequest.shouldRecordObservation());
    }

    @Test
    public void platformServicePassesShouldRecordObservation() throws Exception {
        PlatformTopicsService service = new PlatformTopicsService(context);
        ShadowTopicsManager platform = Shadow.extract(service.manager);
        // The expected answer is empty; the point here is that false reaches the platform request
        // unchanged.
        assertEquals(new Topics(Arrays.asList()), topicsFrom(service, new TopicsRequest("other", false)));
        assertFalse(platform.lastRequest.shouldRecordObservation());
    }

    @Test
    public void platformFailureFailsTheFuture() {
        PlatformTopicsService service = new PlatformTopicsService(context);
        ((ShadowTopicsManager) Shadow.extract(service.manager)).failure = new SecurityException("no permission");
        // The platform's error reaches the caller as the cause of an ExecutionException, through
        // TaskRunner's result.
        ExecutionException e = assertThrows(ExecutionException.class,
                () -> topicsFrom(service, new TopicsRequest("sdk", true)));
        assertTrue(e.getCause() instanceof SecurityException);
    }

    private static Object run(kotlin.jvm.functions.Function1<kotlin.coroutines.Continuation<? super Object>, Object> call)
            throws InterruptedException {
        // runBlocking drives the suspending call on this thread and returns the value it resumes
        // with, or throws its failure.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> call.invoke(c));
    }

    @Test
    public void registrationsResumeWithThePlatformsAnswer() throws Exception {
        MeasurementClient client = new MeasurementClient(context);
        ShadowMeasurementManager platform = Shadow.extract(client.manager);
        Uri source = Uri.parse("https://ads.example/source");
        Uri trigger = Uri.parse("https://ads.example/trigger");
        MotionEvent tap = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0);
        assertSame(Unit.INSTANCE, run(c -> client.registerSource(source, tap, c)));
        assertSame(Unit.INSTANCE, run(c -> client.registerTrigger(trigger, c)));
        assertEquals(Arrays.asList(source), platform.sources);
        assertSame(tap, platform.lastEvent);
        assertEquals(Arrays.asList(trigger), platform.triggers);
        // An http trigger URI makes the call fail, and the IllegalArgumentException comes out of
        // runBlocking.
        assertThrows(IllegalArgumentException.class,
                () -> run(c -> client.registerTrigger(Uri.parse("http://ads.example/t"), c)));
    }

    @Test
    public void getStatusResumesWithThePlatformsStatus() throws Exception {
        MeasurementClient client = new MeasurementClient(context);
        // The shadow answers 1 until status is set. Setting it to 0 shows the value comes from the
        // manager.
        assertEquals(1, run(client::getStatus));
        ((ShadowMeasurementManager) Shadow.extract(client.manager)).status = 0;
        assertEquals(0, run(client::getStatus));
    }
}
