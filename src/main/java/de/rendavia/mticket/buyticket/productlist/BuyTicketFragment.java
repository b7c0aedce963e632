/*
 * The buy tab's screen inflates its layout and, on a first creation only, puts a new product list
 * into its container as a child fragment. The list receives this screen's arguments, such as a
 * category id from the dashboard. Loading changes are passed straight on to the navigation
 * controller.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.fragment.worker.NavigationController;
import de.tickeos.mobile.android.R;

/**
 * The buy tab: hosts the product list, which gets this screen's arguments.
 */
public class BuyTicketFragment extends BaseFragment {
    /**
     * Equals the product list's tag rather than having a name of its own.
     */
    public static final String TAG = ProductListFragment.TAG;

    public BuyTicketFragment() {
    }

    public BuyTicketFragment(NavigationController conFragment) {
        super(conFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buyticket, container, false);
        // a kept list would not give the new view's spinner its categories
        if (savedInstanceState == null) {
            // The list gets the same navigation controller and the very same arguments bundle, so
            // a category id put on the tab reaches the list.
            ProductListFragment productList = new ProductListFragment(getConFragment());
            productList.setArguments(getArguments());
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.tickeos_buyticket_container, productList, ProductListFragment.TAG).commit();
        }
        return view;
    }

    /**
     * Only passes the flag on to the navigation controller; the tab keeps no loading state of its
     * own.
     */
    public void setLoading(boolean loading) {
        getNavigationController().setLoading(loading);
    }
}
