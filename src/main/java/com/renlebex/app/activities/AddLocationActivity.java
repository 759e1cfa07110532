/*
 * Collects a new address (nickname, street, city, area, building, floor and an optional apartment)
 * plus a home or work tag, and posts it to the locations endpoint. Coordinates travel through
 * static fields. Tapping the map row seeds UpdateLocationActivity.lat and lon from AccountUtils
 * and opens MapViewActivity, and onResume relabels the map row once MapViewActivity.isMapLocation
 * is set and both coordinates are non-zero. AddLocationService builds the request from the form
 * and those statics. On a reply carrying an id it sets the static isComplete flag, clears
 * isMapLocation and closes the screen.
 */
package com.renlebex.app.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renlebex.app.R;
import com.renlebex.app.model.Location;
import com.renlebex.app.util.AccountUtils;
import com.renlebex.app.util.Constant;
import com.renlebex.app.util.GsonContextLoader;
import com.renlebex.app.util.JSONParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddLocationActivity extends BaseActionBarActivity {

	private LayoutInflater inflater;
	private View customActionBarView;
	private ImageView backArrow;
	private TextView homeText;
	private TextView myText;

	private TextView nickText;
	private TextView streetText;
	private TextView mapText;
	private TextView cityText;
	private TextView buildingText;
	private TextView apartmentText;
	private TextView floorText;
	private TextView areaText;

	private EditText nickEdit;
	private EditText streetEdit;
	private EditText cityEdit;
	private EditText buildingEdit;
	private EditText apartmentEdit;
	private EditText floorEdit;
	private EditText areaEdit;

	private Button addButton;
	private ArrayList<Location> arrLocation;

	private LinearLayout backArrowImage;

	private JSONObject json;
	private JSONArray jsonArray;
	private LinearLayout mapLayout;
	
	
	private GridView grid;
	/**
	 * The tag is sent as "where": "H" for home and "W" for work, switched by the two top buttons.
	 * onCreate selects home, so the value starts as "H".
	 */
	private String where = "H";

	/**
	 * Static, so its value outlives this instance. It is set to 1 only after a location is saved
	 * and is never reset in this class.
	 */
	public static int isComplete = 0;

	@SuppressWarnings("deprecation")
	@SuppressLint({ "UseValueOf", "HandlerLeak" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addlocation);
		getActionBar().setDisplayOptions(
				android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.action_layout);
		
		mapLayout = (LinearLayout) findViewById(R.id.mapLayout);
		addButton = (Button) findViewById(R.id.addButton);

		arrLocation = new ArrayList<Location>();

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		customActionBarView = inflater.inflate(R.layout.action_layout, null);
		backArrow = (ImageView) getActionBar().getCustomView().findViewById(R.id.backArrow);
		backArrowImage = (LinearLayout) getActionBar().getCustomView().findViewById(R.id.leftLinear);
		backArrow.setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.MULTIPLY);
		myText = (TextView) findViewById(R.id.mytext);
		myText.setText(R.string.addlocationtext);
		myText.setTextSize(20);
		myText.setAllCaps(true);

		homeText = (TextView) findViewById(R.id.homeText);
		homeText.setVisibility(View.GONE);

		mapText=(TextView) findViewById(R.id.mapText);
		nickText = (TextView) findViewById(R.id.nickText);
		cityText = (TextView) findViewById(R.id.cityText);
		buildingText = (TextView) findViewById(R.id.buildingText);
		streetText = (TextView) findViewById(R.id.streetText);
		apartmentText = (TextView) findViewById(R.id.apartmentText);
		floorText = (TextView) findViewById(R.id.floorText);
		areaText = (TextView) findViewById(R.id.areaText);

		nickEdit = (EditText) findViewById(R.id.editNick);
		streetEdit = (EditText) findViewById(R.id.editStreet);
		apartmentEdit = (EditText) findViewById(R.id.editApartment);
		cityEdit = (EditText) findViewById(R.id.editCity);
		areaEdit = (EditText) findViewById(R.id.editArea);
		buildingEdit = (EditText) findViewById(R.id.editBuilding);
		floorEdit = (EditText) findViewById(R.id.editFloor);

		mapText.setText(R.string.addmap);
		
		
		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Six fields are required. The apartment field may be left empty and is still
				// sent, as an empty string.
				if(buildingEdit.getText().toString().length() == 0 ||floorEdit.getText().toString().length() == 0 ||  nickEdit.getText().toString().length() == 0
						|| streetEdit.getText().toString().length() == 0 || cityEdit.getText().toString().length() == 0 || areaEdit.getText().toString().length() == 0)
				{
					Toast toast = Toast.makeText(AddLocationActivity.this, R.string.alldetails, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 5, 2);
					toast.show();
				}
				else
				{
					// The keyboard is hidden only when the request is actually about to be sent.
					if(checkInternetConnection())
					{
						hideKeyBoard();
						new AddLocationService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}

			}

		});

		mapLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v)
			{
				// isMapLocation is cleared before the map opens, so coordinates are sent only if
				// the map screen sets it again. lat and lon start from the account's stored
				// position.
				MapViewActivity.isMapLocation = false;
				UpdateLocationActivity.lat = AccountUtils.getLatitude();
				UpdateLocationActivity.lon = AccountUtils.getLongitude();
				Intent in = new Intent(AddLocationActivity.this, MapViewActivity.class);
				startActivity(in);
			}

		});



		backArrowImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final Button homeButton = (Button) findViewById(R.id.homeButton);
		final Button workButton = (Button) findViewById(R.id.workButton);

		// Any language setting other than "English", compared ignoring letter case, gets the
		// literal label instead of the string resource.
		if(AccountUtils.getLanguageSet().equalsIgnoreCase("English"))
			homeButton.setText(R.string.drawer_home);
		else
			homeButton.setText("منزل");
		workButton.setText(R.string.work);			

		// One listener serves both buttons. The tapped button is selected and given the first text
		// colour, the other is deselected and given the second, and where is updated to match.
		final OnClickListener topButtonsListener = new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				if (view.getId()==R.id.homeButton)
				{
					homeButton.setSelected(true);
					workButton.setSelected(false);
					homeButton.setTextColor(Color.parseColor("#ffffff"));
					workButton.setTextColor(Color.parseColor("#009ee1"));
					where = "H";
				} else {
					homeButton.setSelected(false);
					workButton.setSelected(true);
					workButton.setTextColor(Color.parseColor("#ffffff"));
					homeButton.setTextColor(Color.parseColor("#009ee1"));
					where = "W";
				}
			}
		};

		homeButton.setOnClickListener(topButtonsListener);
		workButton.setOnClickListener(topButtonsListener);
		// Simulates a tap, so the home selection, the colours and where are applied before the
		// user interacts.
		homeButton.performClick();

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on return from the map screen. Both coordinates must be non-zero, so a point
		// with either coordinate exactly 0.0 leaves the label unchanged.
		if(UpdateLocationActivity.lat!=0.0 && UpdateLocationActivity.lon!=0.0 && MapViewActivity.isMapLocation)
		{
			mapText = (TextView) findViewById(R.id.mapText);
			mapText.setText(R.string.updatemaplocation);
		}
	}

	class AddLocationService extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {

			super.onPreExecute();
			// The dialog cannot be cancelled by the user and is removed at the start of
			// onPostExecute on every path.
			showPleaseWaitProgressDialog(AddLocationActivity.this);

		}

		@Override
		protected String doInBackground(String... arg0) {

			String jsonVal="";
			JSONParser jsonParser = new JSONParser(getApplicationContext());
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("city", cityEdit.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("name", nickEdit.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("area", areaEdit.getText().toString()));	
			nameValuePairs.add(new BasicNameValuePair("street", streetEdit.getText().toString()));	
			nameValuePairs.add(new BasicNameValuePair("floor", floorEdit.getText().toString()));	
			nameValuePairs.add(new BasicNameValuePair("apartment", apartmentEdit.getText().toString()));	
			nameValuePairs.add(new BasicNameValuePair("building", buildingEdit.getText().toString()));	
			// where is read when the task runs, so the last toggle before submitting is the one
			// sent.
			nameValuePairs.add(new BasicNameValuePair("where", where));	
			// coordinates are only sent when a point was picked on the map
			if(MapViewActivity.isMapLocation)
			{
				// Doubles become text by concatenation, so 25.2 is sent as "25.2".
				nameValuePairs.add(new BasicNameValuePair("lat", "" + UpdateLocationActivity.lat));	
				nameValuePairs.add(new BasicNameValuePair("lon", "" + UpdateLocationActivity.lon));	
			}
			JSONObject json;
			try {
				// An IOException or a null reply leaves jsonVal empty, which onPostExecute treats
				// as a connection failure.
				json = jsonParser.postHttpRequest(Constant.URL_GET_LOCATIONS,
						nameValuePairs);
				if (json != null) {
					jsonVal = json.toString();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return jsonVal;

		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgressDialog();
			if(result!=null && result.length()!= 0){
				Gson gson = GsonContextLoader.getGsonContext();
				// The reply is parsed as a Location, and a non-null id is taken as success.
				Location serverResponse = gson.fromJson(result, Location.class);
				if (result != null) {
					if (serverResponse.getId() != null) {
						isComplete = 1;
						// Clearing isMapLocation here keeps the picked point from being sent again
						// by a later add.
						MapViewActivity.isMapLocation = false;
						Toast toast = Toast.makeText(AddLocationActivity.this, R.string.locationadded, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 5, 2);
						toast.show();

						
						AddLocationActivity.this.finish();
					}
					else
					{
						// On failure the form keeps its contents and the screen stays open for
						// another attempt.
						Toast toast = Toast.makeText(AddLocationActivity.this, R.string.erroroccured, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 5, 2);
						toast.show();
					}
				}
			}
			else
			{
				// On an empty reply, the dialog's OK button only dismisses it and nothing is
				// resent. Showing the dialog is wrapped so that a failure to show it does not
				// propagate.
				AlertDialog.Builder builder1 = new AlertDialog.Builder(AddLocationActivity.this);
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
				catch(Exception e)
				{

				}
			}
		}

	}

}
