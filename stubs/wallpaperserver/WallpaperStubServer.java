/*
 * Reads catalogue.txt once in the constructor, so edits to it need a restart; then one handler on
 * the loopback address closes every exchange after sendFile or sendPage answers it. Pages count
 * from 1, with page and limit floored at 1, and a page past the end still gives the total with an
 * empty dataList.
 */
package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the wallpaper server, which can't be reached here: a small HTTP server on 127.0.0.1.
 * A list request has the category as the number in its path and page/limit in its query; it gets one
 * page of catalogue.txt (lines "id category image [video]") as
 * {"data":{"total":..,"dataList":[{"id","category_id","image_small","image_big","video_path"}]}}.
 * /files/NAME serves files/NAME, resuming from a "Range: bytes=N-" header.
 * Start: java stubs/wallpaperserver/WallpaperStubServer.java [port] [folder] (port 0 picks a free one).
 */
public class WallpaperStubServer {
    private final HttpServer server;
    private final File folder;
    private final List<String[]> catalogue = new ArrayList<>();

    private WallpaperStubServer(File folder, int port) throws IOException {
        this.folder = folder;
        for (String line : Files.readAllLines(new File(folder, "catalogue.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                catalogue.add(line.trim().split("\\s+"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static WallpaperStubServer start(File folder, int port) throws IOException {
        WallpaperStubServer stub = new WallpaperStubServer(folder, port);
        stub.server.start();
        return stub;
    }

    /** The address to give the app as REQUESTURLS. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                sendFile(exchange, path.substring("/files/".length()));
            } else {
                sendPage(exchange, path, exchange.getRequestURI().getQuery());
            }
        } finally {
            exchange.close();
        }
    }

    private void sendPage(HttpExchange exchange, String path, String query) throws IOException {
        Matcher number = Pattern.compile("\\d+").matcher(path);
        String category = number.find() ? number.group() : "";
        int page = Math.max(1, queryInt(query, "page", 1));
        int limit = Math.max(1, queryInt(query, "limit", 20));
        List<String[]> items = new ArrayList<>();
        for (String[] item : catalogue) {
            if (item[1].equals(category)) {
                items.add(item);
            }
        }
        StringBuilder json = new StringBuilder("{\"data\":{\"total\":").append(items.size()).append(",\"dataList\":[");
        for (int i = (page - 1) * limit; i < Math.min(items.size(), page * limit); i++) {
            String[] item = items.get(i);
            String image = getBaseUrl() + "files/" + item[2];
            String video = item.length > 3 ? getBaseUrl() + "files/" + item[3] : "";
            json.append(i > (page - 1) * limit ? "," : "")
                    .append("{\"id\":").append(item[0]).append(",\"category_id\":").append(item[1])
                    .append(",\"image_small\":\"").append(image).append("\",\"image_big\":\"").append(image)
                    .append("\",\"video_path\":\"").append(video).append("\"}");
        }
        byte[] body = json.append("]}}").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(new File(folder, "files"), name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= data.length) {
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4" : "image/png");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data, from, data.length - from);
        }
    }

    private static int queryInt(String query, String key, int fallback) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals(key) && kv[1].matches("\\d+")) {
                    return Integer.parseInt(kv[1]);
                }
            }
        }
        return fallback;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File folder = new File(args.length > 1 ? args[1] : "stubs/wallpaperserver");
        WallpaperStubServer stub = start(folder, port);
        System.out.println("Wallpaper server: " + stub.getBaseUrl());
    }
}
