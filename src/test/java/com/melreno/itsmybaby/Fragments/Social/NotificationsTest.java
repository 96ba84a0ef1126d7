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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Notifications made by other members' actions: requests, accepted requests, comments, notices; the member search. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends SocialScreens {

    private static final int LIST = R.id.listview_notifications;

    private void openNotifications() throws Exception {
        menu(R.id.linearlayout_socialfragment_profile, ProfileFragment.class);
        click(view(R.id.button_profile_notifications), NotificationsFragment.class);
        assertEquals("Bildirimler", title());
    }

    @Test
    public void othersActionsAppearAndAreAnsweredFromTheList() throws Exception {
        signIn("bildirim.ben@ornek.com", true);
        // while my profile is open to everyone, a follow is a notice
        String notice = other("bildirim.e@ornek.com", "Genelbildirim", true, 3);
        act(notice, "Follow", "Follow", new JSONObject().put("followedMemberId", me.getInt("id")));
        act(myToken, "member", "update", new JSONObject().put("shareStatus", 2));
        String accepting = other("bildirim.c@ornek.com", "Kabulbildirim", true, 2);
        act(myToken, "Follow", "Follow", new JSONObject().put("followedMemberId", id("bildirim.c@ornek.com")));
        act(accepting, "Follow", "AcceptReject", new JSONObject().put("id", me.getInt("id")).put("status", true));
        JSONObject post = (JSONObject) act(myToken, "Share", "CreateOrUpdate", new JSONObject().put("categoryId", 1).put("title", "Uyku düzeni").put("content", "Geceleri uyanıyorum"));
        String commenting = other("bildirim.d@ornek.com", "Yorumbildirim", true, 3);
        act(commenting, "Comment", "CreateOrUpdate", new JSONObject().put("shareId", post.getInt("id")).put("content", "Bence normal"));
        for (String asker : new String[]{"bildirim.b@ornek.com", "bildirim.f@ornek.com"})
            act(other(asker, asker.contains(".b@") ? "İstekbildirim" : "Redbildirim", true, 3), "Follow", "Follow",
                    new JSONObject().put("followedMemberId", me.getInt("id")));

        openNotifications();
        assertEquals(Arrays.asList("Redbildirim Deneme | Kabul Et | Reddet | ", "İstekbildirim Deneme | Kabul Et | Reddet | ",
                "Yorumbildirim Deneme | Bir paylaşımınıza yorum yaptı | ", "Kabulbildirim Deneme | Arkadaşlık isteğinizi kabul etti | ",
                "Genelbildirim Deneme | Sizi takip etmeye başladı. | "), rows(LIST));

        // accept one request, reject the other
        View accepted = row(LIST, "İstekbildirim");
        accepted.findViewById(R.id.button_notification_accept).performClick();
        TestHelper.waitFor(() -> texts(accepted, new StringBuilder()).toString().equals("İstekbildirim Deneme | TAKİP ET | "));
        assertTrue(TimelineTest.follow("bildirim.b@ornek.com", "bildirim.ben@ornek.com").getBoolean("accepted"));
        View rejected = row(LIST, "Redbildirim");
        rejected.findViewById(R.id.button_notification_decline).performClick();
        TestHelper.waitFor(() -> TimelineTest.follow("bildirim.f@ornek.com", "bildirim.ben@ornek.com") == null);

        // the comment opens my post, the accepted request her profile, the notice its detail
        click(row(LIST, "Yorumbildirim").findViewById(R.id.linearlayout_genericnotification_comment), PostDetailFragment.class);
        assertEquals("Uyku düzeni", text(R.id.textview_postdetail_title));
        back();
        click(row(LIST, "Kabulbildirim").findViewById(R.id.linearlayout_genericnotification_fbfriend), OtherProfileFragment.class);
        TestHelper.waitFor(() -> title().equals("Kabulbildirim"));
        back();
        assertEquals(3, rows(LIST).size());
        click(row(LIST, "Genelbildirim").findViewById(R.id.linearlayout_genericnotification_fbfriend), NotificationDetailFragment.class);
        assertEquals("Bildirim Detayı", title());
        assertEquals("Genelbildirim Deneme", text(R.id.textview_notification_title));
        assertEquals("Sizi takip etmeye başladı.", text(R.id.textview_notification_message));
    }

    @Test
    public void openingTheListClearsTheBadgeAndItsSearchFindsMembersToFollow() throws Exception {
        signIn("bildirim.arama@ornek.com", false);
        String asker = other("arama.a@ornek.com", "Aramaistek", true, 3);
        act(myToken, "member", "update", new JSONObject().put("shareStatus", 1));
        act(asker, "Follow", "Follow", new JSONObject().put("followedMemberId", me.getInt("id")));
        other("arama.b@ornek.com", "Aramaacik", true, 3);
        BadgeHelper.setBadgeCount(2);
        TestHelper.idle(100);
        assertEquals(View.VISIBLE, view(R.id.textviewBadgeCount).getVisibility());
        assertEquals("2", text(R.id.textviewBadgeCount));

        openNotifications();
        assertEquals(0, BadgeHelper.getBadgeCount());
        assertEquals(Arrays.asList("Aramaistek Deneme | Kabul Et | Reddet | "), rows(LIST));
        ((EditText) view(R.id.edittext_notifications_name)).setText("arama");
        Object before = adapter(LIST);
        view(R.id.button_notifications_search).performClick();
        TestHelper.waitFor(() -> adapter(LIST) != before);
        assertEquals(Arrays.asList("Aramaistek Deneme | KABUL ET | REDDET | ", "Aramaacik Deneme | TAKİP ET | ",
                "Aramaistek Deneme | Kabul Et | Reddet | "), rows(LIST));
        TextView follow = (TextView) row(LIST, "Aramaacik").findViewById(R.id.button_searchresult_single);
        follow.performClick();
        TestHelper.waitFor(() -> follow.getText().toString().equals("TAKİP EDİLİYOR"));
        assertTrue(TimelineTest.follow("bildirim.arama@ornek.com", "arama.b@ornek.com").getBoolean("accepted"));

        // rejected from the search row, the request and its notification are gone
        row(LIST, "Aramaistek", "REDDET").findViewById(R.id.button_searchresult_double_2).performClick();
        TestHelper.waitFor(() -> TimelineTest.follow("arama.a@ornek.com", "bildirim.arama@ornek.com") == null);
        back();
        click(view(R.id.button_profile_notifications), NotificationsFragment.class);
        assertEquals(0, adapter(LIST).getCount());
        back();
        back();
        assertEquals(View.GONE, view(R.id.textviewBadgeCount).getVisibility());
    }
}
