/*
 * Form for writing a new forum post: a category picker plus title and content fields, checked by a
 * Validator and sent as a "Share"/"CreateOrUpdate" request. There are three ways to build it: with
 * a category list for the picker, with one fixed category id and title, or empty. The constructors
 * copy their data into the arguments Bundle, and onAttach reads it back, so the values survive the
 * framework re-creating the fragment with the no-arg constructor. Views are looked up before the
 * validation bundles are built, because the bundles wrap those EditTexts.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.ForumCat;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.Utilities.Validation.InputType;
import com.melreno.itsmybaby.Utilities.Validation.ValidationBundle;
import com.melreno.itsmybaby.Utilities.Validation.Validator;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostFragment extends BaseDetailFragment {
    private BaseActivity ac;
    private Button btn_send;
    /**
     * Validated in the order category, title, content whenever the send button is tapped.
     */
    private List<ValidationBundle> validationBundles;
    private EditText et_category, et_title, et_content;
    private Validator validator;
    /**
     * Stays empty unless the list constructor supplies categories, so the picker offers no choices
     * in the other two cases.
     */
    private List<ForumCat> categories = new ArrayList<>();
    /**
     * This array is built by the list constructor (empty otherwise), and its positions match the
     * categories list. The picker's "which" index is used to look up both.
     */
    private String[] categoriesString = new String[0];
    /**
     * Stays 0 until a category is supplied or picked. Bundle.getInt also returns 0 when the key is
     * absent, so the list constructor sends 0 if nothing is picked.
     */
    private int categoryId;
    private String categoryTitle;
    public PostFragment() {
    }

    /**
     * Builds the picker labels in the same order as the list. For example, categories [A (id 4), B
     * (id 9)] give ["A", "B"], and picking index 1 sets categoryId to 9 and the field text to "B".
     */
    public PostFragment(List<ForumCat> categories) {
        this.categories = categories;
        this.categoriesString = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            categoriesString[i] = categories.get(i).getTitle();
        }
        Bundle args = new Bundle();
        // The list is wrapped in an ArrayList so that putSerializable receives a Serializable
        // value.
        args.putSerializable("categories", new ArrayList<>(categories));
        args.putStringArray("categoriesString", categoriesString);
        setArguments(args);
    }

    /**
     * Sets a fixed category, so the field is prefilled. categories stays empty, so a tap on the
     * category field offers no other category.
     */
    public PostFragment(int categoryId, String title) {
        // The empty list and array go into the arguments too, so onAttach restores empty values
        // instead of nulls.
        this.categoryId = categoryId;
        this.categoryTitle = title;
        Bundle args = new Bundle();
        args.putSerializable("categories", new ArrayList<>(categories));
        args.putStringArray("categoriesString", categoriesString);
        args.putInt("categoryId", categoryId);
        args.putString("categoryTitle", title);
        setArguments(args);
    }

    public static PostFragment newInstance(List<ForumCat> list) {
        return new PostFragment(list);
    }
    /**
     * With no arguments set, onAttach skips the restore and the defaults remain: an empty list, an
     * empty label array, id 0 and a null title.
     */
    public static PostFragment newInstance() {
        return new PostFragment();
    }
    public static PostFragment newInstance(int id, String title) {
        return new PostFragment(id, title);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments set in a constructor are read back here, before ac is set, so the fields match
        // the Bundle again after re-creation.
        if (getArguments() != null) {
            // This cast is unchecked. It holds because every constructor that sets arguments
            // stores an ArrayList under "categories".
            categories = (List<ForumCat>) getArguments().getSerializable("categories");
            categoriesString = getArguments().getStringArray("categoriesString");
            categoryId = getArguments().getInt("categoryId");
            categoryTitle = getArguments().getString("categoryTitle");
        }
        ac = (BaseActivity) activity;
        TextView tv_actionbar = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_actionbar != null) {
            tv_actionbar.setText(getResources().getString(R.string.addpost));
        }
        ac.sendScreenView("Paylaşım Yap");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        assignViews(view);
        assignValidationBundle();
    }

    private void assignValidationBundle() {
        // The Validator takes the activity, so it depends on onAttach having already set ac.
        validator = new Validator(ac);
        validationBundles = new ArrayList<>();
        validationBundles.add(new ValidationBundle(et_category, InputType.CATEGORY));
        validationBundles.add(new ValidationBundle(et_title, InputType.TITLE));
        validationBundles.add(new ValidationBundle(et_content, InputType.TEXT));
    }


    private void assignViews(View view) {
        et_category = (EditText) view.findViewById(R.id.edittext_post_category);
        et_content = (EditText) view.findViewById(R.id.edittext_post_content);
        et_title = (EditText) view.findViewById(R.id.edittext_post_title);
        btn_send = (Button) view.findViewById(R.id.button_post_send);
        if (categoryTitle != null) {
            et_category.setText(categoryTitle);
        }
        // Turning off focus makes a tap open the picker instead of the keyboard, so the category
        // can only come from the list or a constructor.
        et_category.setFocusable(false);
        et_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is rebuilt from categoriesString on every tap. With an empty array
                // the dialog shows no items.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ac, android.R.layout.select_dialog_item, categoriesString);
                AlertDialog.Builder selectBox = new AlertDialog.Builder(ac);
                // Index 0 is shown as checked, but categoryId and categoryTitle change only when
                // an item is actually tapped.
                selectBox.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same "which" index is used for both categories and categoriesString,
                        // so the two must stay in the same order.
                        categoryId = categories.get(which).getId();
                        categoryTitle = categories.get(which).getTitle();
                        et_category.setText(categoryTitle);
                        dialog.cancel();
                    }
                });
                selectBox.show();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendPost runs only when validate returns true for all three bundles. Otherwise
                // nothing is sent.
                if (validator.validate(validationBundles)) {
                    sendPost();
                }
            }
        });
    }
    private void sendPost() {
        JSONObject postdata = new JSONObject();
        try {
            // categoryId and shareStatus are sent as numbers, while title and content are read
            // from the fields at send time.
            postdata.put("categoryId", categoryId);
            postdata.put("shareStatus", 3);
            postdata.put("title", et_title.getText().toString());
            postdata.put("content", et_content.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ac.request(true, postdata, "Share", "CreateOrUpdate", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaResponse response = new ImbaResponse(result);
                if (ac.isEverytingOk(response)) {
                    // On success a confirmation dialog appears, and its button pops this form off
                    // the parent container. The parent must be a BaseContainerFragment for that
                    // cast.
                    ac.showAlertDialog(getResources().getString(R.string.postsuccessful), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((BaseContainerFragment) getParentFragment()).popFragment();
                        }
                    });
                }
            }
        });
    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // The "add post" title is set again here and the right-side action bar items are hidden,
        // in the same way as PostDetailFragment, whenever the view state is restored.
        super.onViewStateRestored(savedInstanceState);
        TextView tv_actionbar = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_actionbar != null) {
            tv_actionbar.setText(getResources().getString(R.string.addpost));
        }
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }
}
