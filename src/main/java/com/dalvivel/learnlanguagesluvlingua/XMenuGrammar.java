/*
 * Builds the grammar lesson menu each time the screen comes back to the front. It picks a title
 * array from the build's app language and the stored learner language, and turns the stored order
 * string into an order list through AppUtils. It writes that list back to preferences and hands
 * the resulting items to a MenuAdapter. A row tap saves the first visible row under a key per quiz
 * type, so the next onResume can scroll back to it. It then either starts a lesson activity with
 * the row index as an extra or falls into checkPurchaseStatus. The static showPurchaseDialog keeps
 * the dialog it builds in the dialog field so that onDestroy can dismiss it.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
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

import androidx.appcompat.app.AlertController;

import b.b.c.g;

import app.common.text.format.AppHelper;
import app.core.util.common.AppUtils;
import app.ui.menu.AnnualClickListener3;
import app.ui.menu.ExitClickListener4;
import app.ui.menu.GrammarMenuItem;
import app.ui.menu.IndexedOfferingsCallback;
import app.ui.menu.LifetimeClickListener3;
import app.ui.menu.MenuAdapter;
import app.ui.menu.MonthlyClickListener3;
import app.ui.menu.OfferingsCallback5;
import app.ui.menu.PrivacyClickListener4;
import app.ui.menu.PurchaserInfoCallback5;
import app.ui.menu.RestoreClickListener2;

import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Grammar menu screen: lists lesson titles, saves scroll position, opens the matching quiz
 * activity, and gates later items behind the DALVIVEL purchase flag.
 */
public class XMenuGrammar extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	/**
	 * Replaced by setupListLayout on every resume; onItemClick reads its first visible row to save
	 * the scroll position.
	 */
	public ListView lv;
    /**
     * Opened in onResume from the "prefs_string" file; the DALVIVEL flag read from it decides
     * which rows open freely.
     */
    public SharedPreferences prefs;
    public String[] titles;
    /**
     * Built by GrammarMenuItem.fromTitles from titles and the order list, then handed to the
     * adapter.
     */
    public ArrayList<GrammarMenuItem> items;
    /**
     * First visible row saved by onItemClick; zero leaves the list at its top on resume.
     */
    public int menuPosition;

    /**
     * intentKey names the extra that carries the tapped row index, and titleListKey is the
     * preference key under which the order string is kept.
     */
    public String intentKey, titleListKey, quizType, appLanguage, contentType, langCode, screenTitle;
    public boolean useLgeLayout;
    /**
     * Holds what showPurchaseDialog builds and shows; onDestroy dismisses it if it is still
     * showing.
     */
    public g dialog;
    /**
     * Set to a single space by showPurchaseDialog right before offerings are requested; the
     * dialog's price views take whatever these hold when their text is set.
     */
    public String monthlyPrice;
    public String annualPrice;
    public String lifetimePrice;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    intentKey = getString(R.string.intent_key_set_no);
	    appLanguage = getString(R.string.app_language);
	    // Japanese builds keep the order string under a different preference key from all other
	    // builds.
	    int resid = appLanguage.equals("ja") ? R.string.sp_keygq : R.string.sp_keygqx;
	    titleListKey = getString(resid);
	    prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
	    langCode = prefs.getString(getString(R.string.sp_keylang), "en");
	    useLgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
	    contentType = prefs.getString(getString(R.string.key_ct), "Grammar");
	    quizType = prefs.getString(getString(R.string.key_qt), "gq1");
	    // The title is stored per content type, e.g. "title_Grammar" for the default type, and
	    // falls back to "DalviVel".
	    screenTitle = prefs.getString("title_" + contentType, "DalviVel");
	    screenTitle = screenTitle.replace("\n", " "); // make sure we don't have multiline title
	    // The scroll row is stored per quiz type, e.g. "menu_pos_gq1" with the default quiz type.
	    menuPosition = prefs.getInt("menu_pos_" + quizType, 0);
	    // Comma-separated order written by saveGrammarOrder, or "0" when nothing has been saved
	    // yet; AppUtils.buildOrderList turns it into a list sized to the titles.
	    String orderString = prefs.getString(titleListKey, "0");
	    
	    // Three branches choose the title array. The Japanese build uses grammar_titles_<code> for
	    // nine learner codes. Thai and Vietnamese builds use a single grammar_titles array. Every
	    // other build uses g_titles_<code> for fifteen codes. Codes outside a list fall back to
	    // the _en array.
	    if (appLanguage.equals("ja")) {
	        if ((langCode.equals("de"))
	        	|| (langCode.equals("es"))
	        	|| (langCode.equals("fr"))
	        	|| (langCode.equals("in"))
	        	|| (langCode.equals("ko"))
	        	|| (langCode.equals("pl"))
	        	|| (langCode.equals("pt"))
	        	|| (langCode.equals("ru"))
	        	|| (langCode.equals("vi"))) {
		        // The resource is resolved by name at run time, e.g. langCode "fr" looks up the
		        // array grammar_titles_fr.
		        String titleArray = "grammar_titles_" + langCode;
		        titles = getResources().getStringArray(getResources().getIdentifier(titleArray, "array", getPackageName()));
	        } else {
		        titles = getResources().getStringArray(getResources().getIdentifier("grammar_titles_en", "array", getPackageName()));
	        }
	        ArrayList<String> orderList = AppUtils.buildOrderList(titles.length, orderString);
	        // The built list is written straight back, so the next resume reads the same order
	        // string.
	        saveGrammarOrder(orderList);
	        items = GrammarMenuItem.fromTitles(titles, orderList);
	    } else if ((appLanguage.equals("th")) || (appLanguage.equals("vi"))) {
            titles = getResources().getStringArray(getResources().getIdentifier("grammar_titles", "array", getPackageName()));
            ArrayList<String> orderList = AppUtils.buildOrderList(titles.length, orderString);
            saveGrammarOrder(orderList);
            items = GrammarMenuItem.fromTitles(titles, orderList);
        } else {
        	// Check to make sure the language is supported
            if ((langCode.equals("ko"))
            	|| (langCode.equals("ja"))
            	|| (langCode.equals("chs"))
            	|| (langCode.equals("cht"))
            	|| (langCode.equals("es"))
            	|| (langCode.equals("fr"))
            	|| (langCode.equals("ru"))
            	|| (langCode.equals("pt"))
            	|| (langCode.equals("it"))
            	|| (langCode.equals("de"))
            	|| (langCode.equals("th"))
            	|| (langCode.equals("vi"))
            	|| (langCode.equals("in"))
            	|| (langCode.equals("tr"))
            	|| (langCode.equals("pl"))) {
                String titleArray = "g_titles_" + langCode;
                titles = getResources().getStringArray(getResources().getIdentifier(titleArray, "array", getPackageName()));
            } else {
                titles = getResources().getStringArray(getResources().getIdentifier("g_titles_en", "array", getPackageName()));
            }
            ArrayList<String> orderList = AppUtils.buildOrderList(titles.length, orderString);
        	saveGrammarOrder(orderList);
            items = GrammarMenuItem.fromTitles(titles, orderList);
        }

        // This needs items and screenTitle, which are filled in above.
        setupListLayout();  
	    // Row 0 is skipped since the list already starts there.
	    if (menuPosition > 0) { lv.setSelection(menuPosition); }
	    
	}
	
    /**
     * Joins the list with commas and no trailing comma, e.g. [2, 0, 1] becomes "2,0,1"; an empty
     * list stores an empty string. commit() writes synchronously, so the value is stored before
     * onResume goes on.
     */
    public final void saveGrammarOrder(ArrayList<String> list) {
        String rList = "";
        for (int i = 0; i < list.size(); i++) {
            rList += list.get(i);
            if (i != list.size()-1) {
                rList += ",";
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(titleListKey, rList);
        editor.commit();
    }
	
    /**
     * Called on every resume, so the view tree, adapter and listeners are recreated each time. The
     * top bar icons, the title height and the top buffer are sized to a tenth of the screen width,
     * e.g. 108 px on a 1080 px wide screen.
     */
    public final void setupListLayout() {
    	int width = getResources().getDisplayMetrics().widthPixels;
    	int cWidth = width/10;
        setContentView(R.layout.list_menu);
        RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.rLayout);
        ImageView iGoBack = (ImageView) findViewById(R.id.iGoBack);
        ImageView iAchievements = (ImageView) findViewById(R.id.iAchievements);
        ImageView iFavorites = (ImageView) findViewById(R.id.iFavorites);
        ImageView iSettings = (ImageView) findViewById(R.id.iSettings);
        TextView tTitle = (TextView) findViewById(R.id.tTitle);
        TextView tTopBuffer = (TextView) findViewById(R.id.tTopBuffer);
        iGoBack.requestLayout(); iGoBack.getLayoutParams().height = cWidth; iGoBack.getLayoutParams().width = cWidth;
        iAchievements.requestLayout(); iAchievements.getLayoutParams().height = cWidth; iAchievements.getLayoutParams().width = cWidth;
        iFavorites.requestLayout(); iFavorites.getLayoutParams().height = cWidth; iFavorites.getLayoutParams().width = cWidth;
        iSettings.requestLayout(); iSettings.getLayoutParams().height = cWidth; iSettings.getLayoutParams().width = cWidth;
        tTitle.requestLayout(); tTitle.getLayoutParams().height = cWidth;
        tTopBuffer.requestLayout(); tTopBuffer.getLayoutParams().height = cWidth; tTopBuffer.getLayoutParams().width = cWidth;
        tTitle.setText(screenTitle);
        lv = (ListView)findViewById(R.id.listView);
        lv.setDividerHeight(0); lv.setDivider(null);
        // The purchase flag is read here at build time and passed with the layout size choice and
        // the app language.
        MenuAdapter adapter = new MenuAdapter(this, items, prefs.getBoolean("DALVIVEL", false), useLgeLayout, appLanguage);
        lv.setAdapter(adapter);
        // This activity serves both as the row tap listener and as the click listener for the four
        // top bar icons.
        lv.setOnItemClickListener(this);
        iGoBack.setOnClickListener(this);
        iAchievements.setOnClickListener(this);
        iFavorites.setOnClickListener(this);
        iSettings.setOnClickListener(this);
    }

	@Override
	public void onPause() { super.onPause(); }
	
    @Override
    public void onClick(View v) {
        // Switches on the view id; the three forward screens slide in from the right, the reverse
        // of the animation in onBackPressed.
        switch(v.getId()) {
        case R.id.iGoBack:
            onBackPressed();
            break;
        case R.id.iAchievements:
            Intent ga = new Intent(this, GameAchievements.class);
            startActivity(ga);
            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
            break;
        case R.id.iFavorites:
            Intent faves = new Intent(this, FavsView.class);
            startActivity(faves);
            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
            break;
        case R.id.iSettings:
            Intent settings = new Intent(this, Settings.class);
            startActivity(settings);
            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
            break;
        }
    }
    
	@Override
	public void onItemClick(AdapterView<?> a, View v, int i, long id) {
        // Stays null only on paths that return before startActivity.
        Intent menuIntent = null;
        if (appLanguage.equals("ja")) {
            int firstVisiblePos = lv.getFirstVisiblePosition();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("menu_pos_" + quizType, firstVisiblePos);
            editor.commit();
            // E.g. without the flag, a tap on row 4 opens XQuizGrammarJA, while row 5 goes to the
            // purchase check.
            if ((!prefs.getBoolean("DALVIVEL", false)) && (i >= 5)) {
            	checkPurchaseStatus();
            	return;
            } else {
                menuIntent = new Intent(this, XQuizGrammarJA.class);
                menuIntent.putExtra(intentKey, i);
                // Only the Japanese quiz also receives the GRAMMAR_TYPE extra.
                menuIntent.putExtra("GRAMMAR_TYPE", "ja_grammar");
            }
        } else if ((appLanguage.equals("th")) || (appLanguage.equals("vi"))) {
            // When AppUtils reports a restricted build or install, or an unverified install, a tap
            // above row 11 is swapped for a random row 0–11 from nextInt(12), e.g. row 30 may
            // become row 7. Here the swap comes before the limit check, so rows 6–11 still need
            // the flag.
            if ((AppUtils.isRestrictedBuild())
            	|| (!AppUtils.isVerifiedInstall(this))
            	|| (AppUtils.isRestrictedInstall(this))) {
				if (i > 11) {
					Random rand = new Random();
					int n = rand.nextInt(12);
					i = n;
				}
            }
            int firstVisiblePos = lv.getFirstVisiblePosition();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("menu_pos_" + quizType, firstVisiblePos);
            // commit() stores the position synchronously, before the next activity is started.
            editor.commit();
            if ((!prefs.getBoolean("DALVIVEL", false)) && (i >= 6)) {
            	checkPurchaseStatus();
            	return;
            } else {
                menuIntent = new Intent(this, XGrammarPlain.class);
                menuIntent.putExtra(intentKey, i);
            }
        } else {
            if ((AppUtils.isRestrictedBuild())
            	|| (!AppUtils.isVerifiedInstall(this))
            	|| (AppUtils.isRestrictedInstall(this))) {
				// Same swap as in the Thai and Vietnamese branch, but here any swapped row lands
				// under the free limit of 12 checked below.
				if (i > 11) {
					Random rand = new Random();
					int n = rand.nextInt(12);
					i = n;
				}
            }
            int firstVisiblePos = lv.getFirstVisiblePosition();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("menu_pos_" + quizType, firstVisiblePos);
            editor.commit();
            // With the flag set, any row opens XQuizGrammar.
            if (prefs.getBoolean("DALVIVEL", false)) {
                menuIntent = new Intent(this, XQuizGrammar.class);
                menuIntent.putExtra(intentKey, i);
            } else {
            	// Without the flag, e.g. row 11 opens, row 30 goes to the purchase check, and row
            	// 62 opens only in the Spanish build.
            	if ((i < 12)
            		|| ((appLanguage.equals("es")) && (i > 61))) {
                    menuIntent = new Intent(this, XQuizGrammar.class);
                    menuIntent.putExtra(intentKey, i);
            	} else {
            		checkPurchaseStatus();
            		return;
            	}
            }
        }
        // Every path that leaves menuIntent null has already returned.
        startActivity(menuIntent);
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
	}
	
	/**
	 * When online, it asks Purchases for purchaser info and leaves the outcome to
	 * PurchaserInfoCallback5, which is given this activity. When offline, it only shows a long
	 * toast.
	 */
	public final void checkPurchaseStatus() {
		if (AppUtils.isNetworkAvailable(this)) {
			Purchases.getSharedInstance().getPurchaserInfo(new PurchaserInfoCallback5(this));
		} else {
		    // Make sure the language is supported before displaying message in user's language
			String lang = "";
            // Sixteen codes, including ar, have their own message; any other code uses the string
            // "connect_internet_en".
            if ((langCode.equals("ko"))
            	|| (langCode.equals("ja"))
            	|| (langCode.equals("chs"))
            	|| (langCode.equals("cht"))
            	|| (langCode.equals("es"))
            	|| (langCode.equals("fr"))
            	|| (langCode.equals("ru"))
            	|| (langCode.equals("pt"))
            	|| (langCode.equals("it"))
            	|| (langCode.equals("de"))
            	|| (langCode.equals("th"))
            	|| (langCode.equals("vi"))
            	|| (langCode.equals("in"))
            	|| (langCode.equals("tr"))
            	|| (langCode.equals("pl"))
            	|| (langCode.equals("ar"))) {
                lang = langCode;
            } else {
                lang = "en";
            }
			// The string is looked up by name with the chosen suffix, e.g. "connect_internet_ko".
			String connectText = AppHelper.getResourceString(this, getResources(), "connect_internet_" + lang, "string");
			Toast.makeText(getApplicationContext(), connectText, Toast.LENGTH_LONG).show();
		}
	}
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The go back icon also ends up here, so both exits play the reverse slide.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }
    
    @Override
    public void onDestroy() {
    	// Dismissing a dialog that is still showing before the activity is destroyed keeps its
    	// window from outliving the activity.
    	if (dialog != null && dialog.isShowing()) {
    		dialog.dismiss();
    	}
    	super.onDestroy();
    }
    
    /**
     * It is static and takes the activity, so code outside the class can open it for this screen.
     * The price views get the field values at the moment setText runs, which comes after
     * getOfferings has been started with OfferingsCallback5.
     */
    public static void showPurchaseDialog(final XMenuGrammar activity) {
    	
        activity.monthlyPrice = " ";
        activity.annualPrice = " ";
        activity.lifetimePrice = " ";
    	
    	Purchases.getSharedInstance().getOfferings(new OfferingsCallback5(activity));

        String lang = "";
        // Fourteen codes get localized labels; unlike the list in checkPurchaseStatus, this one
        // has no pl or ar, so those use _en.
        if ((activity.langCode.equals("ko"))
        	|| (activity.langCode.equals("ja"))
        	|| (activity.langCode.equals("chs"))
        	|| (activity.langCode.equals("cht"))
        	|| (activity.langCode.equals("es"))
        	|| (activity.langCode.equals("fr"))
        	|| (activity.langCode.equals("ru"))
        	|| (activity.langCode.equals("pt"))
        	|| (activity.langCode.equals("it"))
        	|| (activity.langCode.equals("de"))
        	|| (activity.langCode.equals("th"))
        	|| (activity.langCode.equals("vi"))
        	|| (activity.langCode.equals("in"))
        	|| (activity.langCode.equals("tr"))) {
            lang = activity.langCode;
        } else {
            lang = "en";
        }
        // Each label is looked up by name with the chosen suffix, e.g. "iap_buy_en" for the three
        // buy buttons.
        String iapTitle1 = AppHelper.getResourceString(activity, activity.getResources(), "iap_title1_" + lang, "string");
        String iapTitle2 = AppHelper.getResourceString(activity, activity.getResources(), "iap_title2_" + lang, "string");
        String iapBenefits = AppHelper.getResourceString(activity, activity.getResources(), "iap_benefits_" + lang, "string");
        String iapTitleMonthly = AppHelper.getResourceString(activity, activity.getResources(), "iap_1month_" + lang, "string");
        String iapTitleAnnual = AppHelper.getResourceString(activity, activity.getResources(), "iap_1year_" + lang, "string");
        String iapTitleLifetime = AppHelper.getResourceString(activity, activity.getResources(), "iap_lifetime_" + lang, "string");
        String iapBuy = AppHelper.getResourceString(activity, activity.getResources(), "iap_buy_" + lang, "string");
        String iapRestore = AppHelper.getResourceString(activity, activity.getResources(), "iap_restore_" + lang, "string");
        String iapPrivacy = AppHelper.getResourceString(activity, activity.getResources(), "iap_privacy_" + lang, "string");
        String iapDetails = AppHelper.getResourceString(activity, activity.getResources(), "iap_details_" + lang, "string");
        
        View dView = activity.getLayoutInflater().inflate(R.layout.d_inapppurchase, null);
        ImageView bExit = (ImageView) dView.findViewById(R.id.bExit);
        ImageView iIcon = (ImageView) dView.findViewById(R.id.iIcon);
        TextView tTitle = (TextView) dView.findViewById(R.id.tTitle);
        TextView tBenefits = (TextView) dView.findViewById(R.id.tBenefits);
        TextView tPriceMonthly = (TextView) dView.findViewById(R.id.tPriceMonthly);
        TextView tTitleMonthly = (TextView) dView.findViewById(R.id.tTitleMonthly);
        Button bMonthly = (Button) dView.findViewById(R.id.bMonthly);
        TextView tPriceAnnual = (TextView) dView.findViewById(R.id.tPriceAnnual);
        TextView tTitleAnnual = (TextView) dView.findViewById(R.id.tTitleAnnual);
        Button bAnnual = (Button) dView.findViewById(R.id.bAnnual);
        TextView tPriceLifetime = (TextView) dView.findViewById(R.id.tPriceLifetime);
        TextView tTitleLifetime = (TextView) dView.findViewById(R.id.tTitleLifetime);
        Button bLifetime = (Button) dView.findViewById(R.id.bLifetime);
        Button bRestorePurchase = (Button) dView.findViewById(R.id.bRestorePurchase);
        TextView bPrivacy = (TextView) dView.findViewById(R.id.bPrivacy);
        TextView tDetails = (TextView) dView.findViewById(R.id.tDetails);
        
        // The flag is added to the existing paint flags so that the others are kept.
        bPrivacy.setPaintFlags(bPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        iIcon.setBackgroundResource(activity.getResources().getIdentifier("mi_dalvivel128", "drawable", activity.getPackageName()));
        tTitle.setText(iapTitle2 + "\n" + iapTitle1);
        tBenefits.setText(iapBenefits);
        tTitleMonthly.setText(iapTitleMonthly);
        tPriceMonthly.setText(activity.monthlyPrice);
        bMonthly.setText(iapBuy);
        tTitleAnnual.setText(iapTitleAnnual);
        tPriceAnnual.setText(activity.annualPrice);
        bAnnual.setText(iapBuy);
        tTitleLifetime.setText(iapTitleLifetime);
        tPriceLifetime.setText(activity.lifetimePrice);
        bLifetime.setText(iapBuy);
        bRestorePurchase.setText(iapRestore);
        bPrivacy.setText(iapPrivacy);
        tDetails.setText(iapDetails);
        
        g.a builder = new g.a(activity);        
        activity.dialog = builder.a();// keep a reference to the dialog so we can dismiss it later
        activity.dialog.setCancelable(true);
        // set the custom content view without extra spacing
        AlertController alert = activity.dialog.d;
        alert.h = dView;
        alert.i = 0;
        alert.n = false;
        // A transparent window background lets only the inflated layout's own background show.
        activity.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams mlp = activity.dialog.getWindow().getAttributes();
        // The animation style is set on the window attributes before show() is called.
        mlp.windowAnimations = R.style.dialog_animation;
        activity.dialog.show();
        
        // Every listener is built with the activity, after the dialog is shown.
        bExit.setOnClickListener(new ExitClickListener4(activity));
        bMonthly.setOnClickListener(new MonthlyClickListener3(activity));
        bAnnual.setOnClickListener(new AnnualClickListener3(activity));
        bLifetime.setOnClickListener(new LifetimeClickListener3(activity));
        bRestorePurchase.setOnClickListener(new RestoreClickListener2(activity));
        bPrivacy.setOnClickListener(new PrivacyClickListener4(activity));
        
    }
    
    /**
     * Loads the purchase offerings for a menu position
     * @param activity
     * @param menuPosition
     */
    public static void showOfferingsForItem(final XMenuGrammar activity, int menuPosition) {
        // Load purchase offers for the menu item tapped
        Purchases.getSharedInstance().getOfferings(new IndexedOfferingsCallback(activity, menuPosition));
    }
	
}
