/*
 * Fetches the posts of one forum category from the Share service once the view exists, shows them
 * in a vertical RecyclerView, and pushes either a post detail screen or a category-scoped search
 * onto the parent container fragment. The category id read in onAttach feeds both the
 * GetSharesByCategoryId request and the search. The activity reference ac is also set in onAttach
 * and must be in place before onViewCreated starts the request. The action bar title is set from
 * the category name on attach and again when view state is restored, where the right-hand action
 * bar items are also hidden.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.SubforumsListAdapter;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.ForumCat;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.Post;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the posts of one forum category and opens a search scoped to that same category; the
 * category id and name come from the two-argument constructor, through the arguments.
 */
public class SubForumFragment extends BaseDetailFragment {

	RecyclerView forumsRV;
	private EditText et_search;
	private BaseActivity ac;
	private List<ForumCat> categories;
	private SubforumsListAdapter adapter;
	private int categoryId;
	private String categoryName;

	public SubForumFragment() {

	}

	/**
	 * The values are also kept in the arguments, so a fragment rebuilt through the empty
	 * constructor reads them back in onAttach.
	 */
	public SubForumFragment(int catId, String catName) {
		categoryId = catId;
		categoryName = catName;
		Bundle args = new Bundle();
		args.putInt("categoryId", catId);
		args.putString("categoryName", catName);
		setArguments(args);
	}

	public static SubForumFragment newInstance(int catId, String catName) {
		SubForumFragment fragment = new SubForumFragment(catId, catName);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Arguments override the constructor fields, so a fragment rebuilt through the empty
		// constructor still gets its values; without arguments the fields keep what the
		// constructor set, or 0 and null.
		if (getArguments() != null) {
			categoryId = getArguments().getInt("categoryId");
			categoryName = getArguments().getString("categoryName");
		}
		ac = (BaseActivity) activity;
		// Set Title
		TextView title = (TextView) ac
				.findViewById(R.id.textview_actionbar_title);
		// The title view is looked up in the host activity's layout and may be absent, hence the
		// null check.
		if (title != null)
			title.setText(categoryName);
		ac.sendScreenView("Forum");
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
		View v = inflater.inflate(R.layout.fragment_subforum, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be bound before getPosts, because setPosts writes into forumsRV when the
		// reply arrives.
		assignViews(view);
		getPosts();
	}

	private void getPosts() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", categoryId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The call is asynchronous, and its body carries only the category id, for example {"id":
		// 7}.
		ac.request(true, obj, "Share", "GetSharesByCategoryId",
				new FutureCallback<String>() {

					@Override
					public void onCompleted(Exception e, String result) {
						ImbaArrayResponse resp = new ImbaArrayResponse(result);
						// The list is built only when isEverytingOk accepts the parsed response;
						// otherwise the RecyclerView keeps its previous adapter, or none.
						if (ac.isEverytingOk(resp)) {
							setPosts(resp);
						}
					}
				});
	}

	private void setPosts(ImbaArrayResponse resp) {
		// Each JSON element becomes one Post in array order, and optJSONObject yields null for a
		// non-object element, which is handed to Post as is.
		ArrayList<Post> posts = new ArrayList<Post>(resp.getItems().length());
		for (int i = 0; i < resp.getItems().length(); i++) {
			Post post = new Post(resp.getItems().optJSONObject(i));
			posts.add(post);
		}
		// Every load installs a new adapter, and the click listener reads the adapter field at
		// click time, so position always indexes the list currently shown.
		adapter = new SubforumsListAdapter(ac, posts);
		adapter.setAdapterOnClickListener(new SubforumsListAdapter.AdapterOnClickListener() {
			
			@Override
			public void onItemClick(int position) {
				// Navigation goes through the parent fragment, so this fragment has to be hosted
				// inside a BaseContainerFragment for the cast to succeed.
				Post p = adapter.getItems().get(position);
				((BaseContainerFragment) getParentFragment()).replaceFragment(
						PostDetailFragment.newInstance(p), true, true);
				
			}
		});
		forumsRV.setAdapter(adapter);
	}

	private void assignViews(View v) {
		forumsRV = (RecyclerView) v.findViewById(R.id.forumsRV);
		forumsRV.setLayoutManager(new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false));
		et_search = (EditText) v.findViewById(R.id.edittext_forum);
		et_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean enter = false;
				// Only the ACTION_DOWN half of an Enter press starts a search, so one press opens
				// one results screen rather than two.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					search(et_search.getText().toString());
					enter = true;
				} else {
					// pass the event to some other handler
					enter = false;
				}
				// Returning true consumes the Enter key so the EditText does not handle it
				// further, while other keys fall through to default handling.
				return enter;
			}
		});

	}

	/**
	 * The keyword is passed exactly as typed, empty included, together with categoryId so the
	 * search stays inside this category.
	 */
	private void search(String keyword) {
		((BaseContainerFragment) getParentFragment()).replaceFragment(
				SearchResultsFragment.newInstance(keyword, categoryId), true,
				true);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		TextView title = (TextView) ac
				.findViewById(R.id.textview_actionbar_title);
		if (title != null)
			title.setText(categoryName);
		// Both right-hand items are hidden here because other screens, such as the exam note
		// editor, make them visible.
		ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
		ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
	}

}
