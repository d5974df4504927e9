package de.elmero.meinsalus.home.welcome.rows;

import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;

public class TodoRow extends WelcomeRow {
    private Todo todo;

    public TodoRow(Todo todo) {
        super(Type.TODO);
        this.todo = todo;
    }

    public Todo getTodo() {
        return todo;
    }
}
