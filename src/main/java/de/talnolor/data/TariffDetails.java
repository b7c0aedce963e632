/*
 * Declares the notes list that holders of a tariff expose.
 */
package de.talnolor.data;

import java.util.List;

/**
 * Something that comes with notes on its tariff.
 */
public interface TariffDetails {
    List<String> getTariffNotes();
}
