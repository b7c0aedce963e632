package de.talnolor.stub.shop;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Part of the shop's server stand-in.
 * GET /pages/&lt;name&gt;: an HTML page of the data file. With a "return" parameter (a browser flow's
 * done link) it offers that link and its cancel variant.
 */
class PageEndpoint implements ShopServer.Endpoint {
    @Override
    public ShopServer.Reply handle(ShopServer.Call call) {
        JsonObject page = ShopServer.data.getAsJsonObject("pages").getAsJsonObject(call.path.substring("/pages/".length()));
        if (page == null) {
            return ShopServer.Reply.status(404, "no such page");
        }
        StringBuilder html = new StringBuilder("<html><body><h1>").append(page.get("title").getAsString())
                .append("</h1><p>").append(page.get("text").getAsString()).append("</p>");
        String done = call.query("return");
        if (done != null) {
            html.append("<a href=\"").append(done).append("\">Done</a> <a href=\"")
                    .append(done.replaceAll("/done$", "/cancel")).append("\">Cancel</a>");
        }
        return ShopServer.Reply.bytes(html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8),
                "text/html; charset=UTF-8");
    }
}
