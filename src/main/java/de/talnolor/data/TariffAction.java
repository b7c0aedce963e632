/*
 * Holds a named action with its type and target; a new action starts as NONE with no URL.
 */
package de.talnolor.data;

/**
 * A resolved tariff link: its type and the URL or ticket key it opens.
 */
public class TariffAction {
    private String name;
    private ActionType type = ActionType.NONE;
    private String url;

    public TariffAction() {
    }

    public TariffAction(String name, ActionType type, String url) {
        this.name = name;
        this.type = type;
        this.url = url;
    }

    /**
     * Changes type and URL of this object in place, unlike the menu entries' copies; the name
     * stays.
     */
    public void set(ActionType type, String url) {
        this.type = type;
        this.url = url;
    }

    public ActionType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
