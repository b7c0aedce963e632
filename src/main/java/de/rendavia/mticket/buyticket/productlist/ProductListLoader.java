/*
 * Loads categories and products grouped by category for the fragment's categoryId on a background
 * thread, showing a progress message first. doInBackground writes categories,
 * hasMultipleCategories and categoriesChanged straight onto the fragment, then returns the grouped
 * map. onPostExecute runs on the main thread and, unless the task was cancelled, passes the map to
 * showProducts and then caches it in the fragment.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.ProductCategory;
import de.rendavia.mticket.persistence.repository.CategoryRepository;
import de.rendavia.mticket.persistence.repository.ProductCategoryRepository;
import de.tickeos.mobile.android.R;

import java.util.LinkedHashMap;
import java.util.List;

public class ProductListLoader extends AsyncTask<Object, Object, Object> {

    private final String logTag = ProductListLoader.class.getSimpleName();

    final ProductListFragment fragment;
    private final Context context;

    public ProductListLoader(final ProductListFragment fragment) {
        this.fragment = fragment;
        // Runs on the calling thread when the loader is created, so the fragment must be attached
        // to an activity at that moment.
        this.context = fragment.getActivity().getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        fragment.showProgress(R.string.progress_productlist_load);
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        // A task cancelled before it starts returns null; onPostExecute then skips rendering
        // because isCancelled is true.
        if (isCancelled())
            return null;

        final CategoryRepository categoryRepository = new CategoryRepository(context,
                DatabaseProvider.getInstance(context));

        // hasMultipleCategories becomes true when more than one category has products;
        // categoriesChanged, when some category has products and the list differs from the
        // fragment's current one by List.equals, makes showProducts rebuild the spinner adapter.
        // These fields are written from the background thread.
        final List<ProductCategory> categories = categoryRepository.getCategories(fragment.categoryId, true);
        int categoriesWithProducts = 0;
        for (final ProductCategory category : categories) {
            if (category.getProductCount() > 0) {
                categoriesWithProducts++;
                // The same comparison is repeated for each category that has products; it only
                // ever sets the flag and never clears it.
                if (!categories.equals(fragment.categories)) {
                    fragment.categoriesChanged = true;
                }
            }
        }
        fragment.hasMultipleCategories = categoriesWithProducts > 1;
        fragment.categories = categories;

        return new ProductCategoryRepository(this.context,
                DatabaseProvider.getInstance(context)).getProductsByCategory(fragment.categoryId);
    }

    @Override
    protected void onPostExecute(final Object result) {
        // The unchecked cast matches the map type returned by doInBackground.
        @SuppressWarnings("unchecked") final LinkedHashMap<ProductCategory, List<Product>> productsByCategory = (LinkedHashMap<ProductCategory, List<Product>>) result;
        if (!isCancelled()) {
            fragment.showProducts(productsByCategory);
            // Cached only after rendering, so while showProducts runs the field still holds the
            // previous map.
            fragment.productsByCategory = productsByCategory;
        }
    }

}
