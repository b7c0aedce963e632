/*
 * Fills a message layout or builds a dialog from an InlineMessage, and routes its link and close
 * actions to a single DashboardListener. A link goes to openInAppLink when it is internal and to
 * openExternalLink otherwise. Closing records the dismissal with InlineDashboardManager and then
 * calls onMessagesRemoved. setListener or attach must come before any click, because every action
 * calls the listener.
 */
package de.rendavia.mticket;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.rendavia.mticket.model.message.InlineMessage;
import de.tickeos.mobile.android.R;

/**
 * Shows a message inline, as a dialog or full screen, and hands its link and close actions to the
 * listener.
 */
public class InlineDashboardView
{
	private DashboardListener listener;

	public void setListener(DashboardListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Sets the listener and lets it hear of refreshed messages.
	 */
	public void attach(DashboardListener listener)
	{
		setListener(listener);
		InlineDashboardManager.addListener(listener);
	}

	public void show(Context context, InlineMessage message, ViewGroup container)
	{
		// The container is emptied first so it holds only this message. inflate with true attaches
		// the layout and returns the container, which bind then searches for its views.
		container.removeAllViews();
		bind(context, message, LayoutInflater.from(context).inflate(R.layout.tickeos_message_fullscreen_launch, container, true));
		container.setVisibility(View.VISIBLE);
	}

	public void showFullscreen(Context context, InlineMessage message, ViewGroup layout)
	{
		// Binds into a layout the caller has already inflated; it must contain the title, text,
		// link and close views.
		bind(context, message, layout);
	}

	public AlertDialog showDialog(final Context context, final InlineMessage message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(message.getTitle())
				.setMessage(message.getText())
				.setPositiveButton(R.string.dialog_set, (d, w) -> close(context, message));
		// The link button is added only when the message has a URL.
		if (message.getLinkUrl() != null)
		{
			builder.setNeutralButton(message.getLinkTitle(), (d, w) -> openLink(message));
		}
		return builder.show();
	}

	private void bind(final Context context, final InlineMessage message, View view)
	{
		((TextView) view.findViewById(R.id.tickeos_message_title)).setText(message.getTitle());
		((TextView) view.findViewById(R.id.tickeos_message_text)).setText(message.getText());
		TextView link = view.findViewById(R.id.tickeos_message_link);
		// Without a URL the link view is hidden, but its text and click listener are still set.
		link.setVisibility(message.getLinkUrl() == null ? View.GONE : View.VISIBLE);
		link.setText(message.getLinkTitle());
		link.setOnClickListener(v -> openLink(message));
		view.findViewById(R.id.tickeos_message_close).setOnClickListener(v -> {
			// The panel is hidden first; only then is the dismissal stored and the listener told.
			listener.hideMessagesPanel();
			close(context, message);
		});
	}

	private void openLink(InlineMessage message)
	{
		if (message.isLinkInternal())
		{
			listener.openInAppLink(message.getLinkUrl());
		}
		else
		{
			listener.openExternalLink(message.getLinkUrl());
		}
	}

	private void close(Context context, InlineMessage message)
	{
		InlineDashboardManager.dismiss(context, message);
		listener.onMessagesRemoved();
	}
}
