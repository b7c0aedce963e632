/*
 * Holds only the logo's name, which is fixed when the object is built.
 */
package de.rendavia.mticket.model.logo;

/**
 * A downloaded logo resource, named by its key.
 */
public class LogoFile {
    private final String name;

    public LogoFile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
