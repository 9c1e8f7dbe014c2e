/* Stand-in (stubs/): the store backend's cart offers: coupons, the points-and-rewards settings and the discount that points buy. */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;

/** Coupons from data/coupons.json, the rewards settings from data/points_rewards.json, balances from data/customers.json. */
final class CartOffers {
    private final Store store;

    CartOffers(Store store) {
        this.store = store;
    }

    /** The coupon whose code ends the path (any case), as WooCommerce gives it (no bound for an unset minimum or maximum), in a list; 404 for none. */
    JsonElement coupon(StoreServer.Call call) {
        String code = call.route().substring(call.route().lastIndexOf('/') + 1).trim();
        for (JsonElement item : store.read("coupons").getAsJsonArray()) {
            JsonObject coupon = item.getAsJsonObject().deepCopy();
            if (!coupon.get("code").getAsString().equalsIgnoreCase(code)) continue;
            for (String list : new String[] {"product_ids", "excluded_product_ids", "product_categories",
                    "excluded_product_categories", "email_restrictions", "used_by"}) {
                if (!coupon.has(list)) coupon.add(list, new JsonArray());
            }
            if (!coupon.has("individual_use")) coupon.addProperty("individual_use", false);
            if (!coupon.has("exclude_sale_items")) coupon.addProperty("exclude_sale_items", false);
            if (!coupon.has("free_shipping")) coupon.addProperty("free_shipping", false);
            coupon.addProperty("usage_count", coupon.getAsJsonArray("used_by").size());
            JsonArray answer = new JsonArray();
            answer.add(coupon);
            return answer;
        }
        throw new StoreServer.Failure(404, "Coupon \"" + code + "\" does not exist!");
    }

    JsonElement settings(StoreServer.Call call) {
        return store.read("points_rewards");
    }

    /**
     * What the points buy on the cart (body: user_id, points, line_items of product_id and
     * quantity): points over the redeem ratio, at most the customer's balance, the cart's total and
     * the store's largest discount.
     */
    JsonElement effectiveDiscount(StoreServer.Call call) {
        JsonObject body = call.body() != null && call.body().isJsonObject() ? call.body().getAsJsonObject() : new JsonObject();
        int points = number(body, "points");
        JsonObject customer = null;
        for (JsonElement item : store.read("customers").getAsJsonArray()) {
            if (item.getAsJsonObject().get("id").getAsString().equals(text(body, "user_id"))) customer = item.getAsJsonObject();
        }
        if (customer == null) throw new StoreServer.Failure(404, "Invalid user ID.");
        if (points <= 0) throw new StoreServer.Failure(400, "Please enter the points to redeem.");
        if (points > customer.get("ams_rewards_points_balance").getAsInt()) {
            throw new StoreServer.Failure(400, "You have only " + customer.get("ams_rewards_points_balance").getAsInt() + " points.");
        }
        BigDecimal cart = BigDecimal.ZERO;
        JsonArray lines = body.has("line_items") ? body.getAsJsonArray("line_items") : new JsonArray();
        for (JsonElement line : lines) {
            String id = text(line.getAsJsonObject(), "product_id");
            JsonObject product = store.products().stream().filter(p -> p.get("id").getAsString().equals(id)).findFirst()
                    .orElseThrow(() -> new StoreServer.Failure(400, "Invalid product ID " + id + "."));
            cart = cart.add(new BigDecimal(product.get("price").getAsString()).multiply(BigDecimal.valueOf(number(line.getAsJsonObject(), "quantity"))));
        }
        JsonObject settings = store.read("points_rewards").getAsJsonObject();
        String[] ratio = settings.get("wc_points_rewards_redeem_points_ratio").getAsString().split(":");
        BigDecimal discount = BigDecimal.valueOf(points).multiply(new BigDecimal(ratio[1].trim()))
                .divide(new BigDecimal(ratio[0].trim()), 2, RoundingMode.DOWN).min(cart);
        String max = settings.get("wc_points_rewards_cart_max_discount").getAsString();
        if (!max.isBlank()) discount = discount.min(new BigDecimal(max));
        String min = settings.get("wc_points_rewards_cart_min_discount").getAsString();
        if (!min.isBlank() && discount.compareTo(new BigDecimal(min)) < 0) {
            throw new StoreServer.Failure(400, "The points must give a discount of at least " + min + ".");
        }
        JsonObject value = new JsonObject();
        value.addProperty("effective_discount_value", discount.doubleValue());
        JsonArray answer = new JsonArray();
        answer.add(value);
        return answer;
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static int number(JsonObject body, String name) {
        try {
            return Integer.parseInt(text(body, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
