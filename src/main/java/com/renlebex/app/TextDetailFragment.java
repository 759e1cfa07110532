/*
 * Inflates text_detail, puts getDetailTitle in the shared title bar and getDetailText in
 * detailText. Subclasses such as HelpSupportFragment override these two hooks to show fixed
 * strings in place of arguments.
 */
package com.renlebex.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlebex.app.activities.MainActivity;

/**
 * Shows the text passed as the "url" argument, with the "title" argument in MainActivity's bar.
 */
public class TextDetailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.text_detail, container, false);
		MainActivity.myText.setText(getDetailTitle());
		MainActivity.myText.setTextSize(20);
		((TextView) view.findViewById(R.id.detailText)).setText(getDetailText());
		return view;
	}

	protected CharSequence getDetailTitle() {
		// Without an override, the fragment must be created with arguments holding "title" and
		// "url".
		return getArguments().getString("title");
	}

	protected CharSequence getDetailText() {
		return getArguments().getString("url");
	}
}
