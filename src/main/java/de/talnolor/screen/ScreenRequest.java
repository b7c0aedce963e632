/*
 * Describes a link to show and decides how to show it. open hands an external link to another app
 * through an ACTION_VIEW intent and returns null. Otherwise it builds a WebScreen for the screen
 * manager to push. TalnolorApp.openScreen shows the result only when it is not null.
 */
package de.talnolor.screen;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import de.talnolor.app.AppContext;
import de.talnolor.framework.TalnolorDialogFragment;

/**
 * A request to show a link: in a screen of the app, or with another app when external.
 */
public class ScreenRequest {
    private final AppContext context;
    private final String url;
    private final String title;
    private final boolean external;

    public ScreenRequest(AppContext context, TalnolorDialogFragment current, String url, String title, boolean external) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.external = external;
    }

    /**
     * Opens an external link; otherwise returns the screen that shows the link.
     */
    public TalnolorDialogFragment open() {
        if (external) {
            context.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return null;
        }
        return new WebScreen(context, url, title);
    }

    /**
     * Shows a web page.
     */
    public static class WebScreen extends TalnolorDialogFragment {
        private final String url;

        WebScreen(AppContext context, String url, String title) {
            super(context);
            this.url = url;
            // Without a title, the URL itself is used as the title.
            setTitle(title != null ? title : url);
        }

        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle state) {
            // A new WebView is made and loaded each time the view is created, so the page reloads
            // whenever the view is rebuilt.
            WebView view = new WebView(getContext());
            view.loadUrl(url);
            return view;
        }
    }
}
