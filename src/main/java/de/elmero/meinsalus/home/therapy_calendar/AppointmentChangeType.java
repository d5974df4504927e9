/*
 * Kinds of appointment change recorded by AppointmentChange: created, changed or deleted.
 */
package de.elmero.meinsalus.home.therapy_calendar;

public enum AppointmentChangeType {
    NEW, CHANGED, DELETED
}
