/*
 * Lets a screen read and replace the request it edits.
 */
package de.talnolor.data.request;

/**
 * Holds the request that an input screen edits.
 */
public interface RequestParamsHolder {
    RequestParams getRequest();

    void setRequest(RequestParams request);
}
