package de.elmero.meinsalus.home.welcome.rows;

/**
 * One upcoming appointment of the therapy calendar; timestamp is its start in milliseconds.
 */
public class AppointmentWrapper {
    private final int id;
    private final String title;
    private final long timestamp;

    public AppointmentWrapper(int id, String title, long timestamp) {
        this.id = id;
        this.title = title;
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
