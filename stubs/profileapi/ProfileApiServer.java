// Stand-in for the remote profile API behind https://profile-api.example/u/<name>, which can't be
// had here: a small HTTPS server on 127.0.0.1:443 that answers GET /u/<name> with
// {"graphql":{"user":<name>.json}} from the folder it is given, and any other path with that file
// of the folder (such as a picture that a record names); 404 for anything the folder lacks. The
// body is gzip-encoded when the request accepts gzip. Its certificate is the one that
// android-build.sh makes with keytool; stubs/hosts points the app's host name here.
package profileapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ProfileApiServer {

    private static final char[] PASSWORD = "changeit".toCharArray();

    public static HttpsServer start(Path folder) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/profile-api.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        Path root = folder.toAbsolutePath().normalize();
        server.createContext("/", exchange -> answer(root, exchange));
        server.start();
        return server;
    }

    private static void answer(Path root, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean user = path.startsWith("/u/");
        Path file = root.resolve(user ? path.substring(3) + ".json" : path.substring(1)).normalize();
        System.out.println("Dev_profile_api GET " + path);
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        if (user) {
            body = ("{\"graphql\":{\"user\":" + new String(body, StandardCharsets.UTF_8) + "}}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (acceptEncoding != null && acceptEncoding.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
