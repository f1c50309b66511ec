package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: the callbacks an AdView reports a load to.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
