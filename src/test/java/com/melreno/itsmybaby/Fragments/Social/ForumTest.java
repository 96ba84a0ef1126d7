/*
 * Tests the forum: reaching it from the Social menu or the Today tab, its categories, a category's
 * posts, search in all categories or in one, the post form and its checks, my posts, a post's
 * comments, and deleting or reporting posts, including posts removed meanwhile. Data is seeded
 * through TestHelper as separately registered members; the tests then drive the UI and check both
 * screen text and the records stored for the signed-in member. The fields `tab` and `member` are
 * shared state: `tab` must be set before signIn, because signIn opens that tab and screen() reads
 * it, and stored() filters records by `member`. Rows are compared as one string built from their
 * visible TextViews.
 */
package com.melreno.itsmybaby.Fragments.Social;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.HomeActivity;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Fragments.MyPostsFragment;
import com.melreno.itsmybaby.Fragments.PostDetailFragment;
import com.melreno.itsmybaby.Fragments.PostFragment;
import com.melreno.itsmybaby.Fragments.SearchResultsFragment;
import com.melreno.itsmybaby.Fragments.SubForumFragment;
import com.melreno.itsmybaby.Fragments.Today.ForumFragment;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.TestHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forum: categories, a category's posts, search, writing a post, my posts, a post's comments, delete and report. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    private HomeActivity home;
    private JSONObject member;
    /**
     * Forum is reached from the Social tab by default; one test switches this to the Today tab
     * before signing in.
     */
    private String tab = "Sosyal";

    private void signIn(String email) throws Exception {
        // The signed-in member's record; its id filters stored() and its token lets tests post as
        // this member.
        member = TestHelper.signIn(email, true, 1);
        home = TestHelper.toTab(TestHelper.launch(), tab);
    }

    private Fragment screen() {
        return TestHelper.screen(home, tab);
    }

    private View view(int id) {
        return screen().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps a view and lets the screen it opens settle. */
    private Fragment tap(View v) throws Exception {
        v.performClick();
        TestHelper.idle(300);
        return screen();
    }

    /** From the Social menu to the forum, once its category buttons are there. */
    private Fragment openForum() throws Exception {
        tap(view(R.id.linearlayout_socialfragment_forum));
        // Category buttons are added after an async load; without this wait category() would
        // search an empty container and fail.
        TestHelper.waitFor(() -> ((ViewGroup) view(R.id.linearlayout_forum_forumcatcontainer)).getChildCount() > 0);
        return screen();
    }

    /** The forum's category button with this text. */
    private View category(String name) {
        ViewGroup rows = (ViewGroup) view(R.id.linearlayout_forum_forumcatcontainer);
        // Each container row holds two category buttons, and a button that is not VISIBLE is
        // skipped, so a blank cell never matches.
        for (int i = 0; i < rows.getChildCount(); i++)
            for (int id : new int[]{R.id.button_forum_cat1, R.id.button_forum_cat2}) {
                TextView b = (TextView) rows.getChildAt(i).findViewById(id);
                if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(name))
                    return b;
            }
        // A missing category fails the test with the name that was searched for.
        throw new AssertionError(name);
    }

    /** Waits for the post list of the current screen and returns its rows' texts. */
    private List<String> posts() throws Exception {
        final RecyclerView rv = (RecyclerView) view(R.id.forumsRV);
        TestHelper.waitFor(() -> rv.getAdapter() != null);
        // A RecyclerView has no child views in Robolectric until it is measured and laid out; a
        // fixed 480 by 4000 pixel box lays out the rows that fit, and only those are counted.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            rows.add(texts(rv.getChildAt(i)));
        return rows;
    }

    /**
     * Visible TextViews, buttons included, add their text, and groups add their children's texts
     * recursively; runs of spaces are collapsed, so a row with name views "A B" and title "C"
     * gives "A B C". Only each TextView's own visibility is checked, not its parents'.
     */
    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            text.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text.append(texts(((ViewGroup) view).getChildAt(i))).append(' ');
        return text.toString().trim().replaceAll(" +", " ");
    }

    private Fragment openPost(int row) throws Exception {
        // Called first so that the list is laid out and has child views to tap.
        posts();
        return tap(((RecyclerView) view(R.id.forumsRV)).getChildAt(row));
    }

    private List<String> comments() {
        // The comments are plain children of a layout, so unlike posts() no measuring is needed.
        ViewGroup list = (ViewGroup) view(R.id.linearlayout_postdetail_comments);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(texts(list.getChildAt(i)));
        return rows;
    }

    private void search(int field, String term) throws Exception {
        EditText et = (EditText) view(field);
        et.setText(term);
        // Only an Enter key-down event is sent; that alone runs the search through the field's key
        // handling.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestHelper.idle(300);
    }

    private static void press(int button) throws Exception {
        // Acts on the most recent dialog, so it must be called before any other dialog opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        TestHelper.idle(300);
    }

    /** A second member, made through the stand-in; returns its token. */
    private static String other(String email) throws Exception {
        // Registration answers with JSON whose items.token is what the post helpers below take.
        return new JSONObject(TestHelper.register(email, true, 1)).getJSONObject("items").getString("token");
    }

    /** Posts in a category as the member with this token; returns the stored post. */
    private static JSONObject post(String token, int categoryId, String title, String content) throws Exception {
        // shareStatus 3 matches what the app's own form stores, as the saved-post check in
        // writingAPostSavesItAndListsItInItsCategory shows.
        JSONObject body = new JSONObject().put("categoryId", categoryId).put("title", title).put("content", content).put("shareStatus", 3);
        // The answer carries the new post's id under items, which is used to read the stored
        // record back.
        int id = new JSONObject(TestHelper.post("Share", "CreateOrUpdate", token, body)).getJSONObject("items").getInt("id");
        return TestHelper.backend().store.find("posts", id);
    }

    private JSONArray stored(String kind) throws Exception {
        // Only the signed-in member's records of this kind are returned, so another member's posts
        // or comments never count.
        return TestHelper.backend().store.records(TestHelper.backend().store.member(member.getInt("id")), kind);
    }

    @Test
    public void forumFromTheTodayRowListsCategoriesThenACategorysPostsThenAPost() throws Exception {
        String token = other("forum.yazar@ornek.com");
        // written just after midnight: shown at 00:05 (not "24:05")
        post(token, 2, "Doğum çantası", "Çantaya neler koydunuz?").put("date", Store.date(TestHelper.at(0, 0, 5)));
        // Set before signIn, because signIn opens the tab named here.
        tab = "Bugün";
        signIn("forum.okur@ornek.com");
        TestHelper.waitFor(() -> view(R.id.relativelayout_today_forum) != null);
        tap(view(R.id.relativelayout_today_forum));
        // Four categories give two rows of two buttons.
        TestHelper.waitFor(() -> ((ViewGroup) view(R.id.linearlayout_forum_forumcatcontainer)).getChildCount() == 2);
        assertEquals(ForumFragment.class, screen().getClass());
        assertEquals("Forum", TestHelper.title(home));
        ViewGroup rows = (ViewGroup) view(R.id.linearlayout_forum_forumcatcontainer);
        // The row text joins its two visible button labels.
        assertEquals("Hamilelik Doğum", texts(rows.getChildAt(0)));
        assertEquals("Bebek Bakımı Beslenme", texts(rows.getChildAt(1)));

        assertEquals(SubForumFragment.class, tap(category("Doğum")).getClass());
        assertEquals("Doğum", TestHelper.title(home));
        // The expected date is built with the same pattern the screen uses.
        String day = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(TestHelper.at(0, 0, 5));
        assertEquals("Ayşe Yılmaz Doğum çantası " + day + " 00:05", posts().get(0));

        assertEquals(PostDetailFragment.class, openPost(0).getClass());
        assertEquals("Paylaşım Detayı", TestHelper.title(home));
        // Each view id is matched with the text at the same index below; the last is the action
        // button, which for another member's post shows the report label.
        int[] shown = {R.id.textview_postdetail_name, R.id.textview_postdetail_date, R.id.textview_postdetail_time,
                R.id.textview_postdetail_title, R.id.textview_postdetail_content, R.id.button_postdetail_reportdelete};
        String[] expected = {"Ayşe Yılmaz", day, "00:05", "Doğum çantası", "Çantaya neler koydunuz?", "Şikayet Et"};
        for (int i = 0; i < shown.length; i++)
            assertEquals(expected[i], text(shown[i]));
        assertEquals(0, comments().size());
    }

    @Test
    public void searchFromTheForumCoversEveryCategoryAndFromACategoryOnlyThatOne() throws Exception {
        String token = other("forum.arama.yazar@ornek.com");
        post(token, 1, "Lohusa şerbeti", "Tarifini paylaşır mısınız?");
        post(token, 4, "Şerbet mi süt mü?", "Emzirirken ne içiyorsunuz?");
        post(token, 4, "Ek gıda", "Havuçla başladık.");
        signIn("forum.arama@ornek.com");
        openForum();

        // Searching from the forum screen covers every category: the posts in categories 1 and 4
        // are both found, while the category-4 post without the term is not.
        search(R.id.edittext_forum, "şerbet");
        assertEquals(SearchResultsFragment.class, screen().getClass());
        assertEquals("Arama Sonuçları", TestHelper.title(home));
        List<String> found = posts();
        assertEquals(2, found.size());
        // The post created later is listed first.
        assertTrue(found.get(0), found.get(0).contains("Şerbet mi süt mü?"));
        assertTrue(found.get(1), found.get(1).contains("Lohusa şerbeti"));

        home.onBackPressed();
        TestHelper.waitFor(() -> ((ViewGroup) view(R.id.linearlayout_forum_forumcatcontainer)).getChildCount() > 0);
        tap(category("Beslenme"));
        // From inside a category, the search is limited to that category; the term in capitals
        // still matches mixed-case titles.
        search(R.id.edittext_forum, "ŞERBET");
        found = posts();
        assertEquals(1, found.size());
        assertTrue(found.get(0), found.get(0).contains("Şerbet mi süt mü?"));
        assertEquals(PostDetailFragment.class, openPost(0).getClass());
        assertEquals("Emzirirken ne içiyorsunuz?", text(R.id.textview_postdetail_content));
    }

    @Test
    public void writingAPostSavesItAndListsItInItsCategory() throws Exception {
        signIn("forum.yaz@ornek.com");
        openForum();
        assertEquals(PostFragment.class, tap(view(R.id.button_forum_post)).getClass());
        assertEquals("Paylaşım Yap", TestHelper.title(home));

        tap(view(R.id.edittext_post_category));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker lists four categories; index 3 is the one saved below as categoryId 4.
        assertEquals(4, picker.getListView().getAdapter().getCount());
        picker.getListView().performItemClick(null, 3, 3);
        TestHelper.idle(100);
        assertEquals("Beslenme", text(R.id.edittext_post_category));
        ((EditText) view(R.id.edittext_post_title)).setText("Demir takviyesi");
        ((EditText) view(R.id.edittext_post_content)).setText("Hangi ayda başladınız?");
        tap(view(R.id.button_post_send));
        assertEquals("Paylaşımınız yapıldı.", TestHelper.alert());
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the success dialog closes the form and returns to the forum.
        assertEquals(ForumFragment.class, screen().getClass());

        JSONArray mine = stored("posts");
        assertEquals(1, mine.length());
        JSONObject saved = mine.getJSONObject(0);
        assertEquals(4, saved.getInt("categoryId"));
        assertEquals("Demir takviyesi", saved.getString("title"));
        assertEquals("Hangi ayda başladınız?", saved.getString("content"));
        assertEquals(3, saved.getInt("shareStatus"));

        // The forum reloads its categories after the form closes, so they are awaited again.
        TestHelper.waitFor(() -> ((ViewGroup) view(R.id.linearlayout_forum_forumcatcontainer)).getChildCount() > 0);
        tap(category("Beslenme"));
        assertTrue(posts().get(0).contains("Demir takviyesi"));
    }

    @Test
    public void aPostWithoutCategoryWithAOneLetterTitleOrWithoutContentIsRefused() throws Exception {
        signIn("forum.eksik@ornek.com");
        openForum();
        tap(view(R.id.button_forum_post));
        EditText title = (EditText) view(R.id.edittext_post_title), content = (EditText) view(R.id.edittext_post_content);
        title.setText("Uyku");
        content.setText("Bebeğim geceleri uyanıyor.");
        // The checks run in this order: category, title length, content; each refusal dialog is
        // closed before the next send.
        tap(view(R.id.button_post_send));
        assertEquals("Lütfen bir kategori seçiniz.", TestHelper.alert());
        press(DialogInterface.BUTTON_POSITIVE);

        tap(view(R.id.edittext_post_category));
        // Picking the first category lets the next send pass the category check and reach the
        // title check.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        TestHelper.idle(100);
        title.setText("U");
        tap(view(R.id.button_post_send));
        assertEquals("Başlık çok kısa.", TestHelper.alert());
        press(DialogInterface.BUTTON_POSITIVE);

        title.setText("Uyku");
        // With an empty content, the content check is the first one that fails.
        content.setText("");
        tap(view(R.id.button_post_send));
        assertEquals("Lütfen içerik giriniz.", TestHelper.alert());
        assertEquals(PostFragment.class, screen().getClass());
        // No refused attempt left a stored post.
        assertEquals(0, stored("posts").length());
    }

    @Test
    public void aPostFormWithAFixedCategoryOffersNoOtherOnATapAndPostsInIt() throws Exception {
        signIn("forum.sabit@ornek.com");
        ((BaseContainerFragment) home.getSupportFragmentManager().findFragmentByTag(tab)).replaceFragment(PostFragment.newInstance(2, "Doğum"), true, true);
        TestHelper.idle(300);
        assertEquals("Doğum", text(R.id.edittext_post_category));
        tap(view(R.id.edittext_post_category));
        // With a fixed category, the picker opens with nothing to choose.
        assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        ((EditText) view(R.id.edittext_post_title)).setText("Hastane çantası");
        ((EditText) view(R.id.edittext_post_content)).setText("Neler aldınız?");
        tap(view(R.id.button_post_send));
        assertEquals("Paylaşımınız yapıldı.", TestHelper.alert());
        assertEquals(2, stored("posts").getJSONObject(0).getInt("categoryId"));
    }

    @Test
    public void offlineThePostButtonStillOpensTheFormWhichOffersNoCategory() throws Exception {
        signIn("forum.cevrimdisi@ornek.com");
        // Setting no active network makes the device look offline, so the categories never load.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(view(R.id.linearlayout_socialfragment_forum));
        // No wait is needed, because nothing arrives; tap has already idled.
        assertEquals(0, ((ViewGroup) view(R.id.linearlayout_forum_forumcatcontainer)).getChildCount());

        assertEquals(PostFragment.class, tap(view(R.id.button_forum_post)).getClass());
        tap(view(R.id.edittext_post_category));
        // Offline the picker is empty as well, so the form cannot send and refuses for a missing
        // category.
        assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        ((EditText) view(R.id.edittext_post_title)).setText("Uyku");
        ((EditText) view(R.id.edittext_post_content)).setText("Bebeğim geceleri uyanıyor.");
        tap(view(R.id.button_post_send));
        assertEquals("Lütfen bir kategori seçiniz.", TestHelper.alert());
    }

    @Test
    public void myPostsListsOnlyMineAndOpensOneAsMine() throws Exception {
        signIn("forum.benim@ornek.com");
        // One post by another member and one by the signed-in member; only the second may appear
        // under my posts.
        post(other("forum.baskasi@ornek.com"), 1, "Başkasının sorusu", "Bu benim değil.");
        post(member.getString("token"), 3, "Benim sorum", "Pişik kremi önerir misiniz?");
        openForum();
        assertEquals(MyPostsFragment.class, tap(view(R.id.button_forum_myposts)).getClass());
        assertEquals("Paylaşımlarım", TestHelper.title(home));
        List<String> mine = posts();
        assertEquals(1, mine.size());
        assertTrue(mine.get(0), mine.get(0).contains("Benim sorum"));

        assertEquals(PostDetailFragment.class, openPost(0).getClass());
        assertEquals("Pişik kremi önerir misiniz?", text(R.id.textview_postdetail_content));
        // On the member's own post, the action button is labelled for deletion instead of
        // reporting.
        assertEquals("Sil", text(R.id.button_postdetail_reportdelete));
    }

    @Test
    public void aPostsCommentsAreListedAndICanAddAndDeleteMineByLongPress() throws Exception {
        String token = other("forum.yorum.yazar@ornek.com");
        JSONObject post = post(token, 2, "Normal doğum mu?", "Deneyimlerinizi yazın.");
        int commentId = new JSONObject(TestHelper.post("Comment", "CreateOrUpdate", token,
                new JSONObject().put("shareId", post.getInt("id")).put("content", "Ben normal doğum yaptım."))).getJSONObject("items").getInt("id");
        // The comment's date is set to the same time of day used earlier, so it shows as 00:30
        // after the day.
        TestHelper.backend().store.find("comments", commentId).put("date", Store.date(TestHelper.at(0, 0, 30)));
        signIn("forum.yorum@ornek.com");
        openForum();
        tap(category("Doğum"));
        openPost(0);
        TestHelper.waitFor(() -> comments().size() == 1);
        String day = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(TestHelper.at(0, 0, 30));
        assertEquals("Ayşe Yılmaz Ben normal doğum yaptım. " + day + " 00:30", comments().get(0));
        ViewGroup list = (ViewGroup) view(R.id.linearlayout_postdetail_comments);
        // another member's comment cannot be deleted
        assertFalse(list.getChildAt(0).performLongClick());

        tap(view(R.id.button_postdetail_comment));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edittext_dialog_comment)).setText("Ben sezaryen oldum.");
        press(DialogInterface.BUTTON_POSITIVE);
        TestHelper.waitFor(() -> comments().size() == 2);
        assertTrue(comments().get(1), comments().get(1).startsWith("Ayşe Yılmaz Ben sezaryen oldum."));
        // Only the signed-in member's comment is counted, because stored() filters by member.
        assertEquals(1, stored("comments").length());
        assertEquals(post.getInt("id"), stored("comments").getJSONObject(0).getInt("shareId"));

        // A long press on the member's own comment is handled and opens the delete confirmation.
        assertTrue(list.getChildAt(1).performLongClick());
        assertEquals("Yorumunuzu silmek istediğinizden emin misiniz?", TestHelper.alert());
        press(DialogInterface.BUTTON_POSITIVE);
        TestHelper.waitFor(() -> comments().size() == 1);
        assertEquals(0, stored("comments").length());
        assertTrue(comments().get(0).contains("Ben normal doğum yaptım."));
    }

    @Test
    public void iDeleteMyOwnPostAndReportAnothers() throws Exception {
        signIn("forum.sil@ornek.com");
        // Both posts are in category 1, so the category screen lists the other member's post after
        // the member's own post is deleted.
        post(member.getString("token"), 1, "Silinecek soru", "Artık gerek yok.");
        JSONObject others = post(other("forum.sikayet.yazar@ornek.com"), 1, "Uygunsuz paylaşım", "Reklam.");
        openForum();
        tap(view(R.id.button_forum_myposts));
        openPost(0);
        // Deleting needs only this tap; the screen goes back to my posts, which is now empty.
        tap(view(R.id.button_postdetail_reportdelete));
        assertEquals(MyPostsFragment.class, screen().getClass());
        assertEquals(0, posts().size());
        assertEquals(0, stored("posts").length());

        home.onBackPressed();
        TestHelper.waitFor(() -> ((ViewGroup) view(R.id.linearlayout_forum_forumcatcontainer)).getChildCount() > 0);
        tap(category("Hamilelik"));
        assertTrue(posts().get(0).contains("Uygunsuz paylaşım"));
        openPost(0);
        tap(view(R.id.button_postdetail_reportdelete));
        assertEquals("Paylaşım şikayet edildi.", TestHelper.alert());
        // The report is stored under the signed-in member and points at the other member's post by
        // its shareId.
        assertEquals(others.getInt("id"), stored("reports").getJSONObject(0).getInt("shareId"));
    }

    @Test
    public void reportingOrCommentingAPostRemovedMeanwhileShowsTheServersMessage() throws Exception {
        String token = other("forum.kalkan.yazar@ornek.com");
        JSONObject post = post(token, 3, "Kısa süreli paylaşım", "Birazdan silinecek.");
        signIn("forum.kalkan@ornek.com");
        openForum();
        tap(category("Bebek Bakımı"));
        openPost(0);
        // The author deletes the post on the backend while the detail screen still shows it.
        TestHelper.post("Share", "Delete", token, new JSONObject().put("id", post.getInt("id")));

        tap(view(R.id.button_postdetail_reportdelete));
        // Reporting the removed post shows the server's not-found message as an alert.
        assertEquals("Kayıt bulunamadı.", TestHelper.alert());
        press(DialogInterface.BUTTON_POSITIVE);
        tap(view(R.id.button_postdetail_comment));
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edittext_dialog_comment)).setText("Geç kaldım.");
        press(DialogInterface.BUTTON_POSITIVE);
        // Commenting on it shows the same server message, and no report or comment is stored.
        assertEquals("Kayıt bulunamadı.", TestHelper.alert());
        assertEquals(0, stored("reports").length());
        assertEquals(0, stored("comments").length());
    }
}
