/*
 * Shows the three pictures for the current pregnancy week behind a three-segment tab bar. Once the
 * view exists, it asks the server through the host activity for the weekly images. It wraps the
 * first returned item as a WeeklyImage and selects the middle tab. Each tab handler restyles all
 * three segments, records the choice in selectedOne and loads the matching image path (left 1,
 * middle 2, right 3) into the one image view. The host, cast to BaseActivity in onAttach, supplies
 * the action bar, requests, screen tracking and image loading.
 */
package com.melreno.itsmybaby.Fragments.Baby.BabyPregnant;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.WeeklyImage;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

public class WeeklyPhotosFragment extends BaseDetailFragment implements View.OnClickListener {

    private BaseActivity ac;
    /**
     * Index of the selected tab: 1 left, 2 middle, 3 right; it starts at 2 to match the middle tab
     * that setMiddle selects once data arrives.
     */
    private int selectedOne = 2;
    private TextView tv_left;
    private TextView tv_middle;
    private TextView tv_right;

    /**
     * Stays null until a server response with at least one item arrives; while it is null, the tab
     * handlers skip image loading.
     */
    private WeeklyImage weeklyImage;
    private ImageView imageView;


    public static WeeklyPhotosFragment newInstance() {
        return new WeeklyPhotosFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        ac = (BaseActivity) activity;

        TextView tv_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_title != null) {
            // With a known week, e.g. week 12, the title reads "12. Hafta"; without one, only
            // "Hafta" is shown.
            if (ImbaApplication.today != null)
                tv_title.setText(ImbaApplication.today.getWeek() + ". Hafta");
            else
                tv_title.setText("Hafta");
        }
        ac.sendScreenView("Haftalık Resimler");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_weeklyphotos, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // find views
        tv_left = (TextView) view.findViewById(R.id.textview_weeklyphotos_2d);
        tv_middle = (TextView) view.findViewById(R.id.textview_weeklyphotos_gorsel);
        tv_right = (TextView) view.findViewById(R.id.textview_weeklyphotos_3d);
        imageView = (ImageView) view.findViewById(R.id.imageview_weeklyphotos);

        // events
        tv_left.setOnClickListener(this);
        tv_middle.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        // Fetched on every view creation, so returning to this screen reloads the images; the
        // callback ignores the exception argument and leaves judging the result to
        // ImbaArrayResponse and isEverytingOk.
        ac.request(true, null, "WeeklyImage", "GetWeeklyImages", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaArrayResponse response = new ImbaArrayResponse(result);
                if (ac.isEverytingOk(response)) {
                    // An empty item list leaves the tabs in their layout styling and the image
                    // view empty.
                    if (response.getItems().length() != 0)
                        setViews(response);
                }
            }
        });
    }

    private void setViews(ImbaArrayResponse response) {
        // Only the first item is used; any further items are ignored.
        weeklyImage = new WeeklyImage(response.getItems().optJSONObject(0));
        setMiddle();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // This runs again whenever the view is rebuilt, such as on return from the back stack,
        // where onAttach does not run, so the title is refreshed here as well.
        TextView text = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (text != null) {
            if (ImbaApplication.today != null)
                text.setText(ImbaApplication.today.getWeek() + ". Hafta");
            else
                text.setText("Hafta");
        }

        // This screen has no action-bar button, so both right-side views, which another screen may
        // have left visible, are hidden.
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_weeklyphotos_2d:
                setLeft();
                break;
            case R.id.textview_weeklyphotos_gorsel:
                setMiddle();
                break;
            case R.id.textview_weeklyphotos_3d:
                setRight();
                break;

            default:
                break;
        }
    }

    private void setLeft() {
        // Each setter restyles all three segments, not only the tapped one, so exactly one looks
        // selected whatever was selected before.
        tv_left.setBackgroundResource(R.drawable.button_bg_left_selected);
        tv_middle.setBackgroundResource(R.drawable.button_bg_middle_unselected);
        tv_right.setBackgroundResource(R.drawable.button_bg_right_unselected);

        tv_left.setTextColor(ac.getResources().getColor(R.color.white));
        tv_middle.setTextColor(ac.getResources().getColor(R.color.white_2));
        tv_right.setTextColor(ac.getResources().getColor(R.color.white_2));

        selectedOne = 1;

        // A tap before the response arrives only changes the styling; the image appears when
        // setViews later calls setMiddle, which also resets the selection to the middle tab.
        if (weeklyImage != null) {
            ac.loadImage(ac, weeklyImage.getImagePath1(), imageView);
        }
    }

    private void setMiddle() {
        tv_left.setBackgroundResource(R.drawable.button_bg_left_unselected);
        tv_middle.setBackgroundResource(R.drawable.button_bg_middle_selected);
        tv_right.setBackgroundResource(R.drawable.button_bg_right_unselected);

        tv_left.setTextColor(ac.getResources().getColor(R.color.white_2));
        tv_middle.setTextColor(ac.getResources().getColor(R.color.white));
        tv_right.setTextColor(ac.getResources().getColor(R.color.white_2));

        selectedOne = 2;

        if (weeklyImage != null) {
            ac.loadImage(ac, weeklyImage.getImagePath2(), imageView);
        }
    }

    private void setRight() {
        tv_left.setBackgroundResource(R.drawable.button_bg_left_unselected);
        tv_middle.setBackgroundResource(R.drawable.button_bg_middle_unselected);
        tv_right.setBackgroundResource(R.drawable.button_bg_right_selected);

        tv_left.setTextColor(ac.getResources().getColor(R.color.white_2));
        tv_middle.setTextColor(ac.getResources().getColor(R.color.white_2));
        tv_right.setTextColor(ac.getResources().getColor(R.color.white));

        selectedOne = 3;

        if (weeklyImage != null) {
            ac.loadImage(ac, weeklyImage.getImagePath3(), imageView);
        }
    }
}
