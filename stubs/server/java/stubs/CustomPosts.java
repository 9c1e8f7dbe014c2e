/* Stand-in (stubs/): the store backend's custom post types (data/custom_posts.json), as the app lists them. */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;

/** custom-posts/{rest_base}: a custom post type's posts, newest first, a page of per_page. */
final class CustomPosts {
    private final Store store;

    CustomPosts(Store store) {
        this.store = store;
    }

    JsonElement list(StoreServer.Call call) {
        String restBase = call.route().substring(call.route().indexOf('/') + 1);
        List<JsonObject> posts = store.customPosts().get(restBase);
        if (posts == null) throw new StoreServer.Failure(404, "No route was found matching the URL and request method.");
        JsonArray out = new JsonArray();
        Store.page(posts.stream().sorted((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString())), call.query())
                .forEach(out::add);
        return out;
    }
}
