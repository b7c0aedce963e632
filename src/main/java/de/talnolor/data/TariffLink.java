/*
 * Pairs an action type with the value it acts on; getValue returns that value still encoded.
 */
package de.talnolor.data;

/**
 * A link of a tariff: its type and its Base64 encoded value.
 */
public class TariffLink {
    private ActionType type;
    private String value;

    public ActionType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
