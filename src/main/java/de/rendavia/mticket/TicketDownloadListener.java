/*
 * Progress callbacks for downloading ticket metadata; a failure carries the status and the ids
 * that are still to be retried.
 */
package de.rendavia.mticket;

import de.rendavia.mticket.request.HttpResponseStatus;

import java.util.List;

public interface TicketDownloadListener
{
	void onTicketMetaDownloadStarted(int count);

	void onTicketMetaDownloadFinished(List<String> ticketMetaIds);

	void onTicketMetaDownloadStopped();

	void onTicketMetaDownloadFailed(HttpResponseStatus status, List<String> retryTicketMetaIds);
}
