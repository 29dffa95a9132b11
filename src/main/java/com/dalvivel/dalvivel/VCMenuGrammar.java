/*
 * Lists grammar lessons with their stored scores and opens a quiz for the tapped row. Rows outside
 * the free range go to a purchase check instead. onResume calls init, which reads preferences and
 * picks a title array from the build language and the chosen language. init also aligns the stored
 * scores to the number of titles, writes them back and builds the row items; initViews then puts
 * those items in a ListView adapter. A tap saves the first visible row under a per-course key that
 * the next init reads, so the list reopens at the same place.
 */
package com.dalvivel.dalvivel;

import util.ScoreCodec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.revenuecat.purchases.Purchases;

import data.CourseLoader;

import network.NetworkUtil;

import billing.PurchaseCallback;

import java.util.ArrayList;
import java.util.Random;

import ui.GrammarListAdapter;
import ui.MenuItem;
import ui.TransitionHelper;

public class VCMenuGrammar extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public SharedPreferences prefs;
    public String courseKey;
    public String[] titles;
    /**
     * uiLanguage is the build's own language code from resources; appLanguage is the user's chosen
     * language from preferences.
     */
    public String scoreKey, uiLanguage, appLanguage, positionExtraKey, headerTitle;
    public boolean dalvivelEnabled, darkMode, largeText;
    public int savedPosition;
    public ArrayList grammarItems;
    public ListView listView;
    public RelativeLayout rootLayout;

    public final void init() {
        positionExtraKey = getString(R.string.position_extra_key);
        uiLanguage = getString(R.string.app_language_code);
        // The Japanese build keeps its scores under a separate key.
        scoreKey = getString(uiLanguage.equals("ja") ? R.string.grammar_score_key_ja : R.string.grammar_score_key);
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        appLanguage = prefs.getString(getString(R.string.app_language_code_key), "en");
        largeText = prefs.getBoolean(getString(R.string.large_text_key), false);
        courseKey = prefs.getString(getString(R.string.course_key_prefs_key), "gq1");
        dalvivelEnabled = prefs.getBoolean("DALVIVEL", false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode_key), false);
        headerTitle = CourseLoader.getTitle(this, prefs.getString(getString(R.string.course_name_prefs_key), "Grammar"), appLanguage);
        // Written by onItemClick under the same lowercase prefix.
        savedPosition = prefs.getInt("menu_pos_" + courseKey, 0);

        String grammarScores = prefs.getString(scoreKey, "0");

        // In the ja build, the nine listed languages use grammar_titles_<lang>, others
        // grammar_titles_en. The th and vi builds use grammar_titles whatever appLanguage is.
        // Other builds use g_titles_<lang> for the fifteen listed languages, else g_titles_en.
        // E.g. "it" gives g_titles_it outside ja and grammar_titles_en inside it. getIdentifier
        // returns 0 for an absent array, and getStringArray then throws.
        if (uiLanguage.equals("ja")) {
            if (appLanguage.equals("de") || appLanguage.equals("es") || appLanguage.equals("fr") || appLanguage.equals("in") || appLanguage.equals("ko")
                    || appLanguage.equals("pl") || appLanguage.equals("pt") || appLanguage.equals("ru") || appLanguage.equals("vi")) {
                int titlesResource = getResources().getIdentifier("grammar_titles_" + appLanguage, "array", getPackageName());
                titles = getResources().getStringArray(titlesResource);
            } else {
                int titlesResource = getResources().getIdentifier("grammar_titles_en", "array", getPackageName());
                titles = getResources().getStringArray(titlesResource);
            }
        } else {
            if (uiLanguage.equals("th") || uiLanguage.equals("vi")) {
                int titlesResource = getResources().getIdentifier("grammar_titles", "array", getPackageName());
                titles = getResources().getStringArray(titlesResource);
            } else {
                if (appLanguage.equals("ko") || appLanguage.equals("ja") || appLanguage.equals("chs") || appLanguage.equals("cht") || appLanguage.equals("es")
                        || appLanguage.equals("fr") || appLanguage.equals("ru") || appLanguage.equals("pt") || appLanguage.equals("it") || appLanguage.equals("de")
                        || appLanguage.equals("th") || appLanguage.equals("vi") || appLanguage.equals("in") || appLanguage.equals("tr") || appLanguage.equals("pl")) {
                    int titlesResource = getResources().getIdentifier("g_titles_" + appLanguage, "array", getPackageName());
                    titles = getResources().getStringArray(titlesResource);

                } else {
                    int titlesResource = getResources().getIdentifier("g_titles_en", "array", getPackageName());
                    titles = getResources().getStringArray(titlesResource);
                }
            }
        }

        // Scores are saved back before the items are built, so the stored string follows the
        // current title array.
        ArrayList<String> scoresList = ScoreCodec.splitScores(titles.length, grammarScores);
        saveScoreList(scoresList);
        grammarItems = MenuItem.fromTitles(titles, scoresList);

    }

    /**
     * Joins with commas and no trailing comma: ["3", "0"] becomes "3,0", and an empty list stores
     * "". commit writes synchronously.
     */
    public final void saveScoreList(ArrayList<String> scoresList) {
        String scoreString = "";
        for (int score = 0; score < scoresList.size(); score++) {
            scoreString += scoresList.get(score);
            if (score != scoresList.size() - 1) {
                scoreString += ",";
            }
        }

        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(scoreKey, scoreString);
        prefsEditor.commit();
    }

    public final void initViews() {
        // The title bar height and the square score board both use a tenth of the screen width,
        // e.g. 108 pixels on a 1080-pixel-wide screen.
        int tenthScreenWidth = getResources().getDisplayMetrics().widthPixels / 10;

        setContentView(R.layout.activity_menu_grammar);
        rootLayout = (RelativeLayout) findViewById(R.id.grammarRootLayout);
        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        ImageView settingsButton = (ImageView) findViewById(R.id.settingsButton);
        TextView titleView = (TextView) findViewById(R.id.titleView);
        TextView scoreBoard = (TextView) findViewById(R.id.scoreBoard);

        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.background_dark));
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_dark));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.background_dark));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.common_white_translucent));
            getWindow().setStatusBarColor(getResources().getColor(R.color.common_white_translucent));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.background));
        }

        titleView.requestLayout();
        titleView.getLayoutParams().height = tenthScreenWidth;
        scoreBoard.requestLayout();
        scoreBoard.getLayoutParams().height = tenthScreenWidth;
        scoreBoard.getLayoutParams().width = tenthScreenWidth;
        titleView.setText(headerTitle);
        listView = (ListView) findViewById(R.id.list_item);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        // Adapter fields are set directly; the build language, not the chosen one, is passed as
        // language.
        GrammarListAdapter adapter = new GrammarListAdapter();
        adapter.activity = this;
        adapter.items = grammarItems;
        adapter.dalvivelOn = dalvivelEnabled;
        adapter.largeText = largeText;
        adapter.language = uiLanguage;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.applyGrammarBackTransition(this);
        } else {
            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_slide_out);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.settingsButton:
                Intent userTheme = new Intent(this, VCSettings.class);
                startActivity(userTheme);
                applyTransition(true);
                break;
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        Intent grammarQuiz;

        if (!uiLanguage.equals("ja")) {

            // If any of the three ScoreCodec checks is flagged or the install check fails, a row
            // above 11 is replaced by a random row from 0 to 11. The quiz opened can then differ
            // from the row tapped.
            if (ScoreCodec.isEnvironmentFlagged() || !ScoreCodec.isInstallVerified(this) || ScoreCodec.isAppFlagged(this)) {
                if (position > 11) position = new Random().nextInt(12);
            }

            // Saves the first visible row, not the tapped one, and commits before the premium
            // check, so even a blocked tap keeps the scroll place.
            int listviewPosition = listView.getFirstVisiblePosition();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("menu_pos_" + courseKey, listviewPosition);
            editor.commit();

            // Without DALVIVEL enabled, the th and vi builds allow only rows 0 to 5. Other builds
            // allow rows 0 to 11, and the es build also allows rows 62 and above.
            if (uiLanguage.equals("th") || uiLanguage.equals("vi")) {
                if (!dalvivelEnabled && position >= 6) {
                    openPremium();
                    return;
                }
                grammarQuiz = new Intent(this, XGrammarPlain.class);
            } else {
                // E.g. with DALVIVEL off, the es build opens position 62 as a quiz while position
                // 30 goes to openPremium.
                if (!dalvivelEnabled && position >= 12 && (!uiLanguage.equals("es") || position <= 61)) {
                    openPremium();
                    return;
                }
                grammarQuiz = new Intent(this, VCGrammarQuiz.class);
            }
            grammarQuiz.putExtra(positionExtraKey, position);
        } else {

            // Same check for the Japanese build, but rows above 10 become a random row from 0 to
            // 9.
            if (ScoreCodec.isEnvironmentFlagged() || !ScoreCodec.isInstallVerified(this) || ScoreCodec.isAppFlagged(this)) {
                if (position > 10) position = new Random().nextInt(10);
            }

            int listviewPosition = listView.getFirstVisiblePosition();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("menu_pos_" + courseKey, listviewPosition);
            editor.commit();

            // In the Japanese build, rows 0 to 4 are open without DALVIVEL.
            if (!dalvivelEnabled && position >= 5) {
                openPremium();
                return;
            }
            // The Japanese build always opens XQuizGrammarJA and adds the GRAMMAR_TYPE extra.
            grammarQuiz = new Intent(this, XQuizGrammarJA.class);
            grammarQuiz.putExtra(positionExtraKey, position);
            grammarQuiz.putExtra("GRAMMAR_TYPE", "ja_grammar");
        }
        startActivity(grammarQuiz);
        applyTransition(true);
    }

    /**
     * When online, asks RevenueCat for customer info and passes the result to a PurchaseCallback
     * built with 9 and this activity. When offline, it shows a long toast from the string
     * "is_con_int_" + appLanguage, which throws if that string is absent.
     */
    public final void openPremium() {
        if (NetworkUtil.isOnline(this)) {
            Purchases.getSharedInstance().getCustomerInfo(new PurchaseCallback(9, this));
        } else {
            Toast.makeText(getApplicationContext(), getString(getResources().getIdentifier("is_con_int_" + appLanguage, "string", getPackageName())), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // init must run first, since initViews reads grammarItems, headerTitle, darkMode and
        // largeText.
        init();
        initViews();

        if (savedPosition > 0) {
            // Scrolls so the row saved by the last tap is first in view.
            listView.setSelection(savedPosition);
        }

        applyTransition(false);
    }

    /**
     * Same rule as the game menu: true applies the slide-left animation below SDK level 34, and
     * false applies the grammar resume transition at 34 and above.
     */
    public final void applyTransition(boolean overgoing) {
        if (overgoing) {
            if (Build.VERSION.SDK_INT < 34) {
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 34) {
                TransitionHelper.applyGrammarResumeTransition(this);
            }
        }
    }
}
