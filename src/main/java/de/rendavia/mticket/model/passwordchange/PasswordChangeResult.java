/*
 * Gson model of a password change's outcome. The has-methods tell which parts the server sent.
 * apply copies a new session id into the session manager.
 */
package de.rendavia.mticket.model.passwordchange;

import de.rendavia.mticket.model.BaseModel;
import de.rendavia.mticket.model.auth.HttpAuthCredential;
import de.rendavia.mticket.model.field.FieldValue;
import de.rendavia.mticket.session.SessionManager;

import java.util.ArrayList;

/**
 * The answer to a password change: a message, the new credentials and session, or field errors.
 */
public class PasswordChangeResult extends BaseModel {
    private String message;
    private HttpAuthCredential credentials;
    private String session_id;
    /**
     * Defaults to empty, so hasFieldErrors is false when the server sends no errors.
     */
    private ArrayList<FieldValue> field_errors = new ArrayList<>();

    public boolean hasFieldErrors() {
        return !field_errors.isEmpty();
    }

    public ArrayList<FieldValue> getFieldErrors() {
        return field_errors;
    }

    public boolean hasMessage() {
        return message != null;
    }

    public String getMessage() {
        return message;
    }

    public boolean hasCredentials() {
        return credentials != null;
    }

    public HttpAuthCredential getCredentials() {
        return credentials;
    }

    /**
     * The server ends the other sessions of the customer; the new one replaces the app's.
     */
    public void apply() {
        // When the answer carries no session id, the current session is left unchanged.
        if (session_id != null) {
            SessionManager.getInstance().setSessionId(session_id);
        }
    }
}
