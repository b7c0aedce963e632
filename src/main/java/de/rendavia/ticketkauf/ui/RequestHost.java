/*
 * A host that is told of wrong authentication; it adds nothing to that callback.
 */
package de.rendavia.ticketkauf.ui;

import de.rendavia.ticketkauf.callback.AuthenticationListener;

public interface RequestHost extends AuthenticationListener {
}
