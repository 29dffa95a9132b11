/*
 * Runs the app's main menu screen. onCreate binds the views and sets the ad request rules before
 * ads start. Each onResume then either shows a splash state on first run or builds the menu grid.
 * On first run, onResume picks a menu language from the device locale, saves it with a splash flag
 * and posts a delayed task. Later resumes call initMainScreen, which joins menu sets with their
 * translations, rechecks a purchase every 12 days, sizes the views and calls applyTheme to attach
 * the grid adapter. Grid taps go to onItemClick, which stores the scroll position and chosen
 * category in shared preferences before opening the matching screen.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.DelayedStartTask;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import audio.SoundPoolFactory;

import app.listeners.GoBackListener;

import app.quiz.AlphabetRepository;
import quiz.AdsInitializationListener;
import app.quiz.MainActivityPurchaseCallback;
import app.quiz.MenuCellAdapter;

import app.ui.compat.ResourceNames;

import androidx.core.splashscreen.SplashScreen;


import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Default grid scroll position; onResume restores a saved position only when it is greater
     * than this.
     */
    public static final int defaultPosition = 0;
    public ImageView premiumButton, privacyButton, searchButton, darkModeButton, settingsButton, favoritesButton, achievementsButton, iconView;
    public RelativeLayout mainLayout, instructionLayout;
    /**
     * dalvivelPurchased mirrors the "DALVIVEL" preference, and rightToLeft is set by
     * initMainScreen from a fixed list of appLanguage codes.
     */
    public boolean dalvivelPurchased, rightToLeft, darkMode, largeLayout;
    /**
     * appLanguage comes from the app_language string resource, while currentLang is the menu
     * language chosen from the locale or read back from preferences.
     */
    public String appLanguage, currentLang;
    /**
     * Pixel sizes derived from the display in initMainScreen, plus the saved first visible grid
     * row.
     */
    public int itemWidth, topBufferSize, menuPosition;
    public SharedPreferences prefs;
    public TextView topBuffer, titleText;
    public GridView gridView;
    /**
     * Raw list of HashMap rows with keys such as "ct" (category tag), "qt" (quiz type),
     * per-language titles and, after initMainScreen, "u".
     */
    public ArrayList menuItems;

    /**
     * Grid tap handler: pos indexes menuItems directly, so the adapter must show menuItems in the
     * same order.
     */
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        SharedPreferences.Editor editor = prefs.edit();
        // Saves the first visible row, not the tapped one, so returning to this screen scrolls
        // back to where the user was.
        editor.putInt("menu_pos_main", gridView.getFirstVisiblePosition());
        // commit writes synchronously, so the value is on disk before the next activity starts.
        editor.commit();
        String compareTag = (String) ((HashMap) menuItems.get(pos)).get("ct");
        String var_key_type = (String) ((HashMap) menuItems.get(pos)).get("qt");

        // The Thai alphabet is stored under its own category and quiz type
        String savedTag = compareTag;
        // Only the stored tag changes; compareTag stays "Alphabet", so the routing below still
        // takes the alphabet branch for Thai.
        if ((compareTag.equals("Alphabet") && appLanguage.equals("th"))) {
            savedTag = "Thai";
            var_key_type = "thq";
        }
        SharedPreferences.Editor mEditor = prefs.edit();
        // The next screen reads category, quiz type and section title from these keys, which is
        // why they are committed before any startActivity call.
        mEditor.putString(getString(R.string.key_ct), savedTag);
        mEditor.putString(getString(R.string.key_qt), var_key_type);
        // Section title is the row's entry under the current language code, for example the value
        // under "fr" when currentLang is "fr".
        mEditor.putString(getString(R.string.section_title), (String) ((HashMap) menuItems.get(pos)).get(currentLang));
        mEditor.commit();

        Intent intent;
        if (compareTag.equals("MoreApps")) {

            String var_dev_id;
            try {
                var_dev_id = "pub:ExamplePublisher";
                // The market: scheme needs a store app; without one, startActivity throws
                // ActivityNotFoundException and the catch opens the same search on the web.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=" + var_dev_id)));

            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/search?q=pub:ExamplePublisher")));
            }
        } else if (compareTag.equals("CourseV3") || compareTag.equals("CourseV1") || compareTag.equals("MemoryGame") || compareTag.equals("Easy") || compareTag.equals("WriteQuiz") ||
                compareTag.equals("PicQuiz") || compareTag.equals("ChooseImage") || compareTag.equals("SkyWords") || compareTag.equals("SpeedQuiz") || compareTag.equals("TargetGame") || compareTag.equals("Course")) {

            // CourseV3 always uses the V3 menu; five tags use the quiz grid; the remaining
            // course-like tags fall through to a per-language choice.
            if (compareTag.equals("CourseV3")) {
                intent = new Intent(this, VCSetsMenuV3.class);
            } else if (compareTag.equals("CourseV1") || compareTag.equals("MemoryGame") || compareTag.equals("Easy") || compareTag.equals("WriteQuiz") || compareTag.equals("PicQuiz") ) {
                intent = new Intent(this, QuizGridMenu.class);
            }  else if (appLanguage.equals("fa") || appLanguage.equals("pl") || appLanguage.equals("pt") || appLanguage.equals("sv") || appLanguage.equals("th") || appLanguage.equals("ar") || appLanguage.equals("hi") || appLanguage.equals("ru") || appLanguage.equals("tr") || appLanguage.equals("uk")) {
                intent = new Intent(this, VCSetsMenuV3.class);
            } else {
                intent = new Intent(this, VCSetsMenu.class);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
        } else if (compareTag.equals("WordGuess")) {

            intent = new Intent(this, WordGuess.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
        } else if (compareTag.equals("Grammar")) {

            // English and Japanese builds both open XMenuGrammarX; every other language opens
            // XMenuGrammar.
            if (appLanguage.equals("en")) {
                intent = new Intent(this, XMenuGrammarX.class);
            } else if (appLanguage.equals("ja")) {
                intent = new Intent(this, XMenuGrammarX.class);
            } else {
                intent = new Intent(this, XMenuGrammar.class);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
        } else if (compareTag.equals("Alphabet") || compareTag.equals("Hangul") || compareTag.equals("Hiragana") || compareTag.equals("Katakana") || compareTag.equals("Kanji")) {

            // Simplified Chinese ("chs") gets its own alphabet menu, and every other language,
            // Thai included, shares AlphabetMenu.
            if (appLanguage.equals("chs")) {
                intent = new Intent(this, AlphabetMenuZH.class);
            } else {
                intent = new Intent(this, AlphabetMenu.class);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
        } else if (compareTag.equals("BatWords")) {

            intent = new Intent(this, BatWIntro.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
        } else if (compareTag.equals("PhraseBook") || compareTag.equals("FlashCards") || compareTag.equals("ListenQuiz") || compareTag.equals("MultiQuiz")) {

            intent = new Intent(this, VCPhrasesMenu.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
        } else if (compareTag.equals("Search")) {

            intent = new Intent(this, VCSearchWord.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
        } else if (compareTag.equals("Favorites")) {

            intent = new Intent(this, FavsView.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
        } else if (compareTag.equals("Achievements")) {

            intent = new Intent(this, GameAchievements.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
        } else if (compareTag.equals("RateApp")) {

            try {
                // Opens this app's own store page by package name, with the web page as fallback
                // when no app handles market: links.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="
                        + this.getPackageName())));
            } catch (ActivityNotFoundException exception) {
                startActivity(new Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + this.getPackageName())));
            }
        } else {
            // Tags not matched above start no activity; only the transition animation is applied.
            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
        }
    }

    //////////////////////////////////////////////////
    //						      ONCLICK
    //////////////////////////////////////////////////

    public void onClick(View v) {
        Intent intent;
        // Toggle and premium cases return early because they act in place; the navigation cases
        // break to the shared startActivity below, and unknown ids return.
        switch (v.getId()) {
            case R.id.iDarkMode:

                darkMode = !darkMode;
                // Reassigns prefs to the same "prefs_string" file before persisting the new flag,
                // so initMainScreen reads the toggled value on the next resume.
                SoundPoolFactory.putBoolean(prefs = getSharedPreferences("prefs_string", MODE_PRIVATE), getString(R.string.dark_mode), darkMode);
                darkModeButton.setImageResource(getResources().getIdentifier(ResourceNames.getSunMoonName(darkMode), "drawable", getPackageName()));
                // applyTheme rebuilds the grid adapter so every cell redraws in the new mode, not
                // just the background.
                applyTheme();
                return;

            case R.id.iPremium:

                // The purchase lookup runs only when online; offline, a toast shows the
                // "is_con_int_" string for the current language, and getIdentifier must find that
                // resource or getString throws.
                if (ResourceNames.isNetworkConnected(this)) {
                    // Callback code 1 is passed here, whereas the periodic recheck in
                    // initMainScreen passes 0.
                    Purchases.getSharedInstance().getCustomerInfo(new MainActivityPurchaseCallback(this,1));
                } else {
                    Toast.makeText(getApplicationContext(), getString(getResources().getIdentifier("is_con_int_" + currentLang, "string", getPackageName())), Toast.LENGTH_LONG).show();
                }
                return;

            case R.id.iSettings:
                intent = new Intent(this, Settings.class);
                break;

            case R.id.iPrivacy:
                intent = new Intent(this, PrivacyAct.class);
                break;
            case R.id.iSearch:
                intent = new Intent(this, VCSearchWord.class);
                break;
            case R.id.iFavorites:
                intent = new Intent(this, FavsView.class);
                break;
            case R.id.iAchievements:
                intent = new Intent(this, GameAchievements.class);
                break;

            default:
                return;
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    /**
     * Static helper for purchase callbacks. It stores the flag under the same "DALVIVEL" key that
     * initMainScreen reads and hides the premium button once it is true.
     */
    public static void setDalvivelFlag(MainActivity mainActivity, boolean flag) {
        mainActivity.dalvivelPurchased = flag;
        SharedPreferences.Editor editor = mainActivity.prefs.edit();
        editor.putBoolean("DALVIVEL", mainActivity.dalvivelPurchased);
        editor.commit();
        // INVISIBLE keeps the button's layout space, so the other toolbar icons do not shift when
        // it hides.
        mainActivity.premiumButton.setVisibility(mainActivity.dalvivelPurchased?View.INVISIBLE:View.VISIBLE);
    }

    public final void initMainScreen() {
        // Builds the visible menu; prefs, appLanguage and all views must already be set by
        // onCreate and onResume.
        currentLang = prefs.getString("KEY_LANG", "en");
        dalvivelPurchased = prefs.getBoolean("DALVIVEL", false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        String l_string = appLanguage;
        // Sets rightToLeft for the codes ar, hi, ma, pl, ru, tr and uk; when it is set, the search
        // button is hidden further down.
        rightToLeft = (l_string.equals("ar") || l_string.equals("hi") || l_string.equals("ma") || l_string.equals("pl") || l_string.equals("ru") || l_string.equals("tr") || l_string.equals("uk"));
        menuPosition = prefs.getInt("menu_pos_main", defaultPosition);
        //init menu with default Language
        menuItems = AlphabetRepository.loadList(this, "a_menu_sets");
        ArrayList menuLangWords = AlphabetRepository.loadList(this, "a_menu_translations");
        ArrayList comb_list = new ArrayList();
        int itemsIDX = 0;

        // Inner-join by "ct": each set row gets the first translation row with the same tag, and
        // its title in currentLang is stored under "u". Rows with no match are dropped, and order
        // follows a_menu_sets.
        for (; itemsIDX < menuItems.size(); itemsIDX++) {
            for (int langIDX = 0; langIDX < menuLangWords.size(); langIDX++) {
                if (((String) ((HashMap) menuItems.get(itemsIDX)).get("ct")).equals(((HashMap) menuLangWords.get(langIDX)).get("ct"))) {
                    // The row map is modified in place, so comb_list holds the same HashMap
                    // objects as the loaded list.
                    HashMap tmp_map = (HashMap) menuItems.get(itemsIDX);
                    tmp_map.put("u", (String) ((HashMap) menuLangWords.get(langIDX)).get(currentLang));
                    comb_list.add(tmp_map);
                    break;
                }
            }
        }
        menuItems = comb_list;

        SharedPreferences preferences = prefs;

        long saved_time = preferences.getLong("SAVED_TIME",0);
        final long current_time = new Date(System.currentTimeMillis()).getTime();

        // Twelve days in milliseconds: 12*24*60*60*1000 = 1,036,800,000. This still fits in int
        // before being widened to long.
        long interval = 12*24*60*60*1000;

        // First run only stores a deadline 12 days ahead. After that, a launch past the deadline
        // on a purchased install moves the deadline and re-queries the customer info. Unpurchased
        // installs keep the old deadline, so the check fires as soon as the flag becomes true.
        if (saved_time==0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("SAVED_TIME", current_time+interval);
            editor.commit();
        } else if (current_time > saved_time) {
            if(dalvivelPurchased) {
                // Re-checking the purchase every 12 days
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("SAVED_TIME", current_time+interval);
                editor.commit();
                Purchases.getSharedInstance().getCustomerInfo(new MainActivityPurchaseCallback(this,0));
            }
        }

        int screenHeight = 0;
        int screenWidth = 0;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Example on a 1080x2340 screen: itemWidth is 324, topBufferSize is 117 and iconSize is
        // 135. Integer division truncates.
        itemWidth = screenWidth*3/10;
        topBufferSize = screenHeight*5/100;
        int iconSize = screenWidth/8;

        DisplayMetrics metrics2 = getResources().getDisplayMetrics();
        screenWidth = metrics2.widthPixels;
        screenHeight = metrics2.heightPixels;
        itemWidth = screenWidth*3/10;
        topBufferSize = screenHeight*5/100;
        iconSize = screenWidth/8;

        topBuffer.requestLayout();
        // The top buffer is a square spacer whose side is 5% of the screen height.
        topBuffer.getLayoutParams().height = topBufferSize;
        topBuffer.getLayoutParams().width = topBufferSize;

        iconView.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.INVISIBLE);
        privacyButton.setVisibility(View.VISIBLE);
        if (rightToLeft) {
            searchButton.setVisibility(View.INVISIBLE);
        } else {
            searchButton.setVisibility(View.VISIBLE);
        }
        darkModeButton.setVisibility(View.VISIBLE);
        achievementsButton.setVisibility(View.VISIBLE);
        favoritesButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
        // The premium button shows only when nothing has been bought, on a device that is no
        // emulator, for a Play Store install of a build that is not debuggable.
        if (!dalvivelPurchased && !ResourceNames.isEmulator() && ResourceNames.isInstalledFromPlayStore(this) && !ResourceNames.isDebuggable(this)) {
            premiumButton.setVisibility(View.VISIBLE);
        } else {
            premiumButton.setVisibility(View.INVISIBLE);
        }

        instructionLayout.setVisibility(View.INVISIBLE);
        gridView.setVisibility(View.VISIBLE);

        // Must run after menuItems and itemWidth are set, because applyTheme hands both to the new
        // adapter.
        applyTheme();

        gridView.setOnItemClickListener(this);
        privacyButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        darkModeButton.setOnClickListener(this);
        premiumButton.setOnClickListener(this);
        achievementsButton.setOnClickListener(this);
        favoritesButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        int instr_counter = prefs.getInt("BUTTON_INST_CTM", 0);
        // The hint bubble shows on the first two runs of initMainScreen. Since that method runs on
        // every resume after the splash, these are the first two resumes, not the first two
        // installs.
        if (instr_counter < 2) {
            prefs =
                    getSharedPreferences("prefs_string", MODE_PRIVATE);
            SharedPreferences.Editor editor3 = prefs.edit();
            editor3.putInt("BUTTON_INST_CTM", instr_counter+1);  // count++
            editor3.commit();

            // Joins the "is_dm_" text, a newline, then "is_on_" and "is_off_" separated by a
            // slash, each resolved by suffixing currentLang; a missing resource for that language
            // makes getString throw.
            String instr_string = getString(getResources().getIdentifier("is_dm_" + currentLang, "string", getPackageName()))
                    + "\n"
                    + getString(getResources().getIdentifier("is_on_" + currentLang, "string", getPackageName()))
                    + "/"
                    + getString(getResources().getIdentifier("is_off_" + currentLang, "string", getPackageName()));

            // Alpha starts at 0 and animates to 1 over 500 ms for a fade-in, and bringToFront
            // draws the bubble above the grid.
            instructionLayout.setAlpha(0);
            instructionLayout.setVisibility(View.VISIBLE);
            instructionLayout.setBackgroundResource(R.drawable.a_bkgd_bubble_l);
            TextView instText = instructionLayout.findViewById(R.id.tInst);
            instText.setText(instr_string);

            ImageView exitButton = instructionLayout.findViewById(R.id.bExit);

            instructionLayout.bringToFront();
            instructionLayout.animate().alpha(1).setDuration(500).setListener(null);
            exitButton.setOnClickListener(new GoBackListener(4, this));

        }
    }


    public final void onResume() {
        super.onResume();
        // prefs is reloaded here on every resume because initMainScreen and the click handlers
        // read and write through this field.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);

        appLanguage = getString(R.string.app_language);

        // The first-run branch hides the menu and shows the per-language splash drawable, then
        // hands off after 2 seconds; every later resume builds the menu directly.
        if (!prefs.getBoolean(getString(R.string.key_splash_loaded), false)) {

            //init elements
            privacyButton.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.INVISIBLE);
            darkModeButton.setVisibility(View.INVISIBLE);
            premiumButton.setVisibility(View.INVISIBLE);
            achievementsButton.setVisibility(View.INVISIBLE);
            favoritesButton.setVisibility(View.INVISIBLE);
            settingsButton.setVisibility(View.INVISIBLE);
            topBuffer.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.INVISIBLE);
            instructionLayout.setVisibility(View.INVISIBLE);

            mainLayout.setBackgroundColor(getResources().getColor(R.color.light_blue2));
            iconView.setBackgroundResource(getResources().getIdentifier("splash_" + appLanguage, "drawable", getPackageName()));

            ////detect large layout
            if( ((String) mainLayout.getTag()).equals("largeLayout") ){
                largeLayout = true;
            }

            SharedPreferences.Editor Editor_larger = prefs.edit();
            Editor_larger.putBoolean(getString(R.string.sp_lgelayout), largeLayout);
            Editor_larger.commit();

            String deviceLang = Locale.getDefault().toString();
            // Takes the two-letter language prefix of strings like "en_US"; the full string is
            // kept for the Chinese region checks.
            String configLang = deviceLang.substring(0, 2);

            if (!configLang.equals("en") && !configLang.equals("es") && !configLang.equals("fr") && !configLang.equals("ru")
                 && !configLang.equals("pt") && !configLang.equals("de")  && !configLang.equals("it")  && !configLang.equals("sv")
                 && !configLang.equals("cs") && !configLang.equals("nl") && !configLang.equals("pl") && !configLang.equals("da")
                 && !configLang.equals("fi") && !configLang.equals("ro")  && !configLang.equals("ja") && !configLang.equals("ko")
                 && !configLang.equals("th") && !configLang.equals("vi") && !configLang.equals("tr")  && !configLang.equals("in") && !configLang.equals("ms")
                 && !configLang.equals("fa") && !configLang.equals("ar") && !configLang.equals("km")  && !configLang.equals("ne") && !configLang.equals("hi"))    {

                // Unsupported languages fall back to "en", except "id", which maps to the "in"
                // code the app uses. For example "zh_TW" gives prefix "zh", is not listed, and
                // becomes "cht".
                if (configLang.equals("id")) {
                    configLang = "in";
                } else {
                    configLang = "en";

                    if (deviceLang.equals("zh_CN") || deviceLang.equals("zh_SG") || deviceLang.equals("zh_CHS")) {
                        configLang = "chs";
                    } else if (deviceLang.equals("zh_TW") || deviceLang.equals("zh_HK") || deviceLang.equals("zh_MO") || deviceLang.equals("zh_CHT")) {
                        configLang = "cht";
                    }
                }
            }
            currentLang = configLang;

            SharedPreferences.Editor localeEditor = prefs.edit();
            localeEditor.putString(getString(R.string.sp_keylang), currentLang);
            // Setting the splash flag in the same commit as the language means the next resume
            // skips this branch and goes straight to initMainScreen.
            localeEditor.putBoolean(getString(R.string.key_splash_loaded), true);
            localeEditor.commit();

            final Handler handler = new Handler();
            handler.postDelayed(new DelayedStartTask(29, this), 2000);
        } else {
            initMainScreen();
            // Only a saved position greater than 0 is restored; position 0 is already the grid's
            // default.
            if (menuPosition > defaultPosition) {
                gridView.setSelection(menuPosition);
            }
        }
    }

    public final void applyTheme() {
        // A new adapter each call carries the current width, language, items, layout size and dark
        // mode into every cell.
        gridView.setAdapter(new MenuCellAdapter(itemWidth, this, currentLang, menuItems, largeLayout, darkMode));
        darkModeButton.setImageResource(getResources().getIdentifier(ResourceNames.getSunMoonName(darkMode), "drawable", getPackageName()));
        int bkg_color;
        // Dark mode uses grey_75 for bars and body alike; light mode uses grey_20 for the system
        // bars and grey_6 for the body.
        if (darkMode) {
            bkg_color = R.color.grey_75;
            getWindow().setNavigationBarColor(getResources().getColor(bkg_color));
            getWindow().setStatusBarColor(getResources().getColor(bkg_color));
        } else {
            bkg_color = R.color.grey_6;
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
        }
        mainLayout.setBackgroundColor(getResources().getColor(bkg_color));
        gridView.setBackgroundColor(getResources().getColor(bkg_color));
    }

    /*
     * Main functions
     */
    public final void onCreate(Bundle savedInstanceState) {

        // Handle the splash screen transition.
        SplashScreen.installSplashScreen(this);
        // installSplashScreen is called before super.onCreate and setContentView, as the splash
        // screen library requires.
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setNavigationBarColor(getResources().getColor(R.color.light_blue2));
        getWindow().setStatusBarColor(getResources().getColor(R.color.light_blue2));

        setContentView(R.layout.grid_main_activity);

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        privacyButton = (ImageView) findViewById((int) (R.id.iPrivacy));
        searchButton = (ImageView) findViewById((int) (R.id.iSearch));
        darkModeButton = (ImageView) findViewById((int) (R.id.iDarkMode));
        premiumButton = (ImageView) findViewById((int) (R.id.iPremium));
        settingsButton = (ImageView) findViewById((int) (R.id.iSettings));
        favoritesButton = (ImageView) findViewById((int) (R.id.iFavorites));
        achievementsButton = (ImageView) findViewById((int) (R.id.iAchievements));
        topBuffer = (TextView) findViewById(R.id.tTopBuffer);
        gridView = (GridView) findViewById(R.id.gridView);
        iconView = (ImageView) findViewById(R.id.iIcon);
        titleText = (TextView) findViewById(R.id.tText);
        instructionLayout = (RelativeLayout) findViewById(R.id.rInst1);

        // The builder copies the current global request configuration, including any test device
        // ids, and then overrides the three audience settings below.
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration();
        RequestConfiguration.Builder co = new RequestConfiguration.Builder();
        co.setTagForChildDirectedTreatment(requestConfiguration.getTagForChildDirectedTreatment());
        co.setTagForUnderAgeOfConsent(requestConfiguration.getTagForUnderAgeOfConsent());
        co.setMaxAdContentRating(requestConfiguration.getMaxAdContentRating());
        List<String> deviceIds = requestConfiguration.getTestDeviceIds();
        if (deviceIds != null) co.setTestDeviceIds(deviceIds);
        // child-directed treatment, under age of consent, content rating "G"
        co.setTagForChildDirectedTreatment(1);
        co.setTagForUnderAgeOfConsent(1);
        co.setMaxAdContentRating("G");
        // The configuration is set before MobileAds.initialize, so the first ad requests already
        // carry these settings.
        MobileAds.setRequestConfiguration(co.build());

        MobileAds.initialize(this, new AdsInitializationListener());
    }

    public final void onBackPressed() {
        super.onBackPressed();
        // Uses the left-slide pair, reversing the slide-right transition used when opening screens
        // from this menu.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }
}
