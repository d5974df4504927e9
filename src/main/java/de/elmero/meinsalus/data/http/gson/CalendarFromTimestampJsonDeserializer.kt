/*
 * Turns a JSON number of milliseconds since the epoch into a Calendar in the device's default
 * zone, and returns null when no element is given.
 */
package de.elmero.meinsalus.data.http.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type
import java.util.Calendar

class CalendarFromTimestampJsonDeserializer : JsonDeserializer<Calendar?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Calendar? {
        val longValue = json?.asLong ?: return null
        val calendar = Calendar.getInstance()
        // The value is used as is, with no scaling.
        calendar.timeInMillis = longValue
        return calendar
    }
}
