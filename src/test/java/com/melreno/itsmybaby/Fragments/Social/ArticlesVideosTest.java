/*
 * Robolectric tests that sign a member in, open the Social tab of HomeActivity and follow two
 * drill-down paths: article categories to a category's articles to one article, and video
 * categories to a category's videos to a tap that starts a view intent. signIn sets the shared
 * `home` field, so it must run before any other helper. screen() reads whichever fragment the
 * Social tab shows at that moment, so every lookup after a tap sees the new screen. Expected
 * article and video texts are read from the backend store's content, so the assertions follow the
 * seeded data rather than fixed strings.
 */
package com.melreno.itsmybaby.Fragments.Social;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melreno.itsmybaby.Activities.HomeActivity;
import com.melreno.itsmybaby.Fragments.ArticleFragment;
import com.melreno.itsmybaby.Fragments.ArticlesFragment;
import com.melreno.itsmybaby.Fragments.VideoCategoriesFragment;
import com.melreno.itsmybaby.Fragments.VideosFragment;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.TestHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Social menu's articles (categories, a category's articles, an article) and videos (channels, a channel's videos, one played). */
@RunWith(RobolectricTestRunner.class)
public class ArticlesVideosTest {

    /**
     * Null until signIn runs; every helper reaches the UI through it.
     */
    private HomeActivity home;

    private void signIn(String email) throws Exception {
        // Sign-in happens before launch, so the activity starts with the member already signed in;
        // the tab is then selected by its title.
        TestHelper.signIn(email, false, 2);
        home = TestHelper.toTab(TestHelper.launch(), "Sosyal");
    }

    /**
     * Looked up on each call because a tap replaces the tab's fragment, and a reference kept from
     * earlier would point at the old screen.
     */
    private Fragment screen() {
        return TestHelper.screen(home, "Sosyal");
    }

    /**
     * Ids are resolved inside the current screen's view only, so an id from a screen that has been
     * replaced is not found.
     */
    private View view(int id) {
        return screen().getView().findViewById(id);
    }

    private Fragment tap(View v) throws Exception {
        v.performClick();
        // The pause lets the fragment transaction and the screen's first loads run before screen()
        // reads the result.
        TestHelper.idle(300);
        return screen();
    }

    /** Opens a grid of the Social menu (articles or videos) and waits for its rows. */
    private ViewGroup grid(int menuRow, int rows) throws Exception {
        // The article menu row and the video menu row both open a screen built on the same
        // category grid layout, which is why one helper serves both.
        tap(view(menuRow));
        final ViewGroup grid = (ViewGroup) view(R.id.linearlayout_articlecategories);
        // Rows are added when the categories arrive, so the test waits for the exact count; each
        // row holds a left and a right category.
        TestHelper.waitFor(() -> grid.getChildCount() == rows);
        return grid;
    }

    private ListView list(int id) throws Exception {
        final ListView list = (ListView) view(id);
        // The adapter is set only once the list's data has loaded, so rows cannot be read before
        // this wait ends.
        TestHelper.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void articleCategoriesThenACategorysArticlesThenAnArticle() throws Exception {
        signIn("makale.sosyal@ornek.com");
        ViewGroup grid = grid(R.id.linearlayout_socialfragment_articles, 2);
        assertEquals(ArticleCategoriesFragment.class, screen().getClass());
        assertEquals("Hamilelik", TestHelper.text(grid.getChildAt(0), R.id.textview_articlecategory_left));
        assertEquals("Bebek Bakımı", TestHelper.text(grid.getChildAt(0), R.id.textview_articlecategory_right));
        assertEquals("Beslenme", TestHelper.text(grid.getChildAt(1), R.id.textview_articlecategory_left));
        // Three categories fill one and a half rows: the last row's right cell is kept but made
        // INVISIBLE instead of being removed.
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.relativelayout_articlecategory_right).getVisibility());

        // The right cell of the first row is the second category, which opens that category's
        // article list.
        assertEquals(ArticlesFragment.class, tap(grid.getChildAt(0).findViewById(R.id.relativelayout_articlecategory_right)).getClass());
        assertEquals("Bebek Bakımı", TestHelper.title(home));
        ListView list = list(R.id.listview_devarticles);
        JSONArray all = TestHelper.backend().store.content("articles");
        // Store items at indexes 2 and 3 are the two articles of this category, shown in that
        // order as rows 0 and 1.
        JSONObject third = all.getJSONObject(2), fourth = all.getJSONObject(3);
        // the category's two articles, then the ad row
        assertEquals(3, list.getAdapter().getCount());
        // The adapter builds the row directly, so its texts can be checked without laying out the
        // ListView.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(fourth.getString("title"), TestHelper.text(row, R.id.textview_devarticle_title));
        assertEquals(fourth.getString("doctorName"), TestHelper.text(row, R.id.textview_devarticle_doctor));

        // A null view is enough because the item-click handler uses only the position; position 0
        // is the third store article.
        list.performItemClick(null, 0, 0);
        TestHelper.idle(300);
        assertEquals(ArticleFragment.class, screen().getClass());
        assertEquals(third.getString("title"), TestHelper.title(home));
        View article = screen().getView();
        assertEquals(third.getString("title"), TestHelper.text(article, R.id.textview_article_title));
        assertEquals(third.getString("doctorName"), TestHelper.text(article, R.id.textview_article_doctorname));
        assertEquals(third.getString("content"), TestHelper.text(article, R.id.textview_article));
        // The expected date is built the way the screen shows it: zero-padded day and month and a
        // four-digit year, separated by dots.
        String day = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(Store.ms(third.getString("date"), 0));
        assertEquals(day, TestHelper.text(article, R.id.textview_article_date));
    }

    @Test
    public void videoChannelsThenAChannelsVideosThenATapHandsTheLinkToTheSystem() throws Exception {
        signIn("video.sosyal@ornek.com");
        // One grid row means exactly two video categories.
        ViewGroup grid = grid(R.id.linearlayout_socialfragment_videos, 1);
        assertEquals(VideoCategoriesFragment.class, screen().getClass());
        assertEquals("Video Kategorileri", TestHelper.title(home));
        assertEquals("Hamilelik Rehberi", TestHelper.text(grid.getChildAt(0), R.id.textview_articlecategory_left));
        assertEquals("Bebek Bakımı", TestHelper.text(grid.getChildAt(0), R.id.textview_articlecategory_right));

        // As with articles, the right cell of the first row opens the second category.
        assertEquals(VideosFragment.class, tap(grid.getChildAt(0).findViewById(R.id.relativelayout_articlecategory_right)).getClass());
        assertEquals("Bebek Bakımı", TestHelper.title(home));
        ListView list = list(R.id.listview_videos);
        // The store video at index 3 is expected at row 1 of this category's list.
        JSONObject video = TestHelper.backend().store.content("videos").getJSONObject(3);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(video.getString("title"), TestHelper.text(row, R.id.textview_videorow_title));
        assertEquals(video.getString("content"), TestHelper.text(row, R.id.textview_videorow_exp));
        assertEquals(video.getString("duration"), TestHelper.text(row, R.id.textview_videorow_time));

        // Confirms that nothing started earlier, so the intent read after the click comes from
        // that click.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Tapping a video row starts no screen of its own; it sends an ACTION_VIEW intent whose
        // data is the video's link, leaving the choice of player to the system.
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(video.getString("link"), started.getDataString());
    }
}
