// Stand-in for the SDK's servers (config, platform zone lists, event reports) and the VAST ad
// server's event endpoint, which can't be had:
// one small HTTP server on this machine that serves a config file and records the events it gets.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * POST /config answers the config; POST /platforms answers, for each platform id asked for, the pos
 * ids its entries have in the config; POST /event (and the VAST screen's /vast/event) records and
 * prints the event.
 */
public class SdkServer {

    private final JSONObject config;
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public SdkServer(String configJson) throws JSONException {
        config = new JSONObject(configJson);
    }

    /** Starts on a free port of 127.0.0.1; returns the address to set as the server url. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<JSONObject> getEvents() {
        return events;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/config")) {
                answer = new JSONObject(config.toString()).put("result", "0").toString();
            } else if (path.equals("/platforms")) {
                answer = zones(request.getJSONArray("platforms")).toString();
            } else if (path.endsWith("/event")) {
                events.add(request.put("path", path));
                System.out.println("[server] " + path + " " + request);
                answer = "{\"result\":\"0\"}";
            } else {
                answer = "{\"result\":\"1\",\"message\":\"unknown path\"}";
            }
        } catch (JSONException e) {
            answer = "{\"result\":\"1\",\"message\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject zones(JSONArray platformIds) throws JSONException {
        JSONArray platforms = new JSONArray();
        JSONArray adSpaces = config.getJSONArray("ad_spaces");
        for (int p = 0; p < platformIds.length(); p++) {
            JSONArray pos = new JSONArray();
            for (int i = 0; i < adSpaces.length(); i++) {
                JSONArray entries = adSpaces.getJSONObject(i).getJSONArray("platforms");
                for (int e = 0; e < entries.length(); e++) {
                    if (platformIds.getString(p).equalsIgnoreCase(entries.getJSONObject(e).optString("platform"))) {
                        pos.put(entries.getJSONObject(e).getString("pos_id"));
                    }
                }
            }
            platforms.put(new JSONObject().put("id", platformIds.getString(p)).put("pos", pos));
        }
        return new JSONObject().put("result", "0").put("platforms", platforms);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.size() == 0 ? "{}" : bytes.toString("UTF-8");
    }
}
