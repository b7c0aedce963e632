/*
 * Keeps one static list of the active backend's message manifest items, read from the database in
 * position order and without dismissed ids. loadMessages fills the list and registers a listening
 * context; getMessages loads on first use and filters by placement. refreshMessages reloads on the
 * main thread and tells each listener, and dismiss records an id so that later loads skip it. All
 * state is static, and the singleton instance carries none.
 */
package de.rendavia.mticket;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.common.JsonUtil;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.message.InlineMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The messages of the last manifest that the customer has not dismissed. Listeners (a context
 * that loads them, an attached view's listener) hear when a refresh brings new ones.
 */
public final class InlineDashboardManager
{
	private static final InlineDashboardManager INSTANCE = new InlineDashboardManager();
	/**
	 * Weak keys let a listening activity or listener be collected without unregistering. The
	 * synchronized wrapper guards add and remove, but iteration must hold its lock, as
	 * refreshMessages does when it copies the set.
	 */
	private static final Set<DashboardListener> listeners = Collections
			.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<DashboardListener, Boolean>()));
	/**
	 * Null until the first load, which is how getMessages knows to load lazily.
	 */
	private static List<InlineMessage> messages;
	/**
	 * The application context of the last load, kept so refreshMessages can reload without a
	 * caller; before any load, a refresh does nothing.
	 */
	private static Context appContext;

	private InlineDashboardManager()
	{
	}

	public static InlineDashboardManager getInstance()
	{
		return INSTANCE;
	}

	public static synchronized void loadMessages(Context context)
	{
		appContext = context.getApplicationContext();
		if (context instanceof DashboardListener)
		{
			listeners.add((DashboardListener) context);
		}
		List<InlineMessage> loaded = new ArrayList<>();
		// The subquery leaves out dismissed ids. try-with-resources closes the cursor even when
		// parsing throws, and in that case the old list stays in place.
		try (Cursor c = DatabaseProvider.getInstance(context).getReadableDatabase().rawQuery(
				"SELECT json FROM manifest_item WHERE backend_key = ? AND type = 'message' AND item_id NOT IN"
						+ " (SELECT message_id FROM dismissed_message) ORDER BY position",
				new String[] { BackendHelper.getActiveBackend().getKey() }))
		{
			while (c.moveToNext())
			{
				loaded.add(JsonUtil.getGson().fromJson(c.getString(0), InlineMessage.class));
			}
		}
		messages = loaded;
	}

	public static synchronized List<InlineMessage> getMessages(Context context, String placement)
	{
		if (messages == null)
		{
			loadMessages(context.getApplicationContext());
		}
		List<InlineMessage> result = new ArrayList<>();
		// Only messages whose placement equals the argument exactly are kept, and a new list is
		// returned on each call, so callers can change it without touching the cached list.
		for (InlineMessage message : messages)
		{
			if (placement.equals(message.getPlacement()))
			{
				result.add(message);
			}
		}
		return result;
	}

	static void addListener(DashboardListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Reloads the messages and tells the listeners, on the main thread.
	 */
	public static void refreshMessages()
	{
		// Posting to the main looper means the reload and every callback run on the main thread,
		// even when the refresh is requested from another thread.
		new Handler(Looper.getMainLooper()).post(() -> {
			if (appContext == null)
			{
				return;
			}
			loadMessages(appContext);
			List<DashboardListener> all;
			synchronized (listeners)
			{
				// Listeners are copied under the set's lock, so entries can be removed while they
				// are being notified.
				all = new ArrayList<>(listeners);
			}
			for (DashboardListener listener : all)
			{
				// A destroyed activity is dropped without a callback. When no messages are left,
				// the listener gets onDashboardIdle instead of onMessagesUpdated.
				if (listener instanceof Activity && ((Activity) listener).isDestroyed())
				{
					listeners.remove(listener);
				}
				else if (messages.isEmpty())
				{
					listener.onDashboardIdle();
				}
				else
				{
					listener.onMessagesUpdated();
				}
			}
		});
	}

	/**
	 * The customer closed the message: it is not shown again.
	 */
	static synchronized void dismiss(Context context, InlineMessage message)
	{
		ContentValues values = new ContentValues();
		values.put("message_id", message.getId());
		// CONFLICT_IGNORE turns a second dismissal of the same id into a no-op. Listeners are not
		// told here; only the cached list changes.
		DatabaseProvider.getInstance(context).getWritableDatabase().insertWithOnConflict("dismissed_message", null,
				values, SQLiteDatabase.CONFLICT_IGNORE);
		if (messages != null)
		{
			messages.removeIf(m -> m.getId().equals(message.getId()));
		}
	}
}
