/*
 * Opens the app's single Room database and upgrades it in place. Each Migration moves the schema
 * up one version, mostly by creating the tables that version introduced. getInstance registers all
 * nine steps so Room can chain them: a device still on version 3 runs 3_4 through 9_10 in order on
 * first open. The SQL in each step must produce exactly the columns, keys and indices the entities
 * declare, because Room checks the schema after migrating and throws on a mismatch.
 */
package de.elmero.meinsalus.data.storage_room.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class SalusRoomDatabase {

    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static SalusRoomDatabaseInstance db;

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Creates the games table. IF NOT EXISTS leaves a table that is already there
            // untouched.
            database.execSQL("CREATE TABLE IF NOT EXISTS `games` " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `avg_time` INTEGER NOT NULL, " +
                    "`wins` INTEGER NOT NULL, `losses` INTEGER NOT NULL, `json_content` TEXT," +
                    " `game_time` INTEGER)");
        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Here id lacks NOT NULL, unlike games in step 1_2. The entity's column definition has
            // to agree, or Room's schema check fails.
            database.execSQL("CREATE TABLE IF NOT EXISTS `contacts` " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `phone` TEXT, " +
                    "`description` TEXT)");
        }
    };

    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The quotes table gets no index at this step. The unique index on hash is added only
            // in 9_10.
            database.execSQL("CREATE TABLE IF NOT EXISTS `quotes` " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `hash` TEXT, `author` TEXT, `quote` TEXT, `useCount` INTEGER)");
        }
    };

    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // This step adds five tables at once, so all five exist together from version 5 on.
            database.execSQL("CREATE TABLE IF NOT EXISTS `emergency_contacts` " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `email` TEXT, `office` TEXT, " +
                    "`phone_number` TEXT, `photo_url` TEXT, `position` TEXT, `is_user_contact` INTEGER NOT NULL, `is_craving_contact` INTEGER NOT NULL, `is_relapse_contact` INTEGER NOT NULL)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `emergency_actions` " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `content` TEXT, `type` INTEGER, `is_for_craving` INTEGER NOT NULL, `is_for_relapse` INTEGER NOT NULL)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `emergency_messages` " +
                    "(`hash` TEXT NOT NULL, `status` INTEGER, `title` TEXT, `file_name` TEXT, PRIMARY KEY(`hash`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `ktl_report_options` " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `description` TEXT, `duration` TEXT, `ktl_code` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `weekly_reports` " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `report_version` INTEGER NOT NULL, `report_type` INTEGER NOT NULL, `report_content` TEXT, `status` INTEGER NOT NULL, `status_message` TEXT, `from_time` INTEGER, `to_time` INTEGER, `sent_time` INTEGER)");
        }
    };

    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The composite primary key allows one row per calendar day, so a second insert for
            // the same year, month and day conflicts.
            database.execSQL("CREATE TABLE IF NOT EXISTS `abstinence_days` " +
                    "(`year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `was_answered` INTEGER NOT NULL, `was_abstinent` INTEGER NOT NULL, PRIMARY KEY(`year`, `month`, `day`))");
        }
    };

    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `goals` " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `text` TEXT, `importance` INTEGER, `is_custom` INTEGER NOT NULL, `is_expanded` INTEGER NOT NULL, `category` TEXT)");
            // goal_id is a plain INTEGER with no FOREIGN KEY clause, so SQLite does not check it
            // against goals.
            database.execSQL("CREATE TABLE IF NOT EXISTS `todos` " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `description` TEXT, `goal_id` INTEGER, " +
                    "`duration` INTEGER, `alarm_id` INTEGER, `calendar_event_id` INTEGER, " +
                    "`mood_start` INTEGER, `mood_end` INTEGER, `is_pinned` INTEGER NOT NULL, `is_done` INTEGER NOT NULL, " +
                    "`due_at` INTEGER, `created_at` INTEGER)");
        }
    };

    private static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Rows already in goals get -1 in done_date, because SQLite applies the DEFAULT to
            // existing rows when it adds a column.
            database.execSQL("ALTER TABLE `goals` ADD COLUMN done_date INTEGER DEFAULT -1");
        }
    };

    private static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Both tables are keyed by a supplied value rather than AUTOINCREMENT: music by hash
            // and tickets by id. Inserting a duplicate key conflicts.
            database.execSQL("CREATE TABLE IF NOT EXISTS `music` " +
                    "(`order_number_track` INTEGER NOT NULL, `order_number_album` INTEGER NOT NULL, `album_name` TEXT NOT NULL, `song_title` TEXT NOT NULL, `file_name` TEXT NOT NULL, `status` INTEGER NOT NULL, `length` INTEGER, `hash` TEXT NOT NULL, PRIMARY KEY(`hash`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `tickets` " +
                    "(`id` INTEGER NOT NULL, `type` TEXT NOT NULL, `state` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `subject` TEXT NOT NULL, `message` TEXT NOT NULL, `reply` TEXT, `os_type` TEXT NOT NULL, `os_version` TEXT NOT NULL, `app_version` TEXT NOT NULL, `app_id` TEXT NOT NULL, `vendor` TEXT NOT NULL, PRIMARY KEY(`id`))");
        }
    };

    /**
     * Earlier syncs stored every quote again: of each hash the row shown most often stays, then the hash
     * becomes unique.
     */
    private static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // This relies on SQLite taking id from the row that holds MAX(useCount) in each hash
            // group. For example, with id 3 at useCount 2 and id 7 at useCount 5 for the same
            // hash, 7 stays and 3 is deleted. Rows with a NULL hash form one group, so only one of
            // them survives.
            database.execSQL("DELETE FROM `quotes` WHERE `id` NOT IN (SELECT `id` FROM (SELECT `id`, MAX(`useCount`) FROM `quotes` GROUP BY `hash`))");
            // The delete has to run first, or creating the unique index fails on the duplicates.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_quotes_hash` ON `quotes` (`hash`)");
        }
    };

    /**
     * Static access only; the class is never instantiated.
     */
    private SalusRoomDatabase() {}

    /**
     * The database is built once and reused, so only the first caller's context is used. Every
     * step from 1 to 10 must be registered here. Without fallbackToDestructiveMigration, Room
     * throws when a device's stored version has no migration path to the current one.
     */
    @SuppressWarnings("ConstantConditions")
    public static SalusRoomDatabaseInstance getInstance(Context context) {
        if (db == null) {
            // The file name identifies the stored data. A different name opens a new, empty
            // database instead of migrating the old one.
            db = Room.databaseBuilder(context, SalusRoomDatabaseInstance.class, "salus-room-db")
                    .addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_2_3)
                    .addMigrations(MIGRATION_3_4)
                    .addMigrations(MIGRATION_4_5)
                    .addMigrations(MIGRATION_5_6)
                    .addMigrations(MIGRATION_6_7)
                    .addMigrations(MIGRATION_7_8)
                    .addMigrations(MIGRATION_8_9)
                    .addMigrations(MIGRATION_9_10)
                    .build();
        }
        return db;
    }


}
