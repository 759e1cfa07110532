/*
 * Shows the signed-in user's profile in a form, lets them edit first name, family name and phone,
 * and posts the change to the profile endpoint. onCreate fills the fields from
 * AccountUtils.getUser() and wires three listeners: the back area closes the screen, the read-only
 * password field opens UpdatePasswordActivity, and the submit button validates the form and then
 * starts UpdateAccountService. That task reads the form in doInBackground. Its onPostExecute
 * replaces the stored user with the form values when the reply carries a message. The progress
 * dialog, keyboard hiding and connectivity check all come from BaseActionBarActivity.
 */
package com.renlebex.app.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renlebex.app.R;
import com.renlebex.app.model.LoginResponse;
import com.renlebex.app.model.User;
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

public class AccountSettingsActivity extends BaseActionBarActivity {

	private View customActionBarView;


	private ImageView backArrow;
	private TextView homeText;
	private TextView myText;
	private TextView phoneText;
	private EditText emailEditText;
	private EditText passwordEditText;
	private EditText firstEditText;
	private EditText familyEditText;
	private EditText mobileEditText;
	private Button signupButton;
	private LayoutInflater inflater;
	private LinearLayout userPhone;

	private LinearLayout backArrowImage;

	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateaccount);
		// The action bar shows only the custom layout, so the back arrow and its tap area are
		// looked up inside getCustomView(), not in the activity layout.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.action_layout);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		customActionBarView = inflater.inflate(R.layout.action_layout, null);
		backArrow = (ImageView) getActionBar().getCustomView().findViewById(R.id.backArrow);
		backArrowImage = (LinearLayout) getActionBar().getCustomView().findViewById(R.id.leftLinear);
		// MULTIPLY tints the arrow image with the blue colour resource.
		backArrow.setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.MULTIPLY);
		myText = (TextView) findViewById(R.id.mytext);
		myText.setText(R.string.updateaccount);
		myText.setTextSize(20);		

		homeText = (TextView) findViewById(R.id.homeText);
		homeText.setVisibility(View.GONE);

		backArrowImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		userPhone = (LinearLayout) findViewById(R.id.userPhone);
		phoneText = (TextView)findViewById(R.id.phoneText);
		emailEditText = (EditText)findViewById(R.id.editEmail);
		passwordEditText = (EditText)findViewById(R.id.editPassword);
		
		// the password field only opens the password screen
		passwordEditText.setFocusable(false);
		passwordEditText.setClickable(true);
		
		
		
		firstEditText = (EditText)findViewById(R.id.editFirst);
		familyEditText = (EditText)findViewById(R.id.editFamily);
		mobileEditText = (EditText)findViewById(R.id.editPhone);

		
		
		// Fields are seeded from the stored user. The email field is disabled below, so the email
		// is shown but cannot be edited, and it is not part of the update request.
		emailEditText.setText(AccountUtils.getUser().getEmail());
		
		firstEditText.setText(AccountUtils.getUser().getFirst_name());
		familyEditText.setText(AccountUtils.getUser().getLast_name());

		// A number that already contains "+" or "(" is shown unchanged; otherwise
		// SignUpActivity.FormatStringAsPhoneNumber formats it first. getPhone_number() must be
		// non-null here, since contains is called on it.
		if(!AccountUtils.getUser().getPhone_number().contains("+") && !AccountUtils.getUser().getPhone_number().contains("("))
		{
			final String newformatNumber = SignUpActivity.FormatStringAsPhoneNumber(AccountUtils.getUser().getPhone_number());
			mobileEditText.setText(newformatNumber);
		}
		else
			mobileEditText.setText(AccountUtils.getUser().getPhone_number());


		emailEditText.setEnabled(false);
		signupButton = (Button)findViewById(R.id.createButton);
		
		
		// Because the field is not focusable, a tap never brings up the keyboard. It launches the
		// password screen with request code 3234, the value onActivityResult compares against.
		passwordEditText.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(AccountSettingsActivity.this,UpdatePasswordActivity.class);
				startActivityForResult(intent,3234);
			}
			
		});
		
		signupButton.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The keyboard is hidden before validation, so it closes even when the input is
				// refused.
				hideKeyBoard();
				// Any empty field is refused. The password field only opens the password screen,
				// so it stays empty and is not checked.
				if(emailEditText.getText().toString().length() == 0 
						|| familyEditText.getText().toString().length() == 0 
						 || mobileEditText.getText().toString().length() == 0
						|| firstEditText.getText().toString().length() == 0)
				{
					Toast toast = Toast.makeText(AccountSettingsActivity.this, R.string.alldetails, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 5, 2);
					toast.show();
				}
				else
				{
					// checkInternetConnection shows its own toast when offline, so nothing more is
					// reported here. THREAD_POOL_EXECUTOR lets the task run alongside other
					// AsyncTasks instead of queuing behind them on the default serial executor.
					if(checkInternetConnection())
						new UpdateAccountService().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR);	

				}

			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A successful password change closes this screen as well; any other result code, or any
		// other request code, leaves it open.
		if (requestCode == 3234) 
		{if(resultCode == Activity.RESULT_OK)
		{finish();}
		}}

	/**
	 * Used by doInBackground to strip parentheses from the phone number before it is sent.
	 */
	private String openParen = "(";
	private String closeParen = ")";
	private String empty = "";

	/**
	 * Posts the edited profile and, on a confirmed reply, rewrites the locally stored user from
	 * the form fields.
	 */
	class UpdateAccountService extends AsyncTask<String, Void, String> {

		/**
		 * Runs on the UI thread before doInBackground. The dialog it shows cannot be cancelled by
		 * the user and is removed at the start of onPostExecute on every path.
		 */
		protected void onPreExecute() {

			super.onPreExecute();
			showPleaseWaitProgressDialog(AccountSettingsActivity.this);

		}

		@Override
		protected String doInBackground(String... arg0) {
			String jsonVal = "";
			JSONParser jsonParser = new JSONParser(getApplicationContext());
			// Parentheses are removed and then the ends trimmed. For example "(555) 123 4567"
			// becomes "555 123 4567"; inner spaces and dashes stay.
			final String output = mobileEditText.getText().toString().replace(openParen, empty).replace(closeParen, empty);
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("first_name", firstEditText.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("last_name", familyEditText.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("phone_number", output.trim()));
			// The language preference comes from AccountUtils, not from the form.
			nameValuePairs.add(new BasicNameValuePair("language_preference", AccountUtils.getLanguage(getApplicationContext())));
			JSONObject json;
			// An IOException and a null reply both leave jsonVal empty, which onPostExecute treats
			// as a connection failure.
			try {
				json = jsonParser.postHttpRequest(Constant.URL_UPDATE_PROFILE, 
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
			// Non-empty text is parsed as a LoginResponse, and a non-empty message is the only
			// sign of success that is checked.
			if(result!=null && result.length()!= 0){
				Gson gson = GsonContextLoader.getGsonContext();
				LoginResponse serverResponse = gson.fromJson(result, LoginResponse.class);
				if (result != null) {
					if (serverResponse.getMessage() != null && serverResponse.getMessage().length() > 0) {
						// The new user is built from the form, not from the reply. The phone is
						// therefore stored as typed, parentheses included, while the server
						// received the stripped form. AccountUtils.login is given the existing
						// cookie, so the session value carries over.
						User user = new User();
						user.setFirst_name(firstEditText.getText().toString());
						user.setLast_name(familyEditText.getText().toString());
						user.setPhone_number(mobileEditText.getText().toString());
						user.setEmail(emailEditText.getText().toString());
						user.setLanguage_preference(AccountUtils.getLanguage(getApplicationContext()));
						AccountUtils.login(AccountUtils.getCookie(), user);
						Toast toast = Toast.makeText(AccountSettingsActivity.this, serverResponse.getMessage(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 5, 2);
						toast.show();
							// The screen closes only on this success path.
							finish();
					}
					else{
						// Without a message the update was not confirmed, so the local user is
						// kept as it was. A generic error toast is shown and the screen stays open.
						User user = new User();
						user.setFirst_name(firstEditText.getText().toString());
						user.setLast_name(familyEditText.getText().toString());
						user.setPhone_number(mobileEditText.getText().toString());
						user.setEmail(emailEditText.getText().toString());
						user.setLanguage_preference(AccountUtils.getLanguage(getApplicationContext()));
						String errorMsg = serverResponse.getMessage();
						
						Toast toast = Toast.makeText(AccountSettingsActivity.this, R.string.erroroccured, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 5, 2);
						toast.show();
					}
				}
			}

			else{
				// On an empty result, the dialog's OK button only dismisses it and nothing is
				// resent. Creating and showing the dialog sits in a try, so a failure to show it
				// does not reach the caller.
				AlertDialog.Builder builder1 = new AlertDialog.Builder(AccountSettingsActivity.this);
				builder1.setTitle("Retry");
				builder1.setMessage("Connection Timeout Click here to reload");
				builder1.setCancelable(true);
				builder1.setPositiveButton("OK",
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
