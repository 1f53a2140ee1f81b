/*
 * Stand-in for the ad SDK's ad listener: a() = the ad was closed, a(int) = the load failed,
 * b() = the ad was loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }
}
