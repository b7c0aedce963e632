package de.talnolor.stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the shop's server stand-in.
 * POST /tickets/transfer?device={id} {purchase_ids}: moves the logged-in customer's tickets to that
 * device and answers their metas; 401 without credentials.
 */
class TicketTransferEndpoint implements ShopServer.Endpoint {
    @Override
    public ShopServer.Reply handle(ShopServer.Call call) {
        JsonObject customer = call.customer();
        if (customer == null) {
            return ShopServer.Reply.status(401, "Please log in.");
        }
        JsonArray metas = new JsonArray();
        for (JsonElement e : call.body(JsonObject.class).getAsJsonArray("purchase_ids")) {
            if (Tickets.owner(e.getAsString()) == customer) {
                Tickets.DEVICES.put(e.getAsString(), call.query("device"));
                metas.add(Tickets.meta(e.getAsString(), call.header("X-Backend")));
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", metas.size() > 0);
        reply.addProperty("message", metas.size() > 0 ? "The ticket is now on this device." : "No such ticket.");
        reply.add("ticket_metas", metas);
        return ShopServer.Reply.json(reply);
    }
}
