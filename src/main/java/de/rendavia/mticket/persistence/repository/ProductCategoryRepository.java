/*
 * Groups products under their categories in LinkedHashMaps that keep category order. It uses
 * CategoryRepository.read for the rows and CategoryRepository for the category tree. Reading a
 * category's products also writes their number into that category's productCount, so the map keys
 * carry current counts.
 */
package de.rendavia.mticket.persistence.repository;

import android.content.Context;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.ProductCategory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The products of the active backend's manifest, by category.
 */
public class ProductCategoryRepository {
    private final Context context;
    private final DatabaseProvider db;

    public ProductCategoryRepository(Context context, DatabaseProvider db) {
        this.context = context;
        this.db = db;
    }

    /**
     * Each category that holds products, with them: all categories for -98, else the category and
     * its subcategories.
     */
    public LinkedHashMap<ProductCategory, List<Product>> getProductsByCategory(int categoryId) {
        List<ProductCategory> categories;
        if (categoryId == -98) {
            // Takes every category of the backend, at all levels, in position order.
            categories = CategoryRepository.read(db, ProductCategory.class, "category", null);
        } else {
            CategoryRepository repository = new CategoryRepository(context, db);
            categories = new ArrayList<>();
            ProductCategory category = repository.getCategory(categoryId);
            if (category != null) {
                categories.add(category);
            }
            // Breadth-first walk. The list grows while it is scanned, so each child that is added
            // is later expanded as well. For category 1 with children 2 and 3, and 4 under 2, the
            // list becomes 1, 2, 3, 4. An unknown id leaves the list empty.
            for (int i = 0; i < categories.size(); i++) {
                categories.addAll(repository.getCategories(categories.get(i).getId(), false));
            }
        }
        LinkedHashMap<ProductCategory, List<Product>> result = new LinkedHashMap<>();
        for (ProductCategory category : categories) {
            List<Product> products = getProducts(category);
            // Categories without products are left out here. getGroupedProducts keeps the category
            // even when it has none.
            if (!products.isEmpty()) {
                result.put(category, products);
            }
        }
        return result;
    }

    /**
     * The category's own products.
     */
    public LinkedHashMap<ProductCategory, List<Product>> getGroupedProducts(int categoryId) {
        LinkedHashMap<ProductCategory, List<Product>> result = new LinkedHashMap<>();
        // An unknown id gives an empty map.
        ProductCategory category = new CategoryRepository(context, db).getCategory(categoryId);
        if (category != null) {
            result.put(category, getProducts(category));
        }
        return result;
    }

    private List<Product> getProducts(ProductCategory category) {
        List<Product> products = CategoryRepository.read(db, Product.class, "product", "parent_id = ?",
                String.valueOf(category.getId()));
        // Overwrites productCount on the passed object with the number of products just read.
        category.setProductCount(products.size());
        return products;
    }
}
