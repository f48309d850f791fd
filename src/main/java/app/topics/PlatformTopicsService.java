/*
 * Obtains the platform TopicsManager from a Context the same way as the legacy variant, and
 * overrides buildRequest so the SDK name and the record-observation flag both reach the platform
 * request.
 */
package app.topics;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.TopicsManager;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class PlatformTopicsService extends TopicsService {
    public PlatformTopicsService(Context context) {
        super(requireTopicsManager(context));
    }

    private static final TopicsManager requireTopicsManager(Context context) {
        Object systemService = context.getSystemService(TopicsManager.class);
        Intrinsics.checkNotNullExpressionValue(systemService, "context.getSystemService…opicsManager::class.java)");
        return (TopicsManager) systemService;
    }

    @Override
    public final GetTopicsRequest buildRequest(TopicsRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        // Copies both fields of the app-level request; a null request fails the check above before
        // any builder work.
        GetTopicsRequest req = new GetTopicsRequest.Builder()
                .setAdsSdkName(request.getAdsSdkName())
                .setShouldRecordObservation(request.getShouldRecordObservation())
                .build();
        Intrinsics.checkNotNullExpressionValue(req, "Builder()\n            .s…ion)\n            .build()");
        return req;
    }
}
