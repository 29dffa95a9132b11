/*
 * Main menu screen of the app: it shows a splash screen on first launch and after that a grid of
 * course and game entries that open other screens. onCreate binds the views, and each onResume
 * either runs the one-time splash setup or calls loadSettings. The two share state through the
 * "prefs_string" SharedPreferences file. The splash path saves the detected locale and layout
 * size, marks the splash as shown and posts a delayed action. loadSettings joins the menu set and
 * translation lists, sets button visibility and calls applyTheme, which builds the grid adapter
 * from the fields that loadSettings filled. Taps on grid items go to onItemClick and taps on
 * toolbar icons go to onClick; both start other activities through applyTransition.
 */
package com.dalvivel.dalvivel;

import helpers.AppUtils;

import scoring.ScoreCodec;

import android.app.Activity;
import android.content.Context;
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

import com.revenuecat.purchases.Purchases;

import listeners.ClickListener;

import loaders.CourseLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import components.MenuAdapter;
import components.TransitionHelper;
import components.CustomerInfoCallback;

/**
 * Acts as the item click listener for the grid and as the single click listener for every toolbar
 * icon, so onClick tells the sources apart by view id.
 */
public class VCMainActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final int DEFAULT_CODE = 0;

    public GridView gridView;
    public ImageView splashImage;
    public ImageView privacyButton;
    public ImageView searchButton;
    public ImageView themeToggle;
    public ImageView purchaseButton;
    public ImageView favoritesButton;
    public ImageView achievementsButton;
    public ImageView settingsButton;
    public TextView logoText;
    public TextView titleText;
    public RelativeLayout httpNotWorkingTip;
    public RelativeLayout rootLayout;
    /**
     * Filled by loadSettings with one HashMap per menu entry. Each map keeps its loaded keys, such
     * as "ct", "qt" and one key per locale code, and gains "u" (the localized label) and "bg" (a
     * drawable name). onItemClick indexes this list by grid position, so the adapter must show the
     * items in this same order.
     */
    public ArrayList menuItems;
    /**
     * Short language code, such as "en", "chs" or "cht", used as a map key in menu items and as
     * the suffix of string and drawable resource names.
     */
    public String localeCode;
    public String appLanguage;
    public SharedPreferences prefs;
    /**
     * Set by computeSizes to 30% of the screen width in pixels and passed to the menu adapter.
     */
    public int columnWidth;
    public int iconSize;
    /**
     * The grid's first visible position from the last item tap; onResume scrolls back to it only
     * when it is above zero.
     */
    public int savedPosition;
    /**
     * Read from and written to the preference key "DALVIVEL"; it controls the purchase button and
     * the periodic purchase check in loadSettings.
     */
    public boolean premiumUnlocked;
    public boolean darkMode;         // Theme mode
    public boolean largeLayout;      // Large size
    public boolean compactLanguage;  // Compact language

    /**
     * Saves the unlock under "DALVIVEL", the same key loadSettings reads, and hides the purchase
     * button when unlocked.
     */
    public static void setPremiumUnlocked(VCMainActivity activity, boolean unlocked) {
        // commit writes to disk synchronously, so the next loadSettings reads the new value even
        // if it runs right away. The caller must pass an activity whose prefs and purchaseButton
        // are already set, which holds after onCreate and onResume.
        activity.premiumUnlocked = unlocked;
        SharedPreferences.Editor ed = activity.prefs.edit();
        ed.putBoolean("DALVIVEL", activity.premiumUnlocked);
        ed.commit();
        // Hide the purchase button once unlocked
        activity.purchaseButton.setVisibility(activity.premiumUnlocked ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // API 34 and above use the helper for the back animation; older versions get the fade and
        // scale-down pair set right after the activity finishes.
        if(Build.VERSION.SDK_INT>=34){
            TransitionHelper.applyBackTransition(this);
        }else{
            overridePendingTransition(R.anim.fade_in,R.anim.scale_down);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Get preferences
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        appLanguage = getString(R.string.app_lang);
        // The "ma" build always saves English as its locale, before the splash check, so both
        // branches below see it.
        if (appLanguage.equals("ma")) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString(getString(R.string.key_locale), "en");
            ed.commit();
        }
        // Set splash screen
        if (!prefs.getBoolean(getString(R.string.key_splash_screen_load), false)) {
            // Every toolbar icon, the grid and the tip overlay are hidden so that only the
            // language-specific splash drawable ("splash_" plus the app language) shows on the
            // splash background color.
            privacyButton.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.INVISIBLE);
            themeToggle.setVisibility(View.INVISIBLE);
            purchaseButton.setVisibility(View.INVISIBLE);
            achievementsButton.setVisibility(View.INVISIBLE);
            favoritesButton.setVisibility(View.INVISIBLE);
            settingsButton.setVisibility(View.INVISIBLE);
            logoText.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.INVISIBLE);
            httpNotWorkingTip.setVisibility(View.INVISIBLE);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.ct_splash_back_color));
            splashImage.setBackgroundResource(getResources().getIdentifier("splash_" + appLanguage, "drawable", getPackageName()));
            // Set large size
            String aTag = (String) rootLayout.getTag();
            if (aTag.equals("largeLayout")) {
                largeLayout = true;
            }
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean(getString(R.string.key_setting_large_view), largeLayout);
            ed.commit();
            // Get locale
            String aLocale = Locale.getDefault().toString();
            // The first two characters of the device locale pick the language. For example,
            // "de_DE" gives "de", which is in the supported list and is kept. "fr_CA" gives "fr"
            // and is also kept.
            String aCode = aLocale.substring(0, 2);
            if (!aCode.equals("en") && !aCode.equals("es") && !aCode.equals("fr") && !aCode.equals("ru") &&
                    !aCode.equals("pt") && !aCode.equals("de") && !aCode.equals("it") && !aCode.equals("sv") &&
                    !aCode.equals("cs") && !aCode.equals("nl") && !aCode.equals("pl") && !aCode.equals("da") &&
                    !aCode.equals("fi") && !aCode.equals("ro") && !aCode.equals("ja") && !aCode.equals("ko") &&
                    !aCode.equals("th") && !aCode.equals("vi") && !aCode.equals("tr") && !aCode.equals("in") &&
                    !aCode.equals("ms") && !aCode.equals("fa") && !aCode.equals("ar") && !aCode.equals("km") &&
                    !aCode.equals("ne") && !aCode.equals("hi")) {
                // Codes outside the list are mapped. "id_ID" becomes "in", "zh_CN" becomes "chs",
                // "zh_HK" becomes "cht", and anything else, such as "el_GR", falls back to "en".
                // Chinese needs the full locale string because the two-letter "zh" cannot tell the
                // simplified and traditional scripts apart.
                if (aCode.equals("id")) {
                    aCode = "in";
                } else {
                    if (aLocale.equals("zh_CN") || aLocale.equals("zh_SG") || aLocale.equals("zh_CHS")) {
                        aCode = "chs";   // Simplified
                    } else
                    if (aLocale.equals("zh_TW") || aLocale.equals("zh_HK") || aLocale.equals("zh_MO") || aLocale.equals("zh_CHT")) {
                        aCode = "cht";   // Traditional
                    } else {
                        aCode = "en";
                    }
                }
            }
            // The "ma" build overrides the detected code with English whatever the device locale
            // is.
            localeCode = aCode;
            if (appLanguage.equals("ma")) {
                localeCode = "en";
            }
            // The locale and the splash-shown flag are committed together, so the next resume
            // skips the splash and reads this locale.
            SharedPreferences.Editor ed2 = prefs.edit();
            ed2.putString(getString(R.string.key_locale), localeCode);
            ed2.putBoolean(getString(R.string.key_splash_screen_load), true);
            ed2.commit();
            // The splash stays on screen for 2000 ms before the delayed action runs with code 21
            // and this activity.
            new Handler().postDelayed(new tasks.DelayedAction(21, this), 2000);
        } else {
            // On every resume after the first, settings and the menu are rebuilt, so changes made
            // in other screens, such as the theme or the purchase state, show up on return.
            loadSettings();  		  // Load settings
            // Scroll to the previous position
            if (savedPosition > 0) {
                gridView.setSelection(savedPosition);
            }
        }
    }

    public final void applyTheme() {
        // Apply new theme
        MenuAdapter mDataAdapter = new MenuAdapter();
        mDataAdapter.context = this;
        mDataAdapter.items = menuItems;
        mDataAdapter.columnWidth = columnWidth;
        mDataAdapter.localeCode = localeCode;
        mDataAdapter.largeLayout = largeLayout;
        mDataAdapter.darkMode = darkMode;
        // Push into grid view
        gridView.setAdapter(mDataAdapter);
        // Set theme button image
        themeToggle.setImageResource(getResources().getIdentifier(darkMode ? "m_moon" : "m_sun", "drawable", getPackageName()));
        // Apply theme
        if (darkMode) {
            // In dark mode the system bars, root and grid all use one dark background color. In
            // light mode the bars use the divider color and the views use the light background
            // color.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.bk_app_back_color));
            getWindow().setStatusBarColor(getResources().getColor(R.color.bk_app_back_color));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.bk_app_back_color));
            gridView.setBackgroundColor(getResources().getColor(R.color.bk_app_back_color));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.a_main_div_line_color_n));
            getWindow().setStatusBarColor(getResources().getColor(R.color.a_main_div_line_color_n));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.a_app_back_color_n));
            gridView.setBackgroundColor(getResources().getColor(R.color.a_app_back_color_n));
        }
    }

    public final void computeSizes() {
        // Get the device screen width and height
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Sizes come from the current display metrics, so calling this again after a rotation or a
        // window change gives new values.
        int theWidth = displayMetrics.widthPixels;
        int theHeight =displayMetrics.heightPixels;
        // Compute column size and icon size
        columnWidth = (int)(theWidth * 3 / 10);
        iconSize = (int)(theHeight * 5 / 100);
    }

    public final void loadSettings() {
        // Set locale code
        localeCode = prefs.getString("KEY_LANG", "en");
        // Purchase state
        premiumUnlocked = prefs.getBoolean("DALVIVEL", false);
        // Set theme mode
        darkMode = prefs.getBoolean(getString(R.string.key_theme_dark_mode), false);
        // Compact language
        compactLanguage = (appLanguage.equals("ar") || appLanguage.equals("hi") || appLanguage.equals("ma") ||
                appLanguage.equals("pl") || appLanguage.equals("ru") || appLanguage.equals("tr") ||
                appLanguage.equals("uk"));
        // Load previous position
        savedPosition = prefs.getInt("menu_pos_main", 0);
        // Load settings
        largeLayout = prefs.getBoolean(getString(R.string.key_setting_large_view), false);
        // Load menu items
        ArrayList aMenuSets = CourseLoader.loadList(this, "a_menu_sets");
        ArrayList aMenuTranslations = CourseLoader.loadList(this, "a_menu_translations");
        ArrayList theItems = new ArrayList();
        int theCount = 0;
        // This is a nested loop, so its cost is the number of sets times the number of
        // translations. A set with no matching translation is left out of the menu. When several
        // translations share a "ct", the first one wins because of the break below.
        for (int i = 0; i < aMenuSets.size(); i++) {
            for (int j = 0; j < aMenuTranslations.size(); j++) {
                if (((String) ((HashMap) aMenuSets.get(i)).get("ct")).equals(((HashMap) aMenuTranslations.get(j)).get("ct"))) {
                    HashMap aHashMap = ((HashMap) aMenuSets.get(i));
                    // The label is the translation's value under the current locale code. If that
                    // translation has no entry for the locale, the label is null.
                    aHashMap.put("u", (String) ((HashMap) aMenuTranslations.get(j)).get(localeCode));
                    if (largeLayout) {
                        // Assign menu item background
                        if (theCount == aMenuSets.size() - 1) {
                            aHashMap.put("bg", "a_circle_m_b32_sel");
                        } else
                        if (theCount % 4 == 0) {
                            aHashMap.put("bg", "a_circle_m_b32_sel");
                        } else
                        if (theCount % 4 == 1) {
                            aHashMap.put("bg", "a_circle_m_pp32_sel");
                        } else
                        if (theCount % 4 == 2) {
                            aHashMap.put("bg", "a_circle_m_p32_sel");
                        } else {
                            aHashMap.put("bg", "a_circle_m_o32_sel");
                        }
                    } else {
                        // Assign menu item background
                        if (theCount == aMenuSets.size() - 1) {
                            aHashMap.put("bg", "a_circle_m_b16_sel");
                        } else
                        if (theCount % 4 == 0) {
                            aHashMap.put("bg", "a_circle_m_b16_sel");
                        } else
                        if (theCount % 4 == 1) {
                            aHashMap.put("bg", "a_circle_m_pp16_sel");
                        } else
                        if (theCount % 4 == 2) {
                            aHashMap.put("bg", "a_circle_m_p16_sel");
                        } else {
                            aHashMap.put("bg", "a_circle_m_o16_sel");
                        }
                    }
                    theCount += 1;
                    theItems.add(aHashMap);
                    break;
                }
            }
        }
        menuItems = theItems;
        // Get saved time
        long savedTime = prefs.getLong("SAVED_TIME", 0);
        java.util.Date aDate = new java.util.Date(System.currentTimeMillis());
        long nowTime = aDate.getTime();
        // On the first run a due time twelve days ahead is stored and no check is made.
        if (savedTime == 0) {  // First time
            SharedPreferences.Editor ed = prefs.edit();
            ed.putLong("SAVED_TIME", nowTime + 1036800000);
            ed.commit();
        } else
        if (nowTime > savedTime && premiumUnlocked) {  // Twelve days passed
            // Once the due time has passed and the app is unlocked, the next due time is pushed
            // twelve days ahead before the purchase query starts. The query then runs again only
            // after a further twelve days.
            SharedPreferences.Editor ed = prefs.edit();
            ed.putLong("SAVED_TIME", nowTime + 1036800000);
            ed.commit();
            // Get customer´s current purchase info
            Purchases.getSharedInstance().getCustomerInfo(new CustomerInfoCallback(this, 0));
        }
        // Compute sizes
        computeSizes();
        // Sizes must be computed before logoText uses iconSize and before applyTheme passes
        // columnWidth to the adapter.
        computeSizes();
        // Set icon size
        logoText.requestLayout();
        // The logo is resized to a square of iconSize pixels. For example, a screen height of 2400
        // gives a 120 by 120 pixel logo.
        logoText.getLayoutParams().height = iconSize;
        logoText.getLayoutParams().width = iconSize;
        // Set visibility
        splashImage.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.INVISIBLE);
        privacyButton.setVisibility(View.VISIBLE);
        // Search words
        if (compactLanguage) {
            // The search icon is hidden for the languages in compactLanguage.
            searchButton.setVisibility(View.INVISIBLE);
        } else {
            searchButton.setVisibility(View.VISIBLE);
        }
        themeToggle.setVisibility(View.VISIBLE);
        achievementsButton.setVisibility(View.VISIBLE);
        favoritesButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
        // Purchase button
        if (!premiumUnlocked && !ScoreCodec.isRestricted() && ScoreCodec.isEligible(this) && !ScoreCodec.isExcluded(this)) {
            // The purchase button shows only if the app is still locked and all three ScoreCodec
            // checks allow it.
            purchaseButton.setVisibility(View.VISIBLE);
        } else {
            purchaseButton.setVisibility(View.INVISIBLE);
        }
        httpNotWorkingTip.setVisibility(View.INVISIBLE);
        gridView.setVisibility(View.VISIBLE);
        // The "ma" build hides search, purchase and settings even after the checks above.
        if (appLanguage.equals("ma")) {
            searchButton.setVisibility(View.INVISIBLE);
            purchaseButton.setVisibility(View.INVISIBLE);
            settingsButton.setVisibility(View.INVISIBLE);
        }
        // Apply theme
        applyTheme();
        // Set action
        gridView.setOnItemClickListener(this);
        // Listeners are set again on every resume; setting them again replaces the earlier ones.
        privacyButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        themeToggle.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        achievementsButton.setOnClickListener(this);
        favoritesButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        // Show instruction tip
        int aNumber = prefs.getInt("BUTTON_INST_CTM", 0);
        // The counter goes up before the tip shows, so the tip appears on the first two menu loads
        // (counter values 0 and 1) and never again.
        if (aNumber < 2) {
            // Save how many time showing
            SharedPreferences.Editor ed = (prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE)).edit();
            // prefs is fetched again here; it is the same file that onResume opened.
            ed.putInt("BUTTON_INST_CTM", aNumber + 1);
            ed.commit();
            // Set text
            String theString = getString(getResources().getIdentifier("is_dm_" + localeCode, "string", getPackageName())) +
                    "\n" + getString(getResources().getIdentifier("is_on_" + localeCode, "string", getPackageName())) +
                    "/" + getString(getResources().getIdentifier("is_off_" + localeCode, "string", getPackageName()));
            // Show tip
            httpNotWorkingTip.setAlpha(0.0f);
            // The overlay starts fully transparent and fades to opaque over 500 ms, and
            // bringToFront keeps it drawn above the grid.
            httpNotWorkingTip.setVisibility(View.VISIBLE);
            httpNotWorkingTip.setBackgroundResource(R.drawable.roundcorner_mar_blue_m3);
            ((TextView) httpNotWorkingTip.findViewById(R.id.t_mess)).setText(theString);
            // The message joins three localized strings: the first, then a line break, then the
            // other two split by "/". A string resource must exist for each of the three prefixes
            // plus localeCode, or getString fails.
            ImageView theCheck = (ImageView) httpNotWorkingTip.findViewById(R.id.v_mess);
            // Assign tip view
            httpNotWorkingTip.bringToFront();
            // Show tip view
            httpNotWorkingTip.animate().alpha(1.0f).setDuration(500).setListener(null);
            // Assign the action
            theCheck.setOnClickListener(new ClickListener(3, this));
        }
    }

    /**
     * This is called after each startActivity so the forward animation replaces the default one on
     * versions below API 34. On API 34 and above it does nothing.
     */
    public final void applyTransition() {
        // Apply transition
        if(Build.VERSION.SDK_INT<34){
            overridePendingTransition(R.anim.scale_up,R.anim.fade_out);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The edge-to-edge setup differs for API 31 (S) and above, and it runs before
        // super.onCreate.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
            new splash.EdgeToEdgeHelper(this).apply();
        }else{
            new splashcompat.EdgeToEdgeLegacy(this).apply();
        }
        super.onCreate(savedInstanceState);
        // The platform requires requestWindowFeature before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.ct_splash_back_color));
        getWindow().setStatusBarColor(getResources().getColor(R.color.ct_splash_back_color));
        // appLanguage is set here so that it is ready before the first onResume reads it.
        appLanguage = getString(R.string.app_lang);
        // Load content view
        setContentView(R.layout.vc_main);
        // Start to load
        rootLayout = (RelativeLayout) findViewById(R.id.d_main_root);
        // Every view field is bound here, and onResume and loadSettings use them without null
        // checks.
        privacyButton = (ImageView) findViewById(R.id.v_privacy);
        searchButton = (ImageView) findViewById(R.id.v_search);
        themeToggle = (ImageView) findViewById(R.id.v_theme);
        purchaseButton = (ImageView) findViewById(R.id.v_purchase);
        settingsButton = (ImageView) findViewById(R.id.v_settings);
        favoritesButton = (ImageView) findViewById(R.id.v_favorites);
        achievementsButton = (ImageView) findViewById(R.id.v_achievements);
        logoText = (TextView) findViewById(R.id.t_logo);
        gridView = (GridView) findViewById(R.id.g_menu);
        splashImage = (ImageView) findViewById(R.id.v_splash_image);
        titleText = (TextView) findViewById(R.id.t_title);
        httpNotWorkingTip = (RelativeLayout) findViewById(R.id.d_help_overlay);
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        // Save the position
        SharedPreferences.Editor ed = prefs.edit();
        // The first visible position is saved, not the tapped one, so a later loadSettings and
        // onResume restore the grid's scroll position.
        ed.putInt("menu_pos_main", gridView.getFirstVisiblePosition());
        ed.commit();
        // position indexes menuItems directly, which requires the adapter to show the items in
        // list order.
        String aCode = (String) ((HashMap) menuItems.get(position)).get("ct");
        // Save category name
        SharedPreferences.Editor ed2 = prefs.edit();
        ed2.putString(getString(R.string.key_cate_category), aCode);
        // The link is read from the item's own locale-code key, which is the raw value from the
        // menu set, not the "u" label copied from the translations.
        ed2.putString(getString(R.string.key_cate_link), (String) ((HashMap) menuItems.get(position)).get(localeCode));
        ed2.putString(getString(R.string.key_cate_jump_back), (String) ((HashMap) menuItems.get(position)).get("qt"));
        ed2.commit();
        // Go to select content
        if (aCode.equals("MoreApps")) {
            // The store app URI is tried first. If no activity handles it,
            // ActivityNotFoundException is caught and the web store address is opened instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SampleStudio")));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:SampleStudio")));
            }
        } else
        if (aCode.equals("RateApp")) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else
        if (aCode.equals("CourseV3") || aCode.equals("ChooseImage") || aCode.equals("SkyWords") || aCode.equals("SpeedQuiz") ||
                aCode.equals("TargetGame") || aCode.equals("WordPuzzle")) {
            // Several item codes share one target screen; the saved category value tells that
            // screen which entry was chosen.
            startActivity(new Intent(VCMainActivity.this, VCMenuGameV3.class));
            applyTransition();
        } else
        if (aCode.equals("CourseV1") || aCode.equals("MemoryGame") || aCode.equals("Easy") || aCode.equals("WriteQuiz")) {
            startActivity(new Intent(VCMainActivity.this, VCMenuGame.class));
            applyTransition();
        } else
        if (aCode.equals("PhraseBook") || aCode.equals("FlashCards") || aCode.equals("ListenQuiz") || aCode.equals("MultiQuiz")) {
            startActivity(new Intent(VCMainActivity.this, VCMenuPhrases.class));
            applyTransition();
        } else
        if (aCode.equals("alphabet") || aCode.equals("hangul") || aCode.equals("hiragana") ||
                aCode.equals("katakana") || aCode.equals("kanji") || aCode.equals("thai")) {
            // Only the "chs" app language uses the Chinese alphabet menu; all other languages use
            // the general one.
            if (appLanguage.equals("chs")) {
                startActivity(new Intent(VCMainActivity.this, VCMenuAlphabetZH.class));
            } else {
                startActivity(new Intent(VCMainActivity.this, VCMenuAlphabet.class));
            }
            applyTransition();
        } else
        if (aCode.equals("WordGuess")) {
            startActivity(new Intent(VCMainActivity.this, VCWordGuess.class));
            applyTransition();
        } else
        if (aCode.equals("Grammar")) {
            // English and Japanese builds open the explained grammar menu, and all other languages
            // open the plain grammar menu.
            if (appLanguage.equals("en")) {
                startActivity(new Intent(VCMainActivity.this, VCMenuGrammarExp.class));
            } else
            if (appLanguage.equals("ja")) {
                startActivity(new Intent(VCMainActivity.this, VCMenuGrammarExp.class));
            } else {
                startActivity(new Intent(VCMainActivity.this, VCMenuGrammar.class));
            }
            applyTransition();
        } else
        if (aCode.equals("BatWords")) {
            startActivity(new Intent(VCMainActivity.this, VCBatWordsIntro.class));
            applyTransition();
        } else
        if (aCode.equals("Search")) {
            startActivity(new Intent(VCMainActivity.this, VCSearchWord.class));
            applyTransition();
        } else
        if (aCode.equals("Favorites")) {
            startActivity(new Intent(VCMainActivity.this, VCFavorites.class));
            applyTransition();
        } else
        if (aCode.equals("Achievements")) {
            startActivity(new Intent(VCMainActivity.this, VCAchievements.class));
            applyTransition();
        } else {
            // An unknown code starts no activity, so only the transition is applied.
            applyTransition();
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches one toolbar icon bound in onCreate. Icons not listed here do nothing
        // when tapped.
        switch (v.getId()) {
            case R.id.v_privacy:
                startActivity(new Intent(this, VCPrivacy.class));
                applyTransition();
                break;
            case R.id.v_search:
                startActivity(new Intent(this, VCSearchWord.class));
                applyTransition();
                break;
            case R.id.v_theme:
                // The flipped theme value is saved right away, so loadSettings on the next resume
                // reads it again. applyTheme then rebuilds the grid with the new colors.
                darkMode = !darkMode;
                AppUtils.saveBoolean(prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE), getString(R.string.key_theme_dark_mode), darkMode);
                // Set the theme button image
                themeToggle.setImageResource(getResources().getIdentifier(darkMode ? "m_moon" : "m_sun", "drawable", getPackageName()));
                // Set the default theme
                applyTheme();
                break;
            case R.id.v_purchase:
                // The purchase query runs only when NetworkUtil reports a connection, and it
                // passes mode 1 to the callback. Offline, a localized toast is shown instead,
                // which requires an "is_con_int_" string for the current locale code.
                if (network.NetworkUtil.isOnline(this)) {
                    // Get customer´s current purchase info
                    Purchases.getSharedInstance().getCustomerInfo(new CustomerInfoCallback(this, 1));
                } else {
                    int aResource = getResources().getIdentifier("is_con_int_" + localeCode, "string", getPackageName());
                    Toast.makeText(getApplicationContext(), getString(aResource), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.v_settings:
                startActivity(new Intent(this, VCSettings.class));
                applyTransition();
                break;
            case R.id.v_favorites:
                startActivity(new Intent(this, VCFavorites.class));
                applyTransition();
                break;
            case R.id.v_achievements:
                startActivity(new Intent(this, VCAchievements.class));
                applyTransition();
                break;
        }
    }
    
}
