/*
 * Robolectric tests that sign a pregnant member in, open the Baby ("Bebek") tab of HomeActivity
 * and drive its screens, checking both what the screens show and what ends up in the backend
 * Store. Each test starts with openBaby, then moves between screens with open and reads lists
 * through list and texts, which wait on the UI rather than on fixed delays. Notes are seeded
 * straight into the Store through diary before the list screen is opened, so the screen's first
 * load already sees them. Saving goes through save, which fills the two note fields and taps the
 * action bar's right-hand text.
 */
package com.melreno.itsmybaby.Fragments.Baby;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.HomeActivity;
import com.melreno.itsmybaby.Fragments.Baby.BabyPregnant.AddDailyDevelopmentFragment;
import com.melreno.itsmybaby.Fragments.Baby.BabyPregnant.BabyPregnantFragment;
import com.melreno.itsmybaby.Fragments.Baby.BabyPregnant.DailyDevelopmentsFragment;
import com.melreno.itsmybaby.Fragments.Baby.BabyPregnant.WeeklyAppearancesFragment;
import com.melreno.itsmybaby.Fragments.Baby.BabyPregnant.WeeklyDevelopmentsFragment;
import com.melreno.itsmybaby.Fragments.Baby.BabyPregnant.WeeklyPhotosFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayBaby.ShoppingListFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayPregnant.WeeklyDevelopmentGuideDetailFragment;
import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.TestHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Baby tab of a pregnant member: its menu, the note book and the weekly screens. */
@RunWith(RobolectricTestRunner.class)
public class BabyPregnantTest {

    /** Signs a pregnant member in, reaches Home and opens the Baby tab. */
    static HomeActivity openBaby(String email) throws Exception {
        // Each test passes its own email, so the members and their Store records never overlap
        // between tests.
        TestHelper.signIn(email, true, 1);
        // Builds on the same TestHelper calls the other helpers use, so screen, open and list only
        // work after this has run.
        return TestHelper.toTab(TestHelper.launch(), "Bebek");
    }

    /** The Baby tab's current screen. */
    static Fragment screen(HomeActivity home) {
        // The fragment is looked up fresh on each call, because any tap can replace it.
        return TestHelper.screen(home, "Bebek");
    }

    /** Taps a view of the current screen and returns the screen then shown. */
    static Fragment open(HomeActivity home, int view) throws Exception {
        // Finds the view on the screen shown before the tap; the 100 ms idle lets the fragment
        // change run, so the screen read afterwards is the new one.
        screen(home).getView().findViewById(view).performClick();
        TestHelper.idle(100);
        return screen(home);
    }

    /** The current screen's list, once it has rows. */
    static ListView list(HomeActivity home, int id) throws Exception {
        // The lookup is repeated on every poll because the screen may still be changing while the
        // list loads; a null adapter means the rows have not arrived yet.
        TestHelper.waitFor(() -> ((ListView) screen(home).getView().findViewById(id)).getAdapter() != null);
        return (ListView) screen(home).getView().findViewById(id);
    }

    /** The text each row of a list shows in one of its views. */
    static List<String> texts(ListView list, int id) {
        // Rows are built through the adapter with no recycled view, so it does not matter which
        // rows are on the screen.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows without the view are skipped, so the result can be shorter than the adapter's
            // count.
            if (row.findViewById(id) != null)
                texts.add(TestHelper.text(row, id));
        }
        return texts;
    }

    /** Fills the add/change note screen and taps "Kaydet". */
    private static void save(HomeActivity home, String title, String note) throws Exception {
        // Only the two note fields are set; on the change screen any other state, such as sharing,
        // keeps whatever the screen loaded.
        View view = screen(home).getView();
        ((EditText) view.findViewById(R.id.edittext_addnote_title)).setText(title);
        ((EditText) view.findViewById(R.id.edittext_addnote_note)).setText(note);
        // "Kaydet" sits on the activity's action bar rather than in the fragment, so it is found
        // through home; the 300 ms idle gives the save time to reach the Store.
        home.findViewById(R.id.textview_actionbar_right).performClick();
        TestHelper.idle(300);
    }

    /**
     * The content is built from the title, so diary(member, "İlk tekme", 3, 3, t) stores the
     * content "İlk tekme notu", which the change test expects to see filled in. The record is
     * added straight to the Store and is not seen by a screen that has already loaded.
     */
    private static JSONObject diary(JSONObject member, String title, int belongsTo, int shareStatus, long date) throws Exception {
        return TestHelper.backend().store.add(member, "diaries", new JSONObject().put("title", title).put("content", title + " notu")
                .put("belongsTo", belongsTo).put("shareStatus", shareStatus).put("date", Store.date(date)));
    }

    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        // Each menu row is tapped in turn, and the back press brings the menu back before the next
        // row is tried.
        HomeActivity home = openBaby("f.menu@ornek.com");
        int[] rows = {R.id.linearlayout_babyfragment_dailydevelopment, R.id.linearlayout_babyfragment_weeklydevelopment,
                R.id.linearlayout_babyfragment_weeklyphotos, R.id.linearlayout_babyfragment_weeklyappearance,
                R.id.linearlayout_babyfragment_shoppinglist, R.id.linearlayout_babyfragment_album};
        Class<?>[] screens = {DailyDevelopmentsFragment.class, WeeklyDevelopmentsFragment.class, WeeklyPhotosFragment.class,
                WeeklyAppearancesFragment.class, ShoppingListFragment.class, AlbumFragment.class};
        for (int i = 0; i < rows.length; i++) {
            // rows and screens are matched by index, so both arrays must keep the same order and
            // length.
            assertEquals(screens[i], open(home, rows[i]).getClass());
            home.onBackPressed();
            TestHelper.idle(100);
        }
    }

    @Test
    public void noteBookListsAddsChangesAndDeletesNotes() throws Exception {
        HomeActivity home = openBaby("f.notes@ornek.com");
        JSONObject member = TestHelper.backend().store.memberByEmail("f.notes@ornek.com");
        // Both seeded notes fall on today, at midnight and at 30 × 60000 = 1,800,000 ms later
        // (00:30).
        long midnight = Store.dayOf(System.currentTimeMillis()).getTimeInMillis();
        diary(member, "Anne günlüğü", 1, 1, midnight);
        JSONObject kick = diary(member, "İlk tekme", 3, 3, midnight + 30 * 60000);
        open(home, R.id.linearlayout_babyfragment_dailydevelopment);
        // Of the two seeded notes, only the one with belongsTo 3 is expected in the note book.
        assertEquals(Arrays.asList("İlk tekme"), texts(list(home, R.id.listview_dailydevelopments), R.id.textview_dailydev_title));

        // "+" → a new note, back on the list with it
        home.findViewById(R.id.imageview_actionbar_right).performClick();
        TestHelper.idle(100);
        save(home, "Doktor kontrolü", "Her şey yolunda");
        TestHelper.waitFor(() -> screen(home) instanceof DailyDevelopmentsFragment
                && texts(list(home, R.id.listview_dailydevelopments), R.id.textview_dailydev_title).size() == 2);
        // Index 2 is the third record: the two seeded notes come first and the new one is added
        // after them.
        JSONObject added = TestHelper.backend().store.records(member, "diaries").getJSONObject(2);
        assertEquals("Her şey yolunda", added.getString("content"));
        assertEquals(3, added.getInt("belongsTo"));
        assertEquals(1, added.getInt("shareStatus"));

        // tap → the note to change, filled in; its sharing and date stay as they were
        ListView list = list(home, R.id.listview_dailydevelopments);
        // The row is found by its title, not by its position, because the new note changes the row
        // order.
        int row = texts(list, R.id.textview_dailydev_title).indexOf("İlk tekme");
        list.performItemClick(null, row, 0);
        TestHelper.idle(100);
        assertEquals("İlk tekme notu", TestHelper.text(screen(home).getView(), R.id.edittext_addnote_note));
        save(home, "İlk tekmeler", "Üç kez tekmeledi");
        TestHelper.waitFor(() -> screen(home) instanceof DailyDevelopmentsFragment);
        assertEquals("İlk tekmeler", kick.getString("title"));
        assertEquals("Üç kez tekmeledi", kick.getString("content"));
        assertEquals(3, kick.getInt("shareStatus"));
        // Changing only the title and the text must leave the stored date exactly at 00:30 of
        // today.
        assertEquals(Store.date(midnight + 30 * 60000), kick.getString("date"));
        // Still three records, so a change updates the existing note instead of adding a new one.
        assertEquals(3, TestHelper.backend().store.records(member, "diaries").length());

        // long press → confirm → deleted, list reloaded
        list = list(home, R.id.listview_dailydevelopments);
        row = texts(list, R.id.textview_dailydev_title).indexOf("Doktor kontrolü");
        // The listener is called directly with a null view; the row position alone picks the note.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The long-pressed note was the one added above, so only the changed seeded note should
        // remain.
        TestHelper.waitFor(() -> texts(list(home, R.id.listview_dailydevelopments), R.id.textview_dailydev_title)
                .equals(Arrays.asList("İlk tekmeler")));
        assertEquals(2, TestHelper.backend().store.records(member, "diaries").length());
    }

    @Test
    public void noteWithoutTitleOrTextIsRefusedAndAFailedSaveStays() throws Exception {
        HomeActivity home = openBaby("f.emptynote@ornek.com");
        JSONObject member = TestHelper.backend().store.memberByEmail("f.emptynote@ornek.com");
        JSONObject gone = diary(member, "Silinecek", 3, 1, System.currentTimeMillis());
        open(home, R.id.linearlayout_babyfragment_dailydevelopment);
        // Row 0 is the only note, so this opens it on the change screen.
        list(home, R.id.listview_dailydevelopments).performItemClick(null, 0, 0);
        TestHelper.idle(100);

        // The first case has an empty title and the second an empty note; each must be refused on
        // its own.
        String[][] fields = {{"", "Notum"}, {"Başlık", ""}};
        for (String[] f : fields) {
            save(home, f[0], f[1]);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Lütfen tüm alanları doldurunuz", shadowOf(alert).getMessage().toString());
            alert.dismiss();
            assertTrue(screen(home) instanceof AddDailyDevelopmentFragment);
        }
        // Neither refused save changed the stored note.
        assertEquals("Silinecek", gone.getString("title"));

        // the note was deleted meanwhile: the server's message, and the text stays on the screen
        TestHelper.backend().store.remove(member, "diaries", gone.getInt("id"));
        save(home, "Yeni başlık", "Yeni not");
        assertEquals("Kayıt bulunamadı.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(screen(home) instanceof AddDailyDevelopmentFragment);
        assertEquals("Yeni not", TestHelper.text(screen(home).getView(), R.id.edittext_addnote_note));
        // The failed save did not add the note again either.
        assertEquals(0, TestHelper.backend().store.records(member, "diaries").length());
    }

    @Test
    public void aNoteOpenedForChangeIsChangedNotCopiedAfterARotation() throws Exception {
        HomeActivity home = openBaby("f.rotatenote@ornek.com");
        JSONObject member = TestHelper.backend().store.memberByEmail("f.rotatenote@ornek.com");
        JSONObject kick = diary(member, "İlk tekme", 3, 3, System.currentTimeMillis());
        open(home, R.id.linearlayout_babyfragment_dailydevelopment);
        list(home, R.id.listview_dailydevelopments).performItemClick(null, 0, 0);
        TestHelper.idle(100);
        assertTrue(screen(home) instanceof AddDailyDevelopmentFragment);

        // rotated: the tab is back on its menu; the "Kaydet" still on the bar saves the same note
        HomeActivity again = (HomeActivity) TestHelper.recreate();
        assertTrue(screen(again) instanceof BabyPregnantFragment);
        again.findViewById(R.id.textview_actionbar_right).performClick();
        TestHelper.idle(300);
        assertEquals(1, TestHelper.backend().store.records(member, "diaries").length());
        // The content is unchanged because nothing was typed into the note before the rotation.
        assertEquals("İlk tekme notu", kick.getString("content"));
    }

    @Test
    public void weeklyDevelopmentsListOpensAWeek() throws Exception {
        HomeActivity home = openBaby("f.weekly@ornek.com");
        open(home, R.id.linearlayout_babyfragment_weeklydevelopment);
        ListView list = list(home, R.id.listview_weeklydevelopments);
        // Six weeks are expected, in this order; position 2 used below is "12. Hafta".
        assertEquals(Arrays.asList("1. Hafta", "8. Hafta", "12. Hafta", "20. Hafta", "28. Hafta", "36. Hafta"),
                texts(list, R.id.textview_examnote_title));
        list.performItemClick(null, 2, 0);
        TestHelper.idle(100);
        assertTrue(screen(home) instanceof WeeklyDevelopmentGuideDetailFragment);
        assertEquals("12. Hafta", TestHelper.text(screen(home).getView(), R.id.textview_weeklydevelopment_title));
        assertEquals("Bebeğinizin parmakları ayrıldı, refleksleri gelişmeye başladı.",
                TestHelper.text(screen(home).getView(), R.id.textview_weeklydevelopment_content));
    }

    @Test
    public void weeklyAppearancesListsWeekAndShape() throws Exception {
        HomeActivity home = openBaby("f.appearance@ornek.com");
        open(home, R.id.linearlayout_babyfragment_weeklyappearance);
        ListView list = list(home, R.id.listview_weeklyappearances);
        assertEquals(Arrays.asList("1. Hafta", "8. Hafta", "12. Hafta", "20. Hafta", "28. Hafta", "36. Hafta"),
                texts(list, R.id.textview_weeklyappearance_week));
        // Index 2 is week 12, the same row that the development list opens above.
        assertEquals("Erik kadar", texts(list, R.id.textview_weeklyappearance).get(2));
    }

    /**
     * The loaded image (not a placeholder) an image view shows, once it is other than before. Picasso hands its
     * results over after a delay, so the clock is moved on while waiting.
     */
    private static Bitmap shown(ImageView view, Bitmap before) throws Exception {
        // Tries up to 100 times; each miss moves the clock on by 100 ms and sleeps 50 ms of real
        // time, so a load has about 5 s before the test fails.
        for (int i = 0; i < 100; i++) {
            // The bitmap is compared by identity with before; passing null accepts the first
            // loaded image.
            if (TestHelper.loaded(view) && ((BitmapDrawable) view.getDrawable()).getBitmap() != before)
                return ((BitmapDrawable) view.getDrawable()).getBitmap();
            TestHelper.advance(100);
            Thread.sleep(50);
        }
        throw new AssertionError("no image");
    }

    @Test
    public void weeklyPhotosShowTheWeekAndTheControlSwapsTheImage() throws Exception {
        HomeActivity home = openBaby("f.photos@ornek.com");
        // The week in the action bar title comes from ImbaApplication.today, so the test waits
        // until it is set.
        TestHelper.waitFor(() -> ImbaApplication.today != null);
        View view = open(home, R.id.linearlayout_babyfragment_weeklyphotos).getView();
        assertEquals(ImbaApplication.today.getWeek() + ". Hafta", TestHelper.text(home.getWindow().getDecorView(), R.id.textview_actionbar_title));
        ImageView image = (ImageView) view.findViewById(R.id.imageview_weeklyphotos);
        // Each call waits for a bitmap other than the one shown before, so every button tap must
        // really change the image.
        Bitmap middle = shown(image, null);
        view.findViewById(R.id.textview_weeklyphotos_2d).performClick();
        Bitmap left = shown(image, middle);
        view.findViewById(R.id.textview_weeklyphotos_3d).performClick();
        // The 3D image is compared with the middle one, not only with the left one shown just
        // before it.
        assertNotSame(middle, shown(image, left));
        // The selected 3D tab is expected in white text.
        assertEquals(home.getResources().getColor(R.color.white), ((TextView) view.findViewById(R.id.textview_weeklyphotos_3d)).getCurrentTextColor());
        view.findViewById(R.id.textview_weeklyphotos_gorsel).performClick();
        // The "görsel" tab must bring back the very same Bitmap object that was first shown.
        assertSame(middle, shown(image, null));
    }
}
