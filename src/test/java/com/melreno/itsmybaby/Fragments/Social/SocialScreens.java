package com.melreno.itsmybaby.Fragments.Social;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.HomeActivity;
import com.melreno.itsmybaby.TestHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;

/** What the Social tab tests share: a signed-in member on Home's Social tab, a second member, the screens and lists. */
abstract class SocialScreens {

    /** Yesterday at 00:30, when some shares were made. */
    static final long HALF_PAST = halfPastMidnight();

    HomeActivity home;
    JSONObject me;
    String myToken;

    /** Signs a member in, reaches Home and switches to the Social tab. */
    void signIn(String email, boolean pregnant) throws Exception {
        signIn(email, pregnant, 1);
    }

    void signIn(String email, boolean pregnant, int gender) throws Exception {
        myToken = TestHelper.signIn(email, pregnant, gender).getString("token");
        me = TestHelper.store().memberByEmail(email);
        toSocialTab(TestHelper.launch());
    }

    /** Takes a started Home and switches it to the Social tab. */
    void toSocialTab(android.app.Activity started) throws Exception {
        home = TestHelper.toTab(started, "Sosyal");
    }

    /** A second member made on the stand-in, named "name Deneme", with her privacy (shareStatus); returns her token. */
    static String other(String email, String name, boolean pregnant, int shareStatus) throws Exception {
        String token = new JSONObject(TestHelper.register(email, pregnant, 1)).getJSONObject("items").getString("token");
        act(token, "member", "update", json("name", name, "surname", "Deneme", "shareStatus", shareStatus));
        return token;
    }

    /** A call to the stand-in as another member; returns its items. */
    static Object act(String token, String controller, String action, JSONObject body) throws Exception {
        JSONObject reply = new JSONObject(TestHelper.post(controller, action, token, body));
        assertEquals(reply.toString(), true, reply.getBoolean("status"));
        return reply.opt("items");
    }

    private static long halfPastMidnight() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 30);
        return c.getTimeInMillis();
    }

    /** The follow record on the stand-in from one member to another, or null. */
    static JSONObject follow(String from, String to) throws Exception {
        for (JSONObject f : TestHelper.store().own(TestHelper.store().memberByEmail(from), "follows"))
            if (f.getInt("followedMemberId") == id(to))
                return f;
        return null;
    }

    /** A JSON body from keys and values. */
    static JSONObject json(Object... keysAndValues) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    /** The member with the token asks to follow another. */
    static void follows(String token, int memberId) throws Exception {
        act(token, "Follow", "Follow", json("followedMemberId", memberId));
    }

    /** A diary entry of the member with the token, shared as shareStatus says. */
    static void diary(String token, String title, String content, int shareStatus) throws Exception {
        act(token, "Diary", "CreateOrUpdate", json("title", title, "content", content, "shareStatus", shareStatus, "belongTo", 1));
    }

    static int id(String email) throws Exception {
        return TestHelper.store().memberByEmail(email).getInt("id");
    }

    Fragment screen() {
        return TestHelper.screen(home, "Sosyal");
    }

    View view(int id) {
        return screen().getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Clicks a view and waits until the tab shows a screen of the class. */
    <T extends Fragment> T click(View v, Class<T> screen) throws Exception {
        v.performClick();
        return shown(screen);
    }

    /** Waits until the tab shows a screen of the class. */
    <T extends Fragment> T shown(Class<T> screen) throws Exception {
        TestHelper.waitFor(() -> screen.isInstance(screen()));
        TestHelper.idle(100);
        return screen.cast(screen());
    }

    /** Opens a row of the Social menu from the tab's root. */
    <T extends Fragment> T menu(int row, Class<T> screen) throws Exception {
        return click(view(row), screen);
    }

    void back() throws Exception {
        home.onBackPressed();
        TestHelper.idle(200);
    }

    /** The list view itself (for a sticky list, the list it wraps). */
    ListView listView(int listId) {
        View v = view(listId);
        return v instanceof ListView ? (ListView) v : ((StickyListHeadersListView) v).getWrappedList();
    }

    /** The adapter the screen set on a list (for a sticky list, its own adapter), once there is one. */
    ListAdapter adapter(int listId) throws Exception {
        TestHelper.waitFor(() -> shownAdapter(listId) != null);
        return shownAdapter(listId);
    }

    private ListAdapter shownAdapter(int listId) {
        View v = view(listId);
        return v instanceof ListView ? ((ListView) v).getAdapter() : ((StickyListHeadersListView) v).getAdapter();
    }

    /** Row i of a list as its adapter draws it, with its listeners. */
    View row(int listId, int i) throws Exception {
        return adapter(listId).getView(i, null, listView(listId));
    }

    /** The texts of a list's rows. */
    List<String> rows(int listId) throws Exception {
        // one adapter, drawn without idling, so an answer arriving meanwhile can't change the rows under the loop
        ListAdapter adapter = adapter(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(texts(adapter.getView(i, null, listView(listId))));
        return rows;
    }

    /** The first row of a list whose texts hold all the parts. */
    View row(int listId, String... parts) throws Exception {
        return row(listId, index(listId, parts));
    }

    /** Draws the first row whose texts hold all the parts into an old row view, as the list does when it recycles one. */
    View reuse(int listId, View old, String... parts) throws Exception {
        return adapter(listId).getView(index(listId, parts), old, listView(listId));
    }

    private int index(int listId, String... parts) throws Exception {
        List<String> rows = rows(listId);
        for (int i = 0; i < rows.size(); i++) {
            boolean all = true;
            for (String part : parts)
                all &= rows.get(i).contains(part);
            if (all)
                return i;
        }
        throw new AssertionError("no row with " + java.util.Arrays.toString(parts) + " in " + rows);
    }

    /** Clicks a view that asks the stand-in something, and goes back before the answer arrives (the stand-in answers holding its store). */
    void clickAndLeave(View v) throws Exception {
        synchronized (TestHelper.store()) {
            v.performClick();
            screen().getParentFragment().getChildFragmentManager().executePendingTransactions();
            home.onBackPressed();
            TestHelper.advance(1000);
        }
        TestHelper.idle(500);
    }

    /** The visible texts of a view and its children, each followed by " | ". */
    static String texts(View view) {
        return texts(view, new StringBuilder()).toString();
    }

    private static StringBuilder texts(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE)
            return text;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), text);
        return text;
    }

    /** Waits until Picasso has put a loaded picture into the image view (it hands results over after a delay). */
    static void waitForPicture(ImageView image) throws Exception {
        TestHelper.waitFor(() -> {
            TestHelper.advance(100);
            return image.getDrawable() != null && TestHelper.loaded(image);
        });
    }
}
