package de.elmero.meinsalus.data.storage_room.emergency.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * This class holds the data, which can be retrieved from the backend, to provide all Emergency Contacts.
 * Other user defined contacts are not synced with the backend.
 */
@Entity(tableName = "emergency_contacts")
public class EmergencyContact {

    @PrimaryKey
    @SerializedName("backend_id")
    public Integer id;

    public String name;

    public String position;

    public String office;

    @SerializedName("phone_number")
    @ColumnInfo(name = "phone_number")
    public String phone;

    @SerializedName("email_address")
    public String email;

    @SerializedName("photo_url")
    @ColumnInfo(name = "photo_url")
    public String photoUrl;

    /**
     * Sync deletes every row where this is false. Backend JSON that omits this field leaves it
     * false, so those contacts are replaced on each sync.
     */
    @ColumnInfo(name = "is_user_contact")
    public boolean isUserContact;

    @ColumnInfo(name = "is_craving_contact")
    public boolean isCravingContact;

    @ColumnInfo(name = "is_relapse_contact")
    public boolean isRelapseContact;
}
