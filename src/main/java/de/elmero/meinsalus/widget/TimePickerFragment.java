/*
 * Shows a 24-hour TimePickerDialog preset to a given time, or to the current time when none is
 * given, and passes the picked hour and minute to the listener given to newInstance.
 */
package de.elmero.meinsalus.widget;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import de.elmero.meinsalus.home.BaseSalusDialogFragment;

import java.util.Calendar;

public class TimePickerFragment extends BaseSalusDialogFragment {

    private TimePickerDialog.OnTimeSetListener onTimeSetListener;
    private Calendar calendar;

    /**
     * The calendar and listener are held only in fields, not in fragment arguments, so an instance
     * made any other way opens at the current time with no listener.
     */
    public static TimePickerFragment newInstance(Calendar calendar, TimePickerDialog.OnTimeSetListener onTimeSetListener) {

        TimePickerFragment fragment=new TimePickerFragment();
        fragment.setOnTimeSetListener(onTimeSetListener);
        fragment.calendar=calendar;
        return fragment;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the current time as the default values for the picker

        Calendar c = Calendar.getInstance();

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);

        // Only the hour and minute of the given calendar are used, and its date is ignored.
        if(calendar!=null) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
        }

        // Create a new instance of TimePickerDialog and return it

        return new TimePickerDialog(getActivity(), onTimeSetListener, hour, min, true);

    }

    private void setOnTimeSetListener(TimePickerDialog.OnTimeSetListener listener){

        onTimeSetListener=listener;

    }

}
