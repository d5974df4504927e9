package de.elmero.meinsalus.home.flitz.todo.rows;

import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;

public class GoalRow extends BaseTodoRow{
    private Goal goal;
    private int todoCount = 0;
    public GoalRow(Goal goal) {
        super(Type.GOAL);
        this.goal = goal;
    }

    public Goal getGoal() {
        return goal;
    }

    public int getTodoCount() {
        return todoCount;
    }

    public void setTodoCount(int todoCount) {
        this.todoCount = todoCount;
    }
}
