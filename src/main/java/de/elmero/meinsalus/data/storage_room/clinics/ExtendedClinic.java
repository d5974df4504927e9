/*
 * A clinic with an address and menu flags, parsed from JSON whose keys use dashed names.
 */
package de.elmero.meinsalus.data.storage_room.clinics;

import android.os.Parcel;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class ExtendedClinic extends Clinic {

    private String streetNo;
    private String city;
    private String zip;
    private Map<String, Boolean> menu;

    /**
     * Passes the parcel to the superclass. None of this class's four fields is read from it.
     */
    protected ExtendedClinic(Parcel in) {
        super(in);
    }

    /**
     * The dashed policy maps the key "street-no" to streetNo. Gson fills the fields without
     * calling a constructor.
     */
    public static ExtendedClinic fromJson(String json) {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES)
                .create().fromJson(json, new TypeToken<ExtendedClinic>(){}.getType());
    }

    public String getStreetNo() {
        return streetNo;
    }

    public String getCity() {
        return city;
    }

    public String getZip() {
        return zip;
    }

    public Map<String, Boolean> getMenu() {
        return menu;
    }
}
