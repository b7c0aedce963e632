/*
 * An immutable triple that picks out a form field by position, group and name. Its fields are
 * package-private, and equals is not overridden.
 */
package de.rendavia.mticket.view;

/**
 * Names a field of a form: the index-th field called `name` in the groups called `group`.
 */
public class FieldKey {
    final int index;
    final String group;
    final String name;

    public FieldKey(int index, String group, String name) {
        this.index = index;
        this.group = group;
        this.name = name;
    }
}
