/*
 * Watches the rename dialog's text field. When the field gains focus, it sets the dialog window's
 * soft input mode so the keyboard shows; losing focus changes nothing.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

/**
 * Opens the keyboard while the rename dialog's input has the focus.
 */
final class RenameFocusListener implements View.OnFocusChangeListener {
    final FavoriteListFragment fragment;
    final AlertDialog dialog;

    RenameFocusListener(FavoriteListFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
