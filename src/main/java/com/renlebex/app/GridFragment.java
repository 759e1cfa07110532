package com.renlebex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlebex.app.activities.SelectTimingActivity;
import com.renlebex.app.activities.SelectUrgencyActivity;
import com.renlebex.app.adapters.GridAdapter;
import com.renlebex.app.model.GridItems;

/**
 * Service grid whose selection state lives in static fields, so it outlives this instance and is
 * shared with other screens.
 */
public class GridFragment extends Fragment {
	private GridAdapter mGridAdapter;
	GridItems[] gridItems = new GridItems[0];
	private Activity activity;
	public static String serviceName;
	public static int serviceId;
	public static String urgency;
	public static String prefered_time;
	public static String chosen_time;
	public static Button requestButton;
	public static Button continueButton;
	public static boolean canSelect=false;
	public ImageView crossTextView;
	public TextView selectTextView;
	private GridView mGridView;

	/**
	 * Used by the system when it restores the fragment, for example after a rotation.
	 */
	public GridFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page that the system restored has no services and no place in the new pager, so it
		// gives way to the pages that the reloaded service list builds.
		if (activity == null) {
			getFragmentManager().beginTransaction().remove(this).commit();
		}
	}

	/**
	 * Clears the previous service and time choice and re-enables selection. urgency is not reset
	 * here.
	 */
	public GridFragment(GridItems[] result, Activity activityM, Button continueBtn, Button requestBtn) {
		gridItems = result;
		activity = activityM;
		requestButton=requestBtn;
		continueButton=continueBtn;
		serviceName=null;
		serviceId=0;
		canSelect=true;
		prefered_time=null;
		chosen_time=null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.grid, container, false);
		mGridView = (GridView) view.findViewById(R.id.gridView);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (activity != null) {
			mGridAdapter = new GridAdapter(activity, gridItems);
			if (mGridView != null) {
				mGridView.setAdapter(mGridAdapter);
			}
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view, int position, long id) {
					// When selection is disabled, a tap only shows the onerequest message.
					if(canSelect) {
						onGridItemClick((GridView) parent, view, position, id);
						// The tapped cell's marker views are kept so onActivityResult can mark
						// that cell once the choices return.
						crossTextView = ((ImageView) view.findViewById(R.id.crossText));
						selectTextView = (TextView) view.findViewById(R.id.selectText);
					}
					else
					{
						Toast.makeText(getActivity(),R.string.onerequest, Toast.LENGTH_SHORT).show();
					}
				}

			});
		}
	}

	public void getUrgency(){
		Intent in=new Intent(getActivity(),SelectUrgencyActivity.class);
		startActivityForResult(in, REQUEST_URGENCY);
	}
	public final static int REQUEST_URGENCY = 24;
	public final static int REQUEST_TIME = 25;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Flow: the urgency screen comes first. "Normal" continues to the timing screen; any other
		// urgency finishes the selection immediately. urgency must be non-null when either result
		// arrives. A cancelled screen leaves no service chosen, so no marker is drawn.
		if (resultCode != Activity.RESULT_OK) {
			serviceName = null;
		}
		switch (requestCode) {
			case REQUEST_URGENCY: {
				if (resultCode == Activity.RESULT_OK) {

					if (urgency.equalsIgnoreCase("Normal")) {
						// normal urgency also needs a timing choice
						Intent in=new Intent(getActivity(),SelectTimingActivity.class);
						startActivityForResult(in, REQUEST_TIME);

					} else {
							continueButton.setBackgroundColor(Color.parseColor("#009ee1"));
							continueButton.setTextColor(Color.WHITE );
							crossTextView.setVisibility(View.VISIBLE);
							selectTextView.setVisibility(View.VISIBLE);
							selectTextView.setVisibility(View.VISIBLE);
							selectTextView.setBackgroundResource(R.drawable.textblue);
						}

				}
				break;
			}
			case REQUEST_TIME: {
				if (resultCode == Activity.RESULT_OK) {
					continueButton.setBackgroundColor(Color.parseColor("#009ee1"));
					continueButton.setTextColor(Color.WHITE );
					crossTextView.setVisibility(View.VISIBLE);
					selectTextView.setVisibility(View.VISIBLE);

					// A normal request gets the white marker background after timing is chosen,
					// any other urgency gets blue.
					if (urgency.equalsIgnoreCase("Normal")){
						selectTextView.setVisibility(View.VISIBLE);
						selectTextView.setBackgroundResource(R.drawable.textwhite);

					} else {

						selectTextView.setVisibility(View.VISIBLE);
						selectTextView.setBackgroundResource(R.drawable.textblue);

					}
				}
				break;
			}
		}
	}
    	public void onGridItemClick(GridView g, View v, int position, long id) {
			// position indexes gridItems directly. Title and id are stored only for a pick that
			// opens the urgency screen, so an empty or refused pick leaves the choice as it was.
			String title=gridItems[position].title;
			if(title != null && title.length() > 0) {
				// Once a non-Normal urgency is set, further picks are refused. A null or "Normal"
				// urgency reopens the urgency screen.
				if (urgency!=null && !urgency.equalsIgnoreCase("Normal")){
					Toast.makeText(getActivity(),R.string.onerequest, Toast.LENGTH_SHORT).show();
				}
				else{
					serviceName=title;
					serviceId=gridItems[position].id;
					getUrgency();

			}
		}
    	}

}
