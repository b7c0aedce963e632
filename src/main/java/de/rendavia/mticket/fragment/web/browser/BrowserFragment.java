/*
 * Shows a web page from its "url" argument in a WebView that fills the fragment. The URL is passed
 * through UrlHelper.resolveUrl before loading.
 */
package de.rendavia.mticket.fragment.web.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.common.UrlHelper;

/**
 * Shows a web page inside the shop; links open in it too.
 */
public class BrowserFragment extends BaseFragment {
    public static final String TAG = "BrowserFragment";

    public BrowserFragment() {
    }

    public BrowserFragment(String url) {
        // Kept in the arguments bundle, which survives recreation, while fields set in a
        // constructor would not.
        initArguments().putString("url", url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(UrlHelper.resolveUrl(getArguments().getString("url")));
        return webView;
    }
}
