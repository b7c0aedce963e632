/*
 * Shows one ticket and keeps the view current as the ticket's validity changes over time. show
 * reloads the ticket from the repository and redraws the title, validity, pages, header colours
 * and security band. It then schedules itself for the next moment the ticket's state changes.
 * Download and meta callbacks from TickeosSdk call show again for this ticket, and a transfer
 * started from the menu leads to a fresh download once the meta sync stops. Listeners are
 * registered in onCreate and removed in onDestroy, together with any pending refresh.
 */
package de.rendavia.mticket.ticket;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.rendavia.mticket.PurchaseListener;
import de.rendavia.mticket.TickeosAction;
import de.rendavia.mticket.TicketDownloadListener;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.fragment.receipt.ReceiptFragment;
import de.rendavia.mticket.fragment.ticketlist.TicketRowBinder;
import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.model.ticket.AnimationConfig;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketBorders;
import de.rendavia.mticket.model.ticket.TicketHeader;
import de.rendavia.mticket.model.ticket.TicketTemplate;
import de.rendavia.mticket.repository.ticket.TicketRepository;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows one ticket (extra "ticket": its purchase id) from its downloaded template, with its header
 * in the colours of its validity state, and its validity by the ticket's rules. Its menu moves the
 * ticket to this device and asks for its receipt.
 */
public class TickeosTicketActivity extends AppCompatActivity implements PurchaseListener, TicketDownloadListener {
    /**
     * Main-thread handler that runs the scheduled refresh; show removes any pending refresh first,
     * so at most one is queued.
     */
    private final Handler handler = new Handler();
    private final Runnable refresh = this::show;
    private String purchaseId;
    private BaseTicketMeta meta;
    /**
     * -1 while no failure is known for this ticket, which is shown as downloading; otherwise the
     * status code of the last failed download.
     */
    private int downloadStatus = -1;
    /**
     * Set when a transfer is requested, so onTicketMetaDownloadStopped knows to download the
     * ticket's data again.
     */
    private boolean transferring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before listeners are added and before show reads the repository.
        TickeosSdk.initialize(this);
        setContentView(R.layout.tickeos_activity_ticket);
        purchaseId = getIntent().getStringExtra("ticket");
        TickeosSdk.addDownloadListener(this);
        TickeosSdk.addTicketMetaListener(this);
        show();
        // A ticket that is missing, or that already has its template, starts no download here.
        if (meta != null && !meta.hasTemplate()) {
            download();
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending refresh keeps show from running after the activity is gone.
        handler.removeCallbacks(refresh);
        TickeosSdk.removeDownloadListener(this);
        TickeosSdk.removeTicketMetaListener(this);
        super.onDestroy();
    }

    private void download() {
        TickeosSdk.downloadTickets(this, new ArrayList<>(Collections.singletonList(purchaseId)));
    }

    final void show() {
        handler.removeCallbacks(refresh);
        // The ticket is reloaded on every call, so each callback draws the latest stored state;
        // meta is null when no ticket has this purchase id.
        meta = new TicketRepository(this, DatabaseProvider.getInstance(this)).getTicket(purchaseId);
        TextView title = findViewById(R.id.tickeos_ticket_title);
        TextView status = findViewById(R.id.tickeos_ticket_status);
        LinearLayout pages = findViewById(R.id.tickeos_ticket_pages);
        View security = findViewById(R.id.tickeos_ticket_security);
        // The views are cleared first, because show runs again on every refresh.
        pages.removeAllViews();
        security.clearAnimation();
        security.setVisibility(View.GONE);
        if (meta == null) {
            title.setText(R.string.tickeos_ticket_not_found);
            status.setVisibility(View.GONE);
            // No refresh is scheduled for a missing ticket.
            return;
        }
        title.setText(meta.getTitle());
        ((TextView) findViewById(R.id.tickeos_ticket_validity)).setText(TicketRowBinder.getValidityText(this, meta));
        TicketTemplate template = meta.hasTemplate() ? meta.getTicketData().getTemplate() : null;
        // The status line is shown only while the template is missing.
        status.setVisibility(template == null ? View.VISIBLE : View.GONE);
        // 409 selects the on-other-device text, and any other code selects the generic failure
        // text.
        status.setText(downloadStatus < 0 ? R.string.tickeos_ticket_downloading
                : downloadStatus == 409 ? R.string.tickeos_ticket_on_other_device : R.string.tickeos_ticket_download_failed);
        // Used below as a moment in epoch milliseconds; Long.MAX_VALUE means there is no later
        // change, and then no refresh is scheduled.
        long next = meta.getTimeUntilInvalid(this, 0, true);
        if (template != null) {
            for (String page : meta.getTicketData().getPages()) {
                TextView text = new TextView(this);
                text.setText(page);
                pages.addView(text);
            }
            // A template without a header gets an empty one, which is stored back on the template,
            // so the reads below need no null checks.
            TicketHeader header = template.getHeader() == null ? new TicketHeader() : template.getHeader();
            template.setHeader(header);
            // The warn time is in seconds: with next at 12:00:00 and a warn time of 300, warnFrom
            // is 11:55:00.
            long warnFrom = next - header.getWarnTime() * 1000L;
            boolean warn = meta.isValidNow(this) && System.currentTimeMillis() >= warnFrom;
            // While the ticket is valid and before warnFrom, the refresh moves to warnFrom, so the
            // header turns to the warn colours at 11:55:00 rather than only at 12:00:00.
            if (meta.isValidNow(this) && !warn) {
                next = warnFrom;
            }
            // The checks run in order: not yet valid uses future, warning uses warn, valid uses
            // valid, and anything else uses invalid. Borders that are missing fall back to the
            // global ones below.
            TicketBorders borders = meta.isNotYetValid(this) ? header.getFuture() : warn ? header.getWarn()
                    : meta.isValidNow(this) ? header.getValid() : header.getInvalid();
            // The band is shown only when the template enables it; otherwise it stays hidden, as
            // set above.
            if (template.enableSecurityAnimation()) {
                animate(security, header.getGlobal());
            }
            setColor(findViewById(R.id.tickeos_ticket_header), borders != null ? borders : header.getGlobal());
        }
        if (next != Long.MAX_VALUE) {
            // A moment that has already passed gives a delay of 0, so the view is redrawn at once.
            handler.postDelayed(refresh, Math.max(0, next - System.currentTimeMillis()));
        }
    }

    private static void setColor(View view, TicketBorders borders) {
        // The colour is set only when one is present. The string must be one that Color.parseColor
        // accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
        if (borders != null && borders.getBackground() != null && borders.getBackground().getColor() != null) {
            view.setBackgroundColor(Color.parseColor(borders.getBackground().getColor()));
        }
    }

    /**
     * The security animation: a band that runs over the header, so that a live ticket tells itself
     * from a picture of one.
     */
    private static void animate(View band, TicketBorders global) {
        // Without an animation config the band stays hidden.
        AnimationConfig config = global.getAnimation();
        if (config == null) {
            return;
        }
        setColor(band, global);
        band.setVisibility(View.VISIBLE);
        // Offsets are in parent widths: "left" runs from 1 to -1, right to left, and any other
        // direction runs from -1 to 1.
        float from = "left".equals(config.getDirection()) ? 1f : -1f;
        TranslateAnimation animation = new TranslateAnimation(android.view.animation.Animation.RELATIVE_TO_PARENT, from,
                android.view.animation.Animation.RELATIVE_TO_PARENT, -from, android.view.animation.Animation.ABSOLUTE, 0,
                android.view.animation.Animation.ABSOLUTE, 0);
        // The duration is 100000 ms divided by the speed, with the speed at least 1: a speed of 50
        // gives 2000 ms, and 0 or a negative speed gives 100000 ms.
        animation.setDuration(100000L / Math.max(1, config.getSpeed()));
        // "linear" gives a steady pace; anything else eases in and out.
        animation.setInterpolator("linear".equals(config.getType()) ? new LinearInterpolator()
                : new AccelerateDecelerateInterpolator());
        animation.setRepeatCount(android.view.animation.Animation.INFINITE);
        // "reverse" runs back and forth; anything else jumps back to the start on each repeat.
        animation.setRepeatMode("reverse".equals(config.getMode()) ? android.view.animation.Animation.REVERSE
                : android.view.animation.Animation.RESTART);
        band.startAnimation(animation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tickeos_ticket, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu items act only when a ticket is loaded; otherwise the selection falls through
        // to the superclass.
        if (meta != null && item.getItemId() == R.id.tickeos_ticket_menu_transfer) {
            transferring = true;
            TickeosSdk.transferTicket(this, meta);
            return true;
        }
        if (meta != null && item.getItemId() == R.id.tickeos_ticket_menu_receipt) {
            Bundle bundle = new Bundle();
            // The SDK is opened with the receipt request action and this ticket's purchase id.
            bundle.putSerializable("de.rendavia.mticket.TickeosLibrary.ACTION", TickeosAction.SHOW_REQUEST_RECEIPT);
            bundle.putString(ReceiptFragment.EXTRA_PURCHASE_ID, purchaseId);
            TickeosSdk.openFromActivity(this, bundle);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTicketDownloadStarted(String purchaseId) {
        // Callbacks for other tickets are ignored.
        if (purchaseId.equals(this.purchaseId)) {
            // A new download clears any earlier failure, so the status shows downloading again.
            downloadStatus = -1;
            show();
        }
    }

    @Override
    public void onTicketDownloadFinished(String purchaseId) {
        if (purchaseId.equals(this.purchaseId)) {
            show();
        }
    }

    @Override
    public void onTicketDownloadFailed(String purchaseId, int statusCode) {
        if (purchaseId.equals(this.purchaseId)) {
            downloadStatus = statusCode;
            show();
        }
    }

    @Override
    public void onAllTicketDownloadsFinished() {
    }

    @Override
    public void onTicketMetaDownloadStarted(int count) {
    }

    @Override
    public void onTicketMetaDownloadFinished(List<String> ticketMetaIds) {
    }

    /**
     * After a transfer the ticket's data is downloaded again, now for this device.
     */
    @Override
    public void onTicketMetaDownloadStopped() {
        // show runs first, so meta reflects the data stored by the meta sync before hasTemplate is
        // checked.
        show();
        if (transferring && meta != null && !meta.hasTemplate()) {
            // The flag is cleared before downloading, so each transfer leads to at most one
            // download.
            transferring = false;
            download();
        }
    }

    @Override
    public void onTicketMetaDownloadFailed(HttpResponseStatus status, List<String> retryTicketMetaIds) {
    }
}
