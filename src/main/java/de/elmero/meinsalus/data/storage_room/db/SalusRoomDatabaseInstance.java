/*
 * Declares the Room database schema. The entity list at version 10 decides which tables exist. The
 * type converters let Room store field types that SQLite has no column type for. Room generates an
 * implementation for each abstract accessor. SalusRoomDatabase builds the one instance of this
 * class and supplies the migrations that bring older files up to this version.
 */
package de.elmero.meinsalus.data.storage_room.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import de.elmero.meinsalus.data.storage_room.abstinence.AbstinenceDay;
import de.elmero.meinsalus.data.storage_room.abstinence.AbstinenceDayDao;
import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportDao;
import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportOption;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyAction;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyActionDao;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyContact;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyContactDao;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyMessage;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyMessageDao;
import de.elmero.meinsalus.data.storage_room.flitz.goal.GoalDao;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.data.storage_room.flitz.todo.TodoDao;
import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;
import de.elmero.meinsalus.data.storage_room.game.db.GameStats;
import de.elmero.meinsalus.data.storage_room.game.db.GameStatsDao;
import de.elmero.meinsalus.data.storage_room.info_terminal.music.MusicTrack;
import de.elmero.meinsalus.data.storage_room.info_terminal.music.MusicTrackDao;
import de.elmero.meinsalus.data.storage_room.info_terminal.phone_contact.PhoneContact;
import de.elmero.meinsalus.data.storage_room.info_terminal.phone_contact.PhoneContactDao;
import de.elmero.meinsalus.data.storage_room.mood.db.MoodDao;
import de.elmero.meinsalus.data.storage_room.mood.db.Mood;
import de.elmero.meinsalus.data.storage_room.quotes.db.Quote;
import de.elmero.meinsalus.data.storage_room.quotes.db.QuoteDao;
import de.elmero.meinsalus.data.storage_room.ticket.Ticket;
import de.elmero.meinsalus.data.storage_room.ticket.TicketDao;
import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReport;
import de.elmero.meinsalus.data.storage_room.weekly_reports.WeeklyReportDao;
import de.elmero.meinsalus.data.storage_room.db.converters.CalendarConverter;
import de.elmero.meinsalus.data.storage_room.db.converters.JSONObjectConverter;
import de.elmero.meinsalus.data.storage_room.db.converters.StringArrayListConverter;

/**
 * Raising version without adding a matching Migration in SalusRoomDatabase makes Room throw on
 * devices that hold the older file. Changing an entity without raising the version makes the
 * schema check fail on open.
 */
@Database(entities = {
        Quote.class,
        Todo.class,
        Goal.class,
        AbstinenceDay.class,
        Mood.class,
        MusicTrack.class,
        GameStats.class,
        Ticket.class,
        PhoneContact.class,
        EmergencyContact.class,
        EmergencyAction.class,
        EmergencyMessage.class,
        KtlReportOption.class,
        WeeklyReport.class
        }, version = 10)
@TypeConverters({CalendarConverter.class, StringArrayListConverter.class, JSONObjectConverter.class})
public abstract class SalusRoomDatabaseInstance extends RoomDatabase {
    // Room writes the body of every accessor below. Adding a DAO means adding its entity to the
    // list above, adding a method here, and adding a migration that creates its table.
    public abstract QuoteDao quotesDao();
    public abstract TodoDao todoDao();
    public abstract GoalDao goalDao();
    public abstract AbstinenceDayDao abstinenceDayDao();
    public abstract MoodDao moodDao();
    public abstract MusicTrackDao musicDao();
    public abstract GameStatsDao gameStatsDao();
    public abstract TicketDao ticketDao();
    public abstract PhoneContactDao phoneContactDao();
    public abstract EmergencyContactDao emergencyContactDao();
    public abstract EmergencyActionDao emergencyActionDao();
    public abstract EmergencyMessageDao emergencyMessageDao();
    public abstract KtlReportDao ktlReportDao();
    public abstract WeeklyReportDao weeklyReportDao();
}
