/*
 * Login state kept in preferences under the constant's name; ANONYMOUS is the default.
 */
package de.rendavia.mticket.sharedprefs;

public enum MobileShopAuthType {
    ANONYMOUS,
    AUTHORIZATION
}
