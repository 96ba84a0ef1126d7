/*
 * Robolectric tests for the Me ("Ben") tab of HomeActivity: the menus of pregnant and non-pregnant
 * members, the diary, the to-do list, the exercises and the belly photos. signIn must run first in
 * each test, because it sets the home and member fields that every other helper reads; screen,
 * open, list and rows then work on the tab's current fragment. Data is seeded into, and checked
 * against, the backend Store through member, while the screens are driven by taps on their views
 * and on the action bar. Rows of the to-do list are laid out by row so that their tick images can
 * be read and the clicked view can be passed to the list's listeners.
 */
package com.melreno.itsmybaby.Fragments.Me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;

import com.melreno.itsmybaby.Activities.HomeActivity;
import com.melreno.itsmybaby.Fragments.Baby.AlbumFragment;
import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.Fragments.DailyDevelopmentDetailFragment;
import com.melreno.itsmybaby.Fragments.ExerciseFragment;
import com.melreno.itsmybaby.Fragments.ExercisesFragment;
import com.melreno.itsmybaby.Fragments.Me.MeBaby.MeBabyFragment;
import com.melreno.itsmybaby.Fragments.Me.MePregnant.MePregnantFragment;
import com.melreno.itsmybaby.Fragments.MyBellyFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayPregnant.ExamNotesFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayBaby.ShoppingListFragment;
import com.melreno.itsmybaby.Fragments.Today.WeightTableFragment;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.TestHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab: its menus, the diary, the to-do list, exercises and the belly photos. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * Set by signIn and reused by every helper, so each test signs in before anything else.
     */
    private HomeActivity home;
    /**
     * The Store record of the signed-in member, used to seed and read that member's records.
     */
    private JSONObject member;

    private void signIn(String email, boolean pregnant) throws Exception {
        // The member's Store record is looked up only after the sign-in, so it exists by then.
        TestHelper.signIn(email, pregnant, 1);
        member = TestHelper.backend().store.memberByEmail(email);
        home = TestHelper.toTab(TestHelper.launch(), "Ben");
    }

    private Fragment screen() {
        return TestHelper.screen(home, "Ben");
    }

    /** Taps a view of the current screen and waits for the next screen's list (if given) to fill. */
    private Fragment open(int view, final int list) throws Exception {
        // Taps on the current screen, then lets the fragment change run for 100 ms.
        screen().getView().findViewById(view).performClick();
        TestHelper.idle(100);
        // A list id of 0 skips the wait, for screens without a list or with a list that fills
        // later.
        if (list != 0)
            TestHelper.waitFor(() -> list(list).getAdapter() != null);
        return screen();
    }

    private ListView list(int id) {
        return (ListView) screen().getView().findViewById(id);
    }

    private List<String> rows(int id) {
        List<String> rows = new ArrayList<>();
        ListView list = list(id);
        ListAdapter adapter = list.getAdapter();
        // A null adapter yields an empty result instead of an error.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (!adapter.isEnabled(i))
                continue; // the ad row
            // Each row becomes one string built from all its texts, so the checks compare joined
            // text such as title plus content.
            rows.add(TestHelper.texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** The action bar's "+" (image) or "Kaydet"/"Güncelle" (text). */
    private void actionBar(int id) throws Exception {
        home.findViewById(id).performClick();
        // The 300 ms idle gives the save or the new screen time to reach the Store or the UI.
        TestHelper.idle(300);
    }

    private void type(int id, String text) {
        ((EditText) screen().getView().findViewById(id)).setText(text);
    }

    private JSONArray stored(String kind) throws Exception {
        return TestHelper.backend().store.records(member, kind);
    }

    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        // Each entry holds whether the member is pregnant, the expected menu fragment, the six row
        // view ids and the six screens they open, matched by index.
        Object[][] menus = {
                {true, MePregnantFragment.class, new int[]{R.id.linearlayout_mefragment_diary, R.id.linearlayout_mefragment_weighttable,
                        R.id.linearlayout_mefragment_mybelly, R.id.linearlayout_mefragment_shoppinglist,
                        R.id.linearlayout_mefragment_examnotes, R.id.linearlayout_mefragment_todo},
                        new Class<?>[]{DiariesFragment.class, WeightTableFragment.class, MyBellyFragment.class,
                                ShoppingListFragment.class, ExamNotesFragment.class, TodoListFragment.class}},
                {false, MeBabyFragment.class, new int[]{R.id.linearlayout_mefragment_diary, R.id.linearlayout_mefragment_weighttable,
                        R.id.linearlayout_mefragment_exercises, R.id.linearlayout_mefragment_shoppinglist,
                        R.id.linearlayout_mefragment_todo, R.id.linearlayout_babyfragment_album},
                        new Class<?>[]{DiariesFragment.class, WeightTableFragment.class, ExercisesFragment.class,
                                ShoppingListFragment.class, TodoListFragment.class, AlbumFragment.class}}};
        for (Object[] menu : menus) {
            // The email includes the pregnant flag, so the two menus use separate members.
            signIn("ben.menu." + menu[0] + "@ornek.com", (Boolean) menu[0]);
            assertEquals(menu[1], screen().getClass());
            int[] rows = (int[]) menu[2];
            for (int i = 0; i < rows.length; i++) {
                // A list id of 0 is passed so no wait is made, as not all of these screens have a
                // list.
                assertEquals(((Class<?>[]) menu[3])[i], open(rows[i], 0).getClass());
                TestHelper.idle(200);
                home.onBackPressed();
                TestHelper.idle(100);
                // After each back press the menu and its "Ben" title must return before the next
                // row is tried.
                assertEquals(menu[1], screen().getClass());
                assertEquals("Ben", TestHelper.title(home));
            }
        }
    }

    @Test
    public void diaryListsAddsChangesAndDeletesEntries() throws Exception {
        signIn("ben.gunluk@ornek.com", true);
        TestHelper.backend().store.add(member, "diaries", new JSONObject().put("title", "İlk tekme").put("content", "Bugün ilk kez hissettim.")
                .put("date", Store.date(TestHelper.at(3, 0, 30))).put("shareStatus", 3).put("belongsTo", 1));
        // This record has belongsTo 3 and no shareStatus; the diary is expected to list only the
        // first record.
        TestHelper.backend().store.add(member, "diaries", new JSONObject().put("title", "Not").put("content", "Not defterinde")
                .put("date", Store.date(TestHelper.at(2, 9, 0))).put("belongsTo", 3));
        open(R.id.linearlayout_mefragment_diary, R.id.listview_dailydevelopments);
        assertEquals("Blog", TestHelper.title(home));
        assertEquals(1, rows(R.id.listview_dailydevelopments).size());
        // Rows are joined texts, so the row starts with the title followed by the content.
        assertTrue(rows(R.id.listview_dailydevelopments).get(0).startsWith("İlk tekme Bugün ilk kez hissettim."));

        // add: title, a date picked two days back, a note, shared with everyone
        actionBar(R.id.imageview_actionbar_right);
        assertEquals(AddDiaryFragment.class, screen().getClass());
        type(R.id.edittext_addnote_title, "Doktor kontrolü");
        type(R.id.edittext_addnote_note, "Her şey yolunda.");
        screen().getView().findViewById(R.id.textview_diary_change).performClick();
        Calendar picked = Calendar.getInstance();
        picked.add(Calendar.DAY_OF_MONTH, -2);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        ((Switch) screen().getView().findViewById(R.id.switch_adddiary_sharing)).setChecked(true);
        screen().getView().findViewById(R.id.button_adddiary_everyone).performClick();
        actionBar(R.id.textview_actionbar_right);
        TestHelper.waitFor(() -> screen() instanceof DiariesFragment && rows(R.id.listview_dailydevelopments).size() == 2);
        // Index 2: the new entry comes after the two seeded records.
        JSONObject added = stored("diaries").getJSONObject(2);
        assertEquals("Doktor kontrolü", added.getString("title"));
        assertEquals("Her şey yolunda.", added.getString("content"));
        assertEquals(3, added.getInt("shareStatus"));
        assertEquals(1, added.getInt("belongsTo"));
        // Only the day is compared, because picking a date sets the day but not the time.
        assertEquals(Store.dayOf(picked.getTimeInMillis()).getTimeInMillis(), Store.dayOf(Store.ms(added.getString("date"), 0)).getTimeInMillis());
        // The new entry is expected to be the first row.
        assertTrue(rows(R.id.listview_dailydevelopments).get(0).startsWith("Doktor kontrolü"));

        // open the entry written at 00:30 and change it: its time stays 00:30 (not "24:30", the next day)
        list(R.id.listview_dailydevelopments).performItemClick(null, 1, 1);
        TestHelper.idle(300);
        assertEquals(DailyDevelopmentDetailFragment.class, screen().getClass());
        assertEquals("İlk tekme", ((EditText) screen().getView().findViewById(R.id.edittext_addnote_title)).getText().toString());
        type(R.id.edittext_addnote_title, "İlk tekmeler");
        // Choosing "friends" is expected to store shareStatus 2.
        screen().getView().findViewById(R.id.button_adddiary_friends).performClick();
        actionBar(R.id.textview_actionbar_right);
        TestHelper.waitFor(() -> screen() instanceof DiariesFragment && rows(R.id.listview_dailydevelopments).get(1).startsWith("İlk tekmeler"));
        JSONObject changed = stored("diaries").getJSONObject(0);
        assertEquals(2, changed.getInt("shareStatus"));
        // The stored time must equal the original one exactly, which guards against the 00:30 time
        // being written as the next day.
        assertEquals(TestHelper.at(3, 0, 30), Store.ms(changed.getString("date"), 0));

        // long press, confirm: deleted
        list(R.id.listview_dailydevelopments).getOnItemLongClickListener().onItemLongClick(list(R.id.listview_dailydevelopments), null, 0, 0);
        assertEquals("Emin misiniz?", TestHelper.alert());
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        TestHelper.waitFor(() -> rows(R.id.listview_dailydevelopments).size() == 1);
        assertTrue(rows(R.id.listview_dailydevelopments).get(0).startsWith("İlk tekmeler"));
        // Two records remain: the changed entry and the belongsTo 3 record that was never listed.
        assertEquals(2, stored("diaries").length());
    }

    @Test
    public void diaryRefusesAnEmptyTitleOrNoteAndShowsTheServersMessage() throws Exception {
        // A non-pregnant member, so the same diary checks also run against the other menu.
        signIn("ben.gunluk.bos@ornek.com", false);
        JSONObject gone = TestHelper.backend().store.add(member, "diaries", new JSONObject().put("title", "Eski")
                .put("content", "Silinecek").put("date", Store.date(TestHelper.at(1, 10, 0))).put("shareStatus", 1).put("belongsTo", 1));
        open(R.id.linearlayout_mefragment_diary, R.id.listview_dailydevelopments);
        actionBar(R.id.imageview_actionbar_right);
        // The first case has an empty title and the second an empty note; each must be refused on
        // its own.
        String[][] fields = {{"", "Not"}, {"Başlık", ""}};
        for (String[] f : fields) {
            type(R.id.edittext_addnote_title, f[0]);
            type(R.id.edittext_addnote_note, f[1]);
            actionBar(R.id.textview_actionbar_right);
            assertEquals("Lütfen tüm alanları doldurunuz", TestHelper.alert());
            TestHelper.press(DialogInterface.BUTTON_POSITIVE);
            assertEquals(AddDiaryFragment.class, screen().getClass());
        }
        // Only the seeded record is stored, so neither refused save reached the Store.
        assertEquals(1, stored("diaries").length());

        // an entry the server no longer holds: its message, and the detail stays open
        home.onBackPressed();
        // After the back press the list loads again, so the wait covers both the screen change and
        // the rows.
        TestHelper.waitFor(() -> screen() instanceof DiariesFragment && list(R.id.listview_dailydevelopments).getAdapter() != null);
        list(R.id.listview_dailydevelopments).performItemClick(null, 0, 0);
        TestHelper.idle(300);
        // The record is removed after its detail has opened, so the next save refers to an entry
        // the backend no longer holds.
        TestHelper.backend().store.remove(member, "diaries", gone.getInt("id"));
        actionBar(R.id.textview_actionbar_right);
        // The dialog is polled until it is showing with the backend's message, as the reply
        // arrives later.
        TestHelper.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && TestHelper.alert().equals("Kayıt bulunamadı."));
        assertEquals(DailyDevelopmentDetailFragment.class, screen().getClass());
        // The failed save did not add the entry again.
        assertEquals(0, stored("diaries").length());
    }

    /** A list's row as laid out on the screen. */
    private View row(int listId, int position) {
        ListView list = list(listId);
        // A ListView only creates its child views during layout, so the list is measured and laid
        // out at 480 × 4000 px before getChildAt is used; 4000 px is tall enough to hold every
        // row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // The position is used as a child index, which holds only while the list is not scrolled.
        return list.getChildAt(position);
    }

    private int tick(int position) {
        // Reads the resource id that the tick's drawable was created from, so the two images
        // (check and check_ok) can be told apart.
        return shadowOf(((ImageView) row(R.id.listview_todolist, position).findViewById(R.id.imageview_todolist_tick)).getDrawable()).getCreatedFromResId();
    }

    private void tap(int position) {
        // The laid-out row is passed as the clicked view, so the list's click listener gets a real
        // row.
        list(R.id.listview_todolist).performItemClick(row(R.id.listview_todolist, position), position, 0);
    }

    private void longPress(int position) {
        ListView list = list(R.id.listview_todolist);
        // The listener is called directly with the laid-out row, as with tap.
        list.getOnItemLongClickListener().onItemLongClick(list, row(R.id.listview_todolist, position), position, 0);
    }

    @Test
    public void todoListAddsTogglesAndDeletesOwnItemsButKeepsPredefinedOnes() throws Exception {
        signIn("ben.yapilacak@ornek.com", true);
        // The predefined items come from the Store's content, so the expected row count follows
        // whatever it holds.
        JSONArray predefined = TestHelper.backend().store.content("todoItems");
        open(R.id.linearlayout_mefragment_todo, R.id.listview_todolist);
        assertEquals("Yapılacaklar Listesi", TestHelper.title(home));
        assertEquals(predefined.length(), rows(R.id.listview_todolist).size());
        assertEquals(predefined.getJSONObject(0).getString("title"), rows(R.id.listview_todolist).get(0));

        actionBar(R.id.imageview_actionbar_right);
        assertEquals(AddTodoFragment.class, screen().getClass());
        ((EditText) screen().getView().findViewById(R.id.edittext_addtodo_title)).setText("Hastane çantası");
        actionBar(R.id.textview_actionbar_right);
        TestHelper.waitFor(() -> screen() instanceof TodoListFragment && rows(R.id.listview_todolist).size() == predefined.length() + 1);
        // Own items follow the predefined ones, so the first own item sits at index
        // predefined.length(); with five predefined items it would be row 5.
        int own = predefined.length();
        assertEquals("Hastane çantası", rows(R.id.listview_todolist).get(own));
        assertEquals("Hastane çantası", stored("todos").getJSONObject(0).getString("note"));

        // a tap flips the tick at once and the stand-in keeps it, for a predefined and an own item
        assertEquals(R.drawable.check, tick(0));
        tap(0);
        // The tick changes at once after the tap, without waiting for the Store.
        assertEquals(R.drawable.check_ok, tick(0));
        tap(own);
        TestHelper.waitFor(() -> stored("todoStatuses").length() == 1 && stored("todos").getJSONObject(0).getBoolean("isDone"));
        assertTrue(stored("todoStatuses").getJSONObject(0).getBoolean("isDone"));
        home.onBackPressed();
        TestHelper.idle(100);
        // Leaving and reopening the list reloads it, so the ticks below show what was stored, not
        // the state of the old views.
        open(R.id.linearlayout_mefragment_todo, R.id.listview_todolist);
        assertEquals(R.drawable.check_ok, tick(0));
        assertEquals(R.drawable.check, tick(1));
        assertEquals(R.drawable.check_ok, tick(own));

        // a predefined item asks nothing and stays; an own one goes after "Evet", not after "Hayır"
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        longPress(0);
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        longPress(own);
        assertEquals("Silmek istediğinize emin misiniz?", TestHelper.alert());
        // "Hayır" must keep the own item in the Store.
        TestHelper.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, stored("todos").length());
        longPress(own);
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        // After "Evet" the list goes back to the predefined items only.
        TestHelper.waitFor(() -> rows(R.id.listview_todolist).size() == predefined.length());
        assertEquals(0, stored("todos").length());
    }

    @Test
    public void exercisesListOpensAnExerciseWithItsImagesAndText() throws Exception {
        signIn("ben.egzersiz@ornek.com", false);
        // The expected rows are read from the Store's exercise content.
        JSONArray exercises = TestHelper.backend().store.content("exercises");
        open(R.id.linearlayout_mefragment_exercises, R.id.listview_exercises);
        assertEquals("Egzersiz Önerileri", TestHelper.title(home));
        List<String> rows = rows(R.id.listview_exercises);
        assertEquals(exercises.length(), rows.size());
        JSONObject chosen = exercises.getJSONObject(1);
        // A row's joined text is the title, a space and the content.
        assertEquals(chosen.getString("title") + " " + chosen.getString("content"), rows.get(1));

        // Position 1 opens the exercise matched above; the action bar then shows its title.
        list(R.id.listview_exercises).performItemClick(null, 1, 1);
        TestHelper.idle(300);
        assertEquals(ExerciseFragment.class, screen().getClass());
        assertEquals(chosen.getString("title"), TestHelper.title(home));
        assertEquals(chosen.getString("content"), TestHelper.text(screen().getView(), R.id.textview_game));
        ViewPager pager = (ViewPager) screen().getView().findViewById(R.id.viewpager_game);
        // The pager holds one page for each image path.
        assertEquals(chosen.getJSONArray("imagePaths").length(), pager.getAdapter().getCount());
    }

    @Test
    public void anExerciseWithoutImagesOpensWithItsText() throws Exception {
        JSONArray exercises = TestHelper.backend().store.content("exercises");
        // The exercise is added to the Store's content before sign-in, so the list loads with it
        // as the last row.
        exercises.put(new JSONObject().put("id", 99).put("title", "Yürüyüş").put("content", "Her gün yarım saat yürüyün.")
                .put("imagePaths", new JSONArray()));
        try {
            signIn("ben.egzersiz.resimsiz@ornek.com", false);
            open(R.id.linearlayout_mefragment_exercises, R.id.listview_exercises);
            int last = exercises.length() - 1;
            list(R.id.listview_exercises).performItemClick(null, last, last);
            TestHelper.idle(300);
            assertEquals(ExerciseFragment.class, screen().getClass());
            assertEquals("Her gün yarım saat yürüyün.", TestHelper.text(screen().getView(), R.id.textview_game));
        } finally {
            // The finally block removes the added exercise again, whatever the outcome of the
            // test.
            exercises.remove(exercises.length() - 1);
        }
    }

    /** Opens the belly photos of a pregnant member in week 11 and waits for the weeks to load. */
    private ViewPager openBelly(String email) throws Exception {
        // today is cleared before sign-in, so the wait below sees a value loaded for this member
        // and not one left from an earlier test.
        ImbaApplication.today = null;
        signIn(email, true);
        TestHelper.waitFor(() -> ImbaApplication.today != null);
        // A list id of 0 is passed, as the belly screen is waited on through its pager instead.
        open(R.id.linearlayout_mefragment_mybelly, 0);
        ViewPager bellies = (ViewPager) screen().getView().findViewById(R.id.viewpager_mybelly_3d);
        TestHelper.waitFor(() -> bellies.getAdapter() != null);
        return bellies;
    }

    /** Whether a page of the pager shows a picture loaded from the stand-in (Picasso hands it over after a delay). */
    private static boolean showsLoadedImage(ViewPager pager) throws Exception {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (TestHelper.loaded((ImageView) pager.getChildAt(i).findViewById(R.id.imageview_image)))
                return true;
        TestHelper.advance(100);
        return false;
    }

    /**
     * Looks the view up on the current screen at each call.
     */
    private View belly(int id) {
        return screen().getView().findViewById(id);
    }

    @Test
    public void bellyPhotoOfThisWeekIsPickedUploadedShownAndShared() throws Exception {
        ViewPager bellies = openBelly("ben.karin@ornek.com");
        assertEquals("11. Hafta", TestHelper.title(home));
        // 42 weekly pages; the page index is the week minus 1, so week 11 opens at page 10.
        assertEquals(42, bellies.getAdapter().getCount());
        assertEquals(10, bellies.getCurrentItem());
        assertEquals(View.VISIBLE, bellies.getVisibility());
        assertEquals(View.VISIBLE, belly(R.id.relativelayout_mybelly_sharing).getVisibility());
        // sharing is off: who may see it is not offered
        assertEquals(View.GONE, belly(R.id.linearlayout_mybelly_sharing_who).getVisibility());

        // a cancelled picker sends nothing
        bellies.getChildAt(0).performClick();
        home.onActivityResult(13, Activity.RESULT_CANCELED, null);
        // The clock and the looper are moved on so that any upload which had been started would
        // have reached the Store.
        TestHelper.advance(600);
        TestHelper.idle(200);
        assertEquals(0, stored("bellies").length());

        // a tap on the empty photo opens the picker; the picked image goes up for this week, not shared
        shadowOf(home).getNextStartedActivityForResult();
        bellies.getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(13, picker.requestCode);
        // The started activity wraps the request in EXTRA_INTENT: a GET_CONTENT request for any
        // image type.
        Intent asked = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());
        File picked = File.createTempFile("karin", ".png");
        // A real 64 × 48 PNG file is written, so the upload has image data to send.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picked);
        // The picked file comes back as a file Uri under the same request code 13.
        home.onActivityResult(13, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestHelper.advance(500);
        TestHelper.waitFor(() -> stored("bellies").length() == 1);
        JSONObject kept = stored("bellies").getJSONObject(0);
        // Stored for week 11, with shareStatus 1 while sharing is off.
        assertEquals(11, kept.getInt("week"));
        assertEquals(1, kept.getInt("shareStatus"));
        // The stored path is read back as an image to check that a real picture was uploaded.
        assertTrue(ImageIO.read(new URL(kept.getString("myImagePath"))).getWidth() > 0);
        TestHelper.waitFor(() -> showsLoadedImage(bellies));
        // The pager stays on week 11's page after the upload.
        assertEquals(10, bellies.getCurrentItem());

        // the switch shares it with friends, then everyone; off again keeps it to herself
        Switch sharing = (Switch) belly(R.id.switch_mybelly_sharing);
        sharing.setChecked(true);
        assertEquals(View.VISIBLE, belly(R.id.linearlayout_mybelly_sharing_who).getVisibility());
        // Switching sharing on shows the choice of who may see it and stores shareStatus 2
        // (friends) first.
        TestHelper.waitFor(() -> kept.getInt("shareStatus") == 2);
        belly(R.id.textview_mybelly_sharing_everyone).performClick();
        TestHelper.waitFor(() -> kept.getInt("shareStatus") == 3);
        sharing.setChecked(false);
        // Switching off goes back to 1 and hides the choice again.
        TestHelper.waitFor(() -> kept.getInt("shareStatus") == 1);
        assertEquals(View.GONE, belly(R.id.linearlayout_mybelly_sharing_who).getVisibility());

        // the next week has no photo yet; the sample tab follows the page
        bellies.setCurrentItem(11);
        assertEquals("12. Hafta", TestHelper.title(home));
        belly(R.id.textview_mybelly_gorsel).performClick();
        // The sample pager is expected on the same page as the belly pager.
        assertEquals(11, ((ViewPager) belly(R.id.viewpager_mybelly_gorsel)).getCurrentItem());
        // A week without a photo shows no sharing controls.
        assertEquals(View.GONE, belly(R.id.relativelayout_mybelly_sharing).getVisibility());
        belly(R.id.textview_mybelly_mybelly).performClick();
        assertEquals(View.GONE, belly(R.id.linearlayout_mybelly_sharing_who).getVisibility());
    }

    @Test
    public void bellyPhotosOpenedBeforeTheWeekIsKnownShowNoWeekZero() throws Exception {
        signIn("ben.karin.hafta@ornek.com", true);
        TestHelper.waitFor(() -> ImbaApplication.today != null);
        // the day's summary has not arrived yet
        ImbaApplication.today = null;
        open(R.id.linearlayout_mefragment_mybelly, 0);
        ViewPager bellies = (ViewPager) belly(R.id.viewpager_mybelly_3d);
        TestHelper.waitFor(() -> bellies.getAdapter() != null);
        assertEquals(0, bellies.getCurrentItem());
        // With no known week the pager stays on page 0 and the title is "Karnım", not a week-0
        // title.
        assertEquals("Karnım", TestHelper.title(home));
    }
}
