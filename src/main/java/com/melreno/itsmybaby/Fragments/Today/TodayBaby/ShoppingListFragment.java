/*
 * Loads the shopping list from the ShoppingList service and lets the user tick items as bought.
 * onViewCreated requests GetShoppingItems, and when the response passes the activity's
 * isEverytingOk check, fillListView turns each JSON entry into an Item, shows the items through a
 * ShoppingListAdapter and attaches a click listener. Each click flips the item's bought flag,
 * swaps its tick icon and passes the new state to changeStatus, which sends it to ChangeStatus.
 * The host must be a BaseActivity, which also owns the action bar title set on attach and on
 * view-state restore.
 */
package com.melreno.itsmybaby.Fragments.Today.TodayBaby;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.ShoppingListAdapter;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.Item;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingListFragment extends BaseDetailFragment
{
    private BaseActivity ac;

	public static ShoppingListFragment newInstance()
	{
        return new ShoppingListFragment();
    }
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.ac = (BaseActivity) activity;
		
		TextView action = (TextView) ac.findViewById(R.id.textview_actionbar_title);
		
		if(action != null)
            action.setText(getResources().getString(R.string.shoppinglist2));

        ac.sendScreenView("Alışveriş Listesi");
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
		return inflater.inflate(R.layout.fragment_shoppinglist, container, false);
	}
	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// The view is captured as final so that the callback, which runs only after the request
		// completes, can find the list inside it.
		ac.request(true, null, "ShoppingList", "GetShoppingItems", new FutureCallback<String>()
		{
			
			@Override
			public void onCompleted(Exception e, String result)
			{
				ImbaArrayResponse iar = new ImbaArrayResponse(result);
				
				if(ac.isEverytingOk(iar))
				{
					fillListView(iar.getItems(), view.findViewById(R.id.listview_shoppinglist));
				}
			}
		});
	}

    /**
     * Rebuilt on every fillListView call, and the adapter is built on this list.
     */
    ArrayList<Item> items;

	private void fillListView(JSONArray jsonArray, View listView)
	{
		items = new ArrayList<Item>();
		
		// optJSONObject yields null for an entry that is not a JSON object, and that null is
		// passed to Item as it is.
		for(int i = 0; i < jsonArray.length(); i++)
		{
			items.add(new Item(jsonArray.optJSONObject(i)));
		}
		
		((ListView) listView).setAdapter(new ShoppingListAdapter(ac, items));
		
		((ListView) listView).setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The model is taken from the adapter by position, and the tapped row's icon is
				// changed directly instead of reloading the list.
				Item item = (Item) parent.getAdapter().getItem(position);
				
				// Example: tapping a bought item with id 7 clears its flag, shows the plain check
				// icon and sends id 7 with status false; tapping it again shows check_ok and sends
				// true.
				if(item.isBought())
				{
					item.setIsBought(false);
					((ImageView) view.findViewById(R.id.imageview_shoppinglist_tick)).setImageResource(R.drawable.check);
					changeStatus(item.getId(), false);
				}
				else
				{
					item.setIsBought(true);
					((ImageView) view.findViewById(R.id.imageview_shoppinglist_tick)).setImageResource(R.drawable.check_ok);
					changeStatus(item.getId(), true);
				}
			}
		});
	}
	
	/**
	 * Builds a body such as {"id": 7, "status": true} and posts it to ChangeStatus. The local flag
	 * and icon are already changed before the call, and the empty callback leaves them as they are
	 * whatever the response.
	 */
	private void changeStatus(int id, boolean status)
	{
		JSONObject jsonObject = new JSONObject();
		
		try
		{
			jsonObject.put("id", id);
			jsonObject.put("status", status);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		ac.request(false, jsonObject, "ShoppingList", "ChangeStatus", new FutureCallback<String>()
		{
			
			@Override
			public void onCompleted(Exception e, String result)
			{
				
			}
		});
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		
		// The title comes from the shoppinglist2 string resource both here and in onAttach, so it
		// is put back after a restore; the right-side action bar items are hidden.
		TextView action = (TextView) ac.findViewById(R.id.textview_actionbar_title);
		
		if(action != null)
            action.setText(getResources().getString(R.string.shoppinglist2));

		ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
		ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
	}
}
