/*
 * Lets the user request a receipt for one stored ticket purchase, either by email or without, and
 * handles the server's answer. onCreate loads the ticket meta for the purchase id in the
 * arguments, and the radio group shows the email field only while the email option is checked.
 * Continue builds a ReceiptRequestData for that purchase, shows a progress dialog and starts a
 * ReceiptRequestTask, which calls showReceipt on success. showReceipt queues a PDF download
 * through DownloadManager when a URL comes back and shows any returned text in a dialog. Unless
 * the receipt list is empty, it then pops this fragment off the back stack.
 */
package de.rendavia.mticket.fragment.receipt;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.common.PrefsUtil;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.exception.PreferenceException;
import de.rendavia.mticket.model.auth.HttpAuthCredential;
import de.rendavia.mticket.model.receipt.Receipt;
import de.rendavia.mticket.model.receipt.ReceiptPurchase;
import de.rendavia.mticket.model.receipt.ReceiptRequestData;
import de.rendavia.mticket.model.receipt.ReceiptResponse;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.repository.auth.HttpAuthRepository;
import de.rendavia.mticket.repository.ticket.TicketRepository;
import de.rendavia.mticket.request.receipt.ReceiptHttpRequest;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.tickeos.mobile.android.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ReceiptFragment extends BaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    public static final String TAG = "ReceiptFragment";

    public static final String EXTRA_PURCHASE_ID = ReceiptFragment.class
            .getName() + ".PURCHASE_ID";

    private RadioGroup radioGroup;
    private BaseTicketMeta ticketMeta;
    private View emailGroup;
    private TextView emailText;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        // The fragment must be created with arguments; if the purchase id is missing, getString
        // returns null and that null goes to getTicket.
        String purchaseId = arguments.getString(EXTRA_PURCHASE_ID);

        TicketRepository ticketRepository =
                new TicketRepository(getActivity(), DatabaseProvider.getInstance(getActivity()));
        // onClick and showReceipt use ticketMeta without a null check, so the purchase id must
        // match a stored ticket.
        ticketMeta = ticketRepository.getTicket(purchaseId);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.tickeos_fragment_receipt,
                container, false);

        radioGroup = (RadioGroup) root.findViewById(R.id.grp_radio);
        radioGroup.setOnCheckedChangeListener(this);

        emailGroup = root.findViewById(R.id.grp_email);
        emailText = (TextView) root.findViewById(R.id.tv_email);

        // The address is prefilled only for the AUTHORIZATION auth type; a PreferenceException
        // leaves the text as the layout set it.
        if (PreferenceHelper.getAuthType(getActivity()) == MobileShopAuthType.AUTHORIZATION) {
            try {
                emailText.setText(PreferenceHelper.getEmail(mActivity));
            } catch (PreferenceException e) {
            }
        }
        root.findViewById(R.id.btn_continue).setOnClickListener(this);

        // The listener only fires on changes, so it is called once here to match the email group
        // to the button checked at start.
        onCheckedChanged(radioGroup, radioGroup.getCheckedRadioButtonId());

        getNavigationController().reset();
        getNavigationController().setTitle(R.string.tickeos_request_receipt_title);

        return root;
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // Any other id, including -1 when nothing is checked, hides the email group.
        if (checkedId == R.id.rad_email) {
            emailGroup.setVisibility(View.VISIBLE);
        } else {
            emailGroup.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btn_continue) {
            ReceiptRequestData sendMail;

            // The address is sent exactly as typed; nothing here checks it.
            if (radioGroup.getCheckedRadioButtonId() == R.id.rad_email) {
                String mail = emailText.getText().toString();
                sendMail = new ReceiptRequestData(mail);
            } else {
                sendMail = new ReceiptRequestData();
            }
            // Each request covers exactly one purchase, taken from ticketMeta.
            sendMail.setPurchases(new ReceiptPurchase[]{new ReceiptPurchase(
                    ticketMeta.getPurchaseId(), ticketMeta.getCustomerCode())});

            ReceiptHttpRequest request = new ReceiptHttpRequest(getActivity(),
                    sendMail);

            // The dialog is handed to the task, which dismisses it in onFinished.
            ProgressDialog mProgressDialog = ProgressDialog.show(getActivity(),
                    getText(R.string.tickeos_request_receipt_title),
                    getText(R.string.tickeos_receipt_requesting_msg));

            // mActivity is passed as context, RequestHost and MessageDisplay, so the host activity
            // must implement both interfaces.
            new ReceiptRequestTask(this, mActivity, mActivity, mActivity, mProgressDialog)
                    .start(request);
        }
    }

    /**
     * Shows the receipt returned by the server.
     *
     * @param resp the receipt response.
     */
    protected final void showReceipt(final ReceiptResponse resp) {


        List<Receipt> entryArray = resp.getReceipts();
        // With no receipt an error dialog is shown and the method returns without popping the back
        // stack, so the user stays on this screen.
        if (entryArray.size() <= 0) {
            // server didn't send a receipt?
            final String title = getString(R.string.error);
            final String message = getString(R.string.error_unknown_error_occured);
            new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).
                    setNegativeButton(R.string.dialog_set, null).show();
            return;
        }

        // Only the first receipt is used; any others are ignored.
        Receipt entry = entryArray.get(0);
        String text = entry.getText();
        String url = entry.getUrl();

        if (url != null) {
            // we have a document, start downloader
            DownloadManager.Request req = new DownloadManager.Request(
                    Uri.parse(url));

            // receiptURL stays null when url is not a valid java.net.URL, and the credential
            // lookup below is then given null.
            URL receiptURL = null;
            try {
                receiptURL = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            List<HttpAuthCredential> credentials = new HttpAuthRepository(
                    getContext(),
                    DatabaseProvider.getInstance(getContext()))
                    .findByUrl(receiptURL);

            // The first stored credential for the URL is sent as HTTP Basic auth, that is
            // username:password in Base64 without line breaks. For example, "user:pw" becomes
            // "Basic dXNlcjpwdw==".
            if (credentials.size() > 0) {
                HttpAuthCredential credential = credentials.get(0);
                String basicAuth = "Basic " + Base64.encodeToString(
                        (credential.getUsername() + ":" + credential.getPassword()).getBytes(), Base64.NO_WRAP);
                req.addRequestHeader("Authorization", basicAuth);
            }

            // The server gets the customer language, and "en" when none is stored.
            req.addRequestHeader("Accept-Language", PrefsUtil.getString(getContext(), MobileShopPrefKey.CUSTOMER_LANGUAGE, "en"));

            DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            // The title is the notification title with spaces turned into hyphens, followed by the
            // purchase id without "Shop" and then ".pdf". For example, "Your receipt" and
            // "Shop123" give "Your-receipt123.pdf".
            req.setTitle(getText(R.string.tickeos_receipt_notification_title).toString()
                    .replace(" ", "-")
                    + ticketMeta.getPurchaseId().replace("Shop", "") + ".pdf");

            req.setMimeType("application/pdf");
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Without a DownloadManager the download is silently skipped.
            if (dm != null) {
                dm.enqueue(req);
            }
        }

        // Text and URL are independent, so one reply can both start a download and show a dialog.
        if (text != null) {
            // the server sent a text, show as dialog
            new AlertDialog.Builder(getActivity())
                    .setMessage(text)
                    .setPositiveButton(R.string.dialog_set, null).show();
        }
        // Reached even when the receipt has neither URL nor text.
        getFragmentManager().popBackStack();
    }

    @Override
    public boolean isAuthenticationRequired() {
        // Receipts can be requested without logging in.
        return false;
    }
}
