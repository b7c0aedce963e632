package de.talnolor.stub.shop;

import com.google.gson.JsonObject;

/**
 * Part of the shop's server stand-in.
 * POST /payment-methods/query {payment_id: kind, query: "token=..."}: saves the card that the
 * provider confirmed under that token (once); 400 for an unknown token, 401 without credentials.
 */
class PaymentQueryEndpoint implements ShopServer.Endpoint {
    @Override
    public ShopServer.Reply handle(ShopServer.Call call) {
        JsonObject customer = call.customer();
        if (customer == null) {
            return ShopServer.Reply.status(401, "Please log in.");
        }
        JsonObject body = call.body(JsonObject.class);
        String query = body.has("query") ? body.get("query").getAsString() : "";
        String token = query.startsWith("token=") ? query.substring(6) : "";
        JsonObject card = (JsonObject) Checkout.state("card_tokens").remove(token);
        JsonObject type = Checkout.type(body.get("payment_id").getAsString());
        if (card == null || type == null) {
            return ShopServer.Reply.status(400, "The provider did not confirm this payment method.");
        }
        return Checkout.reply(call, customer, Checkout.save(customer, type, card, card.get("pan").getAsString()));
    }
}
