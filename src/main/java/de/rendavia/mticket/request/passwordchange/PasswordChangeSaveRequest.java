/*
 * Posts the filled password form, a JsonObject serialized by Gson, to the same password path and
 * parses the outcome into PasswordChangeResult.
 */
package de.rendavia.mticket.request.passwordchange;

import android.content.Context;

import com.google.gson.JsonObject;

import de.rendavia.mticket.model.passwordchange.PasswordChangeResult;
import de.rendavia.mticket.request.BaseRequest;

public class PasswordChangeSaveRequest extends BaseRequest<PasswordChangeResult> {
    public PasswordChangeSaveRequest(Context context, JsonObject form) {
        super(context, "POST", "password", form, PasswordChangeResult.class);
    }
}
