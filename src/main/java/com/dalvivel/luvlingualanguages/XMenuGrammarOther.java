/*
 * Shows a word list for phrasal verbs, comparatives or superlatives, chosen by the GRAMMAR_TYPE
 * extra, with phrasal verbs as the fallback. onCreate reads the dark-mode and layout preferences
 * and loads the item array and an example string by resource name. It wraps each item in a
 * one-entry map for RowAdapter, then inflates the layout, sizes the header from the screen width
 * and applies the palette to the screen and the example panel. The example panel is filled for
 * every type but hidden for phrasal verbs.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import app.listeners.GoBackListener;
import app.listeners.RowAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class XMenuGrammarOther extends Activity {

	public String grammarTitle, grammarType, grammarItems[], exampleText;
	public boolean lgeLayout, darkMode;
	public ImageView goBackButton;
	public TextView titleView, exampleView;
	public SharedPreferences prefs;
	public ArrayList mapList;
	public RelativeLayout rootLayout;
	public int sideMargin;

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String spLayout = getString(R.string.sp_lgelayout);
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		lgeLayout = prefs.getBoolean(spLayout, false);
		
		String darkMode_key = getString(R.string.dark_mode);
		darkMode = prefs.getBoolean(darkMode_key, false);

		// Without extras the screen opens on phrasal verbs; otherwise both the type and the title
		// come from the caller's intent.
		Bundle extras = getIntent().getExtras();
		if(extras !=null) {			
			grammarType = extras.getString("GRAMMAR_TYPE");
			grammarTitle = extras.getString("GRAMMAR_TITLE");
		}
		else {
			grammarType = "phrasalverbs";
			grammarTitle = "Phrasal Verbs";
		}
		
		
		// Set Arrays and Example Text
		if(grammarType.equals("phrasalverbs")) {
			// Names are resolved at run time, e.g. "comparatives" reads the array comparatives and
			// the string comparatives_ex; an unknown name gives id 0, and the resource lookup then
			// throws.
			grammarItems = getResources().getStringArray(getResources().getIdentifier("p_verbs", "array", getPackageName()));
			exampleText = getResources().getString(getResources().getIdentifier("phrasalverb_ex", "string", getPackageName()));
		}
		else if(grammarType.equals("comparatives")) {
			grammarItems = getResources().getStringArray(getResources().getIdentifier("comparatives", "array", getPackageName()));
			exampleText = getResources().getString(getResources().getIdentifier("comparatives_ex", "string", getPackageName()));
		}
		else if(grammarType.equals("superlatives")) {
			grammarItems = getResources().getStringArray(getResources().getIdentifier("superlatives", "array", getPackageName()));
			exampleText = getResources().getString(getResources().getIdentifier("superlatives_ex", "string", getPackageName()));
		}
		
		
		// grammarItems is set only by the three branches above, so grammarType must match one of
		// them before this loop reads it; each item becomes a map keyed "grammar", e.g. {"a"}
		// gives [{grammar=a}].
		mapList = new ArrayList();
		HashMap<String, String> map;
		for(int z=0; z<grammarItems.length; z++) {
			map = new HashMap<String, String>();
			map.put("grammar", grammarItems[z]);
			mapList.add(map);
		}

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// A tenth of the width, e.g. 108 px on a 1080 px screen, sets both the back button's size
		// and the title row's height.
		sideMargin = metrics.widthPixels/10;
		
		// Set Layout
		setContentView(R.layout.z_gram1_en);

		rootLayout = (RelativeLayout)findViewById(R.id.rLayout);
		goBackButton = (ImageView)findViewById(R.id.iGoBack);
		titleView = (TextView)findViewById(R.id.tTitle);
		exampleView = (TextView)findViewById(R.id.tExample);
		
		// Dark mode swaps the bar, background and title colours and also the example panel's
		// background drawable.
		if(darkMode) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
			titleView.setTextColor(getResources().getColor(R.color.grey_3));
			exampleView.setBackgroundResource(R.drawable.a_rt_r16p12_g60);
		}
		else {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
			titleView.setTextColor(getResources().getColor(R.color.grey_60));
			exampleView.setBackgroundResource(R.drawable.a_rt_r16p12_w98);
		}
		
		
		// Sizes go into the current LayoutParams before the first layout pass, and that pass then
		// applies them.
		goBackButton.requestLayout();
		goBackButton.getLayoutParams().height = sideMargin;
		goBackButton.getLayoutParams().width = sideMargin;

		titleView.requestLayout();
		titleView.getLayoutParams().height = sideMargin;
		titleView.setText(grammarTitle);

		ListView listView = (ListView)findViewById(R.id.lvList);
		// A divider height of 0 removes the gap between rows.
		listView.setDividerHeight(0);
		
		// The example text colour follows the same dark or light choice as the title.
		if(darkMode) {
			exampleView.setTextColor(getResources().getColor(R.color.grey_3));
		}
		else {
			exampleView.setTextColor(getResources().getColor(R.color.grey_60));
		}
			
		// The text is set for every type; for phrasal verbs GONE then hides the panel and also
		// frees its space in the layout.
		exampleView.setText(exampleText);
		if(grammarType.equals("phrasalverbs")) {
			exampleView.setVisibility(View.GONE);
		}
		
		// All three types share the same row layout and adapter setup; only the item list differs.
		RowAdapter adapter = new RowAdapter(this, this, R.layout.z_gram_row3_en, mapList, 12);
		listView.setAdapter(adapter);

		goBackButton.setOnClickListener(new GoBackListener(8, this));

	}


	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		// Set after the back handling so the left-to-right slide replaces the default exit
		// animation.
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);	
	}

}
