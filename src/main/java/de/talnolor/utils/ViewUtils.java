/*
 * Helpers that set visibility, text or text appearance and ignore a null view, so optional views
 * may be absent from a layout.
 */
package de.talnolor.utils;

import android.view.View;
import android.widget.TextView;

public class ViewUtils {

    /**
     * Shows or hides (GONE) the view; a null view is ignored.
     */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the text; a null view is ignored.
     */
    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setTextAppearance(TextView view, int resId) {
        if (view != null) {
            // TextView.setTextAppearance(int) is available from API level 23.
            view.setTextAppearance(resId);
        }
    }
}
