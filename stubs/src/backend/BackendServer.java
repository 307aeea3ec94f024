// Stand-in for the app's backend (the server that CategoriesRequest, SectionsRequest and
// ReportAddedRequest POST to): a small local HTTP server answering from backend-data.json, which
// ships beside this file. The app finds it through the thinkup.backend.url system property.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the POST bodies the app sends, at any path:
 * get_sections, get_categories_v2, get_top_affirmations and report_added. The counts that
 * report_added sends are kept in memory and added to the usedBy numbers it serves.
 */
public final class BackendServer {
    /** The data file: on the classpath beside this class, else in the source tree. */
    public static final String DATA_FILE = "backend-data.json";
    private static final String DATA_PATH = "stubs/src/backend/" + DATA_FILE;

    private final JsonObject data;
    private final Map<String, Integer> addedCounts = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer() {
        this.data = JsonParser.parseString(readData()).getAsJsonObject();
    }

    private static String readData() {
        try (InputStream in = BackendServer.class.getResourceAsStream(DATA_FILE)) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException ignored) {
            // fall through to the file in the source tree
        }
        String path = System.getProperty("thinkup.backend.data", DATA_PATH);
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("backend data file not found: " + path, e);
        }
    }

    /** Starts on the given port of the loopback address; 0 takes any free port. */
    public synchronized BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public synchronized String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = answer(JsonParser.parseString(body).getAsJsonObject());
            if (answer == null) {
                status = 400;
                answer = "{\"error\":\"unknown query_type\"}";
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = "{\"error\":" + new Gson().toJson(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The JSON answer to one request body, or null for an unknown query. */
    synchronized String answer(JsonObject request) {
        String queryType = request.get("query_type").getAsString();
        switch (queryType) {
            case "get_sections":
                return data.getAsJsonArray("sections").toString();
            case "get_categories_v2": {
                JsonArray list = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("categories")) {
                    JsonObject category = element.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("name", category.get("name").getAsString());
                    item.addProperty("num_affs", String.valueOf(category.getAsJsonArray("affirmations").size()));
                    // image paths in the data file are relative to this server (it serves no images)
                    item.addProperty("imageurl", url() + category.get("imageurl").getAsString());
                    list.add(item);
                }
                return wrap(list);
            }
            case "get_top_affirmations": {
                String name = request.get("category").getAsString();
                JsonArray list = new JsonArray();
                JsonObject category = findCategory(name);
                if (category != null) {
                    for (JsonElement element : category.getAsJsonArray("affirmations")) {
                        JsonObject affirmation = element.getAsJsonObject();
                        String text = affirmation.get("text").getAsString();
                        int usedBy = affirmation.get("usedBy").getAsInt()
                                + addedCounts.getOrDefault(key(name, text), 0);
                        JsonObject item = new JsonObject();
                        item.addProperty("text", text);
                        item.addProperty("usedBy", String.valueOf(usedBy));
                        list.add(item);
                    }
                }
                return wrap(list);
            }
            case "report_added": {
                String key = key(request.get("category").getAsString(), request.get("text").getAsString());
                int change = request.has("change") ? request.get("change").getAsInt() : 1;
                addedCounts.merge(key, change, Integer::sum);
                return "{\"ok\":true}";
            }
            default:
                return null;
        }
    }

    private JsonObject findCategory(String name) {
        for (JsonElement element : data.getAsJsonArray("categories")) {
            if (element.getAsJsonObject().get("name").getAsString().equals(name)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String wrap(JsonArray list) {
        JsonObject holder = new JsonObject();
        holder.add("list", list);
        JsonArray answer = new JsonArray();
        answer.add(holder);
        return answer.toString();
    }

    private static String key(String category, String text) {
        return category + "\n" + text;
    }

    /** Runs the stand-in until the process is stopped: {@code BackendServer [port]}. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        BackendServer backend = new BackendServer().start(port);
        System.out.println("backend stand-in at " + backend.url());
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        Thread.currentThread().join();
    }
}
