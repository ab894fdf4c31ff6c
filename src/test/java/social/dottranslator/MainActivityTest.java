/*
 * Runs MainActivity under Robolectric with its requests answered by StubServer, a local HTTP
 * server that each test starts fresh and stops afterwards. StubServer.awaitReplies waits for the
 * replies before anything is asserted. The tests cover a good config load, a transport failure
 * followed by a retry, being offline, and replies that download but are no usable config.
 */
package social.dottranslator;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import social.dottranslator.Utils.MyApp;
import social.dottranslator.activity.DotActivitySetting;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void configEntryOfThisAppReachesMyAppThenSettingsOpen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the config reply before checking what it set.
        StubServer.awaitReplies();

        // These values come from this app's entry in the stub config.
        assertEquals("dot-oad", MyApp.oad);
        assertEquals("dot-login", MyApp.login);
        assertEquals(1, MyApp.status);
        // A good load hands over to the settings screen and finishes MainActivity.
        assertEquals(DotActivitySetting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void transportFailureShowsErrorLayoutAndRetryLoadsAgain() throws Exception {
        // Stopping the server before launch makes the request fail at the transport rather than
        // with an HTTP status.
        server.stop(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServer.awaitReplies();
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
        assertEquals("Something went wrong! Net Check", ShadowToast.getTextOfLatestToast());

        server = StubServer.start();
        // The error layout's first child is the retry control; with the server back, the retried
        // load succeeds and finishes the activity.
        activity.errorLayout.getChildAt(0).performClick();
        StubServer.awaitReplies();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineLoadsNothingAndAReplyThatIsNoConfigOffersRetry() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetworkUtils.isConnected is false, so launch shows the offline
        // toast instead of loading the config.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Your internet off. plz enable.", ShadowToast.getTextOfLatestToast());

        // A JSON array of arrays: no config entries
        activity.loadConfig("https://translate.googleapis.com/translate_a/single?client=gtx&sl=hi&tl=en&dt=t&q=x");
        StubServer.awaitReplies();
        assertEquals("Something went Wrong!", ShadowToast.getTextOfLatestToast());
        // A reply with no entries neither starts another screen nor finishes; the user is left on
        // the error layout to retry.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());

        // An error status, and this app's entry with a status that is no integer
        byte[] config = new String(Files.readAllBytes(Paths.get("stubs/config.json")), UTF_8)
                .replace("\"status\": \"1\"", "\"status\": \"one\"").getBytes(UTF_8);
        // Serves the stub config with this app's status turned into a non-integer, so the download
        // succeeds but reading the entry fails.
        server.createContext("/bad", exchange -> {
            exchange.sendResponseHeaders(200, config.length);
            exchange.getResponseBody().write(config);
            exchange.close();
        });
        // The path missing gets an error status and bad gets the broken config. The error layout
        // is hidden before each pass, so each pass proves that the load shows it again.
        for (String path : new String[] {"missing", "bad"}) {
            activity.errorLayout.setVisibility(View.GONE);
            activity.loadConfig("https://drive.google.com/" + path);
            StubServer.awaitReplies();
            assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
            assertFalse(activity.isFinishing());
        }
    }
}
