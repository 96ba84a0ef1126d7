/*
 * Holds one to-do entry read from JSON. Its done flag can be changed in memory.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

/**
 * A to-do item; predefined items cannot be deleted.
 */
public class Todo {

    private int id;
    private String title;
    private boolean isDone, isPredefined;

    public Todo(JSONObject obj) {
        id = obj.optInt("id");
        title = obj.optString("title");
        isDone = obj.optBoolean("isDone");
        // A missing flag reads as false, so an entry can be deleted unless the server marks it
        // predefined.
        isPredefined = obj.optBoolean("isPredefined");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDone() {
        return isDone;
    }

    /**
     * Changes only this copy. Nothing here stores or sends it.
     */
    public void setIsDone(boolean isDone) {
        this.isDone = isDone;
    }

    public boolean isPredefined() {
        return isPredefined;
    }
}
