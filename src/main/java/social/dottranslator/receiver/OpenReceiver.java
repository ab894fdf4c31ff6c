/*
 * Listens on the app-local broadcast bus for an "open" message. On receiving one, it closes the
 * activity held in DotActivitySetting.activity and starts DotVoiceMyDialog in a new task.
 * Registration happens in the constructor, so creating an instance is enough to start receiving;
 * nothing here unregisters it.
 */
package social.dottranslator.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import social.dottranslator.activity.DotActivitySetting;
import social.dottranslator.voicedialog.DotVoiceMyDialog;

public class OpenReceiver extends BroadcastReceiver {
    /**
     * Registers this instance with LocalBroadcastManager, so only broadcasts sent inside this app
     * with the action "custom-event-name" reach onReceive.
     */
    public OpenReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter("custom-event-name"));

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getExtras() != null) {
                String message = intent.getStringExtra("message");
                if (message != null) {

                    // The comparison ignores case, so "OPEN" or "Open" also triggers it; any other
                    // message is ignored.
                    if (message.equalsIgnoreCase("open")) {
                        DotActivitySetting.activity.finish();
                        Intent dialogIntent = new Intent(context, DotVoiceMyDialog.class);
                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialogIntent.setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        dialogIntent.setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dialogIntent.addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        // setFlags replaces all flags set before it, so the activity starts with
                        // exactly NEW_TASK and MULTIPLE_TASK. NEW_TASK is needed to start an
                        // activity from a non-activity context.
                        dialogIntent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        context.startActivity(dialogIntent);

                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as one from the finish call, is printed and swallowed so
            // onReceive returns normally.
            e.printStackTrace();

        }
    }
}
