/*
 * An image view for a payment method's logo, set either from a drawable or from a resource id;
 * refresh only invalidates the view, so it redraws with whatever image it already holds.
 */
package de.rendavia.mticket.buyticket.payment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The logo of a payment method in the headline of its form.
 */
public class PaymentLogoView extends AppCompatImageView {
    public PaymentLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogo(Drawable logo) {
        setImageDrawable(logo);
    }

    public void setLogo(int logoRes) {
        setImageResource(logoRes);
    }

    public void refresh() {
        invalidate();
    }
}
