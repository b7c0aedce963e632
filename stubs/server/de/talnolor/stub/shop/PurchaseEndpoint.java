package de.talnolor.stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the shop's server stand-in.
 * POST /purchase {cart, cart_reference, price, payment_method: {payment_choice}}: buys a priced
 * cart for the logged-in customer at the price last answered, with one of the customer's saved
 * payment methods. Billing decides: unpaid gives 402; paid adds the products to the customer's
 * purchases and answers their ids. 401 without credentials, 409 for an unknown cart or another
 * price, 422 without a saved payment method.
 */
class PurchaseEndpoint implements ShopServer.Endpoint {
    @Override
    public ShopServer.Reply handle(ShopServer.Call call) {
        JsonObject customer = call.customer();
        if (customer == null) {
            return ShopServer.Reply.status(401, "Please log in.");
        }
        JsonObject body = call.body(JsonObject.class);
        JsonElement reference = body.get("cart_reference");
        JsonObject cart = reference == null || reference.isJsonNull() ? null
                : Checkout.state("carts").getAsJsonObject(reference.getAsString());
        if (cart == null) {
            return ShopServer.Reply.status(409, "The cart has expired.");
        }
        if (!body.has("price") || body.get("price").getAsBigDecimal().compareTo(cart.get("price").getAsBigDecimal()) != 0) {
            return ShopServer.Reply.status(409, "The price has changed.");
        }
        JsonObject payment = body.has("payment_method") ? body.getAsJsonObject("payment_method") : new JsonObject();
        JsonElement choice = payment.get("payment_choice");
        if (choice == null || !choice.isJsonObject() || !choice.getAsJsonObject().has("id")
                || Checkout.savedMethod(customer, choice.getAsJsonObject().get("id").getAsString()) == null) {
            return ShopServer.Reply.status(422, "Please choose a payment method.");
        }
        if (!Billing.isPaid(reference.getAsString())) {
            return ShopServer.Reply.status(402, "The payment was not completed.");
        }
        Checkout.state("carts").remove(reference.getAsString());
        JsonArray ids = new JsonArray();
        synchronized (ShopServer.class) {
            if (!customer.has("purchases")) {
                customer.add("purchases", new JsonArray());
            }
            for (JsonElement e : cart.getAsJsonArray("products")) {
                customer.getAsJsonArray("purchases").add(e.getAsJsonObject().get("id"));
                ids.add(customer.get("email").getAsString() + "-" + customer.getAsJsonArray("purchases").size());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("purchase_ids", ids);
        return ShopServer.Reply.json(reply);
    }
}
