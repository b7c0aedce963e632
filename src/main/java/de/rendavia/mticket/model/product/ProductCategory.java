/*
 * Holds a manifest category read by Gson from its JSON, plus a product count that the repositories
 * fill in after reading.
 */
package de.rendavia.mticket.model.product;

import de.rendavia.mticket.model.BaseModel;

import java.util.Objects;

/**
 * A category of the manifest; it may name its parent category with category_id.
 */
public class ProductCategory extends BaseModel {
    private int id;
    private String name;
    /**
     * It is transient, so Gson neither reads nor writes it. It stays 0 until a repository calls
     * setProductCount.
     */
    private transient int productCount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The headline of the category's block in the product list.
     */
    public String getTitle() {
        return name;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when both id and name match. hashCode uses id alone, which stays consistent
        // because equal objects share an id. ProductCategoryRepository relies on this when it uses
        // categories as map keys.
        return o instanceof ProductCategory && ((ProductCategory) o).id == id
                && Objects.equals(((ProductCategory) o).name, name);
    }

    @Override
    public int hashCode() {
        return id;
    }
}
