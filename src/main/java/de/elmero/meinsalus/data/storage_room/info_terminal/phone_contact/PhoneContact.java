/*
 * Room entity for the contacts table. Its nullable Integer id is the primary key, set by the
 * caller because there is no autoGenerate.
 */
package de.elmero.meinsalus.data.storage_room.info_terminal.phone_contact;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "contacts")
public class PhoneContact {

    @PrimaryKey
    public Integer id;
    public String name;
    public String phone;
    public String description;
}
