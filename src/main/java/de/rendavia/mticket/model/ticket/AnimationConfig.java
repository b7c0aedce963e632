/*
 * Holds an animation setting made of direction, type, mode and speed, starts from fixed defaults
 * and exposes type and speed through the Animation getters; equals and hashCode both use all four
 * fields.
 */
package de.rendavia.mticket.model.ticket;

public class AnimationConfig extends Animation {
    private String direction;

    private String type;

    private String mode;

    private int speed;

    /**
     * Default Constructor
     */
    public AnimationConfig() {
        // Direction is the only field with no default, so it stays null unless another value
        // replaces it.
        type = "linear";
        mode = "repeat";
        speed = 100;
    }

    @Override
    public final String getType() {
        return type;
    }

    /**
     * Get direction.
     *
     * @return the direction
     */
    public final String getDirection() {
        return direction;
    }

    /**
     * Get mode.
     *
     * @return the mode
     */
    public final String getMode() {
        return mode;
    }

    @Override
    public final int getSpeed() {
        return speed;
    }

    @Override
    public String toString() {
        // Appends direction and mode to the parent's text; a null field prints as "null".
        return super.toString() + " direction: " + direction + " mode: " + mode;
    }

    @Override
    public int hashCode() {
        // Mixes the same four fields that equals compares, so equal configs hash alike; a null
        // field adds 0.
        final int prime = 31;
        int result = 1;
        result = prime
                * result
                + ((direction == null) ? 0 : direction
                .hashCode());
        result = prime * result
                + ((mode == null) ? 0 : mode.hashCode());
        result = prime * result + speed;
        result = prime * result
                + ((type == null) ? 0 : type.hashCode());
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
        // Uses a getClass check rather than instanceof, so a subclass instance never equals a
        // plain AnimationConfig and equals stays symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AnimationConfig other = (AnimationConfig) obj;
        if (direction == null) {
            if (other.direction != null) {
                return false;
            }
        } else if (!direction.equals(other.direction)) {
            return false;
        }
        if (mode == null) {
            if (other.mode != null) {
                return false;
            }
        } else if (!mode.equals(other.mode)) {
            return false;
        }
        if (speed != other.speed) {
            return false;
        }
        if (type == null) {
            if (other.type != null) {
                return false;
            }
        } else if (!type.equals(other.type)) {
            return false;
        }
        return true;
    }
}
