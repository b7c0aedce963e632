package de.talnolor.stub.shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the shop's server stand-in.
 * POST /payment-methods/default {payment_id}: makes that saved method the customer's preferred one;
 * 404 for an unknown one, 401 without credentials.
 */
class PaymentDefaultEndpoint implements ShopServer.Endpoint {
    @Override
    public ShopServer.Reply handle(ShopServer.Call call) {
        JsonObject customer = call.customer();
        if (customer == null) {
            return ShopServer.Reply.status(401, "Please log in.");
        }
        JsonObject method = Checkout.savedMethod(customer, call.body(JsonObject.class).get("payment_id").getAsString());
        if (method == null) {
            return ShopServer.Reply.status(404, "No such payment method.");
        }
        for (JsonElement e : Checkout.saved(customer)) {
            e.getAsJsonObject().addProperty("preferred", e == method);
        }
        return Checkout.reply(call, customer, method);
    }
}
