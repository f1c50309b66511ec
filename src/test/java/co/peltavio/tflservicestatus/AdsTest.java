/*
 * Checks how remote config picks between the ad banner and the promo button on both screens, and
 * when a failed ad load is retried. Each test sets config through system properties named
 * remoteconfig.* and starts the app twice with startTwice before looking at either screen. The
 * retry test hands a CountingAdView to Util.adsListeners, then fires the listener it captured by
 * hand, so no real load result is involved.
 */
package co.peltavio.tflservicestatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends FeedTest {

    /**
     * System properties are shared by the whole JVM, so without this a later test would start with
     * ads off and the promo address still set.
     */
    @After
    public void clearRemoteConfig() {
        System.clearProperty("remoteconfig.displayGoogleAds");
        System.clearProperty("remoteconfig.displayGoogleAdsInWeekendClosures");
        System.clearProperty("remoteconfig.uberPromoURL");
    }

    /**
     * Fetched remote config values apply from the next start on, so the app starts twice.
     */
    private ActivityController<MainActivity> startTwice() {
        Robolectric.setupActivity(MainActivity.class);
        // Task.addOnSuccessListener posts its callback to the main looper, so idling here runs the
        // first start's config callbacks before the second activity is built.
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void withAdsOffThePromoShowsAndATapLogsAndOpensIt() {
        // Both flags must be false, since the loop below expects the promo on the live status
        // screen and on the weekend screen alike.
        System.setProperty("remoteconfig.displayGoogleAds", "false");
        System.setProperty("remoteconfig.displayGoogleAdsInWeekendClosures", "false");
        System.setProperty("remoteconfig.uberPromoURL", "https://promo.example/ride");
        MainActivity activity = startTwice().get();

        for (int container : new int[] {R.id.container, R.id.weekend}) {
            View screen = activity.findViewById(container);
            assertEquals(View.GONE, screen.findViewById(R.id.adView).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.uber).getVisibility());
            screen.findViewById(R.id.uber).performClick();
            // getNextStartedActivity removes the intent it returns, so the second pass of the loop
            // sees only the weekend screen's own intent.
            Intent promo = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, promo.getAction());
            assertEquals("https://promo.example/ride", promo.getDataString());
        }
        // Index 0 is the live status tap and index 1 the weekend tap, matching the order of the
        // loop over containers.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("uberLiveStatusClicked"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(1).msg.startsWith("uberWeekendClosuresClicked"));
    }

    @Test
    public void withAdsOnTheAdShowsAfterEachLoadAndOnResume() {
        // No remoteconfig properties are set here, so the app runs on its default config, which
        // these asserts expect to show ads.
        ActivityController<MainActivity> controller = startTwice();

        for (int container : new int[] {R.id.container, R.id.weekend}) {
            View screen = controller.get().findViewById(container);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.adView).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.uber).getVisibility());
        }
        View ad = controller.get().findViewById(R.id.container).findViewById(R.id.adView);
        // Hiding the ad by hand and then pausing and resuming checks that onResume shows the ad
        // again rather than keeping its last state.
        ad.setVisibility(View.GONE);
        controller.pause().resume();
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void aFailedLoadIsRetriedOnlyWhileAScreenWithAdsIsVisible() {
        ActivityController<MainActivity> controller = startTwice();
        // Built on the application context because the view never joins a layout; only its
        // listener and load count matter.
        CountingAdView ad = new CountingAdView(RuntimeEnvironment.getApplication());
        Util.adsListeners(ad, new AdRequest.Builder().build());

        // One failure while the screen is visible must cause exactly one new loadAd call.
        ad.listener.onAdFailedToLoad(0);
        assertEquals(1, ad.loads);

        // After pause the screen is no longer visible, so a further failure must leave the count
        // at 1.
        controller.pause();
        ad.listener.onAdFailedToLoad(0);
        assertEquals(1, ad.loads);
    }

    /**
     * Keeps the listener instead of passing it to the base class, and never reports onAdLoaded, so
     * the test alone decides whether a load succeeds or fails.
     */
    private static class CountingAdView extends AdView {
        AdListener listener;
        int loads;

        CountingAdView(Context context) {
            super(context, null);
        }

        @Override
        public void setAdListener(AdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(AdRequest request) {
            loads++;
        }
    }
}
