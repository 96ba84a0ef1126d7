package backendstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum (members' posts by category, their comments, reports), articles by category and
 * the video channels.
 *
 * A post is a record of kind "posts": categoryId, title, content, shareStatus, date; a comment
 * one of kind "comments": shareId (the post), content, date. Both go out with the author's
 * memberId, fullName and imagePath (profile picture).
 */
class ForumApi {

    static void register(BackendServer s) {
        s.on("Share", "GetShareCategories", c -> c.ok(c.store.content("shareCategories")));
        s.on("Share", "GetSharesByCategoryId", c -> posts(c, c.id(), ""));
        s.on("Share", "Search", c -> posts(c, c.body.optInt("categoryId"), c.str("searchTerm")));
        s.on("Share", "GetShares", c -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject r : SocialApi.newest(c.store.own(c.member, "posts")))
                found.add(post(c, r));
            return c.ok(found);
        });
        s.on("Share", "Get", c -> {
            JSONObject r = c.store.find("posts", c.id());
            return r == null ? c.fail(Call.NOT_FOUND) : c.ok(post(c, r));
        });
        s.on("Share", "CreateOrUpdate", c -> c.save("posts", (cc, r) -> r.put("categoryId", c.body.optInt("categoryId"))
                .put("title", c.str("title")).put("content", c.str("content")).put("shareStatus", c.shareStatus(3))
                .put("date", r.optString("date", Store.date(c.now)))));
        s.on("Share", "Delete", c -> {
            JSONObject r = c.store.own(c.member, "posts", c.id());
            if (r == null)
                return c.fail(Call.NOT_FOUND);
            c.store.all("posts").remove(r);
            c.store.all("comments").removeIf(x -> x.optInt("shareId") == r.optInt("id"));
            c.store.all("notifications").removeIf(n -> n.optInt("notificationType") == 1 && n.optInt("id") == r.optInt("id"));
            return c.ok();
        });
        s.on("Share", "Report", c -> c.store.find("posts", c.id()) == null ? c.fail(Call.NOT_FOUND)
                : c.ok(c.store.add(c.member, "reports", new JSONObject().put("shareId", c.id()).put("date", Store.date(c.now)))));

        s.on("Comment", "GetComments", c -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject r : Store.byDate(new ArrayList<>(c.store.all("comments")), "date"))
                if (r.optInt("shareId") == c.id())
                    found.add(withAuthor(c, r).put("hasHerOwn", r.optInt("ownerId") == c.member.optInt("id")));
            return c.ok(found);
        });
        s.on("Comment", "CreateOrUpdate", c -> {
            JSONObject post = c.store.find("posts", c.body.optInt("shareId"));
            if (post == null)
                return c.fail(Call.NOT_FOUND);
            boolean added = c.id() == 0;
            JSONObject reply = c.save("comments", (cc, r) -> r.put("shareId", post.optInt("id"))
                    .put("content", c.str("content")).put("date", r.optString("date", Store.date(c.now))));
            JSONObject owner = c.store.member(post.optInt("ownerId"));
            if (added && owner != c.member)
                // the app opens the post by the notification's id
                SocialApi.notify(c, owner, 1, post.optString("title")).put("id", post.optInt("id"));
            return reply;
        });
        s.on("Comment", "Delete", c -> c.delete("comments"));

        s.on("Article", "GetArticleCategories", c -> c.ok(c.store.content("articleCategories")));
        s.on("Article", "GetArticles", c -> c.ok(where(c, "articles", "categoryId")));
        s.on("YouTubeChannel", "GetList", c -> c.ok(c.store.content("videoChannels")));
        s.on("YouTubeVideo", "GetListByCategoryId", c -> c.ok(where(c, "videos", "channelId")));
    }

    /** The posts of a category (0: all) whose title or text holds the term, newest first. */
    private static JSONObject posts(Call c, int categoryId, String term) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : SocialApi.newest(c.store.all("posts")))
            if ((categoryId == 0 || r.optInt("categoryId") == categoryId)
                    && SocialApi.lower(r.optString("title") + " " + r.optString("content")).contains(SocialApi.lower(term.trim())))
                found.add(post(c, r));
        return c.ok(found);
    }

    /** A post as the app reads it, with its category's name and its number of comments. */
    private static JSONObject post(Call c, JSONObject r) throws JSONException {
        int comments = 0;
        for (JSONObject x : c.store.all("comments"))
            if (x.optInt("shareId") == r.optInt("id"))
                comments++;
        return withAuthor(c, r).put("categoryName", categoryName(c, r)).put("commentCount", comments);
    }

    /** A copy of a post or comment with its author's id, name and picture. */
    private static JSONObject withAuthor(Call c, JSONObject r) throws JSONException {
        JSONObject author = c.store.member(r.optInt("ownerId"));
        return new JSONObject(r.toString()).put("memberId", author.optInt("id"))
                .put("fullName", MemberApi.fullName(author)).put("imagePath", author.optString("profileImagePath"));
    }

    static String categoryName(Call c, JSONObject post) {
        JSONObject category = c.store.contentItem("shareCategories", post.optInt("categoryId"));
        return category == null ? "" : category.optString("title");
    }

    /** The content entries of a kind whose key is the body's id. */
    private static JSONArray where(Call c, String kind, String key) {
        JSONArray all = c.store.content(kind), found = new JSONArray();
        for (int i = 0; i < all.length(); i++)
            if (all.optJSONObject(i).optInt(key) == c.id())
                found.put(all.optJSONObject(i));
        return found;
    }
}
