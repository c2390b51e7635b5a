/*
 * Stand-in for the app's content, config and video servers.
 *
 * The app (com.bririlix.app.englishspeakvocal) loads its lessons, phrases and vocabulary from a
 * content service, its remote settings from a config file and its pronunciation videos from a
 * video backend. None of them can be reached here, so this small server answers in their place,
 * on the loopback interface only (127.0.0.1). Every answer is built from the request and the JSON
 * files in the data folder ("stubs/data" relative to the working directory, or the folder named
 * by the system property "standin.data"):
 *
 *   POST /lesson, /phrase, /vocal   body {"lang":"xx"}
 *        -> content/xx/lesson.json, phrase.json or vocal.json; [] when that language has no file
 *           (also for a missing or garbled body)
 *   GET  /config          -> config.json  (remote settings: ads_setting, list_lang, list_app, update_setting)
 *   GET  /videos          -> videos.json  ({"data": [ ... ]})
 *
 * The data files hold the placeholder {base} wherever a URL points back at this server; it is
 * replaced with this server's own base URL (http://127.0.0.1:PORT) in every answer. The media
 * links ({base}/media/...) are only the addresses the app hands to its player and image loader;
 * no media is served.
 *
 * JDK only (com.sun.net.httpserver), Java 8 language level.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String PLACEHOLDER = "{base}";
    private static final int MAX_BODY = 64 * 1024;

    /** The "lang" member of the request body: a plain JSON string without escapes. */
    private static final Pattern LANG_MEMBER = Pattern.compile("\"lang\"\\s*:\\s*\"([^\"\\\\]*)\"");
    /** Language codes that may name a folder under content/ (no dots or slashes). */
    private static final Pattern LANG_CODE = Pattern.compile("[a-z]{2,3}(?:[-_][a-z0-9]{2,8})?");

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final String baseUrl;

    private StandInServer(HttpServer server, ExecutorService executor, File dataDir) {
        this.server = server;
        this.executor = executor;
        this.dataDir = dataDir;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Starts a server on 127.0.0.1 at the given port (0 picks a free one). All its threads are
     * daemon threads, so it never keeps the caller's JVM alive.
     */
    public static StandInServer start(int port) throws IOException {
        File dataDir = new File(System.getProperty("standin.data", "stubs/data")).getAbsoluteFile();
        InetAddress loopback = InetAddress.getByAddress("localhost", new byte[] {127, 0, 0, 1});
        final HttpServer http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(new DaemonThreads());
        http.setExecutor(executor);
        final StandInServer standIn = new StandInServer(http, executor, dataDir);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                standIn.dispatch(exchange);
            }
        });
        // The dispatcher thread inherits the daemon flag of the thread that starts the server.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                http.start();
            }
        }, "standin-starter");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return standIn;
    }

    /** "http://127.0.0.1:PORT" */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Sets the system properties the app reads for its content, config and video addresses. */
    public void pointAppAt() {
        System.setProperty("englishspeak.content.url", baseUrl);
        System.setProperty("englishspeak.config.url", baseUrl + "/config");
        System.setProperty("englishspeak.video.url", baseUrl + "/videos");
    }

    /**
     * Usage: StandInServer [port]. Prints the base URL, then serves until standard input closes.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 0;
        StandInServer standIn = start(port);
        System.out.println(standIn.baseUrl());
        System.out.flush();
        byte[] sink = new byte[1024];
        while (System.in.read(sink) >= 0) {
            // keep serving until the caller closes our standard input
        }
        standIn.stop();
        System.exit(0);
    }

    // ---------------------------------------------------------------- request handling

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            if (path.equals("/lesson") || path.equals("/phrase") || path.equals("/vocal")) {
                if (!method.equals("POST")) {
                    notAllowed(exchange, "POST");
                    return;
                }
                String lang = languageOf(readBody(exchange));
                sendJson(exchange, contentFor(lang, path.substring(1)));
            } else if (path.equals("/config") || path.equals("/videos")) {
                if (!method.equals("GET") && !method.equals("HEAD")) {
                    notAllowed(exchange, "GET, HEAD");
                    return;
                }
                File file = new File(dataDir, path.substring(1) + ".json");
                if (!file.isFile()) {
                    sendText(exchange, 404, "no " + file.getName() + " in the data folder\n");
                    return;
                }
                sendJson(exchange, readData(file));
            } else {
                sendText(exchange, 404, "not found\n");
            }
        } catch (Exception e) {
            try {
                sendText(exchange, 500, "stand-in server error: " + e + "\n");
            } catch (IOException ignored) {
                // headers may already have been sent
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The language code of a body such as {"lang":"vi"}, lower-cased, or null when the body is
     * missing, is not a JSON object, has no string "lang" member, or the code is not a plain
     * language code.
     */
    static String languageOf(String body) {
        if (body == null) {
            return null;
        }
        String trimmed = body.trim();
        if (!trimmed.startsWith("{") || !trimmed.endsWith("}")) {
            return null;
        }
        Matcher m = LANG_MEMBER.matcher(trimmed);
        if (!m.find()) {
            return null;
        }
        String code = m.group(1).trim().toLowerCase(Locale.ROOT);
        return LANG_CODE.matcher(code).matches() ? code : null;
    }

    /** The JSON array for one content kind (lesson, phrase, vocal) in one language. */
    private String contentFor(String lang, String kind) throws IOException {
        if (lang == null) {
            return "[]";
        }
        File file = new File(new File(new File(dataDir, "content"), lang), kind + ".json");
        if (!file.isFile()) {
            return "[]";
        }
        return readData(file);
    }

    /** A data file's text with the {base} placeholder replaced by this server's base URL. */
    private String readData(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), UTF8);
        if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        return text.replace(PLACEHOLDER, baseUrl);
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            if (out.size() + n > MAX_BODY) {
                return null; // far too large for {"lang":"xx"}: treat as garbled
            }
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), UTF8);
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", JSON_TYPE);
        send(exchange, 200, json.getBytes(UTF8));
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        send(exchange, status, text.getBytes(UTF8));
    }

    private static void notAllowed(HttpExchange exchange, String allow) throws IOException {
        exchange.getResponseHeaders().set("Allow", allow);
        sendText(exchange, 405, "method not allowed\n");
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        if (exchange.getRequestMethod().equalsIgnoreCase("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.flush();
        }
    }

    private static final class DaemonThreads implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "standin-http-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    }
}
