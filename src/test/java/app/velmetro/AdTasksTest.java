/*
 * Runs the SDK's small callback tasks directly and checks which listener each one calls, with
 * which arguments, and what it logs. Listeners are stood in for by rec, a dynamic proxy that
 * appends one string per call to calls, and logs reads back what ShadowLog captured under a tag.
 * Most tests run each task twice: first with the listener fields null, where the task must call
 * nothing, then after the fields are filled. Two AdInfo objects with different toString output
 * show whether a task used the AdInfo it was given or the one set on the object beforehand.
 */
package app.velmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ironsource.a6;
import com.ironsource.f1_2;
import com.ironsource.i_2;
import com.ironsource.j3;
import com.ironsource.k4;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.u7;
import com.ironsource.va;
import com.ironsource.x5;
import com.ironsource.y8;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The SDK's posted callback tasks, run as its dispatchers run them. */
@RunWith(RobolectricTestRunner.class)
public class AdTasksTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * passed and stored differ in the record only by their toString output.
     */
    private final AdInfo passed = new AdInfo() { public String toString() { return "passed"; } };
    private final AdInfo stored = new AdInfo() { public String toString() { return "stored"; } };

    /** A listener or controller that records each call as slot.method(types)[args]. */
    private <T> T rec(String slot, Class<T> type) {
        // Each call is recorded as slot.method, then the simple names of its declared parameter
        // types in parentheses, then the arguments as a list. The list is left off for a method
        // with no parameters, since the proxy then gets a null args array. The handler returns
        // null, so only methods returning void or an object can be called on these proxies; a
        // primitive return would fail to unbox.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (p, m, args) -> {
                    calls.add(slot + "." + m.getName() + "(" + Arrays.stream(m.getParameterTypes())
                            .map(Class::getSimpleName).collect(Collectors.joining(",")) + ")"
                            + (args == null ? "" : Arrays.asList(args)));
                    return null;
                }));
    }

    private List<String> logs(String tag) {
        // Keeps only the message text of each entry under the tag, in logged order.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void bannerTasksCallTheSlotTheyReadAndSkipAnEmptyOne() {
        f1_2 banner = new f1_2();
        banner.a = stored;
        // The listener fields are assigned at the end of the first round, so that round runs with
        // all of them null.
        for (int round = 0; round < 2; round++) {
            new BannerClickedTask(banner, passed).run();
            new BannerLeftApplicationTask(banner, null).run();
            new SecondaryBannerLeftApplicationTask(banner, passed).run();
            new BannerScreenDismissedTask(banner, null).run();
            new LegacyBannerLeftApplicationTask(banner).run();
            banner.b = rec("b", BannerListener.class);
            banner.c = rec("c", LevelPlayBannerListener.class);
            banner.d = rec("d", LevelPlayBannerListener.class);
        }
        // A task given an AdInfo passes it on, a task given null passes instead the AdInfo the
        // test set in banner.a, and the legacy task calls its no-argument method.
        assertEquals(List.of("d.onAdClicked(AdInfo)[passed]", "d.onAdLeftApplication(AdInfo)[stored]",
                "c.onAdLeftApplication(AdInfo)[passed]", "c.onAdScreenDismissed(AdInfo)[stored]",
                "b.onBannerAdLeftApplication()"), calls.subList(0, 5));
        // Five calls in all means the first round, with the fields null, called nothing.
        assertEquals(5, calls.size());
        // The click is logged with the AdInfo the task was given.
        assertTrue(logs("IronSource").contains("CALLBACK: onAdClicked() adInfo = passed"));
    }

    @Test
    public void interstitialTasksCallTheSlotTheyReadAndSkipAnEmptyOne() {
        x5 interstitial = new x5();
        interstitial.a = stored;
        for (int round = 0; round < 2; round++) {
            new InterstitialClosedTask(interstitial, passed).run();
            new SecondaryInterstitialClosedTask(interstitial, null).run();
            new LegacyInterstitialClosedTask(interstitial).run();
            interstitial.b = rec("b", InterstitialListener.class);
            interstitial.c = rec("c", LevelPlayInterstitialListener.class);
            interstitial.d = rec("d", LevelPlayInterstitialListener.class);
        }
        // These tasks take only the wrapper and call its listener without an AdInfo; the failure
        // task passes its error on.
        y8 wrapper = new y8();
        wrapper.b = rec("w", InterstitialListener.class);
        IronSourceError error = new IronSourceError() { public String toString() { return "err"; } };
        new InterstitialClickedTask(wrapper).run();
        new InterstitialOpenedTask(wrapper).run();
        new InterstitialShowSucceededTask(wrapper).run();
        new InterstitialShowFailedTask(wrapper, error).run();
        // The whole list is compared, so this checks the order as well as that nothing was called
        // in the first round.
        assertEquals(List.of("d.onAdClosed(AdInfo)[passed]", "c.onAdClosed(AdInfo)[stored]",
                "b.onInterstitialAdClosed()", "w.onInterstitialAdClicked()",
                "w.onInterstitialAdOpened()", "w.onInterstitialAdShowSucceeded()",
                "w.onInterstitialAdShowFailed(IronSourceError)[err]"), calls);
        assertTrue(logs("IronSource").contains("CALLBACK: onInterstitialAdClosed()"));
    }

    @Test
    public void rewardedTasksCallTheSlotTheyReadAndSkipAnEmptyOne() {
        va rewarded = new va();
        rewarded.a = stored;
        Placement placement = new Placement() { public String toString() { return "place"; } };
        for (int round = 0; round < 2; round++) {
            new RewardGrantedTask(rewarded, placement, passed).run();
            // An available ad with a null AdInfo goes out with the stored one, while an
            // unavailable ad goes out with no argument at all, dropping the AdInfo it was given.
            new RewardedAvailabilityTask(rewarded, true, null).run();
            new RewardedAvailabilityTask(rewarded, false, passed).run();
            new RewardedVideoStartedTask(rewarded).run();
            new RewardedVideoEndedTask(rewarded).run();
            rewarded.b = rec("b", RewardedVideoListener.class);
            rewarded.c = rec("c", LevelPlayRewardedVideoListener.class);
            rewarded.d = rec("d", LevelPlayRewardedVideoListener.class);
        }
        assertEquals(List.of("d.onAdRewarded(Placement,AdInfo)[place, passed]",
                "c.onAdAvailable(AdInfo)[stored]", "c.onAdUnavailable()",
                "b.onRewardedVideoAdStarted()", "b.onRewardedVideoAdEnded()"), calls);
        assertTrue(logs("IronSource").contains(
                "CALLBACK: onAdRewarded() placement = place, adInfo = passed"));
    }

    @Test
    public void bridgeTasksReachTheControllerOverloadTheyName() {
        // The anonymous subclass makes the bridge print as "bridge", so the trailing argument
        // shown that way in each expected entry is the bridge itself.
        u7 bridge = new u7(rec("a", u7.Controller.class)) {
            public String toString() { return "bridge"; }
        };
        j3 request = new j3() { public String toString() { return "req"; } };
        JSONObject json = new JSONObject();
        new SendJsonTask(bridge, json).run();
        new SendJsonWithCallbackTask(bridge, json).run();
        new SendJsonWithListenerTask(bridge, json).run();
        new SendRequestWithParamsTask(bridge, request, Map.of("k", "v")).run();
        new LoadAdWithRequestTask(bridge, "unit", "inst", request).run();
        // Each task reaches a different overload of the controller's method a, told apart by the
        // parameter types in the record; the empty JSON object prints as {}.
        assertEquals(List.of("a.a(JSONObject)[{}]", "a.a(JSONObject,y2)[{}, bridge]",
                "a.a(JSONObject,z2)[{}, bridge]", "a.a(j3,Map,y2)[req, {k=v}, bridge]",
                "a.a(String,String,j3,z2)[unit, inst, req, bridge]"), calls);
    }

    @Test
    public void destroyBannerViewDetachesAndReleasesThePresenter() {
        a6 banner = new a6(RuntimeEnvironment.getApplication());
        View view = new View(banner.getContext());
        // The presenter's view must be a child of the banner before the task runs, since the test
        // then checks that it was removed.
        banner.addView(view);
        banner.a = new a6.Presenter() {
            public View getPresentingView() { return view; }
            public void a(String name, String id) { calls.add(name + "/" + id); }
        };
        // One run removes the presenting view, calls the presenter once with the name and id it
        // was given, and sets the banner's presenter field to null.
        new DestroyBannerViewTask(banner, "name", "id").run();
        assertEquals(0, banner.getChildCount());
        assertEquals(List.of("name/id"), calls);
        assertNull(banner.a);
    }

    @Test
    public void expiredAdsLogAndNotifyTheEventsManagerWhenThereIsOne() {
        k4 manager = new k4();
        // The first run has no manager.c set and must call nothing; both runs log the expiry
        // message, hence the count of 2.
        new ExpiredAdsTask(manager).run();
        manager.c = rec("c", i_2.class);
        new ExpiredAdsTask(manager).run();
        assertEquals(List.of("c.b()"), calls);
        assertEquals(2, logs("IronSource").stream()
                .filter("INTERNAL: loaded ads are expired"::equals).count());
    }

    @Test
    public void anrHandlerGivesUpByThrowingAndInterruptsAreLogged() {
        AnrHandler handler = new AnrGiveUpHandler();
        handler.onAnr();
        // onAnr returns normally while onGiveUp throws; the interrupt logger writes the
        // exception's message after an "Interrupted: " prefix under the ANRHandler tag.
        assertThrows(RuntimeException.class, handler::onGiveUp);
        InterruptListener listener = new InterruptLogger();
        listener.onInterrupted(new InterruptedException("woken"));
        assertEquals(List.of("Interrupted: woken"), logs("ANRHandler"));
    }
}
