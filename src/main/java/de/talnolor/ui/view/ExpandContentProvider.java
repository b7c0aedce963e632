/*
 * Supplies the views an ExpandView asks for: a header and the footers once per provider, and a
 * fresh list of children on every expand.
 */
package de.talnolor.ui.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Makes the views of an {@link ExpandView}: a header (or null), footers, and the children that
 * show while it is expanded.
 */
public interface ExpandContentProvider {
    ViewGroup createHeaderView(ViewGroup parent);

    List<View> getFooterViews(ViewGroup parent);

    List<View> getChildViews(ViewGroup parent);
}
