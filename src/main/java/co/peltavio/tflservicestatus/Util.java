package co.peltavio.tflservicestatus;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Class to include utility methods and classes
 */

public class Util {

    /**
     * Shared by both fragments; whichever paused or resumed last sets it.
     */
    public static boolean isActivityVisible = false;

    // Utility method for AdMob listeners... To avoid code duplication
    public static void adsListeners(final AdView mAdView, final AdRequest adRequest){
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // always display the adView once an ad is loaded
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode){
                // reload failed ad request if activity is visible
                if (isActivityVisible) {
                    super.onAdFailedToLoad(errorCode);
                    // Retries at once after each failure, for as long as a screen with ads is
                    // visible.
                    mAdView.loadAd(adRequest);
                }
            }

        });
    }

}
