/*
 * Groups the ColorElements of the four edges and the background with an AnimationConfig. Equality
 * and hashing cover all six fields, so two headers with the same colours and animation compare
 * equal. Only background and animation have getters; the four edges are set, but within this class
 * only equals and hashCode read them.
 */
package de.rendavia.mticket.model.ticket;

import java.util.Objects;

/**
 * The look of the ticket header in one validity state: its four borders, its background and the
 * animation that runs over it.
 */
public class TicketBorders {
    /**
     * Any of these six fields may be null. Objects.equals and Objects.hash treat a null field as
     * equal only to null.
     */
    private ColorElement left;
    private ColorElement top;
    private ColorElement right;
    private ColorElement bottom;
    private ColorElement background;
    private AnimationConfig animation;

    public final void setLeft(final ColorElement left) {
        this.left = left;
    }

    public final void setTop(final ColorElement top) {
        this.top = top;
    }

    public final void setRight(final ColorElement right) {
        this.right = right;
    }

    public final void setBottom(final ColorElement bottom) {
        this.bottom = bottom;
    }

    public final ColorElement getBackground() {
        return background;
    }

    public final void setBackground(final ColorElement background) {
        this.background = background;
    }

    public final AnimationConfig getAnimation() {
        return animation;
    }

    public final void setAnimation(final AnimationConfig animation) {
        this.animation = animation;
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal objects hash alike. For the colour fields,
        // ColorElement's own hashCode is used.
        return Objects.hash(left, top, right, bottom, background, animation);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TicketBorders)) {
            return false;
        }
        TicketBorders o = (TicketBorders) obj;
        return Objects.equals(left, o.left) && Objects.equals(top, o.top) && Objects.equals(right, o.right)
                && Objects.equals(bottom, o.bottom) && Objects.equals(background, o.background)
                && Objects.equals(animation, o.animation);
    }
}
