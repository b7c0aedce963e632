/*
 * Builds the start screen from local repositories: valid tickets, an entry to expired tickets,
 * top-seller products, all products (as category buttons or a flat list), customer credits, a
 * favourites entry and inline messages. onCreate creates the ticket repository and starts a
 * startup sync. onCreateView inflates the layout once and keeps its views in fields. onStart
 * decides between a forced sync and one only if required, then times a refresh for the next ticket
 * invalidation. onResume reloads tickets and rebuilds every panel. TickeosSdk callbacks,
 * registered in onAttach and removed in onDetach, update the shared tickets list and the flags
 * ticketsSyncing, productsLoading and purchaseInterrupted, which updateEmptyState turns into
 * progress and empty-view visibility.
 */
package de.rendavia.mticket.fragment.dashboard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.SyncListener;
import de.rendavia.mticket.TicketMetaListener;
import de.rendavia.mticket.PurchaseListener;
import de.rendavia.mticket.TicketDownloadListener;
import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.InlineDashboardManager;
import de.rendavia.mticket.InlineDashboardView;
import de.rendavia.mticket.DashboardListener;
import de.rendavia.mticket.DownloadCompletionListener;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.ClockListener;
import de.rendavia.mticket.common.ClockUtil;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.fragment.ticketlist.TicketRowBinder;
import de.rendavia.mticket.fragment.worker.NavigationController;
import de.rendavia.mticket.fragment.info.dialog.InfoDialogFragment;
import de.rendavia.mticket.util.ResourceUtils;
import de.rendavia.mticket.util.StringUtils;
import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.message.InlineMessage;
import de.rendavia.mticket.model.product.ProductCategory;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.credit.CustomerCredit;
import de.rendavia.mticket.persistence.repository.ProductCategoryRepository;
import de.rendavia.mticket.repository.credit.CustomerCreditRepository;
import de.rendavia.mticket.repository.product.ProductRepository;
import de.rendavia.mticket.repository.ticket.TicketRepository;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.view.ThemeButton;
import de.tickeos.mobile.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * Dashboard with product list.
 *
 */
public class DashboardFragment extends BaseFragment implements SyncListener,
        TicketMetaListener,
        PurchaseListener,
        TicketDownloadListener,
        DashboardListener,
        DownloadCompletionListener,
        ClockListener {

    /**
     * Log tag passed to every LogCat call in this class.
     */
    public static final String TAG = "DashboardFragment";

    /**
     * Key of a boolean in the fragment arguments. It is the class name followed directly by the
     * suffix, with no separator. onCreateView reads it and onTicketSyncFinished removes it.
     */
    public static final String PURCHASE_INTERRUPTED_KEY = DashboardFragment.class.getName() + "key_purchase_interrupted";

    private View emptyView;
    /**
     * Each panel holds one section block from createSectionBlock. Most are emptied with
     * removeAllViews before being filled again, so repeated refreshes do not stack duplicate rows.
     */
    private FrameLayout favouritesPanel, oldProductsPanel, ticketListPanel, webviewProductsPanel, allProductsPanel, topSellerPanel, personalTopSellerPanel, creditsPanel, ticketListPanelBg;
    private LinearLayout messagesPanel;
    private View emptyTextView;
    private View rootView;
    private Button voucherButton, journeyPlannerButton;
    /**
     * Set by onPurchaseInterrupted or from the arguments and cleared only by onTicketSyncFinished.
     * While true, onStart forces a user-initiated sync and a failed sync shows a blocking dialog.
     */
    boolean purchaseInterrupted;
    /**
     * Created anew by every scheduleTicketRefresh, because a cancelled java.util.Timer cannot
     * schedule again. Cancelled in onStop and before each reschedule, so at most one refresh is
     * pending.
     */
    private Timer refreshTimer;
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.GERMANY);
    /**
     * Shown only when the repository holds more than one ticket; see refreshTicketList.
     */
    private ThemeButton showTicketListButton;
    /**
     * Created in onCreate. startSync, onStart and refreshTicketList dereference it, so it must
     * exist before any of them runs.
     */
    private TicketRepository ticketRepository;


    /**
     * Contains all tickets that should currently be displayed. Attention: This list needs to be reloaded from
     * the database when new tickets have been downloaded.
     */
    private List<BaseTicketMeta> tickets = new ArrayList<BaseTicketMeta>();

    /**
     * While true, onResume starts a user-initiated sync. onTicketSyncFinished clears it.
     */
    private boolean ticketSyncPending;
    /**
     * Holds the last result of TickeosSdk.syncTickets. Finish, failure and stop callbacks clear
     * it. Together with productsLoading it decides whether updateEmptyState shows the progress
     * indicator.
     */
    private boolean ticketsSyncing = false;
    /**
     * Purchase confirmation dialog from onPurchaseFinished. It is kept so that
     * onAllTicketDownloadsFinished and onDestroy can dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Set from the return value of TickeosSdk.syncManifest in the refresh menu action and cleared
     * by both product sync callbacks. While true, emptyView is shown.
     */
    private boolean productsLoading = false;

    /**
     * Empty constructor for Android system only.
     */
    public DashboardFragment() {
        // Used when the system re-creates the fragment; no NavigationController is handed to the
        // base class on this path.
        super();
    }

    public DashboardFragment(final NavigationController conFragment) {
        super(conFragment);
        // Guarantees an arguments Bundle exists, so the purchase-interrupted flag can later be
        // read in onCreateView and removed in onTicketSyncFinished.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before startSync, which calls ticketRepository.hasTickets().
        ticketRepository = new TicketRepository(getActivity(), DatabaseProvider.getInstance(getActivity()));

        // Startup sync that is not user initiated. startSync runs it only if tickets exist or the
        // user is logged in with stored credentials. No view exists yet, which is why
        // updateEmptyState null-checks emptyView.
        startSync(true, false);
        setHasOptionsMenu(true);
        // The instance is not retained, so a re-created fragment starts with empty fields and
        // inflates its view again.
        setRetainInstance(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraws rows from the current tickets list without reloading it from the database.
        refreshTicketList();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated tree is kept in rootView. Later calls return the same views with their
        // panel content intact, and the find calls run only once per instance.
        if (rootView == null) {
            View v = inflater.inflate(R.layout.fragment_dashboard, container, false);

            messagesPanel = v.findViewById(R.id.messages_panel);

            ticketListPanel = v.findViewById(R.id.ticket_list_panel);

            ticketListPanelBg = v.findViewById(R.id.ticket_list_panel_bg);

            showTicketListButton = v.findViewById(R.id.tickeos_show_ticketlist);

            creditsPanel = v.findViewById(R.id.credits_panel);
            topSellerPanel = v.findViewById(R.id.top_seller_panel);
            personalTopSellerPanel = v.findViewById(R.id.personal_top_seller_panel);
            allProductsPanel = v.findViewById(R.id.all_products_panel);
            emptyView = v.findViewById(R.id.empty);
            emptyTextView = v.findViewById(R.id.empty_text);

            webviewProductsPanel = v.findViewById(R.id.webview_products_panel);

            favouritesPanel = v.findViewById(R.id.favourites_panel);
            oldProductsPanel = v.findViewById(R.id.old_products_panel);

            voucherButton = v.findViewById(R.id.tickeos_dashboard_voucher_button);
            journeyPlannerButton = v.findViewById(R.id.tickeos_dashboard_journey_planner_button);

            rootView = v;
        }

        // This runs on every onCreateView; an interruption reported by onPurchaseInterrupted while
        // the view was gone is kept.
        if (getArguments() != null) {
            purchaseInterrupted = purchaseInterrupted || getArguments().getBoolean(PURCHASE_INTERRUPTED_KEY, false);
        }
        return rootView;

    }

    /**
     * Starts the given {@code intent} if it is not null. Catches and logs ActivityNotFoundException.
     *
     * @param intent the intent to start
     * @return true if start was successful, false if {@code intent} is null or ActivityNotFoundException is caught
     */
    private boolean startActivitySafely(final Intent intent) {
        // A null intent is reported as failure, not as an exception.
        if (intent == null) {
            return false;
        }

        // Works on a copy, so the caller's intent does not get the backend extra added to it.
        Intent intentWithBackend = new Intent(intent);
        // Passes the identifier of the current backend under this extra key to the started
        // activity.
        intentWithBackend.putExtra("de.rendavia.mticket.TickeosLibrary.BACKEND", BackendHelper.getBackend().getIdentifier());

        try {
            startActivity(intentWithBackend);
            return true;
        } catch (ActivityNotFoundException e) {
            LogCat.stackTrace(TAG, e);
            return false;
        }
    }

    /**
     * Refills the shared list in place from the repository's valid tickets. refreshTicketList and
     * nextRefreshTime read only this list, so it must run before them to reflect database changes.
     */
    final void reloadTickets() {
        tickets.clear();
        tickets.addAll(ticketRepository.getValidTickets());
    }

    /**
     * Shows the first inline dashboard message, or hides the messages panel if there is none.
     */
    private void updateMessagesPanel() {

        // messagesPanel is null until onCreateView runs, and message callbacks can arrive earlier;
        // in that case nothing is drawn.
        if (messagesPanel == null) {
            return;
        }

        InlineDashboardManager.getInstance();
        List<InlineMessage> inlineMessageList = InlineDashboardManager.getMessages(getContext(), "inline_dashboard");

        // Both a null list and an empty list hide the panel.
        if (inlineMessageList == null || inlineMessageList.size() == 0) {
            messagesPanel.setVisibility(View.GONE);
        } else {
            messagesPanel.setVisibility(View.VISIBLE);
            InlineDashboardView inlineDashboardView = new InlineDashboardView();

            inlineDashboardView.setListener(this);
            // Only the first message is shown. This fragment is registered as the view's
            // DashboardListener, so hideMessagesPanel and the link methods below are its
            // callbacks.
            inlineDashboardView.show(this.getContext(), inlineMessageList.get(0), messagesPanel);
        }
    }

    /**
     * Rebuilds the valid-ticket section, the show-all button and the expired-tickets entry. It
     * needs the views from onCreateView. With no valid tickets, the background panel replaces the
     * list. Otherwise one row is inflated per ticket and bound by TicketRowBinder. It ends by
     * asking Backend to prefill product lists.
     */
    final void refreshTicketList() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        if (tickets.size() == 0) {
            ticketListPanel.setVisibility(View.GONE);
            ticketListPanelBg.setVisibility(View.VISIBLE);

        } else {

            ticketListPanelBg.setVisibility(View.GONE);
            ticketListPanel.setVisibility(View.VISIBLE);

            // Clearing first matters: createSectionBlock reuses a block it finds inside the panel.
            // Without this, new rows would be appended after the old ones.
            ticketListPanel.removeAllViews();

            ViewGroup ticketsSectionView = createSectionBlock(ticketListPanel, getString(R.string.tickeos_dashboard_headline_valid_tickets), false);

            // Add ticket
            for (BaseTicketMeta ticketMeta : tickets) {
                LogCat.v(TAG, "updateTicketViews ticketMeta=" + ticketMeta);
                View ticketView = inflater.inflate(R.layout.fragment_ticketlist_row, ticketsSectionView, false);
                ticketsSectionView.addView(ticketView);
                // The binder receives this fragment, a holder for the new row, the ticket and the
                // fixed string "dashboard.ticket".
                TicketRowBinder.bind(this, TicketRowBinder.createViewHolder(ticketView), ticketMeta, "dashboard.ticket");
            }

        }

        // show or hide TicketList Button
        if (ticketRepository.getTickets().size() <= 1) {

            // hide list Button because we would only one Ticket
            showTicketListButton.setVisibility(View.GONE);

        } else {

            // This counts all repository tickets, not only the valid list. For example, one valid
            // plus one expired ticket gives two, so the button shows even though the section lists
            // one row.
            showTicketListButton.setVisibility(View.VISIBLE);
            // A new listener is set on every refresh and replaces the previous one.
            showTicketListButton.setOnClickListener(new ShowTicketListClickListener(this));
        }

        // Show button for special (most likely expired) tickets.
        oldProductsPanel.removeAllViews();

        // A null headline means no headline is added. The alternate block style is used.
        ViewGroup oldProductsSectionView = createSectionBlock(oldProductsPanel, null, true);

        LinearLayout productItem = (LinearLayout) inflater.inflate(R.layout.fragment_productlist_category_row_button, oldProductsSectionView, false);
        oldProductsSectionView.addView(productItem);

        final TextView nameTextView = productItem.findViewById(R.id.tickeos_product_list_entry_name);
        nameTextView.setText(getString(R.string.tickoes_dashboard_show_expired_tickets));

        // The divider is hidden because this block has a single row.
        productItem.findViewById(R.id.tickeos_divider).setVisibility(View.GONE);

        productItem.setOnClickListener(new ExpiredTicketsClickListener(this));

        refreshBackend();
    }

    /**
     * Static helper called after each ticket list rebuild and when all ticket downloads finish. It
     * only asks Backend to prefill its product lists.
     */
    private static void refreshBackend() {
        BackendHelper.getBackend();
        Backend.prefillProductLists();
    }

    /**
     * Rebuilds the top-seller, all-products and credits panels from the database. Repositories are
     * created per call, so each refresh reads the current stored data. Row dividers are hidden on
     * the last row of each list by counting rows as they are added.
     */
    private void updateProductPanels() {
        BackendHelper.getBackend();
        getContext();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout categoryItem;
        LinearLayout productItem;
        ProductRepository tempProductRepo = new ProductRepository(getContext(), DatabaseProvider.getInstance(getContext()));

        // The same argument -98 is passed here and to getProductsByCategory below.
        List<Product> topSellerProductList = tempProductRepo.getProducts(-98);

        // With no top sellers the whole panel is hidden, not just emptied.
        if (topSellerProductList.size() == 0) {
            topSellerPanel.setVisibility(View.GONE);
        } else {
            topSellerPanel.setVisibility(View.VISIBLE);
            topSellerPanel.removeAllViews();

            ViewGroup topSellerSectionView = createSectionBlock(topSellerPanel, getString(R.string.tickeos_dashboard_headline_topseller), true);

            // Counts rows so the last one can drop its divider. For example, with 3 products the
            // counter reaches 3 on the third row and that divider is hidden.
            int productRowCounter = 0;
            for (Product product : topSellerProductList) {
                productRowCounter++;
                productItem = (LinearLayout) inflater.inflate(R.layout.fragment_productlist_row, topSellerSectionView, false);
                topSellerSectionView.addView(productItem);

                final TextView nameTextView = (TextView) productItem.findViewById(R.id.tickeos_product_list_entry_name);
                final TextView priceTextView = (TextView) productItem.findViewById(R.id.tickeos_product_list_entry_price);
                final TextView descriptionTextView = (TextView) productItem.findViewById(R.id.tickeos_product_list_entry_description);
                nameTextView.setText(product.getName());

                if (product.getDescription() != null && !product.getDescription().isEmpty()) {
                    descriptionTextView.setText(product.getDescription());
                } else {
                    descriptionTextView.setVisibility(View.GONE);
                }

                // Prices are never shown on the dashboard.
                BackendHelper.getBackend();
                Backend.showsProductPrices();
                // Price text is cleared and hidden for every top-seller row, whatever
                // showsProductPrices returns.
                priceTextView.setText("");
                priceTextView.setVisibility(View.GONE);

                // The listener gets this fragment and the row's product.
                productItem.setOnClickListener(new TopSellerProductClickListener(this, product));

                if (productRowCounter == topSellerProductList.size()) {
                    productItem.findViewById(R.id.tickeos_divider).setVisibility(View.GONE);
                }

            }
        }

        BackendHelper.getBackend();
        Backend.prefillProductLists();
        // This panel is always made visible and rebuilt. With zero categories neither branch below
        // runs, so only the empty section block with its headline remains, and both empty views
        // keep their current state.
        allProductsPanel.setVisibility(View.VISIBLE);
        allProductsPanel.removeAllViews();

        ViewGroup allProductsSectionView = createSectionBlock(allProductsPanel, getString(R.string.tickeos_dashboard_headline_all_products), true);

        // Show category buttons at start page ---------------------------------------
        ProductCategoryRepository categoryRep = new ProductCategoryRepository(getContext(), DatabaseProvider.getInstance(getContext()));
        // A LinkedHashMap keeps the repository's order, so the category rows appear in that order
        // and the last key is the one that loses its divider.
        LinkedHashMap<ProductCategory, List<Product>> allProductCategories = categoryRep.getProductsByCategory(-98);
        if (allProductCategories.size() > 1) { // don't show the category name when only one category exists
            // Only the empty text is hidden here; emptyView keeps whatever updateEmptyState last
            // set.
            emptyTextView.setVisibility(View.GONE);

            int categoryRowCounter = 0;
            for (ProductCategory productCategory : allProductCategories.keySet()) {
                categoryItem = (LinearLayout) inflater.inflate(R.layout.fragment_productlist_category_row_button, allProductsSectionView, false);
                allProductsSectionView.addView(categoryItem);

                final TextView nameTextView = (TextView) categoryItem.findViewById(R.id.tickeos_product_list_entry_name);
                nameTextView.setText(productCategory.getName());

                categoryItem.setOnClickListener(new CategoryClickListener(this, productCategory));

                categoryRowCounter++;

                // For example, with 4 categories the fourth row's divider is hidden.
                if (categoryRowCounter == allProductCategories.size()) {
                    categoryItem.findViewById(R.id.tickeos_divider).setVisibility(View.GONE);
                }
            }
        } else if (allProductCategories.size() == 1) {
            // With exactly one category, both empty views are hidden and its products are listed
            // directly instead of a single category button.
            emptyView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.GONE);
            int categoryRowCounter = 0;

            // Show all Products from all categories if only one category exists. ---------------------------------------
            final LinkedHashMap<ProductCategory, List<Product>> productsPerCategory = new ProductCategoryRepository(getContext(), DatabaseProvider.getInstance(getContext()))
                    .getProductsByCategory(-98);

            // The map is fetched again with the same argument. With one category there is one
            // list, so the counter ends on that list's last row.
            for (List<Product> productList : productsPerCategory.values()) {
                if (productList.size() > 0) {
                    for (Product product : productList) {
                        productItem = (LinearLayout) inflater.inflate(R.layout.fragment_productlist_row, allProductsSectionView, false);
                        allProductsSectionView.addView(productItem);

                        final TextView nameTextView = (TextView) productItem.findViewById(R.id.tickeos_product_list_entry_name);
                        final TextView priceTextView = (TextView) productItem.findViewById(R.id.tickeos_product_list_entry_price);
                        final TextView descriptionTextView = (TextView) productItem.findViewById(R.id.tickeos_product_list_entry_description);

                        nameTextView.setText(product.getName());

                        if (product.getDescription() != null && !product.getDescription().isEmpty()) {
                            descriptionTextView.setText(product.getDescription());
                        } else {
                            descriptionTextView.setVisibility(View.GONE);
                        }

                        BackendHelper.getBackend();
                        Backend.showsProductPrices();
                        priceTextView.setText("");
                        priceTextView.setVisibility(View.GONE);

                        // These rows use ProductClickListener, while top-seller rows use
                        // TopSellerProductClickListener.
                        productItem.setOnClickListener(new ProductClickListener(this, product));

                        categoryRowCounter++;

                        // The counter is not reset per list. It matches the list size only in the
                        // single-list case this branch handles. For example, with 5 products the
                        // fifth row loses its divider.
                        if (categoryRowCounter == productList.size()) {
                            productItem.findViewById(R.id.tickeos_divider).setVisibility(View.GONE);
                        }

                    }

                }
            }
        }

        // Credits are shown only if the backend enables them, the user has credentials and is
        // logged in, and at least one credit is stored. Every other path hides the panel.
        if(BackendHelper.getBackend().isCreditEnabled()) {
            if (PreferenceHelper.hasCredentials(getContext()) &&
                    PreferenceHelper.isLoggedIn(getContext())) {

                ArrayList<CustomerCredit> customerCredits = new ArrayList<>();
                CustomerCreditRepository customerCreditRepository = new CustomerCreditRepository(getActivity(), DatabaseProvider.getInstance(getActivity()), BackendHelper.getBackend().getIdentifier());
                // Credits are read from the repository bound to the current backend identifier.
                customerCredits.addAll(customerCreditRepository.queryAll(null, true, null));

                if (customerCredits.size() > 0) {
                    creditsPanel.setVisibility(View.VISIBLE);
                    creditsPanel.removeAllViews();

                    ViewGroup creditsSectionView = createSectionBlock(creditsPanel, getString(R.string.tickeos_option_customer_credit), true);

                    ProductRepository productRepository = new ProductRepository(getContext(), DatabaseProvider.getInstance(getContext()));

                    for (CustomerCredit customerCredit : customerCredits) {
                        // product is null when no stored product has the credit's product id. That
                        // case gets the not-purchasable hint below.
                        Product product = productRepository.getProduct(customerCredit.getProductId());

                        productItem = (LinearLayout) inflater.inflate(R.layout.fragment_productlist_row, creditsSectionView, false);
                        creditsSectionView.addView(productItem);

                        final TextView nameTextView = (TextView) productItem.findViewById(R.id.tickeos_product_list_entry_name);
                        final TextView priceTextView = (TextView) productItem.findViewById(R.id.tickeos_product_list_entry_price);
                        final TextView descriptionTextView = (TextView) productItem.findViewById(R.id.tickeos_product_list_entry_description);

                        nameTextView.setText(customerCredit.getName());
                        // Credit rows put the credit amount in the price view, unlike product
                        // rows.
                        priceTextView.setText(customerCredit.getAmount());

                        CharSequence description = customerCredit.getDescription();

                        // A missing or non-purchasable product replaces the credit's own
                        // description with a hint. The timetable wording is used only when the
                        // product exists and has a timetable.
                        if (product == null || !product.isPurchasable()) {

                            CharSequence noPurchase;

                            if (product != null && product.hasTimetable()) {
                                noPurchase = getContext().getText(R.string.tickeos_credit_notpurchasable_timetable_hint);
                            } else {
                                noPurchase = getContext().getText(R.string.tickeos_credit_notpurchasable_hint);
                            }


                            // The first three characters get replaced by the info badge icon.
                            Spannable descriptionSpannable = new SpannableString("(i) " + noPurchase);
                            Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.tickeos_ic_badge_info);
                            // The icon is drawn as a square, with each side equal to the badge
                            // dimension in pixels.
                            int width = getContext().getResources().getDimensionPixelSize(R.dimen.tickeos_text_badge_size);
                            icon.setBounds(0, 0, width, width);
                            ImageSpan imageSpan = new ImageSpan(icon);
                            // The span covers indexes 0 to 3 exclusive, which is the "(i)" text.
                            // The following space stays as text, between the icon and the hint.
                            descriptionSpannable.setSpan(imageSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            description = descriptionSpannable;
                        }


                        // The description can be the credit's own text or the hint. Visibility is
                        // set in both branches, so each row's state is explicit.
                        if (StringUtils.isNotEmpty(description)) {
                            descriptionTextView.setText(description);
                            descriptionTextView.setVisibility(View.VISIBLE);
                        } else {
                            descriptionTextView.setText("");
                            descriptionTextView.setVisibility(View.GONE);
                        }

                        // The listener may receive a null product, when no product matches the
                        // credit.
                        productItem.setOnClickListener(new CreditClickListener(this, product));

                    }
                } else {
                    creditsPanel.setVisibility(View.GONE);
                }
            } else {
                creditsPanel.setVisibility(View.GONE);
            }
        } else {
            creditsPanel.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the inner area where callers add rows. The block layout name comes from the backend,
     * regular or alternate. Its resource id is resolved by name, and id 0 is treated as not found
     * and falls back to tickeos_layoutblock_default. An existing block inside mainLayout is
     * reused, so callers clear mainLayout first to get a fresh one.
     */
    private ViewGroup createSectionBlock(ViewGroup mainLayout, CharSequence headline, boolean useAlternateStyle) {
        String alternativeLayout = useAlternateStyle ? BackendHelper.getBackend().getAlternateLayoutBlockName() : BackendHelper.getBackend().getLayoutBlockName();
        int layoutBlockID = ResourceUtils.getIdentifier(getResources(), alternativeLayout, "layout");
        if (layoutBlockID == 0) {
            layoutBlockID = ResourceUtils.getIdentifier(getResources(), "tickeos_layoutblock_default", "layout");
        }

        ViewGroup layoutBlock = mainLayout.findViewById(layoutBlockID);
        if (layoutBlock == null) {
            // Inflated without a parent and then appended. The root's layout_ attributes are
            // therefore not applied from XML, and the block takes mainLayout's default params.
            layoutBlock = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutBlockID, null, false);
            mainLayout.addView(layoutBlock);
        }

        ViewGroup inflationArea = layoutBlock.findViewById(R.id.tickeos_layoutblock_inflation_area);
        ViewGroup headLine = layoutBlock.findViewById(R.id.tickeos_layoutblock_headLine);

        if (headline != null) {
            // The headline layout is always derived from the alternate block name, even when
            // useAlternateStyle is false. For example, name "x" resolves "x_headline", or
            // tickeos_layoutblock_default_headline if that is missing.
            String layout = BackendHelper.getBackend().getAlternateLayoutBlockName();
            int id = ResourceUtils.getIdentifier(getResources(), layout + "_headline", "layout");

            if (id == 0) {
                id = ResourceUtils.getIdentifier(getResources(), "tickeos_layoutblock_default_headline", "layout");
            }

            AppCompatTextView headlineView = headLine.findViewById(id);
            if (headlineView == null) {
                headlineView = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(id, null, false);
                // Inserted at index 0 so the headline comes before any other child. An existing
                // headline view is reused and only its text is changed.
                headLine.addView(headlineView, 0);
            }
            headlineView.setText(headline);
        }

        return inflationArea;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The progress indicator is hidden on start; later sync calls turn it on again through
        // updateEmptyState.
        getNavigationController().setProgressVisible(false);

        // Preferences are loaded before the login state is read below.
        PreferenceHelper.load(getContext());

        // Without stored tickets and without a login, there is nothing to sync or time, so the
        // whole block is skipped.
        if (ticketRepository.hasTickets() || PreferenceHelper.isLoggedIn(getContext())) {
            boolean syncRunning = TicketSyncService.isRunning(getActivity().getApplicationContext());
            // A forced user-initiated sync runs when a purchase was interrupted or ClockUtil
            // reports offline, and only if no sync service is already running. Otherwise the SDK
            // decides whether a sync is required.
            if ((purchaseInterrupted || ClockUtil.isOffline(getActivity().getApplicationContext())) && !syncRunning) {
                startSync(true, true);
            } else {
                triggerSyncIfNeeded();
            }

            // Set proper header.
            getNavigationController().updateHeader();

            // schedule refresh for next invalidation of a valid ticket
            reloadTickets();
            // reloadTickets runs first, so the earliest invalidation is computed from current
            // tickets.
            scheduleTicketRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Button text is set on each resume, so it follows the current resources.
        voucherButton.setText(getContext().getString(R.string.button_product_voucher_button));

        // A sync still marked pending is started as user initiated.
        if (ticketSyncPending) {
            startSync(true, true);
        }

        // Update dashboard.

        reloadTickets();
        updateMessagesPanel();
        refreshTicketList();
        updateProductPanels();

        BackendHelper.getBackend();
        Backend.refreshDashboard();
        TickeosSdk.refreshMessages();
        BackendHelper.getBackend();
        Backend.prefillFavouriteLists();
        BackendHelper.getBackend();
        Backend.prefillTicketLists();

        // The favourites entry is rebuilt on every resume. Clearing the panel forces
        // createSectionBlock to inflate a fresh block, so entries never duplicate.
        favouritesPanel.setVisibility(View.VISIBLE);
        favouritesPanel.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup favouritesSectionView = createSectionBlock(favouritesPanel, null, true);

        LinearLayout favouritesItem = (LinearLayout) inflater.inflate(R.layout.fragment_productlist_category_row_button, favouritesSectionView, false);
        favouritesSectionView.addView(favouritesItem);

        final TextView nameTextView = favouritesItem.findViewById(R.id.tickeos_product_list_entry_name);
        nameTextView.setText(getString(R.string.tickoes_dashboard_favourites));

        // The divider is hidden because the block has a single row.
        favouritesItem.findViewById(R.id.tickeos_divider).setVisibility(View.GONE);

        favouritesItem.setOnClickListener(new FavouritesClickListener(this));

        BackendHelper.getBackend();
        getContext();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Register callbacks into the backend.
        TickeosSdk.addListener((TicketMetaListener) this);
        // Each cast selects the addListener overload for one interface this class implements.
        // onDetach removes the same five registrations.
        TickeosSdk.addListener((TicketDownloadListener) this);
        TickeosSdk.addListener((PurchaseListener) this);
        TickeosSdk.addListener((SyncListener) this);
        TickeosSdk.addListener((DownloadCompletionListener) this);

        // Registered with ClockUtil as a ClockListener until onDetach.
        ClockUtil.register(this);
    }

    @Override
    public void onDetach() {
        // Unregister callbacks from the backend.
        TickeosSdk.removeListener((TicketMetaListener) this);
        TickeosSdk.removeListener((TicketDownloadListener) this);
        TickeosSdk.removeListener((PurchaseListener) this);
        TickeosSdk.removeListener((SyncListener) this);
        TickeosSdk.removeListener((DownloadCompletionListener) this);

        ClockUtil.unregister(this);

        // Unregistration happens before super.onDetach, while the fragment is still attached.
        super.onDetach();
    }

    @Override
    public void onStop() {
        // The progress indicator is hidden whenever the dashboard stops, even if a sync is still
        // running.
        getNavigationController().setProgressVisible(false);
        // The refresh timer runs while the dashboard is started; onStart schedules it again.
        if (refreshTimer != null) {
            // Cancelling stops any pending ticket refresh while the fragment is stopped.
            refreshTimer.cancel();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A dialog still showing at destroy is dismissed, so its window does not outlive the
        // fragment.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dashboard, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Refresh starts a user-initiated, non-startup ticket sync and a manifest sync.
        // productsLoading follows whether syncManifest reports that loading started.
        if (id == R.id.action_refresh) {
            startSync(false, true);

            productsLoading = TickeosSdk.syncManifest(getActivity(), false, true);

            if (!productsLoading) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                // The empty text is hidden while loading; both product sync callbacks make it
                // visible again.
                emptyTextView.setVisibility(View.GONE);
            }

            updateEmptyState();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Schedules a timer for the next change of the list of available tickets.
     */
    final void scheduleTicketRefresh() {
        // Only one timer is live at a time. java.util.Timer runs the task on its own background
        // thread and runs it at once if the date is already past.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        Date nextEvent = nextRefreshTime();
        refreshTimer.schedule(new TicketRefreshTask(this), nextEvent);
    }

    /**
     * Calculates the next time that should be considered for ticket refresh.
     *
     * @return next {@link Date} that changes the list of available tickets.
     */
    private Date nextRefreshTime() {
        // Starts one calendar day ahead and takes the minimum over the tickets'
        // getTimeUntilInvalid values. With no tickets the refresh is this time tomorrow; across a
        // daylight-saving change that is 23 or 25 hours away.
        Calendar tomorrow = Calendar.getInstance(Locale.getDefault());
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        long timeToNextChange = tomorrow.getTimeInMillis();
        for (BaseTicketMeta ticketMeta : tickets) {
            // Each value is compared directly with tomorrow's epoch milliseconds, and the smallest
            // becomes the Date.
            long tmpTime = ticketMeta.getTimeUntilInvalid(getActivity(), 0, true);
            if (tmpTime < timeToNextChange) {
                timeToNextChange = tmpTime;
            }
        }
        return new Date(timeToNextChange);
    }

    /**
     * Starts synchronization of tickets according to the provided parameters.
     *
     * @return true if immediate synchronization has been started, false if not.
     */
    private boolean startSync(boolean isStartup, boolean userInitiated) {
        // Preferences are loaded before login state is read. With no tickets and no logged-in
        // credentials, no sync starts and ticketsSyncing keeps its previous value, which is what
        // gets returned.
        PreferenceHelper.load(this.getContext());
        if (ticketRepository.hasTickets() || (PreferenceHelper.hasCredentials(getContext()) && PreferenceHelper.isLoggedIn(getContext()))) {

            // Always false here, so every sync started from this class is not low frequency.
            boolean lowFrequency = false;
            ticketsSyncing = TickeosSdk.syncTickets(getActivity(), isStartup, lowFrequency, userInitiated);
        }

        // Runs whether or not a sync started, so the indicator reflects the flags.
        updateEmptyState();
        return ticketsSyncing;

    }

    /**
     * If ticket synchronization is not running, check if it might be required and start it.
     *
     * @return true if synchronization has been triggered, false if not.
     */
    private boolean triggerSyncIfNeeded() {
        // Does nothing while the sync service runs; otherwise the SDK checks whether a sync is
        // required.
        if (!TicketSyncService.isRunning(getActivity())) {
            return TickeosSdk.syncTicketsIfRequired(getActivity());
        }
        return false;
    }

    private void updateEmptyState() {

        // The navigation controller may be absent, so the progress call is guarded. The indicator
        // shows while tickets sync or products load.
        if (getNavigationController() != null) {
            getNavigationController().setProgressVisible(ticketsSyncing || productsLoading);
        }

        // emptyView is null when this runs from onCreate, before onCreateView.
        if (emptyView != null) {
            if (!productsLoading) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void setupNavigation() {
        // Sets the dashboard title, enables the sliding menu, disables search, then updates the
        // action bar last.
        getNavigationController().setTitle(R.string.headline_dashboard);
        // Enable Sliding Menu
        getNavigationController().enableSlidingMenu();
        // disable search View
        getNavigationController().setSearchEnabled(false);
        getNavigationController().updateActionBar();
    }

    @Override
    public void onTicketSyncFinished(final boolean success) {
        // Reset purchase failure, also in the arguments that a new view reads.
        purchaseInterrupted = false;
        if (getArguments() != null) {
            getArguments().remove(PURCHASE_INTERRUPTED_KEY);
        }

        // Reset synchronization progress.
        ticketSyncPending = false;

        // Refresh ticket display if necessary
        if (success) {
            // Only a successful sync redraws, and it draws the existing tickets list without
            // reloading it.
            refreshTicketList();
        }

        ticketsSyncing = false;
        updateEmptyState();

        // After one sync ends, the SDK checks whether another is required.
        triggerSyncIfNeeded();
    }

    @Override
    public void onTicketSyncFailed(final HttpResponseStatus status) {

        // A null status is only logged; the handling below still runs.
        if (status == null) {
            LogCat.w(TAG, "onTicketSyncFailed status is null");
        }

        // Only after an interrupted purchase is the user shown a non-cancelable dialog whose
        // button goes to SyncFailedDialogListener. The flag stays set, because only a finished
        // sync clears it.
        if (purchaseInterrupted) {
            String title = getActivity().getString(R.string.error_network_unreachable_title);
            String message = getActivity().getString(R.string.error_network_sync_after_buy_tiemout_failed);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.dialog_set, new SyncFailedDialogListener(this));
            builder.setCancelable(false);
            builder.create().show();
        }

        refreshTicketList();

        ticketsSyncing = false;
        updateEmptyState();
    }

    @Override
    public void onTicketMetaDownloadFinished(List<String> allTicketMetaIDs) {
        // Redraws from the in-memory list; no reload happens here.
        refreshTicketList();
    }

    @Override
    public void onTicketMetaDownloadFailed(HttpResponseStatus status, List<String> retryTicketMetaIds) {
    }

    @Override
    public void onTicketMetaDownloadStarted(int amountTickets) {
    }

    @Override
    public void onTicketMetaDownloadStopped() {
        // Here the list is reloaded before drawing, unlike onTicketMetaDownloadFinished.
        ticketsSyncing = false;
        reloadTickets();
        refreshTicketList();
    }

    @Override
    public void onPurchaseFinished() {

        // A null context means the fragment is detached, and the whole handler is skipped.
        if (getContext() != null) {
            BackendHelper.getBackend();
            getContext();
            reloadTickets();
            refreshTicketList();
            BackendHelper.getBackend();

            Backend.onPurchaseFinished();

            // Kept in a field so onAllTicketDownloadsFinished and onDestroy can dismiss it. It is
            // not cancelable, so the positive button or those methods close it.
            progressDialog = new ProgressDialog(getContext());

            String title = getResources().getString(R.string.dialog_purchase_Confirmation_title);
            String message = getResources().getString(R.string.dialog_purchase_Confirmation_message);

            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);

            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.dialog_set), new PurchaseConfirmationDialogListener(this));

            progressDialog.show();

            // Replace the spinner with a check mark.
            ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(android.R.id.progress);
            // This runs after show(), because ProgressDialog creates its views only when shown.
            // The check mark takes the spinner's bounds and replaces its indeterminate drawable.
            Drawable drawableCheck = ContextCompat.getDrawable(getContext(), R.drawable.tickeos_ic_action_accept_dark);
            drawableCheck.setBounds(progressBar.getIndeterminateDrawable().getBounds());

            progressBar.setIndeterminateDrawable(drawableCheck);
            triggerSyncIfNeeded();
        }
    }

    /**
     * Returns the same value as getConFragment.
     */
    public final NavigationController getActivityNavigator() {
        return mActivity.getWorkerFragment();
    }

    @Override
    public void onPurchaseInterrupted() {
        // Only records the interruption. It is acted on at the next onStart or failed ticket sync.
        purchaseInterrupted = true;
    }

    @Override
    public void onTicketDownloadStarted(String purchaseId) {

        // Only the first ticket with a matching purchase id is updated and redrawn. If nothing
        // matches, nothing is redrawn.
        for (BaseTicketMeta ticketMeta : tickets) {
            if (ticketMeta.getPurchaseId().equals(purchaseId)) {
                ticketMeta.setHasTemplate(false);
                ticketMeta.setLoading(true);
                ticketMeta.setDownloadError(false);
                refreshTicketList();
                break;
            }
        }
    }

    @Override
    public void onTicketDownloadFinished(String purchaseId) {

        for (BaseTicketMeta ticketMeta : tickets) {
            if (ticketMeta.getPurchaseId().equals(purchaseId)) {

                // This local repository shadows the field. Ticket data is copied from the database
                // only when non-null, so otherwise the in-memory data stays.
                TicketRepository ticketRepository = new TicketRepository(getActivity(), DatabaseProvider.getInstance(getActivity()));
                BaseTicketMeta dbTicketMeta = ticketRepository.getTicket(purchaseId);

                if (dbTicketMeta.getTicketData() != null) {
                    ticketMeta.setTicketData(dbTicketMeta.getTicketData());
                }

                ticketMeta.setHasTemplate(true);
                ticketMeta.setLoading(false);
                ticketMeta.setDownloadError(false);
                BackendHelper.getBackend();
                Backend.onTicketDownloaded();
                refreshTicketList();
                break;
            }
        }
    }

    @Override
    public void onTicketDownloadFailed(String purchaseId, int errorResponseCode) {

        for (BaseTicketMeta ticketMeta : tickets) {
            if (ticketMeta.getPurchaseId().equals(purchaseId)) {

                // The row is marked failed and not loading, and has no template.
                ticketMeta.setHasTemplate(false);
                ticketMeta.setLoading(false);
                ticketMeta.setDownloadError(true);
                refreshTicketList();
                break;
            }
        }
    }

    @Override
    public void onAllTicketDownloadsFinished() {
        // The purchase confirmation dialog closes once every ticket download has finished.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // schedule refresh for next invalidation of a valid ticket
        scheduleTicketRefresh();

        refreshBackend();
    }

    @Override
    public NavigationController getConFragment() {
        // Returns the worker fragment of mActivity, the same as getActivityNavigator.
        return mActivity.getWorkerFragment();
    }

    @Override
    public void onProductSyncFinished() {
        // The empty text is shown again first. updateProductPanels then hides it if at least one
        // category exists.
        emptyTextView.setVisibility(View.VISIBLE);
        productsLoading = false;
        updateProductPanels();
        updateEmptyState();
    }

    @Override
    public void onProductSyncFailed(int status) {
        emptyTextView.setVisibility(View.VISIBLE);
        productsLoading = false;
        updateProductPanels();
        updateEmptyState();
    }

    @Override
    public boolean isAuthenticationRequired() {
        // The dashboard reports that it needs no authentication.
        return false;
    }

    @Override
    public void hideMessagesPanel() {
        if (messagesPanel != null) messagesPanel.setVisibility(View.GONE);
    }

    @Override
    public void openInAppLink(String onlyUrl) {
        // A null URL only shows a toast. A non-null URL needs a TickeosActivity host, or an
        // IllegalStateException is thrown.
        if (onlyUrl != null) {
            if (getActivity() instanceof TickeosActivity) {
                TickeosActivity tickeosActivity = (TickeosActivity) getActivity();
                String defaultTitle = tickeosActivity.getResources().getString(R.string.headline_information);
                InfoDialogFragment infoDialogFragment = new InfoDialogFragment(onlyUrl, defaultTitle);
                // The info dialog is shown through the activity's navigation helper under
                // InfoDialogFragment.TAG, with the information headline as its default title.
                tickeosActivity.getNavigationHelper().showFragment(infoDialogFragment, null, true, InfoDialogFragment.TAG);
            } else {
                throw new IllegalStateException("Couldn't perform Action without TickeosActivity");
            }
        } else {
            Toast.makeText(getContext(), "Link Uri ERROR", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openExternalLink(String onlyUrl) {
        // External links are handed to mActivity.
        mActivity.openExternalLink(onlyUrl);
    }

    @Override
    public void onMessagesUpdated() {
        // Both message callbacks rebuild the panel from the manager's current messages.
        updateMessagesPanel();
    }

    @Override
    public void onMessagesRemoved() {
        updateMessagesPanel();
    }

    @Override
    public void onDashboardIdle() {
    }

    @Override
    public final void refreshAll() {
        // Does nothing unless resumed. onResume performs the same rebuild, so a call while stopped
        // is caught up at the next resume.
        if (isResumed()) {
            reloadTickets();
            updateMessagesPanel();
            refreshTicketList();
            updateProductPanels();
        }
    }
}
