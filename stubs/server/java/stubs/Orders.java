/* Stand-in (stubs/): the store backend's checkout and orders: checkout fields, shipping, payment gateways, orders. */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shipping methods are worked out from data/shipping_zones.json for the address and cart sent,
 * payment gateways from data/payment_gateways.json for the chosen shipping method; orders are
 * priced from the store's products and kept in memory, each with its customer (0 for a guest).
 */
final class Orders {
    private final Store store;
    private final Accounts accounts;
    private final List<JsonObject> orders = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger(1001);

    Orders(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    /** Countries with their states ({code, name, states}). */
    /** The checkout field editor's billing, shipping and additional fields. */
    JsonElement checkoutFields(StoreServer.Call call) {
        return store.read("checkout_fields");
    }

    /**
     * The methods of the zone that holds the shipping country (else the zone without countries):
     * flat rate is its cost plus per_item for each item, free shipping only from its minimum amount.
     */
    JsonElement shippingMethods(StoreServer.Call call) {
        JsonObject body = call.body().getAsJsonObject();
        String country = text(body.getAsJsonObject("shipping"), "country");
        if (country.isEmpty()) throw new StoreServer.Failure(400, "A shipping country is required.");
        JsonArray lines = body.getAsJsonArray("line_items");
        BigDecimal subtotal = BigDecimal.ZERO;
        int items = 0;
        for (JsonElement line : lines) {
            int quantity = line.getAsJsonObject().get("quantity").getAsInt();
            subtotal = subtotal.add(price(text(line.getAsJsonObject(), "product_id")).multiply(BigDecimal.valueOf(quantity)));
            items += quantity;
        }
        JsonObject zone = null;
        for (JsonElement z : store.read("shipping_zones").getAsJsonArray()) {
            JsonArray countries = z.getAsJsonObject().getAsJsonArray("countries");
            if (countries.contains(new JsonPrimitive(country)) || (countries.isEmpty() && zone == null)) {
                zone = z.getAsJsonObject();
                if (!countries.isEmpty()) break;
            }
        }
        JsonArray methods = new JsonArray();
        for (JsonElement m : zone.getAsJsonArray("methods")) {
            JsonObject method = m.getAsJsonObject();
            BigDecimal cost;
            if (method.has("min_amount")) {
                if (subtotal.compareTo(new BigDecimal(method.get("min_amount").getAsString())) < 0) continue;
                cost = BigDecimal.ZERO;
            } else {
                cost = new BigDecimal(method.get("cost").getAsString());
                if (method.has("per_item")) cost = cost.add(new BigDecimal(method.get("per_item").getAsString()).multiply(BigDecimal.valueOf(items)));
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", method.get("instance_id").getAsString());
            out.add("title", method.get("title"));
            out.add("method_id", method.get("method_id"));
            out.addProperty("cost", money(cost));
            out.addProperty("tax", "0.00");
            methods.add(out);
        }
        return methods;
    }

    /** The gateways, each enabled only if it is on and allows the shipping method asked with (shipping_method=flat_rate:1). */
    JsonElement paymentGateways(StoreServer.Call call) {
        String method = call.query().getOrDefault("shipping_method", "").split(":")[0];
        JsonArray gateways = new JsonArray();
        for (JsonElement g : store.read("payment_gateways").getAsJsonArray()) {
            JsonObject gateway = g.getAsJsonObject().deepCopy();
            JsonArray allowed = (JsonArray) gateway.remove("enable_for_methods");
            boolean enabled = gateway.get("enabled").getAsBoolean()
                    && (allowed.isEmpty() || allowed.contains(new JsonPrimitive(method)));
            gateway.addProperty("enabled", enabled);
            gateways.add(gateway);
        }
        return gateways;
    }

    /** A signed-in customer's order. */
    JsonElement createOrder(StoreServer.Call call) {
        return create(call, accounts.signedIn(call).get("id").getAsInt());
    }

    JsonElement createGuestOrder(StoreServer.Call call) {
        return create(call, 0);
    }

    /** One order by the order_id posted. */
    JsonElement orderDetails(StoreServer.Call call) {
        String id = text(call.body().getAsJsonObject(), "order_id");
        return orders.stream().filter(o -> o.get("id").getAsString().equals(id)).findFirst()
                .orElseThrow(() -> new StoreServer.Failure(404, "Invalid order ID."));
    }

    /** The signed-in customer's orders, newest first, a page of per_page. */
    JsonElement orders(StoreServer.Call call) {
        int customer = accounts.signedIn(call).get("id").getAsInt();
        Map<String, String> q = call.query();
        int perPage = Math.max(1, Integer.parseInt(q.getOrDefault("per_page", "10")));
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        JsonArray out = new JsonArray();
        orders.stream().filter(o -> o.get("customer_id").getAsInt() == customer)
                .sorted(Comparator.comparing((JsonObject o) -> o.get("id").getAsInt()).reversed())
                .skip((long) (page - 1) * perPage).limit(perPage).forEach(out::add);
        return out;
    }

    /** Prices the lines from the products, adds the shipping lines and takes off the coupon amounts. */
    private JsonObject create(StoreServer.Call call, int customer) {
        JsonObject body = call.body().getAsJsonObject();
        JsonArray lines = body.getAsJsonArray("line_items");
        if (lines == null || lines.isEmpty()) throw new StoreServer.Failure(400, "Cannot create an order without products.");
        if (text(body.getAsJsonObject("billing"), "email").isEmpty()) throw new StoreServer.Failure(400, "A billing e-mail address is required.");
        int id = nextId.getAndIncrement();
        JsonArray items = new JsonArray();
        BigDecimal subtotal = BigDecimal.ZERO;
        for (JsonElement l : lines) {
            JsonObject line = l.getAsJsonObject();
            String productId = text(line, "product_id");
            JsonObject product = product(productId);
            int quantity = line.get("quantity").getAsInt();
            BigDecimal price = new BigDecimal(product.get("price").getAsString());
            BigDecimal total = price.multiply(BigDecimal.valueOf(quantity));
            subtotal = subtotal.add(total);
            JsonObject item = new JsonObject();
            item.addProperty("id", id * 10 + items.size());
            item.add("name", product.get("name"));
            item.addProperty("product_id", Integer.parseInt(productId));
            item.addProperty("quantity", quantity);
            item.addProperty("price", money(price));
            item.addProperty("subtotal", money(total));
            item.addProperty("total", money(total));
            items.add(item);
        }
        BigDecimal shipping = BigDecimal.ZERO;
        JsonArray shippingLines = new JsonArray();
        if (body.has("shipping_lines")) {
            for (JsonElement s : body.getAsJsonArray("shipping_lines")) {
                JsonObject line = s.getAsJsonObject();
                BigDecimal cost = new BigDecimal(text(line, "cost").isEmpty() ? "0" : text(line, "cost"));
                shipping = shipping.add(cost);
                JsonObject out = new JsonObject();
                out.addProperty("method_id", text(line, "method_id"));
                out.addProperty("instance_id", text(line, "id"));
                out.addProperty("method_title", text(line, "title"));
                out.addProperty("total", money(cost));
                shippingLines.add(out);
            }
        }
        BigDecimal discount = BigDecimal.ZERO;
        for (JsonElement c : body.has("coupon_lines") ? body.getAsJsonArray("coupon_lines") : new JsonArray()) {
            String amount = text(c.getAsJsonObject(), "amount");
            if (!amount.isEmpty()) discount = discount.add(new BigDecimal(amount));
        }
        String site = store.read("default").getAsJsonObject().get("site_url").getAsString();
        String key = "wc_order_" + Integer.toHexString((id + site).hashCode());
        String currency = store.read("settings").getAsJsonObject().get("woocommerce_currency").getAsString();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("customer_id", customer);
        order.addProperty("status", text(body, "status").isEmpty() ? "pending" : text(body, "status"));
        order.addProperty("currency", currency);
        order.addProperty("currency_symbol", Currency.getInstance(currency).getSymbol(Locale.ENGLISH));
        order.addProperty("date_created", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        order.add("date_paid", null);
        order.addProperty("payment_method", text(body, "payment_method"));
        order.addProperty("payment_method_title", text(body, "payment_method_title"));
        order.addProperty("order_key", key);
        order.addProperty("payment_url", site + "/checkout/order-pay/" + id + "/?pay_for_order=true&key=" + key);
        order.addProperty("order_checkout_payment_url", site + "/checkout/order-pay/" + id + "/?pay_for_order=true&key=" + key);
        order.addProperty("customer_note", text(body, "customer_note"));
        order.add("billing", body.get("billing"));
        order.add("shipping", body.get("shipping"));
        order.add("line_items", items);
        order.add("shipping_lines", shippingLines);
        order.add("coupon_lines", body.get("coupon_lines"));
        order.add("meta_data", body.get("meta_data"));
        order.addProperty("discount_total", money(discount));
        order.addProperty("shipping_total", money(shipping));
        order.addProperty("total_tax", "0.00");
        order.addProperty("total", money(subtotal.add(shipping).subtract(discount).max(BigDecimal.ZERO)));
        orders.add(order);
        return order;
    }

    private JsonObject product(String id) {
        return store.products().stream().filter(p -> p.get("id").getAsString().equals(id)).findFirst()
                .orElseThrow(() -> new StoreServer.Failure(400, "Invalid product ID " + id + "."));
    }

    private BigDecimal price(String productId) {
        return new BigDecimal(product(productId).get("price").getAsString());
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }
}
