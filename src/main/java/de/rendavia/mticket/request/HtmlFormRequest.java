/*
 * Sends a prepared form body to a full URL outside the shop server, reusing BaseRequest's headers,
 * credential lookup and unfollowed redirects.
 */
package de.rendavia.mticket.request;

import android.content.Context;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts an HTML form body, of the form's encoding (its enctype, e.g.
 * application/x-www-form-urlencoded), to a payment provider's URL; redirects are handed to the caller.
 */
public class HtmlFormRequest<T> extends BaseRequest<T> {
    private final URL url;
    private final byte[] form;

    public HtmlFormRequest(Context context, URL url, String body, String encoding) {
        // The null body and result type make run skip JSON parsing; the real body comes from
        // getBody.
        super(context, "POST", url.toString(), null, null);
        this.url = url;
        this.form = body.getBytes(StandardCharsets.UTF_8);
        contentType = encoding;
    }

    @Override
    public URL getUrl() {
        return url;
    }

    @Override
    protected byte[] getBody() {
        return form;
    }
}
