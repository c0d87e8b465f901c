/*
 * A stand-in for the farm's server: the sync API that app.sync.FarmService calls (27 POST endpoints
 * under /api/auth/), written from the client's calls, with its state in memory. It runs on
 * 127.0.0.1 only. Sign-up and log-in give a token (taken as "Bearer X" or a bare "X"), records are
 * kept per farm and table, pulls hand out what changed since the client's last sync, deletions made
 * here (deleteRecord) are handed out, and pictures are kept with their path returned and served
 * back by a plain GET of that path under pictureBaseUrl() (404 for a path it doesn't hold). Its
 * subscription check always refuses: subscriptionActive answers false.
 *
 * Start it alone: java -cp <classes>:<gson.jar> farmserver.FarmServer [port]
 */
package farmserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Each request under /api/auth/ goes through handle, which reads the body and calls answer while
 * holding the instance lock. It maps a Failure to 401 and an unknown path, where answer gives
 * null, to 404. Login and signup need no token; every other path needs a token that maps to a user
 * and works on that user's farm. One counter, clock, stamps each saved record, deletion and
 * picture path. Pulls and the deleted list return what is stamped after the client's cursor and
 * hand back the current clock as the next cursor. start() must run before baseUrl, pictureBaseUrl
 * or stop, since they use the server it creates.
 */
public class FarmServer {
    /**
     * The record tables, by the names DeletedRecords uses: push path, pull path, and the text fields
     * the farm's database keeps as "" rather than null.
     */
    static final String[][] TABLES = {
            {"breeds", "api-breeds", "api-get-breeds", "name uid"},
            {"groups", "api-groups", "api-get-groups", "name uid"},
            {"sheep", "api-sheep", "api-get-sheep", "tagNo dob gender status stage uid"},
            {"events", "api-events", "api-get-events", "sheepId date type notes uid"},
            {"incomes", "api-incomes", "api-get-incomes", "type notes date receiptNo uid"},
            {"expenses", "api-expenses", "api-get-expenses", "type notes date receiptNo uid"},
            {"massEvents", "api-mass-events", "api-get-mass-events", "date type notes uid"},
            {"expenseCategories", "api-expense-categories", "api-get-expense-categories", "name uid"},
            {"incomeCategories", "api-income-categories", "api-get-income-categories", "name uid"}};

    static class Farm {
        String name, contact = "", country = "", currency = "";
        boolean stageTracking;
        int gestationPeriod, heatCycle;
        String subscriptionToken, settingsTime;
        final Map<String, Map<String, Stored>> tables = new HashMap<>();
        final List<Deletion> deletions = new ArrayList<>();
    }

    static class Stored {
        JsonObject record;
        long changed;
    }

    static class Deletion {
        String table, uid;
        long changed;
    }

    static class User {
        String name, email, password, role, permissions = "", avatar = "", status = "Active";
        boolean superUser;
        Farm farm;
    }

    static class Failure extends Exception {
        Failure(String message) {
            super(message);
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    /** Stored pictures by path. */
    final Map<String, byte[]> pictures = new HashMap<>();
    /** Counts every change; its value is the "lastSync" cursor handed to the client. */
    private long clock;
    private final int port;
    private HttpServer http;

    public FarmServer() {
        this(0);
    }

    public FarmServer(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws IOException {
        FarmServer server = new FarmServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Farm server stand-in at " + server.baseUrl() + ", pictures at " + server.pictureBaseUrl());
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/auth/", this::handle);
        http.createContext("/", this::picture);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return pictureBaseUrl() + "api/";
    }

    /** Where the stored pictures are served: each stored path is fetched under it. */
    public String pictureBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The subscription check: no purchase can be verified here, so it always refuses. */
    protected boolean subscriptionActive(String email) {
        return false;
    }

    /** Deletes a record of a farm on the server side, as the farm's web pages would. */
    public synchronized void deleteRecord(String email, String table, String uid) {
        Farm farm = users.get(email).farm;
        table(farm, table).remove(uid);
        Deletion d = new Deletion();
        d.table = table;
        d.uid = uid;
        d.changed = ++clock;
        farm.deletions.add(d);
    }

    /** The records a farm holds in a table, as the client sent them. */
    public synchronized List<JsonObject> records(String email, String table) {
        List<JsonObject> list = new ArrayList<>();
        for (Stored s : table(users.get(email).farm, table).values()) list.add(s.record);
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api/auth/".length());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int status = 200;
        Object answer;
        try {
            synchronized (this) {
                answer = answer(path, ex.getRequestHeaders().getFirst("Authorization"), type, body);
            }
        } catch (Failure f) {
            status = 401;
            JsonObject o = new JsonObject();
            o.addProperty("message", f.getMessage());
            answer = o;
        }
        if (answer == null) {
            status = 404;
            answer = new JsonObject();
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A plain GET of a stored picture's path answers its bytes; any other path 404. */
    private void picture(HttpExchange ex) throws IOException {
        byte[] picture;
        synchronized (this) {
            picture = pictures.get(ex.getRequestURI().getPath().substring(1));
        }
        ex.sendResponseHeaders(picture == null ? 404 : 200, picture == null ? -1 : picture.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (picture != null) os.write(picture);
        }
    }

    private Object answer(String path, String authorization, String type, byte[] body) throws Failure {
        if (path.equals("login")) return login(form(body));
        if (path.equals("signup")) return signUp(form(body));
        String token = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
        User user = tokens.get(token);
        if (user == null) throw new Failure("Unauthenticated.");
        Farm farm = user.farm;
        switch (path) {
            case "logout":
                tokens.remove(token);
                return message("Successfully logged out");
            case "get-settings":
                return profile(user);
            case "check-subscription":
                return profile(user);
            case "save-settings":
                JsonObject req = json(body).getAsJsonObject();
                farm.gestationPeriod = intOf(req, "gestationPeriod");
                farm.heatCycle = intOf(req, "heatCycle");
                farm.subscriptionToken = stringOf(req, "subscriptionToken");
                farm.settingsTime = stringOf(req, "dateTime");
                if (req.has("userName")) user.name = stringOf(req, "userName");
                return profile(user);
            case "api-get-deleted":
                return deleted(farm, form(body));
            case "api-upload-picture":
                user.avatar = store("avatars/" + user.email, multipart(type, body).get("picture"));
                JsonObject avatar = new JsonObject();
                avatar.addProperty("avatar", user.avatar);
                return avatar;
            case "api-sheep-upload-picture":
                Map<String, byte[][]> parts = multipart(type, body);
                String uid = new String(parts.get("sheep")[1], StandardCharsets.UTF_8);
                String picturePath = store("sheep/" + uid, parts.get("picture"));
                Stored sheep = table(farm, "sheep").get(uid);
                if (sheep != null) {
                    sheep.record.addProperty("image", picturePath);
                    sheep.changed = ++clock;
                }
                JsonObject uploaded = new JsonObject();
                uploaded.addProperty("path", picturePath);
                return uploaded;
        }
        for (String[] t : TABLES) {
            if (path.equals(t[1])) return push(farm, t, json(body).getAsJsonArray());
            if (path.equals(t[2])) return pull(farm, t[0], form(body));
        }
        return null;
    }

    private JsonObject login(Map<String, String> form) throws Failure {
        User user = users.get(form.get("email"));
        if (user == null || !user.password.equals(form.get("password"))) {
            throw new Failure("These credentials do not match our records.");
        }
        JsonObject o = session(user);
        o.addProperty("stageTrackingEnabled", user.farm.stageTracking);
        o.addProperty("subscriptionStatus", subscriptionStatus(user));
        o.addProperty("userPermissions", user.permissions);
        o.addProperty("defaultCurrency", user.farm.currency);
        return o;
    }

    private JsonObject signUp(Map<String, String> form) throws Failure {
        List<String> errors = new ArrayList<>();
        for (String field : new String[]{"name", "email", "farm_name", "password"}) {
            if (blank(form.get(field))) errors.add("The " + field.replace('_', ' ') + " field is required.");
        }
        if (!blank(form.get("password")) && !form.get("password").equals(form.get("password_confirmation"))) {
            errors.add("The password confirmation does not match.");
        }
        if (users.containsKey(form.get("email"))) errors.add("The email has already been taken.");
        if (!errors.isEmpty()) throw new Failure(String.join(",", errors));
        Farm farm = new Farm();
        farm.name = form.get("farm_name");
        farm.currency = orEmpty(form.get("currency_code"));
        farm.stageTracking = "true".equals(form.get("enable_stage_tracking"));
        farm.gestationPeriod = parseInt(form.get("gestation_period"));
        farm.heatCycle = parseInt(form.get("heat_cycle"));
        farm.subscriptionToken = form.get("subscription_token");
        User user = new User();
        user.name = form.get("name");
        user.email = form.get("email");
        user.password = form.get("password");
        user.role = "owner";
        user.superUser = true;
        user.farm = farm;
        users.put(user.email, user);
        return session(user);
    }

    /** The fields LoginResponse and SignUpResponse share; a new token is handed out. */
    private JsonObject session(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("subscriptionActive", subscriptionActive(user.email));
        o.addProperty("farmName", user.farm.name);
        o.addProperty("userEmail", user.email);
        o.addProperty("userRole", user.role);
        o.addProperty("userName", user.name);
        o.addProperty("superUser", user.superUser);
        return o;
    }

    private JsonObject profile(User user) {
        Farm farm = user.farm;
        JsonObject o = new JsonObject();
        o.addProperty("gestationPeriod", farm.gestationPeriod);
        o.addProperty("heatCycle", farm.heatCycle);
        o.addProperty("stageTrackingEnabled", farm.stageTracking);
        o.addProperty("farmName", farm.name);
        o.addProperty("farmContact", farm.contact);
        o.addProperty("farmCountry", farm.country);
        o.addProperty("userName", user.name);
        o.addProperty("userStatus", user.status);
        o.addProperty("userEmail", user.email);
        o.addProperty("userAvatar", user.avatar);
        o.addProperty("userRole", user.role);
        o.addProperty("userPermissions", user.permissions);
        o.addProperty("subscriptionStatus", subscriptionStatus(user));
        o.addProperty("subscriptionActive", subscriptionActive(user.email));
        o.addProperty("defaultCurrency", farm.currency);
        return o;
    }

    private String subscriptionStatus(User user) {
        return subscriptionActive(user.email) ? "Active" : "Not active";
    }

    /** Stores each record and answers for each; a sheep tag the farm holds under another uid "Exists". */
    private JsonArray push(Farm farm, String[] t, JsonArray records) {
        String table = t[0];
        Map<String, Stored> stored = table(farm, table);
        JsonArray results = new JsonArray();
        for (JsonElement e : records) {
            JsonObject record = e.getAsJsonObject();
            String uid = stringOf(record, "uid");
            JsonObject result = new JsonObject();
            result.addProperty("uid", uid);
            Stored clash = table.equals("sheep") ? sheepWithTag(stored, stringOf(record, "tagNo"), uid) : null;
            if (clash != null) {
                result.addProperty("success", false);
                result.addProperty("message", "Exists");
                result.addProperty("tag", stringOf(clash.record, "tagNo"));
                result.addProperty("name", stringOf(clash.record, "name"));
            } else {
                Stored s = stored.containsKey(uid) ? stored.get(uid) : new Stored();
                if (s.record != null && s.record.has("image") && !record.has("image")) {
                    record.add("image", s.record.get("image"));
                }
                for (String field : t[3].split(" ")) {
                    if (stringOf(record, field) == null) record.addProperty(field, "");
                }
                s.record = record;
                s.changed = ++clock;
                stored.put(uid, s);
                result.addProperty("success", true);
                result.addProperty("message", "Saved");
            }
            results.add(result);
        }
        return results;
    }

    private static Stored sheepWithTag(Map<String, Stored> sheep, String tag, String uid) {
        for (Map.Entry<String, Stored> s : sheep.entrySet()) {
            if (!s.getKey().equals(uid) && tag != null && tag.equals(stringOf(s.getValue().record, "tagNo"))) {
                return s.getValue();
            }
        }
        return null;
    }

    /** One page with every record changed since last_sync_time (all on a first sync, less ids_synced). */
    private JsonObject pull(Farm farm, String table, Map<String, String> form) {
        long since = "true".equals(form.get("first_sync")) ? 0 : cursor(form.get("last_sync_time"));
        List<String> held = Arrays.asList(orEmpty(form.get("ids_synced")).replace("'", "").split(","));
        JsonArray records = new JsonArray();
        for (Stored s : table(farm, table).values()) {
            if (s.changed > since && !(since == 0 && held.contains(stringOf(s.record, "uid")))) {
                records.add(s.record);
            }
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("lastSync", String.valueOf(clock));
        page.addProperty("complete", true);
        return page;
    }

    private JsonObject deleted(Farm farm, Map<String, String> form) {
        long since = cursor(form.get("last_delete_time"));
        JsonObject o = new JsonObject();
        for (String[] t : TABLES) o.add(t[0], new JsonArray());
        for (Deletion d : farm.deletions) {
            if (d.changed > since) {
                JsonObject record = new JsonObject();
                record.addProperty("uid", d.uid);
                o.getAsJsonArray(d.table).add(record);
            }
        }
        o.addProperty("lastSync", String.valueOf(clock));
        return o;
    }

    private String store(String prefix, byte[][] picture) throws Failure {
        if (picture == null) throw new Failure("The picture field is required.");
        String name = picture[0] == null ? "" : new String(picture[0], StandardCharsets.UTF_8);
        String path = prefix + "-" + (++clock) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        pictures.put(path, picture[1]);
        return path;
    }

    private static Map<String, Stored> table(Farm farm, String table) {
        return farm.tables.computeIfAbsent(table, k -> new LinkedHashMap<>());
    }

    private static long cursor(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static JsonElement json(byte[] body) throws Failure {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new Failure("The request is not valid JSON.");
        }
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException ignored) {
                }
            }
        }
        return form;
    }

    /** multipart/form-data: part name → {file name or null, bytes}. */
    private static Map<String, byte[][]> multipart(String type, byte[] body) {
        Map<String, byte[][]> parts = new HashMap<>();
        if (type == null || !type.contains("boundary=")) return parts;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so the bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(headers, "name");
            if (name != null) {
                String file = attribute(headers, "filename");
                parts.put(name, new byte[][]{file == null ? null : file.getBytes(StandardCharsets.ISO_8859_1),
                        content.getBytes(StandardCharsets.ISO_8859_1)});
            }
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String stringOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static int parseInt(String value) {
        return (int) cursor(value);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
