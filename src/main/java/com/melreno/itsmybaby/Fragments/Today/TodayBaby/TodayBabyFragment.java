/*
 * Shows the baby's "today" dashboard: a greeting with the child's age in months, the latest
 * missing-weight month, the shopping-list count, emergency numbers and an article title, with each
 * row opening another screen. The data lives in the static ImbaApplication.today. getTodayInfo
 * reuses it when present and otherwise fetches it, and every fetch rebuilds it from the response
 * items before setTexts and setImages run. onAttach must run first because every method goes
 * through ac. When the cache already exists, onViewStateRestored starts getTodayInfoForUpdate, so
 * the screen shows cached data at once and is refreshed when the reply arrives.
 */
package com.melreno.itsmybaby.Fragments.Today.TodayBaby;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Fragments.ProfileFragment;
import com.melreno.itsmybaby.Fragments.Today.ForumFragment;
import com.melreno.itsmybaby.Fragments.Today.PhonesFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayArticleFragment;
import com.melreno.itsmybaby.Fragments.Today.WeightTableFragment;
import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.MonthlyDevelopment;
import com.melreno.itsmybaby.Models.Today;
import com.melreno.itsmybaby.Models.User;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;
import com.pkmmte.view.CircularImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayBabyFragment extends BaseDetailFragment {
    /**
     * Bound in onViewCreated; setTexts writes them, so it must not run before that binding.
     */
    private TextView tv_header, tv_article, tv_emergencynumbers, tv_noweight, tv_shoppingcount, tv_month;
    private CircularImageView iv_profile, iv_2;
    /**
     * Root view kept so the asynchronous callbacks can hand it to setTexts, which looks up the
     * clickable rows inside it.
     */
    private View view;

    /**
     * Host activity, cast in onAttach; used for requests, image loading, user data and action-bar
     * lookups.
     */
    private BaseActivity ac;

    public TodayBabyFragment() {
        // Required empty public constructor
    }

    public static TodayBabyFragment newInstance() {
        TodayBabyFragment fragment = new TodayBabyFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a BaseActivity.
        ac = (BaseActivity) activity;
        TextView tv_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_title != null)
            tv_title.setText(getResources().getString(R.string.today));
        ac.sendScreenView("Bugün");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_today_baby, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

        tv_header = (TextView)view.findViewById(R.id.textview_todayfragment_header);
        tv_article = (TextView)view.findViewById(R.id.textview_row7_today_title);
        tv_emergencynumbers = (TextView)view.findViewById(R.id.textview_row5_today_exp);
        tv_noweight = (TextView)view.findViewById(R.id.textview_row3_today_exp);
        tv_shoppingcount = (TextView)view.findViewById(R.id.textview_row4_today_exp);
        tv_month = (TextView)view.findViewById(R.id.textview_row2_today_exp);

        iv_profile = (CircularImageView)view.findViewById(R.id.imageview_todayfragment_avatar);
        iv_2 = (CircularImageView)view.findViewById(R.id.imageview_row2_today);

        // The avatar is requested before getTodayInfo, so it does not wait for the server reply.
        ac.loadImage(ac, User.getInstance(ac).getProfileImagePath(), iv_profile, R.drawable.defavatar);
        // Relies on the text views and this.view bound above, because the cached path fills them
        // immediately.
        getTodayInfo();

        // Tapping the avatar swaps the parent container's content to the profile screen; the cast
        // requires the parent fragment to be a BaseContainerFragment.
        iv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment)getParentFragment()).replaceFragment(ProfileFragment.newInstance(), true, true);
            }
        });
    }

    // Todayi ilk defa çektiğimiz yer.

    private void getTodayInfo() {
        // A cache left by an earlier load is reused without a network round trip; in this class
        // only the two fetch callbacks replace it.
        if (ImbaApplication.today == null) {
            ac.request(true, null, "Today", "GetTodayInfo", new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    ImbaResponse response = new ImbaResponse(result);
                    if (ac == null)
                        return;
                    // The cache is replaced and the views refilled only when isEverytingOk accepts
                    // the response; otherwise the screen keeps what it already shows.
                    if (ac.isEverytingOk(response)) {
                        ImbaApplication.today = new Today(response.getItems());
                        setTexts(view);
                        setImages();
                        ac.loadImage(ac, User.getInstance(ac).getProfileImagePath(), iv_profile, R.drawable.defavatar);
                    }
                }
            });
        }
        else {
            setTexts(view);
            setImages();
        }
    }

    /**
     * Same fetch as getTodayInfo, but it skips the cache check and passes false as the first
     * request argument; on an accepted reply it overwrites ImbaApplication.today.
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
        ac.loadImage(ac, ImbaApplication.today.getMonthlyProgressImagePath(), iv_2);
    }

    /**
     * Reads every value from ImbaApplication.today, so it may only run once that is non-null. Each
     * call registers the row listeners again; setOnClickListener replaces the previous listener,
     * so repeated refreshes do not stack handlers.
     */
    private void setTexts(View view) {
        setHeaderText();
        setRow1Text();
        tv_noweight.setText(ImbaApplication.today.getLatestMissingWeightMonthText());
        // A count of 3 gives "Listenizde 3 adet ürün bulunuyor".
        tv_shoppingcount.setText("Listenizde " + String.valueOf(ImbaApplication.today.getShoppingItemsCountOnTheList()) + " adet ürün bulunuyor");
        tv_emergencynumbers.setText(ImbaApplication.today.getEmergencyNumbersText());
        tv_article.setText(ImbaApplication.today.getArticleTitle());
        view.findViewById(R.id.relativelayout_today_article).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An article id of 0 means there is no article, so the tap does nothing.
                        // The id is read from the cache at click time, so a later refresh takes
                        // effect.
                        if (ImbaApplication.today.getArticleId() != 0)
                            ((BaseContainerFragment) getParentFragment()).replaceFragment(
                                    TodayArticleFragment.newInstance(ImbaApplication.today.getArticleId()), true, true);
                    }
                });
        view.findViewById(R.id.relativelayout_today_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month is read when the row is tapped, not when the listener was set, so the
                // latest cached value is used.
                getMonthlyDevelopment(ImbaApplication.today.getMonth());
            }
        });
        view.findViewById(R.id.relativelayout_today_weight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment)getParentFragment()).replaceFragment(WeightTableFragment.newInstance(), true, true);
            }
        });
        view.findViewById(R.id.relativelayout_today_shoppinglist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment)getParentFragment()).replaceFragment(ShoppingListFragment.newInstance(), true, true);
            }
        });
        view.findViewById(R.id.relativelayout_today_phones).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment)getParentFragment()).replaceFragment(PhonesFragment.newInstance(), true, true);
            }
        });
        view.findViewById(R.id.relativelayout_today_forum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment)getParentFragment()).replaceFragment(ForumFragment.newInstance(), true, true);
            }
        });
    }

    /**
     * Sends {"month": month} to MonthlyProgress/GetByMonth. On an accepted reply with non-null
     * items, it opens MonthlyDevelopmentFragment built from those items.
     */
    private void getMonthlyDevelopment(int month) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("month", month);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ac.request(true, jsonObject, "MonthlyProgress", "GetByMonth", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The reply may arrive after the fragment was removed; returning here keeps
                // getParentFragment from being used on a detached fragment.
                if (!isAdded()) return;
                ImbaResponse response = new ImbaResponse(result);
                if ( response.getItems() != null && ac.isEverytingOk(response)) {
                    MonthlyDevelopment monthlyDevelopment = new MonthlyDevelopment(response.getItems());
                    ((BaseContainerFragment)getParentFragment()).replaceFragment(
                                    MonthlyDevelopmentFragment.newInstance(monthlyDevelopment), true, true);
                }
            }
        });
    }

    private void setRow1Text() {
        // For example, month 4 gives "4. ay".
        String month = String.valueOf(ImbaApplication.today.getMonth());
        tv_month.setText(month + ". ay");
    }

    /**
     * Upper-cases only the first letter of the user's name. For example, "ayşe" with month 4 gives
     * "Merhaba Ayşe, bebeğin 4 aylık". A name of one character, or an empty name, is left
     * unchanged because of the length check.
     */
    private void setHeaderText() {
        String name = User.getInstance(ac).getName();
        String newName = name;
        if (name.length() > 1)
            newName = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        String month = String.valueOf(ImbaApplication.today.getMonth());
        tv_header.setText("Merhaba " + newName + ", bebeğin " + month + " aylık");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Runs each time the view state is restored. The title is reset here, and the right-side
        // action-bar controls are hidden, because the exam-note screens make them visible.
        super.onViewStateRestored(savedInstanceState);

        TextView text = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (text != null)
            text.setText(getResources().getString(R.string.today));
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);

        // A refresh is requested only when a cache exists; on a first load without a cache,
        // getTodayInfo's own request fills the screen instead.
        if (ImbaApplication.today != null) {
            getTodayInfoForUpdate();
        }
    }
}
