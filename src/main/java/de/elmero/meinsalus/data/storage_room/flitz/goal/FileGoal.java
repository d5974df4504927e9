package de.elmero.meinsalus.data.storage_room.flitz.goal;

/**
 * A goal as listed in the assets file flitz/data.json.
 */
public class FileGoal {
    private String text;
    private String category;

    public String getText() {
        return text;
    }

    public String getCategory() {
        return category;
    }
}
