// Stand-in for the app's backend server and for Qiniu's upload server (servers that can't be had here): an in-memory
// HTTP server on a free loopback port. It answers the paths of the app's four Retrofit services (BackendApi) with the
// envelope {"status","tips","data"}, and Qiniu's form upload at POST / with the upload tokens it issued.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each request goes through one synchronized handler: a request to / is checked as a multipart
 * upload, and any other path needs the qianshou_token header to map to a stored user, unless
 * BackendApi lists the path as public. That path is then answered by BackendApi and wrapped in the
 * status/tips/data envelope, or in the Refused status when the call throws.
 */
public class BackendServer {
    static final String SUCCESS = "1001", TOKEN_EXPIRED = "2001", REFUSED = "1002";
    static final String ACCESS_KEY = "standin-ak", BUCKET = "qianshoulove";

    final HttpServer http;
    final byte[] secret = new byte[20];
    final SecureRandom random = new SecureRandom();
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<JsonObject> messages = new ArrayList<>();
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    final List<JsonObject> orders = new CopyOnWriteArrayList<>();
    final BackendApi api = new BackendApi(this);
    int registrationScheme;
    long nextUserId = 10001;

    /** A refusal: answered as the envelope with this status and tips. */
    static class Refused extends RuntimeException {
        final String status;

        Refused(String status, String tips) {
            super(tips);
            this.status = status;
        }
    }

    private BackendServer() throws IOException {
        random.nextBytes(secret);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static BackendServer start() {
        try {
            BackendServer server = new BackendServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://" + uploadHost() + "/";
    }

    public String uploadHost() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** The SMS code last sent to this mobile (null when none is pending). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** 0: registration is paid after the ID and liveness checks; 1: before them. Given to users as they register. */
    public synchronized void setRegistrationScheme(int scheme) {
        registrationScheme = scheme;
    }

    /** The live stored user (tests may set fields on it), or null. */
    public synchronized JsonObject user(long id) {
        return users.get(id);
    }

    public synchronized JsonObject userByMobile(String mobile) {
        for (JsonObject u : users.values()) if (mobile.equals(str(u, "mobile"))) return u;
        return null;
    }

    /** Creates a user as at first login: next free userid, a fresh userToken, nextStep 1. Returns the stored object. */
    public synchronized JsonObject newUser(String mobile) {
        JsonObject u = new JsonObject();
        long id = nextUserId++;
        u.addProperty("userid", id);
        u.addProperty("mobile", mobile);
        u.addProperty("registrationScheme", registrationScheme);
        u.addProperty("registrationDate", System.currentTimeMillis());
        users.put(id, u);
        newToken(u);
        BackendApi.step(u);
        return u;
    }

    public synchronized Map<String, byte[]> uploads() {
        return new LinkedHashMap<>(uploads);
    }

    public List<JsonObject> orders() {
        return orders;
    }

    void newToken(JsonObject u) {
        if (u.has("userToken")) tokens.remove(str(u, "userToken"));
        String token = UUID.randomUUID().toString().replace("-", "");
        u.addProperty("userToken", token);
        tokens.put(token, u.get("userid").getAsLong());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        if (path.equals("/")) {
            upload(ex, body);
            return;
        }
        JsonObject out = new JsonObject();
        try {
            JsonElement parsed = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            JsonObject in = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            String p = path.substring(1);
            JsonObject me = null;
            if (!BackendApi.PUBLIC_PATHS.contains(p)) {
                Long id = tokens.get(ex.getRequestHeaders().getFirst("qianshou_token"));
                if (id == null) throw new Refused(TOKEN_EXPIRED, "登录已失效，请重新登录");
                me = users.get(id);
            }
            JsonElement data = api.call(p, me, in);
            if (data == null) {
                send(ex, 404, "{\"error\":\"no such path\"}", null);
                return;
            }
            out.addProperty("status", SUCCESS);
            out.addProperty("tips", "成功");
            out.add("data", data);
        } catch (Refused r) {
            out.addProperty("status", r.status);
            out.addProperty("tips", r.getMessage());
        } catch (RuntimeException e) {
            System.out.println("backend stand-in: " + path + " refused: " + e);
            out.addProperty("status", REFUSED);
            out.addProperty("tips", "请求参数错误");
        }
        send(ex, 200, out.toString(), null);
    }

    /** Qiniu's form upload: multipart fields token, key, file (others ignored). */
    private void upload(HttpExchange ex, byte[] body) throws IOException {
        String reqId = UUID.randomUUID().toString();
        Map<String, byte[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
        String error = parts.get("file") == null ? "file not specified" : qiniuTokenError(text(parts.get("token")));
        if (error != null) {
            JsonObject e = new JsonObject();
            e.addProperty("error", error);
            send(ex, 401, e.toString(), reqId);
            return;
        }
        byte[] file = parts.get("file");
        String hash;
        try {
            // Qiniu's returned hash is its etag, which for files up to 4 MB puts one prefix byte
            // before the SHA-1 and then applies URL-safe Base64, and which hashes larger files
            // block by block. This stub encodes the plain SHA-1 of the whole file, so its hashes
            // never match Qiniu's.
            hash = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(file));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String key = parts.containsKey("key") ? text(parts.get("key")) : hash;
        uploads.put(key, file);
        JsonObject r = new JsonObject();
        r.addProperty("key", key);
        r.addProperty("hash", hash);
        send(ex, 200, r.toString(), reqId);
    }

    /** An upload token in Qiniu's shape: ak:sign:base64url(policy), valid for an hour. */
    String qiniuToken() {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + Base64.getUrlEncoder().encodeToString(hmac("HmacSHA1", encoded)) + ":" + encoded;
    }

    private String qiniuTokenError(String token) {
        String[] p = token == null ? new String[0] : token.split(":");
        if (p.length != 3 || !p[0].equals(ACCESS_KEY)) return "bad token";
        if (!p[1].equals(Base64.getUrlEncoder().encodeToString(hmac("HmacSHA1", p[2])))) return "bad token";
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        return policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000 ? "expired token" : null;
    }

    byte[] hmac(String algorithm, String text) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(secret, algorithm));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!b.find()) return parts;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
            if (name.find() && part.endsWith("\r\n"))
                parts.put(name.group(1), part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String json, String reqId) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        if (reqId != null) ex.getResponseHeaders().add("X-Reqid", reqId);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
