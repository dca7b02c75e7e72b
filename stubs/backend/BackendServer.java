// Stand-in for the app's backend: HTTP server and router for the REST API of api.md, plus the file host.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small working replacement of the app's REST backend, on the JDK's HTTP server, bound to
 * 127.0.0.1. {@link #start()} binds a free port; point the app's API URL setting at
 * {@link #getBaseUrl()}. Images and uploads are served at {@code <base>/files/<path>}, which is the
 * {@code file_host} of the user configuration. Data comes from the classpath resource
 * /backend/data.json; state lives in memory for the life of the server.
 */
public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String ID = "(\\d{1,9})";
    /** -Dbackend.quiet=true leaves the per-request lines out of the log. */
    private static final boolean quiet = Boolean.getBoolean("backend.quiet");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final String baseUrl;
    private final List<Route> routes = new ArrayList<>();

    /** Starts a server on a free port of 127.0.0.1. */
    public static BackendServer start() {
        return start(0);
    }

    /** Starts a server on the given port of 127.0.0.1 (0: a free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the backend stand-in", e);
        }
    }

    private BackendServer(int port) throws IOException {
        store = new Store(Store.loadData());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        store.setFileHost(baseUrl + "/files");
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        defineRoutes();
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
        log("listening on " + baseUrl);
    }

    /** e.g. {@code http://127.0.0.1:41234}; the app's API URL (it appends /api/v1/... itself). */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        try (var files = Files.list(store.uploadDir())) {
            files.forEach(p -> p.toFile().delete());
            Files.deleteIfExists(store.uploadDir());
        } catch (IOException ignored) {
            // temp files only
        }
    }

    /** The activation code last "sent by SMS" to this number (digits only, e.g. "31612345678"), or null. */
    public String getActivationCode(String phoneNumber) {
        return store.activationCode(phoneNumber);
    }

    /** The push token the user's device registered (POST /api/v1/push/register), or null. */
    public String getPushToken(String phoneNumber, String deviceId) {
        return store.pushToken(phoneNumber, deviceId);
    }

    /**
     * Overrides one value of GET /api/v1/config, e.g. ("use_promotion", true) for points mode,
     * ("answer_reward", 500), ("transaction_min_amount", 1000), ("single_brand_id", 1).
     */
    public void setConfigurationValue(String key, Object value) {
        store.setConfigurationValue(key, GSON.toJsonTree(value));
    }

    /** Points mode: the configuration's use_promotion. */
    public void setPointsMode(boolean pointsMode) {
        setConfigurationValue("use_promotion", pointsMode);
    }

    /** Runs the server on its own: {@code java backend.BackendServer [port]}. */
    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Backend stand-in running at " + server.getBaseUrl() + " (file host " + server.getBaseUrl() + "/files). Ctrl-C stops it.");
    }

    /** The server's log (standard output); the stand-in SMS gateway writes activation codes here. */
    static void log(String message) {
        System.out.println("[backend] " + message);
    }

    // ================================================================ routes

    private interface Handler {
        Reply handle(Request r);
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    private static Reply noContent() {
        return new Reply(204, null);
    }

    private final class Request {
        final HttpExchange exchange;
        final Matcher match;
        final byte[] bytes;
        final Map<String, String> query;
        String token;
        Store.User user;
        private Body body;

        Request(HttpExchange exchange, Matcher match, byte[] bytes) {
            this.exchange = exchange;
            this.match = match;
            this.bytes = bytes;
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
        }

        int id(int group) {
            return Integer.parseInt(match.group(group));
        }

        Body body() {
            if (body == null) body = Body.parse(exchange.getRequestHeaders().getFirst("Content-Type"), bytes);
            return body;
        }
    }

    private void route(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, "^" + path + "$", auth, handler));
    }

    private void defineRoutes() {
        // auth and user
        route("POST", "/api/v1/register", false, r -> ok(store.register(r.body().object())));
        route("POST", "/oauth/v2/token", false, r -> ok(store.token(r.body().object())));
        route("GET", "/api/v1/logout", true, r -> ok(store.logout(r.token)));
        route("GET", "/api/v1/user", true, r -> ok(store.user(r.user)));
        route("POST", "/api/v1/user", true, r -> ok(store.updateUser(r.user, r.body().object())));
        route("DELETE", "/api/v1/user", true, r -> {
            store.deleteUser(r.user);
            return noContent();
        });
        route("POST", "/api/v1/user/configuration", true, r -> ok(store.userConfiguration(r.user, r.body().object())));
        route("GET", "/api/v1/config", false, r -> ok(store.configuration()));
        // brands and codes (reject/unreject bodies are ignored: their boundary is lost)
        route("GET", "/api/v1/user/brands", true, r -> ok(store.userBrands(r.user)));
        route("GET", "/api/v1/user/brands/" + ID, true, r -> ok(store.brand(r.user, r.id(1))));
        route("POST", "/api/v1/user/brands/" + ID + "/reject", true, r -> ok(store.setRejected(r.user, r.id(1), true)));
        route("POST", "/api/v1/user/brands/" + ID + "/unreject", true, r -> ok(store.setRejected(r.user, r.id(1), false)));
        route("POST", "/api/v1/codes", true, r -> ok(store.enterCode(r.user, r.body().object())));
        // dialogues and questions
        String dialogue = "/api/v1/brands/" + ID + "/dialogues/" + ID;
        route("GET", "/api/v1/brands/" + ID + "/dialogues", true, r -> ok(store.dialogues(r.user, r.id(1))));
        route("GET", dialogue, true, r -> ok(store.dialogue(r.user, r.id(1), r.id(2))));
        route("GET", dialogue + "/questions", true, r -> ok(store.dialogueQuestions(r.user, r.id(1), r.id(2))));
        route("GET", dialogue + "/nextquestion", true, r -> {
            JsonElement q = store.nextQuestion(r.user, r.id(1), r.id(2));
            return q == null ? noContent() : ok(q);
        });
        route("POST", dialogue + "/questions/answer", true, r -> ok(store.answerDialogueQuestion(r.user, r.id(1), r.id(2), r.body())));
        route("POST", dialogue + "/questions/" + ID + "/(accept|reject|unlock|skip)", true,
                r -> ok(store.questionAction(r.user, r.id(1), r.id(2), r.id(3), r.match.group(4))));
        route("GET", "/api/v1/stats/questions/" + ID, true, r -> ok(store.stats(r.user, r.id(1), "1".equals(r.query.get("inc2Sliders")))));
        // profile
        route("GET", "/api/v1/profile/categories", true, r -> ok(store.profileCategories(r.user)));
        route("GET", "/api/v1/profile/progress", true, r -> ok(store.profileProgress(r.user)));
        route("GET", "/api/v1/profile/categories/" + ID + "/questions", true, r -> ok(store.categoryQuestions(r.user, r.id(1))));
        route("GET", "/api/v1/profile/questions/required", true, r -> ok(store.profileQuestionGroups(r.user, true)));
        route("GET", "/api/v1/profile/questions/unanswered", true, r -> ok(store.profileQuestionGroups(r.user, false)));
        route("POST", "/api/v1/profile/questions/answer", true, r -> ok(store.answerProfileQuestion(r.user, r.body())));
        // wallet
        route("GET", "/api/v1/charities", true, r -> ok(store.charities()));
        route("GET", "/api/v1/user/transactions", true, r -> ok(store.transactions(r.user)));
        route("POST", "/api/v1/user/transactions/deposit", true, r -> ok(store.deposit(r.user, r.body().object())));
        route("GET", "/api/v1/promotions", true, r -> ok(store.promotions(r.user)));
        route("POST", "/api/v1/promotions/" + ID + "/register", true, r -> ok(store.registerPromotion(r.user, r.id(1), r.body().object())));
        // push
        route("POST", "/api/v1/push/register", true, r -> ok(store.registerPush(r.user, r.body().object())));
    }

    // ================================================================ dispatch

    private void handle(HttpExchange ex) {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = ex.getRequestURI().getRawPath();
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        int status = 500;
        try {
            byte[] bytes = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                status = serveFile(ex, method, URLDecoder.decode(path.substring("/files/".length()), StandardCharsets.UTF_8));
                return;
            }
            Route found = null;
            Matcher match = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.path.matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (route.method.equals(method)) {
                    found = route;
                    match = m;
                    break;
                }
            }
            if (found == null) throw pathKnown ? ApiError.of(405, "Method " + method + " not allowed here") : ApiError.notFound("No such endpoint: " + method + " " + path);
            Request r = new Request(ex, match, bytes);
            if (found.auth) {
                r.token = bearer(ex.getRequestHeaders());
                r.user = store.userForToken(r.token);
                if (r.user == null) throw ApiError.of(401, r.token == null ? "Missing access token" : "Unknown or expired access token");
            }
            Reply reply = found.handler.handle(r);
            status = reply.status;
            send(ex, reply.status, reply.body);
        } catch (ApiError e) {
            status = e.status;
            sendError(ex, e.status, e.code, e.getMessage());
        } catch (RuntimeException | IOException e) {
            status = 500;
            e.printStackTrace();
            sendError(ex, 500, 500, "Internal error: " + e);
        } finally {
            if (!quiet) log(method + " " + ex.getRequestURI() + " -> " + status);
            ex.close();
        }
    }

    private static String bearer(Headers headers) {
        String auth = headers.getFirst("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        String token = auth.substring(7).trim();
        return token.isEmpty() ? null : token;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    // ================================================================ responses

    /** JSON text with every non-ASCII character written as a \\uXXXX escape (api.md §0.2). */
    static String ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length() + 16);
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x80) sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = ascii(GSON.toJson(body)).getBytes(StandardCharsets.US_ASCII);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendError(HttpExchange ex, int status, int code, String message) {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.addProperty("status_code", status);
        o.addProperty("message", message);
        o.addProperty("error", code);
        try {
            send(ex, status, o);
        } catch (IOException | RuntimeException ignored) {
            // the client went away, or headers were already sent
        }
    }

    // ================================================================ file host

    /** GET/HEAD {base}/files/{path}: uploads, then the placeholder images shipped in /backend/files/. */
    private int serveFile(HttpExchange ex, String method, String path) throws IOException {
        if (!method.equals("GET") && !method.equals("HEAD")) throw ApiError.of(405, "Files are read-only");
        if (!path.matches("[A-Za-z0-9._/-]+") || path.contains("..")) throw ApiError.notFound("No such file");
        byte[] data = null;
        if (path.startsWith("uploads/") && path.indexOf('/', 8) < 0) {
            Path file = store.uploadDir().resolve(path.substring(8));
            if (Files.isRegularFile(file)) data = Files.readAllBytes(file);
        } else {
            try (InputStream in = BackendServer.class.getResourceAsStream("/backend/files/" + path)) {
                if (in != null) data = in.readAllBytes();
            }
        }
        if (data == null) throw ApiError.notFound("No such file: " + path);
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", contentType(path));
        h.set("Accept-Ranges", "bytes");
        int from = 0;
        int to = data.length - 1;
        int status = 200;
        Matcher range = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (range.matches() && data.length > 0 && !(range.group(1).isEmpty() && range.group(2).isEmpty())) {
            if (range.group(1).isEmpty()) {
                from = Math.max(0, data.length - Integer.parseInt(range.group(2)));
            } else {
                from = Integer.parseInt(range.group(1));
                if (!range.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(range.group(2)));
            }
            if (from > to) {
                h.set("Content-Range", "bytes */" + data.length);
                throw ApiError.of(416, "Range not satisfiable");
            }
            status = 206;
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        int length = to - from + 1;
        if (method.equals("HEAD")) {
            h.set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return status;
        }
        ex.sendResponseHeaders(status, length == 0 ? -1 : length);
        if (length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data, from, length);
            }
        }
        return status;
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".3gp")) return "video/3gpp";
        if (p.endsWith(".webm")) return "video/webm";
        return "application/octet-stream";
    }
}
