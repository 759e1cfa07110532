/*
 * Reuses the sign-in layout as a password reset form: the email field takes the reset token, the
 * password field takes the new password, the forgot-password link is hidden and the button is
 * relabelled. A click checks the token, then the password, then connectivity, and only then starts
 * ResetPasswordService on the thread pool. The service posts the token, the new password and the
 * push registration id to the change-password URL. A non-empty message other than "Invalid Token"
 * sends the user to sign-in in a fresh task; any other reply is only shown as a toast.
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

public class ResetPasswordActivity extends BaseActionBarActivity {

	private Button signinButton;
	private TextView forgetText, homeText, myText;
	private EditText emailEditText, passwordEditText;  
	private LayoutInflater inflater;
 	private View customActionBarView;
    private ImageView backArrow; 
    private LinearLayout backArrowImage;
    
 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);     
		getActionBar().setCustomView(R.layout.action_layout);

		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		customActionBarView = inflater.inflate(R.layout.action_layout, null);
		
		backArrow = (ImageView) getActionBar().getCustomView().findViewById(R.id.backArrow);
		backArrowImage = (LinearLayout) getActionBar().getCustomView().findViewById(R.id.leftLinear);
		backArrow.setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.MULTIPLY);

		myText = (TextView) findViewById(R.id.mytext);
		myText.setText(R.string.resetpassword);
		myText.setTextSize(20);

		homeText = (TextView) findViewById(R.id.homeText);
		homeText.setVisibility(View.GONE);


		backArrowImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		
		emailEditText = (EditText)findViewById(R.id.editEmail);
		// The field keeps its editEmail id but now collects the reset token, which doInBackground
		// sends as "token".
		emailEditText.setHint(R.string.token);
		
		passwordEditText = (EditText)findViewById(R.id.editPassword);
		passwordEditText.setHint(R.string.newpassword);
		
		// The comparison ignores case, so a stored "arabic" also switches both fields to
		// right-to-left text direction.
		if(AccountUtils.getLanguageSet().equalsIgnoreCase("Arabic"))
		{
			emailEditText.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
			passwordEditText.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
		}
		forgetText = (TextView)findViewById(R.id.forgotPasswordText);
		forgetText.setVisibility(View.GONE);
		signinButton = (Button)findViewById(R.id.signinButton);
		
		signinButton.setText(R.string.resetpassword);
		

		//set OnClickListeners...
		forgetText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ResetPasswordActivity.this, ForgetPasswordActivity.class);
				startActivity(intent);
			}
		});


		signinButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Checks run in order and stop at the first failure: an empty token shows only the
				// token message even when the password is also empty.
				if(emailEditText.getText().toString().length()==0)
				{
					Toast toast=Toast.makeText(ResetPasswordActivity.this, R.string.validtoken, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 5, 2);
					toast.show();
				}
				else if(passwordEditText.getText().toString().length()==0)
				{
					Toast toast=Toast.makeText(ResetPasswordActivity.this, R.string.validpassword, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 5, 2);
					toast.show();
				}
				else if(checkInternetConnection())
				{
					// Nothing is sent when offline; the connectivity check runs only after both
					// fields are filled.
					new ResetPasswordService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
	}

 

	class ResetPasswordService extends AsyncTask <String,Void,String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showPleaseWaitProgressDialog(ResetPasswordActivity.this);
		}
		@Override
		protected String doInBackground(String... params)
		{
			String s = "";
			JSONParser jsonParser = new JSONParser(getApplicationContext());
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Field text is read when the task runs, so the values sent are those at that moment.
			nameValuePairs.add(new BasicNameValuePair("token", emailEditText.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("password", passwordEditText.getText().toString()));
			// The push registration id comes from SplashActivity.getRegistrationId and is sent
			// with the new password.
			nameValuePairs.add(new BasicNameValuePair("push_token", SplashActivity.getRegistrationId(getApplicationContext())));
			try {

				JSONObject jsonObject = jsonParser.postHttpRequest(Constant.URL_CHANGE_PASSWORD, nameValuePairs);
				if(jsonObject != null)
				{
					s = jsonObject.toString();
				}

			} catch (IOException e)
			{
				e.printStackTrace();
			}


			// An empty string means no reply or an IOException and leads to the retry dialog in
			// onPostExecute.
			return s;
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			hideProgressDialog();

			if(result == null||result.length()==0)
			{
				AlertDialog.Builder builder1 = new AlertDialog.Builder(ResetPasswordActivity.this);
				builder1.setTitle(R.string.retry);
				builder1.setMessage(R.string.connectiontimeout);
				builder1.setCancelable(true);
				builder1.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				// An exception from creating or showing the dialog is swallowed, so a failed
				// dialog does not crash the callback.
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
					// Example: "Password changed" passes all three tests and counts as success,
					// while "invalid token" in any case, an empty message or a null one falls to
					// the else branch.
					if(serverResponse.getMessage()!=null&&serverResponse.getMessage().length()>0&&!serverResponse.getMessage().equalsIgnoreCase("Invalid Token"))
					{

						Toast toast = Toast.makeText(ResetPasswordActivity.this, serverResponse.getMessage(), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 5, 2);
						toast.show();
						Intent intent = new Intent(ResetPasswordActivity.this, SignInActivity.class);
						// Together with NEW_TASK, CLEAR_TASK empties the current task so
						// SignInActivity becomes its root, and finish() also closes this screen.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
					else
					{
						// The server message is shown but the form stays open, so the user can
						// correct the token and try again.
						Toast toast = Toast.makeText(ResetPasswordActivity.this, serverResponse.getMessage(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 5, 2);
						toast.show();
					}
				}
			}
		}
	}

}
