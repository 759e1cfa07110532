/*
 * Lets the user log in with Facebook or go on to sign-up, sign-in or the terms screen. A click on
 * the login button calls SessionStore.restore and registers a SampleAuthListener. A successful
 * authorization stores the access token, and FacebookService posts it to the server on the thread
 * pool. onActivityResult hands activity results to the Facebook object so its authorization can
 * finish. A non-empty token in the reply logs the account in and opens MainActivity as a fresh
 * task; otherwise the server message is shown and sign-up opens.
 */
package com.renlebex.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.renlebex.app.LoginButton;
import com.renlebex.app.R;
import com.renlebex.app.SessionEvents;
import com.renlebex.app.SessionStore;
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

public class PriorLoginActivity extends Activity
{
	private TextView txtView, preloginText, checkoutText;
	private LoginButton mLoginButton;
	private AsyncFacebookRunner mAsyncRunner;
	/**
	 * Starts empty and is set by onAuthSucceed before FacebookService is executed, so the
	 * background request sends the token from the latest success.
	 */
	private String token = "";
	private Facebook mFacebook;
	/**
	 * Holds the one dialog currently shown; showProgressDialog replaces it and hideProgressDialog
	 * clears it to null.
	 */
	private ProgressDialog mProgressDialog;
	private String promise;
	private Button signupButton, signinButton;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.priorlogin);
		preloginText = (TextView)findViewById(R.id.preloginText);
		mLoginButton = (LoginButton)findViewById(R.id.facebookLoginButton);
		signupButton = (Button)findViewById(R.id.signupButton);
		signinButton = (Button)findViewById(R.id.signinButton);
		checkoutText = (TextView)findViewById(R.id.checkoutText);


		// The same Facebook object goes to the login button, the session restore and the
		// authorization callback, so all of them share one session.
		mFacebook = new Facebook(Constant.APP_ID);
		mLoginButton.init(this, mFacebook);
		checkoutText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PriorLoginActivity.this, TermsConditionActivity.class);
				intent.putExtra("title","promise");
				startActivity(intent);

			}
		});

		mLoginButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Each click repeats init and builds a new AsyncFacebookRunner before adding the
				// listener that receives the authorization result.
				mLoginButton.init(PriorLoginActivity.this, mFacebook);
				mAsyncRunner = new AsyncFacebookRunner(mFacebook);
				SessionStore.restore(mFacebook, PriorLoginActivity.this);
				SessionEvents.addAuthListener(new SampleAuthListener());
			}
		});

		signupButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(PriorLoginActivity.this, SignUpActivity.class);
				startActivity(in);

			}
		});

		signinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(PriorLoginActivity.this, SignInActivity.class);
				startActivity(in);

			}
		});

	}


	/* Clickable span opening the terms screen */
	private SpannableStringBuilder addClickablePart(String str)
	{
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);
		int idx1 = str.indexOf("\nC");
		int idx2 = 0;
		while (idx1 != -1) {
			idx2 = str.indexOf("se", idx1) + 1;

			final String clickString = str.substring(idx1, idx2);
			ssb.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(PriorLoginActivity.this, TermsConditionActivity.class);
					intent.putExtra("title","promise");
					startActivity(intent);
				}
			}, idx1, idx2+1, 0);

			idx1 = str.indexOf("\nC", idx2 + 1);
		}
		return ssb;
	}


	public class SampleAuthListener implements SessionEvents.AuthListener
	{
		@Override
		public void onAuthSucceed()
		{
			// The token is captured before the network check, so it is kept even when no request
			// is sent.
			token = mFacebook.getAccessToken();
			if(checkInternetConnection())
			{
				new FacebookService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		@Override
		public void onAuthFail(String error)
		{

		}
	}


	class FacebookService extends AsyncTask <String,Void,String>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showPleaseWaitProgressDialog(PriorLoginActivity.this);
		}
		@Override
		protected String doInBackground(String... params)
		{
			// Stays empty when the reply is null or an IOException is thrown; onPostExecute treats
			// an empty string as a timeout.
			String s = "";
			JSONParser jsonParser = new JSONParser(getApplicationContext());
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("access_token", token));
			try {

				JSONObject jsonObject = jsonParser.postHttpRequest(Constant.URL_LOGIN_FACEBOOK, nameValuePairs);
				if(jsonObject != null)
				{
					s = jsonObject.toString();
				}

			} catch (IOException e)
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

			// Example: no server reply leaves result as "", so length 0 selects this retry dialog
			// and nothing is parsed.
			if(result == null||result.length()==0)
			{
				AlertDialog.Builder builder1 = new AlertDialog.Builder(PriorLoginActivity.this);
				builder1.setTitle(R.string.retry);
				builder1.setMessage(R.string.connectiontimeout);
				builder1.setCancelable(true);
				builder1.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				});

				// Showing is wrapped so an exception from show(), such as when the window is
				// already gone, does not escape the callback.
				try
				{
					AlertDialog alert11 = builder1.create();
					alert11.show();
				}catch(Exception e)
				{

				}


			}

			else
			{
				LoginResponse serverResponse = GsonContextLoader.getGsonContext().fromJson(result,LoginResponse.class);
				if(result!=null)
				{
					// Success needs a token of at least one character; a null or empty token falls
					// to the else branch.
					if(serverResponse.getToken()!=null&&serverResponse.getToken().length()>0)
					{
						AccountUtils.login(serverResponse.getToken(), serverResponse.getProfile());
						Intent intent = new Intent(PriorLoginActivity.this, MainActivity.class);
						// CLEAR_TASK with NEW_TASK empties the current task so MainActivity
						// becomes its root, and finish() also closes this screen.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
					else
					{
						Toast toast = Toast.makeText(PriorLoginActivity.this, serverResponse.getMessage(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 5, 2);
						toast.show();
						// Sign-up is started without finish(), so Back returns to this screen.
						Intent in = new Intent(PriorLoginActivity.this, SignUpActivity.class);
						startActivity(in);
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		// The Facebook object completes its authorization from the result it receives here.
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}


	public void showPleaseWaitProgressDialog(Context context)
	{
		showProgressDialog(context,R.string.dialog_please_wait);
	}

	public void showProgressDialog(Context context, int i)
	{
		// Dismissing any earlier dialog first keeps a single dialog on screen and in the field.
		hideProgressDialog();
		mProgressDialog = new ProgressDialog(context);
		// Both flags stop the user from closing the dialog, so it stays until hideProgressDialog
		// runs.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(mProgressDialog.getContext().getString(i));
		mProgressDialog.show();
	}

	public void hideProgressDialog()
	{
		try
		{
			if (mProgressDialog != null)
			{
				mProgressDialog.dismiss();
				// Nulling the field makes a second call do nothing.
				mProgressDialog = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean checkInternetConnection()
	{
		boolean net_check=true;
		ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// Connecting counts as connected; with no active network, such as in airplane mode,
		// getActiveNetworkInfo returns null and the check fails.
		boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

		if (!isConnected) {
			net_check=false;
			Toast toast=Toast.makeText(getApplicationContext(), R.string.nointernet, Toast.LENGTH_SHORT);
			toast.show();

		}
		return net_check;
	}

}
