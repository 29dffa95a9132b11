/*
 * Shows the quiz sets of an alphabet-style category with their scores, and starts the matching
 * quiz when a set is tapped, sending later sets through the DALVIVEL preference check. Each
 * onResume runs loadQuizState and then buildMenuView. loadQuizState reads preferences, merges
 * pending scores into the saved scores string and builds one GrammarMenuItem per set.
 * buildMenuView rebuilds the layout and hands those items to MenuAdapter2. The order matters,
 * because the view reads alphabetType, title, lgeLayout and quizItems, which the load sets. A tap
 * on a locked set goes to openPremiumOrWarn, which requests purchaser info when online and shows a
 * localized toast when offline. showPurchaseDialog fills a dialog kept in the dialog field, which
 * onPause dismisses.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import core.text.format.helpers.AppHelper;
import core.common.util.app.AppUtils;
import core.quiz.menu.AnnualPurchaseListener;
import core.quiz.menu.ExitDialogListener;
import core.quiz.menu.GrammarMenuItem;
import core.quiz.menu.LifetimePurchaseListener;
import core.quiz.menu.MenuAdapter2;
import core.quiz.menu.MonthlyPurchaseListener;
import core.quiz.menu.OfferingsCallback3;
import core.quiz.menu.PrivacyListener;
import core.quiz.menu.PurchaserInfoCallback3;
import core.quiz.menu.RestorePurchaseListener;
import core.quiz.menu.SetOfferingsCallback2;

import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.Random;

public class XMenuQuizAlphabet extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public String[] quizSets;

    public ArrayList<GrammarMenuItem> quizItems;

    // shared preferences
    public SharedPreferences prefs;

    public String language;
    public String appLanguage;

    public String title;
    public String alphabetType;
    public String categoryType;
    public String quizType;

    public String extraSetNo;
    public String extraSetName;

    /**
     * Set names passed to XQuizAlphabet2 for hangul: row 3 gets SET1 and row 7 gets SET2, through
     * (position - 3) / 4.
     */
    public String [] hangulSetNames = {"SET1", "SET2", "SET3", "SET4", "SET5", "SET6", "SET7", "SET8"};
    /**
     * The same naming for the other non-kanji categories except thai, with one more entry than the
     * hangul table.
     */
    public String [] defaultSetNames = {"SET1", "SET2", "SET3", "SET4", "SET5", "SET6", "SET7", "SET8", "SET9"};

    /**
     * Count of sets in the category's resource array, passed to AppUtils.parseScores as the number
     * of scores to produce.
     */
    public int setCount;

    /**
     * Rebuilds all menu state from preferences and resources; it runs from onResume, so scores
     * written while another screen was open show up on return.
     */
    public final void loadQuizState() {

        // intent extra keys
        extraSetNo = getString(R.string.intent_key_set_no);
        extraSetName = getString(R.string.intent_key_set_name);

        // app language
        appLanguage = getString(R.string.app_language);

        // load saved preferences
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);

        // load saved language preferences
        language = prefs.getString(getString(R.string.sp_keylang), "0");
        categoryType = prefs.getString(getString(R.string.key_ct), "Alphabet");
        quizType = prefs.getString(getString(R.string.key_qt), "alpq");

        // layout type
        lgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);

        // set title
        String keyTitle = (new StringBuilder()).append("title_").append(categoryType).toString();
        title = prefs.getString(keyTitle, "WordNest");
        title = title.replace("\n", " ");

        // sets
        alphabetType = categoryType.toLowerCase();
        int quizID = getResources().getIdentifier((new StringBuilder()).append(alphabetType).append("_quiz_sets").toString(), "array", getPackageName());
        quizSets = getResources().getStringArray(quizID);
        setCount = quizSets.length;

        // prepare menu items and add to array adapter
        quizItems = new ArrayList<GrammarMenuItem>();

        // saved scores key
        String spQuizKey = (new StringBuilder()).append("scores_").append(quizType).toString();

        // pending scores, else the saved scores
        String spScores = prefs.getString(AppUtils.pendingScoresKey(quizType), "0");
        if(spScores.equals("0")) {
            spScores = prefs.getString(spQuizKey, "0");
        }

        // populate an array using saved score data
        final ArrayList<String> scores = AppUtils.parseScores(setCount, spScores);

        // transform arraylist to string
        String grammarScores = "";
        for(int i = 0; i < scores.size(); i++) {
            grammarScores = (new StringBuilder()).append(grammarScores).append(scores.get(i)).toString();
            if(i != scores.size() - 1) {
                grammarScores = AppHelper.concat(grammarScores, ",");
            }
        }

        // save the new scores string
        SharedPreferences.Editor spEdit = prefs.edit();
        spEdit.putString((new StringBuilder()).append("scores_").append(quizType).toString(), grammarScores);
        spEdit.putString(AppUtils.pendingScoresKey(quizType), "0"); // clear the pending scores
        spEdit.commit();

        // set different icons for the alphabet type
        quizItems.clear();
        // Items go into a temporary list and are added to the just-cleared quizItems after the
        // loop.
        String [] quizSetsArray = quizSets;
        String tempQuizType = alphabetType;
        final ArrayList<GrammarMenuItem> tempGrammarItems = new ArrayList<GrammarMenuItem>();

        for (int i = 0; i < quizSetsArray.length; i++) {

            GrammarMenuItem obj = new GrammarMenuItem();

            // icons for types
            if(tempQuizType.equals("kanji")) {
                obj.mImage = "mi_kanji";
            } else if (tempQuizType.equals("hiragana")) {
                obj.mImage = "mi_hiragana";
            } else if (tempQuizType.equals("katakana")) {
                obj.mImage = "mi_katakana";
            } else if (tempQuizType.equals("hangul") || tempQuizType.equals("thai") || tempQuizType.equals("alphabet")) {
                obj.mImage = "mi_star";
            }

            // Thai rows cycle through three circle styles and the others through four, so row 5 is
            // pp for thai (5 % 3 = 2) but p elsewhere (5 % 4 = 1).
            if(tempQuizType.equals("thai")) {
                switch (i % 3) {
                    case 0:
                        obj.mIndex = "a_circle_o_l_sel";
                        break;
                    case 1:
                        obj.mIndex = "a_circle_p_l_sel";
                        break;
                    case 2:
                        obj.mIndex = "a_circle_pp_l_sel";
                        break;
                    default:
                        break;
                }
            } else {
                switch (i % 4) {
                    case 0:
                        obj.mIndex = "a_circle_o_l_sel";
                        break;
                    case 1:
                        obj.mIndex = "a_circle_p_l_sel";
                        break;
                    case 2:
                        obj.mIndex = "a_circle_pp_l_sel";
                        break;
                    case 3:
                        obj.mIndex = "a_circle_b_l_sel";
                        break;
                    default:
                        break;
                }
            }

            obj.mLabel = quizSetsArray[i];

            // score
            if(scores.size() <= i) {
                obj.mScoreText = "0%";
                obj.setmScore("0");
            } else {
                obj.mScoreText = (new StringBuilder()).append(scores.get(i)).append("%").toString();
                obj.setmScore(scores.get(i));
            }

            tempGrammarItems.add(obj);
        }

        quizItems.addAll(tempGrammarItems);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // no top title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load must run first, because buildMenuView reads the fields it sets.
        loadQuizState();
        buildMenuView();
    }

    /**
     * Recreates the whole layout on every resume, so the listeners and the adapter are bound again
     * each time.
     */
    public final void buildMenuView() {

        // retrieve the width of screen
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // aSix sizes the adapter's row icons, and aTen sizes the menu icons and the title height;
        // on a 1080-pixel-wide screen they are 180 and 108.
        final int w = metrics.widthPixels;
        final int h = metrics.heightPixels;

        // calculate image sizes
        final int aSix = w / 6;
        final int aTen = w / 10;
        // Five percent of the screen height; on a 2400-pixel-tall screen the large-layout top
        // buffer becomes 120 by 120 pixels.
        final int aTwentieth = h * 5 / 100;

        // set the content view
        setContentView(R.layout.z_alp_quiz_menu);

        // view variables
        final RelativeLayout rl = findViewById(R.id.rLayout);
        ImageView iGoBack = findViewById(R.id.iGoBack);
        ImageView iAchievements = findViewById(R.id.iAchievements);
        ImageView iFavorites = findViewById(R.id.iFavorites);
        ImageView iSettings = findViewById(R.id.iSettings);
        TextView tTitle = findViewById(R.id.tTitle);
        TextView tTopBuffer = findViewById(R.id.tTopBuffer);

        // adjust image sizes and text size
        iGoBack.requestLayout();
        iGoBack.getLayoutParams().height = aTen;
        iGoBack.getLayoutParams().width = aTen;

        iAchievements.requestLayout();
        iAchievements.getLayoutParams().height = aTen;
        iAchievements.getLayoutParams().width = aTen;
        iFavorites.requestLayout();
        iFavorites.getLayoutParams().height = aTen;
        iFavorites.getLayoutParams().width = aTen;
        iSettings.requestLayout();
        iSettings.getLayoutParams().height = aTen;
        iSettings.getLayoutParams().width = aTen;

        tTitle.requestLayout();
        tTitle.getLayoutParams().height = aTen;

        tTopBuffer.requestLayout();

        // formatting adjustment
        if (lgeLayout) {
            tTitle.setTextSize(24);
            tTopBuffer.getLayoutParams().height = aTwentieth;
            tTopBuffer.getLayoutParams().width = aTwentieth;
        } else {
            tTopBuffer.getLayoutParams().height = aTen;
            tTopBuffer.getLayoutParams().width = aTen;
        }

        // title
        if(alphabetType.equals("kanji")) {
            // The kanji, hiragana and katakana titles are fixed and include the script name in its
            // own characters; hangul, thai and alphabet use the stored title.
            tTitle.setText("Kanji \u6f22\u5b57");
        } else if (alphabetType.equals("hiragana")) {
            tTitle.setText("Hiragana \u3072\u3089\u304c\u306a");
        } else if (alphabetType.equals("katakana")) {
            tTitle.setText("Katakana \u30ab\u30bf\u30ab\u30ca");
        } else if (alphabetType.equals("hangul") || alphabetType.equals("thai") || alphabetType.equals("alphabet")) {
            tTitle.setText(title);
        }

        // setting listener for menu bar
        iGoBack.setOnClickListener(this);
        iAchievements.setOnClickListener(this);
        iFavorites.setOnClickListener(this);
        iSettings.setOnClickListener(this);

        // display list of quiz sets
        final ListView lv1 = (ListView) findViewById(R.id.listView1);
        lv1.setDivider(null);
        lv1.setDividerHeight(0);

        // main menu options list
        MenuAdapter2 adapter = new MenuAdapter2(this, quizItems, aSix, prefs.getBoolean("DALVIVEL", false), alphabetType);
        lv1.setAdapter(adapter);
        lv1.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;

        // restricted installs only get one of the first twelve sets
        if(AppUtils.isRestrictedDevice() || !AppUtils.isValidInstall(this) || AppUtils.isRestrictedInstall(this)) {
            // nextInt(12) gives 0 to 11, which is below every lock threshold further down, so the
            // redirected set opens without the premium check in any category.
            if(position > 11) {
                position = (new Random()).nextInt(12);
            }
        }

        // Kanji sets go to their own quiz screen and are named by number rather than from a table.
        if(alphabetType.equals("kanji")) {
            // Kanji sets 0 to 12 are free. Later sets need the DALVIVEL flag.
            if(position >= 13 && !prefs.getBoolean("DALVIVEL", false)) {
                openPremiumOrWarn();
                return;
            }
            intent = new Intent(XMenuQuizAlphabet.this, XQuizAlphabetKanji.class);
            intent.putExtra(extraSetNo, position);
            // Set names are 1-based, so position 0 is sent as SET1.
            intent.putExtra(extraSetName, (new StringBuilder()).append("SET").append(position + 1).toString());
            startActivity(intent);
            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
        } else {
            if(alphabetType.equals("hangul")) {
                if(position >= 12 && !prefs.getBoolean("DALVIVEL", false)) {
                    openPremiumOrWarn();
                    return;
                }
                // Every fourth hangul row (3, 7, 11 and so on) opens XQuizAlphabet2 with a set
                // name; the other rows open XQuizAlphabet1 with only the position.
                switch (position % 4) {
                    case 0:
                    case 1:
                    case 2:
                        intent = new Intent(XMenuQuizAlphabet.this, XQuizAlphabet1.class);
                        intent.putExtra(extraSetNo, position);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                        break;
                    case 3:
                        intent = new Intent(XMenuQuizAlphabet.this, XQuizAlphabet2.class);
                        intent.putExtra(extraSetNo, position);
                        intent.putExtra(extraSetName, hangulSetNames[(position - 3) / 4]);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                        break;
                    default:
                        break;
                }
            } else {
                if(alphabetType.equals("thai")) {
                    // Thai rows below 15 need no flag and all open XQuizAlphabet1, with no set
                    // name.
                    if (position < 15 || prefs.getBoolean("DALVIVEL", false)) {
                        intent = new Intent(XMenuQuizAlphabet.this, XQuizAlphabet1.class);
                        intent.putExtra(extraSetNo, position);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    } else {
                        openPremiumOrWarn();
                        return;
                    }
                } else {
                    // Other categories leave rows 0 to 15 open and use the same four-row routing
                    // as hangul, naming sets from defaultSetNames; row 15 maps to index (15 - 3) /
                    // 4 = 3, which is SET4.
                    if(position >= 16 && !prefs.getBoolean("DALVIVEL", false)) {
                        openPremiumOrWarn();
                        return;
                    }
                    switch (position % 4) {
                        case 0:
                        case 1:
                        case 2:
                            intent = new Intent(XMenuQuizAlphabet.this, XQuizAlphabet1.class);
                            intent.putExtra(extraSetNo, position);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                            break;
                        case 3:
                            intent = new Intent(XMenuQuizAlphabet.this, XQuizAlphabet2.class);
                            intent.putExtra(extraSetNo, position);
                            intent.putExtra(extraSetName, defaultSetNames[(position - 3) / 4]);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The four menu icons share this activity as their listener and are told apart by view id.
        switch (v.getId()) {
            case R.id.iGoBack:
                this.onBackPressed();
                break;
            case R.id.iAchievements:
                startActivity(new Intent(XMenuQuizAlphabet.this, GameAchievements.class));
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
            case R.id.iFavorites:
                startActivity(new Intent(XMenuQuizAlphabet.this, FavsView.class));
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
            case R.id.iSettings:
                startActivity(new Intent(XMenuQuizAlphabet.this, Settings.class));
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
            default:
                break;
        }
    }

    // prices shown in the purchase dialog
    public String monthlyPrice;
    public String annualPrice;
    public String lifetimePrice;
    /**
     * Large-layout flag set in loadQuizState; buildMenuView uses it to enlarge the title text and
     * to size the top buffer by screen height.
     */
    public boolean lgeLayout;

    /**
     * Purchase dialog created by showPurchaseDialog and kept so onPause can dismiss it.
     */
    public AlertDialog dialog;

    public final void openPremiumOrWarn() {
        // Online, the purchaser info is requested and PurchaserInfoCallback3 is given this
        // activity; offline, only a toast is shown.
        if (AppUtils.isOnline(this)) {
            Purchases.getSharedInstance().getPurchaserInfo(new PurchaserInfoCallback3(XMenuQuizAlphabet.this));
        } else {
            // The toast text is looked up as connect_internet_<lang>; any language outside these
            // sixteen codes falls back to en, so the default "0" gives connect_internet_en.
            String tempLang = language;

            if (!language.equals("chs") && !language.equals("cht") && !language.equals("ja") && !language.equals("ko") &&
                    !language.equals("es") && !language.equals("fr") && !language.equals("ru") && !language.equals("pt") &&
                    !language.equals("de") && !language.equals("it") && !language.equals("in") && !language.equals("th") &&
                    !language.equals("tr") && !language.equals("vi") && !language.equals("ar") && !language.equals("pl")) {
                tempLang = "en";
            }

            String toastString = getString(getResources().getIdentifier((new StringBuilder()).append("connect_internet_").append(tempLang).toString(), "string", getPackageName()));
            Toast.makeText(getApplicationContext(), toastString, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the shared Purchases instance for offerings, passing the activity and the restore count
     * on to SetOfferingsCallback2.
     */
    public static void requestOfferings(final XMenuQuizAlphabet dlgActivity, final int restoreCount) {
        Purchases.getSharedInstance().getOfferings(new SetOfferingsCallback2(dlgActivity, restoreCount));
    }

    public static void showPurchaseDialog(final XMenuQuizAlphabet dlgActivity) {
        // Prices are reset to a single space before the offerings are requested; the price views
        // below copy whatever these fields hold when they are filled.
        dlgActivity.monthlyPrice = " ";
        dlgActivity.annualPrice = " ";
        dlgActivity.lifetimePrice = " ";

        Purchases.getSharedInstance().getOfferings(new OfferingsCallback3(dlgActivity));

        // Dialog strings are looked up as iap_<part>_<lang>; any language outside these fourteen
        // codes uses en, and that includes ar and pl, which the offline toast does handle.
        String lang = "en";

        if (dlgActivity.language.equals("chs") || dlgActivity.language.equals("cht") || dlgActivity.language.equals("ja") ||
                dlgActivity.language.equals("ko") || dlgActivity.language.equals("es") || dlgActivity.language.equals("fr") ||
                dlgActivity.language.equals("ru") || dlgActivity.language.equals("pt") || dlgActivity.language.equals("de") ||
                dlgActivity.language.equals("it") || dlgActivity.language.equals("in") || dlgActivity.language.equals("th") ||
                dlgActivity.language.equals("tr") || dlgActivity.language.equals("vi")) {
            lang = dlgActivity.language;
        }

        // text strings
        final String titleA = dlgActivity.getString(dlgActivity.getResources().getIdentifier(AppHelper.concat("iap_title1_", lang), "string", dlgActivity.getPackageName()));
        final String titleB = dlgActivity.getString(dlgActivity.getResources().getIdentifier(AppHelper.concat("iap_title2_", lang), "string", dlgActivity.getPackageName()));

        final String benefitsText = dlgActivity.getString(dlgActivity.getResources().getIdentifier(AppHelper.concat("iap_benefits_", lang), "string", dlgActivity.getPackageName()));

        final String mTitle = dlgActivity.getString(dlgActivity.getResources().getIdentifier(AppHelper.concat("iap_1month_", lang), "string", dlgActivity.getPackageName()));
        final String aTitle = dlgActivity.getString(dlgActivity.getResources().getIdentifier(AppHelper.concat("iap_1year_", lang), "string", dlgActivity.getPackageName()));
        final String lTitle = dlgActivity.getString(dlgActivity.getResources().getIdentifier(AppHelper.concat("iap_lifetime_", lang), "string", dlgActivity.getPackageName()));

        final String purchaseText = dlgActivity.getString(dlgActivity.getResources().getIdentifier(AppHelper.concat("iap_buy_", lang), "string", dlgActivity.getPackageName()));
        final String restoreText = dlgActivity.getString(dlgActivity.getResources().getIdentifier(AppHelper.concat("iap_restore_", lang), "string", dlgActivity.getPackageName()));
        final String privacyText = dlgActivity.getString(dlgActivity.getResources().getIdentifier(AppHelper.concat("iap_privacy_", lang), "string", dlgActivity.getPackageName()));

        final String detailsText = dlgActivity.getString(dlgActivity.getResources().getIdentifier(AppHelper.concat("iap_details_", lang), "string", dlgActivity.getPackageName()));

        // initialize dialog view
        final LayoutInflater inflater = dlgActivity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.d_inapppurchase, null);

        // dialog views
        final ImageView bExit = view.findViewById(R.id.bExit);
        final ImageView iIcon = view.findViewById(R.id.iIcon);
        final TextView tTitle = view.findViewById(R.id.tTitle);
        final TextView tBenefits = view.findViewById(R.id.tBenefits);

        final TextView tPriceMonthly= view.findViewById(R.id.tPriceMonthly);
        final TextView tTitleMonthly= view.findViewById(R.id.tTitleMonthly);
        final Button bMonthly = view.findViewById(R.id.bMonthly);
        final TextView tPriceAnnual = view.findViewById(R.id.tPriceAnnual);
        final TextView tTitleAnnual = view.findViewById(R.id.tTitleAnnual);
        final Button bAnnual = view.findViewById(R.id.bAnnual);
        final TextView tPriceLifetime = view.findViewById(R.id.tPriceLifetime);
        final TextView tTitleLifetime = view.findViewById(R.id.tTitleLifetime);
        final Button bLifetime = view.findViewById(R.id.bLifetime);

        final Button bRestorePurchase = view.findViewById(R.id.bRestorePurchase);
        final TextView bPrivacy = view.findViewById(R.id.bPrivacy);
        final TextView tDetails = view.findViewById(R.id.tDetails);

        // underline whole thing
        bPrivacy.setPaintFlags(bPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // text for components
        iIcon.setBackgroundResource(dlgActivity.getResources().getIdentifier("mi_dalvivel128", "drawable", dlgActivity.getPackageName()));
        // The second title string is shown above the first, on two lines.
        tTitle.setText((new StringBuilder()).append(titleB).append("\n").append(titleA).toString());
        tBenefits.setText(benefitsText);

        tTitleMonthly.setText(mTitle);
        tPriceMonthly.setText(dlgActivity.monthlyPrice);
        bMonthly.setText(purchaseText);
        tTitleAnnual.setText(aTitle);
        tPriceAnnual.setText(dlgActivity.annualPrice);
        bAnnual.setText(purchaseText);
        tTitleLifetime.setText(lTitle);
        tPriceLifetime.setText(dlgActivity.lifetimePrice);
        bLifetime.setText(purchaseText);

        bRestorePurchase.setText(restoreText);
        bPrivacy.setText(privacyText);
        tDetails.setText(detailsText);

        // Stored on the activity so onPause can find the dialog and dismiss it.
        dlgActivity.dialog = new AlertDialog.Builder(dlgActivity).create();
        dlgActivity.dialog.setCancelable(true);
        dlgActivity.dialog.setView(view);

        // styling for the dialog
        final Window window = dlgActivity.dialog.getWindow();
        // The transparent window background and the animation style are set before show, so both
        // apply when the dialog opens.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getAttributes().windowAnimations = R.style.dialog_animation;
        dlgActivity.dialog.show();

        // listeners
        bExit.setOnClickListener(new ExitDialogListener(dlgActivity));
        // Each purchase button gets its own listener object, and every listener is given the
        // activity.
        bMonthly.setOnClickListener(new MonthlyPurchaseListener(dlgActivity));
        bAnnual.setOnClickListener(new AnnualPurchaseListener(dlgActivity));
        bLifetime.setOnClickListener(new LifetimePurchaseListener(dlgActivity));
        bRestorePurchase.setOnClickListener(new RestorePurchaseListener(dlgActivity));
        bPrivacy.setOnClickListener(new PrivacyListener(dlgActivity));
    }

    @Override
    public void onPause() {
        // The dialog is dismissed only if one was built and is still showing, which also covers a
        // pause before any tap on a locked set.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onPause();
    }
}
