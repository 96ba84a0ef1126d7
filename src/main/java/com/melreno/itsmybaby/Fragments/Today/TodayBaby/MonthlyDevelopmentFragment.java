/*
 * Shows one monthly development entry: its image, title and info text fill the fragment's layout,
 * and its title goes into the host activity's action bar. The entry travels in the arguments under
 * the key "monthlyDevelopment" and is read back in onAttach before any view exists. onViewCreated
 * then fills the layout from it, and onViewStateRestored sets the title again and hides the action
 * bar's right-side image and text.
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
import com.melreno.itsmybaby.Models.MonthlyDevelopment;
import com.melreno.itsmybaby.R;
import com.pkmmte.view.CircularImageView;

public class MonthlyDevelopmentFragment extends BaseDetailFragment
{
    /**
     * The host activity, cast to BaseActivity in onAttach; it supplies the action bar views, image
     * loading and screen tracking, so it must be set before the view callbacks run.
     */
    private BaseActivity ac;

	MonthlyDevelopment monthlyDevelopment;

    /**
     * The no-argument constructor leaves monthlyDevelopment null until onAttach reads it back from
     * the arguments; the view and title code below still check it.
     */
    public MonthlyDevelopmentFragment() { }

    public MonthlyDevelopmentFragment(MonthlyDevelopment monthlyDevelopment)
	{
        this.monthlyDevelopment = monthlyDevelopment;
        Bundle args = new Bundle();
        args.putSerializable("monthlyDevelopment", monthlyDevelopment);
        setArguments(args);
    }

	/**
	 * The item is passed through the constructor, which also puts it in the arguments, so a
	 * fragment recreated by the system keeps it.
	 */
	public static MonthlyDevelopmentFragment newInstance(MonthlyDevelopment monthlyDevelopment)
	{
        return new MonthlyDevelopmentFragment(monthlyDevelopment);
    }
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Reading the arguments here, and not only in the constructor, brings the entry back after
		// the system recreates the fragment through the no-argument constructor.
		if (getArguments() != null)
			monthlyDevelopment = (MonthlyDevelopment) getArguments().getSerializable("monthlyDevelopment");
		this.ac = (BaseActivity) activity;
		
		TextView action = (TextView) ac.findViewById(R.id.textview_actionbar_title);
		
		if(action != null)
			action.setText(monthlyDevelopment.getTitle());

        ac.sendScreenView("Aylık Gelişim Detay");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        loadFullscreenBanner();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_monthlydevelopment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		if(monthlyDevelopment != null)
		{
			// The image goes through the activity's loadImage into the circular view; when the
			// entry is null, nothing in the layout is filled.
			ac.loadImage(ac, monthlyDevelopment.getImagePath(), (CircularImageView) view.findViewById(R.id.imageview_weeklydevelopment));
            ((TextView) view.findViewById(R.id.textview_weeklydevelopment_title)).setText(monthlyDevelopment.getTitle());
            ((TextView) view.findViewById(R.id.textview_weeklydevelopment_content)).setText(monthlyDevelopment.getInfo());
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		
		TextView action = (TextView) ac.findViewById(R.id.textview_actionbar_title);
		
		if(monthlyDevelopment != null && action != null)
			action.setText(monthlyDevelopment.getTitle());

		// The title is set again here because the action bar view belongs to the activity and
		// another screen may have changed it; the right-side image and text are hidden for this
		// screen.
		ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
		ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
	}
}
