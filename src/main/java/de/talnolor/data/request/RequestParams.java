package de.talnolor.data.request;

/**
 * The parameters of a request that an input screen edits.
 */
public abstract class RequestParams {
}
