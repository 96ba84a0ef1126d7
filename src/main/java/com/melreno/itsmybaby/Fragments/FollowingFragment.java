/*
 * Shows a list of followed members, either the signed-in user's own list or, when an id is given,
 * another member's. Once the view exists, the activity sends a "Follow"/"GetFollowings" request,
 * with a body holding the id or no body at all. The reply is parsed into an ImbaArrayResponse and,
 * if the activity accepts it, becomes Following or Follower items bound to the list view, with the
 * count shown in the action bar title. A tap opens that member's profile inside the parent
 * container fragment. A confirmed long press sends "Unfollow" and then reloads the same list. The
 * activity reference is set in onAttach and used by every later step.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.FollowerAdapter;
import com.melreno.itsmybaby.Adapters.FollowingAdapter;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.Follower;
import com.melreno.itsmybaby.Models.Following;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowingFragment extends BaseDetailFragment {

    /**
     * Set in onAttach; every request, dialog, image load and action bar lookup goes through it.
     */
    private BaseActivity ac;

    private ListView listView;
    /**
     * Rows of the own list; rebuilt on each fill and read again by onViewStateRestored for the
     * title count.
     */
    private ArrayList<Following> items;
    /**
     * Rows of another member's list; filled only on the id path.
     */
    private ArrayList<Follower> items_;
    /**
     * -1 marks "no member given"; only the constructor taking an id (or its arguments, read back on
     * attach) changes it, and onViewCreated tests for exactly this value.
     */
    private int id = -1;

    /**
     * Sets no arguments, so onAttach leaves id at -1 and the own list is loaded.
     */
    public FollowingFragment() {

    }

    /**
     * The id is also kept in the arguments, so a fragment the framework recreates through the
     * no-argument constructor gets it back on attach.
     */
    public FollowingFragment(int id) {
        this.id = id;
        Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
    }

    public static FollowingFragment newInstance() {
        return new FollowingFragment();
    }

    /**
     * Returns the id-carrying constructor's instance, so the id survives recreation through its
     * arguments.
     */
    public static Fragment newInstance(int id) {
        return  new FollowingFragment(id);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Bundle.getInt gives 0 for a missing key, but the arguments exist only when the id
        // constructor stored "id", so the read returns that value.
        if (getArguments() != null)
            id = getArguments().getInt("id");
        ac = (BaseActivity) activity;
        // The title starts without a count; fillListView adds one once the reply arrives.
        TextView textViewActionBarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (textViewActionBarTitle != null) {
            textViewActionBarTitle.setText(getResources().getString(R.string.following3));
        }

        // Reports the screen to the activity under a fixed name.
        ac.sendScreenView("Yapılacaklar Listesi");

    }

    @Override
    public void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFullscreenBanner();
    }

    @Override
    public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_following, container, false);
    }

    @Override
    public void  onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.listview_following);

        // Chooses the request by the sentinel: an id of 42 loads member 42's list, and -1 loads
        // the user's own list.
        if (id != -1)
            getOtherFollowings();
        else
            getFollowings();

    }

    private void getOtherFollowings() {

        JSONObject jo = new JSONObject();

        try {
            // The body carries only the member id. A JSONException here is printed, and the
            // request is still sent with whatever the object holds.
            jo.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ac.request(true, jo, "Follow", "GetFollowings", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The reply can arrive after the fragment has left its activity, when getResources
                // and the list view must not be used, so it is dropped.
                if (!isAdded()) return;
                ImbaArrayResponse ir = new ImbaArrayResponse(result);

                // Only a reply that isEverytingOk accepts fills the list; otherwise the rows
                // already shown stay.
                if (!ac.isEverytingOk(ir))
                    return;

                fillListViewForOtherProfile(ir.getItems());
            }
        });
    }

    private void getFollowings() {
        // The same endpoint is called with a null body, unlike getOtherFollowings, which sends the
        // member id.
        ac.request(true, null, "Follow", "GetFollowings", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (!isAdded()) return;
                ImbaArrayResponse ir = new ImbaArrayResponse(result);

                if (!ac.isEverytingOk(ir))
                    return;

                fillListView(ir.getItems());
            }
        });

    }

    private void fillListView(JSONArray jsonArray) {
        // A non-empty reply puts its size in the title, e.g. 5 rows give "<following3> (5)". An
        // empty one shows the plain label.
        if (jsonArray != null && jsonArray.length() > 0) {

            TextView textViewActionBarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
            if (textViewActionBarTitle != null) {
                textViewActionBarTitle.setText(getResources().getString(R.string.following3) + " (" + String.valueOf(jsonArray.length()) + ")");
            }


        } else {
            TextView textViewActionBarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
            if (textViewActionBarTitle != null) {
                textViewActionBarTitle.setText(getResources().getString(R.string.following3));
            }
        }

        // A fresh list on each fill means a reload after an unfollow replaces the rows instead of
        // adding to them.
        items = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++)
            items.add(new Following(jsonArray.optJSONObject(i)));

        // The adapter and both listeners are set again on every fill, so each reload rebinds them
        // to the new items.
        listView.setAdapter(new FollowingAdapter(ac, items));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter at the tapped position. The parent fragment
                // must be a BaseContainerFragment for the cast to succeed.
                Following i = (Following) parent.getAdapter().getItem(position);
                ((BaseContainerFragment) getParentFragment()).replaceFragment(OtherProfileFragment.newInstance(i.getFollowedMemberId()), true, true);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {

                // The unfollow request is sent only from the dialog's click listener; nothing
                // happens until the user answers.
                ac.showAlertDialog(getResources().getString(R.string.areyousureunfollow), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        JSONObject jo = new JSONObject();

                        try {
                            // The row is looked up again by the captured position when the dialog
                            // is answered, and its followed member id becomes the request body.
                            jo.put("id", ((Following) parent.getAdapter().getItem(position)).getFollowedMemberId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ac.request(true, jo, "Follow", "Unfollow", new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {

                                ImbaResponse ir = new ImbaResponse(result);
                                if (!ac.isEverytingOk(ir))
                                    return;

                                // After the server accepts, the own list is fetched again, so the
                                // rows and title count drop, e.g. from 5 to 4.
                                getFollowings();

                            }
                        });

                    }


                });

                // Returning true consumes the long press, so the plain click listener does not
                // also open the profile.
                return true;

            }
        });
    }

    /**
     * Mirrors fillListView for another member's list: it builds Follower rows, uses the following5
     * label and hands this fragment to the adapter.
     */
    private void fillListViewForOtherProfile(JSONArray jsonArray) {

        if (jsonArray != null && jsonArray.length() > 0) {

            TextView textViewActionBarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
            if (textViewActionBarTitle != null) {
                textViewActionBarTitle.setText(getResources().getString(R.string.following5) + " (" + String.valueOf(jsonArray.length()) + ")");
            }


        } else {
            TextView textViewActionBarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
            if (textViewActionBarTitle != null) {
                textViewActionBarTitle.setText(getResources().getString(R.string.following5));
            }
        }

        items_ = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++)
            items_.add(new Follower(jsonArray.optJSONObject(i)));

        listView.setAdapter(new FollowerAdapter(ac, items_, this));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the profile of the followed member stored in the tapped Follower row, as
                // in the own list.
                Follower i = (Follower) parent.getAdapter().getItem(position);
                ((BaseContainerFragment) getParentFragment()).replaceFragment(OtherProfileFragment.newInstance(i.getFollowedMemberId()), true, true);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {

                ac.showAlertDialog(getResources().getString(R.string.areyousureunfollow), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        JSONObject jo = new JSONObject();

                        try {
                            jo.put("id", ((Follower) parent.getAdapter().getItem(position)).getFollowedMemberId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ac.request(true, jo, "Follow", "Unfollow", new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {

                                ImbaResponse ir = new ImbaResponse(result);
                                if (!ac.isEverytingOk(ir))
                                    return;

                                // Reloads the same member's list, using the unchanged id field.
                                getOtherFollowings();

                            }
                        });

                    }


                });

                return true;

            }
        });


    }

    @Override
    public void onViewStateRestored(Bundle b) {
        super.onViewStateRestored(b);

        // Another member's list is counted from items_ under the following5 label, as its fill does.
        ArrayList<?> shown = id != -1 ? items_ : items;
        if (shown != null && shown.size() > 0) {
            TextView textViewActionBarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
            if (textViewActionBarTitle != null) {
                textViewActionBarTitle.setText(getResources().getString(id != -1 ? R.string.following5 : R.string.following3) + " (" + String.valueOf(shown.size()) + ")");
            }
        } else {
            TextView textViewActionBarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
            if (textViewActionBarTitle != null) {
                textViewActionBarTitle.setText(getResources().getString(id != -1 ? R.string.following5 : R.string.following3));
            }
        }

        // Hides both right-side action bar controls; unlike the title, these lookups are not
        // null-checked.
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }

}
