/*
 * Shows one page of four word rows from a lesson set, each with a picture, localized text
 * (optionally with romanization and a usage line) and a speaker button. onCreate reads preferences
 * and intent extras, may swap in a random starter set, then loads and localizes the set through
 * AlphabetRepository. It sizes views from the screen width and binds every row and control to
 * listeners that receive this activity. onResume builds a SoundPool and queues one clip per row,
 * recording the ids in soundIds and soundLoaded. onPause releases the pool, so the clips are
 * loaded again on each resume.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.datepicker.WordSpeakerClickListener;
import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.quiz.WordsClickListener;
import app.quiz.AlphabetRepository;
import app.quiz.ViewUtils;
import app.quiz.ActivitySoundLoadListener;

import java.util.ArrayList;
import java.util.HashMap;

public class VCWords extends Activity {

	/**
	 * Romanization toggle; it is shown and wired only when usesPhonetics is true, and hidden
	 * otherwise.
	 */
	public ImageView romanButton;
	public SoundPool soundPool = null;
	/**
	 * SoundPool ids indexed by row, refilled in every onResume from the pool created there.
	 */
	public final int[] soundIds = new int[4];
	/**
	 * Per row: 1 when the word's own "a" clip was found, 0 when the a_correct placeholder was
	 * queued instead.
	 */
	public final int[] soundLoaded = new int[4];

	/**
	 * Localized words as HashMaps; keys read here are "p" (picture), "a" (audio), "r"
	 * (romanization), "u" (usage) and the displayLanguage key.
	 */
	public ArrayList words;
	public final RelativeLayout[] rows = new RelativeLayout[4];
	public final TextView[] wordViews = new TextView[4];
	public final ImageView[] pictures = new ImageView[4];
	public final ImageView[] speakers = new ImageView[4];
	public RelativeLayout mainLayout;
	public ScrollView scrollView;
	
	public SharedPreferences prefs;
	public String displayLanguage;
	public String appLanguage, userLanguage, fileName, courseType, setName;   
	public boolean darkMode, romanOff, largeLayout;
	public boolean usesPhonetics;
	/**
	 * Must equal the length of rowIds and of the four row arrays, since every loop indexes them up
	 * to rowCount.
	 */
	public final int rowCount = 4;
	public final int[] rowIds = new int[] { R.id.r1, R.id.r2, R.id.r3, R.id.r4 };
	public int smallSize, wordType, speakerSize, picSize, setNo, levelNo, grandTotal, difficulty;
	public int levelPosition = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window features before setContentView, so this must stay ahead of
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		appLanguage = getString(R.string.app_language);
		displayLanguage = getString(R.string.display_language);
		usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));

		// get preferences
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		userLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
		romanOff = prefs.getBoolean(getString(R.string.roman_off), false);
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		courseType = prefs.getString(getString(R.string.key_ct), "SkyWords");
		darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
		// Any course type other than "SkyWords" reads the choose-image difficulty key.
		if (courseType.equals("SkyWords")) {
			difficulty = prefs.getInt("DIFFICULTY_SKYWORDS", 0);
		} else {
			difficulty = prefs.getInt("DIFFICULTY_CHOOSEIMAGE", 0);
		}
		
		// get values from previous activity
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Each key falls back to its own default when it is missing from the extras.
			fileName = extras.getString(getString(R.string.filename), "z_course_v2");
			grandTotal = extras.getInt(getString(R.string.grand_total), 0);
			levelNo = extras.getInt(getString(R.string.levelno), 1);
			setName = extras.getString(getString(R.string.setname), "ani1");
			wordType = extras.getInt(getString(R.string.wordtype), 0);
			setNo = extras.getInt(getString(R.string.set_no), 0);
		} else {
			// defaults when no extras were passed
			fileName="z_course_v2"; grandTotal=0; levelNo=1; setName="ani1"; wordType=0;
		}
		
		// levels above 5 fall back to a random free set when locked
		if ((ResourceNames.isEmulator() || !ResourceNames.isInstalledFromPlayStore(this) || ResourceNames.isDebuggable(this)) && levelNo > 5){
			wordType = 0;
			grandTotal = 0;
			fileName = "course_1";
			// setNames and setLevels are parallel arrays and must stay the same length as the
			// bound passed to randomInt.
			String[] setNames = new String[] { "fee1", "fee2", "ani1", "ani2", "pla1", "pla2", "num1", "num2" };
			int[] setLevels = new int[] { 1, 1, 2, 2, 3, 3, 4, 4 };		
			int index = ViewUtils.randomInt(8);
			setName = setNames[index];
			levelNo = setLevels[index];
		} 
		
		// *** GET words for current set
		ArrayList rawWords = AlphabetRepository.loadSet(VCWords.this,fileName,setName);
		
		words = new ArrayList(); 
		words = AlphabetRepository.localize(VCWords.this, rawWords, userLanguage, usesPhonetics); 
		int displayWidth = getResources().getDisplayMetrics().widthPixels;
		// For a 1080-pixel-wide screen: speakers 180 px, pictures 270 px, small controls 135 px.
		speakerSize = displayWidth / 6;
		picSize = displayWidth / 4;
		smallSize = displayWidth / 8;

		// The layout must be inflated before any findViewById call below.
		setContentView(R.layout.vc_words);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		mainLayout = (RelativeLayout) findViewById(R.id.relLayout);
		ImageView iGoBack = (ImageView) findViewById(R.id.iGoBack);
		Button bNext = (Button) findViewById(R.id.bNext);
		romanButton = (ImageView) findViewById(R.id.iRoman);

		if (darkMode) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
			scrollView.setBackgroundColor(getResources().getColor(R.color.grey_60));
			mainLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
		} else {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
			getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
			scrollView.setBackgroundColor(getResources().getColor(R.color.light_blue_300));
			mainLayout.setBackgroundColor(getResources().getColor(R.color.grey_7));
		}

		// Large layout enlarges the back and roman buttons to squares of smallSize; the next
		// button changes height only. The new params take effect on the pending layout pass.
		if (largeLayout) {
			iGoBack.requestLayout();
			iGoBack.getLayoutParams().height = smallSize;
			iGoBack.getLayoutParams().width = smallSize;
			bNext.requestLayout();
			bNext.getLayoutParams().height = smallSize;
			romanButton.requestLayout();
			romanButton.getLayoutParams().height = smallSize;
			romanButton.getLayoutParams().width = smallSize;
		}

		// Looks up a string named "is_next_" plus the user language. A language with no such
		// resource yields identifier 0, which getString rejects with an exception.
		String nextString = getString(getResources().getIdentifier("is_next_" + userLanguage, "string", getPackageName()));
		bNext.setText(" " + nextString + " \u2023 ");

		for (int i = 0; i < rowCount; i++) {
			rows[i] = (RelativeLayout) findViewById(rowIds[i]);
			pictures[i] = (ImageView) rows[i].findViewById(R.id.iPic);
			wordViews[i] = (TextView) rows[i].findViewById(R.id.tWord);
			speakers[i] = (ImageView) rows[i].findViewById(R.id.bSpeaker);
			if (darkMode) {
				// Even rows take the lighter colour and odd rows the darker one, giving
				// alternating stripes in both themes.
				if (i % 2 == 0) {
					rows[i].setBackgroundColor(getResources().getColor(R.color.grey_60));
				} else {
					rows[i].setBackgroundColor(getResources().getColor(R.color.grey_75));
				}
			} else {
				if (i % 2 == 0) {
					rows[i].setBackgroundColor(getResources().getColor(R.color.light_blue_300));
				} else { 
					rows[i].setBackgroundColor(getResources().getColor(R.color.blue_x));
				}
			}
			if (!largeLayout) {
				wordViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			} else { 
				wordViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
			}

			pictures[i].requestLayout();
			pictures[i].getLayoutParams().height = picSize;
			pictures[i].getLayoutParams().width = picSize;

			speakers[i].requestLayout();
			speakers[i].getLayoutParams().height = speakerSize;
			speakers[i].getLayoutParams().width = speakerSize;

			// Needs at least four words; the picture is found by the drawable name stored under
			// "p".
			int identifier = getResources().getIdentifier((String) ((HashMap) words.get(i)).get("p"), "drawable", getPackageName()); 
			pictures[i].setBackgroundResource(identifier);
			showWord(i);
			
			// Speakers start disabled; each listener gets this activity and its row index.
			speakers[i].setEnabled(false);
			speakers[i].setOnClickListener(new WordSpeakerClickListener(this, i, 2));
		} // for

		// One listener class serves all three controls; the integer tells them apart: 0 for back,
		// 1 for next, 2 for the roman toggle.
		iGoBack.setOnClickListener(new WordsClickListener(this,0));
		bNext.setOnClickListener(new WordsClickListener(this,1));

		if (usesPhonetics) {
			// Arabic and Hindi share the "chs" icon; every other language uses the icon named
			// after it.
			if (appLanguage.equals("ar") || appLanguage.equals("hi") ) {
				romanButton.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
			} else {
				romanButton.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
			}
			// The background reflects the current romanOff value through getSquareImageName.
			romanButton.setBackgroundResource(getResources().getIdentifier(ResourceNames.getSquareImageName(romanOff), "drawable", getPackageName()));
			romanButton.setOnClickListener(new WordsClickListener(this,2));
		} else {
			romanButton.setVisibility(View.GONE);
		}
		
	} // onCreate

	/**
	 * Builds HTML for one row: the word in displayLanguage, then the "r" romanization on its own
	 * line only if phonetics are used and romanOff is false, then the "u" usage in grey. For
	 * example, word W, romanization R and usage U give "W<br>R<br><font color='#999999'>U</font>".
	 */
	public final void showWord(int row) {
		String sUsage = "<br><font color='#999999'>" + (String) ((HashMap) words.get(row)).get("u") + "</font>";
		String wordDisplay = (String) ((HashMap) words.get(row)).get(displayLanguage);
		if (usesPhonetics) {
			if (!romanOff) {
				wordViews[row].setText(Html.fromHtml(wordDisplay + "<br>" + (String) ((HashMap) words.get(row)).get("r") + sUsage),TextView.BufferType.SPANNABLE);
			} else { // roman is off
				wordViews[row].setText(Html.fromHtml(wordDisplay + sUsage),TextView.BufferType.SPANNABLE);
			}
		} else { // does not use roman
			wordViews[row].setText(Html.fromHtml(wordDisplay + sUsage),TextView.BufferType.SPANNABLE);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// words is always assigned in onCreate, so the back-press branch only runs if localize
		// returned null.
		if(words != null){
			// A new pool is needed on every resume because onPause releases and nulls the previous
			// one.
			soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);

			soundPool.setOnLoadCompleteListener(new ActivitySoundLoadListener(this, 1));
			for (int i = 0; i < rowCount; i++) {
				// With an empty list no clips are queued; otherwise each of the four rows queues
				// either its own clip or a placeholder.
				if (words.size() > 0) {
					int identifier = getResources().getIdentifier(
							(String) ((HashMap) words.get(i)).get("a"), "raw",
							getPackageName());
					// getIdentifier returns 0 when no raw resource has that name, so the row gets
					// the placeholder and a 0 flag.
					if (identifier != 0) {
						soundIds[i] = soundPool
								.load(VCWords.this,
										getResources()
										.getIdentifier(
												(String) ((HashMap) words
														.get(i)).get("a"),
														"raw", getPackageName()), 1);
						soundLoaded[i] = 1;
					} else {
						soundIds[i] = soundPool.load(VCWords.this,
								getResources().getIdentifier("a_correct", "raw",
										getPackageName()), 1);
						soundLoaded[i] = 0;
					}
				}
			}
		} else {
			onBackPressed();
		}
	} // onResume



	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		// Slides in from the left and out to the right when leaving.
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	@Override
	public final void onPause() {
		levelPosition = 0;
		// The pool is nulled after release so nothing plays through a released pool, and onResume
		// builds a fresh one.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		super.onPause();
	} // onPause
}
