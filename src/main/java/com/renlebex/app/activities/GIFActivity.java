/*
 * Submits a service request and shows its progress. onCreate starts a GIF and, if a network is
 * active, runs PostRequestService on the thread pool. The task builds form fields from
 * GridFragment's static urgency and preferred time, this activity's intent extras and
 * CookerActivity's static attachment paths, then sends them through post as a multipart POST. Any
 * non-empty response clears those attachment paths. One carrying an id shows the request number
 * and, after seven seconds, starts MainActivity; other outcomes show an error toast and close the
 * screen. serviceId records success so onBackPressed can take the same route at once.
 */
package com.renlebex.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.renlebex.app.GridFragment;
import com.renlebex.app.R;
import com.renlebex.app.model.RequestSuccess;
import com.renlebex.app.util.AccountUtils;
import com.renlebex.app.util.Constant;
import com.renlebex.app.util.GsonContextLoader;
import com.renlebex.app.util.PlayGifView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class GIFActivity extends Activity{
	
	/**
	 * Stays null until a response with an id arrives; onBackPressed uses it to tell whether the
	 * delayed start of MainActivity is pending.
	 */
	private String serviceId = null;
	private TextView requestProcessedText;
	private TextView requestsentText;
	private TextView requestnoText;
	private TextView customersuccess;
	private ImageView imgView;
	/**
	 * Created on the UI thread, so the delayed Runnable posted in onPostExecute runs there, and
	 * onBackPressed can drop it by clearing this handler's queue.
	 */
	private Handler mHandler = new Handler();
private ProgressDialog mProgressDialog;
	private PlayGifView pGif;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gifactivity);
		
	requestProcessedText=(TextView) findViewById(R.id.requestProcessedText);
	requestsentText=(TextView) findViewById(R.id.requestsentText);
	requestnoText=(TextView) findViewById(R.id.requestno);
	customersuccess=(TextView) findViewById(R.id.customersuccess);
	imgView=(ImageView) findViewById(R.id.imgView);
	customersuccess.setVisibility(View.GONE);
	requestsentText.setVisibility(View.GONE);
	requestnoText.setVisibility(View.GONE);
	
	pGif = (PlayGifView) findViewById(R.id.viewGif);


		// The animation stays visible until onPostExecute hides this view and shows imgView in its
		// place.
		pGif.setImageResource(R.drawable.anim1);
	
		
	if (checkInternetConnection()) {
		new PostRequestService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	}

	/**
	 * These fields keep their values between calls to post, so a failed read or parse leaves the
	 * text or object from an earlier call in place.
	 */
	private String json = "";
	private InputStream is = null;
	private JSONObject jObj = null;
	/**
	 * Blocks on network I/O and is called here only from doInBackground. Returns the parsed
	 * response body, or a substitute object when the body does not parse.
	 */
	public JSONObject post(String url, List<NameValuePair> params) {

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url); 
		// The identification headers and the JWT Authorization header are sent only when a
		// non-empty cookie is stored; without one the POST carries none of them. APIVersion is
		// fixed at "1000", while OSVersion carries the device SDK level.
		if (AccountUtils.getCookie() != null && AccountUtils.getCookie().length() > 0) {

			int apiVersion = android.os.Build.VERSION.SDK_INT;
			httpPost.addHeader("APIVersion",  "1000");
			httpPost.addHeader("Accept-Language", AccountUtils.getLanguage(getApplicationContext()) );

			String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID); 
			httpPost.addHeader("DeviceID", androidId);
			httpPost.addHeader("Manufacturer", android.os.Build.MANUFACTURER);
			httpPost.addHeader("OS", "Android OS");
			httpPost.addHeader("OSVersion", ""+apiVersion);
			String useragent = System.getProperty("http.agent");
			httpPost.addHeader("User-Agent", useragent);
			httpPost.addHeader("Authorization",  "JWT " + AccountUtils.getCookie());
		}


		try {

			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			// Fields named attached_photo, attached_video or attached_voice, in any case, are sent
			// as file parts read from the path in their value; every other field is sent as a text
			// part.
			for (int index = 0; index < params.size(); index++) {
				if (params.get(index).getName()
						.equalsIgnoreCase("attached_photo")) {
					reqEntity.addPart(params.get(index).getName(),
							new FileBody(new File(params.get(index).getValue())));
				} else if (params.get(index).getName()
						.equalsIgnoreCase("attached_video")) {

					reqEntity.addPart(params.get(index).getName(),
							new FileBody(new File(params.get(index).getValue())));
				} else if (params.get(index).getName()
						.equalsIgnoreCase("attached_voice")) {
					reqEntity.addPart(params.get(index).getName(),
							new FileBody(new File(params.get(index).getValue())));
				} else {
					reqEntity.addPart(params.get(index).getName(),
							new StringBody(params.get(index).getValue()));
				}
			}

			httpPost.setEntity(reqEntity);

			HttpResponse httpResponse = httpClient.execute(httpPost,
					localContext);
			HttpEntity entity = httpResponse.getEntity();

			is = entity.getContent();
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {
			// A connection failure is only logged and no new content stream is taken, so the read
			// below works on whatever is already holds, and any error there is ignored.
			try {
				throw new IOException("Error connecting");
			} catch (IOException e1) {

				e1.printStackTrace();
			}
		}


		// Reads the body line by line as UTF-8, appending a newline after each line, then closes
		// the stream; any exception here is ignored and json keeps its earlier value.
		try {

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			json = sb.toString();


		} catch (Exception e) {
		}

		// Parsing falls back in three steps: first the body, then the exception message, last that
		// message wrapped as an err_msg field. If all three fail, jObj keeps its earlier value.
		try {
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				jObj = new JSONObject(e.getMessage());
			} catch (JSONException e1) {

				try {
					jObj = new JSONObject("{err_msg:" + e1.getMessage() + "}");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}

			}

		}
		return jObj;

	}
	/**
	 * doInBackground only gathers the fields and calls post; onPreExecute and onPostExecute run on
	 * the UI thread and swap the waiting and result views.
	 */
	public class PostRequestService extends
	AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		
			requestProcessedText.setVisibility(View.VISIBLE);
			


		}

	

		@Override
		protected JSONObject doInBackground(String... args) {
		
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// A "Normal" urgency, in any letter case, is sent as an empty string; any other value
			// is sent as it is.
			if (GridFragment.urgency.equalsIgnoreCase("Normal")) {
				params.add(new BasicNameValuePair("urgency",""));

			}else{
				params.add(new BasicNameValuePair("urgency",GridFragment.urgency));
			}
			params.add(new BasicNameValuePair("service_id", getIntent()
					.getStringExtra("serviceid")));
			params.add(new BasicNameValuePair("location_id", getIntent()
					.getStringExtra("locationId")));
			// state is always "0", and the payment, chosen time, price and currency fields are
			// sent empty.
			params.add(new BasicNameValuePair("state", "0"));
			params.add(new BasicNameValuePair("payment_method", ""));

			params.add(new BasicNameValuePair("chosen_time", ""));

			params.add(new BasicNameValuePair("description", getIntent()
					.getStringExtra("description")));
			params.add(new BasicNameValuePair("price", ""));
			params.add(new BasicNameValuePair("currency", ""));

			if (GridFragment.prefered_time!=null) {
				params.add(new BasicNameValuePair("prefered_time",GridFragment.prefered_time));

			}else{
				params.add(new BasicNameValuePair("prefered_time",""));
			}
			// At most one photo is attached; currentPicturePath wins over filePath when both are
			// set.
			if(CookerActivity.currentPicturePath != null){

				params.add(new BasicNameValuePair("attached_photo",
						CookerActivity.currentPicturePath));
				
			}else if(CookerActivity.filePath != null){

				params.add(new BasicNameValuePair("attached_photo",
						CookerActivity.filePath));
			}
			
			if (CookerActivity.videopath != null) {
				params.add(new BasicNameValuePair("attached_video",
						CookerActivity.videopath));

			}
			if (CookerActivity.soundUri != null) {
				params.add(new BasicNameValuePair("attached_voice",
						CookerActivity.soundUri));

			}
			// Any exception from post is logged and gives a null response, which onPostExecute
			// treats as failure.
			JSONObject response = null;
			try {
				response = post(Constant.URL_POST_REQUEST, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(JSONObject serverResponse) {


			super.onPostExecute(serverResponse);

			
			RequestSuccess successResponse = null;
			pGif.setVisibility(View.GONE);
			imgView.setVisibility(View.VISIBLE);
			requestProcessedText.setVisibility(View.GONE);
			// A failed request gives a null response and an empty one carries no message: both
			// show the error toast and close the screen.
			if (serverResponse == null||serverResponse.length() == 0) {

				Toast toast=Toast.makeText(GIFActivity.this, R.string.erroroccured, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 5, 2);
				toast.show();
				finish();
			} else {
				// The shared attachment paths are cleared for any non-empty response, even one
				// without an id, so a later request does not pick up these files again.
				CookerActivity.currentPicturePath = null;
				CookerActivity.filePath = null;
				CookerActivity.soundUri = null;
				CookerActivity.videopath = null;

				// A body that does not fit RequestSuccess leaves successResponse null and falls
				// through to the error branch. An err_msg fallback object from post also ends
				// there, because it has no id.
				try {
					successResponse = GsonContextLoader.getGsonContext()
							.fromJson(serverResponse.toString(),
									RequestSuccess.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}


				// Success is judged only by a non-null id in the parsed response.
				if (successResponse != null
						&& successResponse.getId() != null) {
					// service successful

					serviceId = successResponse.getId();

					requestProcessedText.setVisibility(View.GONE);
					requestsentText.setVisibility(View.VISIBLE);
					requestsentText.setText(R.string.requestsuccess);
					requestnoText.setVisibility(View.VISIBLE);
					customersuccess.setVisibility(View.VISIBLE);
					requestnoText
					.setText(getString(R.string.requestno)
							+ " :" + successResponse.getId());

					// After 7000 ms this starts MainActivity with the clear-top and clear-task
					// flags and finishes this activity, unless onBackPressed has cleared the
					// handler first.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(GIFActivity.this,
									MainActivity.class);

							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);

							finish();
						}
					}, 7000);

				} else {
					// error occurred

					Toast toast=Toast.makeText(GIFActivity.this, R.string.erroroccured, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 5, 2);
					toast.show();
					finish();
				}

			}
		}




	}
	

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		
		
		// Before a successful request, back only closes this screen. After one, it also starts
		// MainActivity with the stack cleared, in place of the delayed start, which is dropped.
		if (serviceId != null) {
			mHandler.removeCallbacksAndMessages(null);

			Intent intent = new Intent(GIFActivity.this,
					MainActivity.class);

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);

			finish();
		}
	}

	public boolean checkInternetConnection() {
		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) getApplication()
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connec.getActiveNetworkInfo();

		// Check if wifi or mobile network is available or not. If any of them is
		// available or connected then it will return true, otherwise false;
		if (activeNetwork != null
				&& (activeNetwork.isConnectedOrConnecting())) {
			return true;
		} else {
			// With no connection the user sees this toast and onCreate skips the request, leaving
			// the GIF showing.
			Toast toast=Toast.makeText(getApplicationContext(), R.string.nointernet, Toast.LENGTH_SHORT);
			toast.show();
			return false;
		}
	}
	


}
