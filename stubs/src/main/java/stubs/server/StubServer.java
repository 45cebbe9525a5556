/*
 * Stand-in for the app's servers: wallet API, currency rates, token changes, dapp catalogue, app
 * update, push report, feedback upload, statistics, URL dark list, the user API (Users) and
 * the group API (Groups), answered
 * by path on any host.
 * The app reaches it through the JVM proxy properties http(s).proxyHost/Port = 127.0.0.1:<port>
 * (default 8089, -Dstub.port or first argument): the port tunnels CONNECT to an internal TLS
 * listener (certificate for *.example in the PKCS12 keystore -Dstub.keystore, password changeit,
 * made with keytool on first start) and forwards plain proxy and direct requests to an internal
 * HTTP listener. Admin API for runs and tests under /_stub/.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final char[] PASS = "changeit".toCharArray();
    /**
     * *.example, every .example host the code names, and the string resources' hosts by name too
     * (Java clients accept the wildcard for them; curl wants the name).
     */
    private static final String SAN = "dns:*.example,dns:feedback.example,dns:push-report.example,"
            + "dns:www.qrshare.example,dns:www.dapp-share.example,dns:www.browser-vendor.example,dns:www.company.example,"
            + "dns:api.example,dns:dapp.example,dns:currency.example,dns:token.example,dns:update.example,"
            + "dns:stats.example,dns:darklist.example,dns:localhost,ip:127.0.0.1";

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final List<Route> routes = new ArrayList<>();
    private final boolean log;
    private volatile Ledger ledger;
    private volatile Content content;
    private volatile Users users;
    private volatile Groups groups;
    private int httpPort, tlsPort;

    private StubServer(boolean log) {
        this.log = log;
        reset();
        on("GET", "/v1/timestamp", (r, m) -> Map.of("timestamp", Instant.now().getEpochSecond()));
        on("POST", "/v1/tx/skel", (r, m) -> ledger.skeleton(r.json()));
        on("POST", "/v1/tx", (r, m) -> ledger.send(r.json()));
        on("GET", "/v1/balance/([^/]+)", (r, m) -> ledger.balance(m.group(1)));
        on("GET", ".*/v2/address/([^/]+)", (r, m) -> ledger.history(m.group(1), r.num("limit", 10), r.num("offset", 0)));
        on("GET", "/v1/tokens/([^/]+)", (r, m) -> ledger.tokens(m.group(1)));
        on("GET", "/v1/tokens/([^/]+)/([^/]+)", (r, m) -> ledger.token(m.group(1), m.group(2)));
        on("GET", "/v1/collectibles/([^/]+)", (r, m) -> ledger.collectibles(m.group(1)));
        on("GET", "/v1/collectibles/([^/]+)/([^/]+)", (r, m) -> Map.of("collectible", ledger.collectible(m.group(1), m.group(2))));
        on("GET", "/currencies", (r, m) -> content.currencies());
        on("GET", "/price/single", (r, m) -> content.rate(r.need("from"), r.need("to")));
        on("GET", "/price/multi", (r, m) -> content.rates(r.need("from"), r.need("to")));
        on("GET", ".*/v1/token/change", (r, m) -> content.tokenChanges(r.q("order_content_main"), r.q("order_by_main"),
                r.q("order_content_minor"), r.q("order_by_minor"), r.num("count", 20), r.num("offset", 0)));
        on("GET", ".*/dapps/index", (r, m) -> content.dappIndex());
        on("GET", ".*/dapps/all", (r, m) -> content.dapps(r.q("list_type"), r.q("category"), r.num("count", 20), r.num("offset", 0)));
        on("GET", ".*/store/search", (r, m) -> content.search(r.q("wd")));
        on("GET", ".*/v1/urlcheck", (r, m) -> content.urlCheck(r.need("url")));
        on("GET", "/apk/version", (r, m) -> content.version((r.tls ? "https://" : "http://") + r.header("Host")));
        on("GET", "/apk/([^/]+)", (r, m) -> content.apk(m.group(1)));
        on("POST", "/rpc/.*", (r, m) -> content.push(r.path, parse(new String(r.body, UTF_8))));
        on("POST", "/report", (r, m) -> content.feedback(r.header("Content-Type"), r.body));
        on("POST", ".*/v1/stats", (r, m) -> content.stats(r.json()));
        on("POST", "/_stub/reset", (r, m) -> { reset(); return Map.of("code", 0); });
        on("POST", "/_stub/fund", (r, m) -> ledger.fund(r.need("address"), Ledger.num(r.need("wei"))));
        on("POST", "/_stub/fund-token", (r, m) -> ledger.fundToken(r.need("address"), r.need("contract"), Ledger.num(r.need("amount"))));
        on("POST", "/_stub/collectible", (r, m) -> ledger.giveCollectible(r.need("address"), r.need("contract"), Ledger.num(r.need("id"))));
        on("GET", "/_stub/ledger", (r, m) -> ledger.ledger(r.need("address")));
        on("POST", "/_stub/update", (r, m) -> content.setUpdate(Integer.parseInt(r.need("version")), r.body));
        on("GET", "/_stub/reports", (r, m) -> content.reports(r.q("table")));
        on("GET", "/_stub/feedback", (r, m) -> content.feedbackList(false));
        on("GET", "/_stub/dapps", (r, m) -> content.feedbackList(true));
        on("GET", "/_stub/push", (r, m) -> content.pushList());
        on("POST", "/v1/user/avatar", (r, m) -> users.setAvatar(r.header("token"), r.body, r.header("Host")));
        on("GET", "/v1/avatar/([^/]+)", (r, m) -> users.avatar(m.group(1)));
        on("POST", "/v1/(user|contacts)/.*", (r, m) -> users.handle(r.path, r.query, r.json(), r.header("token")));
        on("GET", "/v1/user/(me|search|get)|/_stub/sms", (r, m) -> users.handle(r.path, r.query, null, r.header("token")));
        on("POST", "/v1/group/.*", (r, m) -> groups.handle(r.path, r.json(), r.header("token")));
    }

    /** Starts the server in this process on the configured port unless something listens there. */
    public static synchronized void ensureRunning() {
        int port = port(null);
        if (listening(port)) return;
        try {
            new StubServer(false).start(port);
        } catch (BindException e) {
            // another class loader or process started it meanwhile
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start on port " + port, e);
        }
    }

    /** With the argument "keystore" it only makes the keystore (the build does so before the tests' JVM starts). */
    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("keystore")) {
            tls();
            return;
        }
        int port = port(args.length > 0 ? args[0] : null);
        new StubServer(true).start(port);
        System.out.println("stub server: proxy/admin port " + port + ", keystore " + keystore());
        Thread.currentThread().join();
    }

    private static int port(String arg) { return Integer.parseInt(arg != null ? arg : System.getProperty("stub.port", "8089")); }

    private static boolean listening(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void reset() {
        JsonObject data;
        try (InputStream in = StubServer.class.getResourceAsStream("/stubs/server/data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ledger = new Ledger(data);
        content = new Content(data);
        users = new Users();
        groups = new Groups(users);
    }

    private void start(int port) throws Exception {
        SSLContext tls = tls();
        ServerSocket front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        InetSocketAddress any = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        HttpServer http = HttpServer.create(any, 0);
        HttpsServer https = HttpsServer.create(any, 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/", this::serve);
            s.setExecutor(pool);
            pool.submit(s::start).get(); // started from a daemon thread, its dispatcher is a daemon too
        }
        httpPort = http.getAddress().getPort();
        tlsPort = https.getAddress().getPort();
        pool.execute(() -> {
            while (true) {
                try {
                    Socket c = front.accept();
                    pool.execute(() -> relay(c));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** CONNECT goes to the TLS listener as a raw tunnel; anything else is passed to the HTTP one. */
    private void relay(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream first = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1 && b != '\n'; ) first.write(b);
            first.write('\n');
            boolean connect = first.toString(ISO_8859_1).startsWith("CONNECT ");
            try (Socket up = new Socket(InetAddress.getLoopbackAddress(), connect ? tlsPort : httpPort)) {
                if (connect) {
                    for (int b, run = 0; run < 2 && (b = in.read()) != -1; ) run = b == '\n' ? run + 1 : b == '\r' ? run : 0;
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
                } else {
                    up.getOutputStream().write(first.toByteArray());
                }
                pool.execute(() -> pipe(in, up));
                pipe(up.getInputStream(), client);
            }
        } catch (IOException ignored) {
            // the peer went away
        }
    }

    private static void pipe(InputStream in, Socket to) {
        try {
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the peer went away
        }
    }

    private static Path keystore() {
        String p = System.getProperty("stub.keystore");
        if (p != null) return Path.of(p);
        Path cwd = Path.of("").toAbsolutePath();
        for (Path d = cwd; d != null; d = d.getParent()) {
            if (Files.exists(d.resolve("stubs/pom.xml"))) return d.resolve("stubs/target/stub-server.p12");
        }
        return cwd.resolve("stubs/target/stub-server.p12");
    }

    private static SSLContext tls() throws Exception {
        Path file = keystore();
        if (!Files.exists(file)) {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Path tmp = Files.createTempFile(file.toAbsolutePath().getParent(), "stub", ".p12");
            Files.delete(tmp);
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stub.example", "-ext", "SAN=" + SAN, "-storetype", "PKCS12",
                    "-keystore", tmp.toString(), "-storepass", "changeit", "-keypass", "changeit")
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- request handling

    private void on(String method, String regex, BiFunction<Req, Matcher, Object> h) {
        routes.add(new Route(method, Pattern.compile(regex), h));
    }

    private void serve(HttpExchange ex) {
        int status = 200;
        Object out;
        try {
            out = dispatch(new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), parse(ex.getRequestURI().getRawQuery()),
                    ex.getRequestBody().readAllBytes(), ex, ex instanceof HttpsExchange));
        } catch (Exception e) {
            Fail f = e instanceof Fail x ? x : new Fail(500, "server_error", String.valueOf(e));
            status = f.status;
            out = Map.of("errors", List.of(Ledger.map("id", f.id, "message", f.getMessage())));
        }
        boolean raw = out instanceof byte[];
        byte[] body = raw ? (byte[]) out : GSON.toJson(out).getBytes(UTF_8);
        if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI() + " -> " + status);
        try (OutputStream os = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", raw ? "application/vnd.android.package-archive" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, body.length);
            os.write(body);
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Req r) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (route.method.equals(r.method)) return route.handler.apply(r, m);
        }
        throw pathKnown ? new Fail(405, "method_not_allowed", r.method + " " + r.path) : new Fail(404, "not_found", r.path);
    }

    /** Parses a query string or form body (application/x-www-form-urlencoded). */
    static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    private record Route(String method, Pattern pattern, BiFunction<Req, Matcher, Object> handler) { }

    private record Req(String method, String path, Map<String, String> query, byte[] body, HttpExchange ex, boolean tls) {
        String q(String k) { return query.get(k); }

        String need(String k) {
            String v = query.get(k);
            if (v == null || v.isEmpty()) throw new Fail(400, "missing_parameter", k + " is required");
            return v;
        }

        int num(String k, int def) {
            try {
                return query.containsKey(k) ? Integer.parseInt(query.get(k)) : def;
            } catch (NumberFormatException e) {
                throw new Fail(400, "invalid_parameter", k + " must be a number");
            }
        }

        String header(String k) { return ex.getRequestHeaders().getFirst(k); }

        JsonElement json() {
            try {
                return JsonParser.parseString(new String(body, UTF_8));
            } catch (RuntimeException e) {
                throw new Fail(400, "invalid_body", "a JSON body is required");
            }
        }
    }

    /** An error answer: HTTP status plus {"errors":[{"id","message"}]}. */
    static final class Fail extends RuntimeException {
        final int status;
        final String id;

        Fail(int status, String id, String message) {
            super(message);
            this.status = status;
            this.id = id;
        }
    }
}
