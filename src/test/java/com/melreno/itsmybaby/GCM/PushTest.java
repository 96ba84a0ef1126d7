/*
 * Drives push handling end to end in Robolectric, with the backend store checked for what the app
 * sends. The push helper mimics delivery: it broadcasts the receive intent, runs the service that
 * the receiver starts, and idles the main looper so posted work finishes. Notifications are then
 * read back by id from the shadow NotificationManager. The tap helper fires a notification's
 * content intent and follows the resulting start to a HomeActivity. The opened helper then waits
 * until the Social tab shows the expected screen. Badge text is read from views and from the badge
 * count broadcasts.
 */
package com.melreno.itsmybaby.GCM;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.HomeActivity;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Fragments.NotificationDetailFragment;
import com.melreno.itsmybaby.Fragments.OtherProfileFragment;
import com.melreno.itsmybaby.Fragments.PostDetailFragment;
import com.melreno.itsmybaby.Fragments.ProfileFragment;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.TestHelper;
import com.melreno.itsmybaby.Utilities.BadgeHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration, notifications from the push receiver and service, the unread badge, and taps on notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * A fake launcher receiver is registered for this action in the badge test, so the app's badge
     * broadcasts have a matching receiver.
     */
    private static final String BADGE_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The backend's store, read directly to check what the app sent and to find members and their
     * notification records.
     */
    private final Store store;

    public PushTest() throws Exception {
        store = TestHelper.backend().store;
    }

    /** Delivers a push as the push service does: its broadcast to the app, then the service the receiver starts. */
    private void push(String type, int messageId, int id, String title, String message) {
        // setPackage makes the broadcast explicit, so it reaches this app's push receiver.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("MessageType", type).putExtra("MessageId", String.valueOf(messageId))
                .putExtra("Id", String.valueOf(id)).putExtra("Title", title).putExtra("Message", message));
        // Idling lets the receiver run and record the service start that is picked up next;
        // without it getNextStartedService would return nothing.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so the service is built from that intent and
        // onHandleIntent is called by hand.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        // A second idle lets work the service posted to the main thread, such as badge view
        // updates, run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification(int id) {
        // Returns null when nothing was posted under this id, which is how the unknown-type case
        // is checked.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Taps a notification: Home opens with its extras. */
    private HomeActivity tap(int id) throws Exception {
        notification(id).contentIntent.send();
        // Sending the PendingIntent only records an activity start, and TestHelper.follow turns
        // that start into the activity whose result is cast here.
        return (HomeActivity) TestHelper.follow(shadowOf(app).getNextStartedActivity());
    }

    private static Fragment social(HomeActivity home) {
        BaseContainerFragment tab = (BaseContainerFragment) home.getSupportFragmentManager().findFragmentByTag("Sosyal");
        // The Social tab's container is found by its tag, and its visible screen is whatever
        // fragment sits in container_framelayout; this returns null before the tab is created.
        return tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.container_framelayout);
    }

    /** Waits (letting delayed posts run) until the Social tab shows a screen of this type. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T opened(final HomeActivity home, final Class<T> type) throws Exception {
        TestHelper.waitFor(() -> {
            TestHelper.advance(100);
            // Each poll advances the clock 100 ms so delayed posts can run, and a non-null view
            // ensures the fragment has been created, not just added.
            return type.isInstance(social(home)) && social(home).getView() != null;
        });
        return (T) social(home);
    }

    private static String badge(View root) {
        TextView badge = (TextView) root.findViewById(R.id.textviewBadgeCount);
        // A hidden badge reads as "", so an unread count of zero and a badge that was never shown
        // compare the same.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private static String notificationId(JSONObject member) {
        JSONObject device = member.optJSONObject("device");
        // Gives null when the member has no device record, and optString gives "" when the record
        // lacks NotificationId.
        return device == null ? null : device.optString("NotificationId");
    }

    @Test
    public void launcherRegistersSendsTheNewIdAndTheNextStartReusesIt() throws Exception {
        // the push service answers only after Home has sent its own device info
        final List<Runnable> registering = new ArrayList<>();
        // AsyncTasks are captured instead of run, so registration stays pending until the test
        // runs it after Home has already uploaded its device info.
        ShadowPausedAsyncTask.overrideExecutor(registering::add);
        TestHelper.signIn("push.register@ornek.com", true, 1);
        final JSONObject member = store.memberByEmail("push.register@ornek.com");
        TestHelper.launch();
        TestHelper.waitFor(() -> member.has("device"));
        // Exactly one task is queued on the first launch, the registration.
        assertEquals(1, registering.size());
        registering.remove(0).run();

        SharedPreferences prefs = app.getSharedPreferences("ImbaApplication", Context.MODE_PRIVATE);
        final String id = prefs.getString("regid", "");
        // The stored id carries the "local-" prefix, and an int of 1 is saved under the "1.0" key
        // next to it.
        assertTrue(id.startsWith("local-"));
        assertEquals(1, prefs.getInt("1.0", 0));
        // After registration the new id reaches the member's device record on the backend.
        TestHelper.waitFor(() -> id.equals(notificationId(member)));

        // Removing the device record makes the second launch's upload observable.
        member.remove("device");
        TestHelper.launch();
        TestHelper.waitFor(() -> member.has("device"));
        TestHelper.idle(300);
        // No new task was queued, so the second launch reused the stored id rather than
        // registering again.
        assertTrue(registering.isEmpty());
        assertEquals(id, prefs.getString("regid", ""));
        assertEquals(id, notificationId(member));
    }

    @Test
    public void eachMessageTypeIsNotifiedUnderItsIdAndRaisesTheBadges() throws Exception {
        // the home screen's badge receiver
        ComponentName launcher = new ComponentName("com.example.home", "com.example.home.BadgeReceiver");
        // The shadow package manager needs both the receiver and its intent filter before a
        // broadcast for BADGE_UPDATE resolves to it.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter(BADGE_UPDATE));
        TestHelper.signIn("push.badge@ornek.com", true, 1);
        HomeActivity home = (HomeActivity) TestHelper.launch();
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Sosyal");
        // Idling lets the Social tab's fragment attach so social(home) returns a screen with a
        // view.
        TestHelper.idle(100);
        View socialView = social(home).getView();
        assertEquals("", badge(home.getWindow().getDecorView()));
        // a message of no known type (the push service's own) shows nothing and counts nothing
        push(null, 0, 70, null, null);
        assertNull(notification(70));
        assertEquals(0, BadgeHelper.getBadgeCount());

        // Type "5" counts as one unread, and the same count shows on Home's badge and on the
        // Social screen's badge.
        push("5", 0, 71, "Duyuru", "Yeni hafta başladı.");
        assertEquals("Duyuru", notification(71).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Yeni hafta başladı.", notification(71).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, BadgeHelper.getBadgeCount());
        assertEquals("1", badge(home.getWindow().getDecorView()));
        assertEquals("1", badge(socialView));

        // Opening the profile checks that a newly created screen starts from the current count, 1,
        // not from zero.
        socialView.findViewById(R.id.linearlayout_socialfragment_profile).performClick();
        ProfileFragment profile = opened(home, ProfileFragment.class);
        assertEquals("1", badge(profile.getView()));
        // Types 1 to 4 each post their own notification and add one, so the profile badge reads 2,
        // 3, 4, 5 in turn.
        for (int type = 1; type <= 4; type++) {
            push(String.valueOf(type), 500 + type, 71 + type, "Başlık " + type, "Metin " + type);
            assertEquals("Başlık " + type, notification(71 + type).extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Metin " + type, notification(71 + type).extras.getString(Notification.EXTRA_TEXT));
            assertEquals(String.valueOf(type + 1), badge(profile.getView()));
        }
        assertEquals(5, BadgeHelper.getBadgeCount());
        assertEquals("5", badge(home.getWindow().getDecorView()));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = null;
        for (Intent i : sent)
            if (i.getIntExtra("badge_count", -1) >= 0)
                last = i;
        assertEquals(5, last.getIntExtra("badge_count", 0));
        assertEquals(app.getPackageName(), last.getStringExtra("badge_count_package_name"));
    }

    @Test
    public void eachNotificationTapOpensItsOwnTarget() throws Exception {
        // Setup gives the signed-in member a post, another member's comment on it, and a follow
        // from that member.
        JSONObject me = TestHelper.signIn("push.tap@ornek.com", true, 1);
        JSONObject other = new JSONObject(TestHelper.register("push.tap.other@ornek.com", false, 1)).getJSONObject("items");
        int postId = new JSONObject(TestHelper.post("Share", "CreateOrUpdate", me.getString("token"), new JSONObject()
                .put("categoryId", 1).put("title", "Uyku düzeni").put("content", "Bebeğim gece uyanıyor.")))
                .getJSONObject("items").getInt("id");
        TestHelper.post("Comment", "CreateOrUpdate", other.getString("token"),
                new JSONObject().put("shareId", postId).put("content", "Bizde de öyleydi."));
        TestHelper.post("Follow", "Follow", other.getString("token"), new JSONObject().put("followedMemberId", me.getInt("id")));
        // The member's first notification record is the comment, as asserted next.
        JSONObject comment = store.records(store.memberByEmail("push.tap@ornek.com"), "notifications").getJSONObject(0);
        assertEquals(1, comment.getInt("notificationType"));
        TestHelper.launch();

        // A type 1 push carries the comment notification's id, a type 2 push carries the
        // follower's member id, and a type 5 push carries none.
        push("1", comment.getInt("id"), 11, "Yeni yorum", "Ayşe Yılmaz paylaşımınıza yorum yaptı.");
        push("2", other.getInt("id"), 12, "Takip isteği", "Ayşe Yılmaz sizi takip etmek istiyor.");
        push("5", 0, 13, "Duyuru", "Yeni hafta başladı.");

        // The taps run out of post order, so each must open its own target and not simply the
        // latest one.
        HomeActivity home = tap(12);
        OtherProfileFragment profile = opened(home, OtherProfileFragment.class);
        // The header loads after the screen opens, so the test waits for it before checking its
        // end.
        TestHelper.waitFor(() -> TestHelper.text(profile.getView(), R.id.textview_profile_header).startsWith("Ayşe, "));
        assertTrue(TestHelper.text(profile.getView(), R.id.textview_profile_header).endsWith("aylık anne"));

        home = tap(11);
        PostDetailFragment post = opened(home, PostDetailFragment.class);
        assertEquals("Uyku düzeni", TestHelper.text(post.getView(), R.id.textview_postdetail_title));
        final LinearLayout comments = (LinearLayout) post.getView().findViewById(R.id.linearlayout_postdetail_comments);
        // Comments load after the post detail appears, so the test waits for exactly one comment
        // row.
        TestHelper.waitFor(() -> comments.getChildCount() == 1);
        assertEquals("Bizde de öyleydi.", TestHelper.text(comments.getChildAt(0), R.id.textview_post_title));

        home = tap(13);
        NotificationDetailFragment detail = opened(home, NotificationDetailFragment.class);
        assertEquals("Duyuru", TestHelper.text(detail.getView(), R.id.textview_notification_title));
        assertEquals("Yeni hafta başladı.", TestHelper.text(detail.getView(), R.id.textview_notification_message));
        // No extra activity start is left, so each tap started exactly one HomeActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
