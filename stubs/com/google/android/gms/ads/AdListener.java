// Stand-in for the Google Mobile Ads AdListener, which this build can't fetch. Only the members that
// Moonlight calls are here.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad has loaded. */
    public void onAdLoaded() {
    }

    /** The ad has been closed. */
    public void onAdClosed() {
    }
}
