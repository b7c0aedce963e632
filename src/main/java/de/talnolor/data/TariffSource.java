/*
 * Adds access to the full tariff data to the notes of TariffDetails.
 */
package de.talnolor.data;

/**
 * Something that has tariff data: a connection or a location.
 */
public interface TariffSource extends TariffDetails {
    TariffData getTariffData();
}
