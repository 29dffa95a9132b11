/*
 * Shows a grammar reference screen for nouns or verbs. onCreate reads the grammar type and title
 * from the launching intent, falling back to nouns, then loads the dark-mode and hint flags from
 * shared preferences. The type picks a pair of string arrays, explanations and names, which fill
 * two ListViews through AnswerListAdapter; each name is wrapped in a single-entry map. The sizes
 * of the back icon, title and explanation list come from the screen's pixel dimensions. Leaving
 * the screen uses a custom exit animation, which EdgeToEdgeHelper handles on API 34 and above.
 */
package com.dalvivel.dalvivel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import listeners.ClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import ui.EdgeToEdgeHelper;
import ui.AnswerListAdapter;

public class XMenuGrammarNouns extends Activity {

    public SharedPreferences prefs;
    public boolean hintsEnabled;
    public boolean darkMode;
    public String[] grammarNames;
    public String [] grammarExplanations;
    public String grammarType;
    /**
     * Holds one HashMap per grammar name, each with the single key "grammar", in the same order as
     * grammarNames.
     */
    public ArrayList grammarItems;
    /**
     * Mirrors grammarExplanations as a list so it can be handed to the adapter.
     */
    public ArrayList explanations;
    public String screenTitle;
    // Initialize Layout Elements
    public RelativeLayout rootLayout;
    public ImageView backButton;
    public TextView titleView;
    /**
     * One tenth of the screen width in pixels, used both as the back icon's side and as the title
     * bar's height.
     */
    public int iconSize;
    public int listHeight;

     // ************************** BUTTONS BEHAVIOR ****************************************************************** //

// 2. BACK Button
    @Override
    public final void onBackPressed() {
        // The superclass call finishes the activity first, so the transition set afterwards
        // applies to that exit.
        super.onBackPressed();
        // On API 34 (UPSIDE_DOWN_CAKE) and later the back exit is handled by EdgeToEdgeHelper;
        // older releases override the pending transition directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            EdgeToEdgeHelper.onNounsBackPressed(XMenuGrammarNouns.this);
        } else {
            overridePendingTransition(R.anim.animation5b,R.anim.animation6);
        }
    }

    // *****************************************************************************************************************//

    @ Override
    public final void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Retrieve the Grammar Type from the intent: "nouns"/"verbs"
        Bundle extras = getIntent().getExtras();
        // When extras are present both values come from them; the defaults apply only when the
        // intent carries no extras at all.
        if(extras != null) {
            grammarType = extras.getString("GRAMMAR_TYPE");
            screenTitle = extras.getString("GRAMMAR_TITLE");
        } else {
            grammarType = "nouns";
            screenTitle = "Nouns";
        }
        // End: Intent Processing Code
        // **********************************************************************

        String spPrefs  = getString(R.string.pref_title);
        String spFontSize = getString(R.string.pref_font);
        String defaultFontSize= "0";
        String spHints = getString(R.string.spHintModeC);
        Boolean bolHintMode = false;
        Boolean bolDarkMode = false;
        String spDarkMode = getString(R.string.spDarkMode);

        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        prefs.getString(spFontSize, defaultFontSize);
        // A missing key reads as false, so hints and dark mode stay off until the preferences
        // store them.
        bolHintMode = prefs.getBoolean(spHints, bolHintMode);
        hintsEnabled = bolHintMode;

        bolDarkMode = prefs.getBoolean(spDarkMode, bolDarkMode);
        darkMode = bolDarkMode;

        // **********************************************************************
        // Populate the grammar explanations
        if(this.grammarType.equals("nouns")) {
            // Array resources are resolved by name at runtime, so a name with no matching array
            // fails here with Resources.NotFoundException rather than at compile time.
            this.grammarExplanations = getResources().getStringArray(getResources().getIdentifier("nouns_exp","array",getPackageName()));
            this.grammarNames = getResources().getStringArray(getResources().getIdentifier("nouns","array",getPackageName()));

        } else if(this.grammarType.equals("verbs")) {
            this.grammarExplanations = getResources().getStringArray(getResources().getIdentifier("verbs_exp","array",getPackageName()));
            this.grammarNames = getResources().getStringArray(getResources().getIdentifier("verbs","array",getPackageName()));
        }

        // Convert explanations list to ArrayList
        this.explanations = new ArrayList( Arrays.asList(this.grammarExplanations) );
        // **********************************************************************
        // Read in the Grammar Items

        grammarItems = new ArrayList();
        // Names and explanations are kept in separate lists, and nothing here ties their lengths
        // together.
        for(int x=0; x<this.grammarNames.length; x++) {
            HashMap grammarVal = new HashMap();
            grammarVal.put("grammar", this.grammarNames[x]);
            grammarItems.add(grammarVal);
        }

        // **********************************************************************
        // Determine Display properties and set sizes accordingly
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Integer division truncates, so a 1080-pixel-wide screen gives an icon size of 108.
        this.iconSize = width / 10;
        // Multiplying before dividing keeps the fraction: a 2400-pixel-tall screen gives 960,
        // whereas height * (4 / 10) would always be 0.
        this.listHeight = height * 4 / 10;

        // LAYOUT Elements
        setContentView(R.layout.xmenu_grammar_list);
        // Views are looked up only after setContentView has inflated the layout that contains
        // them.
        rootLayout = (RelativeLayout) findViewById(R.id.rlParentGrammarList);
        backButton = (ImageView) findViewById(R.id.ibGrammarListBack);
        titleView = (TextView) findViewById(R.id.tvXMenuTopic);

        // Dark mode recolours the status and navigation bars as well as the root background and
        // title text, so the whole screen matches.
        if(darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.backgroundDrk));
            getWindow().setStatusBarColor(getResources().getColor(R.color.backgroundDrk));

            rootLayout.setBackgroundColor( getResources().getColor(R.color.backgroundDrk));
            titleView.setTextColor(getResources().getColor(R.color.fontMenuDrk));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.backgroundLite));
            getWindow().setStatusBarColor(getResources().getColor(R.color.backgroundLite));

            rootLayout.setBackgroundColor( getResources().getColor(R.color.backgroundLit));
            titleView.setTextColor(getResources().getColor(R.color.fontMenuLit));
        }

        // Adjust the IconSize and Title Bar
        // back button icon adjust
        backButton.requestLayout();
        // This runs inside onCreate, before the first layout pass, so the edited layout params
        // take effect when the views are first measured.
        backButton.getLayoutParams().height = iconSize;
        backButton.getLayoutParams().width = iconSize;

        // Update the title size and set text
        titleView.requestLayout();
        titleView.getLayoutParams().height= iconSize;
        titleView.setText(this.screenTitle);

        // Set up the list grid for the explanations and the words
        ListView phraseList = (ListView) findViewById(R.id.lvGrammarExplanation);
        ListView phraseNodes = (ListView) findViewById(R.id.lvGrammarWords);
        phraseList.requestLayout();
        // Only the explanation list gets a fixed height of four tenths of the screen; the word
        // list keeps the height set in the layout.
        phraseList.getLayoutParams().height = listHeight;

        // A zero divider height plus a null drawable removes the separators between rows in both
        // lists.
        phraseList.setDividerHeight(0);
        phraseList.setDivider(null);
        phraseNodes.setDividerHeight(0);
        phraseNodes.setDivider(null);

        // Explanations go to the adapter as plain strings and names as the maps built above, each
        // with its own adapter mode number.
        phraseList.setAdapter(new AnswerListAdapter(XMenuGrammarNouns.this, this, this.explanations, 9,false) );
        phraseNodes.setAdapter(new AnswerListAdapter(XMenuGrammarNouns.this, this, grammarItems, 8,false));
        // END: Set up the list grid for the explanations and the words

        backButton.setOnClickListener(new ClickListener(8, this));
        // On API 34 and later, EdgeToEdgeHelper receives the activity only after its views,
        // colours and listeners are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            EdgeToEdgeHelper.onNounsCreate(XMenuGrammarNouns.this);
        }
    }


}
