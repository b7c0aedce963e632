package de.rendavia.mticket.backend;

/**
 * The backend entry point under another name.
 */
public class BackendManager extends BackendHelper {
}
