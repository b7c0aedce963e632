package de.talnolor.stub.shop;

import com.google.gson.JsonObject;

/**
 * Part of the shop's server stand-in.
 * /customer: GET the logged-in customer's personal data, POST {first_name, last_name} to change it
 * (422 with field_errors when a name is empty); 401 without valid credentials.
 */
class CustomerEndpoint implements ShopServer.Endpoint {
    static JsonObject personalData(JsonObject customer) {
        JsonObject data = new JsonObject();
        data.add("email", customer.get("email"));
        data.add("first_name", customer.get("first_name"));
        data.add("last_name", customer.get("last_name"));
        return data;
    }

    @Override
    public ShopServer.Reply handle(ShopServer.Call call) {
        JsonObject customer = call.customer();
        if (customer == null) {
            return ShopServer.Reply.status(401, "Please log in.");
        }
        if (call.method.equals("POST")) {
            JsonObject change = call.body(JsonObject.class);
            JsonObject errors = new JsonObject();
            for (String field : new String[]{"first_name", "last_name"}) {
                if (!change.has(field) || change.get(field).getAsString().trim().isEmpty()) {
                    errors.addProperty(field, "required");
                }
            }
            if (errors.size() > 0) {
                JsonObject reply = new JsonObject();
                reply.addProperty("message", "Please fill in all fields.");
                reply.add("field_errors", errors);
                return ShopServer.Reply.json(422, reply);
            }
            synchronized (ShopServer.class) {
                customer.addProperty("first_name", change.get("first_name").getAsString().trim());
                customer.addProperty("last_name", change.get("last_name").getAsString().trim());
            }
        }
        return ShopServer.Reply.json(personalData(customer));
    }
}
