/*
 * Stand-in for the ad SDK's interstitial ad. There is no ad service, so no ad is ever loaded:
 * a() answers false and b() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** Sets the listener; with no ad ever shown, it is never told of a closed ad. */
    public void a(AdListener listener) {
    }

    /** Loads an ad: none can be had here. */
    public void a(AdRequest request) {
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad. */
    public void b() {
    }
}
