/*
 * Describes a header with a height, a fixed flag, a warning time and five optional border sets
 * named global, valid, warn, future and invalid. A new header starts with fixed defaults and no
 * borders, the setters fill in border sets, and isEmpty reports whether none are present. equals
 * and hashCode compare the border sets and the warning time but not the height or the fixed flag,
 * so two headers differing only in those count as equal.
 */
package de.rendavia.mticket.model.ticket;

public class TicketHeader {
    private int height;
    private boolean fixed;
    private int warn_time;

    private TicketBorders global;
    private TicketBorders valid;
    private TicketBorders warn;
    private TicketBorders future;
    private TicketBorders invalid;

    /**
     * Default constructor.
     */
    public TicketHeader() {
        super();
        // Defaults are height 50, not fixed and warn_time 120, with every border set null, so
        // isEmpty is true until a border setter stores a non-null value.
        this.height = 50;
        this.fixed = false;
        this.warn_time = 120;
        this.global = null;
        this.valid = null;
        this.warn = null;
        this.future = null;
        this.invalid = null;
    }

    /**
     * Get height.
     *
     * @return the height
     */
    public final int getHeight() {
        return this.height;
    }

    /**
     * Is fixed.
     *
     * @return true | false
     */
    public final boolean isFixed() {
        return this.fixed;
    }

    /**
     * Warn time.
     *
     * @return the warn time
     */
    public final int getWarnTime() {
        return this.warn_time;
    }

    /**
     * Get global.
     *
     * @return the global
     */
    public final TicketBorders getGlobal() {
        return this.global;
    }

    /**
     * Sets the global.
     *
     * @param global the global to set
     */
    public final void setGlobal(final TicketBorders global) {
        // TicketTemplate.enableSecurityAnimation replaces the global border set through this
        // setter with a new set that has only a background.
        this.global = global;
    }

    /**
     * Get valid.
     *
     * @return the valid
     */
    public final TicketBorders getValid() {
        return this.valid;
    }

    /**
     * Sets the valid.
     *
     * @param valid the valid to set
     */
    public final void setValid(final TicketBorders valid) {
        this.valid = valid;
    }

    /**
     * Get warn.
     *
     * @return the warn
     */
    public final TicketBorders getWarn() {
        return this.warn;
    }

    /**
     * Sets the warn.
     *
     * @param warn the warn to set
     */
    public final void setWarn(final TicketBorders warn) {
        this.warn = warn;
    }

    /**
     * Get future.
     *
     * @return the future
     */
    public final TicketBorders getFuture() {
        return this.future;
    }

    /**
     * Sets the future.
     *
     * @param future the future to set
     */
    public final void setFuture(final TicketBorders future) {
        this.future = future;
    }

    /**
     * Get invalid.
     *
     * @return the invalid
     */
    public final TicketBorders getInvalid() {
        return this.invalid;
    }

    /**
     * Is all borders empty
     *
     * @return true or false
     */
    public final boolean isEmpty() {
        // True only when all five border sets are null; a custom height or warning time does not
        // make the header non-empty.
        return this.global == null && this.valid == null && this.warn == null
                && this.future == null && this.invalid == null;
    }

    @Override
    public int hashCode() {
        // The fields are mixed in the same order equals checks them, starting from 1. Height and
        // fixed are left out, matching equals.
        final int prime = 31;
        int result = 1;
        result = prime
                * result
                + ((future == null) ? 0 : future
                .hashCode());
        result = prime
                * result
                + ((global == null) ? 0 : global
                .hashCode());
        result = prime
                * result
                + ((invalid == null) ? 0 : invalid
                .hashCode());
        result = prime
                * result
                + ((valid == null) ? 0 : valid
                .hashCode());
        result = prime
                * result
                + ((warn == null) ? 0 : warn.hashCode());
        result = prime * result + warn_time;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The getClass check keeps subclass instances unequal to a plain TicketHeader, so equals
        // stays symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TicketHeader other = (TicketHeader) obj;
        if (future == null) {
            if (other.future != null) {
                return false;
            }
        } else if (!future.equals(other.future)) {
            return false;
        }
        if (global == null) {
            if (other.global != null) {
                return false;
            }
        } else if (!global.equals(other.global)) {
            return false;
        }
        if (invalid == null) {
            if (other.invalid != null) {
                return false;
            }
        } else if (!invalid.equals(other.invalid)) {
            return false;
        }
        if (valid == null) {
            if (other.valid != null) {
                return false;
            }
        } else if (!valid.equals(other.valid)) {
            return false;
        }
        if (warn == null) {
            if (other.warn != null) {
                return false;
            }
        } else if (!warn.equals(other.warn)) {
            return false;
        }
        // The warning time is compared after all five border sets; the height and the fixed flag
        // are never compared.
        if (warn_time != other.warn_time) {
            return false;
        }
        return true;
    }
}
