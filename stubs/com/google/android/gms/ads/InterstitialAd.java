/*
 * Stand-in for the ad SDK's interstitial ad. There is no ad service, so no ad is ever loaded:
 * a() answers false and b() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void a(AdListener listener) {
        adListener = listener;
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
