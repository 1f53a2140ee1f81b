/*
 * Stand-in for the ad SDK's content ad; a() is its headline.
 */
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd {
    public abstract CharSequence a();
}
