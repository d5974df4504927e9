/*
 * Walks the user through three screens in one view: two text pages, then the terms rendered in a
 * WebView. mScreen holds the current index. The button advances it up to SCREEN_TERMS, and on the
 * terms screen it reports completion to the host instead. showScreen redraws the title, text,
 * visibility and button label for the current index. onSaveInstanceState stores the index under
 * the same key as the argument, so a recreated fragment resumes where it was.
 */
package de.elmero.meinsalus.login.welcome;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.home.base.BaseSalusFragment;
import de.elmero.meinsalus.login.OnAccountResponseListener;

/**
 * First start: two welcome pages, then the terms of use. Accepting the terms ends the welcome
 * screens through OnAccountResponseListener.onWelcomeScreenDone.
 */
public class WelcomeFragment extends BaseSalusFragment {

    private static final String ARG_GO_TO_SCREEN = "ARG_GO_TO_SCREEN";
    /**
     * Index of the terms screen. It equals PAGE_TEXTS.length, so indexes 0 and 1 are the text
     * pages.
     */
    private static final int SCREEN_TERMS = 2;
    /**
     * Indexed by mScreen for every screen below SCREEN_TERMS, so its length has to match
     * SCREEN_TERMS.
     */
    private static final int[] PAGE_TEXTS = {R.string.welcome_page_0, R.string.welcome_page_1};

    private OnAccountResponseListener mOnAccountResponseListener;
    private int mScreen;

    /**
     * @param goToScreen 0 = first welcome page, 1 = second, 2 = terms of use
     */
    public static WelcomeFragment newInstance(int goToScreen) {
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_GO_TO_SCREEN, goToScreen);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement OnAccountResponseListener.
        mOnAccountResponseListener = (OnAccountResponseListener) context;
    }

    @Override
    public void onDetach() {
        mOnAccountResponseListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_welcome, container, false);
        // The saved index wins over the argument, so a user on page 1 stays on page 1 after
        // recreation instead of returning to goToScreen.
        mScreen = savedInstanceState != null
                ? savedInstanceState.getInt(ARG_GO_TO_SCREEN)
                : requireArguments().getInt(ARG_GO_TO_SCREEN, 0);
        view.findViewById(R.id.btn_welcome_next).setOnClickListener(v -> {
            // Trace from 0: the first tap moves to 1, the second moves to 2 (the terms), and the
            // third calls onWelcomeScreenDone. A goToScreen above 2 behaves like the terms screen.
            if (mScreen < SCREEN_TERMS) {
                mScreen++;
                showScreen(view);
            } else if (mOnAccountResponseListener != null) {
                mOnAccountResponseListener.onWelcomeScreenDone();
            }
        });
        showScreen(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_GO_TO_SCREEN, mScreen);
    }

    private void showScreen(View view) {
        TextView tvText = view.findViewById(R.id.tv_welcome_text);
        WebView wvTerms = view.findViewById(R.id.wv_terms);
        Button btnNext = view.findViewById(R.id.btn_welcome_next);
        // Any index from SCREEN_TERMS upward counts as the terms screen. goToScreen must not be
        // negative, since such an index reaches PAGE_TEXTS[mScreen].
        boolean terms = mScreen >= SCREEN_TERMS;
        tvText.setVisibility(terms ? View.GONE : View.VISIBLE);
        wvTerms.setVisibility(terms ? View.VISIBLE : View.GONE);
        if (terms) {
            ((TextView) view.findViewById(R.id.tv_welcome_title)).setText(R.string.title_terms);
            // The terms are loaded from the app's bundled assets, so they display without a
            // network connection.
            wvTerms.loadUrl("file:///android_asset/terms_and_conditions.html");
            btnNext.setText(R.string.btn_accept_terms);
        } else {
            ((TextView) view.findViewById(R.id.tv_welcome_title)).setText(R.string.welcome_title);
            tvText.setText(PAGE_TEXTS[mScreen]);
            btnNext.setText(R.string.btn_next);
        }
    }
}
