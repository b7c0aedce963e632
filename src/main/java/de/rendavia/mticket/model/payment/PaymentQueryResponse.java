/*
 * Extends the list answer with a browser step. When requiresBrowser is true, the browser data
 * describes the page to open and the request parameters come along with it.
 */
package de.rendavia.mticket.model.payment;

import de.rendavia.mticket.model.request.BrowserRequest;

import java.util.HashMap;

/**
 * The answer to the query of a provider's redirect: the added method, or a page that the customer
 * still has to open in the browser.
 */
public class PaymentQueryResponse extends PaymentListResponse {
    /**
     * False when the JSON leaves it out, so an answer without the flag is treated as complete.
     */
    private boolean requires_browser;
    private BrowserRequest browser_data;
    private HashMap<String, String> request_parameters;

    public boolean requiresBrowser() {
        return requires_browser;
    }

    public BrowserRequest getBrowserData() {
        return browser_data;
    }

    public HashMap<String, String> getRequestParameters() {
        return request_parameters;
    }
}
