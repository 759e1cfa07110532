/*
 * Lets the user change a password: onCreate sets up a custom action bar with a back control, three
 * password fields, and an update button that checks the input on the device before anything is
 * sent. Each field has a label that is shown only while the field holds text. When the checks pass
 * and checkInternetConnection returns true, an UpdatePasswordService task posts the old and new
 * passwords to Constant.URL_UPDATE_PASSWORD off the UI thread while a please-wait dialog shows.
 * Its onPostExecute hides that dialog and turns the reply into a toast or an alert, and only one
 * of those alerts returns RESULT_OK and closes the screen.
 */
package com.renlebex.app.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.renlebex.app.util.Constant;
import com.renlebex.app.util.GsonContextLoader;
import com.renlebex.app.util.JSONParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActionBarActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatepassword);

        // The action bar shows only a custom view, so the back arrow and its tappable area are
        // looked up inside that custom view rather than in the content layout.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.action_layout);
        this.inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        this.customActionBarView = inflater.inflate(R.layout.action_layout, null);
        this.backArrow = (ImageView) getActionBar().getCustomView().findViewById(R.id.backArrow);
        this.backArrowImage = (LinearLayout)getActionBar().getCustomView().findViewById(R.id.leftLinear);
        // MULTIPLY blends the blue color resource with the arrow's own pixels to tint it.
        this.backArrow.setColorFilter(getResources().getColor(R.color.blue),PorterDuff.Mode.MULTIPLY);

        this.myText = (TextView)findViewById(R.id.mytext);
        this.myText.setText(R.string.updatepassword);
        this.myText.setTextSize(20);
        this.homeText=(TextView)findViewById(R.id.homeText);
        this.homeText.setVisibility(View.GONE);
        // Tapping the left area finishes without calling setResult, so the caller gets the default
        // RESULT_CANCELED.
        this.backArrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.oldpasswordText = (TextView)findViewById(R.id.oldpasswordText);
        this.passwordText = (TextView)findViewById(R.id.passwordText);
        this.confirmpasswordText = (TextView)findViewById(R.id.confirmpasswordText);
        // The labels start INVISIBLE rather than GONE, so they keep their space and the form does
        // not shift when the watchers show them.
        this.oldpasswordText.setVisibility(View.INVISIBLE);
        this.passwordText.setVisibility(View.INVISIBLE);
        this.confirmpasswordText.setVisibility(View.INVISIBLE);
        this.oldEditText = (EditText)findViewById(R.id.editOldPassword);
        this.passwordEditText = (EditText)findViewById(R.id.editPassword);
        this.confirmPasswordEditText = (EditText)findViewById(R.id.editconfirmPassword);
        // The button's id is createButton; only its text is changed here to the update string.
        this.updateButton = (Button)findViewById(R.id.createButton);
        this.updateButton.setText(R.string.updatepassword);

        // hasFocus is ignored, so the label is recolored both when the field gains focus and when
        // it loses it. The watcher below overwrites that color on the next edit.
        this.oldEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                oldpasswordText.setTextColor(Color.parseColor("#009ee1"));
            }
        });

        TextWatcher oldPasswordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher reads the field itself rather than s. Typing "a" shows the label and
                // sets its typing color, replacing the focus color. Deleting back to "" hides the
                // label again.
                if(!oldEditText.getText().toString().equals("")){
                    oldpasswordText.setVisibility(View.VISIBLE);
                    oldpasswordText.setTextColor(Color.parseColor("#ffffff"));

                }
                else
                {
                    oldpasswordText.setVisibility(View.INVISIBLE);
                }
            }
        };

        this.oldEditText.addTextChangedListener(oldPasswordWatcher);

        // Same focus recoloring as the old-password field, applied to the new-password label.
        this.passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                passwordText.setTextColor(Color.parseColor("#009ee1"));
            }
        });

        TextWatcher passwordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same show-while-non-empty rule as the old-password label.
                if(!passwordEditText.getText().toString().equals("")){
                    passwordText.setVisibility(View.VISIBLE);
                    passwordText.setTextColor(Color.parseColor("#ffffff"));

                }
                else
                {
                    passwordText.setVisibility(View.INVISIBLE);
                }
            }
        };

        this.passwordEditText.addTextChangedListener(passwordWatcher);

        // Same focus recoloring, applied to the confirm label.
        this.confirmPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                confirmpasswordText.setTextColor(Color.parseColor("#009ee1"));
            }
        });

        TextWatcher confirmpasswordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same show-while-non-empty rule, applied to the confirm label.
                if(!confirmPasswordEditText.getText().toString().equals("")){
                    confirmpasswordText.setVisibility(View.VISIBLE);
                    confirmpasswordText.setTextColor(Color.parseColor("#ffffff"));

                }
                else
                {
                    confirmpasswordText.setVisibility(View.INVISIBLE);
                }
            }
        };

        this.confirmPasswordEditText.addTextChangedListener(confirmpasswordWatcher);

        this.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order and stop at the first failure: empty old password, empty
                // new password, then new versus confirm. An empty confirm field has no check of
                // its own. With new "abc" and confirm "", the equality test fails and passwordsame
                // is shown.
                if (oldEditText.getText().toString().length() == 0) {
                    Toast toast = Toast.makeText(UpdatePasswordActivity.this, R.string.alldetails, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 5, 2);
                    toast.show();
                }
                else if (passwordEditText.getText().toString().length() == 0) {
                    Toast toast = Toast.makeText(UpdatePasswordActivity.this, R.string.alldetails, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 5, 2);
                    toast.show();
                }
                else if (!passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString()))
                {
                    Toast toast = Toast.makeText(UpdatePasswordActivity.this, R.string.passwordsame, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 5, 2);
                    toast.show();
                }


                else if (checkInternetConnection()) {
                    UpdatePasswordService service = new UpdatePasswordService();
                    service.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            }
        });
    }


    /**
     * Takes no parameters. The result is the server's JSON as a string, and an empty string means
     * the request produced nothing usable.
     */
    class UpdatePasswordService extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            showPleaseWaitProgressDialog(UpdatePasswordActivity.this);
        }

        /**
         * Returns "" when the post throws IOException or yields a null object, which onPostExecute
         * turns into the connection-timeout alert.
         */
        protected String doInBackground(String... params) {
            String json = "";
            JSONParser jsonParser = new JSONParser(getApplicationContext());
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // Only old_password and new_password are sent. The confirm value is not sent because
            // the click handler has already required it to equal the new password.
            nameValuePairs.add(new BasicNameValuePair("old_password",oldEditText.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("new_password",passwordEditText.getText().toString()));

            JSONObject resObj = null;
            try {
                resObj = jsonParser.postHttpRequest( Constant.URL_UPDATE_PASSWORD, nameValuePairs);
                if (resObj != null) {
                    json = resObj.toString();
                }
            } catch (IOException e) {
                // The exception is only printed, so json stays "" and the failure reaches
                // onPostExecute as an empty result.
                e.printStackTrace();
            }
            return json;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is hidden before any branch runs, so it is dismissed on every
            // path.
            hideProgressDialog();
            // The early return keeps an empty string from reaching the Gson parse below.
            if (result == null || result.length() == 0) {


                AlertDialog.Builder builder1 = new AlertDialog.Builder(UpdatePasswordActivity.this);
                builder1.setTitle(R.string.retry);
                builder1.setMessage(R.string.connectiontimeout);
                builder1.setCancelable(true);
                builder1.setPositiveButton(
                        R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                // Any exception from creating or showing the alert is swallowed, so in that case
                // the user sees nothing.
                try {
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                } catch (Exception e) {
                }
                return;
            }
            // Gson maps the reply onto LoginResponse, and only its message decides what happens
            // next.
            LoginResponse serverResponse = GsonContextLoader.getGsonContext().fromJson(result, LoginResponse.class);
            if (result == null) {

            } else if (serverResponse.getMessage() == null || serverResponse.getMessage().length() <= 0) {
                // No message to show: the generic error stands in for it.
                Toast toast = Toast.makeText(UpdatePasswordActivity.this, R.string.erroroccured, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 5, 2);
                toast.show();

            } else if (serverResponse.getMessage().contains("Invalid Password")) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(UpdatePasswordActivity.this);
                builder1.setTitle("");
                builder1.setMessage(serverResponse.getMessage());
                builder1.setCancelable(true);
                builder1.setPositiveButton(
                        R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                try {
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                } catch (Exception e) {
                }


            } else  {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(UpdatePasswordActivity.this);
                builder1.setTitle("");
                builder1.setMessage(serverResponse.getMessage());
                builder1.setCancelable(true);
                builder1.setPositiveButton(
                        R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                setResult(RESULT_OK);
                                finish();

                            }
                        });
                try {
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                } catch (Exception e) {
                }

            }

        }
    }
    private View customActionBarView;
    private ImageView backArrow;
    private LinearLayout backArrowImage;
    private LayoutInflater inflater;
    private TextView myText;
    private TextView homeText;
    /**
     * These are the labels above the three inputs, made visible or invisible by the text watchers
     * and recolored by the focus listeners.
     */
    private TextView oldpasswordText;
    private TextView passwordText;
    private TextView confirmpasswordText;
    private TextView forgetText;
    /**
     * These inputs are read by the click handler for checking and again by doInBackground to build
     * the request.
     */
    private EditText oldEditText;
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;
    private Button updateButton;
}
