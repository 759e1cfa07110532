/*
 * Fetches a list of locations from the server, shows them in a grid, and opens the add or update
 * screens from it. onCreate sets up the action bar back arrow, the add button and grid taps, then
 * starts a LocationService fetch if checkInternetConnection passes. onResume fetches again only
 * when AddLocationActivity.isComplete is 1, and sets it back to 0 first. LocationService downloads
 * JSON in the background and stores it in the json field, then onPostExecute turns its "results"
 * array into arrLocation and a CustomGrid adapter. A grid tap turns the chosen Location into a
 * Gson string and passes it as the "location" extra.
 */
package com.renlebex.app.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renlebex.app.R;
import com.renlebex.app.adapters.CustomGrid;
import com.renlebex.app.model.Location;
import com.renlebex.app.util.Constant;
import com.renlebex.app.util.GsonContextLoader;
import com.renlebex.app.util.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends BaseActionBarActivity {

	private LayoutInflater inflater;
	private View customActionBarView;
	private ImageView backArrow;
	private LinearLayout backArrowImage;
	private GridView grid;
	/**
	 * Written by doInBackground on a worker thread and read by onPostExecute on the UI thread, so
	 * it always holds the latest response.
	 */
	private JSONObject json;
	private JSONArray jsonArray;
	/**
	 * Null until the first successful parse, and replaced on each one; grid taps index into it, so
	 * it must hold the same items the adapter shows.
	 */
	private ArrayList<Location> arrLocation;

	private TextView homeText;
	private TextView myText;
	private Button addButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		getActionBar().setCustomView(R.layout.action_layout);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		customActionBarView = inflater.inflate(R.layout.action_layout, null);

		backArrow = (ImageView) getActionBar().getCustomView().findViewById(R.id.backArrow);

		backArrowImage = (LinearLayout) getActionBar().getCustomView().findViewById(R.id.leftLinear);

		// MULTIPLY mode tints the arrow icon with the blue colour resource.
		backArrow.setColorFilter(getResources().getColor(R.color.blue), android.graphics.PorterDuff.Mode.MULTIPLY);
		
		myText = (TextView) findViewById(R.id.mytext);
		myText.setText(R.string.location);
		myText.setTextSize(20);
		myText.setAllCaps(true);
		
		homeText = (TextView) findViewById(R.id.homeText);
		homeText.setVisibility(View.GONE);

		addButton = (Button) findViewById(R.id.addButton);
		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// onResume reloads only if this is 1 when the user comes back, so clearing it here
				// stops a reload unless it is set to 1 while the other screen is open.
				AddLocationActivity.isComplete = 0;
				Intent in = new Intent(LocationActivity.this, AddLocationActivity.class);
				startActivity(in);
			}
		});

		backArrowImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LocationActivity.this.finish();
			}
		});

		grid = (GridView) findViewById(R.id.grid);

		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AddLocationActivity.isComplete = 0;
				// Resets the update screen's shared coordinates to 0 before it opens.
				UpdateLocationActivity.lat = 0;
				UpdateLocationActivity.lon = 0;
				Gson gS = new Gson();
				// The position indexes arrLocation directly; for example, position 2 sends the
				// third parsed location.
				String target = gS.toJson(arrLocation.get(position));
				Intent i = new Intent();
				i.putExtra("location", target);
				i.setClass(LocationActivity.this, UpdateLocationActivity.class);
				startActivity(i);

			}
		});

		if (checkInternetConnection()) {
			// THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
			// AsyncTasks on the default serial executor.
			new LocationService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();

		if (checkInternetConnection()) {

			// This is checked only when a connection exists, so if the device is offline the flag
			// stays 1 and a later resume with a connection still reloads.
			if (AddLocationActivity.isComplete == 1) {

				AddLocationActivity.isComplete = 0;

				new LocationService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			}
		}
	}

	class LocationService extends AsyncTask<String, Void, String> {

		/**
		 * Reused for each array element during the parse loop; after the loop it holds the last
		 * element that parsed.
		 */
		Location serverResponse;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showPleaseWaitProgressDialog(LocationActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			// Starting with an empty string means a null response or any exception returns "",
			// which onPostExecute treats as a failure.
			String s = "";

			JSONParser jsonParser = new JSONParser(getApplicationContext());

			// getting JSON string from URL

			try {
				json = jsonParser.getJSONFromUrl(Constant.URL_GET_LOCATIONS);

				if (json != null) {
					s = json.toString();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			hideProgressDialog();

			// An empty result means the fetch failed, so a retry dialog is shown instead of
			// updating the grid.
			if (result == null || result.length() == 0) {

				AlertDialog.Builder builder1 = new AlertDialog.Builder(LocationActivity.this);

				builder1.setTitle(R.string.retry);
				builder1.setMessage(R.string.connectiontimeout);
				builder1.setCancelable(true);

				builder1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Retry uses plain execute(), so it runs on the serial executor and does
						// not check connectivity again.
						new LocationService().execute();
						dialog.cancel();
					}
				});

				// Any exception while creating or showing the dialog is ignored.
				try {
					AlertDialog alert11 = builder1.create();
					alert11.show();
				} catch (Exception e) {

				}

			} else {

				try {
					// Reads the parsed object from the json field set in doInBackground, not from
					// the result string. If "results" is missing, jsonArray is cleared, so the
					// error toast shows instead of the previous list.
					jsonArray = json.getJSONArray("results");
				} catch (JSONException e1) {
					e1.printStackTrace();
					jsonArray = null;
				}

				if (jsonArray != null) {

					// A new list each time keeps items from an earlier fetch from piling up.
					arrLocation = new ArrayList<>();

					for (int i = 0; i < jsonArray.length(); i++) {

						// An element that fails to parse is skipped, so nothing is added twice.
						try {
							serverResponse = GsonContextLoader.getGsonContext().fromJson(jsonArray.get(i).toString(), Location.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							continue;
						} catch (JSONException e) {
							e.printStackTrace();
							continue;
						}
						
						try{
							arrLocation.add(serverResponse);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}

					}

					// The adapter is set even when no element parsed, which leaves the grid empty.
					CustomGrid adapter = new CustomGrid(LocationActivity.this, arrLocation);
					grid.setAdapter(adapter);

				} else {

					Toast toast = Toast.makeText(LocationActivity.this, R.string.erroroccured, Toast.LENGTH_SHORT);
					// Centers the toast, shifted 5 pixels on x and 2 on y.
					toast.setGravity(Gravity.CENTER, 5, 2);
					toast.show();

				}
			}
		}
	}
}
