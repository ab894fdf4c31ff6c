package social.dottranslator.Utils;

import android.app.Application;

import com.startapp.sdk.adsbase.StartAppAd;

/**
 * App-open ad manager: asks the ad SDK for an ad as the app opens.
 */
public class AppOpenManagerReUse {
    public AppOpenManagerReUse(Application application) {
        new StartAppAd(application).showAd();
    }
}
