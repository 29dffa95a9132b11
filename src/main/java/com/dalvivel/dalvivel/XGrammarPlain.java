/*
 * Shows one grammar rule on its own page, picked by an index the launching screen passes in its
 * extras. The index selects the same position in three parallel string arrays for the title, the
 * rule text and the example. A stored dark-theme preference sets the bar and background colours.
 * The back button and the back gesture both leave through onBackPressed, which picks the closing
 * animation by Android version.
 */
package com.dalvivel.dalvivel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import v1.EdgeToEdgeHelper;

public class XGrammarPlain extends Activity {
    public SharedPreferences prefs;
    public String[] grammarTitles;
    public String[] grammarInfo;
    public String[] grammarExamples;
    /**
     * Position shared by grammarTitles, grammarInfo and grammarExamples. It stays 0 when the
     * intent has no extras or lacks the key.
     */
    public int grammarIndex;
    public boolean darkMode;

    public ScrollView scrollView;
    public ImageView backButton;
    public TextView titleView, exampleView, ruleView;

    /** Right swipe gesture back to previous page */
    @Override
    public final void onBackPressed() {
        // The parent call finishes the activity first, so the transition set next applies to this
        // closing.
        super.onBackPressed();
        int currVer = Build.VERSION.SDK_INT;
        // On Android 14 and later the helper sets the close transition. Older versions use the two
        // slide animations.
        if (currVer >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            EdgeToEdgeHelper.overrideCloseTransition(this);
        } else {
            overridePendingTransition(R.anim.slide_to_right, R.anim.slide_to_left);
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Added to customize default language
        String key_grammar = getString(R.string.key_grammar); // key for passing grammar index
        // Mode 0 is MODE_PRIVATE. This is the preference file where the chosen language and theme
        // are stored.
        prefs = getSharedPreferences("prefs_string", 0);
        // Getting user selected app language code (in English)
        // Defaults to English if user has not selected a language yet.
        String _languagecode = prefs.getString(getString(R.string.maingui_language_code), "en");
        getString(R.string.maingui_language_code_English);
        boolean darkSelected = prefs.getBoolean(getString(R.string.key_dark_theme), false);
        // Dark mode detection
        darkMode = darkSelected;

        // ------------------------------------
        // ---- Get the selected grammar rule ----
        Bundle extras = (getIntent()).getExtras();
        if (extras != null) {
            // retrieve index of the rule number
            grammarIndex = extras.getInt(key_grammar, 0);
        }
        // The arrays are found by resource name at runtime, so renaming them in the resources must
        // match these strings.
        grammarTitles = getResources().getStringArray(
                getResources().getIdentifier("grammar_titles", "array", this.getPackageName()));
        grammarInfo = getResources().getStringArray(
                getResources().getIdentifier("grammar_info", "array", this.getPackageName()));
        grammarExamples = getResources().getStringArray(
                getResources().getIdentifier("grammar_examples", "array", this.getPackageName()));
        // ------------------------------------

        int MIN_HEIGHT_TOPBAR = getResources().getDisplayMetrics().widthPixels;

        // layout for Grammar page
        setContentView(R.layout.grammarplain);

        scrollView = findViewById(R.id.grammarplainscroll);
        backButton = findViewById(R.id.buttonBack);
        titleView = findViewById(R.id.textViewTitle);
        ruleView = findViewById(R.id.textViewRule);
        exampleView = findViewById(R.id.textViewExample);

        // Both system bars take the theme's bottom-bar colour. Only the scroll background differs,
        // white in light mode.
        if(darkMode)
        {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.theme_nav_bottom_dark));
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_nav_bottom_dark));
            scrollView.setBackgroundColor(getResources().getColor(R.color.theme_nav_bottom_dark));
        }
        else
        {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.theme_nav_bottom_light));
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_nav_bottom_light));
            scrollView.setBackgroundColor(getResources().getColor(R.color.theme_white));
        }


        // grammarIndex must be valid in all three arrays. For example, index 2 needs at least
        // three entries in each of them.
        titleView.setText(grammarTitles[grammarIndex]);
        ruleView.setText("Rule:\n" + grammarInfo[grammarIndex]);
        exampleView.setText("Example:\n" + grammarExamples[grammarIndex]);

        // Routing the button through onBackPressed gives it the same animation as the system back
        // gesture.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
                return;
            }
        });

        // Edge-to-edge is applied after setContentView so the helper works on the inflated layout.
        // It runs only on Android 14 and later, the same cut-off used for the close transition.
        int currVer = Build.VERSION.SDK_INT;
        if (currVer >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            EdgeToEdgeHelper.applyEdgeToEdge(this);
        }
    }
}
