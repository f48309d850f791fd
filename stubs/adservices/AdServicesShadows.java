package adservices;

import android.adservices.measurement.MeasurementManager;
import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.GetTopicsResponse;
import android.adservices.topics.Topic;
import android.adservices.topics.TopicsManager;
import android.net.Uri;
import android.os.OutcomeReceiver;
import android.view.InputEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's ad-services, which this host does not have (there the platform's
 * TopicsManager and MeasurementManager answer "service not available"): Robolectric shadows of
 * the two managers that answer from what they are given. A test names them in
 * {@code @Config(shadows = ...)} and reaches one with {@code Shadow.extract(manager)}.
 */
public final class AdServicesShadows {
    private AdServicesShadows() {
    }

    /** Gives the topics set up for the request's ads SDK name, or fails with the set error. */
    @Implements(TopicsManager.class)
    public static class ShadowTopicsManager {
        private final Map<String, List<Topic>> topics = new HashMap<>();
        public Exception failure;
        public GetTopicsRequest lastRequest;

        public void setTopics(String adsSdkName, Topic... given) {
            topics.put(adsSdkName, Arrays.asList(given));
        }

        @Implementation
        protected void getTopics(GetTopicsRequest request, Executor executor,
                OutcomeReceiver<GetTopicsResponse, Exception> receiver) {
            lastRequest = request;
            List<Topic> given = topics.getOrDefault(request.getAdsSdkName(), new ArrayList<>());
            executor.execute(() -> {
                if (failure != null) {
                    receiver.onError(failure);
                } else {
                    receiver.onResult(new GetTopicsResponse.Builder(given).build());
                }
            });
        }
    }

    /** Records https registrations, refuses other Uris, and answers the status it is given. */
    @Implements(MeasurementManager.class)
    public static class ShadowMeasurementManager {
        public final List<Uri> sources = new ArrayList<>();
        public final List<Uri> triggers = new ArrayList<>();
        public InputEvent lastEvent;
        public int status = MeasurementManager.MEASUREMENT_API_STATE_ENABLED;

        @Implementation
        protected void registerSource(Uri uri, InputEvent event, Executor executor,
                OutcomeReceiver<Object, Exception> receiver) {
            lastEvent = event;
            register(sources, uri, executor, receiver);
        }

        @Implementation
        protected void registerTrigger(Uri uri, Executor executor, OutcomeReceiver<Object, Exception> receiver) {
            register(triggers, uri, executor, receiver);
        }

        @Implementation
        protected void getMeasurementApiStatus(Executor executor, OutcomeReceiver<Integer, Exception> receiver) {
            executor.execute(() -> receiver.onResult(status));
        }

        private static void register(List<Uri> into, Uri uri, Executor executor,
                OutcomeReceiver<Object, Exception> receiver) {
            executor.execute(() -> {
                if ("https".equals(uri.getScheme())) {
                    into.add(uri);
                    receiver.onResult(new Object());
                } else {
                    receiver.onError(new IllegalArgumentException("registration Uri must be https: " + uri));
                }
            });
        }
    }
}
