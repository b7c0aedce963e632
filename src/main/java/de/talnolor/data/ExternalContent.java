/*
 * Adds a button text to a tariff action; type and URL come from TariffAction.
 */
package de.talnolor.data;

/**
 * A link that the server offers with a connection, with its button text.
 */
public class ExternalContent extends TariffAction {
    private String text;

    public CharSequence getText() {
        return text;
    }
}
