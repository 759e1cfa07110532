/*
 * Drives the account-creation screen: onCreate wires floating labels for five input fields,
 * reformats the phone number whenever its field gains or loses focus, and validates the form when
 * the create button is pressed. A form that passes, with a connection available, starts
 * SignUpService. SignUpService shows a progress dialog, posts the fields to the registration URL
 * on a background thread, and hands the raw JSON text back to the UI thread. An empty reply brings
 * up a retry dialog. A reply with a non-empty token offers a continue button that logs the user in
 * and restarts the task at MainActivity. Any other reply toasts the server's message. The phone
 * number is shown with brackets but sent with them stripped.
 */
package com.renlebex.app.activities;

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
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

public class SignUpActivity extends BaseActionBarActivity {

	private TextView myText, homeText;
	private Button signupButton;
	private TextView emailText, passwordText, mobileText, firstText,
			familyText, termsofservice;
	private EditText emailEditText, passwordEditText, familyEditText,
			firstEditText, mobileEditText;
	/**
	 * Used by SignUpService to remove the brackets that the phone formatters insert, so a field
	 * showing "(+123)456789012" is sent as "+123456789012"; "+" and "-" are left in place.
	 */
	private String openBracket = "(", closeBracket = ")", replacement = "";
	private CheckBox checkb;
	private TextView terms;
	private String termsConditions;
	private ImageView backArrow;
	private LinearLayout backArrowImage, phoneLayout;
	private LayoutInflater inflater;
	private View customActionBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);

		// Replaces the standard title bar with the action_layout view; backArrow and
		// backArrowImage are then looked up inside that installed custom view, not in the activity
		// layout.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.action_layout);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		customActionBarView = inflater
				.inflate(R.layout.action_layout, null);
		backArrow = (ImageView) getActionBar().getCustomView().findViewById(
				R.id.backArrow);
		backArrowImage = (LinearLayout) getActionBar().getCustomView()
				.findViewById(R.id.leftLinear);
		// MULTIPLY blends the arrow's own pixels with the blue colour resource, tinting it while
		// keeping its transparency.
		backArrow.setColorFilter(
				getResources().getColor(R.color.blue), PorterDuff.Mode.MULTIPLY);
		myText = (TextView) findViewById(R.id.mytext);
		myText.setText(R.string.createaccount);
		myText.setTextSize(20f);
		homeText = (TextView) findViewById(R.id.homeText);
		homeText.setVisibility(View.GONE);

		// Tapping the left area of the action bar only finishes this activity, returning to
		// whatever screen started it; nothing typed is kept.
		backArrowImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		emailText = (TextView) findViewById(R.id.emailText);
		phoneLayout = (LinearLayout) findViewById(R.id.phoneLayout);
		passwordText = (TextView) findViewById(R.id.passwordText);
		mobileText = (TextView) findViewById(R.id.phoneText);
		firstText = (TextView) findViewById(R.id.firstText);
		familyText = (TextView) findViewById(R.id.familyText);
		termsofservice = (TextView) findViewById(R.id.termsofservice);
		// The email, password, first-name and family-name labels start GONE and appear only after
		// their field has text; the phone label is never hidden here and starts white.
		emailText.setVisibility(View.GONE);
		passwordText.setVisibility(View.GONE);
		firstText.setVisibility(View.GONE);
		familyText.setVisibility(View.GONE);
		mobileText.setTextColor(Color.parseColor("#ffffff"));
		checkb = (CheckBox) findViewById(R.id.checkb);
		terms = (TextView) findViewById(R.id.terms);
		emailEditText = (EditText) findViewById(R.id.editEmail);
		passwordEditText = (EditText) findViewById(R.id.editPassword);
		firstEditText = (EditText) findViewById(R.id.editFirst);
		familyEditText = (EditText) findViewById(R.id.editFamily);
		mobileEditText = (EditText) findViewById(R.id.editPhone);

		// A top padding of 50 leaves room above the typed text for the label; each watcher below
		// switches its field to padding (10, 0, 0, 10) once text exists.
		emailEditText.setPadding(0, 50, 0, 20);
		passwordEditText.setPadding(0, 50, 0, 20);
		firstEditText.setPadding(0, 50, 0, 20);
		familyEditText.setPadding(0, 50, 0, 20);
		mobileEditText.setPadding(0, 50, 0, 20);
		mobileText.setPadding(0, 50, 0, 20);
		phoneLayout.setPadding(0, 0, 0, 0);

		termsofservice.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(SignUpActivity.this,
						TermsConditionActivity.class);
				// Sends "terms" under the "title" extra, the same value that addClickablePart's
				// spans send, so both entry points open the same page.
				intent.putExtra("title", "terms");
				startActivity(intent);
			}
		});
		emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// hasFocus is not read, so the label turns blue both when focus arrives and when
				// it leaves; the next edit resets it to white.
				emailText.setTextColor(Color.parseColor("#009ee1"));

			}
		});
		TextWatcher emailListener = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rechecks the whole field rather than the Editable passed in; the result is the
				// same, since both hold the field's current text.
				if (!emailEditText.getText().toString().equals("")) {
					emailEditText.setPadding(10, 0, 0, 10);
					emailText.setVisibility(View.VISIBLE);
					emailText.setTextColor(Color.parseColor("#ffffff"));

				} else {
					// INVISIBLE rather than GONE keeps the label's space, so clearing the field
					// does not make the layout jump.
					emailText.setVisibility(View.INVISIBLE);
				}
			}
		};
		emailEditText.addTextChangedListener(emailListener);

		firstEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				firstText.setTextColor(Color.parseColor("#009ee1"));
			}
		});
		TextWatcher firstListener = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!firstEditText.getText().toString().equals("")) {
					firstEditText.setPadding(10, 0, 0, 10);
					firstText.setVisibility(View.VISIBLE);
					firstText.setTextColor(Color.parseColor("#ffffff"));

				} else {
					firstText.setVisibility(View.INVISIBLE);
				}
			}
		};
		firstEditText.addTextChangedListener(firstListener);
		mobileEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Text that already contains "(" was formatted on an earlier focus change and is
				// written back as it is, so repeated focus changes never add a second pair of
				// brackets. Text containing "+" goes to the plus variant. Anything else goes to
				// the plain formatter. For example, "0501234567" becomes "(+050)1234567".
				if (mobileEditText.getText().toString().contains("(")) {
					mobileEditText.setText(mobileEditText.getText()
							.toString());

				}

				else if (mobileEditText.getText().toString().contains("+")) {

					String newformatNumber = FormatPlusStringAsPhoneNumber(mobileEditText
							.getText().toString());
					mobileEditText.setText(newformatNumber);
				}

				else {

					String newformatNumber = FormatStringAsPhoneNumber(mobileEditText
							.getText().toString());
					mobileEditText.setText(newformatNumber);

				}
				// Runs after every branch, so the phone field and label take their focused look
				// even when the number was left unchanged.
				mobileEditText.setPadding(0, 40, 0, 0);
				mobileText.setTextColor(Color.parseColor("#009ee1"));
				mobileText.setTextSize(12);
			}
		});
		TextWatcher mobileListener = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Unlike the other watchers, this one has no else branch: once the phone label is
				// shown, clearing the field leaves it visible.
				if (!mobileEditText.getText().toString().equals("")) {
					mobileText.setVisibility(View.VISIBLE);
					mobileText.setTextColor(Color.parseColor("#ffffff"));
				}
			}
		};
		mobileEditText.addTextChangedListener(mobileListener);
		passwordEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						passwordText.setTextColor(Color
								.parseColor("#009ee1"));
					}
				});
		TextWatcher passwordListener = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!passwordEditText.getText().toString().equals("")) {
					passwordEditText.setPadding(10, 0, 0, 10);
					passwordText.setVisibility(View.VISIBLE);
					passwordText.setTextColor(Color.parseColor("#ffffff"));

				} else {
					passwordText.setVisibility(View.INVISIBLE);
				}
			}
		};
		passwordEditText.addTextChangedListener(passwordListener);

		familyEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						familyText.setTextColor(Color.parseColor("#009ee1"));
					}
				});
		TextWatcher familyListener = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!familyEditText.getText().toString().equals("")) {
					familyEditText.setPadding(10, 0, 0, 10);
					familyText.setVisibility(View.VISIBLE);

					familyText.setTextColor(Color.parseColor("#ffffff"));
				} else {
					familyText.setVisibility(View.INVISIBLE);
				}
			}
		};
		familyEditText.addTextChangedListener(familyListener);

		signupButton = (Button) findViewById(R.id.createButton);

		signupButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order (first name, family name, email, phone, password,
				// terms box), and only the first failure is toasted, so a user sees one complaint
				// per tap.
				hideKeyBoard();

				if (firstEditText.getText().toString().length() == 0) {
					Toast toast = Toast.makeText(SignUpActivity.this,
							R.string.pleasefirst, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 5, 2);
					toast.show();

				} else if (familyEditText.getText().toString().length() == 0) {
					Toast toast = Toast.makeText(SignUpActivity.this,
							R.string.pleasefamily, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 5, 2);
					toast.show();

				} else if (emailEditText.getText().toString().length() == 0) {
					Toast toast = Toast.makeText(SignUpActivity.this,
							R.string.pleaseemail, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 5, 2);
					toast.show();

				} else if (mobileEditText.getText().toString().length() == 0) {
					Toast toast = Toast.makeText(SignUpActivity.this,
							R.string.pleasephone, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 5, 2);
					toast.show();

				} else if (passwordEditText.getText().toString().length() < 6) {
					Toast toast = Toast.makeText(SignUpActivity.this,
							R.string.pleasepassword, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 5, 2);
					toast.show();

				} else if (checkb.isChecked() == false) {
					Toast toast = Toast.makeText(SignUpActivity.this,
							R.string.acceptterms, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 5, 2);
					toast.show();
				} else {
					// When checkInternetConnection returns false nothing is started here;
					// THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of
					// queueing behind them on the serial executor.
					if (checkInternetConnection()) {
						new SignUpService().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR);
					}

				}

			}

		});

	}

	/**
	 * Builds a spannable copy of str in which each run from a " T" up to and including the next
	 * "ce" opens the terms screen when tapped.
	 */
	private SpannableStringBuilder addClickablePart(String str) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);

		int idx1 = str.indexOf(" T");

		while (idx1 != -1) {

			// indexOf finds the "c" of "ce", and +1 moves to its "e". The span end of idx2 + 1 is
			// exclusive, so the "e" is covered. In "Accept Terms of Service", idx1 is 6 and idx2
			// is 22, so the span covers " Terms of Service".
			int idx2 = str.indexOf("ce", idx1) + 1;

			str.substring(idx1, idx2);

			ssb.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(SignUpActivity.this,
							TermsConditionActivity.class);
					intent.putExtra("title", "terms");
					startActivity(intent);
				}
			}, idx1, idx2 + 1, 0);

			// The next search starts after the span just set, so each " T" is linked at most once
			// and the loop ends when indexOf returns -1.
			idx1 = str.indexOf(" T", idx2 + 1);

		}

		return ssb;
	}

	/**
	 * Formats a phone number by length alone, without checking the characters. A 7-character input
	 * gives "555-1234" from "5551234". A 10-character input gives "(+050)1234567" from
	 * "0501234567", so the first three characters become the bracketed prefix. Lengths other than
	 * 7, 10, 11, 12 or 13 are returned unchanged, so the number shown is never lost.
	 */
	public static String FormatStringAsPhoneNumber(String number) {
		// Starts as the input, so lengths without a case fall through default and are returned
		// exactly as typed.
		String formatted = number;
		switch (number.length()) {
		case 7:
			formatted = String.format("%s-%s", number.substring(0, 3),
					number.substring(3, 7));
			break;
		// With 12 characters, "+" is added in front of the first three: "123456789012" becomes
		// "(+123)456789012".
		case 12:
			formatted = String.format("(+%s)%s%s%s", number.substring(0, 3),
					number.substring(3, 5), number.substring(5, 8),
					number.substring(8, 12));
			break;
		// The 13-character case brackets four characters with no added "+": "0012345678901"
		// becomes "(0012)345678901".
		case 13:
			formatted = String.format("(%s)%s%s%s", number.substring(0, 4),
					number.substring(4, 5), number.substring(5, 8),
					number.substring(8, 13));
			break;
		case 10:
			formatted = String.format("(+%s)%s%s", number.substring(0, 3),
					number.substring(3, 6), number.substring(6, 10));
			break;
		case 11:
			// 11 characters keep a three-character bracketed prefix: "12345678901" becomes
			// "(+123)45678901".
			formatted = String.format("(+%s)%s%s%s", number.substring(0, 3),
					number.substring(3, 5), number.substring(5, 8),
					number.substring(8, 11));
			break;
		default:
			break;
		}

		return formatted;
	}

	/**
	 * Variant for input that already contains "+", so no "+" is added inside the brackets. A
	 * 12-character input like "+12345678901" gives "(+123)45678901". A 10-character input puts its
	 * first three characters in brackets. Lengths other than 7, 10, 11, 12 or 13 are returned
	 * unchanged.
	 */
	public static String FormatPlusStringAsPhoneNumber(String number) {
		String formatted = number;
		switch (number.length()) {
		case 7:
			formatted = String.format("%s-%s", number.substring(0, 3),
					number.substring(3, 7));
			break;
		// The bracket takes four characters here so that the existing "+" stays inside it with the
		// next three digits.
		case 12:
			formatted = String.format("(%s)%s%s%s", number.substring(0, 4),
					number.substring(4, 5), number.substring(5, 8),
					number.substring(8, 12));
			break;
		case 13:

			formatted = String.format("(%s)%s%s%s", number.substring(0, 4),
					number.substring(4, 5), number.substring(5, 8),
					number.substring(8, 13));
			break;
		case 10:
			formatted = String.format("(%s)%s%s", number.substring(0, 3),
					number.substring(3, 6), number.substring(6, 10));
			break;
		// An 11-character input such as "+1234567890" becomes "(+123)4567890".
		case 11:

			formatted = String.format("(%s)%s%s%s", number.substring(0, 4),
					number.substring(4, 5), number.substring(5, 8),
					number.substring(8, 11));
			break;
		default:
			break;
		}

		return formatted;
	}

	/**
	 * Runs one registration request. It takes no parameters, reads the form fields directly, and
	 * returns the reply as JSON text, or "" when nothing usable came back.
	 */
	class SignUpService extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Paired with hideProgressDialog in onPostExecute, so the dialog stays up for the
			// whole request.
			showPleaseWaitProgressDialog(SignUpActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays empty when the request throws IOException or the parser returns null;
			// onPostExecute treats that empty string as a failed connection.
			String signUpResponse = "";

			String originalString = mobileEditText.getText().toString();
			String mobileOutput = originalString
					.replace(openBracket, replacement).replace(closeBracket,
							replacement);

			JSONParser jsonParser = new JSONParser(getApplicationContext());

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email",
					emailEditText.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("password",
					passwordEditText.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("first_name",
					firstEditText.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("last_name",
					familyEditText.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("phone_number",
					mobileOutput));
			// The language comes from the stored account setting and the push token from
			// SplashActivity, not from this form.
			nameValuePairs.add(new BasicNameValuePair("language_preference",
					AccountUtils.getLanguage(getApplicationContext())));
			// Always "1": the task is only started after the terms box passes the checkbox check
			// in the click handler.
			nameValuePairs.add(new BasicNameValuePair("accepted_terms", "1"));
			nameValuePairs
					.add(new BasicNameValuePair("push_token",
							SplashActivity
									.getRegistrationId(getApplicationContext())));
			// Server Call
			try {
				JSONObject jsonObject = jsonParser.postHttpRequest(
						Constant.URL_REGISTER,
						nameValuePairs);

				if (jsonObject != null) {
					signUpResponse = jsonObject.toString();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return signUpResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			hideProgressDialog();
			// The null test covers any path that returns null; in this task an empty string is
			// what signals a failure.
			if (result == null || result.length() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SignUpActivity.this);
				builder.setTitle(R.string.retry);
				builder.setMessage(R.string.connectiontimeout);

				builder.setCancelable(true).setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

				// Any exception from creating or showing the dialog is swallowed, so the screen
				// stays as it was with no message.
				try {
					AlertDialog alertDialog = builder.create();
					alertDialog.show();

				} catch (Exception e) {

				}
			} else {

				// The reply text is turned into a LoginResponse with the shared Gson instance;
				// success is judged from its token alone, not from a status field.
				final LoginResponse serverResponse = GsonContextLoader
						.getGsonContext().fromJson(result, LoginResponse.class);

				if (result != null) {
					// A missing or empty token counts as a rejected sign-up, and the server's own
					// message is toasted instead.
					if (serverResponse.getToken() != null
							&& serverResponse.getToken().length() > 0) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								SignUpActivity.this);
						builder.setMessage(R.string.successregister);

						builder.setCancelable(true)
								.setPositiveButton(
										R.string.continuetext,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												// The account is stored only when the user presses
												// continue. Dismissing the dialog by cancelling
												// leaves them on this screen, not logged in.
												AccountUtils
														.login(serverResponse
																.getToken(),
																serverResponse
																		.getProfile());

												Intent intent = new Intent(
														SignUpActivity.this,
														MainActivity.class);
												// CLEAR_TASK with NEW_TASK starts MainActivity in a
												// fresh task with every earlier screen removed, so
												// Back cannot return to sign-up.
												intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivity(intent);
												finish();

												dialog.cancel();
											}
										});

						try {
							AlertDialog alertDialog = builder.create();
							alertDialog.show();

						} catch (Exception e) {

						}
					} else {
						Toast toast = Toast.makeText(SignUpActivity.this,
								serverResponse.getMessage(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 5, 2);
						toast.show();
					}

				}
			}
		}
	};

}
