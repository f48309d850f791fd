/*
 * Wraps the platform TopicsManager, looked up from the given Context, in a TopicsService and keeps
 * the inherited request building; a null lookup fails in the constructor before the superclass
 * sees it.
 */
package app.topics;

import android.adservices.topics.TopicsManager;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class LegacyTopicsService extends TopicsService {
    public LegacyTopicsService(Context context) {
        super(requireTopicsManager(context));
    }

    private static final TopicsManager requireTopicsManager(Context context) {
        Object systemService = context.getSystemService(TopicsManager.class);
        Intrinsics.checkNotNullExpressionValue(systemService, "context.getSystemService…opicsManager::class.java)");
        return (TopicsManager) systemService;
    }
}
