/*
 * Robolectric tests of the Baby tab for a member with a baby, since signIn passes false for
 * pregnant. Each test signs in, may seed records into the backend store for that member, switches
 * Home to "Bebek" and drives the tab's screens. These include the development calendar with its
 * five-item wheel, its per-kind lists and the action bar's add button, plus the dialogs for adding
 * and for confirming deletion. The monthly developments, games and articles lists are checked
 * against the store's content arrays. The home and member fields are set by signIn and read by
 * every helper, so signIn has to run first in each test.
 */
package com.melreno.itsmybaby.Fragments.Baby;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melreno.itsmybaby.Activities.HomeActivity;
import com.melreno.itsmybaby.Fragments.ArticleFragment;
import com.melreno.itsmybaby.Fragments.Baby.BabyBaby.BabyBabyFragment;
import com.melreno.itsmybaby.Fragments.Baby.BabyBaby.DevArticlesFragment;
import com.melreno.itsmybaby.Fragments.Baby.BabyBaby.DevCalFragment;
import com.melreno.itsmybaby.Fragments.Baby.BabyBaby.GamesFragment;
import com.melreno.itsmybaby.Fragments.Baby.BabyBaby.MonthlyDevelopmentsFragment;
import com.melreno.itsmybaby.Fragments.GameFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayBaby.MonthlyDevelopmentFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayBaby.ShoppingListFragment;
import com.melreno.itsmybaby.Fragments.Baby.AlbumFragment;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.TestHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Baby tab of a member with a baby: its menu, the development calendar, monthly developments, games, articles. */
@RunWith(RobolectricTestRunner.class)
public class BabyBabyTest {

    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000. It moves a seeded time back to the
     * same time yesterday.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private HomeActivity home;
    private JSONObject member;

    private void signIn(String email) throws Exception {
        TestHelper.signIn(email, false, 1);
        // The member record is looked up after signIn, so seed and stored read and write that
        // member's records.
        member = TestHelper.backend().store.memberByEmail(email);
        // launch returns an Activity, and toTab switches it to the Baby tab and hands back the
        // HomeActivity kept in the field.
        home = TestHelper.toTab(TestHelper.launch(), "Bebek");
    }

    private Fragment screen() {
        return TestHelper.screen(home, "Bebek");
    }

    /** Taps a row of the Baby menu and waits for its screen's list (if it has one) to fill. */
    private Fragment open(int row, final int list) throws Exception {
        screen().getView().findViewById(row).performClick();
        TestHelper.idle(100);
        // A list id of 0 means there is nothing to wait for. Otherwise the wait lasts until the
        // list has an adapter, which is when the screen has its data.
        if (list != 0)
            TestHelper.waitFor(() -> ((ListView) screen().getView().findViewById(list)).getAdapter() != null);
        return screen();
    }

    private ListView list(int id) {
        return (ListView) screen().getView().findViewById(id);
    }

    /** The texts of each row the list's adapter draws. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter yields an empty result instead of failing. Each row is drawn fresh
        // through getView with no view to reuse, then flattened to one string by TestHelper.texts.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            rows.add(TestHelper.texts(adapter.getView(i, null, list)));
        return rows;
    }

    private View addButton() {
        // The add button is the action bar's right text view. It is shared across screens, which
        // is why the tests check it is GONE again after leaving the calendar.
        return home.findViewById(R.id.textview_actionbar_right);
    }

    /** Moves the calendar's wheel to an item (0 Tümü ... 4 Boy ve Kilo). */
    private void wheel(int item) {
        View wheel = screen().getView().findViewById(R.id.wheel_devcal);
        // Each click moves the wheel on by one. Calls such as wheel(0) after wheel(4) rely on the
        // clicks wrapping around to the first item.
        while (((com.melreno.itsmybaby.Views.spinnerwheel.AbstractWheel) wheel).getCurrentItem() != item)
            wheel.performClick();
    }

    /** Sets the time on the time picker that is showing and confirms it. */
    private static void pickTime(int hour, int minute) throws Exception {
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
        // The time is set on the dialog first, so confirming stores that time.
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
    }

    private JSONObject seed(String kind, JSONObject record) throws Exception {
        // Returns the stored record with its id, which tests use when they later remove it.
        return TestHelper.backend().store.add(member, kind, record);
    }

    private JSONArray stored(String kind) throws Exception {
        return TestHelper.backend().store.records(member, kind);
    }

    @Test
    public void menuRowsOpenTheirScreensAndBackLeavesNoAddButton() throws Exception {
        signIn("bebek.menu@ornek.com");
        int[] rows = {R.id.linearlayout_babyfragment_devcal, R.id.linearlayout_babyfragment_monthlydevelopment,
                R.id.linearlayout_babyfragment_gameactivity, R.id.linearlayout_babyfragment_articles,
                R.id.linearlayout_babyfragment_shoppinglist, R.id.linearlayout_babyfragment_album};
        Class<?>[] screens = {DevCalFragment.class, MonthlyDevelopmentsFragment.class, GamesFragment.class,
                DevArticlesFragment.class, ShoppingListFragment.class, AlbumFragment.class};
        // Each row must open its own screen class. For the calendar only, the wheel is moved to
        // item 1 so the add button shows, which proves that going back hides it again.
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i], open(rows[i], 0).getClass());
            TestHelper.idle(300);
            if (i == 0) {
                wheel(1);
                assertEquals(View.VISIBLE, addButton().getVisibility());
            }
            home.onBackPressed();
            TestHelper.idle(100);
            assertEquals(BabyBabyFragment.class, screen().getClass());
            assertEquals("Bebek", TestHelper.title(home));
            assertEquals(View.GONE, addButton().getVisibility());
        }
    }

    @Test
    public void calendarShowsTheDaysRecordsStepsDaysAndSwitchesKinds() throws Exception {
        signIn("bebek.takvim@ornek.com");
        // Seeds a nappy change today at 09:30 and one a day earlier, a feeding at 10:15 with a
        // note, and a sleep from 13:00 to 14:30.
        seed("nappies", new JSONObject().put("date", Store.date(TestHelper.at(0, 9, 30))));
        seed("nappies", new JSONObject().put("date", Store.date(TestHelper.at(0, 9, 30) - DAY)));
        seed("feedings", new JSONObject().put("date", Store.date(TestHelper.at(0, 10, 15))).put("note", "Anne sütü"));
        seed("sleeps", new JSONObject().put("startTime", Store.date(TestHelper.at(0, 13, 0))).put("endTime", Store.date(TestHelper.at(0, 14, 30))));
        // height and weight are kept once a month: the calendar lists the month's
        Calendar first = Calendar.getInstance();
        // 00:01 on the first of the current month, so the entry lies in the month the calendar
        // lists but not on today's date.
        first.setTimeInMillis(TestHelper.at(0, 0, 1));
        first.set(Calendar.DAY_OF_MONTH, 1);
        seed("heightWeights", new JSONObject().put("date", Store.date(first.getTimeInMillis())).put("height", 61.5).put("weight", 6.2));
        open(R.id.linearlayout_babyfragment_devcal, R.id.listview_devcal_all);

        List<String> all = rows(list(R.id.listview_devcal_all));
        // Four rows: today's nappy change, the feeding, the sleep and the month's height and
        // weight. Yesterday's nappy change is left out.
        assertEquals(4, all.size());
        assertEquals("Alt Değişimi 09:30", all.get(0));
        assertEquals("Beslenme 10:15 Anne sütü", all.get(1));
        assertEquals("Uyku 13:00 - 14:30", all.get(2));
        // The ideal values are not known to the test, so only the fixed text around the measured
        // values is checked.
        assertTrue(all.get(3), all.get(3).contains("Boy: 61.5 cm (İdeal: ") && all.get(3).contains("Kilo: 6.2 kg (İdeal: "));
        assertEquals(View.GONE, addButton().getVisibility());

        int[] lists = {R.id.listview_devcal_all, R.id.listview_devcal_nappychange, R.id.listview_devcal_feeding,
                R.id.listview_devcal_sleep, R.id.listview_devcal_heightweight};
        // item runs from 1 to 5, so item % 5 visits 1, 2, 3, 4 and then 0, ending back on Tümü. At
        // each step only the list at index item % 5 may be VISIBLE.
        for (int item = 1; item <= 5; item++) {
            wheel(item % 5);
            for (int i = 0; i < lists.length; i++)
                assertEquals(i == item % 5 ? View.VISIBLE : View.GONE, list(lists[i]).getVisibility());
            // Ekle on every kind but Tümü, and not on Boy ve Kilo while this month has an entry
            assertEquals(item % 5 == 0 || item == 4 ? View.GONE : View.VISIBLE, addButton().getVisibility());
        }
        // The feeding list repeats the second row of the combined list.
        assertEquals(all.subList(1, 2), rows(list(R.id.listview_devcal_feeding)));

        // The left arrow moves to the previous day, where the only records are yesterday's nappy
        // change and no feeding.
        screen().getView().findViewById(R.id.imageview_devcal_date_left).performClick();
        TestHelper.waitFor(() -> rows(list(R.id.listview_devcal_nappychange)).size() == 1 && rows(list(R.id.listview_devcal_feeding)).isEmpty());
        // The date label is the day formatted as "dd MMMM yyyy" in the Turkish locale.
        String yesterday = new SimpleDateFormat("dd MMMM yyyy", new Locale("tr")).format(TestHelper.at(0, 9, 30) - DAY);
        assertEquals(yesterday, TestHelper.text(screen().getView(), R.id.textview_devcal_date));
        // The right arrow returns to today, whose label is "Bugün" instead of a formatted date.
        screen().getView().findViewById(R.id.imageview_devcal_date_right).performClick();
        TestHelper.waitFor(() -> rows(list(R.id.listview_devcal_feeding)).size() == 1);
        assertEquals("Bugün", TestHelper.text(screen().getView(), R.id.textview_devcal_date));
    }

    @Test
    public void addingEachKindConfirmsAndListsIt() throws Exception {
        signIn("bebek.ekle@ornek.com");
        open(R.id.linearlayout_babyfragment_devcal, R.id.listview_devcal_all);

        // A change just after midnight is kept at 00:05 today (not as "24:05", the next day)
        wheel(1);
        addButton().performClick();
        pickTime(0, 5);
        assertEquals("Alt değişimi eklendi.", TestHelper.alert());
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        // Store.ms turns the stored date back into milliseconds so it can be compared with today
        // at 00:05.
        assertEquals(TestHelper.at(0, 0, 5), Store.ms(stored("nappies").getJSONObject(0).getString("date"), 0));
        assertEquals(1, rows(list(R.id.listview_devcal_nappychange)).size());
        assertEquals("Alt Değişimi 00:05", rows(list(R.id.listview_devcal_nappychange)).get(0));

        // A feeding takes a time picker and then a note dialog before its alert.
        wheel(2);
        addButton().performClick();
        pickTime(8, 15);
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.edittext_dialog_note)).setText("Mama 90 ml");
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Beslenme eklendi.", TestHelper.alert());
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Beslenme 08:15 Mama 90 ml]", rows(list(R.id.listview_devcal_feeding)).toString());

        // A sleep takes two time pickers, first the start and then the end.
        wheel(3);
        addButton().performClick();
        pickTime(13, 0);
        pickTime(14, 30);
        assertEquals("Uyku eklendi.", TestHelper.alert());
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Uyku 13:00 - 14:30]", rows(list(R.id.listview_devcal_sleep)).toString());

        // Height and weight use a dialog with two fields and no time picker. Once saved, this
        // month has an entry, so the add button goes away.
        wheel(4);
        assertEquals(View.VISIBLE, addButton().getVisibility());
        addButton().performClick();
        Dialog hw = ShadowDialog.getLatestDialog();
        ((EditText) hw.findViewById(R.id.edittext_dialog_height)).setText("60.5");
        ((EditText) hw.findViewById(R.id.edittext_dialog_weight)).setText("6.1");
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Boy ve kilo eklendi.", TestHelper.alert());
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, rows(list(R.id.listview_devcal_heightweight)).size());
        assertTrue(rows(list(R.id.listview_devcal_heightweight)).get(0).contains("Boy: 60.5 cm"));
        assertEquals(View.GONE, addButton().getVisibility());

        wheel(0);
        // After adding one record of each kind the combined list holds four rows.
        assertEquals(4, rows(list(R.id.listview_devcal_all)).size());
    }

    @Test
    public void sleepPastMidnightEndsTheNextDayAndAnAnswerAfterARotationIsDropped() throws Exception {
        signIn("bebek.gece@ornek.com");
        open(R.id.linearlayout_babyfragment_devcal, R.id.listview_devcal_all);
        wheel(3);
        addButton().performClick();
        // The end time of 01:00 is earlier than the start of 23:00, so the stored end must fall on
        // the following day, not before the start.
        pickTime(23, 0);
        pickTime(1, 0);
        assertEquals("Uyku eklendi.", TestHelper.alert());
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        JSONObject sleep = stored("sleeps").getJSONObject(0);
        assertEquals(TestHelper.at(0, 23, 0), Store.ms(sleep.getString("startTime"), 0));
        assertEquals(TestHelper.at(-1, 1, 0), Store.ms(sleep.getString("endTime"), 0));

        // the device is rotated, so the calendar is gone, before the next sleep's answer arrives
        addButton().performClick();
        pickTime(13, 0);
        TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
        end.updateTime(14, 0);
        // Same pattern as in the album: the confirm, the looper idle and the recreate run before
        // the answer can arrive, so the calendar that asked is gone when it does.
        synchronized (TestHelper.store()) { // the stand-in answers once this is left
            end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            home = (HomeActivity) TestHelper.recreate();
        }
        // The second sleep is still saved, yet after idling the recreated Home shows the tab's
        // menu, so the late answer does not bring the calendar back.
        TestHelper.waitFor(() -> stored("sleeps").length() == 2);
        TestHelper.idle(300);
        assertEquals(BabyBabyFragment.class, screen().getClass());
    }

    @Test
    public void heightAndWeightLeftEmptyShowTheServersMessageAndKeepNothing() throws Exception {
        signIn("bebek.bos@ornek.com");
        open(R.id.linearlayout_babyfragment_devcal, R.id.listview_devcal_all);
        wheel(4);
        addButton().performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext_dialog_height)).setText("60");
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        // The message is shown, nothing is stored, and the add button stays available for another
        // try.
        assertEquals("Lütfen boy ve kiloyu giriniz.", TestHelper.alert());
        assertEquals(0, stored("heightWeights").length());
        assertEquals(View.VISIBLE, addButton().getVisibility());
    }

    /** Long-presses a row of a calendar list, as the list does. */
    private void longPress(int listId, int position) {
        ListView list = list(listId);
        // The listener receives a null view and the position as the id, so it has to work from the
        // position alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    @Test
    public void longPressDeletesEachKindAfterConfirming() throws Exception {
        signIn("bebek.sil@ornek.com");
        seed("nappies", new JSONObject().put("date", Store.date(TestHelper.at(0, 9, 30))));
        seed("feedings", new JSONObject().put("date", Store.date(TestHelper.at(0, 10, 15))).put("note", ""));
        seed("sleeps", new JSONObject().put("startTime", Store.date(TestHelper.at(0, 13, 0))).put("endTime", Store.date(TestHelper.at(0, 14, 30))));
        seed("heightWeights", new JSONObject().put("date", Store.date(TestHelper.at(0, 11, 0))).put("height", 61.5).put("weight", 6.2));
        open(R.id.linearlayout_babyfragment_devcal, R.id.listview_devcal_all);

        // "Hayır" keeps the row
        longPress(R.id.listview_devcal_all, 1);
        assertEquals("Silmek istediğinize emin misiniz?", TestHelper.alert());
        TestHelper.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, stored("feedings").length());

        // In the combined list the row after the nappy changes is the feeding, then the sleep, then height/weight
        String[] kinds = {"feedings", "sleeps", "heightWeights"};
        // Each deletion moves the later rows up, so position 1 names the next kind each time. The
        // row count goes from 4 to 3, then 2, then 1, which is 3 - i after step i.
        for (int i = 0; i < kinds.length; i++) {
            longPress(R.id.listview_devcal_all, 1);
            TestHelper.press(DialogInterface.BUTTON_POSITIVE);
            assertEquals(kinds[i], 0, stored(kinds[i]).length());
            assertEquals(kinds[i], 3 - i, rows(list(R.id.listview_devcal_all)).size());
        }
        // The nappy change is still there and is deleted from its own list at position 0.
        assertEquals(1, stored("nappies").length());
        wheel(1);
        longPress(R.id.listview_devcal_nappychange, 0);
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, stored("nappies").length());
        assertEquals(0, rows(list(R.id.listview_devcal_nappychange)).size());
    }

    @Test
    public void deletingARecordTheServerNoLongerHoldsShowsItsMessageAndKeepsTheRow() throws Exception {
        signIn("bebek.silinmis@ornek.com");
        JSONObject nappy = seed("nappies", new JSONObject().put("date", Store.date(TestHelper.at(0, 9, 30))));
        open(R.id.linearlayout_babyfragment_devcal, R.id.listview_devcal_all);
        // The confirm dialog opens first. The record is then removed from the store, and only then
        // is the deletion confirmed.
        longPress(R.id.listview_devcal_all, 0);
        TestHelper.backend().store.remove(member, "nappies", nappy.getInt("id"));
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Kayıt bulunamadı.", TestHelper.alert());
        // The failed deletion leaves the row in the list.
        assertEquals(1, rows(list(R.id.listview_devcal_all)).size());
    }

    @Test
    public void offlineTheCalendarLoadsNothingAndOffersNoAddOnAllOrHeightWeight() throws Exception {
        signIn("bebek.cevrimdisi@ornek.com");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow reports no active network, so the app sees no connection before the
        // calendar opens. This is why open is given 0 and does not wait for a list.
        shadowOf(cm).setActiveNetworkInfo(null);
        open(R.id.linearlayout_babyfragment_devcal, 0);
        TestHelper.idle(300);
        // With no connection no adapter is set at all.
        assertEquals(null, list(R.id.listview_devcal_all).getAdapter());
        assertEquals(View.GONE, addButton().getVisibility());
        wheel(4);
        // Height and weight offer no add button either, while a single kind such as nappy changes
        // still does.
        assertEquals(View.GONE, addButton().getVisibility());
        wheel(1);
        assertEquals(View.VISIBLE, addButton().getVisibility());
    }

    @Test
    public void monthlyDevelopmentsListOpensAMonth() throws Exception {
        signIn("bebek.aylik@ornek.com");
        open(R.id.linearlayout_babyfragment_monthlydevelopment, R.id.listview_videos);
        // One row per entry of the store's monthlyProgresses, and each row's text is that entry's
        // title.
        JSONArray months = TestHelper.backend().store.content("monthlyProgresses");
        List<String> rows = rows(list(R.id.listview_videos));
        assertEquals(months.length(), rows.size());
        assertEquals(months.getJSONObject(2).getString("title"), rows.get(2));

        // A click at position 2 with id 2 should open that month, whose title becomes the action
        // bar title and whose info fills the content view.
        list(R.id.listview_videos).performItemClick(null, 2, 2);
        TestHelper.idle(100);
        assertEquals(MonthlyDevelopmentFragment.class, screen().getClass());
        View view = screen().getView();
        assertEquals(months.getJSONObject(2).getString("title"), TestHelper.title(home));
        assertEquals(months.getJSONObject(2).getString("info"), TestHelper.text(view, R.id.textview_weeklydevelopment_content));
    }

    @Test
    public void gamesListOpensAGameWithItsImagesAndText() throws Exception {
        signIn("bebek.oyun@ornek.com");
        open(R.id.linearlayout_babyfragment_gameactivity, R.id.listview_games);
        JSONArray games = TestHelper.backend().store.content("games");
        List<String> rows = rows(list(R.id.listview_games));
        assertEquals(games.length(), rows.size());
        // A game's row shows its title and then its content, joined with a space by
        // TestHelper.texts.
        assertEquals(games.getJSONObject(0).getString("title") + " " + games.getJSONObject(0).getString("content"), rows.get(0));

        list(R.id.listview_games).performItemClick(null, 0, 0);
        TestHelper.idle(300);
        assertEquals(GameFragment.class, screen().getClass());
        View view = screen().getView();
        assertEquals(games.getJSONObject(0).getString("title"), TestHelper.title(home));
        assertEquals(games.getJSONObject(0).getString("content"), TestHelper.text(view, R.id.textview_game));
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager_game);
        // The pager has one page per element of gameActivityImagesModel.
        assertEquals(games.getJSONObject(0).getJSONArray("gameActivityImagesModel").length(), pager.getAdapter().getCount());
        assertNotNull(pager.findViewById(R.id.imageview_image));

        // Back on the list, the earlier answer is shown again
        home.onBackPressed();
        TestHelper.idle(100);
        // The rows are compared with the list captured before the game was opened.
        assertEquals(rows, rows(list(R.id.listview_games)));
    }

    @Test
    public void aGameWithoutImagesOpensWithItsText() throws Exception {
        JSONArray games = TestHelper.backend().store.content("games");
        // Appends a game with an empty image array to the store's games before signIn, so the list
        // includes it as its last row.
        games.put(new JSONObject().put("id", 99).put("title", "Sessiz oyun").put("content", "Resimsiz anlatılan oyun.")
                .put("gameActivityImagesModel", new JSONArray()));
        try {
            signIn("bebek.oyun.resimsiz@ornek.com");
            open(R.id.linearlayout_babyfragment_gameactivity, R.id.listview_games);
            // Position is the last row, and the id passed is 0.
            list(R.id.listview_games).performItemClick(null, games.length() - 1, 0);
            TestHelper.idle(300);
            assertEquals(GameFragment.class, screen().getClass());
            assertEquals("Resimsiz anlatılan oyun.", TestHelper.text(screen().getView(), R.id.textview_game));
        } finally {
            // The appended game is removed in finally, so the shared games content returns to its
            // earlier length even when an assertion fails.
            games.remove(games.length() - 1);
        }
    }

    @Test
    public void developmentArticlesListTheBabyArticlesAndOpenOne() throws Exception {
        signIn("bebek.makale@ornek.com");
        open(R.id.linearlayout_babyfragment_articles, R.id.listview_devarticles);
        List<String> titles = new ArrayList<>();
        JSONArray articles = TestHelper.backend().store.content("articles");
        JSONObject chosen = null;
        // Builds the expected rows from the articles whose babyProgress is true, in store order.
        // chosen is the first of them, which position 0 should open.
        for (int i = 0; i < articles.length(); i++)
            if (articles.getJSONObject(i).optBoolean("babyProgress")) {
                JSONObject a = articles.getJSONObject(i);
                titles.add(a.getString("title") + " " + a.getString("doctorName"));
                if (chosen == null)
                    chosen = a;
            }
        List<String> rows = rows(list(R.id.listview_devarticles));
        // Only the first titles.size() rows are compared, so rows after the expected ones do not
        // fail the test.
        assertEquals(titles, rows.subList(0, titles.size()));

        list(R.id.listview_devarticles).performItemClick(null, 0, 0);
        TestHelper.idle(100);
        assertEquals(ArticleFragment.class, screen().getClass());
        View view = screen().getView();
        assertEquals(chosen.getString("title"), TestHelper.text(view, R.id.textview_article_title));
        assertEquals(chosen.getString("doctorName"), TestHelper.text(view, R.id.textview_article_doctorname));
        assertEquals(chosen.getString("content"), TestHelper.text(view, R.id.textview_article));
    }
}
