/*
 * Holds one game's text and the raw JSON array of its image objects.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A game or activity; its images are objects holding an "imagePath".
 */
public class Game {

    private String title, content;
    private JSONArray gameActivityImagesModel;

    public Game(JSONObject obj) {
        title = obj.optString("title");
        content = obj.optString("content");
        // optJSONArray returns null when the key is missing or not an array, so
        // getGameActivityImagesModel may be null.
        gameActivityImagesModel = obj.optJSONArray("gameActivityImagesModel");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public JSONArray getGameActivityImagesModel() {
        return gameActivityImagesModel;
    }
}
