package de.elmero.meinsalus.data.storage_room.db.converters;

import androidx.room.TypeConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a JSONObject as its JSON text; null and unreadable text stay null.
 */
public class JSONObjectConverter {

	@TypeConverter
	public static String fromJSONObject(JSONObject object) {
		return object == null ? null : object.toString();
	}

	@TypeConverter
	public static JSONObject toJSONObject(String json) {
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}
}
