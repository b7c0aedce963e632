/*
 * Handles the reply to the password-change fields request by building the form in the owning
 * fragment. Replies that arrive while the fragment is not visible are ignored. Otherwise the
 * loading state ends, and a missing response or a non-200 status leads to an error dialog. On
 * status 200, one InputFieldView per returned field goes into contentArea and rows, and rows are
 * wrapped in a new FieldHandler stored as fragment.form.
 */
package de.rendavia.mticket.fragment.passwordchange;

import de.rendavia.mticket.ErrorDialogFactory;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.field.FieldDescription;
import de.rendavia.mticket.model.passwordchange.PasswordChangeFields;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.view.FieldHandler;
import de.rendavia.mticket.view.InputFieldView;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceResult;

final class PasswordChangeLoadCallback implements ServiceCallback<PasswordChangeFields> {
    final PasswordChangeFragment fragment;
    PasswordChangeLoadCallback(PasswordChangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAuthRequired() {
        /* do nothing */
    }

    @Override
    public final void onRequestResult(ServiceResult<PasswordChangeFields> result) {
        // Returning here skips every view change, so the progress indicator stays as it is.
        if (!fragment.isVisible()) {
            return;
        }
        // The loading state ends and save is enabled before the status is checked. After an error
        // the button is active, but onClick does nothing while form is still null.
        fragment.showContent();
        fragment.getNavigationController().setProgressVisible(false);
        fragment.getNavigationController().setActionButtonEnabled(true);
        if (result.getResponse() != null) {
            final HttpResponseStatus status = result.getResponse().getStatus();
            if (status.getStatusCode() != 200) {
                /* Show error message to user */
                ErrorDialogFactory.create(fragment.mActivity, status).show();
                return;
            }

            /* code == 200 */
            fragment.data = result.getData();

            // Old rows are cleared because onStart refetches the fields on every start; without
            // this the fields would be duplicated.
            fragment.contentArea.removeAllViews();
            fragment.rows.clear();

            // A 200 reply without data leaves the area empty and form unchanged.
            if (fragment.data == null) {
                LogCat.e(PasswordChangeFragment.TAG, "Server returning invalid response");
                return;
            }

            for (final FieldDescription field : fragment.data.getFields()) {
                final InputFieldView row = new InputFieldView(fragment.getActivity(), field, fragment, false);
                fragment.rows.add(row);
                fragment.contentArea.addView(row);
            }

            // Built only after all rows are added, because the handler works on the rows list.
            fragment.form = new FieldHandler(fragment.mActivity, fragment.rows, null);
        } else {
            LogCat.e(PasswordChangeFragment.TAG, "onRequestResult: reponse object is null");
            ErrorDialogFactory.create(fragment.mActivity, new HttpResponseStatus(0)).show();
        }
    }
}
