package de.elmero.meinsalus.home.flitz.todo.rows;

import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;

public class TodoRow extends BaseTodoRow {
    private Todo todo;
    public TodoRow(Todo todo) {
        super(Type.TODO);
        this.todo = todo;
    }

    public Todo getTodo() {
        return todo;
    }
}
