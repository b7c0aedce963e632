/*
 * Posts the transfer body to tickets/transfer, naming this device in the query, and parses the
 * reply into a TicketSet.
 */
package de.rendavia.mticket.request.transfer;

import android.content.Context;
import android.net.Uri;

import de.rendavia.mticket.model.ticket.TicketSet;
import de.rendavia.mticket.model.ticket.TicketTransferBody;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadService;

/**
 * Moves tickets onto this device; the reply holds their new metas.
 */
public class TicketTransferRequest extends BaseRequest<TicketSet> {

    private TicketTransferRequest(Context context, String path, TicketTransferBody body) {
        super(context, "POST", path, body, TicketSet.class);
    }

    public static TicketTransferRequest create(Context context, TicketTransferBody body) {
        // The identifier comes from TicketDownloadService and is the same one its downloads send,
        // so the tickets are moved to the device that later asks for their data. It is
        // percent-encoded for the query.
        return new TicketTransferRequest(context,
                "tickets/transfer?device=" + Uri.encode(TicketDownloadService.getDeviceIdentifier(context)), body);
    }
}
