/*
 * Stand-in for the ad SDK's interstitial ad. There is no ad service, so no ad is ever loaded:
 * isLoaded() answers false and show() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** Sets the listener; with no ad ever shown, it is never told of a closed ad. */
    public void setAdListener(AdListener listener) {
    }

    /** Loads an ad: none can be had here. */
    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad. */
    public void show() {
    }
}
