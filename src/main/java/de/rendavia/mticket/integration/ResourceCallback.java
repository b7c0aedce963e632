/*
 * Callback that receives a resource's content once the resource can be opened.
 */
package de.rendavia.mticket.integration;

import java.io.InputStream;

public interface ResourceCallback {
    /**
     * @param in the resource's content, null if it is not available
     */
    void onResourceAvailable(InputStream in);
}
