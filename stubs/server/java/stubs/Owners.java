/*
 * Stand-in (stubs/): the app builder's side of the store owner's preview: the owner's browser
 * sign-in (which hands the owner's token to the app over the realtime channel, see Realtime), the
 * admin API's list of the owner's apps, and each app's own store data.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The owner and their apps come from data/owner.json; an app's store is the store's data under the app's name. */
final class Owners {
    /** The realtime service's host: the app's LoginService connects there. */
    private static final String REALTIME_HOST = "ws-mt1.pusher.com";
    private final Store store;
    private Realtime realtime;

    Owners(Store store) {
        this.store = store;
    }

    private JsonObject owner() {
        return store.read("owner").getAsJsonObject();
    }

    /**
     * The browser's sign-in page (?deviceid=): signs the owner in and sends their token on the
     * device's channel, named as the app names it (HMAC-SHA256 of the device id).
     */
    JsonElement signIn(StoreServer.Call call) {
        String device = call.query().get("deviceid");
        if (device == null || device.isEmpty()) throw new StoreServer.Failure(400, "No device to sign in.");
        JsonObject data = new JsonObject();
        data.addProperty("token", owner().getAsJsonObject("owner").get("token").getAsString());
        realtime().publish(channel(device), "sign-in", data.toString());
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "Signed in. You can return to the app.");
        return answer;
    }

    /** The owner's apps (body: page, limit, search_field), for the owner's bearer token. */
    JsonElement apps(StoreServer.Call call) {
        String token = owner().getAsJsonObject("owner").get("token").getAsString();
        if (!("Bearer " + token).equals(call.headers().get("authorization"))) {
            throw new StoreServer.Failure(401, "Unauthenticated.");
        }
        JsonObject body = call.body().getAsJsonObject();
        int page = body.get("page").getAsInt();
        int limit = body.get("limit").getAsInt();
        String search = body.has("search_field") ? body.get("search_field").getAsString().toLowerCase(Locale.ROOT) : "";
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : owner().getAsJsonArray("apps")) {
            JsonObject app = item.getAsJsonObject().deepCopy();
            app.remove("default");
            if (app.get("app_name").getAsString().toLowerCase(Locale.ROOT).contains(search)) found.add(app);
        }
        JsonArray data = new JsonArray();
        found.stream().skip((long) (page - 1) * limit).limit(limit).forEach(data::add);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.add("data", data);
        return answer;
    }

    /**
     * The store's default data; for an owner's app (AmsClientID and AmsClientSecret headers) under
     * that app's name, with the app's own settings ("default" in its entry) laid over it.
     */
    JsonElement defaultData(StoreServer.Call call) {
        JsonObject data = store.defaultData(call).getAsJsonObject();
        for (JsonElement item : owner().getAsJsonArray("apps")) {
            JsonObject app = item.getAsJsonObject();
            if (!app.get("client_id").getAsString().equals(call.headers().get("amsclientid"))
                    || !app.get("client_secret").getAsString().equals(call.headers().get("amsclientsecret"))) continue;
            data.add("app_name", app.get("app_name"));
            data.getAsJsonObject("theme").getAsJsonObject("base_style").add("header_app_name", app.get("app_name"));
            if (app.has("default")) Store.overlay(data, app.getAsJsonObject("default"));
        }
        return data;
    }

    void stop() {
        try {
            if (realtime != null) realtime.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Started on the first sign-in, at the address the hosts file gives the realtime host. */
    private synchronized Realtime realtime() {
        if (realtime == null) {
            try {
                realtime = Realtime.start(new InetSocketAddress(InetAddress.getByName(REALTIME_HOST), 443), StoreServer.sslContext());
            } catch (Exception e) {
                throw new IllegalStateException("The realtime stand-in did not start", e);
            }
        }
        return realtime;
    }

    private static String channel(String device) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("Quillbase".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder name = new StringBuilder();
            for (byte b : mac.doFinal(device.getBytes(StandardCharsets.UTF_8))) name.append(String.format("%02x", b));
            return name.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
