/*
 * Shows another member's profile and lets the viewer follow them or answer their follow request.
 * onAttach stores the hosting BaseActivity and the member id, and every server call goes through
 * that activity. onViewCreated binds the views and then calls getProfile. One profile response
 * fills the header, counters, avatar and follow buttons, and also supplies the list of shares. The
 * follow buttons are driven by an integer followStatus: fillProfile sets them from the profile,
 * and followMember and acceptReject reset them from each response. Tapping a share row reads the
 * ProfileShare stored as its tag and opens a detail screen chosen by its content type.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.Diary;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.Post;
import com.melreno.itsmybaby.Models.ProfileShare;
import com.melreno.itsmybaby.Models.UserProfile;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;
import com.pkmmte.view.CircularImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the share rows built in setPosts. The follower,
 * following and follow-button clicks use their own anonymous listeners.
 */
public class OtherProfileFragment extends BaseDetailFragment implements View.OnClickListener {

    /**
     * These view references are bound in onViewCreated. Request callbacks write into them, so
     * those callbacks must not run before the views are bound.
     */
    private TextView tv_header, tv_header_exp, tv_follower, tv_following;
    private CircularImageView iv_profile;
    private LinearLayout ll_follower, ll_following, ll_posts;
    /**
     * Id of the profile being shown. It comes from the constructor and is read back from the
     * arguments in onAttach. getProfile and getPosts send it as "id".
     */
    private int memberId;
    private Button btn_1, btn_2;
    /**
     * Last profile shown, set in fillProfile. It stays null until the first profile response
     * succeeds, and onViewStateRestored checks for that.
     */
    private UserProfile userProfile;
    /**
     * The hosting activity, cast in onAttach. Every request, image load and action bar lookup goes
     * through it, so none of them may run before onAttach.
     */
    private BaseActivity ac;

    /**
     * Android needs this public no-argument constructor when it recreates the fragment. The id
     * then comes only from the saved arguments.
     */
    public OtherProfileFragment() {
    }

    /**
     * Sets both the field and the arguments, so the id is available right away and again after
     * recreation.
     */
    public OtherProfileFragment(int memberId) {
        this.memberId = memberId;
        Bundle args = new Bundle();
        args.putInt("memberId", memberId);
        setArguments(args);
    }

    /**
     * The member id is passed through the constructor and also kept in the fragment arguments, so
     * a recreated fragment reads it back on attach.
     */
    public static OtherProfileFragment newInstance(int memberId) {
        OtherProfileFragment fragment = new OtherProfileFragment(memberId);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // When there are no arguments, memberId keeps its field value, which is 0 after the
        // no-argument constructor.
        if (getArguments() != null)
            memberId = getArguments().getInt("memberId");
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        ac = (BaseActivity) activity;
        ac.sendScreenView("Profil Detay");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_otherprofile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_header = (TextView) view.findViewById(R.id.textview_profile_header);
        tv_header_exp = (TextView) view.findViewById(R.id.textview_profile_header_exp);

        tv_following = (TextView) view.findViewById(R.id.textview_profile_followingcount);
        tv_follower = (TextView) view.findViewById(R.id.textview_profile_followercount);

        ll_follower = (LinearLayout) view.findViewById(R.id.linearlayout_profile_follower);
        ll_following = (LinearLayout) view.findViewById(R.id.linearlayout_profile_following);

        iv_profile = (CircularImageView) view.findViewById(R.id.imageview_profile_avatar);

        ll_posts = (LinearLayout) view.findViewById(R.id.linearlayout_profile_posts);

        btn_1 = (Button) view.findViewById(R.id.button_profile_1);
        btn_2 = (Button) view.findViewById(R.id.button_profile_2);

        // Called last so that every view the response callback touches has already been bound.
        getProfile();
    }

    private void getProfile() {

        // The catch only logs the error. The request below is sent either way.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ac.request(true, jsonObject, "member", "GetProfile_V2_1", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The callback's exception argument is not read. Only isEverytingOk decides
                // whether anything on screen changes.
                ImbaResponse response = new ImbaResponse(result);
                if (ac.isEverytingOk(response)) {
                    // This local variable hides the userProfile field. The field is set inside
                    // fillProfile.
                    UserProfile userProfile = new UserProfile(response.getItems());
                    fillProfile(userProfile);
                    // optJSONArray returns null when "shares" is missing; setPosts then lists none.
                    JSONArray shares = response.getItems().optJSONArray("shares");
                    setPosts(shares);
                }

            }
        });


    }

    /**
     * Builds the header as the name, a comma, then getPregnancyWeek followed by one of two
     * suffixes chosen by isPregnant. For example, name "X", week 20 and pregnant gives "X, 20
     * haftalık hamile". The same number with isPregnant false gives "X, 20 aylık anne".
     */
    private void fillProfile(final UserProfile userProfile) {

        tv_follower.setText(String.valueOf(userProfile.getFollowerCount()));
        tv_following.setText(String.valueOf(userProfile.getFollowingCount()));
        tv_header_exp.setText(userProfile.getAbout());
        if (userProfile.isPregnant())
            tv_header.setText(userProfile.getName() + ", " + String.valueOf(userProfile.getPregnancyWeek()) + " haftalık hamile");
        else
            tv_header.setText(userProfile.getName() + ", " + String.valueOf(userProfile.getPregnancyWeek()) + " aylık anne");

        // The title view belongs to the activity's action bar, not to this fragment's layout. It
        // is updated only if the activity has it.
        TextView actionBarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (actionBarTitle != null)
            actionBarTitle.setText(userProfile.getName());

        // Stored here so onViewStateRestored can set the title again when the user comes back to
        // this screen.
        this.userProfile = userProfile;
        ac.loadImage(ac, userProfile.getProfileImagePath(), iv_profile, R.drawable.defavatar);
        // The follower and following listeners capture the final parameter, so they open lists for
        // this profile's id even if the field changes later.
        ll_follower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(
                        FollowerFragment.newInstance(userProfile.getId()), true, true);
            }
        });
        ll_following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(
                        FollowingFragment.newInstance(userProfile.getId()), true, true);
            }
        });

        // Status 0 and status 1 both show "TAKİP ET" and wire btn_1 to followMember. Status 2 and
        // status 3 only change the label and colours and add no click listener. Status 4 shows two
        // buttons wired to acceptReject with true and with false. Any other value leaves both
        // buttons as the layout defined them.
        switch (userProfile.getFollowStatus()) {
            case 0:
                btn_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followMember(btn_1, userProfile.getId());
                    }
                });
                btn_1.setText("TAKİP ET");
                btn_1.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
                btn_1.setTextColor(ac.getResources().getColor(R.color.gray_1));
                break;
            case 1:
                btn_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followMember(btn_1, userProfile.getId());
                    }
                });
                btn_1.setText("TAKİP ET");
                btn_1.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
                btn_1.setTextColor(ac.getResources().getColor(R.color.gray_1));
                break;
            case 2:
                btn_1.setText("TAKİP EDİLİYOR");
                btn_1.setBackgroundResource(R.drawable.button_bg_pink_boy);
                btn_1.setTextColor(ac.getResources().getColor(R.color.white));
                break;
            case 3:
                btn_1.setText("BEKLEMEDE");
                btn_1.setBackgroundResource(R.drawable.button_bg_gray);
                btn_1.setTextColor(ac.getResources().getColor(R.color.gray_2));
                break;
            case 4:
                btn_1.setVisibility(View.INVISIBLE);
                btn_1.setVisibility(View.VISIBLE);
                btn_1.setText("KABUL ET");

                btn_2.setVisibility(View.VISIBLE);
                btn_2.setText("REDDET");

                btn_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        acceptReject(btn_1, btn_1, btn_2, userProfile.getId(), true, userProfile.getId());
                    }
                });

                btn_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        acceptReject(btn_1, btn_1, btn_2, userProfile.getId(), false, userProfile.getId());
                    }
                });

                btn_1.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
                btn_1.setTextColor(ac.getResources().getColor(R.color.gray_1));
                btn_2.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
                btn_2.setTextColor(ac.getResources().getColor(R.color.gray_1));
                break;
            default:
                break;
        }

    }

    /**
     * Sends a Follow request with followedMemberId. It then restyles only the button passed in,
     * and only for a returned followStatus of 2 or 3. For example, a response with followStatus 3
     * turns the button gray with "BEKLEMEDE". The button's existing listener is left in place.
     */
    public void followMember(final Button btn_single, int memberId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("followedMemberId", memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        ac.request(true, jsonObject, "Follow", "Follow", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaResponse response = new ImbaResponse(result);
                if (ac.isEverytingOk(response)) {
                    // optInt gives 0 when followStatus is missing. That falls to default, so the
                    // button stays as it was.
                    switch (response.getItems().optInt("followStatus")) {
                        case 2:
                            btn_single.setText("TAKİP EDİLİYOR");
                            btn_single.setBackgroundResource(R.drawable.button_bg_pink_boy);
                            btn_single.setTextColor(ac.getResources().getColor(R.color.white));
                            break;
                        case 3:
                            btn_single.setText("BEKLEMEDE");
                            btn_single.setBackgroundResource(R.drawable.button_bg_gray);
                            btn_single.setTextColor(ac.getResources().getColor(R.color.gray_2));
                            break;
                        default:
                            break;
                    }
                }

            }
        });

    }

    /**
     * Sends the accept (true) or reject (false) decision for a follow request. The request body
     * carries only _id and accept; the buttons touched in the callback are the fragment's btn_1 and
     * btn_2 fields.
     */
    public void acceptReject(final Button btn_single, final Button btn_double_1, final Button btn_double_2, int memberId, boolean accept, int _id) {

        // The status value is the boolean accept: true for the "KABUL ET" button and false for
        // "REDDET".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", _id);
            jsonObject.put("status", accept);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ac.request(true, jsonObject, "Follow", "AcceptReject", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaResponse response = new ImbaResponse(result);
                if (ac.isEverytingOk(response)) {
                    // Uses the same status-to-button mapping as fillProfile, with one difference:
                    // statuses 0 to 3 also hide btn_2. After a request is answered, only one
                    // button remains. Status 4 wires both buttons again so another decision can be
                    // sent.
                    switch (response.getItems().optInt("followStatus")) {
                        case 0:
                            btn_1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    followMember(btn_1, userProfile.getId());
                                }
                            });
                            btn_1.setText("TAKİP ET");
                            btn_1.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
                            btn_1.setTextColor(ac.getResources().getColor(R.color.gray_1));
                            // GONE removes btn_2 from the layout, so the row lays out with btn_1
                            // alone.
                            btn_2.setVisibility(View.GONE);
                            break;
                        case 1:
                            btn_1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    followMember(btn_1, userProfile.getId());
                                }
                            });
                            btn_1.setText("TAKİP ET");
                            btn_1.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
                            btn_1.setTextColor(ac.getResources().getColor(R.color.gray_1));
                            btn_2.setVisibility(View.GONE);
                            break;
                        case 2:
                            btn_1.setText("TAKİP EDİLİYOR");
                            btn_1.setBackgroundResource(R.drawable.button_bg_pink_boy);
                            btn_1.setTextColor(ac.getResources().getColor(R.color.white));
                            btn_2.setVisibility(View.GONE);
                            break;
                        case 3:
                            btn_1.setText("BEKLEMEDE");
                            btn_1.setBackgroundResource(R.drawable.button_bg_gray);
                            btn_1.setTextColor(ac.getResources().getColor(R.color.gray_2));
                            btn_2.setVisibility(View.GONE);
                            break;
                        case 4:
                            btn_1.setVisibility(View.INVISIBLE);
                            btn_1.setVisibility(View.VISIBLE);
                            btn_1.setText("KABUL ET");

                            btn_2.setVisibility(View.VISIBLE);
                            btn_2.setText("REDDET");

                            btn_1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // userProfile is read when the button is tapped, not when the
                                    // listener is created. The id comes from the profile most
                                    // recently passed to fillProfile.
                                    acceptReject(btn_1, btn_1, btn_2, userProfile.getId(), true, userProfile.getId());
                                }
                            });

                            btn_2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    acceptReject(btn_1, btn_1, btn_2, userProfile.getId(), false, userProfile.getId());
                                }
                            });

                            btn_1.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
                            btn_1.setTextColor(ac.getResources().getColor(R.color.gray_1));
                            btn_2.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
                            btn_2.setTextColor(ac.getResources().getColor(R.color.gray_1));
                            break;
                        default:
                            break;
                    }
                }
            }
        });

    }

    /**
     * Fetches the member's shares as an array response and passes them to setPosts. This replaces
     * whatever list the profile response produced.
     */
    private void getPosts() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ac.request(true, jsonObject, "Share", "GetSharesByMemberId", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaArrayResponse response = new ImbaArrayResponse(result);
                if (ac.isEverytingOk(response)) {
                    setPosts(response.getItems());
                }
            }
        });
    }


    /**
     * Rebuilds the share list from scratch. Clearing it first means a second call replaces the
     * rows instead of adding to them.
     */
    private void setPosts(JSONArray shares) {

        ll_posts.removeAllViews();
        // Both formats use the Turkish locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", new Locale("tr"));
        SimpleDateFormat stf = new SimpleDateFormat("HH:mm", new Locale("tr"));

        // The null check in the loop condition turns a missing array into an empty list instead of
        // an exception.
        for (int i = 0; shares != null && i < shares.length(); i++) {
            // optJSONObject returns null for an entry that is not an object, and that null goes
            // straight into ProfileShare.
            ProfileShare profileShare = new ProfileShare(shares.optJSONObject(i));
            View view = View.inflate(ac, R.layout.listitem_share_profile, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.textview_share_profile_title);
            tvTitle.setText(profileShare.getTitle());
            TextView tvCategory = (TextView) view.findViewById(R.id.textview_share_profile_category);
            tvCategory.setText(profileShare.getCategoryName());
            TextView tvDate = (TextView) view.findViewById(R.id.textview_share_profile_date);
            // Shows the same date twice, first with "dd.MM.yyyy", then five spaces, then "HH:mm".
            tvDate.setText(sdf.format(profileShare.getDate()) + "     " + stf.format(profileShare.getDate()));
            // The tag is how onClick later finds which share this row represents.
            view.setTag(profileShare);
            view.setOnClickListener(this);
            ll_posts.addView(view);
        }

    }

    /**
     * Runs again when the user returns from a screen opened on top of this one. It sets the title
     * again from the stored profile, or leaves it alone if no profile has loaded yet. The
     * right-side action bar views are looked up without a null check, so the activity layout must
     * contain both.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        TextView actionBarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);

        if (userProfile != null && actionBarTitle != null)
            actionBarTitle.setText(userProfile.getName());
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The cast holds because only the rows added in setPosts use this fragment as their click
        // listener.
        ProfileShare profileShare = (ProfileShare) v.getTag();
        goToShareDetail(profileShare);
    }

    private void goToShareDetail(ProfileShare profileShare) {

        // Content types 1 and 2 fetch the full item before navigating. Types 3 and 4 navigate
        // right away with just the id. Any other type does nothing.
        switch (profileShare.getContentType()) {
            case 1: //Paylaşım Detay
                goToPostDetail(profileShare.getId());
                break;
            case 2: //Günlük gelişim
                goToDiaryDetail(profileShare.getId());
                break;
            case 3: //Bebek Karnı
                goToBellyDetail(profileShare.getId());
                break;
            case 4: // Fotoğraf Detay
                goToPhotoDetail(profileShare.getId());
                break;
        }

    }

    /**
     * The parent fragment must be a BaseContainerFragment, or the cast throws.
     */
    private void goToBellyDetail(int id) {
        ((BaseContainerFragment) getParentFragment()).replaceFragment(
                OtherBellyFragment.newInstance(id), true, true);
    }

    private void goToPhotoDetail(int id) {
        ((BaseContainerFragment) getParentFragment()).replaceFragment(
                OtherPhotoFragment.newInstance(id), true, true);
    }

    private void goToDiaryDetail(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ac.request(true, jsonObject, "Diary", "Get", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // Without this check, a response that arrives after the user leaves would find
                // getParentFragment returning null, and the cast and replaceFragment call would
                // throw NullPointerException.
                if (!isAdded()) return;
                ImbaResponse response = new ImbaResponse(result);
                if (ac.isEverytingOk(response)) {
                    // Navigation happens only after the diary entry has loaded, and only while
                    // this screen is still attached.
                    Diary diary = new Diary(response.getItems());
                    ((BaseContainerFragment) getParentFragment()).replaceFragment(
                            DailyDevelopmentDetailFragment.newInstance(diary), true, true);
                }
            }
        });
    }

    private void goToPostDetail(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ac.request(true, jsonObject, "Share", "Get", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // Same guard as in goToDiaryDetail. The Share/Get response is turned into a Post
                // only while this fragment is still added.
                if (!isAdded()) return;
                ImbaResponse response = new ImbaResponse(result);
                if (ac.isEverytingOk(response)) {
                    Post post = new Post(response.getItems());
                    ((BaseContainerFragment) getParentFragment()).replaceFragment(
                            PostDetailFragment.newInstance(post), true, true);
                }
            }
        });
    }
}
