package backendstub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Me tab: the to-do list (predefined items, each with isDone per member, and the member's
 * own), exercises, and the belly photos, one a pregnancy week.
 */
class MeApi {

    private static final int WEEKS = 42;

    static void register(BackendServer s) {
        s.on("ToDoList", "GetToDoLists", c -> {
            JSONArray items = new JSONArray(c.store.content("todoItems").toString());
            for (int i = 0; i < items.length(); i++) {
                JSONObject status = todoStatus(c, items.optJSONObject(i).optInt("id"));
                items.optJSONObject(i).put("isPredefined", true).put("isDone", status != null && status.optBoolean("isDone"));
            }
            for (JSONObject own : c.store.own(c.member, "todos"))
                items.put(own);
            return c.ok(items);
        });
        s.records("ToDoList", "todos", (c, r) -> r.put("title", c.str("title")).put("note", c.str("Note"))
                .put("isDone", r.optBoolean("isDone")).put("isPredefined", false));
        s.on("ToDoList", "ChangeStatus", c -> {
            JSONObject r = c.store.own(c.member, "todos", c.id());
            if (r == null && c.store.contentItem("todoItems", c.id()) != null) {
                r = todoStatus(c, c.id());
                if (r == null)
                    r = c.store.add(c.member, "todoStatuses", new JSONObject().put("itemId", c.id()));
            }
            return r == null ? c.fail(Call.NOT_FOUND) : c.ok(r.put("isDone", c.body.optBoolean("status")));
        });

        s.on("Exercise", "GetExercises", c -> c.ok(c.store.content("exercises")));

        s.on("MyBelly", "GetBellies", c -> {
            // one row a week, indexed by week - 1: the member's photo, or an empty row (id 0)
            JSONArray rows = new JSONArray();
            for (int week = 1; week <= WEEKS; week++) {
                JSONObject own = belly(c, week);
                rows.put(own != null ? own : new JSONObject().put("id", 0).put("week", week)
                        .put("imagePath", reference(c, week)).put("myImagePath", "").put("shareStatus", 1));
            }
            return c.ok(rows);
        });
        s.on("MyBelly", "CreateOrUpdate", c -> {
            // multipart: image, shareStatus, week (and id when the week has a photo already)
            int week = c.body.optInt("week");
            if (c.file("image") == null)
                return c.fail("Fotoğraf yüklenemedi.");
            JSONObject r = belly(c, week);
            if (r == null)
                r = c.store.add(c.member, "bellies", new JSONObject());
            return c.ok(r.put("week", week).put("imagePath", reference(c, week)).put("myImagePath", c.file("image"))
                    .put("shareStatus", c.shareStatus(1)).put("date", Store.date(c.now)));
        });
        s.on("MyBelly", "ChangeStatus", c -> {
            JSONObject r = c.store.own(c.member, "bellies", c.id());
            if (r == null)
                r = belly(c, c.body.optInt("week"));
            return r == null ? c.fail(Call.NOT_FOUND) : c.ok(r.put("shareStatus", c.shareStatus(1)));
        });
    }

    /** The member's isDone record for a predefined to-do, or null. */
    private static JSONObject todoStatus(Call c, int itemId) {
        for (JSONObject s : c.store.own(c.member, "todoStatuses"))
            if (s.optInt("itemId") == itemId)
                return s;
        return null;
    }

    /** The member's belly photo of a week, or null. */
    private static JSONObject belly(Call c, int week) {
        for (JSONObject b : c.store.own(c.member, "bellies"))
            if (b.optInt("week") == week)
                return b;
        return null;
    }

    /** The reference picture of a belly in a week. */
    private static String reference(Call c, int week) {
        return c.store.forPeriod("bellyImages", "week", week).optString("imagePath");
    }
}
