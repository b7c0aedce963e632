/*
 * Both callbacks default to doing nothing, so an implementer overrides only the events it handles.
 */
package de.rendavia.mticket;

/**
 * Backend listener: hears that the shop server is unavailable.
 */
public interface DownloadCompletionListener
{
	default void onBackendUnavailable()
	{
	}

	default void onManifestSyncNotStarted()
	{
	}
}
