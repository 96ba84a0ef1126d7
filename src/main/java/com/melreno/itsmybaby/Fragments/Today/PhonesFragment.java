/*
 * Lists emergency numbers from the server and lets the user add, edit and delete entries that are
 * not predefined. Each change sends CreateOrUpdate or Delete, and after a successful reply it
 * fetches GetEmergencyNumbers again and rebuilds the adapter through fillListView, instead of
 * patching the list in place. A tap on an editable item opens a prefilled edit dialog, and a long
 * press asks for delete confirmation. The action bar's right image, wired in onViewStateRestored,
 * opens an empty dialog for adding. Add and edit share one dialog layout, and their request bodies
 * differ only in whether "id" is present.
 */
package com.melreno.itsmybaby.Fragments.Today;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.PhoneAdapter;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Models.EmergencyNumber;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhonesFragment extends BaseDetailFragment {

    /**
     * Host activity, cast on attach; it sends every request and supplies the dialogs, the inflater
     * and the shared action bar views.
     */
    private BaseActivity ac;

    private ListView lv_main;
    /**
     * Rebuilt from scratch on every fillListView call and handed to a new PhoneAdapter; it mirrors
     * the last list the server returned.
     */
    ArrayList<EmergencyNumber> emergencyNumbers;

    public PhonesFragment() {
        // Required empty public constructor
    }

    public static PhonesFragment newInstance() {
        PhonesFragment fragment = new PhonesFragment();

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.ac = (BaseActivity) activity;
        TextView title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (title != null) {
            title.setText(getResources().getString(R.string.impornantphones));
        }
        ac.sendScreenView("Önemli Numaralar");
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
        return inflater.inflate(R.layout.fragment_phones, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // lv_main must be bound before the request, because the callback fills it.
        lv_main = (ListView) view.findViewById(R.id.listview_phones);
        ac.request(true, null, "EmergencyNumber", "GetEmergencyNumbers", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String jsonString) {
                ImbaArrayResponse response = new ImbaArrayResponse(jsonString);
                if (ac.isEverytingOk(response)) {
                    fillListView(response.getItems(), lv_main);
                }
            }
        });

        // Long press on a user entry asks to delete it. Returning true for every position marks
        // the press as handled, including predefined entries, where nothing else happens.
        lv_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View itemView, int i, long l) {
                final EmergencyNumber num = (EmergencyNumber) adapterView.getAdapter().getItem(i);
                if(!num.isPredifined()){
                    showConfirmation(num);
                }
                return true;
            }
        });

        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                final EmergencyNumber num = (EmergencyNumber) adapterView.getAdapter().getItem(i);

                // Predefined entries cannot be edited, so a tap on one does nothing.
                if (!num.isPredifined()) {
                    // Inflated with no parent, because the AlertDialog takes ownership of the
                    // layout through setView.
                    final View dialoglayout = ac.getLayoutInflater().inflate(R.layout.dialog_phone_add, null);
                    ((EditText) dialoglayout.findViewById(R.id.edittext_dialog_title)).setText(num.getTitle());
                    ((EditText) dialoglayout.findViewById(R.id.edittext_dialog_number)).setText(num.getPhone());

                    AlertDialog.Builder builder = new AlertDialog.Builder(ac);
                    builder.setView(dialoglayout);
                    builder.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, int i) {
                            String title = ((EditText) dialoglayout.findViewById(R.id.edittext_dialog_title)).getText().toString();
                            String number = ((EditText) dialoglayout.findViewById(R.id.edittext_dialog_number)).getText().toString();
                            // Carries the edited title and phone and the entry's id. The id is the
                            // one field the add request in onViewStateRestored leaves out.
                            JSONObject obj = new JSONObject();

                            try {
                                obj.put("title", title);
                                obj.put("phone", number);
                                obj.put("id", num.getId());
                            } catch (JSONException e) {
                                ac.throwError();
                            }

                            ac.request(true, obj, "EmergencyNumber", "CreateOrUpdate", new FutureCallback<String>() {
                                @Override
                                public void onCompleted(Exception e, String result) {
                                    ImbaResponse resp = new ImbaResponse(result);
                                    if (ac.isEverytingOk(resp)) {
                                        dialogInterface.cancel();
                                        // After the save succeeds, the whole list is reloaded from
                                        // the server so the edited row reflects what was stored.
                                        ac.request(true, null, "EmergencyNumber", "GetEmergencyNumbers", new FutureCallback<String>() {
                                            @Override
                                            public void onCompleted(Exception e, String jsonString) {
                                                ImbaArrayResponse response = new ImbaArrayResponse(jsonString);
                                                if (ac.isEverytingOk(response)) {
                                                    fillListView(response.getItems(), lv_main);
                                                }
                                            }
                                        });

                                    }
                                }
                            });


                        }
                    });
                    builder.show();
                }
            }
        });

    }

    /**
     * Asks for confirmation through the activity's alert dialog. Only on confirmation does it send
     * Delete with the entry's id and then reload the full list if the reply is accepted.
     */
    private void showConfirmation(final EmergencyNumber number) {
        ac.showAlertDialog("Bu kaydı silmek istediğinizden emin misiniz?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                JSONObject obj = new JSONObject();

                try {
                    obj.put("id", number.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ac.request(true, obj, "EmergencyNumber", "Delete", new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        ImbaResponse resp = new ImbaResponse(result);
                        if (ac.isEverytingOk(resp)) {
                            ac.request(true, null, "EmergencyNumber", "GetEmergencyNumbers", new FutureCallback<String>() {
                                @Override
                                public void onCompleted(Exception e, String result) {
                                    ImbaArrayResponse array = new ImbaArrayResponse(result);
                                    if (ac.isEverytingOk(array)) {
                                        fillListView(array.getItems(), lv_main);
                                    }
                                }
                            });


                        }
                    }
                });
            }
        });

    }

    /**
     * Wraps each array element in an EmergencyNumber in array order and installs a new
     * PhoneAdapter over them. An empty array gives an empty list. The view parameter is cast to
     * ListView; every caller here passes lv_main.
     */
    private void fillListView(final JSONArray array, View view) {

        emergencyNumbers = new ArrayList<EmergencyNumber>();
        for (int i = 0; i < array.length(); i++) {
            emergencyNumbers.add(new EmergencyNumber(array.optJSONObject(i)));
        }

        ListView listView = (ListView) view;
        listView.setAdapter(new PhoneAdapter(ac, emergencyNumbers));

    }

    /**
     * Besides restoring the title, this turns the action bar's right image into an add button and
     * hides the right-hand text. The click listener is set again on every restore. ForumFragment
     * and TodayArticleFragment hide this image in their own onViewStateRestored.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        TextView title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (title != null) {
            title.setText(getResources().getString(R.string.impornantphones));
        }
        ((ImageView) ac.findViewById(R.id.imageview_actionbar_right)).setImageResource(R.drawable.add);

        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.VISIBLE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);

        ac.findViewById(R.id.imageview_actionbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final View dialoglayout = ac.getLayoutInflater().inflate(R.layout.dialog_phone_add, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(ac);
                builder.setView(dialoglayout);
                builder.setPositiveButton(getResources().getString(R.string.add), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, int i) {
                        String title = ((EditText) dialoglayout.findViewById(R.id.edittext_dialog_title)).getText().toString();
                        String number = ((EditText) dialoglayout.findViewById(R.id.edittext_dialog_number)).getText().toString();
                        // Only title and phone are sent, with no id, so this goes out as a new
                        // entry through the same CreateOrUpdate call used for edits.
                        JSONObject obj = new JSONObject();

                        try {
                            obj.put("title", title);
                            obj.put("phone", number);
                        } catch (JSONException e) {
                            ac.throwError();
                        }

                        ac.request(true, obj, "EmergencyNumber", "CreateOrUpdate", new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                ImbaResponse resp = new ImbaResponse(result);
                                if (ac.isEverytingOk(resp)) {
                                    dialogInterface.cancel();
                                    // Once the add is accepted, the list is fetched again so the
                                    // new entry appears in server order.
                                    ac.request(true, null, "EmergencyNumber", "GetEmergencyNumbers", new FutureCallback<String>() {
                                        @Override
                                        public void onCompleted(Exception e, String jsonString) {
                                            ImbaArrayResponse response = new ImbaArrayResponse(jsonString);
                                            if (ac.isEverytingOk(response)) {
                                                fillListView(response.getItems(), lv_main);
                                            }
                                        }
                                    });
                                }
                            }
                        });


                    }
                });
                builder.show();
            }
        });

    }
}
