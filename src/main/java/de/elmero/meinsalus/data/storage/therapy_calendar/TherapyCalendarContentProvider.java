/*
 * Exposes two SQLite tables, therapy_calendar and therapy_calendar_changes, through content URIs
 * that each have a collection path and a numeric-id path. For query, update and delete, an id URI
 * narrows the selection to that _id and then falls through to the collection case. bulkInsert on a
 * collection URI is a full sync: in one transaction it upserts every given row while keeping
 * locally held columns, then deletes rows absent from the batch; for appointments it also rebuilds
 * the therapist link rows and, after commit, refreshes linked phone calendar events. A local
 * broadcast receiver keeps a free-version flag in step with app-mode switches.
 */
package de.elmero.meinsalus.data.storage.therapy_calendar;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.elmero.meinsalus.data.storage.db.DatabaseManager;
import de.elmero.meinsalus.data.storage.therapy_calendar.db.AppointmentChangesTable;
import de.elmero.meinsalus.data.utils.CalendarUtils;
import de.elmero.meinsalus.data.utils.ErrorCursor;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.home.therapy_calendar.Appointment;
import de.elmero.meinsalus.home.therapy_calendar.AppointmentItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TherapyCalendarContentProvider extends ContentProvider {
  /**
   * Must match the authority the provider is registered under, or none of the URIs below reach it.
   */
  public static final String AUTHORITY = "de.elmero.meinsalus.therapy_calendar.provider";

  private static final String LOG_TAG = TherapyCalendarContentProvider.class.getSimpleName();

  // used for the UriMatcher
  private static final int APPOINTMENTS     = 10;
  private static final int APPOINTMENT_ID   = 20;
  private static final int THERAPY_CHANGES = 50;
  private static final int THERAPY_CHANGES_ID = 60;

  private static final String APPOINTMENTS_BASE_PATH= "appointments";
  private static final String THERAPY_CHANGES_BASE_PATH = "therapy_calendar_changes";

  public static final Uri APPOINTMENTS_CONTENT_URI = Uri.parse("content://" +AUTHORITY + "/"+ APPOINTMENTS_BASE_PATH );
  public static final Uri THERAPY_CHANGES_CONTENT_URI  = Uri.parse("content://" +AUTHORITY + "/" + THERAPY_CHANGES_BASE_PATH );

  /**
   * Key in each appointment's ContentValues for a comma-separated list of therapist ids, read by
   * syncAppointments to fill calendar_to_therapists.
   */
  public static final String THERAPIST_IDS_OBJECT = "THERAPIST_IDS_OBJECT";

  /**
   * The "#" patterns match only a numeric last segment, so a URI like .../appointments/abc gets
   * NO_MATCH and lands in each method's default branch.
   */
  private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  static {
    sURIMatcher.addURI(AUTHORITY, APPOINTMENTS_BASE_PATH, APPOINTMENTS);
    sURIMatcher.addURI(AUTHORITY, APPOINTMENTS_BASE_PATH + "/#", APPOINTMENT_ID);
    sURIMatcher.addURI(AUTHORITY, THERAPY_CHANGES_BASE_PATH, THERAPY_CHANGES);
    sURIMatcher.addURI(AUTHORITY, THERAPY_CHANGES_BASE_PATH + "/#", THERAPY_CHANGES_ID);
  }

  private Context         mContext;
  private DatabaseManager mDbManager;

  /**
   * Formats timestamps in the device's default time zone, so the day stored for an appointment
   * depends on where the sync runs.
   */
  private final SimpleDateFormat sdfParser = new SimpleDateFormat("yyyyMMdd");
  /**
   * Stays true until onCreate reads the stored setting; afterwards only the receiver changes it.
   */
  private       boolean          mFreeVersion      = true;

  /**
   * An inner-class instance, so it reaches this provider's fields; registered in onCreate.
   */
  private AppModeSwitchReceiver mAppModeSwitchReceiver = new AppModeSwitchReceiver();


  /**
   * Caches the context and database manager that every other method uses, reads the initial
   * free-version flag, then registers the receiver for the app-mode switch action.
   */
  @Override
  public boolean onCreate() {
    mContext = getContext();
    mDbManager = DatabaseManager.getInstance( mContext );
    mFreeVersion = SettingUtils.isFreeVersion( mContext );

    IntentFilter intentFilter = new IntentFilter("INTENT_FILTER_APP_VERSION_SWITCH");
    intentFilter.setPriority(110);
    LocalBroadcastManager.getInstance( getContext() ).registerReceiver( mAppModeSwitchReceiver, intentFilter );
    return true;
  }

  /**
   * Unlike the other operations, an unknown URI does not throw here; it returns an ErrorCursor
   * instead.
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    Cursor cursor;

    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    SQLiteDatabase     database     = mDbManager.openDatabase();

    String id = null;

    switch ( sURIMatcher.match( uri ) ) {
      case APPOINTMENT_ID:
        id = uri.getLastPathSegment();
        // On id URIs the caller's selection and arguments are replaced, not combined with the id
        // as delete and update do.
        selection = "_id = ? ";
        selectionArgs = new String[]{id};
        // break left out on purpose
      case APPOINTMENTS:
        queryBuilder.setTables( "therapy_calendar" );
        break;
      case THERAPY_CHANGES_ID:
        id = uri.getLastPathSegment();
        selection = "_id = ? ";
        selectionArgs = new String[]{id};
        // break left out on purpose
      case THERAPY_CHANGES:
        // The caller's projection is ignored for the changes table; every column in the full
        // projection is returned.
        projection = AppointmentChangesTable.FULL_PROJECTION;
        queryBuilder.setTables( "therapy_calendar_changes" );
        break;
      default:
        // no supported Uri
        return ErrorCursor.getCursor(
            13, "Unknown URI '" + uri.toString() + "'" );
    }


    cursor = queryBuilder.query( database, projection, selection, selectionArgs, null, null, sortOrder );
    Uri notificationUri = uri;
    if ( id != null ) {
      // The id segment is cut off, e.g. .../appointments/5 becomes .../appointments, so the cursor
      // watches the collection URI that bulkInsert and update notify on.
      notificationUri = Uri.parse( uri.toString().substring( 0, uri.toString().lastIndexOf( "/" ) ) );
    }
    cursor.setNotificationUri( mContext.getContentResolver(), notificationUri );

    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  /**
   * Only collection URIs are accepted; an id URI or an unknown one throws
   * IllegalArgumentException. The result is values.length on commit and 0 on rollback.
   */
  @Override
  public int bulkInsert(final Uri uri, final ContentValues[] values) {
    int numInserted;

    switch ( sURIMatcher.match( uri ) ) {
      case APPOINTMENTS:
        numInserted = syncAppointments( uri, values );
        break;
      case THERAPY_CHANGES:
        numInserted = syncAppointmentChanges( uri, values );
        break;
      default:
        throw new IllegalArgumentException(
            "Unknown Uri '" + uri + "' for bulkInsert!" );
    }
    return numInserted;
  }

  /**
   * Replaces the change list with the given rows in one transaction. It returns values.length
   * when the transaction was committed and 0 when it was rolled back.
   */
  private int syncAppointmentChanges(final Uri uri, final ContentValues[] values) {
    SQLiteDatabase     db = mDbManager.openDatabase();

    // Parameters 12 and 14 feed the subqueries and 13 is the row's _id, so all three receive the
    // same id below; the subqueries read the old row before it is replaced, and for a new id they
    // find none and store NULL.
    SQLiteStatement insert = db.compileStatement( "INSERT OR REPLACE INTO therapy_calendar_changes" +
                                                      " (_id_new, _id_old, title, title_old, location, location_old," +
                                                      " date_start, date_start_old, date_end, date_end_old," +
                                                      " change_type, read_state, _id, deleted) " +
                                                      "VALUES (?,?,?,?,?,?,?,?,?,?,?, " +
                                                        // keep "Read" State
                                                        "(SELECT read_state FROM therapy_calendar_changes WHERE _id = ? )," +
                                                        "?, " +
                                                        // keep "deleted" State
                                                        "(SELECT deleted FROM therapy_calendar_changes WHERE _id = ?)" +
                                                      ")" );

    try {
      StringBuilder currentEventIds = new StringBuilder();
      long id;

      db.beginTransaction();
      for ( ContentValues value : values ) {
        insert.clearBindings();
        // A missing _id or other long field makes getAsLong return null, which throws when
        // unboxed; bindString also rejects null. Either way the catch rolls back and returns 0.
        id = value.getAsLong( "_id" );
        // Builds a list with a trailing comma, e.g. "4,9," for ids 4 and 9.
        currentEventIds.append( id ).append( "," );

        insert.bindLong( 1, value.getAsLong( "_id_new" ) );
        insert.bindLong( 2, value.getAsLong( "_id_old" ) );
        insert.bindString( 3, value.getAsString( "title" ) );
        insert.bindString( 4, value.getAsString( "title_old" ) );
        insert.bindString( 5, value.getAsString( "location" ) );
        insert.bindString( 6, value.getAsString( "location_old" ) );
        insert.bindLong( 7, value.getAsLong( "date_start" ) );
        insert.bindLong( 8, value.getAsLong( "date_start_old" ) );
        insert.bindLong( 9, value.getAsLong( "date_end" ) );
        insert.bindLong( 10, value.getAsLong( "date_end_old" ) );
        insert.bindString( 11, value.getAsString( "change_type" ) );
        insert.bindLong( 12, id );
        insert.bindLong( 13, id );
        insert.bindLong( 14, id );

        insert.executeInsert();
      }

      // remove the deleted events
      SQLiteStatement statement = db.compileStatement( String.format( "DELETE FROM therapy_calendar_changes WHERE _id NOT IN (%s)",
                                                                     currentEventIds.substring( 0,
                                                                                                currentEventIds.lastIndexOf(
                                                                                                    "," ) ) ) );
      // The trailing comma is cut before formatting, so "4,9," becomes NOT IN (4,9) and rows whose
      // _id was not in this batch are removed. With an empty batch lastIndexOf gives -1, substring
      // throws, and the method returns 0 with the table unchanged.
      try {
        statement.executeUpdateDelete();
      } finally {
        statement.close();
      }
      // Only reached when every insert and the delete succeeded; without this mark endTransaction
      // rolls all of it back.
      db.setTransactionSuccessful();

    } catch ( Exception e ) {
      Log.e( "SalusTest", "Exception in Insert: " + e.getMessage() );
      e.printStackTrace();
      // Returning here skips notifyChange, so observers are not told about a sync that was rolled
      // back.
      return 0;
    } finally {
      // Commits or rolls back depending on whether setTransactionSuccessful ran, and then frees
      // the compiled insert on either path.
      db.endTransaction();
      insert.close();
    }

    // notify changes
    mContext.getContentResolver().notifyChange( uri, null );

    // return how many we added
    return values.length;
  }





  /**
   * Runs the same full-sync pattern as syncAppointmentChanges on therapy_calendar: upsert each
   * row, replace its therapist links, then delete appointments absent from the batch, all in one
   * transaction. Returns values.length on commit and 0 on rollback.
   */
  private int syncAppointments(final Uri uri,
                               final ContentValues[] values) {
    SQLiteDatabase     db     = mDbManager.openDatabase();

    // Parameter 10 feeds a subquery that carries over the existing row's calendar_event_id, the
    // link to a phone calendar event, so a sync does not drop it; a new id stores NULL.
    SQLiteStatement insertAppointment = db.compileStatement( "INSERT OR REPLACE INTO therapy_calendar" +
                                                                 " (_id, day, date_start, date_end, is_part_of_series," +
                                                                 " title, location, therapists_label, type, calendar_event_id) " +
                                                                 "VALUES (?,?,?,?,?,?,?,?,?, " +
                                                                 // keep CalendarEventId
                                                                 "(SELECT calendar_event_id FROM therapy_calendar WHERE _id = ?) " +
                                                                 ")");

    SQLiteStatement insertCalendarToTherapist = db.compileStatement( "INSERT INTO calendar_to_therapists"
                                                                 + " (cal_id, therapist_id)"
                                                                 + " VALUES (?,?)" );

    SQLiteStatement deleteCalendarToTherapists = db.compileStatement( "DELETE FROM calendar_to_therapists" +
                                                                 " WHERE cal_id = ?" );

    try {
      StringBuilder currentEventIds = new StringBuilder();

      db.beginTransaction();

      long    id;
      String  therapistIDs;
      String[] therapistIDsArray;
      for ( int i = 0; i < values.length; i++ ) {
        id = values[i].getAsLong( "_id" );
        long dateStart = values[i].getAsLong( "date_start" );
        insertAppointment.clearBindings();

        currentEventIds.append( id ).append( "," );

        insertAppointment.bindLong( 1, id );
        // The day column holds the start date as an eight-digit yyyyMMdd number, so comparing days
        // numerically matches calendar order.
        insertAppointment.bindLong( 2, Long.valueOf( dayStringFromTimeStamp( dateStart ) ) );
        insertAppointment.bindLong( 3, dateStart );
        insertAppointment.bindLong( 4, values[i].getAsLong( "date_end" ) );
        insertAppointment.bindLong( 5, values[i].getAsLong( "is_part_of_series" ) );
        insertAppointment.bindString( 6, values[i].getAsString( "title" ) );
        insertAppointment.bindString( 7, values[i].getAsString( "location" ) );
        insertAppointment.bindString( 8, values[i].getAsString( "therapists_label" ) );
        insertAppointment.bindString( 9, values[i].getAsString( "type" ) );
        // The same id goes to _id and to the calendar_event_id subquery.
        insertAppointment.bindLong( 10, id );

        insertAppointment.executeInsert();

        // Sync the Calendar<>Therapists reference Table
          deleteCalendarToTherapists.clearBindings();
          // Old links are cleared first, so after the sync the link rows equal exactly the given
          // list; a null list leaves the appointment with no therapists.
          deleteCalendarToTherapists.bindLong( 1, id );
          deleteCalendarToTherapists.executeUpdateDelete();

          therapistIDs = values[i].getAsString( THERAPIST_IDS_OBJECT );
          if ( therapistIDs != null ) {
            // For example "3,7" inserts (id,3) and (id,7); split drops trailing empty strings, so
            // "3,7," gives the same two rows.
            therapistIDsArray = therapistIDs.split( "," );
            for ( int n = 0; n < therapistIDsArray.length; n++ ) {
              insertCalendarToTherapist.clearBindings();
              insertCalendarToTherapist.bindLong( 1, id );
              // An entry that is not a plain number, such as " 7" from "3, 7", throws
              // NumberFormatException and rolls back the whole sync.
              insertCalendarToTherapist.bindLong( 2, Long.valueOf( therapistIDsArray[n] ) );
              insertCalendarToTherapist.executeInsert();
            }
          }
        }

      // remove the deleted events
      SQLiteStatement statement = db.compileStatement( String.format( "DELETE FROM therapy_calendar WHERE _id NOT IN (%s)",
                                                                     currentEventIds.substring( 0,
                                                                                                currentEventIds.lastIndexOf(
                                                                                                    "," ) ) ) );
      try {
        statement.executeUpdateDelete();
      } finally {
        statement.close();
      }
      db.setTransactionSuccessful();

    } catch ( Exception e ) {
      e.printStackTrace();
      return 0;
    } finally {
      db.endTransaction();
      insertAppointment.close();
      insertCalendarToTherapist.close();
      deleteCalendarToTherapists.close();
    }

    // sync the phone calendar if calendar write access is granted
    if ( ContextCompat.checkSelfPermission( mContext, Manifest.permission.WRITE_CALENDAR )
            == PackageManager.PERMISSION_GRANTED ) {
      // Runs only after the transaction was committed, and only while
      // WRITE_CALENDAR is granted.
      updatePhoneCalendarEntries();
    }

    // notify changes
    mContext.getContentResolver().notifyChange( uri, null );

    // return how many we added
    return values.length;
  }

  /**
   * Only id URIs are accepted; the id in the URI is not used, and the returned URI carries the row
   * id that the database assigned.
   */
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    int uriType = sURIMatcher.match( uri );
    SQLiteDatabase database = mDbManager.openDatabase();
    long id;

    switch ( uriType ) {
      case APPOINTMENT_ID:
        id = database.insert("therapy_calendar", null, values);
        break;
      default:
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    Uri newUri = Uri.parse( APPOINTMENTS_CONTENT_URI + "/" + id );
    getContext().getContentResolver().notifyChange( uri, null );
    return newUri;
  }

  /**
   * The id cases combine the id with the caller's selection (see the comment below); notifications
   * go to the URI as given, id included.
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    int rowsDeleted;
    int uriType    = sURIMatcher.match( uri );
    SQLiteDatabase database = mDbManager.openDatabase();

    switch ( uriType ) {
      // The URI id is ANDed onto any caller selection and appended as the last argument, so it
      // matches the last placeholder. For example, 'title = ?' with ['x'] on .../appointments/5
      // becomes '(title = ?) AND _id = ? ' with ['x','5'].
      case APPOINTMENT_ID: {
        String id = uri.getLastPathSegment();
        if ( selection == null ) {
          selection = "_id = ? ";
        } else {
          selection = "(" + selection + ") AND _id = ? ";
        }
        // add id to Placeholder parameters
        if ( selectionArgs == null ) {
          selectionArgs = new String[]{id};
        } else {
          selectionArgs = Arrays.copyOf( selectionArgs,
                                         selectionArgs.length + 1 );
          selectionArgs[selectionArgs.length - 1] = id;
        }
      }
      // break left out on purpose
      case APPOINTMENTS: {
        rowsDeleted = database.delete( "therapy_calendar",
                                       selection,
                                       selectionArgs );
      }
      break;
      case THERAPY_CHANGES_ID: {
        String id = uri.getLastPathSegment();
        if ( selection == null ) {
          selection = "_id = ? ";
        } else {
          selection = "(" + selection + ") AND _id = ? ";
        }
        // add id to Placeholder parameters
        if ( selectionArgs == null ) {
          selectionArgs = new String[]{id};
        } else {
          selectionArgs = Arrays.copyOf( selectionArgs,
                                         selectionArgs.length + 1 );
          selectionArgs[selectionArgs.length - 1] = id;
        }
      }
      // break left out on purpose
      case THERAPY_CHANGES: {
        rowsDeleted = database.delete( "therapy_calendar_changes",
                                       selection,
                                       selectionArgs );
      }
      break;
      default:
        throw new IllegalArgumentException( "Unknown URI: " + uri );
    }

    getContext().getContentResolver().notifyChange( uri, null );
    return rowsDeleted;
  }

  /**
   * Narrows id URIs the same way delete does, but notifies on the collection URI, with the id
   * segment removed, e.g. .../therapy_calendar_changes/3 notifies .../therapy_calendar_changes.
   */
  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    int uriType    = sURIMatcher.match( uri );
    SQLiteDatabase database = mDbManager.openDatabase();
    int    rowsUpdated;
    String id       = null;

    switch ( uriType ) {
      case APPOINTMENT_ID: {
        id = uri.getLastPathSegment();
        if ( selection == null ) {
          selection = "_id = ? ";
        } else {
          selection = "(" + selection + ") AND _id = ? ";
        }
        // add id to Placeholder parameters
        if ( selectionArgs == null ) {
          selectionArgs = new String[]{id};
        } else {
          selectionArgs = Arrays.copyOf( selectionArgs,
                                         selectionArgs.length + 1 );
          selectionArgs[selectionArgs.length - 1] = id;
        }
      }
      // break left out on purpose
      case APPOINTMENTS: {
        rowsUpdated = database.update( "therapy_calendar", values, selection, selectionArgs );
      }
      break;
      case THERAPY_CHANGES_ID: {
        id = uri.getLastPathSegment();
        if ( selection == null ) {
          selection = "_id = ? ";
        } else {
          selection = "(" + selection + ") AND _id = ? ";
        }
        // add id to Placeholder parameters
        if ( selectionArgs == null ) {
          selectionArgs = new String[]{id};
        } else {
          selectionArgs = Arrays.copyOf( selectionArgs,
                                         selectionArgs.length + 1 );
          selectionArgs[selectionArgs.length - 1] = id;
        }
      }
      // break left out on purpose
      case THERAPY_CHANGES: {
        rowsUpdated = database.update( "therapy_calendar_changes", values, selection, selectionArgs );
      }
      break;
      default:
        throw new IllegalArgumentException( "Unknown URI: " + uri );
    }

    Uri notificationUri = uri;
    if ( id != null ) {
      notificationUri = Uri.parse( uri.toString().substring( 0, uri.toString().lastIndexOf( "/" ) ) );
    }
    getContext().getContentResolver().notifyChange( notificationUri, null );
    return rowsUpdated;
  }

    /**
     * Returns the date part of an epoch-millisecond timestamp as yyyyMMdd text; syncAppointments
     * parses it into a number for the day column.
     */
    private String dayStringFromTimeStamp(long timeStamp) {
    Date date = new Date( timeStamp );

    return sdfParser.format( date );
  }

  /**
   * Loads every appointment that has a phone calendar event and hands the list to CalendarUtils to
   * update those events.
   */
  private void updatePhoneCalendarEntries() {

    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    SQLiteDatabase db = mDbManager.openDatabase();
    List<Appointment> appointments = new ArrayList<>();

    // Query all entries linked to a phone calendar event
    String[] selectionArgs;
    // A row whose calendar_event_id is NULL gives NULL for this comparison and is left out, as is
    // any id of -1 or below.
    String selection = "calendar_event_id > ?";
    selectionArgs = new String[]{"-1"};
    queryBuilder.setTables( "therapy_calendar" );

    Cursor cursor = queryBuilder.query( db, null, selection, selectionArgs, null, null, null );
    Appointment appointment;

    while ( cursor.moveToNext() ) {
      appointment = new AppointmentItem( cursor, AppointmentItem.TYPE_THERAPY_CALENDAR );
      appointments.add( appointment );
    }
    cursor.close();

    CalendarUtils.updateCalendarEvents( mContext, appointments );
  }

  /**
   * Logs title and calendar event id for the same rows that updatePhoneCalendarEntries selects.
   */
  @SuppressWarnings( "unused" )
  private void debugDbOutput() {
    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    SQLiteDatabase db = mDbManager.openDatabase();

    String[] selectionArgs;
    String selection = "calendar_event_id > ?";
    selectionArgs = new String[]{"-1"};
    queryBuilder.setTables( "therapy_calendar" );

    Cursor cursor = queryBuilder.query( db, null, selection, selectionArgs, null, null, null );
    Appointment appointment;
    while ( cursor.moveToNext() ) {
      appointment = new AppointmentItem( cursor, AppointmentItem.TYPE_THERAPY_CALENDAR );
      Log.d( LOG_TAG, "Title: " + appointment.getTitle() + " | CalEventId= " + appointment.getCalendarEventId() );
    }
    cursor.close();
  }


  public class AppModeSwitchReceiver extends BroadcastReceiver {

    public AppModeSwitchReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      Log.d( "RECEIVER", "1 TherapyCalendarProvider" );
      // A missing extra counts as the free version.
      mFreeVersion = intent.getBooleanExtra( "INTENT_EXTRA_APP_MODE_IS_FREE_VERSION", true );
    }
  }
}
