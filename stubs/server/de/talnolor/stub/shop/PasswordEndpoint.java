package de.talnolor.stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

/**
 * Part of the shop's server stand-in.
 * /password: GET the fields of the password change form; POST {old_password, new_password,
 * confirm_password} changes the password when the old one is right, the new one has at least six
 * characters and is confirmed (else 422 with field_errors), ends the customer's sessions and
 * answers the new credentials and session. 401 without valid credentials.
 */
class PasswordEndpoint implements ShopServer.Endpoint {
    private static final String FIELDS = "[{type: 'password', name: 'old_password', label: 'Current password', required: true},"
            + " {type: 'password', name: 'new_password', label: 'New password', required: true},"
            + " {type: 'password', name: 'confirm_password', label: 'Repeat the new password', required: true}]";

    @Override
    public ShopServer.Reply handle(ShopServer.Call call) {
        JsonObject customer = call.customer();
        if (customer == null) {
            return ShopServer.Reply.status(401, "Please log in.");
        }
        if (!call.method.equals("POST")) {
            JsonObject reply = new JsonObject();
            reply.add("fields", JsonParser.parseString(FIELDS));
            return ShopServer.Reply.json(reply);
        }
        JsonObject form = call.body(JsonObject.class);
        String old = text(form, "old_password");
        String password = text(form, "new_password");
        JsonArray errors = new JsonArray();
        if (!old.equals(customer.get("password").getAsString())) {
            errors.add(Checkout.error(null, "old_password", "The current password is wrong."));
        }
        if (password.length() < 6) {
            errors.add(Checkout.error(null, "new_password", "Please use at least six characters."));
        } else if (!password.equals(text(form, "confirm_password"))) {
            errors.add(Checkout.error(null, "confirm_password", "The passwords differ."));
        }
        JsonObject reply = new JsonObject();
        if (errors.size() > 0) {
            reply.addProperty("message", "Please check your entries.");
            reply.add("field_errors", errors);
            return ShopServer.Reply.json(422, reply);
        }
        String email = customer.get("email").getAsString();
        String session = UUID.randomUUID().toString();
        synchronized (ShopServer.class) {
            customer.addProperty("password", password);
            ShopServer.sessions.values().removeIf(email::equals);
            ShopServer.sessions.put(session, email);
        }
        JsonObject credentials = new JsonObject();
        credentials.addProperty("username", email);
        credentials.addProperty("password", password);
        reply.addProperty("message", "Your password was changed.");
        reply.add("credentials", credentials);
        reply.addProperty("session_id", session);
        return ShopServer.Reply.json(reply);
    }

    private static String text(JsonObject form, String name) {
        return form.has(name) && !form.get(name).isJsonNull() ? form.get(name).getAsString() : "";
    }
}
