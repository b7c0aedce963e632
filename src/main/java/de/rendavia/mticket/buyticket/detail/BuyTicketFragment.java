/*
 * Shows one product for purchase and turns the user's field input into a cart entry or a saved
 * favourite. The product comes from the arguments, either as a parcel or looked up by id in the
 * database. When neither yields one, the screen replaces itself with the product list and no
 * title, button or menu is set. Field group views built from the product are wrapped in a
 * FieldHandler, which validates and serialises the values. Values from a favourite travel as a
 * JSON string and are restored after the views exist.
 */
package de.rendavia.mticket.buyticket.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.rendavia.mticket.BaseBuyFragment;
import de.rendavia.mticket.data.product.FavoriteStore;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.fragment.worker.NavigationController;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.field.FieldGroup;
import de.rendavia.mticket.model.product.FavoriteProduct;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.repository.product.ProductRepository;
import de.rendavia.mticket.view.FieldGroupView;
import de.rendavia.mticket.view.FieldHandler;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;

/**
 * The purchase screen of a product: its name, description and fields; the navigation button puts it
 * with the entered values into the cart and leads to the summary, the menu keeps it as a favourite.
 */
public class BuyTicketFragment extends BaseBuyFragment {
    public static final String TAG = "BuyTicketFragment";
    private static final String PRODUCT = "de.rendavia.mticket.TickeosLibrary.PRODUCT";
    /**
     * Argument keys prefixed with the class name; VALUES holds the field values as a JSON string.
     */
    private static final String PRODUCT_ID = BuyTicketFragment.class.getName() + ".PRODUCT_ID";
    public static final String VALUES = BuyTicketFragment.class.getName() + ".VALUES";
    private Product product;
    private FieldHandler fieldHandler;

    /**
     * Public no-argument constructor lets Android recreate the fragment; all state then comes from
     * the arguments.
     */
    public BuyTicketFragment() {
    }

    /**
     * @param values the fields' values to show, null for the product's defaults
     */
    public BuyTicketFragment(NavigationController conFragment, int productId, JsonObject values) {
        super(conFragment);
        // Only the id is stored here; onCreateView resolves the product later.
        initArguments().putInt(PRODUCT_ID, productId);
        if (values != null) {
            // Stored as a string because a Bundle cannot hold a JsonObject; onCreateView parses it
            // back.
            initArguments().putString(VALUES, values.toString());
        }
    }

    public BuyTicketFragment(NavigationController conFragment, FavoriteProduct favorite) {
        // Reopens a favourite with the field values it was saved with.
        this(conFragment, favorite.getProductId(), favorite.getValues());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_buyticket_product, container, false);
        // A product parcel in the arguments takes precedence over the database lookup by id.
        product = initArguments().getParcelable(PRODUCT);
        if (product == null) {
            // getInt gives 0 when no id was stored.
            product = new ProductRepository(getContext(), DatabaseProvider.getInstance(getContext()))
                    .getProduct(initArguments().getInt(PRODUCT_ID));
        }
        // Returning early leaves product and fieldHandler null; setupNavigation and
        // onCreateOptionsMenu check product for this case.
        if (product == null) {
            // not (any more) in the manifest: the product list instead
            getEosFragmentManager().replaceFragment(
                    new de.rendavia.mticket.buyticket.productlist.BuyTicketFragment(getConFragment()),
                    de.rendavia.mticket.buyticket.productlist.BuyTicketFragment.TAG);
            return view;
        }
        ((TextView) view.findViewById(R.id.tickeos_product_name)).setText(product.getName());
        ((TextView) view.findViewById(R.id.tickeos_product_description)).setText(product.getDescription());
        ViewGroup fieldArea = (ViewGroup) view.findViewById(R.id.tickeos_product_fields);
        ArrayList<FieldGroupView> groupViews = new ArrayList<>();
        // One view per field group in the product's order, each kept for the handler and added to
        // the layout.
        for (FieldGroup group : product.getFieldGroups()) {
            FieldGroupView groupView = new FieldGroupView(getActivity(), group, this, false);
            groupViews.add(groupView);
            fieldArea.addView(groupView);
        }
        fieldHandler = new FieldHandler(getActivity(), groupViews);
        // Restored only after the handler is built from the group views; without stored values the
        // fields keep their defaults.
        String values = initArguments().getString(VALUES);
        if (values != null) {
            fieldHandler.setValues(JsonParser.parseString(values).getAsJsonObject());
        }
        return view;
    }

    @Override
    protected void setupNavigation() {
        super.setupNavigation();
        // No product means the screen is being replaced, so no title or button is set.
        if (product == null) {
            return;
        }
        getNavigationController().setTitle(product.getName());
        getNavigationController().setButton(getString(R.string.button_add_to_cart), v -> {
            // Nothing is added to the cart while any field is reported invalid.
            if (!fieldHandler.hasInvalidFields(true)) {
                // The cart entry holds the product id and a fresh snapshot of the field values.
                addToCart(new CartProduct(product.getId(), getValues()));
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The favourite menu appears only for a loaded product.
        if (product != null) {
            inflater.inflate(R.menu.buyticket_product, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_keep_favorite) {
            FavoriteStore store = new FavoriteStore(getContext(), DatabaseProvider.getInstance(getContext()));
            // Appends to the whole stored list and writes it back; nothing checks for duplicates,
            // so saving the same favourite twice keeps two entries.
            ArrayList<FavoriteProduct> favorites = store.getFavorites();
            favorites.add(new FavoriteProduct(product.getId(), product.getName(), getValues()));
            store.updateFavorites(favorites);
            // Notifies listeners only after the list has been written.
            FavoriteStore.notifyChanged(getContext());
            Toast.makeText(getContext(), R.string.favorite_kept, Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private JsonObject getValues() {
        JsonObject values = new JsonObject();
        // Fills a new object on each call, so every cart entry or favourite gets its own values
        // object.
        fieldHandler.writeValues(values, true, false);
        return values;
    }
}
