/*
 * Holds a tariff's name together with its main link and the list of its links, as read from the
 * server.
 */
package de.talnolor.data;

import java.util.List;

/**
 * The links of a tariff, the main one first.
 */
public class TariffInfo {
    private String name;
    private TariffLink mainLink;
    private List<TariffLink> links;

    public String getName() {
        return name;
    }

    public TariffLink getMainLink() {
        return mainLink;
    }

    public List<TariffLink> getLinks() {
        return links;
    }
}
