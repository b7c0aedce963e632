/*
 * Carries only the URL of a payment page to open in the browser. The CREATOR from
 * JsonParcelable.creator makes it parcelable.
 */
package de.rendavia.mticket.model.request;

import de.rendavia.mticket.model.JsonParcelable;

/**
 * A page of a payment provider that the customer opens in the browser.
 */
public class BrowserRequest extends JsonParcelable {
    public static final Creator<BrowserRequest> CREATOR = creator(BrowserRequest.class);

    private String url;

    public String getUrl() {
        return url;
    }
}
