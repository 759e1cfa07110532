/*
 * Shows either the promise text or the terms as a screen of content parsed from bundled JSON
 * assets, picked by the "title" extra and the stored language. When the title contains "promise",
 * onCreate parses the promise asset and stacks one WebView per entry inside the scroll view.
 * Otherwise it builds an expandable list through setViewData and prepareListData, which pick the
 * asset and fill the header list and the child map. The two asset loaders turn a whole file into a
 * UTF-8 string for Gson. The fields text and myText must be set in onCreate before prepareListData
 * runs, since it reads both.
 */
package com.renlebex.app.activities;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.renlebex.app.R;
import com.renlebex.app.adapters.FAQListAdapter;
import com.renlebex.app.model.GetTextData;
import com.renlebex.app.util.AccountUtils;
import com.renlebex.app.util.GsonContextLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TermsConditionActivity extends BaseActionBarActivity { 
	ExpandableListView expListView;
	FAQListAdapter listAdapter;
	/**
	 * Entry values keyed as "Q" plus the entry's index, so the header at index i pairs with key
	 * "Qi"; for example the third entry gets key "Q2".
	 */
	HashMap<String, String> listDataChild;
	List<String> listDataHeader;
	
	private View customActionBarView;
	private LayoutInflater inflater;
	private TextView myText;
	/**
	 * Copy of the "title" extra; prepareListData tests it for "promise" to choose the asset and
	 * the heading.
	 */
	private String text;
	private TextView homeText;
	private LinearLayout backArrowImage;
	private ImageView backArrow;
	private TextView txtTitle;
	private LayoutInflater inflaterChild = null;
	private TextView txtView;
	private TextView txtDetail;
	private GetTextData serverResponse;
	private String title;
	private ScrollView scrollView;
	private LinearLayout linearText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs a "title" extra: if getExtras() or getString() returns null this line throws
		// before any layout is set. A title containing "promise" anywhere in it takes this branch.
		if(getIntent().getExtras().getString("title").contains("promise")){
			setContentView(R.layout.activity_text_description);
			getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getActionBar().setCustomView(R.layout.action_layout);
			inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			customActionBarView = inflater.inflate(R.layout.action_layout, null);
			backArrow = (ImageView) getActionBar()
					.getCustomView().findViewById(R.id.backArrow);
			backArrowImage = (LinearLayout) getActionBar()
					.getCustomView().findViewById(R.id.leftLinear);
			// MULTIPLY blends the blue colour into the arrow icon's pixels, tinting it.
			backArrow.setColorFilter(getResources().getColor(R.color.blue),PorterDuff.Mode.MULTIPLY);
			text = getIntent().getExtras().getString("title");
			
			myText = (TextView) findViewById(R.id.mytext);
			myText.setTextSize(20);
			myText.setAllCaps(true);
			myText.setText(R.string.drawer_main_promise);
			
			homeText = (TextView) findViewById(R.id.homeText);
			homeText.setVisibility(View.GONE);
			scrollView = (ScrollView)findViewById(R.id.scrollView);
			linearText = (LinearLayout)findViewById(R.id.linearText);
			backArrowImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			try {
				// Only a stored language equal to "en", ignoring case, reads the English asset;
				// every other value falls through to the Arabic asset.
				if(AccountUtils.getLanguage(this).equalsIgnoreCase("en")){
					serverResponse=GsonContextLoader.getGsonContext().fromJson(loadJSONFromAssetEnglish("promiseenglish.txt"),GetTextData.class);
					for (int i = 0; i < serverResponse.getDict().length; i++) {
						WebView webView = new WebView(this);
						// Each entry's value goes raw inside the paragraph, so any HTML it holds
						// is rendered; the white body colour plus the transparent WebView
						// background let the text show over the layout's own background.
						String html = "<html><head>"
					            + "<style type=\"text/css\">body{color: #fff;}"
					            + "</style></head>"
					            + "<body>"
					            + "<p align=\"justify\">"
					            + serverResponse.getDict()[i].getValue()
					            + "</p> "
					            + "</body></html>";
						// A null base URL with UTF-8 encoding lets non-ASCII text in the values
						// display as written.
						webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8",null);
						webView.setBackgroundColor(Color.TRANSPARENT);
						linearText.addView(webView);
					}
				}else{
					serverResponse=GsonContextLoader.getGsonContext().fromJson(loadJSONFromAssetArabic("promisearabic.txt"),GetTextData.class);
					for (int i = 0; i < serverResponse.getDict().length; i++) {
						WebView webView = new WebView(this);
						String html = "<html><head>"
					            + "<style type=\"text/css\">body{color: #fff;}"
					            + "</style></head>"
					            + "<body>"
					            + "<p align=\"justify\"dir=\"rtl\">"
					            + serverResponse.getDict()[i].getValue()
					            + "</p> "
					            + "</body></html>";
						webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8",null);
						webView.setBackgroundColor(Color.TRANSPARENT);
						linearText.addView(webView);
					}
					
				}
				
				scrollView.addView(linearText);
				
				
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else{
			setContentView(R.layout.faq_activity);
			getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getActionBar().setCustomView(R.layout.action_layout);
			inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			customActionBarView = inflater.inflate(R.layout.action_layout, null);
			backArrow = (ImageView) getActionBar()
					.getCustomView().findViewById(R.id.backArrow);
			backArrowImage = (LinearLayout) getActionBar()
					.getCustomView().findViewById(R.id.leftLinear);
			backArrow.setColorFilter(getResources().getColor(R.color.blue),PorterDuff.Mode.MULTIPLY);
			text = getIntent().getExtras().getString("title");
			
			myText = (TextView) findViewById(R.id.mytext);
			myText.setAllCaps(true);
			myText.setTextSize(18);
			
			homeText = (TextView) findViewById(R.id.homeText);
			homeText.setVisibility(View.GONE);
			backArrowImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			expListView = (ExpandableListView) findViewById(R.id.lvExp);
			
			setViewData();
		}
	}
	
	/**
	 * Sizes the buffer from available(), fills it with one read call and decodes the bytes as
	 * UTF-8; returns null if opening or reading throws.
	 */
	public String loadJSONFromAssetEnglish(String fileName) {
	    String json = null;
	    try {

	        InputStream is = getAssets().open(fileName);

	        int size = is.available();

	        byte[] buffer = new byte[size];

	        is.read(buffer);

	        is.close();

	        json = new String(buffer, "UTF-8");


	    } catch (IOException ex) {
	        ex.printStackTrace();
	        return null;
	    }
	    return json;
	}
	
	/**
	 * Reads the asset line by line as UTF-8 and appends '\n' after each line, so lines "x" and "y"
	 * come back as "x\ny\n" whatever line endings the file used; returns null if reading or
	 * closing throws.
	 */
	public String loadJSONFromAssetArabic(String fileName) {
		InputStream inputStream = null;
		InputStreamReader inputreader = null;
	    try {

			inputStream = getAssets().open(fileName);
			inputreader = new InputStreamReader(inputStream, "UTF-8");

	    } catch (IOException ioe) {
	        ioe.printStackTrace();
	    }
		BufferedReader buffreader = new BufferedReader(inputreader);

		StringBuilder text = new StringBuilder();

		try {
			String line;
			while ((line = buffreader.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			buffreader.close();
		} catch (IOException e) {
			return null;
		}

		return text.toString();
	}

	/**
	 * Must call prepareListData first, because the adapter receives the list and map that exist at
	 * construction time.
	 */
	private void setViewData() {
		prepareListData();
		listAdapter = new FAQListAdapter(this, listDataHeader, listDataChild, expListView);
		expListView.setAdapter(listAdapter);
	}

	/**
	 * Makes fresh collections on each call, so earlier entries are dropped; headers keep the
	 * asset's order while values go into the map keyed by their index.
	 */
	private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, String>();

        // Same "en" test as onCreate: English assets for "en", Arabic assets for anything else,
        // with the heading set to match the chosen document.
        if(AccountUtils.getLanguage(this).equalsIgnoreCase("en")){
        	if (text.contains("promise")) {
        		myText.setText(R.string.drawer_main_promise);
            	serverResponse=GsonContextLoader.getGsonContext().fromJson(loadJSONFromAssetEnglish("promiseenglish.txt"),GetTextData.class);
            	for (int i = 0; i < serverResponse.getDict().length; i++) {
            		if(i==0){
    					listDataHeader.add(serverResponse.getDict()[i].getKey());
    					listDataChild.put("Q"+i, serverResponse.getDict()[i].getValue());
    				}
            		else{
                		listDataHeader.add(serverResponse.getDict()[i].getKey());
                		listDataChild.put("Q"+i, serverResponse.getDict()[i].getValue());
                	}
            	}
			}else {
				myText.setText(R.string.drawer_main_terms);
				// Terms path: each entry's key becomes a header and its value the child stored
				// under "Q" plus its index.
				serverResponse=GsonContextLoader.getGsonContext().fromJson(loadJSONFromAssetEnglish("termsenglish.txt"),GetTextData.class);
            	for (int i = 0; i < serverResponse.getDict().length; i++) {
            		if(i==0){
    					listDataHeader.add(serverResponse.getDict()[i].getKey());
    					listDataChild.put("Q"+i, serverResponse.getDict()[i].getValue());
    				}
            		else{
                		listDataHeader.add(serverResponse.getDict()[i].getKey());
                		listDataChild.put("Q"+i, serverResponse.getDict()[i].getValue());
                	}
            	}
			}
			
		}else {
			
			if (text.contains("promise")) {
				myText.setText(R.string.drawer_main_promise);
            	serverResponse=GsonContextLoader.getGsonContext().fromJson(loadJSONFromAssetArabic("policyarabic.txt"),GetTextData.class);
            	for (int i = 0; i < serverResponse.getDict().length; i++) {
            		if(i==0){
    					listDataHeader.add(serverResponse.getDict()[i].getKey());
    					listDataChild.put("Q"+i, serverResponse.getDict()[i].getValue());
    				}
            		else{
                		listDataHeader.add(serverResponse.getDict()[i].getKey());
                		listDataChild.put("Q"+i, serverResponse.getDict()[i].getValue());
                	}
            	}
			}else {
				myText.setText(R.string.drawer_main_terms);
            	// The Arabic terms use the line-based loader; the parsed result replaces whatever
            	// serverResponse held before.
            	serverResponse=GsonContextLoader.getGsonContext().fromJson(loadJSONFromAssetArabic("termsarabic.txt"),GetTextData.class);
            	for (int i = 0; i < serverResponse.getDict().length; i++) {
            		if(i==0){
            			listDataHeader.add(serverResponse.getDict()[i].getKey());
            			listDataChild.put("Q"+i, serverResponse.getDict()[i].getValue());
            		}
            		else{
                		listDataHeader.add(serverResponse.getDict()[i].getKey());
                		listDataChild.put("Q"+i, serverResponse.getDict()[i].getValue());
                	}
            	}
			}
			
		}
        

        
    }

	

}
