// Stand-in for the StartApp ad SDK, which is not rebuilt here: it never has an ad to show.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    /** Returns whether an ad was shown: never, here. */
    public boolean showAd() {
        return false;
    }
}
