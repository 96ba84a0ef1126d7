/*
 * Shows the user's weight records in a list loaded from the MyWeight service and lets each row be
 * edited in a dialog. refresh requests GetMyWeights, and when the response passes the activity's
 * isEverytingOk check, fillListView turns each JSON entry into a Weight, installs a new
 * WeightAdapter and attaches the row click listener. Saving the dialog posts the row's Id, the
 * parsed weight and the row's date, formatted as yyyy-MM-dd HH:mm:ss, to CreateOrUpdate. On
 * success it closes the dialog and calls refresh, so the list is rebuilt from the server's data.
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
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.WeightAdapter;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.Weight;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeightTableFragment extends BaseDetailFragment
{
	private BaseActivity ac;
	/**
	 * Assigned in onViewCreated before the first refresh; every load that passes the check gives
	 * it a fresh WeightAdapter.
	 */
	private ListView lv_weights;

    ArrayList<Weight> weights;

	public static WeightTableFragment newInstance()
	{
        return new WeightTableFragment();
    }
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast requires the host to be a BaseActivity; request, isEverytingOk, throwError and
		// showAlertDialog are all reached through it.
		this.ac = (BaseActivity) activity;
		
		TextView action = (TextView) ac.findViewById(R.id.textview_actionbar_title);
		
		if(action != null)
			action.setText("Kilo Tablom");

        ac.sendScreenView("Kilo Tablom");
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
		return inflater.inflate(R.layout.fragment_weighttable, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// This lookup must come before refresh, since fillListView writes to lv_weights when the
		// response arrives.
		lv_weights = (ListView) view.findViewById(R.id.listview_weeklydevelopment);
		
		refresh();
	}

	/**
	 * Each JSON entry becomes a Weight in the order the server sent it, and each call installs a
	 * new adapter instead of updating the old one in place.
	 */
	private void fillListView(JSONArray items)
	{
        weights = new ArrayList<Weight>();
		
		for(int i = 0; i < items.length(); i++)
		{
			weights.add(new Weight(items.optJSONObject(i)));
		}
		
		lv_weights.setAdapter(new WeightAdapter(ac, weights));
		
		lv_weights.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, View view, final int position, long id)
			{
				Weight weight = (Weight) parent.getAdapter().getItem(position);
				
				if(weight.isNotAdded())
				{
			        LayoutInflater inflater = ac.getLayoutInflater();
			        final View dialoglayout = inflater.inflate(R.layout.dialog_weight_add, null);
			        
			        AlertDialog.Builder builder = new AlertDialog.Builder(ac);
			        builder.setView(dialoglayout);
			        
			        builder.setPositiveButton(getResources().getString(R.string.add), new DialogInterface.OnClickListener()
				        {
					        public void onClick(final DialogInterface dialog, int id)
				            {
					        	double weightText = Double.parseDouble(((EditText) dialoglayout.findViewById(R.id.edittext_dialog_weight)).getText().toString());

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", ((ImbaApplication) ac.getApplication()).getLocale());

								JSONObject jsonObject = new JSONObject();

				                try
				                {
					                jsonObject.put("Weight", weightText);
					                jsonObject.put("Date", sdf.format(new Date(((Weight) parent.getAdapter().getItem(position)).getDate())));
				                }
				                catch (JSONException e1)
				                {
					                ac.throwError();
				                }
				                
				                ac.request(true, jsonObject, "MyWeight", "CreateOrUpdate", new FutureCallback<String>()
								{
									
									@Override
									public void onCompleted(Exception e, String result)
									{
										ImbaResponse ir = new ImbaResponse(result);
										
										if(ac.isEverytingOk(ir))
										{
											dialog.cancel();
											refresh();
										}
									}
								});
				            }
				        });
			        
			        builder.show();
				}
			}
		});
		
		// Replaces the listener set above: every row opens the edit dialog
		lv_weights.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, View view, final int position, long id)
			{
                // The weight is captured as final so that the dialog's button handler can later
                // send this row's Id.
                final Weight weight = (Weight) parent.getAdapter().getItem(position);

                final LayoutInflater inflater = ac.getLayoutInflater();
				final View dialoglayout = inflater.inflate(R.layout.dialog_weight_add, null);

                ((EditText) dialoglayout.findViewById(R.id.edittext_dialog_weight)).setText(String.valueOf(weight.getWeight()));

				AlertDialog.Builder builder = new AlertDialog.Builder(ac);
				builder.setView(dialoglayout);
                builder.setTitle("Kilo bilgisi");

				builder.setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener()
				{
					public void onClick(final DialogInterface dialog, int id)
					{
                        // An empty field sends a weight of 0 instead of failing to parse; any
                        // other non-numeric text is refused with an alert and nothing is sent.
                        double weightText = 0;

                        if(!((EditText) dialoglayout.findViewById(R.id.edittext_dialog_weight)).getText().toString().matches(""))
                            try {
					            // A comma is accepted as the decimal mark: "3,5" becomes "3.5" and
					            // parses to 3.5.
					            weightText = Double.parseDouble(((EditText) dialoglayout.findViewById(R.id.edittext_dialog_weight)).getText().toString().replace(',', '.'));
                            } catch (NumberFormatException e) {
                                ac.showAlertDialog("Geçerli bir kilo giriniz.");
                                return;
                            }

						// "HH" is the 24-hour field, so a date at 15:00 is sent as 15:00.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", ((ImbaApplication) ac.getApplication()).getLocale());

						JSONObject jsonObject = new JSONObject();

						try
						{
                            jsonObject.put("Id", weight.getId());
                            jsonObject.put("Weight", weightText);
							// The row's own date is sent back with the same value, only
							// reformatted, alongside the new weight and the Id.
							jsonObject.put("Date", sdf.format(new Date(((Weight) parent.getAdapter().getItem(position)).getDate())));
						}
						catch (JSONException e1)
						{
							ac.throwError();
						}

						// On an accepted response the dialog is cancelled and refresh reloads the
						// whole list, which rebuilds the adapter and listeners; otherwise this
						// callback does nothing further.
						ac.request(true, jsonObject, "MyWeight", "CreateOrUpdate", new FutureCallback<String>()
						{
							@Override
							public void onCompleted(Exception e, String result)
							{
								ImbaResponse ir = new ImbaResponse(result);

								if(ac.isEverytingOk(ir))
								{
									dialog.cancel();
									refresh();
								}
							}
						});
					}
				});

				builder.show();
			}
		});
	}
	
	/**
	 * Called when the view is created and after each successful save. The response must pass
	 * isEverytingOk before fillListView runs, so a rejected load leaves the list that is already
	 * shown.
	 */
	private void refresh()
	{
		ac.request(true, null, "MyWeight", "GetMyWeights", new FutureCallback<String>()
		{
			@Override
			public void onCompleted(Exception e, String result)
			{
				ImbaArrayResponse air = new ImbaArrayResponse(result);
				
				if(ac.isEverytingOk(air))
				{
					fillListView(air.getItems());
				}
			}
		});
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);

		// The title is reset after a restore because the action bar view belongs to the activity;
		// the right-side action bar image and text are hidden on this screen.
		TextView action = (TextView) ac.findViewById(R.id.textview_actionbar_title);

		if(action != null)
			action.setText("Kilo Tablom");

		ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
		ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
	}
}
