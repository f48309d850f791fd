/*
 * Checks small SDK helpers without an Android runtime. These are session tasks that each forward
 * one call, a bidding callback that turns results into records on a bounded queue, a counter task
 * that wraps around, and a few constant tables.
 */
package app.velmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ironsource.a;
import com.ironsource.b2_2;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.s1_2;
import com.ironsource.t1_2;
import com.ironsource.t3;
import com.ironsource.x1_2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.junit.Test;

/** The SDK's tasks and small data classes that need no Android. */
public class AdDataTest {
    @Test
    public void sessionTasksForwardToTheirSession() {
        t1_2 session = new t1_2();
        s1_2 resumable = new s1_2();
        // Each task runs directly on the test thread, and the test reads back what the session
        // objects recorded.
        new SessionErrorTask(session, 508, "init failed").run();
        new SessionPauseTask(session).run();
        new SessionStopTask(session).run();
        new SessionResumeTask(resumable).run();
        assertEquals(508, session.errorCode);
        assertEquals("init failed", session.errorMessage);
        assertTrue(session.paused && session.stopped && resumable.resumed);
    }

    @Test
    public void biddingResultsGoOnTheBoundedQueue() {
        ArrayBlockingQueue<b2_2> queue = new ArrayBlockingQueue<>(2);
        // The id 3 and name "net" given to the callback appear in every record it queues; the bid
        // data is set only on success and the error text only on failure.
        BiddingResultCallback callback = new BiddingResultCallback(new x1_2(3, "net"), new t3(), queue);
        Map<String, Object> bid = Map.of("token", "t");
        callback.onSuccess(bid);
        callback.onFailure("no fill");
        b2_2 success = queue.poll();
        b2_2 failure = queue.poll();
        assertEquals(List.of(3, "net", bid), List.of(success.id, success.name, success.biddingData));
        assertEquals(null, success.error);
        assertEquals(List.of(3, "net", "no fill"), List.of(failure.id, failure.name, failure.error));
        assertEquals(null, failure.biddingData);
        // Two more failures fill the capacity-2 queue again, so the next result cannot be queued;
        // ArrayBlockingQueue.add throws IllegalStateException when full, and that is the exception
        // the callback is expected to let through.
        callback.onFailure("one");
        callback.onFailure("two");
        assertThrows(IllegalStateException.class, () -> callback.onSuccess(bid));
    }

    @Test
    public void counterWrapsBeforeMaxValue() {
        a owner = new a();
        // Starting one below Integer.MAX_VALUE, the first increment is expected to give 0 rather
        // than MAX_VALUE, and the next one 1.
        owner.f = Integer.MAX_VALUE - 1;
        new CounterIncrementTask(owner).run();
        assertEquals(0, owner.f);
        new CounterIncrementTask(owner).run();
        assertEquals(1, owner.f);
    }

    @Test
    public void smallTablesHoldTheirValues() throws Exception {
        // The switch map gives each ad unit a number from 1 to 4, indexed by the enum constant's
        // ordinal.
        int[] map = AdUnitSwitchMap.$SwitchMap$com$ironsource$mediationsdk$IronSource$AD_UNIT;
        assertEquals(1, map[IronSource.AD_UNIT.REWARDED_VIDEO.ordinal()]);
        assertEquals(2, map[IronSource.AD_UNIT.INTERSTITIAL.ordinal()]);
        assertEquals(3, map[IronSource.AD_UNIT.BANNER.ordinal()]);
        assertEquals(4, map[IronSource.AD_UNIT.NATIVE_AD.ordinal()]);
        assertEquals("{\"isInstalled\":true}", new InstalledFlagJson(true).toString());
        // InstallerPackageList compares equal to a plain List holding the two package names in
        // this order.
        assertEquals(List.of("com.google.market", "com.android.vending"), new InstallerPackageList());
    }
}
