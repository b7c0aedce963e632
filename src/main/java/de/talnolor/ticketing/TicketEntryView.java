/*
 * Horizontal row with an image, a name and an info text, inflated from one layout by every
 * constructor.
 */
package de.talnolor.ticketing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.avv.R;
import de.talnolor.utils.ViewUtils;

public class TicketEntryView extends LinearLayout {
	
	ImageView imageView;
	TextView nameText;
	TextView infoText;
	
	public TicketEntryView(Context context) {
		super(context);
		init();
	}
	
	public TicketEntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TicketEntryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		setOrientation(HORIZONTAL);
		
		// attachToRoot is true, so the layout's children become children of this view and the
		// findViewById calls below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.haf_view_ticket_entry, this, true);

		this.imageView = findViewById(R.id.image_ticket_entry);
		this.nameText = findViewById(R.id.text_ticket_name);
		this.infoText = findViewById(R.id.text_ticket_info);
	}
	
	public void setNameText(CharSequence text) {
		// A lookup may return null if the layout lacks the id, so each setter checks first.
		// Setting text also forces that text visible, so a text that is never set keeps the
		// layout's own visibility.
		if (nameText != null) {
			nameText.setText(text);
			nameText.setVisibility(VISIBLE);
		}
	}
	
	public void setInfoText(CharSequence text) {
		if (infoText != null) {
			infoText.setText(text);
			infoText.setVisibility(VISIBLE);
		}
	}
	
	public void setImageVisibility(boolean isVisible) {
		ViewUtils.setVisible(imageView, isVisible);
	}
	
}
