/*
 * Runs a four-choice word quiz screen in one of two layouts: a reading mode that shows the word,
 * and a listening mode that plays it. onCreate reads the stored toggles and intent extras, builds
 * a shuffled list of QuizItem3 questions with three random distractors each, sizes the views from
 * the screen metrics and shows the first question through refreshQuestion. A tap on an answer
 * reaches checkAnswer, which scores it, grows the progress bar, advances currentIndex and hands
 * later steps to DelayedAction3 and GMultiQuizClickListener callbacks picked by numeric code. The
 * sound pool lives only between onResume and onPause. onBackPressed either opens a menu dialog or,
 * once exitConfirmed is set, shows an ad or turns the score into a percentage.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.SoundPool;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.quiz.AlphabetRepository;
import app.quiz.ActivityBinder;
import app.quiz.GMultiQuizClickListener;
import app.quiz.DelayedAction3;
import app.quiz.ViewUtils;
import app.quiz.QuizItem3;
import app.quiz.SoundLoadCallback;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class GMultiQuiz extends Activity implements View.OnClickListener {

    /**
     * totalView is the filled part of the progress bar and barBackground is its full-width track.
     * Both sit inside the score bar layout bound in onCreate.
     */
    public TextView barBackground, totalView, questionText, scoreText, topView;
    public ScrollView scrollView;
    public Button answerButtonA, answerButtonB, answerButtonC, answerButtonD, hintButton;
    public ImageView listenButton, goBackIcon, soundsIcon, textFormatIcon, answersIcon;

    /**
     * onCreate sets exactly one of isMultiMode and isListenMode. questionText and hintButton are
     * bound only in multi mode, so every use of them must be guarded by that flag.
     */
    public boolean isMultiMode, isListenMode, romanized, answersHidden, usesPhonetics;
    public boolean answered, lastCorrect, soundsOff;
    public boolean darkMode, hintShown;
    public boolean largeLayout;
    public int listTopHeight, textBarHeight, tinyHeight, answerButtonHeight, bigHeight, smallHeight, dialogIconSize;
    public int iconSize, smallIcon, menuIconSize, barWidth, barHeight, padding, stepWidth, progressWidth;
    /**
     * Milliseconds before the post-answer step runs. onBackPressed lowers it to 300 once an ad is
     * due.
     */
    public long feedbackDelay = 1200;
    public int correctSoundId, wrongSoundId;
    public int extraCount;

    /**
     * Raw list of QuizItem3 built in onCreate, which is why every read casts the element.
     */
    public ArrayList questions;

    public InterstitialAd adLoader;
    public SharedPreferences prefs;
    public SoundPool soundPool;
    public AlertDialog instructionDialog, toastDialog, backMenuDialog, answerDialog;
    public String instImageName, instTextKey;
    public String correctText = "", setName, setNameKey, keyLanguage, appLanguage, setNoKey, scoreLabel, answerText = "", questionLog = "", answerLog = "", quizType, contentType, soundName, fileName;

    public int level, score, currentIndex, checkCount; // current question index
    public boolean firstRun, dalvivelFlag, canListen, devModeUnlocked, exitConfirmed;
    /**
     * Sound ids parallel to questions, index for index. They are rebuilt on each onResume because
     * onPause releases the pool that issued them.
     */
    public int[] questionSoundIds;

    /**
     * Used as the default level when the extras lack one, and as the start index for the
     * one-letter hint.
     */
    public static final int ZERO_FLAG = 0;

    // sentence builder
    public final String buildLabel(String label, boolean state) {
        // Joins the label with a localized on/off word. The resource name comes from
        // ResourceNames.getToggleStateName for the current key language and the state, and is then
        // resolved by getIdentifier, so that string must exist for every key language in use.
        return label + ": "
                + getString(getResources().getIdentifier(
                        ResourceNames.getToggleStateName(this.keyLanguage, state),
                        "string",
                        this.getPackageName()
                ));
    }

    /**
     * Redraws the question at currentIndex. It is called once from onCreate and again from the
     * romanization toggle while the question is still unanswered.
     */
    public final void refreshQuestion() {
        QuizItem3 current = (QuizItem3) questions.get(currentIndex);
        String question, wordA, wordB, wordC, wordD;

        wordA = current.choiceA;
        wordB = current.choiceB;
        wordC = current.choiceC;
        wordD = current.choiceD;

        // When phonetics are in use and the romanized flag is false, the romanization is shown;
        // otherwise the base word is. For example, usesPhonetics true with romanized false shows
        // current.romanization.
        if (usesPhonetics && !romanized) {
            question = current.romanization;
        } else {
            question = current.baseWord;
        }

        wordA = " \u2022   " + wordA;
        wordB = " \u2022   " + wordB;
        wordC = " \u2022   " + wordC;
        wordD = " \u2022   " + wordD;

        answerButtonA.setText(wordA);
        answerButtonB.setText(wordB);
        answerButtonC.setText(wordC);
        answerButtonD.setText(wordD);

        // Resetting all four backgrounds clears the green or red marks that checkAnswer left on
        // the previous question.
        answerButtonA.setBackgroundResource(R.drawable.a_multi_bx);
        answerButtonB.setBackgroundResource(R.drawable.a_multi_bx);
        answerButtonC.setBackgroundResource(R.drawable.a_multi_bx);
        answerButtonD.setBackgroundResource(R.drawable.a_multi_bx);

        // Only the multi layout has a question text view. The listen layout relies on the played
        // sound instead.
        if (isMultiMode) {
            questionText.setText(question);
        }

        // Clearing this flag re-enables the answer, hint and listen taps in onClick.
        answered = false;
    }

    // Show toast confirming feature state
    public final void showToast(String message) {
        // Inflated with a null parent because the view goes into a dialog rather than into the
        // activity layout.
        View view = getLayoutInflater()
                .inflate(R.layout.d_toast, null);

        ((TextView) view.findViewById(R.id.toast_text))
                .setText(message);

        // Build and show the dialog
        toastDialog = new AlertDialog.Builder(this)
                .create();
        // The toast dialog cannot be cancelled by the user. The DelayedAction3 with code 2, posted
        // one second later, runs afterwards.
        toastDialog.setCancelable(false);
        toastDialog.setView(view);

        // Full transparent background
        toastDialog.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);

        // Show, then run the delayed action after one second
        ViewUtils.showDialog(toastDialog).postDelayed(new DelayedAction3(this, 2), 1000);
    }

    // Check answer and update UI, delay to sound, then next question
    public final void checkAnswer(String selected, Button btn, int selIndex) {
        // Set first so that further taps on answer buttons are ignored by onClick until
        // refreshQuestion clears it.
        answered = true;
        lastCorrect = false;
        QuizItem3 current = (QuizItem3) questions.get(currentIndex);
        int correctIndex = current.correctChoice;
        // correctChoice is 1 to 4, matching the selIndex passed by the A to D buttons in onClick.
        if (correctIndex == selIndex) {
            score++;
            // soundName is reused below as the drawable name for the feedback image, so the
            // correct and wrong cases each pick their own picture.
            soundName = "a_bunnysml";
            btn.setBackgroundResource(R.drawable.a_multi_o);
            lastCorrect = true;
        } else {
            soundName = "a_bunnysad";
            btn.setBackgroundResource(R.drawable.a_multi_p);
            // highlight correct
            Button correctBtn = (correctIndex == 1) ? answerButtonA : (correctIndex == 2) ? answerButtonB : (correctIndex == 3) ? answerButtonC : answerButtonD;
            correctBtn.setBackgroundResource(R.drawable.a_multi_o);
        }
        // The delay depends on whether answers are hidden. The DelayedAction3 with code 1 is
        // posted only when sounds are on.
        long delayMs = ResourceNames.getDelayMillis(answersHidden);
        if(!soundsOff) new Handler().postDelayed(new DelayedAction3(this, 1), delayMs);
        // Each chosen answer is appended followed by an "xz" separator, in the same format as
        // questionLog and answerText in onCreate.
        answerLog += selected + "xz";

        // Update progress
        progressWidth += stepWidth;
        barBackground.setWidth(barWidth);
        totalView.setWidth(ResourceNames.computeOffset(progressWidth, barWidth, padding));

        // Advanced before the feedback is read, so the answered question is read at currentIndex -
        // 1 below.
        currentIndex++;
        // With answers shown, a feedback dialog is built. The DelayedAction3 with code 4 is posted
        // after feedbackDelay, and the dismiss button carries listener code 3. With answers
        // hidden, code 3 is posted directly after the same delay.
        if (!answersHidden) {
            correctText = ((QuizItem3) questions.get(currentIndex - 1)).feedback;

        /* --------------------------------------------------
         * ANSWER FEEDBACK DIALOG
         * -------------------------------------------------- */
            View v = getLayoutInflater()
                    .inflate(R.layout.d_answer_text, null);

            RelativeLayout dialogLayout = v.findViewById(R.id.rLayoutD);
            ImageView dialogImage = v.findViewById(R.id.iDisplayD);
            TextView dialogText = v.findViewById(R.id.tTextD);
            ImageView dismissBtn = v.findViewById(R.id.bDismissD);

            if (darkMode) {
                dialogLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                dialogImage.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                dialogText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                dialogText.setTextColor(getResources().getColor(R.color.grey_3));
            }
            // The 32 dp size is applied only in the large layout; otherwise the text keeps the
            // size set by the inflated layout.
            int tSize = (largeLayout) ? 32 : 20;
            if (largeLayout)
                dialogText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tSize);

            dialogImage
                    .setImageResource(getResources().getIdentifier(soundName, "drawable", getPackageName()));
            dialogText.setText(correctText);

            setIconSize(dismissBtn, dialogIconSize, dialogIconSize);

            answerDialog = new AlertDialog.Builder(this).create();
            answerDialog.setCancelable(false);
            answerDialog.setView(v);

            ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent)
                    .postDelayed(new DelayedAction3(this, 4), feedbackDelay);

            /* dismiss handling */
            dismissBtn.setOnClickListener(
                    new GMultiQuizClickListener(this, 3));

        } else {
            new Handler().postDelayed(new DelayedAction3(this, 3), feedbackDelay);
        }

    }

    // Play the current question's audio, or leave when sound is unavailable
    public final void playQuestionSound() {
        // canListen is not set anywhere in this class. The sound pool is null between onPause and
        // the next onResume, and in either case the default back handling runs with a slide-out
        // animation instead of playing.
        if (!canListen || soundPool == null) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
            return;
        }
        // Reads the id loaded in onResume for this index. An id of 0 shows the contact-developer
        // toast instead of playing.
        int id = questionSoundIds[currentIndex];
        if (id != 0) {
            // Plays at full volume on both channels with priority 0, no loop and normal rate.
            soundPool.play(id, 1, 1, 0, 0, 1);
        } else {
            Toast.makeText(
                    getApplicationContext(),
                    getString(R.string.contact_dev),
                    Toast.LENGTH_LONG).show();
        }
    }

    // Show the back menu, or finish the quiz once leaving is confirmed
    @Override
    public final void onBackPressed() {
        // The first back press, whether from the system or from the back icon, only opens this
        // menu. The menu button gets listener code 0 and the dismiss button gets code 1.
        if (!exitConfirmed) {
            // Show exit dialog
            View view = getLayoutInflater().inflate(R.layout.d_back_menu,
                    null);

            RelativeLayout dialogLayout = view.findViewById(R.id.rLayoutB);
            ImageView menuButton = view.findViewById(R.id.bMenu);
            ImageView dismissButton = view.findViewById(R.id.bDismissB);

            if (darkMode) {
                dialogLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
            }

            setIconSize(menuButton, menuIconSize, menuIconSize);
            setIconSize(dismissButton, menuIconSize, menuIconSize);
            backMenuDialog = new AlertDialog.Builder(this).create();
            backMenuDialog.setCancelable(false);
            backMenuDialog.setView(view);

            Window window = backMenuDialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // The attributes object is changed in place, so the animation style applies when the
            // dialog is shown on the next line.
            WindowManager.LayoutParams wlp = backMenuDialog.getWindow().getAttributes();
            wlp.windowAnimations = R.style.dialog_animation;
            backMenuDialog.show();

            menuButton.setOnClickListener(
                    new GMultiQuizClickListener(this, 0));
            dismissButton.setOnClickListener(
                    new GMultiQuizClickListener(this, 1)
            );
            // Returns so that no exit logic runs until exitConfirmed has been set.
            return;

        } else {
            // This branch is reached only after the exit has been confirmed. When an ad is due,
            // the flag set here changes the next isEligibleForReview result, and the shorter delay
            // applies to what follows. If no ad is loaded, the recursive call re-checks with the
            // flag set, which is expected to take the scoring branch.
            if (ResourceNames.isEligibleForReview(level, getString(R.string.dev_mode), devModeUnlocked, dalvivelFlag)) {
                devModeUnlocked = true;
                feedbackDelay = 300;

                // Show the loaded ad, otherwise go back again
                if (null != adLoader) {
                    adLoader.show(this);
                } else {
                    onBackPressed();
                }
            } else {
                // Converts the raw count into a whole percentage using integer division. For
                // example, 7 right of 10 gives 70, and 2 of 3 gives 66. The DelayedAction3 with
                // code 5 then runs after feedbackDelay.
                score = score * 100 / questions.size();
                new Handler().postDelayed(
                        new DelayedAction3(this, 5),
                        feedbackDelay
                );
            }
        }
    }

    // Handle taps on the toolbar icons, hint, listen and answer buttons
    @Override
    public void onClick(View view) {
        // Every branch is a no-op for views that got no listener in onCreate, and the answer, hint
        // and listen taps are ignored once the current question has been answered.
        switch (view.getId()) {
            case R.id.iGoBack:
                onBackPressed();
                break;
            case R.id.iSounds:
                // Each toggle flips its flag, saves it under its preference key, swaps the square
                // icon drawable and shows a toast whose label string is named by a prefix plus the
                // key language.
                soundsOff = !soundsOff;
                saveBoolPref(getString(R.string.sounds_off), soundsOff);
                soundsIcon.setBackgroundResource(getResources().getIdentifier(
                        ResourceNames.getSquareImageName(soundsOff),
                        "drawable",
                        getPackageName())
                );
                showToast(
                        buildLabel(
                                getString(getResources().getIdentifier("is_gs_" + keyLanguage, "string", getPackageName())),
                                soundsOff));
                break;
            case R.id.iTextFormat:
                romanized = !romanized;
                saveBoolPref(getString(R.string.roman_off), romanized);
                textFormatIcon.setBackgroundResource(getResources().getIdentifier(
                        ResourceNames.getSquareImageName(romanized),
                        "drawable",
                        getPackageName())
                );
                showToast(buildLabel(
                        getString(getResources().getIdentifier("is_rom_" + keyLanguage, "string", getPackageName())),
                        romanized));
                // Re-renders an unanswered question so the romanization toggle takes effect at once;
                // after answering, the next question picks it up when it is shown.
                if (!answered) refreshQuestion();
                break;
            case R.id.iAnswers:
                answersHidden = !answersHidden;
                saveBoolPref(getString(R.string.answers_off), answersHidden);
                answersIcon.setBackgroundResource(getResources().getIdentifier(
                        ResourceNames.getSquareImageName(answersHidden),
                        "drawable",
                        getPackageName())
                );
                showToast(
                        buildLabel(
                                getString(getResources().getIdentifier("is_sa_" + keyLanguage, "string", getPackageName())),
                                answersHidden));
                break;
            case R.id.bHint:
                // The hint is the first letter of the translation and can be shown only once.
                // hintShown is set false only in onCreate here, so in this class a single hint is
                // allowed per quiz.
                if (isMultiMode && !answered && !hintShown) {
                    String selectedName = ((QuizItem3) questions.get(currentIndex)).hint;
                    hintButton.setText(selectedName);
                    hintShown = true;
                }
                break;
            case R.id.bListen:
                if (!answered) {
                    playQuestionSound();
                }
                break;
            case R.id.buttonA:
                if (!answered)
                    checkAnswer(((QuizItem3) questions.get(currentIndex)).choiceA, answerButtonA, 1);
                break;
            case R.id.buttonB:
                if (!answered)
                    checkAnswer(((QuizItem3) questions.get(currentIndex)).choiceB, answerButtonB, 2);
                break;
            case R.id.buttonC:
                if (!answered)
                    checkAnswer(((QuizItem3) questions.get(currentIndex)).choiceC, answerButtonC, 3);
                break;
            case R.id.buttonD:
                if (!answered)
                    checkAnswer(((QuizItem3) questions.get(currentIndex)).choiceD, answerButtonD, 4);
                break;
        }
    }

    // Set up quiz state, questions, layout and listeners
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        appLanguage = getString(R.string.app_language);
        getString(R.string.base_language_key);
        scoreLabel = getString(R.string.score);
        setNameKey = getString(R.string.setname);
        setNoKey = getString(R.string.set_no);
        // Whether the set carries romanizations. This drives the question text, the feedback and
        // answer logs, and the visibility of the text-format icon.
        usesPhonetics = ResourceNames.isYes(
                getString(R.string.uses_phonetics));

        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        answersHidden = prefs.getBoolean(getString(R.string.answers_off), false);
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        // Sounds default to off when no preference has been stored yet, while the other toggles
        // default to false.
        soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
        keyLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
        romanized = prefs.getBoolean(getString(R.string.roman_off), false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        dalvivelFlag = prefs.getBoolean("DALVIVEL", false);
        contentType = prefs.getString(getString(R.string.key_ct), "MultiQuiz");
        checkCount = prefs.getInt("CHECK_COUNT3", 0);
        firstRun = true;

        /* ---------- selects quiz type from settings ---------- */
        quizType = prefs.getString(getString(R.string.key_qt), "0");
        // Only the exact string "LQ" selects listen mode; any other stored value, including the
        // default "0", selects multi mode.
        if (quizType.equals("LQ")) {
            isListenMode = true;
        } else   // default to multi quiz
            isMultiMode = true;

        Bundle extras = getIntent().getExtras();
        // Without extras, fileName and setName stay null and level stays at its default of 0.
        if (null != extras) {
            fileName = extras.getString(getString(R.string.filename));
            setName = extras.getString(setNameKey, "greetings1");
            level = extras.getInt(setNoKey, ZERO_FLAG);
        }

        // Build & shuffle questions
        ArrayList<HashMap<String, String>> wordList = new ArrayList<>();
        // These app languages read words from a file named in the intent extras; all others read
        // the set from the bundled phrasebook xml resource.
        wordList = (appLanguage.equals("pl") || appLanguage.equals("ru") || appLanguage.equals("tr") || appLanguage.equals("uk"))
                ? AlphabetRepository.buildPhraseList(
                AlphabetRepository.loadList(this, fileName),
                setName, keyLanguage,
                usesPhonetics)
                : AlphabetRepository.localize(
                this, AlphabetRepository.loadSet(
                        this,
                        "z_phrasebook",
                        setName),
                keyLanguage, usesPhonetics);

        // A final local copy of the phonetics flag for use inside the question-building loop.
        final boolean usesPhon = usesPhonetics;
        // Shuffling here randomizes the order of the questions. The options inside each question
        // are shuffled separately below.
        Collections.shuffle(wordList);

        ArrayList<QuizItem3> questionsTmp = new ArrayList<>();
        final int sz = wordList.size();
        // Builds one question per word. Each question needs three distractors taken from the other
        // words, so the list must hold at least four entries for pool.get(2) to exist.
        for (int i = 0; i < sz; i++) {
            ArrayList<HashMap<String, String>> options = new ArrayList<>();
            ArrayList<HashMap<String, String>> pool = new ArrayList<>(wordList);
            HashMap<String, String> correctWord = wordList.get(i);
            // remove uses HashMap equality, so only the first map with equal content is dropped. A
            // duplicate entry could therefore still appear among the distractors.
            pool.remove(correctWord);
            Collections.shuffle(pool);
            options.add(pool.get(0));
            options.add(pool.get(1));
            options.add(pool.get(2));
            options.add(correctWord);
            // Shuffling the four options places the correct word at a random position from A to D.
            Collections.shuffle(options);

            QuizItem3 q = new QuizItem3();
            q.sourceWord = wordList.get(i).get("b");
            String userNoun = wordList.get(i).get("u");
            // Feedback text is the base word and translation on separate lines, with the
            // romanization between them when phonetics are used.
            q.feedback = usesPhon
                    ? wordList.get(i).get("b") + "\n" + wordList.get(i).get("r") + "\n" + wordList.get(i).get("u")
                    : wordList.get(i).get("b") + "\n" + wordList.get(i).get("u");
            if (usesPhon) {
                q.romanization = wordList.get(i).get("r");
            }
            // Takes the first character of the translation, so every entry needs a non-empty "u"
            // value.
            q.hint = wordList.get(i).get("u").substring(ZERO_FLAG, 1);
            q.translation = wordList.get(i).get("u");
            q.baseWord = wordList.get(i).get("b");
            q.audioName = wordList.get(i).get("a");
            q.choiceA = options.get(0).get("u");
            q.choiceB = options.get(1).get("u");
            q.choiceC = options.get(2).get("u");
            q.choiceD = options.get(3).get("u");
            q.choiceWordA = options.get(0).get("b");
            q.choiceWordB = options.get(1).get("b");
            q.choiceWordC = options.get(2).get("b");
            // Finds the correct slot by comparing base words, since only the first three choice
            // words are stored. If none of A, B or C matches, the answer is D. When two entries
            // share the same base word, the earliest match wins.
            if (q.baseWord.equals(q.choiceWordA)) q.correctChoice = 1;
            else if (q.baseWord.equals(q.choiceWordB)) q.correctChoice = 2;
            else if (q.baseWord.equals(q.choiceWordC)) q.correctChoice = 3;
            else q.correctChoice = 4;
            questionsTmp.add(q);
        }
        questions = questionsTmp;

        // logs
        for (int i = 0; i < questions.size(); i++) {
            questionLog += ((QuizItem3)
                    questions.get(i)).translation +
                    "xz";
            answerText += (usesPhonetics)
                    ? (((QuizItem3)
                            questions.get(i)).baseWord + "\n" + ((QuizItem3)
                            questions.get(i)).romanization)
                    : ((QuizItem3)
                            questions.get(i)).baseWord;
            answerText += "xz";
        }

        // Load the interstitial ad
        if (ResourceNames.isEligibleForPrompt(level, getString(R.string.dev_mode), dalvivelFlag)) {
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest request = builder.build();
            InterstitialAd.load(
                    this,
                    ResourceNames.getAdUnitId(
                            this,
                            getString(R.string.misc_id),
                            contentType),
                    request,
                    new ActivityBinder(
                            this,
                            8));
        }

        // Resolve screen metrics
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // All sizes are fractions of the screen. For example, with a width of 1080, iconSize is
        // 216, smallIcon is 135 and barHeight is 131; with 10 questions, stepWidth is (1080 / 3) /
        // 10 = 36 and barWidth is 360 plus padding. The division means the question list must not
        // be empty.
        int h = dm.heightPixels, w = dm.widthPixels;
        iconSize = w / 5;
        smallIcon = w / 8;
        menuIconSize = (largeLayout) ? iconSize : w / 4;
        bigHeight = h / 5;
        smallHeight = h / 8;
        dialogIconSize = h / 10;
        listTopHeight = h / 12;
        textBarHeight = h / 15;
        tinyHeight = h / 20;
        stepWidth = (w / 3) / questions.size();
        barHeight = smallIcon - 4;
        padding = ResourceNames.getDimensionForWidth(w);
        barWidth = stepWidth * questions.size() + padding;

        // Views are looked up only after the layout is set, so none of them exist before this
        // line.
        setContentView((isMultiMode)
                ? R.layout.quiz_multi
                : R.layout.quiz_listen);

        // Bind views & setup initial states
        goBackIcon = findViewById(R.id.iGoBack);
        soundsIcon = findViewById(R.id.iSounds);
        textFormatIcon = findViewById(R.id.iTextFormat);
        answersIcon = findViewById(R.id.iAnswers);
        topView = findViewById(R.id.tTop);
        scrollView = findViewById(R.id.scrollView);
        listenButton = findViewById(R.id.bListen);
        answerButtonA = findViewById(R.id.buttonA);
        answerButtonB = findViewById(R.id.buttonB);
        answerButtonC = findViewById(R.id.buttonC);
        answerButtonD = findViewById(R.id.buttonD);
        if (isMultiMode) {
            questionText = findViewById(R.id.tQuestion);
            hintButton = findViewById(R.id.bHint);
        }

        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
        }

        if (largeLayout) {
            setIconSize(goBackIcon, smallIcon, smallIcon);
            setIconSize(soundsIcon, smallIcon, smallIcon);
            setIconSize(textFormatIcon, smallIcon, smallIcon);
            setIconSize(answersIcon, smallIcon, smallIcon);
        }
        answersIcon.setBackgroundResource(getResources().getIdentifier(
                ResourceNames.getSquareImageName(answersHidden),
                "drawable",
                getPackageName()));
        soundsIcon.setBackgroundResource(getResources().getIdentifier(
                ResourceNames.getSquareImageName(soundsOff),
                "drawable",
                getPackageName()));

        // The text-format toggle is shown only for sets with phonetics and when the quiz type is
        // not "lq1". Otherwise it is made invisible, but it still holds its space in the layout.
        if (usesPhonetics && !quizType.equals("lq1")) {
            textFormatIcon.setImageResource(getResources().getIdentifier(
                    "mi_changelanguage_" + appLanguage,
                    "drawable",
                    getPackageName()));
            textFormatIcon.setBackgroundResource(getResources().getIdentifier(
                    ResourceNames.getSquareImageName(romanized),
                    "drawable",
                    getPackageName()));
        } else {
            textFormatIcon.setVisibility(View.INVISIBLE);
        }

        RelativeLayout scoreBar = findViewById(R.id.rScoreBar);
        scoreText = scoreBar.findViewById(R.id.tScoreText);
        totalView = scoreBar.findViewById(R.id.tTotal);
        barBackground = scoreBar.findViewById(R.id.tBkgd);
        // The score bar is 4 pixels wider than the track and exactly one small icon high, so the
        // 131-pixel bar in the example above leaves a 4-pixel margin.
        scoreBar.getLayoutParams().width = barWidth + 4;
        scoreBar.getLayoutParams().height = smallIcon;
        totalView.setHeight(barHeight);
        barBackground.setHeight(barHeight);
        scoreText.setVisibility(View.INVISIBLE);
        barBackground.setWidth(barWidth);
        // progressWidth is still 0 here, so this sets the starting fill of the bar.
        totalView.setWidth(ResourceNames.computeOffset(progressWidth, barWidth, padding));

        if (!largeLayout) {
            if (isMultiMode) {
                questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            }
            answerButtonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            answerButtonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            answerButtonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            answerButtonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else {
            if (isMultiMode) {
                questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
                hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            }
            answerButtonA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            answerButtonB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            answerButtonC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            answerButtonD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        }
        // The multi layout gives the question a tall text area with a square hint button and uses
        // dialogIconSize for the answer height. The listen layout instead enlarges the listen
        // button to bigHeight and uses smallHeight for the answers.
        if (isMultiMode) {
            topView.requestLayout();
            topView.getLayoutParams().height = (largeLayout) ? tinyHeight : textBarHeight;
            questionText.requestLayout();
            questionText.getLayoutParams().height = bigHeight;
            setIconSize(listenButton, iconSize, iconSize);
            hintButton.requestLayout();
            hintButton.getLayoutParams().height = iconSize;
            hintButton.getLayoutParams().width = iconSize;
            answerButtonHeight = dialogIconSize;
        } else {
            topView.requestLayout();
            topView.getLayoutParams().height = (largeLayout) ? tinyHeight : listTopHeight;
            setIconSize(listenButton, bigHeight, bigHeight);
            answerButtonHeight = smallHeight;
        }
        answerButtonA.requestLayout();
        answerButtonA.getLayoutParams().height = answerButtonHeight;
        answerButtonB.requestLayout();
        answerButtonB.getLayoutParams().height = answerButtonHeight;
        answerButtonC.requestLayout();
        answerButtonC.getLayoutParams().height = answerButtonHeight;
        answerButtonD.requestLayout();
        answerButtonD.getLayoutParams().height = answerButtonHeight;

        // Right-align the answers for Arabic or Persian text
        boolean rtlPrimary = keyLanguage.equals("ar") || keyLanguage.equals("fa");
        boolean rtlSecondary= appLanguage.equals("fa") && romanized;

        if (((quizType.equals("lq1") || quizType.equals("mq1")) && rtlPrimary) ||
                (rtlSecondary && (quizType.equals("lq2") || quizType.equals("mq2")))) {
            int gravity = Gravity.RIGHT;
            answerButtonA.setGravity(gravity);
            answerButtonB.setGravity(gravity);
            answerButtonC.setGravity(gravity);
            answerButtonD.setGravity(gravity);
        }

        // Fills the first question. It must run after the answer buttons and questionText have
        // been bound.
        refreshQuestion();

        // Sounds, button listeners, instructions
        if (isMultiMode) {
            hintButton.setText("?");
            hintShown = false;
        } else {
            if (!soundsOff && !firstRun) {
                new Handler().postDelayed(new DelayedAction3(this, 0), 1000);
            }
        }

        // Click listeners (only if check passes)
        if ((!ResourceNames.isEmulator() && ResourceNames.isInstalledFromPlayStore(this)) || checkCount < 6) {
            goBackIcon.setOnClickListener(this);
            soundsIcon.setOnClickListener(this);
            answersIcon.setOnClickListener(this);
            textFormatIcon.setOnClickListener(this);
            // This has the same effect as testing isMultiMode, because hintButton is bound only in
            // that mode.
            if(!isListenMode) hintButton.setOnClickListener(this);
            listenButton.setOnClickListener(this);
            answerButtonA.setOnClickListener(this);
            answerButtonB.setOnClickListener(this);
            answerButtonC.setOnClickListener(this);
            answerButtonD.setOnClickListener(this);
        }

        /* --------------------------------------------------
         * INSTRUCTION DIALOG – shown for the first levels
         * -------------------------------------------------- */
        if (level < 2) {
            instImageName = "a_inst_course_m";
            instTextKey = (isMultiMode) ? "is_c3_" + keyLanguage
                    : "is_lq_" + keyLanguage;

            View v = getLayoutInflater()
                    .inflate(R.layout.d_inst_image_text, null);

            RelativeLayout dialogLayout = v.findViewById(R.id.rLayoutI);
            ImageView dialogImage = v.findViewById(R.id.iInst);
            TextView dialogText = v.findViewById(R.id.tInst);
            ImageView dismissBtn = v.findViewById(R.id.bDismissI);

            if (darkMode) {
                dialogLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                dialogText.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                dialogText.setTextColor(getResources().getColor(R.color.grey_3));
            }
            int tSize = (largeLayout) ? 24 : 20;
            if (largeLayout)
                dialogText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tSize);

            dialogImage
                    .setBackgroundResource(getResources()
                            .getIdentifier(instImageName,
                                    "drawable",
                                    getPackageName()));
            dialogText.setText(getString(getResources().getIdentifier(instTextKey, "string", getPackageName())));

            setIconSize(dismissBtn, dialogIconSize, dialogIconSize);

            instructionDialog = new AlertDialog.Builder(this).create();
            instructionDialog.setCancelable(false);
            instructionDialog.setView(v);

            Window window = instructionDialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams wlp = instructionDialog.getWindow()
                    .getAttributes();
            wlp.windowAnimations = R.style.dialog_animation;

            instructionDialog.show();

            final ImageView dismissInstructionButton = dismissBtn;
            dismissInstructionButton.setOnClickListener(
                    new GMultiQuizClickListener(this, 2));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Create the sound pool and load the effects
        soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1),1);
        // SoundLoadCallback with code 15 receives the load-complete events for every sound queued
        // below.
        soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 15));
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
        // preload question sounds
        questionSoundIds = new int[questions.size()];
        for (int i = 0; i < questions.size(); i++) {
            final String name = ((QuizItem3) questions.get(i)).audioName;
            final int resId = getResources().getIdentifier(name, "raw", getPackageName());
            // getIdentifier returns 0 for a missing raw resource. In that case the correct-answer
            // effect is loaded in its place, so every question still gets a loaded id.
            questionSoundIds[i] = (resId != 0)
                    ? soundPool.load(this, resId, 1)
                    : soundPool.load(this, R.raw.a_correct, 1);           // fallback
        }
    }

    // Helper to store boolean in SharedPreferences
    public final void saveBoolPref(String key, boolean val) {
        // Re-reads the same "prefs_string" file as onCreate, then stores the value through
        // SoundPoolFactory.putBoolean.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        SoundPoolFactory.putBoolean(prefs, key, val);
    }

    // Runs the default back handling, bypassing the back menu
    public static void callSuperBackPressed(GMultiQuiz quiz) {
        // Lets code outside this class reach the default back handling. That requires the private
        // superOnBackPressed, because a super call cannot be made through another object.
        quiz.superOnBackPressed();
    }

    // Helper to set icon size
    public static void setIconSize(ImageView iv, int height, int width) {
        // The existing layout params are changed in place, so the view must already have params
        // from its inflated layout. requestLayout makes the new size take effect.
        iv.requestLayout();
        iv.getLayoutParams().height = height;
        iv.getLayoutParams().width = width;
    }

    @Override
    public final void onDestroy() {
        // Any dialog still showing is dismissed before super.onDestroy so that no dialog window
        // outlives the activity.
        if (null != answerDialog && answerDialog.isShowing()) {
            answerDialog.dismiss();
        }
        if (null != instructionDialog && instructionDialog.isShowing()) {
            instructionDialog.dismiss();
        }
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
        if (null != backMenuDialog && backMenuDialog.isShowing()) {
            backMenuDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (soundPool != null) {
            // Destroy sound pool
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
