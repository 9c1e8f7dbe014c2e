/* Stand-in (stubs/): the store backend's data (stubs/server/data) and the answers computed from it. */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

/** Reads the data files afresh on each call, so edits show without a restart. */
public final class Store {
    private final Path folder;

    Store(Path folder) {
        this.folder = folder;
    }

    /** The data file laid over default.json, for a store whose data differs from the default one; null for none. */
    volatile String overlay;

    public JsonElement read(String name) {
        try {
            JsonElement data = JsonParser.parseString(Files.readString(folder.resolve(name + ".json")));
            if (name.equals("default") && overlay != null) overlay(data.getAsJsonObject(), read(overlay).getAsJsonObject());
            // The overlay's "dashboard" sections, if it has any, follow the default dashboard's.
            if (name.equals("dashboard") && overlay != null && read(overlay).getAsJsonObject().get("dashboard") instanceof JsonArray sections) data.getAsJsonArray().addAll(sections);
            return data;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Lays the members of {@code over} onto {@code into}; objects in both are merged member by member.
     * The side-menu store ({@link #overlay}), a multisite store (Stores) and an owner's app (Owners) are
     * each default.json with their own entries laid over it this way.
     */
    static void overlay(JsonObject into, JsonObject over) {
        for (Map.Entry<String, JsonElement> member : over.entrySet()) {
            JsonElement old = into.get(member.getKey());
            if (old != null && old.isJsonObject() && member.getValue().isJsonObject()) overlay(old.getAsJsonObject(), member.getValue().getAsJsonObject());
            else into.add(member.getKey(), member.getValue().deepCopy());
        }
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> items = new ArrayList<>();
        read(name).getAsJsonArray().forEach(item -> items.add(item.getAsJsonObject()));
        return items;
    }

    private String siteUrl() {
        return read("default").getAsJsonObject().get("site_url").getAsString();
    }

    // ---- Routes ----

    /** The init reply: who the store is and the server's time. */
    JsonElement init(StoreServer.Call call) {
        JsonObject data = Stores.defaultData(this, call);
        JsonObject init = new JsonObject();
        init.addProperty("status", 1);
        for (String key : new String[] {"app_id", "app_name", "service", "site_url", "api_v2_status"}) {
            init.add(key, data.get(key));
        }
        init.addProperty("server_time", Instant.now().toString());
        return init;
    }

    /**
     * The app configuration: default.json with the base URLs on the host that was called (v1 and v2
     * of the same environment), each api_version_info route expanded to its entry, and the currency
     * symbol of the settings' currency.
     */
    JsonElement defaultData(StoreServer.Call call) {
        JsonObject data = Stores.defaultData(this, call);
        String v1Host = call.host().replace("v2.wordpress.api.", "wordpress.api.");
        String v2Host = v1Host.replace("wordpress.api.", "v2.wordpress.api.");
        data.addProperty("api_v1_baseurl", "https://" + v1Host + "/api/wc");
        data.addProperty("api_v2_baseurl", "https://" + v2Host + "/api");
        JsonObject versions = new JsonObject();
        for (Map.Entry<String, JsonElement> route : data.getAsJsonObject("api_version_info").entrySet()) {
            JsonObject entry = new JsonObject();
            entry.add("v1_route", route.getValue());
            entry.addProperty("v1_status", 1);
            entry.add("v2_route", route.getValue());
            entry.addProperty("v2_status", 1);
            versions.add(route.getKey(), entry);
        }
        data.add("api_version_info", versions);
        String currency = read("settings").getAsJsonObject().get("woocommerce_currency").getAsString();
        data.addProperty("currency_symbol", Currency.getInstance(currency).getSymbol(Locale.ENGLISH));
        return data;
    }

    /** WooCommerce settings as [{id, value}], with the cart URL on the store's site. */
    JsonElement settings(StoreServer.Call call) {
        JsonArray settings = new JsonArray();
        JsonObject stored = read("settings").getAsJsonObject();
        stored.addProperty("ams_wc_cart_url", siteUrl() + "/cart/");
        for (Map.Entry<String, JsonElement> setting : stored.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", setting.getKey());
            item.add("value", setting.getValue());
            settings.add(item);
        }
        return settings;
    }

    /** The dashboard layout's sections, each filled with the products, categories or posts its source asks for. */
    JsonElement dashboard(StoreServer.Call call) {
        JsonArray sections = new JsonArray();
        for (JsonObject layout : list("dashboard")) {
            JsonObject section = layout.deepCopy();
            JsonObject source = (JsonObject) section.remove("source");
            section.add("value", sectionValues(source));
            sections.add(section);
        }
        return sections;
    }

    private JsonArray sectionValues(JsonObject source) {
        int limit = source.has("limit") ? source.get("limit").getAsInt() : Integer.MAX_VALUE;
        JsonArray values = new JsonArray();
        switch (source.get("from").getAsString()) {
            case "banners" -> values = source.getAsJsonArray("items");
            case "products" -> {
                Predicate<JsonObject> wanted = p -> (!flag(source, "featured") || flag(p, "featured"))
                        && (!flag(source, "on_sale") || flag(p, "on_sale"));
                boolean byDate = source.has("orderby") && source.get("orderby").getAsString().equals("date");
                products().stream().filter(wanted).sorted(byDate ? newest("date_created") : (a, b) -> 0)
                        .limit(limit).forEach(values::add);
            }
            case "categories" -> categories().stream()
                    .filter(c -> !source.has("parent") || c.get("parent").equals(source.get("parent")))
                    .limit(limit).forEach(values::add);
            case "posts" -> posts().stream().sorted(newest("date")).limit(limit).forEach(values::add);
            case "pages" -> pages().stream().limit(limit).forEach(values::add);
            case "blog_categories" -> list("blog_categories").stream().limit(limit).forEach(values::add);
            default -> throw new IllegalArgumentException("Unknown dashboard source " + source);
        }
        return values;
    }

    /**
     * Blog posts as WordPress lists them, newest first: include[] (or blog_id; either finds custom posts too), categories, author,
     * search and sticky narrow them, page and per_page page them; embed adds each post's author and
     * terms under _embedded.
     */
    JsonElement blogPosts(StoreServer.Call call) {
        Map<String, String> q = call.query();
        List<String> authors = list("posts").stream().map(p -> p.get("author").getAsString()).distinct().sorted().toList();
        Stream<JsonObject> posts = posts().stream().sorted(newest("date"));
        String include = q.getOrDefault("include[]", q.get("blog_id"));
        if (include != null) posts = Stream.concat(posts, customPosts().values().stream().flatMap(List::stream))
                .filter(p -> ids(include).contains(p.get("id").getAsInt()));
        if (q.containsKey("categories")) posts = posts.filter(p -> p.getAsJsonArray("categories").asList().stream()
                .anyMatch(c -> ids(q.get("categories")).contains(c.getAsJsonObject().get("id").getAsInt())));
        if (q.containsKey("tags")) posts = posts.filter(p -> p.has("tags") && p.getAsJsonArray("tags").asList().stream()
                .anyMatch(t -> ids(q.get("tags")).contains(t.getAsInt())));
        if (q.containsKey("sticky")) posts = posts.filter(p -> flag(p, "sticky") == Boolean.parseBoolean(q.get("sticky")));
        if (q.containsKey("author")) posts = posts.filter(p -> authors.indexOf(p.get("author").getAsString()) + 1 == Integer.parseInt(q.get("author")));
        if (q.containsKey("search")) posts = posts.filter(p -> matches(p, q.get("search")));
        boolean embed = q.containsKey("embed") || q.containsKey("_embed");
        JsonArray out = new JsonArray();
        page(posts, q).forEach(p -> {
            String name = p.get("author").getAsString();
            p.addProperty("author", authors.indexOf(name) + 1);
            if (embed) {
                JsonObject author = new JsonObject();
                author.addProperty("id", authors.indexOf(name) + 1);
                author.addProperty("name", name);
                JsonArray terms = new JsonArray();
                p.getAsJsonArray("categories").forEach(c -> {
                    JsonObject term = c.getAsJsonObject().deepCopy();
                    term.addProperty("taxonomy", "category");
                    terms.add(term);
                });
                JsonObject embedded = new JsonObject();
                embedded.add("author", single(author));
                JsonArray groups = single(terms);
                groups.add(new JsonArray());
                embedded.add("wp:term", groups);
                p.add("_embedded", embedded);
            }
            out.add(p);
        });
        return out;
    }

    /** Pages as WordPress lists them: include[] narrows them to those ids, search to those that mention it. */
    JsonElement pageList(StoreServer.Call call) {
        Map<String, String> q = call.query();
        Stream<JsonObject> pages = pages().stream();
        if (q.containsKey("include[]")) pages = pages.filter(p -> ids(q.get("include[]")).contains(p.get("id").getAsInt()));
        if (q.containsKey("search")) pages = pages.filter(p -> matches(p, q.get("search")));
        JsonArray out = new JsonArray();
        page(pages, q).forEach(out::add);
        return out;
    }

    /** The blog's categories, each with its term_id. */
    JsonElement blogCategories(StoreServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list("blog_categories")) {
            JsonObject category = c.deepCopy();
            category.add("term_id", c.get("id"));
            out.add(category);
        }
        return out;
    }

    /** One page of items by the query's page (from 1) and per_page (10 unless given). */
    static Stream<JsonObject> page(Stream<JsonObject> items, Map<String, String> q) {
        int size = Integer.parseInt(q.getOrDefault("per_page", "10"));
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        return items.skip((long) (page - 1) * size).limit(size);
    }

    private static List<Integer> ids(String list) {
        return Arrays.stream(list.split(",")).map(String::trim).map(Integer::valueOf).toList();
    }

    /** Whether the item's rendered title or content mentions text, ignoring case. */
    private static boolean matches(JsonObject item, String text) {
        String needle = text.toLowerCase(Locale.ROOT);
        return Stream.of("title", "content").anyMatch(key ->
                item.getAsJsonObject(key).get("rendered").getAsString().toLowerCase(Locale.ROOT).contains(needle));
    }

    private static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static Comparator<JsonObject> newest(String field) {
        return Comparator.comparing((JsonObject item) -> item.get(field).getAsString()).reversed();
    }

    private static boolean flag(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsBoolean();
    }

    // ---- Store items, as the API sends them ----

    /** Products with their price, sale, stock, discount, images, categories and related products worked out. */
    public List<JsonObject> products() {
        List<JsonObject> stored = list("products");
        List<JsonObject> categories = list("categories");
        String site = siteUrl();
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject p : stored) {
            JsonObject out = p.deepCopy();
            int id = p.get("id").getAsInt();
            // A variable product (one with variations) is priced from its cheapest variation.
            JsonArray variations = p.has("variations") ? p.getAsJsonArray("variations") : new JsonArray();
            String regular = variations.asList().stream().map(v -> new BigDecimal(v.getAsJsonObject().get("regular_price").getAsString()))
                    .min(BigDecimal::compareTo).map(BigDecimal::toPlainString).orElse(p.get("regular_price").getAsString());
            String sale = p.get("sale_price").getAsString();
            boolean onSale = !sale.isEmpty();
            String price = onSale ? sale : regular;
            out.addProperty("type", variations.isEmpty() ? "simple" : "variable");
            out.addProperty("virtual", p.has("virtual") && p.get("virtual").getAsBoolean());
            out.addProperty("status", "publish");
            out.addProperty("permalink", site + "/product/" + p.get("slug").getAsString() + "/");
            out.addProperty("price", price);
            out.addProperty("ams_price_to_display", price);
            out.addProperty("on_sale", onSale);
            out.addProperty("purchasable", !price.isEmpty());
            out.addProperty("ams_product_discount_percentage", onSale
                    ? new BigDecimal(regular).subtract(new BigDecimal(sale)).multiply(BigDecimal.valueOf(100))
                            .divide(new BigDecimal(regular), 0, RoundingMode.HALF_UP).doubleValue()
                    : 0.0);
            int stock = p.get("stock_quantity").getAsInt();
            out.addProperty("manage_stock", true);
            out.addProperty("stock_status", stock > 0 ? "instock" : "outofstock");
            if (!out.has("average_rating")) out.addProperty("average_rating", "0.00");
            if (!out.has("rating_count")) out.addProperty("rating_count", 0);
            JsonArray images = new JsonArray();
            JsonArray urls = p.getAsJsonArray("images");
            for (int i = 0; i < urls.size(); i++) {
                images.add(image(id * 100 + i, urls.get(i).getAsString()));
            }
            out.add("images", images);
            out.add("categories", refs(p.getAsJsonArray("categories"), categories));
            JsonArray related = new JsonArray();
            for (JsonObject other : stored) {
                if (other != p && shares(p.getAsJsonArray("categories"), other.getAsJsonArray("categories"))) {
                    related.add(other.get("id"));
                }
            }
            out.add("related_ids", related);
            out.add("attributes", attributes(p));
            JsonArray variationIds = new JsonArray();
            variations.forEach(v -> variationIds.add(v.getAsJsonObject().get("id")));
            out.add("variations", variationIds);
            products.add(out);
        }
        return products;
    }

    /**
     * A product's attributes as WooCommerce lists them ({id, name, slug, visible, variation, options}),
     * named from data/attributes.json; the stored ones give id, options and variation.
     */
    public JsonArray attributes(JsonObject product) {
        JsonArray out = new JsonArray();
        if (!product.has("attributes")) return out;
        List<JsonObject> global = list("attributes");
        for (JsonElement stored : product.getAsJsonArray("attributes")) {
            JsonObject attribute = stored.getAsJsonObject().deepCopy();
            global.stream().filter(a -> a.get("id").equals(attribute.get("id"))).findFirst().ifPresent(a -> {
                attribute.add("name", a.get("name"));
                attribute.add("slug", a.get("slug"));
            });
            attribute.addProperty("visible", true);
            out.add(attribute);
        }
        return out;
    }

    /** Product categories with their product count and image. */
    public List<JsonObject> categories() {
        List<JsonObject> products = list("products");
        List<JsonObject> categories = new ArrayList<>();
        for (JsonObject c : list("categories")) {
            JsonObject out = c.deepCopy();
            long count = products.stream().filter(p -> p.getAsJsonArray("categories").contains(c.get("id"))).count();
            out.addProperty("count", count);
            String image = c.get("image").getAsString();
            out.add("image", image.isEmpty() ? null : image(c.get("id").getAsInt(), image));
            categories.add(out);
        }
        return categories;
    }

    /** Blog posts, WordPress-style: rendered title, excerpt and content, link, image and category names. */
    public List<JsonObject> posts() {
        return posts(list("posts"), "post");
    }

    /** The posts of each custom post type, by its rest_base (custom_posts.json), shaped as blog posts of their type. */
    public Map<String, List<JsonObject>> customPosts() {
        Map<String, List<JsonObject>> types = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> type : read("custom_posts").getAsJsonObject().entrySet()) {
            List<JsonObject> stored = new ArrayList<>();
            type.getValue().getAsJsonObject().getAsJsonArray("posts").forEach(p -> stored.add(p.getAsJsonObject()));
            types.put(type.getKey(), posts(stored, type.getValue().getAsJsonObject().get("post_type").getAsString()));
        }
        return types;
    }

    private List<JsonObject> posts(List<JsonObject> stored, String type) {
        List<JsonObject> blogCategories = list("blog_categories");
        String site = siteUrl();
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : stored) {
            JsonObject out = p.deepCopy();
            out.addProperty("type", type);
            out.addProperty("status", "publish");
            out.addProperty("link", site + "/" + p.get("slug").getAsString() + "/");
            for (String key : new String[] {"title", "excerpt", "content"}) {
                out.add(key, rendered(p.get(key).getAsString()));
            }
            out.add("featured_image_src", p.get("featured_image"));
            out.add("categories", refs(p.getAsJsonArray("categories"), blogCategories));
            posts.add(out);
        }
        return posts;
    }

    /** Pages, WordPress-style. */
    public List<JsonObject> pages() {
        String site = siteUrl();
        List<JsonObject> pages = new ArrayList<>();
        for (JsonObject p : list("pages")) {
            JsonObject out = p.deepCopy();
            out.addProperty("type", "page");
            out.addProperty("status", "publish");
            out.addProperty("link", site + "/" + p.get("slug").getAsString() + "/");
            out.add("title", rendered(p.get("title").getAsString()));
            out.add("content", rendered(p.get("content").getAsString()));
            pages.add(out);
        }
        return pages;
    }

    private static JsonObject image(int id, String url) {
        JsonObject image = new JsonObject();
        image.addProperty("id", id);
        image.addProperty("src", url);
        image.addProperty("thumbnail", url);
        image.addProperty("medium", url);
        return image;
    }

    private static JsonObject rendered(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("rendered", text);
        return object;
    }

    /** The {id, name, slug} of each id, looked up in terms. */
    private static JsonArray refs(JsonArray ids, List<JsonObject> terms) {
        JsonArray refs = new JsonArray();
        for (JsonObject term : terms) {
            if (ids.contains(term.get("id"))) {
                JsonObject ref = new JsonObject();
                ref.add("id", term.get("id"));
                ref.add("name", term.get("name"));
                ref.add("slug", term.get("slug"));
                refs.add(ref);
            }
        }
        return refs;
    }

    private static boolean shares(JsonArray a, JsonArray b) {
        for (JsonElement id : a) {
            if (b.contains(id)) return true;
        }
        return false;
    }
}
