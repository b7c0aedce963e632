/*
 * applyTo copies this element's animation onto the global part of the template's header. It needs
 * template.getHeader().getGlobal() to be non-null.
 */
package de.rendavia.mticket.model.ticket;

/**
 * An element that a ticket template applies to itself: the security animation, which then runs over
 * the ticket header.
 */
public class TicketElement {
    private AnimationConfig animation;

    public final void applyTo(final TicketTemplate template) {
        template.getHeader().getGlobal().setAnimation(animation);
    }
}
