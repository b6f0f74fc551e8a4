// Stand-in for the app's back end, which can't be had here: serves the JSON files of data/ on 127.0.0.1,
// each stored article's page and placeholder pictures.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

/**
 * Loads the seven JSON files of the data folder once, with ${base} replaced by the server's own
 * address, and answers every request from that memory on 127.0.0.1. Paths /articles/<id>.html give
 * an HTML page for a stored article, /img/<n>.png give a solid-colour PNG, and the other known
 * paths give JSON built from query and POSTed form fields merged together. Login matches a stored
 * user by email and password, and profile matches one by the Bearer token. A profile POST changes
 * only the in-memory copy, so the files' values come back on the next start. A runtime exception
 * while handling gives 400, and an unknown path gives 404.
 */
public class ApiServer {

    private final HttpServer server;
    private final String base;
    private final Map<String, JsonElement> data = new HashMap<>();

    private ApiServer(int port, File dir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        for (String name : new String[]{"configuration", "topics", "live", "townships", "localities", "users", "avatars"}) {
            String text = new String(Files.readAllBytes(new File(dir, name + ".json").toPath()), StandardCharsets.UTF_8);
            data.put(name, new JsonParser().parse(text.replace("${base}", base)));
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port, File dataDir) {
        try {
            return new ApiServer(port, dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        File dir = new File(args.length > 1 ? args[1] : "stubs/apiserver/data");
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, dir);
        System.out.println("API server listening on " + api.base + " (data: " + dir + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonElement out;
        try {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                Scanner s = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
                q.putAll(form(s.hasNext() ? s.next() : ""));
            }
            String path = ex.getRequestURI().getPath();
            JsonObject article = path.matches("/articles/\\d+\\.html") ? article(path.replaceAll("\\D", "")) : null;
            if (article != null) {
                page(ex, article);
                return;
            }
            if (path.matches("/img/\\d+\\.png")) {
                picture(ex, Integer.parseInt(path.replaceAll("\\D", "")));
                return;
            }
            switch (path) {
                case "/configuration":
                case "/live":
                case "/townships":
                case "/avatars":
                    out = data.get(path.substring(1));
                    break;
                case "/topics":
                    out = topics(q.get("path"), q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1);
                    break;
                case "/localities":
                    out = localities(q.containsKey("q") ? q.get("q").toLowerCase() : "");
                    break;
                case "/login":
                    JsonObject user = user("email", q.get("email"));
                    if (user == null || !user.get("password").getAsString().equals(q.get("password"))) {
                        code = 401;
                        out = message("Identifiants incorrects");
                    } else {
                        out = wrap("token", user.get("token"));
                    }
                    break;
                case "/profile":
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    user = auth == null || !auth.startsWith("Bearer ") ? null : user("token", auth.substring(7));
                    if (user == null) {
                        code = 401;
                        out = message("Non autorisé");
                    } else if ("POST".equals(ex.getRequestMethod())) {
                        JsonObject profile = user.getAsJsonObject("profile");
                        for (String key : new String[]{"picture", "city", "insee_code", "postal_code", "birthday"}) {
                            if (q.containsKey(key)) profile.addProperty(key, q.get(key));
                        }
                        if (q.containsKey("picture")) profile.getAsJsonObject("avatar").addProperty("url", q.get("picture"));
                        out = message("Profil mis à jour");
                    } else {
                        out = user.get("profile");
                    }
                    break;
                default:
                    code = 404;
                    out = message("Introuvable : " + path);
            }
        } catch (RuntimeException e) {
            code = 400;
            out = message("Requête invalide : " + e.getMessage());
        }
        send(ex, code, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // The stored article (any topic or the live list) of that id, else null.
    private JsonObject article(String id) {
        JsonArray all = new JsonArray();
        for (Map.Entry<String, JsonElement> t : data.get("topics").getAsJsonObject().entrySet()) {
            all.addAll(t.getValue().getAsJsonObject().getAsJsonArray("articles"));
        }
        all.addAll(data.get("live").getAsJsonObject().getAsJsonArray("articles"));
        for (JsonElement a : all) {
            if (a.getAsJsonObject().get("id").getAsString().equals(id)) return a.getAsJsonObject();
        }
        return null;
    }

    // The article's web page: its title, first picture and content.
    private static void page(HttpExchange ex, JsonObject article) throws IOException {
        String title = article.get("title").getAsString().replace("&", "&amp;").replace("<", "&lt;");
        JsonArray pictures = article.getAsJsonArray("pictures");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + (pictures == null || pictures.size() == 0 ? "" : "<img style=\"width:100%\" src=\"" + pictures.get(0).getAsJsonObject().get("full").getAsString() + "\">")
                + (article.has("content") ? article.get("content").getAsString() : "") + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // A placeholder picture: 320 x 180 of one solid colour, a hue per number.
    private static void picture(HttpExchange ex, int n) throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(n * 0.13f % 1f, 0.45f, 0.8f);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 180; y++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    // The stored topic of that path with its articles cut to the page (20 a page, from 1).
    private JsonElement topics(String path, int page) {
        JsonArray topics = new JsonArray();
        JsonElement stored = path == null ? null : data.get("topics").getAsJsonObject().get(path);
        if (stored != null) {
            JsonObject topic = stored.getAsJsonObject().deepCopy();
            JsonArray all = topic.getAsJsonArray("articles"), slice = new JsonArray();
            for (int i = Math.max(0, (page - 1) * 20); i < Math.min(all.size(), page * 20); i++) slice.add(all.get(i));
            topic.add("articles", slice);
            topics.add(topic);
        }
        return wrap("data", wrap("topics", topics));
    }

    private JsonElement localities(String query) {
        JsonArray found = new JsonArray();
        for (JsonElement l : data.get("localities").getAsJsonArray()) {
            if (l.getAsJsonObject().get("name").getAsString().toLowerCase().contains(query)) found.add(l);
        }
        JsonObject d = wrap("results", wrap("localities", found));
        d.addProperty("nb_results", found.size());
        return wrap("data", d);
    }

    private JsonObject user(String field, String value) {
        for (JsonElement u : data.get("users").getAsJsonArray()) {
            if (u.getAsJsonObject().get(field).getAsString().equals(value)) return u.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s != null) {
            for (String p : s.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }
}
