/*
 * Robolectric tests that create other members' follows, acceptances and comments through the
 * backend stub, then drive my notifications list. The first test checks several things: the unread
 * badge is cleared, rows appear newest first, requests can be accepted or declined, rows lead to
 * their post, profile or notice detail, and the member search puts its result rows above the
 * notifications. The second test hands a row view back to the adapter for a different item and
 * checks that its clicks act for the item it now shows. Both rely on helpers inherited from
 * SocialScreens.
 */
package com.melreno.itsmybaby.Fragments.Social;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreno.itsmybaby.Fragments.NotificationDetailFragment;
import com.melreno.itsmybaby.Fragments.NotificationsFragment;
import com.melreno.itsmybaby.Fragments.OtherProfileFragment;
import com.melreno.itsmybaby.Fragments.PostDetailFragment;
import com.melreno.itsmybaby.Fragments.ProfileFragment;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.TestHelper;
import com.melreno.itsmybaby.Utilities.BadgeHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Notifications made by other members' actions: requests, accepted requests, comments, notices; the member search. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends SocialScreens {

    /**
     * The list view that every row lookup in both tests reads.
     */
    private static final int LIST = R.id.listview_notifications;

    /**
     * Opens the list through Social menu, then Profile, then the notifications button. Both tests
     * call it only after all events are seeded, so the list loads every one of them.
     */
    private void openNotifications() throws Exception {
        menu(R.id.linearlayout_socialfragment_profile, ProfileFragment.class);
        click(view(R.id.button_profile_notifications), NotificationsFragment.class);
        assertEquals("Bildirimler", TestHelper.title(home));
    }

    @Test
    public void othersActionsAppearAndAreAnsweredTheListClearsTheBadgeAndSearchesMembers() throws Exception {
        signIn("bildirim.ben@ornek.com", true);
        // while my profile is open to everyone, a follow is a notice
        String notice = other("bildirim.e@ornek.com", "Genelbildirim", true, 3);
        // This follow is made before shareStatus is changed to 2 on the next line, so it becomes a
        // notice; the later follows of me become requests.
        follows(notice, me.getInt("id"));
        act(myToken, "member", "update", json("shareStatus", 2));
        String accepting = other("bildirim.c@ornek.com", "Kabulbildirim", true, 2);
        follows(myToken, id("bildirim.c@ornek.com"));
        act(accepting, "Follow", "AcceptReject", json("id", me.getInt("id"), "status", true));
        // This post is the target of the comment below, and its title is what the post detail
        // screen must show.
        JSONObject post = (JSONObject) act(myToken, "Share", "CreateOrUpdate", json("categoryId", 1, "title", "Uyku düzeni", "content", "Geceleri uyanıyorum"));
        String commenting = other("bildirim.d@ornek.com", "Yorumbildirim", true, 3);
        act(commenting, "Comment", "CreateOrUpdate", json("shareId", post.getInt("id"), "content", "Bence normal"));
        follows(other("bildirim.b@ornek.com", "İstekbildirim", true, 3), me.getInt("id"));
        follows(other("bildirim.f@ornek.com", "Redbildirim", true, 3), me.getInt("id"));
        // The badge is set directly; the idle lets the badge view show the new count before it is
        // read.
        BadgeHelper.setBadgeCount(2);
        TestHelper.idle(100);
        assertEquals("2", text(R.id.textviewBadgeCount));

        openNotifications();
        assertEquals(0, BadgeHelper.getBadgeCount());
        // The order is the reverse of seeding, so the newest event is on top. Each string is one
        // row's texts joined by " | ".
        assertEquals(Arrays.asList("Redbildirim Deneme | Kabul Et | Reddet | ", "İstekbildirim Deneme | Kabul Et | Reddet | ",
                "Yorumbildirim Deneme | Bir paylaşımınıza yorum yaptı | ", "Kabulbildirim Deneme | Arkadaşlık isteğinizi kabul etti | ",
                "Genelbildirim Deneme | Sizi takip etmeye başladı. | "), rows(LIST));

        // accept one request, reject the other
        View accepted = row(LIST, "İstekbildirim");
        accepted.findViewById(R.id.button_notification_accept).performClick();
        // The same row view turns into a follow-back row instead of being removed.
        TestHelper.waitFor(() -> texts(accepted).equals("İstekbildirim Deneme | TAKİP ET | "));
        assertTrue(follow("bildirim.b@ornek.com", "bildirim.ben@ornek.com").getBoolean("accepted"));
        row(LIST, "Redbildirim").findViewById(R.id.button_notification_decline).performClick();
        // Declining deletes the follow record in the stub, so the lookup returns null.
        TestHelper.waitFor(() -> follow("bildirim.f@ornek.com", "bildirim.ben@ornek.com") == null);

        // the comment opens my post, the accepted request her profile, the notice its detail
        click(row(LIST, "Yorumbildirim").findViewById(R.id.linearlayout_genericnotification_comment), PostDetailFragment.class);
        assertEquals("Uyku düzeni", text(R.id.textview_postdetail_title));
        back();
        click(row(LIST, "Kabulbildirim").findViewById(R.id.linearlayout_genericnotification_fbfriend), OtherProfileFragment.class);
        TestHelper.waitFor(() -> TestHelper.title(home).equals("Kabulbildirim"));
        back();
        // Three rows are left: both answered requests are gone, and the comment, acceptance and
        // notice rows remain.
        assertEquals(3, rows(LIST).size());
        click(row(LIST, "Genelbildirim").findViewById(R.id.linearlayout_genericnotification_fbfriend), NotificationDetailFragment.class);
        assertEquals("Bildirim Detayı", TestHelper.title(home));
        assertEquals("Genelbildirim Deneme", text(R.id.textview_notification_title));
        assertEquals("Sizi takip etmeye başladı.", text(R.id.textview_notification_message));
        back();

        // the member search puts members on top of the notifications, to follow from there
        ((EditText) view(R.id.edittext_notifications_name)).setText("yorumbildirim");
        // The adapter is kept so that waiting on reference inequality detects when the search
        // installs a new one.
        Object before = adapter(LIST);
        view(R.id.button_notifications_search).performClick();
        TestHelper.waitFor(() -> adapter(LIST) != before);
        // Four rows: one search match on top of the three remaining notifications.
        assertEquals(4, rows(LIST).size());
        TextView follow = (TextView) row(LIST, 0).findViewById(R.id.button_searchresult_single);
        assertEquals("Yorumbildirim Deneme | TAKİP ET | ", texts(row(LIST, 0)));
        follow.performClick();
        TestHelper.waitFor(() -> follow.getText().toString().equals("TAKİP EDİLİYOR"));
        // The follow is accepted at once because this member was created with 3. The member
        // created with 2 above had to accept.
        assertTrue(follow("bildirim.ben@ornek.com", "bildirim.d@ornek.com").getBoolean("accepted"));
        back();
        back();
        // After two backs the badge view is hidden, because opening the list set the count to 0.
        assertEquals(View.GONE, view(R.id.textviewBadgeCount).getVisibility());
    }

    @Test
    public void aRecycledRowActsForTheMemberOrNoticeItNowShows() throws Exception {
        signIn("tekrar.ben@ornek.com", true);
        // Gives my stored record a Facebook id, so the friend's notification below, sent for that
        // id, reaches me.
        me.put("facebookId", "fb-tekrar");
        String friend = other("tekrar.fb@ornek.com", "Fbtekrar", true, 3);
        act(friend, "member", "FacebookFriendsNotification", json("facebookIds", new JSONArray().put("fb-tekrar"), "isRegister", true));
        follows(other("tekrar.genel@ornek.com", "Geneltekrar", true, 3), me.getInt("id"));
        follows(myToken, id("tekrar.genel@ornek.com"));
        openNotifications();

        // a Facebook friend's row drawn again as a notice: its name opens the notice
        View reused = reuse(LIST, row(LIST, "Fbtekrar"), "Geneltekrar");
        reused.findViewById(R.id.textview_notification_name).performClick();
        TestHelper.idle(300);
        // A fixed idle is used instead of waitFor because the check is only which screen came up.
        assertEquals(NotificationDetailFragment.class, screen().getClass());
        back();

        // a search row that offered to follow her, drawn again for a member I follow: its button follows nobody
        ((EditText) view(R.id.edittext_notifications_name)).setText("tekrar");
        Object before = adapter(LIST);
        view(R.id.button_notifications_search).performClick();
        TestHelper.waitFor(() -> adapter(LIST) != before);
        reused = reuse(LIST, row(LIST, "Fbtekrar Deneme | TAKİP ET"), "Geneltekrar Deneme | TAKİP EDİLİYOR");
        reused.findViewById(R.id.button_searchresult_single).performClick();
        TestHelper.idle(500);
        // No follow from me to Fbtekrar exists, so the reused button did not act for the member
        // the view first showed.
        assertNull(follow("tekrar.ben@ornek.com", "tekrar.fb@ornek.com"));
    }
}
