/*
 * Lists the user's diary notes from the "Diary"/"GetDiaries" request. Tapping a note opens
 * AddDailyDevelopmentFragment filled with that note. A long press asks for confirmation, sends
 * "Delete" for the note's id and then fetches the list again. The action bar's add icon opens an
 * empty editor. Loading starts in onViewStateRestored rather than onViewCreated, so the list is
 * fetched again every time the view is rebuilt, such as on return from the editor.
 */
package com.melreno.itsmybaby.Fragments.Baby.BabyPregnant;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.DailyDevelopmentAdapter;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.Diary;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyDevelopmentsFragment extends BaseDetailFragment {

    /**
     * Host activity cast in onAttach; used for requests, dialogs and the shared action bar.
     */
    private BaseActivity ac;
    /**
     * Root view kept from onViewCreated so request callbacks can find the list view after the
     * response arrives.
     */
    private View view;

    /**
     * Rebuilt on every fill; the click handlers read items from the adapter rather than from this
     * list.
     */
    ArrayList<Diary> diaries;

    public static DailyDevelopmentsFragment newInstance() {
        DailyDevelopmentsFragment dailyDevelopmentsFragment = new DailyDevelopmentsFragment();

        return dailyDevelopmentsFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ac = (BaseActivity) activity;

        TextView textViewActionbarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (textViewActionbarTitle != null) {
            textViewActionbarTitle.setText(getResources().getString(R.string.dailydevelopment_lowercase));
        }
        ac.sendScreenView("Not Defteri");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dailydevelopmets, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;
    }

    /**
     * Asks for the diaries with belongTo 3, the same value the editor saves with.
     */
    private void getDiaries() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("belongTo", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ac.request(true, true, jsonObject, "Diary", "GetDiaries", new FutureCallback<String>() {

            @Override
            public void onCompleted(Exception e, String result) {

                ImbaArrayResponse imbaResponse = new ImbaArrayResponse(result);

                if (ac.isEverytingOk(imbaResponse)) {
                    // Uses the stored root view, which is already set because this runs only after
                    // onViewStateRestored, and that callback follows onViewCreated.
                    fillListView(imbaResponse.getItems(), view.findViewById(R.id.listview_dailydevelopments));
                }
            }
        });
    }

    /**
     * Each call builds a fresh list and adapter and sets both listeners again, replacing the
     * previous ones; an empty array leaves an empty list.
     */
    private void fillListView(JSONArray jsonArray, View view) {

        diaries = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject returns null for an entry that is not a JSON object, and that null is
            // passed to the Diary constructor.
            diaries.add(new Diary(jsonArray.optJSONObject(i)));
        }

        ((ListView) view).setAdapter(new DailyDevelopmentAdapter(ac, diaries));

        ((ListView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast relies on the adapter's getItem returning the Diary at that position.
                Diary diary = (Diary) adapterView.getAdapter().getItem(i);
                ((BaseContainerFragment) getParentFragment()).replaceFragment(AddDailyDevelopmentFragment.newInstance(diary), true, true);

            }
        });

        ((ListView) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                showConfirmation((Diary) adapterView.getAdapter().getItem(i));
                // Returning true consumes the long press, so the item's click handler does not
                // also open the editor.
                return true;
            }
        });
    }

    /**
     * The diary is final so the nested listeners can read its id when the dialog is answered.
     */
    private void showConfirmation(final Diary diary) {

        ac.showAlertDialog("Bu kaydı silmek istediğinizden emin misiniz?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("id", diary.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The delete body carries only the note's id.
                ac.request(true, jsonObject, "Diary", "Delete", new FutureCallback<String>() {

                    @Override
                    public void onCompleted(Exception e, String result) {

                        ImbaResponse imbaResponse = new ImbaResponse(result);

                        if (ac.isEverytingOk(imbaResponse)) {

                            // After a successful delete, sends the same listing request as
                            // getDiaries and refills the list from the new result.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("belongTo", 3);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            ac.request(true, true, jsonObject, "Diary", "GetDiaries", new FutureCallback<String>() {
                                @Override
                                public void onCompleted(Exception e, String result) {

                                    ImbaArrayResponse imbaResponse = new ImbaArrayResponse(result);

                                    if (ac.isEverytingOk(imbaResponse)) {
                                        fillListView(imbaResponse.getItems(), view.findViewById(R.id.listview_dailydevelopments));
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        TextView textViewActionbarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (textViewActionbarTitle != null) {
            // Right image button becomes the add icon and the text button is hidden, replacing
            // whatever the previous screen set.
            textViewActionbarTitle.setText("Not Defteri");
        }

        ((ImageView) ac.findViewById(R.id.imageview_actionbar_right)).setImageResource(R.drawable.add);
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.VISIBLE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);

        // Opens the editor with no diary, so saving there creates a new note.
        ac.findViewById(R.id.imageview_actionbar_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(AddDailyDevelopmentFragment.newInstance(), true, true);
            }
        });

        // Fetching here reloads the list each time the view state is restored, which picks up
        // notes saved or changed in the editor.
        getDiaries();
    }
}
