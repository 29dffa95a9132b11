/*
 * Shows a grammar reference screen for nouns or verbs, chosen by the GRAMMAR_TYPE extra, with
 * nouns as the fallback. onCreate loads a matching pair of string arrays by resource name. It
 * keeps the examples as a plain list and wraps each item in a one-entry map. It then sizes the
 * header and the upper list from the screen size, applies the dark or light palette, and gives
 * each list its own RowAdapter. Back navigation slides the screen out to the right.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import app.listeners.GoBackListener;
import app.listeners.RowAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class XMenuGrammarNouns extends Activity {

	public String grammarTitle, grammarType, grammarExamples[], grammarItems[];
	public boolean lgeLayout, darkMode;
	public ImageView goBackButton;
	public TextView titleView;
	public SharedPreferences prefs;
	public ArrayList expList, mapList;
	public RelativeLayout rootLayout;
	public int sideMargin, listHeight;

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);


		// With no extras at all the screen falls back to nouns; if extras exist but lack a key,
		// Bundle.getString gives null for that value.
		Bundle extras = getIntent().getExtras();
		if(extras !=null) {			
			grammarType = extras.getString("GRAMMAR_TYPE");
			grammarTitle = extras.getString("GRAMMAR_TITLE");
		}
		else {
			grammarType = "nouns";
			grammarTitle = "Nouns";
		}
		
		getString(R.string.app_language);

		String keylang = getString(R.string.sp_keylang);
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		prefs.getString(keylang, "0");

		String spLayout = getString(R.string.sp_lgelayout);
		lgeLayout = prefs.getBoolean(spLayout, false);
		
		String darkMode_key = getString(R.string.dark_mode);
		darkMode = prefs.getBoolean(darkMode_key, false);
		
		// Set Arrays
		if(grammarType.equals("nouns")) {
			// Resource ids are looked up by name at run time, so nouns_exp and nouns must exist as
			// string arrays; getIdentifier gives 0 for an unknown name and getStringArray then
			// throws.
			grammarExamples = getResources().getStringArray(getResources().getIdentifier("nouns_exp", "array", getPackageName()));
			grammarItems = getResources().getStringArray(getResources().getIdentifier("nouns", "array", getPackageName()));
		}
		else if(grammarType.equals("verbs")) {
			grammarExamples = getResources().getStringArray(getResources().getIdentifier("verbs_exp", "array", getPackageName()));
			grammarItems = getResources().getStringArray(getResources().getIdentifier("verbs", "array", getPackageName()));
		}

		// Only "nouns" and "verbs" assign the two arrays, so grammarType must be one of them
		// before these lines read the arrays.
		expList = new ArrayList(Arrays.asList(grammarExamples));
		mapList = new ArrayList();
		HashMap<String, String> map;
		// Each item becomes its own map under the key "grammar", e.g. items {"a","b"} give
		// [{grammar=a}, {grammar=b}].
		for(int z=0; z<grammarItems.length; z++) {
			map = new HashMap<String, String>();
			map.put("grammar", grammarItems[z]);
			mapList.add(map);
		}
		
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		// The header size is a tenth of the screen width, e.g. 1080 px wide gives 108 px.
		sideMargin = metrics.widthPixels/10;
		// Multiplying before dividing keeps the integer result: 2400 px tall gives 2400*4/10 =
		// 960, whereas 4/10 alone would truncate to 0.
		listHeight = height * 4/10;
		
		
		// Set Layout
		setContentView(R.layout.z_gram2_en);

		// These lookups only work after setContentView has inflated the layout.
		rootLayout = (RelativeLayout)findViewById(R.id.rLayout);
		goBackButton = (ImageView)findViewById(R.id.iGoBack);
		titleView = (TextView)findViewById(R.id.tTitle);



		// Dark mode paints the system bars and background dark grey and the title light grey;
		// light mode uses the reverse shades.
		if(darkMode) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
			titleView.setTextColor(getResources().getColor(R.color.grey_3));
		}
		else {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
			rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
			titleView.setTextColor(getResources().getColor(R.color.grey_60));
		}



		goBackButton.requestLayout();
		// The sizes are written straight into the existing LayoutParams; because onCreate runs
		// before the first layout pass, that pass applies them.
		goBackButton.getLayoutParams().height = sideMargin;
		goBackButton.getLayoutParams().width = sideMargin;

		titleView.requestLayout();
		titleView.getLayoutParams().height = sideMargin;
		titleView.setText(grammarTitle);


		ListView listView = (ListView)findViewById(R.id.lvList);
		ListView listView2 = (ListView)findViewById(R.id.lvList2);

		// Only the upper example list gets the fixed 40% height; the lower list keeps the height
		// set in the layout.
		listView.requestLayout();
		listView.getLayoutParams().height = listHeight;

		// Both lists drop their dividers so rows sit directly against each other.
		listView.setDividerHeight(0);
		listView.setDivider(null);

		listView2.setDividerHeight(0);
		listView2.setDivider(null);		



		// The examples feed the upper list and the item maps feed the lower one; both use the same
		// row layout.
		RowAdapter adapter = new RowAdapter(this, this, R.layout.z_gram_row3_en, expList, 11);
		listView.setAdapter(adapter);

		RowAdapter adapter2 = new RowAdapter(this, this, R.layout.z_gram_row3_en, mapList, 10);
		listView2.setAdapter(adapter2);


		goBackButton.setOnClickListener(new GoBackListener(7, this));

	}



	@Override
	public final void onBackPressed() {
		// The slide animation is set right after the back handling so it replaces the default exit
		// transition.
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);	
	}

}
