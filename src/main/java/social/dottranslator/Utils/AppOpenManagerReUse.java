package social.dottranslator.Utils;

import android.app.Application;

import com.startapp.sdk.adsbase.StartAppAd;

/**
 * App-open ad manager: asks the ad SDK for an ad as the app opens.
 */
public class AppOpenManagerReUse {
    public final StartAppAd appOpenAd;

    public AppOpenManagerReUse(Application application) {
        appOpenAd = new StartAppAd(application);
        appOpenAd.showAd();
    }
}
