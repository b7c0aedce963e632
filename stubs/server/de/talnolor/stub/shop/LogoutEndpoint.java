package de.talnolor.stub.shop;

import com.google.gson.JsonObject;

/**
 * Part of the shop's server stand-in.
 * POST /logout: ends the session named by the X-Session header.
 */
class LogoutEndpoint implements ShopServer.Endpoint {
    @Override
    public ShopServer.Reply handle(ShopServer.Call call) {
        String session = call.header("X-Session");
        boolean ended = session != null && ShopServer.sessions.remove(session) != null;
        JsonObject reply = new JsonObject();
        reply.addProperty("ended", ended);
        return ShopServer.Reply.json(reply);
    }
}
