/*
 * Stand-in for the store server (store-server.example, store.example, appstore.example) and the
 * geolocation service (ip-api.com), which can't be had here. It answers every path of WelcomeApi
 * and LoginApi from a JSON data file, keeps what is posted so later queries read it back, serves
 * the files under files/ beside the data file, and answers json/ for the caller's address. It
 * takes posted records only as JSON, and compresses its JSON answers when the client accepts gzip.
 * It takes requests in proxy form (absolute URLs), so the JVM's http.proxyHost and http.proxyPort
 * point the app at it without changing the app's URLs.
 *
 * Run: java -cp <classes>:<gson.jar> standin.StoreServer [port] [data file]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.zip.GZIPOutputStream;

public class StoreServer {

    private final HttpServer server;
    private final JsonObject data;
    private final File files;
    private final Random random = new Random();

    public StoreServer(int port, File dataFile) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        files = new File(dataFile.getParentFile(), "files");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The records of one kind, posted ones included: "ottInfos", "boxes", "appInfos", ... */
    public synchronized JsonArray records(String kind) {
        if (!data.has(kind)) {
            data.add(kind, new JsonArray());
        }
        return data.getAsJsonArray(kind);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File file = new File(files, path.substring("/files/".length()));
                if (!file.isFile() || !file.getCanonicalPath().startsWith(files.getCanonicalPath())) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream",
                            Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            JsonElement answer;
            synchronized (this) {
                // The host in the absolute URL is ignored and only the path picks the answer, so
                // any of the named hosts answers every route. /json/ locates the connection's
                // peer. For a client on this machine, that peer is a loopback address, so the
                // answer fails with "reserved range" unless the data lists that address;
                // ip-api.com would see the caller's public address instead.
                answer = "/json/".equals(path) ? locate(exchange.getRemoteAddress().getAddress())
                        : api(path, q, exchange);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement api(String path, Map<String, String> q, HttpExchange exchange) throws IOException {
        switch (path) {
            case "/app/apkUse":
                return results(select("apps", app -> visibleTo(app, q.get("userId"))));
            case "/app/searchAppByUserIdAndAppName": {
                String name = q.getOrDefault("appName", "").toLowerCase(Locale.ROOT);
                return results(select("apps", app -> visibleTo(app, q.get("userId"))
                        && text(app, "appName").toLowerCase(Locale.ROOT).contains(name)));
            }
            case "/app/allAppScreenshotOfAppId":
                return results(select("screenshots", s -> text(s, "appId").equals(q.get("appId"))));
            case "/app/allAppOfParentAppId":
                return results(select("apps", app -> text(app, "parentAppId").equals(q.get("parentAppId"))));
            case "/app/updateDownTimes": {
                JsonArray apps = select("apps", app -> text(app, "id").equals(q.get("appId")));
                for (JsonElement app : apps) {
                    JsonObject o = app.getAsJsonObject();
                    o.addProperty("downTimes", o.has("downTimes") ? o.get("downTimes").getAsInt() + 1 : 1);
                }
                return results(apps);
            }
            case "/phone/apksByAccountNo":
            case "/phone/apksByAccountNo4New":
                return results(select("apps", app -> listed(app, "accountNos", q.get("accountNo"))));
            case "/phone/apksByAccountNo4Recommend":
                return results(select("apps", app -> listed(app, "accountNos", q.get("accountNo"))
                        && text(app, "recommend").equals("1")));
            case "/phone/adByAccountNo":
                return results(select("ads", ad -> matches(ad, "accountNo", q) && text(ad, "kind").equals("ad")));
            case "/phone/backgroundByAccountNo":
                return results(select("ads", ad -> matches(ad, "accountNo", q) && text(ad, "kind").equals("background")));
            case "/app/get_accountNo":
                return results(select("users", user -> matches(user, "accountNo", q)));
            case "/app/get_boxes_app_by_mac":
                return results(select("boxesApps", box -> matches(box, "macAddress", q)));
            case "/app/getBoxesByCidMac":
                return results(select("boxes", box -> matches(box, "accountNo", q) && matches(box, "macAddress", q)));
            case "/app/get_active_code_by_mac":
                return results(select("activeCodes", code -> matches(code, "macAddress", q)));
            case "/app/get_active_code_random": {
                JsonArray free = select("activeCodes", code -> matches(code, "duration", q)
                        && matches(code, "iptvServer", q) && !code.has("macAddress"));
                JsonArray one = new JsonArray();
                if (free.size() > 0) {
                    one.add(free.get(random.nextInt(free.size())));
                }
                return results(one);
            }
            case "/app/get_interactive":
                return results(select("interactives", i -> matches(i, "code", q) && matches(i, "status", q)));
            case "/app/add_active_code":
                return keep("activeCodes", body(exchange));
            case "/app/add_boxes":
                return keep("boxes", body(exchange));
            case "/app/add_interactive":
                return keep("interactives", body(exchange));
            case "/app/save_ott_info3":
                return keep("ottInfos", body(exchange));
            case "/app/saveAppInfo": {
                JsonObject info = new Gson().toJsonTree(q).getAsJsonObject();
                keep("appInfos", info);
                JsonArray saved = new JsonArray();
                saved.add(q.getOrDefault("appDescribe", ""));
                return results(saved);
            }
            case "/phone/login":
                return results(select("users", user -> matches(user, "username", q) && matches(user, "password", q)));
            default:
                return null;
        }
    }

    /** As the geolocation service answers: loopback and private addresses have no location. */
    private JsonElement locate(InetAddress address) {
        JsonObject answer = new JsonObject();
        String ip = address.getHostAddress();
        for (JsonElement place : records("locations")) {
            if (text(place, "query").equals(ip)) {
                answer = place.getAsJsonObject().deepCopy();
                answer.addProperty("status", "success");
                return answer;
            }
        }
        answer.addProperty("status", "fail");
        answer.addProperty("message", address.isLoopbackAddress() ? "reserved range"
                : address.isSiteLocalAddress() || address.isLinkLocalAddress() ? "private range" : "invalid query");
        answer.addProperty("query", ip);
        return answer;
    }

    private JsonObject keep(String kind, JsonObject record) {
        records(kind).add(record);
        JsonArray kept = new JsonArray();
        kept.add(record);
        return results(kept);
    }

    private JsonArray select(String kind, Predicate<JsonObject> filter) {
        JsonArray out = new JsonArray();
        for (JsonElement e : records(kind)) {
            if (filter.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject results(JsonArray datas) {
        JsonObject results = new JsonObject();
        results.add("datas", datas);
        return results;
    }

    private static boolean visibleTo(JsonObject app, String userId) {
        return listed(app, "userIds", userId);
    }

    private static boolean listed(JsonObject o, String list, String value) {
        if (!o.has(list) || value == null) {
            return false;
        }
        for (JsonElement e : o.getAsJsonArray(list)) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(JsonObject o, String field, Map<String, String> q) {
        return text(o, field).equals(q.getOrDefault(field, ""));
    }

    private static String text(JsonElement o, String field) {
        JsonElement e = o.getAsJsonObject().get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("application/json")) {
            throw new IllegalArgumentException("unsupported media type " + type);
        }
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                q.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        String encodings = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (type.equals("application/json") && encodings != null && encodings.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/data/store.json");
        StoreServer server = new StoreServer(port, dataFile);
        System.out.println("Stand-in store server on 127.0.0.1:" + server.getPort() + " with " + dataFile);
    }
}
