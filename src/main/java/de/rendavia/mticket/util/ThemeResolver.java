/*
 * Static UI helpers: the app's theme, colours read from theme attributes, scrolling a form to its
 * first invalid field, and showing the soft keyboard.
 */
package de.rendavia.mticket.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import de.rendavia.mticket.view.FieldHandler;
import de.tickeos.mobile.android.R;

public final class ThemeResolver {
    private ThemeResolver() {
    }

    public static int resolveTheme(Context context) {
        // Returns the same theme for every context.
        return R.style.TickeosTheme;
    }

    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, an attribute that points to a colour resource yields the colour
        // itself; an attribute that does not resolve leaves data at 0.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /**
     * Scrolls the form's first invalid field into view.
     */
    public static void scrollToInvalidField(FieldHandler handler, ScrollView scrollView) {
        View field = handler.getInvalidField();
        if (field != null) {
            Rect rect = new Rect();
            field.getDrawingRect(rect);
            // The field's own rectangle is moved into the scroll view's coordinates, so rect.top
            // is its offset within the scrollable content.
            scrollView.offsetDescendantRectToMyCoords(field, rect);
            scrollView.smoothScrollTo(0, rect.top);
        }
    }

    public static void showKeyboard(EditText editText) {
        // The field takes focus first, so that the keyboard is shown for it.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
