/*
 * Holds one exam question and the user's note, serializable so it can be handed between screens.
 */
package com.melreno.itsmybaby.Models;

import com.melreno.itsmybaby.Utilities.Helper;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A pregnancy exam question with the user's note; a null object leaves every field at its default.
 */
public class ExamNote implements Serializable {

    private int id;
    private String question, note;
    private boolean isDone;
    private long date;

    public ExamNote(JSONObject obj) {
        // Without this guard a null object would throw. With it, a null object leaves id 0, isDone
        // false and date 0, and question and note null. A parsed object missing those keys gives
        // "" instead.
        if (obj != null) {
            id = obj.optInt("id");
            question = obj.optString("question");
            note = obj.optString("note");
            isDone = obj.optBoolean("isDone");
            date = Helper.getMillisFromMicrosoftDate(obj.optString("date"));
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
}
