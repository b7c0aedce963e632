/*
 * Button row for a connection. Its buttons come from the inflated layout and are looked up by id
 * on every call, so the layout must contain them. The push button's text comes from two stored
 * flags, subscribed and watched in sections. Each setter stores its flag and then recomputes the
 * label, so the setters may be called in any order.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import de.talnolor.android.avv.R;
import de.talnolor.utils.ViewUtils;

/**
 * The actions of a connection: its buttons (save, calendar, map, push) come from the layout; the
 * navigation action is added.
 */
public class ConnectionButtonBar extends LinearLayout {
    private boolean pushSubscribed;
    private boolean pushInSections;

    public ConnectionButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSaveButtonState(boolean saved) {
        ((Button) findViewById(R.id.button_details_save)).setText(saved ? R.string.haf_details_saved : R.string.haf_details_save);
    }

    public void setPushButtonUnavailable(boolean unavailable) {
        // GONE rather than hidden, so the remaining buttons close the gap.
        ViewUtils.setVisible(findViewById(R.id.button_details_push), !unavailable);
    }

    /**
     * Marks that other subscriptions watch journeys of this connection.
     */
    public void setPushButtonInSections(boolean inSections) {
        pushInSections = inSections;
        updatePushButton();
    }

    public void setPushButtonState(boolean subscribed) {
        pushSubscribed = subscribed;
        updatePushButton();
    }

    public void setNavigationAction(View action) {
        // A view that already has a parent is not added again, so calling this repeatedly never
        // makes addView throw.
        if (action.getParent() == null) {
            addView(action);
        }
    }

    private void updatePushButton() {
        ((Button) findViewById(R.id.button_details_push)).setText(pushSubscribed ? R.string.haf_push_abo
                : pushInSections ? R.string.haf_push_in_sections : R.string.haf_details_push);
    }
}
