/*
 * Shows one grammar rule on a scrolling page. The index passed as the set-number extra picks the
 * title, rule text and example from three parallel string arrays, and the rule and example get
 * "Rule:" and "Example:" labels. Colours follow the stored dark-mode flag, and leaving by the
 * system back key plays a slide transition.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import app.listeners.GoBackListener;

public class XGrammarPlain extends Activity {

    public SharedPreferences prefs;

    // Elements
    public ImageView backButton;
    public TextView titleView;
    public TextView infoView;
    public TextView exampleView;
    public ScrollView scrollView;

    // Arrays
    public String[] titles;
    public String[] infos;
    public String[] examples;

    public int selectedGrammar;
    public boolean darkModeFlag;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // LOAD PREFERENCES
        String setNoKey = getString(R.string.set_no);
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        String key = getString(R.string.sp_keylang);
        prefs.getString(key, "en");

        getString(R.string.app_language);

        key = getString(R.string.dark_mode);
        darkModeFlag = prefs.getBoolean(key, false);

        // RETRIEVE THE SELECTED GRAMMAR POSITION
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing extras leave selectedGrammar at 0, the first rule. The index must be valid
            // in all three arrays below, or the lookups throw.
            selectedGrammar = extras.getInt(setNoKey, 0);
        }

        // The arrays are found by name at runtime, so grammar_titles, grammar_info and
        // grammar_examples must each exist as a string-array resource. They must stay in step,
        // with entry i of each describing the same rule.
        int stringArrayID = getResources().getIdentifier("grammar_titles", "array", getPackageName());
        titles = getResources().getStringArray(stringArrayID);
        stringArrayID = getResources().getIdentifier("grammar_info", "array", getPackageName());
        infos = getResources().getStringArray(stringArrayID);
        stringArrayID = getResources().getIdentifier("grammar_examples", "array", getPackageName());
        examples = getResources().getStringArray(stringArrayID);

        DisplayMetrics metrics1 = getResources().getDisplayMetrics();
        int unitSize = metrics1.widthPixels / 10;

        setContentView(R.layout.z_grammar_view);

        scrollView = findViewById(R.id.scrollView);
        backButton = findViewById(R.id.iGoBack);
        titleView = findViewById(R.id.tTitle);
        infoView = findViewById(R.id.tInfo);
        exampleView = findViewById(R.id.tExample);

        if (darkModeFlag) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
        }

        titleView.setText(titles[selectedGrammar]);
        // The label and the text are joined with a newline, so index 2 shows "Rule:" on one line
        // and infos[2] below it.
        String customInfo = "Rule:" + "\n" + infos[selectedGrammar];
        infoView.setText(customInfo);
        String customExample = "Example:" + "\n" + examples[selectedGrammar];
        exampleView.setText(customExample);

        backButton.setOnClickListener(new GoBackListener(6, this));

    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Reverses the right-to-left slide that XMenuGrammar uses when it opens this screen.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

}
