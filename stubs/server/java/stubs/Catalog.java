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
        // Attribute filters, as FilterFragment sends them: filter[pa_colour]=31,32 keeps products with either term.
        Map<String, List<String>> filters = q.entrySet().stream().filter(e -> e.getKey().matches("filter\\[.+]"))
                .collect(Collectors.toMap(e -> e.getKey().substring(7, e.getKey().length() - 1), e -> ids(e.getValue())));
        List<JsonObject> found = rated().stream()
                .filter(p -> include.isEmpty() || include.contains(p.get("id").getAsString()))
                .filter(p -> categories.isEmpty() || p.getAsJsonArray("categories").asList().stream()
                        .anyMatch(c -> categories.contains(c.getAsJsonObject().get("id").getAsString())))
                .filter(p -> search.isEmpty() || p.get("name").getAsString().toLowerCase().contains(search))
                .filter(p -> !"true".equals(q.get("featured")) || p.get("featured").getAsBoolean())
                .filter(p -> !"1".equals(q.get("on_sale")) || p.get("on_sale").getAsBoolean())
                .filter(p -> filters.entrySet().stream().allMatch(f -> terms(p, f.getKey()).stream().anyMatch(f.getValue()::contains)))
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

    /**
     * A product's variations (none for a simple one), each priced and stocked as stored and with the
     * attribute options that pick it ({id, name, option}).
     */
    JsonElement variations(StoreServer.Call call) {
        String id = call.route().split("/")[1];
        JsonObject product = rated().stream().filter(p -> p.get("id").getAsString().equals(id)).findFirst()
                .orElseThrow(() -> new StoreServer.Failure(404, "Invalid ID."));
        JsonObject stored = store.read("products").getAsJsonArray().asList().stream().map(JsonElement::getAsJsonObject)
                .filter(p -> p.get("id").getAsString().equals(id)).findFirst().orElseThrow();
        JsonArray out = new JsonArray();
        if (!stored.has("variations")) return out;
        for (JsonElement element : stored.getAsJsonArray("variations")) {
            JsonObject v = element.getAsJsonObject();
            String regular = v.get("regular_price").getAsString();
            String sale = v.get("sale_price").getAsString();
            int stock = v.get("stock_quantity").getAsInt();
            JsonObject variation = new JsonObject();
            variation.add("id", v.get("id"));
            variation.add("parent_id", product.get("id"));
            variation.addProperty("name", product.get("name").getAsString() + " - "
                    + String.join(", ", v.getAsJsonObject("attributes").entrySet().stream().map(e -> e.getValue().getAsString()).toList()));
            variation.addProperty("type", "variation");
            variation.addProperty("status", "publish");
            variation.addProperty("description", "");
            variation.addProperty("regular_price", regular);
            variation.addProperty("sale_price", sale);
            variation.addProperty("price", sale.isEmpty() ? regular : sale);
            variation.addProperty("on_sale", !sale.isEmpty());
            variation.addProperty("purchasable", true);
            variation.addProperty("manage_stock", true);
            variation.addProperty("stock_quantity", stock);
            variation.addProperty("stock_status", stock > 0 ? "instock" : "outofstock");
            variation.add("images", product.get("images"));
            JsonArray picks = new JsonArray();
            for (Map.Entry<String, JsonElement> pick : v.getAsJsonObject("attributes").entrySet()) {
                JsonObject attribute = new JsonObject();
                product.getAsJsonArray("attributes").asList().stream().map(JsonElement::getAsJsonObject)
                        .filter(a -> a.get("name").getAsString().equals(pick.getKey())).findFirst()
                        .ifPresent(a -> attribute.add("id", a.get("id")));
                attribute.addProperty("name", pick.getKey());
                attribute.add("option", pick.getValue());
                picks.add(attribute);
            }
            variation.add("attributes", picks);
            out.add(variation);
        }
        return out;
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

    /**
     * The attributes to filter the category's products by ({id: slug, label, values: [{term_id, label}]}):
     * those its products have, with the terms they use.
     */
    JsonElement attributes(StoreServer.Call call) {
        List<String> category = ids(call.query().get("category"));
        List<JsonObject> products = rated().stream().filter(p -> category.isEmpty() || p.getAsJsonArray("categories").asList().stream()
                .anyMatch(c -> category.contains(c.getAsJsonObject().get("id").getAsString()))).toList();
        JsonArray out = new JsonArray();
        for (JsonElement element : store.read("attributes").getAsJsonArray()) {
            JsonObject attribute = element.getAsJsonObject();
            String slug = attribute.get("slug").getAsString();
            JsonArray values = new JsonArray();
            for (JsonElement term : attribute.getAsJsonArray("terms")) {
                String termId = term.getAsJsonObject().get("id").getAsString();
                if (products.stream().anyMatch(p -> terms(p, slug).contains(termId))) {
                    JsonObject value = new JsonObject();
                    value.add("term_id", term.getAsJsonObject().get("id"));
                    value.add("label", term.getAsJsonObject().get("name"));
                    values.add(value);
                }
            }
            if (values.isEmpty()) continue;
            JsonObject filter = new JsonObject();
            filter.addProperty("id", slug);
            filter.add("label", attribute.get("name"));
            filter.add("values", values);
            out.add(filter);
        }
        return out;
    }

    /** The term ids of the product's options of the attribute [slug] (from data/attributes.json). */
    private List<String> terms(JsonObject product, String slug) {
        List<String> found = new ArrayList<>();
        JsonObject global = store.read("attributes").getAsJsonArray().asList().stream().map(JsonElement::getAsJsonObject)
                .filter(a -> a.get("slug").getAsString().equals(slug)).findFirst().orElse(null);
        if (global == null) return found;
        for (JsonElement a : product.getAsJsonArray("attributes")) {
            if (!a.getAsJsonObject().has("slug") || !a.getAsJsonObject().get("slug").getAsString().equals(slug)) continue;
            for (JsonElement option : a.getAsJsonObject().getAsJsonArray("options")) {
                global.getAsJsonArray("terms").asList().stream().map(JsonElement::getAsJsonObject)
                        .filter(term -> term.get("name").getAsString().equals(option.getAsString()))
                        .forEach(term -> found.add(term.get("id").getAsString()));
            }
        }
        return found;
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
