/*
 * Stand-in (stubs/): the store backend the app calls (https, hosts *.storebuilder.example and
 * *.quillbase.example, which stubs/server/hosts points at this machine). It serves the store in
 * stubs/server/data, computing each answer from those files.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** The HTTPS server: routes each call by verb and path (any host) to an answer from {@link Store}. */
public final class StoreServer {

    /** Paths start with /api/ (v2) or /api/wc/ (v1); the rest names the route on either host. */
    private static final String[] PREFIXES = {"/api/wc/", "/api/"};
    private static final Path KEY_STORE = Path.of("target/stub-tls/store.p12");
    private static final char[] PASSWORD = "changeit".toCharArray();

    /** One request as the routes see it. */
    public record Call(String method, String route, String host, Map<String, String> query, JsonElement body,
                       Map<String, String> headers) {}

    /** A route's refusal: answered with this status and the message as the body's "message". */
    public static final class Failure extends RuntimeException {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public interface Route {
        JsonElement answer(Store store, Call call);
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Store store = new Store(Path.of("stubs/server/data"));
    private final Owners owners = new Owners(store);
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private HttpsServer server;

    private StoreServer() {
        routes.put("GET init", Store::init);
        routes.put("GET default", (store, call) -> owners.defaultData(call));
        routes.put("GET settings", Store::settings);
        routes.put("GET async-dashboard", Store::dashboard);
        routes.put("GET blogs", Store::blogPosts);
        routes.put("GET pages", Store::pageList);
        routes.put("GET blog-categories", Store::blogCategories);
        Accounts accounts = new Accounts(store);
        routes.put("POST verify-user", (store, call) -> accounts.verifyUser(call));
        routes.put("POST login", (store, call) -> accounts.login(call));
        routes.put("POST register", (store, call) -> accounts.register(call));
        routes.put("GET auth-cookies", (store, call) -> accounts.authCookies(call));
        routes.put("GET user-profile", (store, call) -> accounts.profile(call));
        routes.put("POST password-reset-link", (store, call) -> accounts.passwordResetLink(call));
        Profiles profiles = new Profiles(accounts, store);
        routes.put("POST user-profile", (store, call) -> accounts.updateProfile(call));
        routes.put("POST change-password", (store, call) -> profiles.changePassword(call));
        routes.put("DELETE delete-user", (store, call) -> profiles.deleteUser(call));
        routes.put("GET countries", (store, call) -> profiles.countries(call));
        Catalog catalog = new Catalog(store);
        routes.put("GET products", (store, call) -> catalog.products(call));
        routes.put("GET search-products", (store, call) -> catalog.products(call));
        routes.put("GET product-details/*", (store, call) -> catalog.product(call));
        routes.put("GET products/*/variations", (store, call) -> catalog.variations(call));
        routes.put("GET categories", (store, call) -> catalog.categories(call));
        routes.put("GET product-attributes", (store, call) -> catalog.attributes(call));
        routes.put("GET reviews", (store, call) -> catalog.reviews(call));
        routes.put("GET review-ratings", (store, call) -> catalog.ratings(call));
        routes.put("POST post-review", (store, call) -> catalog.postReview(call));
        routes.put("GET sign-in", (store, call) -> owners.signIn(call));
        routes.put("POST user/user-app", (store, call) -> owners.apps(call));
        Menus menus = new Menus(store);
        routes.put("GET menu", (store, call) -> menus.items(call));
        Orders orders = new Orders(store, accounts);
        routes.put("GET checkout-fields", (store, call) -> orders.checkoutFields(call));
        routes.put("POST shipping-methods", (store, call) -> orders.shippingMethods(call));
        routes.put("GET paymentgateways", (store, call) -> orders.paymentGateways(call));
        routes.put("POST create-order", (store, call) -> orders.createOrder(call));
        routes.put("POST create-guest-order", (store, call) -> orders.createGuestOrder(call));
        routes.put("POST order-details", (store, call) -> orders.orderDetails(call));
        routes.put("GET orders", (store, call) -> orders.orders(call));
        CartOffers offers = new CartOffers(store);
        routes.put("GET coupons/*", (store, call) -> offers.coupon(call));
        routes.put("GET wc-points-rewards-settings", (store, call) -> offers.settings(call));
        routes.put("POST wc-points-rewards-effective-discount", (store, call) -> offers.effectiveDiscount(call));
        CustomPosts customPosts = new CustomPosts(store);
        routes.put("GET custom-posts/*", (store, call) -> customPosts.list(call));
    }

    /**
     * Starts a server on port 443 of this machine (run from the project root, after tools/prepare.py);
     * the loopback address is 127.0.0.1 unless -Dstub.address names another one that a hosts file points at.
     */
    public static StoreServer start() throws Exception {
        StoreServer stub = new StoreServer();
        stub.server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 443), 0);
        stub.server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        stub.server.setExecutor(stub.executor);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    /** For a test: serves the store whose data is default.json with the data file {@code name} laid over it. */
    public StoreServer withStore(String name) {
        store.overlay = name;
        return this;
    }

    public void stop() {
        owners.stop();
        server.stop(0);
        executor.shutdown();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Store stand-in listening on port 443");
        Thread.currentThread().join();
    }

    static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE.toFile())) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            Call call = call(exchange);
            Route route = routes.get(call.method() + " " + call.route());
            // Paths that carry an id ("product-details/101") match their route with "*" for it.
            if (route == null) route = routes.get(call.method() + " " + call.route().replaceAll("(^|/)\\d+(?=/|$)", "$1*"));
            // Paths that end with a name ("coupons/harbour5") match their route with "*" for it.
            if (route == null) route = routes.get(call.method() + " " + call.route().replaceAll("/[^/]+$", "/*"));
            if (route == null) {
                status = 404;
                answer = message("No route for " + call.method() + " " + exchange.getRequestURI().getPath());
            } else {
                answer = route.answer(store, call);
            }
        } catch (Failure e) {
            status = e.status;
            answer = message(e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = message(String.valueOf(e));
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static Call call(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String route = path;
        for (String prefix : PREFIXES) {
            if (path.startsWith(prefix)) {
                route = path.substring(prefix.length());
                break;
            }
        }
        route = route.replaceAll("^/+|/+$", "");
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "");
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
        return new Call(exchange.getRequestMethod(), route, host, query, body, headers);
    }

    private static JsonObject message(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("message", text);
        return object;
    }
}
