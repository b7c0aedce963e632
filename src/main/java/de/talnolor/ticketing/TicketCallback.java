package de.talnolor.ticketing;

/**
 * Callback interface for receiving the result of a ticket request.
 */
public interface TicketCallback {

    /**
     * Receives the outcome of TicketingBridge.sendTicket as a state and a result text.
     */
    void onResult(String state, String resultText);

}
