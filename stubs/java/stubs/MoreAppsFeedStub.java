package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the maker's more-apps feed (the ad service at Apis.Host), which is not rebuilt: an
 * HTTP server on loopback that answers every request with the JSON array of the entries in the
 * file it is given, one entry a line: title, logo_img and url, separated by tabs. Point Apis.Host
 * at url().
 */
public class MoreAppsFeedStub {

    private final HttpServer mServer;

    public MoreAppsFeedStub(File entries) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", new FeedHandler(entries));
        mServer.start();
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + mServer.getAddress().getPort() + "/app_link/";
    }

    public void stop() {
        mServer.stop(0);
    }

    static class FeedHandler implements HttpHandler {

        private final File mEntries;

        FeedHandler(File entries) {
            mEntries = entries;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            JSONArray answer = new JSONArray();
            try {
                for (String line : Files.readAllLines(mEntries.toPath(), StandardCharsets.UTF_8)) {
                    String[] fields = line.split("\t");
                    if (fields.length == 3) {
                        answer.put(new JSONObject().put("title", fields[0]).put("logo_img", fields[1]).put("url", fields[2]));
                    }
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
