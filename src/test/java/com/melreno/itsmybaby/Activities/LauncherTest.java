/*
 * Robolectric tests of the launch path. When no user is signed in, the launched activity is
 * LoginActivity. After TestHelper.signIn, launchHome checks that HomeActivity opens with the four
 * tab labels in TABS order. Each member test then switches to every tab through root and compares
 * the fragment class it shows with a pregnant or a baby list of roots. The baby test also checks
 * that back on a tab's root finishes Home.
 */
package com.melreno.itsmybaby.Activities;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Fragments.Baby.BabyBaby.BabyBabyFragment;
import com.melreno.itsmybaby.Fragments.Baby.BabyPregnant.BabyPregnantFragment;
import com.melreno.itsmybaby.Fragments.Me.MeBaby.MeBabyFragment;
import com.melreno.itsmybaby.Fragments.Me.MePregnant.MePregnantFragment;
import com.melreno.itsmybaby.Fragments.Social.SocialFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayBaby.TodayBabyFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayPregnant.TodayPregnantFragment;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.TestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Tab labels in display order. launchHome compares the collected labels with this array, and
     * the tests index TABS and their own roots arrays with the same i, so both orders must match.
     */
    private static final String[] TABS = {"Bugün", "Bebek", "Ben", "Sosyal"};

    /** The root screen a tab of Home shows after switching to it. */
    public static Fragment root(HomeActivity home, String tab) throws Exception {
        // The switch happens first and the lookup second, so the fragment returned is the one the
        // tab holds once it is selected.
        return TestHelper.screen(TestHelper.toTab(home, tab), tab);
    }

    @Test
    public void withoutStoredUserTheLauncherOpensLogin() throws Exception {
        // Only the backend is prepared and no signIn comes before launch, which is the case this
        // test checks.
        TestHelper.backend();
        assertEquals(LoginActivity.class, TestHelper.launch().getClass());
    }

    /**
     * Depth-first walk that adds the text of each view whose id is tabsText, in child order. The
     * labels therefore come out in the order the tab widgets are laid out.
     */
    private static void tabLabels(View view, List<String> labels) {
        if (view.getId() == R.id.tabsText)
            labels.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                tabLabels(((ViewGroup) view).getChildAt(i), labels);
    }

    private HomeActivity launchHome(String email, boolean pregnant) throws Exception {
        // The boolean picks a pregnant or a baby member, which decides which set of root fragments
        // Home builds.
        TestHelper.signIn(email, pregnant, 1);
        Activity activity = TestHelper.launch();
        assertEquals(HomeActivity.class, activity.getClass());
        HomeActivity home = (HomeActivity) activity;
        FragmentTabHost host = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
        List<String> labels = new ArrayList<>();
        tabLabels(host, labels);
        assertEquals(Arrays.asList(TABS), labels);
        return home;
    }

    @Test
    public void pregnantMemberReachesHomeWithPregnantRoots() throws Exception {
        HomeActivity home = launchHome("launch.pregnant@ornek.com", true);
        Class<?>[] roots = {TodayPregnantFragment.class, BabyPregnantFragment.class, MePregnantFragment.class, SocialFragment.class};
        for (int i = 0; i < TABS.length; i++)
            assertEquals(roots[i], root(home, TABS[i]).getClass());
    }

    @Test
    public void babyMemberReachesHomeWithBabyRootsAndBackOnRootFinishes() throws Exception {
        HomeActivity home = launchHome("launch.baby@ornek.com", false);
        Class<?>[] roots = {TodayBabyFragment.class, BabyBabyFragment.class, MeBabyFragment.class, SocialFragment.class};
        for (int i = 0; i < TABS.length; i++)
            assertEquals(roots[i], root(home, TABS[i]).getClass());
        // The last tab switched to is on its root screen, so back has nothing to pop and Home is
        // expected to finish.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
