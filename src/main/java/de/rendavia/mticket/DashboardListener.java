/*
 * Callbacks through which InlineDashboardView and InlineDashboardManager pass message actions and
 * refreshes to the host. Only onDashboardIdle has a default, and that default ignores the empty
 * case.
 */
package de.rendavia.mticket;

/**
 * Listener of the shop's messages shown by {@link InlineDashboardView}.
 */
public interface DashboardListener
{
	void hideMessagesPanel();

	void openInAppLink(String url);

	void openExternalLink(String url);

	void onMessagesUpdated();

	void onMessagesRemoved();

	/**
	 * Called instead of onMessagesUpdated when a refresh finds no messages.
	 */
	default void onDashboardIdle()
	{
	}
}
