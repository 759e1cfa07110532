/*
 * Edits or deletes a saved address location. onCreate parses the Location passed as JSON in the
 * intent, fills the form with its values and wires the buttons. The update button checks the
 * required fields and runs UpdateLocationService, which sends the form as a PATCH to the
 * location's URL. The header action runs DeleteLocationService against the same URL. Both tasks
 * show a progress dialog, then either finish the screen on success, show an error toast, or offer
 * a retry dialog when the reply is empty; the static lat/lon pair is shared with MapViewActivity
 * for the map point.
 */
package com.renlebex.app.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.renlebex.app.model.LoginResponse;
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

public class UpdateLocationActivity extends BaseActionBarActivity {
	private ArrayList<Location> arrLocation;
	private LinearLayout mapLayout;
	/**
	 * The location being edited, parsed in onCreate from the intent extra "location"; its id
	 * builds the request URL for both the update and the delete, and its fields seed the form.
	 */
	private Location location;
	private TextView myText,homeText;
	private ImageView backArrow;
	private LayoutInflater inflater;
	private EditText nickEdit ;
	private EditText cityEdit ;
	private EditText streetEdit ;
	private EditText buildingEdit ;
	private EditText apartmentEdit ;
	private EditText areaEdit ;
	private EditText floorEdit ;
	private LinearLayout backArrowImage ;
	private Button addButton ;
	private TextView mapText ;
	private TextView nickText;
	private TextView cityText;
	private TextView buildingText;
	private TextView streetText;
	private TextView apartmentText;
	private TextView floorText;
	private TextView areaText;
	// Coordinates picked on the map screen; sent with the update request
    public static double lat = 0, lon = 0;
	private View customActionBarView;
	private JSONArray jsonArray;
	private GridView grid;
	private JSONObject json;
	/**
	 * Either "H" or "W", set only by the home/work toggle listener and sent as the "where" field;
	 * onCreate clicks one of the two buttons, so this ends up matching the stored value.
	 */
	private String where = "H";
	@SuppressLint("UseValueOf")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addlocation);
		Gson gS = new Gson();
		// The "location" extra must hold a Location as JSON; if it is absent Gson returns null and
		// the first use of location below throws.
		String target = getIntent().getStringExtra("location");
		location = gS.fromJson(target,Location.class);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.action_layout);
		mapLayout = (LinearLayout) findViewById(R.id.mapLayout);
		addButton = (Button) findViewById(R.id.addButton);
		arrLocation = new ArrayList<Location>();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		customActionBarView = inflater.inflate(R.layout.action_layout, null);

		// The back arrow is looked up in the action bar's current custom view (set just above),
		// not in customActionBarView, because only the attached view receives clicks.
		backArrow = (ImageView) getActionBar().getCustomView().findViewById(R.id.backArrow);
		backArrowImage = (LinearLayout) getActionBar().getCustomView().findViewById(R.id.leftLinear);
		backArrow.setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.MULTIPLY);
		myText = (TextView) findViewById(R.id.mytext);
		myText.setText(R.string.updatelocationtext);
		myText.setTextSize(20);
		homeText = (TextView)findViewById(R.id.homeText);
		homeText.setVisibility(View.VISIBLE);
		myText.setAllCaps(true);
		homeText.setTextSize(20);
		homeText.setText("");
		homeText.setWidth(70);
		homeText.setHeight(60);
		homeText.setBackgroundResource(R.drawable.share);
		// The header action deletes this location
		homeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete request starts only when checkInternetConnection returns true;
				// otherwise the tap does nothing here.
				if(checkInternetConnection()){
					new DeleteLocationService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
		mapText = (TextView) findViewById(R.id.mapText);
		nickEdit = (EditText) findViewById(R.id.editNick);
		streetEdit = (EditText) findViewById(R.id.editStreet);
		apartmentEdit = (EditText) findViewById(R.id.editApartment);
		cityEdit = (EditText) findViewById(R.id.editCity);
		areaEdit = (EditText) findViewById(R.id.editArea);
		buildingEdit = (EditText) findViewById(R.id.editBuilding);
		floorEdit = (EditText) findViewById(R.id.editFloor);
		nickText = (TextView) findViewById(R.id.nickText);
		cityText = (TextView) findViewById(R.id.cityText);
		buildingText = (TextView) findViewById(R.id.buildingText);
		streetText = (TextView) findViewById(R.id.streetText);
		apartmentText = (TextView) findViewById(R.id.apartmentText);
		floorText = (TextView) findViewById(R.id.floorText);
		areaText = (TextView) findViewById(R.id.areaText);

		// The label says the map point can be updated only when both stored coordinates are
		// non-null; one missing coordinate counts as no point.
		if(location.getLon()!=null && location.getLat()!=null){
			mapText.setText(R.string.updatemaplocation);
		}else{
			mapText.setText(R.string.addmap);
		}

		// Each of the seven watchers shows its field's label only while the matching edit text is
		// non-empty and hides it (GONE) when it is cleared.
		TextWatcher nickWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if(!nickEdit.getText().toString().equals("")){
					nickText.setVisibility(View.VISIBLE);
				}else{
					nickText.setVisibility(View.GONE);
				}
			}
			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
			}  
			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
			} 
		};

		nickEdit.addTextChangedListener(nickWatcher);
		TextWatcher buildingWatcher = new TextWatcher() {
			@Override  
			public void afterTextChanged(Editable s) {
				if(!buildingEdit.getText().toString().equals("")){
					buildingText.setVisibility(View.VISIBLE);
				}else{
					buildingText.setVisibility(View.GONE);
				}
			}  
			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
			}  
			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
			} 
		};

		buildingEdit.addTextChangedListener(buildingWatcher);
		TextWatcher apartmentWatcher = new TextWatcher() {
			@Override  
			public void afterTextChanged(Editable s) {
				if(!apartmentEdit.getText().toString().equals("")){
					apartmentText.setVisibility(View.VISIBLE);
				}else{
					apartmentText.setVisibility(View.GONE);
				}
			}  
			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
			}  
			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
			} 
		};

		apartmentEdit.addTextChangedListener(apartmentWatcher);
		TextWatcher floorWatcher = new TextWatcher() {
			@Override  
			public void afterTextChanged(Editable s) {
				if(!floorEdit.getText().toString().equals("")){
					floorText.setVisibility(View.VISIBLE);
				}else{
					floorText.setVisibility(View.GONE);
				}
			}  
			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}  
			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
			} 
		};

		floorEdit.addTextChangedListener(floorWatcher);
		TextWatcher cityWatcher = new TextWatcher() {
			@Override  
			public void afterTextChanged(Editable s) {
				if(!cityEdit.getText().toString().equals("")){
					cityText.setVisibility(View.VISIBLE);
				}else{
					cityText.setVisibility(View.GONE);
				}  
			}  
			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
			}  
			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
			} 
		};

		cityEdit.addTextChangedListener(cityWatcher);
		TextWatcher areaWatcher = new TextWatcher() {
			@Override  
			public void afterTextChanged(Editable s) {
				if(!areaEdit.getText().toString().equals("")){
					areaText.setVisibility(View.VISIBLE);
				}else{
					areaText.setVisibility(View.GONE);
				}
			}  
			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
			}  
			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
			}
		};

		areaEdit.addTextChangedListener(areaWatcher);
		TextWatcher streetWatcher = new TextWatcher() {
			@Override  
			public void afterTextChanged(Editable s) {
				if(!streetEdit.getText().toString().equals("")){
					streetText.setVisibility(View.VISIBLE);
				}else{
					streetText.setVisibility(View.GONE);
				}  
			}  
			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
			}  
			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
			}
		};

		streetEdit.addTextChangedListener(streetWatcher);
		// Prefilling happens after the watchers are registered, so each setText fires its watcher
		// and labels appear for every stored value that is non-empty.
		nickEdit.setText(location.getName());
		streetEdit.setText(location.getStreet());
		apartmentEdit.setText(location.getApartment());
		cityEdit.setText(location.getCity());
		areaEdit.setText(location.getArea());
		buildingEdit.setText(location.getBuilding());
		floorEdit.setText(location.getFloor());

		addButton.setText(R.string.updatelocationtext);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Six fields are required; apartment is not checked, so it may be sent empty. Any
				// empty required field shows the toast and no request is made.
				if(buildingEdit.getText().toString().length()==0 || floorEdit.getText().toString().length()==0 ||
						nickEdit.getText().toString().length()==0 || streetEdit.getText().toString().length()==0 ||
						cityEdit.getText().toString().length()==0||areaEdit.getText().toString().length()==0){
					Toast toast = Toast.makeText(UpdateLocationActivity.this,R.string.alldetails, Toast.LENGTH_SHORT);  
					toast.setGravity(Gravity.CENTER, 5, 2);  
					toast.show();
				}else{
					if(checkInternetConnection()){
						// The keyboard is hidden before the request so it does not sit over the
						// progress dialog.
						hideKeyBoard();
						new UpdateLocationService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}
		});
		mapLayout.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("UseValueOf")
			@Override
			public void onClick(View v) {
				// lat and lon are static and shared with the map screen. They are seeded from the
				// stored location only while both are still 0, so a point already picked on the
				// map is kept. A real coordinate of exactly (0, 0) is treated as not yet picked. A
				// location without a point leaves them at 0.
				if((lat==0)&&(lon==0)&&location.getLat()!=null&&location.getLon()!=null){
					lat = new Double(location.getLat());
					lon = new Double(location.getLon());
				}
				Intent in = new Intent(UpdateLocationActivity.this,MapViewActivity.class);
				startActivity(in);
			}
		});
		backArrowImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final Button homeButton = (Button) findViewById(R.id.homeButton);
		final Button workButton = (Button) findViewById(R.id.workButton);		
		homeButton.setText(R.string.drawer_home);
		workButton.setText(R.string.work);
		// One listener serves both buttons: the tapped one is selected with white text, the other
		// is deselected with the blue text color, and where records the choice.
		OnClickListener topButtonsListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(view.getId()==R.id.homeButton){
					homeButton.setSelected(true);				
					workButton.setSelected(false);
					homeButton.setTextColor(Color.parseColor("#ffffff"));
					workButton.setTextColor(Color.parseColor("#009ee1"));
					where = "H";
				}else{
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

		// getWhere must be non-null. "W" in any case selects work; every other value, such as "H"
		// or "", selects home. performClick runs the listener, so colors, selection and where are
		// set together.
		if(location.getWhere().equalsIgnoreCase("W")){
			workButton.performClick();
		}else{
			homeButton.performClick();
		}
	}
	/**
	 * Background update request. onPreExecute shows the progress dialog, doInBackground builds the
	 * form pairs from the edit texts and sends them, and onPostExecute reads the reply on the UI
	 * thread.
	 */
	class UpdateLocationService extends AsyncTask<String, Void, String>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showPleaseWaitProgressDialog(UpdateLocationActivity.this);
		}

		@Override
		protected String doInBackground(String... params)
		{
			// The result is the reply JSON as a string, or "" when the request returns null or
			// throws, which onPostExecute treats as a connection failure.
			String json = "";

			JSONParser jsonParser = new JSONParser(getApplicationContext());
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();		
			nameValuePairs.add(new BasicNameValuePair("city", cityEdit.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("name", nickEdit.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("area", areaEdit.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("street", streetEdit.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("floor", floorEdit.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("apartment", apartmentEdit.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("building", buildingEdit.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("where", where));			
			// The doubles are turned into text by concatenation, e.g. 31.95 becomes "31.95". They
			// are sent only once a point is picked, so (0, 0) keeps the stored point as it was.
			if((lat!=0)||(lon!=0)){
				nameValuePairs.add(new BasicNameValuePair("lat", lat+""));
				nameValuePairs.add(new BasicNameValuePair("lon", lon+""));
			}
			try
			{
				json = "";
				// The URL is the locations base plus the id and a trailing slash, e.g. id 42 gives
				// URL_GET_LOCATIONS + "42/".
				JSONObject json1 = jsonParser.patchHttpRequest(Constant.URL_GET_LOCATIONS + location.getId() + "/", nameValuePairs);
				if (json1 != null)
				{
					json = json1.toString();
				}
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
				// Only IOException is caught here; other exceptions from the request are not
				// handled in this method.
				json = "";
			}
			return json;
		}

		@Override
		protected void onPostExecute(String response)
		{
			super.onPostExecute(response);
			hideProgressDialog();
			// A non-empty reply is parsed as a Location; a non-null id in it means the server
			// accepted the update.
			if((response!=null)&&(response.length()!=0)){
				Gson gS = GsonContextLoader.getGsonContext();
				Location serverResponse = gS.fromJson(response, Location.class);
				if (response != null)
				{
					if(serverResponse.getId()!=null){

						// Success is signalled through the static AddLocationActivity.isComplete
						// flag before this screen closes.
						AddLocationActivity.isComplete = 1;
						Toast toast = Toast.makeText(UpdateLocationActivity.this,R.string.locationadded, Toast.LENGTH_SHORT);  
						toast.setGravity(Gravity.CENTER, 5, 2);  
						toast.show();
						finish();
					}
					else{
						// A reply without an id leaves the screen open with the form intact, so
						// the user can edit and try again.
						Toast toast = Toast.makeText(UpdateLocationActivity.this,R.string.erroroccured, Toast.LENGTH_SHORT);  
						toast.setGravity(Gravity.CENTER, 5, 2);  
						toast.show();
					}
				}
			}else{
				// An empty reply opens a retry dialog. OK starts a fresh task, since an AsyncTask
				// instance can run only once; it uses execute(), the serial executor, rather than
				// the thread pool used by the button. Cancelling or dismissing the dialog does
				// nothing.
				AlertDialog.Builder builder1 = new AlertDialog.Builder(UpdateLocationActivity.this);
				builder1.setTitle(R.string.retry);
				builder1.setMessage(R.string.connectiontimeout);
				builder1.setCancelable(true);
				builder1.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						UpdateLocationService updateLocationService = new UpdateLocationService();
						updateLocationService.execute();
						dialog.cancel();
					}
				});
				// Any exception thrown while creating or showing the dialog is swallowed, leaving
				// the screen without a retry prompt.
				try{
					AlertDialog alert11 = builder1.create();
					alert11.show();
				}catch(Exception e){}
			}
		}
	}
	/**
	 * Background delete request, following the same steps as UpdateLocationService: progress
	 * dialog, request on the worker thread, result handling on the UI thread.
	 */
	class DeleteLocationService extends AsyncTask<String, Void, String>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showPleaseWaitProgressDialog(UpdateLocationActivity.this);
		}

		@Override
		protected String doInBackground(String... params)
		{
			String json = "";

			JSONParser jsonParser = new JSONParser(getApplicationContext());

			try
			{
				json = "";
				// The delete goes to the same per-location URL as the update and carries no form
				// fields.
				JSONObject json1 = jsonParser.postHttpDeleteRequest(Constant.URL_GET_LOCATIONS + location.getId() + "/");
				if (json1 != null)
				{
					json = json1.toString();
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				json = "";
			}
			return json;
		}

		@Override
		protected void onPostExecute(String response)
		{
			super.onPostExecute(response);
			hideProgressDialog();
			if((response!=null)&&(response.length()!=0)){
				Gson gS = GsonContextLoader.getGsonContext();
				// The delete reply is read as a LoginResponse; success is judged only by a
				// non-null message, which is shown as the toast text.
				LoginResponse serverResponse = gS.fromJson(response, LoginResponse.class);
				if (response != null)
				{
					if(serverResponse.getMessage()!=null){
						// As with the update, the static AddLocationActivity.isComplete flag is
						// set to 1 before the screen finishes.
						AddLocationActivity.isComplete = 1;
						String msg = serverResponse.getMessage();
						Toast toast = Toast.makeText(UpdateLocationActivity.this,msg, Toast.LENGTH_SHORT);  
						toast.setGravity(Gravity.CENTER, 5, 2);  
						toast.show();
						finish();
					}
					else{
						// A reply without a message keeps the screen open and shows the generic
						// error string instead.
						Toast toast = Toast.makeText(UpdateLocationActivity.this,R.string.erroroccured, Toast.LENGTH_SHORT);  
						toast.setGravity(Gravity.CENTER, 5, 2);  
						toast.show();
					}
				}
			}else{
				// Same retry pattern as the update: OK starts a new DeleteLocationService with
				// execute(), and any failure to show the dialog is ignored.
				AlertDialog.Builder builder1 = new AlertDialog.Builder(UpdateLocationActivity.this);
				builder1.setTitle(R.string.retry);
				builder1.setMessage(R.string.connectiontimeout);
				builder1.setCancelable(true);
				builder1.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						DeleteLocationService deleteLocationService = new DeleteLocationService();
						deleteLocationService.execute();
						dialog.cancel();
					}
				});
				try{
					AlertDialog alert11 = builder1.create();
					alert11.show();
				}catch(Exception e){}
			}
		}

	}
}
