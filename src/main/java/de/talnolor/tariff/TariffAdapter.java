/*
 * Flattens tariff groups into one list of entries and lays them out as card-styled positions: an
 * optional messages row, one headline, then the entries, each preceded by a divider when dividers
 * are enabled. The position math in the helper predicates and in toItemIndex must stay consistent
 * with getItemCount.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.avv.R;
import de.talnolor.data.TariffSource;

import java.util.ArrayList;
import java.util.List;

public class TariffAdapter extends TariffAdapterBase {
	private int cardElevation;
	private List<TariffEntry> tariffItems;

	public TariffAdapter(Context context, List<TariffGroup> tariffs,
			TariffSource tariffSource, boolean showAdditionalInfo, TariffClickListener clickListener) {
		super(context, showAdditionalInfo, clickListener, tariffSource);
		this.cardElevation = context.getResources().getDimensionPixelSize(R.dimen.haf_material_elevation_default);
		
		// Group boundaries are dropped here; only the entries, in group order, are kept.
		tariffItems = new ArrayList<>();
		
		for (TariffGroup group : tariffs) {
			tariffItems.addAll(group.getEntries());
		}
	}
    
    @Override
	public int getItemCount() {
		// Example with messages and dividers on and 3 entries: 1 + 1 + 6 = 8 positions.
		return 1 + (hasMessages() ? 1 : 0) + (dividersEnabled ? tariffItems.size() * 2 : tariffItems.size());
	}
	
	@Override
	public View getView(int position, ViewGroup parent) {
		View view = createView(position, parent);
		
		view.setBackgroundResource(R.drawable.haf_background_content);
		ViewCompat.setElevation(view, cardElevation);
		
		return view;
	}

	@NonNull
	private View createView(int position, ViewGroup parent) {
		if (isHeaderPosition(position)) {
			return new TariffHeadlineView(context);
		} else if (isDetailPosition(position)) {
			return createDivider(context);
		} else if (isLeadingPosition(position)) {
			return createMessagesView(parent, false);
		} else {
			// With messages and dividers on, position 2 is a divider, position 3 maps to entry (3
			// - 2) / 2 = 0, and position 5 maps to entry 1.
			return createEntryView(tariffItems.get(toItemIndex(position)));
		}
	}
	
	private boolean isLeadingPosition(int position) {
		return hasMessages() && position == 0;
	}
	
	private boolean isHeaderPosition(int position) {
		return position == (hasMessages() ? 1 : 0);
	}
	
	private boolean isDetailPosition(int position) {
		return dividersEnabled && position > 0 && position % 2 == (hasMessages() ? 0 : 1);
	}
	
	private int toItemIndex(int position) {
		int stripped = position - (hasMessages() ? 2 : 1);
		return dividersEnabled ? stripped / 2 : stripped;
	}
}
