/*
 * Stand-in for the parking server, for runs and tests on this machine: users and their park records
 * come from a data file (stubs/server/parking-data.json). POST login takes email and password and
 * answers a new token with the user; GET park answers the token's records. Anything else gets 401.
 */
package parkingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingServer {
    public static final String DATA = "stubs/server/parking-data.json";

    private final HttpServer server;
    private final JSONArray users;
    /** Tokens handed out; the server's one dispatcher thread is the only one that reads them. */
    private final Map<String, JSONObject> tokens = new HashMap<>();

    /** Serves login and park below the path of serverUrl, on its host and port. */
    public ParkingServer(String serverUrl, String dataFile) throws IOException, JSONException {
        users = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getJSONArray("users");
        URI uri = URI.create(serverUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath() + "login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                login(exchange);
            }
        });
        server.createContext(uri.getPath() + "park", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                park(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        try {
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (user.getString("email").equals(form.get("email")) && user.getString("password").equals(form.get("password"))) {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, user);
                    send(exchange, 200, new JSONObject().put("token", token).put("user", userOf(user)).toString());
                    return;
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 401, "{\"message\":\"Unauthenticated.\"}");
    }

    private void park(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        JSONObject user = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
        if (user == null) {
            send(exchange, 401, "{\"message\":\"Unauthenticated.\"}");
            return;
        }
        try {
            JSONArray parks = user.getJSONArray("parks");
            JSONArray answer = new JSONArray();
            for (int i = 0; i < parks.length(); i++)
                answer.put(new JSONObject(parks.getJSONObject(i).toString()).put("user", userOf(user)));
            send(exchange, 200, answer.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject userOf(JSONObject user) throws JSONException {
        return new JSONObject().put("id", user.getInt("id")).put("user_data", new JSONObject().put("name", user.getString("name")));
    }

    /** Answers a JSON body with the given status; also used by tests for replies this server never gives. */
    public static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
