/*
 * Drives the translate screen. Typed or spoken text goes to the stub translation endpoint and the
 * reply is shown; failures leave a toast and an unchanged output; copy puts the output on the
 * clipboard; and the picked languages go into the request. The expected outputs have the form
 * "source>target: text", as built from what StubServer replies. setUp gives each test a fresh
 * server and a fresh activity.
 */
package social.dottranslator.voicedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import social.dottranslator.R;
import social.dottranslator.langselect.LangMainActivityOne;
import social.dottranslator.langselect.LangMainActivityTwo;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DotTranslateActivityTest {
    private HttpServer server;
    private ActivityController<DotTranslateActivity> controller;
    private DotTranslateActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        controller = Robolectric.buildActivity(DotTranslateActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void translateButtonShowsFirstEntryOfReplyAndBlankInputSendsNothing() throws Exception {
        // The comma and the line break do not reach the shown output: "good, morning\nall" comes
        // back as "good morning all".
        activity.inputText.setText("good, morning\nall");
        activity.translateButton.performClick();
        StubServer.awaitReplies();
        assertEquals("hi>en: good morning all", activity.outputText.getText().toString());

        // Whitespace-only input counts as blank, so no reply is awaited here; the count of 2
        // includes the "Text Required!" toast.
        activity.inputText.setText("   ");
        activity.translateButton.performClick();
        assertEquals("Text Required!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void failedRequestShowsMessageAndKeepsOutput() throws Exception {
        // Without the translate handler the server answers with an error status. The second
        // attempt, with the server stopped, fails at the transport; both give the same toast, and
        // the output stays empty.
        server.removeContext("/translate_a/single");
        activity.inputText.setText("hello");
        activity.translateButton.performClick();
        StubServer.awaitReplies();
        assertEquals("Something went to wrong!!", ShadowToast.getTextOfLatestToast());

        server.stop(0);
        activity.translateButton.performClick();
        StubServer.awaitReplies();
        assertEquals("Something went to wrong!!", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.outputText.getText().toString());
    }

    @Test
    public void spokenTextFillsInputAndIsTranslated() throws Exception {
        // The speak button starts the system recogniser for a result, asking it to listen in the
        // source language, which is hi by default.
        activity.speakButton.performClick();
        Intent recogniser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recogniser.getAction());
        assertEquals("hi", recogniser.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        ArrayList<String> results = new ArrayList<>(List.of("namaste"));
        // Returns a result as the recogniser would: the spoken text fills the input and is
        // translated straight away.
        shadowOf(activity).receiveResult(recogniser, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        StubServer.awaitReplies();
        assertEquals("namaste", activity.inputText.getText().toString());
        assertEquals("hi>en: namaste", activity.outputText.getText().toString());
    }

    @Test
    public void copyPutsOutputOnClipboardAndEmptyOutputAsksForText() {
        activity.copyIcon.performClick();
        assertEquals("Text Required!", ShadowToast.getTextOfLatestToast());

        activity.outputText.setText("bonjour");
        activity.copyIcon.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bonjour", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedLanguagesShowOnResumeAndGoIntoTheRequest() throws Exception {
        // Each label opens its own picker; pausing and resuming afterwards makes the screen show
        // the newly stored names.
        pick(activity.sourceLangView, LangMainActivityOne.class, "French");
        pick(activity.targetLangView, LangMainActivityTwo.class, "German");
        controller.pause().resume();
        assertEquals("French", activity.sourceLangView.getText().toString());
        assertEquals("German", activity.targetLangView.getText().toString());

        activity.inputText.setText("hello");
        activity.translateButton.performClick();
        StubServer.awaitReplies();
        // fr and de are the codes the pickers stored for French and German.
        assertEquals("fr>de: hello", activity.outputText.getText().toString());
    }

    /**
     * Starts the picker with the intent the label sent, clicks the list row that shows the
     * language, and checks that the picker closed itself.
     */
    private void pick(View label, Class<? extends Activity> screen, String language) {
        label.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(screen, intent).setup().get();
        ListView list = picker.findViewById(R.id.langList);
        // A name that is not in the list clicks nothing, and the finishing check below then fails.
        for (int i = 0; i < list.getCount(); i++) {
            if (language.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        assertTrue(picker.isFinishing());
    }
}
