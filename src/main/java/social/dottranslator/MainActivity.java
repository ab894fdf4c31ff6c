/*
 * Serves as a startup screen that downloads a JSON array of per-package settings, copies the entry
 * for this app's package into MyApp's static setters, then opens DotActivitySetting and finishes.
 * onCreate must bind errorLayout and progressBar before it calls loadConfig, since both Retrofit
 * callbacks toggle those views. A failed request or an unreadable reply leaves the user here with
 * errorLayout and a toast, and retry repeats the download.
 */
package social.dottranslator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import social.dottranslator.Utils.AppOpenManagerReUse;
import social.dottranslator.Utils.MyApp;
import social.dottranslator.activity.DotActivitySetting;

/**
 * The two public view fields are assigned in onCreate and stay null until then.
 */
public class MainActivity extends Activity {
    public LinearLayout errorLayout;
    public ProgressBar progressBar;

    /**
     * Returns at once, because enqueue runs the request in the background. On Android, Retrofit
     * delivers onResponse and onFailure on the main thread, which is why they can change views
     * directly.
     */
    public final void loadConfig(String url) {
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getClient(this).downloadConfig(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The spinner is hidden before parsing; a reply that is no config shows errorLayout.
                progressBar.setVisibility(View.GONE);
                try {
                    // A reply with an error status has no body
                    if (!response.isSuccessful()) {
                        // Throwing here sends a non-2xx reply through the same catch as a body
                        // that cannot be parsed, so both show the same toast and errorLayout.
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() reads the whole body into memory and can be called only once per
                    // response.
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    // Apply the config entry whose package matches this app
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each getString throws JSONException if a key is missing. That lands in
                        // the catch below, which shows a toast and errorLayout on this screen.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String pkg = jsonObject.getString("pkg");
                        // The match ignores case. If no entry matches, nothing is set and the code
                        // still goes on to DotActivitySetting. If several entries match, each one
                        // overwrites the last, so the last one wins.
                        if (pkg.equalsIgnoreCase(getPackageName())){
                            // All 22 values are read before any setter runs. A missing key
                            // therefore aborts before this entry changes MyApp, although values
                            // from an earlier matching entry stay set.
                            String oad = jsonObject.getString("oad");
                            String iad = jsonObject.getString("iad");
                            String bad = jsonObject.getString("bad");
                            String nad = jsonObject.getString("nad");
                            String fbad = jsonObject.getString("fbad");
                            String fiad = jsonObject.getString("fiad");
                            String fnad = jsonObject.getString("fnad");
                            String lovinI = jsonObject.getString("lovini");
                            String lovinB = jsonObject.getString("lovinb");
                            String status = jsonObject.getString("status");
                            String btype = jsonObject.getString("btype");
                            String ntype = jsonObject.getString("ntype");
                            String itype = jsonObject.getString("itype");
                            String ownb = jsonObject.getString("ownb");
                            String ownn = jsonObject.getString("ownn");
                            String ownblink = jsonObject.getString("ownblink");
                            String ownnlink = jsonObject.getString("ownnlink");
                            String querkalink = jsonObject.getString("querkalink");
                            String proxyhost = jsonObject.getString("proxyhost");
                            // The port is read from the key spelled "porxyport", so the config
                            // must use that exact spelling.
                            String proxyport = jsonObject.getString("porxyport");
                            String tads = jsonObject.getString("TADS");
                            String login = jsonObject.getString("login");


                            MyApp.setProxyHost(proxyhost);
                            try {
                                // For example, "8080" becomes 8080, while "" or "abc" falls
                                // through to port 0.
                                MyApp.setProxyPort(Integer.parseInt(proxyport));
                            }catch (Exception e){
                                MyApp.setProxyPort(0);
                            }
                            MyApp.setTads(tads);
                            MyApp.setQuerkaLink(querkalink);
                            MyApp.setOwnNLink(ownnlink);
                            MyApp.setOwnBLink(ownblink);
                            MyApp.setOwnN(ownn);
                            MyApp.setOwnB(ownb);
                            MyApp.setBType(btype);
                            MyApp.setNType(ntype);
                            MyApp.setIType(itype);
                            MyApp.setNad(nad);
                            MyApp.setBad(bad);
                            MyApp.setIad(iad);
                            MyApp.setOad(oad);
                            MyApp.setFbad(fbad);
                            MyApp.setFiad(fiad);
                            MyApp.setFnad(fnad);
                            MyApp.setLovinI(lovinI);
                            MyApp.setLovinB(lovinB);
                            MyApp.setLogin(login);


                            // Unlike the port, status has no fallback: one that is not an integer
                            // string lands in the catch below.
                            MyApp.setStatus(Integer.parseInt(status));
                        }
                    }
                    // Reached whenever parsing finishes without an exception, even with no
                    // matching entry. finish() removes this screen, so Back does not return to it.
                    Intent intent = new Intent(MainActivity.this, DotActivitySetting.class);
                    startActivity(intent);
                    finish();
                } catch (IOException | JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    errorLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(MainActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable th) {
                progressBar.setVisibility(View.GONE);
                // errorLayout is shown here on a transport failure, and on a reply that is no
                // config. When the device starts offline, only a toast appears.
                errorLayout.setVisibility(View.VISIBLE);
                Toast.makeText(MainActivity.this, "Something went wrong! Net Check", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The ad SDK is initialised and its splash turned off before the layout is set, so this
        // happens even when no config is ever loaded.
        StartAppSDK.init(this, getString(R.string.startapp_id), false);
        StartAppAd.disableSplash();

        setContentView(R.layout.activity_main);

        // These lookups must come before loadConfig, because its callbacks use both views.
        errorLayout = findViewById(R.id.errorLayout);
        progressBar = findViewById(R.id.progressBar);


        if (NetworkUtils.isConnected(this)) {
            loadConfig("https://drive.google.com/uc?export=download&id=YOUR_FILE_ID");
        } else {
            Toast.makeText(this, "Your internet off. plz enable.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The single View parameter is the signature an android:onClick handler needs. Each call while
     * online builds a new AppOpenManagerReUse from the Application before it downloads again. When
     * offline, the download is skipped and errorLayout keeps its current visibility.
     */
    public void retry(View view){
        if (NetworkUtils.isConnected(this)) {
            new AppOpenManagerReUse(getApplication());
            loadConfig("https://drive.google.com/uc?export=download&id=YOUR_FILE_ID");
        } else {
            Toast.makeText(this, "Your internet off. plz enable.", Toast.LENGTH_SHORT).show();
        }
    }


}
