/*
 * Adds the ridden journey to the departure and arrival stops of Section.
 */
package de.talnolor.data;

/**
 * A ride on one journey.
 */
public class JourneySection extends Section {
    private Journey journey;

    public Journey getJourney() {
        return journey;
    }
}
