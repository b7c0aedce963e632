/*
 * Shares one cart between all buy screens through the worker fragment's CartState. addToCart
 * prices the cart with a CartPriceRequest and shows the summary, setCartPriceResponse stores the
 * price, and executeBuyRequest buys the cart, after a confirmation where one is needed. A browser
 * payment returns through onActivityResult with the purchase that putBuyData serialized, and that
 * purchase is then bought without asking again. While the screen is started, local broadcasts of
 * downloaded resources go to LogoFileListener or PaymentFileListener. Subclasses that reach
 * executeBuyRequest or triggerPurchaseDialog must implement PurchaseDialogListener.
 */
package de.rendavia.mticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;

import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.buyticket.summary.BuyTicketResultFragment;
import de.rendavia.mticket.common.ClockUtil;
import de.rendavia.mticket.common.JsonUtil;
import de.rendavia.mticket.fragment.worker.NavigationController;
import de.rendavia.mticket.integration.TickeosSdk;
import de.rendavia.mticket.model.buy.BuyRequestData;
import de.rendavia.mticket.model.cart.CartPriceRequestBody;
import de.rendavia.mticket.model.cart.CartPriceResponse;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.cart.CartState;
import de.rendavia.mticket.model.logo.LogoFile;
import de.rendavia.mticket.model.payment.PaymentMethod;
import de.rendavia.mticket.model.resource.PaymentFormFile;
import de.rendavia.mticket.request.cart.BuyRequest;
import de.rendavia.mticket.request.cart.CartPriceRequest;
import de.rendavia.mticket.services.resources.ResourceService;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PreferenceHelper;
import de.rendavia.mticket.sharedprefs.PreferenceStore;
import de.rendavia.ticketkauf.purchase.PurchaseDialogListener;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceResult;
import de.tickeos.mobile.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the buy flow's screens. The cart (its price request, last price, auth type and payment)
 * is kept by the worker fragment, so every buy screen sees the same cart. A screen that buys
 * implements PurchaseDialogListener.
 */
public abstract class BaseBuyFragment extends BaseFragment
{
	/**
	 * Bundle extra that a returning browser payment must carry; onActivityResult reads the
	 * serialized purchase from it.
	 */
	public static final String EXTRA_EXTRAS = BaseBuyFragment.class.getName() + ".EXTRAS";
	/**
	 * Key inside that bundle under which putBuyData stores the purchase as JSON.
	 */
	private static final String BUY_DATA = "buy_data";
	/**
	 * Activity results held back by deferActivityResult until replayDeferredActivityResults runs
	 * them.
	 */
	private final List<Intent> deferredResults = new ArrayList<>();
	/**
	 * Non-null only while the progress dialog shows; triggerPurchaseDialog checks it so at most
	 * one dialog is open.
	 */
	private ProgressDialog purchaseDialog;
	/**
	 * Set by the confirmation dialog or by a returning browser payment, so the next
	 * executeBuyRequest skips the confirmation; it is reset once the request is sent.
	 */
	private boolean purchaseConfirmed;
	private final BroadcastReceiver resourceReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The broadcast names the resource under "key", and onResourceLoaded builds the file
			// path from that value.
			onResourceLoaded(intent.getStringExtra("key"));
		}
	};

	public BaseBuyFragment()
	{
	}

	public BaseBuyFragment(NavigationController conFragment)
	{
		super(conFragment);
	}

	private CartState cart()
	{
		// getConFragment() falls back to the activity's worker fragment, so screens built without
		// a controller still share the same cart.
		return getConFragment().cart;
	}

	public CartPriceRequestBody getCartPriceRequestBody()
	{
		return cart().request;
	}

	public CartPriceResponse getCartPriceResponse()
	{
		return cart().response;
	}

	/**
	 * Stores the price and the time of the cart's change; the customer's preferred payment method
	 * is chosen while none is.
	 */
	public void setCartPriceResponse(CartPriceResponse response)
	{
		cart().response = response;
		// Every stored price also records the current time as the cart's last change. The response
		// must not be null, since its summary is read below.
		PreferenceStore.put(getContext(), MobileShopPrefKey.CART_LAST_CHANGE_DATE, ClockUtil.getCurrentTime(getContext()));
		// A saved, preferred method is chosen only while no payment is set. If several methods
		// qualify, the last one wins; a response without a summary leaves the payment unchanged.
		if (cart().payment == null && response.getSummary() != null)
		{
			for (PaymentMethod method : response.getSummary().getPaymentMethods())
			{
				if (method.isSaved() && method.isPreferred())
				{
					cart().payment = method;
				}
			}
		}
	}

	public MobileShopAuthType getCartAuthType()
	{
		return cart().authType;
	}

	public void setCartAuthType(MobileShopAuthType authType)
	{
		cart().authType = authType;
	}

	public PaymentMethod getPayment()
	{
		return cart().payment;
	}

	/**
	 * A shown screen updates its navigation (the buy button follows the payment).
	 */
	public void setPayment(PaymentMethod payment)
	{
		cart().payment = payment;
		if (isResumed())
		{
			setupNavigation();
		}
	}

	protected void clearCartData()
	{
		// Empties the cart for every buy screen and removes the stored change time along with it.
		cart().clear();
		PreferenceStore.remove(getContext(), MobileShopPrefKey.CART_LAST_CHANGE_DATE);
	}

	/**
	 * Puts the product into the cart, prices the cart and shows its summary.
	 */
	public void addToCart(CartProduct product)
	{
		// The first product creates the request body, and later products are appended to the same
		// cart.
		if (cart().request == null)
		{
			cart().request = new CartPriceRequestBody();
		}
		cart().request.getCart().getProducts().add(product);
		// Once the cart has been priced, the request carries the reference of that last priced
		// cart.
		if (cart().response != null)
		{
			cart().request.setCartReference(cart().response.getCartReference());
		}
		// The auth type is read before the request runs and stored together with its response, so
		// the cart remembers which credentials it was priced for, even if they change while the
		// request runs.
		final MobileShopAuthType authType = PreferenceHelper.getAuthType(getContext());
		getNavigationController().setProgressVisible(true);
		new RequestTask<CartPriceResponse>(getContext(), mActivity, mActivity)
		{
			@Override
			protected void onResult(CartPriceResponse response)
			{
				// A detached screen or a null response changes nothing; onFinished still hides the
				// progress indicator if the screen is attached.
				if (isAdded() && response != null)
				{
					setCartPriceResponse(response);
					setCartAuthType(authType);
					getEosFragmentManager().showFragment(new BuyTicketResultFragment(getConFragment()), BuyTicketResultFragment.TAG);
				}
			}

			@Override
			protected void onFinished()
			{
				if (isAdded())
				{
					getNavigationController().setProgressVisible(false);
				}
			}
		}.execute(new CartPriceRequest(getContext(), cart().request, authType == MobileShopAuthType.ANONYMOUS ? 2 : 1));
	}

	/**
	 * Without a cart there is nothing to price again.
	 *
	 * @return true if the change needs no more handling
	 */
	protected boolean checkAuthChanged()
	{
		return getCartPriceRequestBody() == null || getCartPriceResponse() == null;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		checkAuthChanged();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(resourceReceiver,
				new IntentFilter(ResourceService.ACTION_FILE_LOADED));
	}

	@Override
	public void onStop()
	{
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resourceReceiver);
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		// Closes a purchase dialog that is still open, so it does not outlive the screen.
		triggerPurchaseDialog(false);
		super.onDestroy();
	}

	/**
	 * A downloaded logo or payment form goes to the screen's listener.
	 */
	void onResourceLoaded(String key)
	{
		// The path is files/resources/<active backend key>/<key>, taking the backend that is
		// active when the broadcast arrives.
		File file = new File(getContext().getFilesDir(), "resources/" + BackendHelper.getActiveBackend().getKey() + "/" + key);
		if (this instanceof LogoFileListener)
		{
			((LogoFileListener) this).onLogoFileChanged(new LogoFile(key), file);
		}
		// A logo listener gets every key, but only keys that start with PaymentFormFile.PREFIX
		// reach the payment listener, and with the prefix removed. Example: PREFIX + "x" gives a
		// PaymentFormFile for "x".
		if (this instanceof PaymentFileListener && key.startsWith(PaymentFormFile.PREFIX))
		{
			((PaymentFileListener) this).onPaymentFileReady(new PaymentFormFile(key.substring(PaymentFormFile.PREFIX.length())), file);
		}
	}

	protected void deferActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The result codes are added as extras to a copy of the data, or to a new Intent when the
		// data is null, so the caller's Intent stays unchanged.
		deferredResults.add((data == null ? new Intent() : new Intent(data)).putExtra("requestCode", requestCode)
				.putExtra("resultCode", resultCode));
	}

	protected void replayDeferredActivityResults()
	{
		// Copying and clearing first means a result deferred again during the replay waits for the
		// next replay instead of looping.
		List<Intent> results = new ArrayList<>(deferredResults);
		deferredResults.clear();
		for (Intent result : results)
		{
			// A missing code reads as 0, and the Intent passed on is never null.
			onActivityResult(result.getIntExtra("requestCode", 0), result.getIntExtra("resultCode", 0), result);
		}
	}

	/**
	 * A browser payment that came back done (28, 29) carries the purchase in EXTRA_EXTRAS: it is
	 * bought now.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Bundle extras = data == null ? null : data.getBundleExtra(EXTRA_EXTRAS);
		// Any other request code, a cancelled result or a missing EXTRA_EXTRAS bundle goes to the
		// fragment's normal handling.
		if ((requestCode == 28 || requestCode == 29) && resultCode == Activity.RESULT_OK && extras != null)
		{
			// With the flag set, executeBuyRequest sends the purchase at once, without the
			// confirmation dialog.
			purchaseConfirmed = true;
			executeBuyRequest(getConFragment(), JsonUtil.getGson().fromJson(extras.getString(BUY_DATA), BuyRequestData.class));
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected void putBuyData(NavigationController conFragment, BuyRequestData data, Bundle bundle)
	{
		// Serialized with the same Gson instance that onActivityResult uses to read it back into
		// BuyRequestData.
		bundle.putString(BUY_DATA, JsonUtil.getGson().toJson(data));
	}

	/**
	 * Buys the cart: a logged-in customer confirms first, unless the confirmation is switched off.
	 * A paid purchase clears the cart, tells the purchase listeners, syncs the tickets and shows
	 * them.
	 */
	protected void executeBuyRequest(NavigationController conFragment, BuyRequestData data)
	{
		// The cast throws ClassCastException unless the subclass implements
		// PurchaseDialogListener.
		final PurchaseDialogListener listener = (PurchaseDialogListener) this;
		if (!purchaseConfirmed && PreferenceHelper.isLoggedIn(getContext()) && !PreferenceHelper.isConfirmationDisabled(getContext()))
		{
			new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_purchase_confirm_title)
					.setMessage(R.string.dialog_purchase_confirm)
					.setPositiveButton(R.string.dialog_set, (dialog, which) -> {
						// Confirming only sets the flag and hands control to the listener's
						// executePurchase; this call itself returns without sending anything.
						purchaseConfirmed = true;
						listener.executePurchase();
					})
					.setNegativeButton(R.string.dialog_cancel, (dialog, which) -> listener.onCancelled())
					.setOnCancelListener(dialog -> listener.onCancelled()).show();
			return;
		}
		// The flag is used up here, so each later purchase asks for confirmation again.
		purchaseConfirmed = false;
		getNavigationController().setEnabled(false);
		getNavigationController().showProgress(true);
		triggerPurchaseDialog(true);
		new RequestTask<JsonObject>(getContext(), new ServiceCallback<JsonObject>()
		{
			@Override
			public void onAuthRequired()
			{
				if (isAdded())
				{
					listener.resetPurchaseDialog();
					mActivity.onUnauthorized();
				}
			}

			@Override
			public void onRequestResult(ServiceResult<JsonObject> result)
			{
				// A detached screen ignores the result, and its onDestroy closes the dialog.
				if (!isAdded())
				{
					return;
				}
				triggerPurchaseDialog(false);
				// There are three outcomes. Without a response the listener hears that the cart is
				// cleared. A successful status clears the cart, notifies, syncs and shows the
				// tickets. Any other status resets the dialog and shows the error.
				if (result.getResponse() == null)
				{
					listener.onCartCleared();
				}
				else if (result.getResponse().getStatus().isSuccessful())
				{
					clearCartData();
					TickeosSdk.notifyPurchaseFinished();
					TickeosSdk.syncTickets(getActivity(), true, false, true);
					getEosFragmentManager().showPurchases();
				}
				else
				{
					listener.resetPurchaseDialog();
					listener.showPurchaseError(result.getResponse().getStatus());
				}
			}
		}).execute(new BuyRequest(getContext(), data));
	}

	/**
	 * Shows (or closes) the dialog of a running purchase.
	 */
	protected void triggerPurchaseDialog(boolean show)
	{
		// Showing while a dialog is open, or closing when none is, does nothing, so repeated calls
		// are harmless.
		if (show && purchaseDialog == null)
		{
			purchaseDialog = new ProgressDialog(getActivity());
			purchaseDialog.setTitle(R.string.dialog_progress_wait_title);
			purchaseDialog.setMessage(getString(R.string.dialog_purchase_progress));
			purchaseDialog.setCancelable(false);
			// Any dismissal, including the one done by triggerPurchaseDialog(false), calls
			// onDismissed on the listener.
			purchaseDialog.setOnDismissListener(dialog -> ((PurchaseDialogListener) this).onDismissed());
			purchaseDialog.show();
		}
		else if (!show && purchaseDialog != null)
		{
			purchaseDialog.dismiss();
			purchaseDialog = null;
		}
	}
}
