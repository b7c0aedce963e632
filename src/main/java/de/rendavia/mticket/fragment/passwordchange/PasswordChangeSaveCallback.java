/*
 * Handles the reply to the password save request. Every path dismisses the progress dialog that
 * onClick set. When the fragment is visible it also re-enables save, and it shows an error dialog
 * if there is no response or no parsed result. A 200 status without field errors counts as
 * success: any returned credentials are stored, apply is called and a confirmation dialog is
 * shown. Any other result puts the field errors on the form or shows a status error dialog.
 */
package de.rendavia.mticket.fragment.passwordchange;

import de.rendavia.mticket.AlertDialogFactory;
import de.rendavia.mticket.DialogButtonHelper;
import de.rendavia.mticket.ErrorDialogFactory;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.passwordchange.PasswordChangeResult;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceResult;
import de.tickeos.mobile.android.R;

final class PasswordChangeSaveCallback implements ServiceCallback<PasswordChangeResult> {
    final PasswordChangeFragment fragment;

    PasswordChangeSaveCallback(PasswordChangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAuthRequired() {
        LogCat.w(PasswordChangeFragment.TAG, "onAuthRequired");
    }

    @Override
    public final void onRequestResult(ServiceResult<PasswordChangeResult> result) {
        // A reply for a fragment that is not visible is dropped, but its progress dialog goes, so
        // it does not block the screen when the user comes back.
        if (!fragment.isVisible()) {
            fragment.progressDialog.dismiss();
            return;
        }
        fragment.getNavigationController().setProgressVisible(false);
        // progressDialog is not null here, because onClick assigns it before it starts the save
        // request.
        fragment.progressDialog.dismiss();
        fragment.getNavigationController().setActionButtonEnabled(true);
        final PasswordChangeResult saveResponse;
        HttpResponseStatus status;
        if (result.getResponse() != null) {
            status = result.getResponse().getStatus();
            final PasswordChangeResult data = result.getData();
            // A response without a parsed result is an error whatever its status code, and that
            // status is what the dialog shows.
            if (data != null) {
                saveResponse = data;
            } else {
                /* error */
                ErrorDialogFactory.create(fragment.mActivity, status).show();
                return;
            }
        } else {
            LogCat.e(PasswordChangeFragment.TAG, "onRequestResult: password change reponse is null");
            ErrorDialogFactory.create(fragment.mActivity, new HttpResponseStatus(0)).show();
            return;
        }

        // Status 200 alone is not enough; field errors in a 200 reply go to the failure branch.
        if (status.getStatusCode() == 200 && !saveResponse.hasFieldErrors()) {

            String message = fragment.getString(R.string.passwordchange_saved_successful_msg);
            // A message from the server replaces the default success text.
            if (saveResponse.hasMessage()) {
                message = saveResponse.getMessage();
            }

            // Credentials are written to the preferences only when the result contains them.
            if (saveResponse.hasCredentials()) {
                PreferenceHelper.saveCredentials(fragment.mActivity, saveResponse.getCredentials());
            }

            saveResponse.apply();

            // The dialog's single button gets a PasswordSavedClickListener built with this
            // callback.
            DialogButtonHelper.addButton(
                    AlertDialogFactory.createBuilder(fragment.mActivity).setMessage(message).setTitle(null),
                    R.string.dialog_set, new PasswordSavedClickListener(this)).show();
        } else {
            /* handle form or network errors */
            if (fragment.form != null && saveResponse.hasFieldErrors()) {
                fragment.form.showErrors(saveResponse.getFieldErrors());
            } else {
                ErrorDialogFactory.create(fragment.mActivity, status).show();
            }
        }
    }
}
