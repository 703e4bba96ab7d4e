/* Stand-in for the servers the app and its player SDK talk to: one HTTP server on loopback. */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Stand-in for the cinema app's backend server, which can't be had (and the host the other
 * stand-ins plug into).
 *
 * <p>A JDK HttpServer on 127.0.0.1, port from the system property {@code standin.port}
 * (default 18480). The app reaches it through {@code cinema.server} (default
 * http://127.0.0.1:18480). The cinema API lives under {@code /cinema/} (see {@link CinemaApi});
 * other stand-ins add their handlers in {@link #installExtensions()}.</p>
 *
 * <p>Start: {@code StandInServer.start()} in tests, or {@code java stub.server.StandInServer}
 * (runs until killed).</p>
 */
public class StandInServer {

    public static final int DEFAULT_PORT = 18480;

    /**
     * The running server's hooks, kept in the JVM-wide system properties (JDK types only), so that a
     * copy of this class loaded by another class loader (each Robolectric sandbox has its own) finds
     * the server already listening instead of failing to bind the port again.
     */
    private static final String RUNNING_KEY = "stub.server.StandInServer.running";

    private static StandInServer sRunning;

    private final Map<String, Object> hooks;

    private StandInServer(Map<String, Object> hooks) {
        this.hooks = hooks;
    }

    /** Starts the server once; later calls return the running one. */
    public static StandInServer start() {
        synchronized (RUNNING_KEY) {
            @SuppressWarnings("unchecked")
            Map<String, Object> hooks = (Map<String, Object>) System.getProperties().get(RUNNING_KEY);
            if (hooks == null) {
                int port = Integer.getInteger("standin.port", DEFAULT_PORT);
                try {
                    hooks = listen(port);
                } catch (IOException e) {
                    throw new IllegalStateException("stand-in server can't listen on port " + port, e);
                }
                sRunning = new StandInServer(hooks);
                sRunning.installExtensions();
                System.getProperties().put(RUNNING_KEY, hooks);
                log("listening on http://127.0.0.1:" + port);
            } else if (sRunning == null || sRunning.hooks != hooks) {
                sRunning = new StandInServer(hooks);
            }
            return sRunning;
        }
    }

    /** Stops the running server, if any (its state is dropped; the next start begins afresh). */
    public static void stop() {
        synchronized (RUNNING_KEY) {
            Object hooks = System.getProperties().remove(RUNNING_KEY);
            if (hooks != null) {
                ((Runnable) ((Map<?, ?>) hooks).get("stop")).run();
            }
            sRunning = null;
        }
    }

    private static Map<String, Object> listen(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        CinemaApi cinema = new CinemaApi(CinemaData.load());
        server.createContext("/cinema/", cinema);
        server.createContext("/", StandInServer::notFound);
        server.start();
        Map<String, Object> hooks = new HashMap<>();
        hooks.put("port", server.getAddress().getPort());
        hooks.put("handle", (BiConsumer<String, HttpHandler>) server::createContext);
        hooks.put("issuedCode", (Function<String, String>) cinema::issuedCode);
        hooks.put("lastSentCode", (Supplier<String>) cinema::lastSentCode);
        hooks.put("markPaid", (BiConsumer<String, String>) cinema::markPaid);
        hooks.put("loginElsewhere", (Consumer<String>) cinema::loginElsewhere);
        hooks.put("stop", (Runnable) () -> {
            server.stop(0);
            executor.shutdownNow();
        });
        return Collections.synchronizedMap(hooks);
    }

    /** Extra handlers of the other stand-ins, one line each. */
    void installExtensions() {
        SdkStandIn.install(this);
        PingbackStandIn.install(this);
    }

    /** Serves every request whose path starts with pathPrefix (the longest prefix wins). */
    @SuppressWarnings("unchecked")
    public void handle(String pathPrefix, HttpHandler h) {
        ((BiConsumer<String, HttpHandler>) hooks.get("handle")).accept(pathPrefix, h);
    }

    public int getPort() {
        return (Integer) hooks.get("port");
    }

    /** http://127.0.0.1:port */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /************************************ test hooks ************************************/

    /** The verification code issued for a phone number (null if none); the server also logs it. */
    @SuppressWarnings("unchecked")
    public String issuedCode(String phoneNum) {
        return ((Function<String, String>) hooks.get("issuedCode")).apply(phoneNum);
    }

    /** The code last sent to a phone (null if none): what the user reads on the phone. */
    @SuppressWarnings("unchecked")
    public String lastSentCode() {
        return ((Supplier<String>) hooks.get("lastSentCode")).get();
    }

    /** Marks a film paid for a user (uid as the login returned it). Only tests call this. */
    @SuppressWarnings("unchecked")
    public void markPaid(String uid, String contentId) {
        ((BiConsumer<String, String>) hooks.get("markPaid")).accept(uid, contentId);
    }

    /** Signs the user in on "another device": the token the app holds then gets A50001. */
    @SuppressWarnings("unchecked")
    public void loginElsewhere(String uid) {
        ((Consumer<String>) hooks.get("loginElsewhere")).accept(uid);
    }

    static void log(String msg) {
        System.out.println("[StandInServer] " + msg);
    }

    private static void notFound(HttpExchange ex) throws IOException {
        byte[] body = ("no stand-in for " + ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(404, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }
}
