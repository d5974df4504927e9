/*
 * Room entity for one support ticket in the "tickets" table, with state constants limited by an
 * IntDef, a fixed list of subject entries, and conversion to a JSON request body.
 * toJSONRequestObject copies only type, subject, message and the device and app fields into
 * TicketRequest, serializes that with the Gson from GsonProvider, and parses the text back into a
 * JSONObject. The id, state, timestamps, reply and appId are never part of the request.
 */
package de.elmero.meinsalus.data.storage_room.ticket

import androidx.annotation.IntDef
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import de.elmero.meinsalus.R
import de.elmero.meinsalus.data.http.gson.GsonProvider
import de.elmero.meinsalus.home.ticket.TicketSubjectData
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject

@Entity(tableName = "tickets")
data class Ticket(
    @PrimaryKey var id: Int,
    var type: String,
    var state: Int,
    @ColumnInfo(name = "created_at") var createdAt: Calendar,
    @ColumnInfo(name = "updated_at") var updatedAt: Calendar,
    var subject: String,
    var message: String,
    var reply: String?,
    @ColumnInfo(name = "os_type") var osType: String,
    @ColumnInfo(name = "os_version") var osVersion: String,
    @ColumnInfo(name = "app_version") var appVersion: String,
    var vendor: String,
    @ColumnInfo(name = "app_id") var appId: String,
) {

    companion object {
        @TicketState
        const val STATUS_NEW = 0
        @TicketState
        const val STATUS_IN_PROGRESS = 1
        @TicketState
        const val STATUS_COMPLETED = 2
        /**
         * The only negative state value, set apart from the three states 0 to 2.
         */
        @TicketState
        const val STATUS_IS_SYNCING = -1

        /**
         * Six fixed subject entries, each pairing a key string with a string resource id.
         */
        val subjectData = arrayOf(
            TicketSubjectData("therapy", R.string.ticket_subject_problem_therapy),
            TicketSubjectData("news", R.string.ticket_subject_problem_news),
            TicketSubjectData("flitz", R.string.ticket_subject_problem_flitz),
            TicketSubjectData("audio", R.string.ticket_subject_problem_audio),
            TicketSubjectData("clinic_info", R.string.ticket_subject_problem_clinic_info),
            TicketSubjectData("other", R.string.ticket_subject_problem_other)
        )

        /**
         * SOURCE retention means lint can flag Int values outside these four constants where
         * TicketState is applied, with no runtime check.
         */
        @IntDef(STATUS_NEW, STATUS_IN_PROGRESS, STATUS_COMPLETED, STATUS_IS_SYNCING)
        @Retention(AnnotationRetention.SOURCE)
        annotation class TicketState
    }

    /**
     * Returns null only when parsing throws JSONException; any other exception from Gson
     * propagates to the caller.
     */
    fun toJSONRequestObject(): JSONObject? {
        val request = TicketRequest(type, subject, message, osType, osVersion, appVersion, vendor)
        var jsonObject: JSONObject?
        try {
            val gson: Gson = GsonProvider.build()
            // Gson produces a JSON string, which is parsed again because callers need an org.json
            // JSONObject.
            jsonObject = JSONObject(gson.toJson(request))
        } catch (e: JSONException){
            jsonObject = null
        }
        return jsonObject

    }

    // Request body sent to the server for a ticket
    private inner class TicketRequest (
        val type: String,
        val subject: String,
        val message: String,
        val osType: String,
        val osVersion: String,
        val appVersion: String,
        val vendor: String
    )


}
