/*
 * Supplies the header and content views for one tariff group's ExpandView, taking its settings and
 * row builders from the owning TariffListAdapter.
 */
package de.talnolor.tariff;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.ui.view.ExpandContentProvider;
import de.talnolor.ui.view.ExpandView;

import java.util.ArrayList;
import java.util.List;

class TariffGroupCallback implements ExpandContentProvider {
    final TariffListAdapter outerAdapter;
    final TariffGroup group;
    final ExpandView expandView;

    TariffGroupCallback(TariffListAdapter outerAdapter, TariffGroup group, ExpandView expandView) {
        this.outerAdapter = outerAdapter;
        this.group = group;
        this.expandView = expandView;
    }

    @Override
    public ViewGroup createHeaderView(ViewGroup parent) {
        // An unnamed group gets no header, and TariffListAdapter always expands such groups.
        if (TextUtils.isEmpty(group.getName())) {
            return null;
        }
        TariffCaptionView headerView = new TariffCaptionView(outerAdapter.context);
        headerView.setCaptionText(group.getName());
		headerView.setIcon(group.getGroupKey());

        // The header gets an ExpandToggleListener for this group only when the adapter shows
        // expand indicators; otherwise the adapter keeps every group expanded.
        if (outerAdapter.showExpandIndicator) {
            headerView.setOnClickListener(new ExpandToggleListener(expandView));
        }
        return headerView;
    }

    @Override
    public List<View> getFooterViews(ViewGroup parent) {
        return new ArrayList<>();
    }

    @Override
    public List<View> getChildViews(ViewGroup parent) {
        // Content order: the remark caption if there is one, then a headline row, then the
        // entries, each preceded by a divider when dividers are enabled.
        ArrayList<View> entryViews = new ArrayList<>();

        outerAdapter.addCaptionView(entryViews, group);
        entryViews.add(new TariffHeadlineView(outerAdapter.context));
        outerAdapter.addEntries(entryViews, group);

        return entryViews;
    }
}
