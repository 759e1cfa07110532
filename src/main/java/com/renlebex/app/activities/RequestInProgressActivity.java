/*
 * Fetches a JSON array of requests and shows it in a list, under a custom action bar whose left
 * area closes the screen. onCreate starts RequestService on the thread pool only when
 * checkInternetConnection() returns true. The background step stores the fetched array in the
 * jsonArray field, and onPostExecute reads that field, not the returned string, to choose between
 * building the list and showing an error toast. Each element becomes a RequestProgressBO through
 * Gson before the list goes to a RequestProgressAdapter.
 */
package com.renlebex.app.activities;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.renlebex.app.R;
import com.renlebex.app.adapters.RequestProgressAdapter;
import com.renlebex.app.model.RequestProgressBO;
import com.renlebex.app.util.Constant;
import com.renlebex.app.util.GsonContextLoader;
import com.renlebex.app.util.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class RequestInProgressActivity extends BaseActionBarActivity {

	private TextView homeText, myText;
	private LayoutInflater inflater;
	private View customActionBarView;
	private ImageView backArrow;
	private LinearLayout backArrowImage;
	private ListView listView_requestprogress;
	private RequestProgressAdapter requestProgressAdapter = null;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs the latter after the
	 * former, so the value is visible there.
	 */
	private JSONArray jsonArray;
	private ArrayList<RequestProgressBO>arrRequests;
	private JSONArray json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_progress);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.action_layout);

		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		customActionBarView = inflater.inflate(R.layout.action_layout, null);

		backArrow = (ImageView) getActionBar().getCustomView().findViewById(R.id.backArrow);
		backArrowImage = (LinearLayout) getActionBar().getCustomView().findViewById(R.id.leftLinear);
		backArrow.setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.MULTIPLY);

		myText = (TextView) findViewById(R.id.mytext);
		myText.setText(R.string.requestprogress);
		myText.setTextSize(20);

		homeText = (TextView) findViewById(R.id.homeText);
		homeText.setVisibility(View.GONE);


		backArrowImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		listView_requestprogress = (ListView) findViewById(R.id.listView_requestprogress);
		if(checkInternetConnection())
		{
			new RequestService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}


	}

	class RequestService extends AsyncTask <String,Void,String>
	{
		/**
		 * Reused for every element; it holds only the most recently parsed request.
		 */
		RequestProgressBO serverResponse;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showPleaseWaitProgressDialog(RequestInProgressActivity.this);
		}
		@Override
		protected String doInBackground(String... params)
		{
			String s = "";
			JSONParser jsonParser = new JSONParser(getApplicationContext());

			try {
				// If this throws, the catch below leaves jsonArray as it was, which is null on the
				// first run.
				jsonArray = jsonParser.getJSONArray(Constant.URL_GET_REQUESTS);
				if(json != null)
				{
					s = json.toString();
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}


			return s;
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			hideProgressDialog();

			// If the fetch failed, jsonArray is null and only the error toast is shown.
			if(jsonArray!=null)
			{
				// A new list is built on each completion, so rows from an earlier run are not
				// kept.
				arrRequests = new ArrayList<RequestProgressBO>();
				for(int i=0;i<jsonArray.length();i++)
				{
					// An element that fails to parse is skipped, so nothing is added in its place.
					try
					{
						// Example: for elements [a, malformed, c], Gson throws on the middle one
						// and the list holds two items, so list positions stop matching array
						// indexes.
						serverResponse = GsonContextLoader.getGsonContext().fromJson(jsonArray.get(i).toString(),RequestProgressBO.class);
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
						arrRequests.add(serverResponse);

					}
					catch(Exception e1)
					{
						e1.printStackTrace();
					}
				}
				// The previous adapter, null the first time, is passed in along with the new list.
				requestProgressAdapter = new RequestProgressAdapter(RequestInProgressActivity.this, arrRequests, listView_requestprogress, requestProgressAdapter);
				listView_requestprogress.setAdapter(requestProgressAdapter);
			}
			else
			{
				Toast toast = Toast.makeText(RequestInProgressActivity.this, R.string.erroroccured, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 5, 2);
				toast.show();
			}

		}
	}
}
