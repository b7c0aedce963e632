/*
 * Turns each ticketing callback result into a prefixed tracking event, using the category as
 * prefix and the action as id; a non-null param travels under the key "value".
 */
package de.talnolor.tracking;

import de.talnolor.ticketing.TicketCallback;

public class CategoryTracker implements TicketCallback {

    private String category;

    public CategoryTracker(String category){
        this.category = category;
    }

    @Override
    public void onResult(String action, String param) {
        if (param == null){
            TrackingManager.trackEventWithPrefix(category, action);
        } else {
            TrackingManager.trackEventWithPrefix(category, action, new KeyValue("value", param));
        }
    }
}
