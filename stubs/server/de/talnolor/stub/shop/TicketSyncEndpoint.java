package de.talnolor.stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the shop's server stand-in.
 * POST /tickets/sync [{purchase_id, customer_code, anonymous}...]: the metas of the logged-in
 * customer's tickets and of the listed tickets whose customer code matches, and the ticket
 * inspection in progress, if any.
 */
class TicketSyncEndpoint implements ShopServer.Endpoint {
    @Override
    public ShopServer.Reply handle(ShopServer.Call call) {
        JsonArray metas = new JsonArray();
        JsonObject customer = call.customer();
        if (customer != null) {
            for (int n = 1; n <= customer.getAsJsonArray("purchases").size(); n++) {
                metas.add(Tickets.meta(customer.get("email").getAsString() + "-" + n, call.header("X-Backend")));
            }
        }
        for (JsonElement e : call.body(JsonArray.class)) {
            String id = e.getAsJsonObject().get("purchase_id").getAsString();
            JsonObject owner = Tickets.owner(id);
            if (owner != null && owner != customer
                    && Tickets.customerCode(id).equals(e.getAsJsonObject().get("customer_code").getAsString())) {
                metas.add(Tickets.meta(id, call.header("X-Backend")));
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.add("ticket_metas", metas);
        reply.add("inspection", Tickets.inspection);
        return ShopServer.Reply.json(reply);
    }
}
