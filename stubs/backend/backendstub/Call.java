package backendstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One call as a handler sees it: the JSON body (for a multipart upload, its fields as strings),
 * the member the Authorization token names (null if unknown or missing), the URLs of the uploaded
 * files by part name, and builders for the reply envelope.
 */
public class Call {

    /** Fills a record from the call (CreateOrUpdate). */
    public interface Fill {
        void apply(Call c, JSONObject record) throws Exception;
    }

    public static final String NOT_FOUND = "Kayıt bulunamadı.";

    public final BackendServer server;
    public final Store store;
    public final JSONObject body;
    public final String token;
    public final JSONObject member;
    public final Map<String, String> files = new HashMap<>();
    public final long now = System.currentTimeMillis();

    Call(BackendServer server, JSONObject body, String token) {
        this.server = server;
        this.store = server.store;
        this.body = body;
        this.token = token;
        this.member = store.memberByToken(token);
    }

    // Envelope

    public static JSONObject envelope(boolean status, int messageId, String message, Object items) {
        try {
            return new JSONObject().put("status", status).put("messageId", messageId).put("message", message).putOpt("items", items);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A successful reply; items is a JSONObject or a JSONArray (a List of records becomes one). */
    public JSONObject ok(Object items) {
        return envelope(true, 1, "İşlem başarılı.", items instanceof List ? new JSONArray((List<?>) items) : items);
    }

    public JSONObject ok() {
        return ok(new JSONObject());
    }

    public JSONObject fail(String message) {
        return fail(3, message);
    }

    public JSONObject fail(int messageId, String message) {
        return envelope(false, messageId, message, null);
    }

    // Reading the body

    public String str(String key) {
        return body.optString(key);
    }

    /** A date from the body in the wire form; now if it is missing or unreadable. */
    public String date(String key) {
        return Store.date(Store.ms(body.optString(key, null), now));
    }

    /** The record id the body names: "id", or "Id" as the weight screen sends it. */
    public int id() {
        return body.optInt("id", body.optInt("Id"));
    }

    /** shareStatus as a code 1-3, or the fallback when the body has none; anything else is refused. */
    public int shareStatus(int fallback) {
        int code = body.has("shareStatus") ? body.optInt("shareStatus") : fallback;
        if (code < 1 || code > 3)
            throw new IllegalArgumentException("Geçersiz paylaşım durumu: " + body.opt("shareStatus"));
        return code;
    }

    /** The URL of an uploaded file part, or null. */
    public String file(String part) {
        return files.get(part);
    }

    // A member's records

    /** The member's records of a kind, oldest first, or newest first. */
    public JSONObject list(String kind, boolean newestFirst) {
        List<JSONObject> own = store.own(member, kind);
        if (newestFirst)
            Collections.reverse(own);
        return ok(own);
    }

    /** CreateOrUpdate: changes the member's record the body's id names, or makes a new one. */
    public JSONObject save(String kind, Fill fill) throws Exception {
        return write(kind, fill, true);
    }

    /** Changes the member's record the body's id names; no id, no change. */
    public JSONObject change(String kind, Fill fill) throws Exception {
        return write(kind, fill, false);
    }

    private JSONObject write(String kind, Fill fill, boolean create) throws Exception {
        JSONObject record = id() == 0 && create ? new JSONObject() : store.own(member, kind, id());
        if (record == null)
            return fail(NOT_FOUND);
        fill.apply(this, record);
        if (!record.has("id"))
            store.add(member, kind, record);
        return ok(record);
    }

    public JSONObject delete(String kind) {
        return store.remove(member, kind, id()) ? ok() : fail(NOT_FOUND);
    }

    /**
     * A record by the body's id: the member's own, or another's shared with everyone (shareStatus 3)
     * or with friends (2) when the member follows its owner.
     */
    public JSONObject shared(String kind) {
        JSONObject r = store.find(kind, id());
        boolean visible = r != null && (r.optInt("ownerId") == member.optInt("id") || r.optInt("shareStatus") == 3
                || r.optInt("shareStatus") == 2 && SocialApi.friend(store, member, store.member(r.optInt("ownerId"))));
        return visible ? ok(r) : fail(NOT_FOUND);
    }

    /** A content entry by the body's id. */
    public JSONObject contentItem(String kind) {
        JSONObject r = store.contentItem(kind, id());
        return r == null ? fail(NOT_FOUND) : ok(r);
    }
}
