/*
 * Publishes the app's launcher shortcuts. Each shortcut is an intent to AccountActivity carrying a
 * home-screen navigation target and a flag to pass the extras on. The full version gets three
 * dynamic shortcuts (therapy plan, mood meter, weekly reports). The free version gets two, and its
 * therapy plan shortcut is disabled so a pinned copy stops working. The list is applied in one
 * setDynamicShortcuts call at the end.
 */
package de.elmero.meinsalus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.annotation.RequiresApi;

import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.home.HomeActivity;
import de.elmero.meinsalus.login.AccountActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class ShortcutCreator {

    /**
     * Reads the free-version setting and delegates; it has no API annotation, so callers must
     * check for API 25 or newer themselves, as the application's onCreate does.
     */
    public static void assignShortcuts(Context context) {
        assignShortcuts(context, SettingUtils.isFreeVersion(context));
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static void assignShortcuts(Context context, boolean isFreeVersion) {
        // getSystemService may return null, so every ShortcutManager call below is guarded, and
        // without a manager the method only builds the list.
        ShortcutManager sm = context.getSystemService(ShortcutManager.class);
        ArrayList<ShortcutInfo> shortcutInfos = new ArrayList<>();
        if (!isFreeVersion) {
            Intent intentTherapy = new Intent(context, AccountActivity.class);
            intentTherapy.setAction(Intent.ACTION_MAIN);
            intentTherapy.putExtra("INTENT_EXTRA_NAVIGATION", HomeActivity.NAVIGATION_CALENDAR);
            intentTherapy.putExtra("INTENT_EXTRA_CARRY_EXTRAS", true);
            final ShortcutInfo shortcutTherapyPlan = new ShortcutInfo.Builder(context, "therapy_plan")
                    .setShortLabel(context.getString(R.string.title_therapy_plan))
                    .setLongLabel(context.getString(R.string.title_therapy_plan))
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_therapy))
                    .setIntent(intentTherapy)
                    .build();
            shortcutInfos.add(shortcutTherapyPlan);
            // Re-enables a pinned therapy-plan shortcut that the free-version branch may have
            // disabled on an earlier run.
            if (sm != null)
                sm.enableShortcuts(Arrays.asList("therapy_plan"));
        } else {
            if (sm != null)
                sm.disableShortcuts(Arrays.asList("therapy_plan"));
        }

        Intent intentMoodMeter = new Intent(context, AccountActivity.class);
        intentMoodMeter.setAction(Intent.ACTION_MAIN);
        intentMoodMeter.putExtra("INTENT_EXTRA_NAVIGATION", HomeActivity.NAVIGATION_MOOD);
        intentMoodMeter.putExtra("INTENT_EXTRA_CARRY_EXTRAS", true);
        final ShortcutInfo shortcutMoodMeter = new ShortcutInfo.Builder(context, "mood_list")
                .setShortLabel(context.getString(R.string.title_mood_meter))
                .setLongLabel(context.getString(R.string.title_mood_meter))
                .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_mood_meter))
                .setIntent(intentMoodMeter)
                .build();
        shortcutInfos.add(shortcutMoodMeter);


        Intent intentWeeklyReports = new Intent(context, AccountActivity.class);
        intentWeeklyReports.setAction(Intent.ACTION_MAIN);
        intentWeeklyReports.putExtra("INTENT_EXTRA_NAVIGATION", HomeActivity.NAVIGATION_WEEKLY_REPORTS);
        intentWeeklyReports.putExtra("INTENT_EXTRA_CARRY_EXTRAS", true);
        final ShortcutInfo shortcutInfoWeeklyReports = new ShortcutInfo.Builder(context, "weekly_reports")
                .setShortLabel(context.getString(R.string.title_weekly_reports))
                .setLongLabel(context.getString(R.string.title_weekly_reports))
                .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_weekly_reports))
                .setIntent(intentWeeklyReports)
                .build();
        shortcutInfos.add(shortcutInfoWeeklyReports);

        // Replaces all previously set dynamic shortcuts, so any shortcut left out of this list
        // disappears from the launcher menu.
        if (sm != null)
            sm.setDynamicShortcuts(shortcutInfos);
    }
}
