package de.elmero.meinsalus.data.notifications

import android.app.PendingIntent
import android.os.Build

object PendingIntentFlags {
    /**
     * Returns the PendingIntent flags a notification action should get:
     * FLAG_UPDATE_CURRENT (so that we have our Intent Extras in the resulting intent ready)
     * FLAG_MUTABLE (on Android 12 and above)
     */
    @JvmStatic
    @JvmOverloads
    fun forNotifications(contentFlag: Int = 0): Int {
        // flag intent for use for notifications
        var flags = contentFlag

        // FLAG_MUTABLE exists only from API 31 (S), and from Android 12 on every PendingIntent
        // must state whether it is mutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = flags or PendingIntent.FLAG_MUTABLE
        }
        // FLAG_UPDATE_CURRENT keeps a matching PendingIntent but swaps in the extras of the new
        // Intent.
        flags = flags or PendingIntent.FLAG_UPDATE_CURRENT

        return flags
    }
}
