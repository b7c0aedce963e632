package de.talnolor.stub.shop;

import com.google.gson.JsonObject;

/**
 * Part of the shop's server stand-in.
 * GET /tickets/{purchase id}?device={id}: the ticket's data (the data's "ticket_template" and the
 * values of its pages). A ticket goes to the first device that fetches it; another device gets 409.
 */
class TicketEndpoint implements ShopServer.Endpoint {
    @Override
    public ShopServer.Reply handle(ShopServer.Call call) {
        String id = call.path.substring("/tickets/".length());
        JsonObject owner = Tickets.owner(id);
        String device = call.query("device");
        if (owner == null) {
            return ShopServer.Reply.status(404, "No such ticket.");
        }
        if (device == null || !device.equals(Tickets.DEVICES.computeIfAbsent(id, i -> {
            String known = Tickets.device(i);
            return known != null ? known : device;
        }))) {
            return ShopServer.Reply.status(409, "This ticket is on another device.");
        }
        JsonObject meta = Tickets.meta(id, call.header("X-Backend"));
        JsonObject values = new JsonObject();
        values.add("title", meta.get("title"));
        values.addProperty("passenger", owner.get("first_name").getAsString() + " " + owner.get("last_name").getAsString());
        values.add("purchase_id", meta.get("purchase_id"));
        values.addProperty("price", meta.get("price").getAsString() + " " + meta.get("currency").getAsString());
        JsonObject ticket = new JsonObject();
        ticket.add("template", ShopServer.data.get("ticket_template"));
        ticket.add("values", values);
        return ShopServer.Reply.json(ticket);
    }
}
