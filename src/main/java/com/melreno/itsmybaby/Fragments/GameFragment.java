/*
 * Shows one game: its images in a swipeable pager with a line indicator, its text content below,
 * and its title in the activity's action bar. The game arrives only through the constructor and is
 * not stored in arguments, so a fragment made with the no-argument constructor has none. In that
 * case the title is skipped and view setup stops at its first step.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.GameImageAdapter;
import com.melreno.itsmybaby.Models.Game;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.Views.LinePageIndicator;

public class GameFragment extends BaseDetailFragment {

    private BaseActivity ac;

    /**
     * Given only by the constructor; null after creation through the no-argument constructor.
     */
    Game game;
    ViewPager viewPager;
    TextView textView;

    public GameFragment() {

    }

    public GameFragment(Game game) {
        this.game = game;
    }

    public static GameFragment newInstance(Game game) {
        return new GameFragment(game);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ac = (BaseActivity) activity;
        TextView textViewActionBarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        // With no game the title keeps its previous text.
        if (game != null && textViewActionBarTitle != null) {
            textViewActionBarTitle.setText(game.getTitle());
        }

        // Reports the screen to the activity under a fixed name.
        ac.sendScreenView("Oyun Detay");

    }

    @Override
    public void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFullscreenBanner();
    }

    @Override
    public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_game, container, false);
    }

    @Override
    public void  onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager_game);

        textView = (TextView) view.findViewById(R.id.textview_game);

        // A NullPointerException from any step here, such as a null game or a missing view, ends
        // the setup with no error. Steps already done stay applied.
        try {

            // Each image entry becomes a page, created by GameImageAdapter through the child
            // fragment manager.
            viewPager.setAdapter(new GameImageAdapter(getChildFragmentManager(), game.getGameActivityImagesModel()));
            textView.setText(game.getContent());

            LinePageIndicator mIndicator = (LinePageIndicator)view.findViewById(R.id.linepageindicator);
            // The indicator follows the pager, so it must be bound after the adapter is set.
            mIndicator.setViewPager(viewPager);

            DisplayMetrics metrics = new DisplayMetrics();
            ac.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // A 1080-pixel-wide screen with 4 images gives lines of 270 pixels. With no images,
            // the divisor is clamped to 1 and one line spans all 1080.
            int screenWidth = metrics.widthPixels;

            // Split the screen width evenly between the indicator lines (a game without images has none)
            mIndicator.setLineWidth(screenWidth / Math.max(1, game.getGameActivityImagesModel().length()));

        } catch (NullPointerException ex) {

        }

    }

    @Override
    public void onViewStateRestored(Bundle b) {
        super.onViewStateRestored(b);

        // The title is written again on restore because the action bar is shared with other
        // fragments.
        TextView textViewActionBarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);

        if (game != null && textViewActionBarTitle != null) {
            textViewActionBarTitle.setText(game.getTitle());
        }

        // Hides both right-side action bar controls, as the other detail fragments do on restore.
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);

    }

}
