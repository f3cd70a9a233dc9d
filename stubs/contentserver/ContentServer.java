// Stand-in for the maker's content server and CDN (not available here): a small HTTP server on this machine's
// loopback that serves the app's remote data from the folder stubs/contentserver/data. GET /<path> answers the
// file data/<path> or data/<path>.json; in JSON answers "${CDN}" becomes this server's CDN base (http://host:port/cdn/).
// The app reaches it through the settings api_base_url and cdn_base_url. Run: java contentserver.ContentServer [port] [dataDir]
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ContentServer {
    public static final int DEFAULT_PORT = 18080;

    private final HttpServer server;
    private final File dataDir;

    public ContentServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/garsalix/ad", new adserver.AdHandler(new File(this.dataDir, "garsalix")));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(dataDir, path).getCanonicalFile();
        if (!file.isFile()) {
            file = new File(dataDir, path + ".json").getCanonicalFile();
        }
        byte[] body;
        int code = 200;
        if (!file.getPath().startsWith(dataDir.getPath()) || !file.isFile()) {
            code = 404;
            body = "{\"error_code\":404}".getBytes(StandardCharsets.UTF_8);
        } else {
            body = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".json")) {
                String cdn = "http://" + exchange.getLocalAddress().getAddress().getHostAddress() + ":"
                        + exchange.getLocalAddress().getPort() + "/cdn/";
                body = new String(body, StandardCharsets.UTF_8).replace("${CDN}", cdn).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/contentserver/data");
        new ContentServer(port, data).start();
        System.out.println("content server on 127.0.0.1:" + port + " serving " + data);
    }
}
