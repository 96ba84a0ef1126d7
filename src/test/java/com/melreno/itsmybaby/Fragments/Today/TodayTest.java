/*
 * Tests for the Today tab, run under Robolectric by driving HomeActivity against the backend store
 * on a screen tall enough to lay out every list row. start() signs a member in, launches Home,
 * selects the "Bugün" tab and waits for the summary to fill its article title. The other helpers
 * read views of whichever fragment is on top of that tab: they tap or long-press list rows by
 * position, fill in and confirm the most recent AlertDialog, and read the member's records or
 * shared content from the store to compare with the screen. ImbaApplication.today is cleared
 * before and after every test, and again inside a test before a second start(), so each start()
 * loads a new summary.
 */
package com.melreno.itsmybaby.Fragments.Today;

import android.app.AlertDialog;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.HomeActivity;
import com.melreno.itsmybaby.Fragments.Baby.BabyPregnant.WeeklyAppearancesFragment;
import com.melreno.itsmybaby.Fragments.ProfileFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayBaby.MonthlyDevelopmentFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayBaby.ShoppingListFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayBaby.TodayBabyFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayPregnant.AddExamNoteFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayPregnant.ExamNotesFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayPregnant.TodayPregnantFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayPregnant.WeeklyDevelopmentGuideDetailFragment;
import com.melreno.itsmybaby.Fragments.UpdateExamNoteFragment;
import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.Models.User;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.TestHelper;
import com.melreno.itsmybaby.Views.ProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Today tab's jobs, driven through HomeActivity against the backend stand-in. Members are made by
 * TestHelper: pregnant since 70 days (day 71, week 11) or with a baby born 95 days ago (3 months).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp") // every row of the lists on screen
public class TodayTest {

    /**
     * Month names and date patterns are built in Turkish so they match the text the app shows.
     */
    private static final Locale TR = new Locale("tr");
    /**
     * Set by start(). A recreate or a second launched Home replaces it, so every helper acts on
     * the newest activity.
     */
    private HomeActivity home;
    /**
     * The signed-in member's store record. Each start() reassigns it, so records() then reads the
     * newer member's data.
     */
    private JSONObject member;

    /** The app keeps the summary for the process: each test, and whoever runs next, starts without one. */
    @Before
    @After
    public void forgetToday() {
        ImbaApplication.today = null;
    }

    /** Signs a member in, launches the app and waits until the Today tab has drawn its summary. */
    private Fragment start(String email, boolean pregnant, int gender) throws Exception {
        TestHelper.signIn(email, pregnant, gender);
        member = TestHelper.backend().store.memberByEmail(email);
        home = (HomeActivity) TestHelper.launch();
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Bugün");
        // The article title (row 7) is filled in both the pregnant and the baby summary, so it
        // serves as the signal that the summary has been drawn.
        TestHelper.waitFor(() -> text(R.id.textview_row7_today_title).length() > 0);
        return top();
    }

    private Fragment top() {
        // This is the fragment currently on top of the Bugün tab. After open() it is the detail
        // screen, so view() and text() follow the navigation.
        return TestHelper.screen(home, "Bugün");
    }

    private View view(int id) {
        return top().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps a view of the current screen and waits for the screen it opens. */
    private <T extends Fragment> T open(View tapped, final Class<T> screen) throws Exception {
        tapped.performClick();
        // The wait also needs a view because a fragment can be on top before its view exists;
        // view() would fail on a null getView().
        TestHelper.waitFor(() -> screen.isInstance(top()) && top().getView() != null);
        return screen.cast(top());
    }

    private void back(final Class<? extends Fragment> screen) throws Exception {
        home.onBackPressed();
        // Same condition as open(): the expected screen must be back and have its view.
        TestHelper.waitFor(() -> screen.isInstance(top()) && top().getView() != null);
    }

    /** The list of the current screen once it holds count rows and has laid them out. */
    private ListView list(int id, final int count) throws Exception {
        final ListView list = (ListView) view(id);
        // The count must be exact and at least one child laid out. With the w400dp-h1000dp config
        // every row is on screen, so row() finds any position.
        TestHelper.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0);
        return list;
    }

    private View row(ListView list, int position) {
        // The position is turned into a child index: position 4 with first visible position 0 is
        // child 4. getChildAt returns null for a row that is not laid out.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void tap(ListView list, int position) {
        // performItemClick calls the list's item-click listener with the row's view, position and
        // id, as a real tap does.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    private void longPress(ListView list, int position) {
        // The long-click listener is called directly with the same arguments a long press would
        // pass.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** Whether a list of the current screen shows the text in a row's view (rows may be mid-layout). */
    private boolean shows(int listId, int position, int id, String expected) {
        // While the list lays itself out again after an answer, the row can be null. Returning
        // false keeps waitFor polling instead of failing.
        View row = row((ListView) view(listId), position);
        return row != null && TestHelper.text(row, id).equals(expected);
    }

    private static int resId(ImageView image) {
        // Robolectric's drawable shadow records the resource the drawable was made from, so tick
        // and arrow icons are compared by id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Waits, letting the clock run (Picasso hands images over after a delay), until an image from the stand-in shows. */
    private static void assertLoaded(View image) throws Exception {
        // Up to 100 rounds of 100 ms of scheduler time plus 50 ms of real sleep, about 5 s in all,
        // before the final assert.
        for (int i = 0; i < 100 && !TestHelper.loaded((ImageView) image); i++) {
            TestHelper.advance(100);
            Thread.sleep(50);
        }
        assertTrue(TestHelper.loaded((ImageView) image));
    }

    private static AlertDialog dialog() {
        // This is the last dialog shown anywhere, so answer() and the message checks act on
        // whichever dialog opened most recently.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Fills the latest dialog's fields (id, text pairs) and presses its positive button. */
    private static void answer(Object... fields) {
        // Arguments alternate id and text, e.g. (R.id.edittext_dialog_weight, "64,5"). Fields left
        // out keep what the form already holds.
        for (int i = 0; i < fields.length; i += 2)
            ((EditText) dialog().findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private JSONArray records(String kind) throws Exception {
        // The store's records of the given kind that belong to the current member.
        return TestHelper.store().records(member, kind);
    }

    private JSONObject content(String kind, int id) throws Exception {
        // Shared content looked up by kind and id, not the member's own records.
        return TestHelper.store().contentItem(kind, id);
    }

    @Test
    public void pregnantSummaryShowsWeekDayProgressAndRows() throws Exception {
        Fragment today = start("today.pregnant@ornek.com", true, 0);
        assertTrue(today instanceof TodayPregnantFragment);
        // Pregnant for 70 days makes this day 71 and week 11, as the next two assertions show.
        assertEquals("Merhaba Ayşe, 11 haftalık hamilesin", text(R.id.textview_todayfragment_header));
        assertEquals("11.", text(R.id.textview_today_week));
        assertEquals("71.", text(R.id.textview_today_day));
        assertEquals("Hamileliğin 11. haftası", text(R.id.textview_row1_today_title));
        assertEquals("Boyu 1,6 cm, ağırlığı 1 gram", text(R.id.textview_row2_today_exp));
        // The current month's name in Turkish; the summary reports that this month has no weight
        // yet.
        String month = new DateFormatSymbols(TR).getMonths()[Calendar.getInstance().get(Calendar.MONTH)];
        assertEquals(month + " ayı için kilo bilgisi girilmemiş", text(R.id.textview_row3_today_exp));
        assertEquals("Listenizde 6 adet ürün bulunuyor", text(R.id.textview_row4_today_exp));
        assertEquals("Kayıtlı 4 önemli numara", text(R.id.textview_row5_today_exp));
        // The title must be that of the article whose id the summary names.
        assertEquals(content("articles", ImbaApplication.today.getArticleId()).getString("title"), text(R.id.textview_row7_today_title));
        assertTrue(ImbaApplication.today.getWeeklyProgressImagePath().endsWith("week8.png"));
        assertTrue(ImbaApplication.today.getWeeklyAppearanceImagePath().endsWith("shape8.png"));
        assertLoaded(view(R.id.imageview_row1_today));
        assertLoaded(view(R.id.imageview_row2_today));

        // the bar fills 71 of 270 days once the answer is in, in the girl theme's red (gender not chosen)
        ProgressBar bar = (ProgressBar) view(R.id.progressbar_today);
        // maxWidth is private, so it is read by reflection.
        Field maxWidth = ProgressBar.class.getDeclaredField("maxWidth");
        maxWidth.setAccessible(true);
        assertTrue(bar.getWidth() > 0);
        // The expected value is the bar's width scaled by 71/270 and cut to an int; for a 540 px
        // bar, 540 * 71 / 270 = 142.
        assertEquals((int) (bar.getWidth() * (71 / 270f)), maxWidth.getInt(bar));
        // The bar's colour is read from its ShapeDrawable's paint.
        assertEquals(home.getResources().getColor(R.color.red__3_fifth), ((ShapeDrawable) bar.getBackground()).getPaint().getColor());
    }

    @Test
    public void babySummaryShowsMonthAndRows() throws Exception {
        Fragment today = start("today.baby@ornek.com", false, 2);
        assertTrue(today instanceof TodayBabyFragment);
        // A baby born 95 days ago is 3 months old.
        assertEquals("Merhaba Ayşe, bebeğin 3 aylık", text(R.id.textview_todayfragment_header));
        assertEquals("3. ay", text(R.id.textview_row2_today_exp));
        assertTrue(ImbaApplication.today.getMonthlyProgressImagePath().endsWith("month3.png"));
        assertLoaded(view(R.id.imageview_row2_today));
        // Only the ending is checked, because the month name in front depends on the current date.
        assertTrue(text(R.id.textview_row3_today_exp).endsWith(" ayı için kilo bilgisi girilmemiş"));
        assertEquals("Listenizde 6 adet ürün bulunuyor", text(R.id.textview_row4_today_exp));
        assertEquals("Kayıtlı 4 önemli numara", text(R.id.textview_row5_today_exp));
    }

    @Test
    public void articleRowOpensTheArticleOfTheDay() throws Exception {
        start("today.article@ornek.com", false, 1);
        JSONObject article = content("articles", ImbaApplication.today.getArticleId());
        open(view(R.id.relativelayout_today_article), TodayArticleFragment.class);
        TestHelper.waitFor(() -> text(R.id.textview_article_title).length() > 0);
        assertEquals(article.getString("title"), text(R.id.textview_article_title));
        assertEquals(article.getString("doctorName"), text(R.id.textview_article_doctorname));
        assertEquals(article.getString("content"), text(R.id.textview_article));
        // The article date is reduced to milliseconds: all non-digits are dropped, then a trailing
        // 0300 offset. For example "1500000000000+0300" gives "15000000000000300", which gives
        // 1500000000000.
        long date = Long.parseLong(article.getString("date").replaceAll("\\D", "").replaceAll("0300$", ""));
        assertEquals(new SimpleDateFormat("dd.MM.yyyy", TR).format(new Date(date)), text(R.id.textview_article_date));
        assertLoaded(view(R.id.imageview_article));

        // a second Home over this one (as a notification's tap opens) opens its own article screen; this one keeps its own
        Fragment first = top();
        HomeActivity under = home;
        // A second Home is started on top of the first; home now points at it, while under keeps
        // the first one.
        home = (HomeActivity) TestHelper.follow(new android.content.Intent(home, HomeActivity.class));
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Bugün");
        TestHelper.waitFor(() -> text(R.id.textview_row7_today_title).length() > 0);
        open(view(R.id.relativelayout_today_article), TodayArticleFragment.class);
        // The new Home opens its own article screen, and the first Home's tab still has its
        // original article fragment on top.
        assertNotSame(first, top());
        assertSame(first, TestHelper.screen(under, "Bugün"));
        // Back on the new Home returns to its baby summary.
        back(TodayBabyFragment.class);
    }

    @Test
    public void weekAndMonthRowsOpenThisPeriodsDevelopment() throws Exception {
        start("today.week@ornek.com", true, 1);
        open(view(R.id.relativelayout_today_week), WeeklyDevelopmentGuideDetailFragment.class);
        // A week-11 member's week row opens the guide titled "8. Hafta", showing the content of
        // weeklyProgresses item 2.
        assertEquals("8. Hafta", text(R.id.textview_weeklydevelopment_title));
        assertEquals(content("weeklyProgresses", 2).getString("content"), text(R.id.textview_weeklydevelopment_content));

        // Cleared so that the second start() loads this member's summary rather than the first
        // member's.
        ImbaApplication.today = null;
        start("today.month@ornek.com", false, 1);
        open(view(R.id.relativelayout_today_month), MonthlyDevelopmentFragment.class);
        assertEquals("3. Ay", text(R.id.textview_weeklydevelopment_title));
        // The month screen also sets the action bar title.
        assertEquals("3. Ay", TestHelper.title(home));
        assertEquals(content("monthlyProgresses", 3).getString("info"), text(R.id.textview_weeklydevelopment_content));
        assertLoaded(view(R.id.imageview_weeklydevelopment));
    }

    @Test
    public void weightTableTakesMonthlyWeightsWithTheirChange() throws Exception {
        start("today.weight@ornek.com", true, 0);
        open(view(R.id.relativelayout_today_weight), WeightTableFragment.class);
        ListView table = (ListView) view(R.id.listview_weeklydevelopment);
        // Waiting for more than one laid-out child makes sure the rows are on screen before
        // counting positions.
        TestHelper.waitFor(() -> table.getAdapter() != null && table.getChildCount() > 1);
        // The adapter ends with an ad row, so count - 2 is this month. Rows before it run back to
        // row 0.
        final int last = table.getAdapter().getCount() - 2; // this month; an ad row follows
        // At least three month rows, so row 0 and this month's row are different rows with a month
        // between them.
        assertTrue(last >= 2);
        View row = row(table, last);
        String month = new SimpleDateFormat("LLLL yyyy", TR).format(new Date());
        assertEquals(month, TestHelper.text(row, R.id.textview_weight_date));
        assertEquals("+ Ekle", TestHelper.text(row, R.id.textview_weight_weight));
        // A month without a weight shows "+ Ekle" in the red__3 colour.
        assertEquals(home.getResources().getColor(R.color.red__3), ((TextView) row.findViewById(R.id.textview_weight_weight)).getCurrentTextColor());

        // a Turkish decimal comma, and the kilos after the point, are kept
        tap(table, last);
        answer(R.id.edittext_dialog_weight, "64,5");
        // The comma is read as a decimal point: "64,5" is stored and shown as 64.5.
        TestHelper.waitFor(() -> shows(R.id.listview_weeklydevelopment, last, R.id.textview_weight_weight, "64.5"));
        // The first record's date is rewritten in the store before the update below, so the date
        // the update sends back can be checked.
        records("weights").getJSONObject(0).put("date", Store.date(TestHelper.at(0, 15, 30))); // weighed in the afternoon
        tap(table, 0);
        answer(R.id.edittext_dialog_weight, "63");
        TestHelper.waitFor(() -> shows(R.id.listview_weeklydevelopment, 0, R.id.textview_weight_weight, "63.0"));
        // Row 0 has no earlier weight to compare with, so its change reads "Yok".
        assertEquals("Yok", TestHelper.text(row(table, 0), R.id.textview_weight_change));
        row = row(table, last);
        assertEquals("+", TestHelper.text(row, R.id.textview_weight_change_sign));
        // This month's change is measured against the earlier recorded weight, 64.5 - 63.0 = +1.5,
        // with the up arrow.
        assertEquals("1.5", TestHelper.text(row, R.id.textview_weight_change));
        assertEquals(R.drawable.weight_up, resId((ImageView) row.findViewById(R.id.imageview_weight_arrow)));

        // changing a month's weight updates its record
        tap(table, last);
        // The form opens with the month's current weight already filled in.
        assertEquals("64.5", ((EditText) dialog().findViewById(R.id.edittext_dialog_weight)).getText().toString());
        answer(R.id.edittext_dialog_weight, "62");
        TestHelper.waitFor(() -> shows(R.id.listview_weeklydevelopment, last, R.id.textview_weight_weight, "62.0"));
        row = row(table, last);
        assertEquals("-", TestHelper.text(row, R.id.textview_weight_change_sign));
        // 62.0 - 63.0 = -1.0: the sign shows "-", the amount 1.0, and the arrow points down.
        assertEquals("1.0", TestHelper.text(row, R.id.textview_weight_change));
        assertEquals(R.drawable.weight_down, resId((ImageView) row.findViewById(R.id.imageview_weight_arrow)));
        JSONArray weights = records("weights");
        // The update changed the existing record instead of adding one. Records keep their order:
        // this month first, then row 0's month.
        assertEquals(2, weights.length());
        assertEquals(62.0, weights.getJSONObject(0).getDouble("weight"), 0);
        assertEquals(63.0, weights.getJSONObject(1).getDouble("weight"), 0);
        assertEquals(TestHelper.at(0, 15, 30), Store.ms(weights.getJSONObject(0).getString("date"), 0)); // sent as 15:30, not 03:30

        // a weight that is no number is refused, and nothing is sent
        tap(table, last);
        // "," alone is not a number. The form is refused with an alert and the record keeps 62.0.
        answer(R.id.edittext_dialog_weight, ",");
        // No screen change follows a refusal, so the test idles for a fixed time rather than
        // waiting on a condition.
        TestHelper.idle(200);
        assertEquals("Geçerli bir kilo giriniz.", TestHelper.alert());
        assertEquals(62.0, records("weights").getJSONObject(0).getDouble("weight"), 0);

        // Today now names the latest month still without a weight: last month
        back(TodayPregnantFragment.class);
        Calendar previous = Calendar.getInstance();
        // Calendar.add rolls the year back as well, so in January this names December.
        previous.add(Calendar.MONTH, -1);
        String name = new DateFormatSymbols(TR).getMonths()[previous.get(Calendar.MONTH)];
        // The summary refreshes when it comes back. This month now has a weight, so it names last
        // month.
        TestHelper.waitFor(() -> text(R.id.textview_row3_today_exp).equals(name + " ayı için kilo bilgisi girilmemiş"));
    }

    @Test
    public void shoppingListTogglesAndKeepsTicks() throws Exception {
        start("today.shopping@ornek.com", false, 1);
        open(view(R.id.relativelayout_today_shoppinglist), ShoppingListFragment.class);
        ListView items = list(R.id.listview_shoppinglist, 6);
        assertEquals("Bebek arabası", TestHelper.text(row(items, 0), R.id.textview_shoppinglist_title));
        // An item not bought yet shows the plain check icon.
        assertEquals(R.drawable.check, resId((ImageView) row(items, 0).findViewById(R.id.imageview_shoppinglist_tick)));
        tap(items, 0);
        // The first tap on an item creates a status record for it; each wait confirms the record
        // count.
        TestHelper.waitFor(() -> records("shoppingStatuses").length() == 1);
        tap(items, 1);
        TestHelper.waitFor(() -> records("shoppingStatuses").length() == 2);
        // The second tap on item 1 flips its record back to not bought instead of adding a third
        // record; the icons change before the store does.
        tap(items, 1);
        assertEquals(R.drawable.check_ok, resId((ImageView) row(items, 0).findViewById(R.id.imageview_shoppinglist_tick)));
        assertEquals(R.drawable.check, resId((ImageView) row(items, 1).findViewById(R.id.imageview_shoppinglist_tick)));
        TestHelper.waitFor(() -> !records("shoppingStatuses").getJSONObject(1).getBoolean("isBought"));
        assertTrue(records("shoppingStatuses").getJSONObject(0).getBoolean("isBought"));

        back(TodayBabyFragment.class);
        // The summary counts only items not yet bought: 6 - 1 = 5.
        TestHelper.waitFor(() -> text(R.id.textview_row4_today_exp).equals("Listenizde 5 adet ürün bulunuyor"));
        open(view(R.id.relativelayout_today_shoppinglist), ShoppingListFragment.class);
        items = list(R.id.listview_shoppinglist, 6);
        // The reopened list reads the tick from the stored status.
        assertEquals(R.drawable.check_ok, resId((ImageView) row(items, 0).findViewById(R.id.imageview_shoppinglist_tick)));
    }

    @Test
    public void importantNumbersAddChangeAndDeleteOwnOnes() throws Exception {
        start("today.phones@ornek.com", true, 1);
        open(view(R.id.relativelayout_today_phones), PhonesFragment.class);
        // The member starts with only the four predefined numbers; none of them is a record of
        // hers.
        ListView numbers = list(R.id.listview_phones, 4);
        assertEquals("Acil Çağrı", TestHelper.text(row(numbers, 0), R.id.textview_phone_title));
        assertEquals("112", TestHelper.text(row(numbers, 0), R.id.textview_phone_number));

        home.findViewById(R.id.imageview_actionbar_right).performClick();
        answer(R.id.edittext_dialog_title, "Doktorum", R.id.edittext_dialog_number, "05321112233");
        // The added number is appended as row 4, and it is the only number stored as her record.
        numbers = list(R.id.listview_phones, 5);
        assertEquals("Doktorum", TestHelper.text(row(numbers, 4), R.id.textview_phone_title));
        assertEquals(1, records("emergencyNumbers").length());

        tap(numbers, 4);
        assertEquals("05321112233", ((EditText) dialog().findViewById(R.id.edittext_dialog_number)).getText().toString());
        // Only the number field is changed; the title keeps what the form was filled with.
        answer(R.id.edittext_dialog_number, "02161234567");
        TestHelper.waitFor(() -> shows(R.id.listview_phones, 4, R.id.textview_phone_number, "02161234567"));
        assertEquals("02161234567", records("emergencyNumbers").getJSONObject(0).getString("phone"));

        longPress((ListView) view(R.id.listview_phones), 4);
        assertEquals("Bu kaydı silmek istediğinizden emin misiniz?", shadowOf(dialog()).getMessage().toString());
        // After the confirmation, the list is back to four rows and the record is deleted.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        list(R.id.listview_phones, 4);
        assertEquals(0, records("emergencyNumbers").length());
    }

    @Test
    public void importantNumbersRefuseEmptyFieldsAndKeepPredefinedOnes() throws Exception {
        start("today.phones.refused@ornek.com", false, 1);
        open(view(R.id.relativelayout_today_phones), PhonesFragment.class);
        ListView numbers = list(R.id.listview_phones, 4);
        for (String[] entry : new String[][]{{"", "05321112233"}, {"Doktorum", ""}}) {
            home.findViewById(R.id.imageview_actionbar_right).performClick();
            final AlertDialog form = dialog();
            answer(R.id.edittext_dialog_title, entry[0], R.id.edittext_dialog_number, entry[1]);
            // The form is replaced by a message dialog, so the wait is for any dialog other than
            // the form.
            TestHelper.waitFor(() -> dialog() != form);
            assertEquals("Lütfen başlık ve numara giriniz.", shadowOf(dialog()).getMessage().toString());
        }
        assertEquals(0, records("emergencyNumbers").length());
        // The list drawn before the two refusals still has four rows.
        assertEquals(4, numbers.getAdapter().getCount());

        // predefined numbers open neither the change form nor the delete question
        AlertDialog latest = dialog();
        tap(numbers, 0);
        longPress(numbers, 1);
        TestHelper.idle(200);
        // Neither the tap nor the long press opened a dialog: the latest one is still the same
        // object.
        assertSame(latest, dialog());
    }

    @Test
    public void examNotesAddPredefinedAndOwnChangeAndDelete() throws Exception {
        start("today.exam@ornek.com", true, 1);
        open(view(R.id.relativelayout_today_examnotes), ExamNotesFragment.class);
        ListView notes = (ListView) view(R.id.listview_examnotes);
        TestHelper.waitFor(() -> notes.getAdapter() != null);
        // A new member has no exam notes.
        assertEquals(0, notes.getAdapter().getCount());

        open(home.findViewById(R.id.imageview_actionbar_right), AddExamNoteFragment.class);
        ViewGroup predefined = (ViewGroup) view(R.id.linearlayout_addexamnote_predefined);
        // The add screen lists predefined questions as child views, four of them here.
        TestHelper.waitFor(() -> predefined.getChildCount() == 4);
        assertEquals("Spor yapmaya devam edebilir miyim?", TestHelper.text(predefined.getChildAt(1), R.id.textview_predexamnote));
        open(predefined.getChildAt(1), ExamNotesFragment.class);
        list(R.id.listview_examnotes, 1);
        // A note picked from the predefined questions is stored with herOwnQuestion false.
        assertTrue(!records("examQuestions").getJSONObject(0).getBoolean("herOwnQuestion"));

        open(home.findViewById(R.id.imageview_actionbar_right), AddExamNoteFragment.class);
        ((EditText) view(R.id.edittext_addexamnote_title)).setText("Doğum ne zaman?");
        ((EditText) view(R.id.edittext_addexamnote_note)).setText("Tarihi sor");
        // The action bar's text button saves the typed note and returns to the list.
        open(home.findViewById(R.id.textview_actionbar_right), ExamNotesFragment.class);
        ListView two = list(R.id.listview_examnotes, 2);
        assertEquals("Doğum ne zaman?", TestHelper.text(row(two, 1), R.id.textview_examnote_title));
        assertEquals("Tarihi sor", TestHelper.text(row(two, 1), R.id.textview_examnote_note));
        // A note of her own is listed with today's date.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy", TR).format(new Date()), TestHelper.text(row(two, 1), R.id.textview_examnote_date));
        assertTrue(records("examQuestions").getJSONObject(1).getBoolean("herOwnQuestion"));

        tap(two, 1);
        // The tap is on a list row, not a View, so the update screen is waited for here instead of
        // through open().
        TestHelper.waitFor(() -> top() instanceof UpdateExamNoteFragment && top().getView() != null);
        assertEquals("Tarihi sor", ((EditText) view(R.id.edittext_addexamnote_note)).getText().toString());
        ((EditText) view(R.id.edittext_addexamnote_note)).setText("Tarihi ve hastaneyi sor");
        open(home.findViewById(R.id.textview_actionbar_right), ExamNotesFragment.class);
        two = list(R.id.listview_examnotes, 2);
        // Saving the change updates both the row and the stored note.
        assertEquals("Tarihi ve hastaneyi sor", TestHelper.text(row(two, 1), R.id.textview_examnote_note));
        assertEquals("Tarihi ve hastaneyi sor", records("examQuestions").getJSONObject(1).getString("note"));

        // Unlike predefined phone numbers, a note added from a predefined question can be deleted.
        longPress(two, 0);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        list(R.id.listview_examnotes, 1);
        assertEquals(1, records("examQuestions").length());
        // The remaining record is her own question.
        assertEquals("Doğum ne zaman?", records("examQuestions").getJSONObject(0).getString("question"));
    }

    /** Recreates Home as a rotation does and waits for the Today tab's summary. */
    private void rotate(final Class<? extends Fragment> summary) throws Exception {
        home = (HomeActivity) TestHelper.recreate();
        // The wait is for the summary type, not the detail screen the test had opened before the
        // recreate.
        TestHelper.waitFor(() -> summary.isInstance(top()) && top().getView() != null && text(R.id.textview_row7_today_title).length() > 0);
    }

    @Test
    public void aRotationOnADetailScreenOrBeforeItsAnswerComesBackToTheSummary() throws Exception {
        start("today.rotate.baby@ornek.com", false, 1);
        // The month row is clicked without waiting, so the recreate happens before its answer
        // arrives.
        view(R.id.relativelayout_today_month).performClick(); // its answer arrives after the rotation
        rotate(TodayBabyFragment.class);

        ImbaApplication.today = null;
        start("today.rotate.pregnant@ornek.com", true, 1);
        view(R.id.relativelayout_today_week).performClick();
        // The same check for the week row of a pregnant member.
        rotate(TodayPregnantFragment.class);
        // A question of her own is created through a direct backend call, using the token User
        // holds for this Home.
        TestHelper.post("ExaminationQuestion", "CreateOrUpdate", User.getInstance(home).getToken(),
                new JSONObject().put("question", "Doğum ne zaman?").put("note", "Tarihi sor").put("herOwnQuestion", true));
        open(view(R.id.relativelayout_today_examnotes), ExamNotesFragment.class);
        tap(list(R.id.listview_examnotes, 1), 0);
        TestHelper.waitFor(() -> top() instanceof UpdateExamNoteFragment && top().getView() != null);
        // Recreating while on the update screen also returns to the summary.
        rotate(TodayPregnantFragment.class);
    }

    @Test
    public void avatarWeeklyDevelopmentAndForumRowsOpenTheirScreens() throws Exception {
        start("today.rows@ornek.com", true, 1);
        // Each entry opens its screen, and back() waits until the pregnant summary is on top
        // again.
        open(view(R.id.imageview_todayfragment_avatar), ProfileFragment.class);
        back(TodayPregnantFragment.class);
        open(view(R.id.relativelayout_today_weeklydevelopment), WeeklyAppearancesFragment.class);
        back(TodayPregnantFragment.class);
        open(view(R.id.relativelayout_today_forum), ForumFragment.class);
    }
}
