// Stand-in for the servers that the app names (the video API, its files and the start screen's app
// catalog), which can't be had here. JDK only. Run it alone with `java stubs/StubServer.java PORT`
// from the project's root; the tests start it in-process. The app reaches it through the JVM's
// proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=PORT): it routes on the request's path.
// Its answers are computed from stubs/videos.tsv.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {
    static final int PAGE_SIZE = 20;
    static final String OWN_PACKAGE = "com.lansania.status";
    static final String ICONS = "http://www.api-host.example/uploads/icons/";
    static final Pattern API = Pattern.compile("/Api/(getLatestVideos|getPopularVideos|getSearchResults|getVideoDetails)/(\\d+)");

    static class Video {
        String id, title, thumb, path, tags, likes;
        int size;

        String json() {
            return "{\"VideoID\":" + quote(id) + ",\"Title\":" + quote(title) + ",\"ThumbImage\":" + quote(thumb)
                    + ",\"VideoPath\":" + quote(path) + ",\"File_Size\":" + size + ",\"Tags\":" + quote(tags)
                    + ",\"Likes\":" + quote(likes) + "}";
        }

        boolean sharesTag(Video other) {
            List<String> otherTags = Arrays.asList(other.tags.split(","));
            return Arrays.stream(tags.split(",")).anyMatch(otherTags::contains);
        }
    }

    final List<Video> videos = new ArrayList<>();
    /** Path of each file that the answers name: a video's length, or -1 for an image. */
    final Map<String, Integer> files = new HashMap<>();
    final String[][] apps = {
            {"Photo Frames", ICONS + "1.png", "com.example.photoframes"},
            {"Video Status", ICONS + "2.png", OWN_PACKAGE},
            {"Shayari Collection", ICONS + "3.png", "com.example.shayari"},
            {"Ringtone Maker", ICONS + "4.png", "com.example.ringtones"},
    };

    public StubServer(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            Video v = new Video();
            v.id = f[0];
            v.title = f[1];
            v.thumb = f[2];
            v.path = f[3];
            v.size = Integer.parseInt(f[4]);
            v.tags = f[5];
            v.likes = f[6];
            videos.add(v);
            files.put(URI.create(v.thumb).getPath(), -1);
            files.put(URI.create(v.path).getPath(), v.size);
        }
        for (String[] app : apps) {
            files.put(URI.create(app[1]).getPath(), -1);
        }
    }

    /** Starts serving on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port, String dataFile) throws IOException {
        StubServer stub = new StubServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        // A client may leave a body unread (the downloader's first connection), so no request may
        // hold up the others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), "stubs/videos.tsv");
        System.out.println("Stand-in server on 127.0.0.1:" + server.getAddress().getPort());
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher api = API.matcher(path);
            if (api.matches() && "POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = readForm(exchange);
                String json = answer(api.group(1), Integer.parseInt(api.group(2)), form);
                send(exchange, 200, Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8)), "text/plain");
            } else if (files.containsKey(path)) {
                int length = files.get(path);
                if (length < 0) {
                    send(exchange, 200, image(path), "image/png");
                } else {
                    byte[] body = new byte[length];
                    for (int i = 0; i < length; i++) {
                        body[i] = (byte) (i % 251);
                    }
                    send(exchange, 200, body, "video/mp4");
                }
            } else if (path.startsWith("/uploads/")) {
                send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            } else {
                send(exchange, 200, catalog().getBytes(StandardCharsets.UTF_8), "application/json");
            }
        } finally {
            exchange.close();
        }
    }

    String answer(String action, int page, Map<String, String> form) {
        switch (action) {
            case "getLatestVideos":
                return list(sorted(Comparator.comparingInt((Video v) -> Integer.parseInt(v.id)).reversed()), page);
            case "getPopularVideos":
                return list(sorted(Comparator.comparingInt((Video v) -> Integer.parseInt(v.likes)).reversed()), page);
            case "getSearchResults":
                String query = form.getOrDefault("SearchString", "").toLowerCase(Locale.ROOT);
                List<Video> found = videos.stream()
                        .filter(v -> (v.title + " " + v.tags).toLowerCase(Locale.ROOT).contains(query))
                        .collect(Collectors.toList());
                if (found.isEmpty()) {
                    return "{\"success\":false,\"message\":\"No result found\",\"total_videos\":\"0\",\"data\":[]}";
                }
                return list(found, page);
            default:
                return details(form.get("VideoID"));
        }
    }

    List<Video> sorted(Comparator<Video> order) {
        List<Video> copy = new ArrayList<>(videos);
        copy.sort(order);
        return copy;
    }

    static String list(List<Video> all, int page) {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * PAGE_SIZE));
        int to = Math.min(all.size(), from + PAGE_SIZE);
        return "{\"App_Update\":\"0\",\"success\":true,\"message\":\"ok\",\"total_videos\":\"" + all.size()
                + "\",\"data\":" + array(all.subList(from, to)) + "}";
    }

    String details(String id) {
        Video main = videos.stream().filter(v -> v.id.equals(id)).findFirst().orElse(null);
        if (main == null) {
            return "{\"App_Update\":\"0\",\"success\":\"0\",\"message\":\"No video\",\"totalRelatedVideos\":0,\"main_video\":[],\"related\":[]}";
        }
        List<Video> related = videos.stream().filter(v -> v != main && v.sharesTag(main)).collect(Collectors.toList());
        return "{\"App_Update\":\"0\",\"success\":\"1\",\"message\":\"ok\",\"totalRelatedVideos\":" + related.size()
                + ",\"main_video\":[" + main.json() + "],\"related\":" + array(related) + "}";
    }

    String catalog() {
        StringBuilder data = new StringBuilder();
        for (String[] app : apps) {
            data.append(data.length() == 0 ? "" : ",").append("{\"name\":").append(quote(app[0]))
                    .append(",\"icon_link\":").append(quote(app[1])).append(",\"package\":").append(quote(app[2])).append("}");
        }
        return "{\"status\":\"1\",\"data\":[" + data + "]}";
    }

    static String array(List<Video> list) {
        return list.stream().map(Video::json).collect(Collectors.joining(",", "[", "]"));
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** A small PNG of one colour, picked by the path. */
    static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
