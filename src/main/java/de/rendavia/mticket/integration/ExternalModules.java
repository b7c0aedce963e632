/*
 * Reports which optional third-party libraries are on the classpath by trying to load one fixed
 * class name for each, and builds a text listing with a check or cross mark per module. For some
 * present modules a status text from the matching in-app component is appended.
 */
package de.rendavia.mticket.integration;

import de.rendavia.mticket.analytics.AnalyticsTracker;
import de.rendavia.mticket.secureticketing.SecureTicketing;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checks which optional external modules are available at runtime.
 */
public final class ExternalModules {

    /**
     * Maps a display name to a class name from that library; the LinkedHashMap keeps insertion
     * order, so the report lists modules in the order they are put below.
     */
    public static final Map<String, String> PROVIDERS = new LinkedHashMap<>();

    static {
        PROVIDERS.put("Piwik", "org.piwik.sdk.Piwik");
        PROVIDERS.put("card.io", "io.card.payment.CardIOActivity");
        PROVIDERS.put("Paypal Magnes", "com.paypal.android.lib.riskcomponent.RiskComponent");
        PROVIDERS.put("MobilePay", "dk.danskebank.mobilepay.sdk.MobilePay");
        PROVIDERS.put("Barcode Scanner", "com.journeyapps.barcodescanner.CameraPreview");
        PROVIDERS.put("Secure Ticketing", "com.gide.android.smt.SmtController");
        PROVIDERS.put("Google Pay", "com.google.android.gms.wallet.PaymentDataRequest");
    }

    /**
     * Gets the status in text on which modules are available as forwarding dependency.
     *
     * @return the text description of the available modules
     */
    public static String describeModules() {
        // Each module adds a line such as "\nMobilePay ✔ " when found or "\nGoogle Pay ❌" when
        // not, so a non-empty result starts with a newline.
        final StringBuilder sb = new StringBuilder();
        for (final Map.Entry<String, String> entry : PROVIDERS.entrySet()) {
            sb.append("\n").append(entry.getKey()).append(" ");
            if (isClassAvailable(entry.getValue())) {
                sb.append("✔").append(" ");
                final String key = entry.getKey();
                String text = "";
                // Only Paypal Magnes and Secure Ticketing add status text; every other present
                // module, including any key not named here, ends with the mark and a space.
                if ("Piwik".equals(key) || "card.io".equals(key)) {
                    text = "";
                } else if ("Paypal Magnes".equals(key)) {
                    text = AnalyticsTracker.getStatusText();
                } else if ("MobilePay".equals(key)) {
                    text = "";
                } else if ("Secure Ticketing".equals(key)) {
                    SecureTicketing.getInstance();
                    text = SecureTicketing.getStatusText();
                }
                sb.append(text);
            } else {
                sb.append("❌");
            }
        }
        return sb.toString();
    }

    /**
     * Returns true when Class.forName loads the class, which also runs its static initializer;
     * only a missing class yields false, and other loading errors propagate to the caller.
     */
    public static boolean isClassAvailable(final String className) {
        try {
            Class.forName(className);
            return true;
        } catch (final ClassNotFoundException e) {
            return false;
        }
    }
}
