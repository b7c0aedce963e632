/*
 * Fills a request parameter map with values that the client supplies itself, one for each special
 * field the payment method declares. Return URLs come from the activity's ReturnUrlProvider,
 * magnes_guid from AnalyticsTracker, and the two wallet data fields from AppInitializer. A null
 * activity throws IllegalArgumentException, and a null payment leaves the map unchanged. Existing
 * entries with the same keys are overwritten.
 */
package de.rendavia.mticket.buyticket.payment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import de.rendavia.mticket.ReturnUrlProvider;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.common.JsonUtil;
import de.rendavia.mticket.fields.FieldLookup;
import de.rendavia.mticket.googlepay.AppInitializer;
import de.rendavia.mticket.analytics.AnalyticsTracker;
import de.rendavia.mticket.model.field.FieldDescription;
import de.rendavia.mticket.model.payment.PaymentMethod;

import java.util.Map;

public final class PaymentParameters {
    public static void addPaymentParameters(TickeosActivity activity, PaymentMethod payment, Map<String, String> parameters) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        } else if (payment != null) {
            FieldDescription doneUrlField = FieldLookup.find(payment.getFieldGroups(), "done_url");
            FieldDescription cancelUrlField = FieldLookup.find(payment.getFieldGroups(), "cancel_url");
            // The URL provider is fetched only when at least one of done_url or cancel_url is
            // declared. Each URL is then added only if its own field is declared.
            if (!(doneUrlField == null && cancelUrlField == null)) {
                ReturnUrlProvider urlProvider = activity.getReturnUrlProvider();
                if (doneUrlField != null) {
                    parameters.put("done_url", urlProvider.getDoneUrl().toString());
                }
                if (cancelUrlField != null) {
                    parameters.put("cancel_url", urlProvider.getCancelUrl().toString());
                }
            }
            if (FieldLookup.find(payment.getFieldGroups(), "magnes_guid") != null) {
                AnalyticsTracker.init();
                parameters.put("magnes_guid", AnalyticsTracker.getGuid());
            }
            if (FieldLookup.find(payment.getFieldGroups(), "google_pay_payment_data") != null) {
                AppInitializer.init();
                JsonElement jsonData = AppInitializer.getPaymentData();
                // Wallet data is added only when it is not JSON null, and it is sent as its JSON
                // text.
                if (!jsonData.isJsonNull()) {
                    parameters.put("google_pay_payment_data", JsonUtil.getGson().toJson(jsonData));
                }
            }
            if (FieldLookup.find(payment.getFieldGroups(), "google_pay_personalization_data") != null) {
                AppInitializer.init();
                if (!AppInitializer.getPersonalizationData().isJsonNull()) {
                    Gson gson = JsonUtil.getGson();
                    AppInitializer.init();
                    parameters.put("google_pay_personalization_data", gson.toJson(AppInitializer.getPersonalizationData()));
                }
            }
        }
    }
}
