package de.elmero.meinsalus.data.storage_room.flitz.sync;

import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the initial goals request: the texts of the goals the user rated most important.
 * Serialised with Gson.
 */
public class FlitzGoalsSyncObject {
    private final List<String> goals = new ArrayList<>();

    public static FlitzGoalsSyncObject fromGoals(List<Goal> goals) {
        FlitzGoalsSyncObject syncObject = new FlitzGoalsSyncObject();
        for (Goal goal : goals) {
            syncObject.goals.add(goal.getText());
        }
        return syncObject;
    }
}
