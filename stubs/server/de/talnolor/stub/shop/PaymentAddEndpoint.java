package de.talnolor.stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the shop's server stand-in.
 * POST /payment-methods/add {payment_id: kind, values}: saves a payment method of a kind that has
 * no provider form, when its required fields are filled (else the errors); 401 without credentials.
 */
class PaymentAddEndpoint implements ShopServer.Endpoint {
    @Override
    public ShopServer.Reply handle(ShopServer.Call call) {
        JsonObject customer = call.customer();
        if (customer == null) {
            return ShopServer.Reply.status(401, "Please log in.");
        }
        JsonObject body = call.body(JsonObject.class);
        JsonObject type = Checkout.type(body.get("payment_id").getAsString());
        if (type == null || type.has("html_form")) {
            return ShopServer.Reply.status(400, "This payment method cannot be added here.");
        }
        JsonObject values = body.has("values") ? body.getAsJsonObject("values") : new JsonObject();
        JsonArray errors = new JsonArray();
        String number = "";
        for (JsonElement g : type.getAsJsonArray("field_groups")) {
            for (JsonElement f : g.getAsJsonObject().getAsJsonArray("fields")) {
                String name = f.getAsJsonObject().get("name").getAsString();
                String value = values.has(name) ? values.get(name).getAsString().trim() : "";
                if (value.isEmpty()) {
                    errors.add(Checkout.error("payment_method", name, "Please fill in this field."));
                } else if (name.equals("iban") && !value.replace(" ", "").matches("[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}")) {
                    errors.add(Checkout.error("payment_method", name, "This is not an IBAN."));
                }
                number = name.equals("iban") ? value : number;
            }
        }
        if (errors.size() > 0) {
            JsonObject reply = new JsonObject();
            reply.add("errors", errors);
            return ShopServer.Reply.json(reply);
        }
        return Checkout.reply(call, customer, Checkout.save(customer, type, values, number));
    }
}
