/*
 * Keeps the app's translation settings in a private SharedPreferences file: source and target
 * language codes and display names, the voice language and mode, a switch flag and a counter.
 * onCreate must run before any static getter or setter, because every one of them reads the static
 * preferences or editor fields assigned there. Each setter writes through the one shared editor
 * and commits synchronously.
 */
package social.dottranslator.Utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
public class PreferenceManager extends Application {
    /**
     * Created once in onCreate and reused by every setter, so their puts all go through this
     * single editor.
     */
    public static SharedPreferences.Editor editor;
    public static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("Devraj", MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static int getSaCount() {
        return preferences.getInt("sacount", 0);
    }



    public static void setSaCount(int sacount) {
        editor.putInt("sacount", sacount).commit();
    }

    /**
     * The defaults line up with the name getters: "hi" with "Hindi" here, and "en" with "English"
     * for the second language.
     */
    public static String getLang1() {
        return preferences.getString("lang1", "hi");
    }

    public static void setLang1(String lang) {
        editor.putString("lang1", lang).commit();
    }

    public static String getLang2() {
        return preferences.getString("lang2", "en");
    }

    public static void setLang2(String lang) {
        editor.putString("lang2", lang).commit();

    }

    public static String getLangName1() {
        return preferences.getString("langname1", "Hindi");
    }

    public static void setLangName1(String langname) {
        editor.putString("langname1", langname).commit();
    }

    public static String getLangName2() {
        return preferences.getString("langname2", "English");
    }

    public static void setLangName2(String langname) {
        editor.putString("langname2", langname).commit();
    }

    public static String getVoiceLang() {
        return preferences.getString("voicelang", "hi");
    }



    public static void setVoiceLang(String lang) {
        editor.putString("voicelang", lang).commit();
    }

    // Increments the stored counter; once it reaches 10 it is reset and true is returned.
    public static boolean cycleSaCount(Context context) {
        // From a fresh 0, ten calls store 1 through 10 and return false; the eleventh sees 10,
        // stores 0 and returns true.
        int saCount = getSaCount();

        // Only an exact 10 resets; a value above 10 stored through setSaCount keeps climbing.
        if (saCount == 10) {
            PreferenceManager.setSaCount(0);
            return true;
        }
        PreferenceManager.setSaCount(saCount + 1);
        return false;
    }

    public static void setVoiceMode(String mode) {
        editor.putString("Tping", mode).commit();
    }

    /**
     * The mode is stored under the key "Tping" and reads "tr" until setVoiceMode stores another
     * value.
     */
    public static String getVoiceMode() {
        return preferences.getString("Tping", "tr");
    }

    /**
     * Reads true until setSwitchTwo stores false.
     */
    public static Boolean getSwitchTwo() {
        return preferences.getBoolean("switchTwo", true);
    }

    public static void setSwitchTwo(Boolean switchTwo) {
        editor.putBoolean("switchTwo", switchTwo).commit();
    }

}
