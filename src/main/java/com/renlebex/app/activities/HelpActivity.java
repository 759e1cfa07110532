package com.renlebex.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renlebex.app.R;

/**
 * Shown once, after the first language choice: how to request a service, then on to MainActivity.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		findViewById(R.id.startButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HelpActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
