package de.rendavia.mticket.common;

import de.rendavia.mticket.sharedprefs.PreferenceStore;

/**
 * The shop's preference store under another name.
 */
public class PrefsUtil extends PreferenceStore {
}
