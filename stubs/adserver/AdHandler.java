// Stand-in for the garsalix ad SDK's ad server (not available here): the content-server stand-in
// (contentserver.ContentServer) answers GET /garsalix/ad?format=<n> with this handler, in the JSON form the SDK's
// AdResponseParser reads, built from the data folder stubs/contentserver/data/garsalix: format 1 (banner) answers
// banner.json, 2 (interstitial) interstitial.json, 3 (video) video.json, and a format without a file code 204,
// no fill. In those answers a string "@<file>" becomes that data file's text in Base64 (the SDK's encoded html and
// VAST xml), and "${BASE}" this folder's address, from which the content server serves the creatives and the
// beacon pixel. The SDK reaches it through the app's setting ad_base_url.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdHandler implements HttpHandler {
    private static final String[] FORMATS = {null, "banner", "interstitial", "video"};
    private static final Pattern FORMAT = Pattern.compile("(^|&)format=(\\d+)");
    private static final Pattern ENCODED_FILE = Pattern.compile("\"@([\\w.-]+)\"");

    private final File dataDir;

    public AdHandler(File dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String base = "http://" + exchange.getLocalAddress().getAddress().getHostAddress() + ":"
                + exchange.getLocalAddress().getPort() + "/" + dataDir.getName() + "/";
        String query = exchange.getRequestURI().getQuery();
        Matcher format = FORMAT.matcher(query == null ? "" : query);
        int n = format.find() ? Integer.parseInt(format.group(2)) : 0;
        File answer = n > 0 && n < FORMATS.length ? new File(dataDir, FORMATS[n] + ".json") : null;
        String json = "{\"code\":204,\"message\":\"no fill\"}";
        if (answer != null && answer.isFile()) {
            Matcher m = ENCODED_FILE.matcher(text(answer, base));
            StringBuffer out = new StringBuffer();
            while (m.find()) {
                byte[] content = text(new File(dataDir, m.group(1)), base).getBytes(StandardCharsets.UTF_8);
                m.appendReplacement(out, "\"" + Base64.getEncoder().encodeToString(content) + "\"");
            }
            json = m.appendTail(out).toString();
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String text(File file, String base) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("${BASE}", base);
    }
}
