/*
 * Posts the receipt request data as JSON to the receipts path of the shop server and parses the
 * reply into ReceiptResponse.
 */
package de.rendavia.mticket.request.receipt;

import android.content.Context;

import de.rendavia.mticket.model.receipt.ReceiptRequestData;
import de.rendavia.mticket.model.receipt.ReceiptResponse;
import de.rendavia.mticket.request.BaseRequest;

/**
 * Asks for the receipts of purchases, sent by e-mail or handed back as a document.
 */
public class ReceiptHttpRequest extends BaseRequest<ReceiptResponse> {

    public ReceiptHttpRequest(Context context, ReceiptRequestData data) {
        super(context, "POST", "receipts", data, ReceiptResponse.class);
    }
}
