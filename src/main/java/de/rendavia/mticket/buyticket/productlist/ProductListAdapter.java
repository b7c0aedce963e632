package de.rendavia.mticket.buyticket.productlist;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.fragment.worker.NavigationController;
import de.rendavia.mticket.model.product.BasePersonalTopSeller;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.ProductCategory;
import de.rendavia.mticket.persistence.repository.ProductCategoryRepository;
import de.rendavia.mticket.util.ResourceUtils;
import de.tickeos.mobile.android.R;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter to display the list of products.
 */
public class ProductListAdapter extends ArrayAdapter<Object> {

    public static final String TAG = ProductListAdapter.class.getSimpleName();

    final Context context;
    final NavigationController fragment;

    /**
     * False unless the adapter was built with a hierarchy level above 1.
     */
    private boolean headlinesEnabled;

    /**
     * Appends each category followed by its products, in the map's insertion order, and returns
     * the same list. For example, {A: [p1, p2], B: [p3]} appends A, p1, p2, B, p3, and anything
     * already in newList stays in front.
     */
    public static List<Object> flattenGroups(List<Object> newList, LinkedHashMap<ProductCategory, List<Product>> itemMap) {
        for (Map.Entry<ProductCategory, List<Product>> group : itemMap.entrySet()) {
            newList.add(group.getKey());
            newList.addAll(group.getValue());
        }

        return newList;
    }

    /**
     * Constructor.
     *
     * @param context         Context to have access to resources.
     * @param objects         The entries to display inside the list.
     * @param conFragment     corresponding ProductList fragment
     */
    public ProductListAdapter(Context context, List<Object> objects, NavigationController conFragment) {
        // Resource id 0 is never inflated, because getView below builds every row itself.
        super(context, 0, objects);
        this.context = context;
        this.fragment = conFragment;
    }

    /**
     * Constructor with additional headline option.
     *
     * @param context          Context to have access to resources.
     * @param objects          The entries to display inside the list.
     * @param conFragment      corresponding ProductList fragment
     * @param hierarchialLevel subcategory level
     */
    public ProductListAdapter(Context context, List<Object> objects, NavigationController conFragment, int hierarchialLevel) {
        super(context, 0, objects);
        this.context = context;
        this.fragment = conFragment;

        // Level 1 and below keep headlines off.
        if (hierarchialLevel > 1) {
            // only display headlines if its a subcategory
            this.headlinesEnabled = true;
        }
    }

    /**
     * Get the id of an item. Category ids are combined with a constant flag bit so they
     * don't collide with product ids.
     */
    @Override
    public long getItemId(int position) {
        Object item = getItem(position);
        long itemId;
        if (item instanceof Product) {
            itemId = ((Product) item).getId();
        } else if (item instanceof BasePersonalTopSeller) {
            BasePersonalTopSeller personalTopSeller = (BasePersonalTopSeller) item;
            itemId = personalTopSeller.getId();
        } else {
            // Any item that is not a product or a top seller is cast to a category, so the list
            // may hold only these three types. Setting bit 51 keeps category ids apart from
            // product ids below 2^51; for example, category 5 gives 2251799813685253.
            itemId = ((ProductCategory) item).getId() | (1L << 51);
        }

        return itemId;
    }

    @Override
    public int getItemViewType(int position) {
        // Types are 0 for products, 1 for categories and 2 for top sellers, and must stay below
        // getViewTypeCount.
        if (getItem(position) instanceof Product) {
            return 0;
        } else if (getItem(position) instanceof BasePersonalTopSeller) {
            return 2;
        }

        return 1;
    }

    /**
     * Get view for current position. It can be a Category, a Product or a top seller.
     *
     * @return View to show current entry.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        Object object = getItem(position);

        // A product entry renders nothing visible; products are drawn as rows inside their
        // category's block further down.
        if (object instanceof Product) {

            // if it is a product, return an empty layout to conform with interface
            v = LayoutInflater.from(getContext()).inflate(R.layout.empty_layout, parent, false);

        } else if (object instanceof BasePersonalTopSeller) {
            ProductEntryHolder holder;
            final BasePersonalTopSeller topSellerEntry = (BasePersonalTopSeller) object;
            // Reuse is possible because top sellers have their own view type, so a recycled view
            // here is always a top-seller row tagged with a ProductEntryHolder.
            if (convertView == null) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_productlist_row, parent, false);
                holder = new ProductEntryHolder(this);

                holder.nameView = (TextView) v.findViewById(R.id.tickeos_product_list_entry_name);
                holder.descriptionView = (TextView) v.findViewById(R.id.tickeos_product_list_entry_description);
                holder.priceView = (TextView) v.findViewById(R.id.tickeos_product_list_entry_price);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ProductEntryHolder) v.getTag();
            }

            holder.nameView.setText(topSellerEntry.getName());
            if (topSellerEntry.getDescription() != null && !topSellerEntry.getDescription().isEmpty()) {
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(topSellerEntry.getDescription());
            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }
            // Top sellers never show a price, so the text is cleared and the view hidden.
            holder.priceView.setText("");
            holder.priceView.setVisibility(View.GONE);
        } else {
            // if it is a category, inflate a layout for it
            ProductCategory pc = (ProductCategory) object;

            String themePrefix = BackendHelper.getActiveBackend().getLayoutTheme();
            int layoutBlockId;
            // The backend's theme name is used as a layout name; 0 means no such layout exists.
            layoutBlockId = ResourceUtils.getIdentifier(context.getResources(), themePrefix, "layout");
            // if there is no Layoutblock for the theme defined, take the default one
            if (layoutBlockId == 0) {
                layoutBlockId = ResourceUtils.getIdentifier(context.getResources(), "tickeos_layoutblock_default", "layout");
            }

            // Category blocks always inflate a fresh view and never reuse convertView.
            v = LayoutInflater.from(getContext()).inflate(layoutBlockId, parent, false);
            ProductCategoryRepository repository = new ProductCategoryRepository(context,
                    DatabaseProvider.getInstance(context.getApplicationContext()));

            // Products are loaded for this category each time its block is bound.
            Collection<List<Product>> productEntries = repository.getGroupedProducts(pc.getId()).values();

            // get placing of the inflated view and inflate product rows
            Iterator<List<Product>> it = productEntries.iterator();

            final ViewGroup headLineContainer = (ViewGroup) v.findViewById(R.id.tickeos_layoutblock_headLine);

            if (headlinesEnabled && pc.getTitle() != null) {

                String headLine = pc.getTitle();
                String themeName = BackendHelper.getActiveBackend().getLayoutTheme();
                // see if there is a headline layout defined for this theme, otherwise use default
                int headLineId = ResourceUtils.getIdentifier(context.getResources(), themeName + "_headline", "layout");
                if (headLineId == 0) {
                    // set default headline for themes, where no headline is defined
                    headLineId = ResourceUtils.getIdentifier(context.getResources(), "tickeos_layoutblock_default_headline", "layout");
                }
                // check if container already contains a headline, in case this view is recycled
                AppCompatTextView headlineView = (AppCompatTextView) headLineContainer.findViewById(headLineId);
                if (headlineView == null) {
                    headlineView = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(headLineId, null,
                            false);
                    // Index 0 puts the headline above everything else in the container.
                    headLineContainer.addView(headlineView, 0);
                }
                headlineView.setText(headLine);
            }

            LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.tickeos_layoutblock_inflation_area);

            while (it.hasNext()) {
                List<Product> productEntriesList = it.next();
                int productsInserted = 0;
                // Empty groups add no rows.
                if (productEntriesList.size() > 0) {

                    // go through entries and inflate the row layout for each of them
                    for (Product singleProduct : productEntriesList) {

                        LinearLayout row = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout
                                .fragment_productlist_row, parent, false);

                        linearLayout.addView(row);

                        TextView name = (TextView) row.findViewById(R.id.tickeos_product_list_entry_name);
                        TextView description = (TextView) row.findViewById(R.id.tickeos_product_list_entry_description);
                        TextView price = (TextView) row.findViewById(R.id.tickeos_product_list_entry_price);

                        name.setText(singleProduct.getName());
                        // if the description is empty, dont set it so height is not preserved
                        if (singleProduct.getDescription() != null && !singleProduct.getDescription().isEmpty()) {
                            description.setText(singleProduct.getDescription());
                        } else {
                            description.setVisibility(View.GONE);
                        }

                        BackendHelper.getActiveBackend();
                        Backend.showPriceTags();

                        price.setText("");
                        price.setVisibility(View.GONE);
                        // Each product row opens its own product, since the category entry itself
                        // is disabled.
                        row.setOnClickListener(new ProductClickListener(this, singleProduct));
                        productsInserted++;

                        // dont show last divider
                        if (productsInserted == productEntriesList.size()) {
                            row.findViewById(R.id.tickeos_divider).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        return v;
    }

    @Override
    public boolean isEnabled(int position) {
        // only products and top sellers are enabled
        if (getItem(position) instanceof BasePersonalTopSeller) {
            return getItem(position) instanceof BasePersonalTopSeller;
        }

        return getItem(position) instanceof Product;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Must be false because category entries are disabled.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // product, category and top seller rows
        return 3;
    }

    @Override
    public boolean hasStableIds() {
        // Relies on getItemId giving every entry a fixed id, which is why category ids carry the
        // flag bit.
        return true;
    }
}
