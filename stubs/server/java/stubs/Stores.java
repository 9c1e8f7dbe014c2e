/*
 * Stand-in (stubs/): the store backend's multisite group. Each store's configuration is the main
 * store's (data/default.json) with its own entries from data/stores.json laid over it, chosen by
 * the AmsClientID and AmsClientSecret headers that the app sends.
 */
package stubs;

import com.google.gson.JsonObject;

final class Stores {
    private Stores() {}

    /** The configuration of the store that the call's credentials name; unknown ids get the main store's. */
    static JsonObject defaultData(Store store, StoreServer.Call call) {
        JsonObject data = store.read("default").getAsJsonObject();
        JsonObject own = store.read("stores").getAsJsonObject().getAsJsonObject(call.headers().getOrDefault("amsclientid", ""));
        if (own == null) return data;
        if (!own.get("client_secret").getAsString().equals(call.headers().getOrDefault("amsclientsecret", ""))) {
            throw new StoreServer.Failure(401, "Invalid client credentials.");
        }
        Store.overlay(data, own.getAsJsonObject("default"));
        return data;
    }
}
