/*
 * Checks the preference defaults as read through MyApp, and the counter behind cycleSaCount, with
 * nothing stored beforehand.
 */
package social.dottranslator.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {

    @Test
    public void defaultsThroughTheAppsPrefs() {
        assertEquals("hi/Hindi en/English hi tr", MyApp.getSourceLangCode() + "/" + MyApp.getSourceLangName() + " "
                + MyApp.getTargetLangCode() + "/" + MyApp.getTargetLangName() + " " + MyApp.getSpeechLanguage() + " " + MyApp.getVoiceMode());
        assertTrue(PreferenceManager.getSwitchTwo());
    }

    @Test
    public void cycleSaCountResetsOnItsEleventhCall() {
        // Calls one to ten return false and leave the count at 1 through 10; the eleventh returns
        // true and resets it to 0, so true comes once per eleven calls.
        for (int i = 1; i <= 10; i++) {
            assertFalse(PreferenceManager.cycleSaCount(null));
            assertEquals(i, PreferenceManager.getSaCount());
        }
        assertTrue(PreferenceManager.cycleSaCount(null));
        assertEquals(0, PreferenceManager.getSaCount());
    }
}
