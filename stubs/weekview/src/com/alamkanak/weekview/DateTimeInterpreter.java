// Stand-in for com.alamkanak.weekview.DateTimeInterpreter, written for this project: the one
// served week view (1.2.6) has interpretTime(int) and old support-library classes. Gives the
// labels of the day columns and the hour rows; null means no label.
package com.alamkanak.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {

    String interpretDate(Calendar date);

    String interpretTime(int hour, int minutes);
}
