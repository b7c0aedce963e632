/*
 * A display that receives error statuses; it adds nothing to the error callback.
 */
package de.rendavia.ticketkauf.ui;

import de.rendavia.ticketkauf.callback.ErrorListener;

public interface MessageDisplay extends ErrorListener {
}
