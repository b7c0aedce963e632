package de.rendavia.mticket.sharedprefs;

/**
 * The shop's preference store under another name.
 */
public class SharedPrefsHelper extends PreferenceStore {
}
