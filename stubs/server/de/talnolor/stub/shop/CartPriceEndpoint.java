package de.talnolor.stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;

/**
 * Part of the shop's server stand-in.
 * POST /cart/price?auth_type= (1 customer, 2 anonymous) {cart: {products, voucher}, cart_reference}:
 * prices the known products with the voucher's discount, keeps the cart under its reference and
 * answers the summary: products, price, errors, the form (voucher, payment choice, the card's
 * return URLs) and the customer's payment methods. 401 for auth_type 1 without valid credentials,
 * 409 for a cart reference that the server does not know (any more).
 */
class CartPriceEndpoint implements ShopServer.Endpoint {
    @Override
    public ShopServer.Reply handle(ShopServer.Call call) {
        JsonObject customer = call.customer();
        if ("1".equals(call.query("auth_type")) && customer == null) {
            return ShopServer.Reply.status(401, "Please log in.");
        }
        JsonObject body = call.body(JsonObject.class);
        JsonObject cart = body.getAsJsonObject("cart");
        JsonArray products = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        String currency = "EUR";
        for (JsonElement e : cart.getAsJsonArray("products")) {
            JsonObject product = product(e.getAsJsonObject().get("id").getAsInt());
            if (product != null) {
                JsonObject priced = e.getAsJsonObject().deepCopy();
                priced.add("name", product.get("name"));
                priced.add("price", product.get("price"));
                products.add(priced);
                total = total.add(product.get("price").getAsBigDecimal());
                currency = product.get("currency").getAsString();
            }
        }
        JsonArray errors = new JsonArray();
        String code = voucher(cart);
        JsonObject cartData = null;
        if (code != null) {
            JsonObject voucher = ShopServer.data.getAsJsonObject("vouchers").getAsJsonObject(code);
            if (voucher == null) {
                errors.add(Checkout.error("voucher", "code", "This voucher is not valid."));
            } else {
                BigDecimal percent = voucher.get("percent").getAsBigDecimal();
                total = total.subtract(total.multiply(percent).divide(BigDecimal.valueOf(100)));
                cartData = new JsonObject();
                cartData.addProperty("voucher", code);
            }
        }
        total = total.setScale(2, RoundingMode.HALF_UP);
        String reference = body.has("cart_reference") && !body.get("cart_reference").isJsonNull()
                ? body.get("cart_reference").getAsString() : UUID.randomUUID().toString();
        if (!Checkout.state("carts").has(reference) && body.has("cart_reference") && !body.get("cart_reference").isJsonNull()) {
            return ShopServer.Reply.status(409, "The cart has expired.");
        }
        JsonObject stored = new JsonObject();
        stored.add("products", products);
        stored.addProperty("price", total);
        Checkout.state("carts").add(reference, stored);

        JsonObject summary = new JsonObject();
        summary.addProperty("price", total);
        summary.addProperty("currency", currency);
        summary.add("products", products);
        if (cartData != null) {
            summary.add("cart_data", cartData);
        }
        summary.add("errors", errors);
        JsonObject form = new JsonObject();
        JsonArray sections = JsonParser.parseString(SECTIONS).getAsJsonArray();
        sections.get(0).getAsJsonObject().getAsJsonArray("fields").get(0).getAsJsonObject().addProperty("value", code);
        form.add("sections", sections);
        summary.add("form", form);
        summary.add("payment_methods", Checkout.methods(call, customer));
        JsonObject reply = new JsonObject();
        reply.addProperty("cart_reference", reference);
        reply.addProperty("failed", products.size() == 0);
        reply.add("summary", summary);
        return ShopServer.Reply.json(reply);
    }

    private static final String SECTIONS = "[{name: 'voucher', label: 'Voucher', fields: [{type: 'voucher', name: 'code', label: 'Voucher code'}]},"
            + " {name: 'payment_method', label: 'Payment', requires_price: true, fields: [{type: 'payment', name: 'payment_choice', label: 'Pay with', required: true}]},"
            + " {name: 'payment_method', payment_types: ['card'], fields: [{type: 'hidden', name: 'done_url'}, {type: 'hidden', name: 'cancel_url'},"
            + " {type: 'hidden', name: 'magnes_guid'}]}]";

    static JsonObject product(int id) {
        for (JsonElement e : ShopServer.data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String voucher(JsonObject cart) {
        JsonElement voucher = cart.get("voucher");
        if (voucher == null || !voucher.isJsonObject() || !voucher.getAsJsonObject().has("code")) {
            return null;
        }
        String code = voucher.getAsJsonObject().get("code").getAsString().trim();
        return code.isEmpty() ? null : code;
    }
}
