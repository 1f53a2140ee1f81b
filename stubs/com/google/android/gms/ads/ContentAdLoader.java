/*
 * Stand-in for the ad SDK's content-ad loader. There is no ad service, so every load fails
 * with "no fill" and no ad is ever ready.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeContentAd;

public class ContentAdLoader {
    private static final int ERROR_CODE_NO_FILL = 3;

    private final AdListener adListener;

    public ContentAdLoader(Context context, AdListener listener) {
        adListener = listener;
    }

    /** Loads a content ad and tells the listener how it went. */
    public void loadAd(AdRequest request) {
        adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
    }

    /** Whether a content ad is ready. */
    public boolean isLoaded() {
        return false;
    }

    /** The ready content ad. */
    public NativeContentAd getContentAd() {
        return null;
    }
}
