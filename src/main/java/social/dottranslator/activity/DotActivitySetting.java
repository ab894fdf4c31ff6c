package social.dottranslator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import social.dottranslator.R;
import social.dottranslator.Utils.PreferenceManager;
import social.dottranslator.voicedialog.DotTranslateActivity;

/**
 * Settings screen: leads to the translate screen, sets the voice mode and opens the voice dialog.
 */
public class DotActivitySetting extends Activity {
    // OpenReceiver finishes this screen when it opens the voice dialog.
    public static DotActivitySetting activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        activity = this;

        findViewById(R.id.btnTranslate).setOnClickListener(v ->
                startActivity(new Intent(DotActivitySetting.this, DotTranslateActivity.class)));

        // On: what is spoken is translated ("tr"). Off: it is sent as spoken.
        Switch voiceMode = findViewById(R.id.switchVoiceMode);
        voiceMode.setChecked(PreferenceManager.getVoiceMode().equalsIgnoreCase("tr"));
        voiceMode.setOnCheckedChangeListener((button, checked) -> PreferenceManager.setVoiceMode(checked ? "tr" : "sp"));

        findViewById(R.id.btnVoice).setOnClickListener(v -> {
            Intent intent = new Intent("custom-event-name");
            intent.putExtra("message", "open");
            LocalBroadcastManager.getInstance(DotActivitySetting.this).sendBroadcast(intent);
        });
    }
}
