/*
 * Robolectric tests of the Baby tab's photo album, driven through openBaby, open and screen from
 * BabyPregnantTest and through a backend store that the tests seed directly with photo records.
 * Some tests seed photos, open the grid, tap a cell into MyPhotoFragment, and check that sharing
 * changes and deletion reach the store. Others feed Home's onActivityResult with a picked file, a
 * cancel or an empty result. The rest recreate Home, including while a photo request is pending,
 * and expect it to fall back to the tab's menu. grid waits on an exact row count, so each caller
 * passes the count it expects after its last change.
 */
package com.melreno.itsmybaby.Fragments.Baby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.melreno.itsmybaby.Activities.HomeActivity;
import com.melreno.itsmybaby.Fragments.Baby.BabyPregnant.BabyPregnantFragment;
import com.melreno.itsmybaby.Fragments.MyPhotoFragment;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.TestHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backendstub.Store;

import static com.melreno.itsmybaby.Fragments.Baby.BabyPregnantTest.open;
import static com.melreno.itsmybaby.Fragments.Baby.BabyPregnantTest.openBaby;
import static com.melreno.itsmybaby.Fragments.Baby.BabyPregnantTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo album of the Baby tab: the grid, a photo's sharing and deletion, and adding a photo. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /** The album's grid, once it has the given number of rows. */
    private static ViewGroup grid(HomeActivity home, int rows) throws Exception {
        // The wait ends only when AlbumFragment is the screen and its container has exactly rows
        // children. In the first test three photos give two rows, so each row carries a left and a
        // right cell.
        TestHelper.waitFor(() -> screen(home) instanceof AlbumFragment
                && ((ViewGroup) screen(home).getView().findViewById(R.id.linearlayout_articlecategories)).getChildCount() == rows);
        // The container is looked up again after the wait because the fragment shown may be a
        // different instance from the one seen before.
        return (ViewGroup) screen(home).getView().findViewById(R.id.linearlayout_articlecategories);
    }

    private static JSONObject photo(JSONObject member, int shareStatus) throws Exception {
        // Adds the record straight into the store under the member's photos, with an image path on
        // the backend's mainUrl and the current time as its date. The returned record is the one
        // the tests later read to see the shareStatus values set through the app.
        return TestHelper.store().add(member, "photos", new JSONObject().put("imagePath", TestHelper.backend().mainUrl() + "files/photo.png")
                .put("shareStatus", shareStatus).put("date", Store.date(System.currentTimeMillis())));
    }

    /** Taps the album's "+": the photo screen and the picker it started (older starts are dropped). */
    private static Intent addPhoto(HomeActivity home) throws Exception {
        // In the album, the action bar's right image is the add button.
        home.findViewById(R.id.imageview_actionbar_right).performClick();
        TestHelper.idle(100);
        assertTrue(screen(home) instanceof MyPhotoFragment);
        // Takes the first start-for-result intent as the picker, then drains the rest. Later
        // checks of getNextStartedActivityForResult therefore see only starts made after this
        // point.
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        while (shadowOf(home).getNextStartedActivityForResult() != null)
            ;
        return picker;
    }

    @Test
    public void aPhotoOfTheGridChangesItsSharingAndIsDeleted() throws Exception {
        HomeActivity home = openBaby("f.album@ornek.com");
        JSONObject member = TestHelper.store().memberByEmail("f.album@ornek.com");
        photo(member, 1);
        photo(member, 1);
        JSONObject newest = photo(member, 1);
        open(home, R.id.linearlayout_babyfragment_album);
        ViewGroup grid = grid(home, 2);
        // Three photos fill two rows. The second row has only its left cell in use, so its right
        // cell is invisible.
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.relativelayout_articlecategory_right).getVisibility());

        // The first row's left cell holds the newest photo, and that is the record whose
        // shareStatus is checked below.
        grid.getChildAt(0).findViewById(R.id.relativelayout_articlecategory_left).performClick();
        TestHelper.idle(100);
        View view = screen(home).getView();
        // The delete button turning visible is the sign used here that the photo screen has loaded
        // its record.
        TestHelper.waitFor(() -> view.findViewById(R.id.button_myphoto_delete).getVisibility() == View.VISIBLE);
        Switch sharing = (Switch) view.findViewById(R.id.switch_myphoto_sharing);
        // With shareStatus 1 the switch starts off. The steps below trace 1, then switch on to 2,
        // then the everyone option to 3, then switch off back to 1.
        assertFalse(sharing.isChecked());
        sharing.setChecked(true);
        TestHelper.waitFor(() -> newest.getInt("shareStatus") == 2);
        view.findViewById(R.id.textview_myphoto_sharing_everyone).performClick();
        TestHelper.waitFor(() -> newest.getInt("shareStatus") == 3);
        sharing.setChecked(false);
        TestHelper.waitFor(() -> newest.getInt("shareStatus") == 1);

        view.findViewById(R.id.button_myphoto_delete).performClick();
        // Confirming in the alert deletes the photo. Two photos remain, which fit in one row, so
        // the grid is awaited at one row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        grid(home, 1);
        assertNull(TestHelper.store().own(member, "photos", newest.getInt("id")));
        assertEquals(2, TestHelper.store().records(member, "photos").length());
    }

    @Test
    public void addedPhotoIsUploadedKeptAndShownInTheAlbum() throws Exception {
        HomeActivity home = openBaby("f.addphoto@ornek.com");
        JSONObject member = TestHelper.store().memberByEmail("f.addphoto@ornek.com");
        open(home, R.id.linearlayout_babyfragment_album);
        Intent picker = addPhoto(home);
        // The picker is a chooser that wraps a GET_CONTENT intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // Writes a real 80 by 60 PNG into the app's cache directory so the Uri returned below
        // points at a readable image.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", file);
        // The result goes straight to Home's onActivityResult, as if the picker had returned this
        // file.
        home.onActivityResult(13, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        View view = screen(home).getView();
        TestHelper.waitFor(() -> view.findViewById(R.id.button_myphoto_delete).getVisibility() == View.VISIBLE);
        // Exactly one record is created and its shareStatus starts at 1. Its imagePath is then
        // read over the network to prove the upload holds a decodable image.
        assertEquals(1, TestHelper.store().records(member, "photos").length());
        JSONObject photo = TestHelper.store().records(member, "photos").getJSONObject(0);
        assertEquals(1, photo.getInt("shareStatus"));
        BufferedImage uploaded = ImageIO.read(new java.net.URL(photo.getString("imagePath")));
        assertTrue(uploaded.getWidth() > 0);

        // away to another tab and back: the uploaded photo stays, no new picker
        FragmentTabHost tabs = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
        // Switching away and back must not start another picker, and the photo screen must still
        // show its delete button.
        tabs.setCurrentTabByTag("Bugün");
        TestHelper.idle(100);
        tabs.setCurrentTabByTag("Bebek");
        TestHelper.idle(300);
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, screen(home).getView().findViewById(R.id.button_myphoto_delete).getVisibility());

        // Back from the photo screen leads to the grid, which now has one row for the uploaded
        // photo. Tapping it opens MyPhotoFragment again.
        home.onBackPressed();
        grid(home, 1).getChildAt(0).findViewById(R.id.relativelayout_articlecategory_left).performClick();
        TestHelper.idle(300);
        assertTrue(screen(home) instanceof MyPhotoFragment);
    }

    /** Opens the album's first photo, rotates the device and returns the new Home, back on the tab's menu. */
    private static HomeActivity rotatedOnPhoto(HomeActivity home) throws Exception {
        open(home, R.id.linearlayout_babyfragment_album);
        grid(home, 1).getChildAt(0).findViewById(R.id.relativelayout_articlecategory_left).performClick();
        TestHelper.waitFor(() -> screen(home).getView().findViewById(R.id.button_myphoto_delete).getVisibility() == View.VISIBLE);
        // recreate stands for the rotation. The new Home is expected on BabyPregnantFragment, not
        // on the photo screen.
        HomeActivity again = (HomeActivity) TestHelper.recreate();
        TestHelper.idle(300);
        assertTrue(screen(again) instanceof BabyPregnantFragment);
        return again;
    }

    @Test
    public void aPhotoOpenedFromTheGridOpensNoPickerAndNothingCrashesOnARotation() throws Exception {
        HomeActivity home = openBaby("f.rotatephoto@ornek.com");
        JSONObject photo = photo(TestHelper.store().memberByEmail("f.rotatephoto@ornek.com"), 1);
        HomeActivity again = rotatedOnPhoto(home);
        // no picker is opened for it
        for (ShadowActivity.IntentForResult started; (started = shadowOf(again).getNextStartedActivityForResult()) != null; )
            assertNotEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // a shared photo: its sharing switch comes back on before the photo is loaded
        photo.put("shareStatus", 3);
        HomeActivity third = rotatedOnPhoto(again);

        // rotated before the photo's answer arrives
        open(third, R.id.linearlayout_babyfragment_album);
        View cell = grid(third, 1).getChildAt(0).findViewById(R.id.relativelayout_articlecategory_left);
        // The click, the looper idle and the recreate all run inside the block. The photo request
        // is therefore still unanswered when the screen that sent it is destroyed.
        synchronized (TestHelper.store()) { // the stand-in answers once this is left
            cell.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            third = (HomeActivity) TestHelper.recreate();
        }
        // Once the block is left the late answer arrives. The test only checks that Home ends on
        // the tab's menu without failing.
        TestHelper.idle(500);
        assertTrue(screen(third) instanceof BabyPregnantFragment);
    }

    @Test
    public void cancelledPickerOrAMissingPhotoLeadBackOrWarn() throws Exception {
        HomeActivity home = openBaby("f.cancel@ornek.com");
        JSONObject member = TestHelper.store().memberByEmail("f.cancel@ornek.com");
        open(home, R.id.linearlayout_babyfragment_album);
        addPhoto(home);
        // A cancel with null data and, further down, an OK with an Intent that has no data. Both
        // must leave the album at zero rows and the store with no photo.
        home.onActivityResult(13, Activity.RESULT_CANCELED, null);
        // Moves the main looper 500 ms ahead so delayed posts from the result handling run before
        // the grid is checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        grid(home, 0);
        addPhoto(home);
        home.onActivityResult(13, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        grid(home, 0);
        assertEquals(0, TestHelper.store().records(member, "photos").length());

        // a photo deleted elsewhere after the grid was shown
        JSONObject gone = photo(member, 1);
        // Back and reopen so the grid is loaded again and includes the photo just added.
        home.onBackPressed();
        TestHelper.idle(100);
        open(home, R.id.linearlayout_babyfragment_album);
        ViewGroup grid = grid(home, 1);
        // The record is removed after the grid is built, so the cell points at a photo the backend
        // no longer holds.
        TestHelper.store().remove(member, "photos", gone.getInt("id"));
        grid.getChildAt(0).findViewById(R.id.relativelayout_articlecategory_left).performClick();
        TestHelper.idle(300);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kayıt bulunamadı.", shadowOf(alert).getMessage().toString());
        // The delete button stays GONE because the photo never loaded.
        assertEquals(View.GONE, screen(home).getView().findViewById(R.id.button_myphoto_delete).getVisibility());
    }
}
