/*
 * Row of type CALENDAR that holds one appointment, which WelcomeAdapter shows and passes back on
 * click.
 */
package de.elmero.meinsalus.home.welcome.rows;

public class AppointmentRow extends WelcomeRow {
    private AppointmentWrapper appointment;

    public AppointmentRow(AppointmentWrapper appointment) {
        super(Type.CALENDAR);
        this.appointment = appointment;
    }

    public AppointmentWrapper getAppointment() {
        return appointment;
    }
}
