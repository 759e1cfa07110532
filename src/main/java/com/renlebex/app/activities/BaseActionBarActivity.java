/*
 * Base activity that gives subclasses a shared progress dialog, a network check, keyboard hiding
 * and a set of fixed integer codes. The dialog is held in mProgressDialog. showProgressDialog
 * dismisses any current dialog first, so at most one is tracked, and hideProgressDialog clears the
 * field so that a repeated hide does nothing.
 */
package com.renlebex.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlebex.app.R;

public class BaseActionBarActivity extends ActionBarActivity {
	/**
	 * Public integer codes. Values are distinct within each group, so a received code maps to one
	 * meaning.
	 */
	public static final int FRAGMENT_ID_HOME = 101;
	public static final int FRAGMENT_ID_PROFILE = 102;
	public static final int FRAGMENT_ID_JOBS = 103;
	public static final int FRAGMENT_ID_FEED = 104;
	
	public static final int REQUEST_FILTER = 17;
	public static final int REQUEST_INSTITUTE = 34;
	public static final int REQUEST_COURSE = 36;
	public static final int REQUEST_BATCH_FROM = 37;
	public static final int REQUEST_BATCH_TO = 38;
	public static final int REQUEST_DEGREE = 39;
	public static final int REQUEST_CONTENT = 100;
	public static final int REQUEST_FEED = 135;
	public static final int REQUEST_SAVED = 136;
	public static final int REQUEST_APPLIED = 137;
	public static final int REQUEST_SIGNUPBROWSE = 144;
	public static final int REQUEST_SETTINGS = 145;
	public static final int REQUEST_PROFILE = 146;
	public static final int REQUEST_MYCHAT = 147;

	public static final int STATE_INTERMEDIATE_OPEN = 1;
	public static final int STATE_LEFT_MOST_OPEN = 2;
	public static final int STATE_RIGHT_MOST_OPEN = 3;
	/**
	 * The current progress dialog, or null when none is tracked. loader and options are not
	 * assigned in this class.
	 */
	public ProgressDialog mProgressDialog;
	public ImageLoader loader;
	public DisplayImageOptions options;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void showPleaseWaitProgressDialog(Context context) {
		showProgressDialog(context, R.string.dialog_please_wait);
	}

	/**
	 * The dialog cannot be dismissed by back or outside taps, so it stays until hideProgressDialog
	 * runs.
	 */
	public void showProgressDialog(Context context, int textId) {
		hideProgressDialog();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(mProgressDialog.getContext().getString(
				textId));
		mProgressDialog.show();
	}

	/**
	 * Exceptions from dismiss are printed and swallowed. If dismiss throws, the field is left
	 * non-null.
	 */
	public void hideProgressDialog() {
		try {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * A network that is still connecting counts as available. When offline a toast is shown and
	 * false is returned, so callers simply skip their work.
	 */
	public boolean checkInternetConnection() {
		boolean net_check = true;
		ConnectivityManager cm = (ConnectivityManager) getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();

		if (!isConnected) {
			net_check = false;
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.nointernet, Toast.LENGTH_SHORT);
			toast.show();
		}
		return net_check;
	}
	
	public void hideKeyBoard() {

		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Nothing is done when no view has focus, since the window token comes from the focused
		// view.
		View focus = getCurrentFocus();
		if (focus != null) {
			inputManager.hideSoftInputFromWindow(
					focus.getWindowToken(),
					android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
