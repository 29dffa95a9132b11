/*
 * Shows a full-screen, read-only list of grammar lines for one of three topics chosen by the
 * GRAMMAR_TYPE extra, with a title and an example text above the list. onCreate turns the topic
 * into a string array and an example string, both looked up by resource name. It wraps each line
 * in a one-key map and hands the list to the inner GrammarAdapter. The adapter reads the outer
 * activity's lgeLayout, prefs and grammarItems fields while binding rows, so onCreate must set all
 * three before the adapter is attached.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import core.quiz.menu.BackClickListener;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.HashMap;

public class XMenuGrammarOther extends Activity {

    /**
     * Large-layout flag read from the saved preferences in onCreate; GrammarAdapter uses it to
     * choose 30dp or 22dp row text.
     */
    public boolean lgeLayout;

    // shared preferences
    public SharedPreferences prefs;

    public String grammarType;
    public String titleText;
    public String exampleText;

    public String [] grammarLines;

    /**
     * Rows behind the list, one map per grammar line under the key "grammar"; GrammarAdapter reads
     * this list directly by position.
     */
    public ArrayList<HashMap<String, String>> grammarItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // no top title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // load saved preferences
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);

        lgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);

        // get grammar type intent extras
        Bundle extras = getIntent().getExtras();
        // Without extras the screen falls back to the phrasal-verbs topic, so grammarType is still
        // set for the checks below.
        if (extras != null) {
            grammarType = extras.getString("GRAMMAR_TYPE");
            titleText = extras.getString("GRAMMAR_TITLE");
        } else {
            grammarType = "phrasalverbs";
            titleText = "Phrasal Verbs";
        }

        // strings and arrays based on type of grammar menu
        if(grammarType.equals("phrasalverbs")) {
            int gEnID9 = getResources().getIdentifier("p_verbs", "array", getPackageName());
            grammarLines = getResources().getStringArray(gEnID9);
            int gEnID10 = getResources().getIdentifier("phrasalverb_ex", "string", getPackageName());
            exampleText = getResources().getString(gEnID10);
        } else if(grammarType.equals("comparatives")) {
            int gEnID9 = getResources().getIdentifier("comparatives", "array", getPackageName());
            grammarLines = getResources().getStringArray(gEnID9);
            int gEnID10 = getResources().getIdentifier("comparatives_ex", "string", getPackageName());
            exampleText = getResources().getString(gEnID10);
        } else if(grammarType.equals("superlatives")) {
            int gEnID9 = getResources().getIdentifier("superlatives", "array", getPackageName());
            grammarLines = getResources().getStringArray(gEnID9);
            int gEnID10 = getResources().getIdentifier("superlatives_ex", "string", getPackageName());
            exampleText = getResources().getString(gEnID10);
        }

        // calculate image sizes
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // One tenth of the screen width in pixels, used as the back icon's side and the title
        // height; on a 1080-pixel-wide screen that is 108.
        final int aTen = metrics.widthPixels / 10;

        // set content view
        setContentView(R.layout.z_gram1_en);

        // find views
        final RelativeLayout rl = findViewById(R.id.rLayout);
        ImageView iGoBack = findViewById(R.id.iGoBack);
        TextView tTitle = findViewById(R.id.tTitle);

        // adjust image sizes
        iGoBack.requestLayout();
        iGoBack.getLayoutParams().height = aTen;
        iGoBack.getLayoutParams().width = aTen;
        tTitle.requestLayout();
        tTitle.getLayoutParams().height = aTen;

        // add text to views
        tTitle.setText(titleText);

        // find views
        final TextView tExample = findViewById(R.id.tExample);
        final ListView lv = findViewById(R.id.lvList);

        // formatting
        lv.setDividerHeight(0);

        // add text to views
        tExample.setText(exampleText);
        // Phrasal verbs show no example line; GONE also removes the view's space from the layout.
        if(grammarType.equals("phrasalverbs")) {
            tExample.setVisibility(View.GONE);
        }

        // prepare menu items and add to array adapter
        grammarItems = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < grammarLines.length; i++) {
            HashMap<String, String> line = new HashMap<String, String>();
            line.put("grammar", grammarLines[i]);
            grammarItems.add(line);
        }
        // getView is overridden and inflates z_gram_row3_en itself, so rows are drawn by that code
        // and not by ArrayAdapter's default binding.
        ListAdapter adapter = new GrammarAdapter(this, R.layout.z_gram_row3_en, grammarItems);
        lv.setAdapter(adapter);

        // go back button
        iGoBack.setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The slide-out animation is set after the super call has finished the activity.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    /**
     * Binds each grammar line to a single-TextView row, recycling rows through a ViewHolder stored
     * in the row's tag.
     */
    public class GrammarAdapter extends ArrayAdapter<HashMap<String, String>> {

        public class ViewHolder {
            public TextView label;
        }

        /**
         * Reassigned on every getView call, so it only describes the row being bound during that
         * call.
         */
        public ViewHolder holder;

        public GrammarAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> items) {
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and given their text size once; recycled rows keep that size
            // and only get new text below.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.z_gram_row3_en, null);
                holder = new ViewHolder();
                holder.label = convertView.findViewById(R.id.text);

                // formatting adjustment
                if (lgeLayout) {
                    holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0f);
                } else {
                    holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // locked rows show a placeholder unless unlocked
            final boolean dalvivel = prefs.getBoolean("DALVIVEL", false);
            // Rows from index 40 onward show a placeholder unless the DALVIVEL flag is set. The
            // flag is read on every bind, so a change shows on the next redraw.
            if (position >= 40 && !dalvivel) {
                holder.label.setText("?????");
            } else {
                // The text comes from the outer grammarItems list, the same list passed to the
                // superclass constructor.
                HashMap<String, String> entry = grammarItems.get(position);
                String line = entry.get("grammar").toString();
                holder.label.setText(line);
            }

            return convertView;
        }
    }
}
