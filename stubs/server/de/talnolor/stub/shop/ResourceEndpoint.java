package de.talnolor.stub.shop;

import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Part of the shop's server stand-in.
 * GET /resources/&lt;key&gt;: the file that the data file names for the key.
 */
class ResourceEndpoint implements ShopServer.Endpoint {
    static File file(String key) {
        for (JsonElement e : ShopServer.data.getAsJsonArray("resources")) {
            if (e.getAsJsonObject().get("key").getAsString().equals(key)) {
                return new File("stubs/server/shop/resources", e.getAsJsonObject().get("file").getAsString());
            }
        }
        return null;
    }

    @Override
    public ShopServer.Reply handle(ShopServer.Call call) throws IOException {
        File file = file(call.path.substring("/resources/".length()));
        if (file == null) {
            return ShopServer.Reply.status(404, "no such resource");
        }
        return ShopServer.Reply.bytes(Files.readAllBytes(file.toPath()),
                file.getName().endsWith(".png") ? "image/png" : "text/html; charset=UTF-8");
    }
}
