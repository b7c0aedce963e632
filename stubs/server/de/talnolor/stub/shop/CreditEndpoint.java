package de.talnolor.stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the shop's server stand-in.
 * GET /credits: the logged-in customer's credits (the data's "credits" by e-mail); 401 without
 * credentials.
 */
class CreditEndpoint implements ShopServer.Endpoint {
    @Override
    public ShopServer.Reply handle(ShopServer.Call call) {
        JsonObject customer = call.customer();
        if (customer == null) {
            return ShopServer.Reply.status(401, "Please log in.");
        }
        JsonObject credits = ShopServer.data.getAsJsonObject("credits");
        String email = customer.get("email").getAsString();
        return ShopServer.Reply.json(credits.has(email) ? credits.get(email) : new JsonArray());
    }
}
