/*
 * Holds one trip as the server describes it: name, category, end names, date, days of operation
 * and its stops.
 */
package de.talnolor.data;

import java.util.Date;
import java.util.List;

/**
 * One trip of a line on one day. The stops are only there when the journey itself was loaded.
 */
public class Journey {
    private String id;
    private String name;
    private String category;
    private String origin;
    private String destination;
    private Date date;
    private OperationDays operationDays;
    private List<Stop> stops;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    /**
     * The origin comes as a plain name, not as a Location, so it has no id, zone or coordinates.
     */
    public String getOriginName() {
        return origin;
    }

    public String getDestinationName() {
        return destination;
    }

    public Date getDate() {
        return date;
    }

    public OperationDays getOperationDays() {
        return operationDays;
    }

    public List<Stop> getStops() {
        return stops;
    }

    /**
     * Wraps the text that tells on which days the journey runs.
     */
    public static class OperationDays {
        private String text;

        public String getText() {
            return text;
        }
    }
}
