/*
 * Immutable row data for a ticket list: name, info text, id and two flags, plus the list fragment
 * the row belongs to.
 */
package de.talnolor.ticketing;

/**
 * A row of a ticket list: a top seller (id: its product) or a favourite (id: its place among the
 * favourites), or the placeholder of an empty list.
 */
public class TicketDefinition {

	/**
	 * The list this row belongs to; it is package-visible, unlike the other fields.
	 */
	final TicketListFragment fragment;
	private final String name;
	private final String info;
	private final Integer id;
	private final boolean placeholder;
	private final boolean image;

	public TicketDefinition(TicketListFragment fragment, String name, String info, Integer id, boolean placeholder, boolean image) {
		this.fragment = fragment;
		this.name = name;
		this.info = info;
		this.id = id;
		this.placeholder = placeholder;
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public int getId() {
		return id;
	}

	public boolean isPlaceholder() {
		return placeholder;
	}

	public boolean hasImage() {
		return image;
	}
}
