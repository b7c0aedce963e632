/*
 * Posts the purchase data as JSON to the purchase path and keeps the reply as a raw JsonObject for
 * the caller to read.
 */
package de.rendavia.mticket.request.cart;

import android.content.Context;

import com.google.gson.JsonObject;

import de.rendavia.mticket.model.buy.BuyRequestData;
import de.rendavia.mticket.request.BaseRequest;

/**
 * Buys the priced cart with the chosen payment; the answer names the purchases.
 */
public class BuyRequest extends BaseRequest<JsonObject> {
    public BuyRequest(Context context, BuyRequestData data) {
        super(context, "POST", "purchase", data, JsonObject.class);
    }
}
