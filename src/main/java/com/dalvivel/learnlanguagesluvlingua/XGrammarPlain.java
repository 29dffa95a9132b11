/*
 * Shows one grammar rule: the index passed under the set-number intent key picks a title, an
 * explanation and an example from three string arrays, shown with "Rule:" and "Example:" prefixes.
 * The back icon calls onBackPressed, so it leaves with the same slide animation as the system back
 * key.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

public class XGrammarPlain extends Activity {
	
	public SharedPreferences prefs;
	
	/**
	 * Stays 0 when there are no extras or the key is absent; the same index reads all three
	 * arrays, so their entries must stay aligned.
	 */
	public int grammarIndex;
	public String[] titles;
	public String[] infos;
	public String[] examples;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		String setNoKey = getString(R.string.intent_key_set_no);
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		@SuppressWarnings("unused")
		String lang = prefs.getString(getString(R.string.sp_keylang), "en");		
		@SuppressWarnings("unused")
		String appLang = getString(R.string.app_language);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			grammarIndex = extras.getInt(setNoKey, 0);
		}
		
		// The arrays are resolved by name at runtime; a missing name gives identifier 0, and
		// getStringArray then throws Resources.NotFoundException.
		titles = getResources().getStringArray(getResources().getIdentifier("grammar_titles", "array", getPackageName()));
		infos = getResources().getStringArray(getResources().getIdentifier("grammar_info", "array", getPackageName()));
		examples = getResources().getStringArray(getResources().getIdentifier("grammar_examples", "array", getPackageName()));

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		// The back icon is a tenth of the screen width, e.g. 108 px on a 1080 px wide screen.
		int iconSize = screenWidth / 10;
 
		setContentView(R.layout.z_grammar_view);
		
		ImageView bBack = (ImageView) findViewById(R.id.iGoBack);
		TextView tTitle = (TextView) findViewById(R.id.tTitle);
		TextView tInfo = (TextView) findViewById(R.id.tInfo);
		TextView tExample = (TextView) findViewById(R.id.tExample);

		bBack.requestLayout();
		bBack.getLayoutParams().height = iconSize;
		bBack.getLayoutParams().width = iconSize; 
				
		tTitle.setText(titles[grammarIndex]);
		String rule = "Rule:\n";
		tInfo.setText(rule + infos[grammarIndex]);
		String ex = "Example:\n";
		tExample.setText(ex + examples[grammarIndex]);
				
		// Going through onBackPressed means this button also gets the slide-out transition.
		bBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
			
	}

}
