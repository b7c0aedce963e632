/*
 * One tariff row that has two display modes built from a single layout. Overview mode shows only a
 * name and a price; detail mode hides the overview name and shows a block with name, info and
 * price. Neither setter makes a hidden field visible again or hides the shop icon, so values from
 * an earlier call can linger; TariffAdapterBase fills each new view once.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.avv.R;

public class TariffEntryView extends LinearLayout {
    TextView overviewName;
    LinearLayout detailLayout;
    TextView nameText;
    TextView infoText;
    ImageView shopIcon;
    TextView priceText;
 
    public TariffEntryView(Context context) {
        super(context);
        initViews();
    }

    public TariffEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TariffEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);

        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_tariff_entry, this, true);
        overviewName = (TextView) findViewById(R.id.text_tariff_overview_name);
        detailLayout = (LinearLayout) findViewById(R.id.layout_tariff_detail);
        nameText = (TextView) findViewById(R.id.text_tariff_name);
        infoText = (TextView) findViewById(R.id.text_tariff_info);
        shopIcon = (ImageView) findViewById(R.id.image_ticket_shop);
        priceText = (TextView) findViewById(R.id.text_tariff_price);

        // The whole row is clickable, so the listener the adapter sets fires on a tap anywhere in
        // the row.
        setClickable(true);
    }

    public void setOverviewTariff(CharSequence name, CharSequence price, boolean hasQuickAction) {
        if (overviewName != null) {
            // A null or empty name hides the text view instead of leaving a blank line.
            if (name != null && name.length() > 0) {
                overviewName.setText(name);
            } else {
                overviewName.setVisibility(View.GONE);
            }
        }
        // A null price leaves the text from the layout in place.
        if (priceText != null && price != null) {
            priceText.setText(price);
        }
        // The shop icon only ever becomes visible here, when the entry has a quick action.
        if (shopIcon != null && hasQuickAction) {
            shopIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setDetailTariff(CharSequence name, CharSequence info, CharSequence price, boolean hasQuickAction) {
        if (overviewName != null) {
            // Detail mode replaces the overview name with the detail block's own name and info
            // fields.
            overviewName.setVisibility(View.GONE);
        }
        if (detailLayout != null) {
            detailLayout.setVisibility(View.VISIBLE);
        }
        if (nameText != null) {
            if (name != null && name.length() > 0) {
                nameText.setText(name);
            } else {
                nameText.setVisibility(View.GONE);
            }
        }
        if (infoText != null) {
            if (info != null && info.length() > 0) {
                infoText.setText(info);
            } else {
                infoText.setVisibility(View.GONE);
            }
        }
        if (priceText != null && price != null) {
            priceText.setText(price);
        }
        if (shopIcon != null && hasQuickAction) {
            shopIcon.setVisibility(View.VISIBLE);
        }
    }
}
