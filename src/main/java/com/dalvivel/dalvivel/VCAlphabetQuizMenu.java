/*
 * Builds the level list for the quiz menu of the alphabet type saved in preferences, and starts
 * the quiz activity for the tapped level. Each onResume runs loadQuizData first. That call reads
 * settings, moves stored scores into the plain "scores_" key and fills items with one MenuItem per
 * quiz set. setupLayout then inflates the layout and hands items to a MenuAdapter. onItemClick
 * maps a row position to intent extras. Levels from the ninth on need the "DALVIVEL" boolean;
 * without it the click runs a purchase check through the shared Purchases instance instead.
 */
package com.dalvivel.dalvivel;

import scoring.ScoreCodec;

import transitions.ActivityHelper;

import network.NetworkUtil;

import callbacks.PurchaseCallback;

import components.MenuAdapter;
import components.MenuItem;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.Random;

public class VCAlphabetQuizMenu extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    // Strings that are used to store information.
    public String alphabetType, scoreKey, languageCode, title, positionKey, setKey;
    /**
     * Titles from the string array named alphabetType + "_quiz_sets"; its length gives setCount
     * and the number of rows.
     */
    public String[] quizSets;
    /**
     * The same list object is handed to MenuAdapter in setupLayout, so it must be filled before
     * that runs.
     */
    public ArrayList<MenuItem> items;

    public SharedPreferences prefs;

    // All the variables that are used in this activity.
    public int columnWidth, smallSize, largeSize, setCount;
    public boolean darkMode, largeText;

    // All the UI elements that are used in this activity
    public RelativeLayout rootLayout;
    public ImageView backButton, settingsButton;
    public TextView titleText, headerText;
    public ListView levelList;

    public static final int DEFAULT_POSITION = 0;

    /**
     * Set names for hangul rows where position % 4 == 3; the eight entries cover positions 3, 7,
     * ... 31, and alphabetSets below covers up to 35 the same way.
     */
    public final String[] hangulSets  = new String[] {"SET1", "SET2", "SET3", "SET4", "SET5", "SET6", "SET7", "SET8"};
    public final String[] alphabetSets  = new String[] {"SET1", "SET2", "SET3", "SET4", "SET5", "SET6", "SET7", "SET8", "SET9"};

    /**
     * Reads settings and scores from the "prefs_string" preferences and rebuilds items; it also
     * writes the scores back, so each call normalises what is stored.
     */
    public final void loadQuizData() {
        positionKey  = getString(R.string.pk_position);
        setKey  = getString(R.string.pk_set);
        getString(R.string.pr_lhm_tags);

        // Initialise the shared preferences
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        languageCode  = prefs.getString(getString(R.string.pk_langnumber),  "0");

        alphabetType  = prefs.getString(getString(R.string.pk_alphabetType), "alphabet");

        // Score entries are named from scoreKey: ScoreCodec derives one key from it, and "scores_"
        // + scoreKey is the other.
        scoreKey  = prefs.getString(getString(R.string.pk_alppos), "alpq");

        largeText = prefs.getBoolean(getString(R.string.pk_large_text), false);
        darkMode  = prefs.getBoolean(getString(R.string.pk_dark_mode),  false);

        // Get the currently selected alphabet title and assign it to the titlebar
        title = prefs.getString(getString(R.string.pk_titlebar), "DalviVel");
        title = title.replace("\n", " ");

        // The array is resolved by name at runtime, e.g. "hangul" looks up hangul_quiz_sets; a
        // type with no such array gives id 0, and getStringArray then throws.
        quizSets = VCAlphabetQuizMenu.this.getResources().getStringArray(
                VCAlphabetQuizMenu.this.getResources().getIdentifier(alphabetType + "_quiz_sets", "array", getPackageName()));
        setCount = quizSets.length;

        items = new ArrayList<>();

        // The ScoreCodec key is read first; its value "0" means nothing is waiting there, so the
        // plain "scores_" key is used instead.
        String SCORE = ScoreCodec.keyFor(scoreKey);
        String quizScores = prefs.getString(SCORE, "0");

        if (quizScores.equals("0")){
            quizScores = prefs.getString("scores_" + scoreKey, "0");
        }

        // Rows whose index is at or past the size of this list show 0% below.
        ArrayList<String> tempScores = ScoreCodec.decodeScores(setCount, quizScores);

        // Store the scores again as a comma separated list
        quizScores = "";
        int col = 0;
        while (col < tempScores.size()){
            quizScores = quizScores + tempScores.get(col);
            if (col != tempScores.size() - 1)
                quizScores = quizScores + ",";
            col++;
        }

        // Saves the joined list under "scores_" + scoreKey and resets the ScoreCodec key to "0",
        // so the next call takes the fallback path; commit writes synchronously before the rows
        // are built.
        SharedPreferences.Editor score = prefs.edit();
        score.putString("scores_" + scoreKey, quizScores);
        score.putString(SCORE, "0");
        score.commit();

        items.clear();
        ArrayList<MenuItem> newItems = new ArrayList<>();

        String[] quizList  = quizSets;
        String listType  = alphabetType;

        // For example, with three scores and nine sets, rows 3 to 8 show 0%.
        int highlightedLevel = tempScores.size();

        for (int i = 0; i < quizList.length; i++){
            MenuItem item = new MenuItem();
            if (listType.equals("kanji")){
                item.iconName = "mi_kanji";
            } else if (listType.equals("hiragana")){
                item.iconName = "mi_hiragana";
            } else if (listType.equals("katakana")){
                item.iconName = "mi_katakana";
            } else if (listType.equals("hangul") || listType.equals("thai") || listType.equals("alphabet")){
                item.iconName = "mi_star";
            }

            // Thai cycles three shapes and other types cycle four, e.g. row 5 gets the pp16 shape
            // for thai (5 % 3 = 2) and the o16 shape otherwise (5 % 4 = 1).
            if (listType.equals("thai")) {
                switch (i % 3) {
                    case 0: item.shapeName = "a_circle_m_o16_sel";  break;
                    case 1: item.shapeName = "a_circle_m_p16_sel";  break;
                    case 2: item.shapeName = "a_circle_m_pp16_sel"; break;
                }
            } else {
                switch (i % 4) {
                    case 0: item.shapeName = "a_circle_m_p16_sel";  break;
                    case 1: item.shapeName = "a_circle_m_o16_sel";  break;
                    case 2: item.shapeName = "a_circle_m_pp16_sel"; break;
                    case 3: item.shapeName = "a_circle_m_o16_sel";  break;
                }
            }

            item.title = quizList[i];

            if (highlightedLevel <= i) {
                item.percentText = "0%";
                item.setScore("0", "Alphabet");
            } else {
                item.percentText = tempScores.get(i) + "%";
                item.setScore(tempScores.get(i), "Alphabet");
            }

            newItems.add(item);
        }

        items.addAll(newItems);
    }

    /**
     * Binds the views to the state set by loadQuizData, so it must run after that call; the layout
     * is inflated again on every resume.
     */
    public final void setupLayout() {
        // Calculate the size of the buttons
        int screenWidth  = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // For example, a 1080 x 2400 screen gives columnWidth 180, smallSize 108 and largeSize
        // 120; multiplying by 5 before dividing by 100 avoids truncating the height to a whole
        // percent first.
        columnWidth = screenWidth / 6;
        smallSize = screenWidth / 10;
        largeSize = screenHeight * 5 / 100;

        // Add layout to the activity
        setContentView(R.layout.z_alphabet_quiz_menu);
        rootLayout = findViewById(R.id.rootLayout);

        // Find all the necessary views
        backButton = findViewById(R.id.backButton);
        settingsButton = findViewById(R.id.settingsButton);
        titleText = findViewById(R.id.titleText);
        headerText = findViewById(R.id.headerText);
        levelList = findViewById(R.id.listView);

        if (darkMode) {
            // Use the dark colours for the status bar, navigation bar and background
            getWindow().setNavigationBarColor(getResources().getColor(R.color.z_c7));
            getWindow().setStatusBarColor(getResources().getColor(R.color.z_c7));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.z_c7));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.z_c1));
            getWindow().setStatusBarColor(getResources().getColor(R.color.z_c1));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.z_c6));
        }

        // Setup the layout for the views
        if (largeText) {
            // headerText becomes a square of largeSize or smallSize; the params are edited in
            // place, so the pending layout pass picks up the new size.
            headerText.requestLayout();
            headerText.getLayoutParams().height = largeSize;
            headerText.getLayoutParams().width  = largeSize;
            titleText.setTextSize(24);
        } else {
            headerText.requestLayout();
            headerText.getLayoutParams().height = smallSize;
            headerText.getLayoutParams().width  = smallSize;
        }

        // Set the title based on the type of list that was previously selected
        String listType  = alphabetType;
        // Japanese types get fixed titles, hangul, thai and alphabet show the saved title, and any
        // other type keeps the layout's text.
        if (listType.equals("kanji")){
            titleText.setText("Kanji 漢字");
        } else if (listType.equals("hiragana")){
            titleText.setText("Hiragana ひらがな");
        }  else if (listType.equals("katakana")){
            titleText.setText("Katakana カタカナ");
        } else if (listType.equals("hangul") || listType.equals("thai") || listType.equals("alphabet")){
            titleText.setText(title);
        }

        // Disable the divider between each list item.
        levelList.setDivider(null);
        levelList.setDividerHeight(0);

        // Populate the listView with the provided list
        ArrayList<MenuItem> scores = items;
        int colWidth = columnWidth;
        // The same "DALVIVEL" flag gates levels past the eighth in onItemClick. The adapter gets
        // it so locked rows can be drawn as such.
        boolean donation = prefs.getBoolean("DALVIVEL", false);
        String alpType  = alphabetType;

        // Set the new adapter for the listView
        MenuAdapter alph = new MenuAdapter();
        alph.activity = this;
        alph.items = scores;
        alph.columnWidth = colWidth;
        alph.unlocked = donation;
        alph.alphabetType = alpType;

        levelList.setAdapter(alph);

        // Set the click listeners for the back and settings buttons and the list.
        backButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        levelList.setOnItemClickListener(this);
    }

    /**
     * When online, hands a customer-info lookup to PurchaseCallback; when offline, it shows a
     * localised toast, e.g. languageCode "0" reads string is_con_int_0.
     */
    public final void checkPurchaseAccess() {
        if (NetworkUtil.isOnline(VCAlphabetQuizMenu.this)) {
            Purchases.getSharedInstance().getCustomerInfo(new PurchaseCallback(3, this));
        } else {
            Toast.makeText(getApplicationContext(), getString(this.getResources().getIdentifier("is_con_int_" + languageCode, "string", this.getPackageName())), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each call acts on only one side of API 34: true sets the forward slide below 34, and false
     * (passed from onResume) calls ActivityHelper.enterTransition from 34 on.
     */
    public final void animateTransition(boolean entering) {
        if (entering) {
            if (Build.VERSION.SDK_INT < 34) {
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 34) {
                ActivityHelper.enterTransition(this);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed finishes the activity first, and the closing animation is set after
        // that call.
        if (Build.VERSION.SDK_INT >= 34) {
            ActivityHelper.exitTransition(this);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Open the screen that belongs to the clicked button
            case R.id.achievementsButton: {
                Intent i = new Intent(this, VCAchievements.class);
                startActivity(i);
                animateTransition(true);
            } break;
            case R.id.favoritesButton: {
                Intent i = new Intent(this, VCFavorites.class);
                startActivity(i);
                animateTransition(true);
            } break;
            case R.id.backButton: onBackPressed(); break;
            case R.id.settingsButton: {
                Intent i = new Intent(this, VCSettings.class);
                startActivity(i);
                animateTransition(true);
            } break;
        }
    }

    /**
     * Only the window feature is requested here, because requestWindowFeature must come before
     * setContentView, which setupLayout calls from onResume.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disable the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * In each branch, positions 8 and up need "DALVIVEL" to be true; otherwise checkPurchaseAccess
     * runs and nothing is started.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

        int position  = pos;

        // Pick one of the first eight levels at random when the check fails
        if ((ScoreCodec.isEnabled() || !ScoreCodec.isConnected(this) || ScoreCodec.isLocked(this)) && position > 7){
            // The replacement position is below 8, so the unlock gate is skipped and a different
            // level opens.
            position = new Random().nextInt(8);
        }

        // Levels beyond the first eight need the DALVIVEL unlock,
        // otherwise start the quiz activity.
        if (alphabetType.equals("kanji")){
            if (position >= 8) {
                if (!prefs.getBoolean("DALVIVEL", false)) {

                    checkPurchaseAccess();
                    return;
                }
            }

            Intent i = new Intent(this, VCAlphabetQuiz.class);
            // Kanji always passes a set name built from the position, e.g. position 0 gives
            // "SET1", with layout type 2.
            i.putExtra(setKey, "SET" + (position + 1));
            i.putExtra(positionKey, position);
            i.putExtra("LAYOUT_TYPE", 2);
            startActivity(i);
            animateTransition(true);

        } else if (alphabetType.equals("hangul")){
            if (position >= 8) {
                if (!prefs.getBoolean("DALVIVEL", false)) {
                    checkPurchaseAccess();
                    return;
                }
            }

            Intent i = new Intent(this, VCAlphabetQuiz.class);
            // Positions 3, 7, 11, ... open layout type 1 with a set name, e.g. position 7 gives
            // hangulSets[1] = "SET2"; other rows use layout type 0 and pass no set name.
            if (position % 4 != 3)
                i.putExtra("LAYOUT_TYPE", 0);
            else {
                i.putExtra(setKey, hangulSets[(position - 3) / 4]);
                i.putExtra("LAYOUT_TYPE", 1);
            }


            i.putExtra(positionKey, position);

            startActivity(i);
            animateTransition(true);

        } else if (alphabetType.equals("thai")){
            if (position >= 8) {
                if (!prefs.getBoolean("DALVIVEL", false)) {
                    checkPurchaseAccess();
                    return;
                }
            }

            Intent i = new Intent(this, VCAlphabetQuiz.class);
            i.putExtra(positionKey, position);
            i.putExtra("LAYOUT_TYPE", 0);

            startActivity(i);
            animateTransition(true);

        } else {
            if (position >= 8) {
                if (!prefs.getBoolean("DALVIVEL", false)) {
                    checkPurchaseAccess();
                    return;
                }
            }

            Intent i = new Intent(this, VCAlphabetQuiz.class);
            // Same four-row pattern as hangul, but with the nine-entry alphabetSets.
            if (position % 4 != 3)
                i.putExtra("LAYOUT_TYPE", 0);
            else {
                i.putExtra(setKey, alphabetSets[(position - 3) / 4]);
                i.putExtra("LAYOUT_TYPE", 1);
            }

            i.putExtra(positionKey, position);

            startActivity(i);
            animateTransition(true);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // loadQuizData must precede setupLayout, which reads the items, flags, title and prefs it
        // sets; running both here rebuilds the scores after returning from another screen.
        loadQuizData();
        setupLayout();
        animateTransition(false);
    }
}
