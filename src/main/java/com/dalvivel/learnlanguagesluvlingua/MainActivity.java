/*
 * Drives the app's main menu screen: each time it comes to the foreground it configures the
 * RevenueCat and AdMob SDKs, then on the very first launch shows a splash view, derives a language
 * code from the device locale and saves it, and posts a SplashRunnable after two seconds; on every
 * later resume it calls setupMenu directly. setupMenu reads the shared preferences file
 * "prefs_string" into the activity's public fields, writes the localized screen titles back into
 * it, sets one language-group flag, sizes the top bar and grid from the screen width and attaches
 * MenuAdapter and the click listeners. Grid and bar clicks first commit a screen title and quiz
 * code through saveCurrentScreen and then start the target activity, so the preference field
 * assigned in onResume must exist before any of them run. The static showPurchaseDialog and
 * fetchOfferings take the activity itself and work through its public price and dialog fields.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.common.data.util.AppUtils;
import app.core.ui.AdsInitListener;
import app.core.ui.AnnualClickListener;
import app.core.ui.ExitClickListener;
import app.core.ui.LifetimeClickListener;
import app.core.ui.MenuAdapter;
import app.core.ui.MonthlyClickListener;
import app.core.ui.PremiumInfoListener;
import app.core.ui.PriceOfferingsListener;
import app.core.ui.PrivacyClickListener;
import app.core.ui.PurchaseOfferingsListener;
import app.core.ui.RestoreClickListener;
import app.core.ui.SplashRunnable;
import app.core.ui.SubscriptionCheckListener;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The activity is its own listener for both the grid and the seven bar icons, so onItemClick and
 * onClick are the only entry points for user taps. The fields are public, so any code handed this
 * activity reference can read and change them, including the listener objects built with it.
 */
public class MainActivity extends Activity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Mirrors the "FIRST_OPEN" preference; it stays false until setupMenu has auto-opened Settings
     * once.
     */
    public boolean isFirstOpen;
    /**
     * isJapanese, isSimpleLang and isSpecialLang are set in setupMenu from the build language and
     * decide what several grid positions open; when none is set, positions such as 10, 12 and 16
     * do nothing.
     */
    public boolean isJapanese;
    public boolean isSimpleLang;
    public boolean isSpecialLang;
    /**
     * True only when the root layout's tag equals "largeLayout"; it is saved under sp_lgelayout on
     * the first launch and read back from there in setupMenu.
     */
    public boolean isLargeLayout;
    /**
     * The grid's first visible position at the last item tap, restored through setSelection so the
     * menu reopens at the same scroll point.
     */
    public int menuPos;
    /**
     * Language code chosen from the device locale on the first launch, with "chs" or "cht" for
     * Chinese and "en" as the fallback; it selects the title column, the Toast text and the
     * purchase dialog texts.
     */
    public String langCode;
    /**
     * Language code of this build, read from R.string.app_language, as opposed to langCode, which
     * comes from the device.
     */
    public String lang;
    /**
     * Rows loaded by AppUtils from "menu_sets" and handed unchanged to MenuAdapter.
     */
    public ArrayList<HashMap<String, String>> menuItems;
    public RelativeLayout rootLayout;
    public ImageView privacyButton;
    public ImageView contactButton;
    public ImageView shareButton;
    public ImageView premiumButton;
    public ImageView achievementsButton;
    public ImageView favoritesButton;
    public ImageView settingsButton;
    public TextView topBuffer;
    public GridView menuGrid;
    public ImageView iconView;
    public TextView messageText;
    public SharedPreferences prefs;
    /**
     * Holds the purchase dialog built by showPurchaseDialog; each call replaces it, and onDestroy
     * dismisses it if it is still showing.
     */
    public AlertDialog dialog;
    /**
     * Reset to a single space at the start of showPurchaseDialog, and the dialog's price TextViews
     * take whatever these hold at the moment they are set.
     */
    public String monthlyPrice, annualPrice, lifetimePrice;
    public static final int defaultValue = 0;


    /**
     * Only inflates the layout and caches the views; preference reads and SDK setup are in
     * onResume, so they run again on every return to this screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.grid_main_activity);

        // Every id below must exist in grid_main_activity; a missing one leaves its field null,
        // and the first call on it throws a NullPointerException.
        rootLayout = (RelativeLayout) findViewById(R.id.rLayout);
        privacyButton = (ImageView) findViewById(R.id.iPrivacy);
        contactButton = (ImageView) findViewById(R.id.iContact);
        shareButton = (ImageView) findViewById(R.id.iShare);
        premiumButton = (ImageView) findViewById(R.id.iPremium);
        achievementsButton = (ImageView) findViewById(R.id.iAchievements);
        favoritesButton = (ImageView) findViewById(R.id.iFavorites);
        settingsButton = (ImageView) findViewById(R.id.iSettings);
        topBuffer = (TextView) findViewById(R.id.tTopBuffer);
        menuGrid = (GridView) findViewById(R.id.gridView);
        iconView = (ImageView) findViewById(R.id.iIcon);
        messageText = (TextView) findViewById(R.id.tText);
    }


    /**
     * Runs on each return to the foreground, so SDK configuration and the splash-or-menu choice
     * are repeated every time, not only once per process.
     */
    @Override
    public void onResume() {
        super.onResume();

        // prefs is first assigned here, and setupMenu, onItemClick and saveCurrentScreen all
        // depend on it, so none of them may run before onResume.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);

        // Revenuecat initialize
        Purchases.configure(this, getString(R.string.iap_id));

        // Admob initialize: child-directed, under-age and G-rated settings
        RequestConfiguration configuration = MobileAds.getRequestConfiguration().toBuilder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                .build();
        // The configuration is applied before MobileAds.initialize below, so the child-directed,
        // under-age and G-rating settings are already in force when the SDK starts.
        MobileAds.setRequestConfiguration(configuration);

        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this, new AdsInitListener(this));

        // Show splash screen on first load
        if (!prefs.getBoolean(getString(R.string.key_splash_loaded), false)) {
            // The key_splash_loaded flag is committed as true further down, so this branch runs
            // once until the app's data is cleared, and every later resume takes the else branch.
            prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
            // Two lookups build the icon name: a string resource named "icon_" plus app_language,
            // whose value becomes a drawable name. getIdentifier returns 0 for a missing name, and
            // getString(0) throws Resources.NotFoundException, so the resource must exist for
            // every build language.
            String iconID = getResources().getString(getResources().getIdentifier(
                    "icon_" + getString(R.string.app_language), "string", getPackageName()));

            // Splash screen background color
            String color = "#03d5fb";
            // The comparison is exact: only "yes" selects the "p" suffix and the second color, and
            // anything else, including "Yes", takes "f". If the icon string's value were "abc",
            // the drawable would be "abcp" or "abcf".
            if (getString(R.string.is_premium).equals("yes")) {
                iconID = iconID + "p";
                color = "#fedb1b";
            } else
                iconID = iconID + "f";

            // Hide main views
            privacyButton.setVisibility(View.INVISIBLE);
            // The bar, buffer and grid are hidden so that only the icon view and message text show
            // over the colored background during the splash delay.
            contactButton.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            premiumButton.setVisibility(View.INVISIBLE);
            achievementsButton.setVisibility(View.INVISIBLE);
            favoritesButton.setVisibility(View.INVISIBLE);
            settingsButton.setVisibility(View.INVISIBLE);
            topBuffer.setVisibility(View.INVISIBLE);
            menuGrid.setVisibility(View.INVISIBLE);
            rootLayout.setBackgroundColor(Color.parseColor(color));

            // Show splash view
            iconView.setBackgroundResource(
                    getResources().getIdentifier(
                            iconID, "drawable",
                            getPackageName()));

            // The cast needs the root layout's tag to be a String; the tag tells which layout
            // variant the system inflated, and isLargeLayout keeps its current value otherwise.
            if (((String) rootLayout.getTag()).equals("largeLayout"))
                isLargeLayout = true;

            // Saved so setupMenu, which runs after the splash delay or on a later resume, reads
            // the same value from preferences instead of this field.
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(getString(R.string.sp_lgelayout), isLargeLayout);
            edit.commit();

            // Get the language localization
            String userLang = Locale.getDefault().toString();
            // Locale.toString gives values like "en_US" or "zh_TW", and the first two characters
            // are the language. So "zh_TW" falls through the list to the Traditional branch and
            // becomes "cht", "id_ID" becomes "in", a bare "zh" or "uk_UA" becomes "en", and
            // "ms_MY" stays "ms".
            String deviceLang = userLang.substring(0, 2);

            // Check supported language names, Indonesian and Chinese
            if (deviceLang.equals("en")
                    || deviceLang.equals("es")
                    || deviceLang.equals("fr")
                    || deviceLang.equals("ru")
                    || deviceLang.equals("pt")
                    || deviceLang.equals("de")
                    || deviceLang.equals("it")
                    || deviceLang.equals("sv")
                    || deviceLang.equals("cs")
                    || deviceLang.equals("nl")
                    || deviceLang.equals("pl")
                    || deviceLang.equals("da")
                    || deviceLang.equals("fi")
                    || deviceLang.equals("ro")
                    || deviceLang.equals("ja")
                    || deviceLang.equals("ko")
                    || deviceLang.equals("th")
                    || deviceLang.equals("vi")
                    || deviceLang.equals("tr")
                    || deviceLang.equals("in")
                    || deviceLang.equals("ms")
                    || deviceLang.equals("fa")
                    || deviceLang.equals("ar")
                    || deviceLang.equals("km")
                    || deviceLang.equals("ne")
                    || deviceLang.equals("hi")) {
                // Supported language, keep as is
            } else if (deviceLang.equals("id"))
                deviceLang = "in";
            else if (userLang.equals("zh_CN")
                    || userLang.equals("zh_SG")
                    || userLang.equals("zh_CHS"))
                deviceLang = "chs";
            else if (userLang.equals("zh_TW")
                    || userLang.equals("zh_HK")
                    || userLang.equals("zh_MO")
                    || userLang.equals("zh_CHT"))
                deviceLang = "cht";
            else
                deviceLang = "en";

            // The detected code is written to preferences under the sp_keylang resource key, not
            // kept only in this field.
            langCode = deviceLang;

            // Save language code
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(getString(R.string.sp_keylang), langCode);
            editor.putBoolean(getString(R.string.key_splash_loaded), true);
            // commit writes synchronously, so the language code and the splash flag are stored
            // before the delayed runnable fires.
            editor.commit();

            // Load menu after splash delay
            Handler handler = new Handler();
            // The Handler is created on the main thread during onResume, so SplashRunnable runs on
            // that thread 2000 ms later.
            handler.postDelayed(new SplashRunnable(this), 2000);
        } else {
            // On every resume after the first, the whole menu is rebuilt, which also picks up
            // preference changes made by other screens.
            setupMenu();
        }
    }


    /**
     * Everything is read back from preferences, so the method gives the same result whether it is
     * reached after the splash or on a plain resume; it needs prefs to be set.
     */
    @SuppressWarnings({"deprecation", "rawtypes", "unchecked"})
    public final void setupMenu() {

        @SuppressWarnings("static-access")
        Resources res = getResources();

        // Get display size for grid layout
        DisplayMetrics metrics = res.getDisplayMetrics();

        lang = getString(R.string.app_language);
        // The key "KEY_LANG" is used as a literal, and an absent value yields "en".
        langCode = prefs.getString("KEY_LANG", "en");
        isFirstOpen = prefs.getBoolean("FIRST_OPEN", false);
        isLargeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        menuPos = prefs.getInt("menu_pos_main", 0);

        // Each entry of "menu_titles" is a map from language code to title text; a map without the
        // current langCode yields a null title.
        menuItems = AppUtils.loadMapList(this, "menu_sets");
        ArrayList<HashMap<String, String>> menuTitles = AppUtils.loadMapList(this, "menu_titles");

        SharedPreferences.Editor editor = prefs.edit();
        // Titles are stored by fixed index, so "menu_titles" must have at least 23 entries (0 to
        // 22) in exactly this order; a shorter list makes get throw IndexOutOfBoundsException.
        editor.putString("title_Course", menuTitles.get(0).get(langCode));
        editor.putString("title_MemoryGame", menuTitles.get(1).get(langCode));
        editor.putString("title_Easy", menuTitles.get(2).get(langCode));
        editor.putString("title_WordGuess", menuTitles.get(3).get(langCode));
        editor.putString("title_Alphabet", menuTitles.get(4).get(langCode));
        editor.putString("title_BatWords", menuTitles.get(5).get(langCode));
        editor.putString("title_PhraseBook", menuTitles.get(6).get(langCode));
        editor.putString("title_TargetGame", menuTitles.get(7).get(langCode));
        editor.putString("title_Grammar", menuTitles.get(8).get(langCode));
        editor.putString("title_WriteQuiz", menuTitles.get(9).get(langCode));
        editor.putString("title_FlashCards", menuTitles.get(10).get(langCode));
        editor.putString("title_PicQuiz", menuTitles.get(11).get(langCode));
        editor.putString("title_Achievements", menuTitles.get(12).get(langCode));
        editor.putString("title_ListenQuiz", menuTitles.get(13).get(langCode));
        editor.putString("title_Search", menuTitles.get(14).get(langCode));
        editor.putString("title_MultiQuiz", menuTitles.get(15).get(langCode));
        editor.putString("title_Favorites", menuTitles.get(16).get(langCode));
        editor.putString("title_WriteQuiz2", menuTitles.get(17).get(langCode));
        editor.putString("title_Settings", menuTitles.get(18).get(langCode));
        editor.putString("title_Hiragana", menuTitles.get(19).get(langCode));
        editor.putString("title_Katakana", menuTitles.get(20).get(langCode));
        editor.putString("title_Kanji", menuTitles.get(21).get(langCode));
        editor.putString("title_PrivacyPolicy", menuTitles.get(22).get(langCode));
        editor.commit();

        // Set language group flags for the grid
        if (lang.equals("ja")) {
            // At most one flag is set per call, and a build language outside all three lists, such
            // as "ru", leaves all of them false, so the grid positions that depend on a group do
            // nothing.
            isJapanese = true;
        } else if (lang.equals("ko")
                || lang.equals("th")
                || lang.equals("vi")
                || lang.equals("chs")
                || lang.equals("en")
                || lang.equals("es")
                || lang.equals("de")
                || lang.equals("fr")
                || lang.equals("it")) {
            isSimpleLang = true;
        } else if (lang.equals("fa")
                || lang.equals("cs")
                || lang.equals("pt")
                || lang.equals("sv")) {
            isSpecialLang = true;
        }

        // Date check
        long saved = prefs.getLong("SAVED_TIME", 0);
        // Wrapping the current time in a Date and calling getTime returns the same millisecond
        // value as System.currentTimeMillis.
        long today = new Date(System.currentTimeMillis()).getTime();
        if (saved == 0 || (today > saved && prefs.getBoolean("DALVIVEL", false))) {
            if (saved != 0) {
                // Check subscription using RevenueCat
                Purchases.getSharedInstance().getPurchaserInfo(new SubscriptionCheckListener(this));
            }

            // Add 12 days for validation period
            long timeInADay = 86400000 * 12;
            // 86400000 * 12 is computed in int as 1,036,800,000 ms, which is below
            // Integer.MAX_VALUE, and is then widened; at time T the stored value becomes T +
            // 1,036,800,000.
            long plus12Days = today + timeInADay;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong("SAVED_TIME", plus12Days);
            edit.commit();
        }

        // All sizes are integer fractions of the screen: on a 1080 x 1920 screen, gridWidth is
        // 3*1080/10 = 324, buttonSize is 1080/10 = 108 and bufferSize is 5*1920/100 = 96 pixels.
        int deviceWidth = metrics.widthPixels;
        int deviceHeight = metrics.heightPixels;
        int gridWidth = (3 * deviceWidth / 10);

        int buttonSize = (deviceWidth / 10);
        int bufferSize = (5 * deviceHeight / 100);

        // Resize bar items
        resizeView(privacyButton, buttonSize, buttonSize);
        // Every bar icon gets the same square size, one tenth of the screen width.
        resizeView(contactButton, buttonSize, buttonSize);
        resizeView(shareButton, buttonSize, buttonSize);
        resizeView(premiumButton, buttonSize, buttonSize);
        resizeView(achievementsButton, buttonSize, buttonSize);
        resizeView(favoritesButton, buttonSize, buttonSize);
        resizeView(settingsButton, buttonSize, buttonSize);

        // Resize buffer
        topBuffer.requestLayout();
        // The layout parameters are changed in place after requestLayout; the layout pass it
        // schedules runs later on the UI thread and uses the new values.
        topBuffer.getLayoutParams().height = bufferSize;
        topBuffer.getLayoutParams().width = bufferSize;

        // Show views and change background
        iconView.setVisibility(View.INVISIBLE);
        // The splash is undone here: the icon and message are hidden, the background turns grey
        // and the bar and grid are shown. The premium button's visibility is decided again at the
        // end of this method.
        messageText.setVisibility(View.INVISIBLE);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
        privacyButton.setVisibility(View.VISIBLE);
        contactButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        premiumButton.setVisibility(View.VISIBLE);
        achievementsButton.setVisibility(View.VISIBLE);
        favoritesButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
        menuGrid.setVisibility(View.VISIBLE);

        // Create menu adapter
        MenuAdapter adapter = new MenuAdapter(MainActivity.this,
                menuItems, gridWidth, langCode,
                isLargeLayout);
        // MenuAdapter receives the loaded rows together with the column width, langCode and the
        // layout flag.
        menuGrid.setAdapter(adapter);

        // Start settings on first open
        if (lang.equals(langCode) && !isFirstOpen) {
            // Settings opens automatically only when the device language code equals the build
            // language and FIRST_OPEN is false. The flag is committed first, so returning from
            // Settings, which runs onResume and this method again, does not reopen it.
            SharedPreferences.Editor e = prefs.edit();
            e.putBoolean("FIRST_OPEN", true);
            e.commit();

            Intent i = new Intent(MainActivity.this, Settings.class);
            startActivity(i);
            overridePendingTransition(R.anim.slidein_right,
                    R.anim.slideout_left);
        }

        // Set item click listeners
        menuGrid.setOnItemClickListener(this);
        // Calling this on every resume is harmless: each setter replaces the previous listener
        // instead of adding another.
        privacyButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        premiumButton.setOnClickListener(this);
        achievementsButton.setOnClickListener(this);
        favoritesButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        // Go to last menu position
        if (menuPos > 0)
            menuGrid.setSelection(menuPos);

        // Hide or show IAP button
        if (prefs.getBoolean("DALVIVEL", false))
            premiumButton.setVisibility(View.INVISIBLE);
        else
            premiumButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; ids not listed here, such as the grid's, fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.iAchievements:
                openAchievements("Achievements", "noq");
                break;
            case R.id.iContact:
                // Contact by email
                String email = getString(R.string.app_email);
                // ACTION_SENDTO with a mailto Uri is offered only to apps that handle mailto, and
                // the address is also given in EXTRA_EMAIL for apps that read that extra.
                String subject = getString(R.string.email_subject);
                Intent emIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", email, null));
                emIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                emIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                startActivity(Intent.createChooser(emIntent, "EMAIL"));
                break;
            case R.id.iFavorites:
                openFavorites("Favorites", "noq");
                break;
            case R.id.iPremium:
                // With a connection, purchaser info is requested asynchronously and handled by
                // PremiumInfoListener; without one, only a localized Toast is shown.
                if (AppUtils.isNetworkAvailable(MainActivity.this))
                    // For IAP subscription
                    Purchases.getSharedInstance().getPurchaserInfo(new PremiumInfoListener(this));
                else {
                    // Codes outside this list fall back to "en", so for "ms" the message comes
                    // from "connect_internet_en". This list also accepts "ar" and "pl", which the
                    // list in showPurchaseDialog does not.
                    String purchaseLangCode = langCode;

                    // Check langcode if valid
                    if (purchaseLangCode.equals("chs")
                            || purchaseLangCode.equals("cht")
                            || purchaseLangCode.equals("ja")
                            || purchaseLangCode.equals("ko")
                            || purchaseLangCode.equals("es")
                            || purchaseLangCode.equals("fr")
                            || purchaseLangCode.equals("ru")
                            || purchaseLangCode.equals("pt")
                            || purchaseLangCode.equals("de")
                            || purchaseLangCode.equals("it")
                            || purchaseLangCode.equals("in")
                            || purchaseLangCode.equals("th")
                            || purchaseLangCode.equals("tr")
                            || purchaseLangCode.equals("vi")
                            || purchaseLangCode.equals("ar")
                            || purchaseLangCode.equals("pl")) {
                    } else
                        purchaseLangCode = "en";

                    // The string must exist for every accepted code; getIdentifier returns 0
                    // otherwise, and getString throws.
                    String myMSG = getResources().getString(getResources().getIdentifier(
                            "connect_internet_" + purchaseLangCode,
                            "string",
                            getPackageName()));

                    // Display message
                    Toast.makeText(getApplicationContext(),
                            myMSG, Toast.LENGTH_LONG).show();


                }
                break;
            case R.id.iPrivacy:
                // The title "Privacy" is saved just as on the other routes, even though PrivacyAct
                // is started directly and not through a helper.
                saveCurrentScreen("Privacy", "noq");
                Intent intent5 = new Intent(MainActivity.this, PrivacyAct.class);
                startActivity(intent5);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
            case R.id.iSettings:
                openSettings("Settings", "noq");
                break;
            case R.id.iShare:
                // Share app thru email or social media
                String text = getString(R.string.share_app_text);
                // A plain-text ACTION_SEND through a chooser, so any installed app that accepts
                // text can receive the share text.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(sharingIntent, "SHARE"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the activity goes away, because a dialog still showing
        // after its activity is destroyed leaks its window.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        super.onDestroy();
    }

    // Start activity based on grid position
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Get scroll to auto scroll back to same position
        SharedPreferences.Editor editor = prefs.edit();
        // The first visible position is saved, not the tapped one, so on return the grid scrolls
        // back to where the user was looking.
        editor.putInt("menu_pos_main", menuGrid.getFirstVisiblePosition());
        editor.commit();

        // Positions 0 to 5, 7, 9, 11, 13, 15 and 17 open the same screen for every language; the
        // others depend on the group flag. For example, position 10 opens Katakana for isJapanese,
        // Grammar for isSimpleLang, FlashCards for isSpecialLang and nothing when no flag is set.
        switch (position) {
            case 2: // Course
                openQuizGrid("Course", "course");
                break;
            case 1: // Memory Game
                openQuizGrid("MemoryGame", "mge");
                break;
            case 4: // Easy Quiz
                openQuizGrid("Easy", "easy");
                break;
            case 3: // Speed Quiz
                openQuizGrid("SpeedQuiz", "sq");
                break;
            case 7: // BatWords
                saveCurrentScreen("BatWords", "bw1");
                startActivity(new Intent(MainActivity.this, BatWIntro.class));
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
            case 6: // Alphabet / Grammar
                // In the Japanese grid this position opens Grammar instead of the alphabet screen.
                if (isJapanese)
                    openGrammar("Grammar", "gq1");
                else
                    openAlphabet("Alphabet", "alpq");
                break;
            case 8: // Phrase Book / Hiragana
                if (isJapanese)
                    openAlphabet("Hiragana", "hgq");
                else openExpListMenu("PhraseBook", "pb");
                break;
            case 10: // Katakana / Grammar / Flash Cards
                if (isJapanese)
                    openAlphabet("Katakana", "kkq");
                else if (isSimpleLang)
                    openGrammar("Grammar", "gq1");
                else if (isSpecialLang)
                    openExpListMenu("FlashCards", "fc");
                break;
            case 12: // Kanji / Flash Cards / Search
                if (isJapanese)
                    openAlphabet("Kanji", "kjq");
                else if (isSimpleLang)
                    openExpListMenu("FlashCards", "fc");
                else if (isSpecialLang)
                    openSearch("Search", "noq");
                break;
            case 16: // Flash Cards / Favorites / Achievements
                if (isJapanese)
                    openExpListMenu("FlashCards", "fc");
                else if (isSimpleLang)
                    openFavorites("Favorites", "noq");
                else if (isSpecialLang)
                    openAchievements("Achievements", "noq");
                break;
            case 23: // Market search
                // Only the Japanese grid acts on this position; for every other build the tap only
                // saves the scroll position.
                if (isJapanese)
                    openMarketSearch();
                break;
            case 19: // Favorites / Settings / Market search
                // The final else covers both isSpecialLang and the case where no flag is set, so
                // both open the market search.
                if (isJapanese)
                    openFavorites("Favorites", "noq");
                else if (isSimpleLang)
                    openSettings("Settings", "noq");
                else
                    openMarketSearch();
                break;
            case 21: // Settings / Market search
                if (isJapanese)
                    openSettings("Settings", "noq");
                else if (isSimpleLang)
                    openMarketSearch();
                break;
            case 14: // Phrase Book / Search / Favorites
                if (isJapanese)
                    openExpListMenu("PhraseBook", "pb");
                else if (isSimpleLang)
                    openSearch("Search", "noq");
                else if (isSpecialLang)
                    openFavorites("Favorites", "noq");
                break;
            case 18: // Search / Achievements / Rate
                // As at position 19, the final else also catches builds with no group flag, which
                // start rateApp.
                if (isJapanese)
                    openSearch("Search", "noq");
                else if (isSimpleLang)
                    openAchievements("Achievements", "noq");
                else
                    rateApp();
                break;
            case 20: // Achievements / Rate
                if (isJapanese)
                    openAchievements("Achievements", "noq");
                else if (isSimpleLang)
                    rateApp();
                break;
            case 13: // Listen Quiz
                openExpListMenu("ListenQuiz", "lq1");
                break;
            case 15: // Multi Quiz
                openExpListMenu("MultiQuiz", "mq1");
                break;
            case 0: // Picture Quiz
                openQuizGrid("PicQuiz", "pq1");
                break;
            case 5: // Word Guess
                saveCurrentScreen("WordGuess", "wg");
                startActivity(new Intent(MainActivity.this, WordGuess.class));
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
            case 9: // Target Game
                openQuizGrid("TargetGame", "tg");
                break;
            case 17: // Write Quiz
                openExpListMenu("WriteQuiz2", "wq2");
                break;
            case 11: // Writing Quiz
                openQuizGrid("WriteQuiz", "wq1");
                break;
            case 22: // Rate
                // Only the Japanese grid acts on this position.
                if (isJapanese)
                    rateApp();
                break;
        }
    }

    // Open achievements
    public final void openAchievements(String activity, String game) {
        // Every open helper follows the same order: commit the title and code, start the activity,
        // then override the transition, which applies to the activity just started.
        saveCurrentScreen(activity, game);
        Intent intentA = new Intent(MainActivity.this, GameAchievements.class);
        startActivity(intentA);
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    // Open alphabet game
    public final void openAlphabet(String activity, String game) {
        // For "ko" and "th" the caller's names are replaced: with lang "th", the call ("Alphabet",
        // "alpq") saves "Thai" and "thq".
        if (lang.equals("ko")) {
            activity = "Hangul";
            game = "koq";
        } else if (lang.equals("th")) {
            activity = "Thai";
            game = "thq";
        }

        saveCurrentScreen(activity, game);

        Intent intent3 = null;

        // Only "chs" gets the separate alphabet class; every other language, "cht" included, uses
        // XMenuAlphabet.
        if (lang.equals("chs"))
            intent3 = new Intent(MainActivity.this, XMenuAlphabetZH.class); // Chinese layout
        else
            intent3 = new Intent(MainActivity.this, XMenuAlphabet.class);

        startActivity(intent3);
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    // Open expression list
    public final void openExpListMenu(String activity, String game) {
        saveCurrentScreen(activity, game);
        Intent intent = new Intent(MainActivity.this, ExpListMenu.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    // Open Favorites
    public final void openFavorites(String activity, String game) {
        saveCurrentScreen(activity, game);
        Intent intentA = new Intent(MainActivity.this, FavsView.class);
        startActivity(intentA);
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    // Open Grammar/Rules
    public final void openGrammar(String activity, String game) {
        saveCurrentScreen(activity, game);
        // Select Grammar layout
        Intent nIntent = null;

        // "en" and "ja" both go to XMenuGrammarX, and every other language goes to XMenuGrammar.
        if (lang.equals("en")) // Layout for English
            nIntent = new Intent(MainActivity.this, XMenuGrammarX.class);
        else if (lang.equals("ja")) // Layout for Japanese
            nIntent = new Intent(MainActivity.this, XMenuGrammarX.class);
        else
            nIntent = new Intent(MainActivity.this, XMenuGrammar.class);// Normal Layout

        startActivity(nIntent);
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    // Search market for the publisher's apps
    public final void openMarketSearch() {
        // The market: scheme needs an installed store app; without one, startActivity throws
        // ActivityNotFoundException and the same search opens as a web address.
        try {
            startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:ExampleStudio")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/search?q=pub:ExampleStudio")));
        }
    }

    // Open quizzes
    public final void openQuizGrid(String activity, String game) {
        saveCurrentScreen(activity, game);
        // The intent carries no extras, so the chosen quiz reaches QuizGridMenu only through the
        // preference values just committed.
        Intent intent = new Intent(MainActivity.this, QuizGridMenu.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    // Open Search
    public final void openSearch(String activity, String game) {
        saveCurrentScreen(activity, game);
        Intent intent7 = new Intent(MainActivity.this, SearchWord.class);
        startActivity(intent7);
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    // Open Settings
    public final void openSettings(String activity, String game) {
        saveCurrentScreen(activity, game);
        Intent intent2 = new Intent(MainActivity.this, Settings.class);
        startActivity(intent2);
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    // Rate App from the market
    public final void rateApp() {
        try {
            // The listing is found from this app's own package name, first through the market:
            // scheme and, if no app handles it, through the web address.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(
                            "market://details?id="
                                    + getPackageName()));

            startActivity(rateIntent);

        } catch (ActivityNotFoundException e) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(
                            "http://play.google.com/store/apps/details?id="
                                    + getPackageName()));
            startActivity(rateIntent);
        }
    }

    // Save current screen title and quiz title
    public final void saveCurrentScreen(String curTitle, String pq) {
        // The keys come from the key_ct and key_qt resources. commit writes synchronously, so the
        // values are stored before the caller's startActivity, and screens with no quiz are passed
        // "noq".
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getString(R.string.key_ct), curTitle);
        editor.putString(getString(R.string.key_qt), pq);
        editor.commit();
    }

    // Resize any view
    public final void resizeView(ImageView viewToResize, int height, int width) {
        // The argument order is height then width; every caller here passes equal values, so
        // swapping them would change nothing for those calls.
        viewToResize.requestLayout();
        viewToResize.getLayoutParams().height = height;
        viewToResize.getLayoutParams().width = width;
    }

    /**
     * Runs in a fixed order: reset the prices, start the offerings request, pick the text
     * language, read ten localized strings, inflate and fill the layout, show the dialog, then
     * attach the button listeners. The result is stored in activity.dialog.
     */
    public static void showPurchaseDialog(final MainActivity activity) {
        // Initialize pricing
        activity.monthlyPrice = " ";
        activity.annualPrice = " ";
        activity.lifetimePrice = " ";

        // Update prices
        Purchases.getSharedInstance().getOfferings(new PriceOfferingsListener(activity));

        // Get language
        String myIap = activity.langCode;

        // Check if language is supported
        if (myIap.equals("chs")
                || myIap.equals("cht")
                || myIap.equals("ja")
                || myIap.equals("ko")
                || myIap.equals("es")
                || myIap.equals("fr")
                || myIap.equals("ru")
                || myIap.equals("pt")
                || myIap.equals("de")
                || myIap.equals("it")
                || myIap.equals("in")
                || myIap.equals("th")
                || myIap.equals("tr")
                || myIap.equals("vi")
        )
            myIap = activity.langCode;
        else
            myIap = "en";


        // Get app translation
        String iaptitle1 = activity.getResources().getString(
                activity.getResources().getIdentifier(
                        "iap_title1_" + myIap,
                        "string",
                        activity.getPackageName()));

        // Each name is a fixed prefix plus the chosen code, such as "iap_title2_fr"; all ten must
        // exist as string resources, or getString throws Resources.NotFoundException.
        String iaptitle2 = activity.getResources().getString(
                activity.getResources().getIdentifier(
                        "iap_title2_" + myIap,
                        "string",
                        activity.getPackageName()));

        String iapbenefits = activity.getResources().getString(
                activity.getResources().getIdentifier(
                        "iap_benefits_" + myIap,
                        "string",
                        activity.getPackageName()));

        String iapprice1 = activity.getResources().getString(
                activity.getResources().getIdentifier(
                        "iap_1month_" + myIap,
                        "string",
                        activity.getPackageName()));

        String iapprice2 = activity.getResources().getString(
                activity.getResources().getIdentifier(
                        "iap_1year_" + myIap,
                        "string",
                        activity.getPackageName()));

        String iapprice3 = activity.getResources().getString(
                activity.getResources().getIdentifier(
                        "iap_lifetime_" + myIap,
                        "string",
                        activity.getPackageName()));

        String iapbuy = activity.getResources().getString(
                activity.getResources().getIdentifier(
                        "iap_buy_" + myIap,
                        "string",
                        activity.getPackageName()));

        String iaprestore = activity.getResources().getString(
                activity.getResources().getIdentifier(
                        "iap_restore_" + myIap,
                        "string",
                        activity.getPackageName()));

        String iapprivacy = activity.getResources().getString(
                activity.getResources().getIdentifier(
                        "iap_privacy_" + myIap,
                        "string",
                        activity.getPackageName()));

        String iapdetails = activity.getResources().getString(
                activity.getResources().getIdentifier(
                        "iap_details_" + myIap,
                        "string",
                        activity.getPackageName()));

        // Inflate the custom dialog layout
        View dialogLayout = activity.getLayoutInflater().inflate(R.layout.d_inapppurchase, null);
        // The layout is inflated without a parent, so its root layout parameters are not applied;
        // the dialog supplies the container through setView.
        ImageView bExit = (ImageView) dialogLayout.findViewById(R.id.bExit);
        ImageView iIcon = (ImageView) dialogLayout.findViewById(R.id.iIcon);
        TextView tTitle = (TextView) dialogLayout.findViewById(R.id.tTitle);
        TextView tBenefits = (TextView) dialogLayout.findViewById(R.id.tBenefits);
        TextView tPriceMonthly = (TextView) dialogLayout.findViewById(R.id.tPriceMonthly);
        TextView tTitleMonthly = (TextView) dialogLayout.findViewById(R.id.tTitleMonthly);
        Button bMonthly = (Button) dialogLayout.findViewById(R.id.bMonthly);
        TextView tPriceAnnual = (TextView) dialogLayout.findViewById(R.id.tPriceAnnual);
        TextView tTitleAnnual = (TextView) dialogLayout.findViewById(R.id.tTitleAnnual);
        Button bAnnual = (Button) dialogLayout.findViewById(R.id.bAnnual);
        TextView tPriceLifetime = (TextView) dialogLayout.findViewById(R.id.tPriceLifetime);
        TextView tTitleLifetime = (TextView) dialogLayout.findViewById(R.id.tTitleLifetime);
        Button bLifetime = (Button) dialogLayout.findViewById(R.id.bLifetime);
        Button bRestore = (Button) dialogLayout.findViewById(R.id.bRestorePurchase);
        TextView tPrivacy = (TextView) dialogLayout.findViewById(R.id.bPrivacy);
        TextView tDetails = (TextView) dialogLayout.findViewById(R.id.tDetails);

        // OR-ing the underline flag into the current flags keeps the TextView's existing paint
        // flags and adds only the underline.
        tPrivacy.setPaintFlags(
                tPrivacy.getPaintFlags() |
                        Paint.UNDERLINE_TEXT_FLAG);

        // Add translations
        iIcon.setBackgroundResource(activity.getResources().getIdentifier("mi_dalvivel128", "drawable",
                activity.getPackageName()));

        // The second title is placed on the first line, above the first title.
        tTitle.setText(iaptitle2 + "\n" + iaptitle1);
        tBenefits.setText(iapbenefits);
        tTitleMonthly.setText(iapprice1);
        tPriceMonthly.setText(activity.monthlyPrice);
        // All three purchase buttons share the same localized label; they differ only in their
        // listeners.
        bMonthly.setText(iapbuy);
        tTitleAnnual.setText(iapprice2);
        tPriceAnnual.setText(activity.annualPrice);
        bAnnual.setText(iapbuy);
        tTitleLifetime.setText(iapprice3);
        tPriceLifetime.setText(activity.lifetimePrice);
        bLifetime.setText(iapbuy);
        bRestore.setText(iaprestore);
        tPrivacy.setText(iapprivacy);
        tDetails.setText(iapdetails);

        // Default AlertDialog
        activity.dialog = new AlertDialog.Builder(activity).create();

        // Allow to cancel
        activity.dialog.setCancelable(true);

        // Add layout to dialog
        activity.dialog.setView(dialogLayout);

        // Transparent window background
        activity.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Set animation
        activity.dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

        // Show dialog
        activity.dialog.show();

        // Exit
        bExit.setOnClickListener(new ExitClickListener(activity));

        // Buy monthly subscription
        bMonthly.setOnClickListener(new MonthlyClickListener(activity));

        // Buy annual subscription
        bAnnual.setOnClickListener(new AnnualClickListener(activity));

        // Buy lifetime subscription
        bLifetime.setOnClickListener(new LifetimeClickListener(activity));

        // Restore subscription
        bRestore.setOnClickListener(new RestoreClickListener(activity));

        // Bring up privacy details
        tPrivacy.setOnClickListener(new PrivacyClickListener(activity));
    }

    /**
     * Forwards the offer value unchanged, together with the activity, to
     * PurchaseOfferingsListener; the request is asynchronous, and this method returns before any
     * result arrives.
     */
    public static void fetchOfferings(MainActivity activity, final int offer) {
        Purchases.getSharedInstance().getOfferings(new PurchaseOfferingsListener(activity, offer));
    }

}
