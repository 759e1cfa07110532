/*
 * Shows a list of in-progress requests, one row each with its number, service name and creation
 * date, plus three tappable areas. Two of them only show an informational dialog, while the cancel
 * area asks for confirmation and then runs CancelRequestService. That task sends a PATCH setting
 * state to -1 for the id held in the shared requestId field. On a reply carrying a message, it
 * builds a fresh adapter over a copy of the list without that id and installs it on the ListView.
 * The progress dialog and the alert builder are fields shared by all rows and the task.
 */
package com.renlebex.app.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlebex.app.R;
import com.renlebex.app.model.LoginResponse;
import com.renlebex.app.model.RequestProgressBO;
import com.renlebex.app.util.AccountUtils;
import com.renlebex.app.util.Constant;
import com.renlebex.app.util.GsonContextLoader;
import com.renlebex.app.util.JSONParser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Row data comes straight from the list passed in; the adapter never adds to or removes from that
 * list, so a cancelled row disappears only by replacing the whole adapter.
 */
public class RequestProgressAdapter extends BaseAdapter{

	private Context contextReq;
	private ArrayList<RequestProgressBO> arraylistReqProg = null;
	/**
	 * The constructor only stores what the caller passes; onPostExecute overwrites it with the
	 * replacement adapter it installs on lv.
	 */
	private RequestProgressAdapter mAdapter;
	private ListView lv;
	/**
	 * Set by a cancel tap and read later on the background thread and in onPostExecute; it starts
	 * empty, so the task relies on a tap having stored an id first.
	 */
	private String requestId = "";
	/**
	 * Only one progress dialog is tracked; showProgressDialog dismisses the previous one before
	 * replacing it.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Built in the constructor; the pay handlers replace it with a fresh builder, while the cancel
	 * handler reuses whichever builder is held and overwrites its title, message and buttons.
	 */
	private AlertDialog.Builder alertDialogBuilder;
	
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
	private SimpleDateFormat mInputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US);
	
	/**
	 * The adapter argument is only stored so a later cancel can record its replacement; lv is the
	 * list view that receives that replacement.
	 */
	public RequestProgressAdapter(Context context, ArrayList<RequestProgressBO> arraylistRP, ListView lv, RequestProgressAdapter adapter) {
		super();
		this.arraylistReqProg = arraylistRP;
		this.contextReq = context;
		this.lv = lv;
		this.mAdapter = adapter;
		alertDialogBuilder = new AlertDialog.Builder(contextReq);
	}
	
	@Override
	public int getCount() {
		
		return arraylistReqProg.size();
	}

	@Override
	public Object getItem(int position) {
		
		return arraylistReqProg.get(position);
	}

	/**
	 * Uses indexOf, so the id is the first index whose element equals the item at position; it
	 * differs from position only when an earlier element is equal.
	 */
	@Override
	public long getItemId(int position) {
		
		return arraylistReqProg.indexOf(getItem(position));
	}

	/**
	 * Inflates request_item only when no recycled view is given, keeping its child views in a
	 * ViewHolder tag. On reuse, the listeners and the cancel tag are set again on each call, so a
	 * recycled row acts on its current request.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final RequestProgressBO requestProgressBO = arraylistReqProg.get(position);
		ViewHolder holder = null;
		
		LayoutInflater mInflater = (LayoutInflater) contextReq.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.request_item, null);
			holder = new ViewHolder();
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
			holder.tv_productdate = (TextView) convertView.findViewById(R.id.tv_productdate);
			holder.ll_paycreditcard = (LinearLayout) convertView.findViewById(R.id.ll_paycreditcard);
			holder.ll_paycash = (LinearLayout) convertView.findViewById(R.id.ll_paycash);
			holder.ll_cancelrequest = (LinearLayout) convertView.findViewById(R.id.ll_cancelrequest);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The cancel button carries the id of the request shown in this row
		holder.ll_cancelrequest.setTag(requestProgressBO.getId()+"");
		
		// Card payment only shows a dialog with a single OK button; no request is sent.
		holder.ll_paycreditcard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				alertDialogBuilder = new AlertDialog.Builder(contextReq);
				alertDialogBuilder.setTitle("");
		    	alertDialogBuilder.setMessage(R.string.creditcardpayment).setCancelable(false)
						.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() 
						{
			   				public void onClick(DialogInterface dialog,int id)
			   				{
								dialog.cancel();
			   				}
		   				});
			
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
		
		// Same pattern as the card button, with the cash payment message.
		holder.ll_paycash.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				alertDialogBuilder = new AlertDialog.Builder(contextReq);
				alertDialogBuilder.setTitle("");
		    	alertDialogBuilder.setMessage(R.string.paycashmessage).setCancelable(false)
						.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() 
						{
			   				public void onClick(DialogInterface dialog,int id)
			   				{
								dialog.cancel();
			   				}
		   				});
			
				AlertDialog alertDialog = alertDialogBuilder.create();
		    	alertDialog.show();
			}
		});
		
		holder.ll_cancelrequest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// requestId is one field shared by every row, so the cancel task always acts on the id
				// of the row whose cancel button was pressed last.
				requestId = v.getTag().toString();
				// Confirming starts the cancel only if checkInternetConnection passes; otherwise
				// that method shows its toast and the dialog just closes.
				alertDialogBuilder.setTitle(R.string.cancelrequest);
		    	alertDialogBuilder.setMessage(R.string.cancelrequesttext).setCancelable(false)
						.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() 
						{
			   				public void onClick(DialogInterface dialog,int id)
			   				{
			   					if(checkInternetConnection())
			   		    		{
			   						// No params are passed because doInBackground reads requestId
			   						// directly.
			   						new CancelRequestService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			   		    		}
								dialog.cancel();
			   				}
		   				})
					.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) 
						{
							dialog.cancel();
						}
					});
				
				AlertDialog alertDialog = alertDialogBuilder.create();
		    	alertDialog.show();
			}
		});
		
		
		holder.tv_number.setText(requestProgressBO.getId()+"");
		holder.tv_productName.setText(requestProgressBO.getService().getName());
		// With no creation date the text is cleared, so a recycled row does not keep the previous
		// row's date.
		if(requestProgressBO.getDate_created() != null)
		{
			// An English setting shows day/month/year, and any other language shows
			// year/month/day; on a parse failure either helper returns null.
			if(AccountUtils.getLanguageSet().equalsIgnoreCase("English"))
			{
				holder.tv_productdate.setText(parseDateToddMMyyyy(requestProgressBO.getDate_created()));
			}
			else
			{
				holder.tv_productdate.setText(parseDateToyyyyMMdd(requestProgressBO.getDate_created()));
			}
		}
		else
		{
			holder.tv_productdate.setText("");
		}
		
		return convertView;
	}

	/**
	 * Caches the child views found once per inflated row, so findViewById runs only at inflation.
	 */
	private class ViewHolder 
	{
		TextView tv_number, tv_requestNo, tv_productName, tv_productdate;
		LinearLayout ll_paycreditcard, ll_paycash, ll_cancelrequest;
   	}
	
	/**
	 * Reads a timestamp with milliseconds and a literal Z suffix and writes it as dd/MM/yyyy; if
	 * the text does not match, it prints the stack trace and returns null.
	 */
	@SuppressLint("SimpleDateFormat")
	public String parseDateToddMMyyyy(String time) 
	{
		final String inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
		final String outputPattern = "dd/MM/yyyy";
		final SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
		// The input is read as GMT while the output format keeps the device's default zone, so the
		// shown day can differ from the input's date part near midnight.
		inputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		final SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
		String str = null;

		try {
		    final Date date = inputFormat.parse(time);
		    str = outputFormat.format(date);
		} catch (final ParseException e) {
		    e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * Same conversion as parseDateToddMMyyyy, but the output order is yyyy/MM/dd.
	 */
	@SuppressLint("SimpleDateFormat")
	public String parseDateToyyyyMMdd(String time) 
	{
		final String inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
		final String outputPattern = "yyyy/MM/dd";
		final SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
		inputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		final SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
		String str = null;

		try {
		    final Date date = inputFormat.parse(time);
		    str = outputFormat.format(date);
		} catch (final ParseException e) {
		    e.printStackTrace();
		}
		return str;
	}
	
	public void showPleaseWaitProgressDialog(Context context)
	{
		showProgressDialog(context, R.string.dialog_please_wait);
	}
	
	/**
	 * Returns false and shows a short no-internet toast when there is no active network; a network
	 * that is still connecting counts as connected.
	 */
	public boolean checkInternetConnection() {
		boolean net_check = true;
		ConnectivityManager cm = (ConnectivityManager) contextReq.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		if (!isConnected) {
			net_check = false;

			Toast toast = Toast.makeText(contextReq.getApplicationContext(),R.string.nointernet, Toast.LENGTH_SHORT);
			toast.show();
		}

		return net_check;
	}
	
	/**
	 * Hides any earlier dialog first, and makes the new one closable by neither back nor an
	 * outside touch, so it stays until hideProgressDialog runs.
	 */
	public void showProgressDialog(Context context, int resId) {
		hideProgressDialog();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(mProgressDialog.getContext().getString(resId));
		mProgressDialog.show();
	}

	/**
	 * Does nothing when no dialog is tracked and clears the field after dismissing; an exception
	 * from dismiss is printed and swallowed.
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
	 * The progress dialog is shown before the network call and hidden as soon as onPostExecute
	 * runs, whatever the result.
	 */
	class CancelRequestService extends AsyncTask<String, Void, String >
	{

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			showPleaseWaitProgressDialog(contextReq);
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			String json = "";
			JSONObject jSONObject = null;
			JSONParser jsonParser = new JSONParser(contextReq);
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The body is a single form pair setting state to -1; the URL is the cancel endpoint
			// followed by the id and a trailing slash.
			nameValuePairs.add(new BasicNameValuePair("state", "-1"));
			
		    try {
		    	jSONObject = jsonParser.patchHttpRequest(Constant.URL_CANCEL_REQUEST+requestId+"/", nameValuePairs);
		    	if(jSONObject !=null)
		    	{
		    		json = jSONObject.toString();	
		    	} 
		    	
			} catch (IOException e) {
				e.printStackTrace();
			}
			// An empty string here means either an IOException or no JSON object, and
			// onPostExecute treats both as a timeout.
			return json;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
			hideProgressDialog();
	    	// A non-empty reply goes on to the message check; an empty one shows the retry dialog.
	    	if(result != null && result.length() !=0)
	    	{
	    		// As for the app's other updates, only a reply with a message confirms the cancel.
	    		LoginResponse response = GsonContextLoader.getGsonContext().fromJson(result, LoginResponse.class);
	    		if(response.getMessage() != null)
	    		{
	    			ArrayList<RequestProgressBO> arraylist = new ArrayList<RequestProgressBO>();
	    			
	    			for(int i=0; i<arraylistReqProg.size(); i++)
	    			{
	    				// requestId came from an int via getId()+"", so parsing it back gives the same
	    				// id; every row except the cancelled one is kept.
	    				if(arraylistReqProg.get(i).getId() != Integer.parseInt(requestId))
	    				{
	    					arraylist.add(arraylistReqProg.get(i));
	    				}
	    			}
	    			// The shortened list goes into a new adapter that replaces the current one on
	    			// lv, which removes the cancelled row from the screen.
	    			mAdapter = new RequestProgressAdapter(contextReq, arraylist, lv, mAdapter);
      				lv.setAdapter(mAdapter);
	    		}
		    	else
		    	{
		    		// A reply without a message leaves the list unchanged and shows a centred
		    		// error toast.
		    		Toast toast = Toast.makeText(contextReq, R.string.erroroccured, Toast.LENGTH_SHORT);
		    		toast.setGravity(Gravity.CENTER, 5, 2);
		    		toast.show();
		    	}
	    	}
	    	else
	    	{
	    		// Retry dialog for an empty result; unlike the other dialogs it is cancelable, so
	    		// back also closes it.
	    		AlertDialog.Builder builder1 = new AlertDialog.Builder(contextReq);
	    		builder1.setTitle(R.string.retry);
				builder1.setMessage(R.string.connectiontimeout);
				builder1.setCancelable(true);
				builder1.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener()
				{
	   				public void onClick(DialogInterface dialog,int id)
	   				{
						dialog.cancel();
	   				}
   				});
				// Any exception from creating or showing the dialog is swallowed, so the task ends
				// without a message.
				try {
					AlertDialog alert11 = builder1.create();
					alert11.show();
				} catch (Exception e) {
					
				}
	    	}
		}
	}
}
