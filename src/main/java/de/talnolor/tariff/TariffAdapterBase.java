/*
 * Base for the tariff list adapters: it holds the context, the divider and detail-mode flags and
 * the click listener, builds one view per tariff entry, and can build a messages list. The
 * constructor reads the dividers flag from resources and wraps the header details in a
 * HeaderAdapter, which it keeps only when that adapter has rows. hasMessages and
 * createMessagesView depend on that choice.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.talnolor.android.avv.R;
import de.talnolor.app.config.strings.LocaleStrings;
import de.talnolor.data.TariffDetails;
import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.adapter.HeaderAdapter;
import de.talnolor.ui.view.CustomListView;

public abstract class TariffAdapterBase extends CustomListAdapter {

    protected final Context context;
    protected final boolean dividersEnabled;
    protected final boolean detailMode;

    protected final TariffClickListener clickListener;
    private CustomListAdapter messagesAdapter;

    TariffAdapterBase(Context context, boolean detailMode, TariffClickListener clickListener, TariffDetails header) {
        this.context = context;
        this.dividersEnabled = context.getResources().getBoolean(R.bool.haf_dividers_enabled);
        this.detailMode = detailMode;
        this.clickListener = clickListener;
        // Runs last in the constructor because loadHeader reads the context field, which must
        // already be set.
        loadHeader(header);
    }

    private void loadHeader(TariffDetails header) {
        if (header == null) {
            return;
        }
        LocaleStrings locale = LocaleStrings.getInstance(context);
        HeaderAdapter<TariffDetails> adapter = new HeaderAdapter<>(context, locale.getString("TariffDetailsHeader"), header);
        // An empty header adapter is dropped, so messagesAdapter stays null and no messages row is
        // offered.
        if (adapter.getCount() > 0) {
            messagesAdapter = adapter;
        }
    }

    @NonNull
    protected View createDivider(Context context) {
        // Inflating with a non-null root attaches the divider to that new LinearLayout and returns
        // the LinearLayout itself, so each call gives a fresh wrapper that can be added to a list.
        return LayoutInflater.from(context).inflate(R.layout.haf_divider_tarifflist, new LinearLayout(context));
    }

    @NonNull
    protected TariffEntryView createEntryView(TariffEntry currentEntry) {
        TariffEntryView tariffView = new TariffEntryView(context);
        // Every entry view shares the same clickListener, so each view carries its own entry under
        // tag_tariff_definition.
        tariffView.setTag(R.id.tag_tariff_definition, currentEntry);
        tariffView.setOnClickListener(clickListener);

        if (detailMode) {
            tariffView.setDetailTariff(currentEntry.getName(), currentEntry.getDescription(), currentEntry.getPrice(), currentEntry.isActionable());
        } else {
            tariffView.setOverviewTariff(currentEntry.getName(), currentEntry.getPrice(), currentEntry.isActionable());
        }

        return tariffView;
    }

    protected View createMessagesView(ViewGroup parent, boolean fancyLayout) {
        CustomListView tariffListView = (CustomListView)
                LayoutInflater.from(context).inflate(fancyLayout ? R.layout.haf_tariff_messages : R.layout.haf_tariff_messages_simple, parent, false);
        tariffListView.setAdapter(messagesAdapter);
        return tariffListView;
    }

    protected boolean hasMessages() {
        return messagesAdapter != null;
    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        return null;
    }
}
