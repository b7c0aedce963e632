/*
 * Holds a purchased ticket's metadata and classifies it against the current time from ClockUtil as
 * not yet valid, pending within a grace period after purchase, valid, or ended. Optional display
 * dates replace the stored end in every end check, and the template end falls back to that
 * effective end. The state predicates build on one another, and getTimeUntilInvalid and
 * getTimeUntilExpiry test them in a fixed order in which the first match decides. Transient fields
 * carry loading, download, template and loaded-ticket state and are left out of equals and
 * hashCode. Price and VAT are stored as BigDecimal but exchanged as strings.
 */
package de.rendavia.mticket.model.ticket;

import android.content.Context;
import android.text.TextUtils;

import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.common.ClockUtil;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.BaseModel;
import de.rendavia.mticket.model.parameter.TicketParameters;

import java.math.BigDecimal;
import java.util.Date;

public class BaseTicketMeta extends BaseModel {

    private static final String TAG = BaseTicketMeta.class.getSimpleName();

    /**
     * Null until getMetaId derives it or setMetaId sets it; excluded from equals and hashCode.
     */
    private String meta_id;
    private String purchase_id;
    private String backend_key;
    private String title;
    private String description;
    private boolean anonymous;
    private String customer_code;
    private String vu_name;
    private String vu_role;
    // validity_begin and validity_end are compared to {@link ClockUtil#getCurrentTime(Context)}.
    private Date validity_begin;
    private Date validity_end;
    /**
     * When set and not negative, it replaces validity_end in every end-of-validity check through
     * getEffectiveValidEnd.
     */
    private Date display_valid_end;
    /**
     * When set and not negative, it takes precedence in getEffectiveTemplateEnd.
     */
    private Date display_ticket_template_end;
    private String valid_datetime_string;
    private Date purchase_datetime;
    private String distribution_method;
    private TicketParameters parameters;

    private String master_type;

    /**
     * Kept as BigDecimal, whose equals also compares scale, so prices "1.5" and "1.50" make two
     * metas unequal.
     */
    private BigDecimal price;

    private BigDecimal vat;

    private String currency;

    private String device_identifier;

    // transient members

    private transient boolean hasTemplate = false;
    private transient boolean loading = false;
    private transient boolean hasDownloadError = false;
    /**
     * Not included in equals, hashCode or toString.
     */
    private transient Ticket ticketData;

    public String getMetaId() {
        // Derived on the first call and then cached, e.g. purchase id "4711" and backend key "eu"
        // give "4711_eu". Changing either field afterwards does not update the cached id, and a
        // null part appears as the text "null".
        if (meta_id == null) {
            meta_id = purchase_id + "_" + backend_key;
        }
        return meta_id;
    }

    public void setMetaId(final String metaId) {
        this.meta_id = metaId;
    }

    public String getPurchaseId() {
        return purchase_id;
    }

    public void setPurchaseId(final String purchaseId) {
        this.purchase_id = purchaseId;
    }

    public String getBackendKey() {
        return backend_key;
    }


    public void setBackendKey(final String backendKey) {
        this.backend_key = backendKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public boolean hasDescription() {
        // isGraphic needs at least one visible character, so an empty or whitespace-only
        // description counts as absent.
        return description != null && TextUtils.isGraphic(description);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(final boolean anonymous) {
        this.anonymous = anonymous;
    }

    public String getCustomerCode() {
        return customer_code;
    }

    public void setCustomerCode(final String customerCode) {
        this.customer_code = customerCode;
    }

    /**
     * @return the vending unit name, may be <code>null</code>
     */
    public String getVuName() {
        return vu_name;
    }

    /**
     * @param vuName the vending unit name to set
     */
    public void setVuName(final String vuName) {
        this.vu_name = vuName;
    }

    public String getVuRole() {
        return vu_role;
    }

    public void setVuRole(final String vuRole) {
        this.vu_role = vuRole;
    }

    /**
     * @return the validity begin in milliseconds, or 0 if it is not set
     */
    public long getValidityBegin() {
        // A missing begin falls back to epoch 0, so such a ticket is never judged not yet valid.
        if (validity_begin == null) {
            LogCat.w(TAG, "getValidityBegin(): The parameter validity_begin of the ticket "
                    + this.getPurchaseId() + " is null. Using Fallback 01.01.1970 00:00:00.");
            return (new Date(0)).getTime();
        }
        return validity_begin.getTime();
    }

    public void setValidityBegin(final long time) {
        this.validity_begin = new Date(time);
    }

    /**
     * @return the validity end in milliseconds, or 0 if it is not set
     */
    public long getValidityEnd() {
        // With no end and no display end, the effective end is epoch 0, so the ticket reads as
        // ended at any current time.
        if (validity_end == null) {
            LogCat.w(TAG, "getValidityEnd(): The parameter validity_end of the ticket "
                    + this.getPurchaseId() + " is null. Using Fallback 01.01.1970 00:00:00.");
            return (new Date(0)).getTime();
        }
        return validity_end.getTime();
    }

    public void setValidityEnd(final long endTime) {
        this.validity_end = new Date(endTime);
    }

    public boolean hasDisplayValidEnd() {
        // A negative timestamp counts as no display end, which matches setDisplayValidEnd storing
        // negative values as null.
        return display_valid_end != null && display_valid_end.getTime() >= 0L;
    }

    public long getDisplayValidEnd() {
        if (display_valid_end != null) {
            return display_valid_end.getTime();
        }
        // The value -1 marks absence, so callers test hasDisplayValidEnd first, as
        // getEffectiveValidEnd does.
        return -1L;
    }

    public void setDisplayValidEnd(final long time) {
        // A negative value clears the display end, so passing back the -1 from getDisplayValidEnd
        // leaves it absent.
        if (time >= 0) {
            this.display_valid_end = new Date(time);
        } else {
            this.display_valid_end = null;
        }
    }

    /**
     * @return the displayed end of the validity if present or the original validity end of this ticket.
     */
    private long getEffectiveValidEnd() {
        // Example: with validity_end at 18:00 and a display end of 20:00, isValidNow, isEndedNow
        // and both time-until methods all use 20:00.
        if (this.hasDisplayValidEnd()) {
            return this.getDisplayValidEnd();
        } else {
            return this.getValidityEnd();
        }
    }

    /**
     * @return true if there is a display date for the template end
     */
    public boolean hasDisplayTemplateEnd() {
        return display_ticket_template_end != null && display_ticket_template_end.getTime() >= 0L;
    }

    /**
     * @return the display period end date or -1 if there is no such date for the template end
     */
    public long getDisplayTemplateEnd() {
        if (display_ticket_template_end != null) {
            return display_ticket_template_end.getTime();
        }
        return -1L;
    }

    public void setDisplayTemplateEnd(long time) {
        // Negative input clears the template end, mirroring setDisplayValidEnd.
        if (time >= 0) {
            this.display_ticket_template_end = new Date(time);
        } else {
            this.display_ticket_template_end = null;
        }
    }

    /**
     * @return the end date of the template if present, otherwise it uses the equivalent of {@link #getEffectiveValidEnd()}
     */
    public long getEffectiveTemplateEnd() {
        // Falls back in order: display template end, then display valid end, then validity_end. If
        // only validity_end is set, that is the result.
        if (this.hasDisplayTemplateEnd()) {
            return this.getDisplayTemplateEnd();
        }
        return this.getEffectiveValidEnd();
    }

    public String getValidDatetimeString() {
        return valid_datetime_string;
    }

    public void setValidDatetimeString(final String validDatetimeString) {
        this.valid_datetime_string = validDatetimeString;
    }

    public String getDistributionMethod() {
        return distribution_method;
    }

    public void setDistributionMethod(final String distributionMethod) {
        this.distribution_method = distributionMethod;
    }

    public boolean isPrint() {
        // The match is exact and case-sensitive, and a null distribution method gives false;
        // isExternalEntitlement follows the same rule.
        return "print".equals(this.distribution_method);
    }

    /**
     * @return true if the distribution method is an external entitlement
     */
    public boolean isExternalEntitlement() {
        return "external_entitlement".equals(this.distribution_method);
    }

    public long getPurchaseDatetime() {
        // Requires purchase_datetime to be set, because a null value throws NullPointerException
        // here. isPendingWithGrace and getPurchaseTimeWithOffset have the same requirement.
        return purchase_datetime.getTime();
    }

    public void setPurchaseDatetime(final long purchaseDatetime) {
        this.purchase_datetime = new Date(purchaseDatetime);
    }

    public boolean hasTemplate() {
        return hasTemplate;
    }

    public void setHasTemplate(boolean hasTemplate) {
        this.hasTemplate = hasTemplate;
    }

    /**
     * @param context            the context
     * @param futureGraceSeconds the grace period after the purchase in seconds
     * @param useClockDifference whether the device's clock difference should be subtracted
     * @return the point in time of the next change of the ticket's state,
     * or <tt>Long.MAX_VALUE</tt> if the ticket template has already ended.
     */
    public long getTimeUntilInvalid(final Context context,
                                    final int futureGraceSeconds,
                                    final boolean useClockDifference) {
        // Every instant returned below is shifted by the same clock difference; with
        // useClockDifference false, the stored timestamps are returned unchanged.
        long clockDiffMs = 0;
        if (useClockDifference) {
            clockDiffMs = ClockUtil.getClockDifference(context);
        }

        // The checks run from the earliest state to the latest. Example with begin 10:00, purchase
        // 10:05, grace 60 s, end 12:00 and template end 14:00: at 10:05:30 the ticket is pending
        // and 10:06 is returned. At 11:00 it is valid and 12:00 is returned. At 13:00 the result
        // is 14:00, and after 14:00 it is Long.MAX_VALUE.
        if (isNotYetValid(context)) {
            return getValidityBegin() - clockDiffMs;
        }
        if (isPendingWithGrace(context, futureGraceSeconds)) {
            return getPurchaseTimeWithOffset(futureGraceSeconds) - clockDiffMs;
        }
        if (isValidNow(context)) {
            return getEffectiveValidEnd() - clockDiffMs;
        }
        // Past the validity window, the only remaining change is the template end, if it is still
        // ahead.
        long now = ClockUtil.getCurrentTime(context);
        if (getEffectiveTemplateEnd() > now) {
            return getEffectiveTemplateEnd() - clockDiffMs;
        }

        // Long.MAX_VALUE means no further state change and is not shifted by the clock difference.
        return Long.MAX_VALUE;
    }


    /**
     * See {@link #getTimeUntilInvalid(Context, int, boolean)} for the parameters.
     */
    public long getTimeUntilExpiry(final Context context,
                                   final int futureGraceSeconds,
                                   final boolean useClockDifference) {
        long clockDiffMs = 0;
        if (useClockDifference) {
            clockDiffMs = ClockUtil.getClockDifference(context);
        }

        // Before the begin and while pending, the result is the purchase time, which is usually
        // already past.
        if (isNotYetValid(context)) {
            return getPurchaseDatetime() - clockDiffMs;
        }
        if (isPendingWithGrace(context, futureGraceSeconds)) {
            return getPurchaseDatetime() - clockDiffMs;
        }
        if (isValidNow(context)) {
            // the later of the grace end and the validity begin
            if (getPurchaseTimeWithOffset(futureGraceSeconds) - getValidityBegin() > 0) {
                // Example: purchase 10:00, grace 60 s and begin 09:00 give a grace end of 10:01,
                // which is later than the begin, so 10:01 is returned.
                return getPurchaseTimeWithOffset(futureGraceSeconds) - clockDiffMs;
            }
            // Also reached on a tie, when the grace end equals the begin.
            return getValidityBegin() - clockDiffMs;
        } else {
            // Reached once the effective end is before now, so the returned instant lies in the
            // past.
            return getEffectiveValidEnd() - clockDiffMs;
        }
    }


    /**
     * @param futureGraceSeconds the grace period in seconds
     * @return time of purchase extended for the grace period
     */
    private long getPurchaseTimeWithOffset(int futureGraceSeconds) {
        // futureGraceSeconds * 1000 is computed in int before widening to long, so it stays exact
        // only up to 2,147,483 seconds; 60 seconds adds 60,000 ms.
        return purchase_datetime.getTime() + futureGraceSeconds * 1000;
    }

    public boolean isEndedNow(final Context context) {
        final long now = ClockUtil.getCurrentTime(context);
        // The comparison is strict, so at the exact end millisecond the ticket is not ended, and
        // isValidNow still counts that instant as valid.
        return isEffectiveEndBefore(now);
    }

    public boolean isEffectiveEndBefore(final long time) {
        return this.getEffectiveValidEnd() < time;
    }

    public boolean isTemplateEndedNow(final Context context) {
        final long now = ClockUtil.getCurrentTime(context);
        return isTemplateEndBefore(now);
    }

    public boolean isTemplateEndBefore(final long time) {
        // Strict as well, so the template counts as ended only after its end millisecond.
        return this.getEffectiveTemplateEnd() < time;
    }

    /**
     * @param context the context
     * @return true iff the current time or date is between {@link #getValidityBegin()} and
     * the effective validity end (which is given by {@link #getEffectiveValidEnd()}).
     */
    public boolean isValidNow(final Context context) {
        final long now = ClockUtil.getCurrentTime(context);
        // Both bounds are inclusive.
        return getValidityBegin() <= now && getEffectiveValidEnd() >= now;
    }

    /**
     * @param futureTicketGraceSeconds the grace period after the purchase in seconds
     * @return true iff the validity has begun, the purchase is not in the future
     * and the grace period after the purchase has not yet passed
     */
    public boolean isPendingWithGrace(final Context context, int futureTicketGraceSeconds) {
        // Checked first so that a ticket before its begin is reported as not yet valid rather than
        // pending.
        if (isNotYetValid(context)) {
            return false;
        }

        final long now = ClockUtil.getCurrentTime(context);
        final long purchaseTimeMilis = this.purchase_datetime.getTime();
        // A purchase dated after now is not pending, so such a ticket falls through to isValidNow
        // in the time-until methods.
        if (purchaseTimeMilis > now) {
            return false;
        }

        final long offsetTimeMillis = this.getPurchaseTimeWithOffset(futureTicketGraceSeconds);
        // The grace end is exclusive: at exactly purchase time plus grace, the ticket stops being
        // pending.
        return offsetTimeMillis > now;
    }

    /**
     * @param context the context
     * @return true if the ticket is valid in the future, independent of grace.
     */
    public boolean isNotYetValid(final Context context) {
        final long now = ClockUtil.getCurrentTime(context);
        return getValidityBegin() > now;
    }

    /**
     * @return the parameters
     */
    public TicketParameters getParameters() {
        return parameters;
    }

    /**
     * Sets the parameters
     *
     * @param parameters the parameters to set
     */
    public void setParameters(TicketParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Get the master type of the ticket.
     *
     * @return the master type, may be {@code null}
     */
    public String getMasterType() {
        return master_type;
    }

    /**
     * @param master_type the master type of the ticket
     */
    public void setMasterType(String master_type) {
        this.master_type = master_type;
    }

    /**
     * Gets the price as decimal number.
     * <p>
     * To get the currency see {@link #getCurrency()}
     *
     * @return the price or {@code null} if it is absent
     */
    public String getPrice() {
        // Returns BigDecimal.toString, so the input scale is kept ("2.50" stays "2.50"), and a
        // value parsed from exponent form such as "1E+3" comes back in that form.
        return price == null ? null : price.toString();
    }

    public void setPrice(final String price) {
        // Parses immediately; a non-numeric string throws NumberFormatException and leaves the
        // previous price in place.
        this.price = price == null ? null : new BigDecimal(price);
    }

    /**
     * Gets the VAT as decimal number.
     *
     * @return the VAT or {@code null} if it is absent
     */
    public String getVat() {
        return vat == null ? null : vat.toString();
    }

    public void setVat(final String vat) {
        // Same parsing rules as setPrice.
        this.vat = vat == null ? null : new BigDecimal(vat);
    }

    /**
     * @return the currency or {@code null} if it is absent
     */
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    /**
     * @return the device specific identifier
     */
    public String getDeviceIdentifier() {
        return device_identifier;
    }

    public void setDeviceIdentifier(String device_identifier) {
        this.device_identifier = device_identifier;
    }

    public boolean prepareBackend(Context context) {
        BackendHelper.getCurrentBackendKey();
        Backend.getCurrent();
        return true;
    }


    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean isLoading) {
        this.loading = isLoading;
    }

    public boolean hasDownloadError() {
        return hasDownloadError;
    }

    public void setDownloadError(boolean isDownloadError) {
        this.hasDownloadError = isDownloadError;
    }

    public Ticket getTicketData() {
        return ticketData;
    }

    public void setTicketData(Ticket ticketData) {
        this.ticketData = ticketData;
    }

    /**
     * @return a summary with purchase id, customer code and anonymity
     */
    public TicketSummary toSummary() {
        // Copies only the purchase id, customer code and anonymity flag, so the summary is
        // detached from later changes to this meta.
        final TicketSummary info = new TicketSummary();
        info.setPurchaseId(this.purchase_id);
        info.setCustomerCode(this.customer_code);
        info.setAnonymous(this.anonymous);
        return info;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance can equal a BaseTicketMeta. meta_id, backend_key
        // and the transient fields are ignored, so metas for one purchase on different backends
        // compare equal when their other fields match.
        if (!(o instanceof BaseTicketMeta)) return false;

        final BaseTicketMeta that = (BaseTicketMeta) o;

        if (anonymous != that.anonymous) return false;
        if (purchase_id != null ? !purchase_id.equals(that.purchase_id) : that.purchase_id != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (customer_code != null ? !customer_code.equals(that.customer_code) : that.customer_code != null)
            return false;
        if (vu_name != null ? !vu_name.equals(that.vu_name) : that.vu_name != null) return false;
        if (vu_role != null ? !vu_role.equals(that.vu_role) : that.vu_role != null) return false;
        if (validity_begin != null ? !validity_begin.equals(that.validity_begin) : that.validity_begin != null)
            return false;
        if (validity_end != null ? !validity_end.equals(that.validity_end) : that.validity_end != null)
            return false;
        if (display_valid_end != null ? !display_valid_end.equals(that.display_valid_end) : that.display_valid_end != null)
            return false;
        if (display_ticket_template_end != null ? !display_ticket_template_end.equals(that.display_ticket_template_end) : that.display_ticket_template_end != null)
            return false;
        if (valid_datetime_string != null ? !valid_datetime_string.equals(that.valid_datetime_string) : that.valid_datetime_string != null)
            return false;
        if (purchase_datetime != null ? !purchase_datetime.equals(that.purchase_datetime) : that.purchase_datetime != null)
            return false;
        if (distribution_method != null ? !distribution_method.equals(that.distribution_method) : that.distribution_method != null)
            return false;
        if (parameters != null ? !parameters.equals(that.parameters) : that.parameters != null)
            return false;
        if (master_type != null ? !master_type.equals(that.master_type) : that.master_type != null)
            return false;
        if (price != null ? !price.equals(that.price) : that.price != null)
            return false;
        if (vat != null ? !vat.equals(that.vat) : that.vat != null)
            return false;
        if (currency != null ? !currency.equals(that.currency) : that.currency != null)
            return false;
        return device_identifier != null ? device_identifier.equals(that.device_identifier) : that.device_identifier == null;

    }

    @Override
    public int hashCode() {
        // Covers exactly the fields that equals compares, so equal metas produce equal hashes.
        int result = purchase_id != null ? purchase_id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (anonymous ? 1 : 0);
        result = 31 * result + (customer_code != null ? customer_code.hashCode() : 0);
        result = 31 * result + (vu_name != null ? vu_name.hashCode() : 0);
        result = 31 * result + (vu_role != null ? vu_role.hashCode() : 0);
        result = 31 * result + (validity_begin != null ? validity_begin.hashCode() : 0);
        result = 31 * result + (validity_end != null ? validity_end.hashCode() : 0);
        result = 31 * result + (display_valid_end != null ? display_valid_end.hashCode() : 0);
        result = 31 * result + (display_ticket_template_end != null ? display_ticket_template_end.hashCode() : 0);
        result = 31 * result + (valid_datetime_string != null ? valid_datetime_string.hashCode() : 0);
        result = 31 * result + (purchase_datetime != null ? purchase_datetime.hashCode() : 0);
        result = 31 * result + (distribution_method != null ? distribution_method.hashCode() : 0);
        result = 31 * result + (parameters != null ? parameters.hashCode() : 0);
        result = 31 * result + (master_type != null ? master_type.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (vat != null ? vat.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        result = 31 * result + (device_identifier != null ? device_identifier.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints meta_id as stored, which is null until getMetaId has run; ticketData is not
        // printed.
        return "BaseTicketMeta{" +
                "meta_id='" + meta_id + '\'' +
                ", purchase_id='" + purchase_id + '\'' +
                ", backend_key='" + backend_key + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", anonymous=" + anonymous +
                ", customer_code='" + customer_code + '\'' +
                ", vu_name='" + vu_name + '\'' +
                ", vu_role='" + vu_role + '\'' +
                ", validity_begin=" + validity_begin +
                ", validity_end=" + validity_end +
                ", display_valid_end=" + display_valid_end +
                ", display_ticket_template_end=" + display_ticket_template_end +
                ", valid_datetime_string='" + valid_datetime_string + '\'' +
                ", purchase_datetime=" + purchase_datetime +
                ", distribution_method='" + distribution_method + '\'' +
                ", parameters=" + parameters +
                ", master_type='" + master_type + '\'' +
                ", price=" + price +
                ", vat=" + vat +
                ", currency='" + currency + '\'' +
                ", device_identifier='" + device_identifier + '\'' +
                ", hasTemplate=" + hasTemplate +
                ", loading=" + loading +
                ", hasDownloadError=" + hasDownloadError +
                "} " + super.toString();
    }
}
