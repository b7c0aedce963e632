/*
 * Keeps a colour string as given, without parsing it. Two elements are equal when their strings
 * are equal, so comparisons of TicketBorders work on values.
 */
package de.rendavia.mticket.model.ticket;

import java.util.Objects;

/**
 * A part of the ticket display drawn in one colour, such as "#RRGGBB" or "#AARRGGBB".
 */
public class ColorElement {
    private String color;

    public final String getColor() {
        return color;
    }

    public final void setColor(final String color) {
        this.color = color;
    }

    @Override
    public int hashCode() {
        // A null colour hashes to 0, which agrees with equals treating two null colours as equal.
        return color == null ? 0 : color.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ColorElement && Objects.equals(color, ((ColorElement) obj).color);
    }
}
