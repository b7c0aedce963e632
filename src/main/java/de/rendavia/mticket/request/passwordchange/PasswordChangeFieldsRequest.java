/*
 * Fetches the fields of the password change form with GET on the password path and parses them
 * into PasswordChangeFields.
 */
package de.rendavia.mticket.request.passwordchange;

import android.content.Context;

import de.rendavia.mticket.model.passwordchange.PasswordChangeFields;
import de.rendavia.mticket.request.BaseRequest;

public class PasswordChangeFieldsRequest extends BaseRequest<PasswordChangeFields> {
    public PasswordChangeFieldsRequest(Context context) {
        super(context, "GET", "password", null, PasswordChangeFields.class);
    }
}
