/*
 * Collects an email and password, posts them with a push token to Constant.URL_LOGIN, and on
 * success stores the session and restarts the app at MainActivity. The sign-in button checks that
 * both fields are non-empty, then starts SigninService if the connection check passes.
 * SigninService posts through JSONParser on a pool thread and passes the raw JSON string to
 * onPostExecute, which parses it into a LoginResponse with Gson. A non-empty token logs in through
 * AccountUtils. A missing token shows the server's message as a toast, and an empty response shows
 * a timeout dialog.
 */
package com.renlebex.app.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class SignInActivity extends BaseActionBarActivity 
{
	private ImageView backArrow;
	private TextView myText,homeText,forgetText;
	private View customActionBarView;
	private LayoutInflater inflater;
	private LinearLayout backArrowImage;
	private Button signinButton;
	private EditText emailEditText, passwordEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.action_layout);
		inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		customActionBarView =inflater.inflate(R.layout.action_layout, null);

		backArrow=(ImageView) getActionBar().getCustomView().findViewById(R.id.backArrow);
		backArrowImage = (LinearLayout)getActionBar().getCustomView().findViewById(R.id.leftLinear);
		backArrow.setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.MULTIPLY);
		myText=(TextView)findViewById(R.id.mytext);
		myText.setText(R.string.signin);
		myText.setTextSize(20);
		homeText = (TextView)findViewById(R.id.homeText);
		homeText.setVisibility(View.GONE);
		backArrowImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		emailEditText = (EditText)findViewById(R.id.editEmail);
		passwordEditText = (EditText)findViewById(R.id.editPassword);
		
		// With the language set to "Arabic", both input fields use right-to-left text direction.
		if(AccountUtils.getLanguageSet().equalsIgnoreCase("Arabic"))
		{
			emailEditText.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
			passwordEditText.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
		}
		
		forgetText = (TextView)findViewById(R.id.forgotPasswordText);
		forgetText.setTextColor(Color.parseColor("#009ee1"));
		signinButton = (Button)findViewById(R.id.signinButton);
		
		forgetText.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(SignInActivity.this,ForgetPasswordActivity.class);
				startActivity(intent);
			}
		});
		
		signinButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Only emptiness is checked, so a value of a single space passes and is sent as
				// typed.
				if(emailEditText.getText().toString().length()==0)
				{
					Toast t = Toast.makeText(SignInActivity.this, R.string.validemail, Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 5, 2);
					t.show();
				}
				else if(passwordEditText.getText().toString().length()==0)
				{
					Toast t = Toast.makeText(SignInActivity.this, R.string.validpassword, Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 5, 2);
					t.show();
				}
				else 
				{
					// If the connection check fails, nothing is started from here.
					if(checkInternetConnection())
					{
						new SigninService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}
		});
	}
	
	/**
	 * Runs the login request off the main thread, with a progress dialog shown until onPostExecute
	 * hides it.
	 */
	class SigninService extends AsyncTask<String, Void, String> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			showPleaseWaitProgressDialog(SignInActivity.this);
		}

		@Override
		protected String doInBackground(String... params) 
		{
			// Stays empty if the post throws IOException or returns null, and onPostExecute treats
			// empty as a connection timeout.
			String s = "";
			JSONParser jsonParser = new JSONParser(
					getApplicationContext());

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			JSONObject json = null;
			// create basic params objects.
			nameValuePairs.add(new BasicNameValuePair("email", emailEditText.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("password", passwordEditText.getText().toString()));
			// The third field carries the push registration id from SplashActivity alongside the
			// typed credentials.
			nameValuePairs.add(new BasicNameValuePair("push_token", SplashActivity.getRegistrationId(getApplicationContext())));
			
			try
			{
				json=jsonParser.postHttpRequest(Constant.URL_LOGIN, nameValuePairs);
				if(json!=null)
					s = json.toString();
			} 
			catch (IOException e)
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
			if(result!=null&&result.length() != 0)
			{
				LoginResponse serverResponse = null;
				// The string built from JSONParser's JSONObject is parsed again, this time into
				// LoginResponse for its token, profile and message.
				serverResponse = GsonContextLoader.getGsonContext().fromJson(result, LoginResponse.class);

				if(result!=null)
				{	
					// Success needs a token that is both non-null and non-empty; either failing
					// case falls through to the message toast.
					if(serverResponse.getToken()!=null&&serverResponse.getToken().length()>0)
					{	
						AccountUtils.login(serverResponse.getToken(), serverResponse.getProfile());
						Intent intent = new Intent(SignInActivity.this, MainActivity.class);
						// CLEAR_TASK together with NEW_TASK drops every activity in the current
						// task, so back from MainActivity does not return to sign-in.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}

					else
					{
						Toast t = Toast.makeText(SignInActivity.this, serverResponse.getMessage(), Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 5, 2);
						t.show();
					}
				}
			}
			else
			{
				// Reached when doInBackground returned an empty string, either because of an
				// IOException or because there was no JSON.
				AlertDialog.Builder builder1 = new AlertDialog.Builder(SignInActivity.this);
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
