/*
 * Lets the user add a to-do item by typing a title and tapping the activity's right action-bar
 * text, which onViewStateRestored turns into a save button. The save handler posts the title
 * through the host activity's request method and goes back to the previous screen when the
 * response passes isEverytingOk.
 */
package com.melreno.itsmybaby.Fragments.Me;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTodoFragment extends BaseDetailFragment {

    private BaseActivity ac;

    private EditText et_title;

    private LinearLayout ll_predefined;

    public static AddTodoFragment newInstance() {
        return new AddTodoFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ac = (BaseActivity) activity;

        TextView text = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (text != null) {
            text.setText(getResources().getString(R.string.addtodo));
        }
        // Reports this screen's name to the activity's screen tracking each time the fragment is
        // attached.
        ac.sendScreenView("Yapılacak Ekle");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_addtodo, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // et title
        et_title = (EditText) view.findViewById(R.id.edittext_addtodo_title);

        // The full-screen banner is requested from onViewCreated, so it is requested again each
        // time the view is rebuilt.
        loadFullscreenBanner();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Set again here because returning from the back stack rebuilds the view without calling
        // onAttach again.
        TextView text = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (text != null) {
            text.setText(getResources().getString(R.string.addtodo));
        }

        ((TextView) ac.findViewById(R.id.textview_actionbar_right)).setText(R.string.save);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.VISIBLE);
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);

        // Replaces any listener another screen left on the shared action-bar text view.
        ac.findViewById(R.id.textview_actionbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject jsonObject = new JSONObject();
                try {
                    // The same title text goes under both the "title" and "Note" keys; an empty
                    // title is not rejected here and is sent as an empty string.
                    jsonObject.put("title", et_title.getText().toString());
                    jsonObject.put("Note", et_title.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ac.request(true, jsonObject, "ToDoList", "CreateOrUpdate", new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        ImbaResponse response = new ImbaResponse(result);
                        // Only a response accepted by isEverytingOk closes the screen; otherwise
                        // the typed title stays in place.
                        if (ac.isEverytingOk(response)) {
                            ac.onBackPressed();
                        }
                    }
                });
            }
        });
    }


}
