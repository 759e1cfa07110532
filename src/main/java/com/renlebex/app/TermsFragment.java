/*
 * Reads a JSON asset through Gson as GetTextData and shows each dict entry as a collapsible
 * section through FAQListAdapter. getTitleId and getAssetName are the hooks a subclass changes, as
 * PolicyFragment does for the privacy policy.
 */
package com.renlebex.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.renlebex.app.activities.MainActivity;
import com.renlebex.app.adapters.FAQListAdapter;
import com.renlebex.app.model.GetTextData;
import com.renlebex.app.util.AccountUtils;
import com.renlebex.app.util.GsonContextLoader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The terms of service as an expandable list, one section a group, read from the bundled asset of
 * the app's language.
 */
public class TermsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.faq_activity, container, false);
		MainActivity.myText.setText(getTitleId());
		MainActivity.myText.setTextSize(20);

		// As in TermsConditionActivity: entry i gives header i and the child keyed "Q"+i.
		List<String> listDataHeader = new ArrayList<String>();
		HashMap<String, String> listDataChild = new HashMap<String, String>();
		try {
			// If the asset can't be opened or read, the IOException is logged and the list is
			// shown empty.
			GetTextData data = GsonContextLoader.getGsonContext().fromJson(new InputStreamReader(getActivity()
					.getAssets().open(getAssetName(AccountUtils.getLanguage(getActivity()))), "UTF-8"), GetTextData.class);
			// For two entries this gives headers [k0, k1] and children {"Q0": v0, "Q1": v1}, the
			// keys FAQListAdapter looks up by group index.
			for (int i = 0; i < data.getDict().length; i++) {
				listDataHeader.add(data.getDict()[i].getKey());
				listDataChild.put("Q" + i, data.getDict()[i].getValue());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		ExpandableListView expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
		expListView.setAdapter(new FAQListAdapter(getActivity(), listDataHeader, listDataChild, expListView));
		return view;
	}

	protected int getTitleId() {
		return R.string.drawer_main_terms;
	}

	protected String getAssetName(String language) {
		// getLanguage yields only "ar" or "en", so any language other than English gets the Arabic
		// file.
		return language.equalsIgnoreCase("en") ? "termsenglish.txt" : "termsarabic.txt";
	}
}
