/*
 * Settings screen whose four rows open the account, locations or language screens, or log out.
 * Logging out runs LogoutService, which shows a wait dialog, posts no parameters to the logout
 * URL, clears the local session and restarts MainActivity in a new task. Both onClick and
 * LogoutService cast the host to BaseActionBarActivity, so only such an activity can host this
 * fragment.
 */
package com.renlebex.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renlebex.app.activities.AccountSettingsActivity;
import com.renlebex.app.activities.BaseActionBarActivity;
import com.renlebex.app.activities.LocationActivity;
import com.renlebex.app.activities.MainActivity;
import com.renlebex.app.activities.UpdateLanguageActivity;
import com.renlebex.app.util.AccountUtils;
import com.renlebex.app.util.Constant;
import com.renlebex.app.util.JSONParser;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * The signed-in user's settings: account, saved locations, language, and log out.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings, container, false);
		// MainActivity.myText is a static title view shared by the fragments shown in
		// MainActivity; each one sets its own text and size when it is created.
		MainActivity.myText.setText(R.string.drawer_main_settings);
		MainActivity.myText.setTextSize(20);
		view.findViewById(R.id.accountText).setOnClickListener(this);
		view.findViewById(R.id.locationsText).setOnClickListener(this);
		view.findViewById(R.id.languageText).setOnClickListener(this);
		view.findViewById(R.id.logoutText).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.accountText) {
			startActivity(new Intent(getActivity(), AccountSettingsActivity.class));
		} else if (v.getId() == R.id.locationsText) {
			startActivity(new Intent(getActivity(), LocationActivity.class));
		} else if (v.getId() == R.id.languageText) {
			startActivity(new Intent(getActivity(), UpdateLanguageActivity.class));
		} else if (((BaseActionBarActivity) getActivity()).checkInternetConnection()) {
			new LogoutService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Tells the backend to end the session, then forgets it here whatever the answer, and starts
	 * MainActivity afresh, signed out.
	 */
	class LogoutService extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((BaseActionBarActivity) getActivity()).showPleaseWaitProgressDialog(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Catching the IOException here lets onPostExecute run after a failed call; the
				// returned text is unused.
				new JSONParser(getActivity()).postHttpRequest(Constant.URL_LOGOUT, new ArrayList<NameValuePair>());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			((BaseActionBarActivity) getActivity()).hideProgressDialog();
			AccountUtils.logout();
			Intent intent = new Intent(getActivity(), MainActivity.class);
			// CLEAR_TASK together with NEW_TASK drops every screen of the old task, so Back can't
			// return to a signed-in one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
}
