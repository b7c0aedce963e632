package de.talnolor.stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the shop's server stand-in.
 * GET /geo?lat=&lon=: the three stops of the data file nearest to that position, nearest first;
 * GET /geo?q=: the stops whose name contains the text.
 */
class GeocodeEndpoint implements ShopServer.Endpoint {
    @Override
    public ShopServer.Reply handle(ShopServer.Call call) {
        List<JsonObject> stops = new ArrayList<>();
        for (JsonElement e : ShopServer.data.getAsJsonArray("locations")) {
            stops.add(e.getAsJsonObject());
        }
        JsonArray reply = new JsonArray();
        if (call.query("q") != null) {
            String text = call.query("q").toLowerCase();
            stops.stream().filter(s -> s.get("name").getAsString().toLowerCase().contains(text)).forEach(reply::add);
            return ShopServer.Reply.json(reply);
        }
        double lat = Double.parseDouble(call.query("lat"));
        double lon = Double.parseDouble(call.query("lon"));
        stops.sort(Comparator.comparingDouble(s -> Math.hypot(s.get("lat").getAsDouble() - lat,
                (s.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat)))));
        stops.stream().limit(3).forEach(reply::add);
        return ShopServer.Reply.json(reply);
    }
}
