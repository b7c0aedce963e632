/*
 * Adds nothing to the authentication callback it extends; implementers receive
 * wrong-authentication notices.
 */
package de.rendavia.ticketkauf.listener;

import de.rendavia.ticketkauf.callback.AuthenticationListener;

public interface DataListener extends AuthenticationListener {
}
