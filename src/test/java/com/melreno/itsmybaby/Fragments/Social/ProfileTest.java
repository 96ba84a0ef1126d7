/*
 * Robolectric tests of the Social menu and my own profile. One test walks each menu row to its
 * screen and back. One seeds followers, an about text and shares of four kinds (diary, post, belly
 * week, photo) in the backend stub, then checks the profile header, the counts, the share order
 * and that each row opens a screen matching its type. The last changes the avatar through a mocked
 * picker result and the about text through its dialog, then checks that a restart followed by
 * saving the settings keeps both.
 */
package com.melreno.itsmybaby.Fragments.Social;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melreno.itsmybaby.Fragments.DailyDevelopmentDetailFragment;
import com.melreno.itsmybaby.Fragments.MyBellyFragment;
import com.melreno.itsmybaby.Fragments.MyPhotoFragment;
import com.melreno.itsmybaby.Fragments.PostDetailFragment;
import com.melreno.itsmybaby.Fragments.ProfileFragment;
import com.melreno.itsmybaby.Fragments.SettingsFragment;
import com.melreno.itsmybaby.Fragments.TimelineFragment;
import com.melreno.itsmybaby.Fragments.Today.ForumFragment;
import com.melreno.itsmybaby.Fragments.VideoCategoriesFragment;
import com.melreno.itsmybaby.Models.User;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.TestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Social menu and my profile: header, counts, about text, avatar, my shares. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends SocialScreens {

    @Test
    public void socialMenuRowsOpenTheirScreens() throws Exception {
        signIn("sosyal.menu@ornek.com", true);
        assertEquals("Sosyal Anne", TestHelper.title(home));
        // Rows and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] rows = {R.id.linearlayout_socialfragment_profile, R.id.linearlayout_socialfragment_timeline,
                R.id.linearlayout_socialfragment_forum, R.id.linearlayout_socialfragment_videos,
                R.id.linearlayout_socialfragment_settings, R.id.linearlayout_socialfragment_articles};
        Class<?>[] screens = {ProfileFragment.class, TimelineFragment.class, ForumFragment.class,
                VideoCategoriesFragment.class, SettingsFragment.class, ArticleCategoriesFragment.class};
        for (int i = 0; i < rows.length; i++) {
            // asSubclass narrows the Class<?> to the fragment type that menu expects, and throws
            // if an entry is not a support Fragment.
            menu(rows[i], screens[i].asSubclass(android.support.v4.app.Fragment.class));
            back();
            // Each back must land on the Social menu again before the next row is tried.
            assertEquals(SocialFragment.class, screen().getClass());
        }
    }

    private LinearLayout shares() {
        return (LinearLayout) view(R.id.linearlayout_profile_posts);
    }

    @Test
    public void profileShowsHeaderCountsAndSharesAndEachShareOpensItsDetail() throws Exception {
        // The fan is created before signing in; her token is used below to follow me.
        String fan = other("profil.hayran@ornek.com", "Zeynep", true, 3);
        other("profil.acik@ornek.com", "Elif", true, 3);
        signIn("profil.ben@ornek.com", true);
        follows(fan, me.getInt("id"));
        follows(myToken, id("profil.acik@ornek.com"));
        act(myToken, "member", "update", json("about", "İlk bebeğim yolda."));
        act(myToken, "Share", "CreateOrUpdate", json("categoryId", 1, "title", "Mide bulantısı", "content", "Ne yapmalı?"));
        diary(myToken, "Bugün", "Tekme attı", 3);
        diary(myToken, "Gizli", "Sadece ben", 1);
        // The belly and photo records are written straight into the stub. The photo is dated one
        // minute (60000 ms) before the belly week, so it sorts last.
        TestHelper.store().add(me, "bellies", json("week", 10, "myImagePath", "", "shareStatus", 3)
                .put("date", Store.date(HALF_PAST)));
        TestHelper.store().add(me, "photos", json("imagePath", "", "shareStatus", 2, "date", Store.date(HALF_PAST - 60000)));

        menu(R.id.linearlayout_socialfragment_profile, ProfileFragment.class);
        // Rows load asynchronously; waiting for any child avoids reading an empty container.
        TestHelper.waitFor(() -> shares().getChildCount() > 0);
        assertEquals("Profil", TestHelper.title(home));
        // The stub computes the expected pregnancy week from the member and the current time, so
        // the test does not hard-code it.
        int week = Store.pregnancyWeek(me, System.currentTimeMillis());
        assertEquals("Merhaba Ayşe, " + week + " haftalık hamilesin", text(R.id.textview_profile_header));
        assertEquals("İlk bebeğim yolda.", text(R.id.textview_profile_header_exp));
        // One follower (the fan) and one followed member (Elif).
        assertEquals("1", text(R.id.textview_profile_followercount));
        assertEquals("1", text(R.id.textview_profile_followingcount));
        // newest first; the only-me diary is not a share; a share made at 00:30 shows 00:30
        assertEquals(4, shares().getChildCount());
        assertTrue(texts(shares().getChildAt(0)).startsWith("Bugün | Günlük | "));
        assertTrue(texts(shares().getChildAt(1)).startsWith("Mide bulantısı | Hamilelik | "));
        assertEquals("10. Hafta | Karnım | " + new java.text.SimpleDateFormat("dd.MM.yyyy").format(HALF_PAST) + "     00:30 | ", texts(shares().getChildAt(2)));

        // a share row opens its detail by its type: diary, post, belly week, photo
        click(shares().getChildAt(0), DailyDevelopmentDetailFragment.class);
        assertEquals("Tekme attı", text(R.id.edittext_addnote_note));
        back();
        // The profile refills its rows after back; waiting for all four prevents clicking a child
        // that is not there yet.
        TestHelper.waitFor(() -> shares().getChildCount() == 4);
        // my own post offers delete, not report
        click(shares().getChildAt(1), PostDetailFragment.class);
        assertEquals("Sil", text(R.id.button_postdetail_reportdelete));
        back();
        TestHelper.waitFor(() -> shares().getChildCount() == 4);
        click(shares().getChildAt(2), MyBellyFragment.class);
        back();
        TestHelper.waitFor(() -> shares().getChildCount() == 4);
        click(shares().getChildAt(3), MyPhotoFragment.class);
    }

    @Test
    public void avatarAndAboutTextAreChangedAndKept() throws Exception {
        // Signs in with false; the header then gives the baby's age in months instead of a
        // pregnancy week.
        signIn("profil.resim@ornek.com", false);
        menu(R.id.linearlayout_socialfragment_profile, ProfileFragment.class);
        TestHelper.waitFor(() -> text(R.id.textview_profile_header).startsWith("Merhaba"));
        assertEquals("Merhaba Ayşe, bebeğin " + Store.babyMonth(me, System.currentTimeMillis()) + " aylık", text(R.id.textview_profile_header));

        // the avatar: the picker is answered with a picture file
        view(R.id.imageview_profile_avatar).performClick();
        // getNextStartedActivityForResult consumes started intents, so polling stops at the first
        // chooser intent.
        TestHelper.waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            return started != null && Intent.ACTION_CHOOSER.equals(started.intent.getAction());
        });
        File file = File.createTempFile("avatar", ".png");
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        // A 40x40 PNG written to a temp file is handed to the activity as the picked image, with
        // request code 13.
        home.onActivityResult(13, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // the upload starts half a second later
        TestHelper.advance(500);
        // The stub record gains a profileImagePath only once the upload has reached it.
        TestHelper.waitFor(() -> !me.optString("profileImagePath").isEmpty());
        String picture = me.getString("profileImagePath");
        waitForPicture((ImageView) view(R.id.imageview_profile_avatar));
        // the member keeps her own token
        assertSame(me, TestHelper.store().memberByToken(User.getInstance(home).getToken()));

        // the about text, through its dialog
        view(R.id.textview_profile_header_edit).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edittext_dialog_about_edit)).setText("İkiz annesiyim.");
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        TestHelper.waitFor(() -> text(R.id.textview_profile_header_exp).equals("İkiz annesiyim."));
        assertEquals("İkiz annesiyim.", me.getString("about"));
        // Saving the about text must not clear the uploaded picture path.
        assertEquals(picture, me.getString("profileImagePath"));

        // after a restart, saving the settings keeps both
        toSocialTab(TestHelper.launch());
        menu(R.id.linearlayout_socialfragment_settings, SettingsFragment.class);
        view(R.id.button_settings_save).performClick();
        // Saving the settings without touching these fields must not overwrite the about text or
        // the avatar path.
        TestHelper.waitFor(() -> "Bilgileriniz güncellendi.".equals(TestHelper.alert()));
        assertEquals("İkiz annesiyim.", me.getString("about"));
        assertEquals(picture, me.getString("profileImagePath"));
    }
}
