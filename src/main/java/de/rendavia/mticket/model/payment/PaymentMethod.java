/*
 * Gson model of one payment method, which can travel in a Parcel as JSON. The flags tell how it is
 * listed and handled. The field groups describe what must be entered to add it, and an HTML form,
 * when present, gives where those values are posted. A price override may give the method its own
 * amount.
 */
package de.rendavia.mticket.model.payment;

import de.rendavia.mticket.model.JsonParcelable;
import de.rendavia.mticket.model.field.FieldGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A payment method: a saved one of the customer, or a kind that can be added through its fields
 * (sent to the shop server, or posted as an HTML form to the payment provider).
 */
public class PaymentMethod extends JsonParcelable {
    public static final Creator<PaymentMethod> CREATOR = creator(PaymentMethod.class);

    private String id;
    private String type;
    private String name;
    private String logo_name;
    private boolean saved;
    private boolean deletable;
    private boolean preferred;
    private boolean logo_visible;
    private boolean external;
    private HtmlForm html_form;
    /**
     * Empty by default, so a method without fields gives no groups rather than null.
     */
    private List<FieldGroup> field_groups = new ArrayList<>();
    private PriceInfo price_override;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLogoName() {
        return logo_name;
    }

    public boolean isSaved() {
        return saved;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public boolean isPreferred() {
        return preferred;
    }

    public boolean isLogoVisible() {
        return logo_visible;
    }

    public boolean isExternal() {
        return external;
    }

    /**
     * Only the presence of the form object decides this. Its URL and encoding may still be null.
     */
    public boolean isHtmlForm() {
        return html_form != null;
    }

    public HtmlForm getHtmlForm() {
        return html_form;
    }

    public List<FieldGroup> getFieldGroups() {
        return field_groups;
    }

    /**
     * An override that is present may still lack an amount, so check PriceInfo.hasAmount as well.
     */
    public boolean hasPriceOverride() {
        return price_override != null;
    }

    public PriceInfo getPriceOverride() {
        return price_override;
    }

    /**
     * Where the provider's form is posted, and the encoding of its body.
     */
    public static class HtmlForm {
        /**
         * The URL the provider's form is posted to.
         */
        private String url;
        /**
         * The body encoding as the server names it, read by whoever posts the form.
         */
        private String encoding;

        public String getUrl() {
            return url;
        }

        public String getEncoding() {
            return encoding;
        }
    }
}
