// Stand-in for the maker's A/B test server (not available here): an HTTPS server on this machine's loopback that
// answers GET /integrated/abtest (with an auth_token cookie) with the experiment config of a data file
// (stubs/contentserver/data/integrated/abtest.json), or 304 when the request's version is the file's version.
// Its key pair and self-signed certificate (for 127.0.0.1) are made by the JDK's keytool in a temporary keystore
// when it is created; none is committed, so whoever runs the app must trust trustStore() (see the README).
// The app reaches it through the setting davinci_domain. Run: java contentserver.AbTestServer [port] [dataFile]
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AbTestServer {
    public static final int DEFAULT_PORT = 18443;
    private static final Pattern VERSION = Pattern.compile("\"version\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpsServer server;
    private final File dataFile;
    private final File keyStoreFile;
    private final char[] password = UUID.randomUUID().toString().toCharArray();
    private final AtomicInteger notModified = new AtomicInteger();

    public AbTestServer(int port, File dataFile) throws IOException, GeneralSecurityException, InterruptedException {
        this.dataFile = dataFile;
        File dir = Files.createTempDirectory("abtest").toFile();
        dir.deleteOnExit();
        keyStoreFile = new File(dir, "abtest.p12");
        keyStoreFile.deleteOnExit();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "abtest", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keyStoreFile.getPath(), "-storepass", new String(password), "-keypass", new String(password))
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed with exit code " + keytool.exitValue());
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/integrated/abtest", this::handle);
    }

    /** A keystore (JKS) holding only this server's certificate, for the runner to trust. */
    public KeyStore trustStore() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keys.load(in, password);
        }
        KeyStore trust = KeyStore.getInstance("JKS");
        trust.load(null, null);
        trust.setCertificateEntry("abtest", keys.getCertificate("abtest"));
        return trust;
    }

    /** How many requests were answered 304 (the caller's version is the served one). */
    public int notModifiedCount() {
        return notModified.get();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        keyStoreFile.delete();
        keyStoreFile.getParentFile().delete();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        byte[] body = Files.readAllBytes(dataFile.toPath());
        Matcher version = VERSION.matcher(new String(body, "UTF-8"));
        int code = 200;
        if (cookie == null || !cookie.contains("auth_token=")) {
            code = 401;
            body = "{\"error_code\":401}".getBytes("UTF-8");
        } else if (version.find() && query != null && ("&" + query + "&").contains("&version=" + version.group(1) + "&")) {
            code = 304;
            notModified.incrementAndGet();
        }
        exchange.sendResponseHeaders(code, code == 304 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (code != 304) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/contentserver/data/integrated/abtest.json");
        AbTestServer abTest = new AbTestServer(port, data);
        abTest.start();
        System.out.println("A/B test server on https://127.0.0.1:" + port + " serving " + data);
    }
}
