/*
 * A horizontal, clickable caption row with text and an optional fare set icon, used for group
 * headers and remarks. The setters ignore null text and child views missing from the layout. The
 * icon is picked by name from the app's drawables.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.avv.R;
import de.talnolor.utils.ViewUtils;

public class TariffCaptionView extends LinearLayout {
    TextView captionView;
    private ImageView fareSetIcon;
    Context context;

    public TariffCaptionView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TariffCaptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TariffCaptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);

        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_tariff_caption, this, true);
        captionView = (TextView) findViewById(R.id.text_tariff_caption);
        fareSetIcon = (ImageView) findViewById(R.id.dbregio_icon_fareset);

        setClickable(true);
    }

    public void setCaptionText(CharSequence text) {
        // Null text keeps the current caption, and the call is skipped when the layout has no
        // caption view.
        if (captionView != null && text != null) {
            captionView.setText(text);
        }
    }

    public void setTextAppearance(int resId) {
        if (captionView != null) {
            ViewUtils.setTextAppearance(captionView, resId);
        }
    }

	public void setIcon(String key) {
		// For key "Regio" the drawable name looked up is "haf_regio".
		key = ("haf_" + key).toLowerCase();
		int resid = getContext().getResources().getIdentifier(key, "drawable", getContext().getPackageName());
		// getIdentifier returns 0 when no drawable has that name, and the icon then keeps its
		// earlier visibility and image.
		if (resid > 0) {
			ViewUtils.setVisible(fareSetIcon, true);
			fareSetIcon.setImageResource(resid);
		}
	}
}
