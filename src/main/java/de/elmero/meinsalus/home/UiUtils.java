/*
 * Small static helpers for views: converting dp to pixels, reading the screen size, tinting menu
 * icons and hiding the soft keyboard.
 */
package de.elmero.meinsalus.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Static UI helpers. Sizes come from the system resources, so they need no Context and may be
 * used in static initialisers.
 */
public class UiUtils {

    public static int dpToPx(int dp) {
        // The result is rounded, not truncated: 3 dp at density 2.625 gives 7.875, which is
        // returned as 8.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static void tintMenu(Menu menu, @ColorInt int color) {
        for (int i = 0; i < menu.size(); i++) {
            tintMenuItem(menu.getItem(i), color);
        }
    }

    public static void tintMenuItem(MenuItem item, @ColorInt int color) {
        Drawable icon = item.getIcon();
        if (icon != null) {
            // mutate() gives this icon its own drawable state, so the tint does not spread to
            // other uses of the same resource. wrap lets DrawableCompat apply the tint on older
            // platform versions.
            icon = DrawableCompat.wrap(icon.mutate());
            DrawableCompat.setTint(icon, color);
            item.setIcon(icon);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When no view has focus, the decor view's window token still names this window, so
            // the keyboard can still be closed.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
