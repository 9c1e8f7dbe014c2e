/*
 * Stand-in (stubs/): the store's WordPress navigation menus (stubs/server/data/menus.json), listed
 * as the menu route answers them: each item with its title, link and sub-items.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;

final class Menus {
    private final Store store;

    Menus(Store store) {
        this.store = store;
    }

    /** The top items of the menus that menu_name names ("12" or "12, 34"), in that order. */
    JsonElement items(StoreServer.Call call) {
        List<JsonObject> pages = store.pages();
        JsonArray items = new JsonArray();
        for (String id : call.query().getOrDefault("menu_name", "").split(",")) {
            for (JsonElement menu : store.read("menus").getAsJsonArray()) {
                if (menu.getAsJsonObject().get("id").getAsString().equals(id.trim())) {
                    items.addAll(children(menu.getAsJsonObject().getAsJsonArray("items"), 0, pages));
                }
            }
        }
        return items;
    }

    /** The items under parent, each with its own children; an item naming a page takes its title and link. */
    private static JsonArray children(JsonArray all, int parent, List<JsonObject> pages) {
        JsonArray out = new JsonArray();
        for (JsonElement element : all) {
            JsonObject stored = element.getAsJsonObject();
            if (stored.get("parent").getAsInt() != parent) continue;
            JsonObject item = stored.deepCopy();
            item.remove("parent");
            if (stored.has("object") && stored.get("object").getAsString().equals("page")) {
                JsonObject page = pages.stream().filter(p -> p.get("id").equals(stored.get("object_id"))).findFirst().orElseThrow();
                if (!item.has("title")) item.add("title", page.getAsJsonObject("title").get("rendered"));
                item.add("url", page.get("link"));
            }
            item.add("children", children(all, stored.get("id").getAsInt(), pages));
            out.add(item);
        }
        return out;
    }
}
