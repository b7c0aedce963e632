/*
 * Holds a service message for one line with an optional validity window.
 */
package de.talnolor.data;

import java.util.Date;

/**
 * A service message with the time span it is valid in.
 */
public class Message {
    private String line;
    private String head;
    private String text;
    private Date from;
    private Date to;

    /**
     * The line the message is about.
     */
    public String getLine() {
        return line;
    }

    public String getHead() {
        return head;
    }

    public String getText() {
        return text;
    }

    public boolean isValidAt(Date time) {
        // A null end is open; both ends are inclusive, so a time equal to from or to counts as
        // valid.
        return (from == null || !time.before(from)) && (to == null || !time.after(to));
    }
}
