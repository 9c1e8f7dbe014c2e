/*
 * Stand-in (stubs/): the realtime channel service (Pusher's websocket protocol, on wss port 443)
 * that the app's LoginService subscribes to, so that the owner's browser sign-in reaches the app.
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.SSLContext;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

/**
 * Public channels only: a client subscribes, and events published on a channel reach its
 * subscribers; an event for a channel nobody has subscribed to yet waits for the first subscriber.
 */
final class Realtime extends WebSocketServer {
    private final Map<String, Set<WebSocket>> subscribers = new ConcurrentHashMap<>();
    private final Map<String, List<String>> waiting = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    private Realtime(InetSocketAddress address, SSLContext tls) {
        super(address);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
        setReuseAddr(true);
    }

    static Realtime start(InetSocketAddress address, SSLContext tls) throws InterruptedException {
        Realtime server = new Realtime(address, tls);
        server.start();
        if (!server.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("Not listening on " + address);
        return server;
    }

    synchronized void publish(String channel, String event, String data) {
        String message = message(event, channel, data);
        Set<WebSocket> to = subscribers.getOrDefault(channel, Set.of());
        if (to.isEmpty()) waiting.computeIfAbsent(channel, c -> new ArrayList<>()).add(message);
        to.forEach(connection -> connection.send(message));
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
        String socketId = Math.abs(connection.hashCode()) + "." + System.nanoTime() % 1_000_000;
        connection.send(message("pusher:connection_established", null,
                "{\"socket_id\":\"" + socketId + "\",\"activity_timeout\":120}"));
    }

    @Override
    public synchronized void onMessage(WebSocket connection, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        switch (message.get("event").getAsString()) {
            case "pusher:ping" -> connection.send(message("pusher:pong", null, "{}"));
            case "pusher:subscribe" -> {
                String channel = message.getAsJsonObject("data").get("channel").getAsString();
                subscribers.computeIfAbsent(channel, c -> ConcurrentHashMap.newKeySet()).add(connection);
                connection.send(message("pusher_internal:subscription_succeeded", channel, "{}"));
                List<String> pending = waiting.remove(channel);
                if (pending != null) pending.forEach(connection::send);
            }
            case "pusher:unsubscribe" -> {
                Set<WebSocket> set = subscribers.get(message.getAsJsonObject("data").get("channel").getAsString());
                if (set != null) set.remove(connection);
            }
            default -> connection.send(message("pusher:error", null, "{\"code\":4200,\"message\":\"Unsupported event\"}"));
        }
    }

    @Override
    public void onClose(WebSocket connection, int code, String reason, boolean remote) {
        subscribers.values().forEach(set -> set.remove(connection));
    }

    @Override
    public void onError(WebSocket connection, Exception e) {
        System.err.println("Realtime stand-in: " + e);
    }

    /** A Pusher message: the event's data travels as a JSON string. */
    private static String message(String event, String channel, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        if (channel != null) message.addProperty("channel", channel);
        message.addProperty("data", data);
        return message.toString();
    }
}
