/*
 * An input field for the cart's payment, whose value is a payment method's JSON. A click builds a
 * list dialog from the methods in the buy fragment's cart price summary. Tapping a saved method
 * makes it the fragment's payment, tapping any other opens that method's form, and a long click
 * opens the form for any method. The value is shown by its "name" member and written into request
 * data as parsed JSON.
 */
package de.rendavia.mticket.view.inputfield;

import android.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.rendavia.mticket.BaseBuyFragment;
import de.rendavia.mticket.buyticket.payment.PaymentParameterFragment;
import de.rendavia.mticket.model.payment.PaymentMethod;
import de.rendavia.mticket.view.FieldHost;
import de.rendavia.mticket.view.holder.FieldViewHolder;
import de.tickeos.mobile.android.R;

import java.util.List;

/**
 * The cart's payment (value: the payment method's JSON). A click lists the customer's methods: a
 * saved one becomes the cart's payment, another kind opens its form to add it; a long click opens
 * the method's form (a saved one's to make it the default or delete it).
 */
public class PaymentField extends BaseInputField {
    public PaymentField(FieldHost host) {
        super(host);
    }

    @Override
    protected void onFieldClicked(FieldViewHolder view) {
        // The container's fragment must be a buy fragment; any other type makes this cast throw.
        final BaseBuyFragment fragment = (BaseBuyFragment) getContainer().getController().getFragment();
        final List<PaymentMethod> methods = fragment.getCartPriceResponse().getSummary().getPaymentMethods();
        String[] names = new String[methods.size()];
        // Labels keep the order of the methods, so the dialog's position indexes the same list.
        for (int i = 0; i < names.length; i++) {
            names[i] = methods.get(i).isSaved() ? methods.get(i).getName()
                    : getContext().getString(R.string.payment_add, methods.get(i).getName());
        }
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(getFieldDescription().getLabel())
                .setItems(names, (d, which) -> {
                    if (methods.get(which).isSaved()) {
                        fragment.setPayment(methods.get(which));
                    } else {
                        showForm(fragment, methods.get(which));
                    }
                }).show();
        // Returning true consumes the long press, so the ordinary tap handler does not also run;
        // the dialog closes before the form opens.
        dialog.getListView().setOnItemLongClickListener((parent, item, which, id) -> {
            dialog.dismiss();
            showForm(fragment, methods.get(which));
            return true;
        });
    }

    private static void showForm(BaseBuyFragment fragment, PaymentMethod method) {
        fragment.getEosFragmentManager().showFragment(new PaymentParameterFragment(fragment.getConFragment(), method, false, null),
                PaymentParameterFragment.class.getSimpleName());
    }

    @Override
    protected String displayText(String text) {
        JsonElement method = text == null ? null : JsonParser.parseString(text);
        // A JSON object with a "name" shows that name, so {"name":"Card"} shows Card; anything
        // else shows the raw text.
        return method instanceof JsonObject && ((JsonObject) method).has("name") ? ((JsonObject) method).get("name").getAsString() : text;
    }

    @Override
    public void writeValue(JsonObject data, boolean draft, boolean update) {
        if (!isEmpty(false)) {
            // The value goes into the data as a parsed JSON element rather than as a string.
            putValue(data, JsonParser.parseString(getText()));
        }
    }
}
