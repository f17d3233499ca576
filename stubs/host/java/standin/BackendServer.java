/*
 * Requests are answered from backend.json and from memory, with no method check: every request is
 * read as a JSON body and logged as a POST.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's back end (https://api.wayfinder.example:8443) and for Firebase Cloud
 * Messaging's send endpoint (https://fcm.googleapis.com), test side. Both are served on 127.0.0.1
 * with the certificate that R.raw.cert trusts; the host names reach them through the JVM's hosts
 * file. Users, groups and places come from backend.json. Every request is kept in {@link #requests}
 * and printed.
 */
public final class BackendServer {
    /** One request: its path, its JSON body and its Authorization header. */
    public static final class Request {
        public final String path;
        public final JSONObject body;
        public final String authorization;

        Request(String path, JSONObject body, String authorization) {
            this.path = path;
            this.body = body;
            this.authorization = authorization;
        }
    }

    public static final List<Request> requests = new CopyOnWriteArrayList<>();
    /** While set, route uploads answer an HTTP 500. */
    public static volatile boolean failRouteUploads;

    private static final Set<String> issuedKeys = ConcurrentHashMap.newKeySet();
    private static JSONObject data;

    private BackendServer() {
    }

    /** Starts both servers once per JVM. */
    public static synchronized void start() throws Exception {
        if (data != null) {
            return;
        }
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = BackendServer.class.getResourceAsStream("/server.p12")) {
            keyStore.load(in, "server".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keyStore, "server".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        for (int port : new int[] {8443, 443}) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/", BackendServer::handle);
            server.start();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        int status = 200;
        JSONObject answer;
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            requests.add(new Request(path, body, authorization));
            System.out.println("[server] POST " + path + " " + body);
            if (path.equals("/fcm/send")) {
                // Only keys this server handed out through /api/auth are accepted, after removing
                // a "Bearer " prefix; the real FCM endpoint checks credentials issued by Google.
                boolean known = authorization != null && issuedKeys.contains(authorization.replace("Bearer ", ""));
                status = known ? 200 : 401;
                answer = known ? new JSONObject().put("message_id", UUID.randomUUID().toString())
                        : new JSONObject().put("error", "UNAUTHENTICATED");
            } else {
                JSONObject user = user(body.optString("userId"), body.optString("token"));
                if (user == null) {
                    status = 401;
                    answer = new JSONObject().put("message", "INVALID_TOKEN").put("code", "401");
                } else if (path.equals("/api/user-route-detail") && failRouteUploads) {
                    status = 500;
                    answer = new JSONObject().put("message", "ERROR").put("code", "500");
                } else {
                    answer = new JSONObject().put("message", "SUCCESS").put("code", "200");
                    if (path.equals("/api/auth")) {
                        answerAuth(user, body, answer);
                    }
                }
            }
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject();
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Issues a new fbAPIKey; a "4" request also gets the user's groups with their places, and distances. */
    private static void answerAuth(JSONObject user, JSONObject body, JSONObject answer) throws JSONException {
        String key = "key-" + UUID.randomUUID();
        issuedKeys.add(key);
        answer.put("fbAPIKey", key);
        if (!"4".equals(body.optString("authRequestType"))) {
            return;
        }
        JSONArray groupInfoList = new JSONArray();
        JSONArray groups = data.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            if (user.getJSONArray("groups").toString().contains("\"" + group.getString("groupId") + "\"")) {
                JSONArray places = new JSONArray();
                for (int j = 0; j < group.getJSONArray("placeList").length(); j++) {
                    places.put(new JSONObject(group.getJSONArray("placeList").getJSONObject(j).toString())
                            .put("groupId", group.getString("groupId")));
                }
                groupInfoList.put(new JSONObject().put("groupId", group.getString("groupId")).put("placeList", places));
            }
        }
        answer.put("groupInfoList", groupInfoList);
        answer.put("userInfo", new JSONObject()
                .put("minOnFootDistanceInMeter", user.getString("minOnFootDistanceInMeter"))
                .put("minInVehicleDistanceInMeter", user.getString("minInVehicleDistanceInMeter")));
    }

    private static JSONObject user(String userId, String token) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("userId").equals(userId) && user.getString("token").equals(token)) {
                return user;
            }
        }
        return null;
    }
}
