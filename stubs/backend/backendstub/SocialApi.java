package backendstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The Social tab: profiles and their shares, the timeline search, follows and notifications.
 *
 * A follow is a record of kind "follows" owned by the follower: followedMemberId, and accepted
 * (false while a request to a private member waits). A notification is a record of kind
 * "notifications" owned by the member it is for, about memberId: notificationType 1 a comment on
 * their post (id is the post's id, which the app opens), 2 a follow request, 3 a request accepted,
 * 4 a Facebook friend joined, 5 a general notice (fullName and shareName are its text).
 *
 * followStatus, as one member sees another: 4 the other asks to follow them, 2 they follow the
 * other, 3 their request waits, 0 none.
 */
class SocialApi {

    /** The kinds of shares, with the profile's contentType and the timeline's type for each. */
    private static final String[] KINDS = {"posts", "diaries", "bellies", "photos"};
    private static final int[] CONTENT_TYPES = {1, 2, 3, 4}, TIMELINE_TYPES = {3, 1, 2, 4};
    private static final Locale TR = new Locale("tr");

    static void register(BackendServer s) {
        s.on("member", "GetProfile", SocialApi::profile);
        s.on("member", "GetProfile_V2_1", SocialApi::profile);
        s.on("Share", "GetSharesByMemberId", c -> target(c) == null ? c.fail(Call.NOT_FOUND) : c.ok(shares(c, target(c))));
        s.on("MyBelly", "Get", c -> c.shared("bellies"));
        s.on("Timeline", "Search_V2_1", SocialApi::timeline);

        s.on("Follow", "Follow", c -> {
            JSONObject m = c.store.member(c.body.optInt("followedMemberId"));
            if (m == null || m == c.member)
                return c.fail(Call.NOT_FOUND);
            JSONObject f = follow(c.store, c.member, m);
            if (f == null) {
                boolean open = m.optInt("shareStatus") == 3;
                f = c.store.add(c.member, "follows", new JSONObject().put("followedMemberId", m.optInt("id"))
                        .put("accepted", open).put("date", Store.date(c.now)));
                notify(c, m, open ? 5 : 2, open ? "Sizi takip etmeye başladı." : "");
            }
            return c.ok(new JSONObject().put("followStatus", f.optBoolean("accepted") ? 2 : 3));
        });
        s.on("Follow", "Unfollow", c -> {
            JSONObject m = c.store.member(c.id()), f = m == null ? null : follow(c.store, c.member, m);
            if (f == null)
                return c.fail(Call.NOT_FOUND);
            c.store.all("follows").remove(f);
            dropRequest(c, m, c.member);
            return c.ok();
        });
        s.on("Follow", "AcceptReject", c -> {
            // id: the member who asked; status: true accepts
            JSONObject from = c.store.member(c.id()), f = from == null ? null : follow(c.store, from, c.member);
            if (f == null || f.optBoolean("accepted"))
                return c.fail("Takip isteği bulunamadı.");
            dropRequest(c, c.member, from);
            if (c.body.optBoolean("status")) {
                f.put("accepted", true);
                notify(c, from, 3, "");
            } else {
                c.store.all("follows").remove(f);
            }
            return c.ok(new JSONObject().put("followStatus", status(c, from)));
        });
        s.on("Follow", "GetFollowers", c -> target(c) == null ? c.fail(Call.NOT_FOUND) : c.ok(rows(c, follows(c, target(c), true))));
        s.on("Follow", "GetFollowings", c -> target(c) == null ? c.fail(Call.NOT_FOUND) : c.ok(rows(c, follows(c, target(c), false))));

        s.on("Notification", "GetNotifications", c -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject n : newest(c.store.own(c.member, "notifications"))) {
                JSONObject from = c.store.member(n.optInt("memberId"));
                found.add(new JSONObject(n.toString()).put("followStatus", from == null ? 0 : status(c, from)));
            }
            return c.ok(found);
        });
        s.on("Notification", "Search", c -> c.ok(rows(c, byName(c, c.str("name")))));
    }

    /** The member the body's id names; the asking member for none. */
    private static JSONObject target(Call c) {
        return c.id() == 0 ? c.member : c.store.member(c.id());
    }

    /** The follow record from one member to another, or null. */
    static JSONObject follow(Store store, JSONObject from, JSONObject to) {
        for (JSONObject f : store.own(from, "follows"))
            if (f.optInt("followedMemberId") == to.optInt("id"))
                return f;
        return null;
    }

    /** Whether a member sees the owner's friends-only records: her own, or she follows the owner. */
    static boolean friend(Store store, JSONObject member, JSONObject owner) {
        JSONObject f = follow(store, member, owner);
        return member == owner || f != null && f.optBoolean("accepted");
    }

    /** followStatus of another member as the asking member sees it. */
    static int status(Call c, JSONObject other) {
        JSONObject in = follow(c.store, other, c.member), out = follow(c.store, c.member, other);
        return in != null && !in.optBoolean("accepted") ? 4 : out == null ? 0 : out.optBoolean("accepted") ? 2 : 3;
    }

    /** The members following m (followers), or that m follows; accepted follows only. */
    private static List<JSONObject> follows(Call c, JSONObject m, boolean followers) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject f : c.store.all("follows"))
            if (f.optBoolean("accepted") && f.optInt(followers ? "followedMemberId" : "ownerId") == m.optInt("id"))
                found.add(c.store.member(f.optInt(followers ? "ownerId" : "followedMemberId")));
        return found;
    }

    /** A notification from the asking member to another. */
    static JSONObject notify(Call c, JSONObject to, int type, String shareName) throws JSONException {
        return c.store.add(to, "notifications", new JSONObject().put("notificationType", type)
                .put("memberId", c.member.optInt("id")).put("fullName", MemberApi.fullName(c.member))
                .put("profileImagePath", c.member.optString("profileImagePath")).put("shareName", shareName)
                .put("followStatus", 0).put("date", Store.date(c.now)));
    }

    /** Removes the follow-request notification that owner holds from a member. */
    private static void dropRequest(Call c, JSONObject owner, JSONObject from) {
        c.store.all("notifications").removeIf(n -> n.optInt("ownerId") == owner.optInt("id")
                && n.optInt("notificationType") == 2 && n.optInt("memberId") == from.optInt("id"));
    }

    /**
     * Members as the lists read them (Follower, Following, TimeLineMember): id, memberId and
     * followedMemberId all name the member on the row.
     */
    private static List<JSONObject> rows(Call c, List<JSONObject> members) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : members)
            rows.add(new JSONObject().put("id", m.optInt("id")).put("memberId", m.optInt("id"))
                    .put("followedMemberId", m.optInt("id")).put("fullName", MemberApi.fullName(m))
                    .put("profileImagePath", m.optString("profileImagePath")).put("followStatus", status(c, m)));
        return rows;
    }

    /** The other members whose full name holds the text, in any case. */
    private static List<JSONObject> byName(Call c, String text) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : c.store.members())
            if (m != c.member && lower(MemberApi.fullName(m)).contains(lower(text.trim())))
                found.add(m);
        return found;
    }

    static String lower(String text) {
        return text.toLowerCase(TR);
    }

    /** Records newest first by "date" (a sorted copy). */
    static List<JSONObject> newest(List<JSONObject> list) {
        List<JSONObject> sorted = Store.byDate(new ArrayList<>(list), "date");
        Collections.reverse(sorted);
        return sorted;
    }

    private static JSONObject profile(Call c) throws Exception {
        JSONObject m = target(c);
        if (m == null)
            return c.fail(Call.NOT_FOUND);
        boolean pregnant = m.optBoolean("isPregnant");
        return c.ok(new JSONObject().put("id", m.optInt("id")).put("name", m.optString("name"))
                .put("surname", m.optString("surname")).put("about", m.optString("about"))
                .put("profileImagePath", m.optString("profileImagePath")).put("isPregnant", pregnant)
                .put("pregnancyWeek", pregnant ? Store.pregnancyWeek(m, c.now) : Store.babyMonth(m, c.now))
                .put("babyBirthday", Store.ms(m.optString("babyBirthday"), c.now))
                .put("followerCount", follows(c, m, true).size()).put("followingCount", follows(c, m, false).size())
                .put("followStatus", m == c.member ? 0 : status(c, m)).put("shares", new JSONArray(shares(c, m))));
    }

    /**
     * m's shares that the asking member may see, newest first, with the keys ProfileShare and
     * TimelinePost read: forum posts, and diaries, bellies and photos shared with everyone, or with
     * friends when the asking member is m or follows m.
     */
    static List<JSONObject> shares(Call c, JSONObject m) throws JSONException {
        boolean friend = friend(c.store, c.member, m);
        List<JSONObject> found = new ArrayList<>();
        for (int k = 0; k < KINDS.length; k++)
            for (JSONObject r : c.store.own(m, KINDS[k])) {
                int share = r.optInt("shareStatus");
                if (k > 0 && share != 3 && !(share == 2 && friend))
                    continue;
                String[] titles = {r.optString("title"), r.optString("title"), r.optInt("week") + ". Hafta", "Fotoğraf"};
                String[] categories = {ForumApi.categoryName(c, r), r.optInt("belongsTo") == 3 ? "Gelişim Notu" : "Günlük", "Karnım", "Bebeğim"};
                found.add(new JSONObject().put("id", r.optInt("id")).put("memberId", m.optInt("id"))
                        .put("contentType", CONTENT_TYPES[k]).put("timeLineType", TIMELINE_TYPES[k])
                        .put("title", titles[k]).put("categoryName", categories[k]).put("date", r.optString("date"))
                        .put("fullName", MemberApi.fullName(m)).put("profileImagePath", m.optString("profileImagePath")));
            }
        return newest(found);
    }

    /**
     * The members whose name holds fullName and, unless week is 999, who are as far on as the
     * asking member picked: pregnant at that week, or (for a mother) with a baby that many months
     * old; with their shares.
     */
    private static JSONObject timeline(Call c) throws Exception {
        int week = c.body.optInt("week", 999);
        boolean pregnant = c.member.optBoolean("isPregnant");
        List<JSONObject> members = new ArrayList<>(), items = new ArrayList<>();
        for (JSONObject m : byName(c, c.str("fullName")))
            if (week == 999 || m.optBoolean("isPregnant") == pregnant
                    && week == (pregnant ? Store.pregnancyWeek(m, c.now) : Store.babyMonth(m, c.now))) {
                members.add(m);
                items.addAll(shares(c, m));
            }
        return c.ok(new JSONObject().put("members", new JSONArray(rows(c, members))).put("items", new JSONArray(newest(items))));
    }
}
