/*
 * Mutable record of one appointment change: the current start, end, title and location next to
 * their previous values, a read state and the kind of change. The kind can be set directly or from
 * a string key, which setChangeType(String) maps onto AppointmentChangeType. Fields are protected,
 * so classes in the same package and subclasses can reach them without the accessors.
 */
package de.elmero.meinsalus.home.therapy_calendar;

import java.util.Calendar;

public class AppointmentChange {

    /**
     * id, dbId and idOld are kept as three separate values with their own accessors; nothing here
     * derives one from another.
     */
    protected int id;

    protected Calendar startTime;
    protected Calendar endTime;
    protected String title;
    protected String location;
    /**
     * Stored as a plain int; this class gives its values no meaning.
     */
    protected int readState;
    protected AppointmentChangeType changeType;
    /**
     * The *Old fields hold the values from before the change and are set independently of the
     * current ones.
     */
    protected Calendar startTimeOld;
    protected Calendar endTimeOld;
    protected String titleOld;
    protected String locationOld;
    protected int dbId;
    protected int idOld;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public AppointmentChangeType getChangeType() {
        return changeType;
    }

    /**
     * Maps the create, delete and update keys to NEW, DELETED and CHANGED; any other string also
     * yields CHANGED, so unknown keys count as updates. A null argument throws
     * NullPointerException, as any switch on a String does.
     */
    public void setChangeType(String changeTypeFromDb) {
        switch (changeTypeFromDb) {
            case "meinsalus.appointments.change.create":
                this.changeType = AppointmentChangeType.NEW;
                break;

            case "meinsalus.appointments.change.delete":
                this.changeType = AppointmentChangeType.DELETED;
                break;

            case "meinsalus.appointments.change.update":
                this.changeType = AppointmentChangeType.CHANGED;
                break;

            default:
                this.changeType = AppointmentChangeType.CHANGED;
                break;
        }

    }

    /**
     * Overload for callers that already hold the enum value.
     */
    public void setChangeType(AppointmentChangeType changeType) {
        this.changeType = changeType;
    }

    public Calendar getStartTimeOld() {
        return startTimeOld;
    }

    public void setStartTimeOld(Calendar startTimeOld) {
        this.startTimeOld = startTimeOld;
    }

    public Calendar getEndTimeOld() {
        return endTimeOld;
    }

    public void setEndTimeOld(Calendar endTimeOld) {
        this.endTimeOld = endTimeOld;
    }

    public String getTitleOld() {
        return titleOld;
    }

    public void setTitleOld(String titleOld) {
        this.titleOld = titleOld;
    }

    public String getLocationOld() {
        return locationOld;
    }

    public void setLocationOld(String locationOld) {
        this.locationOld = locationOld;
    }

    public int getIdOld() {
        return idOld;
    }

    public void setIdOld(int id_old) {
        this.idOld = id_old;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }
}
