/*
 * Reads manifest items stored as JSON rows in manifest_item, limited to the active backend's key
 * and ordered by position. The static read builds every such query and is shared with the other
 * repositories. getCategories picks one level of the tree and can count each category's products
 * with a separate count query. getCategory looks a category up by item id.
 */
package de.rendavia.mticket.persistence.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.common.JsonUtil;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.product.ProductCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of the active backend's manifest.
 */
public class CategoryRepository {
    private final DatabaseProvider db;

    public CategoryRepository(Context context, DatabaseProvider db) {
        this.db = db;
    }

    /**
     * The categories below the parent (-98: the top level), in manifest order.
     */
    public List<ProductCategory> getCategories(int parentId, boolean countProducts) {
        // -98 selects the rows with a NULL parent_id. Any other id is bound as a string parameter,
        // so parentId 5 gives the condition parent_id = ? with "5".
        List<ProductCategory> categories = parentId == -98
                ? read(db, ProductCategory.class, "category", "parent_id IS NULL")
                : read(db, ProductCategory.class, "category", "parent_id = ?", String.valueOf(parentId));
        if (countProducts) {
            for (ProductCategory category : categories) {
                // Runs one count query per category, so N categories cost N queries. The count is
                // cast to int, and the backend key is read again from the active backend on each
                // pass.
                category.setProductCount((int) DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "manifest_item",
                        "backend_key = ? AND type = 'product' AND parent_id = ?",
                        new String[]{BackendHelper.getActiveBackend().getKey(), String.valueOf(category.getId())}));
            }
        }
        return categories;
    }

    public ProductCategory getCategory(int id) {
        List<ProductCategory> categories = read(db, ProductCategory.class, "category", "item_id = ?", String.valueOf(id));
        // If several rows share the id, only the first in position order is used. No row gives
        // null.
        return categories.isEmpty() ? null : categories.get(0);
    }

    /**
     * The manifest items of a type (and condition) of the active backend, in manifest order.
     */
    public static <T> List<T> read(DatabaseProvider db, Class<T> model, String type, String where, String... args) {
        List<T> result = new ArrayList<>();
        // The backend key and type fill the first two placeholders, and the caller's args follow
        // in the order of their ? in where. For type "category", where "parent_id = ?" and args
        // {"5"}, selection is {key, "category", "5"}.
        String[] selection = new String[args.length + 2];
        selection[0] = BackendHelper.getActiveBackend().getKey();
        selection[1] = type;
        System.arraycopy(args, 0, selection, 2, args.length);
        // where is put into the SQL text as given, so values must go in as ? parameters. A null
        // where adds no condition. try-with-resources closes the cursor.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT json FROM manifest_item WHERE backend_key = ? AND type = ?"
                + (where == null ? "" : " AND " + where) + " ORDER BY position", selection)) {
            while (c.moveToNext()) {
                // Gson parses each json column into the model class. A row that does not parse
                // throws out of read.
                result.add(JsonUtil.getGson().fromJson(c.getString(0), model));
            }
        }
        return result;
    }
}
