/*
 * Runs an eight-question quiz that pairs words with pictures, in one of four modes read from
 * preferences: pq2 shows a picture with three word buttons, and pq1, pq3 and pq4 show a word, or
 * in pq4 only a sound, with four pictures. onCreate loads and shuffles a localized item set, sizes
 * views from the screen, and shows the first question. Each tap goes through
 * pic_handleMultipleChoice or pic_checkAnswers, which record the answer in the aOutput strings and
 * call showAnswerDialog. That call advances j and the score bar, and nextQuestion then shows the
 * next item or, after the last one, sets donner and routes onBackPressed to exitQuiz, which opens
 * Answers with the recorded lists. A SoundPool is built in onResume and released in onPause, and
 * donner3 holds back playback until its loads finish.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.quiz.AlphabetRepository;
import app.ui.compat.ResourceNames;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * The activity is its own click listener, so one onClick switch on the view id handles every
 * toolbar icon, answer button and picture.
 */
public class PicQuiz extends Activity implements View.OnClickListener {

	/**
	 * Item of the current question, read by the keys "b", "r", "p", "a" and the language code held
	 * in lg.
	 */
	public HashMap<String, String> correctItem;
	/**
	 * Items behind buttonA to buttonC in pq2; showTextQuestion puts correctItem into the one at
	 * correctPos.
	 */
	public HashMap<String, String> choiceA, choiceB, choiceC;
	public ArrayList<HashMap<String, String>> list;

	public AlertDialog dAnswer, dInst, dToast, dExit;

	public ImageView iGoBack, iSound, iRoman, iPopup;
	public ImageView iAns1, iAns2, iAns3, iAns4, pic1, pic2, pic3, pic4, bListen;
	public ImageView iPic;
	public Button buttonA, buttonB, buttonC;
	public TextView tTop, tWord;
	public TextView tScoreText, tTotal, tBkgd;

	public SoundPool soundPool;

	/**
	 * Wait before the next question or the exit; onBackPressed lowers it to 300 ms on its ad path.
	 */
	public long mydelay = 1200L;
	public long mydelay2 = 200L;

	/**
	 * j is both the index of the current question in list and the count of answered ones; q is the
	 * number of questions per round and must not exceed the 8 slots of mysound.
	 */
	public int setNo, j, q = 8, score, progress, little;
	public int size80, size40, size50, bsize, isize, buttonheight, listenheight, fontsize, topheight;
	public int barwidth, barheight, fivescale, ninescale;
	/**
	 * correctPos is the 1-based slot of the right answer: 1 to 3 for buttons, 1 to 4 for pictures.
	 */
	public int correctPos, imagein, loadCount;

	public int correctSound, wrongSound;
	/**
	 * SoundPool ids indexed like list; an entry left at 0 means no sound was found for that
	 * question.
	 */
	public int[] mysound = new int[8];

	public String lg;
	public String correct = "", word = "", phonetic = "", correctPic = "";
	/**
	 * Per-question records joined with ",,": aOutput holds the user's answers, aOutput2 the right
	 * answers, aOutput3 the prompts.
	 */
	public String aOutput = "", aOutput2 = "", aOutput3 = "";
	public String poptext;
	public String pic1Id = "", pic2Id = "", pic3Id = "", pic4Id = "";
	public String modePq;
	public boolean modePq1o, modePq2o, modePq3o, modePq4o;

	public String key1, key2, keyXml, key_keyro, key_upm, key_break, keyExit;

	public boolean popme, hintme, soundon, devmode, noperm;
	/**
	 * answers blocks a second button tap in pq2, donner marks the quiz finished, and donner3 marks
	 * all expected sounds loaded.
	 */
	public boolean answers, donner, donner3;
	public String key_www;
	public boolean usesPhonetics;

	public InterstitialAd mInterstitialAd;

	public boolean lge;

	public SharedPreferences prefs;

	// counts finished sound loads; playback is allowed once the feedback sounds
	// (and the word sounds in the listening modes) are all loaded
	public static void onSoundLoaded(PicQuiz quiz) {
		int loaded = quiz.loadCount + 1;
		quiz.loadCount = loaded;
		// The target is matched with ==, so it is reached only once per count. It is the two
		// feedback sounds plus each word sound that loadSounds started.
		int target = 2;
		// Word sounds are loaded only in these modes, so pq3 waits for just two loads, while pq1
		// with all 8 word sounds found waits for 10.
		if (quiz.modePq1o || quiz.modePq2o || quiz.modePq4o) {
			for (int i = 0; i < quiz.q; i++) {
				if (quiz.mysound[i] != 0) {
					target++;
				}
			}
		}
		if (loaded == target) {
			quiz.donner3 = true;
		}
	}

	// shows the next question, or ends the quiz after the last one
	public static void nextQuestion(PicQuiz quiz) {
		// showAnswerDialog has already incremented j, so with q = 8 the eighth answer makes j 8
		// and takes the else branch.
		if (quiz.j < quiz.q) {
			if (!quiz.modePq1o && !quiz.modePq3o && !quiz.modePq4o) {
				quiz.showTextQuestion();
			} else {
				quiz.showPicQuestion();
			}
		} else {
			// With donner set, onBackPressed skips its confirm dialog and goes to the ad or the
			// delayed exit.
			quiz.donner = true;
			quiz.pic_toggleButtons(false);
			quiz.onBackPressed();
		}
	}

	public static void exitQuiz(PicQuiz quiz) {
		// At the quiz's end the score and answers go to the main version's Answers, as WriteQuiz's
		// end does; Answers splits each list on "xz".
		if (quiz.donner) {
			Intent intent = new Intent(quiz, com.dalvivel.luvlingualanguages.Answers.class);
			intent.putExtra(quiz.getString(R.string.all_questions), quiz.aOutput3.replace(",,", "xz"));
			intent.putExtra(quiz.getString(R.string.all_corrects), quiz.aOutput2.replace(",,", "xz"));
			intent.putExtra(quiz.getString(R.string.all_answers), quiz.aOutput.replace(",,", "xz"));
			// Score grows by 10 per right answer, so it ranges from 0 to 80 over 8 questions.
			intent.putExtra(quiz.key1, quiz.score);
			intent.putExtra(quiz.key2, quiz.setNo);
			quiz.startActivity(intent);
		}
		// Runs on every exit, so a confirmed early exit closes without opening Answers; it goes to
		// Activity's own onBackPressed because the override here would show the dialog again.
		quiz.callSuperOnBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // no title

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // goes
																// fullscreen

		key_www = getString(R.string.app_language);

	    usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));
		
		key1 = getString(R.string.score);
		keyExit = getString(R.string.setname);
		key2 = getString(R.string.set_no);
		keyXml = getString(R.string.filename);

		key_upm = getString(R.string.answers_off);
		key_break = getString(R.string.sounds_off);
		key_keyro = getString(R.string.roman_off);

		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);

		popme = prefs.getBoolean(key_upm, false);
		hintme = prefs.getBoolean(key_keyro, false);
		soundon = prefs.getBoolean(key_break, false);
		lg = prefs.getString(getString(R.string.sp_keylang), "en");
		lge = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
		noperm = prefs.getBoolean("DALVIVEL", false);

		// modePq sets at most one of the four mode flags below; the default "0" sets none.
		modePq = prefs.getString(getString(R.string.key_qt), "0");

		if (modePq.equals("pq1")) {
			modePq1o = true;

		} else if (modePq.equals("pq2")) {
			modePq2o = true;

		} else if (modePq.equals("pq3")) {
			modePq3o = true;

		} else if (modePq.equals("pq4")) {
			modePq4o = true;
		}

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// setNo defaults to 0 and picks the set name from the quiz_x array below.
			setNo = extras.getInt(key2, 0);
		}

        list = AlphabetRepository.localize(this, AlphabetRepository.loadSet(this, "z_games_v1", getResources().getStringArray(R.array.quiz_x)[setNo]), lg, usesPhonetics);

		// The list is shuffled once per activity; its first q entries form the round, and both j
		// and mysound follow that order.
		Collections.shuffle(list);

		// The ad is requested only when eligible, so otherwise mInterstitialAd stays null and
		// onBackPressed takes its other route.
		if (ResourceNames.isEligibleForPrompt(setNo, getString(R.string.dev_mode), noperm)) {

			InterstitialAd.load(this, "ca-app-pub-" + getString(R.string.i_quiz), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(InterstitialAd ad) {
					mInterstitialAd = ad;
					mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							// Closing the ad finishes the quiz the same way a normal exit does.
							exitQuiz(PicQuiz.this);
							overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
						}
					});
				}
			});
		
		}

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int display_height = displayMetrics.heightPixels;
		int display_width = displayMetrics.widthPixels;

		// On a 1080 x 1920 screen: size40 135, size80 432, isize 270 (216 with lge), size50 480,
		// bsize 384, listenheight 268, topheight 288, buttonheight 192, fontsize 134.
		size40 = display_width / 8;
		size80 = display_width * 40 / 100;
		isize = lge ? display_width / 5 : display_width / 4;
		size50 = display_height / 4;
		bsize = display_height / 5;
		listenheight = display_height * 14 / 100; // bListen
		topheight = display_height * 15 / 100;
		buttonheight = display_height / 10;
		fontsize = display_height * 7 / 100;
		// One score-bar step: 1080 / 3 / 8 = 45 px, so 8 answers fill 360 px.
		fivescale = display_width / 3 / 8;
		barheight = size40 - 4;

		ninescale = ResourceNames.getDimensionForWidth(display_width);
		// The full bar is 8 steps plus the padding from getDimensionForWidth. The container below
		// adds 4 px around it.
		barwidth = fivescale * 8 + ninescale;
		
		// pq2 has its own layout; the three picture modes share one and differ only in the sizing
		// below.
		if (modePq1o) {
			setContentView(R.layout.quiz_pic_134);

		} else if (modePq2o) {
			setContentView(R.layout.quiz_pic_2);

		} else if (modePq3o) {
			setContentView(R.layout.quiz_pic_134);

		} else if (modePq4o) {
			setContentView(R.layout.quiz_pic_134);

		}
		iGoBack = (ImageView) findViewById(R.id.iGoBack);
		
		iSound = (ImageView) findViewById(R.id.iSound);
		iRoman = (ImageView) findViewById(R.id.iRoman);
		iPopup = (ImageView) findViewById(R.id.iPopup);
		
		tTop = (TextView) findViewById(R.id.tTop);

		// Only the views of the chosen layout are looked up; the fields of the other layout stay
		// null.
		if (modePq2o) {
			iPic = (ImageView) findViewById(R.id.iPic);
			bListen = (ImageView) findViewById(R.id.bListen);
			buttonA = (Button) findViewById(R.id.buttonA);
			buttonB = (Button) findViewById(R.id.buttonB);
			buttonC = (Button) findViewById(R.id.buttonC);

		} else if (modePq1o || modePq3o || modePq4o) {

			TextView tCenter = (TextView) findViewById(R.id.tCenter);
			bListen = (ImageView) findViewById(R.id.bListen);
			tWord = (TextView) findViewById(R.id.tWord);

			pic1 = (ImageView) findViewById(R.id.bPic1);
			pic2 = (ImageView) findViewById(R.id.bPic2);
			pic3 = (ImageView) findViewById(R.id.bPic3);
			pic4 = (ImageView) findViewById(R.id.bPic4);

			pic4 = (ImageView) findViewById(R.id.bPic4);

			iAns1 = (ImageView) findViewById(R.id.iAns1);
			iAns2 = (ImageView) findViewById(R.id.iAns2);
			iAns3 = (ImageView) findViewById(R.id.iAns3);
			iAns4 = (ImageView) findViewById(R.id.iAns4);
			tCenter.setVisibility(View.INVISIBLE);

		}

		// Toolbar icons are squares one eighth of the screen width.
		pic_setSize(iGoBack, size40, size40);
		pic_setSize(iSound, size40, size40);
		pic_setSize(iRoman, size40, size40);
		pic_setSize(iPopup, size40, size40);
		
		iPopup.setBackgroundResource(this.getResources().getIdentifier(ResourceNames.getSquareImageName(popme), "drawable", this.getPackageName()));
		iSound.setBackgroundResource(this.getResources().getIdentifier(ResourceNames.getSquareImageName(soundon), "drawable", this.getPackageName()));

		if (usesPhonetics) {
			iRoman.setImageResource(this.getResources().getIdentifier("mi_changelanguage_"+key_www, "drawable", this.getPackageName()));
			iRoman.setBackgroundResource(this.getResources().getIdentifier(ResourceNames.getSquareImageName(hintme), "drawable",this.getPackageName()));

		} else {
			iRoman.setVisibility(View.INVISIBLE); 
		}

		// pic_setTextSizes needs tWord or the buttons, so it runs after the lookups above.
		pic_setTextSizes();

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rScoreBar);

		tScoreText = (TextView) rl.findViewById(R.id.tScoreText);
		tTotal = (TextView) rl.findViewById(R.id.tTotal);
		tBkgd = (TextView) rl.findViewById(R.id.tBkgd);

		rl.getLayoutParams().width = barwidth+4;
		rl.getLayoutParams().height = size40;
		tTotal.setHeight(barheight);
		tBkgd.setHeight(barheight);
		tScoreText.setVisibility(View.INVISIBLE);

		pic_setScorebar();

		
		/////////////////////checks  which mode and changes layout if applicable

		if (modePq1o) {

			// pq1 gives tTop a fixed 16 px height, while the other modes scale it with the screen.
			pic_setText(tTop, 16);

			pic_setSize(bListen, listenheight, listenheight);
			bListen.setEnabled(false);

		} else if (modePq2o) {
			pic_setText(tTop, fontsize);
		
			pic_setSize(iPic, size50, size50);

			pic_setSize(bListen, listenheight, listenheight);

			buttonA.requestLayout();
			buttonA.getLayoutParams().height = buttonheight;
			buttonB.requestLayout();
			buttonB.getLayoutParams().height = buttonheight;
			buttonC.requestLayout();
			buttonC.getLayoutParams().height = buttonheight;
			buttonA.setGravity(Gravity.CENTER);
			buttonB.setGravity(Gravity.CENTER);
			buttonC.setGravity(Gravity.CENTER);

		} else if (modePq3o) {

			pic_setText(tTop, fontsize);
			
			// pq3 has no listening step, so bListen is shrunk and hidden.
			pic_setSize(bListen, 40, 40);
			bListen.setVisibility(View.INVISIBLE);

		} else if (modePq4o) {
			pic_setText(tTop, topheight);

			pic_setSize(bListen, listenheight, listenheight);
			bListen.setEnabled(false);
			tWord.setVisibility(View.INVISIBLE);
		}

		if (modePq1o || modePq3o) {
			pic_setText(tWord, size50);

			pic_setSize(pic1, bsize, bsize);
			pic_setSize(pic2, bsize, bsize);
			pic_setSize(pic3, bsize, bsize);
			pic_setSize(pic4, bsize, bsize);

			pic_setSize(iAns1, bsize, bsize);
			pic_setSize(iAns2, bsize, bsize);
			pic_setSize(iAns3, bsize, bsize);
			pic_setSize(iAns4, bsize, bsize);
		}

		if (modePq4o) {
			pic_setText(tWord, size50);
			
			pic_setSize(pic1, size80, size80);
			pic_setSize(pic2, size80, size80);
			pic_setSize(pic3, size80, size80);
			pic_setSize(pic4, size80, size80);

			pic_setSize(iAns1, size80, size80);
			pic_setSize(iAns2, size80, size80);
			pic_setSize(iAns3, size80, size80);
			pic_setSize(iAns4, size80, size80);

		}
		
		// pq4 hides the word, and without phonetics there is nothing to switch, so the
		// romanization toggle is hidden in both cases.
		if (modePq4o || !usesPhonetics) {
			iRoman.setVisibility(View.INVISIBLE);
		}

		if (modePq1o || modePq3o || modePq4o) {
			showPicQuestion();

		} else {
			showTextQuestion();
		}

		iGoBack.setOnClickListener(this);
		iSound.setOnClickListener(this);
		iPopup.setOnClickListener(this);
		iRoman.setOnClickListener(this);

		// Only the modes that load word sounds get a listen handler; pq3's bListen stays unwired.
		if (modePq1o || modePq4o) {
			bListen.setOnClickListener(this);
		}

		if (modePq2o) {
			bListen.setOnClickListener(this);
			buttonA.setOnClickListener(this);
			buttonB.setOnClickListener(this);
			buttonC.setOnClickListener(this);

		} else if (modePq1o || modePq3o || modePq4o) {
			pic1.setOnClickListener(this);
			pic2.setOnClickListener(this);
			pic3.setOnClickListener(this);
			pic4.setOnClickListener(this);
		}

		// Instructions are shown only for the first two sets.
		if (setNo < 2) {
	        View view = getLayoutInflater().inflate(R.layout.d_inst_text, null);
	        
	        RelativeLayout rInst = (RelativeLayout) view.findViewById(R.id.rLayout);
			
			ImageView iImage = (ImageView) view.findViewById(R.id.iInst);
			TextView tTop = (TextView) view.findViewById(R.id.tInst);
			ImageView iDismiss = (ImageView) view.findViewById(R.id.iDismiss);

			String str = "", str2 = "";

			// pq1 and pq3 share the instruction image and text; pq2 and pq4 each have their own
			// text.
			if (modePq.equals("pq1")) {
				str2 = "a_inst_course_p";

			} else if (modePq.equals("pq2")) {
				str2 = "a_inst_course_m";

			} else if (modePq.equals("pq3")) {
				str2 = "a_inst_course_p";

			} else if (modePq.equals("pq4")) {
				str2 = "a_inst_course_p";
			}
			iImage.setBackgroundResource(this.getResources().getIdentifier(str2, "drawable", this.getPackageName()));

			if (modePq.equals("pq1")) {
				str = "inst_course2_" + lg;

			} else if (modePq.equals("pq2")) {
				str = "inst_course3_" + lg;

			} else if (modePq.equals("pq3")) {
				str = "inst_course2_" + lg;

			} else if (modePq.equals("pq4")) {
				str = "inst_listeningquiz_" + lg;
			}
			
			tTop.setText(getString(this.getResources().getIdentifier(str, "string", this.getPackageName())));
	    
			dInst = new AlertDialog.Builder(this).create();
	        // The dialog is not cancelable, so only iDismiss closes it.
	        dInst.setCancelable(false);
	        dInst.setView(view);
	        dInst.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	        dInst.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
	        dInst.show();
	    
		    iDismiss.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dInst.dismiss();
				}
			});
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new pool is built on each resume because onPause releases the old one; both branches
		// register the same load listener and call loadSounds.
		if (Build.VERSION.SDK_INT < 21) {

			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

				public void onLoadComplete(SoundPool soundPool, int sampleId,
						int status) {
					onSoundLoaded(PicQuiz.this);
				}
			});
			loadSounds();
		} else {
			// API 21 and above

			soundPool = new SoundPool.Builder()
					.setAudioAttributes(new AudioAttributes.Builder()
							.setUsage(AudioAttributes.USAGE_MEDIA)
							.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
							.build())
					.setMaxStreams(1)
					.build();

			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

				public void onLoadComplete(SoundPool soundPool, int sampleId,
						int status) {
					onSoundLoaded(PicQuiz.this);
				}
			});
			loadSounds();

		}
	}

	/**
	 * SoundPool.load returns an id at once and finishes loading in the background; each finished
	 * load reaches onSoundLoaded through the listener.
	 */
	public final void loadSounds() {
		correctSound = soundPool.load(this, R.raw.a_correct, 1);
		wrongSound = soundPool.load(this, R.raw.a_wrong, 1);

		// The loop runs over the first q list entries, so slot i matches question i.
		if (modePq1o || modePq2o || modePq4o) {
			for (int i = 0; i < q; i++) {
				// An item whose sound name has no raw resource keeps id 0. bListen then shows the
				// contact message instead of playing.
				if (list.size() > 0 && getResources().getIdentifier(list.get(i).get("a"), "raw", getPackageName()) != 0) {
					mysound[i] = soundPool.load(this, getResources().getIdentifier(list.get(i).get("a"), "raw", getPackageName()), 1);
				}
			}
		}
	}
	
	/**
	 * Only the height in pixels changes; the new value takes effect in the layout pass that
	 * requestLayout schedules.
	 */
	public final void pic_setText(TextView textview, int newheight) {
		textview.requestLayout();
		textview.getLayoutParams().height = newheight;
	}

	/**
	 * The arguments come as height, then width; every call here passes a square.
	 */
	public final void pic_setSize(ImageView view, int height, int width) {
		view.requestLayout();
		view.getLayoutParams().height = height;
		view.getLayoutParams().width = width;
	}

	public final void pic_setScorebar() {
		tBkgd.setWidth(barwidth);
		// Progress grows by fivescale per answer. computeOffset turns it into the filled width
		// of the bar.
		tTotal.setWidth(ResourceNames.computeOffset(progress, barwidth, ninescale));
	}

	/**
	 * Three routes: a confirm dialog while the quiz runs, the ad path when eligible after it ends,
	 * or a delayed exit.
	 */
	@Override
	public void onBackPressed() {

		if (!donner) {
			// Toolbar icons stay disabled while the dialog is up, and both dialog buttons enable
			// them again.
			pic_toggleButtons(false);
			
	        View view = getLayoutInflater().inflate(R.layout.d_goback, null);
	        ImageView bYes = (ImageView) view.findViewById(R.id.byes); 
		 	ImageView bNo = (ImageView) view.findViewById(R.id.bno); 
		 	pic_setSize(bYes, isize, isize);
		 	pic_setSize(bNo, isize, isize);
        
			dExit = new AlertDialog.Builder(this).create();
	        dExit.setCancelable(false);
	        dExit.setView(view);
	        dExit.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	        dExit.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
	        dExit.show();
	        
	        bYes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dExit.dismiss();
					pic_toggleButtons(true);
					exitQuiz(PicQuiz.this);
					overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
				}
			});
			
			bNo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dExit.dismiss();
					pic_toggleButtons(true);
				}
			});
			
		} else if (ResourceNames.isEligibleForReview(setNo, getString(R.string.dev_mode), devmode, noperm)) {

			// devmode is set before the possible second call below and is passed into the
			// eligibility check, and the 300 ms delay then shortens the final exit.
			devmode = true;
			mydelay = 300L;

			if (mInterstitialAd != null) {
				mInterstitialAd.show(this);
			} else {
				// With no ad loaded, the method runs again with devmode now true.
				onBackPressed();
			}
		} else {
			// The delay lets the last feedback sound and score bar finish before exitQuiz runs.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					exitQuiz(PicQuiz.this);
					overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
				}
			}, mydelay);

		}

	}

	@Override
	public void onClick(View v) {
		// The three toolbar toggles each flip a flag, save it, swap the icon and show a one-second
		// toast; the answer views route to the two answer paths.
		switch (v.getId()) {
		case R.id.iGoBack:
			onBackPressed();
			break;
		case R.id.iSound: // clicked on sound icon on actionbar
			soundon = !soundon;
			poptext = getString(getResources().getIdentifier("is_gs_" + lg, "string", getPackageName())) + ": "
					+ getString(getResources().getIdentifier(ResourceNames.getToggleStateName(lg, soundon), "string", getPackageName()));
			savePref(key_break, soundon);

			iSound.setBackgroundResource(this.getResources().getIdentifier(
					ResourceNames.getSquareImageName(soundon), "drawable", this.getPackageName()));
			pic_toast();
			break;

		case R.id.iRoman: // clicked on ro icon on actionbar

			hintme = !hintme;
			poptext = getString(getResources().getIdentifier("is_rom_" + lg, "string", getPackageName())) + ": "
					+ getString(getResources().getIdentifier(ResourceNames.getToggleStateName(lg, hintme), "string", getPackageName()));

			savePref(key_keyro, hintme);

			iRoman.setBackgroundResource(this.getResources().getIdentifier(
					ResourceNames.getSquareImageName(hintme), "drawable", this.getPackageName()));
			pic_toast();

			// In pq2 the buttons show the "b" field when hintme is true and the "r" field
			// otherwise; the button at correctPos is then set from correct or phonetic.
			if (modePq2o) {
				if (hintme) {
					buttonA.setText(choiceA.get("b"));
					buttonB.setText(choiceB.get("b"));
					buttonC.setText(choiceC.get("b"));
				} else {
					buttonA.setText(choiceA.get("r"));
					buttonB.setText(choiceB.get("r"));
					buttonC.setText(choiceC.get("r"));
				}

				String shown = correct;
				if (usesPhonetics) {
					if (!hintme) {
						shown = phonetic;
					}
				}

				if (correctPos == 1) {
					buttonA.setText(shown);
				} else if (correctPos == 2) {
					buttonB.setText(shown);
				} else if (correctPos == 3) {
					buttonC.setText(shown);
				}
				
			} else {

				// In the picture modes only the prompt word changes.
				tWord.setText(AlphabetRepository.displayWord(usesPhonetics, hintme, correct, phonetic));
					
			}
			// Text size is recomputed because the word text size can depend on hintme.
			pic_setTextSizes();

			break;

		case R.id.buttonA:
			// answers is set on the first tap, so later taps on the same question are ignored.
			if (!answers) {
				pic_handleMultipleChoice(choiceA, buttonA);
			}
			break;

		case R.id.buttonB:
			if (!answers) {
				pic_handleMultipleChoice(choiceB, buttonB);
			}

			break;

		case R.id.buttonC:
			if (!answers) {
				pic_handleMultipleChoice(choiceC, buttonC);
			}
			break;

		case R.id.iPopup: // clicked on hint icon on actionbar

			popme = !popme;
			poptext = getString(getResources().getIdentifier("is_sa_" + lg, "string", getPackageName())) + ": "
					+ getString(getResources().getIdentifier(ResourceNames.getToggleStateName(lg, popme), "string", getPackageName()));
			savePref(key_upm, popme);

			iPopup.setBackgroundResource(this.getResources().getIdentifier(
					ResourceNames.getSquareImageName(popme), "drawable", this.getPackageName()));
			pic_toast();
			break;

		case R.id.bListen:

			// Playback waits for donner3; mysound[j] is the current question's sound because j
			// advances only after an answer.
			if ((modePq1o || modePq2o || modePq4o) && donner3) {
				if (soundPool != null) {
					if (mysound[j] != 0) {
						soundPool.play(mysound[j], 1, 1, 0, 0, 1);
					} else {
						Toast.makeText(getApplicationContext(),
								getString(R.string.contact_dev),
								Toast.LENGTH_LONG).show();
					}
				}
			}

			break;

		case R.id.bPic1:
			// pic_checkAnswers scores by slot number, while the overlay below compares picture
			// names; a wrong pick shows both marks through handleAnswers.
			pic_checkAnswers(pic1Id, 1);

			if (pic1Id.equals(correctPic)) {
				iAns1.setVisibility(View.VISIBLE);
				iAns1.setBackgroundResource(R.drawable.a_quiz_correct);
				break;
			} else {
				handleAnswers(1);
				break;
			}

		case R.id.bPic2:
			pic_checkAnswers(pic2Id, 2);

			if (pic2Id.equals(correctPic)) {
				iAns2.setVisibility(View.VISIBLE);
				iAns2.setBackgroundResource(R.drawable.a_quiz_correct);
				break;
			} else {
				handleAnswers(2);
				break;
			}

		case R.id.bPic3:
			pic_checkAnswers(pic3Id, 3);

			if (pic3Id.equals(correctPic)) {
				iAns3.setVisibility(View.VISIBLE);
				iAns3.setBackgroundResource(R.drawable.a_quiz_correct);
				break;
			} else {
				handleAnswers(3);
				break;
			}

		case R.id.bPic4:
			pic_checkAnswers(pic4Id, 4);

			if (pic4Id.equals(correctPic)) {
				iAns4.setVisibility(View.VISIBLE);
				iAns4.setBackgroundResource(R.drawable.a_quiz_correct);
				break;
			} else {
				handleAnswers(4);
				break;
			}
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Dialogs still showing are dismissed so their windows do not outlive the activity.
		if (dAnswer != null && dAnswer.isShowing()) {
			dAnswer.dismiss();
		}
		if (dInst != null && dInst.isShowing()) {
			dInst.dismiss();
		}
		if (dToast != null && dToast.isShowing()) {
			dToast.dismiss();
		}
		if (dExit != null && dExit.isShowing()) {
			dExit.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {

		// The pool is released and nulled, and the delayed sound callbacks check for null before
		// playing.
		if (soundPool != null) {
			soundPool.release();

			soundPool = null;

		}

		super.onPause();
	}

	/**
	 * apply writes the change in the background.
	 */
	public final void savePref(String key, boolean value) {
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public final void pic_toast() {

		// Toolbar icons are disabled for the toast's second and enabled again only if the toast is
		// still showing when the timer runs.
		pic_toggleButtons(false);

		View layout = getLayoutInflater().inflate(R.layout.d_toast, null);

		TextView tToast = (TextView) layout.findViewById(R.id.toast_text);
		tToast.setText(poptext);

		dToast = new AlertDialog.Builder(this).create();
		dToast.setCancelable(false);
		dToast.setView(layout);
		dToast.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dToast.show();

		final Handler handler = new Handler();
		final Runnable r = new Runnable() {
			public void run() {

				if (dToast != null && dToast.isShowing()) {
					dToast.dismiss();
					pic_toggleButtons(true);
				}
			}
		};
		handler.postDelayed(r, 1000L);

	}

	public final void pic_toggleButtons(boolean clickable) {
		iGoBack.setEnabled(clickable);
		iSound.setEnabled(clickable);
		iRoman.setEnabled(clickable);
		iPopup.setEnabled(clickable);
	}

	public final void pic_setTextSizes() {

		if (modePq1o || modePq3o || modePq4o) {
			// Picture modes size tWord in dip from AlphabetRepository; pq2 uses 26 dip, or 36 with
			// lge.
			tWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AlphabetRepository.wordTextSize(usesPhonetics, hintme, lge));
			
		} else {
			float textSize;
			if (!lge) {
				textSize = 26.0F;
			} else {
				textSize = 36.0F;
			}

			buttonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			buttonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			buttonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		}
	}

	/**
	 * Shows all four overlays: the correct drawable at correctPos and the wrong drawable at the
	 * tapped slot. The other two keep the a_temp background that showPicQuestion set.
	 */
	public final void handleAnswers(int wrong) {

		iAns1.setVisibility(View.VISIBLE);
		iAns2.setVisibility(View.VISIBLE);
		iAns3.setVisibility(View.VISIBLE);
		iAns4.setVisibility(View.VISIBLE);

		ImageView ia4;

		if (correctPos == 1) {
			ia4 = iAns1;

		} else if (correctPos == 2) {
			ia4 = iAns2;

		} else if (correctPos == 3) {
			ia4 = iAns3;

		} else {
			ia4 = iAns4;
		}
		ia4.setBackgroundResource(R.drawable.a_quiz_correct);

		if (wrong == 1) {
			iAns1.setBackgroundResource(R.drawable.a_quiz_wrong);
		} else if (wrong == 2) {
			iAns2.setBackgroundResource(R.drawable.a_quiz_wrong);
		} else if (wrong == 3) {
			iAns3.setBackgroundResource(R.drawable.a_quiz_wrong);
		} else if (wrong == 4) {
			iAns4.setBackgroundResource(R.drawable.a_quiz_wrong);
		}
	}

	/**
	 * Answers a pq2 button: marks it, scores it, records it and opens the answer step.
	 */
	public final void pic_handleMultipleChoice(HashMap<String, String> level,
			Button button) {
		answers = true;

		bListen.setEnabled(false);

		// HashMap.equals compares contents, so this holds when the tapped choice has the same
		// entries as the current item.
		if (level.equals(correctItem)) {
			score = score + 10;
			imagein = R.drawable.a_bunnysml;
			pic_playFeedbackSound(true);

			if (usesPhonetics) {
				// With phonetics each record is the word and its phonetic on two lines, e.g.
				// "word\nphon,,".
				aOutput = aOutput + correct + "\n" + phonetic + ",,";
			} else {
				aOutput = aOutput + correct + ",,";
			}
			button.setBackgroundResource(R.drawable.a_multi_o);

		} else {

			imagein = R.drawable.a_bunnysad;
			pic_playFeedbackSound(false);

			if (usesPhonetics) {
				aOutput = aOutput + level.get("b") + "\n" + level.get("r") + ",,";
			} else {
				aOutput = aOutput + level.get("b") + ",,";
			}
			button.setBackgroundResource(R.drawable.a_multi_p);

			// On a wrong tap the right button is also marked so the user sees the answer.
			if (correctPos == 1) {
				buttonA.setBackgroundResource(R.drawable.a_multi_o);
			} else if (correctPos == 2) {
				buttonB.setBackgroundResource(R.drawable.a_multi_o);
			} else if (correctPos == 3) {
				buttonC.setBackgroundResource(R.drawable.a_multi_o);
			}
		}

		if (usesPhonetics) {
			aOutput2 = aOutput2 + correct + "\n" + phonetic + ",,";
		} else {
			aOutput2 = aOutput2 + correct + ",,";
		}
		// In pq2 the prompt recorded is the picture name, since the question is a picture.
		aOutput3 = aOutput3 + correctPic + ",,";

		showAnswerDialog();

	}
	
	/**
	 * Plays the right or wrong sound after a delay, and only when soundon is false.
	 */
	public final void pic_playFeedbackSound(final boolean isright) {

		// The delay depends on popme and is read from ResourceNames.
		mydelay2 = ResourceNames.getDelayMillis(popme);

		if (!soundon) {

			Handler handler3 = new Handler();
			handler3.postDelayed(new Runnable() {
				public void run() {
					// Checked at run time because the pool may have been released, or may not be
					// loaded yet, during the delay.
					if (donner3 && soundPool != null) {

						if (isright) {
							if (correctSound == 0) {
								return;
							} else {
								soundPool.play(correctSound, 1, 1, 0, 0, 1);
							}

						} else {
							if (wrongSound == 0) {
								return;
							} else {
								soundPool.play(wrongSound, 1, 1, 0, 0, 1);
							}
						}
					}
				}
			}, mydelay2);
		}
	}

	/**
	 * Answers a picture tap: disables all pictures and the listen button so one answer is taken
	 * per question.
	 */
	public final void pic_checkAnswers(String pid, int num) {
		pic1.setEnabled(false);
		pic2.setEnabled(false);
		pic3.setEnabled(false);
		pic4.setEnabled(false);
		if (modePq1o || modePq4o) {
			bListen.setEnabled(false);
		}

		// num is the tapped slot; a match with correctPos adds 10 points, e.g. correctPos 3 and
		// tapping pic3.
		if (correctPos == num) {
			imagein = R.drawable.a_bunnysml;
			score = score + 10;
			pic_playFeedbackSound(true);
		} else {
			imagein = R.drawable.a_bunnysad;
			pic_playFeedbackSound(false);
		}

		// In the picture modes the prompt recorded is word, the right answer is the picture name,
		// and the user's answer is the tapped picture's name.
		aOutput3 = aOutput3 + word + ",,";
		aOutput2 = aOutput2 + correctPic + ",,";
		aOutput = aOutput + pid + ",,";

		showAnswerDialog();

	}

	// reads the current item of the list into the question fields
	public final void pic_loadItem() {

		// j is the index of the unanswered question, so list needs at least q entries.
		correctItem = list.get(j);
		correct = correctItem.get("b");

		String choice = correctItem.get(lg);
		if (usesPhonetics) {
			phonetic = correctItem.get("r");
		} else {
			phonetic = "";
		}

		// word is the text shown in the answer dialog; AlphabetRepository builds it from the word,
		// its translation and, with phonetics, hintme.
		word = AlphabetRepository.answerText(usesPhonetics, hintme, correct, choice, phonetic);

		// Spaces are removed so the value matches a drawable resource name.
		correctPic = correctItem.get("p").replace(" ", "");
	}
	
	/**
	 * Builds a pq2 question: the picture of the current item and three buttons, one holding the
	 * right word.
	 */
	public final void showTextQuestion() {

		pic_loadItem();

		iPic.setBackgroundResource(this.getResources().getIdentifier(correctPic, "drawable", this.getPackageName()));

		// Distractors come from the round's q items minus the current one, so with q = 8, seven
		// remain and the first three after shuffling are taken.
		ArrayList<HashMap<String, String>> choices = new ArrayList<HashMap<String, String>>();
		for (int p = 0; p < q; p++) {
			choices.add(list.get(p));
		}
		choices.remove(correctItem);

		Collections.shuffle(choices);

		choiceA = choices.get(0);
		choiceB = choices.get(1);
		choiceC = choices.get(2);

		buttonA.setText(choiceA.get("b"));
		buttonB.setText(choiceB.get("b"));
		buttonC.setText(choiceC.get("b"));

		if (usesPhonetics && !hintme) {
			buttonA.setText(choiceA.get("r"));
			buttonB.setText(choiceB.get("r"));
			buttonC.setText(choiceC.get("r"));
		}

		// A slot from 1 to 3 takes the right item; e.g. rnd 2 overwrites choiceB, leaving two
		// distractors on A and C.
		int rnd = new Random().nextInt(3) + 1;
		correctPos = rnd;

		String shown = correct;
		if (usesPhonetics && !hintme) {
			shown = phonetic;
		}

		if (rnd == 1) {
			buttonA.setText(shown);
			choiceA = correctItem;

		} else if (rnd == 2) {
			buttonB.setText(shown);
			choiceB = correctItem;

		} else if (rnd == 3) {
			buttonC.setText(shown);
			choiceC = correctItem;
		}

		// Button backgrounds marked by the last answer are reset for the new question.
		buttonA.setBackgroundResource(R.drawable.a_multi_b); // reset on
																// selection
		buttonB.setBackgroundResource(R.drawable.a_multi_b);
		buttonC.setBackgroundResource(R.drawable.a_multi_b);

		// bListen is enabled again only once sounds are loaded; before that the click is a no-op
		// anyway.
		answers = false;
		if (donner3) {
			bListen.setEnabled(true);
		}
	}

	/**
	 * Builds a picture question: clears the four overlays, picks three other pictures from the
	 * round, and places the right one in a random slot.
	 */
	public final void showPicQuestion() {

		pic_loadItem();

		iAns1.setBackgroundResource(R.drawable.a_temp);
		iAns2.setBackgroundResource(R.drawable.a_temp);
		iAns3.setBackgroundResource(R.drawable.a_temp);
		iAns4.setBackgroundResource(R.drawable.a_temp);

		iAns1.setVisibility(View.INVISIBLE);
		iAns2.setVisibility(View.INVISIBLE);
		iAns3.setVisibility(View.INVISIBLE);
		iAns4.setVisibility(View.INVISIBLE);

		ArrayList<String> array = new ArrayList<String>();

		for (int p = 0; p < q; p++) {
			array.add(list.get(p).get("p").replace(" ", ""));
		}

		// remove(Object) drops only the first match of the right picture's name.
		array.remove(correctPic);
		
		Collections.shuffle(array);

		String pc1 = array.get(0).replace(" ", "");
		String pc2 = array.get(1).replace(" ", "");
		String pc3 = array.get(2).replace(" ", "");

		// A slot from 1 to 4; the three others are filled by rotating pc1 to pc3, so for
		// correctPos 2 the order is pc3, correct, pc1, pc2.
		int rdm = new Random().nextInt(4) + 1;

		correctPos = rdm;

		if (correctPos == 1) {
			assignPicIds(correctPic, pc1, pc2, pc3);

		} else if (correctPos == 2) {
			assignPicIds(pc3, correctPic, pc1, pc2);

		} else if (correctPos == 3) {
			assignPicIds(pc2, pc3, correctPic, pc1);

		} else {
			assignPicIds(pc1, pc2, pc3, correctPic);
		}

		tWord.setText(AlphabetRepository.displayWord(usesPhonetics, hintme, correct, phonetic));

		// Re-enables what pic_checkAnswers disabled on the previous question.
		if (modePq1o || modePq4o) {
			bListen.setEnabled(true);
		}

		pic1.setEnabled(true);
		pic2.setEnabled(true);
		pic3.setEnabled(true);
		pic4.setEnabled(true);
	}

	/**
	 * Sets the four picture backgrounds by drawable name and stores the names, which onClick later
	 * compares with correctPic.
	 */
	public final void assignPicIds(String stem, String stem2, String stem3,
			String stem4) {

		pic1.setBackgroundResource(this.getResources().getIdentifier(stem, "drawable", this.getPackageName()));
		pic2.setBackgroundResource(this.getResources().getIdentifier(stem2, "drawable", this.getPackageName()));
		pic3.setBackgroundResource(this.getResources().getIdentifier(stem3,	"drawable", this.getPackageName()));
		pic4.setBackgroundResource(this.getResources().getIdentifier(stem4,	"drawable", this.getPackageName()));

		pic1Id = stem;
		pic2Id = stem2;
		pic3Id = stem3;
		pic4Id = stem4;
	}

	/**
	 * Shared end of both answer paths: moves to the next question index, grows the bar one step,
	 * then shows the next question after mydelay, or after an answer dialog when popme is false.
	 */
	public final void showAnswerDialog() {
		j++; // next set of xml
		// After the eighth answer progress is 8 * fivescale, e.g. 360 px on a 1080 px wide screen.
		progress = progress + fivescale;
		pic_setScorebar();

		if (popme) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					nextQuestion(PicQuiz.this);
				}
			}, mydelay);
		} else {

	        View myLayout = getLayoutInflater().inflate(R.layout.d_answer, null);
	        
	        ImageView iBunny = (ImageView) myLayout.findViewById(R.id.iBunny);
			ImageView iPic = (ImageView) myLayout.findViewById(R.id.iPic);

			TextView tAnswer = (TextView) myLayout.findViewById(R.id.tAnswer);

			ImageView bNext = (ImageView) myLayout.findViewById(R.id.bNext);

			if (lge) {
				tAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42.0F);
			} else {
				tAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
			}
			
			// The picture in the dialog shows the right answer, and iBunny shows the face that
			// imagein chose.
			pic_setSize(iPic, isize, isize);
			
		 	iBunny.setImageResource(imagein);
			iPic.setBackgroundResource(this.getResources().getIdentifier(correctPic, "drawable", this.getPackageName()));
			tAnswer.setText(word);
			pic_setSize(bNext, isize, isize);

			dAnswer = new AlertDialog.Builder(this).create();
	        dAnswer.setCancelable(false);
	        dAnswer.setView(myLayout);
	        dAnswer.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	        dAnswer.show();
	        
			// The dialog closes by itself after mydelay unless bNext closes it first.
			Handler ha = new Handler();
			ha.postDelayed(new Runnable() {

				public void run() {
					// The isShowing check stops a second nextQuestion call, and so a skipped
					// question, when bNext has already closed the dialog.
					if (dAnswer != null && dAnswer.isShowing()) {
						dAnswer.dismiss();
						nextQuestion(PicQuiz.this);
					}
				}
			}, mydelay);

			bNext.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dAnswer.dismiss();
					nextQuestion(PicQuiz.this);
				}
			});
		}
	}

	/**
	 * Lets exitQuiz and the anonymous callbacks reach Activity's onBackPressed, which finishes the
	 * activity, without running the override above.
	 */
	private void callSuperOnBackPressed() {
		super.onBackPressed();
	}
}
