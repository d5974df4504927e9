package de.elmero.meinsalus.home.flitz.todo.extensions;

import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;

public interface TodoUndoneSwipe {
    void onDeleteSwipe(Todo todo);
    void onUndoneSwipe(Todo todo);
}
