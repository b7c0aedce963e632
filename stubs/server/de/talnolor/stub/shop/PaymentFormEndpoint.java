package de.talnolor.stub.shop;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Part of the shop's server stand-in.
 * POST /payment-form (form-urlencoded pan, expiry): the card provider's form. A valid card is kept
 * under a token and answered with a redirect to the shop's return URL carrying the token; an
 * invalid one with the form page again (200).
 */
class PaymentFormEndpoint implements ShopServer.Endpoint {
    @Override
    public ShopServer.Reply handle(ShopServer.Call call) {
        JsonObject values = new JsonObject();
        for (String pair : call.body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                values.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String pan = values.has("pan") ? values.get("pan").getAsString().replace(" ", "") : "";
        String expiry = values.has("expiry") ? values.get("expiry").getAsString() : "";
        if (!pan.matches("[0-9]{12,19}") || !expiry.matches("(0[1-9]|1[0-2])/[0-9]{2}")) {
            return ShopServer.Reply.bytes("<html><body>Please check the card.</body></html>".getBytes(StandardCharsets.UTF_8), "text/html");
        }
        String token = UUID.randomUUID().toString();
        values.addProperty("pan", pan);
        Checkout.state("card_tokens").add(token, values);
        return ShopServer.Reply.redirect(call.base() + "payment-return?token=" + token);
    }
}
