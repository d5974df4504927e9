/*
 * Read-write contract for a calendar appointment: id, title, location, start and end times,
 * therapist label, type, series flag and the id of a linked calendar event, each with a getter and
 * setter.
 */
package de.elmero.meinsalus.home.therapy_calendar;

import java.util.Calendar;

public interface Appointment {

    long getId();
    void setId(long id);
    String getTitle();
    void setTitle(String title);
    String getLocation();
    void setLocation(String location);
    Calendar getStartTime();
    void setStartTime(Calendar startTime);
    Calendar getEndTime();
    void setEndTime(Calendar endTime);
    String getTherapistsLabel();
    void setTherapistsLabel(String label);
    String getType();
    void setType(String type);
    boolean isSeries();
    void setSeries(boolean series);
    long getCalendarEventId();
    void setCalendarEventId(long id);
}
