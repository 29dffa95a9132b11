/*
 * Runs a picture word-guessing game screen: the player sees a partly covered picture, one answer
 * slot per character of a hidden word, and 18 letter buttons, and reveals the word letter by
 * letter. onCreate reads preferences and sizes the views from the screen. loadProgress then reads
 * the saved level, hints and chances and the word, picture and letter arrays, startRound lays out
 * one word, and setClickListeners routes taps to onClick. onClick dispatches to onLetterPressed
 * and to the hint, picture-reveal and sound handlers. Shared fields such as level, hintsLeft,
 * chancesLeft, picturesLeft and inputLocked carry the game state between these methods, and
 * saveProgress writes the first three to shared preferences. A win or loss posts a delayed task,
 * and showAchievementDialog offers the next round through startRound.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.InterstitialAd;
import app.game.quiz.Achievement;
import app.support.code.helpers.AppHelper;
import app.game.quiz.AnnualPurchaseListener;
import app.game.quiz.CloseDialogListener;
import app.game.quiz.GameOverTask;
import app.game.quiz.HideSoundToastTask;
import app.game.quiz.InterstitialListener;
import app.game.quiz.LifetimePurchaseListener;
import app.game.quiz.LoadOfferingsCallback;
import app.game.quiz.MonthlyPurchaseListener;
import app.game.quiz.PictureSetOneListener;
import app.game.quiz.PictureSetTwoListener;
import app.game.quiz.PrivacyListener;
import app.game.quiz.RestorePurchaseListener;
import app.game.quiz.ShowAchievementTask;
import app.game.quiz.ShowPurchaseCallback;

import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;

/**
 * The activity is its own click listener; onClick tells the tapped views apart by their ids.
 */
public class WordGuess extends Activity implements OnClickListener {	

	public String appLanguage;
	public SharedPreferences prefs;
	public Achievement achievement;
	/**
	 * Zero-based index into answerWords and pictureNames; the player sees it as level + 1.
	 */
	public int level;
	/**
	 * Spent by the first-letter hint and by picture reveals; reset to 3 on game over and raised by
	 * 2 for each word solved below the limit.
	 */
	public int hintsLeft;
	/**
	 * Wrong letters left for the current word; reset to 3 at each round start, after a win and on
	 * game over.
	 */
	public int chancesLeft;
	/**
	 * Set once the first-letter hint is bought, so it can be bought at most once per word.
	 */
	public boolean hintUsed;
	public boolean soundOff;
	/**
	 * Set while the word is scanned for the pressed letter and cleared after every press, so it
	 * never carries over to the next press.
	 */
	public boolean letterFound;
	public String languageCode;
	public String contentType;
	public String titleText;
	public int levelBoxWidth;
	public int barButtonSize;
	public int statusIconSize;
	public int dialogButtonSize;
	public int pictureSize;
	public int coverSize;
	public int spaceHeight;
	public int letterButtonHeight;
	public int menuButtonSize;
	public int wordLength;
	public int iconSize;
	public int spareSize;
	/**
	 * While true, onClick ignores every view except the back icon; set on a win or a loss and
	 * cleared as the last step of startRound.
	 */
	public boolean inputLocked;
	public boolean largeLayout;
	public boolean pendingFlag;
	public String levelPrefKey;
	public String hintsPrefKey;
	public String chancesPrefKey;
	/**
	 * Number of covers still showing a_question; updatePictureCovers reads it and then decrements
	 * it.
	 */
	public int picturesLeft;
	public String pictureName;
	/**
	 * The current answer; character i belongs to answerButtons[i], spaces included.
	 */
	public String targetWord;
	public String[] answerWords;
	/**
	 * Candidate letters from resources; startRound narrows them to 18 distinct button labels.
	 */
	public String[] letterPool;
	public String[] pictureNames;
	/**
	 * One slot per character position, so an answer word can have at most 11 characters.
	 */
	public Button[] answerButtons = new Button[11];
	public Button[] letterButtons = new Button[18];
	public String lastLetter = "";
	public TextView topSpace;
	public TextView middleSpace;
	public TextView bottomSpace;
	public ImageView cover1;
	public ImageView cover2;
	public ImageView cover3;
	public ImageView cover4;
	public Button hintButton;
	public Button showButton;
	public AlertDialog instructionDialog;
	public static final int ZERO = 0;
	public InterstitialAd adInterstitial;
	/**
	 * Highest level that can be played; 30 unless startRound reads another value from
	 * R.string.word_limit.
	 */
	public int wordLimit = 30;
	public AlertDialog achievementDialog;
	public SoundPool soundPool;
	public int achievementIconSize;
	public int labelHeight;
	public int bonusPoints;
	public String soundPrefKey;
	public ImageView goBackIcon;
	public ImageView soundIcon;
	public ImageView levelIcon;
	public ImageView chancesIcon;
	public ImageView hintsIcon;
	public TextView levelText;
	public TextView chancesText;
	public TextView hintsText;
	public RelativeLayout pictureLayout;
	public int winSoundId;
	public int defeatSoundId;
	public AlertDialog purchaseDialog;
	public String monthlyPrice;
	public String annualPrice;
	public String lifetimePrice;
	public AlertDialog backDialog;
	public AlertDialog soundToastDialog;
	public String soundMessage;
	/**
	 * "wg" selects the first word set and its preference keys in loadProgress; any other value
	 * selects the second set.
	 */
	public String gameKey = "wg";

	/**
	 * Order matters: onCreate fills answerButtons in this order, so answerButtons[i] shows
	 * character i of targetWord.
	 */
	public int[] answerButtonIds = { R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5,
			R.id.b6, R.id.b7, R.id.b8, R.id.b9, R.id.b10, R.id.b11 };

	/**
	 * Order matters: onCreate fills letterButtons in this order, and onClick maps bletterN to
	 * letterButtons[N-1].
	 */
	public int[] letterButtonIds = { R.id.bletter1, R.id.bletter2,
			R.id.bletter3, R.id.bletter4, R.id.bletter5, R.id.bletter6,
			R.id.bletter7, R.id.bletter8, R.id.bletter9, R.id.bletter10,
			R.id.bletter11, R.id.bletter12, R.id.bletter13, R.id.bletter14,
			R.id.bletter15, R.id.bletter16, R.id.bletter17, R.id.bletter18 };
	
	// closes the screen directly, without the confirmation dialog
	public static void exitGame(WordGuess act) {
		act.leaveScreen();
	}

	/**
	 * Calls Activity's own back handling, which skips the confirmation dialog in the overridden
	 * onBackPressed.
	 */
	private void leaveScreen() {
		super.onBackPressed();
	}

	// iap settings
	public static void loadOfferings(WordGuess act, int pleaseWaitLevel) {
		// Requests the offerings asynchronously and hands both the result and pleaseWaitLevel to
		// LoadOfferingsCallback.
		Purchases purchases = Purchases.getSharedInstance();
		purchases.getOfferings(new LoadOfferingsCallback(act, pleaseWaitLevel));
	}
	public static void showPurchaseDialog(WordGuess act) {
		// Prices are reset to a single space before the offerings request; the price views below
		// are filled from these three fields.
		act.monthlyPrice = " "; act.annualPrice = " "; act.lifetimePrice = " ";
		Purchases purchases = Purchases.getSharedInstance();
		purchases.getOfferings(new ShowPurchaseCallback(act));
		String languageCurrent = act.languageCode;
		// Only the listed codes have their own purchase strings; any other code, for example "nl",
		// falls back to "en".
		if (!(languageCurrent.equals("chs") || languageCurrent.equals("cht") || languageCurrent.equals("ja") 
				|| languageCurrent.equals("ko") || languageCurrent.equals("es") || languageCurrent.equals("fr") 
				|| languageCurrent.equals("ru") || languageCurrent.equals("pt") || languageCurrent.equals("de") 
				|| languageCurrent.equals("it") || languageCurrent.equals("in") || languageCurrent.equals("th") 
				|| languageCurrent.equals("tr") || languageCurrent.equals("vi"))) { languageCurrent = "en"; } // default
		// Each caption is a string resource looked up by its prefix combined with languageCurrent.
		String iapTitle1 = AppHelper.getResourceString(act, act.getResources(), AppHelper.buildKey("iap_title1_", languageCurrent), "string");
		String iapTitle2 = AppHelper.getResourceString(act, act.getResources(), AppHelper.buildKey("iap_title2_", languageCurrent), "string");
		String iapBenefits = AppHelper.getResourceString(act, act.getResources(), AppHelper.buildKey("iap_benefits_", languageCurrent), "string");
		String iapTitleMonthly = AppHelper.getResourceString(act, act.getResources(), AppHelper.buildKey("iap_1month_", languageCurrent), "string");
		String iapTitleAnnual = AppHelper.getResourceString(act, act.getResources(), AppHelper.buildKey("iap_1year_", languageCurrent), "string");
		String iapTitleLifetime = AppHelper.getResourceString(act, act.getResources(), AppHelper.buildKey("iap_lifetime_", languageCurrent), "string");
		String buyButtonCaption = AppHelper.getResourceString(act, act.getResources(), AppHelper.buildKey("iap_buy_", languageCurrent), "string");
		String restoreCaption = AppHelper.getResourceString(act, act.getResources(), AppHelper.buildKey("iap_restore_", languageCurrent), "string");
		String privacyCaption = AppHelper.getResourceString(act, act.getResources(), AppHelper.buildKey("iap_privacy_", languageCurrent), "string");
		String viewDetailsCaption = AppHelper.getResourceString(act, act.getResources(), AppHelper.buildKey("iap_details_", languageCurrent), "string");
		LayoutInflater li = act.getLayoutInflater();
		final View vblock = li.inflate(R.layout.d_inapppurchase, null, false);
		ImageView closeBtn = (ImageView) vblock.findViewById(R.id.bExit);
		ImageView icon = (ImageView) vblock.findViewById(R.id.iIcon);
		TextView title = (TextView) vblock.findViewById(R.id.tTitle);
		TextView benefits = (TextView) vblock.findViewById(R.id.tBenefits);
		TextView priceTextviewM = (TextView) vblock.findViewById(R.id.tPriceMonthly);
		TextView titleTextviewM = (TextView) vblock.findViewById(R.id.tTitleMonthly);
		Button monthlyBuyBtn = (Button) vblock.findViewById(R.id.bMonthly);
		TextView priceTextviewA = (TextView) vblock.findViewById(R.id.tPriceAnnual);
		TextView titleTextviewA = (TextView) vblock.findViewById(R.id.tTitleAnnual);
		Button annualBuyBtn = (Button) vblock.findViewById(R.id.bAnnual);
		TextView priceTextviewLife = (TextView) vblock.findViewById(R.id.tPriceLifetime);
		TextView titleTextviewLife = (TextView) vblock.findViewById(R.id.tTitleLifetime);
		Button lifetimeBuyBtn = (Button) vblock.findViewById(R.id.bLifetime);
		Button restore = (Button) vblock.findViewById(R.id.bRestorePurchase);
		TextView privacy = (TextView) vblock.findViewById(R.id.bPrivacy);
		TextView viewDetails = (TextView) vblock.findViewById(R.id.tDetails);
		privacy.setPaintFlags(privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// Selects the drawable named "mi_dalvivel128". Changing imgSize changes which resource
		// name is looked up.
		int imgSize = 128;
		icon.setBackgroundResource(act.getResources().getIdentifier("mi_dalvivel" 
				+ imgSize, "drawable", act.getPackageName()));
		// The title shows iapTitle2 above iapTitle1, separated by a line break.
		AppHelper.setFormattedText(new StringBuilder(), iapTitle2, "\n", iapTitle1, title);

		benefits.setText(iapBenefits); titleTextviewM.setText(iapTitleMonthly); priceTextviewM.setText(act.monthlyPrice); monthlyBuyBtn.setText(buyButtonCaption);
		titleTextviewA.setText(iapTitleAnnual); priceTextviewA.setText(act.annualPrice); annualBuyBtn.setText(buyButtonCaption);
		titleTextviewLife.setText(iapTitleLifetime); priceTextviewLife.setText(act.lifetimePrice); lifetimeBuyBtn.setText(buyButtonCaption);
		restore.setText(restoreCaption);
		privacy.setText(privacyCaption);
		viewDetails.setText(viewDetailsCaption);

		AlertDialog.Builder alert = new AlertDialog.Builder(act);
		act.purchaseDialog = alert.create();
		// Cancelable, so the back key closes the dialog as well as the close icon.
		act.purchaseDialog.setCancelable(true);
		act.purchaseDialog.setView(vblock);
		act.purchaseDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		act.purchaseDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		act.purchaseDialog.show();

		// Listeners are attached after show(), and each listener is given the activity.
		closeBtn.setOnClickListener(new CloseDialogListener(act));
		monthlyBuyBtn.setOnClickListener(new MonthlyPurchaseListener(act));
		annualBuyBtn.setOnClickListener(new AnnualPurchaseListener(act));
		lifetimeBuyBtn.setOnClickListener(new LifetimePurchaseListener(act));
		restore.setOnClickListener(new RestorePurchaseListener(act));
		privacy.setOnClickListener(new PrivacyListener(act));
	}
	
	/**
	 * Handles one letter tap. It disables the tapped button, fills every answer slot holding that
	 * letter, then shows a correct toast or spends a chance, and last checks whether the word is
	 * complete. The button stays disabled until the next startRound, so each letter can be tried
	 * once per word.
	 */
	public final void onLetterPressed(Button letterButton) {
		lastLetter = letterButton.getText().toString();
		letterButton.setEnabled(false);
		letterButton.setBackgroundResource(R.drawable.a_wordguess_g);
		
		// A letter that occurs twice, such as the e in "bee", fills both of its slots in this one
		// pass.
		for (int i = ZERO; i < wordLength; i++) {
			if (lastLetter.equals(targetWord.substring(i, i + 1))) {
				answerButtons[i].setText(lastLetter);
				letterFound = true;		
			}
		}		
		if (letterFound) {
			showFeedbackToast(true, 1);
		} else {
			// The toast gets chancesLeft after the decrement: with 3 chances, the first miss
			// passes 2, the second 1 and the third 0.
			chancesLeft--;
			updateStatusLabels();
			showFeedbackToast(false, chancesLeft);
			// On the third miss the labels already read 0. The reset values of level 0, 3 hints
			// and 3 chances are saved at once, and the game-over task runs 600 ms later.
			if (chancesLeft == 0) {
				inputLocked = true;
				level = ZERO; hintsLeft = 3; chancesLeft = 3;
				saveProgress();
				Handler handler = new Handler();
				handler.postDelayed(new GameOverTask(this), 600);
			}
		}
		letterFound = false;
		
		// check if all right				
		String compare = "";
		// Joins the trimmed text of all 11 answer buttons. Unrevealed and unused buttons hold "
		// ", which trims to nothing, so the joined string equals targetWord without its spaces
		// only once every position is revealed.
		for (int j = ZERO; j < answerButtons.length; j++) {
			compare = AppHelper.newBuilder(compare).append(answerButtons[j].getText().toString().trim()).toString();
		}
		// Example: for "ice cream" the slot at index 3 is hidden and keeps blank text, so the
		// joined text must equal "icecream".
		if (compare.equals(targetWord.replace(" ", ""))) {
			inputLocked = true;
			// Setting picturesLeft to 0 makes updatePictureCovers take its default branch, which
			// gives all four covers a_temp and leaves picturesLeft at -1.
			picturesLeft = 0; updatePictureCovers();
			++level; 
			chancesLeft = 3;
			// Past the limit, every button for the round stays disabled and this branch does not
			// save, so the stored level keeps its earlier value.
			if (level > wordLimit) {
				hintButton.setEnabled(false);
				showButton.setEnabled(false);
				for (int k = 0; k < letterButtons.length; k++) {
					letterButtons[k].setEnabled(false);
				}
			} else {
				// Solving a word below the limit grants 2 hints and saves the new level, the hints
				// and 3 chances.
				hintsLeft = hintsLeft + 2;
				saveProgress();
			}
			Handler handler = new Handler();
			// 800 ms is longer than the 600 ms after which the feedback toast is cancelled.
			handler.postDelayed(new ShowAchievementTask(this), 800);
		}
	}
	
	/**
	 * Prepares the round for answerWords[level]: it resets the hint and show buttons and the
	 * chances, covers the picture, sets up the answer slots and labels the letter buttons.
	 * inputLocked is cleared only at the end, so no tap is taken while the round is half built.
	 */
	public final void startRound() {
		// Only when the "DALVIVEL" flag is set is the limit taken from R.string.word_limit. The
		// checks below can still force it back to 30.
		if (prefs.getBoolean("DALVIVEL", false)) { 
			wordLimit = Integer.parseInt(this.getString(R.string.word_limit));
		}
		// Names are matched exactly, so a model named "generic_x86" is not counted here.
		boolean isEmulator = Build.MODEL.equals("virtual") || Build.MODEL.equals("virtual machine") || Build.MODEL.equals("generic") 
				|| Build.MODEL.equals("sdk") || Build.DEVICE.equals("virtual") || Build.DEVICE.equals("virtual machine") 
				|| Build.DEVICE.equals("generic") || Build.DEVICE.equals("sdk");
		if (isEmulator) {
			wordLimit = 30;
		} else {
			boolean isPlayStore = false;
			// Only an installer name starting with com.android.vending keeps the limit; a null
			// installer name also sets 30.
			String installer = getPackageManager().getInstallerPackageName(getPackageName());
			if (installer != null && installer.startsWith("com.android.vending")) {
				isPlayStore = true;
			}
			if (!isPlayStore) {
				wordLimit = 30;
			}
		}

		hintUsed = false;
		showButton.setEnabled(true);		
		
		hintButton.setEnabled(true);
		// The hint button shows "?" again until a hint is bought this round.
		hintButton.setText("?");
		chancesLeft = 3;
		
		// pictureNames and answerWords are read at the same index, so both arrays must be in
		// matching order and hold at least level + 1 entries.
		pictureName = pictureNames[level];
		// Starting at 3 shows three a_question covers, after which updatePictureCovers leaves
		// picturesLeft at 2 for the first reveal.
		picturesLeft = 3;
		updatePictureCovers();
		
		targetWord = answerWords[level];
		wordLength = targetWord.length();
		for (int i = 0; i < answerButtons.length; i++) {
			// Two spaces trim to nothing in the win check. Slots past the end of the word, and
			// slots at spaces, are hidden.
			answerButtons[i].setText("  ");
			if (i < wordLength) {
				answerButtons[i].setVisibility(View.VISIBLE);
				if (targetWord.substring(i, i + 1).equals(" ")) {
					answerButtons[i].setVisibility(View.INVISIBLE);
				}
			} else {
				answerButtons[i].setVisibility(View.INVISIBLE);
			}
		}

		for (int i = 0; i < letterButtons.length; i++) {
			letterButtons[i].setEnabled(true);
			letterButtons[i].setBackgroundResource(R.drawable.a_wordguess_b);			
		}
		
		// Builds the 18 labels in four steps: take one occurrence of each word letter out of a
		// copy of the pool, drop letterPool.length - 18 random entries, add the word's letters
		// back, then remove duplicates. Example: a 26-letter pool and "cat" give 23 entries, then
		// 15 after dropping 8, then 18 after adding c, a and t.
		ArrayList<String> letterList = new ArrayList<String>(Arrays.asList(letterPool));
		for (int i = ZERO; i < targetWord.length(); i++) {
			String letter = targetWord.substring(i, i + 1);
			// remove(Object) takes out only the first match; for "bee" the second e finds none
			// left if the pool holds a single e.
			if (letterList.contains(letter)) letterList.remove(letter);
		}
		// The count comes from the full pool length, not the reduced list, so exactly
		// letterPool.length - 18 entries are dropped.
		int howMany = letterPool.length - letterButtons.length;
		for (int i = ZERO; i < howMany; i++) {
			Random random = new Random();
			letterList.remove(letterList.get(random.nextInt(letterList.size())));
		}
		for (int i = ZERO; i < targetWord.length(); i++) {
			String letter = targetWord.substring(i, i + 1);
			letterList.add(letter);
		}
		// The set removes duplicates, such as the second e of "bee", which brings 19 entries back
		// to 18. The shuffle then sets the button order, since HashSet order is not random.
		HashSet<String> polished = new HashSet<String>(letterList);
		ArrayList<String> cleaned = new ArrayList<String>(polished);
        Collections.shuffle(cleaned);		
		// A space or a letter missing from the pool leaves more than 18 candidates, so decoys are
		// dropped from the end until 18 remain and every letter of the word keeps a button.
		for (int i = cleaned.size() - 1; cleaned.size() > letterButtons.length; i--) {
			if (!targetWord.contains(cleaned.get(i))) cleaned.remove(i);
		}
		// cleaned needs at least 18 entries here, one per letter button.
		for (int i = ZERO; i < letterButtons.length; i++) {
			letterButtons[i].setText(cleaned.get(i));			
		}
		
		updateStatusLabels();
		inputLocked = false;
	}

	/**
	 * Shows an instructions dialog that cannot be cancelled and closes only from its dismiss icon.
	 * The text is the string resource inst_wordguess_ plus languageCode, so that resource must
	 * exist for every language code in use.
	 */
	public final void showInstructions() {
		LayoutInflater li = getLayoutInflater();
		View dialogInstructionsView = li.inflate(R.layout.d_inst_text, null, false);
		RelativeLayout rLayout = dialogInstructionsView.findViewById(R.id.rLayout);
		ImageView instIcon = dialogInstructionsView.findViewById(R.id.iInst);
		TextView instText = dialogInstructionsView.findViewById(R.id.tInst);
		ImageView dismiss = dialogInstructionsView.findViewById(R.id.iDismiss);
		instIcon.setBackgroundResource(R.drawable.a_inst_wq2);
		int identifier = getResources().getIdentifier(AppHelper.newBuilder("inst_wordguess_").append(languageCode).toString(), "string", this.getPackageName());
		instText.setText(this.getString(identifier));
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		instructionDialog = alert.create();
		instructionDialog.setCancelable(false);
		instructionDialog.setView(dialogInstructionsView);
		instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		instructionDialog.show();
		dismiss.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) { instructionDialog.dismiss(); }});
	}
	
	/**
	 * Asks for confirmation instead of leaving at once. Yes saves progress, then runs Activity's
	 * back handling with a slide transition; no only closes the dialog.
	 */
	@Override
	public void onBackPressed() {
		LayoutInflater li = getLayoutInflater();
		View vblock = li.inflate(R.layout.d_goback, null, false);
		ImageView byes = (ImageView) vblock.findViewById(R.id.byes);
		ImageView bno = (ImageView) vblock.findViewById(R.id.bno);
		// Both icons are squares of dialogButtonSize, which is a fifth or a quarter of the screen
		// width.
		byes.requestLayout(); byes.getLayoutParams().height = dialogButtonSize; byes.getLayoutParams().width = dialogButtonSize;
		bno.requestLayout(); bno.getLayoutParams().height = dialogButtonSize; bno.getLayoutParams().width = dialogButtonSize;
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		backDialog = alert.create();
		backDialog.setCancelable(true);
		backDialog.setView(vblock);
		backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		backDialog.show();
		byes.setOnClickListener(new android.view.View.OnClickListener() {
			// WordGuess.super reaches Activity's handler; calling onBackPressed() here would open
			// this dialog again.
			public void onClick(View v) { saveProgress(); backDialog.dismiss();	WordGuess.super.onBackPressed();
			overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right); }});
		bno.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) { backDialog.dismiss();	}});	
	}

    /**
     * Works in two passes. The back icon is handled first, so it still works while input is
     * locked, and all other views are ignored while inputLocked is set.
     */
    @Override
    public void onClick(final View v) {
    	switch (v.getId()) {
    	case R.id.iGoBack:
			onBackPressed();
			break;
 
		default:
			break;
    	}

    	if (inputLocked) return;
        switch (v.getId()) {

        case R.id.bHint:
        	// The first-letter hint costs one hint and can be bought once per round; startRound
        	// clears hintUsed.
        	if (hintUsed || hintsLeft <= 0) break;
        	hintUsed = true;
        	hintsLeft--;
        	updateStatusLabels();
        	// For "cat" the hint button reads "c".
        	hintButton.setText(targetWord.substring(0, 1));
        	break;
     
        case R.id.bShow:
        	// Each picture reveal costs one hint and changes one cover through
        	// updatePictureCovers.
        	if (hintsLeft <= 0) break;
        	if (picturesLeft >= 0) {
        		updatePictureCovers();
        		--hintsLeft;
        		updateStatusLabels();
        		// picturesLeft goes from 3 to 2 at round start, then to 1, 0 and -1 over three
        		// reveals, so the third reveal disables the button; running out of hints disables
        		// it too.
        		if (hintsLeft == 0 || picturesLeft < 0) {
        			showButton.setEnabled(false);
        		}
        	}
            break; 
            
        // Flips soundOff, stores it under soundPrefKey and swaps the icon. It then builds a
        // message dialog that is handed to AppHelper.getHandler, and HideSoundToastTask runs 1000
        // ms later.
        case R.id.iSound:
        	if (soundOff) {
        		soundOff = false;
        		soundMessage = AppHelper.getResourceString(this, getResources(), "inst_gamesounds_on_" + languageCode, "string"); 	
        	} else {
        		soundOff = true;
        		soundMessage = AppHelper.getResourceString(this, getResources(), "inst_gamesounds_off_" + languageCode, "string");
        	}
        	// prefs is fetched again from the same "prefs_string" file before saving.
        	prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
			AppHelper.savePreference(prefs, soundPrefKey, soundOff);
        	if (!soundOff) {
        		soundIcon.setBackgroundResource(R.drawable.a_square_p);
        	} else {
        		soundIcon.setBackgroundResource(R.drawable.a_square_o);
        	}
        	LayoutInflater li = getLayoutInflater();
    		View toastView = li.inflate(R.layout.d_toast, null, false);
    		TextView toastText = (TextView) toastView.findViewById(R.id.toast_text);
    		toastText.setText(soundMessage);
    		AlertDialog.Builder toastAlert = new AlertDialog.Builder(this);
    		soundToastDialog = toastAlert.create();
    		soundToastDialog.setCancelable(false);
    		soundToastDialog.setView(toastView);
    		soundToastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    		AppHelper.getHandler(soundToastDialog).postDelayed(new HideSoundToastTask(this), 1000);
            break;
       
        // Each bletterN id maps to letterButtons[N-1], following the order of letterButtonIds.
        case R.id.bletter1:
        	onLetterPressed(letterButtons[0]);
        	break;

        case R.id.bletter2:
        	onLetterPressed(letterButtons[1]);     
        	break;
        	
        case R.id.bletter3:
        	onLetterPressed(letterButtons[2]);     
        	break;
        	
        case R.id.bletter4:
        	onLetterPressed(letterButtons[3]);     
        	break;
        	
        case R.id.bletter5:
        	onLetterPressed(letterButtons[4]);     
        	break;

        case R.id.bletter6:
        	onLetterPressed(letterButtons[5]);     
        	break;
        	
        case R.id.bletter7:
        	onLetterPressed(letterButtons[6]);     
        	break;
        	
        case R.id.bletter8:
        	onLetterPressed(letterButtons[7]);     
        	break;

        case R.id.bletter9:
        	onLetterPressed(letterButtons[8]);     
        	break;
        	
        case R.id.bletter10:
        	onLetterPressed(letterButtons[9]);     
        	break;

        case R.id.bletter11:
        	onLetterPressed(letterButtons[10]);     
        	break;
        	
        case R.id.bletter12:
        	onLetterPressed(letterButtons[11]);     
        	break;

        case R.id.bletter13:
        	onLetterPressed(letterButtons[12]);     
        	break;
        	
        case R.id.bletter14:
        	onLetterPressed(letterButtons[13]);     
        	break;
        	
        case R.id.bletter15:
        	onLetterPressed(letterButtons[14]);     
        	break;

        case R.id.bletter16:
        	onLetterPressed(letterButtons[15]);     
        	break;
        	
        case R.id.bletter17:
        	onLetterPressed(letterButtons[16]);     
        	break;
        	
        case R.id.bletter18:
        	onLetterPressed(letterButtons[17]);     
        	break;
        }
    }

    /**
     * Order matters: preferences are read first, then sizes are computed. setContentView must run
     * before any findViewById, and the round starts only after every view reference is set.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		
		this.appLanguage = getString(R.string.app_language); appLanguage = getString(R.string.app_language);

		this.soundPrefKey = this.getString(R.string.sp_key_sound_off);
		this.prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		this.soundOff = prefs.getBoolean(soundPrefKey, false);
		contentType = prefs.getString(getString(R.string.key_ct), "PicQuiz");
		titleText = AppHelper.readPrefString(AppHelper.newBuilder("title_"), contentType, prefs, "Word Guess");		
		languageCode = prefs.getString(this.getString(R.string.sp_keylang), "en");
		largeLayout =prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		
		// ads
		if (!prefs.getBoolean("DALVIVEL", false)) {
			adInterstitial = new InterstitialAd(this);
			if (this.getString(R.string.dev_mode).equals("no")) {
				adInterstitial.setAdUnitId(AppHelper.newBuilder("ca-app-pub-").append(this.getString(R.string.i_wguess)).toString()); 
			} else {
				adInterstitial.setAdUnitId(AppHelper.newBuilder("ca-app-pub-").append(this.getString(R.string.i_test)).toString());
			}
			adInterstitial.setAdListener(new InterstitialListener(this));
		
			AppHelper.showInterstitial(adInterstitial);
		}
		
		// dimensions
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Example for a 1080 x 1920 screen: bar buttons 135, status icons 108, hint and show
		// buttons 216, a 576 picture with 288 covers, spaces 115 and letter rows 172 pixels.
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
		// Both branches give a quarter of the screen width.
		if (largeLayout) {
			levelBoxWidth = screenWidth / 4;
		} else {
			levelBoxWidth = screenWidth / 4;
		}
		barButtonSize = screenWidth / 8;
		statusIconSize = screenWidth / 10;
		iconSize = screenWidth / 5;
		// On a 1080-wide screen, the back dialog's buttons are 216 on a large layout and 270
		// otherwise.
		dialogButtonSize = largeLayout ? iconSize : levelBoxWidth;
		pictureSize = screenHeight * 3 / 10;
		// Each cover is half the picture's side length.
		coverSize = screenHeight * 3 / 20;
		spaceHeight = screenHeight * 6 / 100;
		letterButtonHeight = screenHeight * 9 / 100;
		achievementIconSize = screenHeight / 5;
		menuButtonSize = screenHeight / 10;
		labelHeight = screenHeight * 5 / 100;

		// setContentView must come before the findViewById calls below, which would otherwise find
		// nothing.
		setContentView(R.layout.quiz_wordguess);		
						
		// get references to ui elements
		goBackIcon = (ImageView) findViewById(R.id.iGoBack);
		soundIcon = (ImageView) findViewById(R.id.iSound);		
		LinearLayout llevel = (LinearLayout) findViewById(R.id.lLevel);
		LinearLayout lgems = (LinearLayout) findViewById(R.id.lChances);
		LinearLayout lhints = (LinearLayout) findViewById(R.id.lHints);
		levelIcon = (ImageView) llevel.findViewById(R.id.iIcon);
		levelText = (TextView) llevel.findViewById(R.id.tText);
		chancesIcon = (ImageView) lgems.findViewById(R.id.iIcon);
		chancesText = (TextView) lgems.findViewById(R.id.tText);
		hintsIcon = (ImageView) lhints.findViewById(R.id.iIcon);
		hintsText = (TextView) lhints.findViewById(R.id.tText);
				
		// Answer slots and letter buttons share one height, 9% of the screen height.
		for (int i = 0; i < answerButtonIds.length; i++) {
			answerButtons[i] = findViewById(answerButtonIds[i]);
			answerButtons[i].getLayoutParams().height = letterButtonHeight;
		}

		for (int i = 0; i < letterButtonIds.length; i++) {
			letterButtons[i] = findViewById(letterButtonIds[i]);
			letterButtons[i].getLayoutParams().height = letterButtonHeight;
		}

		topSpace = (TextView) findViewById(R.id.topSpace);
		middleSpace = (TextView) findViewById(R.id.middleSpace);
		pictureLayout = (RelativeLayout) findViewById(R.id.rPic);
		cover1 = (ImageView) pictureLayout.findViewById(R.id.iCover1);
		cover2 = (ImageView) pictureLayout.findViewById(R.id.iCover2);
		cover3 = (ImageView) pictureLayout.findViewById(R.id.iCover3);
		cover4 = (ImageView) pictureLayout.findViewById(R.id.iCover4);
		hintButton = (Button) findViewById(R.id.bHint);
		showButton = (Button) findViewById(R.id.bShow);
		bottomSpace = (TextView) findViewById(R.id.bottomSpace);
		
		// ui		
		if (!soundOff) {
			soundIcon.setBackgroundResource(R.drawable.a_square_p);
		} else {
			soundIcon.setBackgroundResource(R.drawable.a_square_o);
		}	
		
		levelIcon.setImageResource(R.drawable.a_prize_gempink);
		chancesIcon.setImageResource(R.drawable.bcard4_sml);
		hintsIcon.setImageResource(R.drawable.a_icon_question);
		// Status text is 20 dip on a normal layout and 30 dip on a large one.
		if (!largeLayout) {
			levelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			chancesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			hintsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		} else {
			levelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			chancesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			hintsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		}

		levelIcon.requestLayout();
		levelIcon.getLayoutParams().height = statusIconSize;
		levelIcon.getLayoutParams().width = statusIconSize;		
		chancesIcon.requestLayout();
		chancesIcon.getLayoutParams().height = statusIconSize;
		chancesIcon.getLayoutParams().width = statusIconSize;
		hintsIcon.requestLayout();
		hintsIcon.getLayoutParams().height = statusIconSize;
		hintsIcon.getLayoutParams().width = statusIconSize;
		goBackIcon.requestLayout();
		goBackIcon.getLayoutParams().height = barButtonSize;
		goBackIcon.getLayoutParams().width = barButtonSize;
		soundIcon.requestLayout();
		soundIcon.getLayoutParams().height = barButtonSize;
		soundIcon.getLayoutParams().width = barButtonSize;
		llevel.requestLayout();
		llevel.getLayoutParams().height = barButtonSize;
		lgems.requestLayout();
		lgems.getLayoutParams().height = barButtonSize;
		lhints.requestLayout();
		lhints.getLayoutParams().height = barButtonSize;
		hintButton.requestLayout();
		hintButton.getLayoutParams().height = iconSize;
		hintButton.getLayoutParams().width = iconSize;
		showButton.requestLayout();
		showButton.getLayoutParams().height = iconSize;
		showButton.getLayoutParams().width = iconSize;
		showButton.setText("?");
		
		topSpace.setHeight(spaceHeight);
		bottomSpace.setHeight(spaceHeight);
		middleSpace.setHeight(spaceHeight);

		pictureLayout.requestLayout();
		pictureLayout.getLayoutParams().height = pictureSize;
		pictureLayout.getLayoutParams().width = pictureSize;
		cover1.requestLayout();
		cover1.getLayoutParams().height = coverSize;
		cover1.getLayoutParams().width = coverSize;
		cover2.requestLayout();
		cover2.getLayoutParams().height = coverSize;
		cover2.getLayoutParams().width = coverSize;
		cover3.requestLayout();
		cover3.getLayoutParams().height = coverSize;
		cover3.getLayoutParams().width = coverSize;
		cover4.requestLayout();
		cover4.getLayoutParams().height = coverSize;
		cover4.getLayoutParams().width = coverSize;
		
		// chs, ja and ko first choose between game 1 and game 2
		if (appLanguage.equals("chs") || appLanguage.equals("ja") || appLanguage.equals("ko")) {
			LayoutInflater li = getLayoutInflater();			
			View vblock = li.inflate(R.layout.d_wordguess, null, false);			
			RelativeLayout lLayout = vblock.findViewById(R.id.rLayout);
			lLayout.setBackgroundResource(R.drawable.a_dialog_w);
			Button bPlay = vblock.findViewById(R.id.button1);
			Button bInstall = vblock.findViewById(R.id.button2);
			bPlay.setText(titleText + " 1 ‣");
			bInstall.setText(titleText + " 2 ‣");
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			instructionDialog = alert.create();
			instructionDialog.setCancelable(false);
			instructionDialog.setView(vblock);
			instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			instructionDialog.show();		
			bPlay.setOnClickListener(new PictureSetOneListener(this));
			bInstall.setOnClickListener(new PictureSetTwoListener(this));
			
		} else {
			// loadProgress must come first, because startRound reads level and the arrays it
			// loads. The instructions appear whenever level is 0, which is also the case after a
			// game over.
			loadProgress();
			startRound();
			setClickListeners();
			if (level == ZERO) showInstructions(); // first run			
		}			
	}

	/**
	 * A new SoundPool is built on every resume because onPause releases the old one; below API 21
	 * the older constructor is used.
	 */
	@Override
	public void onResume() {
		super.onResume();
	    if (Build.VERSION.SDK_INT < 21) {
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    		winSoundId = soundPool.load(this, R.raw.a_win, 1);
    		defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1); 
	    } else {
			AudioAttributes audioAttributes = AppHelper.audioAttributes(1, 1);			
			soundPool = AppHelper.createSoundPool(audioAttributes, 2); 
	    	winSoundId = soundPool.load(this, R.raw.a_win, 1);
	    	defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);
	    }		
	}
		
    /**
     * Sets the round's picture as the background and gives a_question to as many covers as
     * picturesLeft holds (3, 2 or 1, and none for any other value). It then decrements
     * picturesLeft, so each call changes one cover.
     */
    public final void updatePictureCovers() {
		// The picture is looked up by drawable name; a name with no drawable gives 0, and
		// setBackgroundResource(0) removes the background.
		int identifier = getResources().getIdentifier(pictureName, "drawable", this.getPackageName());
		pictureLayout.setBackgroundResource(identifier);
		switch (picturesLeft) {
		default:
			cover1.setBackgroundResource(R.drawable.a_temp);
			cover2.setBackgroundResource(R.drawable.a_temp);
			cover3.setBackgroundResource(R.drawable.a_temp);
			cover4.setBackgroundResource(R.drawable.a_temp);
			break;
		case 1:
			cover1.setBackgroundResource(R.drawable.a_temp);
			cover2.setBackgroundResource(R.drawable.a_temp);
			cover3.setBackgroundResource(R.drawable.a_question);
			cover4.setBackgroundResource(R.drawable.a_temp);
			break;
		case 2:
			cover1.setBackgroundResource(R.drawable.a_temp);
			cover2.setBackgroundResource(R.drawable.a_question);
			cover3.setBackgroundResource(R.drawable.a_question);
			cover4.setBackgroundResource(R.drawable.a_temp);
			break;
		case 3:
			cover1.setBackgroundResource(R.drawable.a_temp);
			cover2.setBackgroundResource(R.drawable.a_question);
			cover3.setBackgroundResource(R.drawable.a_question);
			cover4.setBackgroundResource(R.drawable.a_question);
			break;
		}
		picturesLeft--;
	}

	/**
	 * Builds the result dialog 600 ms after being called and reads the achievement and bonusPoints
	 * fields at that moment. The menu icon leaves the screen, and the answers icon starts the next
	 * round.
	 */
	public final void showAchievementDialog() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The player may have left the screen during the delays; its window is gone then.
				if (isFinishing()) return;
				LayoutInflater li = getLayoutInflater();
				View vblock = li.inflate(R.layout.d_quiz_a, null, false);
				TextView achievementText = (TextView) vblock.findViewById(R.id.tAchievementText);
				ImageView aIcon = (ImageView) vblock.findViewById(R.id.iAchievement);
				TextView aLabel = (TextView) vblock.findViewById(R.id.tAchievementLabel);
				TextView lvlText = (TextView) vblock.findViewById(R.id.tLevel);
				ImageView lvlIcon = (ImageView) vblock.findViewById(R.id.iLevelIcon);
				ImageView lvlInc = (ImageView) vblock.findViewById(R.id.iLevelInc);				
				TextView ptsText = (TextView) vblock.findViewById(R.id.tPoints);
				ImageView ptsIcon = (ImageView) vblock.findViewById(R.id.iPointsIcon);
				TextView ptsInc = (TextView) vblock.findViewById(R.id.tPointsInc);
				ImageView bMenu = (ImageView) vblock.findViewById(R.id.bMenu);
				ImageView bAnswers = (ImageView) vblock.findViewById(R.id.bAnswers);
				aIcon.requestLayout();
				aIcon.getLayoutParams().height = achievementIconSize;
				aIcon.getLayoutParams().width = achievementIconSize;	
				aLabel.requestLayout();
				aLabel.getLayoutParams().height = labelHeight;
				lvlText.requestLayout();
				lvlText.getLayoutParams().height = labelHeight;
				lvlText.getLayoutParams().width = levelBoxWidth;
				lvlIcon.requestLayout();
				lvlIcon.getLayoutParams().height = labelHeight;
				lvlIcon.getLayoutParams().width = labelHeight;
				lvlInc.requestLayout();
				lvlInc.getLayoutParams().height = labelHeight;
				lvlInc.getLayoutParams().width = labelHeight;
				ptsText.requestLayout();
				ptsText.getLayoutParams().height = labelHeight;
				ptsText.getLayoutParams().width = levelBoxWidth;
				ptsIcon.requestLayout();
				ptsIcon.getLayoutParams().height = labelHeight;
				ptsIcon.getLayoutParams().width = labelHeight;
				ptsInc.requestLayout();
				ptsInc.getLayoutParams().height = labelHeight;
				// For an achievement that is not new, the text view is shrunk to a height of 16
				// pixels.
				if (achievement.isNew) {
					achievementText.setText("Well Done!\nNew Achievement!");						
				} else {
					achievementText.requestLayout();
					achievementText.getLayoutParams().height = 16;
				}
				aIcon.setImageResource(getResources().getIdentifier(achievement.iconName, "drawable", getPackageName()));
				aLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				aLabel.setText(achievement.title);		
				lvlText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				lvlText.setText(String.valueOf(achievement.level));
				if (achievement.levelUp) {
					lvlInc.setBackgroundResource(getResources().getIdentifier("a_increase", "drawable", getPackageName()));
				}				
				ptsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				ptsText.setText(String.valueOf(achievement.points));
				ptsInc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
				// The increase label stays empty unless bonusPoints is positive; for example, 5
				// shows "+5".
				if (bonusPoints > 0) ptsInc.setText(AppHelper.newBuilder("+").append(bonusPoints).toString());

				bMenu.requestLayout();
				bMenu.getLayoutParams().height = menuButtonSize;
				bMenu.getLayoutParams().width = menuButtonSize;
				bAnswers.requestLayout();
				bAnswers.getLayoutParams().height = menuButtonSize;
				bAnswers.getLayoutParams().width = menuButtonSize;
				// Both listeners read achievementDialog when tapped, and by then it has been
				// assigned below.
				bMenu.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						achievementDialog.dismiss();
						// Leaves without the back dialog and without saving here; below the limit,
						// the win path in onLetterPressed has already saved.
						WordGuess.super.onBackPressed();
						overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
					}});
				bAnswers.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						achievementDialog.dismiss();
						// startRound reads the increased level, so the next word and picture
						// follow.
						startRound();
					}});
				AlertDialog.Builder alert = new AlertDialog.Builder(WordGuess.this);
				achievementDialog = alert.create();
				achievementDialog.setCancelable(false);
				achievementDialog.setView(vblock);
				achievementDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				achievementDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
				achievementDialog.show();
				// Sound plays only when not muted and a pool from onResume exists; winSoundId
				// stays 0 until onResume loads it.
				if (!soundOff && soundPool != null && winSoundId != 0) {
					soundPool.play(winSoundId, 1f, 1f, 0, 0, 1f);
				}
			}
		}, 600);		
	}
	
	/**
	 * Picks the preference keys and resource arrays for the set named by gameKey, then reads
	 * level, hints and chances with defaults of 0, 3 and 3.
	 */
	public final void loadProgress() {
		if (gameKey.equals("wg")) {
			levelPrefKey = getString(R.string.sp_keypgw); hintsPrefKey = getString(R.string.sp_keypgh);
			chancesPrefKey = getString(R.string.sp_keypg);
		} else {
			levelPrefKey = getString(R.string.sp_keypgw2); hintsPrefKey = getString(R.string.sp_keypgh2);
			chancesPrefKey = getString(R.string.sp_keypg2);
		}
		level = prefs.getInt(levelPrefKey, ZERO); 
		hintsLeft = prefs.getInt(hintsPrefKey, 3);
		chancesLeft = prefs.getInt(chancesPrefKey, 3);
		
		Resources res = this.getResources();		
		if (gameKey.equals("wg")) {
			letterPool = res.getStringArray(R.array.pguess_a);
			pictureNames = res.getStringArray(R.array.pguess);
			answerWords = res.getStringArray(R.array.pguess_f);
		} else {
			// The second set's arrays are looked up by name at run time.
			letterPool = res.getStringArray(res.getIdentifier("pguess_a2", "array", this.getPackageName()));
			pictureNames = res.getStringArray(res.getIdentifier("pguess2", "array", this.getPackageName()));
			answerWords = res.getStringArray(res.getIdentifier("pguess_f2", "array", this.getPackageName()));
		}
		
		// In onCreate this runs before startRound adjusts wordLimit, so it compares against the
		// initial 30: a stored level of 31 becomes 29.
		if (level > wordLimit && !prefs.getBoolean("DALVIVEL", false)) {
			level = wordLimit - 1;
		}
	}

	/**
	 * Writes level, hints and chances under the keys chosen by loadProgress, so it needs
	 * loadProgress to have run first; commit writes synchronously.
	 */
	public final void saveProgress() {
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putInt(levelPrefKey, level);
		prefsEditor.putInt(hintsPrefKey, hintsLeft);
		prefsEditor.putInt(chancesPrefKey, chancesLeft);		
		prefsEditor.commit();
	}

    /**
     * Answer slots get no listener. Only the two bar icons, the hint and show buttons and the 18
     * letters route to onClick.
     */
    public final void setClickListeners() {
    	goBackIcon.setOnClickListener(this);
    	soundIcon.setOnClickListener(this);    	
        hintButton.setOnClickListener(this);
        showButton.setOnClickListener(this);
        for (int i = 0; i < letterButtons.length; i++) {
        	letterButtons[i].setOnClickListener(this);
        }
    }
    
    /**
     * Shows a custom toast. A correct letter gets the correct image; a miss gets an image chosen
     * by the chances left (2 after one miss, 1 after two, 0 after three). The toast is cancelled
     * after 600 ms, before its short duration ends.
     */
    public final void showFeedbackToast(boolean correct, int wrongs) {
		LayoutInflater li = getLayoutInflater();
		View toastView = li.inflate(R.layout.d_wrong, (ViewGroup) findViewById(R.id.lToast));
		ImageView bunnyIcon = (ImageView) toastView.findViewById(R.id.iBunny);
		TextView toastText = (TextView) toastView.findViewById(R.id.toast_text);
		final Toast toast = new Toast(getApplicationContext());
		if (correct) {
			bunnyIcon.setImageResource(R.drawable.i_bunnysml);
			toastText.setBackgroundResource(R.drawable.a_icon_correct);
		} else {
			bunnyIcon.setImageResource(R.drawable.i_bunnysad);
			if (wrongs == 2) {
				toastText.setBackgroundResource(R.drawable.a_icon_wrong);
			} else if (wrongs == 1) {
				toastText.setBackgroundResource(R.drawable.a_icon_2wrongs);
			} else if (wrongs == ZERO) {
				toastText.setBackgroundResource(R.drawable.a_icon_3wrongs);
			}
		}
		// Positive values place the toast at the top and 0 at the bottom; onLetterPressed passes 1
		// for a correct letter, so correct toasts also show at the top.
		toast.setGravity(wrongs > 0 ? Gravity.TOP : Gravity.BOTTOM, 0, 50);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				toast.cancel();				
			}
		}, 600);
	}
    
	/**
	 * Shows the level one-based, so a stored level of 0 reads "1"; the large layout pads each
	 * number with leading spaces.
	 */
	public final void updateStatusLabels() {
		if (!largeLayout) {
			levelText.setText(String.valueOf(level + 1));
			chancesText.setText(String.valueOf(chancesLeft));
			hintsText.setText(" " + String.valueOf(hintsLeft));
		} else {
			levelText.setText("  " + String.valueOf(level + 1));
			chancesText.setText("  " + String.valueOf(chancesLeft));
			hintsText.setText("   " + String.valueOf(hintsLeft));
		}
	}
	
    /**
     * Dismisses every dialog still showing before the activity goes, so no dialog window outlives
     * it.
     */
    @Override
    public void onDestroy() {
        if (instructionDialog != null && instructionDialog.isShowing()) instructionDialog.dismiss();
        if (achievementDialog != null && achievementDialog.isShowing()) achievementDialog.dismiss();
        if (purchaseDialog != null && purchaseDialog.isShowing()) purchaseDialog.dismiss();
        if (soundToastDialog != null && soundToastDialog.isShowing()) soundToastDialog.dismiss();
        if (backDialog != null && backDialog.isShowing()) backDialog.dismiss();
        super.onDestroy();
    }
    
	/**
	 * Releases the pool and sets it to null, which the sound check in showAchievementDialog relies
	 * on; onResume builds a new pool.
	 */
	@Override
	public void onPause() {
		if (soundPool != null) {
			soundPool.release(); soundPool = null;
		}
		super.onPause();
	}
	
}
