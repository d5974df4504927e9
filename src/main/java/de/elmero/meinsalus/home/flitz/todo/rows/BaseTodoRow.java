package de.elmero.meinsalus.home.flitz.todo.rows;

public abstract class BaseTodoRow {
    private Type type;

    public BaseTodoRow(Type type) {
        this.type = type;
    }

    public Type getType(){
        return this.type;
    }

    public enum Type {
        GOAL, TODO
    }
}
