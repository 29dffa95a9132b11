/*
 * Shows a grammar reference screen for phrasal verbs, comparatives or superlatives. onCreate takes
 * the type and title from the intent extras, defaulting to phrasal verbs, and reads the hint and
 * dark-mode flags from shared preferences. The type selects, by resource name, a string array of
 * names and an example string. The names, wrapped as single-entry maps, fill one ListView through
 * AnswerListAdapter, while the example fills a bordered TextView that stays hidden for phrasal
 * verbs. The back icon and title height scale with screen width, and leaving the screen uses a
 * custom exit animation, which EdgeToEdgeHelper handles on API 34 and above.
 */
package com.dalvivel.dalvivel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import listeners.ClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import ui.EdgeToEdgeHelper;
import ui.AnswerListAdapter;

public class XMenuGrammarOther extends Activity {

    public SharedPreferences prefs;
    public boolean hintsEnabled;
    public boolean darkMode;
    public String[] grammarNames;
    public String exampleText;
    public String grammarType;
    /**
     * Holds one HashMap per grammar name, keyed "grammar", kept in the order of grammarNames.
     */
    public ArrayList grammarItems;
    public String screenTitle;
    // Initialize Layout Elements
    public RelativeLayout rootLayout;
    public ImageView backButton;
    public TextView titleView;
    public TextView exampleView;
    /**
     * One tenth of the screen width in pixels, used for the back icon's side and the title bar's
     * height.
     */
    public int iconSize;

     // ************************** BUTTONS BEHAVIOR ****************************************************************** //

// 2. BACK Button
    @Override
    public final void onBackPressed() {
        // The superclass call finishes the activity first, so the exit transition chosen next
        // applies to it.
        super.onBackPressed();
        // On API 34 (UPSIDE_DOWN_CAKE) and later the back exit is handed to EdgeToEdgeHelper;
        // earlier releases set the transition here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            EdgeToEdgeHelper.onOtherBackPressed(XMenuGrammarOther.this);
        } else {
            overridePendingTransition(R.anim.animation5b,R.anim.animation6);
        }
    }

    // *****************************************************************************************************************//

    @ Override
    public final void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because window features can't be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Retrieve the Grammar Type from the intent
        Bundle extras = getIntent().getExtras();
        // The defaults are used only when the intent carries no extras; otherwise both values come
        // from the extras.
        if(extras != null) {
            this.grammarType = extras.getString("GRAMMAR_TYPE");
            screenTitle = extras.getString("GRAMMAR_TITLE");
        } else {
            this.grammarType = "phrasalverbs";
            screenTitle = "Phrasal Verbs";
        }

        // **********************************************************************
        // Read in the preferences
        String spHints = getString(R.string.spHintModeC);
        Boolean bolHintMode = false;

        Boolean bolDarkMode = false;
        String spDarkMode = getString(R.string.spDarkMode);

        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        // An absent key falls back to false, so hints and dark mode stay off until they are
        // stored.
        bolHintMode = prefs.getBoolean(spHints, bolHintMode);
        hintsEnabled = bolHintMode;

        bolDarkMode = prefs.getBoolean(spDarkMode, bolDarkMode);
        darkMode = bolDarkMode;

        // **********************************************************************
        // Populate the grammar explanations
        if(this.grammarType.equals("phrasalverbs")) {
            // Each branch pairs a name array with its example string; for example, "comparatives"
            // loads the array comparatives and the string comparatives_ex. Because resources are
            // resolved by name, a missing one throws Resources.NotFoundException here rather than
            // at compile time.
            this.grammarNames = getResources().getStringArray(getResources().getIdentifier("p_verbs","array",getPackageName()));
            this.exampleText = getResources().getString(getResources().getIdentifier("phrasalverb_ex","string",getPackageName()));
        } else if(this.grammarType.equals("comparatives")) {
            this.grammarNames = getResources().getStringArray(getResources().getIdentifier("comparatives","array",getPackageName()));
            this.exampleText = getResources().getString(getResources().getIdentifier("comparatives_ex","string",getPackageName()));
        } else if(this.grammarType.equals("superlatives")) {
            this.grammarNames = getResources().getStringArray(getResources().getIdentifier("superlatives","array",getPackageName()));
            this.exampleText = getResources().getString(getResources().getIdentifier("superlatives_ex","string",getPackageName()));
        }
        // **********************************************************************
        // Read in the Grammar Items

        grammarItems = new ArrayList();
        // Each name becomes its own map, the same row structure XMenuGrammarNouns builds for its
        // word list.
        for(int x=0; x<this.grammarNames.length; x++) {
            HashMap grammarVal = new HashMap();
            grammarVal.put("grammar", this.grammarNames[x]);
            grammarItems.add(grammarVal);
        }

        // **********************************************************************
        // Determine Display properties and set sizes accordingly
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // Integer division truncates, so a 720-pixel-wide screen gives an icon size of 72.
        this.iconSize = width / 10;

        // LAYOUT Elements
        setContentView(R.layout.xmenu_grammar_other);
        // findViewById can find these views only after setContentView has inflated
        // xmenu_grammar_other.
        rootLayout = (RelativeLayout) findViewById(R.id.rlParentGrammarList);
        backButton = (ImageView) findViewById(R.id.ibGrammarListBack);
        titleView = (TextView) findViewById(R.id.tvXMenuTopic);
        exampleView = (TextView) findViewById(R.id.tvGrammarExOther);

        // Dark mode swaps the bar, background and text colours, and also the example box's border
        // drawable: purple for dark, orange for light.
        if(darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.backgroundDrk));
            getWindow().setStatusBarColor(getResources().getColor(R.color.backgroundDrk));

            rootLayout.setBackgroundColor( getResources().getColor(R.color.backgroundDrk));
            titleView.setTextColor(getResources().getColor(R.color.fontMenuDrk));

            exampleView.setBackgroundResource(R.drawable.border_purple_rnded);
            exampleView.setTextColor(getResources().getColor(R.color.fontMenuDrk));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.backgroundLite));
            getWindow().setStatusBarColor(getResources().getColor(R.color.backgroundLite));

            rootLayout.setBackgroundColor( getResources().getColor(R.color.backgroundLit));
            titleView.setTextColor(getResources().getColor(R.color.fontMenuLit));

            exampleView.setBackgroundResource(R.drawable.border_orange_rnded);
            exampleView.setTextColor(getResources().getColor(R.color.fontMenuLit));
        }

        // Adjust the IconSize and Title Bar
        // back button icon adjust
        backButton.requestLayout();
        // These sizes are set during onCreate, before the first layout pass, so they apply when
        // the views are first measured.
        backButton.getLayoutParams().height = iconSize;
        backButton.getLayoutParams().width = iconSize;

        // Update the title size and set text
        titleView.requestLayout();
        titleView.getLayoutParams().height= iconSize;
        titleView.setText(this.screenTitle);


        // Set the scrollable text box for this screen
        ListView phraseNodes = (ListView) findViewById(R.id.lvGrammarWordsOther);
        // Only the divider height is cleared here; the divider drawable stays as the layout
        // defines it.
        phraseNodes.setDividerHeight(0);

        // The text is set even for phrasal verbs, where the view is then removed with GONE, which
        // takes no space in the layout, unlike INVISIBLE.
        exampleView.setText(this.exampleText);
        if(this.grammarType.equals("phrasalverbs")) {  // The example text is hidden on the Phrasal Verb page
            exampleView.setVisibility(View.GONE);
        }

        //  Populate the list with the grammar names
        phraseNodes.setAdapter(new AnswerListAdapter(XMenuGrammarOther.this, this, grammarItems, 10,false) );

        // The back icon's click handling is delegated to a ClickListener built with mode 9 and
        // this activity.
        backButton.setOnClickListener(new ClickListener(9, this));
        // On API 34 and later, EdgeToEdgeHelper runs last, after views, colours, example
        // visibility and listeners are all set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            EdgeToEdgeHelper.onOtherCreate(XMenuGrammarOther.this);
        }
    }


}
