package de.talnolor.stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the shop's server stand-in.
 * POST /payment-methods/delete {payment_id}: deletes that saved method; when it was the preferred
 * one, the first left becomes preferred. 404 for an unknown one, 401 without credentials.
 */
class PaymentDeleteEndpoint implements ShopServer.Endpoint {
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
        JsonArray saved = Checkout.saved(customer);
        saved.remove(method);
        if (method.get("preferred").getAsBoolean() && saved.size() > 0) {
            saved.get(0).getAsJsonObject().addProperty("preferred", true);
        }
        return Checkout.reply(call, customer, method);
    }
}
