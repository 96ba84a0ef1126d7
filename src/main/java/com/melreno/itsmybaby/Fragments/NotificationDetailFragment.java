/*
 * On attach, the title and message are read back from the arguments and the action bar title is
 * set. onViewCreated then copies both values into the two text views. When view state is restored,
 * the action bar title is set again and the right-hand items are hidden.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.R;

/**
 * Shows the title and message of one notification. The text comes from the constructor
 * arguments, kept in the fragment arguments too.
 */
public class NotificationDetailFragment extends BaseDetailFragment {
    private TextView tv_title, tv_message;
    private String title, message;
    private BaseActivity ac;

    /**
     * Used when the system recreates the fragment; the values then come only from the arguments.
     */
    public NotificationDetailFragment() {
    }

    /**
     * The values are also kept in the arguments, so a fragment the system recreates reads them
     * back on attach.
     */
    public NotificationDetailFragment(String title, String message) {
        this.title = title;
        this.message = message;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        setArguments(args);
    }

    public static NotificationDetailFragment newInstance(String title, String message) {
        return new NotificationDetailFragment(title, message);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The arguments win over the constructor fields; on the normal path both hold the same
        // values. Without arguments, the fields keep whatever the constructor set, which is null
        // for the empty constructor.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            message = getArguments().getString("message");
        }
        ac = (BaseActivity) activity;
        TextView tv_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_title != null) {
            tv_title.setText("Bildirim Detayı");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notificationdetail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_title = (TextView) view.findViewById(R.id.textview_notification_title);
        tv_message = (TextView) view.findViewById(R.id.textview_notification_message);

        // onAttach has already run, so these hold the values read from the arguments.
        tv_title.setText(title);
        tv_message.setText(message);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Another screen may have changed the shared action bar, so its title is set again and
        // both right-hand items are hidden.
        TextView tv_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_title != null) {
            tv_title.setText("Bildirim Detayı");
        }

        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
    }
}
