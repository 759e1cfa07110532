package com.renlebex.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.renlebex.app.util.AccountUtils;
import com.renlebex.app.util.Constant;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The launcher. It restores the stored language, registers for push once, then opens the language
 * choice on the first run and MainActivity on every later one.
 */
public class SplashActivity extends Activity {

	/**
	 * The notification texts; ServiceFragment refills it from the backend's messages.
	 */
	public static ArrayList<String> arrNotications = new ArrayList<String>();

	private static final String PROPERTY_REG_ID = "registration_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AccountUtils.setLocale(this, AccountUtils.getLanguageSet().equalsIgnoreCase("Arabic") ? "AR" : "EN");
		if (getRegistrationId(this).length() == 0) {
			new RegisterService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			openNext();
		}
	}

	/**
	 * The stored push registration id, "" while there is none.
	 */
	public static String getRegistrationId(Context context) {
		return getPushPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	private static SharedPreferences getPushPreferences(Context context) {
		return context.getSharedPreferences("push", Context.MODE_PRIVATE);
	}

	private void openNext() {
		Class<?> next = AccountUtils.isLanguageChosen() ? MainActivity.class : SelectLanguageActivity.class;
		startActivity(new Intent(this, next));
		finish();
	}

	/**
	 * Registers with the push service and stores the id; without one, push_token is sent empty and
	 * the next start tries again.
	 */
	class RegisterService extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				String regId = GoogleCloudMessaging.getInstance(getApplicationContext()).register(Constant.SENDER_ID);
				getPushPreferences(getApplicationContext()).edit().putString(PROPERTY_REG_ID, regId).commit();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			openNext();
		}
	}
}
