/*
 * Holds the shared log tag; the private constructor prevents instantiation.
 */
package de.rendavia.mticket;

public final class MticketLog
{
	public static final String TAG = "mticket";

	private MticketLog()
	{
	}
}
