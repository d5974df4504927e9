/*
 * Shows the details of one weekly-schedule appointment whose id arrives as an intent extra.
 * onCreate hides the header and card, shows a loading text, then calls queryDatabase, which reads
 * the appointment's row from the content provider and fills the views. Only when a row is found
 * does it reveal the header and card and hide the loading text. The export menu action hands the
 * id back to the caller through setResult and closes the screen.
 */
package de.elmero.meinsalus.home.info_terminal.weekly_schedule;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage.info_terminal.weekly_schedule.WeeklyScheduleContentProvider;
import de.elmero.meinsalus.data.storage.info_terminal.weekly_schedule.db.WeeklyScheduleCalendarTable;
import de.elmero.meinsalus.data.utils.CalendarUtils;
import de.elmero.meinsalus.data.utils.DatabaseUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppointmentDetailActivity extends AppCompatActivity {

    /**
     * Key for both the incoming extra, read as a long, and the extra returned by the export
     * action, written as an int.
     */
    public static final String APPOINTMENT_ID = "APPOINTMENT_ID";

    /**
     * Kept after loading so the export action can return the same id.
     */
    private int              appointmentID;

    private RelativeLayout   headerLayout;
    private CardView         cardLayout;
    private TextView         loadingLayout;

    private ActionBar        actionBar;

    private TextView         appTime;
    private TextView         appTitle;
    private TextView         appDescription;
    private TextView         appLocation;
    private TextView         appOrganizator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_detail);

        // hide layout while query database
        headerLayout = (RelativeLayout) findViewById(R.id.rl_appointment_time);
        cardLayout = (CardView) findViewById(R.id.rl_appointment_card);
        loadingLayout = (TextView) findViewById(R.id.tv_appointment_loading);

        // toggle layout visibility status while loading
        headerLayout.setVisibility(View.GONE);
        // If queryDatabase finds no row these states are never changed, so only the loading text
        // stays visible.
        cardLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        appTime = (TextView) findViewById(R.id.tv_appointment_time);
        appTitle = (TextView) findViewById(R.id.tv_appointment_title);
        appDescription = (TextView) findViewById(R.id.tv_todo_desc);
        appLocation = (TextView) findViewById(R.id.tv_location);
        appOrganizator = (TextView) findViewById(R.id.tv_organisator);

        // configure action bar
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // query database
        appointmentID = (int) getIntent().getLongExtra(APPOINTMENT_ID, -1);
        // Runs synchronously inside onCreate; the long extra is narrowed to int and falls back to
        // -1 when the extra is absent.
        queryDatabase(appointmentID);
    }

    /**
     * Builds the URI by appending the id to the provider's appointments URI, so id 42 gives
     * APPOINTMENTS_CONTENT_URI + "/42". It then copies the first row of the result into the views.
     */
    private void queryDatabase(int appointmentId) {
        ContentResolver resolver = getContentResolver();

        String[] projection = WeeklyScheduleCalendarTable.DETAIL_PROJECTION;
        Uri appointmentUri = Uri.parse(WeeklyScheduleContentProvider.APPOINTMENTS_CONTENT_URI + "/" + appointmentId);

        Cursor cursor;

        // Both formats use the device's default time zone and locale; "HH:mm" yields 24-hour times
        // such as 09:05 or 17:30.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dayF = new SimpleDateFormat("dd.MM.yyyy");

        Calendar cal = Calendar.getInstance();
        long eventStart;
        long eventEnd;

        // No selection or sort order is passed, because the id in the URI already picks the row.
        cursor = resolver.query(appointmentUri, projection, null, null, null);

        // On a fresh cursor moveToNext moves to the first row and returns false when the result is
        // empty, which skips filling the views.
        if (cursor != null && cursor.moveToNext()) {
            eventStart = DatabaseUtils.longFromCursor(cursor, "weekly_date_start");
            eventEnd = DatabaseUtils.longFromCursor(cursor, "weekly_date_end");

            // One Calendar is reused: it is set to the start for the title and start time, then
            // overwritten with the end.
            cal.setTimeInMillis(eventStart);
            String eventStartTime = sdf.format(cal.getTime());
            // The title joins a short weekday label from CalendarUtils with the start date as
            // dd.MM.yyyy, separated by a space.
            actionBar.setTitle(CalendarUtils.getDayOfWeekStringIdShort(this, cal) + " " + dayF.format(cal.getTime()));

            cal.setTimeInMillis(eventEnd);
            String eventEndTime = sdf.format(cal.getTime());

            // The appointment_detail_time resource is formatted with the start time first and the
            // end time second, for example 09:00 and 10:30.
            appTime.setText(String.format(getString(R.string.appointment_detail_time), eventStartTime, eventEndTime));
            appTitle.setText(DatabaseUtils.stringFromCursor(cursor, "weekly_subject"));
            // The description column holds HTML, so Html.fromHtml turns its markup into styled
            // text.
            appDescription.setText(Html.fromHtml(DatabaseUtils.stringFromCursor(cursor, "weekly_description")));
            appLocation.setText(DatabaseUtils.stringFromCursor(cursor, "weekly_location"));
            appOrganizator.setText(DatabaseUtils.stringFromCursor(cursor, "weekly_organizer"));

            // toggle layout visibility status while loading
            headerLayout.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            Log.i("Termine", eventStartTime + " - " + eventEndTime);
        }

        // The cursor is closed whether or not a row was found.
        if (cursor != null)
            cursor.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_appointment_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        switch (menuItemId) {
            // this is the back button of the action bar
            case android.R.id.home:
                // The action bar's up arrow behaves like the system back button.
                onBackPressed();
                break;

            // Returns the appointment id to the starting activity as an int extra with RESULT_OK,
            // then finishes this screen.
            case R.id.action_export:
                Intent returnIntent = new Intent();
                returnIntent.putExtra(APPOINTMENT_ID, appointmentID);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
