/*
 * Backs the category spinner with two parallel lists: the adapter's own list of names for display
 * and the given categories for lookup. Names are added in list order, so spinner position i stands
 * for categories.get(i). For example, categories [id 4 "Day", id 9 "Week"] show "Day" and "Week",
 * and findPosition(9) is 1.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.content.Context;
import android.widget.ArrayAdapter;

import de.rendavia.mticket.model.product.ProductCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The category spinner's entries: the categories' names.
 */
class CategoryAdapter extends ArrayAdapter<String> {
    private final List<ProductCategory> categories;

    CategoryAdapter(Context context, List<ProductCategory> categories) {
        // Starts from a fresh empty list, so the names added below never go into the caller's
        // category list.
        super(context, android.R.layout.simple_spinner_item, new ArrayList<String>());
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.categories = categories;
        for (ProductCategory category : categories) {
            add(category.getName());
        }
    }

    ProductCategory getCategory(int position) {
        return categories.get(position);
    }

    /**
     * @return the position of the category with that id, -1 if there is none
     */
    int findPosition(int categoryId) {
        // Linear search: with duplicate ids the first match wins, and an empty list gives -1.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == categoryId) {
                return i;
            }
        }
        return -1;
    }
}
