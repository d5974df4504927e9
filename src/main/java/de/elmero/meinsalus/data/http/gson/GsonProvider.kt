/*
 * Builds Gson instances whose Calendar fields are read from numeric timestamps, in seconds by
 * default or in milliseconds when asked.
 */
package de.elmero.meinsalus.data.http.gson

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.Calendar

object GsonProvider {

    fun build(timestampsAsSeconds: Boolean = true): Gson {
        val gsonBuilder = GsonBuilder()
        // Only one Calendar adapter is registered, so each Gson instance reads timestamps in a
        // single unit.
        if (timestampsAsSeconds)
            gsonBuilder.registerTypeAdapter(Calendar::class.java, CalendarFromTimestampAsSecondsJsonDeserializer())
        else
            gsonBuilder.registerTypeAdapter(Calendar::class.java, CalendarFromTimestampJsonDeserializer())
        // A JSON key such as clinic_id binds to a field named clinicId.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        return gsonBuilder.create()
    }
}
