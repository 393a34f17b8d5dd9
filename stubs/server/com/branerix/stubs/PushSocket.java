/*
 * Local stand-in for the tenant's web push service (wpnsvc); none of this is the vendor's code. A STOMP
 * broker over WebSocket at {base}/pushnotificationservice/websocket/?access_token=...&tenantId=..., spoken plainly
 * or inside SockJS framing ({base}/pushnotificationservice/websocket/info, then .../{server}/{session}/websocket),
 * on its own TLS listener (Jetty, the certificate of stubs/tls). The token must be a live gateway access token or
 * push token the stand-in issued for that tenant. Frames: CONNECT/STOMP → CONNECTED, SUBSCRIBE, UNSUBSCRIBE, SEND
 * (delivered as MESSAGE to the destination's subscribers), DISCONNECT (→ RECEIPT when asked).
 */
package com.branerix.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

public final class PushSocket {
    private static final String PATH = "/pushnotificationservice/websocket";
    private static final Gson GSON = new Gson();

    private final StubServer stub;
    private final Server jetty = new Server();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final AtomicInteger connects = new AtomicInteger(), messageIds = new AtomicInteger();

    PushSocket(StubServer stub, Path keyStore) {
        this.stub = stub;
        SslContextFactory.Server tls = new SslContextFactory.Server();
        tls.setKeyStorePath(keyStore.toString());
        tls.setKeyStorePassword("stubpass");
        tls.setKeyStoreType("PKCS12");
        ServerConnector connector = new ServerConnector(jetty, tls);
        connector.setHost("127.0.0.1");
        jetty.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
                response.setContentType("application/json;charset=UTF-8");
                response.getWriter().write("{\"websocket\":true,\"cookie_needed\":false,\"origins\":[\"*:*\"],\"entropy\":"
                        + (int) (Math.random() * Integer.MAX_VALUE) + "}");
            }
        }), PATH + "/info");
        context.addServlet(new ServletHolder(new WebSocketServlet() {
            @Override
            public void configure(WebSocketServletFactory factory) {
                factory.setCreator((request, response) -> {
                    String token = request.getHeader("Authorization") == null ? first(request.getParameterMap().get("access_token"))
                            : request.getHeader("Authorization").replaceFirst("(?i)^Bearer ", "");
                    String tenant = first(request.getParameterMap().get("tenantId"));
                    StubServer.Token live;
                    synchronized (stub) {
                        live = stub.live(token, "access");
                        if (live == null) live = stub.live(token, "push");
                    }
                    if (live == null || !stub.isTenant(tenant) || !stub.isTenant(live.tenant)) {
                        try { response.sendForbidden("missing, unknown or expired access token"); } catch (IOException ignored) { }
                        return null;
                    }
                    boolean sockJs = !request.getRequestPath().replaceAll("/+$", "").equals(PATH);
                    return new Client(live.user, sockJs);
                });
            }
        }), PATH + "/*");
        jetty.setHandler(context);
        try {
            jetty.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String first(List<String> values) { return values == null || values.isEmpty() ? null : values.get(0); }

    /** The service's https base URL: the admin settings' "wpnsvc". */
    public String url() { return "https://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort(); }

    /** STOMP sessions opened (CONNECT frames answered) since start. */
    public int connects() { return connects.get(); }

    /** The destinations the connected sessions subscribe to. */
    public List<String> subscriptions() {
        List<String> all = new ArrayList<>();
        clients.forEach(client -> all.addAll(client.subscriptions.values()));
        return all;
    }

    /** Sends a MESSAGE with the body to every subscriber of the destination; returns how many got it. */
    public int publish(String destination, String body) {
        int sent = 0;
        for (Client client : clients) {
            for (Map.Entry<String, String> subscription : client.subscriptions.entrySet()) {
                if (!subscription.getValue().equals(destination)) continue;
                client.send("MESSAGE\nsubscription:" + subscription.getKey() + "\nmessage-id:" + messageIds.incrementAndGet()
                        + "\ndestination:" + destination + "\ncontent-type:application/json;charset=UTF-8\ncontent-length:"
                        + body.getBytes(StandardCharsets.UTF_8).length + "\n\n" + body + "\0");
                sent++;
            }
        }
        return sent;
    }

    /** Drops every socket as a lost connection would (no STOMP DISCONNECT); the sessions leave the broker at once. */
    public void drop() {
        clients.forEach(client -> { clients.remove(client); try { client.getSession().disconnect(); } catch (IOException | RuntimeException ignored) { } });
    }

    void stop() {
        try { jetty.stop(); } catch (Exception ignored) { }
    }

    /** One socket: its user, whether it speaks SockJS framing, its subscriptions (id → destination). */
    private final class Client extends WebSocketAdapter {
        final String user;
        final boolean sockJs;
        final Map<String, String> subscriptions = new ConcurrentHashMap<>();

        Client(String user, boolean sockJs) {
            this.user = user;
            this.sockJs = sockJs;
        }

        @Override
        public void onWebSocketConnect(Session session) {
            super.onWebSocketConnect(session);
            clients.add(this);
            // A SockJS server also sends an "h" heartbeat frame every 25 seconds by default; this
            // one never does.
            if (sockJs) sendRaw("o");
        }

        @Override
        public void onWebSocketClose(int statusCode, String reason) {
            clients.remove(this);
            super.onWebSocketClose(statusCode, reason);
        }

        @Override
        public void onWebSocketText(String text) {
            if (!sockJs) { frames(text); return; }
            JsonElement parsed = JsonParser.parseString(text);
            JsonArray messages = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
            if (parsed.isJsonPrimitive()) messages.add(parsed);
            messages.forEach(message -> frames(message.getAsString()));
        }

        private void frames(String text) {
            for (String frame : text.split("\0")) {
                frame = frame.replaceFirst("^[\r\n]+", "");
                if (frame.isEmpty()) continue;
                int end = frame.indexOf("\n\n");
                String[] lines = (end < 0 ? frame : frame.substring(0, end)).split("\r?\n");
                String body = end < 0 ? "" : frame.substring(end + 2);
                Map<String, String> headers = new ConcurrentHashMap<>();
                for (int i = 1; i < lines.length; i++) {
                    int colon = lines[i].indexOf(':');
                    if (colon > 0) headers.putIfAbsent(lines[i].substring(0, colon), lines[i].substring(colon + 1));
                }
                handle(lines[0], headers, body);
            }
        }

        private void handle(String command, Map<String, String> headers, String body) {
            switch (command) {
                case "CONNECT", "STOMP" -> {
                    connects.incrementAndGet();
                    // CONNECTED always claims version 1.2 and no heart-beats, whatever
                    // accept-version and heart-beat the client sent, while STOMP has the server
                    // pick the highest version both sides support and answer ERROR when there is
                    // none.
                    send("CONNECTED\nversion:1.2\nheart-beat:0,0\nuser-name:" + user + "\n\n\0");
                }
                // The ack header is not read, so every subscription behaves as ack:auto, and ACK
                // or NACK frames fall through to the ERROR answer below.
                case "SUBSCRIBE" -> subscriptions.put(headers.get("id"), headers.get("destination"));
                case "UNSUBSCRIBE" -> subscriptions.remove(headers.get("id"));
                case "SEND" -> publish(headers.get("destination"), body);
                case "DISCONNECT" -> {
                    // Only DISCONNECT gets a RECEIPT here; STOMP 1.2 has the server answer a
                    // receipt header on any client frame but CONNECT.
                    if (headers.containsKey("receipt")) send("RECEIPT\nreceipt-id:" + headers.get("receipt") + "\n\n\0");
                    getSession().close();
                }
                // The socket stays open after this ERROR, while STOMP 1.2 has the server close the
                // connection right after sending one.
                default -> send("ERROR\nmessage:unknown command " + command + "\n\n\0");
            }
        }

        void send(String frame) { sendRaw(sockJs ? "a" + GSON.toJson(new String[] {frame}) : frame); }

        private synchronized void sendRaw(String text) {
            Session session = getSession();
            if (session == null || !session.isOpen()) return;
            try {
                session.getRemote().sendString(text);
            } catch (IOException e) {
                session.close();
            }
        }
    }
}
