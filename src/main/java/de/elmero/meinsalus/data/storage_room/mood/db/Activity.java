/*
 * Activity entry read from JSON by Gson; lastUse holds a time in milliseconds.
 */
package de.elmero.meinsalus.data.storage_room.mood.db;

public class Activity {

    public String id;
    public String text;
    public String icon;
    public long lastUse;
}
