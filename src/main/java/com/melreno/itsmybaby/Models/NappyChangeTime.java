/*
 * Holds one nappy change time, with its ID and its date converted to epoch milliseconds.
 */
package com.melreno.itsmybaby.Models;

import java.util.Date;

import org.json.JSONObject;

public class NappyChangeTime {

    private long date;
    private int id;

    public NappyChangeTime(JSONObject obj) {
        setId(obj.optInt("id"));
        setDate(obj.optString("date"));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    /**
     * Null, or text of five characters or fewer, means the current time. Otherwise the digits are
     * kept and the last four dropped.
     */
    public void setDate(String dateStr) {
        if (dateStr == null || dateStr.length() <= 5)
            this.date = new Date().getTime();
        else {
            dateStr = dateStr.replaceAll("[^0-9]", "");
            String time = dateStr.substring(0, dateStr.length() - 4);

            this.date = Long.parseLong(time);
        }
    }
}
