/*
 * Holds one phone entry read from JSON. The flag returned by isPredifined decides whether the
 * entry may be changed.
 */
package com.melreno.itsmybaby.Models;

import org.json.JSONObject;

/**
 * An important phone number; predefined numbers cannot be edited or deleted.
 */
public class EmergencyNumber {

    private int id;
    private String title, phone;
    private boolean isPredefined;

    public EmergencyNumber(JSONObject obj) {
        id = obj.optInt("id");
        title = obj.optString("title");
        phone = obj.optString("phone");
        // optBoolean gives false when the key is absent, so an entry counts as user-made unless
        // the server marks it.
        isPredefined = obj.optBoolean("isPredefined");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isPredifined() {
        return isPredefined;
    }
}
