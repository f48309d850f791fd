package app.topics;

import android.adservices.topics.TopicsManager;
import android.content.Context;

import checks.Checks;

public final class LegacyTopicsService extends TopicsService {
    public LegacyTopicsService(Context context) {
        super(requireTopicsManager(context));
    }

    private static final TopicsManager requireTopicsManager(Context context) {
        Object systemService = context.getSystemService(TopicsManager.class);
        Checks.requireValue(systemService, "context.getSystemService…opicsManager::class.java)");
        return (TopicsManager) systemService;
    }
}
