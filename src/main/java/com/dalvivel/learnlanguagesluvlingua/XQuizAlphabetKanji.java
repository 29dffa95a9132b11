/*
 * Runs a kanji reading quiz for one numbered set, in two phases. First it shows five study cards,
 * taken from a language-specific kanji resource, which the user pages through with previous and
 * next. Paging past the fifth card fades the cards out, loads the first question and reveals four
 * answer buttons. Each tap on an answer scores it, plays a delayed sound and either shows an
 * answer dialog or moves on. The helper classes in app.quiz.parts receive this activity and call
 * back into its public fields and methods; finishQuiz either loads the next question or saves
 * scores and closes the quiz.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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

import com.silvermoonapps.learnfunthailanguage.R;

import app.shared.util.helper.AppHelper;
import app.base.quiz.util.AppUtils;
import app.quiz.parts.AnswerNextClickListener;
import app.quiz.parts.DelayedAnswerRunnable;
import app.quiz.parts.FinishQuizRunnable;
import app.quiz.parts.HideKanjiListener;
import app.quiz.parts.HideMeaningListener;
import app.quiz.parts.HideNextListener;
import app.quiz.parts.HidePreviousListener;
import app.quiz.parts.HideReadingListener;
import app.quiz.parts.HideExtraListener;
import app.quiz.parts.AfterAnswerRunnable;
import app.quiz.parts.CloseOneButtonDialogListener;
import app.quiz.parts.LegacySoundLoadListener;
import app.quiz.parts.QuizItem;
import app.quiz.parts.SoundLoadListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XQuizAlphabetKanji extends android.app.Activity implements View.OnClickListener {

    /**
     * Questions built once in onCreate, in shuffled order; questionIndex indexes into this list.
     */
    public ArrayList<QuizItem> items;
    /**
     * allWords holds every study entry for the chosen language resource; wordList holds the five
     * entries for this set that the study cards page through.
     */
    public ArrayList<HashMap<String, String>> allWords, wordList;
    /**
     * correctChoice is the 1-based button holding the right answer for the current question; score
     * rises by 10 per correct answer and finalScore is the scaled result saved at the end.
     */
    public int questionIndex, score, finalScore, correctChoice, spare, bunnyIcon;
    /**
     * answered blocks further answer taps until loadQuestion clears it; finished switches
     * onBackPressed from the confirm dialog to the end-of-quiz path.
     */
    public boolean answered, soundOff, answersHidden, resumed, largeLayout, finished;
    public QuizItem currentItem;
    /**
     * scoreProgress is the filled width of the score bar in pixels, growing by scoreStep per
     * answered question; scoreOffset is a fixed lead-in added before the fill.
     */
    public int barTextHeight, barWidth, barHeight, scoreStep, scoreOffset, scoreProgress;
    public ImageView goBackIcon, soundIcon, popupIcon, previousIcon, nextIcon;
    public Button answerButton1, answerButton2, answerButton3, answerButton4, hintButton;
    public TextView scoreText, totalBar, backgroundBar, topText, questionText, kanjiText, readingText, meaningText, romanText;
    /**
     * wordIndex is the current study card, kept between 0 and 4 by the previous and next handlers.
     */
    public int totalQuestions, setIndex, wordIndex, hintSize, navSize, iconSize, hintWidth, answerWidth, answerHeight, topSize;
    /**
     * feedbackDelay is how long, in milliseconds, the result stays before the follow-up runnable
     * runs; soundDelay is recomputed on each answer in playFeedbackSound.
     */
    public long feedbackDelay = 1200, soundDelay = 200;
    public String kanjiChar, word, reading, meaning, setNoKey, setNameKey, setName, answersOffKey, soundOffKey;
    public String answer1Text, answer2Text, answer3Text, answer4Text, correctText, toastMessage, language, quizType;
    public AlertDialog answerDialog, extraDialog, nextDialog, toastDialog, backDialog;
    public String scoreMessage;
    public SoundPool soundPool;
    public int correctSoundId, wrongSoundId, winSoundId, defeatSoundId;
    public SharedPreferences prefs;
    /**
     * Fade-out and fade-in durations in milliseconds for the study views and the question views.
     */
    public long hideDuration = 500, showDuration = 500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView further down, or Android
        // rejects it.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setNoKey = getString(R.string.intent_key_set_no);
        setNameKey = getString(R.string.intent_key_set_name);

        answersOffKey = getString(R.string.sp_key_answers_off);
        soundOffKey = getString(R.string.sp_key_sound_off);
        getString(R.string.sp_keyro);

        // All settings and scores in this class live in the private "prefs_string" store, which
        // the toggles and finishQuiz later reopen by the same name.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        answersHidden = prefs.getBoolean(answersOffKey, false);
        soundOff = prefs.getBoolean(soundOffKey, false);
        language = prefs.getString(getString(R.string.sp_keylang), "en");
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        quizType = prefs.getString(getString(R.string.key_qt), "kjq");
        int latestScoreNumber = getResources().getIdentifier(AppHelper.newStringBuilder("score_").append(language).toString(), "string", getPackageName());
        getString(latestScoreNumber);

        // Without extras, setName and setIndex keep their defaults of null and 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            setName = bundle.getString(setNameKey, "SET1");
            setIndex = bundle.getInt(setNoKey, 0);
        }

        // Each group of languages maps to one study resource; any language not listed falls back
        // to kanji1 and has its meaning key forced to "en".
        if (language.equals("es") || language.equals("fr") || language.equals("ru")) {
            allWords = readXmlItems("kanji2", "item");
        } else if (language.equals("pt") || language.equals("it") || language.equals("de")) {
            allWords = readXmlItems("kanji3", "item");
        } else if (language.equals("th") || language.equals("vi") || language.equals("in")) {
            allWords = readXmlItems("kanji4", "item");
        } else if (language.equals("pl")) {
            allWords = readXmlItems("kanji5", "item");
        } else if (language.equals("ko") || language.equals("chs") || language.equals("cht")) {
            allWords = readXmlItems("kanji1", "item");
        } else {
            allWords = readXmlItems("kanji1", "item");
            language = "en";
        }
        // Each set owns five consecutive study entries, so set 2 takes entries 10 to 14; allWords
        // must hold at least offset + 5 entries, or get throws.
        int offset = setIndex * 5;
        int n = offset + 5;
        wordList = new ArrayList<>();
        for (int i = offset; i < n; i++) {
            wordList.add(allWords.get(i));
        }

        // Quiz items are the elements in kanji_quiz whose tag name equals the set name, so the set
        // name selects the question group.
        ArrayList<HashMap<String, String>> data = readXmlItems("kanji_quiz", setName);

        if (language.equals("ja") || language.equals("sv") || language.equals("cs") || language.equals("nl") || language.equals("da") || language.equals("fi") || language.equals("ro") || language.equals("tr") || language.equals("ms") || language.equals("fa") || language.equals("ar") || language.equals("km") || language.equals("ne") || language.equals("hi")) {
            language = "en";
        }
        String langCode = language;

        // Shuffling the data before building items fixes the question order for this run.
        Collections.shuffle(data);

        // Collects every correct reading of the set so that each question can draw its wrong
        // options from its siblings' answers.
        String[] wordArray = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            wordArray[i] = data.get(i).get("rd2");
        }

        items = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            String correctRoma = data.get(i).get("rd2");
            // Duplicates are removed through a HashSet before the correct answer is taken out, so
            // the three distractors are distinct and never equal the correct answer; the set
            // therefore needs at least four distinct rd2 values, or get(2) throws.
            ArrayList<String> possibleAnswers = new ArrayList<>(Arrays.asList(wordArray));
            Set<String> uniqueWords = new HashSet<>(possibleAnswers);
            possibleAnswers = new ArrayList<>(uniqueWords);
            possibleAnswers.remove(correctRoma);
            Collections.shuffle(possibleAnswers);

            List<String> wrongRomas = new ArrayList<>();
            wrongRomas.add(possibleAnswers.get(0));
            wrongRomas.add(possibleAnswers.get(1));
            wrongRomas.add(possibleAnswers.get(2));
            // The correct answer joins the three distractors and the four are shuffled, so its
            // button position varies; loadQuestion later finds it again by string comparison.
            wrongRomas.add(correctRoma);
            Collections.shuffle(wrongRomas);

            QuizItem item = new QuizItem();
            item.word = data.get(i).get("word");
            item.kanji = data.get(i).get("kj");
            item.reading = data.get(i).get("rd1");
            // The meaning comes from the attribute named by the language code, for example "fr"
            // for French.
            item.meaning = data.get(i).get(langCode);
            item.correctAnswer = correctRoma;
            item.option1 = wrongRomas.get(0);
            item.option2 = wrongRomas.get(1);
            item.option3 = wrongRomas.get(2);
            item.option4 = wrongRomas.get(3);

            items.add(item);
        }
        totalQuestions = items.size();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        // Sizes are fractions of the screen; on a 1080 by 1920 screen hintSize is 270, navSize
        // 216, answerWidth 432, hintWidth 864, answerHeight 320, topSize 192 and barHeight 135.
        hintSize = screenWidth / 4;
        navSize = screenWidth / 5;
        iconSize = largeLayout ? navSize : hintSize;
        answerWidth = screenWidth * 4 / 10;
        hintWidth = screenWidth * 8 / 10;
        answerHeight = screenHeight / 6;
        topSize = screenHeight / 10;
        barHeight = screenWidth / 8;
        // A third of the width is split across all questions; with 1080 pixels and 15 questions
        // each answer adds 360 / 15 = 24 pixels of fill. Integer division by totalQuestions means
        // an empty question list throws ArithmeticException here.
        scoreStep = screenWidth / 3 / totalQuestions;
        barTextHeight = barHeight - 4;
        scoreOffset = AppUtils.scoreBarOffset(screenWidth);
        barWidth = scoreOffset + (8 * scoreStep);

        setContentView(R.layout.z_kanji_quiz);

        goBackIcon = findViewById(R.id.iGoBack);
        soundIcon = findViewById(R.id.iSound);
        popupIcon = findViewById(R.id.iPopup);
        topText = findViewById(R.id.tTop);
        kanjiText = findViewById(R.id.textView1);
        readingText = findViewById(R.id.textView2);
        meaningText = findViewById(R.id.textView3);
        romanText = findViewById(R.id.textView4);
        previousIcon = findViewById(R.id.bPrevious);
        nextIcon = findViewById(R.id.bNext);
        questionText = findViewById(R.id.tQuestion);
        answerButton1 = findViewById(R.id.bAnswer1);
        answerButton2 = findViewById(R.id.bAnswer2);
        answerButton3 = findViewById(R.id.bAnswer3);
        answerButton4 = findViewById(R.id.bAnswer4);
        hintButton = findViewById(R.id.bHint);

        RelativeLayout rScoreBar = findViewById(R.id.rScoreBar);
        scoreText = rScoreBar.findViewById(R.id.tScoreText);
        totalBar = rScoreBar.findViewById(R.id.tTotal);
        backgroundBar = rScoreBar.findViewById(R.id.tBkgd);
        // The bar container is made 4 pixels wider than the bar itself, and the inner bars are 4
        // pixels shorter than the container.
        rScoreBar.getLayoutParams().width = barWidth + 4;
        rScoreBar.getLayoutParams().height = barHeight;

        totalBar.setHeight(barTextHeight);
        backgroundBar.setHeight(barTextHeight);

        scoreText.setVisibility(View.INVISIBLE);
        // With scoreProgress still 0, this draws an empty fill over the full-width background.
        updateScoreBarWidth();
        // Toggle icons are resolved by drawable name so that they match the saved preference
        // states.
        popupIcon.setBackgroundResource(getResources().getIdentifier(AppUtils.toggleIconName(answersHidden), "drawable", getPackageName()));
        soundIcon.setBackgroundResource(getResources().getIdentifier(AppUtils.toggleIconName(soundOff), "drawable", getPackageName()));

        setImageSize(goBackIcon, barHeight, barHeight);
        setImageSize(soundIcon, barHeight, barHeight);
        setImageSize(popupIcon, barHeight, barHeight);
        topText.requestLayout();
        topText.getLayoutParams().height = topSize;
        topText.getLayoutParams().width = topSize;
        kanjiText.requestLayout();
        kanjiText.getLayoutParams().height = answerHeight;
        kanjiText.getLayoutParams().width = answerHeight;
        setImageSize(previousIcon, navSize, navSize);
        setImageSize(nextIcon, navSize, navSize);
        setButtonSize(answerButton1, answerHeight, answerWidth);
        setButtonSize(answerButton2, answerHeight, answerWidth);
        setButtonSize(answerButton3, answerHeight, answerWidth);
        setButtonSize(answerButton4, answerHeight, answerWidth);
        questionText.requestLayout();
        questionText.getLayoutParams().height = answerHeight;
        setButtonSize(hintButton, hintSize, hintSize);
        if (!largeLayout) {
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            answerButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            answerButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            answerButton3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            answerButton4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else {
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 54);
            hintButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            answerButton1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            answerButton2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            answerButton3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            answerButton4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        }

        // Question views start hidden while the study cards show; revealQuestionViews or the
        // instruction dialog path brings them in later.
        questionText.setVisibility(View.INVISIBLE);
        hintButton.setVisibility(View.INVISIBLE);
        answerButton1.setVisibility(View.INVISIBLE);
        answerButton2.setVisibility(View.INVISIBLE);
        answerButton3.setVisibility(View.INVISIBLE);
        answerButton4.setVisibility(View.INVISIBLE);
        // Fills the study views with the first card, wordIndex 0.
        showWordFields();

        goBackIcon.setOnClickListener(this);
        soundIcon.setOnClickListener(this);
        popupIcon.setOnClickListener(this);
        previousIcon.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        answerButton1.setOnClickListener(this);
        answerButton2.setOnClickListener(this);
        answerButton3.setOnClickListener(this);
        answerButton4.setOnClickListener(this);
        hintButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The SoundPool is rebuilt on every resume because onPause releases it; older platforms
        // use the constructor with one stream on the music stream, newer ones use the
        // audio-attributes builder helper.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new LegacySoundLoadListener(this));
            loadSounds();
        } else {
            soundPool = AppHelper.buildSoundPool(AppHelper.buildAudioAttributes(1, 1), 1);
            soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
            loadSounds();
        }
    }

    /**
     * Loading is asynchronous; the ids are stored at once, but playback relies on the
     * load-complete listener set in onResume and on the non-zero id checks in playFeedbackSound.
     */
    public final void loadSounds() {
        winSoundId = soundPool.load(this, R.raw.a_win, 1);
        defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
    }

    /**
     * Walks the named XML resource with a pull parser and returns one attribute map per element
     * whose tag equals tagName, in document order; other elements are skipped. An unknown resource
     * name gives id 0, for which getXml throws Resources.NotFoundException.
     */
    public final ArrayList<HashMap<String, String>> readXmlItems(String xmlName, String tagName) {
        int xmlId = getResources().getIdentifier(xmlName, "xml", getPackageName());
        XmlResourceParser xrp = getResources().getXml(xmlId);
        ArrayList<HashMap<String, String>> itemList = new ArrayList<>();
        try {
            int eventType = xrp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // A null tagName never matches, which yields an empty list.
                    if (xrp.getName().equals(tagName)) {
                        HashMap<String, String> map = new HashMap<>();
                        for (int i = 0; i < xrp.getAttributeCount(); i++) {
                            String key = xrp.getAttributeName(i);
                            String value = xrp.getAttributeValue(i);
                            map.put(key, value);
                        }
                        itemList.add(map);
                    }
                }
                eventType = xrp.next();
            }
        } catch (XmlPullParserException | IOException ignored) {
        } finally {
            xrp.close();
        }
        return itemList;
    }

    /**
     * Returns the parsed integer, or 0 for text that is not a valid integer, including null, which
     * Integer.parseInt rejects with NumberFormatException.
     */
    public final int parseIntOrZero(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Runs after each answer, called from the helper runnables. While questions remain it shows
     * the next one, because answerQuestion has already advanced questionIndex; otherwise it saves
     * the scores and ends the quiz.
     */
    public static void finishQuiz(XQuizAlphabetKanji kanji) {
        if (kanji.questionIndex < kanji.items.size()) {
            kanji.loadQuestion();
        } else {
            if (kanji.score > 0) {
                // Scales 10 points per correct answer to a score out of 100 for a 15-question set,
                // with integer division; 7 correct gives 700 / 15 = 46.
                kanji.finalScore = (kanji.score * 10) / 15;
                kanji.prefs = kanji.getSharedPreferences("prefs_string", MODE_PRIVATE);
                // The per-quiz-type score string is read with default "0", updated at this set's
                // index by AppUtils and written back synchronously with commit.
                String newScores = AppUtils.updateScores(AppHelper.getPrefString(AppHelper.newStringBuilder("scores_"), kanji.quizType, kanji.prefs, "0"), kanji.finalScore, kanji.setIndex);
                SharedPreferences.Editor editor = kanji.prefs.edit();
                editor.putString(AppHelper.newStringBuilder("scores_").append(kanji.quizType).toString(), newScores);
                editor.commit();
            }

            //update 5scores
            String harderScores = "";
            int scoreCodeId = R.string.sp_fivescores;
            String sp5scores = kanji.getString(scoreCodeId);
            int[] scoreNumbers = new int[5];

            // The five-score history is a comma list of five integers; the stored value must split
            // into at least five parts, or reading index 4 throws.
            String col5scores = "0,0,0,0,0";
            String sentScores = kanji.prefs.getString(sp5scores, col5scores);
            String[] splitScores = sentScores.split(",");
            int s5 = kanji.parseIntOrZero(splitScores[1]);
            int s6 = kanji.parseIntOrZero(splitScores[2]);
            int s7 = kanji.parseIntOrZero(splitScores[3]);
            int s8 = kanji.parseIntOrZero(splitScores[4]);

            // Entries 1 to 4 are shifted down into slots 0 to 3 and the new result is appended,
            // dropping the oldest. When all four kept entries are zero, the history is seeded with
            // 10, 20, 30 and 40 instead; for example "0,0,0,0,0" with a final score of 46 becomes
            // "10,20,30,40,46".
            if (s5 == 0 && s6 == 0 && s7 == 0 && s8 == 0) {
                scoreNumbers[0] = 10;
                scoreNumbers[1] = 20;
                scoreNumbers[2] = 30;
                scoreNumbers[3] = 40;
            } else {
                for (int i = 0; i < 4; i++) {
                    scoreNumbers[i] = kanji.parseIntOrZero(splitScores[i + 1]);
                }
            }
            scoreNumbers[4] = kanji.finalScore;
            harderScores = scoreNumbers[0] + "," + scoreNumbers[1] + "," + scoreNumbers[2] + "," + scoreNumbers[3] + "," + scoreNumbers[4];

            AppHelper.saveString(kanji.prefs, sp5scores, harderScores);

            // Setting finished first sends onBackPressed down its end-of-quiz branch instead of
            // showing the leave confirmation.
            kanji.finished = true;
            kanji.onBackPressed();
        }
    }

    /**
     * The height and width are written into the existing layout params, so the view must already
     * have params from the inflated layout; requestLayout makes the new size take effect.
     */
    public final void setImageSize(ImageView iv, int h, int w) {
        iv.requestLayout();
        iv.getLayoutParams().height = h;
        iv.getLayoutParams().width = w;
    }

    public final void setButtonSize(Button b, int h, int w) {
        b.requestLayout();
        b.getLayoutParams().height = h;
        b.getLayoutParams().width = w;
    }

    public final void loadQuestion() {
        // Requires questionIndex below items.size(), which finishQuiz checks before calling this.
        currentItem = items.get(questionIndex);
        correctText = currentItem.correctAnswer;
        answer1Text = currentItem.option1;
        answer2Text = currentItem.option2;
        answer3Text = currentItem.option3;
        answer4Text = currentItem.option4;
        // The options are distinct, so the first match is the only one; when none of the first
        // three matches, the answer must be on button 4.
        if (correctText.equals(answer1Text)) {
            correctChoice = 1;
        } else if (correctText.equals(answer2Text)) {
            correctChoice = 2;
        } else if (correctText.equals(answer3Text)) {
            correctChoice = 3;
        } else {
            correctChoice = 4;
        }
        reading = currentItem.reading;
        kanjiChar = currentItem.kanji;
        meaning = currentItem.meaning;
        word = currentItem.word;

        // Rebuilds the word with the kanji highlighted in red. Characters before the first
        // occurrence go before the highlight and non-matching characters after it follow; every
        // occurrence of the kanji is dropped and one red copy is inserted. For "日本" with kanji "本"
        // this gives "日" + red "本". The comparison works on single UTF-16 units, so a kanjiChar of
        // any other length never matches and the red kanji is appended after the whole word.
        boolean beforeBlue = false;
        String beforeWord = "", afterWord = "";
        for (int i = 0; i < word.length(); i++) {
            String character = word.substring(i, i + 1);
            if (!character.equals(kanjiChar)) {
                if (!beforeBlue) {
                    beforeWord += character;
                } else {
                    afterWord += character;
                }
            } else if (character.equals(kanjiChar)) {
                beforeBlue = true;
            }
        }
        String questionString = beforeWord + "<font color='red'>" + kanjiChar + "</font>" + afterWord;

        questionText.setText(Html.fromHtml(questionString), TextView.BufferType.SPANNABLE);
        answerButton1.setText(answer1Text);
        answerButton2.setText(answer2Text);
        answerButton3.setText(answer3Text);
        answerButton4.setText(answer4Text);

        // Buttons are reset to the neutral background because answerQuestion recolours the chosen
        // and correct buttons.
        answerButton1.setBackgroundResource(R.drawable.a_multi_b);
        answerButton2.setBackgroundResource(R.drawable.a_multi_b);
        answerButton3.setBackgroundResource(R.drawable.a_multi_b);
        answerButton4.setBackgroundResource(R.drawable.a_multi_b);
        // The hint button is shrunk back to its "?" size, since a hint tap widens it to hintWidth.
        hintButton.requestLayout();
        hintButton.getLayoutParams().width = hintSize;
        hintButton.setText("?");

        // Clearing answered re-enables the answer buttons for the new question.
        answered = false;
    }

    @Override
    public void onBackPressed() {
        // Mid-quiz, back asks for confirmation; only the OK icon leaves, through the superclass's
        // back handling so that this override is not entered again.
        if (!finished) {
            View backView = getLayoutInflater().inflate(R.layout.d_goback, null);
            ImageView okIcon = backView.findViewById(R.id.byes);
            ImageView cancelIcon = backView.findViewById(R.id.bno);

            setImageSize(okIcon, iconSize, iconSize);
            setImageSize(cancelIcon, iconSize, iconSize);
            AlertDialog.Builder builder = new AlertDialog.Builder(XQuizAlphabetKanji.this);
            backDialog = builder.create();
            backDialog.setCancelable(true);
            backDialog.setView(backView);
            //set dialog window background to transparent
            backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            backDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            backDialog.show();

            okIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialog.dismiss();
                    XQuizAlphabetKanji.super.onBackPressed();
                    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
                }
            });

            cancelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialog.dismiss();
                }
            });
        } else {
            // After finishQuiz, the score message is prepared and FinishQuizRunnable runs 600 ms
            // later, so this branch posts the runnable rather than closing the activity at once.
            scoreMessage = AppUtils.getScoreMessage(finalScore);

            new Handler().postDelayed(new FinishQuizRunnable(this), 600);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.bAnswer1:
                // The answered flag lets only the first tap on a question count, until
                // loadQuestion clears it.
                if (!answered) {
                    answerQuestion(1);
                }
                break;
            case R.id.bAnswer2:
                if (!answered) {
                    answerQuestion(2);
                }
                break;
            case R.id.bAnswer3:
                if (!answered) {
                    answerQuestion(3);
                }
                break;
            case R.id.bAnswer4:
                if (!answered) {
                    answerQuestion(4);
                }
                break;
            case R.id.bHint:
                // The hint widens the button to 80 percent of the screen and shows the reading;
                // loadQuestion restores its size and "?" text.
                hintButton.setBackgroundResource(R.drawable.a_multi_o);
                hintButton.requestLayout();
                hintButton.getLayoutParams().width = hintWidth;
                hintButton.setText(reading);
                break;
            case R.id.iGoBack:
                onBackPressed();
                break;
            case R.id.iSound:
                // Each toggle flips the flag, saves it under its preference key, swaps the icon
                // and shows a short message resolved by name for the current language.
                soundOff = AppUtils.toggle(soundOff);
                toastMessage = getString(getResources().getIdentifier(AppUtils.soundToastName(soundOff, language), "string", getPackageName()));
                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                AppHelper.saveBoolean(prefs, soundOffKey, soundOff);
                soundIcon.setBackgroundResource(getResources().getIdentifier(AppUtils.toggleIconName(soundOff), "drawable", getPackageName()));
                showToast();
                break;
            case R.id.iPopup:
                answersHidden = AppUtils.toggle(answersHidden);
                toastMessage = getString(getResources().getIdentifier(AppUtils.answersToastName(answersHidden, language), "string", getPackageName()));
                prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
                AppHelper.saveBoolean(prefs, answersOffKey, answersHidden);
                popupIcon.setBackgroundResource(getResources().getIdentifier(AppUtils.toggleIconName(answersHidden), "drawable", getPackageName()));
                showToast();
                break;
            case R.id.bPrevious:
                // Previous and next keep wordIndex within the five study cards, 0 to 4.
                if (wordIndex > 0) {
                    wordIndex--;
                    showWordFields();
                }
                break;
            case R.id.bNext:
                if (wordIndex < 4) {
                    wordIndex++;
                    showWordFields();
                } else {
                    kanjiText.setVisibility(View.INVISIBLE);
                    readingText.setVisibility(View.INVISIBLE);
                    meaningText.setVisibility(View.INVISIBLE);
                    romanText.setVisibility(View.INVISIBLE);
                    previousIcon.setVisibility(View.INVISIBLE);
                    nextIcon.setVisibility(View.INVISIBLE);

                    kanjiText.animate().alpha(0.0f).setDuration(hideDuration).setListener(new HideKanjiListener(this));
                    readingText.animate().alpha(0.0f).setDuration(hideDuration).setListener(new HideReadingListener(this));
                    meaningText.animate().alpha(0.0f).setDuration(hideDuration).setListener(new HideMeaningListener(this));
                    romanText.animate().alpha(0.0f).setDuration(hideDuration).setListener(new HideExtraListener(this));
                    previousIcon.animate().alpha(0.0f).setDuration(hideDuration).setListener(new HidePreviousListener(this));
                    nextIcon.animate().alpha(0.0f).setDuration(hideDuration).setListener(new HideNextListener(this));

                    loadQuestion();
                    // The first three sets (index 0 to 2) show a non-cancelable instruction dialog
                    // before the questions; its OK listener takes over from here. Later sets
                    // reveal the question views at once.
                    if (setIndex < 3) {
                        View instructionView = getLayoutInflater().inflate(R.layout.d_1button, null);
                        RelativeLayout backLay = instructionView.findViewById(R.id.rLayout);
                        ImageView instPic = instructionView.findViewById(R.id.iPic);
                        ImageView okIcon = instructionView.findViewById(R.id.iButton);
                        backLay.setBackgroundResource(R.drawable.a_dialog_w);
                        instPic.setBackgroundResource(R.drawable.a_inst_course_m);
                        AlertDialog.Builder builder = new AlertDialog.Builder(XQuizAlphabetKanji.this);
                        nextDialog = builder.create();
                        nextDialog.setCancelable(false);
                        nextDialog.setView(instructionView);
                        nextDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        nextDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                        nextDialog.show();

                        okIcon.setOnClickListener(new CloseOneButtonDialogListener(this));
                    } else {
                        revealQuestionViews();
                    }
                }
                break;
        }
    }

    /**
     * Shows study card wordIndex; the meaning comes from the attribute named by the language code
     * and the extra line from the same code prefixed with "x", for example "xfr".
     */
    public final void showWordFields() {
        kanjiText.setText(wordList.get(wordIndex).get("kj"));
        readingText.setText(wordList.get(wordIndex).get("rd"));
        meaningText.setText(wordList.get(wordIndex).get(language));
        String rString = "x" + language;
        romanText.setText(wordList.get(wordIndex).get(rString));
    }

    /**
     * Alpha is set to 0 before the views become visible, so that they fade in instead of flashing;
     * setting a null listener clears any listener left on each view's animator.
     */
    public final void revealQuestionViews() {
        questionText.setAlpha(0);
        hintButton.setAlpha(0);
        answerButton1.setAlpha(0);
        answerButton2.setAlpha(0);
        answerButton3.setAlpha(0);
        answerButton4.setAlpha(0);
        questionText.setVisibility(View.VISIBLE);
        hintButton.setVisibility(View.VISIBLE);
        answerButton1.setVisibility(View.VISIBLE);
        answerButton2.setVisibility(View.VISIBLE);
        answerButton3.setVisibility(View.VISIBLE);
        answerButton4.setVisibility(View.VISIBLE);
        questionText.animate().alpha(1).setDuration(showDuration).setListener(null);
        hintButton.animate().alpha(1).setDuration(showDuration).setListener(null);
        answerButton1.animate().alpha(1).setDuration(showDuration).setListener(null);
        answerButton2.animate().alpha(1).setDuration(showDuration).setListener(null);
        answerButton3.animate().alpha(1).setDuration(showDuration).setListener(null);
        answerButton4.animate().alpha(1).setDuration(showDuration).setListener(null);
    }

    /**
     * questionIndex is advanced here, before any feedback, so finishQuiz later decides from the
     * already-advanced index whether another question exists.
     */
    public final void answerQuestion(int choice) {
        boolean correct;
        answered = true;
        questionIndex++;
        if (choice == correctChoice) {
            correct = true;
            // A correct choice only gets the highlight background; a wrong one is marked in the
            // error colour while the correct button is highlighted.
            resetButtonBackground(choice);
            score += 10;
            bunnyIcon = R.drawable.i_bunnysml;
            playFeedbackSound(correct);
        } else {
            correct = false;
            if (choice == 1) {
                answerButton1.setBackgroundResource(R.drawable.a_square_p);
            } else if (choice == 2) {
                answerButton2.setBackgroundResource(R.drawable.a_square_p);
            } else if (choice == 3) {
                answerButton3.setBackgroundResource(R.drawable.a_square_p);
            } else if (choice == 4) {
                answerButton4.setBackgroundResource(R.drawable.a_square_p);
            }
            resetButtonBackground(correctChoice);
            bunnyIcon = R.drawable.i_bunnysad;
            playFeedbackSound(correct);
        }
        // For example, with scoreOffset 20 and scoreStep 24, the third answer brings scoreProgress
        // to 72 and the fill to 92 pixels.
        scoreProgress += scoreStep;
        updateScoreBarWidth();
        // With answers shown, a non-cancelable dialog summarises the kanji, its correct reading,
        // the word, its reading and its meaning. DelayedAnswerRunnable is posted feedbackDelay
        // later on the handler returned by showWithBackground, and the OK icon has its own
        // listener. With answers hidden, AfterAnswerRunnable runs after the same delay.
        if (!answersHidden) {
            View answerView = getLayoutInflater().inflate(R.layout.d_answer, null);
            ImageView bunnyIcon = answerView.findViewById(R.id.iBunny);
            ImageView imageV = answerView.findViewById(R.id.iPic);
            TextView answerText = answerView.findViewById(R.id.tAnswer);
            ImageView okIcon = answerView.findViewById(R.id.bNext);
            answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeLayout ? 42 : 30);
            // The picture slot of the shared answer layout is collapsed to zero size because this
            // quiz shows no image.
            setImageSize(imageV, 0, 0);
            bunnyIcon.setImageResource(this.bunnyIcon);
            String answerString = kanjiChar + " = " + correctText + "\n" + word + "\n" + reading + "\n" + meaning;
            answerText.setText(answerString);
            setImageSize(okIcon, iconSize, iconSize);

            AlertDialog.Builder builder = new AlertDialog.Builder(XQuizAlphabetKanji.this);
            answerDialog = builder.create();
            answerDialog.setCancelable(false);
            answerDialog.setView(answerView);
            AppHelper.showWithBackground(answerDialog, android.R.color.transparent).postDelayed(new DelayedAnswerRunnable(this), feedbackDelay);
            okIcon.setOnClickListener(new AnswerNextClickListener(this));
        }
        else {
            new Handler().postDelayed(new AfterAnswerRunnable(this), feedbackDelay);
        }
    }

    public final void playFeedbackSound(final boolean correct) {
        // Sound waits 1200 ms when the answer dialog is shown and 200 ms when it is not.
        soundDelay = !answersHidden ? 1200L : 200L;
        if (!soundOff) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The pool and the resumed flag are read at run time, because onPause may have
                    // released the pool and set the field to null during the delay. A zero sound
                    // id is skipped.
                    SoundPool pool = soundPool;
                    if (resumed && pool != null) {
                        if (correct && correctSoundId != 0) {
                            pool.play(correctSoundId, 1, 1, 0, 0, 1);
                        } else if (!correct && wrongSoundId != 0) {
                            pool.play(wrongSoundId, 1, 1, 0, 0, 1);
                        }
                    }
                }
            }, soundDelay);
        }
    }

    /**
     * Despite its name, this applies the highlight background that marks the correct or chosen
     * answer; loadQuestion restores the neutral one.
     */
    public final void resetButtonBackground(int choice) {
        if (choice == 1) {
            answerButton1.setBackgroundResource(R.drawable.a_square_o);
        } else if (choice == 2) {
            answerButton2.setBackgroundResource(R.drawable.a_square_o);
        } else if (choice == 3) {
            answerButton3.setBackgroundResource(R.drawable.a_square_o);
        } else if (choice == 4) {
            answerButton4.setBackgroundResource(R.drawable.a_square_o);
        }
    }

    /**
     * Shows toastMessage in a borderless dialog and dismisses it after 1000 ms if it is still
     * showing, so a dialog already closed by onPause is not dismissed again.
     */
    public final void showToast() {
        View toastView = getLayoutInflater().inflate(R.layout.d_toast, null);
        TextView toastText = toastView.findViewById(R.id.toast_text);
        toastText.setText(toastMessage);

        AlertDialog.Builder builder = new AlertDialog.Builder(XQuizAlphabetKanji.this);
        toastDialog = builder.create();
        toastDialog.setCancelable(false);
        toastDialog.setView(toastView);
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        AppHelper.showWithHandler(toastDialog).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toastDialog != null && toastDialog.isShowing()) {
                    toastDialog.dismiss();
                }
            }
        }, 1000);
    }

    /**
     * An empty bar has zero fill; otherwise the fill is scoreOffset plus the progress, except that
     * progress exactly equal to barWidth draws the full barWidth.
     */
    public final void updateScoreBarWidth() {
        backgroundBar.setWidth(barWidth);
        if (scoreProgress == 0) {
            totalBar.setWidth(0);
        } else if (scoreProgress != barWidth) {
            totalBar.setWidth(scoreOffset + scoreProgress);
        } else {
            totalBar.setWidth(barWidth);
        }
    }

    @Override
    public void onPause() {
        // The pool is released and the field nulled, so delayed sound runnables skip playback;
        // onResume builds a new one.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // Open dialogs are dismissed here so that none stays attached to a paused activity's
        // window.
        if (answerDialog != null && answerDialog.isShowing()) {
            answerDialog.dismiss();
        }
        if (extraDialog != null && extraDialog.isShowing()) {
            extraDialog.dismiss();
        }
        if (nextDialog != null && nextDialog.isShowing()) {
            nextDialog.dismiss();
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
     * Lets helper classes reach Activity's default back handling, skipping this class's override,
     * which would show the confirmation dialog or post the finish runnable again.
     */
    public static void callSuperBackPressed(XQuizAlphabetKanji kanji) {
        kanji.superOnBackPressed();
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
