/*
 * Carries the list of line messages that the server sends with a connection's overview.
 */
package de.talnolor.data;

import java.util.List;

/**
 * What a connection's overview shows besides its times: the messages of the lines it uses.
 */
public class ConnectionSummary {
    private List<Message> messageInfo;

    public List<Message> getMessageInfo() {
        return messageInfo;
    }
}
