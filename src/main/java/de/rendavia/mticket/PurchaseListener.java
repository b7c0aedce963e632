/*
 * Callbacks tracking ticket downloads per purchase id, plus one when every download has finished.
 */
package de.rendavia.mticket;

public interface PurchaseListener
{
	void onAllTicketDownloadsFinished();

	void onTicketDownloadStarted(String purchaseId);

	void onTicketDownloadFinished(String purchaseId);

	void onTicketDownloadFailed(String purchaseId, int statusCode);
}
