/*
 * Shows a help page in a WebView, loaded from a URL built from two string resources, and sets the
 * action bar title. A custom WebViewClient loads a bundled local HTML page when loading reports an
 * error. It also sends every link the page tries to follow to another app through an ACTION_VIEW
 * intent, rather than navigating inside the view.
 */
package de.elmero.meinsalus.home.emergency.help;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.home.base.HomeFragment;

public class FindHelpFragment extends HomeFragment {

    public static FindHelpFragment newInstance() {
        return new FindHelpFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_help, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ensureActionbar((ActionBar bar) -> {
            bar.setTitle(R.string.title_find_help);
        });

        WebView findHelpView = view.findViewById(R.id.find_help_webview);

        // The client is installed before loadUrl because loading is asynchronous, and this way
        // even the first load's errors and link clicks reach these callbacks.
        findHelpView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Falls back to a page packaged under res/raw, so the screen still shows content
                // when the remote page cannot be reached.
                findHelpView.loadUrl("file:///android_res/raw/find_help.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    // keep silent if no app was found to handle the intent
                }

                // Returning true stops the WebView from loading the URL itself, even when no app
                // could open it and the exception was only logged.
                return true;
            }
        });

        // The full address is the host resource joined directly with the path resource, so their
        // slashes must fit together.
        findHelpView.loadUrl(getString(R.string.host) +
                getString(R.string.find_help_url));
    }
}
