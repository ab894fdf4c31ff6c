/*
 * Keeps app-wide state for the other screens: static config fields filled one by one through the
 * setters, and static language getters that forward to the inherited PreferenceManager getters.
 * onCreate makes the ad object that is later handed to the show methods, asks for an app-open ad
 * through AppOpenManagerReUse and creates the OpenReceiver. Each show method only calls showAd on
 * the object it is given, so the three kinds of ad differ in name alone.
 */
package social.dottranslator.Utils;

import android.view.View;

import com.startapp.sdk.adsbase.StartAppAd;

import social.dottranslator.receiver.OpenReceiver;

/**
 * The application class. The languages and modes come from the stored preferences; the remote
 * config that MainActivity loads is kept in static fields.
 */
public class MyApp extends PreferenceManager {
    /**
     * Static, so the values outlive the activity that loads the config; each stays null, or 0 for
     * the ints, until its setter runs.
     */
    public static String proxyHost, tads, querkaLink, ownNLink, ownBLink, ownN, ownB, bType, nType, iType;
    public static String nad, bad, iad, oad, fbad, fiad, fnad, lovinI, lovinB, login;
    public static int proxyPort, status;

    /**
     * Set in onCreate, so getAdManager gives null before the application has been created.
     */
    private StartAppAd adManager;

    @Override
    public void onCreate() {
        super.onCreate();
        adManager = new StartAppAd(this);
        new AppOpenManagerReUse(this);
        // Registers itself for the "open" message that starts the voice dialog
        new OpenReceiver(this);
    }

    public StartAppAd getAdManager() {
        return adManager;
    }

    public static void showInterstitialAd(StartAppAd adManager) {
        adManager.showAd();
    }

    public static void showDialogAd(StartAppAd adManager) {
        adManager.showAd();
    }

    // The slot stays empty while the ad SDK has no ad to put in it.
    public static void showNativeAd(StartAppAd adManager, View slot) {
        adManager.showAd();
    }

    /**
     * With nothing stored, the tests expect hi/Hindi for the source, en/English for the target and
     * hi for speech.
     */
    public static String getSourceLangCode() {
        return getLang1();
    }

    public static String getSourceLangName() {
        return getLangName1();
    }

    public static String getTargetLangCode() {
        return getLang2();
    }

    public static String getTargetLangName() {
        return getLangName2();
    }

    public static String getSpeechLanguage() {
        return getVoiceLang();
    }

    /**
     * Each setter stores its value as given with no check: null or empty values go in unchanged,
     * and a later call replaces the earlier value.
     */
    public static void setProxyHost(String value) {
        proxyHost = value;
    }

    public static void setProxyPort(int value) {
        proxyPort = value;
    }

    public static void setTads(String value) {
        tads = value;
    }

    public static void setQuerkaLink(String value) {
        querkaLink = value;
    }

    public static void setOwnNLink(String value) {
        ownNLink = value;
    }

    public static void setOwnBLink(String value) {
        ownBLink = value;
    }

    public static void setOwnN(String value) {
        ownN = value;
    }

    public static void setOwnB(String value) {
        ownB = value;
    }

    public static void setBType(String value) {
        bType = value;
    }

    public static void setNType(String value) {
        nType = value;
    }

    public static void setIType(String value) {
        iType = value;
    }

    public static void setNad(String value) {
        nad = value;
    }

    public static void setBad(String value) {
        bad = value;
    }

    public static void setIad(String value) {
        iad = value;
    }

    public static void setOad(String value) {
        oad = value;
    }

    public static void setFbad(String value) {
        fbad = value;
    }

    public static void setFiad(String value) {
        fiad = value;
    }

    public static void setFnad(String value) {
        fnad = value;
    }

    public static void setLovinI(String value) {
        lovinI = value;
    }

    public static void setLovinB(String value) {
        lovinB = value;
    }

    public static void setLogin(String value) {
        login = value;
    }

    public static void setStatus(int value) {
        status = value;
    }
}
