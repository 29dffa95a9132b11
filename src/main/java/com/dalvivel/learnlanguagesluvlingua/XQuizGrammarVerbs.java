/*
 * Runs a verb grammar quiz in two stages, word-choice questions followed by sentence building.
 * onCreate reads the saved toggles and the set number and tense from the intent, loads that set's
 * word maps, and builds one word-choice question and one sentence question per map. The Next
 * button reveals the quiz. Each answer then goes through checkWordAnswer or the OK handler, which
 * score it, log it and grow the progress bar before advanceQuiz picks the next question, either
 * after answerDelay or from the answer dialog's Next button. When the questions run out,
 * advanceQuiz saves the score and leaves through onBackPressed, which may show an interstitial
 * once. State is shared through public fields, and the sound pool lives only between onResume and
 * onPause.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.InterstitialAd;
import com.silvermoonapps.learnfunthailanguage.R;

import app.content.data.loaders.AppUtils;
import app.quiz.core.LegacySoundLoadListener;
import app.quiz.core.NextQuestionRunnable;
import app.quiz.core.OptionAFadeListener;
import app.quiz.core.OptionBFadeListener;
import app.quiz.core.OptionCFadeListener;
import app.quiz.core.QuizAdListener;
import app.quiz.core.QuizExitRunnable;
import app.quiz.core.QuizQuestion;
import app.quiz.core.SentenceStartRunnable;
import app.quiz.core.SoundLoadListener;
import app.quiz.core.WordsFadeListener;
import app.shared.code.helpers.AppHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * The activity is its own click listener, so one onClick switch on the view id handles every
 * button that onCreate registers with setOnClickListener(this).
 */
public class XQuizGrammarVerbs extends Activity implements View.OnClickListener {

    public ImageView goBackButton, soundButton, answersButton, okButton, cancelButton, nextButton;
    public TextView titleView, topView, infoView, exampleView, wordView, wordsView, scoreText, totalView, scoreBackground,
            sentenceView;
    public Button optionA, optionB, optionC;
    /**
     * Filled in onCreate by position from buttonIds, so wordButtons[i] is the view for
     * buttonIds[i]; the button1 to button10 cases in onClick depend on this order.
     */
    public Button wordButtons[] = new Button[10];
    public RelativeLayout scoreBar, grammarLayout;
    public int buttonIds[] = {
            R.id.button1,
            R.id.button2,
            R.id.button3,
            R.id.button4,
            R.id.button5,
            R.id.button6,
            R.id.button7,
            R.id.button8,
            R.id.button9,
            R.id.button10
    };
    public int barWidth;
    /**
     * Number of progress cells. The bar is cellCount cell widths plus barPadding wide, and each
     * answered question, of either kind, adds one cell to progressWidth.
     */
    public int cellCount = 8;
    public int cellWidth;
    public int progressWidth;
    public int barPadding, slotPadding;
    public InterstitialAd interstitialAd;
    /**
     * Pause before the next question, the answer dialog or the exit. onBackPressed lowers it to
     * 300 ms in the ad branch, so the later exit waits less.
     */
    public long answerDelay = 1200;
    public long soundDelay = 200;
    public long fadeDuration = 500;
    public long revealDuration = 500;
    public int navIconSize;
    public int topBarSize;
    public int answerIconSize;
    public int dialogIconSize;
    public String titleText;
    public String languageCode;
    public String infoText;
    public String grammarType;
    public ArrayList<QuizQuestion> quizItems;
    public ArrayList<HashMap<String, String>> wordMaps;
    public String verbSetName;
    public ArrayList<String> displayWords;
    /**
     * Index into quizItems for sentence questions. The OK handler increments it before advanceQuiz
     * reads it.
     */
    public int questionIndex;
    /**
     * Index into wordMaps for word-choice questions. checkWordAnswer increments it before the next
     * advanceQuiz call, so that call sees the next map.
     */
    public int wordIndex;
    public String questionText;
    public String optionTextA;
    public String optionTextB;
    public String optionTextC;
    public String correctAnswer;
    /**
     * Position, 1 to 3, where showWordQuestion placed the correct answer. After a wrong pick,
     * checkWordAnswer uses it to highlight the right button.
     */
    public int correctIndex;
    public int score;
    public int percentScore;
    public String setKey;
    public String answersKey;
    public String soundKey;
    public String scoreKey;
    public int setNumber;
    public boolean largeLayout;
    public boolean soundMuted;
    /**
     * When true, the answer dialog is skipped and the quiz moves on after answerDelay alone. It is
     * saved under the answers-off preference key.
     */
    public boolean showAnswers;
    /**
     * Set as soon as an option is taken, so more taps on A, B or C are ignored until
     * showWordQuestion clears it for the next question.
     */
    public boolean answered;
    /**
     * Switches onBackPressed from the confirm dialog to the exit path once advanceQuiz has run out
     * of questions.
     */
    public boolean finished;
    public int correctSoundId;
    public int wrongSoundId;
    public int bunnyImage;
    public SharedPreferences preferences;
    public SoundPool soundPool;
    public AlertDialog answerDialog, backDialog, toastDialog;
    /**
     * Set by onPause when it closes a visible answer dialog, so that onResume can show the same
     * dialog again.
     */
    private boolean answerDialogPending;
    public String toastText;
    /**
     * Logs joined with ",,": answerLog collects the expected answers, correctLog what the user
     * actually answered, and questionLog the question texts, each in answer order.
     */
    public String answerLog = "";
    public String correctLog = "";
    public String questionLog = "";
    /**
     * builtSentence is the sentence being assembled from word taps, pickedCount counts taps so far
     * and wordCount is the number of words in the current sentence question.
     */
    public String builtSentence;
    public int pickedCount;
    public int wordCount;
    public String lastPicked = "";
    public int scoreBarHeight;
    public boolean soundLoaded;
    /**
     * Stops the finished branch of onBackPressed from trying the interstitial more than once.
     */
    public boolean adShown;
    public int spareCounter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setKey = getString(R.string.intent_key_set_no);
        answersKey = getString(R.string.sp_key_answers_off);
        soundKey = getString(R.string.sp_key_sound_off);

        getString(R.string.sp_keyro);
        getString(R.string.app_language);
        // Every setting is read from and written to this same private "prefs_string" file,
        // including the score logs saved at the end.
        preferences = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        showAnswers = preferences.getBoolean(answersKey, false);
        soundMuted = preferences.getBoolean(soundKey, false);
        languageCode = preferences.getString(getString(R.string.sp_keylang), "en");
        largeLayout = preferences.getBoolean(getString(R.string.sp_lgelayout), false);

        // Without extras, setNumber stays 0. With extras, a missing type falls back to
        // "simp_pres".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            setNumber = bundle.getInt(setKey, 0);
            grammarType = bundle.getString("GRAMMAR_TYPE", "simp_pres");
        }

        String arrayName;
        String resourceName;
        int resourceId;
        // English verb names indexed by setNumber. Every grammar type uses them in its title.
        String englishArray[] = getResources()
                .getStringArray(getResources().getIdentifier("verbs1_en", "array", getPackageName()));

        // Looks up the array for the user's language, for example "verbs1_en" when languageCode is
        // "en".
        arrayName = AppHelper.newBuilder("verbs1_")
                .append(languageCode)
                .toString();
        resourceId = getResources().getIdentifier(arrayName, "array", getPackageName());
        String localArray[] = getResources().getStringArray(resourceId);

        // Each grammar type sets three things: the title, the preference key its score is logged
        // under, and the word-map set to load. Simple present shows the English verb with the
        // local name in parentheses on a second line. The other two show the base form, an arrow,
        // and the changed form from their own array.
        if (grammarType.equals("simp_pres")) {
            StringBuilder sb = new StringBuilder();
            sb.append(englishArray[setNumber]);
            sb.append("\n(");
            sb.append(localArray[setNumber]);
            sb.append(")");
            titleText = sb.toString();

            scoreKey = getString(R.string.sp_keyvq1);

            resourceName = "verbsg1_" + "en";
            resourceId = getResources().getIdentifier(resourceName, "string", getPackageName());

            getResources().getString(resourceId);

            verbSetName = "verbs_1";
        } else if (grammarType.equals("simp_past")) {
            String pastArray[] = getResources()
                    .getStringArray(getResources().getIdentifier("verbs2_en", "array", getPackageName()));
            titleText = englishArray[setNumber] + " \u21d2 " + pastArray[setNumber];

            scoreKey = getString(R.string.sp_keyvq2);

            resourceName = "verbsg2_" + "en";
            resourceId = getResources().getIdentifier(resourceName, "string", getPackageName());

            getResources().getString(resourceId);

            verbSetName = "verbs_2";
        } else if (grammarType.equals("pres_cont")) {
            String continuousArray[] = getResources()
                    .getStringArray(getResources().getIdentifier("verbs3_en", "array", getPackageName()));
            titleText = englishArray[setNumber] + " \u21d2 " + continuousArray[setNumber];

            scoreKey = getString(R.string.sp_keyvq3);

            resourceName = "verbsg3_" + "en";
            resourceId = getResources().getIdentifier(resourceName, "string", getPackageName());

            getResources().getString(resourceId);

            verbSetName = "verbs_3";
        }

        // The map name is one-based: setNumber 0 loads "v1" and setNumber 4 loads "v5".
        String mapName = AppHelper.newBuilder("v")
                .append(String.valueOf(setNumber + 1))
                .toString();
        wordMaps = AppUtils.loadWordMaps(this, verbSetName, mapName);

        // Built from the first four maps in load order, before any shuffle, so the info text stays
        // the same on every run. The set must hold at least four maps.
        infoText = AppHelper.newBuilder("\n\n")
                .append(wordMaps.get(0)
                        .get("a2"))
                .append("\n\n")
                .append(wordMaps.get(1)
                        .get("a2"))
                .append("\n\n")
                .append(wordMaps.get(2)
                        .get("a2"))
                .append("\n\n")
                .append(wordMaps.get(3)
                        .get("a2"))
                .append("\n\n")
                .toString();

        // The first shuffle fixes a random order for the sentence questions built below.
        Collections.shuffle(wordMaps);

        String allPersonVerbs[] = new String[wordMaps.size()];
        for (int i = 0; i < wordMaps.size(); i++) {
            allPersonVerbs[i] = wordMaps.get(i)
                    .get("a2");
        }

        // One sentence question per map: the comma-separated "q2" text is the word pool and the
        // "a2" text is the sentence to rebuild exactly.
        quizItems = new ArrayList<>();
        for (int i = 0; i < wordMaps.size(); i++) {
            String correctVerb = wordMaps.get(i)
                    .get("a2");

            ArrayList<String> wrongVerbs = new ArrayList<>(Arrays.asList(allPersonVerbs));
            wrongVerbs.remove(correctVerb);
            Collections.shuffle(wrongVerbs);

            ArrayList<String> options = new ArrayList<>();
            options.add(correctVerb);
            options.add(wrongVerbs.get(0));
            options.add(wrongVerbs.get(1));
            Collections.shuffle(options);

            QuizQuestion q = new QuizQuestion();
            q.question = wordMaps.get(i)
                    .get("q2");
            q.answer = correctVerb;
            quizItems.add(q);
        }

        // The second shuffle gives the word-choice stage, which reads wordMaps through wordIndex,
        // a different order from the sentence questions already fixed in quizItems.
        Collections.shuffle(wordMaps);

        // Collects each map's "a2" text, with a newline after every entry except the last.
        displayWords = new ArrayList<>();
        for (int i = 0; i < wordMaps.size(); i++) {
            String word = wordMaps.get(i)
                    .get("a2");
            if (i < wordMaps.size() - 1) {
                word = AppHelper.concat(word, "\n");
            }
            displayWords.add(word);
        }

        // Interstitials are used only for sets after index 2, and only when the "DALVIVEL"
        // preference is false.
        if (setNumber > 2 && !preferences.getBoolean("DALVIVEL", false)) {
            interstitialAd = new InterstitialAd(this);

            // When dev_mode is "no", the unit id comes from a string resource looked up by name.
            // Any other value uses the test id.
            if (getString(R.string.dev_mode).equals("no")) {
                int resId = getResources().getIdentifier("i_grammar_verbs", "string", getPackageName());
                interstitialAd.setAdUnitId("ca-app-pub-" + getString(resId));
            } else {
                interstitialAd.setAdUnitId("ca-app-pub-" + getString(R.string.i_test));
            }
            interstitialAd.setAdListener(new QuizAdListener(this));
            AppHelper.loadAd(interstitialAd);
        }

        // Sizes are derived from the screen. With a width of 1080, answer icons are 270 px and nav
        // icons 135 px, and with a height of 1920 the top bar is 192 px.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        answerIconSize = screenWidth / 4;
        navIconSize = screenWidth / 8;
        topBarSize = screenHeight / 10;
        dialogIconSize = largeLayout ? screenWidth / 5 : answerIconSize;

        // With a width of 1080: cellWidth = 1080 / 3 / 8 = 45, barPadding = 80 because the width
        // is at least 800, barWidth = 8 * 45 + 80 = 440, and the score bar container is set to 444
        // below.
        cellWidth = screenWidth / 3 / cellCount;
        scoreBarHeight = navIconSize - 4;
        barPadding = screenWidth < 800 ? 40 : 80;
        barWidth = (cellCount * cellWidth) + barPadding;

        setContentView(R.layout.x_grammar_verb_en);

        goBackButton = findViewById(R.id.iGoBack);
        soundButton = findViewById(R.id.iSound);
        answersButton = findViewById(R.id.iPopup);
        topView = findViewById(R.id.tTop);
        titleView = findViewById(R.id.tTitle);
        nextButton = findViewById(R.id.bNext);
        grammarLayout = findViewById(R.id.rGrammar);
        infoView = grammarLayout.findViewById(R.id.tInfo);
        exampleView = grammarLayout.findViewById(R.id.tExample);
        wordView = findViewById(R.id.tWord);
        wordsView = findViewById(R.id.tWords);
        optionA = findViewById(R.id.buttonA);
        optionB = findViewById(R.id.buttonB);
        optionC = findViewById(R.id.buttonC);
        okButton = findViewById(R.id.bOk);
        cancelButton = findViewById(R.id.bCancel);
        sentenceView = findViewById(R.id.tSentence);
        for (int i = 0; i < buttonIds.length; i++) {
            wordButtons[i] = findViewById(buttonIds[i]);
        }
        scoreBar = findViewById(R.id.rScoreBar);
        scoreText = scoreBar.findViewById(R.id.tScoreText);
        totalView = scoreBar.findViewById(R.id.tTotal);
        scoreBackground = scoreBar.findViewById(R.id.tBkgd);

        scoreBar.getLayoutParams().width = barWidth + 4;
        scoreBar.getLayoutParams().height = navIconSize;
        totalView.setHeight(scoreBarHeight);
        scoreBackground.setHeight(scoreBarHeight);
        scoreText.setVisibility(View.INVISIBLE);
        // progressWidth is still 0 here, so the filled part starts with zero width.
        updateProgressBar();

        // The toggle buttons show the saved state: a_square_o when the flag is true and a_square_p
        // when it is false. onClick swaps them the same way.
        answersButton.setBackgroundResource(showAnswers ? R.drawable.a_square_o : R.drawable.a_square_p);
        soundButton.setBackgroundResource(soundMuted ? R.drawable.a_square_o : R.drawable.a_square_p);
        goBackButton.requestLayout();
        goBackButton.getLayoutParams().height = navIconSize;
        goBackButton.getLayoutParams().width = navIconSize;
        soundButton.requestLayout();
        soundButton.getLayoutParams().height = navIconSize;
        soundButton.getLayoutParams().width = navIconSize;
        answersButton.requestLayout();
        answersButton.getLayoutParams().height = navIconSize;
        answersButton.getLayoutParams().width = navIconSize;
        topView.requestLayout();
        topView.getLayoutParams().height = topBarSize;
        topView.getLayoutParams().width = topBarSize;
        topView.setVisibility(View.INVISIBLE);
        nextButton.requestLayout();
        nextButton.getLayoutParams().height = navIconSize;
        nextButton.getLayoutParams().width = navIconSize;
        okButton.requestLayout();
        okButton.getLayoutParams().height = topBarSize;
        okButton.getLayoutParams().width = topBarSize;
        cancelButton.requestLayout();
        cancelButton.getLayoutParams().height = topBarSize;
        cancelButton.getLayoutParams().width = topBarSize;

        // Option, word and sentence text is 28 dip normally and 34 dip on the large layout. The
        // score text is 20 or 30 dip.
        if (!largeLayout) {
            optionA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            optionB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            optionC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        } else {
            optionA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            optionB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            optionC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            sentenceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
        }
        for (int i = 0; i < buttonIds.length; i++) {
            if (!largeLayout) {
                wordButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            } else {
                wordButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            }
        }

        // Quiz controls start hidden. The bNext handler fades them in, and the word buttons appear
        // only when a sentence question fills them.
        scoreBar.setVisibility(View.INVISIBLE);
        totalView.setVisibility(View.INVISIBLE);
        scoreBackground.setVisibility(View.INVISIBLE);
        soundButton.setVisibility(View.INVISIBLE);
        answersButton.setVisibility(View.INVISIBLE);
        wordsView.setVisibility(View.INVISIBLE);
        optionA.setVisibility(View.INVISIBLE);
        optionB.setVisibility(View.INVISIBLE);
        optionC.setVisibility(View.INVISIBLE);

        okButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        sentenceView.setVisibility(View.INVISIBLE);
        for (int i = 0; i < buttonIds.length; i++) {
            wordButtons[i].setVisibility(View.INVISIBLE);
        }
        titleView.setText(titleText);

        infoView.setText(infoText);
        goBackButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        answersButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        optionA.setOnClickListener(this);
        optionB.setOnClickListener(this);
        optionC.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        for (int i = 0; i < buttonIds.length; i++) {
            wordButtons[i].setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // During the quiz, a yes/no dialog confirms leaving. "Yes" calls Activity's own back
        // handling directly, skipping this override, and plays the slide-out transition.
        if (!finished) {
            View goBackView = getLayoutInflater().inflate(R.layout.d_goback, null);
            ImageView byesButton = goBackView.findViewById(R.id.byes);
            ImageView bnoButton = goBackView.findViewById(R.id.bno);

            byesButton.requestLayout();
            byesButton.getLayoutParams().height = dialogIconSize;
            byesButton.getLayoutParams().width = dialogIconSize;
            bnoButton.requestLayout();
            bnoButton.getLayoutParams().height = dialogIconSize;
            bnoButton.getLayoutParams().width = dialogIconSize;

            backDialog = new AlertDialog.Builder(this).create();
            backDialog.setCancelable(true);
            backDialog.setView(goBackView);
            backDialog.getWindow()
                    .setBackgroundDrawableResource(android.R.color.transparent);
            backDialog.getWindow()
                    .getAttributes().windowAnimations = R.style.dialog_animation;
            backDialog.show();

            byesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialog.dismiss();
                    XQuizGrammarVerbs.super.onBackPressed();
                    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                }
            });

            bnoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialog.dismiss();
                }
            });
        } else {
            // Once finished, show the interstitial a single time before leaving
            if (setNumber > 2 && !adShown && !preferences.getBoolean("DALVIVEL", false)) {
                // adShown is set before anything else so that the recursive call below takes the
                // delayed-exit branch. answerDelay drops to 300, so that exit waits 300 ms.
                adShown = true;
                answerDelay = 300;
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    onBackPressed();
                }
            } else {
                // The exit runs after answerDelay: 1200 ms normally, 300 ms once the ad branch has
                // lowered it.
                new Handler().postDelayed(new QuizExitRunnable(this), answerDelay);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iGoBack:
                onBackPressed();
                break;

            case R.id.iSound:
                // Flips the flag, confirms with a toast text chosen by language code (for example
                // "inst_gamesounds_off_en"), saves it under the key onCreate reads and updates the
                // button background.
                soundMuted = !soundMuted;
                toastText = getString(getResources()
                        .getIdentifier(soundMuted ? "inst_gamesounds_off_" + languageCode : "inst_gamesounds_on_" + languageCode, "string", getPackageName()));
                preferences = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                AppHelper.saveBoolean(preferences, soundKey, soundMuted);
                soundButton.setBackgroundResource(soundMuted ? R.drawable.a_square_o : R.drawable.a_square_p);
                showToast();
                break;

            case R.id.iPopup:
                showAnswers = !showAnswers;
                // A true showAnswers picks the "showanswers_off" text, because true turns the
                // answer dialog off.
                toastText = getString(getResources()
                        .getIdentifier(showAnswers ? "inst_showanswers_off_" + languageCode : "inst_showanswers_on_" + languageCode, "string", getPackageName()));
                preferences = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                AppHelper.saveBoolean(preferences, answersKey, showAnswers);
                answersButton.setBackgroundResource(showAnswers ? R.drawable.a_square_o : R.drawable.a_square_p);
                showToast();
                break;

            case R.id.bNext:
                // The button is disabled at once so that a second tap cannot start the quiz twice.
                // The intro views are hidden, and the score bar, toggles, question and options
                // fade from alpha 0 to 1 over revealDuration. setListener(null) removes any
                // listener left on a view's animator by an earlier animation.
                nextButton.setEnabled(false);
                titleView.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                grammarLayout.setVisibility(View.INVISIBLE);
                infoView.setVisibility(View.INVISIBLE);
                exampleView.setVisibility(View.INVISIBLE);
                wordView.setVisibility(View.INVISIBLE);
                scoreBar.setAlpha(0f);
                totalView.setAlpha(0f);
                scoreBackground.setAlpha(0f);
                soundButton.setAlpha(0f);
                answersButton.setAlpha(0f);
                scoreBar.setVisibility(View.VISIBLE);
                totalView.setVisibility(View.VISIBLE);
                scoreBackground.setVisibility(View.VISIBLE);
                soundButton.setVisibility(View.VISIBLE);
                answersButton.setVisibility(View.VISIBLE);
                scoreBar.animate()
                        .alpha(1f)
                        .setDuration(revealDuration)
                        .setListener(null);
                totalView.animate()
                        .alpha(1f)
                        .setDuration(revealDuration)
                        .setListener(null);
                scoreBackground.animate()
                        .alpha(1f)
                        .setDuration(revealDuration)
                        .setListener(null);
                soundButton.animate()
                        .alpha(1f)
                        .setDuration(revealDuration)
                        .setListener(null);
                answersButton.animate()
                        .alpha(1f)
                        .setDuration(revealDuration)
                        .setListener(null);
                wordsView.setAlpha(0f);
                optionA.setAlpha(0f);
                optionB.setAlpha(0f);
                optionC.setAlpha(0f);
                wordsView.setVisibility(View.VISIBLE);
                optionA.setVisibility(View.VISIBLE);
                optionB.setVisibility(View.VISIBLE);
                optionC.setVisibility(View.VISIBLE);
                wordsView.animate()
                        .alpha(1f)
                        .setDuration(revealDuration)
                        .setListener(null);
                optionA.animate()
                        .alpha(1f)
                        .setDuration(revealDuration)
                        .setListener(null);
                optionB.animate()
                        .alpha(1f)
                        .setDuration(revealDuration)
                        .setListener(null);
                optionC.animate()
                        .alpha(1f)
                        .setDuration(revealDuration)
                        .setListener(null);
                // Shows the first word-choice question. wordIndex is still 0, so it uses the first
                // map in shuffled order.
                showWordQuestion();
                break;

            case R.id.buttonA:
                // The answered check ignores taps between answering and the next question, so one
                // question cannot score or log twice.
                if (!answered) {
                    checkWordAnswer(optionTextA, optionA);
                }
                break;

            case R.id.buttonB:
                if (!answered) {
                    checkWordAnswer(optionTextB, optionB);
                }
                break;

            case R.id.buttonC:
                if (!answered) {
                    checkWordAnswer(optionTextC, optionC);
                }
                break;

            // Each word button passes its own view. pickWord disables it, so a word cannot be used
            // twice until Cancel or the next question resets it.
            case R.id.button1:
                pickWord(wordButtons[0]);
                break;

            case R.id.button2:
                pickWord(wordButtons[1]);
                break;

            case R.id.button3:
                pickWord(wordButtons[2]);
                break;

            case R.id.button4:
                pickWord(wordButtons[3]);
                break;

            case R.id.button5:
                pickWord(wordButtons[4]);
                break;

            case R.id.button6:
                pickWord(wordButtons[5]);
                break;

            case R.id.button7:
                pickWord(wordButtons[6]);
                break;

            case R.id.button8:
                pickWord(wordButtons[7]);
                break;

            case R.id.button9:
                pickWord(wordButtons[8]);
                break;

            case R.id.button10:
                pickWord(wordButtons[9]);
                break;

            case R.id.bOk:
                // answered is set and both buttons disabled, so the sentence cannot be submitted
                // again while the result is shown.
                answered = true;
                okButton.setEnabled(false);
                cancelButton.setEnabled(false);

                // Exact string comparison, so the picked words must match "a2" in order and
                // spacing. A wrong answer logs the user's sentence to correctLog with " ,,"
                // instead of ",,".
                if (builtSentence.equals(correctAnswer)) {
                    questionLog = AppHelper.appendAndBuild(new StringBuilder().append(questionLog), questionText, ",,");
                    answerLog = AppHelper.appendAndBuild(new StringBuilder().append(answerLog), correctAnswer, ",,");
                    correctLog = AppHelper.appendAndBuild(new StringBuilder().append(correctLog), correctAnswer, ",,");
                    score += 10;
                    bunnyImage = R.drawable.i_bunnysml;
                    playResultSound(true);
                } else {
                    questionLog = AppHelper.appendAndBuild(new StringBuilder().append(questionLog), questionText, ",,");
                    answerLog = AppHelper.appendAndBuild(new StringBuilder().append(answerLog), correctAnswer, ",,");
                    correctLog = AppHelper.appendAndBuild(new StringBuilder().append(correctLog), builtSentence, " ,,");
                    bunnyImage = R.drawable.i_bunnysad;
                    playResultSound(false);
                }

                // The progress grows and questionIndex advances before the result is shown, so
                // whichever path runs advanceQuiz next moves to the following sentence or
                // finishes.
                progressWidth += cellWidth;
                updateProgressBar();
                questionIndex++;

                if (!showAnswers) {
                    showAnswerDialog();
                } else {
                    new Handler().postDelayed(new NextQuestionRunnable(this), answerDelay);
                }
                break;

            // Clears the sentence and re-enables only the buttons in use. The loop stops at
            // wordCount or the ten buttons, whichever is smaller.
            case R.id.bCancel:
                pickedCount = 0;
                builtSentence = "";
                sentenceView.setText("");

                for (int i = 0; i < wordCount && i < buttonIds.length; i++) {
                    wordButtons[i].setBackgroundResource(R.drawable.a_multi_b);
                    wordButtons[i].setEnabled(true);
                }
                break;
        }
    }

    public final void pickWord(Button pickedButton) {
        pickedCount++;
        pickedButton.setBackgroundResource(R.drawable.a_multi_p);
        pickedButton.setEnabled(false);
        lastPicked = pickedButton.getText()
                .toString();
        builtSentence += lastPicked;
        if (pickedCount < wordCount) {
            builtSentence = AppHelper.appendAndBuild(new StringBuilder(), builtSentence, " ");
        }
        sentenceView.setText(builtSentence);
    }

    /**
     * wordIndex moves first, so the next advanceQuiz call reads the next map. A correct pick
     * scores 10 and turns the picked button a_multi_o. A wrong pick turns it a_multi_p and turns
     * the button at correctIndex a_multi_o. Both paths then log the answer and add one progress
     * cell.
     */
    public final void checkWordAnswer(String option, Button pickedOption) {
        wordIndex++;
        answered = true;

        if (option.equals(correctAnswer)) {
            score += 10;
            bunnyImage = R.drawable.i_bunnysml;
            playResultSound(true);
            correctLog = AppHelper.appendAndBuild(new StringBuilder().append(correctLog), correctAnswer, ",,");
            pickedOption.setBackgroundResource(R.drawable.a_multi_o);
        } else {
            bunnyImage = R.drawable.i_bunnysad;
            playResultSound(false);
            correctLog = correctLog + option + ",,";
            pickedOption.setBackgroundResource(R.drawable.a_multi_p);
            if (correctIndex == 1) {
                optionA.setBackgroundResource(R.drawable.a_multi_o);
            } else if (correctIndex == 2) {
                optionB.setBackgroundResource(R.drawable.a_multi_o);
            } else if (correctIndex == 3) {
                optionC.setBackgroundResource(R.drawable.a_multi_o);
            }
        }

        answerLog = AppHelper.appendAndBuild(new StringBuilder().append(answerLog), correctAnswer, ",,");
        questionLog = AppHelper.appendAndBuild(new StringBuilder().append(questionLog), questionText, ",,");
        progressWidth += cellWidth;
        updateProgressBar();

        if (showAnswers) {
            // With the dialog turned off, advanceQuiz is posted after answerDelay. Otherwise the
            // answer dialog's Next button calls it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    XQuizGrammarVerbs.advanceQuiz(XQuizGrammarVerbs.this);
                }
            }, answerDelay);
        } else {
            showAnswerDialog();
        }
    }

    /**
     * The sound delay follows the flow: 1200 ms when the answer dialog will appear and 200 ms when
     * it will not. The runnable checks soundPool again when it runs, because onPause may have
     * released and cleared it by then. An id of 0 is the field's default before loadSounds has set
     * it.
     */
    public final void playResultSound(final boolean isCorrect) {
        soundDelay = !showAnswers ? 1200 : 200;
        if (!soundMuted) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (soundLoaded && soundPool != null) {
                        int soundId = isCorrect ? correctSoundId : wrongSoundId;
                        if (soundId != 0) {
                            soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                        }
                    }
                }
            }, soundDelay);
        }
    }

    /**
     * Loads four clips but keeps ids only for the correct and wrong clips, which are the two
     * playResultSound plays. soundPool must already exist, so only onResume calls this.
     */
    public final void loadSounds() {
        soundPool.load(this, R.raw.a_win, 1);
        soundPool.load(this, R.raw.a_defeat, 1);
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows again an answer dialog that onPause closed, so the quiz can still move on through
        // its Next button.
        if (answerDialogPending && answerDialog != null) {
            answerDialogPending = false;
            answerDialog.show();
        }
        // A new pool is built on every resume because onPause releases it. Below API 21 the legacy
        // constructor is used with one stream, stream type 3 (AudioManager.STREAM_MUSIC) and
        // quality 0.
        if (Build.VERSION.SDK_INT < 21) {
            soundPool = new SoundPool(1, 3, 0);
            soundPool.setOnLoadCompleteListener(new LegacySoundLoadListener(this));
            loadSounds();
        } else {
            soundPool = AppHelper.createSoundPool(AppHelper.soundPoolConfig(1, 1), 1);
            soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
            loadSounds();
        }
    }

    @Override
    public void onPause() {
        // Releasing the pool and setting it to null makes any pending playResultSound runnable
        // skip playback.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (answerDialog != null && answerDialog.isShowing()) {
            answerDialogPending = true;
            answerDialog.dismiss();
        }
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Shows toastText in a dialog that cannot be cancelled and dismisses it after 1000 ms. The
     * runnable reads the field when it runs, and the isShowing check covers a dialog that onPause
     * has already closed.
     */
    public final void showToast() {
        View toastView = getLayoutInflater().inflate(R.layout.d_toast, null);
        ((TextView) toastView.findViewById(R.id.toast_text)).setText(toastText);
        toastDialog = new AlertDialog.Builder(this).create();
        toastDialog.setCancelable(false);
        toastDialog.setView(toastView);
        toastDialog.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        toastDialog.show();
        AppHelper.handlerFor(toastDialog)
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (toastDialog != null && toastDialog.isShowing()) {
                            toastDialog.dismiss();
                        }
                    }
                }, 1000);
    }

    /**
     * Shows the bunny image set by the last check along with the correct answer, and collapses the
     * picture slot to 0 by 0. The dialog opens after answerDelay, which leaves time for the sound
     * and button highlight. It cannot be cancelled, so its Next button, which dismisses it and
     * calls advanceQuiz, is how the quiz continues.
     */
    public final void showAnswerDialog() {
        View answerView = getLayoutInflater().inflate(R.layout.d_answer, null);
        ImageView bunnyIcon = answerView.findViewById(R.id.iBunny);
        ImageView picView = answerView.findViewById(R.id.iPic);
        TextView answerText = answerView.findViewById(R.id.tAnswer);
        ImageView nextButton = answerView.findViewById(R.id.bNext);

        answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 42 : 30);
        picView.requestLayout();
        picView.getLayoutParams().height = 0;
        picView.getLayoutParams().width = 0;
        bunnyIcon.setImageResource(bunnyImage);
        answerText.setText(correctAnswer);
        nextButton.requestLayout();
        nextButton.getLayoutParams().height = dialogIconSize;
        nextButton.getLayoutParams().width = dialogIconSize;

        answerDialog = new AlertDialog.Builder(this).create();
        answerDialog.setCancelable(false);
        answerDialog.setView(answerView);
        AppHelper.setWindowBackground(answerDialog, android.R.color.transparent)
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        answerDialog.show();
                    }
                }, answerDelay);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerDialog.dismiss();
                advanceQuiz(XQuizGrammarVerbs.this);
            }
        });
    }

    public final void showWordQuestion() {
        HashMap<String, String> item = wordMaps.get(wordIndex);
        correctAnswer = item.get("a");

        // The three distractors are shuffled onto A to C, and then the correct answer overwrites
        // the one at a random position, so one distractor is dropped. For example, correctIndex 2
        // puts "a" on B and leaves two shuffled distractors on A and C.
        ArrayList<String> options = new ArrayList<>();
        options.add(item.get("d1"));
        options.add(item.get("d2"));
        options.add(item.get("d3"));
        Collections.shuffle(options);

        optionTextA = options.get(0);
        optionTextB = options.get(1);
        optionTextC = options.get(2);
        optionA.setText(optionTextA);
        optionB.setText(optionTextB);
        optionC.setText(optionTextC);

        // The correct answer replaces one of the three distractors at random
        Random random = new Random();
        // nextInt(3) returns 0 to 2, so correctIndex is 1 to 3, matching the branches below and in
        // checkWordAnswer.
        correctIndex = random.nextInt(3) + 1;

        if (correctIndex == 1) {
            optionA.setText(correctAnswer);
            optionTextA = correctAnswer;
        } else if (correctIndex == 2) {
            optionB.setText(correctAnswer);
            optionTextB = correctAnswer;
        } else if (correctIndex == 3) {
            optionC.setText(correctAnswer);
            optionTextC = correctAnswer;
        }

        questionText = item.get("q");
        wordsView.setText(questionText);
        wordsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 42 : 30);

        // Resets the highlights from the last answer and clears answered, so the option buttons
        // accept taps again.
        optionA.setBackgroundResource(R.drawable.a_multi_b);
        optionB.setBackgroundResource(R.drawable.a_multi_b);
        optionC.setBackgroundResource(R.drawable.a_multi_b);
        answered = false;
    }

    /**
     * Loads quizItems[questionIndex] and resets the sentence and pick count. The comma-split words
     * are shuffled onto the first wordCount buttons and the rest are hidden. For example,
     * "I,eat,rice" fills buttons 1 to 3 in random order and hides 4 to 10. Words are split on
     * commas exactly, without trimming.
     */
    public final void showSentenceQuestion() {
        QuizQuestion item = quizItems.get(questionIndex);
        correctAnswer = item.answer;
        questionText = item.question;
        builtSentence = "";
        pickedCount = 0;

        String words[] = questionText.split(",");
        ArrayList<String> shuffledWords = new ArrayList<>(Arrays.asList(words));
        Collections.shuffle(shuffledWords);
        wordCount = words.length;

        for (int i = 0; i < buttonIds.length; i++) {
            if (i < wordCount) {
                wordButtons[i].setVisibility(View.VISIBLE);
                wordButtons[i].setEnabled(true);
                wordButtons[i].setText(shuffledWords.get(i));
                wordButtons[i].setBackgroundResource(R.drawable.a_multi_b);
            } else {
                wordButtons[i].setVisibility(View.INVISIBLE);
            }
        }
        sentenceView.setText(builtSentence);
        okButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }

    public final void updateProgressBar() {
        // The filled part grows by one cell per answered question
        scoreBackground.setWidth(barWidth);
        // There are three cases: empty at 0, full at barWidth, and otherwise progress plus
        // barPadding. With cellWidth 45 and barPadding 80, one answer gives 125 and eight answers
        // give 360 + 80 = 440, the full barWidth.
        if (progressWidth == 0) {
            totalView.setWidth(0);
        } else if (progressWidth == barWidth) {
            totalView.setWidth(barWidth);
        } else {
            totalView.setWidth(progressWidth + barPadding);
        }
    }

    /**
     * Returns 0 for any text Integer.parseInt rejects, including null, so a damaged entry in the
     * score log reads as zero.
     */
    public final int parseScoreOrZero(String scoreText) {
        try {
            return Integer.parseInt(scoreText);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * Static entry point that runs Activity's back handling directly, skipping this class's
     * override with its confirm dialog and ad steps.
     */
    public static void exitQuiz(XQuizGrammarVerbs quiz) {
        quiz.callSuperOnBackPressed();
    }

    private void callSuperOnBackPressed() {
        super.onBackPressed();
    }

    // Word-choice questions come first, then sentence building, then the score is saved
    public static void advanceQuiz(final XQuizGrammarVerbs quiz) {
        // The word stage lasts while wordIndex is below the number of maps. checkWordAnswer has
        // already advanced wordIndex before this check.
        if (quiz.wordIndex < quiz.wordMaps.size()) {
            quiz.showWordQuestion();
        } else if (quiz.questionIndex < quiz.quizItems.size()) {
            // The first sentence question fades out the word-choice views over fadeDuration and
            // starts the sentence stage after answerDelay through SentenceStartRunnable. Later
            // sentence questions show at once.
            if (quiz.questionIndex == 0) {
                quiz.wordsView.animate()
                        .alpha(0f)
                        .setDuration(quiz.fadeDuration)
                        .setListener(new WordsFadeListener(quiz));
                quiz.optionA.animate()
                        .alpha(0f)
                        .setDuration(quiz.fadeDuration)
                        .setListener(new OptionAFadeListener(quiz));
                quiz.optionB.animate()
                        .alpha(0f)
                        .setDuration(quiz.fadeDuration)
                        .setListener(new OptionBFadeListener(quiz));
                quiz.optionC.animate()
                        .alpha(0f)
                        .setDuration(quiz.fadeDuration)
                        .setListener(new OptionCFadeListener(quiz));
                new Handler().postDelayed(new SentenceStartRunnable(quiz), quiz.answerDelay);
            } else {
                quiz.showSentenceQuestion();
            }
        } else {
            // All questions are done: input is locked and finished is set, so the onBackPressed
            // call at the end takes the exit path instead of the confirm dialog.
            quiz.okButton.setEnabled(false);
            quiz.cancelButton.setEnabled(false);
            for (int i = 0; i < quiz.buttonIds.length; i++) {
                quiz.wordButtons[i].setEnabled(false);
            }
            quiz.finished = true;

            // The percentage assumes 80 points at most, eight answers of 10 each: a score of 60
            // gives 6000 / 80 = 75. A zero score skips the per-set log but still enters the
            // five-score log below as 0.
            if (quiz.score > 0) {
                quiz.percentScore = (quiz.score * 100) / 80;
                quiz.preferences = quiz.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
                String updatedScoreLog = AppUtils.updateScoreLog(quiz.preferences.getString(quiz.scoreKey, "0"), quiz.percentScore, quiz.setNumber);
                SharedPreferences.Editor editor = quiz.preferences.edit();
                editor.putString(quiz.scoreKey, updatedScoreLog);
                editor.commit();
            }

            // Keeps the last five results: drop the oldest, append the new one
            String fiveScoreKey = quiz.getString(R.string.sp_fivescores);
            int defaultScores[] = new int[5];
            // The stored log must have at least five comma-separated fields. An absent key reads
            // as "0,0,0,0,0".
            String fiveScoreLog = quiz.preferences.getString(fiveScoreKey, "0,0,0,0,0");
            String scoreValues[] = fiveScoreLog.split(",");
            // Only fields 1 to 4 are checked, because field 0 is about to be dropped. When all
            // four read as 0, the list is seeded with 10, 20, 30 and 40 instead of shifted.
            boolean allScoresZero = quiz.parseScoreOrZero(scoreValues[1]) == 0 &&
                    quiz.parseScoreOrZero(scoreValues[2]) == 0 &&
                    quiz.parseScoreOrZero(scoreValues[3]) == 0 &&
                    quiz.parseScoreOrZero(scoreValues[4]) == 0;

            if (allScoresZero) {
                defaultScores[0] = 10;
                defaultScores[1] = 20;
                defaultScores[2] = 30;
                defaultScores[3] = 40;
            } else {
                // Shifts the log left so that field i+1 moves to i. For example, "50,60,70,80,90"
                // with a new 75 becomes "60,70,80,90,75", and the default log becomes
                // "10,20,30,40,75".
                for (int i = 0; i < 4; i++) {
                    int score = 0;
                    try {
                        score = Integer.parseInt(scoreValues[i + 1]);
                    } catch (NumberFormatException ignored) {
                    }
                    defaultScores[i] = score;
                }
            }

            defaultScores[4] = quiz.percentScore;
            String updatedFiveScoreLog = defaultScores[0] + "," + defaultScores[1] + "," + defaultScores[2] + "," + defaultScores[3] + "," + defaultScores[4];
            AppHelper.saveString(quiz.preferences, fiveScoreKey, updatedFiveScoreLog);
            quiz.finished = true;
            // finished is true here, so onBackPressed goes to the ad or delayed-exit branch, not
            // the confirm dialog.
            quiz.onBackPressed();
        }
    }
}
