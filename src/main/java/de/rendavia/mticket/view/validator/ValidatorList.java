/*
 * An ordered list of validators that can also find the first one of a given class.
 */
package de.rendavia.mticket.view.validator;

import java.util.ArrayList;

/**
 * The validators of a field, in the order they are checked.
 */
public class ValidatorList extends ArrayList<Validator> {
    /**
     * @return the index of the first validator of that class, or -1
     */
    public int indexOfType(Class<? extends Validator> type) {
        for (int i = 0; i < size(); i++) {
            // isInstance also matches subclasses of the requested type.
            if (type.isInstance(get(i))) {
                return i;
            }
        }
        return -1;
    }
}
