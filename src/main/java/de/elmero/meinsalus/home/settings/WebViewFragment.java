/*
 * Displays one URL in a full-screen WebView under a title chosen by the caller. newInstance stores
 * the URL and the title's string resource in the arguments. onCreateView builds the WebView in
 * code without a layout, and onViewCreated reads both values back, sets the action bar title and
 * loads the URL.
 */
package de.elmero.meinsalus.home.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import de.elmero.meinsalus.home.base.HomeFragment;

/**
 * Shows one page, such as the imprint or the terms bundled in the assets, under the given title.
 */
public class WebViewFragment extends HomeFragment {

    private static final String ARG_URL = "ARG_URL";
    private static final String ARG_TITLE_RES = "ARG_TITLE_RES";

    /**
     * Passing the values as arguments rather than fields lets a fragment recreated by the system
     * show the same page and title.
     */
    public static WebViewFragment newInstance(String url, @StringRes int titleRes) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putInt(ARG_TITLE_RES, titleRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new WebView(requireContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ensureActionbar(bar -> {
            bar.show();
            bar.setDisplayShowTitleEnabled(true);
            // requireArguments throws if the fragment was built without arguments, so instances
            // must come from newInstance.
            bar.setTitle(requireArguments().getInt(ARG_TITLE_RES));
        });

        ((WebView) view).loadUrl(requireArguments().getString(ARG_URL));
    }
}
