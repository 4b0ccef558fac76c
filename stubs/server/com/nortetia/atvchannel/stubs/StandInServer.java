/*
 * Stand-in for the app store, display and FAQ servers the app talks to, for tests and the start
 * example only. It is NOT the real servers. It has no canned answers: everything it returns is
 * computed from its data folder and the request.
 *
 * Data folder layout (all parts optional):
 *   apps/<product>/apps.json   JSON array of apps for one product (the "product" of get_apps);
 *   apps/all/apps.json         the default list, used when no folder for the product exists and
 *                              for the NEBULA_MANAGER rom. Each entry is copied to the answer
 *                              except "file" and "icon", which name files beside apps.json:
 *                              url/icon become GET /files/... links, size and md5 are computed.
 *   faq/<rom_name>/<N>.json    FAQ file, version N (highest N served); falls back to faq/<N>.json.
 *   icons/<file_name>          icons the server already keeps (uploads are kept in memory).
 * Point the app at it with System.setProperty("atvchannel.server", server.baseUrl()).
 */
package com.nortetia.atvchannel.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    /** The rom name under which the app store code asks for the app list (DiscoveryViewModel). */
    public static final String APP_LIST_ROM = "NEBULA_MANAGER";
    private static final Pattern VERSIONED = Pattern.compile("(\\d+)\\.[^/]+");

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> uploaded = new ConcurrentHashMap<>();
    private final AtomicInteger uploads = new AtomicInteger();

    private StandInServer(File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 and an ephemeral port that serves from dataDir. */
    public static StandInServer start(File dataDir) {
        try {
            StandInServer s = new StandInServer(dataDir);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stand-in server", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Bodies posted to upload-events, in arrival order. */
    public List<String> events() { return Collections.unmodifiableList(events); }

    /** Number of PUT uploads received. */
    public int uploads() { return uploads.get(); }

    /** Bytes uploaded under an icon name, or null. */
    public byte[] uploaded(String fileName) { return uploaded.get(fileName); }

    /** Every request seen, as "METHOD /path". */
    public List<String> requests() { return Collections.unmodifiableList(requests); }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        requests.add(method + " " + path);
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (method.equals("POST") && path.equals("/v1/appstore/get_apps")) {
                String product = str(json(body), "product");
                sendJson(ex, 200, appList(appFolder(product)));
            } else if (method.equals("POST") && path.equals("/v1/display/upgrade/rom/fetch-rom-upgrade")) {
                sendJson(ex, 200, fetchRom(json(body)));
            } else if (method.equals("POST") && path.equals("/v1/display/logger/upload-pic")) {
                sendJson(ex, 200, uploadPic(json(body)));
            } else if (method.equals("POST") && path.equals("/v1/display/logger/upload-events")) {
                events.add(new String(body, StandardCharsets.UTF_8));
                sendJson(ex, 200, ok());
            } else if (method.equals("PUT") && path.startsWith("/upload/icons/") && safe(path.substring(14))) {
                uploaded.put(path.substring(14), body);
                uploads.incrementAndGet();
                sendJson(ex, 200, ok());
            } else if (method.equals("GET") && path.startsWith("/files/")) {
                byte[] bytes = fileBytes(path.substring(7));
                if (bytes == null) {
                    sendJson(ex, 404, error("no such file: " + path));
                } else {
                    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    send(ex, 200, bytes);
                }
            } else {
                sendJson(ex, 404, error("no such endpoint: " + method + " " + path));
            }
        } catch (Exception e) { // bad request JSON -> 400, unreadable data folder -> 500
            sendJson(ex, e instanceof IOException ? 500 : 400, error(String.valueOf(e)));
        }
    }

    // ---- endpoints ----

    /** The app list folder for a product, falling back to apps/all. */
    private File appFolder(String product) {
        File own = product != null && safe(product) ? new File(dataDir, "apps/" + product) : null;
        return own != null && new File(own, "apps.json").isFile() ? own : new File(dataDir, "apps/all");
    }

    /** {res_code, message, data:[app...]} computed from folder/apps.json and the files beside it. */
    private JsonObject appList(File folder) throws IOException {
        JsonArray data = new JsonArray();
        File list = new File(folder, "apps.json");
        if (list.isFile()) {
            for (JsonElement e : JsonParser.parseString(Files.readString(list.toPath())).getAsJsonArray()) {
                JsonObject app = e.getAsJsonObject().deepCopy();
                String file = str(app, "file"), icon = str(app, "icon");
                app.remove("file");
                if (file != null) {
                    File f = new File(folder, file);
                    byte[] bytes = Files.readAllBytes(f.toPath());
                    app.addProperty("url", fileUrl(f));
                    app.addProperty("size", bytes.length);
                    app.addProperty("md5", md5(bytes));
                }
                if (icon != null && !icon.contains("://")) {
                    app.addProperty("icon", fileUrl(new File(folder, icon)));
                }
                data.add(app);
            }
        }
        JsonObject answer = ok();
        answer.add("data", data);
        return answer;
    }

    /** Answers fetch-rom-upgrade for the app list rom (version 1) and the FAQ roms. */
    private JsonObject fetchRom(JsonObject req) throws IOException {
        String rom = str(req, "rom_name");
        int asked = req.has("rom_version") ? req.get("rom_version").getAsInt() : 0;
        File file;
        int version;
        String desc;
        if (APP_LIST_ROM.equals(rom)) {
            File folder = appFolder(null);
            version = 1;
            file = new File(folder, "apps.json");
            desc = new Gson().toJson(appList(folder));
        } else {
            boolean faq = rom == null || rom.endsWith("_FAQ");
            File dir = new File(dataDir, "faq");
            if (faq && rom != null && safe(rom) && newest(new File(dir, rom)) != null) dir = new File(dir, rom);
            file = faq ? newest(dir) : null;
            version = file == null ? asked : versionOf(file);
            desc = file == null ? null : "FAQ version " + version;
        }
        JsonObject answer = ok();
        answer.addProperty("rom_version", version);
        answer.addProperty("is_forced", false);
        if (version <= asked || file == null) {
            answer.addProperty("message", "no update: rom_version " + asked + " is the latest");
            if (APP_LIST_ROM.equals(rom)) answer.addProperty("version_desc", desc); // the list is still readable
            return answer;
        }
        JsonObject patch = new JsonObject();
        byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        patch.addProperty("file_path", fileUrl(file));
        patch.addProperty("file_md5", md5(bytes));
        patch.addProperty("file_size", bytes.length);
        patch.addProperty("file_name", file.getName());
        answer.add("patch_package", patch);
        answer.addProperty("version_desc", desc);
        return answer;
    }

    /** {data:{key_prefix, uptoken, download_url}}: uptoken is null when the icon is already kept. */
    private JsonObject uploadPic(JsonObject req) throws IOException {
        String name = str(req, "file_name");
        if (name == null || !safe(name)) throw new IllegalArgumentException("bad file_name: " + name);
        boolean kept = fileBytes("icons/" + name) != null;
        JsonObject data = new JsonObject();
        data.addProperty("key_prefix", "icons/");
        data.addProperty("uptoken", kept ? null : baseUrl() + "/upload/icons/" + name);
        data.addProperty("download_url", baseUrl() + "/files/icons/" + name);
        JsonObject answer = ok();
        answer.add("data", data);
        return answer;
    }

    // ---- helpers ----

    /** Uploaded icon or a file under the data folder (never outside it), or null. */
    private byte[] fileBytes(String rel) throws IOException {
        if (rel.startsWith("icons/") && uploaded.containsKey(rel.substring(6))) return uploaded.get(rel.substring(6));
        File f = new File(dataDir, rel).getCanonicalFile();
        if (!f.toPath().startsWith(dataDir.toPath()) || !f.isFile()) return null;
        return Files.readAllBytes(f.toPath());
    }

    private String fileUrl(File f) {
        String rel = dataDir.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        return baseUrl() + "/files/" + rel;
    }

    /** The file named <N>.<ext> with the highest N in dir, or null. */
    private static File newest(File dir) {
        File best = null;
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isFile() && VERSIONED.matcher(f.getName()).matches() && (best == null || versionOf(f) > versionOf(best))) best = f;
        }
        return best;
    }

    private static int versionOf(File f) {
        Matcher m = VERSIONED.matcher(f.getName());
        return m.matches() ? Integer.parseInt(m.group(1)) : 0;
    }

    private static boolean safe(String name) {
        return !name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.startsWith(".");
    }

    private static String md5(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject json(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("res_code", 1);
        o.addProperty("message", "success");
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("res_code", 0);
        o.addProperty("message", message);
        return o;
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = new Gson().newBuilder().serializeNulls().create().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, code, bytes);
    }

    private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
