package de.talnolor.utils;

import android.view.View;

public class ViewUtils {

    /**
     * Shows or hides (GONE) the view; a null view is ignored.
     */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
