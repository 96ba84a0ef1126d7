package backendstub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The Baby tab: the development calendar (nappy changes, feedings, sleeps, height and weight),
 * development texts, games, articles, diaries and development notes, and the photo album.
 */
class BabyApi {

    static void register(BackendServer s) {
        s.on("ProgressCalender", "GetProgressCalenderInfo", BabyApi::calendar);
        s.records("ChangeNappy", "nappies", (c, r) -> r.put("date", c.date("date")));
        s.records("FeedBaby", "feedings", (c, r) -> r.put("date", c.date("date")).put("note", c.str("note")));
        s.records("SleepTime", "sleeps", (c, r) -> r.put("startTime", c.date("startTime")).put("endTime", c.date("endTime")));
        // A missing Height or Weight defaults to 0, so it is rejected like a zero. On an update,
        // the stored date is kept; a new record gets today's date from c.now.
        s.on("HeightWeight", "CreateOrUpdate", c -> !(c.body.optDouble("Height", 0) > 0 && c.body.optDouble("Weight", 0) > 0)
                ? c.fail("Lütfen boy ve kiloyu giriniz.") : c.save("heightWeights", (cc, r) -> r.put("height", c.body.optDouble("Height"))
                .put("weight", c.body.optDouble("Weight")).put("date", r.optString("date", Store.date(c.now)))));
        s.on("HeightWeight", "Delete", c -> c.delete("heightWeights"));

        s.on("MonthlyProgress", "GetMonthlyProgresses", c -> c.ok(c.store.content("monthlyProgresses")));
        s.on("GameActivity", "GetGameActivities", c -> c.ok(c.store.content("games")));
        // An article without the babyProgress flag counts as false and is left out.
        s.on("Article", "GetBabyProgressArticles", c -> {
            JSONArray all = c.store.content("articles"), found = new JSONArray();
            for (int i = 0; i < all.length(); i++)
                if (all.optJSONObject(i).optBoolean("babyProgress"))
                    found.put(all.optJSONObject(i));
            return c.ok(found);
        });
        s.on("WeeklyProgress", "GetWeeklyProgresses", c -> c.ok(c.store.content("weeklyProgresses")));
        s.on("WeeklyAppearance", "GetWeeklyAppearances", c -> c.ok(c.store.content("weeklyAppearances")));
        s.on("WeeklyImage", "GetWeeklyImages", c -> {
            // this week's images first, then the later weeks'
            JSONArray all = c.store.content("weeklyImages"), found = new JSONArray();
            // Images whose week is at or above the current record's week are kept, in the store's
            // order. If that record has no week, optInt gives 0 and every image passes.
            JSONObject current = c.store.forPeriod("weeklyImages", "week", Store.pregnancyWeek(c.member, c.now));
            for (int i = 0; i < all.length(); i++)
                if (all.optJSONObject(i).optInt("week") >= current.optInt("week"))
                    found.put(all.optJSONObject(i));
            return c.ok(found);
        });

        s.on("Diary", "GetDiaries", c -> {
            List<JSONObject> found = new ArrayList<>();
            // The body key is "belongTo", the record key "belongsTo"; a missing body key gives 0.
            // Inserting at index 0 reverses the order byDate returns.
            for (JSONObject d : Store.byDate(c.store.own(c.member, "diaries"), "date"))
                if (d.optInt("belongsTo") == c.body.optInt("belongTo"))
                    found.add(0, d);
            return c.ok(found);
        });
        s.on("Diary", "Get", c -> c.shared("diaries"));
        // The date comes from the body if given, else the stored one, else today. shareStatus
        // defaults to 1, and belongsTo comes from the body, else the stored value, else 1.
        s.records("Diary", "diaries", (c, r) -> r.put("title", c.str("title")).put("content", c.str("content"))
                .put("date", c.body.has("date") ? c.date("date") : r.optString("date", Store.date(c.now)))
                .put("shareStatus", c.shareStatus(r.optInt("shareStatus", 1)))
                .put("belongsTo", c.body.optInt("belongTo", r.optInt("belongsTo", 1))));

        s.on("PhotoAlbum", "GetPhotoAlbums", c -> c.list("photos", true));
        s.on("PhotoAlbum", "Get", c -> c.shared("photos"));
        // A new photo (id 0) needs an uploaded image. An update without one keeps the old
        // imagePath.
        s.on("PhotoAlbum", "CreateOrUpdate", c -> c.id() == 0 && c.file("image") == null ? c.fail("Fotoğraf yüklenemedi.")
                : c.save("photos", (cc, r) -> r.put("imagePath", c.file("image") != null ? c.file("image") : r.optString("imagePath"))
                .put("shareStatus", c.shareStatus(r.optInt("shareStatus", 1))).put("date", r.optString("date", Store.date(c.now)))));
        s.on("PhotoAlbum", "ChangeStatus", c -> c.change("photos", (cc, r) -> r.put("shareStatus", c.shareStatus(1))));
        s.on("PhotoAlbum", "Delete", c -> c.delete("photos"));
    }

    /**
     * The member's nappy changes, feedings, sleeps of one day ("date"), and the heights/weights of its
     * month (one a month: the app offers to add one while this month has none).
     */
    private static JSONObject calendar(Call c) throws Exception {
        // The day comes from the "date" field, with c.now as the fallback handed to Store.ms. Its
        // clone is moved to the 1st and then on one month, so for the 15th the height/weight
        // window runs from the 1st up to the 1st of the next month.
        Calendar day = Store.dayOf(Store.ms(c.str("date"), c.now)), month = (Calendar) day.clone();
        long from = day.getTimeInMillis(), to = from + Store.DAY;
        month.set(Calendar.DAY_OF_MONTH, 1);
        long monthFrom = month.getTimeInMillis();
        month.add(Calendar.MONTH, 1);
        JSONArray heightWeights = onDay(c, "heightWeights", "date", null, monthFrom, month.getTimeInMillis());
        for (int i = 0; i < heightWeights.length(); i++)
            ideal(c, heightWeights.optJSONObject(i));
        return c.ok(new JSONObject()
                .put("nappyChangeTimes", onDay(c, "nappies", "date", null, from, to))
                .put("babyFeedTimes", onDay(c, "feedings", "date", null, from, to))
                .put("sleepTimes", onDay(c, "sleeps", "startTime", "endTime", from, to))
                .put("heightWeight", heightWeights));
    }

    /** Copies of the member's records of a kind that fall in [from, to); with an end key, that overlap it. */
    private static JSONArray onDay(Call c, String kind, String key, String endKey, long from, long to) throws Exception {
        JSONArray found = new JSONArray();
        // Without an end key, end equals start, so the test reduces to from ≤ start < to. A sleep
        // with no endTime ends at c.now. A sleep from 23:00 to 02:00 shows on both days. Copies
        // are returned, so ideal's fields never reach the stored records.
        for (JSONObject r : Store.byDate(c.store.own(c.member, kind), key)) {
            long start = Store.ms(r.optString(key), 0);
            long end = endKey == null ? start : Store.ms(r.optString(endKey), c.now);
            if (start < to && end >= from)
                found.put(new JSONObject(r.toString()));
        }
        return found;
    }

    /** Adds the ideal height and weight ranges for the baby's age and sex at the record's date. */
    private static void ideal(Call c, JSONObject r) throws Exception {
        // Gender 2 picks the boy table; any other value, missing included, picks the girl table.
        JSONObject table = c.store.content.getJSONObject("growth").getJSONObject(c.member.optInt("gender") == 2 ? "boy" : "girl");
        // The month is capped at the table's last index, so older babies get the last row.
        int month = Math.min(Store.babyMonth(c.member, Store.ms(r.optString("date"), c.now)), table.getJSONArray("height").length() - 1);
        double height = table.getJSONArray("height").getDouble(month), weight = table.getJSONArray("weight").getDouble(month);
        // Height range is ±7%, rounded: 60 gives "56 - 64 cm". Weight is 80–120% to one decimal:
        // 6.0 gives round(48)/10 and round(72)/10, "4.8 - 7.2 kg".
        r.put("idealHeightRange", Math.round(height * 0.93) + " - " + Math.round(height * 1.07) + " cm");
        r.put("idealWeightRange", Math.round(weight * 8) / 10.0 + " - " + Math.round(weight * 12) / 10.0 + " kg");
    }
}
