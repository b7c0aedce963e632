/*
 * A horizontal row that only inflates the tariff headline layout into itself; TariffGroupCallback
 * places one between a group's remark and its entries. It has no setters, so all its content comes
 * from that layout.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import de.talnolor.android.avv.R;

public class TariffHeadlineView extends LinearLayout {
    public TariffHeadlineView(Context context) {
        super(context);
        initViews();
    }

    public TariffHeadlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TariffHeadlineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);

        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_tariff_headline, this, true);
    }
}
