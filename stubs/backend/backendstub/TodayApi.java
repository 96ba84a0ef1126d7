package backendstub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.List;

/**
 * The Today tab: the day's summary, articles, weekly and monthly development texts, the weight
 * table, the shopping list, important phone numbers and examination questions.
 */
class TodayApi {

    static void register(BackendServer s) {
        s.on("Today", "GetTodayInfo", TodayApi::today);
        s.on("Article", "Get", c -> c.contentItem("articles"));
        s.on("WeeklyProgress", "Get", c -> c.ok(c.store.forPeriod("weeklyProgresses", "week", c.body.optInt("week"))));
        s.on("MonthlyProgress", "GetByMonth", c -> c.ok(c.store.forPeriod("monthlyProgresses", "month", c.body.optInt("month"))));

        s.on("MyWeight", "GetMyWeights", c -> c.ok(weightTable(c)));
        s.on("MyWeight", "CreateOrUpdate", c -> c.save("weights", (cc, r) -> r.put("weight", c.body.optDouble("Weight", 0))
                .put("date", c.date("Date")).put("memberId", c.member.optInt("id"))));

        s.on("ShoppingList", "GetShoppingItems", c -> c.ok(shoppingItems(c)));
        s.on("ShoppingList", "ChangeStatus", c -> {
            if (c.store.contentItem("shoppingItems", c.id()) == null)
                return c.fail(Call.NOT_FOUND);
            JSONObject status = shoppingStatus(c, c.id());
            if (status == null)
                status = c.store.add(c.member, "shoppingStatuses", new JSONObject().put("itemId", c.id()));
            return c.ok(status.put("isBought", c.body.optBoolean("status")));
        });

        s.on("EmergencyNumber", "GetEmergencyNumbers", c -> c.ok(emergencyNumbers(c)));
        s.on("EmergencyNumber", "CreateOrUpdate", c -> c.str("title").isEmpty() || c.str("phone").isEmpty()
                ? c.fail("Lütfen başlık ve numara giriniz.") : c.save("emergencyNumbers", (cc, r) -> r.put("title", c.str("title"))
                .put("phone", c.str("phone")).put("isPredefined", false)));
        s.on("EmergencyNumber", "Delete", c -> c.delete("emergencyNumbers"));

        s.on("ExaminationQuestion", "GetExaminationQuestions", c -> c.list("examQuestions", false));
        s.on("ExaminationQuestion", "GetPredefinedQuestions", c -> c.ok(c.store.content("examQuestions")));
        s.records("ExaminationQuestion", "examQuestions", (c, r) -> r.put("question", c.str("question"))
                .put("note", c.str("note")).put("isDone", c.body.optBoolean("isDone"))
                .put("herOwnQuestion", c.body.optBoolean("herOwnQuestion")).put("date", r.optString("date", Store.date(c.now))));
    }

    private static JSONObject today(Call c) throws Exception {
        JSONObject m = c.member;
        int week = Store.pregnancyWeek(m, c.now), month = Store.babyMonth(m, c.now);
        JSONObject progress = c.store.forPeriod("weeklyProgresses", "week", week);
        JSONObject appearance = c.store.forPeriod("weeklyAppearances", "week", week);
        JSONObject monthly = c.store.forPeriod("monthlyProgresses", "month", month);
        JSONArray articles = c.store.content("articles");
        JSONObject article = articles.optJSONObject(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % articles.length());

        int missing = 0;
        JSONArray weights = weightTable(c);
        for (int i = 0; i < weights.length(); i++)
            if (weights.optJSONObject(i).optBoolean("notAdded"))
                missing = monthOf(Store.ms(weights.optJSONObject(i).optString("date"), c.now));
        int onTheList = 0;
        JSONArray items = shoppingItems(c);
        for (int i = 0; i < items.length(); i++)
            if (!items.optJSONObject(i).optBoolean("isBought"))
                onTheList++;

        return c.ok(new JSONObject()
                .put("week", week).put("days", Math.max(1, Store.pregnancyDay(m, c.now))).put("month", month)
                .put("latestMissingWeightMonth", missing).put("shoppingItemsCountOnTheList", onTheList)
                .put("articleId", article.optInt("id")).put("articleTitle", article.optString("title"))
                .put("weightHeightText", progress.optString("weightHeightText"))
                .put("emergencyNumbersText", "Kayıtlı " + emergencyNumbers(c).length() + " önemli numara")
                .put("weeklyProgressId", progress.optInt("id")).put("weeklyProgressImagePath", progress.optString("imagePath"))
                .put("weeklyAppearanceId", appearance.optInt("id")).put("weeklyAppearanceImagePath", appearance.optString("thumbnailPath"))
                .put("monthlyProgressImagePath", monthly.optString("imagePath")));
    }

    private static int monthOf(long ms) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ms);
        return cal.get(Calendar.MONTH) + 1;
    }

    /**
     * One row a month, from the month of the last period date (a mother: the baby's birth) to this
     * month, at most twelve: the month's latest weight with its change from the previous one, or
     * a notAdded row dated mid-month.
     */
    static JSONArray weightTable(Call c) throws Exception {
        String start = c.member.optString(c.member.optBoolean("isPregnant") ? "lastPeriodDate" : "babyBirthday");
        Calendar month = Store.dayOf(Math.max(Store.ms(start, c.now), c.now - 335 * Store.DAY));
        month.set(Calendar.DAY_OF_MONTH, 15);
        month.set(Calendar.HOUR_OF_DAY, 12);
        List<JSONObject> weights = Store.byDate(c.store.own(c.member, "weights"), "date");
        JSONArray rows = new JSONArray();
        double last = Double.NaN;
        for (; month.getTimeInMillis() <= c.now || monthOf(month.getTimeInMillis()) == monthOf(c.now); month.add(Calendar.MONTH, 1)) {
            JSONObject row = null;
            for (JSONObject w : weights) {
                Calendar d = Store.dayOf(Store.ms(w.optString("date"), 0));
                if (d.get(Calendar.YEAR) == month.get(Calendar.YEAR) && d.get(Calendar.MONTH) == month.get(Calendar.MONTH))
                    row = w;
            }
            if (row == null) {
                rows.put(new JSONObject().put("id", 0).put("weight", 0).put("weightDifference", 0).put("notAdded", true)
                        .put("memberId", c.member.optInt("id")).put("date", Store.date(month.getTimeInMillis())));
            } else {
                double weight = row.optDouble("weight");
                double change = Double.isNaN(last) ? 0 : Math.round((weight - last) * 10) / 10.0;
                rows.put(new JSONObject(row.toString()).put("notAdded", false).put("weightDifference", change));
                last = weight;
            }
        }
        return rows;
    }

    private static JSONObject shoppingStatus(Call c, int itemId) {
        for (JSONObject s : c.store.own(c.member, "shoppingStatuses"))
            if (s.optInt("itemId") == itemId)
                return s;
        return null;
    }

    /** The shopping items, each with isBought as the member last set it. */
    private static JSONArray shoppingItems(Call c) throws Exception {
        JSONArray items = new JSONArray(c.store.content("shoppingItems").toString());
        for (int i = 0; i < items.length(); i++) {
            JSONObject status = shoppingStatus(c, items.optJSONObject(i).optInt("id"));
            items.optJSONObject(i).put("isBought", status != null && status.optBoolean("isBought"));
        }
        return items;
    }

    /** The predefined numbers, then the member's own. */
    private static JSONArray emergencyNumbers(Call c) throws Exception {
        JSONArray numbers = new JSONArray(c.store.content("phoneNumbers").toString());
        for (int i = 0; i < numbers.length(); i++)
            numbers.optJSONObject(i).put("isPredefined", true);
        for (JSONObject own : c.store.own(c.member, "emergencyNumbers"))
            numbers.put(own);
        return numbers;
    }
}
