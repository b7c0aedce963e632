/*
 * Compound view that shows one journey: its product signet, product icon, origin-to-destination
 * line, date and operation days. Each constructor inflates the content layout into the view itself
 * and caches the child views, any of which may be absent from the layout. setAndShowData fills
 * them, and a null journey resets every field to empty. The static inflate helper builds the view
 * from a separate layout file.
 */
package de.talnolor.trainsearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.avv.R;
import de.talnolor.data.Journey;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.ProductResources;
import de.talnolor.utils.TextFormatter;
import de.talnolor.utils.ViewUtils;

public class JourneyInfoView extends ConstraintLayout {

    @Nullable
    private ProductSignetView trainNameView;
    @Nullable
    private TextView descriptionView;
    @Nullable
    private ImageView productIconView;
    @Nullable
    private TextView dateView;
    @Nullable
    private TextView operationDaysView;

    public JourneyInfoView(Context context) {
        super(context);
        initViews();
    }

    public JourneyInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public JourneyInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Attaching to this view makes the content its children, so the lookups below search
        // inside it.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_journey_info_content, this, true);
        trainNameView = root.findViewById(R.id.text_train_name);
        descriptionView = root.findViewById(R.id.text_journey_description);
        productIconView = root.findViewById(R.id.image_trainsearch_product_icon);
        dateView = root.findViewById(R.id.text_train_date);
        operationDaysView = root.findViewById(R.id.text_journey_operation_days);
    }

    public void setAndShowData(@Nullable Journey data) {

        Drawable icon = null;
        String description = "";
        String date = "";
        String operationDays = "";

        if (data != null) {
            // Both names are needed; otherwise the description stays empty. Example: origin A and
            // destination B give A, the arrow string and B, joined by spaces.
            if (data.getOriginName() != null && data.getDestinationName() != null)
                description = data.getOriginName() + " " + getContext().getString(R.string.haf_arrow_right) + " " + data.getDestinationName();

            if (data.getDate() != null) {
                date = TextFormatter.formatDate(getContext(), data.getDate());
            }

            if (data.getOperationDays() != null) {
                operationDays = data.getOperationDays().getText();
            }

            // The icon comes from ProductResources for this journey; without data it stays null
            // and the image is cleared.
            ProductResources productIconHelper = new ProductResources(getContext(), data);
            icon = productIconHelper.getIcon();
        }

        // The signet always gets the current journey, including null.
        if (trainNameView != null)
            trainNameView.setProduct(data);

        if (productIconView != null)
            productIconView.setImageDrawable(icon);

        ViewUtils.setText(descriptionView, description);
        ViewUtils.setText(dateView, date);
        ViewUtils.setText(operationDaysView, operationDays);
    }

    @NonNull
    public static JourneyInfoView inflate(@NonNull Context context, @Nullable ViewGroup parent) {
        // The layout's root must be a JourneyInfoView or the cast fails; parent only supplies
        // layout params because the view is not attached.
        return (JourneyInfoView) LayoutInflater.from(context).inflate(R.layout.haf_view_journey_info, parent, false);
    }

}
