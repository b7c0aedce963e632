package de.talnolor.stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the shop's server stand-in.
 * What the checkout endpoints share: their state (kept in the data, so a restart forgets it) and
 * the customer's payment methods.
 */
final class Checkout {
    private Checkout() {
    }

    /** A map of the server state, e.g. the priced carts by reference. */
    static JsonObject state(String name) {
        synchronized (ShopServer.class) {
            if (!ShopServer.data.has(name)) {
                ShopServer.data.add(name, new JsonObject());
            }
            return ShopServer.data.getAsJsonObject(name);
        }
    }

    static JsonObject type(String id) {
        for (JsonElement e : ShopServer.data.getAsJsonArray("payment_types")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonArray saved(JsonObject customer) {
        if (!customer.has("payment_methods")) {
            customer.add("payment_methods", new JsonArray());
        }
        return customer.getAsJsonArray("payment_methods");
    }

    static JsonObject savedMethod(JsonObject customer, String id) {
        for (JsonElement e : saved(customer)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The customer's saved methods, then the kinds that can be added, with absolute form URLs. */
    static JsonArray methods(ShopServer.Call call, JsonObject customer) {
        JsonArray all = new JsonArray();
        if (customer != null) {
            all.addAll(saved(customer));
            for (JsonElement e : ShopServer.data.getAsJsonArray("payment_types")) {
                JsonObject type = e.getAsJsonObject().deepCopy();
                if (type.has("html_form")) {
                    JsonObject form = type.getAsJsonObject("html_form");
                    form.addProperty("url", call.base() + form.get("url").getAsString());
                }
                all.add(type);
            }
        }
        return all;
    }

    /** The answer to a change: the list after it and the method it concerned. */
    static ShopServer.Reply reply(ShopServer.Call call, JsonObject customer, JsonObject method) {
        JsonObject reply = new JsonObject();
        reply.add("payment_methods", methods(call, customer));
        reply.add("payment_method", method);
        return ShopServer.Reply.json(reply);
    }

    static JsonObject error(String section, String name, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("section", section);
        error.addProperty("name", name);
        error.addProperty("message", message);
        return error;
    }

    /** A saved method of the given kind with these values; the first one saved is preferred. */
    static JsonObject save(JsonObject customer, JsonObject type, JsonObject values, String number) {
        JsonObject method = type.deepCopy();
        method.remove("html_form");
        JsonArray saved = saved(customer);
        method.addProperty("id", "pm-" + System.nanoTime());
        method.addProperty("name", type.get("name").getAsString() + " ..." + number.substring(Math.max(0, number.length() - 4)));
        method.addProperty("saved", true);
        method.addProperty("deletable", true);
        method.addProperty("preferred", saved.size() == 0);
        for (JsonElement g : method.getAsJsonArray("field_groups")) {
            for (JsonElement f : g.getAsJsonObject().getAsJsonArray("fields")) {
                JsonObject field = f.getAsJsonObject();
                String name = field.get("name").getAsString();
                if (values.has(name) && !(field.has("sensitive") && field.get("sensitive").getAsBoolean())) {
                    field.add("value", values.get(name));
                }
            }
        }
        saved.add(method);
        return method;
    }
}
