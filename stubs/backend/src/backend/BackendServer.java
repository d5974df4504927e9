// Stand-in for the clinic backend: serves the app's HTTP contract from seed.json and files/ on localhost.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the clinic backend. State (tokens, passwords, tickets, push tokens, received bodies)
 * lives in memory and is reset from seed.json on every start. Seed strings like "day-2 10:30" become
 * epoch seconds (local midnight of today plus the offset in days, plus the time).
 */
public class BackendServer {
    public static final int PORT = 8089;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern DAY = Pattern.compile("day([+-]\\d+)(?: (\\d{1,2}):(\\d{2}))?");
    private static final List<String> AUTHED = Arrays.asList("POST /change-password/v2", "POST /subscribe",
            "POST /unsubscribe", "POST /report-mail", "POST /initial-goals", "PUT /tickets", "GET /tickets",
            "GET /news", "GET /appconfig", "GET /therapists", "GET /emergency-contacts", "GET /schedule/v2",
            "GET /information");

    private final File mDir = new File(System.getProperty("backend.dir", "stubs/backend"));
    private final JsonObject mSeed;
    private final Map<String, JsonObject> mTokens = new HashMap<>();
    private final Map<String, List<String>> mReceived = new HashMap<>();
    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private int mNextTicketId = 1000;

    private BackendServer(int port) throws IOException {
        mSeed = (JsonObject) dates(JsonParser.parseString(read("seed.json")));
        for (JsonElement u : mSeed.getAsJsonArray("users")) {
            mTokens.put(str(u, "token"), u.getAsJsonObject());
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(mExecutor);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.mServer.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** Bodies of the POST/PUT requests (query strings of the GETs) received on a path, oldest first. */
    public synchronized List<String> received(String path) {
        return new ArrayList<>(mReceived.getOrDefault(path, new ArrayList<>()));
    }

    /** The push token a user subscribed with, or null when none is kept. */
    public synchronized String pushToken(String clinicId, String userId) {
        JsonObject user = findUser(userId, clinicId);
        return user == null || !user.has("pushToken") ? null : str(user, "pushToken");
    }

    public static void main(String[] args) throws Exception {
        start(PORT);
        System.out.println("Clinic backend stand-in on http://localhost:" + PORT);
        Thread.currentThread().join();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = ex.getRequestURI().getRawQuery();
            mReceived.computeIfAbsent(path, k -> new ArrayList<>())
                    .add("GET".equals(method) ? (query == null ? "" : query) : body);
            String route = method + " " + path;
            if (method.equals("GET") && path.startsWith("/music/get/")) {
                File file = new File(mDir, "files/" + path.substring(path.lastIndexOf('/') + 1));
                if (file.isFile()) sendBytes(ex, "audio/mpeg", Files.readAllBytes(file.toPath()));
                else send(ex, 404, new JsonObject());
            } else if (route.equals("GET /find-help")) {
                sendBytes(ex, "text/html; charset=utf-8", read("find-help.html").getBytes(StandardCharsets.UTF_8));
            } else if (route.equals("POST /login/v3")) {
                login(ex, json(body));
            } else if (route.equals("POST /pwreset")) {
                JsonObject req = json(body);
                send(ex, findUser(str(req, "appId"), str(req, "clinicId")) != null ? 200 : 404, new JsonObject());
            } else if (route.equals("GET /android_version.json")) {
                send(ex, 200, mSeed.get("version"));
            } else if (route.equals("GET /emergency-messages")) {
                send(ex, 200, information("audiomessages", mSeed.get("emergency-messages")));
            } else if (route.equals("GET /music")) {
                send(ex, 200, information("music", mSeed.get("music")));
            } else if (route.equals("GET /quotes")) {
                send(ex, 200, information("quotes", mSeed.get("quotes")));
            } else if (!AUTHED.contains(route)) {
                send(ex, 404, new JsonObject());
            } else {
                JsonObject user = mTokens.get(ex.getRequestHeaders().getFirst("X-AuthToken"));
                if (user == null || !str(user, "clinic").equals(ex.getRequestHeaders().getFirst("X-ClinicId"))) {
                    send(ex, 401, new JsonObject());
                } else if (ended(user)) {
                    send(ex, 410, new JsonObject());
                } else {
                    authed(ex, route, user, query, body);
                }
            }
        } catch (RuntimeException e) {
            send(ex, 400, new JsonObject());
        }
    }

    private void login(HttpExchange ex, JsonObject req) throws IOException {
        JsonObject res = new JsonObject();
        for (String key : new String[] {"user-id", "auth-token", "must-change-password", "error-message",
                "clinic-config"}) {
            res.add(key, JsonNull.INSTANCE);
        }
        JsonObject user = findUser(str(req, "user-id"), str(req, "clinic-id"));
        if (user == null || !str(user, "password").equals(str(req, "password"))) {
            send(ex, 401, res);
        } else if (ended(user)) {
            send(ex, 410, res);
        } else {
            user.addProperty("deviceId", str(req, "device-id"));
            JsonObject clinic = clinic(user);
            res.addProperty("user-id", str(user, "userId"));
            res.addProperty("auth-token", newToken(user));
            res.add("must-change-password", user.get("mustChangePassword"));
            res.add("clinic-config", clinic.get("config"));
            res.add("therapy_start", user.get("therapyStart"));
            res.add("therapy_end", user.get("therapyEnd"));
            res.add("ktl-options", clinic.get("ktl-options"));
            send(ex, 200, res);
        }
    }

    private void authed(HttpExchange ex, String route, JsonObject user, String query, String body)
            throws IOException {
        JsonObject clinic = clinic(user);
        JsonObject res = new JsonObject();
        switch (route) {
            case "POST /change-password/v2": {
                JsonObject req = json(body);
                String pw = str(req, "newPassword");
                if (!str(user, "password").equals(str(req, "oldPassword"))) {
                    send(ex, 401, res);
                } else if (pw.length() < 8 || !pw.matches(".*\\p{L}.*") || !pw.matches(".*\\d.*")) {
                    send(ex, 400, res);
                } else {
                    user.addProperty("password", pw);
                    user.addProperty("mustChangePassword", false);
                    mTokens.values().removeIf(u -> u == user);
                    res.addProperty("auth-token", newToken(user));
                    send(ex, 200, res);
                }
                return;
            }
            case "POST /subscribe":
                user.addProperty("pushToken", str(json(body), "push-token"));
                break;
            case "POST /unsubscribe":
                user.remove("pushToken");
                break;
            case "POST /report-mail":
            case "POST /initial-goals": {
                String error = therapistError(user, clinic);
                if (error != null) {
                    res.addProperty("error-code", error);
                    res.addProperty("message", error);
                    send(ex, 406, res);
                    return;
                }
                if (route.equals("POST /initial-goals")) {
                    if (user.has("goalsSent")) {
                        send(ex, 417, res);
                        return;
                    }
                    user.addProperty("goalsSent", true);
                }
                break;
            }
            case "PUT /tickets": {
                JsonObject req = json(body);
                if (str(req, "subject").isEmpty() || str(req, "message").isEmpty()) {
                    send(ex, 400, res);
                    return;
                }
                long now = Instant.now().getEpochSecond();
                res.addProperty("id", mNextTicketId++);
                res.addProperty("type", str(req, "type"));
                res.addProperty("state", 0);
                res.addProperty("created_at", now);
                res.addProperty("updated_at", now);
                for (String key : new String[] {"subject", "message"}) res.addProperty(key, str(req, key));
                res.add("reply", JsonNull.INSTANCE);
                for (String key : new String[] {"os_type", "os_version", "app_version", "vendor"}) {
                    res.addProperty(key, str(req, key));
                }
                res.addProperty("app_id", str(user, "deviceId"));
                user.getAsJsonArray("tickets").add(res);
                break;
            }
            case "GET /tickets":
                res.add("tickets", user.get("tickets"));
                break;
            case "GET /news": {
                long from = 0;
                for (String param : (query == null ? "" : query).split("&")) {
                    if (param.startsWith("from-date=")) from = Long.parseLong(param.substring(10));
                }
                JsonArray news = new JsonArray();
                for (JsonElement item : clinic.getAsJsonArray("news")) {
                    if (item.getAsJsonObject().get("timestamp").getAsLong() >= from) news.add(item);
                }
                res.add("news", news);
                break;
            }
            case "GET /appconfig":
                res.add("clinic-config", clinic.get("config"));
                res.add("ktl-options", clinic.get("ktl-options"));
                break;
            case "GET /therapists":
                res.add("therapists", clinic.get("therapists"));
                break;
            case "GET /emergency-contacts":
                res.add("emergency-contacts", clinic.get("emergency-contacts"));
                break;
            case "GET /schedule/v2":
                res.add("therapy_start", user.get("therapyStart"));
                res.add("therapy_end", user.get("therapyEnd"));
                res.add("schedule", user.get("schedule"));
                res.add("schedule_changes", user.get("schedule_changes"));
                break;
            default: // GET /information
                res.add("information", clinic.get("information"));
        }
        send(ex, 200, res);
    }

    /** "no-therapist" or "no-therapist-email" when reports can't reach the user's therapist, else null. */
    private static String therapistError(JsonObject user, JsonObject clinic) {
        JsonElement id = user.get("therapist");
        for (JsonElement t : clinic.getAsJsonArray("therapists")) {
            if (id != null && !id.isJsonNull() && id.equals(t.getAsJsonObject().get("pa_do_id"))) {
                return str(t, "email_address").isEmpty() ? "no-therapist-email" : null;
            }
        }
        return "no-therapist";
    }

    private JsonObject findUser(String userId, String clinicId) {
        for (JsonElement u : mSeed.getAsJsonArray("users")) {
            if (str(u, "userId").equals(userId) && str(u, "clinic").equals(clinicId)) return u.getAsJsonObject();
        }
        return null;
    }

    private JsonObject clinic(JsonObject user) {
        return mSeed.getAsJsonObject("clinics").getAsJsonObject(str(user, "clinic"));
    }

    private String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString();
        mTokens.put(token, user);
        return token;
    }

    /** Instant, not System.currentTimeMillis: in tests Robolectric's paused clock stands in for the latter. */
    private static boolean ended(JsonObject user) {
        return user.get("therapyEnd").getAsLong() < Instant.now().getEpochSecond();
    }

    private static JsonObject information(String key, JsonElement value) {
        JsonObject inner = new JsonObject();
        inner.add(key, value);
        JsonObject outer = new JsonObject();
        outer.add("information", inner);
        return outer;
    }

    private static JsonObject json(String body) {
        return body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    private static String str(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Replaces every "day±N[ HH:MM]" string with epoch seconds. */
    private static JsonElement dates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(dates(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) array.set(i, dates(array.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = DAY.matcher(e.getAsString());
            if (m.matches()) {
                long midnight = LocalDate.now().plusDays(Long.parseLong(m.group(1)))
                        .atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
                long time = m.group(2) == null ? 0
                        : Long.parseLong(m.group(2)) * 3600 + Long.parseLong(m.group(3)) * 60;
                return new JsonPrimitive(midnight + time);
            }
        }
        return e;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(mDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        if (status == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Token realm=\"meinsalus\"");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        respond(ex, status, bytes);
    }

    private static void sendBytes(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        respond(ex, 200, bytes);
    }

    private static void respond(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
