/*
 * Maps goal importance levels to display strings and decides whether the prompt to sync goals
 * should appear.
 */
package de.elmero.meinsalus.home.flitz.helper;

import android.content.Context;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.utils.SettingUtils;

public class FlitzUtils {

    public static int getImportanceResFromImportance(Integer importance) {
        // Levels 0 to 3 get their own labels, and any other value falls back to the no-importance
        // label. Since the Integer is unboxed, null throws.
        if(importance == 0) return R.string.flitz_no_importance;
        if(importance == 1) return R.string.flitz_low_importance;
        if(importance == 2) return R.string.flitz_high_importance;
        if(importance == 3) return R.string.flitz_highest_importance;

        return R.string.flitz_no_importance;
    }

    public static boolean shouldShowFlitzSync(Context applicationContext, boolean ignorePermissions) {
        // All four conditions must hold. For example, with permission already granted and nothing
        // synced yet, this returns false, or true when ignorePermissions is set.
        return  !SettingUtils.isFreeVersion(applicationContext) &&
                !SettingUtils.isPlanPatient(applicationContext) &&
                (ignorePermissions || !SettingUtils.hasFlitzSyncPermission(applicationContext)) &&
                !SettingUtils.hasSyncedFlitz(applicationContext);
    }
}
