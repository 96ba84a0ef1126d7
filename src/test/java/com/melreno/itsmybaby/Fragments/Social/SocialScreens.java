package com.melreno.itsmybaby.Fragments.Social;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.HomeActivity;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.TestHelper;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the Social tab tests share: a signed-in member on Home's Social tab, a second member, the screens and lists. */
abstract class SocialScreens {

    HomeActivity home;
    JSONObject me;
    String myToken;

    /** Signs a member in, reaches Home and switches to the Social tab. */
    void signIn(String email, boolean pregnant) throws Exception {
        signIn(email, pregnant, 1);
    }

    void signIn(String email, boolean pregnant, int gender) throws Exception {
        myToken = TestHelper.signIn(email, pregnant, gender).getString("token");
        me = store().memberByEmail(email);
        home = (HomeActivity) TestHelper.launch();
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Sosyal");
        TestHelper.idle(100);
    }

    static Store store() throws Exception {
        return TestHelper.backend().store;
    }

    /** A second member made on the stand-in, named name surname, with privacy shareStatus; returns its token. */
    static String other(String email, String name, boolean pregnant, int shareStatus) throws Exception {
        String token = new JSONObject(TestHelper.register(email, pregnant, 1)).getJSONObject("items").getString("token");
        act(token, "member", "update", new JSONObject().put("name", name).put("surname", "Deneme").put("shareStatus", shareStatus));
        return token;
    }

    /** A call to the stand-in as another member; returns its items. */
    static Object act(String token, String controller, String action, JSONObject body) throws Exception {
        JSONObject reply = new JSONObject(TestHelper.post(controller, action, token, body));
        assertEquals(reply.toString(), true, reply.getBoolean("status"));
        return reply.opt("items");
    }

    static int id(String email) throws Exception {
        return store().memberByEmail(email).getInt("id");
    }

    Fragment screen() {
        BaseContainerFragment tab = (BaseContainerFragment) home.getSupportFragmentManager().findFragmentByTag("Sosyal");
        return tab.getChildFragmentManager().findFragmentById(R.id.container_framelayout);
    }

    View view(int id) {
        return screen().getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    String title() {
        return ((TextView) home.findViewById(R.id.textview_actionbar_title)).getText().toString();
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
        TestHelper.waitFor(() -> view(listId) instanceof ListView ? listView(listId).getAdapter() != null
                : ((StickyListHeadersListView) view(listId)).getAdapter() != null);
        return view(listId) instanceof ListView ? listView(listId).getAdapter() : ((StickyListHeadersListView) view(listId)).getAdapter();
    }

    /** Row i of a list as its adapter draws it, with its listeners. */
    View row(int listId, int i) throws Exception {
        return adapter(listId).getView(i, null, listView(listId));
    }

    /** The texts of a list's rows. */
    List<String> rows(int listId) throws Exception {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter(listId).getCount(); i++)
            rows.add(texts(row(listId, i), new StringBuilder()).toString());
        return rows;
    }

    /** The first row of a list whose texts hold all the parts. */
    View row(int listId, String... parts) throws Exception {
        List<String> rows = rows(listId);
        for (int i = 0; i < rows.size(); i++) {
            boolean all = true;
            for (String part : parts)
                all &= rows.get(i).contains(part);
            if (all)
                return row(listId, i);
        }
        throw new AssertionError("no row with " + java.util.Arrays.toString(parts) + " in " + rows);
    }

    static StringBuilder texts(View view, StringBuilder text) {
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
    }

    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    static void press(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        TestHelper.idle(300);
    }
}
