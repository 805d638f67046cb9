// Stand-in for the Google Mobile Ads AdRequest, which this build can't fetch: no ad is ever requested from
// a server. Only the members that Moonlight calls are here.
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {

        /** Adds a test device; the stand-in serves no real ads, so every device is one. */
        public Builder addTestDevice(String deviceId) {
            // The real builder records the id; this one drops it.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
