package de.talnolor.stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the shop's server stand-in.
 * GET /manifest?locale=: settings (page URLs made absolute), categories, products, the top sellers
 * of the customer (of all customers when anonymous), the messages of the locale's language and the
 * resource files with their SHA-1. 503 while the data file says "maintenance".
 */
class ManifestEndpoint implements ShopServer.Endpoint {
    @Override
    public ShopServer.Reply handle(ShopServer.Call call) throws IOException {
        JsonObject data = ShopServer.data;
        if (data.has("maintenance") && data.get("maintenance").getAsBoolean()) {
            return ShopServer.Reply.status(503, "The shop is closed for maintenance.");
        }
        JsonObject manifest = new JsonObject();
        manifest.addProperty("server_time", System.currentTimeMillis());
        JsonObject settings = data.getAsJsonObject("settings").deepCopy();
        for (JsonElement page : settings.getAsJsonArray("info_pages")) {
            absolute(page.getAsJsonObject(), call.base());
        }
        for (JsonElement service : settings.getAsJsonArray("services")) {
            absolute(service.getAsJsonObject().getAsJsonObject("launch"), call.base());
        }
        manifest.add("settings", settings);
        manifest.add("categories", data.get("categories"));
        manifest.add("products", data.get("products"));
        manifest.add("top_sellers", topSellers(call.customer()));
        String language = call.query("locale") == null ? "" : call.query("locale").split("_")[0];
        JsonArray messages = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("messages")) {
            JsonElement lang = e.getAsJsonObject().get("language");
            if (lang == null || lang.getAsString().equals(language)) {
                messages.add(e);
            }
        }
        manifest.add("messages", messages);
        JsonArray resources = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("resources")) {
            JsonObject resource = new JsonObject();
            String key = e.getAsJsonObject().get("key").getAsString();
            resource.addProperty("key", key);
            resource.addProperty("url", "resources/" + key);
            resource.addProperty("hash", sha1(ResourceEndpoint.file(key)));
            resources.add(resource);
        }
        manifest.add("resources", resources);
        return ShopServer.Reply.json(manifest);
    }

    private static void absolute(JsonObject item, String base) {
        String url = item.get("url").getAsString();
        if (!url.contains("://")) {
            item.addProperty("url", base + url);
        }
    }

    /**
     * The three products bought most often, by the customer or by everybody.
     */
    private static JsonArray topSellers(JsonObject customer) {
        Map<Integer, Integer> counts = new TreeMap<>();
        for (JsonElement c : ShopServer.data.getAsJsonArray("customers")) {
            if (customer == null || customer == c) {
                for (JsonElement id : c.getAsJsonObject().getAsJsonArray("purchases")) {
                    counts.merge(id.getAsInt(), 1, Integer::sum);
                }
            }
        }
        List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(counts.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray result = new JsonArray();
        for (Map.Entry<Integer, Integer> e : ranked.subList(0, Math.min(3, ranked.size()))) {
            for (JsonElement p : ShopServer.data.getAsJsonArray("products")) {
                JsonObject product = p.getAsJsonObject();
                if (product.get("id").getAsInt() == e.getKey()) {
                    JsonObject seller = new JsonObject();
                    seller.addProperty("id", e.getKey());
                    seller.addProperty("product_identifier", e.getKey());
                    seller.add("name", product.get("name"));
                    seller.add("description", product.get("description"));
                    seller.addProperty("purchases", e.getValue());
                    result.add(seller);
                }
            }
        }
        return result;
    }

    private static String sha1(java.io.File file) throws IOException {
        try {
            return new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file.toPath()))).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
