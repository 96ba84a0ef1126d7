package com.melreno.itsmybaby.Models;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ImbaResponse for replies whose items are an array. Items is never null: a missing, non-array or
 * unparsable items gives an empty array. A null response fills in a generic failure; malformed
 * JSON gives the same message, with status false.
 */
public class ImbaArrayResponse {

    private JSONArray items = new JSONArray();
    private String message;
    private int messageId;
    private boolean status;

    public ImbaArrayResponse(String responseString) {

        if (responseString != null) {
            try {
                Log.i("ATARESPONSE : ", responseString);
                JSONObject obj = new JSONObject(responseString);
                JSONArray array = obj.optJSONArray("items");
                if (array != null)
                    items = array;
                message = obj.optString("message");
                messageId = obj.optInt("messageId");
                status = obj.optBoolean("status");
            }
            catch (JSONException err) {
                err.printStackTrace();
                message = "Bilinmeyen bir hata oluştu.";
            }
        }
        else {
            message = "Bilinmeyen bir hata oluştu.";
            // The null-response fallback always uses messageId 2 with status false.
            messageId = 2;
            status = false;
        }
    }

    public JSONArray getItems() {
        return items;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageId() {
        return messageId;
    }

    public boolean isStatus() {
        return status;
    }
}
