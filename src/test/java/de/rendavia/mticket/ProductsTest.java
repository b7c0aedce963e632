package de.rendavia.mticket;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.JsonObject;

import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.data.product.FavoriteStore;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.product.FavoriteProduct;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.ProductCategory;
import de.rendavia.mticket.persistence.repository.CategoryRepository;
import de.rendavia.mticket.persistence.repository.ProductCategoryRepository;
import de.rendavia.mticket.repository.product.ProductRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Issue [products]: product list, purchase screen and favourites; the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    private static Context context() {
        Context context = RuntimeEnvironment.getApplication();
        BackendHelper.init(context);
        return context;
    }

    /**
     * A manifest item of the active backend, as the manifest sync stores it.
     */
    private static void item(String type, int position, String json) {
        ContentValues values = new ContentValues();
        JsonObject o = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        values.put("backend_key", BackendHelper.getActiveBackend().getKey());
        values.put("type", type);
        values.put("item_id", o.has("id") ? o.get("id").getAsString() : null);
        values.put("parent_id", o.has("category_id") ? o.get("category_id").getAsString() : null);
        values.put("position", position);
        values.put("json", json);
        DatabaseProvider.getInstance(context()).getWritableDatabase().insert("manifest_item", null, values);
    }

    private static List<Object> ids(Map<ProductCategory, List<Product>> map) {
        List<Object> ids = new ArrayList<>();
        for (Map.Entry<ProductCategory, List<Product>> e : map.entrySet()) {
            ids.add(e.getKey().getId());
            for (Product p : e.getValue()) {
                ids.add("p" + p.getId());
            }
        }
        return ids;
    }

    @Test
    public void categoriesGroupTheirProductsAndSubcategories() {
        Context context = context();
        item("category", 0, "{\"id\": 1, \"name\": \"Single\"}");
        item("category", 1, "{\"id\": 2, \"name\": \"Day\"}");
        item("category", 2, "{\"id\": 3, \"name\": \"Family day\", \"category_id\": 2}");
        item("category", 3, "{\"id\": 4, \"name\": \"Empty\"}");
        item("product", 0, "{\"id\": 301, \"category_id\": 3, \"name\": \"Family\"}");
        item("product", 1, "{\"id\": 101, \"category_id\": 1, \"name\": \"Zone A\"}");
        item("product", 2, "{\"id\": 201, \"category_id\": 2, \"name\": \"Day A\"}");
        item("product", 3, "{\"id\": 302, \"category_id\": 3, \"name\": \"Family plus\"}");
        DatabaseProvider db = DatabaseProvider.getInstance(context);
        ProductCategoryRepository products = new ProductCategoryRepository(context, db);
        assertEquals(Arrays.asList(1, "p101", 2, "p201", 3, "p301", "p302"), ids(products.getProductsByCategory(-98)));
        assertEquals(Arrays.asList(2, "p201", 3, "p301", "p302"), ids(products.getProductsByCategory(2)));
        assertEquals(Arrays.asList(3, "p301", "p302"), ids(products.getGroupedProducts(3)));

        List<ProductCategory> top = new CategoryRepository(context, db).getCategories(-98, true);
        assertEquals(3, top.size());
        assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(top.get(0).getProductCount(), top.get(1).getProductCount(),
                top.get(2).getProductCount()));
        assertEquals("Family day", new CategoryRepository(context, db).getCategories(2, false).get(0).getName());

        item("top_seller", 0, "{\"id\": 1, \"product_identifier\": 302}");
        item("top_seller", 1, "{\"id\": 2, \"product_identifier\": 101}");
        List<Product> topSellers = new ProductRepository(context, db).getProducts(-98);
        assertEquals(Arrays.asList(302, 101), Arrays.asList(topSellers.get(0).getId(), topSellers.get(1).getId()));
    }

    @Test
    public void favouritesKeepTheirOrderNamesAndValues() {
        Context context = context();
        FavoriteStore store = new FavoriteStore(context, DatabaseProvider.getInstance(context));
        JsonObject values = com.google.gson.JsonParser.parseString("{\"product\": {\"passengers\": \"2\"}}").getAsJsonObject();
        ArrayList<FavoriteProduct> favorites = new ArrayList<>(Arrays.asList(new FavoriteProduct(101, "To work", values),
                new FavoriteProduct(201, "Weekend", null), new FavoriteProduct(102, "Airport", null)));
        store.updateFavorites(favorites);
        favorites = store.getFavorites();
        favorites.add(0, favorites.remove(2));
        favorites.get(1).setName("Commute");
        favorites.remove(2);
        store.updateFavorites(favorites);

        List<FavoriteProduct> stored = store.getFavorites();
        assertEquals(2, stored.size());
        assertEquals("Airport", stored.get(0).getName());
        assertEquals("Commute", stored.get(1).getName());
        assertEquals(values, stored.get(1).getValues());
    }
}
