/*
 * Builds device and app details for tickets: OS release with SDK level, model, fixed version
 * string.
 */
package de.elmero.meinsalus.data.storage_room.ticket

import android.os.Build

object TicketDataProvider {

    fun determineOsVersion(): String = "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"

    fun determineVendor(): String = Build.MODEL

    fun determineAppVersion(): String = "4.1.3_(333)_b_131"

}
