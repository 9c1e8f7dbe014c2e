/*
 * Stand-in (stubs/): the store backend's account settings: the signed-in customer's password change and account deletion, and the countries list (data/countries.json).
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Works on the customers that {@link Accounts} keeps, each call signed in by its bearer token. */
final class Profiles {
    private final Accounts accounts;
    private final Store store;

    Profiles(Accounts accounts, Store store) {
        this.accounts = accounts;
        this.store = store;
    }

    JsonElement changePassword(StoreServer.Call call) {
        JsonObject customer = accounts.signedIn(call);
        String next = Accounts.field(call, "new_password");
        if (!customer.get("password").getAsString().equals(Accounts.field(call, "old_password"))) {
            throw new StoreServer.Failure(400, "The current password is incorrect.");
        }
        if (next.isEmpty() || !next.equals(Accounts.field(call, "confirm_password"))) {
            throw new StoreServer.Failure(400, "The new passwords do not match.");
        }
        customer.addProperty("password", next);
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "Your password has been changed.");
        return answer;
    }

    /** Deletes the signed-in customer, whose id the client_id header must name; answers the deleted profile. */
    JsonElement deleteUser(StoreServer.Call call) {
        JsonObject customer = accounts.signedIn(call);
        if (!customer.get("id").getAsString().equals(call.headers().getOrDefault("client_id", ""))) {
            throw new StoreServer.Failure(403, "Sorry, you are not allowed to delete this user.");
        }
        JsonElement profile = accounts.profile(call);
        accounts.forget(customer);
        return profile;
    }

    JsonElement countries(StoreServer.Call call) {
        return store.read("countries");
    }
}
