/*
 * Shows the pregnancy dashboard: a greeting, week and day counters, a progress bar, and rows for
 * weekly development, weight, shopping list, phones, exam notes, forum and an article. All of it
 * is drawn from the shared static `ImbaApplication.today`. On view creation the data is fetched
 * from the server only when that cache is empty; otherwise the views are filled straight from it.
 * `onViewStateRestored` runs after `onViewCreated` and refetches only when the cache is already
 * set, so a cold start makes one request and a return visit shows cached data and then refreshes
 * it. Taps on a row swap the parent `BaseContainerFragment`'s content for a detail fragment.
 */
package com.melreno.itsmybaby.Fragments.Today.TodayPregnant;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Fragments.Baby.BabyPregnant.WeeklyAppearancesFragment;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Fragments.ProfileFragment;
import com.melreno.itsmybaby.Fragments.Today.ForumFragment;
import com.melreno.itsmybaby.Fragments.Today.PhonesFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayArticleFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayBaby.ShoppingListFragment;
import com.melreno.itsmybaby.Fragments.Today.WeightTableFragment;
import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.Today;
import com.melreno.itsmybaby.Models.User;
import com.melreno.itsmybaby.Models.WeeklyDevelopment;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.Views.ProgressBar;
import com.koushikdutta.async.future.FutureCallback;
import com.pkmmte.view.CircularImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayPregnantFragment extends BaseDetailFragment {
    private BaseActivity ac;
    private TextView tv_emergencynumbers, tv_shoppingcount, tv_article, tv_noweight, tv_header, tv_header_week, tv_header_day, tv_weekofpregnancy, tv_weeklyprogress;
    private CircularImageView iv_1, iv_2, iv_profile;
    private ProgressBar progressBar;
    private View view;

    public static TodayPregnantFragment newInstance() {
        return new TodayPregnantFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a `BaseActivity`; any other activity fails here with a
        // `ClassCastException`.
        ac = (BaseActivity) activity;
        TextView tv_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_title != null)
            tv_title.setText(getResources().getString(R.string.today));
        ac.sendScreenView("Bugün");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment creation, not on each view recreation, because it sits in
        // `onCreate` rather than `onViewCreated`.
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_today_pregnant, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so the asynchronous request callbacks can pass the root view to `setTexts` after
        // this method has returned.
        this.view = view;
        tv_header = (TextView) view.findViewById(R.id.textview_todayfragment_header);
        tv_header_week = (TextView) view.findViewById(R.id.textview_today_week);
        tv_header_day = (TextView) view.findViewById(R.id.textview_today_day);
        tv_article = (TextView) view.findViewById(R.id.textview_row7_today_title);
        tv_emergencynumbers = (TextView) view.findViewById(R.id.textview_row5_today_exp);
        tv_noweight = (TextView) view.findViewById(R.id.textview_row3_today_exp);
        tv_shoppingcount = (TextView) view.findViewById(R.id.textview_row4_today_exp);
        tv_weekofpregnancy = (TextView) view.findViewById(R.id.textview_row1_today_title);
        tv_weeklyprogress = (TextView) view.findViewById(R.id.textview_row2_today_exp);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_today);
        iv_profile = (CircularImageView) view.findViewById(R.id.imageview_todayfragment_avatar);
        iv_1 = (CircularImageView) view.findViewById(R.id.imageview_row1_today);
        iv_2 = (CircularImageView) view.findViewById(R.id.imageview_row2_today);
        // Shows the profile picture, or the default avatar, before any data arrives; the request
        // callbacks load it again once data is in.
        ac.loadImage(ac, User.getInstance(ac).getProfileImagePath(), iv_profile, R.drawable.defavatar);
        // Must come after every `findViewById` above, because with a filled cache it writes into
        // those views straight away.
        getTodayInfo();
        iv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(ProfileFragment.newInstance(), true, true);
            }
        });
    }

    private void getTodayInfo() {
        // A null cache means nothing has been loaded yet in this process, so the server is asked;
        // otherwise the cached object is reused without a request.
        if (ImbaApplication.today == null)
            ac.request(true, null, "Today", "GetTodayInfo", new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    ImbaResponse response = new ImbaResponse(result);
                    if (ac != null && ac.isEverytingOk(response)) {
                        // Replaces the shared cache, so later instances of this fragment skip the
                        // initial request.
                        ImbaApplication.today = new Today(response.getItems());
                        setTexts(view);
                        setImages();
                        ac.loadImage(ac, User.getInstance(ac).getProfileImagePath(), iv_profile, R.drawable.defavatar);
                    }
                }
            });
        else {
            setTexts(view);
            setImages();
        }
    }

    /**
     * Unlike `getTodayInfo`, always requests and overwrites the cache, so cached data shown on
     * return gets refreshed; it passes `false` where the first load passes `true`.
     */
    private void getTodayInfoForUpdate() {
        ac.request(false, null, "Today", "GetTodayInfo", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaResponse response = new ImbaResponse(result);
                if (ac.isEverytingOk(response)) {
                    ImbaApplication.today = new Today(response.getItems());
                    setTexts(view);
                    setImages();
                    ac.loadImage(ac, User.getInstance(ac).getProfileImagePath(), iv_profile, R.drawable.defavatar);
                }
            }
        });
    }

    private void setImages() {
        ac.loadImage(ac, ImbaApplication.today.getWeeklyAppearanceImagePath(), iv_2);
        ac.loadImage(ac, ImbaApplication.today.getWeeklyProgressImagePath(), iv_1);
        // progress of the pregnancy over a 270-day term
        progressBar.setMaximumPercentage(ImbaApplication.today.getDays() / 270f);
    }

    private void setTexts(View view) {
        setHeaderText();
        // A week of 20 is shown as "20.", and the day counter on the next line is formatted the
        // same way.
        tv_header_week.setText(String.valueOf(ImbaApplication.today.getWeek()) + ".");
        tv_header_day.setText(String.valueOf(ImbaApplication.today.getDays()) + ".");
        setRow1Text();
        tv_weeklyprogress.setText(ImbaApplication.today.getWeightHeightText());
        tv_noweight.setText(ImbaApplication.today.getLatestMissingWeightMonthText());

        // Puts the list's item count into fixed text, so a count of 0 is still shown as a number.
        tv_shoppingcount.setText("Listenizde " + String.valueOf(ImbaApplication.today.getShoppingItemsCountOnTheList()) + " adet ürün bulunuyor");
        tv_emergencynumbers.setText(ImbaApplication.today.getEmergencyNumbersText());
        tv_article.setText(ImbaApplication.today.getArticleTitle());
        // Every call to `setTexts` binds the row listeners again; `setOnClickListener` replaces
        // the earlier listener, so repeated refreshes do not stack them.
        view.findViewById(R.id.relativelayout_today_article).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An article id of 0 is treated as no article, so the tap does nothing.
                if (ImbaApplication.today.getArticleId() != 0)
                    ((BaseContainerFragment) getParentFragment()).replaceFragment(TodayArticleFragment.newInstance(ImbaApplication.today.getArticleId()), true, true);
            }
        });
        view.findViewById(R.id.relativelayout_today_week).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not navigate at once; the detail fragment opens only after the weekly
                // development request succeeds.
                getWeeklyDevelopmentGuide();
            }
        });
        view.findViewById(R.id.relativelayout_today_weeklydevelopment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(WeeklyAppearancesFragment.newInstance(), true, true);
            }
        });
        view.findViewById(R.id.relativelayout_today_weight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(WeightTableFragment.newInstance(), true, true);
            }
        });
        view.findViewById(R.id.relativelayout_today_shoppinglist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(ShoppingListFragment.newInstance(), true, true);
            }
        });
        view.findViewById(R.id.relativelayout_today_phones).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(PhonesFragment.newInstance(), true, true);
            }
        });
        view.findViewById(R.id.relativelayout_today_examnotes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(ExamNotesFragment.newInstance(), true, true);
            }
        });
        view.findViewById(R.id.relativelayout_today_forum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(ForumFragment.newInstance(), true, true);
            }
        });
    }

    private void getWeeklyDevelopmentGuide() {
        // Builds the request body `{"week": n}` from the cached week.
        JSONObject jsonObject = new JSONObject();
        // `JSONObject.put` declares the checked `JSONException`, so it has to be caught even
        // though a literal key with an int value gives it nothing to reject.
        try {
            jsonObject.put("week", ImbaApplication.today.getWeek());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ac.request(true, jsonObject, "WeeklyProgress", "Get", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The response can arrive after the user has left; without this check
                // `getParentFragment()` would be used on a detached fragment.
                if (!isAdded()) return;
                ImbaResponse response = new ImbaResponse(result);
                // Both a successful response and a non-null item set are needed before a
                // `WeeklyDevelopment` can be built from the items.
                if (ac.isEverytingOk(response) && response.getItems() != null) {
                    WeeklyDevelopment weeklyDevelopment = new WeeklyDevelopment(response.getItems());
                    ((BaseContainerFragment) getParentFragment()).replaceFragment(WeeklyDevelopmentGuideDetailFragment.newInstance(weeklyDevelopment), true, true);
                }
            }
        });
    }

    private void setRow1Text() {
        // For week 12 the row title is built around the text "12".
        String week = String.valueOf(ImbaApplication.today.getWeek());
        tv_weekofpregnancy.setText("Hamileliğin " + week + ". haftası");
    }

    private void setHeaderText() {
        String name = User.getInstance(ac).getName();
        // With no stored name, or a name of two characters or fewer, the header keeps whatever
        // text it had before.
        if (name != null) {
            if (name.length() > 2) {

                // Only the first character is upper-cased and the rest is left unchanged, so
                // "ayse" becomes "Ayse".
                String newName = Character.toUpperCase(name.charAt(0)) + name.substring(1);
                String week = String.valueOf(ImbaApplication.today.getWeek());
                tv_header.setText("Merhaba " + newName + ", " + week + " haftalık hamilesin");
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Resets the shared action bar each time this view is restored, since other fragments
        // change its title and right-side items.
        TextView text = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (text != null)
            text.setText(getResources().getString(R.string.today));
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);

        // Skipped on a cold start, where `onViewCreated` already sent the first request and the
        // cache is still null.
        if (ImbaApplication.today != null)
            getTodayInfoForUpdate();
    }
}
