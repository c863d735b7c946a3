// Stand-in backend for the app's servers (tests and local runs only): the HTTPS (443) and HTTP (80) servers.
package org.brirelia.stubs.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in for every server the app calls: answers on 127.0.0.1:443 (HTTPS) and :80 (HTTP) for the names in
 * stubs/backend/hosts, routing by Host header and path. {@link #main} serves in its own JVM; {@link #startOnce}
 * (for tests) starts that JVM as a child process, so the test JVM's security providers (Robolectric puts Conscrypt
 * first, which breaks the JDK's TLS server) and class loaders don't touch it. The key store is the system property
 * {@code brirelia.stub.keystore}, by default stubs/backend/target/tls/server.p12 (made by the build).
 */
public final class StubBackend {

    public static final String PASSWORD = "changeit";

    /** The loopback address served (the hosts file maps every name to it); property brirelia.stub.ip, 127.0.0.1 by default. */
    static final String IP = System.getProperty("brirelia.stub.ip", "127.0.0.1");
    private static final String CONTROL = "http://" + IP + "/stub/";

    /** A class of each library the stand-in runs on (Gson; netty-socketio with Netty, Jackson, SLF4J): their jars make the child JVM's class path. */
    private static final String[] LIBRARIES = {"com/google/gson/JsonObject", "com/corundumstudio/socketio/SocketIOServer",
            "io/netty/buffer/ByteBuf", "io/netty/util/ReferenceCounted", "io/netty/channel/Channel", "io/netty/resolver/AddressResolver",
            "io/netty/handler/ssl/SslHandler", "io/netty/handler/codec/ByteToMessageDecoder", "io/netty/handler/codec/http/HttpRequest",
            "io/netty/channel/epoll/Epoll", "io/netty/channel/unix/Socket", "org/slf4j/LoggerFactory",
            "com/fasterxml/jackson/core/JsonFactory", "com/fasterxml/jackson/databind/ObjectMapper", "com/fasterxml/jackson/annotation/JsonProperty"};

    private StubBackend() {}

    /**
     * Makes sure the stand-in answers: starts it in a child JVM (ended with this JVM; output in
     * stubs/backend/target/stub-backend.log) unless one already answers on 127.0.0.1 (one that another JVM started
     * ends with that JVM, so each call checks again).
     */
    public static synchronized void startOnce() {
        if (healthy()) return;
        Path classes = codeRoot(StubBackend.class);
        Path log = classes.getParent().resolve("stub-backend.log");
        StringBuilder classPath = new StringBuilder(classes.toString());
        for (String library : LIBRARIES) classPath.append(File.pathSeparator).append(codeRoot(library));
        List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classPath.toString()));
        String keyStore = System.getProperty("brirelia.stub.keystore");
        if (keyStore != null) cmd.add("-Dbrirelia.stub.keystore=" + keyStore);
        cmd.add("-Dbrirelia.stub.ip=" + IP);
        cmd.add(StubBackend.class.getName());
        cmd.add("--exit-with-parent");
        try {
            Process child = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
            // ends with this JVM, and has let go of its ports before the next test JVM starts its own
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                child.destroyForcibly();
                try {
                    child.waitFor();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }));
            long deadline = System.currentTimeMillis() + 30_000;
            while (!healthy()) {
                if (!child.isAlive() || System.currentTimeMillis() > deadline) {
                    child.destroy();
                    throw new IllegalStateException("stand-in backend did not start, see " + log + ":\n" + Files.readString(log));
                }
                Thread.sleep(100);
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend did not start", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Drops every change made by requests or tests and loads the seed data again. */
    public static void reset() {
        control("reset", new JsonObject());
    }

    /**
     * Records a paid ticket of {@code ticketType} at {@code price} for the user with {@code email} at the event (tests only):
     * from then on the bought-tickets answer for that user and event holds it. Returns the ticket as JSON.
     */
    public static String recordPurchase(String email, long eventId, String ticketType, String price) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("event_id", eventId);
        body.addProperty("type", ticketType);
        body.addProperty("price", price);
        return control("purchases", body);
    }

    /** Records at the train ticket seller the payment of order {@code orderId}: its tickets become paid. */
    public static String recordTrainPayment(int orderId) {
        JsonObject body = new JsonObject();
        body.addProperty("order_id", orderId);
        return control("train-payments", body);
    }

    /** Records the payment of the flight booking {@code locator} at the ticket seller (as its billing page would once paid). */
    public static String recordAviaPayment(String locator) {
        JsonObject body = new JsonObject();
        body.addProperty("locator", locator);
        return control("avia-payments", body);
    }

    /** Delays every answer to the app by {@code ms}, as a slow network does, until the next {@link #reset}. */
    public static void setLatency(long ms) {
        JsonObject body = new JsonObject();
        body.addProperty("ms", ms);
        control("latency", body);
    }

    private static String control(String path, JsonObject body) {
        startOnce();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(CONTROL + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = c.getResponseCode();
            try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (status != 200) throw new IllegalArgumentException(answer);
                return answer;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean healthy() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(CONTROL + "health").openConnection();
            c.setConnectTimeout(500);
            c.setReadTimeout(5000);
            return c.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    /** The class folder or jar a class was loaded from (found from its resource URL: sandbox loaders have no code source). */
    private static Path codeRoot(Class<?> type) {
        return codeRoot(type.getName().replace('.', '/'));
    }

    /** The class folder or jar of the class named as a path without ".class". */
    private static Path codeRoot(String className) {
        String name = "/" + className + ".class";
        String url = StubBackend.class.getResource(name).toString();
        try {
            if (url.startsWith("jar:")) return Paths.get(new URI(url.substring(4, url.indexOf("!/"))));
            return Paths.get(new URI(url.substring(0, url.length() - name.length())));
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's key (PKCS12, {@link #PASSWORD}). */
    static Path keyStore() {
        return Paths.get(System.getProperty("brirelia.stub.keystore",
                codeRoot(StubBackend.class).getParent().resolve("tls").resolve("server.p12").toString()));
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore())) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Serves both ports until this JVM is stopped; {@code --exit-with-parent}: stop when standard input closes. */
    public static void main(String[] args) throws IOException, GeneralSecurityException {
        Store store = new Store();
        Router router = new Router(store);
        ControlApi.register(router, store);
        AccountApi.register(router, store);
        EventsApi.register(router, store);
        AccountSocialApi.register(router, store);
        EventActionsApi.register(router, store);
        SectionsApi.register(router, store);
        ScheduleApi.register(router, store);
        PaymentApi.register(router, store);
        QuestApi.register(router, store);
        ProfileApi.register(router, store);
        WallApi.register(router, store);
        PeopleApi.register(router, store);
        TransportApi.register(router, store);
        TrainOrderApi.register(router, store);
        AviaApi.register(router, store);
        TaxiApi.register(router, store);
        ChatApi.register(router, store);
        MeetingsApi.register(router, store);
        TripOffersApi.register(router, store);
        TripPlanApi.register(router, store);
        CompaniesApi.register(router, store);
        HotelsApi.register(router, store);
        FaceMapApi.register(router, store);
        TaxiChatSocket.start(store);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(IP, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        HttpServer http = HttpServer.create(new InetSocketAddress(IP, 80), 0);
        for (HttpServer s : new HttpServer[] {https, http}) {
            s.createContext("/", router::serve);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("stand-in backend on " + IP + ":443 (HTTPS) and :80 (HTTP)");
        if (List.of(args).contains("--exit-with-parent")) {
            while (System.in.read() >= 0) {
                // a parent never writes; end of input means it has gone
            }
            System.exit(0);
        }
    }
}
