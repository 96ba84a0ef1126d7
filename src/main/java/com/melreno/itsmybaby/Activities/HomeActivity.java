/*
 * Hosts four tabs in a FragmentTabHost, each backed by a container fragment found by a tag string
 * that is also the tab's label. onCreate builds the tabs and reports device details to the server.
 * It then routes a push-launched intent to a screen in the Social tab by its "type" extra, and
 * clears each existing container's child back stack. A badge count view is refreshed on resume and
 * on each BADGE_COUNT_CHANGE broadcast received while resumed. Back presses go to the current
 * tab's container, and photo picks remember the requesting fragment so the result can be handed
 * back to it.
 */
package com.melreno.itsmybaby.Activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melreno.itsmybaby.Fragments.Baby.BabyContainerFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Fragments.Me.MeContainerFragment;
import com.melreno.itsmybaby.Fragments.MyBellyFragment;
import com.melreno.itsmybaby.Fragments.MyPhotoFragment;
import com.melreno.itsmybaby.Fragments.NotificationDetailFragment;
import com.melreno.itsmybaby.Fragments.NotificationsFragment;
import com.melreno.itsmybaby.Fragments.OtherProfileFragment;
import com.melreno.itsmybaby.Fragments.PostDetailFragment;
import com.melreno.itsmybaby.Fragments.ProfileFragment;
import com.melreno.itsmybaby.Fragments.Social.SocialContainerFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayContainerFragment;
import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.Post;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.Utilities.BadgeHelper;
import com.melreno.itsmybaby.Utilities.Helper;
import com.koushikdutta.async.future.FutureCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    /**
     * Each tag does two jobs: setupTab uses it as the FragmentTabHost tag and also as the label
     * text passed to createTabView, so renaming one changes both the visible text and every
     * findFragmentByTag lookup below.
     */
    private static final String TAB_1_TAG = "Bugün";
    private static final String TAB_2_TAG = "Bebek";
    private static final String TAB_3_TAG = "Ben";
    private static final String TAB_4_TAG = "Sosyal";

    /**
     * Assigned in initView; the open* helpers and onBackPressed dereference it, so initView must
     * run before any of them, as onCreate arranges.
     */
    private FragmentTabHost mTabHost;
    private TextView textviewBadgeCount;
    /**
     * The next three fields hold the fragment that started the most recent image pick;
     * onActivityResult reads them and then clears them.
     */
    private ProfileFragment profileFragment;
    private MyBellyFragment myBellyFragment;
    private MyPhotoFragment addPhotoFragment;

    /**
     * Registered only between onResume and onPause, so badge broadcasts update the view only while
     * the activity is in the foreground.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBadgeCount();
        }
    };

    //create the tab bar view using the custom layout
    private static View createTabView(final Context context, final String text, final Drawable icon) {
        // Inflates tabs_bg with no parent and fills its icon and label; the returned view becomes
        // the tab's indicator.
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        ImageView iv = (ImageView) view.findViewById(R.id.imageview_tablogo);
        iv.setImageDrawable(icon);
        tv.setText(text);
        return view;
    }


    /**
     * Order matters here: the badge view is looked up before onResume can call handleBadgeCount,
     * and initView creates mTabHost before the push routing uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        textviewBadgeCount = (TextView)findViewById(R.id.textviewBadgeCount);

        initView();
        sendMemberDeviceInfo();

        // Push routing: type 1 fetches a post and opens its detail, type 5 opens a notification
        // detail, and any other value, including a missing extra (default 0), opens another user's
        // profile.
        if (getIntent().getBooleanExtra("ispush", false)) {
            switch (getIntent().getIntExtra("type", 0)) {
                case 1:
                    openComment();
                    break;
                case 5:
                    openNotificationDetail();
                    break;
                default:
                    openOtherProfile();
                    break;
            }
        }

        // findFragmentByTag returns null for any container not in the manager yet, and that tab is
        // then skipped in the clearing below.
        BaseContainerFragment tab1ParentManager = (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag(TAB_1_TAG);
        BaseContainerFragment tab2ParentManager = (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag(TAB_2_TAG);
        BaseContainerFragment tab3ParentManager = (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag(TAB_3_TAG);
        BaseContainerFragment tab4ParentManager = (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag(TAB_4_TAG);
        FragmentManager tab1Manager = null;
        FragmentManager tab2Manager = null;
        FragmentManager tab3Manager = null;
        FragmentManager tab4Manager = null;

        if (tab1ParentManager != null) {
            tab1Manager = tab1ParentManager.getChildFragmentManager();
        }
        if (tab2ParentManager != null) {
            tab2Manager = tab2ParentManager.getChildFragmentManager();
        }
        if (tab3ParentManager != null) {
            tab3Manager = tab3ParentManager.getChildFragmentManager();
        }
        if (tab4ParentManager != null) {
            tab4Manager = tab4ParentManager.getChildFragmentManager();
        }

        // Popping inclusively back to the id of entry 0 removes every entry, so a tab with three
        // stacked screens returns to its root. The push screens opened above are added 500 ms
        // later through a Handler, so this clearing does not remove them.
        if (tab1Manager != null && tab1Manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = tab1Manager.getBackStackEntryAt(0);
            tab1Manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (tab2Manager != null && tab2Manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = tab2Manager.getBackStackEntryAt(0);
            tab2Manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (tab3Manager != null && tab3Manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = tab3Manager.getBackStackEntryAt(0);
            tab3Manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (tab4Manager != null && tab4Manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = tab4Manager.getBackStackEntryAt(0);
            tab4Manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here pairs with the unregister in onPause. The immediate handleBadgeCount
        // catches any change broadcast while the receiver was off.
        registerReceiver(receiver, new IntentFilter(BadgeHelper.BADGE_COUNT_CHANGE));
        handleBadgeCount();
    }

    @Override
    public void onPause() {
        // Must match the register in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(receiver);
        super.onPause();
    }

    private void handleBadgeCount() {
        // Zero hides the view with GONE so it takes no space; any other value, e.g. 3, is shown as
        // the text "3".
        int count = BadgeHelper.getBadgeCount();
        if (count != 0) {
            textviewBadgeCount.setText(String.valueOf(count));
            textviewBadgeCount.setVisibility(View.VISIBLE);
        } else {
            textviewBadgeCount.setVisibility(View.GONE);
        }
    }

    // For Current Generated Key Hash
    public static String printKeyHash(Activity context) {
        // Hashes each signing certificate with SHA (SHA-1), Base64-encodes it with flag 0
        // (DEFAULT, which adds a line break) and logs it. The return is the last hash computed, or
        // null if the package lookup throws or there are no signatures. Every exception is logged,
        // not thrown.
        String keyhash = null;
        PackageInfo packageInfo;
        try {
            final String packageName = context.getApplicationContext().getPackageName();
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyhash = new String(Base64.encode(md.digest(), 0));
                Log.e("Key Hash=", keyhash);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return keyhash;
    }

    private void openComment() {
        // A missing "postid" extra defaults to 0 and is still sent as the request's "id".
        final int postId = getIntent().getIntExtra("postid", 0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(true, jsonObject, "Share", "Get", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                final ImbaResponse response = new ImbaResponse(result);
                // Only a successful response switches to the Social tab. The container is looked
                // up 500 ms later because the tab switch adds it through a fragment transaction
                // that runs asynchronously; looking it up at once could return null.
                if (isEverytingOk(response)) {
                    final Post post = new Post(response.getItems());
                    mTabHost.setCurrentTabByTag(TAB_4_TAG);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SocialContainerFragment socialContainerFragment = (SocialContainerFragment) getSupportFragmentManager().findFragmentByTag(TAB_4_TAG);
                            socialContainerFragment.replaceFragment(PostDetailFragment.newInstance(post), true, true);
                        }
                    }, 500);
                }
            }
        });
    }

    private void openNotificationDetail() {
        // Either extra may be null if the push did not carry it; the values go to
        // NotificationDetailFragment as they are.
        final String title = getIntent().getStringExtra("title");
        final String body = getIntent().getStringExtra("message");

        mTabHost.setCurrentTabByTag(TAB_4_TAG);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SocialContainerFragment socialContainerFragment = (SocialContainerFragment) getSupportFragmentManager().findFragmentByTag(TAB_4_TAG);
                socialContainerFragment.replaceFragment(NotificationDetailFragment.newInstance(title, body), true, true);
            }
        }, 500);
    }

    private void openOtherProfile() {
        // A missing "userid" extra defaults to 0.
        final int userId = getIntent().getIntExtra("userid", 0);

        mTabHost.setCurrentTabByTag(TAB_4_TAG);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SocialContainerFragment socialContainerFragment = (SocialContainerFragment) getSupportFragmentManager().findFragmentByTag(TAB_4_TAG);
                socialContainerFragment.replaceFragment(OtherProfileFragment.newInstance(userId), true, true);
            }
        }, 500);
    }

    private void openNotifications() {
        // Same switch-then-delay pattern as the other open* helpers, here showing the
        // notifications list in the Social tab.
        mTabHost.setCurrentTabByTag(TAB_4_TAG);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SocialContainerFragment socialContainerFragment = (SocialContainerFragment) getSupportFragmentManager().findFragmentByTag(TAB_4_TAG);
                socialContainerFragment.replaceFragment(NotificationsFragment.newInstance(), true, true);
            }
        }, 500);
    }

    private void sendMemberDeviceInfo() {
        // Builds the device report from app version, device id, device version and the
        // notification id held on ImbaApplication. The callback ignores both error and result, so
        // a failed report has no visible effect.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AppTypeId", 3);
            jsonObject.put("AppVersion", Helper.getAppVersion((ImbaApplication) getApplication()));
            jsonObject.put("DeviceId", Helper.getDeviceID((ImbaApplication) getApplication()));
            jsonObject.put("DeviceVersion", Helper.getDeviceVersion());
            jsonObject.put("NotificationId", ImbaApplication.notificationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(false, jsonObject, "MemberDeviceInfo", "CreateOrUpdate", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {

            }
        });
    }

    private void initView() {
        //Initializing tab icon
        int[] attrsToday = {R.attr.tab_today_selector};
        // Each tab icon comes from a theme attribute resolved through its own TypedArray, which is
        // recycled right after reading because a recycled array must not be read again.
        TypedArray ta = context.obtainStyledAttributes(attrsToday);
        Drawable tab_today = ta.getDrawable(0);
        ta.recycle();

        int[] attrsBaby = {R.attr.tab_baby_selector};
        ta = context.obtainStyledAttributes(attrsBaby);
        Drawable tab_baby = ta.getDrawable(0);
        ta.recycle();

        int[] attrsMe = {R.attr.tab_me_selector};
        ta = context.obtainStyledAttributes(attrsMe);
        Drawable tab_me = ta.getDrawable(0);
        ta.recycle();

        int[] attrsSocial = {R.attr.tab_social_selector};
        ta = context.obtainStyledAttributes(attrsSocial);
        Drawable tab_social = ta.getDrawable(0);
        ta.recycle();

        //Initializing the tabHost
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before any addTab; tab fragments are placed in the realtabcontent
        // container through the activity's support fragment manager.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // The call order sets the left-to-right tab order, and the first tab added becomes the
        // current one.
        setupTab(TodayContainerFragment.class, TAB_1_TAG, tab_today);
        setupTab(BabyContainerFragment.class, TAB_2_TAG, tab_baby);
        setupTab(MeContainerFragment.class, TAB_3_TAG, tab_me);
        setupTab(SocialContainerFragment.class, TAB_4_TAG, tab_social);

        mTabHost.getTabWidget().setDividerDrawable(null);

        // Sets 10sp on any child that has android.R.id.title; the null check skips indicators that
        // lack that id, such as the custom tabs_bg view.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            if (tv != null)
                tv.setTextSize(10);
        }
    }

    private void setupTab(final Class<?> fragmentClass, final String tag, final Drawable icon) {
        // The tag serves as both label and TabSpec tag. FragmentTabHost creates fragmentClass with
        // null arguments when the tab is first shown.
        View tabview = createTabView(mTabHost.getContext(), tag, icon);
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(tabview);
        mTabHost.addTab(tabSpec, fragmentClass, null);
    }


    /**
     * Hides the right action bar image and asks the current tab's container to pop one screen.
     * popFragment reports whether it popped anything; if it did not, or the tag matches none of
     * the four, the activity finishes. super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {
        boolean isPopFragment = false;
        String currentTabTag = mTabHost.getCurrentTabTag();
        if (currentTabTag.equals(TAB_1_TAG)) {
            findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
            BaseContainerFragment parentFragment = (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag(TAB_1_TAG);
            isPopFragment = parentFragment.popFragment();
        } else if (currentTabTag.equals(TAB_2_TAG)) {
            findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
            BaseContainerFragment parentFragment = (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag(TAB_2_TAG);
            isPopFragment = parentFragment.popFragment();
        } else if (currentTabTag.equals(TAB_3_TAG)) {
            findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
            BaseContainerFragment parentFragment = (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag(TAB_3_TAG);
            isPopFragment = parentFragment.popFragment();
        } else if (currentTabTag.equals(TAB_4_TAG)) {
            findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
            BaseContainerFragment parentFragment = (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag(TAB_4_TAG);
            isPopFragment = parentFragment.popFragment();
        }
        if (!isPopFragment) {
            finish();
        }
    }

    public void startPhotoIntent(ProfileFragment fragment) {
        // Remembers the caller and opens a chooser for any image type with request code 13. The
        // other two overloads differ only in which field they set.
        profileFragment = fragment;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 13);
    }

    public void startPhotoIntent(MyBellyFragment fragment) {
        myBellyFragment = fragment;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 13);
    }

    public void startPhotoIntent(MyPhotoFragment fragment) {
        addPhotoFragment = fragment;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 13);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the first non-null fragment in the order profile, belly, photo,
        // whatever the request or result code, so each receiver must check them itself.
        if (profileFragment != null) {
            profileFragment.onActivityResult(requestCode, resultCode, data);
        } else if (myBellyFragment != null) {
            myBellyFragment.onActivityResult(requestCode, resultCode, data);
        } else if (addPhotoFragment != null) {
            addPhotoFragment.onActivityResult(requestCode, resultCode, data);
        }

        // Clearing all three keeps a later result from reaching a stale fragment. The fields are
        // not saved, so after the activity is recreated the result reaches no fragment.
        profileFragment = null;
        myBellyFragment = null;
        addPhotoFragment = null;
    }

}
