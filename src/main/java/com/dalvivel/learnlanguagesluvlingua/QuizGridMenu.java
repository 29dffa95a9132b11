/*
 * Shows a grid of lesson or quiz sets for the content type stored in preferences, and sends sets
 * beyond the free range to the in-app purchase check. On each resume, loadPreferences reads the
 * language, layout size, content type and selected level key, loads the sets and calls buildItems
 * to turn stored scores into grid items; setupLayout then builds the view, sizes the controls,
 * picks EasyGridAdapter or QuizGridAdapter and shows the level buttons that fit the content type.
 * Tapping a cell saves the scroll position under the level key, checks the free-set limits and
 * starts the matching activity with the set number. Level buttons go through selectLevel, which
 * saves the new key, rebuilds the items and refreshes quizAdapter. The static showPurchaseDialog
 * and purchaseOption work on a passed-in instance, whose price and dialog fields the purchase
 * callbacks receive.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import core.base.shared.util.AppUtils;
import core.ui.menu.GridItem;
import core.ui.menu.OfferingsCallback4;
import core.ui.menu.OptionOfferingsCallback;
import core.ui.menu.PurchaserInfoCallback4;
import core.ui.menu.ExitClickListener3;
import core.ui.menu.MonthlyClickListener2;
import core.ui.menu.AnnualClickListener2;
import core.ui.menu.LifetimeClickListener2;
import core.ui.menu.RestoreClickListener;
import core.ui.menu.PrivacyClickListener3;
import core.ui.menu.EasyGridAdapter;
import core.ui.menu.QuizGridAdapter;

import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

// all quizzes and courses are grid menus.  this is coded to run all of them.
public class QuizGridMenu extends Activity
        implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Only one of these two adapters is created per setupLayout call: easyAdapter for the "Easy"
     * content type, quizAdapter for every other type.
     */
    public EasyGridAdapter  easyAdapter;
    public QuizGridAdapter quizAdapter;
    public SharedPreferences prefs;  // to access user settings
    public String title;
    public Button easyButton, hardButton;  // for auto selecting levels
    public Button pq1Button, pq2Button, pq3Button, pq4Button;
    public String appLanguage, language;  // language chosen by user to study
    /**
     * selectionKey is the preference name read from the key_qt string resource; selectedKey is the
     * value stored under it, such as "pq1".."pq4", "mge", "mg", "sqr" or "sq", and it also
     * prefixes the per-level score and scroll-position keys.
     */
    public String selectedKey, selectionKey;  // keeps track of selected pq in prefs
    public boolean largeLayout, hasPhonetics;  // hasPhonetics - if the app uses phonetics
    public String contentType;  // the type of appview, to know how to set menu
    /**
     * Created in loadPreferences and then cleared and refilled in place by buildItems, so the list
     * given to the adapter in setupLayout stays the same instance.
     */
    public ArrayList<GridItem> items;  // the grid items
    /**
     * One map per set, with an "ic" icon entry, an "en" name and a name under each language code,
     * as read by buildItems and onItemClick.
     */
    public ArrayList<HashMap<String, String>> sets;
    /**
     * setCount is the number of loaded sets, progress is the value from AppUtils.getProgress that
     * sets the free range in onItemClick, and menuPos is the saved first visible grid row for the
     * current level key.
     */
    public int setCount, progress, menuPos;
    public GridView gridView;
    /**
     * Read from the "IAP_POPUP_ON" preference; when true, onResume calls checkPurchases once and
     * writes the flag back to false.
     */
    public boolean showIapPopup;
    
    // related to in-app purchasing
    
    public String monthlyPrice, annualPrice, lifetimePrice; // holding in-app prices from RC
    public AlertDialog dialog;  // holds purchase dialog so it can be ended with onDestroy

    public static void showPurchaseDialog(QuizGridMenu menu) {  // asks RC for pricing and posts IAP dialog
        // Prices start as a single space; the dialog shows whatever the three fields hold at the
        // moment the text views are set below.
        menu.monthlyPrice = menu.annualPrice = menu.lifetimePrice = " ";

        Purchases.getSharedInstance().getOfferings(new OfferingsCallback4(menu));

        // load the translations
        String lng = "en";  // default is english
        // Only these codes have their own dialog strings; any other language falls back to "en".
        // Every key built below must exist for each listed code, because getIdentifier returns 0
        // for a missing name and getString then throws.
        if (menu.language.equals("chs") || menu.language.equals("cht") ||
            menu.language.equals("ja") || menu.language.equals("ko") || menu.language.equals("es") ||
            menu.language.equals("fr") || menu.language.equals("ru") || menu.language.equals("pt") ||
            menu.language.equals("de") || menu.language.equals("it") || menu.language.equals("in") ||
            menu.language.equals("th") || menu.language.equals("tr") || menu.language.equals("vi")) {
            lng = menu.language;
        }
        String key = "iap_title1_" + lng;
        int id = menu.getResources().getIdentifier(key, "string", menu.getPackageName());
        String t1 = menu.getResources().getString(id);
        key = "iap_title2_" + lng;
        id = menu.getResources().getIdentifier(key, "string", menu.getPackageName());
        String t2 = menu.getResources().getString(id);
        key = "iap_benefits_" + lng;
        id = menu.getResources().getIdentifier(key, "string", menu.getPackageName());
        String ben = menu.getResources().getString(id);
        key = "iap_1month_" + lng;
        id = menu.getResources().getIdentifier(key, "string", menu.getPackageName());
        String b1 = menu.getResources().getString(id);
        key = "iap_1year_" + lng;
        id = menu.getResources().getIdentifier(key, "string", menu.getPackageName());
        String b2 = menu.getResources().getString(id);
        key = "iap_lifetime_" + lng;
        id = menu.getResources().getIdentifier(key, "string", menu.getPackageName());
        String b3 = menu.getResources().getString(id);
        key = "iap_buy_" + lng;
        id = menu.getResources().getIdentifier(key, "string", menu.getPackageName());
        String b4 = menu.getResources().getString(id);
        key = "iap_restore_" + lng;
        id = menu.getResources().getIdentifier(key, "string", menu.getPackageName());
        String b5 = menu.getResources().getString(id);
        key = "iap_privacy_" + lng;
        id = menu.getResources().getIdentifier(key, "string", menu.getPackageName());
        String b6 = menu.getResources().getString(id);
        key = "iap_details_" + lng;
        id = menu.getResources().getIdentifier(key, "string", menu.getPackageName());
        String b7 = menu.getResources().getString(id);

        // set up the IAP popup and get its layout
        LayoutInflater inflater = menu.getLayoutInflater();
        View dia = inflater.inflate(R.layout.d_inapppurchase, null);
        final ImageView bExit = (ImageView) dia.findViewById(R.id.bExit);
        ImageView iIcon = (ImageView) dia.findViewById(R.id.iIcon);
        TextView tTitle = (TextView) dia.findViewById(R.id.tTitle);
        TextView tBenefits = (TextView) dia.findViewById(R.id.tBenefits);
        TextView tPriceMonthly = (TextView) dia.findViewById(R.id.tPriceMonthly);
        TextView tTitleMonthly = (TextView) dia.findViewById(R.id.tTitleMonthly);
        Button bMonthly = (Button) dia.findViewById(R.id.bMonthly);
        TextView tPriceAnnual = (TextView) dia.findViewById(R.id.tPriceAnnual);
        TextView tTitleAnnual = (TextView) dia.findViewById(R.id.tTitleAnnual);
        Button bAnnual = (Button) dia.findViewById(R.id.bAnnual);
        TextView tPriceLifetime = (TextView) dia.findViewById(R.id.tPriceLifetime);
        TextView tTitleLifetime= (TextView) dia.findViewById(R.id.tTitleLifetime);
        Button bLifetime = (Button) dia.findViewById(R.id.bLifetime);
        Button bRestorePurchase = (Button) dia.findViewById(R.id.bRestorePurchase);
        TextView bPrivacy = (TextView) dia.findViewById(R.id.bPrivacy);
        TextView tDetails = (TextView) dia.findViewById(R.id.tDetails);

        // set the properties of popup screen elements
        bPrivacy.setPaintFlags(bPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        id = menu.getResources().getIdentifier("mi_dalvivel128", "drawable", menu.getPackageName());
        iIcon.setBackgroundResource(id);
        // The second title string goes on the first line and the first title string on the line
        // below it.
        t1 = t2 + "\n" + t1;
        tTitle.setText(t1);
        tBenefits.setText(ben);
        tTitleMonthly.setText(b1);
        tPriceMonthly.setText(menu.monthlyPrice);
        bMonthly.setText(b4);
        tTitleAnnual.setText(b2);
        tPriceAnnual.setText(menu.annualPrice);
        bAnnual.setText(b4);
        tTitleLifetime.setText(b3);
        tPriceLifetime.setText(menu.lifetimePrice);
        bLifetime.setText(b4);
        bRestorePurchase.setText(b5);
        bPrivacy.setText(b6);
        tDetails.setText(b7);

        // create and action the dialog
        menu.dialog = new AlertDialog.Builder(menu).create();
        menu.dialog.setCancelable(true);
        menu.dialog.setView(dia);
        // The transparent window background lets the layout's own background shape show instead of
        // the default dialog frame.
        menu.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        menu.dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;  // slide in dialog
        // The listeners below are attached after show() runs; this is on the UI thread, so no
        // click can arrive before they are in place.
        menu.dialog.show();
    
        // set the onclick listeners for purchase dialog buttons
        bExit.setOnClickListener(new ExitClickListener3(menu));
        bMonthly.setOnClickListener(new MonthlyClickListener2(menu));
        bAnnual.setOnClickListener(new AnnualClickListener2(menu));
        bLifetime.setOnClickListener(new LifetimeClickListener2(menu));
        bRestorePurchase.setOnClickListener(new RestoreClickListener(menu));
        bPrivacy.setOnClickListener(new PrivacyClickListener3(menu));
    } // showPurchaseDialog()

    /**
     * Hands the tapped menu position to the offerings callback together with the activity.
     */
    public static void purchaseOption(QuizGridMenu menu, int pos) {  // for the menu choice purchase, save prices
        Purchases.getSharedInstance().getOfferings(new OptionOfferingsCallback(menu, pos));
    }  // purchaseOption()

    /**
     * Needs prefs, selectedKey, sets, setCount, language, contentType and a non-null items list,
     * so loadPreferences must set these before calling it. selectLevel also calls it after
     * changing selectedKey.
     */
    public final void buildItems() {
        // gets scores and sets up the menu items
        // take the scores waiting for a rebuild if there are any, else the stored scores
        String newKey = AppUtils.rebuildKey(selectedKey);
        String scores = prefs.getString(newKey, "0");
        // "0" means nothing is waiting under the rebuild key, so the stored "scores_" value for
        // this level is used, and "0" again if none has been saved yet.
        if (scores.equals("0")) {
            scores = prefs.getString(("scores_" + selectedKey), "0");
        }
        // fit the scores to the number of sets, store them and set the rebuild signal off
        ArrayList<String> newScores = AppUtils.resizeScores(setCount, scores);
        scores = "";
        for (int i=0; i < newScores.size(); i++) {
            scores += newScores.get(i);
            if (i != newScores.size()-1) scores = scores + ",";
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(("scores_" + selectedKey), scores);
        editor.putString(newKey, "0");
        editor.commit();

        // setup the grid from sets
        items.clear();
        ArrayList<GridItem> newItems = new ArrayList<GridItem>();
        int scoreCount = newScores.size();
        // Loops over sets rather than scores, so any set index at or above scoreCount gets a zero
        // score instead of an out-of-range read.
        for (int i = 0; i < sets.size(); i++) {
            GridItem item = new GridItem();
            item.icon = sets.get(i).get("ic");
            // i % 8 cycles through four colours two sets at a time, e.g. i = 5 gives 5, which is
            // under 6, so that set gets a_circle_b_l_sel, and i = 9 gives 1, which gives
            // a_circle_p_l_sel.
            int colour = i % 8;  // each pair of sets shares a circle colour
            if (colour < 2) item.background = "a_circle_p_l_sel";
            else if (colour < 4) item.background = "a_circle_pp_l_sel";
            else if (colour < 6) item.background = "a_circle_b_l_sel";
            else item.background = "a_circle_o_l_sel";
            // The name comes from the map entry for the user's language code, so each set map
            // needs an entry for that code.
            item.name = sets.get(i).get(language);
            // SpeedQuiz scores are shown as plain values; every other type shows a percentage and
            // passes an empty type to applyScore.
            if (contentType.equals("SpeedQuiz")) {
                if (scoreCount <= i) {
                    item.score = "0";
                    item.applyScore("0", contentType);
                } else {
                    item.score = newScores.get(i);
                    item.applyScore(newScores.get(i), contentType);
                }
            } else {
                if (scoreCount <= i) {
                    item.score = "0%";
                    item.applyScore("0", "");
                } else {
                    item.score = newScores.get(i) + "%";
                    item.applyScore(newScores.get(i), "");
                }
            }
            newItems.add(item);
        }
        items.addAll(newItems);
    } // buildItems()

    /**
     * Must run after loadPreferences, since it reads items, language, contentType, selectedKey and
     * prefs, and it replaces the content view on every resume.
     */
    public final void setupLayout() {
        // sets up the layout with appropriate courses and handles
        DisplayMetrics dim = getResources().getDisplayMetrics();
        // Sizes scale with the screen width, e.g. 1080 px gives a cell width of 270 (216 with
        // largeLayout, at a fifth) and an icon and button height of 108.
        int screenWidth = dim.widthPixels;
        int width = screenWidth / 4, width2 = width;
        if (largeLayout) width2 = screenWidth / 5;
        int height = screenWidth / 10;
        int screenHeight = dim.heightPixels;
        int bGameF = screenHeight * 5 / 100;

        // and set up the components on the menu
        setContentView(R.layout.grid_course);
        RelativeLayout rly = (RelativeLayout) findViewById(R.id.rLayout);
        ImageView iGoBack = (ImageView) findViewById(R.id.iGoBack);
        ImageView iAchievements = (ImageView) findViewById(R.id.iAchievements);
        ImageView iFavorites = (ImageView) findViewById(R.id.iFavorites);
        ImageView iSettings = (ImageView) findViewById(R.id.iSettings);
        TextView tTitle = (TextView) findViewById(R.id.tTitle);
        easyButton = (Button) findViewById(R.id.bEasy);
        hardButton = (Button) findViewById(R.id.bHard);
        pq1Button = (Button) findViewById(R.id.b1);
        pq2Button = (Button) findViewById(R.id.b2);
        pq3Button = (Button) findViewById(R.id.b3);
        pq4Button = (Button) findViewById(R.id.b4);
        gridView = (GridView) findViewById(R.id.gridView);

        // size the images & buttons on the menu
        sizeImage(iGoBack, height, height);
        sizeImage(iAchievements, height, height);
        sizeImage(iFavorites, height, height);
        sizeImage(iSettings, height, height);
        // The title keeps its width and takes the same height as the icons.
        tTitle.requestLayout();
        tTitle.getLayoutParams().height = height;
        // The easy and hard buttons are three heights wide, and the four numbered level buttons
        // are square.
        sizeButton(easyButton, height, height * 3);
        sizeButton(hardButton, height, height * 3);
        sizeButton(pq1Button, height, height);
        sizeButton(pq2Button, height, height);
        sizeButton(pq3Button, height, height);
        sizeButton(pq4Button, height, height);
        if (largeLayout) tTitle.setTextSize(24f);
        tTitle.setText(title);

        // set the type of menu adapter to use & build it
        BaseAdapter adapter;
        // ls is 1 for this group of language codes and 0 for all others, and is passed to both
        // adapters.
        int ls = (language.equals("ko") || language.equals("ja") ||
                language.equals("chs") || language.equals("cht") ||
                language.equals("th") || language.equals("ar") ||
                language.equals("fa") || language.equals("hi") ||
                language.equals("ne")) ? 1 : 0;
        progress = AppUtils.getProgress(contentType, appLanguage);
        if (contentType.equals("Easy")) {
            easyAdapter = new EasyGridAdapter(this, items, width2, ls,
                    prefs.getBoolean("DALVIVEL", false), largeLayout, progress);
            adapter = easyAdapter;
        } else {
            quizAdapter = new QuizGridAdapter(this, items, width2, ls,
                    prefs.getBoolean("DALVIVEL", false), largeLayout, progress, contentType);
            adapter = quizAdapter;
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // set onClickListeners for handles
        iGoBack.setOnClickListener(this);
        iAchievements.setOnClickListener(this);
        iFavorites.setOnClickListener(this);
        iSettings.setOnClickListener(this);

        // handle the pq choices:
        if (contentType.equals("Course") || contentType.equals("Easy")
                || (contentType.equals("SpeedQuiz") && !hasPhonetics)
                || contentType.equals("TargetGame") || contentType.equals("WriteQuiz")) {
            easyButton.setVisibility(View.INVISIBLE);
            hardButton.setVisibility(View.INVISIBLE);
            pq1Button.setVisibility(View.INVISIBLE);
            pq2Button.setVisibility(View.INVISIBLE);
            pq3Button.setVisibility(View.INVISIBLE);
            pq4Button.setVisibility(View.INVISIBLE);
        } else if (contentType.equals("MemoryGame") ||
                (contentType.equals("SpeedQuiz") && hasPhonetics)) {
            // The easy and hard labels come from "easy_" and "hard_" string resources for the
            // current language, with no fallback, so both must exist for every language the user
            // can pick.
            int id = this.getResources().getIdentifier(("easy_" + language),
                    "string", this.getPackageName());
            easyButton.setText(this.getString(id));
            id = this.getResources().getIdentifier(("hard_" + language),
                    "string", this.getPackageName());
            hardButton.setText(this.getString(id));
            pq1Button.setVisibility(View.INVISIBLE);
            pq2Button.setVisibility(View.INVISIBLE);
            pq3Button.setVisibility(View.INVISIBLE);
            pq4Button.setVisibility(View.INVISIBLE);
            // "mge" or "sqr" marks easy as selected; any other key marks hard.
            if (selectedKey.equals("mge") || selectedKey.equals("sqr"))
                easyButton.setBackgroundResource(R.drawable.a_square_o);
            else
                hardButton.setBackgroundResource(R.drawable.a_square_o);
            easyButton.setOnClickListener(this);
            hardButton.setOnClickListener(this);
        } else {
            easyButton.setVisibility(View.INVISIBLE);
            hardButton.setVisibility(View.INVISIBLE);
            // Any key other than pq1 to pq3 highlights the fourth button.
            if (selectedKey.equals("pq1")) pq1Button.setBackgroundResource(R.drawable.a_square_o);
            else if (selectedKey.equals("pq2"))
                pq2Button.setBackgroundResource(R.drawable.a_square_o);
            else if (selectedKey.equals("pq3"))
                pq3Button.setBackgroundResource(R.drawable.a_square_o);
            else pq4Button.setBackgroundResource(R.drawable.a_square_o);
            pq1Button.setOnClickListener(this);
            pq2Button.setOnClickListener(this);
            pq3Button.setOnClickListener(this);
            pq4Button.setOnClickListener(this);
        }
    } // setupLayout()

    /**
     * The new height and width are written into the existing layout params.
     */
    public final void sizeButton(Button button, int height, int width) {
        button.requestLayout();  // size button
        button.getLayoutParams().height = height;
        button.getLayoutParams().width = width;
    }  // sizeButton()

    public final void sizeImage(ImageView image, int height, int width) {
        image.requestLayout();  // size image
        image.getLayoutParams().height = height;
        image.getLayoutParams().width = width;
    }  // sizeImage()
    
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before any content view is set; setupLayout sets it
        // later, from onResume.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // hide the title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  // hide the status bar
    }  // onCreate()

    /**
     * Runs on every resume, so changes made in Settings or by another screen are read again before
     * the grid is rebuilt.
     */
    public final void loadPreferences() {
        // get the app language from strings
        this.appLanguage = this.getString(R.string.app_language);

        // getting the preferences previously stored
        selectionKey = this.getString(R.string.key_qt);
        String temp = this.getString(R.string.uses_phonetics);
        hasPhonetics = AppUtils.toBoolean(temp);
        prefs = this.getSharedPreferences("prefs_string", MODE_PRIVATE);
        language = prefs.getString(this.getString(R.string.sp_keylang), "en");
        largeLayout = prefs.getBoolean(this.getString(R.string.sp_lgelayout), false);
        // Falls back to "PicQuiz" when no content type has been stored.
        contentType = prefs.getString(this.getString(R.string.key_ct), "PicQuiz");
        selectedKey = prefs.getString(selectionKey, "pq1");
        showIapPopup = prefs.getBoolean("IAP_POPUP_ON", false);

        // get the title of the app
        title = prefs.getString(("title_" + contentType), "LangoPlay").replace("\n", " ");

        // speed quiz with phonetics always starts on the sqr choice
        if (contentType.equals("SpeedQuiz") && hasPhonetics) {
            selectedKey = "sqr";
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(selectionKey, selectedKey);
            editor.commit();
        }

        // get the saved menuPos
        menuPos = prefs.getInt(("menu_pos_" + selectedKey), 0);

        // set up courses & sets
        String menuSetsType = "";
        // "Course" and "Easy" have their own set lists; every other content type shares the quiz
        // set list.
        if (contentType.equals("Course")) menuSetsType = "menu_course_sets";
        else if (contentType.equals("Easy")) menuSetsType = "menu_easy_sets";
        else menuSetsType = "menu_quiz_sets";
        sets = AppUtils.loadMenuSets(this, menuSetsType);
        setCount = sets.size();
        items = new ArrayList<GridItem>();
        buildItems();
    } // loadPreferences()

    @Override public void onResume() {
        super.onResume();
        loadPreferences();  // get settings from prefs
        setupLayout();  // sets up the components in the layout
        // Restores the row that onItemClick saved; 0 is the default and needs no call.
        if (menuPos > 0) gridView.setSelection(menuPos);
        if (showIapPopup) {  // check the purchases and reset the flag
            checkPurchases();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IAP_POPUP_ON", false);
            editor.commit();
        }
    } // onResume()

    @Override public void onDestroy() {
        if (dialog != null && dialog.isShowing())  // close purchase dialog
            dialog.dismiss();
        super.onDestroy(); 
    } // onDestroy()

    // for the array of course menu choices on courses & quizzes
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // pos, not position, picks the set below, so the random replacement and the purchase
        // limits both apply to the set that is opened.
        int pos = position;

        // restricted installs only open one of the first 12 sets
        if ((AppUtils.isLimited() || !AppUtils.isVerified(this) || AppUtils.isBlocked(this))
                && position > 11) {
            Random random = new Random();
            pos = random.nextInt(12);
        }

        // save the menu position for later returns
        int visiblePos = gridView.getFirstVisiblePosition();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(("menu_pos_" + selectedKey), visiblePos);
        editor.commit();

        // check for not allowed sets with in-app purchasing
        if (!prefs.getBoolean("DALVIVEL", false)) {  // not a paid user
            // Unpaid users may open sets 0 to 11 in all cases; progress then raises the limit: 0
            // allows up to 14, 5 up to 23, 3 up to 29, 1 up to 49. For example, set 20 with
            // progress 0 fails every test and goes to checkPurchases.
            if (!(pos < 12 || (pos < 15 && progress == 0) || (pos < 24 && progress == 5)
                    || (pos < 30 && progress == 3) || (pos < 50 && progress == 1))) {
                // get prices and show purchase dialog
                checkPurchases();
                // Returning here means no activity starts, and the scroll position saved above is
                // still kept.
                return;
            }
        }

        // send intent
        Intent menuIntent;
        if (contentType.equals("Course")) {
            menuIntent = new Intent(this, CourseQuiz.class);
            menuIntent.putExtra(this.getString(R.string.intent_key_set_no), pos);
            // Course activities also get the set's English name; Easy and quiz screens get only
            // the set number.
            menuIntent.putExtra(this.getString(R.string.intent_key_set_name), sets.get(pos).get("en"));
        } else {
            if(contentType.equals("Easy"))
                menuIntent = new Intent(this, EasyCourse.class);
            else menuIntent = new Intent(this, QuizIntro.class);
            menuIntent.putExtra(this.getString(R.string.intent_key_set_no), pos);
        }
        startActivity(menuIntent);
        // The slide-in-from-right pair is used for forward navigation; onBackPressed uses the
        // mirrored pair.
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    } // onItemClick()

    /**
     * Called from the locked-set branch of onItemClick and from onResume when the popup flag is
     * set; with no connection it only shows a toast.
     */
    public final void checkPurchases() {  // when not premium and select t restricted courses
        if (AppUtils.isOnline(this)) { // internetConnection
            // The purchaser info request is skipped if the shared Purchases instance is null.
            if (Purchases.getSharedInstance() != null) {
                Purchases.getSharedInstance().getPurchaserInfo(new PurchaserInfoCallback4(this));
            }
        } else {
            String lng = "en";  // default is english
            // This list adds "ar" and "pl" to the codes used by the purchase dialog; other codes
            // fall back to the "en" message.
            if (language.equals("chs") || language.equals("cht") ||
                    language.equals("ja") || language.equals("ko") || language.equals("es") ||
                    language.equals("fr") || language.equals("ru") || language.equals("pt") ||
                    language.equals("de") || language.equals("it") || language.equals("in") ||
                    language.equals("th") || language.equals("tr") || language.equals("vi") ||
                    language.equals("ar") || language.equals("pl")) {
                lng = language;
            }
            int id = this.getResources().getIdentifier(("connect_internet_" + lng),
                    "string", this.getPackageName());
            String text = this.getResources().getString(id);
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(getApplicationContext(), text, duration);
            toast.show();
        } // no internet
    } // checkPurchases()

    // action the background view
    @Override public void onClick(View v) { // for pq choice buttons
        // The easy and hard buttons share levels 1 and 2 with the first two numbered buttons, so
        // selectLevel tells them apart by contentType.
        switch (v.getId()) {
            case R.id.iGoBack:
                onBackPressed();
                break;
            case R.id.iAchievements:
                Intent achievementsIntent = new Intent(this, GameAchievements.class);
                startActivity(achievementsIntent);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
            case R.id.iFavorites:
                Intent favsIntent = new Intent(this, FavsView.class);
                startActivity(favsIntent);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
            case R.id.iSettings:
                Intent settingsIntent = new Intent(this, Settings.class);
                startActivity(settingsIntent);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
            case R.id.bEasy:
            case R.id.b1:
                selectLevel(1);
                break;
            case R.id.bHard:
            case R.id.b2:
                selectLevel(2);
                break;
            case R.id.b3:
                selectLevel(3);
                break;
            case R.id.b4:
                selectLevel(4);
                break;
        }
    } // onClick()

    /**
     * Resets every button of the active group to the a_square_b look, highlights the chosen one
     * and maps the level to a key: MemoryGame 1 is "mge" and anything else "mg"; SpeedQuiz 1 is
     * "sqr" and anything else "sq"; other types 1 to 3 are "pq1" to "pq3" and anything else "pq4".
     */
    public final void selectLevel(int level) {
        if (contentType.equals("MemoryGame")) {  // memory game select
            easyButton.setBackgroundResource(R.drawable.a_square_b);
            hardButton.setBackgroundResource(R.drawable.a_square_b);
            if (level == 1) {
                easyButton.setBackgroundResource(R.drawable.a_square_o);
                if (contentType.equals("MemoryGame")) selectedKey = "mge";
            } else {  // level 2, hard
                hardButton.setBackgroundResource(R.drawable.a_square_o);
                if (contentType.equals("MemoryGame")) selectedKey = "mg";
            }
        } else if (contentType.equals("SpeedQuiz")) {  // speed quiz select
            easyButton.setBackgroundResource(R.drawable.a_square_b);
            hardButton.setBackgroundResource(R.drawable.a_square_b);
            if (level == 1) {
                easyButton.setBackgroundResource(R.drawable.a_square_o);
                if (contentType.equals("SpeedQuiz")) selectedKey = "sqr";
            } else {  // level 2, hard
                hardButton.setBackgroundResource(R.drawable.a_square_o);
                if (contentType.equals("SpeedQuiz")) selectedKey = "sq";
            }
        } else {  // quiz select
            pq1Button.setBackgroundResource(R.drawable.a_square_b);
            pq2Button.setBackgroundResource(R.drawable.a_square_b);
            pq3Button.setBackgroundResource(R.drawable.a_square_b);
            pq4Button.setBackgroundResource(R.drawable.a_square_b);
            if (level == 1) {
                pq1Button.setBackgroundResource(R.drawable.a_square_o);
                selectedKey = "pq1";
            } else if (level == 2) {
                pq2Button.setBackgroundResource(R.drawable.a_square_o);
                selectedKey = "pq2";
            } else if (level == 3) {
                pq3Button.setBackgroundResource(R.drawable.a_square_o);
                selectedKey = "pq3";
            } else {
                pq4Button.setBackgroundResource(R.drawable.a_square_o);
                selectedKey = "pq4";
            }
        }

        // store the selection in the storage and refresh quiz menu
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(selectionKey, selectedKey);
        editor.commit();
        buildItems();
        // Only the quiz adapter is refreshed; the Easy type gets no level buttons, so this method
        // is never called while easyAdapter is in use.
        quizAdapter.notifyDataSetChanged();
    } // selectLevel()

    @Override public void onBackPressed() {
        // The reverse slide animation is applied after the activity starts finishing.
        super.onBackPressed();
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    } // onBackPressed()
}
