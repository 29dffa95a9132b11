/*
 * Shows a two-list reference screen for nouns or verbs. The GRAMMAR_TYPE extra picks the resource
 * arrays: the upper list shows the _exp explanation strings and the lower list shows the word
 * entries. Both inner adapters inflate the same row layout, size the text from the large-layout
 * preference, and reuse rows through a holder kept in the view tag. The lower adapter reads the
 * DALVIVEL flag on every bind and masks entries from position 50 on when the flag is not set.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.menu.NounsBackListener;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class XMenuGrammarNouns extends Activity {
	
    /**
     * One map per word with the single key "grammar", read by GrammarMapAdapter.
     */
    public ArrayList<HashMap<String, String>> items;
    /**
     * A list copy of expansions that backs the upper list.
     */
    public ArrayList<String> exps;
    public SharedPreferences prefs;
    public String[] values;
    public String[] expansions;
    
    /**
     * Taken from the GRAMMAR_TYPE and GRAMMAR_TITLE extras, or "nouns" and "Nouns" when there are
     * no extras.
     */
    public String gType, gTitle;
    public boolean useLgeLayout;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		
        // Get current selection
        Bundle extras = getIntent().getExtras();
        // The defaults apply only to an intent that has no extras at all.
        if(extras != null) {
        	gType = extras.getString("GRAMMAR_TYPE");
        	gTitle = extras.getString("GRAMMAR_TITLE");
        } else {
        	gType = "nouns";
        	gTitle = "Nouns";
        }
        
        String appLanguage = getString(R.string.app_language);
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        String langCode = prefs.getString(getString(R.string.sp_keylang), "0");
        useLgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        
        // Only "nouns" and "verbs" load arrays, e.g. "verbs" loads verbs_exp and verbs.
        if ((gType.equals("nouns")))  {
        	expansions = getResources().getStringArray(getResources().getIdentifier("nouns_exp", "array", getPackageName()));
        	values = getResources().getStringArray(getResources().getIdentifier("nouns", "array", getPackageName()));
        } else if ((gType.equals("verbs")) ) {
        	expansions = getResources().getStringArray(getResources().getIdentifier("verbs_exp", "array", getPackageName()));
        	values = getResources().getStringArray(getResources().getIdentifier("verbs", "array", getPackageName()));
        }		
		
		exps = new ArrayList<String>(Arrays.asList(expansions));
		items = new ArrayList<HashMap<String, String>>();
		
		// Each word is wrapped so the map adapter can read it by the "grammar" key.
		for (int i=0;i<values.length;i++) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("grammar", values[i]);
			items.add(map);
		}		
		
		// Height sizes the upper list to four tenths, e.g. 800 px on a 2000 px screen; a tenth of
		// the width sizes the back icon and the title bar.
		int height = getResources().getDisplayMetrics().heightPixels;
		int width = getResources().getDisplayMetrics().widthPixels;
		int cWidth = width/10;
		
		// adjust the top list height in proportion to the amount expected to be seen
		int topList = height * 4 / 10;
		
		setContentView(R.layout.z_gram2_en);
		final RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.rLayout);
		final ImageView iGoBack = (ImageView) findViewById(R.id.iGoBack);
		final TextView tTitle = (TextView) findViewById(R.id.tTitle);
		
		iGoBack.requestLayout(); iGoBack.getLayoutParams().height = cWidth; iGoBack.getLayoutParams().width = cWidth;
		tTitle.requestLayout(); tTitle.getLayoutParams().height = cWidth;

		tTitle.setText(gTitle);

		ListView lv = (ListView) findViewById(R.id.lvList);
		ListView lv2 = (ListView) findViewById(R.id.lvList2);
		lv.requestLayout(); lv.getLayoutParams().height = topList;
		lv.setDividerHeight(0); lv.setDivider(null);
		lv2.setDividerHeight(0); lv2.setDivider(null);
        // Both adapters get the same row layout, and each getView also inflates z_gram_row3_en
        // itself.
        ListAdapter listAdapter = new GrammarListAdapter(XMenuGrammarNouns.this, R.layout.z_gram_row3_en, exps);
		lv.setAdapter(listAdapter);
		ListAdapter mapAdapter = new GrammarMapAdapter(XMenuGrammarNouns.this, R.layout.z_gram_row3_en, items);
		lv2.setAdapter(mapAdapter);
		iGoBack.setOnClickListener(new NounsBackListener(this));
				
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}
    
    /**
     * The holder field is overwritten on every getView and is used only within that call.
     */
    public class GrammarListAdapter extends ArrayAdapter<String> {       
        public ListRowHolder holder;
       
        public GrammarListAdapter(Context context, int textViewResourceId, ArrayList<String> events) {
            super(context, textViewResourceId, events);
        }
        @Override
        public View getView(int position, View v, ViewGroup parent) {                     
            // Only new rows are inflated and given a text size; recycled rows bring their holder
            // back from the tag.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.z_gram_row3_en, null);
                holder = new ListRowHolder();
                holder.a_event_where_label_text = (TextView) v.findViewById(com.revenuecat.purchases.R.id.text);
    			float textSize;
                // The text is 22 dp normally and 30 dp with the large layout.
                textSize = !useLgeLayout ? 22.0f : 30.0f;
                holder.a_event_where_label_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                v.setTag(holder);              
            } else {
                holder = (ListRowHolder) v.getTag();
            }
            holder.a_event_where_label_text.setText(exps.get(position));
            return v;
        }
    }
    
    public class ListRowHolder {
        public TextView a_event_where_label_text;
    }
	
    /**
     * Binds the word maps, with the same inflate, size and recycle steps as GrammarListAdapter.
     */
    public class GrammarMapAdapter extends ArrayAdapter<HashMap<String, String>> {       
        public MapRowHolder holder;
       
        public GrammarMapAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> events) {
            super(context, textViewResourceId, events);
        }
        @Override
        public View getView(int position, View v, ViewGroup parent) {                     
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.z_gram_row3_en, null);
            holder = new MapRowHolder();
            holder.a_event_where_label_text = (TextView) v.findViewById(com.revenuecat.purchases.R.id.text);
			float textSize;
            textSize = !useLgeLayout ? 22.0f : 30.0f;
            holder.a_event_where_label_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            v.setTag(holder);              
        } else {
            holder = (MapRowHolder) v.getTag();
        }
        // Limit nouns and verbs for non-Luv Lingua users, 50 in each list
        if ((position >= 50)
        	&& (!prefs.getBoolean("DALVIVEL", false))) {
        	holder.a_event_where_label_text.setText("?????");
        } else {
        	holder.a_event_where_label_text.setText(items.get(position).get("grammar").toString());
        }
        return v;
        }
    }
    
    public class MapRowHolder {
        public TextView a_event_where_label_text;
    }
       
}
