/*
 * Runs a letter-learning screen in two phases: a lesson phase that steps through the first five
 * letter entries, then a quiz of fifteen answers in which those five entries, shuffled once, are
 * asked in three passes. onCreate reads settings and the letter set from AlphabetRepository, sizes
 * the views from the screen and shows the first lesson. onClick routes every button, and Next on
 * the last lesson shuffles the questions, loads the first one and either shows the instruction
 * dialog or reveals the answer controls. checkAnswer scores each answer and posts helper
 * runnables, while the static nextQuestion loads the next question or saves the scores after the
 * fifteenth. Quiz state lives in shared fields such as questionIndex, answeredCount, answered,
 * score and progressPoints, and the SoundPool exists only between onResume and onPause.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.quiz.AlphabetQuiz2ClickListener;
import app.quiz.AlphabetQuizRunnable;
import app.quiz.AlphabetRepository;
import app.quiz.AnimationHideListener;
import app.quiz.SoundLoadCallback;
import app.quiz.ViewUtils;

import com.silvermoonapps.learnfunthailanguage.R;

import feedback.DelayedFeedback;

import audio.SoundPoolFactory;

import app.ui.compat.ResourceNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import text.TextBuilder;

/**
 * The activity is its own click listener, so every view registered at the end of onCreate is
 * handled by the single onClick that switches on view ids.
 */
public class AlphabetQuiz2 extends Activity implements View.OnClickListener
{
    public RelativeLayout rootLayout;
    public ImageView soundsButton, goBackButton, answersButton, picDemoImage,
            listenDemoButton, nextButton, previousButton, listenButton, picImage, wordImage, exampleImage;
    public TextView alphabetText, wordDetailText, exampleText, scoreText, totalText,
            scoreBkgdText, wordText;
    public Button answerAButton, answerBButton, answerCButton, answerDButton;
    public SharedPreferences prefs;
    /**
     * language is contentType lowercased; the value "hangul" selects the image-based question and
     * lesson path, and any other value selects the text path with a highlighted letter.
     */
    public String keyLang, contentType, language, quizType, setName, currentAlphabet, correctPh, appLanguage,
            choiceA, choiceB, choiceC, choiceD, dialogText, resultMessage, picName, feedbackImageName;
    /**
     * answered is true from a tap until the next question loads and blocks answer and listen taps
     * meanwhile; quizFinished is set after the fifteenth answer and lets back leave without the
     * menu.
     */
    public boolean answersOff, answered, darkMode, soundsOff, largeLayout, started, quizFinished;
    /**
     * questionIndex is the position in questions of the current question and runs 0 to 4 in each
     * pass, while answeredCount counts every answer of the round, 0 to 15; browseIndex is the
     * lesson position.
     */
    public int browseIndex, setNumber, barPadding, score, correctAnswer,
            barWidth, progressPoints, finalScore, pointsPerAnswer,
            questionIndex, answeredCount, scoreBarHeight,
            scoreTextHeight, smallButtonSize, imageSize, buttonSize, correctSoundId, wrongSoundId, extraSoundId,
            winSoundId, defeatSoundId, wordHeight, menuIconSize, dismissSize;
    /**
     * Raw lists: each questions entry is a HashMap read with the keys alp, ph, wd, wdph, p, pn2
     * and sf, and alphabets holds the alp values in load order and is never shuffled.
     */
    public ArrayList alphabets, questions;
    public AlertDialog menuDialog, answerDialog, helpDialog, instructionDialog, toastDialog;
    // A dialog that onPause closed and onResume shows again.
    private AlertDialog pausedDialog;
    /**
     * feedbackDelay drops to 500 in onCreate when answers are off; nextDelay is rewritten on every
     * answer by scheduleFeedback.
     */
    public long feedbackDelay = 1200, nextDelay = 200;
    public final long fadeOutDuration = 500, fadeInDuration = 500;

    /**
     * Length of one pass: five lesson entries, five questions per pass and a five-item distractor
     * pool; a round is three passes, so fifteen answers.
     */
    public final int roundLength = 5;
    public SoundPool soundPool;
    /**
     * Holds roundLength ids indexed by a letter's position in alphabets, so loadSounds expects the
     * set to have no more letters than that.
     */
    public final int[] soundIds = new int[roundLength];

    // loads the current question for alphabets shown as a written word
    public final void loadWordQuestion()
    {
        // wordTh receives the characters before the first occurrence of the letter and wordEn the
        // characters after it.
        String wordTh = "", wordEn = "", w, f, wordA;

        wordA = (String) ((HashMap) questions.get(questionIndex)).get("wd");
        w = (String) ((HashMap) questions.get(questionIndex)).get("alp");

        int a = 0;

        // Walks the word one UTF-16 char at a time; once the letter is met, a flips to 1 and later
        // chars go to the tail, while a char equal to the letter is never copied. For example word
        // "abcab" with letter "b" gives head "a" and tail "ca". A letter longer than one char
        // never matches, so the whole word lands in the head and the letter is appended after it.
        for (int i = 0; i < wordA.length(); i++)
        {
            f = wordA.substring(i, i + 1);
            if (!f.equals(w))
            {
                if (a == 0)
                {
                    wordTh = wordTh + f;
                } else
                {
                    wordEn = wordEn + f;
                }
            } else
            {
                if (f.equals(w))
                {
                    a = 1;
                }
            }
        }

        // special case: the whole word is highlighted
        if (wordA.equals("\u307f\u307f"))
        {
            wordEn = "";
            wordTh = "";
            w = "\u307f\u307f";
        }


        // The letter sits between the two parts inside a red font tag, which Html.fromHtml turns
        // into a colored span.
        String wordAlphabet = wordTh + "<font color='red'>" + w + "</font>" + wordEn;
        //display the word with the letter highlighted
        wordText.setText(Html.fromHtml(wordAlphabet), TextView.BufferType.SPANNABLE);


        currentAlphabet = (String) ((HashMap) questions.get(questionIndex)).get("alp");
        picName = (String) ((HashMap) questions.get(questionIndex)).get("p");

        // dialogText is the letter and its phonetic on two lines, shown later in the answer
        // dialog.
        dialogText = (String) ((HashMap) questions.get(questionIndex)).get("alp") + "\n" + ((HashMap) questions.get(questionIndex)).get("ph");

        // Distractors come from the ph values of the first roundLength entries, which are exactly
        // the entries this round asks about, so the list has five items including the correct one.
        ArrayList phonetics = new ArrayList();
        for (int j = 0; j < roundLength; j++)
        {

            phonetics.add((String) ((HashMap) questions.get(j)).get("ph"));
        }

        //correct phonetic answer of the current question
        correctPh = (String) ((HashMap) questions.get(questionIndex)).get("ph");

        // remove(Object) takes out one matching entry, so four remain, and after the shuffle the
        // first three become the wrong choices.
        phonetics.remove(correctPh);
        Collections.shuffle(phonetics);
        String ph1 = correctPh;
        String ph2 = (String) phonetics.get(0);
        String ph3 = (String) phonetics.get(1);
        String ph4 = (String) phonetics.get(2);

        // The picture clue is shown for answers 0 to 4, the first pass; later passes get a
        // question-mark placeholder, which a tap on picImage replaces with the picture.
        if (answeredCount < roundLength)
        {
            int resId = getResources().getIdentifier(picName, "drawable", getPackageName());
            picImage.setBackgroundResource(resId);
            picImage.setImageResource(0);
            //hides picture based on the number of answers given
        } else
        {
            picImage.setBackgroundResource(R.drawable.a_circle_p);
            picImage.setImageResource(R.drawable.mi_questionmark);
        }

        //listen button is disabled after ten answers
        if (answeredCount < (roundLength * 2))
        {
            listenButton.setBackgroundResource(R.drawable.a_circle_o_sel);
        } else
        {
            listenButton.setEnabled(false);
        }

        //insert correct answer into a random field from a sample range of 1 to 4
        Random randomGenerator = new Random();
        // Example: a draw of 3 places ph2, ph3, the correct phonetic, then ph4 on buttons A to D,
        // and correctAnswer keeps 3 for checkAnswer to compare against.
        correctAnswer = randomGenerator.nextInt(4) + 1;
        if (correctAnswer == 1)
        {
            setChoices(ph1, ph2, ph3, ph4);
        } else if (correctAnswer == 2)
        {
            setChoices(ph2, ph1, ph3, ph4);
        } else if (correctAnswer == 3)
        {
            setChoices(ph2, ph3, ph1, ph4);
        } else if (correctAnswer == 4)
        {
            setChoices(ph2, ph3, ph4, ph1);
        }

        // Cleared last, after setChoices has enabled the buttons, so answer and listen taps are
        // accepted again for this question.
        answered = false;
    }

    //moves on to the next question, or saves the scores once the round is over
    public static void nextQuestion(AlphabetQuiz2 quiz)
    {
        // count is answeredCount, which checkAnswer raises before it posts any follow-up, so it
        // equals the number of answers given so far.
        int count = quiz.answeredCount;
        // questionIndex climbs by one per answer, so after the fifth and tenth answers it is set
        // back to 0 to replay the same shuffled five entries; these literals and the 15 below
        // match roundLength 5 and must change with it.
        if (count == 5 || count == 10)
        {
            quiz.questionIndex = 0;
        }

        // Answers 1 to 14 load another question on the active path; the fifteenth answer ends the
        // round.
        if (count < 15)
        {
            if (quiz.language.equals("hangul"))
            {
                quiz.loadHangulQuestion();
            } else
            {
                quiz.loadWordQuestion();
            }
        } else
        {

            quiz.listenButton.setEnabled(false);

            // Set scores are saved only when at least one answer was right; score grows by 10 per
            // correct answer, so it is at most 150.
            if (quiz.score > 0)
            {
                // Integer division onto a 0 to 100 scale: 12 correct gives 120 * 10 / 15 = 80, and
                // 7 correct gives 700 / 15 = 46.
                quiz.finalScore = (quiz.score * 10) / (quiz.roundLength * 3);//finalScore is total score multiplied by 10, divided by 15 (number of answers in the round)

                quiz.prefs = quiz.getSharedPreferences("prefs_string", 0);
                // The per-quiz-type list string, "0" when absent, goes to
                // ResourceNames.raiseListValueAt with finalScore and setNumber, and the result is
                // written back with a synchronous commit.
                String currentSet = quiz.prefs.getString("scores_" + quiz.quizType, "0");

                currentSet = ResourceNames.raiseListValueAt(currentSet, quiz.finalScore, quiz.setNumber);

                SharedPreferences.Editor editor = quiz.prefs.edit();
                editor.putString("scores_" + quiz.quizType, currentSet);
                editor.commit();
            }

            // keeps the last five scores
            String key5s = quiz.getString(R.string.sp_fivescores);
            int ss[] = new int[5];
            SharedPreferences prefsFiveScore5s = quiz.prefs;
            // Reuses quiz.prefs, which onCreate opened on the same file; the stored string is
            // expected to have at least five comma-separated fields.
            String fivePrefScores = prefsFiveScore5s.getString(key5s, "0,0,0,0,0");
            String str = fivePrefScores;
            String[] arr = str.split(",");

            int[] parsed = new int[4];
            // Fields 1 to 4 are kept and field 0, the oldest, is dropped; a field that is not a
            // number becomes 0.
            for (int i = 0; i < 4; i++)
            {
                try
                {
                    parsed[i] = Integer.parseInt(arr[i + 1]);
                } catch (NumberFormatException e)
                {
                    parsed[i] = 0;
                }
            }

            // When all four kept values are 0, as with the default string, the placeholders 10,
            // 20, 30 and 40 are stored in their place.
            if (parsed[0] == 0 && parsed[1] == 0 && parsed[2] == 0 && parsed[3] == 0)
            {
                ss[0] = +10;
                ss[1] = +20;
                ss[2] = +30;
                ss[3] = +40;
            } else
            {
                ss[0] = parsed[0];
                ss[1] = parsed[1];
                ss[2] = parsed[2];
                ss[3] = parsed[3];
            }

            // The newest entry is the raw score, 0 to 150, not finalScore.
            ss[4] = quiz.score;

            String fiveScores = ss[0] + "," + ss[1] + "," + ss[2] + "," + ss[3] + "," + ss[4];

            SharedPreferences.Editor editor2 = prefsFiveScore5s.edit();
            editor2.putString(key5s, fiveScores);
            editor2.commit();

            // From here on, onBackPressed leaves the activity directly instead of opening the
            // menu.
            quiz.quizFinished = true;
            // resultMessage holds the prize image name that ResourceNames picks from finalScore.
            quiz.resultMessage = ResourceNames.getPrizeImageName(quiz.finalScore);

            Handler handler5 = new Handler();
            // Mode 2 of AlphabetQuizRunnable is posted 600 ms later on this thread's looper.
            handler5.postDelayed(new AlphabetQuizRunnable(quiz, 2), 600);
        }
    }

    //this method checks the answer to determine which image to show (happy or sad) and the feedback to give
    public final void checkAnswer(int answer)
    {

        Button button = null;

        // Set first so that onClick ignores further answer and listen taps until the next question
        // load clears it.
        answered = true;
        //advance to next question
        questionIndex++;
        // answeredCount is never reset within the round, unlike questionIndex, and drives the
        // picture, listen and end-of-round rules.
        answeredCount++;
        // The listen button shows a_circle_g while the answer is displayed; the next load restores
        // a_circle_o_sel unless ten answers have passed.
        listenButton.setBackgroundResource(R.drawable.a_circle_g);

        // answer is the 1-based slot tapped, compared with the slot drawn when the question
        // loaded.
        if (answer == correctAnswer)
        {
            highlightAnswer(correctAnswer);
            score = score + 10;
            feedbackImageName = "a_bunnysml";//show bunny happy image

            scheduleFeedback(true);

        } else
        {
            // On a wrong pick the tapped button gets a_square_p and the right one a_square_o, so
            // both marks show together until setChoices resets them.
            if (answer == 1)
            {
                button = answerAButton;
                button.setBackgroundResource(R.drawable.a_square_p);
            } else if (answer == 2)
            {
                button = answerBButton;
                button.setBackgroundResource(R.drawable.a_square_p);
            } else if (answer == 3)
            {
                button = answerCButton;
                button.setBackgroundResource(R.drawable.a_square_p);
            } else if (answer == 4)
            {
                button = answerDButton;
                button.setBackgroundResource(R.drawable.a_square_p);
            }

            highlightAnswer(correctAnswer);//highlight correct answer
            feedbackImageName = "a_bunnysad";//show bunny sad image

            scheduleFeedback(false);
        }

        // The bar advances on every answer, right or wrong, so it tracks progress through the
        // fifteen answers rather than the score.
        progressPoints = progressPoints + pointsPerAnswer;
        updateScoreBar();

        // With answers shown, a feedback dialog carries the bunny image and dialogText, mode 1 of
        // the runnable follows after feedbackDelay, and its dismiss button uses listener mode 1;
        // with answers off, only mode 0 is posted after feedbackDelay.
        if (answersOff == false)
        {
            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(R.layout.d_answer_text, null);//xml file where I am putting dialog content
            RelativeLayout rLayout = (RelativeLayout) v.findViewById(R.id.rLayoutD);
            ImageView pView = (ImageView) v.findViewById(R.id.iDisplayD);
            TextView tView = (TextView) v.findViewById(R.id.tTextD);
            ImageView iView = (ImageView) v.findViewById(R.id.bDismissD);


            if (darkMode)
            {
                rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                pView.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
                tView.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                tView.setTextColor(getResources().getColor(R.color.grey_3));
            }

            if (largeLayout)
            {
                tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            }
            // feedbackImageName is a drawable name resolved at run time through getIdentifier.
            int resId = getResources().getIdentifier(feedbackImageName, "drawable", getPackageName());
            pView.setImageResource(resId);

            tView.setText(dialogText);

            resizeView(iView, dismissSize, dismissSize);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            answerDialog = builder.create();
            // Not cancelable, so the back key and taps outside the dialog do not close it.
            answerDialog.setCancelable(false);
            answerDialog.setView(v);

            //delay time of dialog
            ViewUtils.setDialogBackground(answerDialog, android.R.color.transparent)
                    .postDelayed(new AlphabetQuizRunnable(this, 1), feedbackDelay);
            iView.setOnClickListener(new AlphabetQuiz2ClickListener(this, 1));

        } else
        {
            Handler handler6 = new Handler();
            handler6.postDelayed(new AlphabetQuizRunnable(this, 0), feedbackDelay);
        }
    }

    //this method confirms selection with a message
    public final void showToast(String mString)
    {

        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.d_toast, null);//xml file where I am putting dialog content
        TextView textView = (TextView) v.findViewById(R.id.toast_text);

        textView.setText(mString);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Each call replaces toastDialog with a new non-cancelable dialog; onPause dismisses it if
        // it is still showing.
        toastDialog = builder.create();
        toastDialog.setCancelable(false);
        toastDialog.setView(v);
        toastDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        //Handler used to dismiss dialog
        ViewUtils.showDialog(toastDialog).postDelayed(new AlphabetQuizRunnable(this, 3), 1000);

    }

    @Override
    public final void onBackPressed()
    {
        // Before the round ends, back opens a confirmation menu instead of leaving; the home icon
        // uses listener mode 2 and the dismiss icon mode 3.
        if (quizFinished == false)
        {
            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(R.layout.d_back_menu, null);//xml file where I am putting dialog content
            RelativeLayout rLayout = (RelativeLayout) v.findViewById(R.id.rLayoutB);
            ImageView homeView = (ImageView) v.findViewById(R.id.bMenu);
            ImageView iView = (ImageView) v.findViewById(R.id.bDismissB);

            if (darkMode)
            {
                rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
            }

            resizeView(homeView, menuIconSize, menuIconSize);
            resizeView(iView, menuIconSize, menuIconSize);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            menuDialog = builder.create();
            menuDialog.setCancelable(false);
            menuDialog.setView(v);

            Window w = menuDialog.getWindow();
            w.setBackgroundDrawableResource(

                    android.R.color.transparent);
            // The dialog_animation style is set on the window attributes before show, so it
            // applies when the dialog opens.
            w.getAttributes().windowAnimations = R.style.dialog_animation;

            menuDialog.show();

            homeView.setOnClickListener(new AlphabetQuiz2ClickListener(this, 2));
            iView.setOnClickListener(new AlphabetQuiz2ClickListener(this, 3));


        } else
        {
            // After the round, back behaves normally and finishes with a slide-out-to-the-right
            // transition.
            super.onBackPressed();
            overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
        }
    }

    /**
     * Static bridge for helper classes that hold the activity: it runs the base back behaviour and
     * skips this class's menu, and since a super call is only possible from inside the subclass it
     * goes through the private helper.
     */
    public static void exitQuiz(AlphabetQuiz2 quiz)
    {
        quiz.superOnBackPressed();
    }

    private void superOnBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Choices arrive in slot order A to D; resetting all four backgrounds to a_square_b also
     * clears the a_square_p and a_square_o marks left by the previous answer.
     */
    public final void setChoices(String c1, String c2, String c3, String c4)
    {
        //make all letters uppercase to avoid differences between case selection
        c1 = c1.toUpperCase();
        c2 = c2.toUpperCase();
        c3 = c3.toUpperCase();
        c4 = c4.toUpperCase();

        choiceA = c1;
        choiceB = c2;
        choiceC = c3;
        choiceD = c4;

        answerAButton.setText(choiceA);
        answerBButton.setText(choiceB);
        answerCButton.setText(choiceC);
        answerDButton.setText(choiceD);

        answerAButton.setBackgroundResource(R.drawable.a_square_b);
        answerBButton.setBackgroundResource(R.drawable.a_square_b);
        answerCButton.setBackgroundResource(R.drawable.a_square_b);
        answerDButton.setBackgroundResource(R.drawable.a_square_b);

        answerAButton.setEnabled(true);
        answerBButton.setEnabled(true);
        answerCButton.setEnabled(true);
        answerDButton.setEnabled(true);

    }

    @Override
    public void onClick(View v)
    {

        int i = v.getId();

        if (i == R.id.iListen)
        {
            // indexOf finds the letter's position in the alphabets list. That position is used as
            // the index into soundIds, which loadSounds fills in alphabets order.
            int idx = alphabets.indexOf(currentAlphabet);
            // No sound while an answer is displayed, while the pool is released, or when no id is
            // stored; soundsOff is not consulted here and only gates the feedback in
            // scheduleFeedback.
            if (!answered && soundPool != null && soundIds[idx] != 0)
            {
                soundPool.play(soundIds[idx], 1, 1, 0, 0, 1);
            }
        } else if (i == R.id.bAnswerA)
        {
            if (!answered)
            {
                checkAnswer(1);
            }
        } else if (i == R.id.bAnswerB)
        {
            if (!answered)
            {
                checkAnswer(2);
            }
        } else if (i == R.id.bAnswerC)
        {
            if (!answered)
            {
                checkAnswer(3);
            }

        } else if (i == R.id.bAnswerD)
        {
            if (!answered)
            {
                checkAnswer(4);
            }
        } else if (i == R.id.iListenDemo)
        {
            // In the lesson phase questions is still in load order, so browseIndex is also the
            // alphabets index and the matching soundIds slot.
            if (soundPool != null && soundIds[browseIndex] != 0)
            {
                soundPool.play(soundIds[browseIndex], 1, 1, 0, 0, 1);
            }
        } else if (i == R.id.iAnswers)
        {
            // Toggles and persists the answer-dialog setting; feedbackDelay is set only in
            // onCreate, so the new value changes whether the dialog appears but not that delay
            // until the activity is created again.
            answersOff = !answersOff;
            prefs = getSharedPreferences("prefs_string", 0);
            SoundPoolFactory.putBoolean(prefs, getString(R.string.answers_off), answersOff);
            // This local setName shadows the field of the same name.
            String setName = ResourceNames.getSquareImageName(answersOff);
            int resId = getResources().getIdentifier(setName, "drawable", getPackageName());
            answersButton.setBackgroundResource(resId);
            // Toast text is the string resource named is_sa_ plus keyLang, followed by ": " and
            // the on or off word from prefixedMessage.
            String appendedText768 = getString(getResources().getIdentifier("is_sa_" + keyLang, "string", getPackageName()));
            String toastText = prefixedMessage(appendedText768, answersOff);
            showToast(toastText);
        } else if (i == R.id.iSounds)
        {
            // Same pattern for sounds: the flag is persisted, the icon swapped, and a toast built
            // from the resource named is_gs_ plus keyLang.
            soundsOff = !soundsOff;
            prefs = getSharedPreferences("prefs_string", 0);
            SoundPoolFactory.putBoolean(prefs, getString(R.string.sounds_off), soundsOff);
            String toggleKey = ResourceNames.getSquareImageName(soundsOff);
            int toggleResId = getResources()
                    .getIdentifier(toggleKey, "drawable", getPackageName());
            soundsButton.setBackgroundResource(toggleResId);

            // toast text for string translation
            String appendedText256 = getString(getResources()
                    .getIdentifier("is_gs_" + keyLang, "string", getPackageName()));
            String toastText17 = prefixedMessage(appendedText256, soundsOff);
            showToast(toastText17);
        }

        // next lesson letter, or start of the quiz after the last one
        else if (i == R.id.iNext)
        {
            // Lesson positions run 0 to 4; Next on position 4 starts the quiz instead of moving
            // on.
            if (browseIndex < roundLength - 1)
            {
                browseIndex++;
                if (language.equals("hangul"))
                {
                    showHangulLesson();
                } else
                {
                    showLesson();
                }
            } else
            {
                // The lesson views are made invisible and faded out, each with its own
                // AnimationHideListener mode from 0 to 7.
                alphabetText.setVisibility(View.INVISIBLE);
                wordDetailText.setVisibility(View.INVISIBLE);
                picDemoImage.setVisibility(View.INVISIBLE);
                listenDemoButton.setVisibility(View.INVISIBLE);
                previousButton.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);

                // fades out the lesson views
                alphabetText.animate().alpha(0.0f).setDuration(fadeOutDuration).setListener(new AnimationHideListener(this, 0));
                wordDetailText.animate().alpha(0.0f).setDuration(fadeOutDuration).setListener(new AnimationHideListener(this, 1));
                ViewUtils.fadeImage(picDemoImage, 0.0f, fadeOutDuration).setListener(new AnimationHideListener(this, 2));

                ViewUtils.fadeImage(listenDemoButton, 0.0f, fadeOutDuration).setListener(new AnimationHideListener(this, 3));

                ViewUtils.fadeImage(previousButton, 0.0f, fadeOutDuration).setListener(new AnimationHideListener(this, 4));

                ViewUtils.fadeImage(nextButton, 0.0f, fadeOutDuration).setListener(new AnimationHideListener(this, 5));

                if (language.equals("hangul"))
                {
                    exampleImage.setVisibility(View.INVISIBLE);
                    ViewUtils.fadeImage(exampleImage, 0.0f, fadeOutDuration).setListener(new AnimationHideListener(this, 6));

                } else
                {
                    exampleText.setVisibility(View.INVISIBLE);
                    exampleText.animate().alpha(0.0f).setDuration(fadeOutDuration).setListener(new AnimationHideListener(this, 7));

                }

                // Shuffled once here; all three passes then ask the five entries in this same
                // order.
                Collections.shuffle(questions);

                if (language.equals("hangul"))
                {
                    loadHangulQuestion();
                } else
                {
                    loadWordQuestion();
                }

                //instruction screen appears only a set number of times
                prefs = getSharedPreferences("prefs_string", 0);

                String keyViewed = ResourceNames.getInstCtKey("ALPQ");
                // Counts how often the instruction dialog has been shown; it appears on the first
                // three quiz starts only, and the raised count is committed before the dialog
                // opens.
                int counter = prefs.getInt(keyViewed, 0);

                if (counter < 3)
                {
                    // keyT names the instruction text string for keyLang and image names the
                    // instruction drawable for appLanguage, both built by ResourceNames.
                    String keyT = ResourceNames.buildFlagName("ALPQ", keyLang);
                    String image = ResourceNames.getInstructionResName("ALPQ", appLanguage);

                    counter++;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(keyViewed, counter);
                    editor.commit();

                    LayoutInflater inflater = getLayoutInflater();
                    View v1 = inflater.inflate(R.layout.d_inst_image_text, null);//xml file where I am putting dialog content
                    RelativeLayout rLayout = (RelativeLayout) v1.findViewById(R.id.rLayoutI);
                    ImageView pView = (ImageView) v1.findViewById(R.id.iInst);
                    TextView tView = (TextView) v1.findViewById(R.id.tInst);
                    ImageView iView = (ImageView) v1.findViewById(R.id.bDismissI);

                    if (darkMode)
                    {
                        rLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
                        tView.setBackgroundResource(R.drawable.a_rt_r16p1632_g60);
                        tView.setTextColor(getResources().getColor(R.color.grey_3));
                    }

                    if (largeLayout)
                    {
                        tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    }

                    int resId = getResources().getIdentifier(image, "drawable", getPackageName());
                    pView.setBackgroundResource(resId);

                    int resId2 = getResources().getIdentifier(keyT, "string", getPackageName());
                    tView.setText(getString(resId2));

                    resizeView(iView, dismissSize, dismissSize);

                    //set dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    instructionDialog = builder.create();
                    instructionDialog.setCancelable(false);
                    instructionDialog.setView(v1);

                    Window w = instructionDialog.getWindow();
                    w.setBackgroundDrawableResource(

                            android.R.color.transparent);
                    w.getAttributes().windowAnimations = R.style.dialog_animation;

                    instructionDialog.show();

                    // dismiss button listener
                    iView.setOnClickListener(new AlphabetQuiz2ClickListener(this, 0));

                } else
                {
                    // Without the instruction dialog, the quiz controls fade in at once.
                    showAnswers();
                }
            }

            // picture button logic
        } else if (i == R.id.iPic)
        {
            // Shows the current question's picture, replacing the question-mark placeholder used
            // in the second and third passes.
            int resId = getResources().getIdentifier(picName, "drawable", getPackageName());
            picImage.setBackgroundResource(resId);
            picImage.setImageResource(0);
        } else if (i == R.id.iPrevious)
        {
            // Nothing happens before the first lesson entry.
            if (browseIndex > 0)
            {
                browseIndex--;
                if (language.equals("hangul"))
                {
                    showHangulLesson();
                } else
                {
                    showLesson();
                }
            }
        } else if (i == R.id.iGoBack)
        {
            // Takes the same path as the system back button, including the menu while the round is
            // running.
            onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //read saved settings
        appLanguage = getString(R.string.app_language);
        // Settings come from the prefs_string file; sounds default to off and answer dialogs
        // default to on.
        prefs = getSharedPreferences("prefs_string", 0);
        answersOff = prefs.getBoolean(getString(R.string.answers_off), false);
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        soundsOff = prefs.getBoolean(getString(R.string.sounds_off), true);
        keyLang = prefs.getString(getString(R.string.sp_keylang), "en");
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        keyLang = prefs.getString(getString(R.string.sp_keylang), "en");
        contentType = prefs.getString(getString(R.string.key_ct), "Alphabet");
        quizType = prefs.getString(getString(R.string.key_qt), "alpq");
        // The lowercased content type picks both the data set quiz_ plus language and the hangul
        // or word path used throughout.
        language = contentType.toLowerCase(); // for displaying word or alphabet
        // A shorter 500 ms delay applies when no answer dialog will appear.
        if (answersOff == true)
        {
            feedbackDelay = 500;
        }

        Bundle extras = getIntent().getExtras();//acquire bundle
        if (extras != null)
        {//if bundle has contents, inflate variables
            // setNumber defaults to 0 and setName to SET1 only when the intent carries extras.
            setNumber = extras.getInt(getString(R.string.set_no), 0);
            setName = extras.getString(getString(R.string.setname), "SET1");

        }

        questions = AlphabetRepository.loadSet(this, "quiz_"+language, setName);

        //alphabet list used to find the sound of a letter
        alphabets = new ArrayList();
        // Built before any shuffle, so alphabets keeps load order and gives stable indexes into
        // soundIds.
        for (int i = 0; i < questions.size(); i++)
        {
            alphabets.add((String) ((HashMap) questions.get(i)).get("alp"));
        }

        // screen dimensions
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        final int SCORE_BAR_HEIGHT_DIVISOR = 8;
        final int IMAGE_SIZE_DIVISOR = 4;
        final int BUTTON_HEIGHT_DIVISOR = 6;
        final int WORD_HEIGHT_DIVISOR = 8;
        final int DISMISS_BUTTON_DIVISOR = 10;

        // Sizes are fractions of the screen in pixels; for example 1080 by 2160 gives
        // smallButtonSize 216, scoreBarHeight 135, imageSize 540, buttonSize 360, wordHeight 270
        // and dismissSize 216.
        smallButtonSize = screenWidth / 5;
        scoreBarHeight = screenWidth / SCORE_BAR_HEIGHT_DIVISOR;
        imageSize = screenHeight / IMAGE_SIZE_DIVISOR;
        buttonSize = screenHeight / BUTTON_HEIGHT_DIVISOR;
        wordHeight = screenHeight / WORD_HEIGHT_DIVISOR;
        dismissSize = screenHeight / DISMISS_BUTTON_DIVISOR;

        // The large layout uses a fifth of the width for menu icons, otherwise a quarter, which is
        // 216 or 270 at 1080 wide.
        if (largeLayout == true)
        {
            menuIconSize = smallButtonSize;
        } else
        {
            menuIconSize = screenWidth / 4;
        }

        final int SCORE_BAR_MAX_PER_ANSWER_DIVISOR = 3;
        final int SCORE_TEXT_HEIGHT_ADJUSTMENT = 4;

        // A third of the width is split across fifteen answers: 1080 / 3 = 360, and 360 / 15 = 24
        // pixels per answer.
        pointsPerAnswer = screenWidth / SCORE_BAR_MAX_PER_ANSWER_DIVISOR / (roundLength*3);

        // In the example, 135 - 4 gives a text height of 131.
        scoreTextHeight = scoreBarHeight - SCORE_TEXT_HEIGHT_ADJUSTMENT;

        final int SCORE_BAR_PADDING_THRESHOLD = 800;
        final int PADDING_SMALL = 40;
        final int PADDING_LARGE = 80;

        // A width of 1080 is not below 800, so padding is 80 and barWidth = 24 * 15 + 80 = 440.
        barPadding = (screenWidth < SCORE_BAR_PADDING_THRESHOLD) ? PADDING_SMALL : PADDING_LARGE;
        barWidth = pointsPerAnswer * (roundLength*3) + barPadding;

        // Every findViewById below needs this layout to be set first.
        setContentView(R.layout.z_alp_quiz2);

        //RelativeLayout and ImageView layout
        rootLayout = (RelativeLayout) findViewById(R.id.rLayout);
        goBackButton = (ImageView) findViewById(R.id.iGoBack);
        soundsButton = (ImageView) findViewById(R.id.iSounds);
        answersButton = (ImageView) findViewById(R.id.iAnswers);
        alphabetText = (TextView) findViewById(R.id.tAlp1);
        wordDetailText = (TextView) findViewById(R.id.tAlp2);
        exampleImage = (ImageView) findViewById(R.id.iExample);
        exampleText = (TextView) findViewById(R.id.tExample);
        picDemoImage = (ImageView) findViewById(R.id.iPicDemo);
        listenDemoButton = (ImageView) findViewById(R.id.iListenDemo);
        nextButton = (ImageView) findViewById(R.id.iNext);
        previousButton = (ImageView) findViewById(R.id.iPrevious);
        listenButton = (ImageView) findViewById(R.id.iListen);
        picImage = (ImageView) findViewById(R.id.iPic);
        wordImage = (ImageView) findViewById(R.id.iWord);
        wordText = (TextView) findViewById(R.id.tWord);

        //answer button layout
        answerAButton = (Button) findViewById(R.id.bAnswerA);
        answerBButton = (Button) findViewById(R.id.bAnswerB);
        answerCButton = (Button) findViewById(R.id.bAnswerC);
        answerDButton = (Button) findViewById(R.id.bAnswerD);

        //dark-mode checks
        if (darkMode)
        {
            getWindow().setNavigationBarColor(getResources().
                    getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
        } else
        {
            getWindow().setNavigationBarColor(getResources().
                    getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
        }

        //score bar
        RelativeLayout scoreBar = (RelativeLayout) findViewById(R.id.rScoreBar);
        scoreText = (TextView) scoreBar.findViewById(R.id.tScoreText);
        totalText = (TextView) scoreBar.findViewById(R.id.tTotal);
        scoreBkgdText = (TextView) scoreBar.findViewById(R.id.tBkgd);

        // The container is barWidth plus 4 pixels wide, 444 in the example.
        scoreBar.getLayoutParams().width = barWidth + 4;
        scoreBar.getLayoutParams().height = scoreBarHeight;

        totalText.setHeight(scoreTextHeight);
        scoreBkgdText.setHeight(scoreTextHeight);

        scoreText.setVisibility(View.INVISIBLE);

        String setName = ResourceNames.getSquareImageName(soundsOff);
        int resId = getResources().getIdentifier(setName, "drawable", getPackageName());
        soundsButton.setBackgroundResource(resId);

        // With progressPoints still 0, this sets the filled part to width 0.
        updateScoreBar();

        String setNameId = ResourceNames.getSquareImageName(answersOff);
        int resId77 = getResources().getIdentifier(setNameId, "drawable", getPackageName());
        answersButton.setBackgroundResource(resId77);

        // Resize listen demo button
        listenDemoButton.requestLayout();
        // Each resize writes height and width into the view's existing LayoutParams after
        // requesting a new layout pass.
        listenDemoButton.getLayoutParams().height = smallButtonSize;
        listenDemoButton.getLayoutParams().width = smallButtonSize;

        // Resize demo image
        picDemoImage.requestLayout();
        picDemoImage.getLayoutParams().height = imageSize;
        picDemoImage.getLayoutParams().width = imageSize;

        // Resize next button
        nextButton.requestLayout();
        nextButton.getLayoutParams().height = smallButtonSize;
        nextButton.getLayoutParams().width = smallButtonSize;

        // Resize previous button
        previousButton.requestLayout();
        previousButton.getLayoutParams().height = smallButtonSize;
        previousButton.getLayoutParams().width = smallButtonSize;

        // Resize listen button
        listenButton.requestLayout();
        listenButton.getLayoutParams().height = buttonSize;
        listenButton.getLayoutParams().width = buttonSize;

        // Resize picture image
        picImage.requestLayout();
        picImage.getLayoutParams().height = buttonSize;
        picImage.getLayoutParams().width = buttonSize;

        // Conditional image for Korean language
        if (language.equals("hangul"))
        {
            wordImage.requestLayout();
            wordImage.getLayoutParams().height = wordHeight;
            // The word image is three times as wide as it is tall, for example 810 by 270.
            wordImage.getLayoutParams().width = wordHeight * 3;
        }

        // word text button layout
        wordText.requestLayout();
        // Only the height is set; the width stays as the layout gives it.
        wordText.getLayoutParams().height = buttonSize;

        // resize answer buttons
        answerAButton.requestLayout();
        answerAButton.getLayoutParams().height = buttonSize;
        answerAButton.getLayoutParams().width = buttonSize;

        answerBButton.requestLayout();
        answerBButton.getLayoutParams().height = buttonSize;
        answerBButton.getLayoutParams().width = buttonSize;

        answerCButton.requestLayout();
        answerCButton.getLayoutParams().height = buttonSize;
        answerCButton.getLayoutParams().width = buttonSize;

        answerDButton.requestLayout();
        answerDButton.getLayoutParams().height = buttonSize;
        answerDButton.getLayoutParams().width = buttonSize;

        //answer buttons and wordText text size
        if (largeLayout == false)
        {
            wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            answerAButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            answerBButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            answerCButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            answerDButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        } else
        {
            wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 54);
            answerAButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            answerBButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            answerCButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            answerDButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
        }

        //hide listen, picture and answer buttons in display, but show them in questions mode
        listenButton.setVisibility(View.INVISIBLE);
        picImage.setVisibility(View.INVISIBLE);
        answerAButton.setVisibility(View.INVISIBLE);
        answerBButton.setVisibility(View.INVISIBLE);
        answerCButton.setVisibility(View.INVISIBLE);
        answerDButton.setVisibility(View.INVISIBLE);

        //hide the views not used for this alphabet
        if (language.equals("hangul"))
        {
            wordImage.setVisibility(View.INVISIBLE);
        } else
        {
            wordText.setVisibility(View.INVISIBLE);
        }
        // This second check hides the other example view and word view, so together with the one
        // above only the views of the chosen path remain.
        if (language.equals("hangul"))
        {
            exampleText.setVisibility(View.INVISIBLE);
            wordText.setVisibility(View.INVISIBLE);
        } else
        {
            exampleImage.setVisibility(View.INVISIBLE);
            wordImage.setVisibility(View.INVISIBLE);
        }

        // Shows lesson entry 0, since browseIndex starts at 0.
        if (language.equals("hangul"))
        {
            showHangulLesson();
        } else
        {
            showLesson();
        }

        //buttons setup
        goBackButton.setOnClickListener(this);
        soundsButton.setOnClickListener(this);
        answersButton.setOnClickListener(this);
        listenDemoButton.setOnClickListener(this);
        picDemoImage.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        picImage.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        answerAButton.setOnClickListener(this);
        answerBButton.setOnClickListener(this);
        answerCButton.setOnClickListener(this);
        answerDButton.setOnClickListener(this);
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // Speech content with media usage, and the pool below plays only one stream at a time.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build();

        // A new pool is built on each resume because onPause releases the old one; every sound is
        // loaded again and all ids are rewritten.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(audioAttributes)
                .build();

        // Load completions go to SoundLoadCallback with mode 2.
        soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 2));

        loadSounds();

        // The answer and instruction dialogs are shown again, because only their buttons move the
        // quiz on.
        if (pausedDialog != null)
        {
            pausedDialog.show();
            // Cleared so the remembered dialog is shown again only once.
            pausedDialog = null;
        }
    }

    @Override
    public final void onPause()
    {
        // Nulled after release so the listen taps see no pool and play nothing until onResume.
        if (soundPool != null)
        {
            soundPool.release();
            soundPool = null;
        }
        // Answer and instruction dialogs are remembered for onResume, and if both were showing the
        // instruction dialog wins because it is checked later; help, toast and menu dialogs are
        // only dismissed.
        if (answerDialog != null && answerDialog.isShowing())
        {
            answerDialog.dismiss();
            pausedDialog = answerDialog;
        }
        if ((helpDialog != null) && helpDialog.isShowing())
        {
            helpDialog.dismiss();
        }
        if ((instructionDialog != null) && instructionDialog.isShowing())
        {
            instructionDialog.dismiss();
            pausedDialog = instructionDialog;
        }
        if ((toastDialog != null) && toastDialog.isShowing())
        {
            toastDialog.dismiss();
        }
        if ((menuDialog != null) && menuDialog.isShowing())
        {
            menuDialog.dismiss();
        }
        super.onPause();
    }

    // shows the lesson for the current hangul letter
    public final void showHangulLesson() {

        // Red letter, four spaces, then the phonetic as stored; showLesson uppercases the phonetic
        // instead.
        String appendedText = "<font color='red'>" + (String) ((HashMap) questions.get(browseIndex)).get("alp") + "</font>" + "    " + (String) ((HashMap) questions.get(browseIndex)).get("ph");
        alphabetText.setText(Html.fromHtml(appendedText), TextView.BufferType.SPANNABLE);

        // The word comes above its phonetic here, while showLesson uses the reverse order.
        wordDetailText.setText((String) ((HashMap) questions.get(browseIndex)).get("wd") + "\n" + (String) ((HashMap) questions.get(browseIndex)).get("wdph"));
        // Drawable names are lowercased before lookup.
        String pictureFile = ((String) ((HashMap) questions.get(browseIndex)).get("p")).toLowerCase();
        int resId = getResources().getIdentifier(pictureFile, "drawable", getPackageName());
        picDemoImage.setBackgroundResource(resId);

        String wordPicture = ((String) ((HashMap) questions.get(browseIndex)).get("pn2")).toLowerCase();
        // pn2 names the example image for this letter, the same name loadHangulQuestion uses as
        // its prompt.
        exampleImage.setImageResource(getResources().getIdentifier(wordPicture, "drawable", getPackageName()));

    }

    //method used to update score bar display accordingly
    public final void updateScoreBar()
    {
        // The background always spans barWidth, and the filled part is 0 before the first answer,
        // otherwise progressPoints plus barPadding. With 24 per answer and padding 80, one answer
        // gives 104 and fifteen give 440, the full barWidth.
        scoreBkgdText.setWidth(barWidth);
        if (progressPoints == 0)
        {
            totalText.setWidth(0);
        } else if (progressPoints == barWidth)
        {
            totalText.setWidth(barWidth);
        } else
        {
            totalText.setWidth(progressPoints + barPadding);
        }
    }

    public final void showAnswers() {
        // Alpha is set to 0 before the views become visible, so they fade in from nothing over
        // fadeInDuration.
        listenButton.setAlpha(0.0f);
        picImage.setAlpha(0.0f);
        answerAButton.setAlpha(0.0f);
        answerBButton.setAlpha(0.0f);
        answerCButton.setAlpha(0.0f);
        answerDButton.setAlpha(0.0f);

        listenButton.setVisibility(View.VISIBLE);
        picImage.setVisibility(View.VISIBLE);
        answerAButton.setVisibility(View.VISIBLE);
        answerBButton.setVisibility(View.VISIBLE);
        answerCButton.setVisibility(View.VISIBLE);
        answerDButton.setVisibility(View.VISIBLE);

        listenButton.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        ViewUtils.fadeImageWithListener(picImage, 1.0f, fadeInDuration, null);
        ViewUtils.fadeButton(answerAButton, 1.0f, fadeInDuration, null);
        ViewUtils.fadeButton(answerBButton, 1.0f, fadeInDuration, null);
        ViewUtils.fadeButton(answerCButton, 1.0f, fadeInDuration, null);
        ViewUtils.fadeButton(answerDButton, 1.0f, fadeInDuration, null);

        // alphabet
        if (language.equals("hangul")) {
            // Only the prompt view of the active path fades in: the word image here, the word text
            // otherwise.
            wordImage.setAlpha(0.0f);
            wordImage.setVisibility(View.VISIBLE);
            wordImage.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);
        } else {
            wordText.setAlpha(0.0f);
            wordText.setVisibility(View.VISIBLE);
            wordText.animate().alpha(1.0f).setDuration(fadeInDuration).setListener(null);

        }

    }

    /**
     * Arguments are height then width; the view must already carry LayoutParams from its layout,
     * since they are changed in place.
     */
    public static void resizeView(ImageView view, int height, int width)
    {
        view.requestLayout();
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = width;
    }

    //method to load sounds
    public final void loadSounds()
    {
        // soundIds is filled in alphabets order, so it stays aligned after questions is shuffled.
        for (int i = 0; i < questions.size(); i++)
        {
            HashMap q = (HashMap) questions.get(i);
            // Each entry's sf names a raw resource, and its id goes to the slot of that entry's
            // letter in alphabets. For example, a letter loaded fourth keeps soundIds[3] even when
            // the shuffle has moved it to first.
            soundIds[alphabets.indexOf(q.get("alp"))] = soundPool.load(this, getResources().getIdentifier((String) q.get("sf"), "raw", getPackageName()), 1);
        }

        // Four fixed feedback sounds are loaded after the letter sounds, all with priority 1.
        winSoundId = soundPool.load(this, R.raw.a_win, 1);
        defeatSoundId = soundPool.load(this, R.raw.a_defeat, 1);
        correctSoundId = soundPool.load(this, R.raw.a_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.a_wrong, 1);
    }

    // toast text followed by the on/off message
    public final String prefixedMessage(String text, boolean isOff) {
        // The result is text, then ": ", then the on or off string whose resource name
        // ResourceNames builds from keyLang and isOff.
        return TextBuilder.builderOf(SoundPoolFactory.concat(text, ": "))
                .append(getString(getResources().getIdentifier(ResourceNames.getToggleStateName(keyLang, isOff), "string", getPackageName()))).toString();
    }

    // feedback and timing
    public final void scheduleFeedback(boolean isCorrect) {
        // nextDelay is 200 ms with answers off and 1200 ms otherwise, and is the wait before
        // DelayedFeedback mode 4 runs; with sounds off nothing is posted.
        nextDelay = (answersOff ? 200 : 1200);

        if (!soundsOff) {
            new Handler().postDelayed(new DelayedFeedback(this, isCorrect, 4), nextDelay);
        }
    }

    // highlights the correct answer
    public final void highlightAnswer(int answer) {
        Button correctButton = null;

        if (answer == 1) {
            correctButton = answerAButton;
        } else if (answer == 2) {
            correctButton = answerBButton;
        } else if (answer == 3) {
            correctButton = answerCButton;
        } else if (answer == 4) {
            correctButton = answerDButton;
        } else {
            // Any value outside 1 to 4 leaves all buttons unchanged.
            return;
        }

        correctButton.setBackgroundResource(R.drawable.a_square_o);
    }

    // hangul-specific word loading
    public final void loadHangulQuestion() {
        // Same steps as loadWordQuestion, except that the prompt is the drawable named by pn2 in
        // wordImage rather than highlighted text.
        currentAlphabet = (String) ((HashMap) questions.get(questionIndex)).get("alp");
        correctPh = (String) ((HashMap) questions.get(questionIndex)).get("ph");
        String pronunciation = (String) ((HashMap) questions.get(questionIndex)).get("pn2");
        picName = (String) ((HashMap) questions.get(questionIndex)).get("p");

        dialogText = (String) ((HashMap) questions.get(questionIndex)).get("alp") + "\n" +
                ((HashMap) questions.get(questionIndex)).get("ph");

        ArrayList<String> phonetics = new ArrayList<>();
        for (int j = 0; j < roundLength; j++) {
            phonetics.add((String) ((HashMap) questions.get(j)).get("ph"));
        }

        // One ph equal to the correct one is removed, leaving four, and the first three after the
        // shuffle become the wrong choices.
        phonetics.remove(correctPh);
        Collections.shuffle(phonetics);

        String ph1 = correctPh;
        String ph2 = phonetics.get(0);
        String ph3 = phonetics.get(1);
        String ph4 = phonetics.get(2);

        // The picture is shown for the first five answers and the placeholder afterwards; the
        // listen button stays available for the first ten.
        if (answeredCount < roundLength) {
            int resId = getResources().getIdentifier(picName, "drawable", getPackageName());
            picImage.setBackgroundResource(resId);
            picImage.setImageResource(0);
        } else {
            picImage.setBackgroundResource(R.drawable.a_circle_p);
            picImage.setImageResource(R.drawable.mi_questionmark);
        }

        int imageResId = getResources().getIdentifier(pronunciation, "drawable", getPackageName());
        wordImage.setImageResource(imageResId);

        if (answeredCount < (roundLength * 2)) {
            listenButton.setBackgroundResource(R.drawable.a_circle_o_sel);
        } else {
            listenButton.setEnabled(false);
        }

        Random randomGenerator = new Random();
        // A 1-based slot, A to D, for the right answer, kept for checkAnswer.
        correctAnswer = randomGenerator.nextInt(4) + 1;

        if (correctAnswer == 1) setChoices(ph1, ph2, ph3, ph4);
        else if (correctAnswer == 2) setChoices(ph2, ph1, ph3, ph4);
        else if (correctAnswer == 3) setChoices(ph2, ph3, ph1, ph4);
        else if (correctAnswer == 4) setChoices(ph2, ph3, ph4, ph1);

        // Reopens answer and listen taps for the new question.
        answered = false;
    }

    public final void showLesson()//sets lesson display
    {
        // The phonetic is shown uppercased, as setChoices also uppercases the choices.
        String appendedText = "<font color='red'>" + (String) ((HashMap) questions.get(browseIndex)).get("alp") + "</font>" + "    " + ((String) ((HashMap) questions.get(browseIndex)).get("ph")).toUpperCase();
        alphabetText.setText(Html.fromHtml(appendedText), TextView.BufferType.SPANNABLE);

        // The word's phonetic comes first, then the word.
        wordDetailText.setText((String) ((HashMap) questions.get(browseIndex)).get("wdph") + "\n" + (String) ((HashMap) questions.get(browseIndex)).get("wd"));
        String pictureFile = ((String) ((HashMap) questions.get(browseIndex)).get("p")).toLowerCase();
        int resId = getResources().getIdentifier(pictureFile, "drawable", getPackageName());
        picDemoImage.setBackgroundResource(resId);

        String word = (String) ((HashMap) questions.get(browseIndex)).get("wd");

        String word2 = "";
        String word3 = "";

        String wordAl = (String) ((HashMap) questions.get(browseIndex)).get("alp");
        String wdA;

        int a = 0;

        // Same split as loadWordQuestion: chars before the first occurrence of the letter go to
        // word2, chars after it go to word3, and chars equal to the letter are not copied.
        for (int i = 0; i < word.length(); i++)
        {
            wdA = word.substring(i, i + 1);
            if (!wdA.equals(wordAl))
            {
                if (a == 0)
                {
                    word2 = word2 + wdA;
                } else
                {
                    word3 = word3 + wdA;
                }
            } else
            {
                if (wdA.equals(wordAl))
                {
                    a = 1;
                }
            }

        }
        // special case: the whole word is highlighted
        if (word.equals("\u307f\u307f"))
        {
            // For that one word, word2 is cleared and the whole word becomes the red part.
            word2 = "";
            wordAl = "\u307f\u307f";
        }

        String appendedText2 = word2 + "<font color='red'>" + wordAl + "</font>" + word3;
        exampleText.setText(Html.fromHtml(appendedText2), TextView.BufferType.SPANNABLE);

    }


}
