/*
 * Receives a request's result, or word that authentication is required instead.
 */
package de.rendavia.ticketkauf.service;

public interface ServiceCallback<T> {
    void onAuthRequired();

    void onRequestResult(ServiceResult<T> result);
}
