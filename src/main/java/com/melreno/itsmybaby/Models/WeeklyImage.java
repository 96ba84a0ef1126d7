/*
 * Holds three picture paths for a week, in the order 2D, illustration and 3D.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

/**
 * The three pictures of a pregnancy week: 2D, illustration and 3D.
 */
public class WeeklyImage {

    private String imagePath1, imagePath2, imagePath3;

    public WeeklyImage(JSONObject obj) {
        // Each missing path becomes "", not null. An absent picture therefore shows up as an empty
        // string.
        imagePath1 = obj.optString("imagePath1");
        imagePath2 = obj.optString("imagePath2");
        imagePath3 = obj.optString("imagePath3");
    }

    public String getImagePath1() {
        return imagePath1;
    }

    public String getImagePath2() {
        return imagePath2;
    }

    public String getImagePath3() {
        return imagePath3;
    }
}
