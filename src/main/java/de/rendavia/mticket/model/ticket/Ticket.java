/*
 * Holds a ticket template and a map from names to values, and renders the template's pages by
 * plain text substitution.
 */
package de.rendavia.mticket.model.ticket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A downloaded ticket: its template and the values that fill the template's pages.
 */
public class Ticket {
    private TicketTemplate template;
    private Map<String, String> values;

    public final TicketTemplate getTemplate() {
        return template;
    }

    /**
     * @return the template's pages, each "{{name}}" replaced by the value of that name
     */
    public final List<String> getPages() {
        final List<String> pages = new ArrayList<>();
        // A missing template or page list gives an empty list, never null.
        if (template != null && template.getPages() != null) {
            for (String page : template.getPages()) {
                if (values != null) {
                    for (Map.Entry<String, String> value : values.entrySet()) {
                        // Runs once per map entry, in map order. A page "Hi {{name}}" with
                        // name=Ann becomes "Hi Ann". A null value is written as "null", and a
                        // placeholder with no entry stays as it is.
                        page = page.replace("{{" + value.getKey() + "}}", String.valueOf(value.getValue()));
                    }
                }
                pages.add(page);
            }
        }
        return pages;
    }
}
