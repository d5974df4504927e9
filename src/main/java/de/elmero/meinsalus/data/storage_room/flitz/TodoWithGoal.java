package de.elmero.meinsalus.data.storage_room.flitz;

import androidx.room.Embedded;
import androidx.room.Relation;

import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;

public class TodoWithGoal {
    @Embedded
    public Todo todo;
    @Relation(
            parentColumn = "goal_id",
            entityColumn = "id"
    )
    public Goal goal;
}
