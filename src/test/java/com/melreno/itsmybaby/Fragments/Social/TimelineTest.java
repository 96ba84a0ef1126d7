/*
 * Tests for the timeline search on Home's Social tab, run under Robolectric. Each test signs a
 * member in through the SocialScreens helpers and creates other members and their shares, either
 * by backend calls or by writing straight into the store. It then opens the timeline from the
 * Social menu, searches, and compares the rows, each flattened by texts() into "text | text | ".
 * Rows are also clicked to reach detail screens, or their follow, accept and reject buttons are
 * used, after which the store's follow records are checked.
 */
package com.melreno.itsmybaby.Fragments.Social;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreno.itsmybaby.Fragments.DailyDevelopmentDetailFragment;
import com.melreno.itsmybaby.Fragments.OtherBellyFragment;
import com.melreno.itsmybaby.Fragments.OtherPhotoFragment;
import com.melreno.itsmybaby.Fragments.PostDetailFragment;
import com.melreno.itsmybaby.Fragments.TimelineFragment;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.TestHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timeline search: members and their shares by name and week or month, following and requests from its rows. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest extends SocialScreens {

    /**
     * Every helper and assertion here reads this one list id.
     */
    private static final int LIST = R.id.listview_timeline;

    /**
     * Types the name, clicks search and returns only after the screen has replaced the list's
     * adapter with a new one.
     */
    private void search(String name) throws Exception {
        ((EditText) view(R.id.edittext_timeline_name)).setText(name);
        // adapter() first waits for a non-null adapter, so the screen must already have set one
        // before the first search.
        Object before = adapter(LIST);
        view(R.id.button_timeline_search).performClick();
        // The wait compares references, not row counts, so rows read afterwards belong to this
        // search even when it finds as many rows as the last one (zero included).
        TestHelper.waitFor(() -> adapter(LIST) != before);
    }

    /** Clicks a button of the row and waits until the button shows the text. */
    private static void press(TextView button, String then) throws Exception {
        // Only the label is waited for; the store checks that follow a press run right after it
        // with no further wait.
        button.performClick();
        TestHelper.waitFor(() -> button.getText().toString().equals(then));
    }

    @Test
    public void searchByNameAndWeekListsMembersAndSharesAndASharedItemOpensItsDetail() throws Exception {
        // The signed-in member is pregnant, so her week is the one Store.pregnancyWeek gives the
        // week picker below.
        signIn("zaman.ben@ornek.com", true);
        String zeynep = other("zaman.zeynep@ornek.com", "Zeynepzaman", true, 3);
        // Both members share the first name, so both match the search; only the second one's last
        // period is moved later on.
        String later = other("zaman.ileri@ornek.com", "Zeynepzaman", true, 3);
        // The L keeps the arithmetic in long: 140 * 86,400,000 = 12,096,000,000, which is past the
        // int range.
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        act(later, "member", "update", json("lastPeriodDate",
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now - 140 * day)));
        JSONObject z = TestHelper.store().memberByEmail("zaman.zeynep@ornek.com");
        String picture = TestHelper.backend().mainUrl() + "files/karin.png";
        // The photo (now - 4 s) and the belly (now - 3 s) go straight into the store, so the belly
        // is the newer of the two; the forum share and the diary that follow are newer still.
        TestHelper.store().add(z, "photos", json("imagePath", picture, "shareStatus", 3, "date", Store.date(now - 4000)));
        TestHelper.store().add(z, "bellies", json("week", 11, "myImagePath", picture, "shareStatus", 3, "date", Store.date(now - 3000)));
        act(zeynep, "Share", "CreateOrUpdate", json("categoryId", 1, "title", "Kramp", "content", "Gece kramp"));
        Thread.sleep(10); // the diary is the newer share
        diary(zeynep, "Tekmeler", "İlk tekme", 3);

        menu(R.id.linearlayout_socialfragment_timeline, TimelineFragment.class);
        assertEquals("Zaman Çizelgesi", TestHelper.title(home));
        search("zeynepzaman");
        // A member row is her name plus one follow button; a share row starts with the member's
        // name followed by "adlı kullanıcı".
        String member = "Zeynepzaman Deneme | TAKİP ET | ", by = "Zeynepzaman Deneme adlı kullanıcı | ";
        String[] shares = {by + "Bir blog paylaştı | ", by + "Forumda Kramp adlı bir paylaşım yaptı | ",
                by + "Bir karın görseli paylaştı | ", by + "Bir fotoğraf paylaştı | "};
        // The two member rows come first, then Zeynep's four shares from newest to oldest: diary,
        // forum post, belly, photo. The second member has no shares.
        assertEquals(Arrays.asList(member, member, shares[0], shares[1], shares[2], shares[3]), rows(LIST));

        // the week picker: only the member who is as far on as I am
        int week = Store.pregnancyWeek(me, now);
        view(R.id.edittext_timeline_date).performClick();
        // The picker's item index is the week number itself, as the "week. Hafta" check on the
        // next line shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(week);
        assertEquals(week + ". Hafta", text(R.id.edittext_timeline_date));
        search("zeynepzaman");
        // The member whose last period is 140 days back is at another week, so only one member row
        // is left. The shares stay.
        assertEquals(Arrays.asList(member, shares[0], shares[1], shares[2], shares[3]), rows(LIST));

        // each share opens its detail
        click(row(LIST, shares[0]).findViewById(R.id.linearlayout_timeline_post), DailyDevelopmentDetailFragment.class);
        assertEquals("İlk tekme", text(R.id.edittext_addnote_note));
        back();
        click(row(LIST, shares[1]).findViewById(R.id.linearlayout_timeline_post), PostDetailFragment.class);
        assertEquals("Kramp", text(R.id.textview_postdetail_title));
        back();
        // The belly and photo detail screens both show their picture in imageview_otherbelly.
        // waitForPicture moves the clock forward until Picasso delivers it.
        click(row(LIST, shares[2]).findViewById(R.id.linearlayout_timeline_post), OtherBellyFragment.class);
        waitForPicture((ImageView) view(R.id.imageview_otherbelly));
        back();
        click(row(LIST, shares[3]).findViewById(R.id.linearlayout_timeline_post), OtherPhotoFragment.class);
        waitForPicture((ImageView) view(R.id.imageview_otherbelly));
    }

    @Test
    public void membersAreFollowedAndRequestsAcceptedOrRejectedFromTheRows() throws Exception {
        signIn("istek.ben@ornek.com", false);
        // After this change, follow requests to me are not accepted at once, so Kabultakipçe's and
        // Redtakipçe's requests show up as rows with KABUL ET and REDDET.
        act(myToken, "member", "update", json("shareStatus", 2));
        other("istek.acik@ornek.com", "Açıktakipçe", true, 3);
        other("istek.kapali@ornek.com", "Kapalıtakipçe", true, 2);
        follows(other("istek.kabul@ornek.com", "Kabultakipçe", false, 3), me.getInt("id"));
        follows(other("istek.red@ornek.com", "Redtakipçe", false, 3), me.getInt("id"));
        menu(R.id.linearlayout_socialfragment_timeline, TimelineFragment.class);
        search("takipçe");
        assertEquals(Arrays.asList("Açıktakipçe Deneme | TAKİP ET | ", "Kapalıtakipçe Deneme | TAKİP ET | ",
                "Kabultakipçe Deneme | KABUL ET | REDDET | ", "Redtakipçe Deneme | KABUL ET | REDDET | "), rows(LIST));

        // Following a member with shareStatus 3 gives an accepted record; following one with
        // shareStatus 2 gives a pending record labelled BEKLEMEDE.
        press((TextView) row(LIST, "Açıktakipçe").findViewById(R.id.button_searchresult_single), "TAKİP EDİLİYOR");
        assertTrue(follow("istek.ben@ornek.com", "istek.acik@ornek.com").getBoolean("accepted"));
        press((TextView) row(LIST, "Kapalıtakipçe").findViewById(R.id.button_searchresult_single), "BEKLEMEDE");
        assertFalse(follow("istek.ben@ornek.com", "istek.kapali@ornek.com").getBoolean("accepted"));

        // The same View object is clicked and polled, because each row() call draws a new view.
        // Accepting marks her request accepted.
        View accept = row(LIST, "Kabultakipçe");
        accept.findViewById(R.id.button_searchresult_double_1).performClick();
        TestHelper.waitFor(() -> texts(accept).equals("Kabultakipçe Deneme | TAKİP ET | "));
        assertTrue(follow("istek.kabul@ornek.com", "istek.ben@ornek.com").getBoolean("accepted"));
        View reject = row(LIST, "Redtakipçe");
        // Rejecting deletes her follow record; it does not just leave it unaccepted.
        reject.findViewById(R.id.button_searchresult_double_2).performClick();
        TestHelper.waitFor(() -> texts(reject).equals("Redtakipçe Deneme | TAKİP ET | "));
        assertNull(follow("istek.red@ornek.com", "istek.ben@ornek.com"));

        // the rows drawn again keep what was done on them
        assertEquals(Arrays.asList("Açıktakipçe Deneme | TAKİP EDİLİYOR | ", "Kapalıtakipçe Deneme | BEKLEMEDE | ",
                "Kabultakipçe Deneme | TAKİP ET | ", "Redtakipçe Deneme | TAKİP ET | "), rows(LIST));
        // a row that offered to follow one member, drawn again for a member I asked to follow: its button follows nobody
        View reused = reuse(LIST, row(LIST, "Kabultakipçe"), "Kapalıtakipçe");
        // The redrawn row belongs to Kapalıtakipçe. The check is that its button creates no follow
        // to Kabultakipçe, the member the old view was drawn for.
        reused.findViewById(R.id.button_searchresult_single).performClick();
        // No label changes here, so the test idles for a fixed time instead of waiting on a
        // condition.
        TestHelper.idle(500);
        assertNull(follow("istek.ben@ornek.com", "istek.kabul@ornek.com"));
    }

    @Test
    public void aFriendsOnlyShareIsListedAndOpensOnlyWhileIFollowHerAndAnUnknownNameFindsNobody() throws Exception {
        signIn("gizli.ben@ornek.com", true);
        String zeynep = other("gizli.zeynep@ornek.com", "Gizlizaman", true, 3);
        // shareStatus 2 on the diary makes it visible only to followers, as the two searches below
        // show.
        diary(zeynep, "Arkadaşlara", "Sadece arkadaşlar", 2);
        menu(R.id.linearlayout_socialfragment_timeline, TimelineFragment.class);
        search("hiçkimseyok");
        // The search for an unknown name still sets a new, empty adapter, which is what search()
        // waits for.
        assertEquals(0, adapter(LIST).getCount());

        search("gizlizaman");
        assertEquals(Arrays.asList("Gizlizaman Deneme | TAKİP ET | "), rows(LIST));
        press((TextView) row(LIST, 0).findViewById(R.id.button_searchresult_single), "TAKİP EDİLİYOR");
        search("gizlizaman");
        assertEquals(Arrays.asList("Gizlizaman Deneme | TAKİP EDİLİYOR | ", "Gizlizaman Deneme adlı kullanıcı | Bir blog paylaştı | "), rows(LIST));

        // she is unfollowed meanwhile (on another device): her friends-only diary is refused
        act(myToken, "Follow", "Unfollow", json("id", id("gizli.zeynep@ornek.com")));
        // The list is not searched again after the unfollow, so this row is stale. Opening it asks
        // the backend again, which refuses.
        row(LIST, 1).findViewById(R.id.linearlayout_timeline_post).performClick();
        TestHelper.waitFor(() -> "Kayıt bulunamadı.".equals(TestHelper.alert()));
        // On refusal the screen shows only the alert and stays on the timeline.
        assertEquals(TimelineFragment.class, screen().getClass());
    }
}
