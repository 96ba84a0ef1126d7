/*
 * Holds one sleep period whose startTime and endTime texts become startDate and endDate in epoch
 * milliseconds.
 */
package com.melreno.itsmybaby.Models;

import java.util.Date;

import org.json.JSONObject;

public class SleepTime {

    private long startDate;
    private long endDate;
    private int id;

    public SleepTime(JSONObject obj) {
        setId(obj.optInt("id"));
        setStartDate(obj.optString("startTime"));
        setEndDate(obj.optString("endTime"));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStartDate() {
        return startDate;
    }

    /**
     * Null, or five characters or fewer, means the current time. Otherwise the digits are kept and
     * the last four dropped, e.g. "/Date(1415712000000+0200)/" gives 1415712000000.
     */
    public void setStartDate(String dateStr) {
        if (dateStr == null || dateStr.length() <= 5)
            this.startDate = new Date().getTime();
        else {
            dateStr = dateStr.replaceAll("[^0-9]", "");
            String time = dateStr.substring(0, dateStr.length() - 4);

            this.startDate = Long.parseLong(time);
        }
    }

    public long getEndDate() {
        return endDate;
    }

    /**
     * Parsed on its own, so a missing endTime reads as the current time even when startTime is
     * set, giving a sleep that runs until now.
     */
    public void setEndDate(String dateStr) {
        if (dateStr == null || dateStr.length() <= 5)
            this.endDate = new Date().getTime();
        else {
            dateStr = dateStr.replaceAll("[^0-9]", "");
            String time = dateStr.substring(0, dateStr.length() - 4);

            this.endDate = Long.parseLong(time);
        }
    }
}
