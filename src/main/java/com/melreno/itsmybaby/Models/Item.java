/*
 * Holds one shopping-list entry read from JSON. The bought flag can be changed afterwards.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

/**
 * A shopping-list item.
 */
public class Item {

    private int id;
    private String title;
    private boolean isBought;

    public Item(JSONObject obj) {
        id = obj.optInt("id");
        title = obj.optString("title");
        isBought = obj.optBoolean("isBought");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isBought() {
        return isBought;
    }

    /**
     * Changes only this in-memory copy. Nothing here sends the change anywhere.
     */
    public void setIsBought(boolean isBought) {
        this.isBought = isBought;
    }
}
