/*
 * Immutable record of one tariff row: name, description, formatted price, the resolved
 * TariffAction and, optionally, a ticket and a ticket link. The action getters read through to the
 * stored TariffAction, so it must not be null.
 */
package de.talnolor.tariff;

import android.support.annotation.NonNull;

import de.talnolor.data.ActionType;
import de.talnolor.data.Ticket;
import de.talnolor.data.TariffAction;

public class TariffEntry {
	private final String name;
	private final String description;
	private final String price;
	private final TariffAction action;

	private final Ticket ticket;
	private final String ticketLink;

	public TariffEntry(String name, String description, String price) {
		// Entries without a link get a fresh empty TariffAction instead of null.
		this(name, description, price, new TariffAction());
	}

	public TariffEntry(String name, String description, String price, @NonNull TariffAction action) {
		this(name, description, price, action, null, null);
	}

	public TariffEntry(String name, String description, String price, @NonNull TariffAction action, Ticket ticket, String ticketLink) {
		this.name = name;
		this.description = description;
		this.price = price;
		this.action = action;
		this.ticket = ticket;
		this.ticketLink = ticketLink;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}

	public boolean isActionable() {
		// True only for the seven types that TariffLinkResolver.isActionType lists; an entry with
		// TARIFF_WITH_HANSE_COM_LIB, for example, reports false.
		return TariffLinkResolver.isActionType(action.getType());
	}

	public TariffAction getAction() {
		return action;
	}

	public ActionType getActionType() {
		return action.getType();
	}

	public String getActionUrl() {
		return action.getUrl();
	}

	public Ticket getTicket() {
		return ticket;
	}

	public String getTicketLink() {
		return ticketLink;
	}
}
