/*
 * Builds the alphabet quiz menu. loadQuizData reads the category, quiz type and stored scores from
 * "prefs_string", writes the score list back under "scores_" + quizType, and turns each set title
 * from the category's string array into a QuizMenuItem with an icon, circle colour and percent.
 * setupViews then themes the screen and hands those items to QuizRowAdapter. loadQuizData has to
 * run first, because setupViews reads category, lgeLayout, darkMode, sectionTitle and quizItems. A
 * row tap starts AlphabetQuiz1, AlphabetQuiz2 or AlphabetQuizKanji with the set number as an
 * extra. Rows from the ninth on need the "DALVIVEL" flag; without it a network check and purchase
 * lookup run instead.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.quiz.PurchaseCallback;
import app.quiz.QuizMenuItem;
import app.quiz.QuizRowAdapter;
import app.quiz.ViewUtils;

import java.util.ArrayList;

public class AlphabetQuizMenu extends Activity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    public final static int INITIAL_VALUE = 0;
    public String languageCode;

    public RelativeLayout rootLayout;
    public ListView listView;

    public TextView titleView, topBufferView;
    public ImageView goBackButton, settingsButton;

    public SharedPreferences prefs;
    public ArrayList quizItems;
    public int itemWidth, buttonSize, setCount, topBufferSize;
    public String categoryName,quizType, category, setNoKey, setNameKey;
    public String sectionTitle;
    public String[] quizSets;
    public boolean lgeLayout, darkMode;
    /**
     * Entries are picked by (row - 3) / 4 for rows 3, 7, 11 and so on. With eight ids, the last
     * hangul row that maps is row 31, giving "SET8".
     */
    public final String[] hangulSetIds = {"SET1", "SET2", "SET3", "SET4", "SET5", "SET6", "SET7", "SET8"};
    /**
     * With nine ids, the other categories can map one more row: row 35 gives "SET9".
     */
    public final String[] defaultSetIds = {"SET1", "SET2", "SET3", "SET4", "SET5", "SET6", "SET7", "SET8", "SET9"};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Data and views are rebuilt on every resume, so scores saved by a finished quiz show up in
     * the percents when the user returns.
     */
    @Override
    public final void onResume() {
        super.onResume();
        loadQuizData();
        setupViews();
    }

    public final void loadQuizData() {
        setNoKey = getString(R.string.set_no);
        setNameKey = getString(R.string.setname);
        String appLanguage = getString(R.string.app_language);
        prefs = getSharedPreferences("prefs_string", INITIAL_VALUE);
        // The default "0" carries through to the "is_con_int_" + languageCode lookup in
        // checkInternetOrPurchase.
        languageCode = prefs.getString(getString(R.string.sp_keylang), "0");
        categoryName = prefs.getString(getString(R.string.key_ct), "Alphabet");
        quizType = prefs.getString(getString(R.string.key_qt), "alpq");
        lgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        sectionTitle = prefs.getString(getString(R.string.section_title), "WordQuest");
        // Line breaks in the stored section title become spaces before it is used as the screen
        // title.
        sectionTitle = sectionTitle.replace("\n", " ");
        category = categoryName.toLowerCase();
        // The array name comes from the lower-cased category. For example, "Alphabet" becomes
        // "alphabet_quiz_sets". If no such array exists, the id is 0 and getStringArray throws.
        String quizSetsArrayName = category + "_quiz_sets";
        int arrayResId = getResources().getIdentifier(quizSetsArrayName, "array", this.getPackageName());

        quizSets = getResources().getStringArray(arrayResId);
        // setCount fixes how many score slots normalizeScoreList returns.
        setCount = quizSets.length;

        quizItems = new ArrayList();
        String scoreKey = ResourceNames.getPreferenceKey(quizType);
        String rawScores = prefs.getString(scoreKey, "0");

        // "0" means nothing is stored under the current key, so the score string is read from the
        // "scores_" + quizType key instead.
        if(rawScores.equals("0")){
            String legacyScoreKey = "scores_" + quizType;
            rawScores = prefs.getString(legacyScoreKey, "0");
        }
        ArrayList scores = ResourceNames.normalizeScoreList(setCount, rawScores);
        String allScores = "";

        // The scores are joined with commas and no trailing comma. For example, ["40", "0", "100"]
        // becomes "40,0,100".
        for (int i = 0; i < scores.size(); i++) {
            allScores = allScores + (String) scores.get(i);
            if (i != scores.size() - 1) {
                allScores = allScores + ",";
            }
        }

        // The joined list is written under "scores_" + quizType, and the key from getPreferenceKey
        // is set to "0". The next load then takes the fallback branch above, unless something has
        // written that key again. commit writes synchronously.
        SharedPreferences.Editor editor = prefs.edit(); //to refresh scores
        String quizTypeRefreshed = "scores_" + quizType;
        editor.putString(quizTypeRefreshed, allScores);
        editor.putString(scoreKey, "0");
        editor.commit();

        quizItems.clear();
        String[] quizTitles = quizSets;
        String category1 = category;
        ArrayList quizItem = new ArrayList();
        // If there are fewer scores than titles, the extra rows are shown at 0%.
        int quizItemCount = scores.size();

        for (int i = 0; i < quizTitles.length; i++) {
            QuizMenuItem item = new QuizMenuItem();
            // Categories other than the six named here leave menuIcon unset.
            if (category1.equals("kanji")) {
                item.menuIcon = "mi_kanji";
            } else if (category1.equals("hiragana")) {
                item.menuIcon = "mi_hiragana";
            } else if (category1.equals("katakana")) {
                item.menuIcon = "mi_katakana";
            } else if (category1.equals("hangul") || category1.equals("thai") || category1.equals("alphabet")) {
                item.menuIcon = "mi_star";
            }

            // Thai cycles through three circle drawables and every other category through four.
            // For example, row 4 gets "a_circle_p_l_sel" for Thai (4 % 3 = 1) but
            // "a_circle_o_l_sel" otherwise (4 % 4 = 0).
            if (category1.equals("thai")) {
                switch (i % 3) {
                    case 0:
                        item.circleIcon = "a_circle_o_l_sel";
                        break;

                    case 1:
                        item.circleIcon = "a_circle_p_l_sel";
                        break;

                    case 2:
                        item.circleIcon = "a_circle_pp_l_sel";
                        break;
                }
            } else {
                switch (i % 4) {
                    case 0:
                        item.circleIcon = "a_circle_o_l_sel";
                        break;

                    case 1:
                        item.circleIcon = "a_circle_p_l_sel";
                        break;

                    case 2:
                        item.circleIcon = "a_circle_pp_l_sel";
                        break;

                    case 3:
                        item.circleIcon = "a_circle_b_l_sel";
                        break;
                }
            }

            item.name = quizTitles[i];

            if (quizItemCount <= i) {
                item.percent = "0%";
                item.updateIcon( "0");
            } else {
                item.percent = (String) scores.get(i) + "%";
                item.updateIcon((String) scores.get(i));
            }
            quizItem.add(item);
        }
        quizItems.addAll(quizItem);
    }

    public final void setupViews() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Sizes are fractions of the screen. For example, a 1080 x 2400 px display gives itemWidth
        // 180, buttonSize 108 and topBufferSize 120.
        itemWidth = width / 6;
        buttonSize = width / 10;
        topBufferSize = height * 5 / 100;

        setContentView(R.layout.z_alp_quiz_menu);
        rootLayout = (RelativeLayout) findViewById(R.id.rLayout);
        goBackButton = (ImageView) findViewById(R.id.iGoBack);
        settingsButton = (ImageView) findViewById(R.id.iSettings);
        titleView = (TextView) findViewById(R.id.tTitle);
        topBufferView = (TextView) findViewById(R.id.tTopBuffer);
        listView = (ListView) findViewById(R.id.listView1);

        if(darkMode){
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
        }else{
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
        }

        // The top buffer is made square: topBufferSize on the large layout, buttonSize otherwise.
        // Only the large layout enlarges the title text.
        if (lgeLayout) {
            topBufferView.requestLayout();
            topBufferView.getLayoutParams().height = topBufferSize;
            topBufferView.getLayoutParams().width = topBufferSize;
            titleView.setTextSize(24f);
        } else {
            topBufferView.requestLayout();
            topBufferView.getLayoutParams().height = buttonSize;
            topBufferView.getLayoutParams().width = buttonSize;
        }

        // The three Japanese categories get fixed titles, and hangul, thai and alphabet use
        // sectionTitle. Any other category keeps whatever text the layout defines.
        if (category.equals("kanji")) {
            titleView.setText("Kanji 漢字");
        } else if (category.equals("hiragana")) {
            titleView.setText("Hiragana ひらがな");
        } else if (category.equals("katakana")) {
            titleView.setText("Katakana カタカナ");
        } else if (category.equals("hangul") || category.equals("thai") || category.equals("alphabet")) {
            titleView.setText(sectionTitle);
        }

        listView.setDivider(null);
        listView.setDividerHeight(0);
        // The adapter also receives the "DALVIVEL" flag and the category, along with the row
        // width.
        QuizRowAdapter rowAdapter = new QuizRowAdapter(this, quizItems, itemWidth,
                prefs.getBoolean("DALVIVEL", false), category);
        listView.setAdapter(rowAdapter);

        goBackButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * With a network connection, it asks the shared Purchases instance for customer info and hands
     * the result to PurchaseCallback. Without one, it shows a long toast whose text is found by
     * language, for example "is_con_int_en".
     */
    public final void checkInternetOrPurchase() {
        if (ResourceNames.isNetworkConnected(this)) {
            Purchases.getSharedInstance().getCustomerInfo(
                    new PurchaseCallback(this, 2));
        } else {
            String errorKey = "is_con_int_" + languageCode;
            int stringResId = getResources().getIdentifier(errorKey, "string", this.getPackageName());

            Toast.makeText(getApplicationContext(), getString(stringResId),
                            Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped header view; each case that opens a screen plays the
        // right-to-left slide.
        switch (view.getId()) {

            case R.id.iGoBack:
                onBackPressed();
                break;

            case R.id.iAchievements:
                startActivity(new Intent(this, GameAchievements.class));
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;

            case R.id.iFavorites:
                startActivity(new Intent(this, FavsView.class));
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;

            case R.id.iSettings:
                startActivity(new Intent(this, Settings.class));
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Under these conditions a tap on a row past the eighth is swapped for a row from
        // randomInt(8).
        if(ResourceNames.isEmulator() || !ResourceNames.isInstalledFromPlayStore(this)
                || ResourceNames.isDebuggable(this)){
            if(i > 7){
                i = ViewUtils.randomInt(8);
            }
        }
        Intent intent;
        if (category.equals("kanji")) {

            // The first eight rows always open. Later rows open only when the "DALVIVEL" flag is
            // set; otherwise the network and purchase check runs.
            if (i < 8 || prefs.getBoolean("DALVIVEL", false)) {
                // After the increment, the set number is the zero-based row and the set name is
                // one-based. For example, row 0 sends 0 and "SET1".
                i++;
                intent = new Intent(this, AlphabetQuizKanji.class);
                intent.putExtra(setNoKey, i - 1);
                intent.putExtra(setNameKey, "SET" + i);
                startActivity(intent);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
            } else {
                checkInternetOrPurchase();
            }

        } else if (category.equals("hangul")) {
            if (i < 8 || prefs.getBoolean("DALVIVEL", false)) {
                // Every fourth row (3, 7, 11, ...) opens AlphabetQuiz2 with a set id. For example,
                // row 7 gives (7 - 3) / 4 = 1, which is "SET2". All other rows open AlphabetQuiz1,
                // and both get the zero-based row as the set number.
                if (i % 4 == 3) {
                    intent = new Intent(this, AlphabetQuiz2.class);
                    intent.putExtra(setNameKey, hangulSetIds[(i - 3) / 4]);
                } else {
                    intent = new Intent(this, AlphabetQuiz1.class);
                }
                intent.putExtra(setNoKey, i);
                startActivity(intent);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
            } else {
                checkInternetOrPurchase();
            }

        } else if (category.equals("thai")) {
            if (i < 8 || prefs.getBoolean("DALVIVEL", false)) {
                // Thai rows always open AlphabetQuiz1 and are never routed to AlphabetQuiz2.
                intent = new Intent(this, AlphabetQuiz1.class);
                intent.putExtra(setNoKey, i);
                startActivity(intent);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
            } else {
                checkInternetOrPurchase();
            }
        } else {
            if (i < 8 || prefs.getBoolean("DALVIVEL", false)) {
                // Uses the same every-fourth-row rule as hangul, but with the nine-entry
                // defaultSetIds.
                if (i % 4 == 3) {
                    intent = new Intent(this, AlphabetQuiz2.class);
                    intent.putExtra(setNameKey, defaultSetIds[(i - 3) / 4]);
                } else {
                    intent = new Intent(this, AlphabetQuiz1.class);
                }
                intent.putExtra(setNoKey, i);
                startActivity(intent);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
            } else {
                checkInternetOrPurchase();
            }
        }
    }

    /**
     * Plays the reverse slide, left to right, when leaving the menu.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }
}
