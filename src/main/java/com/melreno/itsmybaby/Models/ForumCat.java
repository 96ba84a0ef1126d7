/*
 * Holds one forum category read from JSON. It is serializable for passing between screens.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A forum category.
 */
public class ForumCat implements Serializable {

    private int id;
    private String title;

    public ForumCat(JSONObject obj) {
        id = obj.optInt("id");
        title = obj.optString("title");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
