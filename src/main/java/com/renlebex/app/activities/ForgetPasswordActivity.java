/*
 * Lets a user ask for a password reset by email. onCreate sets up a custom action bar with a back
 * control and wires the request button. When the email field is not empty and the connectivity
 * check passes, the button runs ForgetPasswordService on the thread pool. The task shows a wait
 * dialog, posts the email to the forgot-password URL and hands the raw JSON text back to the UI
 * thread. There it is parsed as a LoginResponse, and its message decides between staying here with
 * a toast and moving on to ResetPasswordActivity.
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
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlebex.app.R;
import com.renlebex.app.model.LoginResponse;
import com.renlebex.app.util.Constant;
import com.renlebex.app.util.GsonContextLoader;
import com.renlebex.app.util.JSONParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActionBarActivity{
	private EditText emailEdit;
	private Button requestButton;
	private TextView homeText;
	private TextView myText;
	private LayoutInflater inflater ;
	private View customActionBarView ;
	private ImageView backArrow;
	private LinearLayout backArrowImage ;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.action_layout);
		inflater = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		customActionBarView = inflater.inflate(
				R.layout.action_layout,
				null			
				);
		// Both views are looked up in the view installed as the action bar's custom view by
		// setCustomView above, so that call must come first; the arrow is then tinted by
		// multiplying its pixels with the blue colour.
		backArrow=(ImageView) this.getActionBar().getCustomView().findViewById(R.id.backArrow);
		backArrowImage=(LinearLayout) this.getActionBar().getCustomView().findViewById(R.id.leftLinear);
		backArrow.setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.MULTIPLY);

		myText=(TextView) findViewById(R.id.mytext);
		myText.setText(R.string.forgot);
		myText.setTextSize(20);
		homeText = (TextView)findViewById(R.id.homeText);
		homeText.setVisibility(View.GONE);
		// Tapping the left area of the action bar closes the screen, the same as the home item in
		// onOptionsItemSelected.
		backArrowImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});





		emailEdit			 =(EditText) findViewById(R.id.editEmail);
		requestButton		 = (Button)findViewById(R.id.requestButton);

		requestButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Only an empty field is rejected; any non-empty text is sent as it is, whatever
				// its format.
				if (emailEdit.getText().toString().length() == 0) {
					Toast toast=Toast.makeText(ForgetPasswordActivity.this, "Please enter a valid email id.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 5, 2);
					toast.show();
				} else {	

					// When the connectivity check fails, nothing is sent for this tap.
					if(checkInternetConnection()){
						new ForgetPasswordService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}

				}
			}
		});

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home item finishes the screen; every other item goes to the base class, whose answer
		// is returned.
		boolean retval = true;
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}

	/**
	 * Only doInBackground runs off the UI thread; onPreExecute and onPostExecute run on the UI
	 * thread, where the wait dialog is shown and later hidden.
	 */
	class ForgetPasswordService extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showPleaseWaitProgressDialog(ForgetPasswordActivity.this);
		}
		@Override
		protected String doInBackground(String... arg0) {
			JSONObject obj = null;	
			JSONParser parser = new JSONParser(getApplicationContext());
			String output = "";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The field is read when the task runs, on the background thread, so its text at that
			// moment is what gets sent.
			params.add(new BasicNameValuePair("email",  emailEdit.getText().toString()));
			try {
				// An IOException and a null object both leave output empty, which onPostExecute
				// treats as a timeout.
				obj = parser.postHttpRequest(Constant.URL_FORGOT_PASSWORD, params);
				if (obj != null) {
					output = obj.toString();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return output;
		}



		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgressDialog();
			// Empty text means the request failed or returned nothing, so a cancelable Retry
			// dialog is shown and the screen stays open for another tap.
			if (result == null || result.length() == 0) {

				AlertDialog.Builder builder1 = new AlertDialog.Builder(ForgetPasswordActivity.this);
				builder1.setTitle("Retry");
				builder1.setMessage("Connection Timeout Click here to reload");
				builder1.setCancelable(true);
				builder1.setPositiveButton("OK",

						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});



				// Any exception from creating or showing the dialog is swallowed, so the dialog
				// may simply not appear.
				try {
					AlertDialog alert11 = builder1.create();
					alert11.show();
				} catch (Exception e) {
				}

			} else {

				LoginResponse serverResponse = GsonContextLoader
						.getGsonContext().fromJson(result,
								LoginResponse.class);


				if (result != null) {
					if (serverResponse.getMessage() != null) {

						String msg = serverResponse.getMessage();
						// A message containing "Email not found." keeps the user here to correct
						// the address. Any other message is taken as success: it is shown for
						// longer, and ResetPasswordActivity is started on top of this screen.
						if (msg.contains("Email not found.")) {

							Toast toast=Toast.makeText(ForgetPasswordActivity.this, msg, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 5, 2);
							toast.show();

						} else {

							Toast toast=Toast.makeText(ForgetPasswordActivity.this, 
									serverResponse.getMessage(), Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 5, 2);
							toast.show();

							Intent intent = new Intent(ForgetPasswordActivity.this, ResetPasswordActivity.class);
							startActivity(intent);
						}
					} else {

						// A response without a message only shows a short toast and does not move
						// on.
						Toast toast=Toast.makeText(ForgetPasswordActivity.this, 
								serverResponse.getMessage(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 5, 2);
						toast.show();

					}


				}

			}
		}




	}

}
