/*
 * Serves as one SoundPool load listener for many screens. The action code given at construction
 * names the activity type to cast to, and the counter and ready flag to use on it. Most cases bump
 * a counter on every finished load and, at a fixed count, set the screen's ready flag and
 * sometimes enable or restyle a listen button. sampleId and status are not read, so a failed load
 * counts the same as a successful one. An action that doesn't match the activity type throws
 * ClassCastException at the cast.
 */
package app.quiz;

import android.app.Activity;
import android.media.SoundPool;

import com.dalvivel.luvlingualanguages.AlphabetMenu;
import com.dalvivel.luvlingualanguages.AlphabetQuiz1;
import com.dalvivel.luvlingualanguages.AlphabetQuiz2;
import com.dalvivel.luvlingualanguages.AlphabetQuizKanji;
import com.dalvivel.luvlingualanguages.BatWordsX;
import com.dalvivel.luvlingualanguages.CourseQuiz;
import com.dalvivel.luvlingualanguages.EasyCourse;
import com.dalvivel.luvlingualanguages.FavsView;
import com.dalvivel.luvlingualanguages.GBuildPhrases;
import com.dalvivel.luvlingualanguages.GChooseImage;
import com.dalvivel.luvlingualanguages.GChooseImageV3;
import com.dalvivel.luvlingualanguages.GChooseImageV3b;
import com.dalvivel.luvlingualanguages.GCourseV3Quiz;
import com.dalvivel.luvlingualanguages.GMatchWords;
import com.dalvivel.luvlingualanguages.GMultiChoice;
import com.dalvivel.luvlingualanguages.GMultiQuiz;
import com.dalvivel.luvlingualanguages.GSkyWords;
import com.dalvivel.luvlingualanguages.GSkyWordsV3;
import com.dalvivel.luvlingualanguages.GSkyWordsV3b;
import com.dalvivel.luvlingualanguages.GSpeedQuiz;
import com.dalvivel.luvlingualanguages.GSpeedQuizV3;
import com.dalvivel.luvlingualanguages.GTargetGame;
import com.dalvivel.luvlingualanguages.GTargetGameV3;
import com.dalvivel.luvlingualanguages.GWriteWords;
import com.dalvivel.luvlingualanguages.MemoryGame;
import com.dalvivel.luvlingualanguages.QuizIntro;
import com.dalvivel.luvlingualanguages.VCIntro;
import com.dalvivel.luvlingualanguages.VCPhrasesView;
import com.dalvivel.luvlingualanguages.VCPhrasesView2;
import com.silvermoonapps.learnfunthailanguage.R;

// Counts finished sound loads per screen and turns audio on once enough sounds are ready.
public final class SoundLoadCallback implements SoundPool.OnLoadCompleteListener {
    /**
     * Selects the branch in onLoadComplete and must be paired with the matching activity type.
     */
    public final int action;
    public final Activity activity;

    public SoundLoadCallback(Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Thresholds checked with == fire once, on exactly that load; later loads push the counter
        // past the threshold and change nothing. Cases using > fire on every load after the
        // threshold.
        switch (action) {
            case 0:
                AlphabetMenu menu = (AlphabetMenu) activity;
                // Set on the first load, with no counter.
                menu.soundReady = true;
                break;
            case 1:
                AlphabetQuiz1 quiz = (AlphabetQuiz1) activity;
                // On this screen unusedInt serves as the load counter.
                quiz.unusedInt++;
                // The fourth load sets the flag. The listen button is enabled only for the four
                // quiz keys listed; for other keys it stays as it is.
                if (quiz.unusedInt == 4) {
                    quiz.unusedFlag = true;

                    if (quiz.quizKey.equals("hiragana3") || quiz.quizKey.equals("katakana3") ||
                            quiz.quizKey.equals("hangul3") || quiz.quizKey.equals("thai3")) {
                        quiz.listenButton.setEnabled(true);
                    }
                }
                break;
            case 2:
                AlphabetQuiz2 quiz2 = (AlphabetQuiz2) activity;
                quiz2.extraSoundId++;
                // This screen tracks its load count in extraSoundId; the listen buttons stay
                // disabled until four samples have finished.
                if (quiz2.extraSoundId == 4) {
                    quiz2.started = true;
                    quiz2.listenDemoButton.setEnabled(true);
                    quiz2.listenButton.setEnabled(true);
                }
                break;
            case 3:
                AlphabetQuizKanji quizKanji = (AlphabetQuizKanji) activity;
                quizKanji.spareIndex++;
                // The kanji quiz also waits for four loads, but only its flag changes and no
                // button is touched.
                if (quizKanji.spareIndex == 4) {
                    quizKanji.spareFlag = true;
                }
                break;
            case 4:
                BatWordsX batWords = (BatWordsX) activity;
                batWords.levelBonus++;
                // This screen waits for seven loads before turning music on.
                if (batWords.levelBonus == 7) {
                    batWords.musicEnabled = true;
                }
                break;
            case 5:
                CourseQuiz courseQuiz = (CourseQuiz) activity;
                courseQuiz.spareCount++;
                // Example: loads 1 to 7 only count. Load 8 and every later one set audioEnabled
                // and re-apply the selected background.
                if (courseQuiz.spareCount > 7) {
                    courseQuiz.audioEnabled = true;
                    courseQuiz.listen1Button.setBackgroundResource(R.drawable.a_circle_o_sel);
                }
                break;
            case 6:
                EasyCourse easyCourse = (EasyCourse) activity;
                easyCourse.spareCount++;
                // Same pattern as CourseQuiz with a lower bar: the sixth load and each one after
                // it.
                if (easyCourse.spareCount > 5) {
                    easyCourse.hasAudio = true;
                    easyCourse.listenOneButton.setBackgroundResource(R.drawable.a_circle_o_sel);
                }
                break;
            case 7:
                FavsView favsView = (FavsView) activity;
                // Runs on every load with no count; soundLoaded is set to true at the same
                // moment the button is enabled.
                favsView.soundLoaded = true;
                // The button is restyled and re-enabled on each later load too, which has no
                // further effect.
                favsView.listenButton.setBackgroundResource(R.drawable.a_circle_o);
                favsView.listenButton.setEnabled(true);
                break;
            case 8:
                GBuildPhrases buildPhrases = (GBuildPhrases) activity;
                buildPhrases.bestScore++;
                // The second load sets isPaused; nothing else on the screen is changed here.
                if (buildPhrases.bestScore == 2) {
                    buildPhrases.isPaused = true;
                }
                break;
            case 9:
                GChooseImage chooseImage = (GChooseImage) activity;
                chooseImage.cellPadding++;
                // From here on most cases wait for two or four loads, each tracked in its own
                // counter field on the screen.
                if (chooseImage.cellPadding == 2) {
                    chooseImage.listenReady = true;
                }
                break;
            case 10:
                GChooseImageV3 chooseImageV3 = (GChooseImageV3) activity;
                chooseImageV3.spareSize++;
                // The V3 and V3b image screens each keep their own counter, and both fire on the
                // second load.
                if (chooseImageV3.spareSize == 2) {
                    chooseImageV3.soundsAllowed = true;
                }
                break;
            case 11:
                GChooseImageV3b chooseImageV3b = (GChooseImageV3b) activity;
                chooseImageV3b.spareSize++;
                if (chooseImageV3b.spareSize == 2) {
                    chooseImageV3b.audioAvailable = true;
                }
                break;
            case 12:
                GCourseV3Quiz courseV3Quiz = (GCourseV3Quiz) activity;
                courseV3Quiz.spareIndex++;
                if (courseV3Quiz.spareIndex == 2) {
                    courseV3Quiz.audioAvailable = true;
                }
                break;
            case 13:
                GMatchWords gMatchWords = (GMatchWords) activity;
                gMatchWords.extraSize++;
                // The second load sets canListen, which MatchWordsTask checks before playing a
                // sound.
                if (gMatchWords.extraSize == 2) {
                    gMatchWords.canListen = true;
                }
                break;
            case 14:
                GMultiChoice gMultiChoice = (GMultiChoice) activity;
                gMultiChoice.bottomMargin++;
                // The second load sets soundReady, which MultiChoiceTask checks before any of its
                // sound steps.
                if (gMultiChoice.bottomMargin == 2) {
                    gMultiChoice.soundReady = true;
                }
                break;
            case 15:
                GMultiQuiz gMultiQuiz = (GMultiQuiz) activity;
                gMultiQuiz.extraCount++;
                if (gMultiQuiz.extraCount == 4) {
                    gMultiQuiz.canListen = true;
                    gMultiQuiz.listenButton.setEnabled(true);
                }
                break;
            case 16:
                GSkyWords gSkyWords = (GSkyWords) activity;
                gSkyWords.spareSize++;
                if (gSkyWords.spareSize == 2) {
                    gSkyWords.soundReady = true;
                }
                break;
            case 17:
                GSkyWordsV3 gSkyWordsV3 = (GSkyWordsV3) activity;
                gSkyWordsV3.extraOffset++;
                if (gSkyWordsV3.extraOffset == 2) {
                    gSkyWordsV3.audioReady = true;
                }
                break;
            case 18:
                GSkyWordsV3b gSkyWordsV3b = (GSkyWordsV3b) activity;
                gSkyWordsV3b.spareValue++;
                if (gSkyWordsV3b.spareValue == 2) {
                    gSkyWordsV3b.soundsLoaded = true;
                }
                break;
            case 19:
                GSpeedQuiz gSpeedQuiz = (GSpeedQuiz) activity;
                gSpeedQuiz.counter++;
                // Both speed quiz screens wait for four loads.
                if (gSpeedQuiz.counter == 4) {
                    gSpeedQuiz.soundEnabled = true;
                }
                break;
            case 20:
                GSpeedQuizV3 gSpeedQuizV3 = (GSpeedQuizV3) activity;
                gSpeedQuizV3.unusedSize++;
                if (gSpeedQuizV3.unusedSize == 4) {
                    gSpeedQuizV3.soundEnabled = true;
                }
                break;
            case 21:
                GTargetGame gTargetGame = (GTargetGame) activity;
                gTargetGame.extraCount++;
                // The target game screens need only two loads.
                if (gTargetGame.extraCount == 2) {
                    gTargetGame.soundsReady = true;
                }
                break;
            case 22:
                GTargetGameV3 gTargetGameV3 = (GTargetGameV3) activity;
                gTargetGameV3.unusedCounter++;
                if (gTargetGameV3.unusedCounter == 2) {
                    gTargetGameV3.listenEnabled = true;
                }
                break;
            case 23:
                GWriteWords gWriteWords = (GWriteWords) activity;
                gWriteWords.padding++;
                if (gWriteWords.padding == 2) {
                    gWriteWords.audioEnabled = true;
                }
                break;
            case 24:
                MemoryGame memoryGame = (MemoryGame) activity;
                memoryGame.extraValue++;
                // The memory game needs four loads before extraFlag is set.
                if (memoryGame.extraValue == 4) {
                    memoryGame.extraFlag = true;
                }
                break;
            case 25:
                QuizIntro quizIntro = (QuizIntro) activity;
                // Sounds load in button order; enable each button whose sound is available.
                if (quizIntro.lastState < quizIntro.speakerButtons.length) {
                    // lastState advances on every load whether or not the button is enabled, so it
                    // walks the buttons in order. Example: with three buttons and soundReady
                    // {1,0,1}, the first and third loads enable buttons 0 and 2, the second only
                    // advances, and any fourth load is ignored.
                    if (quizIntro.soundReady[quizIntro.lastState] == 1) {
                        quizIntro.speakerButtons[quizIntro.lastState].setBackgroundResource(R.drawable.a_square_o_sel);
                        quizIntro.speakerButtons[quizIntro.lastState].setEnabled(true);
                    }
                    quizIntro.lastState++;
                }
                break;
            case 26:
                VCIntro vcIntro = (VCIntro) activity;
                vcIntro.spareCount++;
                // Two loads enable listening and switch the button to its selected background.
                if (vcIntro.spareCount == 2) {
                    vcIntro.listenEnabled = true;
                    vcIntro.listenButton.setBackgroundResource(R.drawable.a_circle_o_sel);
                }
                break;
            case 27:

                // Action 27 takes no step on load.
                break;
            case 28:
                VCPhrasesView vcPhrasesView = (VCPhrasesView) activity;
                vcPhrasesView.expandedGroup++;
                // There is no threshold here: the first load sets keyAudio, while expandedGroup
                // still counts every load.
                vcPhrasesView.keyAudio = true;
                break;
            default:
                // Every action above 28 treats the activity as VCPhrasesView2.
                VCPhrasesView2 vcPhrasesView2 = (VCPhrasesView2) activity;
                vcPhrasesView2.counter++;
                vcPhrasesView2.soundsLoaded = true;
                break;
        }
    }

}
