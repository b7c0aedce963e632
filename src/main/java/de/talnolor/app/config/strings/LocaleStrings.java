/*
 * Lazy singleton of texts loaded once from a UTF-8 properties asset. Later getInstance calls
 * ignore their context, and a missing or unreadable asset leaves every lookup returning null.
 */
package de.talnolor.app.config.strings;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Texts that the settings give by key: the asset locale_strings.properties (UTF-8).
 */
public class LocaleStrings {
    private static LocaleStrings instance;
    private final Properties strings = new Properties();

    private LocaleStrings(Context context) {
        try (InputStream in = context.getAssets().open("locale_strings.properties")) {
            // The UTF-8 reader is needed because Properties.load on a bare stream reads
            // ISO-8859-1.
            strings.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            Log.e("LocaleStrings", "locale_strings.properties not readable", e);
        }
    }

    public static synchronized LocaleStrings getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the singleton holds on to no activity that
            // was passed in.
            instance = new LocaleStrings(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The text of the key, or null.
     */
    public String getString(String key) {
        return strings.getProperty(key);
    }
}
