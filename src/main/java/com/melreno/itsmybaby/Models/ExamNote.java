package com.melreno.itsmybaby.Models;

import java.util.Date;

import org.json.JSONObject;

/**
 * A pregnancy exam question with the user's note; a null object leaves every field at its default.
 */
public class ExamNote {

    private int id;
    private String question, note;
    private boolean isDone;
    private long date;

    public ExamNote(JSONObject obj) {
        if (obj != null) {
            id = obj.optInt("id");
            question = obj.optString("question");
            note = obj.optString("note");
            isDone = obj.optBoolean("isDone");
            setDate(obj.optString("date"));
        }
    }

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getNote() {
        return note;
    }

    public boolean isDone() {
        return isDone;
    }

    public long getDate() {
        return date;
    }

    private void setDate(String dateStr) {
        // Same rule as the other models: "/Date(1400000000000+0300)/" gives 1400000000000 (the
        // last four digits, the offset, are dropped); a missing or short date means now.
        if (dateStr == null || dateStr.length() <= 5)
            this.date = new Date().getTime();
        else {
            dateStr = dateStr.replaceAll("[^0-9]", "");
            this.date = Long.parseLong(dateStr.substring(0, dateStr.length() - 4));
        }
    }
}
