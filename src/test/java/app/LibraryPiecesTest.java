package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import app.math.IntRange;
import app.random.RandomFactory;
import app.topics.Topic;
import app.topics.Topics;
import app.topics.TopicsRequest;
import app.velmetro.NoOpErrorHandler;
import com.facebook.ads.internal.dynamicloading.b_2;
import java.util.Arrays;
import java.util.concurrent.ThreadLocalRandom;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Test
    public void intRangeEmptinessEqualityHashAndText() {
        assertTrue(IntRange.EMPTY.isEmpty());
        assertFalse(new IntRange(3, 3).isEmpty());
        assertEquals(IntRange.EMPTY, new IntRange(5, 2));
        assertEquals(-1, new IntRange(5, 2).hashCode());
        assertEquals(new IntRange(1, 4), new IntRange(1, 4));
        assertNotEquals(new IntRange(1, 4), new IntRange(1, 5));
        assertEquals(35, new IntRange(1, 4).hashCode());
        assertEquals("1..4", new IntRange(1, 4).toString());
    }

    @Test
    public void topicsValueRules() {
        Topic a = new Topic(10230, 2L, 5L);
        Topic b = new Topic(10231, 2L, 5L);
        assertEquals(a, new Topic(10230, 2L, 5L));
        assertEquals(a.hashCode(), new Topic(10230, 2L, 5L).hashCode());
        assertNotEquals(a, b);
        assertEquals("Topic { TaxonomyVersion=2, ModelVersion=5, TopicCode=10230 }", a.toString());
        assertEquals(new Topics(Arrays.asList(a, b)), new Topics(Arrays.asList(b, a)));
        assertEquals(new Topics(Arrays.asList(a, b)).hashCode(), new Topics(Arrays.asList(b, a)).hashCode());
        assertNotEquals(new Topics(Arrays.asList(a, a)), new Topics(Arrays.asList(a, b)));
        assertEquals("Topics=[" + a + "]", new Topics(Arrays.asList(a)).toString());
        TopicsRequest request = new TopicsRequest("sdk", true);
        assertEquals(request, new TopicsRequest("sdk", true));
        assertEquals(request.hashCode(), new TopicsRequest("sdk", true).hashCode());
        assertNotEquals(request, new TopicsRequest("sdk", false));
        assertEquals("GetTopicsRequest: adsSdkName=sdk, shouldRecordObservation=true", request.toString());
    }

    @Test
    public void createRandomGivesTheThreadsGenerator() {
        assertSame(ThreadLocalRandom.current(), new RandomFactory().createRandom());
    }

    @Test
    public void noOpErrorHandlerIgnoresThrowablesOnly() {
        assertSame(Unit.INSTANCE, NoOpErrorHandler.INSTANCE.invoke(new IllegalStateException()));
        assertThrows(ClassCastException.class, () -> NoOpErrorHandler.INSTANCE.invoke("not a throwable"));
    }

    @Test
    public void b2WrapsThePlatformObjects() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertNull(b_2.f(manager));
        NotificationChannel channel = b_2.e();
        b_2.o(channel);
        manager.createNotificationChannel(channel);
        NotificationChannel made = b_2.f(manager);
        assertEquals(NotificationManager.IMPORTANCE_LOW, made.getImportance());
        assertFalse(made.canShowBadge());

        Notification.Builder builder = b_2.D(b_2.c(b_2.d(context, made.getId())));
        b_2.n(builder);
        Notification notification = builder.build();
        assertEquals(made.getId(), notification.getChannelId());
        assertEquals(Notification.BADGE_ICON_NONE, notification.getBadgeIconType());
        assertEquals(Notification.GROUP_ALERT_ALL, notification.getGroupAlertBehavior());

        JobInfo.Builder job = new JobInfo.Builder(1, new ComponentName(context, "Job"));
        b_2.A(job, true);
        b_2.q(job, true);
        JobInfo info = job.build();
        assertTrue(info.isRequireStorageNotLow());
        assertTrue(info.isRequireBatteryNotLow());

        assertNull(b_2.h(context, new IntentFilter("app.NO_STICKY")));
        Intent[] received = new Intent[1];
        b_2.r(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received[0] = intent;
            }
        }, new IntentFilter("app.PING"));
        context.sendBroadcast(new Intent("app.PING"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("app.PING", received[0].getAction());
        ColorDrawable back = new ColorDrawable(1);
        ColorDrawable front = new ColorDrawable(2);
        AdaptiveIconDrawable icon = b_2.i(back, front);
        assertSame(back, icon.getBackground());
        assertSame(front, icon.getForeground());
    }
}
