package de.elmero.meinsalus.data.storage_room.app_config.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A KTL service a patient can log in the KTL report, as the clinic's app config lists it under
 * "ktl-options" (keys id, description, duration, ktl-code).
 */
@Entity(tableName = "ktl_report_options")
public class KtlReportOption {
    private static final String KEY_OPTIONS = "ktl-options";

    @PrimaryKey(autoGenerate = true)
    public Integer id;
    public String description;
    public String duration;
    @ColumnInfo(name = "ktl_code")
    public String ktlCode;

    public KtlReportOption() {
    }

    /**
     * Reads the options of an app config (the /appconfig answer); null when it holds none.
     */
    public static KtlReportOption[] fromAppConfigJson(JSONObject appConfig) {
        JSONArray options = appConfig.optJSONArray(KEY_OPTIONS);
        return options == null ? null : fromAppConfigJson(options.toString());
    }

    /**
     * Reads the JSON text of the "ktl-options" array; null for null.
     */
    public static KtlReportOption[] fromAppConfigJson(String json) {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES)
                .create().fromJson(json, KtlReportOption[].class);
    }
}
