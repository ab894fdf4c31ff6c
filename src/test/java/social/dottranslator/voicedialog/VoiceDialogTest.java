/*
 * Exercises the settings screen and the voice dialog: the voice-mode switch, the "open" message
 * that swaps the settings screen for the dialog, and where the dialog sends recognised speech. A
 * receiver on the zamkudi.bot action records each message the dialog broadcasts, so a test can
 * tell whether the speech went out translated, as spoken, or not at all.
 */
package social.dottranslator.voicedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.Switch;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import social.dottranslator.R;
import social.dottranslator.Utils.PreferenceManager;
import social.dottranslator.activity.DotActivitySetting;
import stubs.StubServer;

/** The settings screen and the voice dialog it opens. */
@RunWith(RobolectricTestRunner.class)
public class VoiceDialogTest {
    private HttpServer server;
    /**
     * Holds the messages the receiver gets, in the order received; JUnit makes a new test instance
     * per test, so each test starts with an empty list.
     */
    private final List<String> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Registered against the application, so it hears broadcasts sent from any activity of the
        // app.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("zamkudi.bot"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        // The manager is a process-wide singleton bound to the first app's context; each test
        // builds a new app, so the next one must get its own manager.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void settingsStoreVoiceModeAndOpenTranslateScreen() {
        DotActivitySetting settings = Robolectric.buildActivity(DotActivitySetting.class).setup().get();
        Switch voiceMode = settings.findViewById(R.id.switchVoiceMode);
        // The switch starts on because the default voice mode is tr.
        assertTrue(voiceMode.isChecked());
        // performClick toggles the switch, and its listener then stores sp.
        voiceMode.performClick();
        assertFalse(PreferenceManager.getVoiceMode().equalsIgnoreCase("tr"));

        settings.findViewById(R.id.btnTranslate).performClick();
        assertEquals(DotTranslateActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openMessageSwapsSettingsForDialogWhoseSpeechComesOutTranslated() throws Exception {
        DotActivitySetting settings = Robolectric.buildActivity(DotActivitySetting.class).setup().get();
        // A message other than open is ignored: the settings screen stays and nothing starts.
        send("close");
        assertFalse(settings.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        settings.findViewById(R.id.btnVoice).performClick();
        // Local broadcasts are delivered through the main looper, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DotVoiceMyDialog.class.getName(), open.getComponent().getClassName());

        // Builds the dialog from the intent that was started, then answers it with speech as the
        // recogniser would.
        DotVoiceMyDialog dialog = Robolectric.buildActivity(DotVoiceMyDialog.class, open).setup().get();
        speak(dialog, "hello");
        StubServer.awaitReplies();
        // In tr mode the dialog broadcasts the translation and then closes.
        assertEquals(List.of("hi>en: hello"), sent);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void inAnotherModeSpeechComesOutAsSpoken() throws Exception {
        // In sp mode the dialog broadcasts the spoken text unchanged.
        PreferenceManager.setVoiceMode("sp");
        DotVoiceMyDialog dialog = Robolectric.buildActivity(DotVoiceMyDialog.class).setup().get();
        speak(dialog, "hello");
        StubServer.awaitReplies();
        assertEquals(List.of("hello"), sent);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aTranslationErrorStatusKeepsTheDialogOpenWithAMessage() throws Exception {
        // Removing the translate handler makes the request fail with an error status; the dialog
        // then stays open and broadcasts nothing.
        server.removeContext("/translate_a/single");
        DotVoiceMyDialog dialog = Robolectric.buildActivity(DotVoiceMyDialog.class).setup().get();
        speak(dialog, "hello");
        StubServer.awaitReplies();
        assertEquals("Something went to wrong!!", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());
        assertFalse(dialog.isFinishing());
    }

    /**
     * Sends on the action the settings screen uses, so the OpenReceiver created by MyApp hears it.
     */
    private void send(String message) {
        Intent intent = new Intent("custom-event-name").putExtra("message", message);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the recogniser intent the dialog started during setup and returns the text as its only
     * result.
     */
    private void speak(Activity dialog, String text) {
        Intent recogniser = shadowOf(dialog).getNextStartedActivityForResult().intent;
        ArrayList<String> results = new ArrayList<>(List.of(text));
        shadowOf(dialog).receiveResult(recogniser, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
    }
}
