/*
 * Local stand-in for the app's back ends; none of this is the vendor's code. It plays the tenant's ION API gateway,
 * its OAuth sign-in service and token exchange, the IDM document service, the analytics service and the profile look-up
 * service, on 127.0.0.1.
 * State lives in memory, loaded at start from stubs/seed.json; each reply is computed from the request and that state.
 *
 * Plain HTTP on 127.0.0.1:<port>. The code's fixed https host names (analytics, profile look-up) reach it through the
 * JVM's own https proxy setting: start() points https.proxyHost/https.proxyPort at a CONNECT tunnel on <port + 1>
 * (any free port when <port> is 0), which hands the bytes to a TLS listener using stubs/tls/server.p12. The client JVM
 * trusts that certificate with -Djavax.net.ssl.trustStore=stubs/tls/truststore.p12 (password "stubpass").
 * New endpoints: one line in routes() and a handler method.
 */
package com.branerix.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Seconds an issued token lives. */
    static final long ACCESS_TTL = 3600, REFRESH_TTL = 86400, CODE_TTL = 300;

    public interface Handler { Reply handle(Call call) throws IOException; }

    /** scope: the token kind the bearer must hold ("access" for the gateway, "analytics"), or null for none. */
    record Route(String method, Pattern path, String scope, Handler handler) {}

    public record Reply(int status, String type, byte[] body, Map<String, String> headers) {}

    /** An issued code or token. user: a user name (gateway) or user GUID (analytics); detail: redirect URI, resource or session GUID. */
    static final class Token {
        final String kind, user, client, tenant, detail, parent;
        final long expires;
        Token(String kind, String user, String client, String tenant, String detail, String parent, long ttl) {
            this.kind = kind; this.user = user; this.client = client; this.tenant = tenant; this.detail = detail;
            this.parent = parent; this.expires = System.currentTimeMillis() + ttl * 1000;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject state;
    private final Path dir;
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnel;
    private String previousProxyHost, previousProxyPort;

    private StubServer(Path dir) throws IOException {
        this.dir = dir;
        this.state = JsonParser.parseString(Files.readString(dir.resolve("seed.json"))).getAsJsonObject();
        routes();
    }

    private void routes() {
        String t = "/(?<tenant>[^/]+)/";
        String go = "(?:Mingle/api/v1/mingle/go|OSPORTAL/admin/v1/go)";
        // ION API gateway: tenant information, configuration, admin settings, the signed-in user
        add("GET", "/ionapi/info", null, this::ionApiInfo);
        add("GET", t + "OSPORTAL/admin/go/v1/tenants/(?<id>[^/]+)/configuration/?", null, this::configuration);
        add("POST", t + "Mingle/api/v1/mingle/go/inforgossoversion", null, this::ssoVersion);
        add("GET", t + go + "/adminsettings", "access", this::adminSettings);
        add("GET", t + "(?:ifsservice|OSPORTAL/admin/v1/go)/usermgt/v2/users/me", "access", this::usersMe);
        add("GET", t + "Mingle/api/v1/mingle/go/User/Detail", "access", this::userDetailLegacy);
        add("GET", t + "Mingle/SocialService.Svc/User/Detail", "access", this::userDetailLegacy);
        add("POST", t + go + "/maintenance", "access", this::maintenance);
        // IDM document service: the signed-in user's IDM profile, document types, documents
        add("GET", t + "IDM/api/connection/login", "access", this::idmConnection);
        add("GET", t + "IDM/api/datamodel/entities", "access", this::idmEntities);
        add("POST", t + "IDM/api/items/search/?", "access", this::idmSearch);
        add("GET", t + "IDM/api/items/(?<pid>[^/]+)", "access", this::idmItem);
        add("GET", t + "IDM/api/items/(?<pid>[^/]+)/resource(?:/[^/]+)?/stream", "access", this::idmResource);
        // IDM: details, versions, check-out / check-in, edit, create, user profile; delete below
        add("GET", t + "IDM/api/items/(?<pid>[^/]+)/versions", "access", this::idmVersions);
        add("GET", t + "IDM/api/v1/attributeOrders/(?<entity>[^/]+)", "access", this::idmAttributeOrder);
        add("GET", t + "IDM/api/items/(?<pid>[^/]+)/checkout", "access", this::idmCheckout);
        add("GET", t + "IDM/api/items/(?<pid>[^/]+)/checkin", "access", this::idmCheckin);
        add("PUT", t + "IDM/api/items/(?<pid>[^/]+)", "access", this::idmUpdate);
        add("POST", t + "IDM/api/items/?", "access", this::idmCreate);
        add("GET", t + "Mingle/SocialService.Svc/User/(?<id>[^/]+)", "access", this::mingleUser);
        // IDM recent documents, search, shortcuts: delete, export to PDF, the users of the search pickers
        add("DELETE", t + "IDM/api/items/(?<pid>[^/]+)", "access", this::idmDelete);
        add("POST", t + "IDM/api/templates/assemble", "access", this::idmAssemble);
        add("GET", t + "IDM/api/admin/users", "access", this::idmUsers);
        // profile look-up by e-mail domain
        add("POST", "/profilesvc/v1/profile/search", null, this::profileSearch);
        // sign-in service and token exchange
        add("GET", ".*/authorization\\.oauth2", null, this::authorizePage);
        add("POST", ".*/authorization\\.oauth2", null, this::authorize);
        add("POST", ".*/token\\.oauth2", null, this::token);
        add("POST", ".*/revoke_token\\.oauth2", null, this::revoke);
        add("POST", "/inforsts/tokenexchange/(?<tenant>[^/]+)/token", null, this::tokenExchange);
        add("GET", "/inforsts/(?<tenant>[^/]+)/tokenexchange/SSO", null, this::tokenExchangeSso);
        add("GET", "/inforsts/tokenexchange/SLO", null, this::singleLogout);
        // analytics
        add("POST", "/yggdrasil/security/user/login", null, this::analyticsLogin);
        add("POST", "/yggdrasil/security/refresh", null, this::analyticsRefresh);
        add("POST", "/yggdrasil/activity/session", "analytics", this::analyticsSession);
        add("POST", "/yggdrasil/activity/stream", "analytics", this::analyticsStream);
        // sign-in, Intune enrolment: the account the signed-in user enrols with
        add("GET", t + go + "/enrollment/attributevalue", "access", this::enrollmentAttributeValue);
        // the home app list with its icons and native apps, the favourites
        add("GET", t + go + "/applications", "access", this::applications);
        add("GET", t + go + "/applicationicon/(?<guid>[^/]+)", null, this::applicationIcon);
        add("GET", t + go + "/favorites", "access", this::favorites);
        add("POST", t + go + "/favorite", "access", this::addFavorite);
        add("POST", t + go + "/updatefavoriteorder", "access", this::updateFavoriteOrder);
        add("DELETE", t + go + "/delete/(?<id>[^/]+)", "access", this::deleteFavorite);
        // web apps: a seeded app's page, opened with the web session its SSO exchange set
        add("GET", t + "apps/(?<app>[^/]+)", null, this::appPage);
        // drillback / deep links: the app and page a drillback request names
        add("POST", t + go + "/getDrillbackURL", "access", this::drillbackUrl);
        // push: device registration and unregistration (v2 and classic), the notification count, the
        // web push service's token, and the action API a push's buttons post to (URLs the payload carries)
        add("POST", t + "notificationservice/api/v1/mobile/user/device/register", "access", this::pushRegister);
        add("POST", t + "notificationservice/api/v1/mobile/user/device/unregister", "access", this::pushUnregister);
        add("POST", t + "notificationservice/api/v1/mobile/user/device/notificationCount/reset", "access", this::pushCountReset);
        add("POST", t + "Mingle/api/v1/mingle/go/Device/(?<guid>[^/]+)/Register", "access", this::pushRegisterClassic);
        add("POST", t + "Mingle/api/v1/mingle/go/Device/UnRegister", "access", this::pushUnregisterClassic);
        add("GET", t + "WPNLSVC/api/v1/tenants/(?<id>[^/]+)/token", "access", this::pushToken);
        add("POST", t + "(?:[^/]+/)*v1/act", "access", this::pushAct);
        // federated search, maintenance windows: the search context, type-ahead and an application's
        // search; the applications with a maintenance window that is not over (one application's state: maintenance)
        add("POST", t + "search/api/v1/context", "access", this::searchContext);
        add("POST", t + "search/api/v1/typeahead", "access", this::searchTypeAhead);
        add("POST", t + "search/api/v1/applications/[^/]+/search", "access", this::fedSearch);
        add("GET", t + go + "/maintenanceapps", "access", this::maintenanceApps);
        // profile photo and update; a web app's attachment download
        String me = t + "(?:ifsservice|OSPORTAL/admin/v1/go)/usermgt/v2/users/me";
        add("PATCH", me, "access", this::patchUsersMe);
        add("GET", me + "/profilepicture", "access", this::profilePicture);
        add("GET", t + "Mingle/(?:api/v1/mingle/go|SocialService.Svc)/User/(?<id>[^/]+)/ProfilePhoto(?:/[^/]*)?", "access", this::profilePhoto);
        add("POST", t + "Mingle/api/v1/mingle/go/User/(?<id>[^/]+)/update/profilePhoto", "access", this::updateProfilePhoto);
        add("GET", t + go + "/(?<file>[^/]+)/download", "access", this::attachmentDownload);
        // Coleman assistant: the conversation history, a message or recording answered from the skills, the help list
        String coleman = t + "coleman/(?:cskruntimesvc|cskconfigsvc)/api/";
        add("GET", coleman + "v2/user/messages", "access", this::colemanMessages);
        // (with a live push socket the app posts to /async; no push carries Coleman's answer here, so both give it at once)
        add("POST", coleman + "v2/conversation(?:/async)?", "access", this::colemanConverse);
        add("GET", coleman + "v1/skills/help", "access", this::colemanHelp);
    }

    void add(String method, String path, String scope, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), scope, handler));
    }

    // ---- start / stop -------------------------------------------------------------------------------------------

    /** Starts on 127.0.0.1:port (0 = any free port), the https tunnel on port + 1 (or any), with state from stubs/seed.json. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(Path.of(System.getProperty("stubs.dir", "stubs")));
        server.listen(port);
        return server;
    }

    public int port() { return http.getAddress().getPort(); }

    public int tunnelPort() { return tunnel.getLocalPort(); }

    /** The TLS listener itself (its certificate names localhost and 127.0.0.1), for https URLs given directly. */
    public int httpsPort() { return https.getAddress().getPort(); }

    /** The live state (seed plus every change since start), for tests to look at or adjust. */
    public JsonObject state() { return state; }

    /** Base URL of the plain listener; "{self}" in the seed stands for it. */
    public String self() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        https.stop(0);
        if (push != null) push.stop();
        try { tunnel.close(); } catch (IOException ignored) { }
        restore("https.proxyHost", previousProxyHost);
        restore("https.proxyPort", previousProxyPort);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubs.port", 8089);
        StubServer server = start(port);
        System.out.println("Back-end stand-in on " + server.self() + ", https tunnel (proxy) on 127.0.0.1:"
                + server.tunnelPort() + ", tenant " + server.tenantId());
    }

    private void listen(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", this::serve);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", this::serve);
        https.start();
        tunnel = new ServerSocket(port == 0 ? 0 : port + 1, 50, loopback);
        Thread acceptor = new Thread(this::acceptTunnels, "stub-tunnel");
        acceptor.setDaemon(true);
        acceptor.start();
        previousProxyHost = System.getProperty("https.proxyHost");
        previousProxyPort = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    private SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream(dir.resolve("tls/server.p12").toFile())) {
            char[] password = "stubpass".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void restore(String key, String value) {
        if (value == null) System.clearProperty(key); else System.setProperty(key, value);
    }

    /** A CONNECT tunnel: whatever host the client names, its bytes go to the TLS listener. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> openTunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void openTunnel(Socket client) {
        try (client; Socket target = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            String head = readHead(in);
            OutputStream out = client.getOutputStream();
            if (!head.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread back = daemon(() -> pump(target, client));
            pump(client, target);
            back.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b, matched = 0;
        while (matched < 4 && (b = in.read()) != -1) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toString(StandardCharsets.US_ASCII);
    }

    private static void pump(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static Thread daemon(Runnable task) {
        Thread thread = new Thread(task, "stub-tunnel-io");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    // ---- dispatch -------------------------------------------------------------------------------------------------

    /** One request: its route's named groups, query and form parameters, body, and the bearer's token. */
    public final class Call {
        public final HttpExchange exchange;
        public final Matcher match;
        public final byte[] body;
        public final Map<String, String> query;
        Token token;

        Call(HttpExchange exchange, Matcher match) throws IOException {
            this.exchange = exchange;
            this.match = match;
            this.body = exchange.getRequestBody().readAllBytes();
            this.query = decode(exchange.getRequestURI().getRawQuery());
        }

        public String group(String name) {
            try { return match.group(name); } catch (IllegalArgumentException e) { return null; }
        }

        public String header(String name) { return exchange.getRequestHeaders().getFirst(name); }

        public String text() { return new String(body, StandardCharsets.UTF_8); }

        /** The body as a JSON object, or null when it is not one. */
        public JsonObject json() {
            try {
                JsonElement element = JsonParser.parseString(text());
                return element.isJsonObject() ? element.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** Query parameters overlaid with url-encoded form fields of the body. */
        public Map<String, String> params() {
            Map<String, String> all = new LinkedHashMap<>(query);
            all.putAll(decode(text()));
            return all;
        }

        /** The bearer token of the request when it is live and of the given kind, else null. */
        Token bearer(String kind) {
            String header = header("Authorization");
            if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
            return live(header.substring(7).trim(), kind);
        }

        /** The signed-in user of a gateway call. */
        public JsonObject user() { return findUser(token.user); }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (RuntimeException e) {
            reply = error(500, "server_error", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type());
        reply.headers().forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        byte[] body = reply.body();
        exchange.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Reply dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher match = route.path().matcher(path);
            if (!match.matches()) continue;
            pathKnown = true;
            if (!route.method().equalsIgnoreCase(exchange.getRequestMethod())) continue;
            Call call = new Call(exchange, match);
            if (route.scope() != null) {
                call.token = call.bearer(route.scope());
                String tenant = call.group("tenant");
                if (call.token == null || (tenant != null && !tenant.equalsIgnoreCase(call.token.tenant))) {
                    // No WWW-Authenticate header goes with this 401, which the bearer token
                    // standard (RFC 6750) has a protected resource send.
                    return error(401, "invalid_token", "missing, unknown or expired bearer token");
                }
            }
            return route.handler().handle(call);
        }
        exchange.getRequestBody().readAllBytes();
        // This 405 carries no Allow header, which HTTP (RFC 9110) has a 405 send to list the
        // path's methods.
        return pathKnown ? error(405, "method_not_allowed", exchange.getRequestMethod() + " " + path)
                : error(404, "not_found", path);
    }

    // ---- replies ----------------------------------------------------------------------------------------------

    /** A JSON reply; "{self}" in it becomes this server's base URL. */
    public Reply json(int status, JsonElement body) {
        String text = GSON.toJson(body).replace("{self}", self());
        if (text.contains("{pushsvc}")) text = text.replace("{pushsvc}", push().url());
        return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), Map.of());
    }

    public Reply html(int status, String body) {
        return new Reply(status, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8), Map.of());
    }

    public Reply redirect(String location) {
        return new Reply(302, "text/plain", new byte[0], Map.of("Location", location));
    }

    public Reply error(int status, String code, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", code);
        body.addProperty("error_description", description);
        return json(status, body);
    }

    // ---- state helpers ----------------------------------------------------------------------------------------

    String tenantId() { return state.getAsJsonObject("tenant").get("id").getAsString(); }

    boolean isTenant(String id) { return id != null && id.equalsIgnoreCase(tenantId()); }

    JsonObject findUser(String name) {
        for (JsonElement element : state.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("userName").getAsString().equalsIgnoreCase(name)) return user;
            for (JsonElement email : user.getAsJsonArray("emails")) {
                if (email.getAsJsonObject().get("value").getAsString().equalsIgnoreCase(name)) return user;
            }
        }
        return null;
    }

    JsonObject findClient(String clientId) {
        for (JsonElement element : state.getAsJsonArray("clients")) {
            if (element.getAsJsonObject().get("ci").getAsString().equals(clientId)) return element.getAsJsonObject();
        }
        return null;
    }

    /** A copy of the object without the named members (state that is not part of a reply). */
    static JsonObject without(JsonObject object, String... names) {
        JsonObject copy = object.deepCopy();
        for (String name : names) copy.remove(name);
        return copy;
    }

    String issue(String kind, String user, String client, String tenant, String detail, String parent, long ttl) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String value = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(value, new Token(kind, user, client, tenant, detail, parent, ttl));
        return value;
    }

    /** The token when it exists, is of that kind and has not expired; an expired one is forgotten. */
    Token live(String value, String kind) {
        Token token = value == null ? null : tokens.get(value);
        if (token == null || !token.kind.equals(kind)) return null;
        if (token.expires < System.currentTimeMillis()) {
            tokens.remove(value);
            return null;
        }
        return token;
    }

    /** Forgets a token and every token issued under it. */
    void forget(String value) {
        tokens.remove(value);
        tokens.entrySet().removeIf(entry -> value.equals(entry.getValue().parent));
    }

    static Map<String, String> decode(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static String encode(String value) { return URLEncoder.encode(value, StandardCharsets.UTF_8); }

    static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- gateway ------------------------------------------------------------------------------------------------

    Reply ionApiInfo(Call call) {
        return json(200, state.getAsJsonObject("tenant").getAsJsonObject("ionapi"));
    }

    Reply configuration(Call call) {
        if (!isTenant(call.group("tenant")) || !isTenant(call.group("id"))) {
            return error(404, "unknown_tenant", call.group("id"));
        }
        return json(200, state.getAsJsonObject("tenant").getAsJsonObject("configuration"));
    }

    /** The classic SSO version look-up; ErrorList is a text, present only when the tenant is unknown. */
    Reply ssoVersion(Call call) {
        JsonObject request = call.json();
        String tenant = request == null || !request.has("TenantId") ? null : request.get("TenantId").getAsString();
        JsonObject reply = new JsonObject();
        if (!isTenant(call.group("tenant")) || !isTenant(tenant)) {
            reply.addProperty("Status", 1);
            reply.addProperty("ErrorList", "Tenant " + tenant + " is not known");
            return json(200, reply);
        }
        reply = state.getAsJsonObject("tenant").getAsJsonObject("configuration").deepCopy();
        reply.remove("ENABLEINFORGO");
        reply.remove("DisableMobilePushNotification");
        reply.addProperty("Status", 0);
        return json(200, reply);
    }

    Reply adminSettings(Call call) {
        JsonObject reply = new JsonObject();
        reply.add("AdminModel", state.getAsJsonObject("adminSettings"));
        reply.addProperty("Status", 0);
        reply.add("ErrorList", new JsonArray());
        return json(200, reply);
    }

    Reply usersMe(Call call) {
        JsonArray list = new JsonArray();
        list.add(without(call.user(), "photo", "updated"));
        JsonObject response = new JsonObject();
        response.add("userlist", list);
        JsonObject reply = new JsonObject();
        reply.add("response", response);
        reply.addProperty("responsestatus", "success");
        reply.add("errorlist", new JsonArray());
        return json(200, reply);
    }

    /** The older Mingle profile of the same user. */
    Reply userDetailLegacy(Call call) {
        JsonObject user = call.user();
        JsonObject detail = new JsonObject();
        String email = "";
        for (JsonElement e : user.getAsJsonArray("emails")) {
            if (email.isEmpty() || e.getAsJsonObject().get("primary").getAsBoolean()) email = e.getAsJsonObject().get("value").getAsString();
        }
        boolean coleman = false;
        for (JsonElement g : user.getAsJsonArray("groups")) {
            coleman |= g.getAsJsonObject().get("display").getAsString().toLowerCase(Locale.ROOT).contains("coleman");
        }
        detail.addProperty("Email", email);
        detail.addProperty("FirstName", user.getAsJsonObject("name").get("givenName").getAsString());
        detail.addProperty("LastName", user.getAsJsonObject("name").get("familyName").getAsString());
        detail.addProperty("IsColemanUser", coleman);
        detail.addProperty("IsTrailModeEnabled", user.has("trialMode") && user.get("trialMode").getAsBoolean());
        detail.addProperty("PersonId", user.get("ifsPersonId").getAsString());
        detail.addProperty("ProfilePhoto", user.has("photo") ? 1 : 0);
        detail.addProperty("Status", user.get("active").getAsBoolean() ? "Active" : "Inactive");
        detail.addProperty("Title", user.get("title").getAsString());
        detail.addProperty("UpdatedDate", "/Date(" + user.get("updated").getAsLong() + "+0000)/");
        detail.addProperty("UserGUID", user.get("id").getAsString());
        detail.addProperty("UserId", state.getAsJsonArray("users").asList().indexOf(user) + 1);
        detail.addProperty("UserName", user.get("userName").getAsString());
        JsonArray list = new JsonArray();
        list.add(detail);
        JsonObject reply = new JsonObject();
        reply.add("ErrorList", null);
        reply.addProperty("Status", 0);
        reply.add("UserDetailList", list);
        return json(200, reply);
    }

    // ---- IDM ------------------------------------------------------------------------------------------------------

    /** The signed-in user's IDM profile as name/value properties. */
    Reply idmConnection(Call call) {
        JsonObject user = call.user();
        JsonArray properties = new JsonArray();
        String[][] values = {{"Username", user.get("id").getAsString()},
                {"DisplayName", user.get("displayName").getAsString()},
                {"Email", user.getAsJsonArray("emails").get(0).getAsJsonObject().get("value").getAsString()}};
        for (String[] value : values) {
            JsonObject property = new JsonObject();
            property.addProperty("name", value[0]);
            property.addProperty("value", value[1]);
            properties.add(property);
        }
        JsonObject list = new JsonObject();
        list.add("property", properties);
        JsonObject reply = new JsonObject();
        reply.add("properties", list);
        return json(200, reply);
    }

    Reply idmEntities(Call call) {
        JsonObject entities = new JsonObject();
        entities.add("entity", state.getAsJsonArray("documentTypes"));
        JsonObject reply = new JsonObject();
        reply.add("entities", entities);
        return json(200, reply);
    }

    /** A document as the service lists it: its stored fields less the content, with its id (the pid's number). */
    static JsonObject item(JsonObject document) {
        JsonObject item = without(document, "content", "versions", "checkedOutFrom");
        item.addProperty("id", document.get("pid").getAsString().split("-")[1]);
        item.addProperty("displayName", document.get("filename").getAsString());
        JsonObject res = new JsonObject();
        res.addProperty("mimetype", document.get("mimetype").getAsString());
        res.addProperty("filename", document.get("filename").getAsString());
        res.addProperty("size", document.get("size").getAsString());
        JsonArray resrs = new JsonArray();
        resrs.add(res);
        item.add("resrs", new JsonObject());
        item.getAsJsonObject("resrs").add("res", resrs);
        if (!item.has("acl")) item.add("acl", JsonParser.parseString("{\"name\": \"Public\"}"));
        return item;
    }

    JsonObject document(String pid) {
        for (JsonElement element : state.getAsJsonArray("documents")) {
            if (element.getAsJsonObject().get("pid").getAsString().equals(pid)) return element.getAsJsonObject();
        }
        return null;
    }

    Reply idmItem(Call call) {
        JsonObject document = document(call.group("pid"));
        if (document == null) return error(404, "not_found", "No item " + call.group("pid"));
        JsonObject reply = new JsonObject();
        reply.add("item", item(document));
        return json(200, reply);
    }

    /** A document's file (any of its renditions: the stand-in keeps one). */
    Reply idmResource(Call call) {
        JsonObject document = document(call.group("pid"));
        if (document == null) return error(404, "not_found", "No item " + call.group("pid"));
        return new Reply(200, document.get("mimetype").getAsString(),
                Base64.getDecoder().decode(document.get("content").getAsString()), Map.of());
    }

    /** The documents the query selects (see select), in its order; $offset and $limit page the list. */
    Reply idmSearch(Call call) {
        List<JsonObject> found = new ArrayList<>();
        try {
            for (JsonObject document : select(call.text().trim())) found.add(item(document));
        } catch (IllegalArgumentException e) {
            return error(400, "invalid_query", e.getMessage());
        }
        int offset = Integer.parseInt(call.query.getOrDefault("$offset", "0"));
        int limit = Integer.parseInt(call.query.getOrDefault("$limit", "15"));
        JsonArray page = new JsonArray();
        found.stream().skip(offset).limit(limit).forEach(page::add);
        JsonObject items = new JsonObject();
        items.add("item", page);
        items.addProperty("count", found.size());
        JsonObject reply = new JsonObject();
        reply.add("items", items);
        return json(200, reply);
    }

    /** Profiles registered for the e-mail domain asked for. */
    Reply profileSearch(Call call) {
        JsonObject request = call.json();
        if (request == null || !request.has("domain") || !request.has("clientId")) {
            return error(400, "invalid_request", "domain and clientId are required");
        }
        String domain = request.get("domain").getAsString().trim();
        JsonArray found = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("profiles")) {
            JsonObject profile = element.getAsJsonObject();
            if (profile.get("domain").getAsString().equalsIgnoreCase(domain)) found.add(without(profile, "domain"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "Success");
        reply.add("response", found);
        reply.add("ErrorList", new JsonArray());
        return json(200, reply);
    }

    // ---- sign-in service ------------------------------------------------------------------------------------------

    /** Checks client_id and redirect_uri of an authorize request; returns an error reply or null. */
    Reply checkAuthorizeRequest(Map<String, String> params) {
        JsonObject client = findClient(params.getOrDefault("client_id", ""));
        if (client == null) return html(400, "<p>Unknown client_id</p>");
        String redirect = params.getOrDefault("redirect_uri", "");
        for (JsonElement allowed : client.getAsJsonArray("ru")) {
            if (allowed.getAsString().equalsIgnoreCase(redirect)) return null;
        }
        return html(400, "<p>redirect_uri is not registered for this client</p>");
    }

    Reply authorizePage(Call call) {
        // Only client_id and redirect_uri are checked; response_type and scope pass unread, where
        // OAuth 2.0 has a missing or unsupported response_type refused.
        Reply bad = checkAuthorizeRequest(call.query);
        return bad != null ? bad : html(200, signInForm(call, call.query, ""));
    }

    String signInForm(Call call, Map<String, String> params, String message) {
        StringBuilder form = new StringBuilder("<!DOCTYPE html><html><head><title>Sign in</title></head><body>")
                .append("<h1>Sign in to ").append(escape(tenantId())).append(" (local stand-in)</h1>")
                .append("<p>").append(escape(message)).append("</p>")
                .append("<form method=\"post\" action=\"").append(escape(call.exchange.getRequestURI().getPath())).append("\">")
                .append("<label>User name <input name=\"username\" autofocus></label>");
        params.forEach((k, v) -> {
            if (!k.equals("username")) {
                form.append("<input type=\"hidden\" name=\"").append(escape(k)).append("\" value=\"").append(escape(v)).append("\">");
            }
        });
        return form.append("<button type=\"submit\">Sign in</button></form></body></html>").toString();
    }

    /** The form's answer: a known user name gets a code sent to the app's redirect URI. */
    Reply authorize(Call call) {
        Map<String, String> params = call.params();
        Reply bad = checkAuthorizeRequest(params);
        if (bad != null) return bad;
        // A known user name or e-mail address signs in with no password or other proof, unlike a
        // real sign-in service.
        JsonObject user = findUser(params.getOrDefault("username", "").trim());
        if (user == null) return html(200, signInForm(call, params, "Unknown user name"));
        String redirect = params.get("redirect_uri");
        JsonObject client = findClient(params.get("client_id"));
        String code = issue("code", user.get("userName").getAsString(), params.get("client_id"),
                client.get("ti").getAsString(), redirect, null, CODE_TTL);
        String state = params.get("state");
        return redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + encode(code)
                + (state == null ? "" : "&state=" + encode(state)));
    }

    /** authorization_code or refresh_token grant; the client must be known and its secret right when it has one. */
    Reply token(Call call) {
        Map<String, String> params = call.params();
        // Client credentials come only from the form body; OAuth 2.0 has a server also take them
        // by HTTP Basic, and an Authorization header is ignored here.
        String clientId = params.getOrDefault("client_id", "");
        JsonObject client = findClient(clientId);
        String secret = client == null ? null : client.get("cs").getAsString();
        if (client == null || (!secret.isEmpty() && !secret.equals(params.get("client_secret")))) {
            return error(401, "invalid_client", "unknown client or wrong secret");
        }
        String grant = params.getOrDefault("grant_type", "");
        String refresh;
        Token granted;
        if (grant.equals("authorization_code")) {
            String code = params.get("code");
            granted = live(code, "code");
            // A request without redirect_uri passes, since the default is the code's own URI,
            // while OAuth 2.0 requires it whenever the authorization request carried one, as every
            // request here does.
            if (granted == null || !granted.client.equals(clientId)
                    || !granted.detail.equalsIgnoreCase(params.getOrDefault("redirect_uri", granted.detail))) {
                return error(400, "invalid_grant", "unknown, used or expired code");
            }
            // Removing the code makes a second use fail with invalid_grant, but the tokens the
            // first use issued stay live, where OAuth 2.0 asks that they be revoked then.
            tokens.remove(code);
            refresh = issue("refresh", granted.user, clientId, granted.tenant, null, null, REFRESH_TTL);
        } else if (grant.equals("refresh_token")) {
            refresh = params.get("refresh_token");
            granted = live(refresh, "refresh");
            if (granted == null || !granted.client.equals(clientId)) {
                return error(400, "invalid_grant", "unknown, revoked or expired refresh token");
            }
        } else {
            return error(400, "unsupported_grant_type", grant);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", issue("access", granted.user, clientId, granted.tenant, null, refresh, ACCESS_TTL));
        reply.addProperty("refresh_token", refresh);
        reply.addProperty("token_type", "Bearer");
        reply.addProperty("expires_in", ACCESS_TTL);
        return json(200, reply);
    }

    Reply revoke(Call call) {
        Map<String, String> params = call.params();
        String value = params.getOrDefault("token", "");
        Token token = tokens.get(value);
        if (findClient(params.getOrDefault("client_id", "")) == null) return error(401, "invalid_client", "unknown client");
        // Only the client id is checked, never its secret, and a token issued to another client
        // still gets 200, while token revocation (RFC 7009) has a confidential client authenticate
        // and such a request refused.
        if (token != null && token.client.equals(params.get("client_id"))) forget(value);
        return json(200, new JsonObject());
    }

    /** Swaps a live access token for a short code that opens one web app (the resource). */
    Reply tokenExchange(Call call) {
        Map<String, String> params = call.params();
        Token subject = live(params.get("subject_token"), "access");
        if (!"urn:ietf:params:oauth:grant-type:token-exchange".equals(params.get("grant_type"))) {
            return error(400, "unsupported_grant_type", params.get("grant_type"));
        }
        // subject_token_type, which token exchange (RFC 8693) requires, is never read, and a bad
        // subject token gets 401 invalid_token where that standard answers 400 invalid_request.
        if (subject == null || !subject.tenant.equalsIgnoreCase(call.group("tenant"))) {
            return error(401, "invalid_token", "subject_token is not a live access token of this tenant");
        }
        String resource = params.getOrDefault("resource", "");
        if (resource.isEmpty()) return error(400, "invalid_request", "resource is required");
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", issue("exchange", subject.user, subject.client, subject.tenant, resource,
                params.get("subject_token"), CODE_TTL));
        reply.addProperty("token_type", "N_A");
        reply.addProperty("issued_token_type", "urn:ietf:params:oauth:token-type:access_token");
        reply.addProperty("expires_in", String.valueOf(CODE_TTL));
        reply.addProperty("max_session_timeout", utc.format(new Date(subject.expires)));
        return json(200, reply);
    }

    /** Opens the web app the exchange code was issued for; the code works once. */
    Reply tokenExchangeSso(Call call) {
        String code = call.query.get("code");
        Token exchanged = live(code, "exchange");
        if (exchanged == null || !exchanged.tenant.equalsIgnoreCase(call.group("tenant"))) {
            return html(401, "<p>Unknown or expired sign-on code</p>");
        }
        tokens.remove(code);
        String session = issue("web", exchanged.user, exchanged.client, exchanged.tenant, exchanged.detail, code, ACCESS_TTL);
        return new Reply(302, "text/plain", new byte[0],
                Map.of("Location", exchanged.detail, "Set-Cookie", "stub_web_session=" + session + "; Path=/; HttpOnly"));
    }

    Reply singleLogout(Call call) {
        String resume = call.query.get("resume");
        // Nothing is revoked here: access, refresh and web session tokens all stay live, which a
        // single logout would end.
        return resume == null ? html(200, "<p>Signed out</p>") : redirect(resume);
    }

    // ---- analytics ----------------------------------------------------------------------------------------------

    /** Site credentials in the headers and body, then a token pair bound to the tracker's user and session. */
    Reply analyticsLogin(Call call) {
        String site = call.header("X-Site-Name"), secret = call.header("X-Site-Secret");
        boolean known = false;
        for (JsonElement element : state.getAsJsonObject("analytics").getAsJsonArray("sites")) {
            JsonObject entry = element.getAsJsonObject();
            known |= entry.get("siteName").getAsString().equals(site) && entry.get("userSecret").getAsString().equals(secret);
        }
        JsonObject request = call.json();
        JsonObject credentials = request == null ? null : request.getAsJsonObject("credentials");
        if (!known || credentials == null || !site.equals(string(credentials, "siteName"))
                || !secret.equals(string(credentials, "userSecret"))) {
            return error(401, "invalid_client", "unknown site or wrong secret");
        }
        JsonObject tracker = request.getAsJsonObject("tracker");
        String userGuid = tracker == null ? "" : string(tracker, "userGuid");
        String sessionGuid = tracker == null ? "" : string(tracker, "sessionGuid");
        if (userGuid.length() != 36 || sessionGuid.isEmpty()) {
            return error(400, "invalid_request", "tracker needs a 36-character userGuid and a sessionGuid");
        }
        return analyticsTokens(userGuid, site, string(tracker, "tenantId"), sessionGuid);
    }

    Reply analyticsRefresh(Call call) {
        JsonObject request = call.json();
        String refresh = request == null ? null : string(request, "refreshToken");
        Token token = live(refresh, "analytics-refresh");
        if (request == null || !"refreshToken".equals(string(request, "grantType")) || token == null) {
            return error(401, "invalid_grant", "unknown or expired refresh token");
        }
        forget(refresh);
        return analyticsTokens(token.user, token.client, token.tenant, token.detail);
    }

    Reply analyticsTokens(String userGuid, String site, String tenant, String sessionGuid) {
        String refresh = issue("analytics-refresh", userGuid, site, tenant, sessionGuid, null, REFRESH_TTL);
        JsonObject reply = new JsonObject();
        reply.addProperty("accessToken", issue("analytics", userGuid, site, tenant, sessionGuid, refresh, ACCESS_TTL));
        reply.addProperty("tokenType", "bearer");
        reply.addProperty("expiresIn", ACCESS_TTL);
        reply.addProperty("refreshToken", refresh);
        return json(200, reply);
    }

    /** Starts (or restarts) the session the token was issued for. */
    Reply analyticsSession(Call call) {
        JsonObject request = call.json();
        if (request == null || !request.has("session") || !request.get("session").isJsonObject()) {
            return error(400, "invalid_request", "session is required");
        }
        JsonObject sessions = state.getAsJsonObject("analytics").getAsJsonObject("sessions");
        JsonObject session = sessions.has(call.token.detail) ? sessions.getAsJsonObject(call.token.detail) : new JsonObject();
        session.addProperty("userGuid", call.token.user);
        session.add("session", request.get("session"));
        if (!session.has("streams")) session.add("streams", new JsonArray());
        sessions.add(call.token.detail, session);
        JsonObject reply = new JsonObject();
        reply.addProperty("sessionGuid", call.token.detail);
        reply.addProperty("streams", session.getAsJsonArray("streams").size());
        return json(200, reply);
    }

    /** Appends the uploaded streams to the token's session, which must have been started. */
    Reply analyticsStream(Call call) {
        JsonObject request = call.json();
        if (request == null || !request.has("streams") || !request.get("streams").isJsonArray()) {
            return error(400, "invalid_request", "streams is required");
        }
        JsonObject sessions = state.getAsJsonObject("analytics").getAsJsonObject("sessions");
        if (!sessions.has(call.token.detail)) return error(409, "no_session", "session " + call.token.detail + " was not started");
        JsonArray stored = sessions.getAsJsonObject(call.token.detail).getAsJsonArray("streams");
        JsonArray streams = request.getAsJsonArray("streams");
        stored.addAll(streams);
        JsonObject reply = new JsonObject();
        reply.addProperty("received", streams.size());
        reply.addProperty("streams", stored.size());
        return json(200, reply);
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    // ---- IDM: details, versions, check-out / check-in, edit, create, user profile ---------------------------------

    /** An IDM error as the service words it: {"error": {"message": ...}}. */
    Reply idmError(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return json(status, body);
    }

    Reply idmItemReply(JsonObject document) {
        JsonObject reply = new JsonObject();
        reply.add("item", item(document));
        return json(200, reply);
    }

    static String now() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(new Date());
    }

    /** Marks the document changed by the caller now. */
    static void changedBy(JsonObject document, JsonObject user) {
        document.addProperty("lastChangedBy", user.get("id").getAsString());
        document.addProperty("lastChangedByName", user.get("displayName").getAsString());
        document.addProperty("lastChangedTS", now());
    }

    /** Earlier versions (kept at each check-in), then the current one. */
    Reply idmVersions(Call call) {
        JsonObject document = document(call.group("pid"));
        if (document == null) return idmError(404, "No item " + call.group("pid"));
        JsonArray list = document.has("versions") ? document.getAsJsonArray("versions").deepCopy() : new JsonArray();
        list.add(item(document));
        JsonObject items = new JsonObject();
        items.add("item", list);
        JsonObject reply = new JsonObject();
        reply.add("items", items);
        return json(200, reply);
    }

    /** The order of a document type's attributes: their names as the type lists them. */
    Reply idmAttributeOrder(Call call) {
        for (JsonElement element : state.getAsJsonArray("documentTypes")) {
            JsonObject type = element.getAsJsonObject();
            if (!type.get("name").getAsString().equals(call.group("entity"))) continue;
            JsonArray attributes = new JsonArray();
            for (JsonElement attr : type.getAsJsonObject("attrs").getAsJsonArray("attr")) {
                attributes.add(attr.getAsJsonObject().get("name").getAsString());
            }
            JsonObject reply = new JsonObject();
            reply.add("attributes", attributes);
            return json(200, reply);
        }
        return idmError(404, "No document type " + call.group("entity"));
    }

    /** Whether someone other than the caller holds the document checked out. */
    static boolean heldByOther(JsonObject document, JsonObject user) {
        return document.has("checkedOutBy") && !document.get("checkedOutBy").getAsString().equals(user.get("id").getAsString());
    }

    Reply idmCheckout(Call call) {
        JsonObject document = document(call.group("pid"));
        if (document == null) return idmError(404, "No item " + call.group("pid"));
        JsonObject user = call.user();
        if (document.has("checkedOutBy")) {
            return idmError(400, "The item is already checked out by " + document.get("checkedOutByName").getAsString());
        }
        document.add("checkedOutFrom", item(document));
        document.addProperty("checkedOutBy", user.get("id").getAsString());
        document.addProperty("checkedOutByName", user.get("displayName").getAsString());
        document.addProperty("checkedOutTS", now());
        return idmItemReply(document);
    }

    /** Checks the caller's working copy in as the next version; the version checked out is kept. */
    Reply idmCheckin(Call call) {
        JsonObject document = document(call.group("pid"));
        if (document == null) return idmError(404, "No item " + call.group("pid"));
        if (!document.has("checkedOutBy") || heldByOther(document, call.user())) {
            return idmError(400, "The item is not checked out by you");
        }
        if (!document.has("versions")) document.add("versions", new JsonArray());
        document.getAsJsonArray("versions").add(document.remove("checkedOutFrom"));
        document.remove("checkedOutBy");
        document.remove("checkedOutByName");
        document.remove("checkedOutTS");
        document.addProperty("version", String.valueOf(document.get("version").getAsInt() + 1));
        changedBy(document, call.user());
        return idmItemReply(document);
    }

    /** Sets the attributes the body names on a document the caller has checked out. */
    Reply idmUpdate(Call call) {
        JsonObject document = document(call.group("pid"));
        if (document == null) return idmError(404, "No item " + call.group("pid"));
        if (!document.has("checkedOutBy") || heldByOther(document, call.user())) {
            return idmError(400, "The item must be checked out by you to be changed");
        }
        JsonObject request = call.json();
        JsonObject item = request == null ? null : request.getAsJsonObject("item");
        if (item == null || !item.has("attrs")) return idmError(400, "item.attrs is required");
        JsonArray attrs = document.getAsJsonObject("attrs").getAsJsonArray("attr");
        for (JsonElement changed : item.getAsJsonObject("attrs").getAsJsonArray("attr")) {
            String name = string(changed.getAsJsonObject(), "name");
            for (JsonElement attr : attrs) {
                if (string(attr.getAsJsonObject(), "name").equals(name)) {
                    attr.getAsJsonObject().addProperty("value", string(changed.getAsJsonObject(), "value"));
                }
            }
        }
        changedBy(document, call.user());
        return idmItemReply(document);
    }

    /** A new document of a known type with its file; every attribute the type requires must have a value. */
    Reply idmCreate(Call call) {
        JsonObject request = call.json();
        JsonObject item = request == null ? null : request.getAsJsonObject("item");
        if (item == null) return idmError(400, "item is required");
        JsonObject type = null;
        for (JsonElement element : state.getAsJsonArray("documentTypes")) {
            if (element.getAsJsonObject().get("name").getAsString().equals(string(item, "entityName"))) type = element.getAsJsonObject();
        }
        if (type == null) return idmError(400, "Unknown document type " + string(item, "entityName"));
        JsonArray given = item.has("attrs") ? item.getAsJsonObject("attrs").getAsJsonArray("attr") : new JsonArray();
        JsonArray attrs = new JsonArray();
        for (JsonElement element : type.getAsJsonObject("attrs").getAsJsonArray("attr")) {
            JsonObject defined = element.getAsJsonObject();
            String value = "";
            for (JsonElement attr : given) {
                if (string(attr.getAsJsonObject(), "name").equals(string(defined, "name"))) value = string(attr.getAsJsonObject(), "value");
            }
            if (value.isEmpty() && "true".equalsIgnoreCase(string(defined, "required"))) {
                return idmError(400, "Attribute " + string(defined, "desc") + " is required");
            }
            JsonObject attr = new JsonObject();
            attr.addProperty("name", string(defined, "name"));
            attr.addProperty("type", string(defined, "type"));
            attr.addProperty("value", value);
            attrs.add(attr);
        }
        JsonArray resources = item.has("resrs") ? item.getAsJsonObject("resrs").getAsJsonArray("res") : null;
        if (resources == null || resources.isEmpty()) return idmError(400, "A file (resrs.res) is required");
        JsonObject res = resources.get(0).getAsJsonObject();
        byte[] content = Base64.getMimeDecoder().decode(string(res, "base64"));
        int id = 0;
        for (JsonElement element : state.getAsJsonArray("documents")) {
            id = Math.max(id, Integer.parseInt(element.getAsJsonObject().get("pid").getAsString().split("-")[1]));
        }
        JsonObject user = call.user();
        JsonObject document = new JsonObject();
        document.addProperty("pid", type.get("name").getAsString() + "-" + (id + 1) + "-1-LATEST");
        document.addProperty("entityName", type.get("name").getAsString());
        document.addProperty("version", "1");
        document.addProperty("filename", string(res, "filename"));
        document.addProperty("mimetype", string(res, "mimetype"));
        document.addProperty("size", String.valueOf(content.length));
        document.addProperty("createdBy", user.get("id").getAsString());
        document.addProperty("createdByName", user.get("displayName").getAsString());
        changedBy(document, user);
        document.addProperty("createdTS", document.get("lastChangedTS").getAsString());
        if (item.has("acl") && item.get("acl").isJsonObject()) document.add("acl", item.get("acl"));
        document.add("attrs", new JsonObject());
        document.getAsJsonObject("attrs").add("attr", attrs);
        document.addProperty("content", Base64.getEncoder().encodeToString(content));
        state.getAsJsonArray("documents").add(document);
        return idmItemReply(document);
    }

    /** A user's Mingle profile: contact and personal information. */
    Reply mingleUser(Call call) {
        JsonObject user = null;
        for (JsonElement element : state.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("id").getAsString().equalsIgnoreCase(call.group("id"))) user = element.getAsJsonObject();
        }
        if (user == null) return idmError(404, "No user " + call.group("id"));
        JsonObject contact = new JsonObject();
        contact.addProperty("FirstName", user.getAsJsonObject("name").get("givenName").getAsString());
        contact.addProperty("LastName", user.getAsJsonObject("name").get("familyName").getAsString());
        contact.addProperty("Title", user.get("title").getAsString());
        contact.addProperty("Email", user.getAsJsonArray("emails").get(0).getAsJsonObject().get("value").getAsString());
        JsonObject personal = new JsonObject();
        personal.addProperty("Language", user.get("preferredLanguage").getAsString());
        personal.addProperty("TimeZone", user.get("timezone").getAsString());
        JsonObject profile = new JsonObject();
        profile.addProperty("UserGUID", user.get("id").getAsString());
        profile.add("ContactInfo", contact);
        profile.add("PersonalInfo", personal);
        JsonArray list = new JsonArray();
        list.add(profile);
        JsonObject reply = new JsonObject();
        reply.add("UserList", list);
        reply.addProperty("Status", 0);
        return json(200, reply);
    }

    // ---- IDM delete, export to PDF, users, the search query -----------------------------------------------------

    /** Deletes the document; 204 with no body, as the service answers. */
    Reply idmDelete(Call call) {
        JsonObject document = document(call.group("pid"));
        if (document == null) return error(404, "not_found", "No item " + call.group("pid"));
        state.getAsJsonArray("documents").remove(document);
        return new Reply(204, "application/json", new byte[0], Map.of());
    }

    /** One PDF of the documents the body names ({"items":{"item":[{"pid":…}]}}): a page each, its name and text. */
    Reply idmAssemble(Call call) {
        JsonObject request = call.json();
        if (request == null || !request.has("items")) return error(400, "invalid_request", "items is required");
        List<String> pages = new ArrayList<>();
        for (JsonElement element : request.getAsJsonObject("items").getAsJsonArray("item")) {
            JsonObject document = document(element.getAsJsonObject().get("pid").getAsString());
            if (document == null) return error(404, "not_found", "No item " + element);
            String text = document.get("filename").getAsString();
            if (document.get("mimetype").getAsString().startsWith("text/")) {
                text += "\n" + new String(Base64.getDecoder().decode(document.get("content").getAsString()), StandardCharsets.UTF_8);
            }
            StringBuilder page = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
            for (String line : text.split("\n")) {
                page.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
            }
            pages.add(page.append(" ET").toString());
        }
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) kids.append(4 + 2 * i).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages.size(); i++) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + pages.get(i).length() + " >>\nstream\n" + pages.get(i) + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return new Reply(200, "application/pdf", pdf.toString().getBytes(StandardCharsets.ISO_8859_1), Map.of());
    }

    /** The tenant's users as the IDM pickers list them: user name → display name. */
    Reply idmUsers(Call call) {
        JsonObject reply = new JsonObject();
        for (JsonElement user : state.getAsJsonArray("users")) {
            reply.addProperty(user.getAsJsonObject().get("userName").getAsString(), user.getAsJsonObject().get("displayName").getAsString());
        }
        return json(200, reply);
    }

    /** The stored field behind each of the service's own attributes. */
    static final Map<String, String> SYSTEM_ATTRIBUTES = Map.of("CREATEUSERID", "createdBy", "CREATETS", "createdTS",
            "LASTCHANGEDUSERID", "lastChangedBy", "LASTCHANGEDTS", "lastChangedTS", "CHECKEDOUTUSERID", "checkedOutBy",
            "CHECKEDOUTTS", "checkedOutTS", "RESOURCENAME", "filename", "ITEMID", "id");

    static final Pattern CONDITION = Pattern.compile(
            "@(\\w+)\\s*(NOT LIKE|LIKE|IS NOT NULL|IS NULL|!=|<=|>=|=|<|>)\\s*(?:\"([^\"]*)\"|(\\w+))?");

    /**
     * The documents an IDM query selects. A query is one or more clauses joined by INTERSECT; a clause is either
     * CONTAINS(/A|/B,"text") (documents of those types whose name, attributes or text contain the text) or paths
     * joined by "|": "/Type", "/*", "/Type[conditions]" or "(/A|/B)[conditions]", the conditions "@Attr op "value""
     * (=, !=, <, >, <=, >=, LIKE with % and _, NOT LIKE), "@Attr IS NULL", "@Attr IS NOT NULL", "@Attr = true"
     * joined by AND. A trailing SORTBY(@Attr DESCENDING|ASCENDING) orders them; without one, newest change first.
     */
    List<JsonObject> select(String query) {
        String sortBy = "LASTCHANGEDTS";
        boolean descending = true;
        Matcher sort = Pattern.compile("\\s*SORTBY\\(@(\\w+)\\s*(ASCENDING|DESCENDING)?\\)\\s*$").matcher(query);
        if (sort.find()) {
            sortBy = sort.group(1);
            descending = !"ASCENDING".equals(sort.group(2));
            query = query.substring(0, sort.start());
        }
        List<JsonObject> found = null;
        for (String clause : query.split("\\s+INTERSECT\\s+")) {
            List<JsonObject> selected = clause.trim().startsWith("CONTAINS(") ? containing(clause.trim()) : paths(clause.trim());
            if (found == null) found = selected; else found.retainAll(selected);
        }
        String key = sortBy;
        int sign = descending ? -1 : 1;
        found.sort((a, b) -> sign * compare(value(a, key), value(b, key)));
        return found;
    }

    List<JsonObject> containing(String clause) {
        Matcher contains = Pattern.compile("CONTAINS\\(([^,]*),\\s*\"([^\"]*)\"\\)").matcher(clause);
        if (!contains.find()) throw new IllegalArgumentException("bad CONTAINS: " + clause);
        List<String> types = new ArrayList<>();
        for (String type : contains.group(1).split("\\|")) types.add(type.trim().replaceFirst("^/", ""));
        String text = contains.group(2).toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("documents")) {
            JsonObject document = element.getAsJsonObject();
            StringBuilder words = new StringBuilder(document.get("filename").getAsString());
            for (JsonElement attr : document.getAsJsonObject("attrs").getAsJsonArray("attr")) {
                words.append(' ').append(attr.getAsJsonObject().get("value").getAsString());
            }
            if (document.get("mimetype").getAsString().startsWith("text/")) {
                words.append(' ').append(new String(Base64.getDecoder().decode(document.get("content").getAsString()), StandardCharsets.UTF_8));
            }
            if (types.contains(document.get("entityName").getAsString())
                    && words.toString().toLowerCase(Locale.ROOT).contains(text)) found.add(document);
        }
        return found;
    }

    /** The union of "|"-joined paths; a "|" inside brackets, parentheses or quotes is part of its path. */
    List<JsonObject> paths(String clause) {
        List<String> paths = new ArrayList<>();
        int depth = 0, from = 0;
        boolean quoted = false;
        for (int i = 0; i < clause.length(); i++) {
            char c = clause.charAt(i);
            if (c == '"') quoted = !quoted;
            else if (!quoted && (c == '[' || c == '(')) depth++;
            else if (!quoted && (c == ']' || c == ')')) depth--;
            else if (!quoted && depth == 0 && c == '|') {
                paths.add(clause.substring(from, i).trim());
                from = i + 1;
            }
        }
        paths.add(clause.substring(from).trim());
        List<JsonObject> found = new ArrayList<>();
        for (String path : paths) {
            Matcher parts = Pattern.compile("^(?:\\(([^)]*)\\)|/([\\w*]+))\\s*(?:\\[(.*)\\])?$").matcher(path);
            if (!parts.find()) throw new IllegalArgumentException("bad path: " + path);
            List<String> types = new ArrayList<>();
            for (String type : (parts.group(1) != null ? parts.group(1) : parts.group(2)).split("\\|")) {
                types.add(type.trim().replaceFirst("^/", ""));
            }
            for (JsonElement element : state.getAsJsonArray("documents")) {
                JsonObject document = element.getAsJsonObject();
                if ((types.contains("*") || types.contains(document.get("entityName").getAsString()))
                        && (parts.group(3) == null || matches(document, parts.group(3))) && !found.contains(document)) {
                    found.add(document);
                }
            }
        }
        return found;
    }

    static boolean matches(JsonObject document, String conditions) {
        for (String condition : conditions.split("\\s+AND\\s+")) {
            Matcher c = CONDITION.matcher(condition.trim());
            if (!c.matches()) throw new IllegalArgumentException("bad condition: " + condition);
            String have = value(document, c.group(1));
            String want = c.group(3) != null ? c.group(3) : c.group(4);
            boolean match = switch (c.group(2)) {
                case "IS NULL" -> have == null || have.isEmpty();
                case "IS NOT NULL" -> have != null && !have.isEmpty();
                case "LIKE", "NOT LIKE" -> have != null && have.toLowerCase(Locale.ROOT).matches(Pattern.quote(
                        want.toLowerCase(Locale.ROOT)).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q")) == c.group(2).equals("LIKE");
                default -> {
                    int order = have == null ? Integer.MIN_VALUE : compare(have, want);
                    yield have != null && switch (c.group(2)) {
                        case "=" -> order == 0;
                        case "!=" -> order != 0;
                        case "<" -> order < 0;
                        case ">" -> order > 0;
                        case "<=" -> order <= 0;
                        default -> order >= 0;
                    };
                }
            };
            if (!match) return false;
        }
        return true;
    }

    /** A document's value of an attribute: its own attribute of that name, or the service's field behind it. */
    static String value(JsonObject document, String name) {
        for (JsonElement attr : document.getAsJsonObject("attrs").getAsJsonArray("attr")) {
            if (attr.getAsJsonObject().get("name").getAsString().equals(name)) return attr.getAsJsonObject().get("value").getAsString();
        }
        String field = SYSTEM_ATTRIBUTES.get(name);
        if (name.equals("ITEMID")) return document.get("pid").getAsString().split("-")[1];
        return field != null && document.has(field) ? document.get(field).getAsString() : null;
    }

    static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[T ](\\d{1,2}):(\\d{1,2}):(\\d{1,2})(?:\\.\\d+)?Z?)?");

    /** Numbers as numbers, dates and times (2026-11-2, 2026-11-02T09:30:00Z, …) as instants, else text; true/false as text. */
    static int compare(String a, String b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException notNumbers) {
            Matcher x = DATE.matcher(a), y = DATE.matcher(b);
            if (x.matches() && y.matches()) return instant(x).compareTo(instant(y));
            return a.compareToIgnoreCase(b);
        }
    }

    static java.time.LocalDateTime instant(Matcher date) {
        return java.time.LocalDateTime.of(Integer.parseInt(date.group(1)), Integer.parseInt(date.group(2)),
                Integer.parseInt(date.group(3)), date.group(4) == null ? 0 : Integer.parseInt(date.group(4)),
                date.group(5) == null ? 0 : Integer.parseInt(date.group(5)), date.group(6) == null ? 0 : Integer.parseInt(date.group(6)));
    }

    // ---- sign-in, Intune enrolment -----------------------------------------------------------------------------

    /** The signed-in user's enrolment attribute: the account (UPN) the tenant has the user enrol with. */
    Reply enrollmentAttributeValue(Call call) {
        JsonObject reply = new JsonObject();
        reply.addProperty("AttributeValue", string(call.user(), "upn"));
        reply.addProperty("Status", 0);
        reply.add("ErrorList", new JsonArray());
        return json(200, reply);
    }

    // ---- applications, icons, native apps, favourites --------------------------------------------------------------

    /** The tenant's web applications and workspaces (each with the URL of its icon here), its native apps and the provisioned ids. */
    Reply applications(Call call) {
        String path = call.exchange.getRequestURI().getPath();
        String base = "{self}" + path.substring(0, path.lastIndexOf("/applications"));
        JsonArray sites = new JsonArray(), provisioned = new JsonArray();
        List<JsonElement> all = new ArrayList<>(state.getAsJsonArray("applications").asList());
        if (state.has("workspaces")) all.addAll(state.getAsJsonArray("workspaces").asList());
        for (JsonElement element : all) {
            JsonObject app = without(element.getAsJsonObject(), "Icon");
            if (element.getAsJsonObject().has("Icon")) app.addProperty("IconUrl", base + "/applicationicon/" + string(app, "SiteGuid"));
            sites.add(app);
            JsonObject id = new JsonObject();
            id.addProperty("ProductName", string(app, "ProductName"));
            id.addProperty("LogicalId", string(app, "LogicalId"));
            provisioned.add(id);
        }
        JsonObject reply = new JsonObject();
        reply.add("ApplicationSiteList", sites);
        reply.add("NativeApps", state.has("nativeApps") ? state.getAsJsonArray("nativeApps") : new JsonArray());
        reply.add("ProvisionedApps", provisioned);
        reply.addProperty("Status", 0);
        reply.add("ErrorList", new JsonArray());
        return json(200, reply);
    }

    /** An application's icon (PNG), looked up by its site GUID. */
    Reply applicationIcon(Call call) {
        for (JsonElement element : state.getAsJsonArray("applications")) {
            JsonObject app = element.getAsJsonObject();
            if (call.group("guid").equalsIgnoreCase(string(app, "SiteGuid")) && app.has("Icon")) {
                return new Reply(200, "image/png", Base64.getDecoder().decode(string(app, "Icon")), Map.of());
            }
        }
        return error(404, "not_found", "no icon for " + call.group("guid"));
    }

    JsonArray favoriteList() { return state.getAsJsonArray("favorites"); }

    List<JsonElement> orderedFavorites() {
        List<JsonElement> list = new ArrayList<>(favoriteList().asList());
        list.sort((a, b) -> a.getAsJsonObject().get("DisplayOrder").getAsInt() - b.getAsJsonObject().get("DisplayOrder").getAsInt());
        return list;
    }

    /** The favourites in their display order. */
    Reply favorites(Call call) {
        List<JsonElement> list = orderedFavorites();
        JsonArray sorted = new JsonArray();
        list.forEach(sorted::add);
        JsonObject reply = new JsonObject();
        reply.add("favoriteList", sorted);
        reply.addProperty("Status", 0);
        return json(200, reply);
    }

    /** A new favourite of an application (named by its site id, or its logical id under portal V2), placed last. */
    Reply addFavorite(Call call) {
        JsonObject body = call.json();
        JsonObject app = null;
        for (JsonElement element : state.getAsJsonArray("applications")) {
            JsonObject a = element.getAsJsonObject();
            if (body != null && (a.get("SiteId").equals(body.get("ApplicationId")) || a.get("LogicalId").equals(body.get("LogicalId")))) app = a;
        }
        if (app == null || !body.has("Name") || !body.has("Url")) return favoriteError(400, "Unknown application or missing name or URL");
        int id = 0;
        for (JsonElement f : favoriteList()) id = Math.max(id, f.getAsJsonObject().get("FavoriteId").getAsInt());
        JsonObject favorite = new JsonObject();
        favorite.addProperty("FavoriteId", id + 1);
        favorite.addProperty("Displayname", string(body, "Name"));
        favorite.addProperty("Applicationname", body.has("ApplicationName") ? string(body, "ApplicationName") : string(app, "ProductName"));
        favorite.addProperty("Url", string(body, "Url"));
        favorite.addProperty("DisplayOrder", favoriteList().size() + 1);
        favorite.addProperty("ApplicationId", string(app, "SiteId"));
        favorite.add("ApplicationType", body.has("ApplicationType") ? body.get("ApplicationType") : app.get("ApplicationTypeId"));
        favorite.addProperty("isAbsoluteURL", !body.has("isAbsoluteURL") || body.get("isAbsoluteURL").getAsBoolean());
        favorite.addProperty("logicalid", string(app, "LogicalId"));
        favoriteList().add(favorite);
        JsonObject reply = new JsonObject();
        reply.add("favorite", favorite);
        reply.addProperty("Status", 0);
        reply.add("ErrorList", new JsonArray());
        return json(200, reply);
    }

    /** Moves a favourite to the given 1-based place; the others keep their order around it. */
    Reply updateFavoriteOrder(Call call) {
        JsonObject body = call.json();
        JsonObject favorite = body == null || !body.has("FavoriteId") ? null : findFavorite(body.get("FavoriteId").getAsString());
        if (favorite == null || !body.has("DisplayOrder")) return favoriteError(404, "Favorite not found");
        List<JsonElement> list = orderedFavorites();
        list.remove(favorite);
        list.add(Math.max(0, Math.min(list.size(), body.get("DisplayOrder").getAsInt() - 1)), favorite);
        renumber(list);
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", 0);
        reply.add("ErrorList", new JsonArray());
        return json(200, reply);
    }

    Reply deleteFavorite(Call call) {
        JsonObject favorite = findFavorite(call.group("id"));
        if (favorite == null) return favoriteError(404, "Favorite not found");
        favoriteList().remove(favorite);
        List<JsonElement> list = orderedFavorites();
        renumber(list);
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", 0);
        reply.add("ErrorList", new JsonArray());
        return json(200, reply);
    }

    JsonObject findFavorite(String id) {
        for (JsonElement f : favoriteList()) {
            if (f.getAsJsonObject().get("FavoriteId").getAsString().equals(id)) return f.getAsJsonObject();
        }
        return null;
    }

    static void renumber(List<JsonElement> ordered) {
        for (int i = 0; i < ordered.size(); i++) ordered.get(i).getAsJsonObject().addProperty("DisplayOrder", i + 1);
    }

    Reply favoriteError(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("Message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", 1);
        reply.add("ErrorList", errors);
        return json(status, reply);
    }

    // ---- web apps -----------------------------------------------------------------------------------------------

    /** The app's page for a browser that holds the web session of this tenant, else a refusal. */
    Reply appPage(Call call) {
        Matcher cookie = Pattern.compile("stub_web_session=([^;]+)").matcher(String.valueOf(call.header("Cookie")));
        Token session = cookie.find() ? live(cookie.group(1), "web") : null;
        if (session == null || !session.tenant.equalsIgnoreCase(call.group("tenant"))) return html(401, "<p>No web session</p>");
        for (JsonElement element : state.getAsJsonArray("applications")) {
            JsonObject app = element.getAsJsonObject();
            if (string(app, "ApplicationUrl").endsWith("/apps/" + call.group("app"))) {
                return html(200, "<h1>" + string(app, "ProductName") + "</h1><p>" + session.user + "</p>");
            }
        }
        return html(404, "<p>No such app</p>");
    }

    // ---- drillback / deep links ---------------------------------------------------------------------------------

    /**
     * {"DrillbackRequest": {"LogicalId": ..., "ViewId": ..., ...}}: the application of that logical id (or of a fallback
     * id), and its URL with the request's other fields as the page's query. An application the tenant lacks gives an
     * empty ApplicationId.
     */
    Reply drillbackUrl(Call call) {
        JsonObject body = call.json();
        JsonObject request = body == null || !body.has("DrillbackRequest") || !body.get("DrillbackRequest").isJsonObject()
                ? null : body.getAsJsonObject("DrillbackRequest");
        if (request == null || !request.has("LogicalId")) return error(400, "invalid_request", "DrillbackRequest.LogicalId is missing");
        String logicalId = request.get("LogicalId").getAsString();
        JsonObject reply = new JsonObject();
        reply.addProperty("ApplicationId", "");
        reply.addProperty("logicalId", logicalId);
        for (JsonElement element : state.getAsJsonArray("applications")) {
            JsonObject app = element.getAsJsonObject();
            boolean named = app.get("LogicalId").getAsString().equalsIgnoreCase(logicalId);
            if (!named && app.has("FallbackLogicIds")) {
                for (JsonElement id : app.getAsJsonArray("FallbackLogicIds")) named |= id.getAsString().equalsIgnoreCase(logicalId);
            }
            if (!named) continue;
            List<String> query = new ArrayList<>();
            for (Map.Entry<String, JsonElement> field : request.entrySet()) {
                if (field.getKey().equals("LogicalId")) continue;
                query.add(field.getKey() + "=" + URLEncoder.encode(field.getValue().getAsString(), StandardCharsets.UTF_8));
            }
            String url = app.get("ApplicationUrl").getAsString();
            reply.addProperty("ApplicationId", app.get("SiteId").getAsString());
            reply.addProperty("logicalId", app.get("LogicalId").getAsString());
            reply.addProperty("DrillbackURL", query.isEmpty() ? url : url + "?" + String.join("&", query));
            break;
        }
        reply.addProperty("Status", 0);
        reply.add("ErrorList", new JsonArray());
        return json(200, reply);
    }

    // ---- push -------------------------------------------------------------------------------------------------

    private PushSocket push;

    /** The web push service (its socket starts on first use); the admin settings' "wpnsvc" is its https URL. */
    public synchronized PushSocket push() {
        if (push == null) push = new PushSocket(this, dir.resolve("tls/server.p12"));
        return push;
    }

    /** The registered devices of the caller's tenant on a channel ("v2" or "classic") whose field has that value. */
    List<JsonObject> pushDevices(Call call, String channel, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("pushDevices")) {
            JsonObject device = element.getAsJsonObject();
            if (device.get("channel").getAsString().equals(channel) && device.get("tenant").getAsString().equalsIgnoreCase(call.token.tenant)
                    && value != null && value.equals(device.has(field) ? device.get(field).getAsString() : null)) found.add(device);
        }
        return found;
    }

    /** Adds (or replaces, by push token / device id) a device of the signed-in user. */
    Reply pushRegistered(Call call, String channel, String identity, String identifier1, String identifier2, JsonObject body) {
        pushDevices(call, channel, "identifier1", identifier1).forEach(state.getAsJsonArray("pushDevices")::remove);
        JsonObject device = new JsonObject();
        device.addProperty("channel", channel);
        device.addProperty("tenant", call.token.tenant);
        device.addProperty("user", call.token.user);
        device.addProperty("identity", identity);
        device.addProperty("identifier1", identifier1);
        if (identifier2 != null) device.addProperty("identifier2", identifier2);
        device.add("request", body);
        device.addProperty("unread", 0);
        state.getAsJsonArray("pushDevices").add(device);
        return json(200, device);
    }

    /** v2: the device's push token (identifier1) for the caller's IFS person id (userIdentity2). */
    Reply pushRegister(Call call) {
        JsonObject body = call.json();
        if (body == null || !body.has("identifier1") || !body.has("userIdentity2") || !body.has("tenantId"))
            return error(400, "invalid_request", "identifier1, tenantId and userIdentity2 are required");
        if (!call.token.tenant.equalsIgnoreCase(body.get("tenantId").getAsString()))
            return error(403, "forbidden", "tenantId is not the caller's tenant");
        if (!body.get("userIdentity2").getAsString().equals(call.user().get("ifsPersonId").getAsString()))
            return error(403, "forbidden", "userIdentity2 is not the caller's IFS person id");
        return pushRegistered(call, "v2", body.get("userIdentity2").getAsString(), body.get("identifier1").getAsString(), null, body);
    }

    /** Classic: {guid} is the caller's user GUID; Identifier1 the device id, Identifier2 the push token. */
    Reply pushRegisterClassic(Call call) {
        JsonObject body = call.json();
        if (!call.group("guid").equals(call.user().get("id").getAsString()))
            return error(403, "forbidden", "the user GUID is not the caller's");
        if (body == null || !body.has("Identifier1") || !body.has("Identifier2"))
            return error(400, "invalid_request", "Identifier1 and Identifier2 are required");
        return pushRegistered(call, "classic", call.group("guid"), body.get("Identifier1").getAsString(), body.get("Identifier2").getAsString(), body);
    }

    Reply pushUnregistered(Call call, List<JsonObject> devices) {
        if (devices.isEmpty()) return error(404, "not_found", "no such registered device");
        devices.forEach(state.getAsJsonArray("pushDevices")::remove);
        JsonObject reply = new JsonObject();
        reply.addProperty("unregistered", devices.size());
        return json(200, reply);
    }

    Reply pushUnregister(Call call) {
        JsonObject body = call.json();
        return pushUnregistered(call, pushDevices(call, "v2", "identifier1", body == null || !body.has("identifier1") ? null : body.get("identifier1").getAsString()));
    }

    Reply pushUnregisterClassic(Call call) {
        JsonObject body = call.json();
        return pushUnregistered(call, pushDevices(call, "classic", "identifier1", body == null || !body.has("Identifier1") ? null : body.get("Identifier1").getAsString()));
    }

    /** Clears the unread count of the device with that push token. */
    Reply pushCountReset(Call call) {
        JsonObject body = call.json();
        List<JsonObject> devices = pushDevices(call, "v2", "identifier1", body == null || !body.has("identifier1") ? null : body.get("identifier1").getAsString());
        if (devices.isEmpty()) return error(404, "not_found", "no such registered device");
        devices.forEach(device -> device.addProperty("unread", 0));
        return json(200, devices.get(0));
    }

    /** A token of the caller for the web push socket. */
    Reply pushToken(Call call) {
        if (!call.token.tenant.equalsIgnoreCase(call.group("id"))) return error(403, "forbidden", "not the caller's tenant");
        JsonObject info = new JsonObject();
        info.addProperty("accessToken", issue("push", call.token.user, call.token.client, call.token.tenant, null, null, ACCESS_TTL));
        info.addProperty("expiresAt", System.currentTimeMillis() + ACCESS_TTL * 1000);
        JsonObject reply = new JsonObject();
        reply.add("tokenInfo", info);
        reply.add("errorList", null);
        return json(200, reply);
    }

    /** A push action: {"taskId": ..., "action": ...} sets that task's status to the action taken. */
    Reply pushAct(Call call) {
        JsonObject body = call.json();
        if (body == null || !body.has("taskId") || !body.has("action")) return error(400, "invalid_request", "taskId and action are required");
        for (JsonElement element : state.getAsJsonArray("pushTasks")) {
            JsonObject task = element.getAsJsonObject();
            if (!task.get("id").getAsString().equals(body.get("taskId").getAsString())) continue;
            task.addProperty("status", body.get("action").getAsString());
            task.addProperty("actedBy", call.token.user);
            JsonObject reply = new JsonObject();
            reply.addProperty("text", task.get("title").getAsString() + ": " + body.get("action").getAsString());
            return json(200, reply);
        }
        return error(404, "not_found", "no such task");
    }

    // ---- federated search, maintenance windows ----------------------------------------------------------------------

    /** The searchable applications of the tenant (seed "search"), each with its search targets. */
    Reply searchContext(Call call) {
        JsonArray applications = new JsonArray();
        for (JsonElement element : state.getAsJsonObject("search").getAsJsonArray("applications")) {
            JsonObject app = new JsonObject();
            for (String key : new String[] {"applicationName", "logicalId", "id", "searchTargets"}) app.add(key, element.getAsJsonObject().get(key));
            applications.add(app);
        }
        JsonObject tenantModel = new JsonObject();
        tenantModel.addProperty("tenantName", call.group("tenant"));
        tenantModel.addProperty("id", 1);
        tenantModel.add("applications", applications);
        JsonObject result = new JsonObject();
        result.addProperty("generation", "1");
        result.add("tenantModel", tenantModel);
        result.addProperty("maxResultWindow", 100);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "OK");
        reply.addProperty("errorCode", 0);
        reply.addProperty("statusCode", 200);
        reply.add("result", result);
        return json(200, reply);
    }

    /** {"searchTargets": [{"logicalId", "size"}], "terms"}: per target application its first hits for the terms. */
    Reply searchTypeAhead(Call call) {
        JsonObject body = call.json();
        if (body == null || !body.has("terms") || !body.has("searchTargets")) return error(400, "invalid_request", "terms and searchTargets are required");
        String terms = body.get("terms").getAsString();
        JsonArray applications = new JsonArray();
        for (JsonElement target : body.getAsJsonArray("searchTargets")) {
            JsonObject app = searchApplication(null, target.getAsJsonObject().get("logicalId").getAsString());
            if (app == null) continue;
            JsonArray hits = new JsonArray();
            for (JsonObject hit : searchHits(app, terms, null)) if (hits.size() < target.getAsJsonObject().get("size").getAsInt()) hits.add(hit);
            applications.add(searchResult(app, hits, new JsonArray()));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("searchText", terms);
        reply.addProperty("success", true);
        reply.add("applications", applications);
        return json(200, reply);
    }

    /**
     * {"terms", "filter": {"repository", "fields": [{"name", "values"}]}}: the hits of the application whose search
     * target is this path, whose properties hold the terms (any case) and, per filter field, one of its values; with the
     * facets of those hits (seed: the facet groups of the application, each category counting a property's values).
     */
    Reply fedSearch(Call call) {
        String path = call.exchange.getRequestURI().getPath().substring(call.group("tenant").length() + 1);
        JsonObject app = searchApplication(path, null);
        JsonObject body = call.json();
        if (app == null) return error(404, "not_found", path);
        if (body == null || !body.has("terms")) return error(400, "invalid_request", "terms is required");
        String terms = body.get("terms").getAsString();
        Map<String, List<String>> filter = new HashMap<>();
        JsonObject filters = body.has("filter") && body.get("filter").isJsonObject() ? body.getAsJsonObject("filter") : new JsonObject();
        if (filters.has("fields")) {
            for (JsonElement field : filters.getAsJsonArray("fields")) {
                List<String> values = new ArrayList<>();
                for (JsonElement value : field.getAsJsonObject().getAsJsonArray("values")) values.add(value.getAsString());
                filter.put(field.getAsJsonObject().get("name").getAsString(), values);
            }
        }
        List<JsonObject> matched = searchHits(app, terms, null);
        JsonArray facets = new JsonArray();
        Map<String, String> facetProperty = new HashMap<>();
        for (JsonElement group : app.getAsJsonArray("facets")) {
            JsonArray categories = new JsonArray();
            for (Map.Entry<String, JsonElement> category : group.getAsJsonObject().getAsJsonObject("fields").entrySet()) {
                facetProperty.put(category.getKey(), category.getValue().getAsString());
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (JsonObject hit : matched) counts.merge(hitProperty(hit, category.getValue().getAsString()), 1, Integer::sum);
                JsonArray values = new JsonArray();
                counts.forEach((value, count) -> {
                    JsonObject field = new JsonObject();
                    field.addProperty("name", value);
                    field.addProperty("count", count);
                    field.addProperty("selected", filter.getOrDefault(category.getKey(), List.of()).contains(value));
                    values.add(field);
                });
                JsonObject entry = new JsonObject();
                entry.addProperty("name", category.getKey());
                entry.add("fields", values);
                categories.add(entry);
            }
            JsonObject facet = new JsonObject();
            facet.addProperty("type", group.getAsJsonObject().get("type").getAsString());
            facet.add("fields", categories);
            facets.add(facet);
        }
        Map<String, List<String>> byProperty = new HashMap<>();
        filter.forEach((name, values) -> { if (facetProperty.containsKey(name)) byProperty.put(facetProperty.get(name), values); });
        JsonArray hits = new JsonArray();
        searchHits(app, terms, byProperty).forEach(hits::add);
        JsonArray applications = new JsonArray();
        applications.add(searchResult(app, hits, facets));
        JsonObject reply = new JsonObject();
        reply.addProperty("searchText", terms);
        reply.add("applications", applications);
        return json(200, reply);
    }

    /** The seed's searchable application with this search-target path (or else this logical id). */
    JsonObject searchApplication(String path, String logicalId) {
        for (JsonElement element : state.getAsJsonObject("search").getAsJsonArray("applications")) {
            JsonObject app = element.getAsJsonObject();
            if (app.get("logicalId").getAsString().equals(logicalId)) return app;
            for (JsonElement target : app.getAsJsonArray("searchTargets")) {
                if (target.getAsJsonObject().get("urlPath").getAsString().equals(path)) return app;
            }
        }
        return null;
    }

    /** The application's records (documents: their name, type, size and attributes) as hits that hold the terms and the filter's values. */
    List<JsonObject> searchHits(JsonObject app, String terms, Map<String, List<String>> filter) {
        List<JsonObject> hits = new ArrayList<>();
        String source = app.get("source").getAsString();
        JsonArray records = source.equals("documents") ? state.getAsJsonArray("documents") : state.getAsJsonObject("search").getAsJsonArray(source);
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject(), flat = new JsonObject();
            if (source.equals("documents")) {
                flat.addProperty("PID", string(record, "pid"));
                flat.addProperty("RESOURCENAME", string(record, "filename"));
                flat.addProperty("DOCUMENT_TYPE", string(record, "entityName"));
                flat.addProperty("RESOURCESIZE", string(record, "size"));
                flat.addProperty("createdBy", string(record, "createdBy"));
                for (JsonElement attr : record.getAsJsonObject("attrs").getAsJsonArray("attr")) {
                    flat.addProperty(string(attr.getAsJsonObject(), "name"), string(attr.getAsJsonObject(), "value"));
                }
            } else {
                record.entrySet().forEach(entry -> flat.add(entry.getKey(), entry.getValue()));
            }
            JsonArray properties = new JsonArray();
            boolean found = false;
            for (Map.Entry<String, JsonElement> entry : flat.entrySet()) {
                found |= entry.getValue().getAsString().toLowerCase(Locale.ROOT).contains(terms.toLowerCase(Locale.ROOT));
                JsonObject property = new JsonObject();
                property.addProperty("name", entry.getKey());
                property.addProperty("value", entry.getValue().getAsString());
                properties.add(property);
            }
            JsonObject hit = new JsonObject();
            hit.addProperty("score", 1.0);
            hit.addProperty("id", string(flat, app.get("idProperty").getAsString()));
            hit.add("properties", properties);
            if (found && (filter == null || filter.entrySet().stream().allMatch(f -> f.getValue().contains(string(flat, f.getKey()))))) hits.add(hit);
        }
        return hits;
    }

    static String hitProperty(JsonObject hit, String name) {
        for (JsonElement property : hit.getAsJsonArray("properties")) {
            if (string(property.getAsJsonObject(), "name").equals(name)) return string(property.getAsJsonObject(), "value");
        }
        return "";
    }

    JsonObject searchResult(JsonObject app, JsonArray hits, JsonArray facets) {
        JsonObject results = new JsonObject();
        results.addProperty("objectType", app.get("objectType").getAsString());
        results.add("hits", hits);
        JsonArray resultList = new JsonArray();
        resultList.add(results);
        JsonObject summary = new JsonObject();
        summary.add("details", new JsonArray());
        summary.addProperty("page_number", 1);
        summary.addProperty("page_size", hits.size());
        summary.addProperty("total_records", hits.size());
        JsonObject reply = new JsonObject();
        reply.add("summary", summary);
        reply.addProperty("logicalId", app.get("logicalId").getAsString());
        reply.addProperty("name", app.get("applicationName").getAsString());
        reply.add("results", resultList);
        reply.add("facets", facets);
        return reply;
    }

    /**
     * The body (a logical id as a JSON string): the seed's maintenance window of that application (its "application" a
     * prefix of the id) that is not over, as under maintenance (started) or scheduled (not yet); none: all flags false.
     */
    Reply maintenance(Call call) {
        String logicalId = call.text().replace("\"", "").trim();
        JsonObject reply = new JsonObject();
        reply.addProperty("HasMaintenance", false);
        reply.addProperty("ActivelyUnderMaintenance", false);
        reply.addProperty("MaintenanceScheduled", false);
        for (JsonObject window : maintenanceWindows()) {
            if (!logicalId.startsWith(window.get("application").getAsString())) continue;
            boolean started = java.time.Instant.parse(window.get("start").getAsString()).toEpochMilli() <= System.currentTimeMillis();
            reply.addProperty("HasMaintenance", true);
            reply.addProperty("ActivelyUnderMaintenance", started);
            reply.addProperty("MaintenanceScheduled", !started);
            reply.addProperty("StartTime", maintenanceTime(call, window.get("start")));
            reply.addProperty("EndTime", maintenanceTime(call, window.get("end")));
            break;
        }
        reply.add("ErrorList", new JsonArray());
        return json(200, reply);
    }

    /** The applications with a maintenance window that is not over, as maintenance events. */
    Reply maintenanceApps(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject window : maintenanceWindows()) {
            JsonObject event = new JsonObject();
            event.addProperty("application", window.get("application").getAsString());
            event.addProperty("eventtype", "MAINTENANCE");
            event.addProperty("startDate", maintenanceTime(call, window.get("start")));
            event.addProperty("endDate", maintenanceTime(call, window.get("end")));
            list.add(event);
        }
        JsonObject reply = new JsonObject();
        reply.add("ApplicationsList", list);
        return json(200, reply);
    }

    /** The seed's maintenance windows whose end is still ahead. */
    List<JsonObject> maintenanceWindows() {
        List<JsonObject> windows = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("maintenanceWindows")) {
            if (java.time.Instant.parse(element.getAsJsonObject().get("end").getAsString()).toEpochMilli() > System.currentTimeMillis()) {
                windows.add(element.getAsJsonObject());
            }
        }
        return windows;
    }

    /** A window's time as each portal words it: Mingle with milliseconds, OSPORTAL without. */
    static String maintenanceTime(Call call, JsonElement time) {
        SimpleDateFormat utc = new SimpleDateFormat(call.exchange.getRequestURI().getPath().contains("/OSPORTAL/")
                ? "yyyy-MM-dd'T'HH:mm:ss'Z'" : "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(Date.from(java.time.Instant.parse(time.getAsString())));
    }

    // ---- profile photo, attachment downloads ---------------------------------------------------------------------

    /** A picture's bytes when they are a PNG or JPEG image, else null. */
    static byte[] image(byte[] bytes) {
        boolean png = bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        return png || jpeg ? bytes : null;
    }

    static Reply picture(JsonObject user) {
        byte[] bytes = Base64.getDecoder().decode(user.get("photo").getAsString());
        return new Reply(200, (bytes[0] & 0xff) == 0x89 ? "image/png" : "image/jpeg", bytes, Map.of());
    }

    /** Stores a new picture of the user, and the time of the change (the legacy profile's UpdatedDate). */
    static void setPhoto(JsonObject user, byte[] image) {
        user.addProperty("photo", Base64.getEncoder().encodeToString(image));
        user.addProperty("updated", System.currentTimeMillis());
    }

    /** {"operations": [{"op": "replace", "path": "profilePicture.base64profilepic", "value": [{"value": base64}]}]}. */
    Reply patchUsersMe(Call call) {
        JsonObject body = call.json();
        if (body == null || !body.has("operations") || !body.get("operations").isJsonArray()) {
            return error(400, "invalid_request", "operations is missing");
        }
        for (JsonElement element : body.getAsJsonArray("operations")) {
            JsonObject operation = element.getAsJsonObject();
            if (!"replace".equals(string(operation, "op")) || !"profilePicture.base64profilepic".equalsIgnoreCase(string(operation, "path"))) {
                return error(400, "invalid_request", "Unsupported operation " + operation);
            }
            JsonElement value = operation.get("value");
            if (value != null && value.isJsonArray() && value.getAsJsonArray().size() == 1) value = value.getAsJsonArray().get(0).getAsJsonObject().get("value");
            byte[] picture;
            try {
                picture = image(Base64.getMimeDecoder().decode(value.getAsString()));
            } catch (RuntimeException e) {
                picture = null;
            }
            if (picture == null) return error(400, "invalid_request", "The profile picture is not a PNG or JPEG image");
            setPhoto(call.user(), picture);
        }
        return usersMe(call);
    }

    /** The signed-in user's picture: the image, or (asked for JSON) the user list with it in base64. */
    Reply profilePicture(Call call) {
        JsonObject user = call.user();
        if (!user.has("photo")) return error(404, "not_found", "No profile picture");
        if (!String.valueOf(call.header("Accept")).contains("json")) return picture(user);
        JsonObject picture = new JsonObject();
        picture.add("base64ProfilePicture", user.get("photo"));
        picture.addProperty("thumbSize", call.query.get("thumbSize"));
        JsonObject entry = new JsonObject();
        entry.addProperty("id", user.get("id").getAsString());
        entry.add("profilePicture", picture);
        JsonArray list = new JsonArray();
        list.add(entry);
        JsonObject response = new JsonObject();
        response.add("userlist", list);
        JsonObject reply = new JsonObject();
        reply.add("response", response);
        return json(200, reply);
    }

    JsonObject userById(String id) {
        for (JsonElement element : state.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("id").getAsString().equalsIgnoreCase(id)) return element.getAsJsonObject();
        }
        return null;
    }

    /** A user's picture (classic Mingle), by the user's GUID. */
    Reply profilePhoto(Call call) {
        JsonObject user = userById(call.group("id"));
        if (user == null || !user.has("photo")) return error(404, "not_found", "No profile photo of " + call.group("id"));
        return picture(user);
    }

    /** The signed-in user's new picture as the raw body (classic Mingle); only the user's own. */
    Reply updateProfilePhoto(Call call) {
        JsonObject user = call.user();
        if (!user.get("id").getAsString().equalsIgnoreCase(call.group("id"))) return error(403, "forbidden", "Not the signed-in user");
        byte[] picture = image(call.body);
        if (picture == null) return error(400, "invalid_request", "The body is not a PNG or JPEG image");
        setPhoto(user, picture);
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", 0);
        reply.add("ErrorList", new JsonArray());
        return json(200, reply);
    }

    /** A file a web app offers for download, by its id: the bytes with their type. */
    Reply attachmentDownload(Call call) {
        for (JsonElement element : state.getAsJsonArray("attachments")) {
            JsonObject file = element.getAsJsonObject();
            if (!string(file, "fileId").equals(call.group("file"))) continue;
            return new Reply(200, string(file, "mimetype"), Base64.getDecoder().decode(string(file, "content")),
                    Map.of("Content-Disposition", "attachment; filename=\"" + string(file, "fileName") + "\""));
        }
        return error(404, "not_found", "No file " + call.group("file"));
    }

    // ---- Coleman assistant --------------------------------------------------------------------------------------

    JsonObject coleman() { return state.getAsJsonObject("coleman"); }

    /** The signed-in user's conversation, oldest first. */
    JsonArray colemanConversation(Call call) {
        JsonObject all = coleman().getAsJsonObject("conversations");
        if (!all.has(call.token.user)) all.add(call.token.user, new JsonArray());
        return all.getAsJsonArray(call.token.user);
    }

    /** The newest messages, or (searchDirection PREVIOUS) those up to and including msgGuid; messagesExistAfter: older ones remain. */
    Reply colemanMessages(Call call) {
        List<JsonElement> messages = colemanConversation(call).asList();
        int end = messages.size();
        if ("PREVIOUS".equals(call.query.get("searchDirection"))) {
            for (int i = 0; i < messages.size(); i++) {
                if (string(messages.get(i).getAsJsonObject(), "guid").equals(call.query.get("msgGuid"))) end = i + 1;
            }
        }
        int start = Math.max(0, end - Integer.parseInt(call.query.getOrDefault("numberOfMessagesToFetch", "20")));
        JsonObject data = new JsonObject();
        data.add("messages", GSON.toJsonTree(messages.subList(start, end)));
        data.addProperty("messagesExistAfter", start > 0);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return json(200, reply);
    }

    Reply colemanHelp(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement skill : coleman().getAsJsonArray("skills")) {
            JsonObject help = new JsonObject();
            for (String name : new String[] {"skillId", "skillName", "utterance"}) help.add(name, skill.getAsJsonObject().get(name));
            list.add(help);
        }
        JsonObject data = new JsonObject();
        data.add("skillHelpResponseList", list);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return json(200, reply);
    }

    /**
     * {"message": ..., "choiceResponse": {...}} or {"base64Audio": <WAV>}: the user's message and Coleman's answer, both
     * kept in the conversation. The first skill one of whose words the message holds answers: with its choice list, a
     * table of its data set's rows that the message's words pick, a graph of that data set summed by the column the
     * message names, or the list of skills; a picked choice is acknowledged. Speech is not recognised: a recording is
     * answered with its length.
     */
    Reply colemanConverse(Call call) {
        JsonObject body = call.json();
        String text = body == null ? "" : string(body, "message");
        JsonObject answer;
        if (body != null && body.has("base64Audio")) {
            byte[] wav;
            try {
                wav = Base64.getDecoder().decode(string(body, "base64Audio"));
            } catch (IllegalArgumentException e) {
                wav = new byte[0];
            }
            if (wav.length < 44 || !new String(wav, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                    || !new String(wav, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
                return error(400, "invalid_audio", "base64Audio is not a WAV recording");
            }
            java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            text = "";
            answer = colemanAnswer(String.format(Locale.US, "I heard %.1f s of audio, but I read only typed questions. Ask me: %s",
                    header.getInt(40) / (double) Math.max(1, header.getInt(28)), colemanUtterances()));
        } else if (text.isBlank()) {
            return error(400, "invalid_request", "message is empty");
        } else if (body.has("choiceResponse") && body.get("choiceResponse").isJsonObject()) {
            answer = colemanChoiceAnswer(body.getAsJsonObject("choiceResponse"));
        } else {
            answer = colemanSkillAnswer(text);
        }
        JsonObject question = colemanMessage(text, "USER");
        boolean audio = body.has("base64Audio");
        if (audio) {
            question.addProperty("type", "AUDIOCHAT");
            answer.addProperty("type", "AUDIOCHAT");
        }
        JsonArray conversation = colemanConversation(call);
        conversation.add(question);
        conversation.add(answer);
        JsonArray messages = new JsonArray();
        messages.add(question);
        messages.add(answer);
        JsonObject data = new JsonObject();
        data.add("messages", messages);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return json(200, reply);
    }

    private int colemanIds;

    JsonObject colemanMessage(String text, String source) {
        JsonObject message = new JsonObject();
        message.addProperty("id", ++colemanIds);
        message.addProperty("guid", java.util.UUID.randomUUID().toString());
        message.addProperty("message", text);
        message.addProperty("postedOn", System.currentTimeMillis());
        message.addProperty("type", "CHAT");
        message.addProperty("inputSourceType", source);
        return message;
    }

    JsonObject colemanAnswer(String text) { return colemanMessage(text, "COLEMAN"); }

    String colemanUtterances() {
        List<String> utterances = new ArrayList<>();
        for (JsonElement skill : coleman().getAsJsonArray("skills")) utterances.add(string(skill.getAsJsonObject(), "utterance"));
        return String.join("; ", utterances);
    }

    static List<String> words(String text) {
        return List.of(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}-]+"));
    }

    JsonObject colemanSkillAnswer(String text) {
        List<String> words = words(text);
        for (JsonElement element : coleman().getAsJsonArray("skills")) {
            JsonObject skill = element.getAsJsonObject();
            boolean named = false;
            for (JsonElement word : skill.getAsJsonArray("words")) named |= words.contains(word.getAsString());
            if (!named) continue;
            if (skill.has("choices")) {
                JsonObject list = coleman().getAsJsonObject("choiceLists").getAsJsonObject(string(skill, "choices"));
                JsonArray choices = new JsonArray();
                for (JsonElement title : list.getAsJsonArray("choices")) {
                    JsonObject choice = new JsonObject();
                    choice.add("title", title);
                    choice.add("value", title);
                    choice.addProperty("index", choices.size());
                    choices.add(choice);
                }
                JsonObject multiple = new JsonObject();
                multiple.addProperty("requirementTypeCode", "LIST");
                multiple.add("choiceResponses", choices);
                JsonObject answer = colemanAnswer(string(list, "prompt"));
                answer.add("multipleChoiceResponse", multiple);
                return answer;
            }
            if (skill.has("table")) return colemanTable(coleman().getAsJsonObject("dataSets").getAsJsonObject(string(skill, "table")), words);
            if (skill.has("graph")) return colemanGraph(coleman().getAsJsonObject("dataSets").getAsJsonObject(string(skill, "graph")), words);
            return colemanAnswer("I can help with: " + colemanUtterances());
        }
        return colemanAnswer("Sorry, I don't know \"" + text + "\". Ask me: " + colemanUtterances());
    }

    JsonObject colemanChoiceAnswer(JsonObject choice) {
        for (JsonElement element : coleman().getAsJsonArray("skills")) {
            JsonObject skill = element.getAsJsonObject();
            if (!skill.has("choices")) continue;
            JsonObject list = coleman().getAsJsonObject("choiceLists").getAsJsonObject(string(skill, "choices"));
            if (list.getAsJsonArray("choices").contains(choice.get("value"))) {
                return colemanAnswer(string(skill, "skillName") + ": " + string(choice, "title") + " noted.");
            }
        }
        return colemanAnswer("\"" + string(choice, "title") + "\" is not one of my choices.");
    }

    /** The data set's rows whose cells hold every value the message names, per column (all rows when it names none). */
    static List<JsonArray> colemanRows(JsonObject dataSet, List<String> words) {
        Map<Integer, List<String>> named = new HashMap<>();
        List<JsonArray> rows = new ArrayList<>();
        for (JsonElement row : dataSet.getAsJsonArray("rows")) {
            rows.add(row.getAsJsonArray());
            for (int c = 0; c < row.getAsJsonArray().size(); c++) {
                String cell = row.getAsJsonArray().get(c).getAsString().toLowerCase(Locale.ROOT);
                if (words.contains(cell)) named.computeIfAbsent(c, k -> new ArrayList<>()).add(cell);
            }
        }
        rows.removeIf(row -> named.entrySet().stream()
                .anyMatch(e -> !e.getValue().contains(row.get(e.getKey()).getAsString().toLowerCase(Locale.ROOT))));
        return rows;
    }

    JsonObject colemanTable(JsonObject dataSet, List<String> words) {
        List<JsonArray> rows = colemanRows(dataSet, words);
        JsonArray columns = new JsonArray();
        for (JsonElement name : dataSet.getAsJsonArray("columns")) {
            JsonObject column = new JsonObject();
            column.add("label", name);
            columns.add(column);
        }
        JsonArray cells = new JsonArray();
        for (int r = 0; r < rows.size(); r++) {
            for (int c = 0; c < rows.get(r).size(); c++) {
                JsonObject cell = new JsonObject();
                cell.addProperty("row", r);
                cell.addProperty("column", c);
                cell.add("value", rows.get(r).get(c));
                cells.add(cell);
            }
        }
        JsonObject table = new JsonObject();
        table.add("title", dataSet.get("title"));
        table.add("columns", columns);
        table.add("cells", cells);
        table.addProperty("maximumRows", rows.size());
        JsonObject answer = colemanAnswer(rows.size() + " of " + dataSet.getAsJsonArray("rows").size() + " " + string(dataSet, "title").toLowerCase(Locale.ROOT));
        answer.addProperty("responseType", "TABLE");
        answer.add("tableData", table);
        return answer;
    }

    /** The data set's value column summed by the column the message names (else its second one), as a pie, line or column graph. */
    JsonObject colemanGraph(JsonObject dataSet, List<String> words) {
        List<String> columns = new ArrayList<>();
        for (JsonElement name : dataSet.getAsJsonArray("columns")) columns.add(name.getAsString());
        int by = 1;
        for (int c = 0; c < columns.size(); c++) if (words.contains(columns.get(c).toLowerCase(Locale.ROOT))) by = c;
        int value = columns.indexOf(string(dataSet, "value"));
        Map<String, Long> sums = new LinkedHashMap<>();
        for (JsonArray row : colemanRows(dataSet, words)) sums.merge(row.get(by).getAsString(), row.get(value).getAsLong(), Long::sum);
        JsonArray items = new JsonArray();
        sums.forEach((name, sum) -> {
            JsonObject item = new JsonObject();
            item.addProperty("itemName", name);
            item.addProperty("itemValue", String.valueOf(sum));
            items.add(item);
        });
        JsonObject group = new JsonObject();
        group.add("dataItems", items);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject graph = new JsonObject();
        graph.addProperty("name", columns.get(value) + " by " + columns.get(by));
        graph.addProperty("type", words.contains("pie") ? "PIECHART" : words.contains("line") ? "LINEGRAPH" : "COLUMNGRAPH");
        graph.add("dataGroups", groups);
        graph.addProperty("showLegend", true);
        JsonObject answer = colemanAnswer(string(graph, "name"));
        answer.addProperty("responseType", "GRAPH");
        answer.add("graphData", graph);
        return answer;
    }
}
