/*
 * Shows a grouped, expandable menu of learning sets and starts the chosen set in a phrase-book,
 * flash-card or quiz screen. Each onResume reloads preferences and rebuilds the group and child
 * data from the stored menu entries and scores. It then recreates the layout and attaches a new
 * adapter, so changes made by other screens show up on return. A child tap either starts the
 * target activity with the set name, data file and running set number, or, for entries linked "0"
 * without the stored flag, asks for purchaser info. Static helpers build the purchase dialog and
 * request offerings, and the dialog is kept in a field so onDestroy can dismiss it.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.shared.util.helpers.AppUtils;
import app.ui.menu.AnnualBuyClickListener;
import app.ui.menu.ExitClickListener;
import app.ui.menu.GroupListAdapter;
import app.ui.menu.LifetimeBuyClickListener;
import app.ui.menu.MonthlyBuyClickListener;
import app.ui.menu.OfferingsCallback;
import app.ui.menu.PrivacyClickListener;
import app.ui.menu.PurchaserInfoCallback;
import app.ui.menu.RestorePurchaseClickListener;
import app.ui.menu.SetOfferingsCallback;

import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Menu activity that also acts as the click listener for the header icons and the set buttons.
 */
public class ExpListMenu extends Activity implements View.OnClickListener {

    public SharedPreferences prefs;
    public ArrayList<HashMap<String, String>> menuEntries;
    /**
     * savedGroupPosition is the group remembered for the current quiz mode. variant selects which
     * file-name array is used. itemWidth is one sixth of the screen width and is passed to the
     * adapter.
     */
    public int itemCount, checkCount, savedGroupPosition, variant, itemWidth;
    public boolean useLgeLayout;
    public String language, title, appLanguage, currentMode, contentType, quizTypeKey, monthlyPrice, annualPrice,
            lifetimePrice;
    public HashMap<String, List<String>> childLinks, englishChildNames, localizedChildTitles, childScores;
    /**
     * onChildClick indexes both arrays by group position, so there can be at most twenty groups. A
     * variant of 1 picks the first array and any other value picks the second.
     */
    public String[] groupNamesEn, groupTitles, xmlFileNames1 = new String[] { "zgre_1", "zint_1", "znum_1", "ztra_1",
            "zsho_1", "zadj_1", "zani_1", "zani_1", "zcou_1", "zfoo_1", "znum_1", "zsch_1", "zeme_1", "zdir_1",
            "zeme_1", "zsch_1", "ztim_1", "zver_1", "zwor_1", "zwor_1" }, xmlFileNames2 = new String[] {
                    "zgre_2", "zint_2", "znum_2", "ztra_2", "zsho_2", "zadj_2", "zani_2", "zani_2", "zcou_2",
                    "zfoo_2", "znum_2", "zsch_2", "zeme_2", "zdir_2", "zeme_2", "zsch_2", "ztim_2", "zver_2",
                    "zwor_2", "zwor_2" };
    public AlertDialog dialog;
    public ExpandableListView listView;
    public GroupListAdapter adapter;
    /**
     * Number of children per group. onChildClick sums these to turn a group and child position
     * into one running set number.
     */
    public int[] setLengths;
    public Button buttonSet1, buttonSet2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, and here the content
        // view is only set later, in setLayout during onResume.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order matters. setGroupData needs prefs, menuEntries and currentMode from
        // setPreferences, and makeExpandableListView needs the views and itemWidth from setLayout.
        setPreferences();
        setGroupData();
        setLayout();
        makeExpandableListView();
        // Group 0 is never expanded automatically; any later saved group is expanded and scrolled
        // into view.
        if (savedGroupPosition > 0) {
            listView.expandGroup(savedGroupPosition);
            listView.setSelection(savedGroupPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    /**
     * Reads resource strings and stored preferences into fields, picks the set-length array for
     * the app language and loads the menu entries.
     */
    public final void setPreferences() {
        quizTypeKey = getString(R.string.key_qt);
        appLanguage = getString(R.string.app_language);
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        // The display language defaults to "en" and selects the localized group titles, child
        // titles and message strings.
        language = prefs.getString(getString(R.string.sp_keylang), "en");
        useLgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        contentType = prefs.getString(getString(R.string.key_ct), "PhraseBook");
        // The quiz mode string is part of the keys for the stored scores and the remembered menu
        // position, so switching modes switches both.
        currentMode = prefs.getString(quizTypeKey, "pb");
        checkCount = prefs.getInt("CHECK_COUNT_M", 0);
        variant = AppUtils.getXmlVariant(language);
        title = prefs.getString("title_" + contentType, "DalviVel");
        // Newlines in the stored title are replaced by spaces so it shows on one title line.
        title = title.replace("\n", " ");
        savedGroupPosition = prefs.getInt("menu_pos_" + currentMode, 0);

        //if need array with Korean lengths of the sets -
        if (appLanguage.equals("ko")) setLengths = getResources().getIntArray(R.array.set_lengths2);
        else setLengths = getResources().getIntArray(R.array.set_lengths);

        // Each entry is a map. The keys read below are "sn" for the English group name, "lk" for
        // the link, "en" for the English name and the language code for the localized title.
        menuEntries = AppUtils.loadMenuEntries(this, "menu_pbook");
        itemCount = menuEntries.size();
    }

    /**
     * Merges pending scores into the saved ones for the current mode, then builds the four
     * per-group maps read by the adapter and the child click handler.
     */
    public final void setGroupData() {
        // Pending scores, when not "0", take priority over the saved scores for this mode; both
        // default to "0".
        String savedString = prefs.getString(AppUtils.pendingScoresKey(currentMode), "0");
        if (savedString.equals("0")) savedString = prefs.getString(
                "scores_" + currentMode, "0");

        // The parsed list is read by the same index as menuEntries below, so it is built for
        // itemCount entries.
        ArrayList<String> scores = AppUtils.parseScores(itemCount, savedString);
        String newString = "";
        // Joins the list back into comma-separated form with no trailing comma; for example,
        // ["3","0","5"] becomes "3,0,5".
        for (int i = 0; i < scores.size(); i++) {
            newString = newString + scores.get(i);
            //if not the last item - add a comma
            if (i != scores.size() - 1) newString = newString + ",";
        }
        // The merged scores are stored under the mode key and the pending slot is reset to "0", so
        // pending values are applied once. commit writes synchronously before the group data is
        // built.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("scores_" + currentMode, newString);
        editor.putString(AppUtils.pendingScoresKey(currentMode), "0");
        editor.commit();

        groupNamesEn = getResources().getStringArray(R.array.setp_en);
        // The localized group titles come from an array whose name is resolved at runtime from the
        // language. It is read by index alongside the English names, so both arrays need the same
        // length and order.
        groupTitles = getResources().getStringArray(getResources().getIdentifier(
                "setp_" + language, "array", getPackageName()));
        localizedChildTitles = new HashMap<>();
        englishChildNames = new HashMap<>();
        childLinks = new HashMap<>();
        childScores = new HashMap<>();

        // For each group, the entries whose "sn" equals the English group name are collected in
        // menu order. An entry whose "sn" matches no group does not appear in the menu.
        for (int i = 0; i < groupNamesEn.length; i++) {
            String groupNameEn = groupNamesEn[i];
            String groupTitle = groupTitles[i];

            ArrayList<String> childTitles = new ArrayList<>();
            ArrayList<String> englishNames = new ArrayList<>();
            ArrayList<String> links = new ArrayList<>();
            ArrayList<String> individualScores = new ArrayList<>();

            for (int j = 0; j < menuEntries.size(); j++) {
                if (menuEntries.get(j).get("sn").equals(groupNameEn)) {
                    links.add(menuEntries.get(j).get("lk"));
                    englishNames.add(menuEntries.get(j).get("en"));
                    childTitles.add(menuEntries.get(j).get(language));
                    individualScores.add(scores.get(j));
                }
            }
            // Links, localized titles and scores are keyed by the localized group title, while
            // English child names are keyed by the English group name. If two groups share a
            // title, the later group's lists replace the earlier ones.
            childLinks.put(groupTitle, links);
            englishChildNames.put(groupNameEn, englishNames);
            localizedChildTitles.put(groupTitle, childTitles);
            childScores.put(groupTitle, individualScores);
        }
    }

    /**
     * Inflates the layout and sizes the header icons and set buttons from the screen width.
     */
    public final void setLayout() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // On a 1080-pixel-wide screen, list items get 180 pixels and the square icons and set
        // buttons get 108 pixels.
        itemWidth = screenWidth / 6;
        int buttonSize = screenWidth / 10;
        int buttonMargin = screenHeight * 5 / 100;
        // The content view is inflated again on every resume, so all view references below are
        // refreshed each time.
        setContentView(R.layout.exp_langmenu);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.rLayout);
        ImageView goBack = (ImageView) findViewById(R.id.iGoBack);
        ImageView achieve = (ImageView) findViewById(R.id.iAchievements);
        ImageView favics = (ImageView) findViewById(R.id.iFavorites);
        ImageView settings = (ImageView) findViewById(R.id.iSettings);
        TextView tvTitle = (TextView) findViewById(R.id.tTitle);
        buttonSet1 = (Button) findViewById(R.id.b1);
        buttonSet2 = (Button) findViewById(R.id.b2);
        listView = (ExpandableListView) findViewById(R.id.lvExp);

        // Each view's existing layout params are resized in place to the computed square size; the
        // title only gets the height.
        goBack.requestLayout();
        goBack.getLayoutParams().height = buttonSize;
        goBack.getLayoutParams().width = buttonSize;
        achieve.requestLayout();
        achieve.getLayoutParams().height = buttonSize;
        achieve.getLayoutParams().width = buttonSize;
        favics.requestLayout();
        favics.getLayoutParams().height = buttonSize;
        favics.getLayoutParams().width = buttonSize;
        settings.requestLayout();
        settings.getLayoutParams().height = buttonSize;
        settings.getLayoutParams().width = buttonSize;
        tvTitle.requestLayout();
        tvTitle.getLayoutParams().height = buttonSize;
        buttonSet1.requestLayout();
        buttonSet1.getLayoutParams().height = buttonSize;
        buttonSet1.getLayoutParams().width = buttonSize;
        buttonSet2.requestLayout();
        buttonSet2.getLayoutParams().height = buttonSize;
        buttonSet2.getLayoutParams().width = buttonSize;

        if (useLgeLayout) tvTitle.setTextSize(24f);

        tvTitle.setText(title);
        goBack.setOnClickListener(this);
        achieve.setOnClickListener(this);
        favics.setOnClickListener(this);
        settings.setOnClickListener(this);

        // the set buttons are not used for PhraseBook, FlashCards and WriteQuiz2
        if (contentType.equals("PhraseBook") || contentType.equals("FlashCards")
                || contentType.equals("WriteQuiz2")) {
            buttonSet1.setVisibility(View.INVISIBLE);
            buttonSet2.setVisibility(View.INVISIBLE);
        }
        else {
            // For quiz types, the button matching the current mode gets the highlight drawable:
            // mq1 or lq1 marks the first button, and any other mode marks the second.
            if (currentMode.equals("mq1") || currentMode.equals("lq1"))
                buttonSet1.setBackgroundResource(R.drawable.a_square_o);
            else buttonSet2.setBackgroundResource(R.drawable.a_square_o);
            buttonSet1.setOnClickListener(this);
            buttonSet2.setOnClickListener(this);
        }
    }

    /**
     * Attaches a fresh adapter and the list listeners on each resume.
     */
    public final void makeExpandableListView() {
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // The adapter gets the maps built in setGroupData, the item width, the stored "DALVIVEL"
        // flag and the large-layout setting.
        adapter = new GroupListAdapter(this, groupTitles, localizedChildTitles,
                childScores, childLinks, itemWidth, prefs.getBoolean("DALVIVEL", false),
                useLgeLayout);
        listView.setAdapter(adapter);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list do its default expand or collapse when a group is
                // tapped.
                return false;
            }
        });

        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                int childPosition, long id) {
                // Turns the tapped position into a running set number: the lengths of all earlier
                // groups plus the child index. With setLengths {10, 8, ...}, group 2 child 3 gives
                // 10 + 8 + 3 = 21.
                int setNo = 0;
                for (int i = 0; i < groupPosition + 1; i++) {
                    if (i < groupPosition) setNo += setLengths[i];
                    else if (i == groupPosition) {
                        setNo += childPosition;
                        break;
                    }
                }
                boolean isDalvivel = prefs.getBoolean("DALVIVEL", false);
                // A link of "0" marks an entry that needs the stored "DALVIVEL" flag. Without
                // that flag, the set is never opened from here. Online, purchaser info is
                // requested; offline, only a toast is shown.
                if (childLinks.get(groupTitles[groupPosition]).get(childPosition).equals("0") && !isDalvivel) {
                    if (AppUtils.isOnline(ExpListMenu.this)) {
                        Purchases.getSharedInstance().getPurchaserInfo(new PurchaserInfoCallback(ExpListMenu.this));
                    } else {
                        // Picks the "connect_internet_" string for the current language from this
                        // list, falling back to the "en" one when the language is not listed.
                        String[] availableLanguages = { "en", "chs", "cht", "ja", "ko", "es", "fr", "ru", "pt", "de", "it"
                                ,"in", "th", "tr", "vi", "ar", "pl" };
                        String language_key = "connect_internet_" + availableLanguages[0];
                        for (String item : availableLanguages) {
                            if (language.equals(item)) language_key = "connect_internet_" + item;
                        }
                        String no_connection_message = getString(getResources().getIdentifier(
                                language_key, "string", getPackageName()));
                        Toast toast = Toast.makeText(getApplicationContext(), no_connection_message, Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else {
                    // The set opens when the device and app checks pass, or while checkCount is
                    // below 6. Each opening increments the count and persists it, so when the
                    // checks fail, openings stop once six have been counted.
                    if ((!AppUtils.isDeviceRestricted() && AppUtils.isAppVerified(ExpListMenu.this)
                            && !AppUtils.isAppBlocked(ExpListMenu.this)) || checkCount < 6) {
                        checkCount++;
                        SharedPreferences.Editor editor = prefs.edit();
                        // The tapped group is remembered for this mode so onResume can expand it
                        // again, and both values are saved before the new screen starts.
                        editor.putInt("menu_pos_" + currentMode, groupPosition);
                        editor.putInt("CHECK_COUNT_M", checkCount);
                        editor.commit();
                        Intent intent;
                        // PhraseBook opens LanguageSets, FlashCards opens FlashCards, and every
                        // other content type opens MultiQuiz.
                        if (contentType.equals("PhraseBook"))
                            intent = new Intent(ExpListMenu.this, LanguageSets.class);
                        else if (contentType.equals("FlashCards"))
                            intent = new Intent(ExpListMenu.this, FlashCards.class);
                        else intent = new Intent(ExpListMenu.this, MultiQuiz.class);
                        intent.putExtra(getString(R.string.intent_key_set_name),
                                englishChildNames.get(groupNamesEn[groupPosition]).get(childPosition));
                        intent.putExtra(getString(R.string.intent_key_xml_file),
                                variant == 1 ? xmlFileNames1[groupPosition] : xmlFileNames2[groupPosition]);
                        intent.putExtra(getString(R.string.intent_key_set_no), setNo);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    }
                }
                // Returning false reports the child click as not consumed.
                return false;
            }
        });
    }

    /**
     * Builds and shows the purchase dialog on the given activity, using strings in the activity's
     * language.
     */
    public static void showPurchaseDialog(final ExpListMenu menu) {
        // The price fields are reset to a single space before offerings are requested. The price
        // views below take whatever the fields hold at the moment the dialog is built.
        menu.monthlyPrice = " ";
        menu.annualPrice = " ";
        menu.lifetimePrice = " ";

        Purchases.getSharedInstance().getOfferings(new OfferingsCallback(menu));

        String language_key, language = menu.language;
        // Languages outside this list, including "ar" and "pl", use the English dialog strings.
        if (language.equals("chs") || language.equals("cht") || language.equals("ja") || language.equals("ko")
                || language.equals("es") || language.equals("fr") || language.equals("ru") || language.equals("pt")
                || language.equals("de") || language.equals("it") || language.equals("in") || language.equals("th")
                || language.equals("tr") || language.equals("vi"))
            language_key = language;
        else  language_key = "en";
        String iap_title, iap_title0, iap_benefits, iap_1month, iap_1year, iap_lifetime, iap_buy, iap_restore,
                iap_privacy, iap_policy;
        // Each string is looked up by name with the chosen language suffix, so every listed
        // language needs the full set of these strings.
        iap_title = menu.getString(menu.getResources().getIdentifier("iap_title1_" + language_key, "string", menu.getPackageName()));
        iap_title0 = menu.getString(menu.getResources().getIdentifier("iap_title2_" + language_key, "string", menu.getPackageName()));
        iap_benefits = menu.getString(menu.getResources().getIdentifier("iap_benefits_" + language_key, "string", menu.getPackageName()));
        iap_1month = menu.getString(menu.getResources().getIdentifier("iap_1month_" + language_key, "string", menu.getPackageName()));
        iap_1year = menu.getString(menu.getResources().getIdentifier("iap_1year_" + language_key, "string", menu.getPackageName()));
        iap_lifetime = menu.getString(menu.getResources().getIdentifier("iap_lifetime_" + language_key, "string", menu.getPackageName()));
        iap_buy = menu.getString(menu.getResources().getIdentifier("iap_buy_" + language_key, "string", menu.getPackageName()));
        iap_restore = menu.getString(menu.getResources().getIdentifier("iap_restore_" + language_key, "string", menu.getPackageName()));
        iap_privacy = menu.getString(menu.getResources().getIdentifier("iap_privacy_" + language_key, "string", menu.getPackageName()));
        iap_policy = menu.getString(menu.getResources().getIdentifier("iap_details_" + language_key, "string", menu.getPackageName()));

        LayoutInflater inflater = menu.getLayoutInflater();
        @SuppressLint("InflateParams")
        View dialogLayout = inflater.inflate(R.layout.d_inapppurchase, null);
        ImageView iClose = (ImageView) dialogLayout.findViewById(R.id.bExit);
        ImageView iIcon = (ImageView) dialogLayout.findViewById(R.id.iIcon);
        TextView tTitle = (TextView) dialogLayout.findViewById(R.id.tTitle);
        TextView tBenefits = (TextView) dialogLayout.findViewById(R.id.tBenefits);
        TextView tPrice1 = (TextView) dialogLayout.findViewById(R.id.tPriceMonthly);
        TextView tTitle1 = (TextView) dialogLayout.findViewById(R.id.tTitleMonthly);
        Button bBuy1 = (Button) dialogLayout.findViewById(R.id.bMonthly);
        TextView tPrice2 = (TextView) dialogLayout.findViewById(R.id.tPriceAnnual);
        TextView tTitle2 = (TextView) dialogLayout.findViewById(R.id.tTitleAnnual);
        Button bBuy2 = (Button) dialogLayout.findViewById(R.id.bAnnual);
        TextView tPrice3 = (TextView) dialogLayout.findViewById(R.id.tPriceLifetime);
        TextView tTitle3 = (TextView) dialogLayout.findViewById(R.id.tTitleLifetime);
        Button bBuy3 = (Button) dialogLayout.findViewById(R.id.bLifetime);
        Button bRestore = (Button) dialogLayout.findViewById(R.id.bRestorePurchase);
        TextView bPrivacy = (TextView) dialogLayout.findViewById(R.id.bPrivacy);
        TextView tPolicy = (TextView) dialogLayout.findViewById(R.id.tDetails);

        bPrivacy.setPaintFlags(bPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        int idMi = menu.getResources().getIdentifier("mi_dalvivel128", "drawable", menu.getPackageName());
        iIcon.setBackgroundResource(idMi);
        tTitle.setText(iap_title0 + "\n" + iap_title);
        tBenefits.setText(iap_benefits);
        tTitle1.setText(iap_1month);
        tPrice1.setText(menu.monthlyPrice);
        bBuy1.setText(iap_buy);
        tTitle2.setText(iap_1year);
        tPrice2.setText(menu.annualPrice);
        bBuy2.setText(iap_buy);
        tTitle3.setText(iap_lifetime);
        tPrice3.setText(menu.lifetimePrice);
        bBuy3.setText(iap_buy);
        bRestore.setText(iap_restore);
        bPrivacy.setText(iap_privacy);
        tPolicy.setText(iap_policy);

        // The dialog is stored on the activity so onDestroy can dismiss it. The transparent window
        // background lets the inflated layout define the dialog's look.
        menu.dialog = new AlertDialog.Builder(menu).create();
        menu.dialog.setCancelable(true);
        menu.dialog.setView(dialogLayout);
        menu.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        menu.dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        menu.dialog.show();

        // The listeners are attached after show, and each one receives the activity to act on.
        iClose.setOnClickListener(new ExitClickListener(menu));
        bBuy1.setOnClickListener(new MonthlyBuyClickListener(menu));
        bBuy2.setOnClickListener(new AnnualBuyClickListener(menu));
        bBuy3.setOnClickListener(new LifetimeBuyClickListener(menu));
        bRestore.setOnClickListener(new RestorePurchaseClickListener(menu));
        bPrivacy.setOnClickListener(new PrivacyClickListener(menu));
    }

    public static void purchaseOffering(final ExpListMenu menu, final int answer) {
        // Requests offerings again and gives the callback the answer value together with the
        // activity.
        Purchases.getSharedInstance().getOfferings(new SetOfferingsCallback(menu, answer));
    }

    /**
     * Switches between the two sets of the current quiz type. Both buttons are reset first, then
     * the chosen one is highlighted. ListenQuiz maps 1 and 2 to lq1 and lq2; other types map them
     * to mq1 and mq2. Any other number leaves both buttons plain and the mode unchanged.
     */
    public final void selectSet(int setNo) {
        buttonSet1.setBackgroundResource(R.drawable.a_square_b);
        buttonSet2.setBackgroundResource(R.drawable.a_square_b);

        if (contentType.equals("ListenQuiz")) {
            if (setNo == 1) {
                buttonSet1.setBackgroundResource(R.drawable.a_square_o);
                currentMode = "lq1";
            }
            else if (setNo == 2) {
                buttonSet2.setBackgroundResource(R.drawable.a_square_o);
                currentMode = "lq2";
            }
        } else {
            if (setNo == 1) {
                buttonSet1.setBackgroundResource(R.drawable.a_square_o);
                currentMode = "mq1";
            }
            else if (setNo == 2) {
                buttonSet2.setBackgroundResource(R.drawable.a_square_o);
                currentMode = "mq2";
            }
        }
        // The mode is saved, then setGroupData rebuilds the group maps from that mode's scores
        // before the adapter is told to refresh.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(quizTypeKey, currentMode);
        editor.commit();
        setGroupData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The header icons open their screens, and b1 to b4 pass their number to selectSet.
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
            case R.id.b1:
                selectSet(1);
                break;
            case R.id.b2:
                selectSet(2);
                break;
            case R.id.b3:
                selectSet(3);
                break;
            case R.id.b4:
                selectSet(4);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog still on screen before the activity goes away, so its window is not
        // left attached to a destroyed activity.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        super.onDestroy();
    }
}
