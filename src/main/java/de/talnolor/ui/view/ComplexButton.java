/*
 * A vertical LinearLayout holding two TextViews, the title above the summary. It is made clickable
 * so the whole block acts as one button. setTitle and setSummary write straight into the two
 * views.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button with a title line and a value line below it.
 */
public class ComplexButton extends LinearLayout {
    private final TextView title;
    private final TextView summary;

    public ComplexButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Lets the layout take touches and show its pressed state even before a click listener is
        // set.
        setClickable(true);
        title = new TextView(context);
        summary = new TextView(context);
        addView(title);
        addView(summary);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setSummary(CharSequence text) {
        summary.setText(text);
    }
}
