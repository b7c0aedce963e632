/*
 * An AppCompatButton with only the two-argument constructor, so it can be inflated from XML but
 * not built from code with a context alone.
 */
package de.rendavia.mticket.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button in the shop's theme colours (style TickeosButton).
 */
public class ThemeButton extends AppCompatButton {
    public ThemeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
