/*
 * Shows a list of phrase sets with four practice modes chosen by icons, and opens a tapped set in
 * a viewer or quiz screen. onCreate reads preferences and builds the screen once through loadSaved
 * and setWidget. Each onResume re-reads the mode and rebuilds the data and adapter through
 * refresh, which calls loadMenu, setupList and setAdapter in that order, since each step uses the
 * previous one's result. Choosing a mode saves it to preferences and reloads. A tap on an item
 * records the scroll position and a counter, then opens the set, queries purchases when online, or
 * shows a no-connection message.
 */
package com.dalvivel.dalvivel;

import helpers.ScoreCodec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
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

import assets.CourseLoader;

import network.NetworkUtil;

import billing.PurchaseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import v1.MenuItem;
import v1.TransitionHelper;
import v1.PhraseAdapter;

public class VCMenuPhrases extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static final int FIRST_GROUP = 0;
    public SharedPreferences prefs;
    public RelativeLayout relativeLayout;
    public ImageView backImage;
    public ImageView favoritesImage;
    public ImageView settingsImage;
    public ImageView flashcardsImage;
    public ImageView phrasesImage;
    public ImageView soundguessImage;
    public ImageView multiImage;
    public TextView nameText;
    public ListView listView;
    public String localeKey;
    public String checkTitleKey;
    public String userLanguage;
    public String currentMode;
    public String currentTitle;
    public String checkTitle;
    public int checkCount;
    public ArrayList<HashMap> categoryList;
    public ArrayList<MenuItem> menuList;
    /**
     * The two arrays run in parallel by mode index 0 to 3; the short id, such as "FC" for
     * "FlashCards", keys the saved scores and scroll position.
     */
    public final String[] checkList = {"PhraseBook", "FlashCards", "ListenQuiz", "MultiQuiz"};
    public final String[] phraseList = {"PB", "FC", "LQ", "MQ"};
    public boolean lockFlag;
    public boolean darkFlag;
    public boolean deviceFlag;
    public int smallWidth;
    public int favoritesWidth;
    /**
     * Set in loadMenu from the per-mode preference and applied in onResume after refresh has
     * attached the adapter.
     */
    public int lastScrollPos;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Load preferences
        loadSaved();

        // Set elements properties
        setWidget();
    }

    /**
     * refresh re-reads the mode from preferences, so a mode saved elsewhere while this screen was
     * hidden takes effect here. A saved position of 0 is skipped because the list already starts
     * at the top.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Load
        refresh();

        // Restore last list view position
        if(lastScrollPos > 0) {
            listView.setSelection(lastScrollPos);
        }

        // Do animation
        doCustomAnimation(false);
    }

    /**
     * Both dimensions are written to the existing LayoutParams, so the view must already be
     * attached to a layout that gave it params.
     */
    public static void setSquareSize(ImageView image, int height, int width) {
        // Set bounds
        image.requestLayout();
        image.getLayoutParams().height = height;
        image.getLayoutParams().width = width;
    }

    /**
     * All four icons are first reset to the off background, so exactly one ends up marked. Any
     * mode that matches none of the first three names, including an unexpected stored value, marks
     * multiImage.
     */
    public final void Toggle() {
        // Uncheck all
        phrasesImage.setBackgroundResource(R.drawable.a_pb_off);
        flashcardsImage.setBackgroundResource(R.drawable.a_pb_off);
        soundguessImage.setBackgroundResource(R.drawable.a_pb_off);
        multiImage.setBackgroundResource(R.drawable.a_pb_off);

        ImageView view;
        if(currentMode.equals(checkList[0])) {
            view = phrasesImage;
        }  else if(currentMode.equals(checkList[1])) {
            view = flashcardsImage;
        } else if(currentMode.equals(checkList[2])) {
            view = soundguessImage;
        } else {
            view = multiImage;
        }

        // Check
        view.setBackgroundResource(R.drawable.a_pb_c);
    }

    /**
     * position indexes both mode arrays and comes from onClick as 0 to 3. The gra_mode and gra_ge
     * keys written here are the same keys VCMenuGrammarExp reads as grammarName and currentMode.
     */
    public final void selectMode(int position) {
        // Assign
        currentTitle = CourseLoader.localizedTitle(this, checkList[position], userLanguage);
        nameText.setText(currentTitle);
        currentMode = checkList[position];
        checkTitle = phraseList[position];

        // Save to preferences
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getString(R.string.gra_mode), currentMode);
        editor.putString(getString(R.string.gra_ge), checkTitle);
        editor.putString(getString(R.string.phr_ti_key), currentTitle);
        // The values are committed before refresh because refresh reads the mode and short id back
        // from preferences.
        editor.commit();

        // Toggle
        Toggle();

        // Reload
        refresh();
    }

    /**
     * The scroll position is stored per short id; for example, mode "FC" reads "MENU_POS_FC".
     */
    public final void loadMenu() {
        // Restore scroll position of the current mode
        lastScrollPos = prefs.getInt("MENU_POS_" + checkTitle, 0);

        // Load from assets
        String pbook_filtered;
        if (localeKey.equals("ma")) {
            pbook_filtered = "a_pbook_setsv3b";
        } else if (localeKey.equals("pl") || localeKey.equals("ru") || localeKey.equals("tr") || localeKey.equals("uk")) {
            pbook_filtered = "a_pbook_setsv1a";
        } else {
            pbook_filtered = "a_pbook_setsv3";
        }

        // Each row maps "s" to the set id, "p" to the phrase and "u" to the translation used in
        // setupList.
        categoryList = CourseLoader.loadPhraseSets(this, pbook_filtered, userLanguage);
    }

    /**
     * Merges the saved scores for the current short id, for example "SCORES_PB", with the loaded
     * sets, saves the merged string back, and builds one MenuItem per set in the same order as
     * categoryList.
     */
    public final void setupList() {
        menuList = new ArrayList();

        // Restore past session
        String scoreKey = "SCORES_" + checkTitle;
        String scores = prefs.getString(scoreKey, "0");

        String mainq = ScoreCodec.mergeScores(scores, categoryList);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(scoreKey, mainq);
        editor.commit();

        // Each comma-separated entry holds colon-separated parts, and the second part is the
        // percent shown; for example, "x:40" gives "40%".
        String[] MainP = mainq.split(",");

        menuList.clear();

        ArrayList<HashMap> squareArray = categoryList;
        // This local copy shadows the field and is passed to setScore for each item.
        String currentMode = this.currentMode;

        ArrayList<MenuItem> tentative = new ArrayList();

        int flashIndex;

        for (int i = 0; i < squareArray.size(); i++) {
            // Create
            MenuItem item = new MenuItem();

            // Assign
            item.setId = (String) ((HashMap<String, String>) squareArray.get(i)).get("s");
            item.phrase = (String) ((HashMap<String, String>) squareArray.get(i)).get("p");
            item.translation = (String) ((HashMap<String, String>) squareArray.get(i)).get("u");

            // Background cycles through four styles, two items each
            flashIndex = i % 8;

            if (flashIndex == 0 || flashIndex == 1) {
                item.background = "a_square_p_sel";
            } else if (flashIndex == 2 || flashIndex == 3) {
                item.background = "a_square_pp_sel";
            } else if (flashIndex == 4 || flashIndex == 5) {
                item.background = "a_square_bx_sel";
            } else if (flashIndex == 6 || flashIndex == 7) {
                item.background = "a_square_o_sel";
            }

            // Scores
            if (MainP.length <= i) {
                // Default when no score is saved
                item.percent = "0%";
                // Sets beyond the saved entries show "0%" and get an empty mode instead of the
                // current one.
                item.setScore("0", "");
            } else {
                String[] vallies = MainP[i].split(":");

                // Assign score
                item.percent = vallies[1] + "%";
                item.setScore(vallies[1], currentMode);
            }

            tentative.add(item);
        }

        menuList.addAll(tentative);
    }

    /**
     * Only language, mode and short id are re-read here; deviceFlag, lockFlag and darkFlag keep
     * the values loadSaved read at creation.
     */
    public final void refresh() {
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);

        userLanguage = prefs.getString(getString(2131822172), "en");
        currentMode = prefs.getString(getString(R.string.gra_mode), "PhraseBook");
        checkTitle = prefs.getString(checkTitleKey, "PB");

        loadMenu();
        setupList();
        setAdapter();
    }

    /**
     * For the "ma" locale lockFlag is forced to true before the adapter receives it, and the field
     * keeps that value for later calls.
     */
    public final void setAdapter() {
        if (localeKey.equals("ma")) {
            lockFlag = true;
        }

        // Adapter
        PhraseAdapter adapter = new PhraseAdapter(0);
        adapter.context = this;
        adapter.items = menuList;
        adapter.lockFlag = lockFlag;
        adapter.deviceFlag = deviceFlag;

        listView.setAdapter(adapter);
    }

    /**
     * Must run before setWidget, which uses darkFlag, currentTitle and menuList; loadMenu has to
     * precede setupList because setupList reads categoryList.
     */
    public final void loadSaved() {
        localeKey = getString(R.string.locale);
        checkTitleKey = getString(R.string.gra_ge);

        String prefs_string = "prefs_string";
        prefs = getSharedPreferences(prefs_string, MODE_PRIVATE);

        userLanguage = prefs.getString(getString(2131822172), "en");
        deviceFlag = prefs.getBoolean(getString(R.string.device), false);
        currentMode = prefs.getString(getString(R.string.gra_mode), "PhraseBook");
        checkTitle = prefs.getString(checkTitleKey, "PB");
        checkCount = prefs.getInt("CHECK_COUNT_M", 0);
        lockFlag = prefs.getBoolean("DALVIVEL", false);

        // Dark mode
        darkFlag = prefs.getBoolean(getString(R.string.dark), false);

        currentTitle = CourseLoader.localizedTitle(this, currentMode, userLanguage);

        loadMenu();
        categoryList.size();
        setupList();
    }

    /**
     * Views are looked up right after setContentView. The list divider is 8 px in the page
     * background colour, so rows appear separated by gaps of that colour in both themes.
     */
    public final void setWidget() {
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        smallWidth = deviceWidth / 6;
        favoritesWidth = deviceWidth / 10;

        setContentView(2131493048);

        // Wireup views
        relativeLayout = (RelativeLayout) findViewById(2131296941);
        backImage = (ImageView) findViewById(R.id.backImage);
        favoritesImage = (ImageView) findViewById(R.id.favoritesImage);
        settingsImage = (ImageView) findViewById(R.id.settingsImage);
        nameText = (TextView) findViewById(R.id.nameText);
        flashcardsImage = (ImageView) findViewById(R.id.flashcardsImage);
        phrasesImage = (ImageView) findViewById(R.id.phrasesImage);
        soundguessImage = (ImageView) findViewById(R.id.soundguessImage);
        multiImage = (ImageView) findViewById(R.id.multiImage);
        listView = (ListView) findViewById(2131296777);

        ColorDrawable drawable;
        if (darkFlag) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.darkgrey_bg));
            getWindow().setStatusBarColor(getResources().getColor(R.color.darkgrey_bg));
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.darkgrey_bg));
            listView.setBackgroundColor(getResources().getColor(R.color.darkgrey_bg));
            drawable = new ColorDrawable(getResources().getColor(R.color.darkgrey_bg));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.grey_bg));
            listView.setBackgroundColor(getResources().getColor(R.color.grey_bg));
            drawable = new ColorDrawable(getResources().getColor(R.color.grey_bg));
        }
        listView.setDivider(drawable);
        listView.setDividerHeight(8);

        nameText.requestLayout();
        nameText.getLayoutParams().height = favoritesWidth;
        if (deviceFlag) {
            nameText.setTextSize(24.0F);
        }

        setSquareSize(phrasesImage, smallWidth, smallWidth);
        setSquareSize(flashcardsImage, smallWidth, smallWidth);
        setSquareSize(soundguessImage, smallWidth, smallWidth);
        setSquareSize(multiImage, smallWidth, smallWidth);

        // Toggle and setAdapter run only after every view above is assigned, since both touch
        // views or listView.
        Toggle();
        nameText.setText(currentTitle);
        setAdapter();

        // Only the phrase book is offered for these locales
        if (localeKey.equals("ma") || localeKey.equals("pl") || localeKey.equals("ru") || localeKey.equals("tr") || localeKey.equals("uk")) {
            settingsImage.setVisibility(View.INVISIBLE);
            favoritesImage.setVisibility(View.INVISIBLE);
            soundguessImage.setVisibility(View.INVISIBLE);
            multiImage.setVisibility(View.INVISIBLE);
        }

        // Set events
        backImage.setOnClickListener(this);
        favoritesImage.setOnClickListener(this);
        settingsImage.setOnClickListener(this);
        phrasesImage.setOnClickListener(this);
        flashcardsImage.setOnClickListener(this);
        soundguessImage.setOnClickListener(this);
        multiImage.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // The icon-to-index mapping follows checkList order: phrasesImage 0, flashcardsImage 1,
        // soundguessImage 2, multiImage 3.
        switch (view.getId()) {
            case R.id.favoritesImage:
                startActivity(new Intent(this, VCFavorites.class));
                doCustomAnimation(true);
                break;

            case R.id.flashcardsImage:
                selectMode(1);
                break;

            case R.id.backImage:
                onBackPressed();
                break;

            case R.id.soundguessImage:
                selectMode(2);
                break;

            case R.id.multiImage:
                selectMode(3);
                break;

            case R.id.phrasesImage:
                selectMode(FIRST_GROUP);
                break;

            case R.id.settingsImage:
                startActivity(new Intent(this, VCSettings.class));
                doCustomAnimation(true);
                break;

            default:
                break;
        }
    }

    /**
     * If any ScoreCodec check fails, a position above 7 is replaced by a random index from 0 to 7.
     * The scroll position and tap counter are then saved before any screen opens.
     */
    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int position, long rowId) {

        // Restricted environments only get one of the first 8 sets
        if ((ScoreCodec.hasUnsafeEnvironment() || !ScoreCodec.isGenuineInstall(this) || ScoreCodec.isModifiedInstall(this))
                && position > 7)
        {
            position = new Random().nextInt(8);
        }

        checkCount++;

        // Save scroll pos
        int firstVisiblePosition = listView.getFirstVisiblePosition();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("MENU_POS_" + checkTitle, firstVisiblePosition);
        editor.putInt("CHECK_COUNT_M", checkCount);
        editor.commit();

        // The stored "DALVIVEL" value is read at tap time rather than from lockFlag, so a value
        // written after onCreate is seen. Positions 0 to 6 open directly, and position 7 or higher
        // without the flag goes to the purchase check.
        if (localeKey.equals("ma") || prefs.getBoolean("DALVIVEL", false)
                || position < 7)
        {
            openItem(position);
        }
        else if (NetworkUtil.isConnected(this))
        {
            // While offline, the message is the string resource named "is_con_int_" plus the
            // user's language code.
            Purchases.getSharedInstance().getCustomerInfo(new PurchaseCallback(11, this));
        }
        else
        {
            // No connection
            Toast.makeText(getApplicationContext(),
                    getString(getResources().getIdentifier("is_con_int_" + userLanguage, "string", getPackageName())),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Modes 0 and 1 open VCPhrasesView, and modes 2 and 3 open VCMultiQuiz. position indexes
     * categoryList, which holds the sets in the same order as the displayed menuList.
     */
    public final void openItem(int position) {

        Intent intent;
        if (!currentMode.equals(checkList[0]) && !currentMode.equals(checkList[1])) {
            intent = new Intent(this, VCMultiQuiz.class);
        } else {
            intent = new Intent(this, VCPhrasesView.class);
        }
        intent.putExtra(getString(R.string.menu_key), position);
        intent.putExtra(getString(2131822132), (String) ((HashMap<String, String>) categoryList.get(position)).get("s"));

        startActivity(intent);
        doCustomAnimation(true);
    }

    /**
     * true follows startActivity and fades only below SDK 34; false comes from onResume and
     * applies the helper transition only on SDK 34 and later.
     */
    public final void doCustomAnimation(boolean opening) {
        if (opening) {
            if (Build.VERSION.SDK_INT < 34)
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            if (Build.VERSION.SDK_INT >= 34) {
                TransitionHelper.applyPhrasesOpenTransition(VCMenuPhrases.this);
            }
        }
    }


    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // On SDK 34 and later the helper supplies the close transition; older versions use
        // overridePendingTransition after finishing.
        if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.applyPhrasesCloseTransition(this);
        } else {
            overridePendingTransition(2130772016, 2130772019);
        }
    }

}
