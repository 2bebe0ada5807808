// Stand-in for the Google Mobile Ads SDK banner view (the SDK is not served here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Serves no ad: the banner stays empty (no listener is set to hear of the failure). */
    public void loadAd(AdRequest adRequest) {
    }
}
