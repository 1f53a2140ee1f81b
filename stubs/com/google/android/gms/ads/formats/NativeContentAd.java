/*
 * Stand-in for the ad SDK's content ad.
 */
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd {
    public abstract CharSequence getHeadline();
}
