/*
 * Tests another member's profile screen and the following and followers lists, built on helpers
 * inherited from SocialScreens. Each test first seeds members, follow links, profile text and
 * shares in the backend store, then drives the UI and checks both what the screens show and the
 * follow records left in the store. The following screen and the follower screen both list members
 * under the same list id, so the tap and long-press helpers serve either one. One test leaves
 * screens before their answers arrive and checks that the screen that was left behind stays shown.
 */
package com.melreno.itsmybaby.Fragments.Social;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melreno.itsmybaby.Fragments.FollowerFragment;
import com.melreno.itsmybaby.Fragments.FollowingFragment;
import com.melreno.itsmybaby.Fragments.OtherBellyFragment;
import com.melreno.itsmybaby.Fragments.OtherPhotoFragment;
import com.melreno.itsmybaby.Fragments.OtherProfileFragment;
import com.melreno.itsmybaby.Fragments.ProfileFragment;
import com.melreno.itsmybaby.Fragments.TimelineFragment;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.TestHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Another member's profile, and the following and followers lists. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest extends SocialScreens {

    /**
     * FollowerFragment and FollowingFragment both show their members in this list, as the
     * rows(LIST) checks on both screens show.
     */
    private static final int LIST = R.id.listview_following;

    /**
     * The profile's share rows; tests wait on their count as the sign that the profile has
     * finished loading.
     */
    private LinearLayout shares() {
        return (LinearLayout) view(R.id.linearlayout_profile_posts);
    }

    /** Taps a row of the list and waits for the screen it opens. */
    private <T extends android.support.v4.app.Fragment> T tap(int position, Class<T> screen) throws Exception {
        ListView list = listView(LIST);
        // The row view and the position are passed both as the position and as the id, just as the
        // list would pass them for a real tap.
        list.performItemClick(row(LIST, position), position, position);
        return shown(screen);
    }

    private void longPress(int position) throws Exception {
        ListView list = listView(LIST);
        // The registered long-click listener is called directly with the arguments the list would
        // pass; the short idle lets its confirmation dialog appear.
        list.getOnItemLongClickListener().onItemLongClick(list, row(LIST, position), position, position);
        TestHelper.idle(100);
    }

    @Test
    public void anotherMembersProfileShowsHerSharesAndIsFollowedAndHerFollowingListUnfollows() throws Exception {
        signIn("diger.ben@ornek.com", true);
        // The returned value is used as this member's token in act and follows below.
        String zeynep = other("diger.zeynep@ornek.com", "Zeynepdiger", true, 3);
        String elif = other("diger.elif@ornek.com", "Elifdiger", false, 3);
        act(zeynep, "member", "update", json("about", "Üçüncü bebeğim."));
        // Follow graph traced: the second member follows the third and the third follows her back,
        // so her profile shows 1 follower and 1 following; the signed-in member follows only the
        // third.
        follows(zeynep, id("diger.elif@ornek.com"));
        follows(elif, id("diger.zeynep@ornek.com"));
        follows(myToken, id("diger.elif@ornek.com"));
        JSONObject z = TestHelper.store().memberByEmail("diger.zeynep@ornek.com");
        String picture = TestHelper.backend().mainUrl() + "files/diger.png";
        // The belly share is dated HALF_PAST and the photo one minute earlier, so the belly is the
        // first share row and the photo the second.
        TestHelper.store().add(z, "bellies", json("week", 11, "myImagePath", picture, "shareStatus", 3, "date", Store.date(HALF_PAST)));
        TestHelper.store().add(z, "photos", json("imagePath", picture, "shareStatus", 3, "date", Store.date(HALF_PAST - 60000)));

        // reached from a timeline search row
        menu(R.id.linearlayout_socialfragment_timeline, TimelineFragment.class);
        ((EditText) view(R.id.edittext_timeline_name)).setText("zeynepdiger");
        view(R.id.button_timeline_search).performClick();
        TestHelper.waitFor(() -> rows(R.id.listview_timeline).size() == 3);
        // The tap goes to the result layout inside the row, not to the row itself.
        click(row(R.id.listview_timeline, 0).findViewById(R.id.linearlayout_timeline_result), OtherProfileFragment.class);
        TestHelper.waitFor(() -> shares().getChildCount() == 2);
        assertEquals("Zeynepdiger", TestHelper.title(home));
        // The week comes from Store.pregnancyWeek at the current time, so the expected header
        // follows the clock instead of a fixed number.
        assertEquals("Zeynepdiger, " + Store.pregnancyWeek(z, System.currentTimeMillis()) + " haftalık hamile", text(R.id.textview_profile_header));
        assertEquals("Üçüncü bebeğim.", text(R.id.textview_profile_header_exp));
        assertEquals("1", text(R.id.textview_profile_followercount));
        assertEquals("1", text(R.id.textview_profile_followingcount));
        // HALF_PAST falls at 00:30, so the row shows that time after its date, formatted here with
        // the default locale's dd.MM.yyyy.
        assertEquals("11. Hafta | Karnım | " + new SimpleDateFormat("dd.MM.yyyy").format(HALF_PAST) + "     00:30 | ", texts(shares().getChildAt(0)));

        // follow her
        Button follow = (Button) view(R.id.button_profile_1);
        assertEquals("TAKİP ET", follow.getText().toString());
        follow.performClick();
        // The label changes only after the backend answers, hence the wait.
        TestHelper.waitFor(() -> follow.getText().toString().equals("TAKİP EDİLİYOR"));
        // The stored follow record is accepted at once rather than left pending.
        assertTrue(follow("diger.ben@ornek.com", "diger.zeynep@ornek.com").getBoolean("accepted"));

        // her belly and photo screens
        click(shares().getChildAt(0), OtherBellyFragment.class);
        // The belly screen and the photo screen both show their picture in the same image view id.
        waitForPicture((ImageView) view(R.id.imageview_otherbelly));
        back();
        // Going back rebuilds the profile's share rows, so the count is awaited again before a
        // child is indexed.
        TestHelper.waitFor(() -> shares().getChildCount() == 2);
        click(shares().getChildAt(1), OtherPhotoFragment.class);
        waitForPicture((ImageView) view(R.id.imageview_otherbelly));
        back();

        // her followers, now with me; her followings: a long press there unfollows that member, and her list stays
        TestHelper.waitFor(() -> shares().getChildCount() == 2);
        click(view(R.id.linearlayout_profile_follower), FollowerFragment.class);
        // After the follow, her followers are the third member followed by the signed-in member,
        // in that order.
        assertEquals(Arrays.asList("Elifdiger Deneme | ", "Ayşe Yılmaz | "), rows(LIST));
        assertEquals("Takipçileri (2)", TestHelper.title(home));
        back();
        TestHelper.waitFor(() -> shares().getChildCount() == 2);
        click(view(R.id.linearlayout_profile_following), FollowingFragment.class);
        assertEquals(Arrays.asList("Elifdiger Deneme | "), rows(LIST));
        // Row 0 is the third member; the long press unfollows her on behalf of the signed-in
        // member, not on behalf of the profile's owner.
        longPress(0);
        assertEquals("Bu kişiyi takip etmeyi bırakmak istediğinize emin misiniz?", TestHelper.alert());
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        // Success is judged in the store: the signed-in member's follow record for the third
        // member is gone.
        TestHelper.waitFor(() -> follow("diger.ben@ornek.com", "diger.elif@ornek.com") == null);
        // The idle gives the screen time to refresh, so the row checks below see the state after
        // the unfollow.
        TestHelper.idle(300);
        assertEquals("Takip Ettikleri (1)", TestHelper.title(home));
        // The list is the profile owner's followings, so it still holds the third member, and the
        // title keeps its count of 1.
        assertEquals(Arrays.asList("Elifdiger Deneme | "), rows(LIST));
    }

    @Test
    public void listsAndAPostLeftBeforeTheirAnswersArriveLeaveTheScreenShown() throws Exception {
        signIn("ayril.ben@ornek.com", true);
        String zeynep = other("ayril.zeynep@ornek.com", "Zeynepayril", true, 3);
        // Gives the second member one post, which her profile later shows as its only share row.
        act(zeynep, "Share", "CreateOrUpdate", json("categoryId", 1, "title", "Bulantı", "content", "Geçer mi?"));
        follows(myToken, id("ayril.zeynep@ornek.com"));
        menu(R.id.linearlayout_socialfragment_profile, ProfileFragment.class);
        // Waiting for the count makes sure the follow is loaded before the lists are opened.
        TestHelper.waitFor(() -> text(R.id.textview_profile_followingcount).equals("1"));

        // my followings and followers, left at once
        clickAndLeave(view(R.id.linearlayout_profile_following));
        clickAndLeave(view(R.id.linearlayout_profile_follower));
        // Both lists were left before their data came back, yet the profile is still the screen
        // shown.
        assertEquals(ProfileFragment.class, screen().getClass());

        // her profile: her post, left before it loads
        click(view(R.id.linearlayout_profile_following), FollowingFragment.class);
        tap(0, OtherProfileFragment.class);
        TestHelper.waitFor(() -> shares().getChildCount() == 1);
        // The post is left before it loads, and the screen goes back to the following list rather
        // than to the profile.
        clickAndLeave(shares().getChildAt(0));
        assertEquals(FollowingFragment.class, screen().getClass());
    }

    @Test
    public void myFollowingsAreOpenedAndUnfollowedByLongPressAndMyFollowersOpenTheirProfiles() throws Exception {
        signIn("liste.ben@ornek.com", true);
        String a = other("liste.a@ornek.com", "Aliste", true, 3);
        other("liste.b@ornek.com", "Bliste", true, 3);
        // This member's follow from the signed-in member stays a pending request, so only two
        // followings are counted.
        other("liste.c@ornek.com", "Cliste", true, 2);
        for (String followed : new String[]{"liste.a@ornek.com", "liste.b@ornek.com", "liste.c@ornek.com"})
            follows(myToken, id(followed));
        // The first member follows the signed-in member back, which gives the follower count of 1.
        follows(a, me.getInt("id"));
        menu(R.id.linearlayout_socialfragment_profile, ProfileFragment.class);
        TestHelper.waitFor(() -> text(R.id.textview_profile_followingcount).equals("2"));
        assertEquals("1", text(R.id.textview_profile_followercount));

        // my followings (the pending request is not one yet)
        click(view(R.id.linearlayout_profile_following), FollowingFragment.class);
        assertEquals(Arrays.asList("Aliste Deneme | ", "Bliste Deneme | "), rows(LIST));
        assertEquals("Takip Ettiklerim (2)", TestHelper.title(home));
        // Row 1 is the second member; the title is awaited because the profile fills in after the
        // screen opens.
        tap(1, OtherProfileFragment.class);
        TestHelper.waitFor(() -> TestHelper.title(home).equals("Bliste"));
        back();
        // After going back, row 1 is again the second member; confirming the dialog deletes her
        // follow record and leaves one row.
        longPress(1);
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        TestHelper.waitFor(() -> TestHelper.title(home).equals("Takip Ettiklerim (1)"));
        assertEquals(Arrays.asList("Aliste Deneme | "), rows(LIST));
        assertNull(follow("liste.ben@ornek.com", "liste.b@ornek.com"));
        back();

        // my followers: a row opens that follower's profile
        TestHelper.waitFor(() -> text(R.id.textview_profile_followingcount).equals("1"));
        click(view(R.id.linearlayout_profile_follower), FollowerFragment.class);
        assertEquals(Arrays.asList("Aliste Deneme | "), rows(LIST));
        assertEquals("Takipçilerim (1)", TestHelper.title(home));
        tap(0, OtherProfileFragment.class);
        TestHelper.waitFor(() -> TestHelper.title(home).equals("Aliste"));
        // The signed-in member follows this follower, so her profile offers the following state
        // instead of the follow action.
        assertEquals("TAKİP EDİLİYOR", ((Button) view(R.id.button_profile_1)).getText().toString());
    }
}
