/*
 * Turns request failures into user-facing texts from string resources.
 */
package de.talnolor.utils;

import android.content.Context;

import de.talnolor.android.avv.R;
import de.talnolor.app.AppError;
import de.talnolor.data.request.RequestError;

import java.io.IOException;

/**
 * Texts for failed requests.
 */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static String formatAppError(Context context, AppError error) {
        // Only the type of the cause matters: an IOException cause gives the no-response text, and
        // any other cause gives the invalid-result text.
        return context.getString(error.getCause() instanceof IOException
                ? R.string.haf_error_code_NO_RESPONSE : R.string.haf_error_code_RESULT_INVALID);
    }

    /**
     * The text haf_error_code_CODE of the server's error code, else the one for unknown errors.
     */
    public static String formatRequestError(Context context, RequestError error) {
        // getIdentifier returns 0 when no such string exists; code ABC looks up
        // haf_error_code_ABC, and a missing one falls back to haf_error_code_UNKNOWN.
        int id = context.getResources().getIdentifier("haf_error_code_" + error.getCode(), "string", context.getPackageName());
        return context.getString(id != 0 ? id : R.string.haf_error_code_UNKNOWN);
    }
}
