/*
 * Lets the user type or speak text in a source language and shows its translation into a target
 * language, with both languages read from MyApp. onCreate inflates the layout, then binds views,
 * fills labels, attaches listeners and creates the TextToSpeech engine. Typed text and recognized
 * speech both go through the same clean-and-encode step into translate, whose asynchronous
 * callback writes the result with setOutputText. Tapping a language label opens a selection
 * screen, and onResume rereads the names when the user comes back.
 */
package social.dottranslator.voicedialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import social.dottranslator.R;
import social.dottranslator.Utils.MyApp;
import social.dottranslator.langselect.LangMainActivityOne;
import social.dottranslator.langselect.LangMainActivityTwo;
import social.dottranslator.ApiClient;

public class DotTranslateActivity extends Activity {

    /**
     * Ties the speech request started in startSpeechRecognition to the reply checked in
     * onActivityResult.
     */
    public final int REQUEST_CODE = 100;

    /**
     * Static, so code without an instance can tell whether this screen is in front; it is true
     * between onResume and onPause and is cleared again in onDestroy.
     */
    public static boolean isResumed;

    public EditText inputText;
    public EditText outputText;
    public Button translateButton, speakButton;
    public ImageView copyIcon;
    public TextView sourceLangView, targetLangView;
    public SpeechRecognizer speechRecognizer;
    public TextToSpeech textToSpeech;
    /**
     * inputString holds the last trimmed text sent for translation and outputString the last text
     * copied; both start empty.
     */
    public String inputString = "", outputString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dotlayout_activity_translate);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Order matters: setupUI and setupListeners dereference the views that
        // initializeComponents binds, and would throw a NullPointerException if run first.
        initializeComponents();
        setupUI();
        setupListeners();
        setupTextToSpeech();
    }

    private void initializeComponents() {
        inputText = findViewById(R.id.edtInputTransSpeak);
        outputText = findViewById(R.id.edtOutputTransSpeak);
        translateButton = findViewById(R.id.btnTransSpeak);
        speakButton = findViewById(R.id.btnSpeakTransSpeak);
        copyIcon = findViewById(R.id.icnCopyTransSpeak);
        sourceLangView = findViewById(R.id.txvLeftSpinnerTransSpeak);
        targetLangView = findViewById(R.id.txvRightSpinnerTransSpeak);
    }

    private void setupUI() {
        sourceLangView.setText(MyApp.getSourceLangName());
        targetLangView.setText(MyApp.getTargetLangName());
        inputText.setHint(MyApp.getSourceLangName());
        // The cast requires the application object to be a MyApp; the ad is placed into the native
        // template view from this layout.
        MyApp.showNativeAd(((MyApp) getApplicationContext()).getAdManager(), findViewById(R.id.temlateNativeTranSpeek));

    }

    private void setupListeners() {
        sourceLangView.setOnClickListener(v -> {
            startActivity(new Intent(DotTranslateActivity.this, LangMainActivityOne.class));
            MyApp.showInterstitialAd(((MyApp) getApplicationContext()).getAdManager());
        });

        targetLangView.setOnClickListener(v -> {
            startActivity(new Intent(DotTranslateActivity.this, LangMainActivityTwo.class));
            MyApp.showInterstitialAd(((MyApp) getApplicationContext()).getAdManager());
        });

        translateButton.setOnClickListener(v -> {
            // Trimming makes input of only spaces count as empty, so it shows the toast instead of
            // calling the API.
            inputString = inputText.getText().toString().trim();
            if (inputString.isEmpty()) {
                Toast.makeText(DotTranslateActivity.this, "Text Required!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Commas are removed and newlines turned into spaces before URL encoding; for
                // example "Hi, you\nthere" becomes "Hi you there" and then "Hi+you+there".
                translate("", MyApp.getSourceLangCode(), MyApp.getTargetLangCode(), "t",
                        java.net.URLEncoder.encode(inputString.replaceAll("\\,", "").replaceAll("\n", " "), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        });

        speakButton.setOnClickListener(v -> {
            try {
                // Exceptions from creating the recognizer or launching the request are printed
                // rather than propagated out of the click handler.
                startSpeechRecognition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        copyIcon.setOnClickListener(v -> {
            // The same trim-and-empty check as the translate button applies, so blank output is
            // not copied.
            outputString = outputText.getText().toString().trim();
            if (outputString.isEmpty()) {
                Toast.makeText(DotTranslateActivity.this, "Text Required!", Toast.LENGTH_SHORT).show();
                return;
            }
            copyToClipboard(DotTranslateActivity.this, outputString);
        });
    }

    private void setupTextToSpeech() {
        // The initialization callback ignores status, so whether the engine started is not checked
        // here.
        textToSpeech = new TextToSpeech(getApplicationContext(), status -> {
        });
    }

    /**
     * Text comes back through onActivityResult under REQUEST_CODE. The speechRecognizer created
     * here is not started; it is released at the next tap, in onStop and in onDestroy.
     */
    public final void startSpeechRecognition() {
        // Releasing the earlier recognizer first keeps repeated taps from leaving several alive.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, MyApp.getSpeechLanguage());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak something");

        try {
            startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            // If no app handles speech recognition, the store page of the Google app is opened,
            // first through the market scheme and, if no store app handles that, through the web
            // page.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + "com.google.android.googlequicksearchbox")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.googlequicksearchbox")));
            }
        }
    }

    public final void translate(String language, String fromLang, String toLang, String type, String text) {
        Toast.makeText(this, "Translating......", Toast.LENGTH_SHORT).show();
        // enqueue runs the request off the main thread, and Retrofit on Android delivers
        // onResponse or onFailure on the main thread, which is why the callbacks can touch views.
        Call<ResponseBody> call = ApiClient.getApi(DotTranslateActivity.this).instantTrans(fromLang, toLang, type, text);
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
                        setOutputText(result.replaceAll("\"", ""));
                    } else {
                        // An empty first entry, as from an empty body where split yields one empty
                        // string, shows the word Wrong instead of an empty box.
                        setOutputText("Wrong");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Non-success statuses arrive here through the thrown IOException, as do
                    // errors reading the body; the output box keeps its previous text.
                    ApiClient.showMessage(DotTranslateActivity.this, "Something went to wrong!!");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures only show a message; the output box is left as it
                // was.
                ApiClient.showMessage(DotTranslateActivity.this, "Something went to wrong!!");
            }
        });
    }

    public final void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Copied Text" is only the clip's label; the clipboard content is the text argument.
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "Text Copy", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful reply to this screen's own speech request that carries data is
        // handled; a cancelled request changes nothing.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Recognition results are ordered most likely first, so only that candidate is shown
            // in the input box and translated.
            String spokenText = matches.get(0);
            inputText.setText(spokenText);

            try {
                translate("", MyApp.getSourceLangCode(), MyApp.getTargetLangCode(), "t", java.net.URLEncoder.encode(spokenText.replaceAll("\\,", "").replaceAll("\n", " "), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Language names are reread here because the selection screens opened from the labels can
        // change them while this screen is in the background.
        sourceLangView.setText(MyApp.getSourceLangName());
        inputText.setHint(MyApp.getSourceLangName());
        targetLangView.setText(MyApp.getTargetLangName());
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isResumed = false;
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The recognizer is released when the screen leaves view as well as on destroy; the null
        // check covers a session where speech input was never used.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
    }

    public final void setOutputText(String text) {
        // Concatenating an empty string turns a null argument into the text "null" rather than
        // clearing the box.
        outputText.setText(text + "");
    }
}
