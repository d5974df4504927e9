/*
 * Turns a JSON number of seconds since the epoch into a Calendar in the device's default zone, and
 * returns null when no element is given.
 */
package de.elmero.meinsalus.data.http.gson

import android.text.format.DateUtils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type
import java.util.Calendar

class CalendarFromTimestampAsSecondsJsonDeserializer : JsonDeserializer<Calendar?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Calendar? {
        val longValue = json?.asLong ?: return null
        val calendar = Calendar.getInstance()
        // Seconds are scaled to milliseconds, so 1500000000 becomes 1500000000000.
        calendar.timeInMillis = longValue * DateUtils.SECOND_IN_MILLIS
        return calendar
    }
}
