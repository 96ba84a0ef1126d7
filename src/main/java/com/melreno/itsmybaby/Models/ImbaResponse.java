/*
 * Wraps one server reply, parsing the JSON text into items, message, messageId and status, with
 * fallbacks when the text is null or not valid JSON.
 */
package com.melreno.itsmybaby.Models;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A null response fills in a generic failure. Malformed JSON gives the same empty items and
 * message, with status false.
 */
public class ImbaResponse {

	private JSONObject items;
	private String message;
	private int messageId;
	private boolean status;
	
	public ImbaResponse(String responseString) {

		if (responseString != null) {
            try {
                // Logs the full reply text before parsing, so it appears in the log even when
                // parsing fails.
                Log.i("ATARESPONSE : ", responseString);
                JSONObject obj = new JSONObject(responseString);
                // optJSONObject gives null when items is missing or not an object, so a reply that
                // parses can still return null from getItems.
                setItems(obj.optJSONObject("items"));
                setMessage(obj.optString("message"));
                setMessageId(obj.optInt("messageId"));
                setStatus(obj.optBoolean("status"));
            }
            catch (JSONException err) {
                // messageId keeps its default 0 here, unlike the 2 set for a null reply. The opt
                // calls above never throw, so no field was set before the failure.
                err.printStackTrace();
                setItems(new JSONObject());
                setMessage("Bilinmeyen bir hata oluştu.");
            }
        }
        else {
            setItems(new JSONObject());
            setMessage("Bilinmeyen bir hata oluştu.");
            setMessageId(2);
            setStatus(false);
        }
    }

	public JSONObject getItems() {
		return items;
	}

	public void setItems(JSONObject items) {
		this.items = items;
	}

	public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
