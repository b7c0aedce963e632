/*
 * An abstract date field that keeps its value as a Calendar parsed strictly from yyyy-MM-dd text.
 * It gives DialogField either the subclass's DateSlider or, for the birthdate subtype, a
 * typed-date controller. The slider reports dates through onDateSet, while the typed controller is
 * read directly when the dialog message is built. Errors are mirrored into the typed dialog as
 * well as the row.
 */
package de.rendavia.mticket.view.inputfield;

import de.rendavia.mticket.view.FieldHost;
import de.rendavia.mticket.view.dateslider.DateSlider;
import de.rendavia.mticket.view.dateslider.DialogFactory;
import de.rendavia.mticket.view.dateslider.OnDateSetListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date field (value yyyy-MM-dd) edited in a date dialog: the date slider, or for subtype
 * "birthdate" the typed day, month and year.
 */
public abstract class DateDialogField extends DialogField implements OnDateSetListener {
    private Calendar date;
    /**
     * Non-null only after a birthdate dialog factory was requested. It then decides which date
     * getDialogMessage reads.
     */
    private DateFieldController controller;

    public DateDialogField(FieldHost host, byte flags) {
        super(host, flags);
    }

    protected abstract DateSlider createDateSlider();

    DialogFactory getDialogFactory() {
        if ("birthdate".equals(getFieldDescription().getSubtype())) {
            // A new controller each time, so typed state from an earlier dialog is not kept.
            controller = new DateFieldController(this);
            return controller;
        }
        return createDateSlider();
    }

    void applyDateSettings(DateSlider slider) {
        slider.setTitle(getFieldDescription().getLabel());
        if (date != null) {
            // Passes a copy, so the field's own Calendar is not shared with the slider. With no
            // date, the slider keeps its default of now.
            slider.setDate((Calendar) date.clone());
        }
    }

    Calendar getDate() {
        return date;
    }

    @Override
    public void onDateSet(Calendar date) {
        this.date = date;
    }

    @Override
    public String getDialogMessage() {
        Calendar chosen = controller != null ? controller.getDate() : date;
        // Example: a typed 05, 03, 2024 formats to "2024-03-05". An incomplete or impossible typed
        // date gives "".
        return chosen == null ? "" : format().format(chosen.getTime());
    }

    @Override
    public void setValue(String value) {
        Calendar parsed = null;
        // With strict parsing, "2024-02-30" throws and the date becomes null, while the text is
        // still stored as given.
        if (value != null && !value.isEmpty()) {
            try {
                parsed = Calendar.getInstance();
                parsed.setTime(format().parse(value));
            } catch (ParseException e) {
                parsed = null;
            }
        }
        date = parsed;
        super.setValue(value);
    }

    private static SimpleDateFormat format() {
        // Builds a new formatter on each call, since a SimpleDateFormat keeps mutable state
        // between uses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        return format;
    }

    @Override
    public void showError(String message) {
        super.showError(message);
        // The dialog is passed only in birthdate mode. Otherwise null is passed and
        // showDialogError does nothing.
        showDialogError(controller == null ? null : getDialog(), message);
    }
}
