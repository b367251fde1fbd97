// Stand-in for the comic server (ApiUrls.baseUrl): a small HTTP server on 127.0.0.1 that answers
// the app's search, details, page list and update requests from catalogue.tsv beside it, and
// serves the placeholder covers and pages under img/.
package cn.welbeno.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * start() serves the catalogue at the base URL it returns and sets the system property
 * comic.server (read by ApiUrls) to it; a port already named there by 127.0.0.1 is reused.
 */
public final class ComicServer {
    private static final String PROPERTY = "comic.server";

    private static HttpServer server;
    private static String baseUrl;
    private static List<Map<String, String>> comics;

    public static synchronized String start() throws IOException {
        if (server != null) {
            return baseUrl;
        }
        if (comics == null) {
            comics = readCatalogue();
        }
        int port = 0;
        String named = System.getProperty(PROPERTY);
        if (named != null && named.startsWith("http://127.0.0.1:")) {
            port = Integer.parseInt(named.substring(17).replaceAll("/.*", ""));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", ComicServer::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/iphone";
        if (named == null) {
            System.setProperty(PROPERTY, baseUrl);
        }
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static List<Map<String, String>> readCatalogue() throws IOException {
        List<Map<String, String>> list = new ArrayList<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                ComicServer.class.getResourceAsStream("catalogue.tsv"), StandardCharsets.UTF_8));
        String[] names = null;
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("#") || line.isEmpty()) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            if (names == null) {
                names = cells;
                continue;
            }
            Map<String, String> comic = new HashMap<>();
            for (int i = 0; i < names.length; i++) {
                comic.put(names[i], cells[i]);
            }
            list.add(comic);
        }
        in.close();
        return list;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        if (path.startsWith("/img/")) {
            InputStream in = ComicServer.class.getResourceAsStream("img/" + path.substring(5));
            send(ex, in == null ? 404 : 200, in == null ? new byte[0] : in.readAllBytes(), "image/png");
            return;
        }
        String result = null;
        if (path.equals("/iphone/Search.nct/s")) {
            result = "{\"list\":" + search(q, host) + "}";
        } else if (path.equals("/iphone/GetContent.nct/fill")) {
            Map<String, String> c = find(q.get("id"));
            result = c == null ? null : comicJson(c, host, true);
        } else if (path.equals("/iphone/GetContent.nct/pics")) {
            result = pages(q.get("id"), host);
        } else if (path.matches("/iphone/CheckUpdate.nct/+r")) {
            result = updates(q.get("k"));
        }
        if (result == null) {
            send(ex, 404, new byte[0], "text/plain");
        } else {
            send(ex, 200, ("{\"success\":\"OK\",\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8),
                    "application/json; charset=utf-8");
        }
    }

    /** k in title or author, t and a when given, sorted by s, page pn (from 1) of pc. */
    private static String search(Map<String, String> q, String host) {
        String k = q.getOrDefault("k", "");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> c : comics) {
            if ((c.get("title").contains(k) || c.get("author").contains(k))
                    && (!q.containsKey("t") || q.get("t").equals(c.get("typeid")))
                    && (!q.containsKey("a") || q.get("a").equals(c.get("areaid")))) {
                found.add(c);
            }
        }
        String[] keys = {null, "updatetime", "favorite", "watchnum", "score"};
        int s = Integer.parseInt(q.getOrDefault("s", "0"));
        if (s > 0 && s < keys.length) {
            String key = keys[s];
            Comparator<Map<String, String>> order = s == 1
                    ? Comparator.comparing(c -> c.get(key))
                    : Comparator.comparingDouble(c -> Double.parseDouble(c.get(key)));
            found.sort(order.reversed());
        }
        int pc = Integer.parseInt(q.getOrDefault("pc", "30"));
        int from = (Integer.parseInt(q.getOrDefault("pn", "1")) - 1) * pc;
        StringBuilder out = new StringBuilder("[");
        for (int i = Math.max(from, 0); i < Math.min(from + pc, found.size()); i++) {
            out.append(out.length() > 1 ? "," : "").append(comicJson(found.get(i), host, false));
        }
        return out.append("]").toString();
    }

    private static Map<String, String> find(String id) {
        for (Map<String, String> c : comics) {
            if (c.get("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static String[] chapters(Map<String, String> c) {
        return c.get("chapters").split(",");
    }

    /** Finished comics come in volumes (type 0), the others in issues (type 1). */
    private static String chapterTitle(Map<String, String> c, int n) {
        return "第" + n + (c.get("finished").equals("1") ? "卷" : "话");
    }

    private static String comicJson(Map<String, String> c, String host, boolean sections) {
        StringBuilder out = new StringBuilder("{");
        for (String key : new String[] {"id", "title", "author", "describe", "updatetime",
                "nextupdatetime", "source"}) {
            out.append(str(key)).append(':').append(str(c.get(key))).append(',');
        }
        for (String key : new String[] {"typeid", "areaid", "favorite", "watchnum", "ranking",
                "finished", "ver"}) {
            out.append(str(key)).append(':').append(c.get(key)).append(',');
        }
        String[] parts = chapters(c);
        out.append("\"img\":").append(str(host + "/img/" + c.get("img")));
        out.append(",\"recentsection\":").append(str(chapterTitle(c, parts.length)));
        if (sections) {
            out.append(",\"sections\":[");
            for (int i = 0; i < parts.length; i++) {
                out.append(i > 0 ? "," : "").append("{\"id\":").append(str(c.get("id") + "_" + (i + 1)))
                        .append(",\"type\":").append(c.get("finished").equals("1") ? 0 : 1)
                        .append(",\"picnum\":").append(parts[i])
                        .append(",\"title\":").append(str(chapterTitle(c, i + 1))).append('}');
            }
            out.append(']');
        }
        return out.append('}').toString();
    }

    /** Part ids are comic id _ chapter number; pages cycle through the placeholder images. */
    private static String pages(String partId, String host) {
        int cut = partId == null ? -1 : partId.lastIndexOf('_');
        Map<String, String> c = cut < 0 ? null : find(partId.substring(0, cut));
        if (c == null) {
            return null;
        }
        int n = Integer.parseInt(partId.substring(cut + 1));
        if (n < 1 || n > chapters(c).length) {
            return null;
        }
        int count = Integer.parseInt(chapters(c)[n - 1]);
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            out.append(i > 0 ? "," : "").append("{\"id\":").append(str(partId + "_" + i))
                    .append(",\"url\":").append(str(host + "/img/p" + (n + i) % 4 + ".png")).append('}');
        }
        return out.append(']').toString();
    }

    /** {id: [recentsection, ver]} for the known ids of k. */
    private static String updates(String k) {
        StringBuilder out = new StringBuilder("{");
        for (String id : (k == null ? "" : k).split(",")) {
            Map<String, String> c = find(id);
            if (c != null) {
                out.append(out.length() > 1 ? "," : "").append(str(id)).append(":[")
                        .append(str(chapterTitle(c, chapters(c).length))).append(',')
                        .append(c.get("ver")).append(']');
            }
        }
        return out.append('}').toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
