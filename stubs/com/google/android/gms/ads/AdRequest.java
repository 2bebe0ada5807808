// Stand-in for the Google Mobile Ads SDK class of the same name (the SDK is not served here).
package com.google.android.gms.ads;

public class AdRequest {
    /** The code of the error that every load of the stand-in reports: no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
