package de.elmero.meinsalus.data.storage_room.emergency.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import de.elmero.meinsalus.data.utils.StringUtils;

/**
 * A recorded emergency message from the server ("audiomessages" items). status is 0 (new),
 * 1 (downloading) or 2 (ready).
 */
@Entity(tableName = "emergency_messages")
public class EmergencyMessage {

    @PrimaryKey
    @NonNull
    public String hash = "";

    public Integer status = 0;

    public String title;

    @SerializedName("filename")
    @ColumnInfo(name = "file_name")
    public String fileName;

    public EmergencyMessage() {
    }

    public void generateHash() {
        hash = StringUtils.hash(title + "_" + fileName);
    }

    /**
     * The name the download is stored under: the server path from its first '/' on.
     */
    public String getRealFileName() {
        return fileName.substring(fileName.indexOf('/'));
    }
}
