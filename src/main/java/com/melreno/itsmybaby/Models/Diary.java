/*
 * Holds one diary entry parsed from a server JSON object. It converts the numeric share and owner
 * codes to ShareStatus and BelongsTo, and the date text to epoch milliseconds. It is Serializable,
 * so it can travel whole through Java serialization.
 */
package com.melreno.itsmybaby.Models;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Diary implements Serializable {

    private int id;
    private String title, content;
    private long date;
    private ShareStatus shareStatus;
    private BelongsTo belongsTo;

    public Diary(JSONObject diaryObject) {
        setId(diaryObject.optInt("id"));
        setTitle(diaryObject.optString("title"));
        setContent(diaryObject.optString("content"));
        setDate(diaryObject.optString("date"));
        setShareStatus(diaryObject.optInt("shareStatus"));
        setBelongsTo(diaryObject.optInt("belongsTo"));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDate() {
        return date;
    }

    /**
     * The length test is on the raw text: null, or five characters or fewer, means the current
     * time. Otherwise the digits are kept and the last four are always dropped, so
     * "/Date(1415712000000+0200)/" gives 1415712000000. A longer text with fewer than four digits
     * makes substring throw.
     */
    public void setDate(String dateStr) {
        if(dateStr == null || dateStr.length() <= 5)
            this.date = new Date().getTime();
        else {
            dateStr = dateStr.replaceAll("[^0-9]", "");
            String time = dateStr.substring(0, dateStr.length() - 4);

            this.date = Long.parseLong(time);
        }
    }

    public ShareStatus getShareStatus() {
        return shareStatus;
    }

    /**
     * Codes other than 1 to 3 leave the field unchanged, which right after construction means
     * null.
     */
    public void setShareStatus(int shareStatus) {
        switch (shareStatus) {
            case 1:
                this.shareStatus = ShareStatus.ONLYME;
                break;
            case 2:
                this.shareStatus = ShareStatus.FRIENDS;
                break;
            case 3:
                this.shareStatus = ShareStatus.EVERYONE;
                break;
        }
    }

    public BelongsTo getBelongsTo() {
        return belongsTo;
    }

    /**
     * Follows the same rule as setShareStatus: an unknown code leaves belongsTo null after
     * construction.
     */
    public void setBelongsTo(int belongsTo) {
        switch (belongsTo) {
            case 1:
                this.belongsTo = BelongsTo.MOTHER;
                break;
            case 2:
                this.belongsTo = BelongsTo.BABY;
                break;
            case 3:
                this.belongsTo = BelongsTo.DEVELOPMENT;
                break;
        }
    }

    /**
     * format(Object) takes the boxed long as epoch milliseconds and renders it with a Turkish
     * locale in the device's default time zone.
     */
    public String getFormattedDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", new Locale("tr"));
        return sdf.format(date);
    }
}
