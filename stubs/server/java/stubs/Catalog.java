/* Stand-in (stubs/): the store backend's catalog: product lists and search, details, variations, categories, filters and reviews. */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * Products come from {@link Store#products()} with their rating worked out from the reviews:
 * data/reviews.json and those posted while the server runs (kept in memory).
 */
final class Catalog {
    private final Store store;
    private final List<JsonObject> posted = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger(9000);

    Catalog(Store store) {
        this.store = store;
    }

    /**
     * Products, as WooCommerce lists them: by include (ids), category (ids), search (in the name),
     * featured and on_sale; ordered by orderby and order; a page of per_page.
     */
    JsonElement products(StoreServer.Call call) {
        Map<String, String> q = call.query();
        List<String> include = ids(q.get("include"));
        List<String> categories = ids(q.get("category"));
        String search = q.getOrDefault("search", "").trim().toLowerCase();
        boolean filtered = q.keySet().stream().anyMatch(key -> key.startsWith("filter["));
        List<JsonObject> found = rated().stream()
                .filter(p -> include.isEmpty() || include.contains(p.get("id").getAsString()))
                .filter(p -> categories.isEmpty() || p.getAsJsonArray("categories").asList().stream()
                        .anyMatch(c -> categories.contains(c.getAsJsonObject().get("id").getAsString())))
                .filter(p -> search.isEmpty() || p.get("name").getAsString().toLowerCase().contains(search))
                .filter(p -> !"true".equals(q.get("featured")) || p.get("featured").getAsBoolean())
                .filter(p -> !"1".equals(q.get("on_sale")) || p.get("on_sale").getAsBoolean())
                // The stored products have no attributes, so no attribute filter matches any.
                .filter(p -> !filtered)
                .collect(Collectors.toCollection(ArrayList::new));
        Comparator<JsonObject> order = switch (q.getOrDefault("orderby", "menu_order")) {
            case "date" -> Comparator.comparing(p -> p.get("date_created").getAsString());
            case "price" -> Comparator.comparing(p -> new BigDecimal(p.get("price").getAsString()));
            case "popularity" -> Comparator.comparing(p -> p.get("rating_count").getAsInt());
            case "rating" -> Comparator.comparing(p -> new BigDecimal(p.get("average_rating").getAsString()));
            default -> null;
        };
        if (order != null) found.sort("desc".equals(q.get("order")) ? order.reversed() : order);
        return page(found, q);
    }

    /** One product; the path ends with its id. */
    JsonElement product(StoreServer.Call call) {
        String id = call.route().substring(call.route().lastIndexOf('/') + 1);
        return rated().stream().filter(p -> p.get("id").getAsString().equals(id)).findFirst()
                .orElseThrow(() -> new StoreServer.Failure(404, "Invalid ID."));
    }

    /** A product's variations: the stored products are all simple, so none. */
    JsonElement variations(StoreServer.Call call) {
        String id = call.route().split("/")[1];
        if (rated().stream().noneMatch(p -> p.get("id").getAsString().equals(id))) {
            throw new StoreServer.Failure(404, "Invalid ID.");
        }
        return new JsonArray();
    }

    /** The category tree ({term_id, name, parent, children}) under the category asked for, or from the top. */
    JsonElement categories(StoreServer.Call call) {
        String parent = call.query().getOrDefault("category", "").trim();
        return tree(store.categories(), parent.isEmpty() ? "0" : parent);
    }

    private static JsonArray tree(List<JsonObject> categories, String parent) {
        JsonArray level = new JsonArray();
        for (JsonObject c : categories) {
            if (c.get("parent").getAsString().equals(parent) && !c.get("slug").getAsString().equals("uncategorized")) {
                JsonObject node = new JsonObject();
                node.add("term_id", c.get("id"));
                node.add("name", c.get("name"));
                node.add("parent", c.get("parent"));
                node.add("children", tree(categories, c.get("id").getAsString()));
                level.add(node);
            }
        }
        return level;
    }

    /** The attributes to filter the category's products by: the stored products have none. */
    JsonElement attributes(StoreServer.Call call) {
        return new JsonArray();
    }

    /** A product's reviews, newest first, a page of per_page. */
    JsonElement reviews(StoreServer.Call call) {
        String product = call.query().getOrDefault("product_id", "");
        List<JsonObject> found = reviews().stream()
                .filter(r -> r.get("product_id").getAsString().equals(product))
                .sorted(Comparator.comparing((JsonObject r) -> r.get("date_created").getAsString()).reversed())
                .collect(Collectors.toList());
        return page(found, call.query());
    }

    /** How many of a product's reviews give each number of stars. */
    JsonElement ratings(StoreServer.Call call) {
        String product = call.query().getOrDefault("product_id", "");
        int[] stars = new int[6];
        reviews().stream().filter(r -> r.get("product_id").getAsString().equals(product))
                .forEach(r -> stars[Math.max(0, Math.min(5, r.get("rating").getAsInt()))]++);
        JsonObject answer = new JsonObject();
        answer.addProperty("total_star_ratings", Arrays.stream(stars).skip(1).sum());
        String[] names = {"one", "two", "three", "four", "five"};
        for (int i = 0; i < names.length; i++) answer.addProperty(names[i] + "_star_ratings", stars[i + 1]);
        return answer;
    }

    /** Posts a review of an existing product: a review text and the reviewer's e-mail are needed. */
    JsonElement postReview(StoreServer.Call call) {
        JsonObject body = call.body() != null && call.body().isJsonObject() ? call.body().getAsJsonObject() : new JsonObject();
        String product = text(body, "product_id");
        if (rated().stream().noneMatch(p -> p.get("id").getAsString().equals(product))) {
            throw new StoreServer.Failure(400, "Invalid product ID.");
        }
        if (text(body, "review").isEmpty()) throw new StoreServer.Failure(400, "Review content is required.");
        if (!text(body, "reviewer_email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new StoreServer.Failure(400, "Invalid reviewer email.");
        }
        JsonObject review = new JsonObject();
        review.addProperty("id", nextId.incrementAndGet());
        review.addProperty("product_id", Integer.parseInt(product));
        review.addProperty("reviewer", text(body, "reviewer"));
        review.addProperty("reviewer_email", text(body, "reviewer_email"));
        review.addProperty("review", text(body, "review"));
        review.addProperty("rating", text(body, "rating").isEmpty() ? 0 : new BigDecimal(text(body, "rating")).intValue());
        review.addProperty("status", "approved");
        review.addProperty("date_created", LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        posted.add(review);
        return review;
    }

    private List<JsonObject> reviews() {
        List<JsonObject> all = new ArrayList<>();
        store.read("reviews").getAsJsonArray().forEach(r -> all.add(r.getAsJsonObject()));
        all.addAll(posted);
        return all;
    }

    /** The store's products with average_rating and rating_count from their reviews. */
    private List<JsonObject> rated() {
        List<JsonObject> reviews = reviews();
        List<JsonObject> products = store.products();
        for (JsonObject p : products) {
            List<JsonObject> own = reviews.stream()
                    .filter(r -> r.get("product_id").getAsString().equals(p.get("id").getAsString()))
                    .collect(Collectors.toList());
            int sum = own.stream().mapToInt(r -> r.get("rating").getAsInt()).sum();
            p.addProperty("rating_count", own.size());
            p.addProperty("average_rating", own.isEmpty() ? "0.00"
                    : BigDecimal.valueOf(sum).divide(BigDecimal.valueOf(own.size()), 2, RoundingMode.HALF_UP).toPlainString());
        }
        return products;
    }

    private static JsonArray page(List<JsonObject> items, Map<String, String> q) {
        int perPage = Math.max(1, number(q.get("per_page"), 10));
        int page = Math.max(1, number(q.get("page"), 1));
        JsonArray out = new JsonArray();
        items.stream().skip((long) (page - 1) * perPage).limit(perPage).forEach(out::add);
        return out;
    }

    private static List<String> ids(String list) {
        if (list == null || list.isBlank()) return List.of();
        return Arrays.stream(list.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }
}
