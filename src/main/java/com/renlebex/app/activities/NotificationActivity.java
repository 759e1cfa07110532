/*
 * Shows the notification strings kept in SplashActivity.arrNotications as a plain list, under a
 * custom action bar whose left area closes the screen. All work happens once in onCreate, so the
 * list shows the collection as it was when the screen was created.
 */
package com.renlebex.app.activities;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlebex.app.R;

public class NotificationActivity extends BaseActionBarActivity {

	private TextView homeText, myText;
	private LayoutInflater inflater;
	private View customActionBarView;
	private ImageView backArrow;
	private LinearLayout backArrowImage;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The custom view must be set here before getCustomView() is searched below, because the
		// back arrow and its container are looked up inside it.
		getActionBar().setCustomView(R.layout.action_layout);

		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		customActionBarView = inflater.inflate(R.layout.action_layout, null);

		backArrow = (ImageView) getActionBar().getCustomView().findViewById(R.id.backArrow);
		backArrowImage = (LinearLayout) getActionBar().getCustomView().findViewById(R.id.leftLinear);
		// MULTIPLY tints the arrow drawable with the blue color resource.
		backArrow.setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.MULTIPLY);

		myText = (TextView) findViewById(R.id.mytext);
		myText.setText(R.string.notification);

		myText.setTextSize(20);
		myText.setAllCaps(true);

		homeText = (TextView) findViewById(R.id.homeText);

		homeText.setVisibility(View.GONE);



		backArrowImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		listView = (ListView) findViewById(R.id.list);
		// Sizing the array to the collection lets toArray fill it in place, in the collection's
		// iteration order; an empty collection gives an empty list.
		String[] values = new String[SplashActivity.arrNotications.size()];
        values = SplashActivity.arrNotications.toArray(values);


		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.text, values);
		listView.setAdapter(adapter);
	}
}
