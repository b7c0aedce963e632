/*
 * Contract for a screen that can consume a back press itself.
 */
package de.rendavia.mticket;

public interface BackHandler
{
	/**
	 * @return true if the back press was consumed
	 */
	boolean handleBackPress();
}
