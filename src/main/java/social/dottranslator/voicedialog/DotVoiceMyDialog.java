/*
 * onCreate shows an ad and launches the system speech screen at once. The reply arrives in
 * onActivityResult, which passes the first match either straight to sendResult or through
 * translate, whose asynchronous callback then calls sendResult. The static currentActivity and
 * isForeground fields expose this screen's state to other code, and the lifecycle methods clear
 * them.
 */
package social.dottranslator.voicedialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import social.dottranslator.Utils.MyApp;
import social.dottranslator.ApiClient;

/**
 * Screen shown over the lock screen that captures one utterance. In "tr" voice mode the text is
 * translated first. The result is passed to LocalBroadcastManager as a "zamkudi.bot" intent with
 * a "message" extra, and then the screen closes.
 */
public class DotVoiceMyDialog extends Activity implements RecognitionListener {

    /**
     * Points at the most recently created instance from the end of onCreate until an onDestroy
     * sets it back to null.
     */
    public static Activity currentActivity = null;
    public final int REQUEST_CODE = 100;
    /**
     * True between onResume and onPause, and cleared again in onDestroy.
     */
    public static boolean isForeground;
    public SpeechRecognizer speechRecognizer;
    /**
     * Keeps the first-choice match before any translation, so it holds the spoken text even when
     * translated text is what gets broadcast.
     */
    public String recognizedText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_SHOW_WHEN_LOCKED lets the window appear above the keyguard, and FLAG_KEEP_SCREEN_ON
        // keeps the display on while the user speaks.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        MyApp.showDialogAd(((MyApp) getApplicationContext()).getAdManager());
        // A failure while launching recognition is printed, so onCreate still completes and
        // currentActivity is still set.
        try {
            startListening();
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentActivity = this;
    }

    public final void startListening() {
        // Recognized text comes back through onActivityResult under REQUEST_CODE.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(this);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, MyApp.getSpeechLanguage());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak something");
        try {
            startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            // If no app handles speech recognition, the Google app's store page is opened through
            // the market scheme, or through the web page if no store app handles that.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + "com.google.android.googlequicksearchbox")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.googlequicksearchbox")));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK reply to this request that carries data is handled. On a cancelled request
        // nothing is broadcast and the screen stays open.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Results are ordered most likely first, so only that candidate is used.
            String spokenText = matches.get(0);
            recognizedText = spokenText;
            // In "tr" mode the spoken text is translated before it is sent back
            if (MyApp.getVoiceMode().equalsIgnoreCase("tr")) {
                try {
                    // The text is cleaned and encoded as for typed input: commas dropped and
                    // newlines made spaces, so "a, b" becomes "a b" and then "a+b".
                    translate("", MyApp.getSourceLangCode(), MyApp.getTargetLangCode(), "t", java.net.URLEncoder.encode(spokenText.replaceAll("\\,", "").replaceAll("\n", " "), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // In any voice mode other than "tr", the spoken text is broadcast unchanged and
                // the screen closes.
                sendResult(spokenText);
            }
        }
    }

    public final void translate(String language, String from, String to, String type, String text) {
        Toast.makeText(this, "Translating......", Toast.LENGTH_SHORT).show();
        // The request runs off the main thread, and the callbacks come back on the main thread,
        // where Toast and finish may be called.
        Call<ResponseBody> call = ApiClient.getApi(DotVoiceMyDialog.this).instantTrans(from, to, type, text);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A reply with an error status has no body
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The response is a nested JSON array; keep only its first quoted entry
                    String result = response.body().string().replaceAll("\\]", "").replaceAll("\\[", "").replaceAll("\",", "1888").split("1888")[0];
                    if (!result.isEmpty()) {
                        sendResult(result.replaceAll("\"", ""));
                    } else {
                        // An empty first entry, as from an empty body, broadcasts the word Wrong
                        // and still closes the screen.
                        sendResult("Wrong");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Errors only show a message: no broadcast is sent and the screen is not
                    // finished on this path.
                    ApiClient.showMessage(DotVoiceMyDialog.this, "Something went to wrong!!");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // As with error statuses, a failed call shows a message and leaves the screen open
                // without broadcasting.
                ApiClient.showMessage(DotVoiceMyDialog.this, "Something went to wrong!!");
            }
        });
    }

    public final void sendResult(String message) {
        Intent intent = new Intent("zamkudi.bot");
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(DotVoiceMyDialog.this).sendBroadcast(intent);
        // finish() runs onPause, onStop and onDestroy, which clear isForeground and release the
        // recognizer.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        currentActivity = null;
        isForeground = false;
        // The null check covers an onCreate whose recognizer creation threw before the field was
        // set.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {

    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {
        onDestroy();
    }

    @Override
    public void onError(int error) {

    }

    @Override
    public void onResults(Bundle results) {

    }

    @Override
    public void onPartialResults(Bundle partialResults) {

    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }
}
