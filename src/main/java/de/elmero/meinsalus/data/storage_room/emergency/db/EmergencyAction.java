/*
 * Room entity for the emergency_actions table. Each row holds a text action, a Type code, and two
 * flags for use on cravings, relapses or both. A null id lets the table assign one on insert.
 */
package de.elmero.meinsalus.data.storage_room.emergency.db;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Data Class for handling Emergency Actions.
 */
@Entity(tableName = "emergency_actions")
public class EmergencyAction {

    @PrimaryKey(autoGenerate = true)
    public Integer id;

    public String content;

    public Integer type;

    @ColumnInfo(name = "is_for_craving")
    public boolean isForCraving = false;

    @ColumnInfo(name = "is_for_relapse")
    public boolean isForRelapse = false;

    /**
     * Source-only int constants that let lint check type arguments such as
     * getEmergencyActionsByType's parameter. The column itself stores a plain nullable Integer.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Type.ACTIVITY, Type.DISTRACTION, Type.ATTENTIVENESS})
    public @interface Type {
        int ACTIVITY = 0;
        int DISTRACTION = 1;
        int ATTENTIVENESS = 2;
    }

}
