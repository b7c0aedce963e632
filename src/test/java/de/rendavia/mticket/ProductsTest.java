/*
 * Checks the buy tab's category spinner and product list, the purchase screen, the favourites list
 * and the queries that group products by category, with the activity run in an h1200dp
 * configuration. The UI tests start an activity through startSynced, find views by their exact
 * text in its window, click the nearest clickable ancestor and wait with await until a condition
 * holds. drag and confirm work the favourites list through a long-press, touch events and the
 * latest alert dialog, idling the main looper after each step. The repository test writes
 * manifest_item rows directly through item, for the active backend, and compares what the
 * repositories return as flat id lists built by ids.
 */
package de.rendavia.mticket;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.buyticket.detail.BuyTicketFragment;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.buyticket.productlist.FavoriteListFragment;
import de.rendavia.mticket.buyticket.summary.BuyTicketResultFragment;
import de.rendavia.mticket.data.product.FavoriteStore;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.product.BasePersonalTopSeller;
import de.rendavia.mticket.model.product.FavoriteProduct;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.ProductCategory;
import de.rendavia.mticket.persistence.repository.CategoryRepository;
import de.rendavia.mticket.persistence.repository.ProductCategoryRepository;
import de.rendavia.mticket.repository.product.ProductRepository;
import de.tickeos.mobile.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests the buy menu's product list, the purchase screen and the favourites, against the
 * shop stand-in; the category rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ProductsTest extends ShopTest {

    /**
     * The last shown view with that text (a product's row in its category comes after its top-seller row).
     */
    private static View find(View view, String text) {
        // A view matches only if it is a TextView that is shown and whose whole text equals the
        // given text; a partial match does not count.
        View found = view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())
                ? view : null;
        // The view is checked before its children and each later match overwrites an earlier one,
        // so the result is the last match in depth-first order; for a leaf the loop runs zero
        // times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = find(((ViewGroup) view).getChildAt(i), text);
            found = child != null ? child : found;
        }
        return found;
    }

    private boolean shows(String text) {
        // Only the activity's own decor view is searched, so views in a dialog's separate window
        // are not seen.
        return find(controller.get().getWindow().getDecorView(), text) != null;
    }

    /**
     * Clicks the row (the clickable parent) that shows the text.
     */
    private void click(String text) {
        View view = find(controller.get().getWindow().getDecorView(), text);
        // If no shown view has the text, find returns null and this line throws, which fails the
        // test.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Opens the buy tab and waits for the first category's products.
     */
    private Spinner buy(TickeosActivity activity) throws InterruptedException {
        // The wait needs the first category's product to be shown, because the list loads after
        // the click.
        shadowOf(activity).clickMenuItem(R.id.tickeos_main_menu_buy);
        await(() -> shows("Single ticket zones A-B"));
        // The spinner is returned only once the list is up, so callers can change the category
        // straight away.
        return activity.findViewById(R.id.spinner_category);
    }

    private static Context context() {
        Context context = RuntimeEnvironment.getApplication();
        // BackendHelper is initialised on each call, so item can read the active backend.
        BackendHelper.init(context);
        return context;
    }

    /**
     * A manifest item of the active backend, as the manifest sync stores it.
     */
    private static void item(String type, int position, String json) {
        ContentValues values = new ContentValues();
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        // Rows carry the active backend's key, so queries for that backend can find them.
        values.put("backend_key", BackendHelper.getActiveBackend().getKey());
        values.put("type", type);
        // item_id and parent_id come from the JSON's id and category_id as strings and stay null
        // when those fields are absent; the test treats a category without category_id as
        // top-level.
        values.put("item_id", o.has("id") ? o.get("id").getAsString() : null);
        values.put("parent_id", o.has("category_id") ? o.get("category_id").getAsString() : null);
        // position sets the order of items within their type.
        values.put("position", position);
        values.put("json", json);
        // Writes straight into the manifest_item table, without going through the manifest sync.
        DatabaseProvider.getInstance(context()).getWritableDatabase().insert("manifest_item", null, values);
    }

    /**
     * Flattens a category map into each category id followed by its products' ids prefixed with
     * "p", in the map's iteration order; for example, {1: [101]} gives [1, "p101"].
     */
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

    /**
     * Long-presses the item, drags it onto the target view and drops it there.
     */
    private static void drag(ListView list, int position, View target) {
        // The long-click starts the drag on the chosen row; position is passed as both the
        // position and the id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        // Idling runs the work the long-click posted before any touch event arrives.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        // The drop point is the centre of the target, in screen coordinates.
        target.getLocationOnScreen(at);
        int[] origin = new int[2];
        list.getLocationOnScreen(origin);
        // No ACTION_DOWN is sent; the drag started by the long-click gets only a move to the point
        // and a release there.
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f, 0);
            // Shifting by the list's screen origin makes the point relative to the list, since the
            // event goes to its onTouchEvent; a centre at (150, 700) with the list at (0, 100)
            // becomes (150, 600).
            event.offsetLocation(-origin[0], -origin[1]);
            list.onTouchEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(String input) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A null input enters no text, for dialogs that only ask for confirmation, such as delete.
        if (input != null) {
            ((EditText) shadowOf(dialog).getView()).setText(input);
        }
        // The looper is idled after the click, so the dialog's result is applied before the caller
        // checks the store.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyMenuListsTheServedCategoriesAndProductsAndATopSellerOpensItsProduct() throws Exception {
        // An empty intent opens the shop without an action.
        TickeosActivity activity = startSynced(new Intent());
        Spinner spinner = buy(activity);
        // The first category is selected at the start: its heading is shown and the second
        // category's is not.
        assertTrue(shows("Single tickets") && !shows("Day tickets"));
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        await(() -> shows("Day tickets") && !shows("Single tickets"));
        // The product list is taken to be the container's second child.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.tickeos_productlist_container)).getChildAt(1);
        // The adapter in use before the refresh is kept; a new adapter marks the reload, and the
        // chosen category must still be shown after it.
        Object shownBefore = list.getAdapter();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        await(() -> list.getAdapter() != shownBefore);
        assertTrue(shows("Day tickets") && !shows("Single tickets"));

        // Row 0 is a personal top seller, and the product screen must show its name as the title.
        BasePersonalTopSeller topSeller = (BasePersonalTopSeller) list.getItemAtPosition(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The click starts an activity; passing that intent back to the controller as a new intent
        // is what brings up the product screen.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        assertTrue(shown() instanceof ProductFragment);
        assertEquals(topSeller.getName(), activity.getTitle().toString());
    }

    @Test
    public void theChosenCategoryIsShownAgainWhenTheShopIsOpenedAgain() throws Exception {
        // The second category is chosen, then the activity is destroyed and a new one started, so
        // the choice has to outlive the activity.
        buy(startSynced(new Intent())).setSelection(1);
        await(() -> shows("Day tickets"));
        destroyActivity();
        Spinner spinner = buy(startSynced(new Intent()));
        assertEquals(1, spinner.getSelectedItemPosition());
        assertTrue(shows("Day tickets") && !shows("Single tickets"));
    }

    @Test
    public void anUnknownProductLeadsToTheProductList() throws Exception {
        Bundle data = new Bundle();
        // SHOW_PRODUCT_SCREEN is sent without naming any product, so the shop has to fall back to
        // the product list.
        data.putSerializable("de.rendavia.mticket.TickeosLibrary.ACTION", TickeosAction.SHOW_PRODUCT_SCREEN);
        startSynced(new Intent().putExtra("de.rendavia.mticket.TickeosLibrary.DATA", data));
        // Written with its full name because the short name BuyTicketFragment is imported for the
        // detail screen.
        await(() -> shown() instanceof de.rendavia.mticket.buyticket.productlist.BuyTicketFragment);
        await(() -> shows("Single ticket zones A-B"));
    }

    @Test
    public void aProductOpensItsPurchaseScreenWhichPutsItIntoTheCartOrKeepsItAsFavourite() throws Exception {
        TickeosActivity activity = startSynced(new Intent());
        buy(activity);
        click("Single ticket zones A-B");
        assertTrue(shown() instanceof BuyTicketFragment);
        assertTrue(shows("One journey within zones A and B") && shows("Passengers"));
        // Back on the list, its view rebuilt holds one product list.
        activity.onBackPressed();
        await(() -> shows("Single ticket zones A-B"));
        // After coming back, exactly one child fragment exists, so rebuilding the view does not
        // add a second product list.
        assertEquals(1, shown().getChildFragmentManager().getFragments().size());
        // Its spinner still lists the categories and changes the list.
        Spinner spinner = activity.findViewById(R.id.spinner_category);
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        await(() -> shows("Day tickets") && !shows("Single tickets"));
        spinner.setSelection(0);
        await(() -> shows("Single ticket zones A-B"));
        click("Single ticket zones A-B");
        assertTrue(shown() instanceof BuyTicketFragment);

        shadowOf(activity).clickMenuItem(R.id.action_keep_favorite);
        // A new FavoriteStore reads from the database, which shows that the keep action stored the
        // favourite at once.
        List<FavoriteProduct> favorites = new FavoriteStore(activity, DatabaseProvider.getInstance(activity)).getFavorites();
        assertEquals("Single ticket zones A-B", favorites.get(0).getName());
        // The stored form values keep the passenger count the screen held, 1, since the test never
        // changed it.
        assertEquals("1", favorites.get(0).getValues().getAsJsonObject("product").get("passengers").getAsString());

        // The navigation button leads on to the result screen, for which the test waits.
        activity.findViewById(R.id.tickeos_navigation_button).performClick();
        await(() -> shown() instanceof BuyTicketResultFragment);
    }

    @Test
    public void aFavouriteIsMovedRenamedDeletedAndOpened() throws Exception {
        Context context = context();
        // Only the first favourite carries form values; its passengers value of 3 is what the
        // purchase screen must show when the favourite is opened at the end.
        JsonObject values = JsonParser.parseString("{\"product\": {\"passengers\": \"3\"}}").getAsJsonObject();
        // Stored in the order To work, Weekend, Airport, which is the list's starting order.
        new FavoriteStore(context, DatabaseProvider.getInstance(context)).updateFavorites(new ArrayList<>(Arrays.asList(
                new FavoriteProduct(101, "To work", values), new FavoriteProduct(201, "Weekend", null),
                new FavoriteProduct(102, "Airport", null))));
        Bundle data = new Bundle();
        data.putSerializable("de.rendavia.mticket.TickeosLibrary.ACTION", TickeosAction.SHOW_DASHBOARD);
        TickeosActivity activity = startSynced(new Intent().putExtra("de.rendavia.mticket.TickeosLibrary.DATA", data));
        await(() -> shows("Favourites"));
        click("Favourites");
        assertTrue(shown() instanceof FavoriteListFragment);
        ListView list = activity.findViewById(R.id.tickeos_favorite_listview);
        FavoriteStore store = new FavoriteStore(context, DatabaseProvider.getInstance(context));

        // Dropping row 0 onto row 2 moves To work to the end: [To work, Weekend, Airport] becomes
        // [Weekend, Airport, To work].
        drag(list, 0, list.getChildAt(2));
        assertEquals("[Weekend, Airport, To work]", store.getFavorites().toString());
        // Row 1 is now Airport; dropping it on the rename action opens a dialog, and confirming
        // "Terminal" renames it.
        drag(list, 1, activity.findViewById(R.id.tickeos_listview_action_rename));
        confirm("Terminal");
        // Row 0, Weekend, is dropped on delete and confirmed without input, which leaves
        // [Terminal, To work].
        drag(list, 0, activity.findViewById(R.id.tickeos_listview_action_delete));
        confirm(null);
        assertEquals("[Terminal, To work]", store.getFavorites().toString());

        // Row 1 is To work, the favourite saved with 3 passengers, so its purchase screen must
        // show 3.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(shown() instanceof BuyTicketFragment);
        assertTrue(shows("3"));
    }

    @Test
    public void categoriesGroupTheirProductsAndSubcategories() {
        Context context = context();
        // Categories 1, 2 and 4 have no parent, 3 is a child of 2, and 4 gets no products.
        item("category", 0, "{\"id\": 1, \"name\": \"Single\"}");
        item("category", 1, "{\"id\": 2, \"name\": \"Day\"}");
        item("category", 2, "{\"id\": 3, \"name\": \"Family day\", \"category_id\": 2}");
        item("category", 3, "{\"id\": 4, \"name\": \"Empty\"}");
        // Products are inserted out of category order, the first one belonging to category 3, so
        // the grouping must follow the categories and not the product positions.
        item("product", 0, "{\"id\": 301, \"category_id\": 3, \"name\": \"Family\"}");
        item("product", 1, "{\"id\": 101, \"category_id\": 1, \"name\": \"Zone A\"}");
        item("product", 2, "{\"id\": 201, \"category_id\": 2, \"name\": \"Day A\"}");
        item("product", 3, "{\"id\": 302, \"category_id\": 3, \"name\": \"Family plus\"}");
        DatabaseProvider db = DatabaseProvider.getInstance(context);
        ProductCategoryRepository products = new ProductCategoryRepository(context, db);
        // -98 asks for every category: each is followed by its own products, subcategory 3 comes
        // after its parent 2, and the empty category 4 is left out.
        assertEquals(Arrays.asList(1, "p101", 2, "p201", 3, "p301", "p302"), ids(products.getProductsByCategory(-98)));
        // Asking for 2 gives that category and its subcategory 3, each followed by its products.
        assertEquals(Arrays.asList(2, "p201", 3, "p301", "p302"), ids(products.getProductsByCategory(2)));
        assertEquals(Arrays.asList(3, "p301", "p302"), ids(products.getGroupedProducts(3)));

        // The top-level categories are 1, 2 and 4; category 3 is left out because it has a parent.
        List<ProductCategory> top = new CategoryRepository(context, db).getCategories(-98, true);
        assertEquals(3, top.size());
        // Only direct products are counted: category 2 has 1 (product 201, not 3's two), and
        // category 4, the only one with no products, has 0.
        assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(top.get(0).getProductCount(), top.get(1).getProductCount(),
                top.get(2).getProductCount()));
        // With a parent id and false, the children of category 2 are listed, and its only child is
        // Family day.
        assertEquals("Family day", new CategoryRepository(context, db).getCategories(2, false).get(0).getName());

        // Top sellers point to products through product_identifier, and their own positions decide
        // the order: 302 comes first although it is the last product inserted.
        item("top_seller", 0, "{\"id\": 1, \"product_identifier\": 302}");
        item("top_seller", 1, "{\"id\": 2, \"product_identifier\": 101}");
        List<Product> topSellers = new ProductRepository(context, db).getProducts(-98);
        assertEquals(Arrays.asList(302, 101), Arrays.asList(topSellers.get(0).getId(), topSellers.get(1).getId()));
    }
}
