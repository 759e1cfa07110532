/*
 * Shows a grid of locations fetched from Constant.URL_GET_LOCATIONS and returns the tapped one to
 * the activity that started this screen. onCreate sets up the action bar, the add button and the
 * grid, then starts LocationService when the user is logged in and the connection check passes.
 * LocationService fetches on a pool thread, parses each element of the "results" array with Gson
 * into arrLocation, and binds that list to the grid through CustomGrid. The grid's click handler
 * reads arrLocation by position, so it relies on the adapter being built from that same list. The
 * static AddLocationActivity.isComplete flag is reset to 0 before the add screen opens, and
 * onResume reloads when it finds the flag at 1.
 */
package com.renlebex.app.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.renlebex.app.R;
import com.renlebex.app.adapters.CustomGrid;
import com.renlebex.app.model.Location;
import com.renlebex.app.util.AccountUtils;
import com.renlebex.app.util.Constant;
import com.renlebex.app.util.GsonContextLoader;
import com.renlebex.app.util.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectLocationActivity extends BaseActionBarActivity 
{
	private ImageView backArrow;
	private TextView myText,homeText;
	private View customActionBarView;
	private LayoutInflater inflater;
	private LinearLayout backArrowImage;
	/**
	 * Written by doInBackground on a worker thread and read by onPostExecute on the main thread;
	 * AsyncTask runs those two steps in that order, so the read sees the value from the same run.
	 */
	private JSONObject json;
	private JSONArray jsonArray;
	private GridView grid;
	/**
	 * Null until the first successful load, then replaced by a new list on each load; the grid
	 * click handler indexes it by adapter position.
	 */
	private ArrayList<Location> arrLocation;
	private Button addButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);

		// The action bar shows only the custom layout, and the back arrow below is looked up
		// inside that custom view, not in the activity layout.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.action_layout);
		inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		customActionBarView =inflater.inflate(R.layout.action_layout, null);

		backArrow=(ImageView) getActionBar().getCustomView().findViewById(R.id.backArrow);
		backArrowImage = (LinearLayout)getActionBar().getCustomView().findViewById(R.id.leftLinear);
		backArrow.setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.MULTIPLY);
		myText=(TextView)findViewById(R.id.mytext);
		myText.setText(R.string.location);
		myText.setAllCaps(true);
		myText.setTextSize(20);
		homeText = (TextView)findViewById(R.id.homeText);
		homeText.setVisibility(View.GONE);
		addButton = (Button)findViewById(R.id.addButton);
		addButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				if(AccountUtils.isLoggedIn())
				{
					// Cleared before the add screen opens, so onResume reloads only if that screen
					// sets it to 1 again.
					AddLocationActivity.isComplete = 0;
					Intent in=new Intent(SelectLocationActivity.this,AddLocationActivity.class);
					startActivity(in);
				}
				else
				{
					// When the user is not logged in, a dialog offers sign-in; its OK handler
					// opens PriorLoginActivity only if the connection check passes.
					AlertDialog.Builder builder1 = new AlertDialog.Builder(SelectLocationActivity.this);
					builder1.setTitle("");
					builder1.setMessage(R.string.pleasesign);
					builder1.setCancelable(true);
					builder1.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) 
						{
							if(checkInternetConnection())
							{
								Intent in=new Intent(SelectLocationActivity.this,PriorLoginActivity.class);
								startActivity(in);
							}
						}
					});
					builder1.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					// If creating or showing the dialog throws, the exception is swallowed and no
					// dialog appears.
					try
					{
						AlertDialog alert11 = builder1.create();
						alert11.show();
					}
					catch(Exception e){}

				}
			}
		});
		backArrowImage.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});

		grid = (GridView)findViewById(R.id.grid);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// The chosen location goes back as the extras "id", "name" and "where" with
				// RESULT_OK, and the screen closes at once.
				Intent i = new Intent();
				i.putExtra("id", arrLocation.get(position).getId());
				i.putExtra("name", arrLocation.get(position).getName());
				i.putExtra("where", arrLocation.get(position).getWhere());
				setResult(Activity.RESULT_OK,i);
				finish();
			}
		});

		// The first load needs both a login and a connection; otherwise the grid stays empty and a
		// later tap on an item has no list to read.
		if(AccountUtils.isLoggedIn()&&checkInternetConnection())
		{
			new LocationService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Reload the list only after a new location was added
		if(AccountUtils.isLoggedIn()&&checkInternetConnection())
		{
			if (AddLocationActivity.isComplete==1)
			{
				// The flag is reset before the reload starts, so a later resume without a new add
				// does not fetch again.
				AddLocationActivity.isComplete = 0;
				new LocationService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

	}


	/**
	 * Fetches the location list off the main thread and fills the grid, with a progress dialog
	 * shown for the duration.
	 */
	class LocationService extends AsyncTask<String, Void, String> 
	{
		/**
		 * Holds the element parsed in the current loop pass; the add step below runs only when
		 * that parse succeeded.
		 */
		Location serverResponse;
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			showPleaseWaitProgressDialog(SelectLocationActivity.this);
		}

		@Override
		protected String doInBackground(String... params) 
		{
			// An empty string marks failure: it stays empty when the request throws or returns
			// null, and onPostExecute then shows the timeout dialog.
			String s = "";
			JSONParser jsonParser = new JSONParser(
					getApplicationContext());

			try 
			{
				json=jsonParser.getJSONFromUrl(Constant.URL_GET_LOCATIONS);
				if(json!=null)
					s = json.toString();
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);

			// The progress dialog is hidden before any branch, so it closes on success, on parse
			// errors and on timeout alike.
			hideProgressDialog();

			if(result!=null&&result.length() != 0)
			{
				try 
				{
					// The result string only signals success. The data is read from the json field
					// set in doInBackground. If "results" is missing, jsonArray is cleared and the
					// error toast shows.
					jsonArray=json.getJSONArray("results");
				} 
				catch (JSONException e1) 
				{
					e1.printStackTrace();
					jsonArray=null;
				}
				if(jsonArray!=null) 
				{	
					// Each load builds a fresh list, so a reload after an add replaces the earlier
					// entries instead of appending to them.
					arrLocation = new ArrayList<Location>();
					for(int i=0;i<jsonArray.length();i++)
					{
						// An element that fails to parse is skipped, so nothing is added twice.
						try 
						{
							serverResponse = GsonContextLoader.getGsonContext().fromJson(jsonArray.get(i).toString(), Location.class);

						} 
						catch (JsonSyntaxException e) {
							e.printStackTrace();
							continue;
						} catch (JSONException e) {
							e.printStackTrace();
							continue;
						}

						try
						{
							arrLocation.add(serverResponse);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					// A new adapter is set on each load, so the grid shows exactly the elements
					// that parsed this time.
					CustomGrid adapter = new CustomGrid(SelectLocationActivity.this,arrLocation);
					grid.setAdapter(adapter);

				}
				else
				{
					Toast t = Toast.makeText(SelectLocationActivity.this, R.string.erroroccured, Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 5, 2);
					t.show();
				}
			}
			else
			{
				// Empty result path: a retry/timeout dialog is shown, and the grid keeps whatever
				// adapter it had before.
				AlertDialog.Builder builder1 = new AlertDialog.Builder(SelectLocationActivity.this);
				builder1.setTitle(R.string.retry);
				builder1.setMessage(R.string.connectiontimeout);
				builder1.setCancelable(true);
				builder1.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				try
				{
					AlertDialog alert11 = builder1.create();
					alert11.show();
				}
				catch(Exception e){}

			}
		}
	}

}
