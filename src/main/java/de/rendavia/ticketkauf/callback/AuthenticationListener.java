/*
 * Told when the user's authentication turned out to be wrong.
 */
package de.rendavia.ticketkauf.callback;

public interface AuthenticationListener {
    void onUserAuthenticationWrong();
}
