// Stand-in for com.alamkanak.weekview.WeekViewEvent, written for this project: the one served
// week view (1.2.6) has another DateTimeInterpreter and old support-library classes. One event
// drawn in the week grid.
package com.alamkanak.weekview;

import java.util.Calendar;

public class WeekViewEvent {

    private String mName;
    private String mLocation;
    private Calendar mStartTime;
    private Calendar mEndTime;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Calendar startTime) {
        mStartTime = startTime;
    }

    public Calendar getEndTime() {
        return mEndTime;
    }

    public void setEndTime(Calendar endTime) {
        mEndTime = endTime;
    }
}
