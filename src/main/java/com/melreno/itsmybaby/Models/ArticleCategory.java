/*
 * Holds one category read from a JSON object. Nothing is changed after construction.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

/**
 * An article category cell. The background image stays null when the key is missing.
 */
public class ArticleCategory {

    private int id;
    private String category, imagePath, backgroundImagePath;

    public ArticleCategory(JSONObject obj) {
        // optInt gives 0 when the key is missing or not numeric.
        id = obj.optInt("id");
        category = obj.optString("category");
        imagePath = obj.optString("imagePath");
        // A missing key gives null here, unlike imagePath, which gives "". A JSON null gives
        // "null".
        backgroundImagePath = obj.optString("backgroundImagePath", null);
    }

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getBackgroundImagePath() {
        return backgroundImagePath;
    }
}
