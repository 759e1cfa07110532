/*
 * Stores the user's language choice and moves on to HelpActivity. Each button saves a language
 * name through AccountUtils, applies the matching locale code and starts HelpActivity as the root
 * of a fresh task; ResetPasswordActivity compares the saved name with "Arabic".
 */
package com.renlebex.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renlebex.app.R;
import com.renlebex.app.util.AccountUtils;

public class SelectLanguageActivity extends Activity {
	private Button englishButton, arabicButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectlanguage);
		englishButton = (Button)findViewById(R.id.englishButton);
		arabicButton = (Button)findViewById(R.id.arabicButton);

		//set OnClickListeners...
		englishButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The name is saved and the locale applied before HelpActivity is started, so the
				// next screen is created after both calls.
				AccountUtils.setLanguageSet("English");
				AccountUtils.setLocale(SelectLanguageActivity.this, "EN");
				Intent nextIntent = new Intent(SelectLanguageActivity.this, HelpActivity.class);
				// CLEAR_TASK with NEW_TASK removes this screen and any earlier ones, so Back from
				// HelpActivity does not return here.
				nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(nextIntent);
			}
		});
		arabicButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					AccountUtils.setLanguageSet("Arabic");
					AccountUtils.setLocale(SelectLanguageActivity.this, "AR");
					Intent nextIntent = new Intent(SelectLanguageActivity.this, HelpActivity.class);
					nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(nextIntent);
			}
		});
	}
	
}
