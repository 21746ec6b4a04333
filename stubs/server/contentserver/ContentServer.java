package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's content server, which can't be had here. It serves, from a data folder on
 * this machine, every call the app makes, routing by the last segments of the path and computing
 * each answer from its data and the request.
 *
 * Run: java stubs/server/contentserver/ContentServer.java [port] [data folder]
 * It answers over http on the port and over https on the next one (key store stubs/server/localhost.p12).
 * Data folder (default stubs/server/data): content/ is the content package as installed on the
 * device, images/ the images package, server/ what only the server knows.
 * A test may point a running stand-in at another data folder with the system property
 * contentserver.data (read on every request).
 */
public class ContentServer {

    static final String JSON = "application/json; charset=utf-8";
    static final String HTML = "text/html; charset=utf-8";

    /**
     * The stand-in's key store: a self-signed certificate for localhost and its key, under this
     * password. The https port uses it; the app's host trusts it as its trust store.
     */
    static final File KEY_STORE = new File("stubs/server/localhost.p12");
    static final String KEY_STORE_PASSWORD = "contentserver";

    private final File data;
    private final int httpsPort;

    private ContentServer(File data, int httpsPort) {
        this.data = data;
        this.httpsPort = httpsPort;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        start(port, data);
        System.out.println("Content server stand-in on http://localhost:" + port + "/ and https://localhost:"
                + (port + 1) + "/ serving " + data.getAbsolutePath());
    }

    /**
     * Starts the server on the given port of this machine, over http, and on the next port over
     * https (which the video catalogue's links name).
     */
    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        HttpsServer secure = HttpsServer.create(new InetSocketAddress("localhost", port + 1), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        ContentServer handler = new ContentServer(data, port + 1);
        for (HttpServer each : new HttpServer[]{server, secure}) {
            each.createContext("/", exchange -> {
                try {
                    handler.handle(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            });
            // one thread per exchange, so a client that stalls doesn't hold up the others
            each.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            each.start();
        }
        return server;
    }

    static SSLContext sslContext() throws IOException {
        char[] password = KEY_STORE_PASSWORD.toCharArray();
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String override = System.getProperty("contentserver.data");
        File data = override != null ? new File(override) : this.data;
        // Each area's routes answer true when they took the request.
        if (contentRoutes(exchange, path, query, data)) {
            return;
        }
        if (videoRoutes(exchange, path, data)) {
            return;
        }
        send(exchange, 404, "text/plain", ("No route for " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** Sync, content and images packages, topic pages, media lists, quiz lookup, video key, store page. */
    private boolean contentRoutes(HttpExchange exchange, String path, Map<String, String> query, File data)
            throws IOException {
        File content = new File(data, "content");
        File server = new File(data, "server");
        if (path.endsWith("/v1/topicsyncdate")) {
            // {"topicSyncDate":"yyyy-MM-ddT...","updateFull":"true|false"}
            sendFile(exchange, new File(server, "sync.json"), JSON);
        } else if (path.endsWith("/v1/setuseroption")) {
            // The device's content option ("Min": images online, "Full": images on the device) is taken
            // when the device is named.
            String option = query.getOrDefault("option", "");
            boolean taken = !query.getOrDefault("deviceid", "").isEmpty()
                    && (option.equals("Min") || option.equals("Full"));
            send(exchange, 200, JSON, String.valueOf(taken).getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/v1/media")) {
            // The media of one kind (tag: quiz, news...), from server/media/<tag>.json; none for other tags.
            String tag = query.getOrDefault("tag", "");
            File list = new File(new File(server, "media"), tag + ".json");
            if (tag.matches("[A-Za-z]+") && list.isFile()) {
                sendFile(exchange, list, JSON);
            } else {
                send(exchange, 200, JSON, "[]".getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.endsWith("/v1/topicidbyname")) {
            // The topic of the content's topic list that the title (accents and case ignored) or the
            // link's page name (a topic id) names.
            String topicId = topicIdFor(new File(content, "Json/allchapterstopics.json"),
                    query.getOrDefault("title", "").trim(), query.getOrDefault("url", ""));
            if (topicId == null) {
                send(exchange, 404, JSON, new byte[0]);
            } else {
                send(exchange, 200, JSON, ("{\"topicId\":\"" + topicId + "\"}").getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.endsWith("/v1/videokey")) {
            sendFile(exchange, new File(server, "videokey.json"), JSON);
        } else if (path.endsWith("/v1/contentpackage")) {
            // The whole content folder, zipped as it is installed under the content folder on the device.
            send(exchange, 200, "application/zip", zip(content));
        } else if (path.endsWith("/v1/imagespackage")) {
            send(exchange, 200, "application/zip", zip(new File(data, "images")));
        } else if (path.endsWith("/v1/changedtopics")) {
            // Ids of the topics changed after the day "since" (yyyyMMdd), from server/changes.json.
            send(exchange, 200, JSON, changedTopics(new File(server, "changes.json"),
                    query.getOrDefault("since", "0")).getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/v1/topicpage")) {
            // One topic page, <topicid>.html, for the incremental update.
            sendPage(exchange, content, query.getOrDefault("topicid", ""));
        } else if (path.endsWith("/api/content/pagecontent")) {
            // The page of one item (a news article, the self-assessment tools), server/pagecontent/<itemid>.html.
            sendPage(exchange, new File(server, "pagecontent"), query.getOrDefault("itemid", ""));
        } else if (path.endsWith("/apps/details")) {
            // The store listing of the app named by id, with its version (server/storeversion.txt;
            // empty: a page without a version) in the blocks the app's version scrape reads.
            String id = query.getOrDefault("id", "");
            String version = new String(read(new File(server, "storeversion.txt")), StandardCharsets.UTF_8).trim();
            if (id.isEmpty()) {
                send(exchange, 404, HTML, new byte[0]);
                return true;
            }
            String page = "<html><head><title>" + id + "</title></head><body><h1>" + id + "</h1>"
                    + (version.isEmpty() ? "" : "<div class=\"hAyfc\"><div class=\"BgcNfc\">Current Version</div>"
                    + "<span class=\"htlgb\"><div class=\"IQ1z0d\"><span class=\"htlgb\">" + version
                    + "</span></div></span></div>")
                    + "<div class=\"hAyfc\"><div class=\"BgcNfc\">Requires Android</div>"
                    + "<span class=\"htlgb\"><div class=\"IQ1z0d\"><span class=\"htlgb\">6.0 and up"
                    + "</span></div></span></div></body></html>";
            send(exchange, 200, HTML, page.getBytes(StandardCharsets.UTF_8));
        } else if (path.contains("/~/")) {
            // Online images (and other media): the same files as the images package.
            sendInside(exchange, new File(data, "images"), path.substring(path.indexOf("/~/") + 1));
        } else if (path.contains("/quizzes/")) {
            // Quiz pages, which the quiz list's urls name.
            sendInside(exchange, new File(server, "quizzes"), path.substring(path.lastIndexOf('/') + 1));
        } else {
            return false;
        }
        return true;
    }

    static String topicIdFor(File topics, String title, String url) throws IOException {
        String page = url.replaceFirst("[?#].*$", "");
        page = page.substring(page.lastIndexOf('/') + 1).replaceFirst("\\.html?$", "");
        Matcher m = Pattern.compile("\"topicId\"\\s*:\\s*\"([^\"]*)\"\\s*,\\s*\"title\"\\s*:\\s*\"([^\"]*)\"")
                .matcher(new String(read(topics), StandardCharsets.UTF_8));
        while (m.find()) {
            if (plain(m.group(2)).equals(plain(title)) || m.group(1).equals(page)) {
                return m.group(1);
            }
        }
        return null;
    }

    /** The text without its accents, in lower case. */
    static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static String changedTopics(File changes, String since) throws IOException {
        Matcher m = Pattern.compile("\"date\"\\s*:\\s*\"(\\d{4})-(\\d{2})-(\\d{2})[^\"]*\"\\s*,\\s*\"topicIds\"\\s*:\\s*\\[([^\\]]*)\\]")
                .matcher(new String(read(changes), StandardCharsets.UTF_8));
        long after = since.matches("\\d+") ? Long.parseLong(since) : 0;
        List<String> ids = new ArrayList<>();
        while (m.find()) {
            if (Long.parseLong(m.group(1) + m.group(2) + m.group(3)) > after) {
                for (String id : m.group(4).split(",")) {
                    id = id.trim();
                    if (!id.isEmpty() && !ids.contains(id)) {
                        ids.add(id);
                    }
                }
            }
        }
        return "[" + String.join(",", ids) + "]";
    }

    /** Zips the folder's files with paths relative to it. */
    static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Path root = folder.toPath();
        try (ZipOutputStream out = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                out.putNextEntry(new ZipEntry(root.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, out);
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Sends the file at the relative path inside the folder, or 404 (also for paths leading out of it). */
    static void sendInside(HttpExchange exchange, File folder, String relative) throws IOException {
        Path root = folder.toPath().toAbsolutePath().normalize();
        Path file = root.resolve(relative).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            String name = file.getFileName().toString();
            send(exchange, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? HTML
                    : "application/octet-stream", Files.readAllBytes(file));
        }
    }

    /** Sends <id>.html from the folder, or 404 when the id is no plain name or has no page there. */
    static void sendPage(HttpExchange exchange, File folder, String id) throws IOException {
        File page = new File(folder, id + ".html");
        if (id.matches("[\\w-]+") && page.isFile()) {
            sendFile(exchange, page, HTML);
        } else {
            send(exchange, 404, HTML, new byte[0]);
        }
    }

    static void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, type, read(file));
        } else {
            send(exchange, 404, type, new byte[0]);
        }
    }

    /**
     * The video catalogue (server/videos/catalogue.json) as the video SDK looks a video up:
     * accounts/<account id>/videos/<video id>, with the policy key in the Accept header
     * ("application/json;pk=<key>"); both must be those of server/videokey.json (else 403). The
     * answer names each MP4 rendition (videofiles/<file>, its size in bytes) and the still image
     * (videostills/<file>), which are served from server/videos/ too; those links are https ones.
     */
    private boolean videoRoutes(HttpExchange exchange, String path, File data) throws IOException {
        File videos = new File(data, "server/videos");
        Matcher lookup = Pattern.compile(".*/accounts/([^/]+)/videos/([^/]+)").matcher(path);
        if (lookup.matches()) {
            String key = new String(read(new File(data, "server/videokey.json")), StandardCharsets.UTF_8);
            String accept = String.valueOf(exchange.getRequestHeaders().getFirst("Accept"));
            if (!lookup.group(1).equals(jsonString(key, "accountId"))
                    || !accept.endsWith(";pk=" + jsonString(key, "policyKey"))) {
                send(exchange, 403, JSON, "{\"error_code\":\"INVALID_POLICY_KEY\"}".getBytes(StandardCharsets.UTF_8));
                return true;
            }
            String base = "https://" + exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "")
                    + ":" + httpsPort + "/";
            Matcher entry = Pattern.compile("\\{[^{}]*\\}").matcher(
                    new String(read(new File(videos, "catalogue.json")), StandardCharsets.UTF_8));
            while (entry.find()) {
                String video = entry.group();
                if (!lookup.group(2).equals(jsonString(video, "id"))) {
                    continue;
                }
                StringBuilder sources = new StringBuilder();
                Matcher file = Pattern.compile("\"([^\"]+\\.mp4)\"").matcher(video);
                while (file.find()) {
                    sources.append(sources.length() == 0 ? "" : ",").append("{\"container\":\"MP4\",\"src\":\"")
                            .append(base).append("videofiles/").append(file.group(1)).append("\",\"size\":")
                            .append(new File(videos, file.group(1)).length()).append('}');
                }
                String answer = "{\"id\":\"" + jsonString(video, "id") + "\",\"name\":\""
                        + jsonString(video, "name").replace("\\", "\\\\").replace("\"", "\\\"")
                        + "\",\"poster\":\"" + base + "videostills/" + jsonString(video, "poster")
                        + "\",\"sources\":[" + sources + "]}";
                send(exchange, 200, JSON, answer.getBytes(StandardCharsets.UTF_8));
                return true;
            }
            send(exchange, 404, JSON, "{\"error_code\":\"VIDEO_NOT_FOUND\"}".getBytes(StandardCharsets.UTF_8));
        } else if (path.contains("/videofiles/") || path.contains("/videostills/")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            File file = new File(videos, name);
            if (name.matches("[\\w-]+\\.(mp4|png)") && file.isFile()) {
                send(exchange, 200, name.endsWith(".png") ? "image/png" : "video/mp4", read(file));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } else {
            return false;
        }
        return true;
    }

    /** The text of a string field in a small JSON object, or null. */
    static String jsonString(String json, String field) {
        Matcher m = Pattern.compile("\"" + field + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
