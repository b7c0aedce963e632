/*
 * One receipt within a ReceiptResponse. Either text or url may be null.
 */
package de.rendavia.mticket.model.receipt;

/**
 * A receipt: a document to download, a text to show, or both.
 */
public class Receipt {
    private String text;
    private String url;

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
