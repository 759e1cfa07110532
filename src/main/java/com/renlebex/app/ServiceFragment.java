/*
 * Shows the service catalogue as a pager of nine-cell grid pages and drives the request and
 * continue buttons under it. Creating the view starts TotalServices, which fetches the services,
 * fills arrService and calls setViewData to build one GridFragment per page. When online and
 * signed in, each resume starts RequestService, which styles the request button by whether any
 * requests exist and then starts MessageService to refresh the notification count shown in
 * MainActivity.homeText. The continue button reads and resets selection state held in
 * GridFragment's static fields, and the three tasks share the json field.
 */
package com.renlebex.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.viewpagerindicator.PageIndicator;
import com.renlebex.app.activities.CookerActivity;
import com.renlebex.app.activities.MainActivity;
import com.renlebex.app.activities.NotificationActivity;
import com.renlebex.app.activities.PriorLoginActivity;
import com.renlebex.app.activities.RequestInProgressActivity;
import com.renlebex.app.activities.SplashActivity;
import com.renlebex.app.adapters.PagerAdapter;
import com.renlebex.app.model.GridCategory;
import com.renlebex.app.model.GridItems;
import com.renlebex.app.model.Messages;
import com.renlebex.app.model.RequestProgressBO;
import com.renlebex.app.model.Service;
import com.renlebex.app.util.AccountUtils;
import com.renlebex.app.util.Constant;
import com.renlebex.app.util.GsonContextLoader;
import com.renlebex.app.util.JSONParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFragment extends android.support.v4.app.Fragment{

	private View customActionBarView;
	
	private ProgressDialog mProgressDialog;
	
	private AlertDialog.Builder alertDialogBuilder;
	
	private String[] deviceNames = new String[]{};

	/**
	 * Last response from the services URL, written by TotalServices on its worker thread and read
	 * in its onPostExecute; RequestService and MessageService also turn this field into their
	 * result strings, so their results carry the services response, not their own.
	 */
	private JSONObject json;

	private Button requestButton;

	private Button continueButton;
	
	private ViewPager pager;

	/**
	 * The services "results" array; it is only replaced on a successful read, so a response
	 * without that key leaves the previous array in place.
	 */
	private JSONArray jsonArray;

	/**
	 * Requests from the requests URL; null when the fetch fails, which RequestService handles
	 * differently from an empty array.
	 */
	private JSONArray jsonArrayService;

	private String title;

	public PageIndicator mIndicator;
	
	/**
	 * Flat list of grid cells in stored order, which the paging loop in setViewData cuts into
	 * pages of nine.
	 */
	private ArrayList<GridCategory> codeCategory;
	
	private PagerAdapter pm;
	
	/**
	 * Services parsed from the last successful response; in non-English mode setViewData appends
	 * padding entries to this same list.
	 */
	private ArrayList<Service> arrService;
	
	private String text;

	/**
	 * Restored state wins over arguments, so "url" and "title" survive recreation; on first
	 * creation the fragment must have arguments, since getState reads the bundle without a null
	 * check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alertDialogBuilder = new AlertDialog.Builder(getActivity());

		if (savedInstanceState != null) {
			getState(savedInstanceState);
		} else {
			getState(getArguments());
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Declares an options menu, but onCreateOptionsMenu and onPrepareOptionsMenu only defer to the
	 * base class, so no items are added here.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * The connectivity check shows its own toast when offline; when offline or signed out, the
	 * badge is hidden if it exists, and the request button keeps its last state.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (checkInternetConnection()&&AccountUtils.isLoggedIn()) {
			new RequestService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			if(MainActivity.homeText!=null)
				MainActivity.homeText.setVisibility(View.GONE);
		}
	}

	/**
	 * Missing keys leave text and title null.
	 */
	private void getState(Bundle bundle) {
		text = bundle.getString("url");
		title = bundle.getString("title");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_service, null);
		requestButton = (Button) view.findViewById(R.id.requestProgressButton);
		continueButton = (Button) view.findViewById(R.id.continueButton);
		pager = (ViewPager) view.findViewById(R.id.pager);
        mIndicator = (PageIndicator)view.findViewById(R.id.pagerIndicator);
		if (checkInternetConnection()) {
			new TotalServices().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		requestButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AccountUtils.isLoggedIn()) {
					Intent in = new Intent(getActivity(), RequestInProgressActivity.class);
					startActivity(in);
				} else {

					AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
					builder1.setTitle("");
					builder1.setMessage(R.string.pleasesign);
					builder1.setCancelable(true);
					builder1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							Intent in = new Intent(getActivity(), PriorLoginActivity.class);
							startActivity(in);

						}
					});

					builder1.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

					try {
						AlertDialog alert11 = builder1.create();
						alert11.show();
					} catch (Exception e) {

					}

				}
			}
		});
		continueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toast asks for a service choice when neither a time nor an urgency has been
				// picked in GridFragment.
				if (GridFragment.chosen_time == null && GridFragment.urgency == null) {
					Toast toast = Toast.makeText(getActivity(), R.string.servicefirst, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 5, 2);
					toast.show();
				} else {
					// Reached when chosen_time is set, and urgency may still be null here, which
					// counts as not urgent. An "Urgent" request skips the preferred time check.
					if ("Urgent".equalsIgnoreCase(GridFragment.urgency)) {
						// Opens CookerActivity with the chosen service; serviceId + "" turns the
						// id into a String extra, so the receiver has to read it as a string.
						continueButton.setBackgroundColor(Color.parseColor("#009ee1"));
						continueButton.setTextColor(Color.WHITE);
						Intent in = new Intent(getActivity(), CookerActivity.class);
						in.putExtra("serviceid", GridFragment.serviceId + "");
						in.putExtra("servicename", GridFragment.serviceName);
						startActivity(in);

					} else {
						// A non-urgent choice needs a preferred time; without one, all four
						// selection fields are reset so the grid accepts a fresh choice, and the
						// same toast is shown.
						if (GridFragment.prefered_time != null) {
							continueButton.setBackgroundColor(Color.parseColor("#009ee1"));
							continueButton.setTextColor(Color.WHITE);
							Intent in = new Intent(getActivity(), CookerActivity.class); 
							in.putExtra("serviceid", GridFragment.serviceId + "");
							in.putExtra("servicename", GridFragment.serviceName);
							startActivity(in);
						} else {
							GridFragment.chosen_time = null;
							GridFragment.urgency = null;
							GridFragment.prefered_time = null;
							GridFragment.canSelect = true;
							Toast toast = Toast.makeText(getActivity(), R.string.servicefirst, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 5, 2);
							toast.show();
						}

					}
				}
			}
		});

		// MainActivity.homeText is used without a null check, so it must exist before this view is
		// created.
		MainActivity.homeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), NotificationActivity.class);
				startActivity(in);
			}
		});

		return view;
	}
	
	/**
	 * In English mode every service becomes one cell in server order. Otherwise exactly 27 cells
	 * are made and only the first 27 entries are read; an entry with id "0" or null, or a missing
	 * index, gives a blank cell with id 0. Each read id must parse as an int, since
	 * Integer.parseInt here runs outside the try.
	 */
	private void setViewData() {
        
        // Holds one entry per cell; below, it is only consulted through hasNext as a guard for the
        // paging loop.
        ArrayList<String> ids = new ArrayList<String>(); 
		codeCategory = new ArrayList<GridCategory>();
		int i=0;
		if(AccountUtils.getLanguageSet().equalsIgnoreCase("English"))
		{for (i = 0; i < arrService.size(); i++) {
			GridCategory s = new GridCategory();
			ids.add(i,arrService.get(i).getId()+"");
			s.id =Integer.parseInt(arrService.get(i).getId());
			s.name = arrService.get(i).getName().toString();
			s.image = arrService.get(i).getImage().toString();
			codeCategory.add(s);
		}}
		else
		{
			// Three pages of nine slots, filled with empty entries and shown in reverse page order
			ArrayList<GridCategory> firstcodeCategory = new ArrayList<GridCategory>();
			ArrayList<GridCategory> secondcodeCategory = new ArrayList<GridCategory>();
			ArrayList<GridCategory> thirdcodeCategory = new ArrayList<GridCategory>();
			// Placeholder appended after the last real service; its id "0" is what the page two
			// and page three loops treat as blank, and the same object is reused for every padding
			// entry.
			Service ser=new Service();
			ser.setId("0");
			ser.setName("");
			ser.setImage("");
			
			arrService.add(arrService.size(), ser);
			// Indices 0 to 8 are read without a size check, so fewer than eight services are padded
			// with the placeholder to nine entries; each padding entry becomes a blank slot.
			while (arrService.size() < 9) {
				arrService.add(ser);
			}
			for (i = 0; i < 9; i++) {
				GridCategory s = new GridCategory();
				ids.add(i,arrService.get(i).getId()+"");
				s.id =Integer.parseInt(arrService.get(i).getId());
				s.name = arrService.get(i).getName().toString();
				s.image = arrService.get(i).getImage().toString();
				firstcodeCategory.add(s);
			}
			
			// Example: 12 services give 13 entries with the placeholder at index 12; page one
			// takes indices 0 to 8, page two gets services 9 to 11 then six blanks, and page three
			// is all blank.
			for (i = 9; i < 18; i++) {
				if(arrService.size()>i && (arrService.get(i).getId()!=null && !(arrService.get(i).getId().equalsIgnoreCase("0")))){
				GridCategory s = new GridCategory();
				ids.add(i,arrService.get(i).getId()+"");
				s.id =Integer.parseInt(arrService.get(i).getId());
				s.name = arrService.get(i).getName().toString();
				s.image = arrService.get(i).getImage().toString();
				secondcodeCategory.add(s);
				}
				else
				{
					GridCategory s = new GridCategory();
					ids.add(i,"");
					s.id =0;
					s.name = "";
					s.image = "";
					secondcodeCategory.add(s);	
				}
			}
		
		for (i = 18; i < 27; i++) {
			if(arrService.size()>i&& (arrService.get(i).getId()!=null && !(arrService.get(i).getId().equalsIgnoreCase("0")))){
			GridCategory s = new GridCategory();
			ids.add(i,arrService.get(i).getId()+"");
			s.id =Integer.parseInt(arrService.get(i).getId());
			s.name = arrService.get(i).getName().toString();
			s.image = arrService.get(i).getImage().toString();
			thirdcodeCategory.add(s);}
			else
			{
				GridCategory s = new GridCategory();
				ids.add(i,"");
				s.id =0;
				s.name = "";
				s.image = "";
				thirdcodeCategory.add(s);		
			}
		}
		
		// Pages are stored third, second, first, so the first nine services end up at pager
		// position 2, which is where the pager is opened below.
		codeCategory.addAll(thirdcodeCategory);
		codeCategory.addAll(secondcodeCategory);	
		codeCategory.addAll(firstcodeCategory);		
	}
		
        	// Each pass puts up to nine consecutive cells into one GridFragment. Example: 20
        	// English cells give pages of 9, 9 and 2, and the next pass reads index 20 unguarded,
        	// throws, and the catch ends the loop with three pages set; 27 non-English cells give
        	// three full pages the same way.
        	try {
        		List<GridFragment> gridFragments=new ArrayList<GridFragment>();
        	
        		Iterator<String> it = ids.iterator();
				i = 0;
				// The iterator is never advanced; the loop ends once an index past the list throws
				while (it.hasNext()) {
				
				ArrayList<GridItems> itmLst=new ArrayList<GridItems>();
				// Only a page's first cell is read without a bounds check; each of the other eight
				// stops at the end of codeCategory.
				if(codeCategory.get(i).getName()!=null){
				GridItems itm1 = new GridItems(codeCategory.get(i).getId(), codeCategory.get(i).getName() + "",  codeCategory.get(i).getImage()+ "");
				itmLst.add(itm1);
				i++;
				if(it.hasNext() && i<codeCategory.size()){
				GridItems itm2 = new GridItems(codeCategory.get(i).getId(), codeCategory.get(i).getName() + "",  codeCategory.get(i).getImage()+ "");
				itmLst.add(itm2);
				i++;}
				if(it.hasNext() && i<codeCategory.size()){
				GridItems itm3 = new GridItems(codeCategory.get(i).getId(), codeCategory.get(i).getName() + "",  codeCategory.get(i).getImage()+ "");
				itmLst.add(itm3);
				i++;}
				if(it.hasNext() && i<codeCategory.size()){
				GridItems itm4 = new GridItems(codeCategory.get(i).getId(), codeCategory.get(i).getName() + "",  codeCategory.get(i).getImage()+ "");
				itmLst.add(itm4);
				i++;}
				if(it.hasNext() && i<codeCategory.size() && codeCategory.get(i)!=null){
				GridItems itm5 = new GridItems(codeCategory.get(i).getId(), codeCategory.get(i).getName() + "",  codeCategory.get(i).getImage()+ "");
				itmLst.add(itm5);
				i++;}
				if(it.hasNext() && i<codeCategory.size()){
				GridItems itm6 = new GridItems(codeCategory.get(i).getId(), codeCategory.get(i).getName() + "",  codeCategory.get(i).getImage()+ "");
				itmLst.add(itm6);
				i++;}
				if(it.hasNext() && i<codeCategory.size()){
				GridItems itm7 = new GridItems(codeCategory.get(i).getId(), codeCategory.get(i).getName() + "", codeCategory.get(i).getImage()+ "");
				itmLst.add(itm7);
				i++;}
				if(it.hasNext() && i<codeCategory.size()){
					GridItems itm8 = new GridItems(codeCategory.get(i).getId(), codeCategory.get(i).getName() + "",  codeCategory.get(i).getImage()+ "");
					itmLst.add(itm8);
					i++;}
				if(it.hasNext() && i<codeCategory.size()){
				GridItems itm9 = new GridItems(codeCategory.get(i).getId(), codeCategory.get(i).getName() + "",  codeCategory.get(i).getImage()+ "");
				itmLst.add(itm9);
				i++;
				}
				GridItems[] gridPage = itmLst.toArray(new GridItems[0]);
				
				gridFragments.add(new GridFragment(gridPage,getActivity(), continueButton, requestButton));
				// The adapter is rebuilt with all pages so far after every page; while fewer than
				// three pages exist, ViewPager clamps setCurrentItem(2) to the last page, and
				// after the third page it lands on position 2.
				if(AccountUtils.getLanguageSet().equalsIgnoreCase("English"))
				{pm = new PagerAdapter(getFragmentManager(), gridFragments);
				pager.setAdapter(pm);
			    mIndicator.setViewPager(pager);
				}
				else
				{
					pm = new PagerAdapter(getFragmentManager(), gridFragments);
					pager.setAdapter(pm);
					pager.setCurrentItem(2);
				    mIndicator.setViewPager(pager);
				}
            }
		}} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void showPleaseWaitProgressDialog(Context context) {
		showProgressDialog(context, R.string.dialog_please_wait);
	}

	/**
	 * Asks ConnectivityManager for the active network; none, or one neither connected nor
	 * connecting, counts as offline and shows a toast on every call, so a resume right after view
	 * creation can show it twice.
	 */
	public boolean checkInternetConnection() {
		boolean net_check = true;
		ConnectivityManager cm = (ConnectivityManager) getActivity().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

		if (!isConnected) {
			net_check = false;
			Toast toast = Toast.makeText(getActivity().getApplicationContext(), "Sorry, you're not connected to the Internet. Please check your connection settings.", Toast.LENGTH_SHORT);
			toast.show();
		}
		return net_check;
	}

	/**
	 * Any earlier dialog is dismissed first so mProgressDialog refers to the one on screen; it
	 * ignores back presses and outside touches, so it stays until hideProgressDialog runs.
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
	 * Does nothing when no dialog is held and clears the field after dismissing, so a repeat call
	 * is a no-op; a dismiss that throws is logged and leaves the field set.
	 */
	public void hideProgressDialog() {
		try {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		} catch (Exception je) {
			je.printStackTrace();
		}
	}

	/**
	 * Loads the services behind the wait dialog and hands them to setViewData; the returned string
	 * only signals success, while onPostExecute reads the parsed json field itself.
	 */
	class TotalServices extends AsyncTask<String, Void, String> {

		Service serverResponse;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showPleaseWaitProgressDialog(getActivity());
		}

		@Override
		protected String doInBackground(String... senderNumber) {
			// An empty string marks a failed or empty fetch, which onPostExecute turns into the
			// retry dialog.
			String jsonContent = "";
			JSONParser jsonParser = new JSONParser(getActivity());
			try {
				json = jsonParser.getJSONFromUrl(Constant.URL_GET_SERVICES);
				if (json != null) {
					jsonContent = json.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonContent;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgressDialog();
			if (result == null || result.length() == 0) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
				builder1.setTitle(R.string.retry);
				builder1.setMessage(R.string.connectiontimeout);
				builder1.setCancelable(true);
				builder1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				try {
					AlertDialog alert11 = builder1.create();
					alert11.show();
				} catch (Exception e) {

				}
			} else {
				try {
					// A fresh list clears GridFragment's urgency and time so a choice from an
					// earlier list is not carried over. The badge update needs
					// SplashActivity.arrNotications to be non-null, since only JSONException is
					// caught here.
					GridFragment.urgency = null;
					GridFragment.chosen_time = null;
					MainActivity.homeText.setText(SplashActivity.arrNotications.size() + "");
					MainActivity.homeText.setTextColor(Color.parseColor("#009ee1"));
					MainActivity.homeText.setBackgroundResource(R.drawable.roundedtext);
					if (SplashActivity.arrNotications.size() == 0) {
						MainActivity.homeText.setVisibility(View.GONE);
					} else {
						MainActivity.homeText.setVisibility(View.VISIBLE);
						MainActivity.homeText.setText(SplashActivity.arrNotications.size() + "");
					}
					jsonArray = json.getJSONArray("results");

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Each element is turned back into text and read by Gson into a Service; a missing
				// or empty array shows an error toast instead of building pages.
				if (jsonArray != null && jsonArray.length() > 0) {
					arrService = new ArrayList<Service>();
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							if (jsonArray.get(i).toString() != null) {
								serverResponse = GsonContextLoader.getGsonContext().fromJson(jsonArray.get(i).toString(), Service.class);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							continue;
						} catch (JSONException e) {
							e.printStackTrace();
							continue;
						}

						try {
							// An element that fails to parse is skipped above, so it adds neither
							// null nor the previous service.
							arrService.add(serverResponse);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					setViewData();
				} else {
					Toast toast = Toast.makeText(getActivity(), R.string.erroroccured, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 5, 2);
					toast.show();
				}
			}
		}
	}

	/**
	 * Checks whether the user has any requests and styles the request button by the answer; each
	 * of the three outcomes then starts MessageService, so the badge refresh follows every run.
	 */
	class RequestService extends AsyncTask<String, Void, String> {

		RequestProgressBO serverResponse;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String jsonContent = "";
			JSONParser jsonParser = new JSONParser(getActivity());
			try {
				jsonArrayService = jsonParser.getJSONArray(Constant.URL_GET_REQUESTS);
				if (json != null) {
					jsonContent = json.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonContent;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Null means the fetch failed and also hides the badge, while an empty array only
			// disables the button.
			if (jsonArrayService != null) {
				if (jsonArrayService.length() > 0) {

					requestButton.setEnabled(true);
					requestButton.setTextColor(Color.WHITE);
					requestButton.setBackgroundColor(Color.parseColor("#009ee1"));
					new MessageService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {

					requestButton.setEnabled(false);
					requestButton.setTextColor(Color.parseColor("#009ee1"));
					requestButton.setBackgroundColor(Color.WHITE);
					new MessageService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else {
				MainActivity.homeText.setVisibility(View.GONE);
				requestButton.setEnabled(false);
				requestButton.setTextColor(Color.parseColor("#009ee1"));
				requestButton.setBackgroundColor(Color.WHITE);
				new MessageService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			}
		}
	}

	/**
	 * Rebuilds the shared notification list in SplashActivity.arrNotications from the messages URL
	 * and updates the badge count from it.
	 */
	class MessageService extends AsyncTask<String, Void, String> {

		Messages serverResponse;

		// The messages' own array: sharing the fragment's jsonArray let TotalServices read them as
		// services, or this task count the services as messages.
		JSONArray jsonArray;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... senderNumber) {
			String jsonContent = "";
			try {
				JSONParser jsonParser = new JSONParser(getActivity());
				jsonArray = jsonParser.getJSONArrayRequests(Constant.URL_MESSAGES);
				if (json != null) {
					jsonContent = json.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonContent;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a successful fetch replaces the list; on failure the earlier list is kept and
			// the badge is redrawn from it.
			if (jsonArray != null) {
				SplashActivity.arrNotications = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						// An element that fails to parse is skipped, so the previous message is not
						// counted again.
						serverResponse = GsonContextLoader.getGsonContext().fromJson(jsonArray.get(i).toString(), Messages.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						continue;
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}

					try {
						SplashActivity.arrNotications.add(serverResponse.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The badge is shown only while the fragment tagged "Service" is visible, so a
				// count arriving after the user moved elsewhere leaves the badge as it was; the
				// lookup expects this fragment to have been added under that tag.
				if (SplashActivity.arrNotications.size() == 0) {
					MainActivity.homeText.setVisibility(View.GONE);
				} else {
					if (getFragmentManager()!= null) {
					
					Fragment myFragment = getFragmentManager().findFragmentByTag("Service");
					if(myFragment.isVisible()){
					MainActivity.homeText.setVisibility(View.VISIBLE);
					MainActivity.homeText.setText(SplashActivity.arrNotications.size() + "");} } }
			}else{
				// Same badge rule as above, applied to the list kept from an earlier run.
				if (SplashActivity.arrNotications.size() == 0) {
					MainActivity.homeText.setVisibility(View.GONE);
				} else {
					if (getFragmentManager()!= null) {
					
					Fragment myFragment = getFragmentManager().findFragmentByTag("Service");
					if(myFragment.isVisible()){
					MainActivity.homeText.setVisibility(View.VISIBLE);
					MainActivity.homeText.setText(SplashActivity.arrNotications.size() + "");} } }
			}
			
		}
	}
}
