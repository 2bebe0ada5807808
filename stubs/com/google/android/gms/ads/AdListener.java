// Stand-in for the Google Mobile Ads SDK class of the same name (the SDK is not served here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
