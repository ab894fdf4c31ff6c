// Stand-in for the two servers the app reaches, on this machine (JDK only): the config file host,
// whose download path /uc serves stubs/config.json, and the translation service, whose
// /translate_a/single answers in that service's reply shape with a translation made from the
// request: "<sl>><tl>: <text>".
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Dispatcher;
import social.dottranslator.ApiClient;

public class StubServer {

    /** Starts the server on a free port and points the app's requests at it (api.server). */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/uc", exchange -> reply(exchange, Files.readAllBytes(Paths.get("stubs/config.json"))));
        server.createContext("/translate_a/single", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], UTF_8) : "");
            }
            String text = json(query.get("q"));
            String translation = json(query.get("sl") + ">" + query.get("tl") + ": " + query.get("q"));
            reply(exchange, ("[[[" + translation + "," + text + ",null,null,1]],null," + json(query.get("sl")) + "]").getBytes(UTF_8));
        });
        server.start();
        System.setProperty("api.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    private static String json(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        System.out.println("(stub server answers " + exchange.getRequestURI() + ")");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the main looper until every request of the app has been answered and handled. */
    public static void awaitReplies() throws InterruptedException {
        Dispatcher dispatcher = ApiClient.client.dispatcher();
        do {
            while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
                Thread.sleep(5);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0);
    }
}
