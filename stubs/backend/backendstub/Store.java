package backendstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in backend's data, all in memory: the members, their sign-in tokens, each member's own
 * records by kind, and the read-only content loaded from content.json.
 *
 * A member is a JSONObject with the keys Models.User reads (id, email, password, facebookId, name,
 * surname, phone, profileImagePath, about, isPregnant, gender, shareStatus, babyBirthday,
 * lastPeriodDate) plus device (the last MemberDeviceInfo) and facebookFriendIds.
 *
 * A record is a JSONObject with an id and ownerId (the member it belongs to), kept under its kind:
 * "diaries", "weights", "nappies", "feedings", "sleeps", "heightWeights", "photos",
 * "examQuestions", "emergencyNumbers", "shoppingStatuses", "notifications", and whatever kinds
 * other area classes add ("bellies", "todos", "posts", "comments", "follows"...). Dates are kept
 * in the wire form "/Date(ms+0300)/", so records go out as they are.
 */
public class Store {

    static final long DAY = 24L * 60 * 60 * 1000;
    private static final Pattern WIRE = Pattern.compile("^/Date\\((-?\\d+)");
    private static final String[] FORMATS = {"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public final JSONObject content;
    final List<JSONObject> members = new ArrayList<>();
    final Map<String, JSONObject> tokens = new HashMap<>();
    final Map<String, List<JSONObject>> records = new HashMap<>();
    /** Mails the server "sent" (password recovery): {email, text}. */
    public final List<JSONObject> outbox = new ArrayList<>();
    private int nextId = 1000;

    Store(JSONObject content) {
        this.content = content;
    }

    // Members

    public synchronized JSONObject memberByEmail(String email) {
        return memberBy("email", email);
    }

    /** The member whose key has this value (case-insensitive); null for an empty value. */
    public synchronized JSONObject memberBy(String key, String value) {
        for (JSONObject m : members)
            if (value != null && !value.isEmpty() && value.equalsIgnoreCase(m.optString(key)))
                return m;
        return null;
    }

    public synchronized JSONObject member(int id) {
        return memberBy("id", String.valueOf(id));
    }

    public synchronized List<JSONObject> members() {
        return new ArrayList<>(members);
    }

    /** Adds a member (id given here) with every profile key User reads, empty unless m has it. */
    public synchronized JSONObject addMember(JSONObject m) throws JSONException {
        String[] texts = {"email", "password", "facebookId", "name", "surname", "phone", "profileImagePath", "about"};
        for (String key : texts)
            if (!m.has(key))
                m.put(key, "");
        m.put("isPregnant", m.optBoolean("isPregnant")).put("gender", m.optInt("gender")).put("shareStatus", m.optInt("shareStatus", 3));
        m.put("babyBirthday", m.optString("babyBirthday", date(System.currentTimeMillis())));
        m.put("lastPeriodDate", m.optString("lastPeriodDate", date(System.currentTimeMillis())));
        m.put("id", nextId++);
        members.add(m);
        return m;
    }

    /** Signs a member in: a new token that names them until logout. */
    public synchronized String newToken(JSONObject m) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, m);
        return token;
    }

    public synchronized JSONObject memberByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    synchronized void endToken(String token) {
        tokens.remove(token);
    }

    // Records

    /** Every record of a kind, whoever owns it (the live list). */
    public synchronized List<JSONObject> all(String kind) {
        List<JSONObject> list = records.get(kind);
        if (list == null)
            records.put(kind, list = new ArrayList<>());
        return list;
    }

    /** The member's records of a kind, oldest first. */
    public synchronized List<JSONObject> own(JSONObject member, String kind) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : all(kind))
            if (r.optInt("ownerId") == member.optInt("id"))
                list.add(r);
        return list;
    }

    /** The member's records of a kind as a JSONArray, oldest first (for tests). */
    public synchronized JSONArray records(JSONObject member, String kind) {
        return new JSONArray(own(member, kind));
    }

    public synchronized JSONObject find(String kind, int id) {
        for (JSONObject r : all(kind))
            if (r.optInt("id") == id)
                return r;
        return null;
    }

    /** The member's own record of a kind with this id, or null. */
    public synchronized JSONObject own(JSONObject member, String kind, int id) {
        JSONObject r = find(kind, id);
        return r != null && r.optInt("ownerId") == member.optInt("id") ? r : null;
    }

    public synchronized JSONObject add(JSONObject member, String kind, JSONObject record) throws JSONException {
        record.put("id", nextId++).put("ownerId", member.optInt("id"));
        all(kind).add(record);
        return record;
    }

    public synchronized boolean remove(JSONObject member, String kind, int id) {
        return all(kind).remove(own(member, kind, id));
    }

    /** Records sorted by a date key, oldest first. */
    public static List<JSONObject> byDate(List<JSONObject> list, final String key) {
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(ms(a.optString(key), 0), ms(b.optString(key), 0));
            }
        });
        return list;
    }

    // Content

    /** A kind of read-only content (an empty array if content.json has none). */
    public JSONArray content(String kind) {
        JSONArray a = content.optJSONArray(kind);
        return a == null ? new JSONArray() : a;
    }

    public JSONObject contentItem(String kind, int id) {
        JSONArray a = content(kind);
        for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i).optInt("id") == id)
                return a.optJSONObject(i);
        return null;
    }

    /** The content entry for a week or month: the last one whose key is not past n, else the first. */
    public JSONObject forPeriod(String kind, String key, int n) {
        JSONArray a = content(kind);
        JSONObject found = a.optJSONObject(0);
        for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i).optInt(key) <= n)
                found = a.optJSONObject(i);
        return found;
    }

    // Dates

    /** The wire date the app parses: "/Date(ms+0300)/". */
    public static String date(long ms) {
        return "/Date(" + ms + "+0300)/";
    }

    /**
     * Reads a date as the app sends it: the wire form, or "yyyy-MM-dd" with an optional
     * " HH:mm", ":ss" and ".SSS" (local time; an hour 24 is the next day's 00). Anything else gives the fallback.
     */
    public static long ms(String text, long fallback) {
        if (text == null)
            return fallback;
        Matcher wire = WIRE.matcher(text);
        if (wire.find())
            return Long.parseLong(wire.group(1));
        for (String format : FORMATS) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(text).getTime();
            } catch (ParseException e) {
                // next format
            }
        }
        return fallback;
    }

    /** Local midnight of the day holding ms. */
    public static Calendar dayOf(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Day of pregnancy at a time: 1 on the last period date. */
    public static int pregnancyDay(JSONObject m, long at) {
        return (int) ((dayOf(at).getTimeInMillis() - dayOf(ms(m.optString("lastPeriodDate"), at)).getTimeInMillis()) / DAY) + 1;
    }

    /** Week of pregnancy at a time, 1 to 42. */
    public static int pregnancyWeek(JSONObject m, long at) {
        return Math.max(1, Math.min(42, (pregnancyDay(m, at) - 1) / 7 + 1));
    }

    /** The baby's age in whole months at a time (0 in the first month). */
    public static int babyMonth(JSONObject m, long at) {
        Calendar birth = dayOf(ms(m.optString("babyBirthday"), at)), now = dayOf(at);
        int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))
            months--;
        return Math.max(0, months);
    }
}
