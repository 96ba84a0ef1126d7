package backendstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, on 127.0.0.1. The app posts every call to
 * {mainUrl}{controller}/{action}, JSON or multipart, with the member's token in Authorization; the
 * reply is the envelope {status, message, messageId, items}. Uploaded files, and the pictures the
 * content names, are served by GET {mainUrl}files/{name}.
 *
 * Area classes register their handlers in start(): one line each, e.g. MemberApi.register(this).
 */
public class BackendServer {

    public interface Handler {
        JSONObject handle(Call call) throws Exception;
    }

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        InputStream in = BackendServer.class.getResourceAsStream("content.json");
        String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{files}", mainUrl() + "files/");
        in.close();
        try {
            store = new Store(new JSONObject(text));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** Starts the server on a port (0: a free one) with every area's calls. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        MemberApi.register(server);
        TodayApi.register(server);
        BabyApi.register(server);
        MeApi.register(server);
        SocialApi.register(server);
        ForumApi.register(server);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.mainUrl());
        Thread.currentThread().join();
    }

    /** The app's main URL: it appends controller + '/' + action. */
    public String mainUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a call that needs a signed-in member; others get messageId 14. */
    public void on(String controller, String action, Handler handler) {
        handlers.put((controller + "/" + action).toLowerCase(Locale.ROOT), handler);
    }

    /** Registers a call that needs no member (sign-in, sign-up...). */
    public void onOpen(String controller, String action, Handler handler) {
        on(controller, action, handler);
        open.add((controller + "/" + action).toLowerCase(Locale.ROOT));
    }

    /** Registers controller/CreateOrUpdate and controller/Delete for the member's records of a kind. */
    public void records(String controller, final String kind, final Call.Fill fill) {
        on(controller, "CreateOrUpdate", c -> c.save(kind, fill));
        on(controller, "Delete", c -> c.delete(kind));
    }

    /** Keeps an uploaded file; returns the URL it is served under. */
    public synchronized String saveFile(byte[] data, String contentType) {
        String name = "upload" + (files.size() + 1) + (contentType.contains("png") ? ".png" : ".jpg");
        files.put(name, data);
        return mainUrl() + "files/" + name;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/files/")) {
            out = file(path.substring(7));
            type = path.endsWith(".jpg") && files.containsKey(path.substring(7)) ? "image/jpeg" : "image/png";
        } else {
            out = answer(path.substring(1), ex).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // One call a connection: a kept-alive socket the server times out would lose the client's next call.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null)
            ex.getResponseBody().write(out);
        ex.close();
    }

    private JSONObject answer(String endpoint, HttpExchange ex) {
        String key = endpoint.toLowerCase(Locale.ROOT);
        Handler handler = handlers.get(key);
        if (handler == null)
            return Call.envelope(false, 3, "Bilinmeyen işlem: " + endpoint, null);
        try {
            Call call = read(ex);
            synchronized (store) {
                if (call.member == null && !open.contains(key))
                    return call.fail(14, "Oturumunuzun süresi doldu, lütfen tekrar giriş yapın.");
                return handler.handle(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Call.envelope(false, 3, "Sunucu hatası: " + e, null);
        }
    }

    /** Reads the body: JSON, or multipart (fields into body, file parts kept and named by URL). */
    private Call read(HttpExchange ex) throws Exception {
        byte[] data = readAll(ex.getRequestBody());
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String token = ex.getRequestHeaders().getFirst("Authorization");
        if (!contentType.startsWith("multipart/")) {
            String text = new String(data, StandardCharsets.UTF_8).trim();
            return new Call(this, text.startsWith("{") ? new JSONObject(text) : new JSONObject(), token);
        }
        Call call = new Call(this, new JSONObject(), token);
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]*)\"?.*", "$1");
        String all = new String(data, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0)
                continue;
            String headers = part.substring(0, split);
            byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = PART_NAME.matcher(headers);
            if (!name.find())
                continue;
            if (headers.contains("filename="))
                call.files.put(name.group(1), saveFile(value, headers.toLowerCase(Locale.ROOT)));
            else
                call.body.put(name.group(1), new String(value, StandardCharsets.UTF_8));
        }
        return call;
    }

    /** An uploaded file, or for any other name a small solid-colour PNG; null if it cannot be made. */
    private synchronized byte[] file(String name) throws IOException {
        if (files.containsKey(name))
            return files.get(name);
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.4f, 0.9f);
        for (int i = 0; i < 64 * 64; i++)
            image.setRGB(i % 64, i / 64, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        return ImageIO.write(image, "png", png) ? png.toByteArray() : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }
}
