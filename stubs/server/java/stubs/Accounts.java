/* Stand-in (stubs/): the store backend's customer accounts: sign-in, sign-up, session and profile. */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Customers are read from data/customers.json on first use and kept in memory with those who sign
 * up while the server runs; each sign-in issues a bearer token for its customer.
 */
final class Accounts {
    private final Map<String, JsonObject> customers = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    Accounts(Store store) {
        store.read("customers").getAsJsonArray().forEach(item -> {
            JsonObject customer = item.getAsJsonObject();
            customers.put(key(customer.get("email").getAsString()), customer);
        });
    }

    /** Whether an account exists for the e-mail: its login name, or none. */
    JsonElement verifyUser(StoreServer.Call call) {
        JsonObject customer = customers.get(key(field(call, "username")));
        JsonObject answer = new JsonObject();
        if (customer != null) answer.addProperty("user_login", customer.get("email").getAsString());
        return answer;
    }

    /** login_type 0 checks the password; 1 (Facebook) and 2 (Google) sign in, or up, the account's e-mail. */
    JsonElement login(StoreServer.Call call) {
        String email = field(call, "username");
        JsonObject customer = customers.get(key(email));
        switch (field(call, "login_type")) {
            case "0" -> {
                if (customer == null || !customer.get("password").getAsString().equals(field(call, "password"))) {
                    throw new StoreServer.Failure(401, "The e-mail address or password is incorrect.");
                }
            }
            case "1", "2" -> {
                if (field(call, "social_access_token").isEmpty() || field(call, "social_id").isEmpty() || email.isEmpty()) {
                    throw new StoreServer.Failure(401, "The social sign-in did not give an account.");
                }
                if (customer == null) customer = create(email, "");
            }
            default -> throw new StoreServer.Failure(400, "Unknown login_type.");
        }
        return session(customer);
    }

    JsonElement register(StoreServer.Call call) {
        String email = field(call, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new StoreServer.Failure(400, "Please provide a valid email address.");
        if (customers.containsKey(key(email))) {
            throw new StoreServer.Failure(400, "An account is already registered with your email address.");
        }
        if (field(call, "password").isEmpty()) throw new StoreServer.Failure(400, "Please enter an account password.");
        return session(create(email, field(call, "password")));
    }

    /** The signed-in customer's site cookie, for web pages opened in the app. */
    JsonElement authCookies(StoreServer.Call call) {
        JsonObject customer = signedIn(call);
        String token = call.headers().get("authorization").substring("Bearer ".length());
        long expiry = System.currentTimeMillis() / 1000 + 14 * 24 * 3600;
        String hash = Integer.toHexString((customer.get("email").getAsString() + token).hashCode());
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("cookie_hash", hash);
        answer.addProperty("wordpress_logged_in_", customer.get("email").getAsString() + "|" + expiry + "|" + hash);
        return answer;
    }

    JsonElement profile(StoreServer.Call call) {
        JsonObject profile = signedIn(call).deepCopy();
        profile.remove("password");
        String name = (profile.get("first_name").getAsString() + " " + profile.get("last_name").getAsString()).trim();
        profile.addProperty("name", name.isEmpty() ? profile.get("email").getAsString() : name);
        return profile;
    }

    /** Keeps the names and the billing and shipping addresses posted for the signed-in customer. */
    JsonElement updateProfile(StoreServer.Call call) {
        JsonObject customer = signedIn(call);
        JsonObject body = call.body().getAsJsonObject();
        for (String key : new String[] {"first_name", "last_name", "billing", "shipping"}) {
            if (body.has(key)) customer.add(key, body.get(key));
        }
        return profile(call);
    }

    JsonElement passwordResetLink(StoreServer.Call call) {
        String email = field(call, "email");
        if (!customers.containsKey(key(email))) throw new StoreServer.Failure(404, "Invalid username or email.");
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "A password reset link has been sent to " + email + ".");
        return answer;
    }

    /** Removes the customer and ends their sessions. */
    void forget(JsonObject customer) {
        String email = key(customer.get("email").getAsString());
        customers.remove(email);
        tokens.values().removeIf(email::equals);
    }

    private JsonObject create(String email, String password) {
        JsonObject customer = new JsonObject();
        customer.addProperty("id", 1 + customers.values().stream().mapToInt(c -> c.get("id").getAsInt()).max().orElse(0));
        customer.addProperty("email", email);
        customer.addProperty("password", password);
        customer.addProperty("first_name", "");
        customer.addProperty("last_name", "");
        customer.addProperty("ams_rewards_points_balance", 0);
        customers.put(key(email), customer);
        return customer;
    }

    private JsonObject session(JsonObject customer) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, key(customer.get("email").getAsString()));
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "Bearer");
        return answer;
    }

    /** The customer whose bearer token the call carries; 401 without one. */
    JsonObject signedIn(StoreServer.Call call) {
        String authorization = call.headers().getOrDefault("authorization", "");
        String email = authorization.startsWith("Bearer ") ? tokens.get(authorization.substring(7)) : null;
        if (email == null) throw new StoreServer.Failure(401, "Sorry, you are not allowed to do that.");
        return customers.get(email);
    }

    static String field(StoreServer.Call call, String name) {
        JsonElement body = call.body();
        JsonElement value = body != null && body.isJsonObject() ? body.getAsJsonObject().get(name) : null;
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static String key(String email) {
        return email.trim().toLowerCase();
    }
}
