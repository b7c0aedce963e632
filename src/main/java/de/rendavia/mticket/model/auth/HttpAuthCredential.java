/*
 * Holds a username and password and builds an HTTP Basic authorization header from them.
 */
package de.rendavia.mticket.model.auth;

import android.util.Base64;

import de.rendavia.mticket.model.BaseModel;

import java.nio.charset.StandardCharsets;

public class HttpAuthCredential extends BaseModel {
    private String username;
    private String password;

    public HttpAuthCredential(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String toBasicAuth() {
        // Joins the two with a colon, takes the UTF-8 bytes and Base64-encodes them without line
        // breaks. For example, user "a" and password "b" give "Basic YTpi".
        return "Basic " + Base64.encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
