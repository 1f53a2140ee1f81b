/*
 * Stand-in for the ad SDK's ad request (no ad service here): Builder.b adds a test device,
 * Builder.a builds the request.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public Builder b(String testDeviceId) {
            return this;
        }

        public AdRequest a() {
            return new AdRequest();
        }
    }
}
