package de.elmero.meinsalus.widget;

public class TimeMood {
    long timestamp;
    int mood;
    boolean comment = false;

    /**
     * Stores mood zero-based: a passed 1 becomes 0, and 5 becomes 4.
     */
    public TimeMood(long timestamp, int mood, boolean comment) {
        this.timestamp = timestamp;
        // mood is passed starting with 1, so we adjust it to start with 0
        this.mood = mood - 1;

        this.comment = comment;
    }

    public TimeMood(long timestamp, int mood) {
        this(timestamp, mood, false);
    }
}
