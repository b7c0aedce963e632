/*
 * A log record holding a level, a message, optional details and its creation time in epoch
 * milliseconds.
 */
package de.rendavia.mticket.model.log;

import android.content.Context;

import de.rendavia.mticket.model.BaseModel;

public class LogEntry extends BaseModel {
    public enum Level {
        LEVEL_INFO,
        LEVEL_CRITICAL
    }

    private final Level level;
    private final String message;
    private String details;
    /**
     * Taken from the system clock when the entry is built and never changed afterwards.
     */
    private final long time = System.currentTimeMillis();

    public LogEntry(Level level, String message, Context context) {
        this.level = level;
        this.message = message;
    }

    /**
     * Details are the only mutable part and are set after construction.
     */
    public void setDetails(String details) {
        this.details = details;
    }

    public Level getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    public long getTime() {
        return time;
    }
}
