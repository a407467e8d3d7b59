/*
 * Local stand-in for the servers the camera translator app talks to, so that it can run without
 * the network. One HTTP server on 127.0.0.1 answers:
 *   - the app's account API (device registration, login, daily check-in) under
 *     /apps/Translator/Translator1/Android/action/, with devices, accounts and tokens in memory;
 *   - the app's config file service (lastVersion.json, files/*.json, promotionInfo.json) and the
 *     dictionary pack downloads (/dictionary/<pack>.zip), served from the data folder;
 *   - Google Translate v2 (/language/translate/v2), handed on to apertium;
 *   - Microsoft Translator (token service /sts/v1.0/issueToken and /v2/http.svc/Translate,
 *     Detect, Speak), handed on to apertium, the optimaize language detector and espeak-ng;
 *   - Google Cloud Vision text detection (/v1/images:annotate), handed on to tesseract;
 *   - the Play store app page (/store/apps/details), only its newest version number.
 * API keys are checked against the keys in <data>/files/translator_config.json.
 * Data folder: system property translator.data, default stubs/translatorserver/data.
 */
package translatorserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * start clears every in-memory map and then binds the server, so calling it again forgets all
 * devices, accounts and tokens. Every request goes through route, which chooses a handler from the
 * path after collapsing repeated slashes. An exception from a handler becomes a 500 text answer,
 * and the exchange is always closed. The account calls depend on each other in order: register
 * hands out a device id, login needs that id and returns a token, and checkIn needs the token in
 * the Authorization header. The API keys are read from disk again on each request, so edits to the
 * config take effect without a restart.
 */
public class TranslatorServer {

    static final String BASE = "/apps/Translator/Translator1/Android/";
    static final String OK = "000000";
    static final String ERR_BAD_REQUEST = "010001";
    static final String ERR_UNKNOWN_DEVICE = "010002";
    static final String ERR_BAD_PASSWORD = "010003";
    static final String ERR_BAD_TOKEN = "010012";
    static final String ERR_CHECKED_IN_TODAY = "010013";
    static final long MS_TOKEN_MILLIS = 10 * 60 * 1000L;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    // In-memory state, guarded by the class lock.
    private static Map<String, Integer> deviceIds;      // deviceUUID -> device id
    private static int nextDeviceId;
    private static Map<String, Account> accounts;       // account -> account
    private static Map<String, Account> authTokens;     // token -> account
    private static Map<String, Long> microsoftTokens;   // token -> expiry (millis)

    static class Account {
        String password;
        long lastCheckInTime; // epoch seconds, 0 = never
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int bound = start(port);
        System.out.println("TranslatorServer listening on http://127.0.0.1:" + bound
                + " (data: " + dataDir().getPath() + ")");
    }

    public static synchronized int start(int port) throws IOException {
        deviceIds = new HashMap<String, Integer>();
        nextDeviceId = 1001;
        accounts = new HashMap<String, Account>();
        authTokens = new HashMap<String, Account>();
        microsoftTokens = new HashMap<String, Long>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        sendText(ex, 500, "Server error: " + e);
                    } catch (IOException ignored) {
                        // the answer had already begun
                    }
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    static File dataDir() {
        return new File(System.getProperty("translator.data", "stubs/translatorserver/data"));
    }

    private static void route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        Map<String, List<String>> query = parseQuery(ex.getRequestURI().getRawQuery());

        if (path.startsWith(BASE + "action/")) {
            account(ex, path.substring((BASE + "action/").length()));
        } else if (path.equals(BASE + "lastVersion.json")) {
            lastVersion(ex);
        } else if (path.startsWith(BASE + "files/") && path.endsWith(".json")
                && path.indexOf('/', (BASE + "files/").length()) < 0) {
            sendFile(ex, new File(new File(dataDir(), "files"), path.substring((BASE + "files/").length())));
        } else if (path.equals(BASE + "promotionInfo.json")) {
            sendFile(ex, new File(dataDir(), "promotionInfo.json"));
        } else if (path.startsWith("/dictionary/") && path.endsWith(".zip")
                && path.indexOf('/', "/dictionary/".length()) < 0) {
            dictionary(ex, path.substring("/dictionary/".length(), path.length() - ".zip".length()));
        } else if (path.equals("/language/translate/v2")) {
            googleTranslate(ex, query);
        } else if (path.equals("/sts/v1.0/issueToken")) {
            issueToken(ex);
        } else if (path.startsWith("/v2/http.svc/")) {
            microsoft(ex, path.substring("/v2/http.svc/".length()), query);
        } else if (path.equals("/v1/images:annotate")) {
            vision(ex, query);
        } else if (path.equals("/store/apps/details")) {
            storePage(ex);
        } else {
            sendText(ex, 404, "Not found: " + path);
        }
    }

    // ---------------------------------------------------------------- account API

    private static void account(HttpExchange ex, String action) throws IOException {
        JsonObject request = parseObject(readBody(ex));
        JsonObject head = request.has("head") && request.get("head").isJsonObject()
                ? request.getAsJsonObject("head") : new JsonObject();
        JsonObject body = request.has("body") && request.get("body").isJsonObject()
                ? request.getAsJsonObject("body") : new JsonObject();
        String token = ex.getRequestHeaders().getFirst("Authorization");

        JsonObject result = new JsonObject();
        String code;
        synchronized (TranslatorServer.class) {
            if (action.equals("Device.register")) {
                code = register(head, result);
            } else if (action.equals("User.login")) {
                code = login(head, body, result);
            } else if (action.equals("User.checkIn")) {
                Account account = token == null ? null : authTokens.get(token);
                if (account == null) {
                    code = ERR_BAD_TOKEN;
                } else {
                    code = checkIn(account, result);
                }
            } else {
                code = ERR_BAD_REQUEST;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.add("result", OK.equals(code) ? result : JsonNull.INSTANCE);
        sendJson(ex, 200, answer);
    }

    private static String register(JsonObject head, JsonObject result) {
        String uuid = string(head, "deviceUUID");
        Integer id;
        if (uuid != null && !uuid.isEmpty()) {
            id = deviceIds.get(uuid);
            if (id == null) {
                id = nextDeviceId++;
                deviceIds.put(uuid, id);
            }
        } else {
            id = deviceId(head);
            if (id == null || !deviceIds.containsValue(id)) {
                return ERR_BAD_REQUEST;
            }
        }
        result.addProperty("deviceId", id);
        return OK;
    }

    private static String login(JsonObject head, JsonObject body, JsonObject result) {
        Integer id = deviceId(head);
        if (id == null || !deviceIds.containsValue(id)) {
            return ERR_UNKNOWN_DEVICE;
        }
        String name = string(body, "account");
        String password = string(body, "password");
        if (name == null || name.isEmpty() || password == null) {
            return ERR_BAD_REQUEST;
        }
        Account account = accounts.get(name);
        if (account == null) {
            account = new Account();
            account.password = password;
            accounts.put(name, account);
        } else if (!account.password.equals(password)) {
            return ERR_BAD_PASSWORD;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        authTokens.put(token, account);
        result.addProperty("authToken", token);
        result.addProperty("lastCheckInTime", account.lastCheckInTime);
        return OK;
    }

    private static String checkIn(Account account, JsonObject result) {
        long now = System.currentTimeMillis() / 1000;
        ZoneId zone = ZoneId.systemDefault();
        if (account.lastCheckInTime != 0
                && Instant.ofEpochSecond(account.lastCheckInTime).atZone(zone).toLocalDate()
                .equals(Instant.ofEpochSecond(now).atZone(zone).toLocalDate())) {
            return ERR_CHECKED_IN_TODAY;
        }
        account.lastCheckInTime = now;
        result.addProperty("lastCheckInTime", now);
        return OK;
    }

    private static Integer deviceId(JsonObject head) {
        try {
            return head.has("deviceId") && !head.get("deviceId").isJsonNull()
                    ? Integer.valueOf(head.get("deviceId").getAsInt()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- file service

    private static void lastVersion(HttpExchange ex) throws IOException {
        File[] files = new File(dataDir(), "files").listFiles();
        List<String> names = new ArrayList<String>();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(".json")) {
                    names.add(f.getName());
                }
            }
        }
        java.util.Collections.sort(names);
        JsonArray list = new JsonArray();
        for (String name : names) {
            JsonObject entry = new JsonObject();
            entry.addProperty("fileName", name);
            entry.addProperty("md5", md5(Files.readAllBytes(new File(new File(dataDir(), "files"), name).toPath())));
            entry.addProperty("fileUrl", "/files/" + name);
            list.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("files", list);
        sendJson(ex, 200, answer);
    }

    private static void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            sendText(ex, 404, "Not found: " + file.getName());
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", Files.readAllBytes(file.toPath()));
    }

    private static void dictionary(HttpExchange ex, String pack) throws IOException {
        File dir = new File(new File(dataDir(), "dictionary"), pack);
        if (pack.isEmpty() || !dir.isDirectory()) {
            sendText(ex, 404, "Unknown dictionary pack: " + pack);
            return;
        }
        send(ex, 200, "application/zip", zip(dir));
    }

    /** Zips the files of a folder, entries named by file name, in name order. */
    static byte[] zip(File dir) throws IOException {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (File f : files) {
            if (f.isFile()) {
                ZipEntry entry = new ZipEntry(f.getName());
                entry.setTime(f.lastModified());
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        zip.close();
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- API keys

    /** The keys of one kind ("googleKey", ...) in translator_config.json: body.X and body.remoteKeys.X. */
    static Set<String> configKeys(String kind) throws IOException {
        File file = new File(new File(dataDir(), "files"), "translator_config.json");
        JsonObject config = parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        Set<String> keys = new HashSet<String>();
        JsonObject body = config.has("body") ? config.getAsJsonObject("body") : new JsonObject();
        if (string(body, kind) != null) {
            keys.add(string(body, kind));
        }
        if (body.has("remoteKeys") && body.get("remoteKeys").isJsonObject()
                && string(body.getAsJsonObject("remoteKeys"), kind) != null) {
            keys.add(string(body.getAsJsonObject("remoteKeys"), kind));
        }
        return keys;
    }

    private static void googleError(HttpExchange ex, int status, String message) throws IOException {
        // Google API error bodies also carry an "errors" array with domain and reason. This stub
        // sends only code and message.
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        sendJson(ex, status, answer);
    }

    // ---------------------------------------------------------------- Google Translate v2

    private static void googleTranslate(HttpExchange ex, Map<String, List<String>> query) throws IOException {
        // Parameters are read only from the URL query, so a POST with a form-encoded body finds no
        // key here. The public Google Translate v2 API also accepts its parameters that way.
        String key = first(query, "key");
        if (key == null || !configKeys("googleKey").contains(key)) {
            googleError(ex, 403, "The request is missing a valid API key.");
            return;
        }
        List<String> texts = query.get("q");
        String target = first(query, "target");
        if (texts == null || target == null || target.isEmpty()) {
            googleError(ex, 400, "Required parameter missing: " + (texts == null ? "q" : "target"));
            return;
        }
        String source = first(query, "source");
        boolean html = !"text".equals(first(query, "format"));
        JsonArray translations = new JsonArray();
        for (String q : texts) {
            boolean detected = source == null || source.isEmpty();
            String from = detected ? Engines.detect(q) : source;
            String translated;
            try {
                translated = Engines.translate(q, from, target);
            } catch (Engines.UnsupportedException e) {
                googleError(ex, 400, e.getMessage());
                return;
            }
            JsonObject t = new JsonObject();
            // The default format is html: the answer comes back HTML-escaped.
            t.addProperty("translatedText", html ? escapeHtml(translated) : translated);
            if (detected) {
                t.addProperty("detectedSourceLanguage", from);
            }
            translations.add(t);
        }
        JsonObject data = new JsonObject();
        data.add("translations", translations);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        sendJson(ex, 200, answer);
    }

    // ---------------------------------------------------------------- Microsoft Translator

    private static void issueToken(HttpExchange ex) throws IOException {
        readBody(ex);
        String key = ex.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key");
        if (key == null || !configKeys("microsoftKey").contains(key)) {
            sendText(ex, 401, "Access denied due to invalid subscription key.");
            return;
        }
        // The token is a random hex string, unlike the Microsoft token service, which returns a
        // JWT. Any client that decodes the token will fail here.
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (TranslatorServer.class) {
            microsoftTokens.put(token, System.currentTimeMillis() + MS_TOKEN_MILLIS);
        }
        sendText(ex, 200, token);
    }

    private static void microsoft(HttpExchange ex, String method, Map<String, List<String>> query) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring("Bearer ".length()).trim() : null;
        boolean valid;
        synchronized (TranslatorServer.class) {
            Long expiry = token == null ? null : microsoftTokens.get(token);
            valid = expiry != null && expiry > System.currentTimeMillis();
        }
        if (!valid) {
            sendText(ex, 401, "The incoming token is invalid or has expired.");
            return;
        }
        String text = first(query, "text");
        if (text == null) {
            sendText(ex, 400, "Missing parameter: text");
            return;
        }
        try {
            if (method.equals("Translate")) {
                String from = first(query, "from");
                String to = first(query, "to");
                if (to == null || to.isEmpty()) {
                    sendText(ex, 400, "Missing parameter: to");
                    return;
                }
                if (from == null || from.isEmpty()) {
                    from = Engines.detect(text);
                }
                sendXmlString(ex, Engines.translate(text, from, to));
            } else if (method.equals("Detect")) {
                sendXmlString(ex, Engines.detect(text));
            } else if (method.equals("Speak")) {
                send(ex, 200, "audio/wav", Engines.speak(text, first(query, "language")));
            } else {
                sendText(ex, 404, "Unknown method: " + method);
            }
        } catch (Engines.UnsupportedException e) {
            sendText(ex, 400, e.getMessage());
        }
    }

    private static void sendXmlString(HttpExchange ex, String value) throws IOException {
        String xml = "<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">"
                + escapeXml(value) + "</string>";
        send(ex, 200, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- Google Cloud Vision

    private static void vision(HttpExchange ex, Map<String, List<String>> query) throws IOException {
        String key = first(query, "key");
        if (key == null || !configKeys("cloudVisionKey").contains(key)) {
            googleError(ex, 403, "The request is missing a valid API key.");
            return;
        }
        JsonObject request = parseObject(readBody(ex));
        JsonArray responses = new JsonArray();
        JsonArray requests = request.has("requests") ? request.getAsJsonArray("requests") : new JsonArray();
        // The "features" list of each request is never read, so every request gets text detection.
        // Cloud Vision runs only the features listed in the request.
        for (JsonElement element : requests) {
            JsonObject one = element.getAsJsonObject();
            JsonObject image = one.has("image") ? one.getAsJsonObject("image") : new JsonObject();
            String content = string(image, "content");
            if (content == null) {
                JsonObject error = new JsonObject();
                error.addProperty("code", 400);
                error.addProperty("message", "No image content.");
                JsonObject response = new JsonObject();
                response.add("error", error);
                responses.add(response);
                continue;
            }
            String hint = null;
            if (one.has("imageContext") && one.get("imageContext").isJsonObject()) {
                JsonObject context = one.getAsJsonObject("imageContext");
                if (context.has("languageHints") && context.get("languageHints").isJsonArray()
                        && context.getAsJsonArray("languageHints").size() > 0) {
                    // Only the first language hint is used. Cloud Vision takes all the hints into
                    // account.
                    hint = context.getAsJsonArray("languageHints").get(0).getAsString();
                }
            }
            String langs = "en".equals(hint) ? "eng" : "es".equals(hint) ? "spa" : "eng+spa";
            String text = Engines.ocr(Base64.getMimeDecoder().decode(content), langs);
            // The response has at most one annotation holding the whole text, with no bounding
            // polygon. Cloud Vision follows the full-text annotation with one annotation per word,
            // each with a boundingPoly.
            JsonObject response = new JsonObject();
            if (!text.isEmpty()) {
                JsonObject annotation = new JsonObject();
                annotation.addProperty("locale", hint != null ? hint : Engines.detect(text));
                annotation.addProperty("description", text);
                JsonArray annotations = new JsonArray();
                annotations.add(annotation);
                response.add("textAnnotations", annotations);
            }
            responses.add(response);
        }
        JsonObject answer = new JsonObject();
        answer.add("responses", responses);
        sendJson(ex, 200, answer);
    }

    // ---------------------------------------------------------------- store page

    /** The one value of the page that the app reads. */
    private static void storePage(HttpExchange ex) throws IOException {
        readBody(ex);
        String version = new String(Files.readAllBytes(new File(dataDir(), "version.txt").toPath()),
                StandardCharsets.UTF_8).trim();
        sendText(ex, 200, "\"softwareVersion\": \"" + version + "\"");
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, List<String>> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            List<String> values = map.get(name);
            if (values == null) {
                values = new ArrayList<String>();
                map.put(name, values);
            }
            values.add(value);
        }
        return map;
    }

    static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null ? null : values.get(0);
    }

    static String string(JsonObject obj, String name) {
        return obj.has(name) && obj.get(name).isJsonPrimitive() ? obj.get(name).getAsString() : null;
    }

    static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String readBody(HttpExchange ex) throws IOException {
        return new String(Engines.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
    }

    static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String escapeXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String escapeHtml(String s) {
        return escapeXml(s).replace("\"", "&quot;").replace("'", "&#39;");
    }

    static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    static void sendText(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
