package de.talnolor.stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Part of the shop's server stand-in.
 * POST /receipts {email, purchases: [{purchase_id, customer_code}]}: with an e-mail address the
 * receipts are sent (a text says so), else each receipt is a PDF to download from
 * GET /receipts/{purchase id}.pdf with the owner's credentials. 404 for a purchase whose customer
 * code does not match, 401 for a PDF without the owner's credentials.
 */
class ReceiptEndpoint implements ShopServer.Endpoint {
    @Override
    public ShopServer.Reply handle(ShopServer.Call call) {
        if (call.method.equals("GET")) {
            String id = call.path.substring("/receipts/".length()).replaceFirst("\\.pdf$", "");
            JsonObject owner = Tickets.owner(id);
            if (owner == null || owner != call.customer()) {
                return ShopServer.Reply.status(401, "Please log in.");
            }
            JsonObject meta = Tickets.meta(id, call.header("X-Backend"));
            return ShopServer.Reply.bytes(pdf("Receipt " + id + ": " + meta.get("title").getAsString() + ", "
                    + meta.get("price").getAsString() + " " + meta.get("currency").getAsString()), "application/pdf");
        }
        JsonObject body = call.body(JsonObject.class);
        JsonElement email = body.get("email");
        JsonArray receipts = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("purchases")) {
            String id = e.getAsJsonObject().get("purchase_id").getAsString();
            if (Tickets.owner(id) == null
                    || !Tickets.customerCode(id).equals(e.getAsJsonObject().get("customer_code").getAsString())) {
                return ShopServer.Reply.status(404, "No such purchase.");
            }
            JsonObject receipt = new JsonObject();
            if (email != null && !email.getAsString().trim().isEmpty()) {
                receipt.addProperty("text", "The receipt for " + id + " was sent to " + email.getAsString().trim() + ".");
            } else {
                receipt.addProperty("url", call.base() + "receipts/" + id + ".pdf");
            }
            receipts.add(receipt);
        }
        JsonObject reply = new JsonObject();
        reply.add("receipts", receipts);
        return ShopServer.Reply.json(reply);
    }

    /** A one-page PDF showing the text. */
    static byte[] pdf(String text) {
        String content = "BT /F1 12 Tf 50 780 Td (" + text.replaceAll("([\\\\()])", "\\\\$1") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >>"
                        + " /Contents 5 0 R >>", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
