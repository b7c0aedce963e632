/*
 * Shows a scrolling list of products grouped by category, with the user's personal top sellers at
 * the head. It also shows an optional category spinner, a panel for inline messages and a footer
 * with the time of the last update. Every load goes through reloadProducts, which cancels any
 * running ProductListLoader and starts a new one. The loader fills categories,
 * hasMultipleCategories and categoriesChanged on this fragment, then passes the grouped map to
 * showProducts. showProducts flattens that map into the shared items list and binds a fresh
 * adapter. Sync callbacks refresh the footer and reload the list, and spinner choices are saved in
 * shared preferences.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.DashboardListener;
import de.rendavia.mticket.DownloadCompletionListener;
import de.rendavia.mticket.InlineDashboardManager;
import de.rendavia.mticket.InlineDashboardView;
import de.rendavia.mticket.SyncListener;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.TopSellerIntentBuilder;
import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.buyticket.detail.BuyTicketFragment;
import de.rendavia.mticket.common.ClockUtil;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.fragment.worker.NavigationController;
import de.rendavia.mticket.fragment.info.dialog.InfoDialogFragment;
import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.model.message.InlineMessage;
import de.rendavia.mticket.model.product.BasePersonalTopSeller;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.ProductCategory;
import de.rendavia.mticket.persistence.repository.CategoryRepository;
import de.rendavia.mticket.persistence.repository.ProductCategoryRepository;
import de.rendavia.mticket.repository.product.ProductRepository;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefsHelper;
import de.rendavia.mticket.tracking.Tracker;
import de.rendavia.mticket.view.ThemeButton;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductListFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, SyncListener, DashboardListener, DownloadCompletionListener {

    public static final String TAG = "ProductListFragment";

    private static final String PAGE_ARGUMENT = ProductListFragment.class.getName() + ".PAGE";

    /**
     * One list instance is shared with every adapter built here; showProducts clears and refills
     * it in place, so adapters must be rebuilt or notified after each change.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * -98 marks "no spinner selection"; the same value is the default read from preferences and is
     * what onNothingSelected restores.
     */
    private int selectedCategoryId = -98;
    /**
     * Replaced from the loader's background thread; compared there by List.equals to detect a
     * changed category set.
     */
    @NonNull
    List<ProductCategory> categories = Collections.emptyList();
    /**
     * Cached result of the last finished load, set only after showProducts has run; null until the
     * first load completes.
     */
    LinkedHashMap<ProductCategory, List<Product>> productsByCategory;
    private TextView footerText;
    private View emptyView;
    private TextView progressText;
    private ListView listView;
    private ProductListAdapter adapter;
    private Spinner categorySpinner;
    private View categoryGroup;
    /**
     * Set by the loader and cleared by showProducts once the spinner has been given a new
     * CategoryAdapter.
     */
    boolean categoriesChanged;
    private AsyncTask<?, ?, ?> loadTask;
    private CategoryAdapter categoryAdapter;
    /**
     * Stays -98 unless the arguments carry a category id; the loader passes it to both repository
     * queries, so it limits what gets loaded.
     */
    int categoryId = -98;
    // necessary to show multiple categories in the spinner
    boolean hasMultipleCategories;
    private LinearLayout messagesPanel;

    public ProductListFragment() {
        super();
    }

    public ProductListFragment(final NavigationController conFragment) {
        super(conFragment);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_productlist, container, false);
        final ViewGroup rootView = (ViewGroup) v.findViewById(R.id.tickeos_productlist_container);

        // The list view is created in code and added to the inflated container, not taken from the
        // layout.
        listView = new ListView(getContext());
        listView.setPadding(0, 0, 0, 0);

        // The category may be submitted to this Fragment via arguments.
        Bundle args = getArguments();
        if (args != null) {
            // -1 means the key is absent, and in that case the default -98 is kept.
            final int categoryIdFromArguments = args.getInt("de.rendavia.mticket.TickeosLibrary.PRODUCT_CATEGORY_ID", -1);

            if (categoryIdFromArguments != -1) {

                this.categoryId = categoryIdFromArguments;

            }
        }

        categorySpinner = (Spinner) v.findViewById(R.id.spinner_category);
        categoryGroup = v.findViewById(R.id.grp_category);
        rootView.addView(listView);
        listView.setFooterDividersEnabled(false);
        listView.setDividerHeight(0);

        emptyView = v.findViewById(R.id.empty);

        progressText = (TextView) v.findViewById(R.id.tickeos_progressbar_big_text);
        listView.setOnItemClickListener(this);

        footerText = (TextView) v.findViewById(R.id.tickeos_listview_footer);

        messagesPanel = (LinearLayout) v.findViewById(R.id.messages_panel);

        final ThemeButton voucherButton = (ThemeButton) v.findViewById(R.id.tickeos_product_voucher_button);

        BackendHelper.getInstance().isVoucherEnabled();
        voucherButton.setVisibility(View.GONE);

        // Binds an adapter over the still-empty items list so the list has one before the first
        // load finishes.
        this.adapter = new ProductListAdapter(getActivity(), items, getConFragment());

        listView.setAdapter(this.adapter);

        // Load the products asynchronously.
        reloadProducts();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with removeBackendListener in onDetach; the footer starts with the progress
        // indicator on if a manifest sync is already running.
        TickeosSdk.addBackendListener(this);
        updateLastUpdated(ManifestSyncService.isRunning(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        showInlineDashboard();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Registered on attach and removed in onDestroy, so sync callbacks can arrive while the
        // view is gone.
        TickeosSdk.addProductSyncListener(this);
    }

    @Override
    public void onDetach() {
        TickeosSdk.removeBackendListener(this);
        super.onDetach();
    }

    private void showInlineDashboard() {
        // Only the first message is shown, even when several are returned.
        final List<InlineMessage> inlineMessages = InlineDashboardManager.getInstance().getMessages(getContext(), "inline_dashboard");

        if (inlineMessages == null || inlineMessages.size() == 0) {
            messagesPanel.setVisibility(View.GONE);
        } else {
            messagesPanel.setVisibility(View.VISIBLE);
            final InlineDashboardView inlineDashboardView = new InlineDashboardView();
            inlineDashboardView.setListener(this);
            inlineDashboardView.show(getContext(), inlineMessages.get(0), messagesPanel);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling makes AsyncTask skip onPostExecute, so showProducts is not called against
        // views that are being destroyed.
        if (loadTask != null)
            loadTask.cancel(true);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (loadTask != null)
            loadTask.cancel(true);
        TickeosSdk.removeProductSyncListener(this);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.productlist, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // Turns the progress indicator on at once; it is turned off again by
            // onProductSyncFinished or onProductSyncFailed.
            updateLastUpdated(true);
            TickeosSdk.syncManifest(getActivity(), false, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setupNavigation() {
        // The controller is reset first so no title or progress state from the previous screen
        // carries over; apply commits the new settings.
        getNavigationController().reset();
        getNavigationController().setProgressVisible(false);

        getNavigationController().setTitle(R.string.headline_tickets);
        getNavigationController().apply();
    }

    private void setNavigationTitle(final String title) {
        // Guarded because showProducts can run when no navigation controller is present.
        if (getNavigationController() != null) {
            getNavigationController().setTitle(title);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> av, final View v, final int position, final long id) {
        // Only clicks on the product list are handled; other adapter views are ignored.
        if (av == listView) {
            final Object item = av.getAdapter().getItem(position);
            if (item instanceof Product) {
                final int productId = ((Product) item).getId();
                Tracker.getInstance().trackEvent("productList.product", null);
                // The parent, if present, must be the buy tab or the cast throws.
                // Without a parent, this fragment's own ConFragment is used.
                de.rendavia.mticket.buyticket.productlist.BuyTicketFragment parentFragment
                        = (de.rendavia.mticket.buyticket.productlist.BuyTicketFragment) getParentFragment();
                NavigationController conFragment = parentFragment != null ? parentFragment.getConFragment() : getConFragment();
                BuyTicketFragment fragment = new BuyTicketFragment(conFragment, productId, null);
                // Tells the detail screen the product was opened straight from this list.
                fragment.initArguments().putString("origin", "direct");
                mActivity.getNavigationHelper().pushFragment(fragment, BuyTicketFragment.TAG);

            } else if (item instanceof BasePersonalTopSeller) {
                final BasePersonalTopSeller topSeller = (BasePersonalTopSeller) item;
                TopSellerIntentBuilder builder = new TopSellerIntentBuilder();
                Tracker.getInstance().trackEvent("productList.personal_topseller", null);
                final Intent intent = builder.forProduct(topSeller.getProductIdentifier(), "personal_topseller").build(getActivity());
                // SINGLE_TOP reuses the target activity if it is already at the top of the stack
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                LogCat.e(TAG, "onItemClick: non-BaseProduct or BasePersonalTopSeller clicked: item=" + item);
            }
        }
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (parent == categorySpinner) {
            final ProductCategory category = categoryAdapter.getCategory(position);

            final int newCategoryId = category.getId();
            // Repeated reports of the id already stored do nothing. For example, after
            // showProducts calls setSelection and sets selectedCategoryId to 7, a later callback
            // for id 7 does not trigger a redraw or reload.
            if (newCategoryId != this.selectedCategoryId) {

                this.selectedCategoryId = newCategoryId;

                SharedPrefsHelper.putValue(getActivity().getApplicationContext(),
                        MobileShopPrefKey.SELECTED_PRODUCT_CATEGORY_ID, newCategoryId);
                // Before the first load has finished there is nothing cached, so it loads;
                // otherwise it redraws from the cached map without going to the database.
                if (this.productsByCategory == null || this.productsByCategory.isEmpty())
                    reloadProducts();
                else
                    showProducts(this.productsByCategory);
            }
        }
    }

    /**
     * Picks one of three layouts from the number of groups: one category, a spinner over several
     * categories, or the whole map flattened. For an empty map it returns before clearing items,
     * so any earlier rows stay. A progress message is shown instead when a manifest sync is
     * running.
     */
    void showProducts(final LinkedHashMap<ProductCategory, List<Product>> productsByCategory) {
        if (productsByCategory.isEmpty() && ManifestSyncService.isRunning(mActivity)) {
            showProgress(R.string.progress_productlist_sync);
            return;
        } else if (productsByCategory.isEmpty()) {
            showProductList();
            return;
        } else {
            showProductList();
        }

        // Rows are rebuilt from scratch on every call, with top sellers added first.
        items.clear();
        // The top sellers head the list.
        items.addAll(new ProductRepository(getActivity(), DatabaseProvider.getInstance(getContext())).getPersonalTopSellers());

        // With exactly one group, the title becomes that category's name and the rows come from a
        // fresh query for that category id, including its subcategories.
        if (productsByCategory.size() == 1) {
            // there is only one category - show the category name as title
            final Map.Entry<ProductCategory, List<Product>> entry = productsByCategory.entrySet().iterator().next();
            setNavigationTitle(entry.getKey().getName());

            if (categoryId == -98) {
                BackendHelper.getInstance().isCategorySelectionEnabled();
            }

            final ProductCategoryRepository categoryRepository = new ProductCategoryRepository(getActivity(),
                    DatabaseProvider.getInstance(getContext().getApplicationContext()));

            final LinkedHashMap<ProductCategory, List<Product>> productsFromCategoryWithSubCategories = categoryRepository.getProductsByCategory(entry.getKey().getId());

            ProductListAdapter.flattenGroups(items, productsFromCategoryWithSubCategories);
        } else if (hasMultipleCategories && categories != null && !categories.isEmpty()) {
            if (categoriesChanged || categoryAdapter == null) {
                this.categoryAdapter = new CategoryAdapter(getContext(), categories);
                categorySpinner.setAdapter(categoryAdapter);
                categoriesChanged = false;
            }
            // Set on every call, so the spinner reports selections whether or not its adapter was
            // replaced.
            categorySpinner.setOnItemSelectedListener(this);
            categoryGroup.setVisibility(View.VISIBLE);

            final int preselectedCategory = SharedPrefsHelper.getInt(getContext(),
                    MobileShopPrefKey.SELECTED_PRODUCT_CATEGORY_ID, -98);

            // A stored preference is applied to the spinner only while no selection exists yet,
            // the group is visible and the stored id is in the adapter. findPosition returning a
            // negative value leaves the spinner as it is.
            if (preselectedCategory != -98) {
                if (selectedCategoryId == -98 && categoryGroup.getVisibility() == View.VISIBLE && categoryAdapter != null) {

                    final int categoryViewPosition = categoryAdapter.findPosition(preselectedCategory);
                    if (categoryViewPosition >= 0) {
                        categorySpinner.setSelection(categoryViewPosition);
                        selectedCategoryId = preselectedCategory;
                    }
                }
            } else {
                // reset selected category id when the newly loaded categories
                // doesn't contain the old category id
                boolean oldCategoryAvailable = false;
                for (final ProductCategory category : categories) {
                    if (category.getId() == selectedCategoryId) {
                        oldCategoryAvailable = true;
                    }
                }

                if (!oldCategoryAvailable) {
                    // categories is known to be non-empty here, so get(0) is safe. For example,
                    // with selected id 5 and new ids 3 and 8, the selection falls back to 3.
                    selectedCategoryId = categories.get(0).getId();
                }
            }

            ProductCategoryRepository productCategoryRepository = new ProductCategoryRepository(getActivity(),
                    DatabaseProvider.getInstance(getContext().getApplicationContext()));
            // Rows come only from the selected category. If a stored preference was not found in
            // the adapter, selectedCategoryId can still be -98 here.
            LinkedHashMap<ProductCategory, List<Product>> productsByCategoryWithSubCategories = productCategoryRepository.getProductsByCategory(selectedCategoryId);
            ProductListAdapter.flattenGroups(items, productsByCategoryWithSubCategories);

        } else {
            // The spinner is hidden and every group of the given map is flattened into the rows.
            categoryGroup.setVisibility(View.GONE);
            ProductListAdapter.flattenGroups(items, productsByCategory);

            // The title is changed only when categoryId was set from the arguments, because both
            // sentinel values are excluded.
            if (this.categoryId != -1 && categoryId != -98) {

                final CategoryRepository categoryRepository = new CategoryRepository(getActivity(), DatabaseProvider.getInstance(getContext().getApplicationContext()));
                final ProductCategory category = categoryRepository.getCategory(this.categoryId);
                if (category != null)
                    setNavigationTitle(category.getName());

            }
        }

        // The adapter is rebuilt with the group count; setSelectionAfterHeaderView scrolls the
        // list back to its top.
        this.adapter = new ProductListAdapter(getActivity(), items, getConFragment(), productsByCategory.size());
        this.listView.setAdapter(this.adapter);
        this.listView.setSelectionAfterHeaderView();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        selectedCategoryId = -98;
    }

    /**
     * Does nothing while the fragment is not visible, so sync callbacks that arrive in the
     * background leave the footer alone.
     */
    private void updateLastUpdated(final boolean isProgressBarVisible) {
        if (!isVisible()) {
            return;
        }

        getNavigationController().setProgressVisible(isProgressBarVisible);

        final Calendar manifestTime = Calendar.getInstance();
        // Converts the uptime stamp of the last sync into wall-clock time. For example, with now
        // at 1,000,000 ms, uptime at 50,000 and the last sync at uptime 40,000, the result is
        // 990,000, which is ten seconds ago.
        final long time = System.currentTimeMillis()
                + ClockUtil.getLastManifestSyncUptime(getActivity().getApplicationContext())
                - SystemClock.uptimeMillis();

        // A negative result shows the "never updated" text; otherwise the date is formatted as
        // day.month.year hour:minute.
        if (time >= 0) {
            manifestTime.setTimeInMillis(time);
            footerText.setText(getResources().getString(R.string.last_updated_at)
                    + String.format(" %td.%tm.%tY %tR", manifestTime, manifestTime, manifestTime, manifestTime));
        } else {
            footerText.setText(getResources().getString(R.string.never_updated));
        }
    }

    @Override
    public void onSyncStarted() {
    }

    @Override
    public void onProductSyncFinished() {
        updateLastUpdated(false);
        reloadProducts();
    }

    @Override
    public void onProductSyncFailed(final int errorCode) {
        updateLastUpdated(false);
        // On failure the progress view is swapped for the list without reloading, so the rows
        // shown before stay in place.
        showProductList();
    }

    private void reloadProducts() {
        // Only one load runs at a time; a newer request cancels the older one, whose result is
        // then dropped.
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new ProductListLoader(this).execute();
    }

    /**
     * Swaps the list for the empty view and shows the given message in it.
     */
    void showProgress(final int msgResId) {
        listView.setVisibility(View.GONE);
        progressText.setText(msgResId);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showProductList() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void hideMessagesPanel() {
        if (messagesPanel != null) {
            messagesPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void openInAppLink(final String url) {
        // A null url shows a toast instead of opening anything; a non-null url requires a
        // TickeosActivity host and throws otherwise.
        if (url != null) {
            if (getActivity() instanceof TickeosActivity) {
                final TickeosActivity tickeosActivity = (TickeosActivity) getActivity();
                final String title = tickeosActivity.getResources().getString(R.string.headline_information);
                InfoDialogFragment infoDialogFragment = new InfoDialogFragment(url, title);
                tickeosActivity.getNavigationHelper().showFragment(infoDialogFragment, null, true, InfoDialogFragment.TAG);
            } else {
                throw new IllegalStateException("Couldn't perform Action without TickeosActivity");
            }
        } else {
            Toast.makeText(getContext(), "Link Uri ERROR", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openExternalLink(String url) {
        mActivity.openExternalLink(url);
    }

    @Override
    public void onMessagesUpdated() {
        // Redraws the panel from the current message list, so it hides when no messages are left.
        showInlineDashboard();
    }

    @Override
    public void onMessagesRemoved() {
        showInlineDashboard();
    }
}
