package de.talnolor.stub.shop;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Part of the shop's server stand-in.
 * POST /login {email, password}: a new session for the customer with those credentials, 401 otherwise.
 */
class LoginEndpoint implements ShopServer.Endpoint {
    @Override
    public ShopServer.Reply handle(ShopServer.Call call) {
        JsonObject login = call.body(JsonObject.class);
        JsonObject customer = ShopServer.customer(login.get("email").getAsString(), login.get("password").getAsString());
        if (customer == null) {
            return ShopServer.Reply.status(401, "E-mail or password is wrong.");
        }
        String session = UUID.randomUUID().toString();
        ShopServer.sessions.put(session, customer.get("email").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("session_id", session);
        reply.add("customer", CustomerEndpoint.personalData(customer));
        return ShopServer.Reply.json(reply);
    }
}
