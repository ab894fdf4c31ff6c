// The phone's part, with Robolectric as the host: starts the stand-in servers, creates the app from
// its manifest, launches MainActivity, starts each activity the app asks for and prints the screen
// shown. Then it reads commands from standard input:
//   tap TEXT        taps the view that shows TEXT or has that id, or the list entry TEXT
//   type ID TEXT    types TEXT into the field with that id
//   speak TEXT      answers the speech recogniser with TEXT
//   back            leaves the screen shown
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import social.dottranslator.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class Phone {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Activity listener;
    private Intent listening;
    private int toasts;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Phone.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StubServer.start();
        System.out.println("commands: tap TEXT | type ID TEXT | speak TEXT | back");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("(zamkudi.bot receives: " + intent.getStringExtra("message") + ")");
            }
        }, new IntentFilter("zamkudi.bot"));
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        show();
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; !screens.isEmpty() && (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            String[] words = (line.trim() + " ").split(" ", 2);
            String rest = words[1].trim();
            Activity top = screens.peek().get();
            if (words[0].equals("tap") && !tap(top.getWindow().getDecorView(), rest)) {
                System.out.println("nothing here shows " + rest);
            } else if (words[0].equals("type")) {
                String[] idText = rest.split(" ", 2);
                ((TextView) top.findViewById(top.getResources().getIdentifier(idText[0], "id", top.getPackageName())))
                        .setText(idText.length > 1 ? idText[1] : "");
            } else if (words[0].equals("speak") && listening != null) {
                ArrayList<String> results = new ArrayList<>(List.of(rest));
                shadowOf(listener).receiveResult(listening, Activity.RESULT_OK,
                        new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
                listening = null;
            } else if (words[0].equals("back")) {
                // Unlike the Android back key, which goes through onBackPressed, back here only
                // calls finish on the top activity, so any override of onBackPressed is skipped.
                top.finish();
            }
            settle();
        }
        if (screens.isEmpty()) {
            System.out.println("(the app is closed)");
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Launch modes and intent flags are ignored here: every started activity is built fresh
        // and pushed, unlike Android's task handling.
        screens.push(Robolectric.buildActivity(screen, intent).setup());
    }

    /** Waits for the network, starts what the app asked for, closes what it finished, then prints the screen. */
    private void settle() throws Exception {
        for (boolean changed = true; changed; ) {
            changed = false;
            StubServer.awaitReplies();
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; changed = true) {
                if (intent.getComponent() != null) {
                    open(intent);
                } else if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(intent.getAction())) {
                    listener = screens.peek().get();
                    listening = intent;
                    System.out.println("(the recogniser listens in " + intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE) + ": speak TEXT)");
                } else {
                    System.out.println("(opens " + intent.getDataString() + ")");
                }
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(screens)) {
                if (controller.get().isFinishing()) {
                    boolean top = controller == screens.peek();
                    screens.remove(controller);
                    (top ? controller.pause().stop() : controller).destroy();
                    if (top && !screens.isEmpty()) {
                        screens.peek().restart().resume();
                    }
                    changed = true;
                }
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
        }
        show();
    }

    private void show() {
        if (!screens.isEmpty()) {
            System.out.println("== " + screens.peek().get().getClass().getName());
            print(screens.peek().get().getWindow().getDecorView());
        }
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? "" : "[" + view.getResources().getResourceEntryName(view.getId()) + "] ";
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println("  " + name(view) + "- " + list.getItemAtPosition(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : text.getText().toString();
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " (on)" : " (off)") : "";
            System.out.println("  " + name(view) + shown + state);
        } else if (view.getContentDescription() != null) {
            System.out.println("  " + name(view) + "(" + view.getContentDescription() + ")");
        } else if (view.getId() != View.NO_ID) {
            System.out.println("  " + name(view).trim());
        }
    }

    private static boolean tap(View view, String what) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                if (what.equalsIgnoreCase(String.valueOf(list.getItemAtPosition(i)))) {
                    return list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), what)) {
                    return true;
                }
            }
        }
        boolean shows = view instanceof TextView && what.equalsIgnoreCase(((TextView) view).getText().toString());
        if (shows || what.equalsIgnoreCase(String.valueOf(view.getContentDescription())) || name(view).equalsIgnoreCase("[" + what + "] ")) {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
            return true;
        }
        return false;
    }
}
