// Stand-in for the Google Mobile Ads banner view, which this build can't fetch: a plain view that holds the
// banner's place and shows no ad. Only the members that Moonlight calls are here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty; the real view fetches a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
