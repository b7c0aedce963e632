package de.talnolor.stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the shop's server stand-in.
 * What the ticket endpoints share. A ticket is a purchase of a customer: the customer's "purchases"
 * are product ids, the n-th is purchase "email-n". A purchase counts from the time the server first
 * sees it, or from the data's "tickets" offset in minutes; "tickets" may also put it on another
 * device. A ticket is valid for its category's minutes of "ticket_validity_minutes".
 */
final class Tickets {
    static final long START = System.currentTimeMillis();
    static final Map<String, Long> TIMES = new ConcurrentHashMap<>();
    /** Purchase id to the device that the ticket is on. */
    static final Map<String, String> DEVICES = new ConcurrentHashMap<>();
    /** The ticket inspection in progress, null if none. */
    static volatile JsonObject inspection;

    private Tickets() {
    }

    /** The customer that made the purchase, null if there is no such purchase. */
    static JsonObject owner(String purchaseId) {
        for (JsonElement c : ShopServer.data.getAsJsonArray("customers")) {
            JsonObject customer = c.getAsJsonObject();
            String prefix = customer.get("email").getAsString() + "-";
            if (purchaseId.startsWith(prefix) && product(customer, purchaseId) != null) {
                return customer;
            }
        }
        return null;
    }

    static JsonObject product(JsonObject customer, String purchaseId) {
        String n = purchaseId.substring(customer.get("email").getAsString().length() + 1);
        JsonArray purchases = customer.getAsJsonArray("purchases");
        if (!n.matches("[1-9][0-9]*") || Integer.parseInt(n) > purchases.size()) {
            return null;
        }
        int id = purchases.get(Integer.parseInt(n) - 1).getAsInt();
        for (JsonElement p : ShopServer.data.getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("id").getAsInt() == id) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject data(String purchaseId) {
        JsonObject tickets = ShopServer.data.getAsJsonObject("tickets");
        return tickets != null && tickets.has(purchaseId) ? tickets.getAsJsonObject(purchaseId) : new JsonObject();
    }

    static String device(String purchaseId) {
        JsonObject data = data(purchaseId);
        return DEVICES.getOrDefault(purchaseId, data.has("device") ? data.get("device").getAsString() : null);
    }

    static String customerCode(String purchaseId) {
        return Integer.toHexString(purchaseId.hashCode() * 31 + 7);
    }

    /** The ticket's meta as the app stores it. */
    static JsonObject meta(String purchaseId, String backend) {
        JsonObject product = product(owner(purchaseId), purchaseId);
        JsonObject data = data(purchaseId);
        long begin = TIMES.computeIfAbsent(purchaseId, id -> data.has("minutes")
                ? START + data.get("minutes").getAsLong() * 60000 : System.currentTimeMillis());
        long minutes = ShopServer.data.getAsJsonObject("ticket_validity_minutes")
                .get(product.get("category_id").getAsString()).getAsLong();
        JsonObject meta = new JsonObject();
        meta.addProperty("purchase_id", purchaseId);
        meta.addProperty("backend_key", backend);
        meta.add("title", product.get("name"));
        meta.add("description", product.get("description"));
        meta.addProperty("customer_code", customerCode(purchaseId));
        meta.addProperty("purchase_datetime", Instant.ofEpochMilli(begin).toString());
        meta.addProperty("validity_begin", Instant.ofEpochMilli(begin).toString());
        meta.addProperty("validity_end", Instant.ofEpochMilli(begin + minutes * 60000).toString());
        meta.add("price", product.get("price"));
        meta.add("currency", product.get("currency"));
        meta.addProperty("device_identifier", device(purchaseId));
        return meta;
    }
}
