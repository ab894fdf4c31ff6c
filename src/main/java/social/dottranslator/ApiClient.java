package social.dottranslator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Builds the services for the config download and the translation service. Callbacks run on the
 * main thread. When the system property api.server is set (e.g. http://127.0.0.1:8080), every
 * request goes to that scheme, host and port with its own path and query.
 */
public class ApiClient {

    public interface ApiService {
        @GET
        Call<ResponseBody> downloadConfig(@Url String url);

        // The callers URL-encode the text themselves, so q is sent as it is.
        @GET("translate_a/single?client=gtx")
        Call<ResponseBody> instantTrans(@Query("sl") String from, @Query("tl") String to,
                                        @Query("dt") String type, @Query(value = "q", encoded = true) String text);
    }

    public static final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
        Request request = chain.request();
        String server = System.getProperty("api.server");
        if (server != null) {
            HttpUrl to = HttpUrl.get(server);
            request = request.newBuilder().url(request.url().newBuilder()
                    .scheme(to.scheme()).host(to.host()).port(to.port()).build()).build();
        }
        return chain.proceed(request);
    }).build();

    private static ApiService create(String baseUrl) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl(baseUrl).client(client).callbackExecutor(mainHandler::post)
                .build().create(ApiService.class);
    }

    public static ApiService getClient(Context context) {
        return create("https://drive.google.com/");
    }

    public static ApiService getApi(Context context) {
        return create("https://translate.googleapis.com/");
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
