package app.topics;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.TopicsManager;
import android.content.Context;

import checks.Checks;

public final class PlatformTopicsService extends TopicsService {
    public PlatformTopicsService(Context context) {
        super(requireTopicsManager(context));
    }

    private static final TopicsManager requireTopicsManager(Context context) {
        Object systemService = context.getSystemService(TopicsManager.class);
        Checks.requireValue(systemService, "context.getSystemService…opicsManager::class.java)");
        return (TopicsManager) systemService;
    }

    @Override
    public final GetTopicsRequest buildRequest(TopicsRequest request) {
        Checks.requireParameter(request, "request");
        GetTopicsRequest req = new GetTopicsRequest.Builder()
                .setAdsSdkName(request.getAdsSdkName())
                .setShouldRecordObservation(request.getShouldRecordObservation())
                .build();
        Checks.requireValue(req, "Builder()\n            .s…ion)\n            .build()");
        return req;
    }
}
