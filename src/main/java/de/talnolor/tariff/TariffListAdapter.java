/*
 * Lists tariff groups as expandable rows, optionally preceded by a messages row built from the
 * header details. getCount and getView share one index scheme: when there are messages, position 0
 * is the messages view and the group positions shift down by one. Each group row is an ExpandView
 * whose content comes from a TariffGroupCallback, which calls back into addCaptionView and
 * addEntries here. Three flags decide the layout style, whether indicators show and which groups
 * start expanded.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.talnolor.android.avv.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.TariffDetails;
import de.talnolor.data.TariffSource;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ui.view.ExpandView;

import java.util.List;

public class TariffListAdapter extends TariffAdapterBase {

    private List<TariffGroup> entryGroups;

    private LayoutInflater inflater;
    private final boolean fancyLayout;
    final boolean showExpandIndicator;
    private final boolean expandFirstGroup;

    public TariffListAdapter(Context context, List<TariffGroup> entryGroups, TariffDetails header, boolean detailMode, TariffClickListener clickListener, boolean showExpandIndicator, boolean expandFirstGroup, boolean fancyLayout) {
        super(context, detailMode, clickListener, header);

        this.entryGroups = entryGroups;
        inflater = LayoutInflater.from(context);
        this.showExpandIndicator = showExpandIndicator;
        this.expandFirstGroup = expandFirstGroup;
        this.fancyLayout = fancyLayout;
    }

    @Override
    public int getCount() {
        int startCount;
        if (hasMessages()) {
            startCount = 1;
        } else {
            startCount = 0;
        }
        // With messages and 3 groups this gives 4 rows.
        return startCount + entryGroups.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        if (hasMessages()) {
            if (position == 0) {
                return createMessagesView(parent, fancyLayout);
            }
            // After the shift, position 1 maps to group 0, so the first-group rule below still
            // targets the first group.
            position--;
        }
        ExpandView expandView = (ExpandView) inflater.inflate(fancyLayout ? R.layout.haf_tariff_group : R.layout.haf_tariff_group_simple, parent, false);

        TariffGroup currentGroup = entryGroups.get(position);
        // Content views come from the callback rather than being built here.
        expandView.setContentProvider(new TariffGroupCallback(this, currentGroup, expandView));

        ImageView indicator = findIndicator(expandView);
        if (indicator != null && showExpandIndicator) {
            indicator.setVisibility(View.VISIBLE);
            expandView.setExpandStateListener(new ExpandIndicatorListener(indicator));
        }

        // A group starts expanded when it is the first group and expandFirstGroup is set, when
        // indicators are off (its header then has no toggle listener), or when it has no name and
        // so has no header at all.
        if ((position == 0 && expandFirstGroup) || !showExpandIndicator || TextUtils.isEmpty(currentGroup.getName())) {
            expandView.setExpanded(true);
        }

        return expandView;
    }

    void addCaptionView(List<View> entryViews, TariffGroup group) {
        String remark = group.getRemark();
        // Only a null remark is skipped; an empty string still adds an empty caption row.
        if (remark != null) {
            TariffCaptionView captionView = new TariffCaptionView(context);
            captionView.setTextAppearance(R.style.HaCon_Text_Tariff_Remark);
            captionView.setCaptionText(remark);
            entryViews.add(captionView);
        }
    }

    final void addEntries(List<View> entryViews, TariffGroup group) {
        for (TariffEntry entry : group.getEntries()) {
            if (dividersEnabled) {
                entryViews.add(createDivider(context));
            }
            entryViews.add(createEntryView(entry));
        }
    }

    @Nullable
    private static ImageView findIndicator(ExpandView expandView) {
        View header = expandView.getHeader();
        // Returns null when the ExpandView has no header or the header lacks the indicator id; the
        // cast assumes that id names an ImageView.
        return header == null ? null : (ImageView) header.findViewById(R.id.image_tariffgroup_expand_indicator);
    }

    /**
     * The adapter of the list mode: flat cards, all groups open, or groups that expand (the first
     * one open). Taps on entries go to a {@link TariffClickListener} of the app.
     */
    public static TariffAdapterBase create(TalnolorApp app, List<TariffGroup> groups, TariffSource source, boolean showDetails, MainConfig.TariffListMode mode) {
        TariffClickListener listener = new TariffClickListener(app);
        if (mode == MainConfig.TariffListMode.CARDS) {
            return new TariffAdapter(app, groups, source, showDetails, listener);
        }
        // Any mode other than CARDS and LIST gives expandable false, which means the simple
        // layouts, no indicators and every group open.
        boolean expandable = mode == MainConfig.TariffListMode.LIST;
        return new TariffListAdapter(app, groups, source, showDetails, listener, expandable, expandable, expandable);
    }
}
