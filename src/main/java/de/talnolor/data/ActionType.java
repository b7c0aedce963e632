/*
 * Lists the kinds of tariff action; NONE is also the type a new TariffAction starts with.
 */
package de.talnolor.data;

/**
 * What a tariff link does; NONE for an action that nothing resolved.
 */
public enum ActionType {
    NONE,
    TARIFF_WITH_LIB,
    TARIFF_WITH_EOS_MOBILE_SHOP,
    TARIFF_WITH_HANSE_COM_LIB,
    TARIFF_WITH_BYTEMARK,
    TARIFF_WITH_WEB,
    URL_APP,
    URL_EXT,
    URL_UNIVERSAL,
    URL_INT
}
