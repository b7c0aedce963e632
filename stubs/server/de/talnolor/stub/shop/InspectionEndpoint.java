package de.talnolor.stub.shop;

import com.google.gson.JsonObject;

/**
 * Part of the shop's server stand-in.
 * POST /tickets/inspection {"active": true|false, ...}: an inspector starts or ends a ticket
 * inspection; the ticket sync tells the apps of it.
 */
class InspectionEndpoint implements ShopServer.Endpoint {
    @Override
    public ShopServer.Reply handle(ShopServer.Call call) {
        JsonObject body = call.body(JsonObject.class);
        Tickets.inspection = body.get("active").getAsBoolean() ? body : null;
        return ShopServer.Reply.json(body);
    }
}
