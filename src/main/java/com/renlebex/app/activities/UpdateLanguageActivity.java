/*
 * Lets the user switch the app between English and Arabic and then restarts it at MainActivity.
 * Each button stores the locale and language name at once. When a non-empty cookie shows a
 * session, UpdateAccountService also posts the choice to the profile update endpoint and restarts
 * only once the reply carries a message. The selectLanguage field is written by the click handler
 * before the task starts and read in its background step.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlebex.app.R;
import com.renlebex.app.model.LoginResponse;
import com.renlebex.app.util.AccountUtils;
import com.renlebex.app.util.Constant;
import com.renlebex.app.util.GsonContextLoader;
import com.renlebex.app.util.JSONParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateLanguageActivity extends BaseActionBarActivity{
	
	private View customActionBarView;
	private LayoutInflater inflater;
	private TextView myText;
	private TextView homeText;
	private LinearLayout backArrowImage;
	private ImageView backArrow;
	private Button englishButton;
	private Button arabicButton;
	/**
	 * Code sent as language_preference, "EN" or "AR"; set on click before the task is started.
	 */
	private String selectLanguage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectlanguage);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.action_layout);
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		customActionBarView = inflater.inflate(R.layout.action_layout, null);
		backArrow = (ImageView) getActionBar()
				.getCustomView().findViewById(R.id.backArrow);
		backArrowImage = (LinearLayout) getActionBar()
				.getCustomView().findViewById(R.id.leftLinear);
		backArrow.setColorFilter(getResources().getColor(R.color.blue),PorterDuff.Mode.MULTIPLY);
		
		myText = (TextView) findViewById(R.id.mytext);
		myText.setText(R.string.language);
		myText.setTextSize(20);
		
		homeText = (TextView) findViewById(R.id.homeText);
		homeText.setVisibility(View.GONE);
		backArrowImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		englishButton = (Button) findViewById(R.id.englishButton);
		arabicButton = (Button) findViewById(R.id.arabicButton);
		
		englishButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectLanguage = "EN";
				
				// A non-null, non-empty cookie means the choice is also saved on the server. The
				// locale is stored first on both paths, so it stays changed even if the request
				// later fails.
				if (AccountUtils.getCookie() != null && AccountUtils.getCookie().length() > 0) {
					AccountUtils.setLocale(UpdateLanguageActivity.this, "EN");
					AccountUtils.setLanguageSet("English");
					new UpdateAccountService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					AccountUtils.setLocale(UpdateLanguageActivity.this, "EN");
					AccountUtils.setLanguageSet("English");
					Intent i = new Intent(UpdateLanguageActivity.this, MainActivity.class);
					// CLEAR_TASK together with NEW_TASK empties the current task, so MainActivity
					// starts as its only activity and earlier screens are discarded.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					finish();
				}
			}
		});

		arabicButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the English handler, using "AR" and "Arabic".
				selectLanguage = "AR";

				if (AccountUtils.getCookie() != null && AccountUtils.getCookie().length() > 0) {
					AccountUtils.setLocale(UpdateLanguageActivity.this, "AR");
					AccountUtils.setLanguageSet("Arabic");
						new UpdateAccountService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					AccountUtils.setLocale(UpdateLanguageActivity.this, "AR");
					AccountUtils.setLanguageSet("Arabic");
					Intent i = new Intent(UpdateLanguageActivity.this, MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					finish();
				}
			}
		});
	}
	
	/**
	 * Started on the thread pool executor so it does not wait behind other AsyncTasks on the
	 * default serial executor; its String parameters are not read.
	 */
	class UpdateAccountService extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showPleaseWaitProgressDialog(UpdateLanguageActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			// Starts empty, so both a null JSON reply and an IOException come back as "", which
			// onPostExecute treats as a connection failure.
			String str = "";
			JSONParser jsonParser = new JSONParser(getApplicationContext());
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("language_preference", selectLanguage));
			JSONObject json;
			try {
				json = jsonParser.postHttpRequest(Constant.URL_UPDATE_PROFILE, nameValuePairs);
				if (json != null)
					str = json.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgressDialog();
			// Empty result: the progress dialog is already hidden, a retry dialog is shown and the
			// screen stays open for another try.
			if(result == null || result.length() == 0){
				AlertDialog.Builder builder = new AlertDialog.Builder(UpdateLanguageActivity.this);
				builder.setTitle(R.string.retry);
				builder.setMessage(R.string.connectiontimeout);
				builder.setCancelable(true);
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				
				// Any exception from creating or showing the dialog is ignored.
				try {
					AlertDialog alert = builder.create();
					alert.show();
				} catch (Exception e) {
				
				}
				return;
			}
			
			LoginResponse serverResponse = GsonContextLoader.getGsonContext().fromJson(result,
					LoginResponse.class);
			if(result != null){
				// A non-null message field counts as success and restarts the app; a reply without
				// one shows a short toast and keeps the user here, with the local locale already
				// changed.
				if(serverResponse.getMessage() != null){
					Intent i = new Intent(UpdateLanguageActivity.this, MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					finish();
				}else{
					Toast toast = Toast.makeText(UpdateLanguageActivity.this, R.string.erroroccured, Toast.LENGTH_SHORT); 
					// Centres the toast, shifted 5 pixels right and 2 pixels down.
					toast.setGravity(Gravity.CENTER, 5, 2); 
					toast.show();
				}
			}
		}
	}

}
