/*
 * Lets the user choose Normal or Urgent, or cancel. A choice is stored in the static
 * GridFragment.urgency field, not in the result Intent, before the screen finishes with RESULT_OK.
 * Cancel returns RESULT_CANCELED and leaves the field unchanged.
 */
package com.renlebex.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.renlebex.app.GridFragment;
import com.renlebex.app.R;

public class SelectUrgencyActivity extends Activity 
{

	private LinearLayout lCancel, lUrgent, lNormal;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selecturgency);
		initializecontrols();
	}

	private void initializecontrols()
	{
		lCancel = (LinearLayout) findViewById(R.id.layCancel);
		lUrgent = (LinearLayout) findViewById(R.id.layUrgent);
		lNormal = (LinearLayout) findViewById(R.id.layNormal);

		lCancel.setOnClickListener(cancelClick);
		lUrgent.setOnClickListener(urgentClick);
		lNormal.setOnClickListener(normalClick);
	}

	private View.OnClickListener cancelClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	};

	private View.OnClickListener normalClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// The caller must read the choice from GridFragment.urgency, because setResult carries
			// no Intent.
			GridFragment.urgency = "Normal";
			setResult(Activity.RESULT_OK);
			finish();
		}
	};
	
	private View.OnClickListener urgentClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			GridFragment.urgency = "Urgent";
			setResult(Activity.RESULT_OK);
			finish();
		}
	};
	

}
