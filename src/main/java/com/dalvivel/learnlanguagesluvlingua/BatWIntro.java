/*
 * Runs the game's intro screen. It either steps through the instructions or, after a finished
 * game, shows the score summary, then launches BatWordsX with a GAME_TYPE of 1, 2 or 3. State
 * lives in the "prefs_string" shared preferences, which loadPreferences re-reads in both onCreate
 * and onResume, so the fields are refreshed each time the screen returns. Levels 2 and 3 start
 * only with the full-version flag; otherwise the user goes through a purchase check built on the
 * RevenueCat Purchases singleton. The static showPurchaseDialog keeps its dialog in a field so
 * onDestroy can dismiss it, and free users get an AdMob interstitial on some easy-level taps.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.core.handlers.AnnualClickListener;
import app.core.handlers.ExitClickListener;
import app.core.handlers.FetchOfferingsListener;
import app.core.handlers.IntroAdListener;
import app.core.handlers.LifetimeClickListener;
import app.core.handlers.MonthlyClickListener;
import app.core.handlers.OfferingsListener;
import app.core.handlers.PrivacyClickListener;
import app.core.handlers.PurchaserInfoListener;
import app.core.handlers.RestoreClickListener;

import c.b.b.b.a_2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

public class BatWIntro extends Activity implements OnClickListener{
    public ImageView easyButton, normalButton, hardButton;
    public ImageView batImage;
    public TextView instructionsView;
    /**
     * instructionStep tracks the walkthrough position: 1 to 3 are instruction screens and anything
     * above 3 means the next normal tap starts level 2. The score, words, stars, best-score and
     * play-count fields mirror values loaded by loadPreferences.
     */
    public int instructionStep, gameScore, gameStars, bestScore, playCount, gameWords, spareCounter;
    public boolean gameFinished, adsDisabled;
	public SharedPreferences prefs;
	public String language, resultMessage, scoreText, wordsText, starsText;
	public boolean isFullVersion;
	public String priceMonthlyText, priceAnnualText, priceLifetimeText;
	public AlertDialog dialog;
	/**
	 * Created only when the full version is off, so it stays null for full-version users; onClick
	 * checks for null before showing it.
	 */
	public InterstitialAd interstitialAd;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run before the ad setup below, since isFullVersion is read from preferences.
		loadPreferences();

		if (!isFullVersion) {
			interstitialAd = new InterstitialAd(this);
			// A dev_mode of "no" selects the i_batwords ad unit resource; any other value selects
			// i_test.
			if (getString(R.string.dev_mode).equals("no"))
			{   interstitialAd.setAdUnitId("ca-app-pub-" + getString(R.string.i_batwords));  }
			else
			{   interstitialAd.setAdUnitId("ca-app-pub-" + getString(R.string.i_test));     }

			interstitialAd.setAdListener(new IntroAdListener(BatWIntro.this));
			// Loading starts now so the ad may be ready when an easy-level tap asks for it; an ad
			// that is not loaded falls back to startGame.
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}

        int intHeight = getResources().getDisplayMetrics().heightPixels/4;
        setContentView(R.layout.lay_batintro);

        easyButton = (ImageView) findViewById(R.id.bEasy);
        hardButton = (ImageView) findViewById(R.id.bHard);
        normalButton = (ImageView) findViewById(R.id.bNormal);
        batImage = (ImageView) findViewById(R.id.iBat);
        instructionsView = (TextView) findViewById(R.id.tInstructions);

        normalButton.setOnClickListener(this);
        easyButton.setOnClickListener(this);
        hardButton.setOnClickListener(this);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-reading here picks up any game result stored in preferences since the screen was last
		// shown, including the FINISHED flag checked below.
		loadPreferences();
        setButtonsVisible(false);
        easyButton.setEnabled(true);
        normalButton.setEnabled(true);
        hardButton.setEnabled(true);
        // Reset so the walkthrough begins at its first step each time the screen resumes.
        instructionStep = 0;
        
        if (gameFinished) {
    	    // Only the stored best score is updated here; the bestScore field catches up on the
    	    // next loadPreferences.
    	    if (gameScore > bestScore) {
    	    	resultMessage = "Congratulations!\n\nYou got a new HighScore!!!\n\n";
    			SharedPreferences.Editor editor = prefs.edit();
    			editor.putInt(getString(R.string.sp_keybq), gameScore);
    			editor.commit();
    	    } 
    	    else resultMessage = "Great Game!\n\n";
    	    
    	    // The label's pad width shrinks as the score gains digits. A score of 7 pads "SCORE:"
    	    // to 16 characters and then adds "7", while 123 pads to 11 and then adds "123". A
    	    // score with six or more digits matches no branch, so scoreText keeps its earlier
    	    // value, which is null on first use.
    	    if (String.valueOf(gameScore).length() == 1) 
    	    {   scoreText = String.format("%-16s%s", "SCORE:",gameScore); }
    	    else if (String.valueOf(gameScore).length() == 2) 
    	    {   scoreText = String.format("%-13s%s", "SCORE:",gameScore);  }
    	    else if (String.valueOf(gameScore).length() == 3)
    	    {   scoreText = String.format("%-11s%s", "SCORE:",gameScore);  }
    	    else if (String.valueOf(gameScore).length() == 4)
    	    {   scoreText = String.format("%-9s%s", "SCORE:",gameScore);   }
    	    else if (String.valueOf(gameScore).length() == 5)
    	    {   scoreText = String.format("%-5s%s", "SCORE:",gameScore);   }

    	    // Same scheme for words, covering one to three digits; four or more digits leave
    	    // wordsText unchanged.
    	    if (String.valueOf(gameWords).length() == 1) 
    	    {   wordsText = String.format("%-15s%s", "WORDS:",gameWords);  }
    	    else if (String.valueOf(gameWords).length() == 2) 
    	    {   wordsText = String.format("%-12s%s", "WORDS:",gameWords);  }
    	    else if (String.valueOf(gameWords).length() == 3) 
    	    {   wordsText = String.format("%-10s%s", "WORDS:",gameWords);  }

    	    // Same scheme for stars, covering one to three digits.
    	    if (String.valueOf(gameStars).length() == 1) 
    	    {   starsText = String.format("%-16s%s", "STARS:",gameStars);  }
    	    else if (String.valueOf(gameStars).length() == 2) 
    	    {   starsText = String.format("%-13s%s", "STARS:",gameStars);  }
    	    else if (String.valueOf(gameStars).length() == 3) 
    	    {   starsText = String.format("%-11s%s", "STARS:",gameStars);   }
    	    
	        // The arrow marks that the next normal tap returns to the instructions, handled by the
	        // gameFinished branch in onClick.
	        normalButton.setImageResource(R.drawable.a_arrow);
	        instructionsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	        instructionsView.setText(resultMessage+scoreText+"\n"+wordsText+"\n"+starsText);
	        batImage.setBackgroundResource(R.drawable.a_bat_animation);
	        AnimationDrawable frameAnimation = (AnimationDrawable) batImage.getBackground();
	        frameAnimation.start();
	        
	        // Clearing FINISHED makes the summary show only once. Each finished game also raises
	        // the play count, which drives the shortcut in showInstructions and the ad cadence in
	        // onClick. The gameFinished field itself stays true until the normal button is tapped.
	        playCount = playCount + 1;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("FINISHED", false);
			editor.putInt("PLAY_COUNT", playCount);
			editor.commit();

        }
        else {showInstructions();}
    }

	/**
	 * Only the easy and hard buttons are toggled; the normal button stays visible throughout.
	 */
	public final void setButtonsVisible(boolean status) {
		if (status){
			easyButton.setVisibility(View.VISIBLE);
			hardButton.setVisibility(View.VISIBLE);
		}
		else{
			easyButton.setVisibility(View.INVISIBLE);
			hardButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Every call replaces prefs and all game fields with the stored values, using "en", false or 0
	 * when a key is missing.
	 */
	public final void loadPreferences() {
		String layout = getString(R.string.app_language);
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE); //Load preferences
		language = prefs.getString(getString(R.string.sp_keylang), "en"); //Getting value from SharedPrefs
		boolean longTXT = prefs.getBoolean(getString(R.string.sp_lgelayout), false); //Ask for lge or other layout
		isFullVersion = prefs.getBoolean("DALVIVEL", false); //Ask for the full version
		bestScore = prefs.getInt(getString(R.string.sp_keybq), 0); //Getting value
		gameScore = prefs.getInt("GAME_SCORE", 0); //Getting value from SharedPrefs
		gameWords = prefs.getInt("GAME_WORDS", 0); //Getting value from SharedPrefs
		gameStars = prefs.getInt("GAME_STARS", 0); //Getting value from SharedPrefs
		gameFinished = prefs.getBoolean("FINISHED", false); //Getting value from SharedPrefs
		playCount = prefs.getInt("PLAY_COUNT", 0);
	}

	/**
	 * Starts on the first instruction screen. Once playCount exceeds 1 it jumps to the final step,
	 * setting instructionStep to 4 with all level buttons shown, so the next normal tap makes it 5
	 * and starts level 2.
	 */
	public final void showInstructions() {
		instructionsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		batImage.setBackgroundResource(R.drawable.a_tapscreen);
        instructionsView.setText(getString(R.string.game_instruction1));
        if (playCount > 1)
        {
	        batImage.setBackgroundResource(R.drawable.a_lookatword);
	        instructionsView.setText(getString(R.string.game_instruction4));
			setButtonsVisible(true);
	        normalButton.setImageResource(R.drawable.a_stars2);
	        instructionStep = 4;
        }
	}

	@Override

    public void onClick(View v) {
    	switch (v.getId())
	    {
	        case R.id.bEasy:
	        	// With playCount at 3, 6 or 9, and neither ads disabled nor the full version, the
	        	// count is raised (3 becomes 4) and saved, so the next tap is not caught again.
	        	// The interstitial then shows if it is loaded, otherwise the game starts. Zero is
	        	// excluded because 0 % 3 is also 0.
	        	if (playCount != 0 && playCount % 3 == 0 && !adsDisabled == true && !isFullVersion == true){
					playCount = playCount + 1;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("PLAY_COUNT", playCount);
					editor.commit();
					if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();}
					else {startGame();}
        		}
	        	else {startLevel(1);}
	            break;
	            
	        case R.id.bNormal:
		        // After a finished game, the first tap clears the flag and shows the instructions
		        // instead of starting a game.
		        if (gameFinished) {
		        	gameFinished = false;
		        	showInstructions();
		        }
	        	else {
			        // Steps 1 to 3 show the instruction screens in order; step 3 also reveals the
			        // easy and hard buttons.
			        instructionStep++;
			        if (instructionStep == 1) {
			        	batImage.setBackgroundResource(R.drawable.a_lookatpic);
			            instructionsView.setText(getString(R.string.game_instruction2));
			        }
			        else if (instructionStep == 2) { 
			        	batImage.setBackgroundResource(R.drawable.a_batgetletter);
			            instructionsView.setText(getString(R.string.game_instruction3));
			        }
			        else if (instructionStep == 3) {
			        	batImage.setBackgroundResource(R.drawable.a_lookatword);
			            instructionsView.setText(getString(R.string.game_instruction4));
			    		setButtonsVisible(true);
			            normalButton.setImageResource(R.drawable.a_stars2);
			        }
			        else {if (instructionStep > 3) {startLevel(2);}}
	        	}

	            break;
	            
		    case R.id.bHard:
		    	    startLevel(3);
		        break;
		}
    }

	/**
	 * Levels 2 and 3 launch directly only when all three a_2 checks pass and isFullVersion is
	 * true. Without the full version the method ends at checkPurchaseStatus and starts nothing.
	 */
	public final void startLevel(int levelType){
		// When these checks fail, or for level 1, the first game type starts
		if (!a_2.x()
				&& a_2.z(this)
		&& !a_2.C(this)) {
			if (levelType == 2) {
				if (isFullVersion) {
					// Disabling the tapped button stops a repeat tap from launching a second game;
					// onResume enables it again.
					normalButton.setEnabled(false);
					launchGame(2);
					return;
				} else checkPurchaseStatus();
				// This return skips the startGame fall-through, so a user without the full version
				// starts no game here.
				return;
			} else if (levelType == 3) {
				if (isFullVersion) {
					hardButton.setEnabled(false);
					launchGame(3);
					return;
				} else checkPurchaseStatus();
				return;
			}
		}
		startGame();
	}

	/**
	 * When a_2.g passes, purchaser info is requested asynchronously and the result goes to
	 * PurchaserInfoListener. Otherwise a "connect_internet_" toast is shown in the user's
	 * language.
	 */
	public final void checkPurchaseStatus() {
		if (a_2.g(this)) {
			Purchases.getSharedInstance().getPurchaserInfo(new PurchaserInfoListener(BatWIntro.this));
		} else {
			String toastLanguage = language;
			// Codes not in this list use the English string, so a language of "nl" looks up
			// connect_internet_en.
			if (!language.equals("chs") && !language.equals("cht") && !language.equals("ja")
					&& !language.equals("ko") && !language.equals("es") && !language.equals("fr")
					&& !language.equals("ru") && !language.equals("pt") && !language.equals("de")
					&& !language.equals("it") && !language.equals("in") && !language.equals("th")
					&& !language.equals("tr") && !language.equals("vi") && !language.equals("ar")
					&& !language.equals("pl")) {
				toastLanguage = "en";
			}
			String toastText = getResources().getString(getResources().getIdentifier("connect_internet_" + toastLanguage, "string", getPackageName()));
			Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG).show();
		}
	}

    /**
     * Always launches game type 1 and disables the easy button against a second tap.
     */
    public final void startGame() {
    	easyButton.setEnabled(false);
		launchGame(1);
	}

	public static void showPurchaseDialog(BatWIntro context) {
		// The prices are reset to a single space before the offerings request, and these fields
		// are copied into the price views further down. The request's result goes to
		// OfferingsListener.
		context.priceMonthlyText = " ";
		context.priceAnnualText = " ";
		context.priceLifetimeText = " ";
		Purchases.getSharedInstance().getOfferings(new OfferingsListener(context));

		String displayLanguage = "en";
		// Only these fourteen codes get localized dialog text; "ar" and "pl", which the toast in
		// checkPurchaseStatus accepts, fall back to "en" here.
		if (context.language.equals("chs") || context.language.equals("cht") || context.language.equals("ja")
				|| context.language.equals("ko") || context.language.equals("es") || context.language.equals("fr")
				|| context.language.equals("ru") || context.language.equals("pt") || context.language.equals("de")
				|| context.language.equals("it") || context.language.equals("in") || context.language.equals("th")
				|| context.language.equals("tr") || context.language.equals("vi")) {
			displayLanguage = context.language;
		}
		// Each text is looked up by name as a prefix plus the language code, so "ja" reads
		// iap_title1_ja, iap_buy_ja and so on.
		String title1String = context.getResources().getString(context.getResources().getIdentifier("iap_title1_" + displayLanguage, "string", context.getPackageName()));
		String title2String = context.getResources().getString(context.getResources().getIdentifier("iap_title2_" + displayLanguage, "string", context.getPackageName()));
		String benefitsString = context.getResources().getString(context.getResources().getIdentifier("iap_benefits_" + displayLanguage, "string", context.getPackageName()));
		String titleMonthly = context.getResources().getString(context.getResources().getIdentifier("iap_1month_" + displayLanguage, "string", context.getPackageName()));
		String titleAnnual = context.getResources().getString(context.getResources().getIdentifier("iap_1year_" + displayLanguage, "string", context.getPackageName()));
		String titleLifetime = context.getResources().getString(context.getResources().getIdentifier("iap_lifetime_" + displayLanguage, "string", context.getPackageName()));
		String buttonBuyString = context.getResources().getString(context.getResources().getIdentifier("iap_buy_" + displayLanguage, "string", context.getPackageName()));
		String buttonRestoreString = context.getResources().getString(context.getResources().getIdentifier("iap_restore_" + displayLanguage, "string", context.getPackageName()));
		String buttonPrivacyString = context.getResources().getString(context.getResources().getIdentifier("iap_privacy_" + displayLanguage, "string", context.getPackageName()));
		String detailsString = context.getResources().getString(context.getResources().getIdentifier("iap_details_" + displayLanguage, "string", context.getPackageName()));

		LayoutInflater inflater = context.getLayoutInflater();
		View layout = inflater.inflate(R.layout.d_inapppurchase, null);

		ImageView buttonExit = (ImageView) layout.findViewById(R.id.bExit);
		ImageView icon = (ImageView) layout.findViewById(R.id.iIcon);

		TextView title = (TextView) layout.findViewById(R.id.tTitle);
		TextView benefits = (TextView) layout.findViewById(R.id.tBenefits);
		TextView priceMonthly = (TextView) layout.findViewById(R.id.tPriceMonthly);
		TextView titleM = (TextView) layout.findViewById(R.id.tTitleMonthly);
		Button buttonMonthly = (Button) layout.findViewById(R.id.bMonthly);
		TextView priceAnnual = (TextView) layout.findViewById(R.id.tPriceAnnual);
		TextView titleA = (TextView) layout.findViewById(R.id.tTitleAnnual);
		Button buttonAnnual = (Button) layout.findViewById(R.id.bAnnual);
		TextView priceLifetime = (TextView) layout.findViewById(R.id.tPriceLifetime);
		TextView titleL = (TextView) layout.findViewById(R.id.tTitleLifetime);
		Button buttonLifetime = (Button) layout.findViewById(R.id.bLifetime);
		Button buttonRestore = (Button) layout.findViewById(R.id.bRestorePurchase);
		TextView buttonPrivacy = (TextView) layout.findViewById(R.id.bPrivacy);
		TextView details = (TextView) layout.findViewById(R.id.tDetails);

		// Underlining the privacy text makes it look like a link.
		buttonPrivacy.setPaintFlags(buttonPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		int resourceId = context.getResources().getIdentifier("mi_dalvivel128", "drawable", context.getPackageName());
		icon.setBackgroundResource(resourceId);

		title.setText(new StringBuilder().append(title2String).append("\n").append(title1String).toString());
		benefits.setText(benefitsString);
		titleM.setText(titleMonthly);
		priceMonthly.setText(context.priceMonthlyText);
		buttonMonthly.setText(buttonBuyString);
		titleA.setText(titleAnnual);
		priceAnnual.setText(context.priceAnnualText);
		buttonAnnual.setText(buttonBuyString);
		titleL.setText(titleLifetime);
		priceLifetime.setText(context.priceLifetimeText);
		buttonLifetime.setText(buttonBuyString);
		buttonRestore.setText(buttonRestoreString);
		buttonPrivacy.setText(buttonPrivacyString);
		details.setText(detailsString);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// Kept on the activity so onDestroy can dismiss it.
		context.dialog = alertDialogBuilder.create();
		context.dialog.setCancelable(true);

		context.dialog.setView(layout);

		// A transparent window background lets the inflated layout's own background show; the
		// animation style is set before show.
		context.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		context.dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		context.dialog.show();

		// Each handler is given the activity itself.
		buttonExit.setOnClickListener(new ExitClickListener(context));
		buttonMonthly.setOnClickListener(new MonthlyClickListener(context));
		buttonAnnual.setOnClickListener(new AnnualClickListener(context));
		buttonLifetime.setOnClickListener(new LifetimeClickListener(context));
		buttonRestore.setOnClickListener(new RestoreClickListener(context));
		buttonPrivacy.setOnClickListener(new PrivacyClickListener(context));
	}

    @Override
    public void onDestroy() {
	    // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity.
	    if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
    	super.onDestroy();
    }

	/**
	 * GAME_TYPE carries the level as passed by startGame (1) or startLevel (2 or 3).
	 */
	public final void launchGame(int level) {
		Intent intent = new Intent(this, BatWordsX.class);
		intent.putExtra("GAME_TYPE", level);
		startActivity(intent);
	}

	/**
	 * Static helper that hands the requested level, along with the activity, to
	 * FetchOfferingsListener for the offerings request.
	 */
	public static void fetchOfferings(BatWIntro context, int level) {
		Purchases.getSharedInstance().getOfferings(new FetchOfferingsListener(context, level));
	}
}
