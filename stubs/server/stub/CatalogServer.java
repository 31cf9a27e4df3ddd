// Stand-in for the catalog server (promoted-apps JSON and icons) and the token server, which are
// not available here. Serves the files under stubs/data over HTTP and records the device tokens
// posted to it over HTTPS, with a self-signed key for api.example that it makes with the JDK's
// keytool in target/stub-tls.p12 (the test JVM trusts that file).
// Run it alone with: java stubs/server/stub/CatalogServer.java [PORT [TLS_PORT]] (from the project
// root).
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CatalogServer {
    /** Every request received, as "METHOD /path". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The device_token field of every token upload received. */
    public final List<String> tokens = new CopyOnWriteArrayList<>();

    /** The token server's key and certificate; surefire's JVM takes this file as its trust store. */
    public static final Path KEYSTORE = Paths.get("target/stub-tls.p12");
    private static final String PASSWORD = "changeit";

    private final Path data;
    private final HttpServer server;
    private final HttpsServer tlsServer;

    public CatalogServer(int port, int tlsPort, Path data) throws IOException, GeneralSecurityException {
        this.data = data.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serveFile);
        server.start();
        tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), tlsPort), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tlsServer.createContext("/service/storeGCM/app", this::storeToken);
        tlsServer.start();
    }

    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
    }

    /** Makes the key pair with keytool when KEYSTORE is missing, then serves with it. */
    private static SSLContext tlsContext() throws IOException, GeneralSecurityException {
        if (!Files.isRegularFile(KEYSTORE)) {
            Files.createDirectories(KEYSTORE.toAbsolutePath().getParent());
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "api.example", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=api.example", "-ext", "SAN=dns:api.example", "-storetype", "PKCS12",
                    "-keystore", KEYSTORE.toString(), "-storepass", PASSWORD).inheritIO().start();
            try {
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEYSTORE)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        // The JDK's TLS sets up its named groups on its first engine. Made here, when the server
        // starts before a test, that runs before Robolectric puts Conscrypt first among the
        // providers, which that setup can't use.
        context.createSSLEngine();
        return context;
    }

    /** GET /a/b answers stubs/data/a/b, or stubs/data/a/b.json when that is the file there. */
    private void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        Path file = data.resolve(path.substring(1)).normalize();
        if (!Files.isRegularFile(file)) {
            file = Paths.get(file + ".json");
        }
        if (!file.startsWith(data) || !Files.isRegularFile(file)) {
            answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html" : "application/json";
        answer(exchange, 200, type, Files.readAllBytes(file));
    }

    /** POST of the form fields app_id and device_token; answers with the count stored so far. */
    private void storeToken(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "ISO-8859-1"), URLDecoder.decode(kv[1], "ISO-8859-1"));
            }
        }
        String token = form.get("device_token");
        if (!"POST".equals(exchange.getRequestMethod()) || token == null || form.get("app_id") == null) {
            answer(exchange, 400, "application/json", "{\"success\":0}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        tokens.add(token);
        System.out.println("CatalogServer: token from " + form.get("app_id") + ": " + token);
        String json = "{\"success\":1,\"tokens\":" + tokens.size() + "}";
        answer(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        int tlsPort = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        new CatalogServer(port, tlsPort, Paths.get("stubs/data"));
        System.out.println("CatalogServer listening on port " + port + ", HTTPS on port " + tlsPort);
    }
}
