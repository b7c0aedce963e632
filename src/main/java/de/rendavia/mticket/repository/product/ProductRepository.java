/*
 * Reads products and top sellers from the manifest through CategoryRepository.read. getProducts
 * walks the top sellers in position order and looks up each one's product by item id, optionally
 * limited to one parent category.
 */
package de.rendavia.mticket.repository.product;

import android.content.Context;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.product.BasePersonalTopSeller;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.persistence.repository.CategoryRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The products and top sellers of the active backend's manifest.
 */
public class ProductRepository {
    private final DatabaseProvider db;

    public ProductRepository(Context context, DatabaseProvider db) {
        this.db = db;
    }

    /**
     * The top sellers' products of the category (-98: of all), in top-seller order.
     */
    public List<Product> getProducts(int categoryId) {
        List<Product> result = new ArrayList<>();
        for (BasePersonalTopSeller topSeller : getPersonalTopSellers()) {
            // Each top seller costs one query. A top seller whose product is missing or lies in
            // another category adds nothing, and a product named by two top sellers appears twice.
            String id = String.valueOf(topSeller.getProductIdentifier());
            result.addAll(categoryId == -98
                    ? CategoryRepository.read(db, Product.class, "product", "item_id = ?", id)
                    : CategoryRepository.read(db, Product.class, "product", "item_id = ? AND parent_id = ?", id,
                    String.valueOf(categoryId)));
        }
        return result;
    }

    public Product getProduct(long id) {
        // The long id is turned into text for the item_id parameter. No row gives null.
        List<Product> products = CategoryRepository.read(db, Product.class, "product", "item_id = ?", String.valueOf(id));
        return products.isEmpty() ? null : products.get(0);
    }

    public List<BasePersonalTopSeller> getPersonalTopSellers() {
        return CategoryRepository.read(db, BasePersonalTopSeller.class, "top_seller", null);
    }
}
