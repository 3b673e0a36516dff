package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tm.treasure.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the app's backend server, which can't be had here: a small in-memory HTTP server
 * on this machine, on the host and port of the app's server_url setting. Each area of the app
 * registers its paths in its own class (listed in {@link #areas}); every reply is computed from
 * the request and the state earlier requests left, and follows one rule:
 * {"success":true, ...fields} or {"success":false,"err_code":N,"err_message":"..."}.
 * A body that is not a JSON object gets HTTP 400, an unknown path HTTP 404.
 */
public final class Backend implements HttpHandler {
    /** err_code of a plain refusal (balance too low, unknown recipient, ...). */
    public static final int REFUSED = 1000;
    /** err_code when the request's user does not exist. */
    public static final int NO_SUCH_USER = 1001;

    /** The areas' route classes. */
    private static Area[] areas() {
        return new Area[] {new MeRoutes(), new CityTeamRoutes(), new AccountRoutes(), new WeChatRoutes(), new TalkRoutes(), new DealRoutes(), new CityRoutes(), new TeamRoutes(), new MiningRoutes(), new UpdateRoutes()};
    }

    /** An area of the app: registers its paths with {@link #on}; its fields hold its own state. */
    public interface Area {
        void register(Backend backend);
    }

    /** One path: the reply's fields for a request (the JSON body, plus any query parameters). */
    public interface Route {
        JSONObject reply(JSONObject request) throws Exception;
    }

    /** Thrown by a route to refuse the request: the reply gets success false and this code. */
    public static final class Refusal extends RuntimeException {
        final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final String SERVER = "backend stand-in";

    /** The users, shared by all areas. */
    public final Members members = new Members();
    private final Map<String, Route> routes = new HashMap<>();
    /** Paths whose replies go out encoded, as com.ctools.sec.CXSecJni decodes them: Base64 text. */
    private final Set<String> encoded = new HashSet<>();
    private final Map<String, HttpHandler> files = new HashMap<>();
    private final Area[] areas = areas();

    private Backend() {
        for (Area area : areas) {
            area.register(this);
        }
    }

    /** The area of this class, for a test that puts its data in (e.g. a user's cats). */
    public <A extends Area> A area(Class<A> type) {
        for (Area area : areas) {
            if (type.isInstance(area)) return type.cast(area);
        }
        throw new IllegalArgumentException(type.getName());
    }

    /**
     * Starts the server if this JVM has none yet, and has it answer from a new, empty state from
     * now on. The server and the handler slot live in the JVM's system properties, which every
     * Robolectric sandbox shares, so only one server binds the port however many sandboxes call
     * this; the last caller's state answers. Another JVM holding the port is waited for.
     */
    @SuppressWarnings("unchecked")
    public static synchronized Backend start() throws Exception {
        Backend backend = new Backend();
        synchronized (System.class) {
            AtomicReference<HttpHandler> slot = (AtomicReference<HttpHandler>) System.getProperties().get(SERVER);
            if (slot == null) {
                slot = new AtomicReference<>();
                bind(slot);
                System.getProperties().put(SERVER, slot);
            }
            slot.set(backend);
        }
        return backend;
    }

    private static void bind(final AtomicReference<HttpHandler> slot) throws Exception {
        URI url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(url.getHost()), url.getPort());
        for (long deadline = System.currentTimeMillis() + 600000; ; Thread.sleep(500)) {
            try {
                HttpServer server = HttpServer.create(address, 0);
                server.createContext("/", exchange -> slot.get().handle(exchange));
                server.start();
                return;
            } catch (BindException busy) {
                if (System.currentTimeMillis() > deadline) throw busy;
                System.err.println("backend stand-in: " + address + " is busy (another test run?), waiting");
            }
        }
    }

    /** Has the handler answer every path under this prefix itself (files, web pages). */
    public void serve(String prefix, HttpHandler handler) {
        files.put(prefix, handler);
    }

    /** Registers a path, as the app's Retrofit interfaces name it (a leading "/" is dropped). */
    public void on(String path, Route route) {
        routes.put(path.startsWith("/") ? path.substring(1) : path, route);
    }

    /** Registers a path whose reply the app decodes with CXSecJni (see {@link #encoded}). */
    public void onEncoded(String path, Route route) {
        on(path, route);
        encoded.add(path.startsWith("/") ? path.substring(1) : path);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        for (Map.Entry<String, HttpHandler> file : files.entrySet()) {
            if (exchange.getRequestURI().getPath().startsWith(file.getKey())) {
                file.getValue().handle(exchange);
                return;
            }
        }
        int status = 200;
        String body;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Route route = routes.get(path);
            if (route == null) {
                status = 404;
                body = "no such path";
            } else {
                JSONObject request = request(exchange);
                try {
                    body = route.reply(request).put("success", true).toString();
                    if (encoded.contains(path)) {
                        body = Base64.getEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8));
                    }
                } catch (Refusal refusal) {
                    body = new JSONObject().put("success", false).put("err_code", refusal.code)
                            .put("err_message", refusal.getMessage()).toString();
                }
            }
        } catch (JSONException badRequest) {
            status = 400;
            body = "bad request: " + badRequest.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The JSON body (empty when there is none) with the query parameters added; an image body
     * comes as "image", its Base64 text.
     */
    private static JSONObject request(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = bytes.toString(StandardCharsets.UTF_8).trim();
        JSONObject request = type != null && type.startsWith("image/")
                ? new JSONObject().put("image", Base64.getEncoder().encodeToString(bytes.toByteArray()))
                : text.isEmpty() ? new JSONObject() : new JSONObject(text);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                request.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return request;
    }
}
