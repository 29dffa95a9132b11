/*
 * Reacts to the full-screen stages of an interstitial ad for one of nineteen quiz and game
 * activities, chosen by caseIndex. The target must be an ActivityBinder whose activity field holds
 * the activity type for that index, or the cast throws ClassCastException. On show, each case only
 * clears that activity's ad field. On dismiss and on a failure to show, it clears the same field
 * and then moves the activity on, mostly by calling onBackPressed. Since all three callbacks clear
 * the field for a given index, it is null after whichever one the ad SDK calls.
 */
package app.quiz;

import com.dalvivel.luvlingualanguages.BatWIntro;
import com.dalvivel.luvlingualanguages.CourseQuiz;
import com.dalvivel.luvlingualanguages.EasyCourse;
import com.dalvivel.luvlingualanguages.GChooseImage;
import com.dalvivel.luvlingualanguages.GChooseImageV3;
import com.dalvivel.luvlingualanguages.GChooseImageV3b;
import com.dalvivel.luvlingualanguages.GCourseV3Quiz;
import com.dalvivel.luvlingualanguages.GMultiChoice;
import com.dalvivel.luvlingualanguages.GMultiQuiz;
import com.dalvivel.luvlingualanguages.GSkyWords;
import com.dalvivel.luvlingualanguages.GSkyWordsV3;
import com.dalvivel.luvlingualanguages.GSkyWordsV3b;
import com.dalvivel.luvlingualanguages.GSpeedQuiz;
import com.dalvivel.luvlingualanguages.GSpeedQuizV3;
import com.dalvivel.luvlingualanguages.GTargetGame;
import com.dalvivel.luvlingualanguages.GTargetGameV3;
import com.dalvivel.luvlingualanguages.MemoryGame;
import com.dalvivel.luvlingualanguages.WordGuess;
import com.dalvivel.luvlingualanguages.WriteQuiz;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class FieldResetTask extends FullScreenContentCallback {
   /**
    * Selects the activity and its field: 0 is BatWIntro, 1 CourseQuiz and 2 EasyCourse. Indexes 3
    * to 15 are the G-prefixed screens in import order, 16 is MemoryGame and 17 WordGuess. Every
    * other value, negatives included, falls to WriteQuiz.
    */
   public final int caseIndex;
   /**
    * Declared as InterstitialAdLoadCallback, but every case casts it to ActivityBinder, so only an
    * ActivityBinder or a subclass of it works here.
    */
   public final InterstitialAdLoadCallback target;

   /**
    * Same per-index actions as onAdFailedToShowFullScreenContent; the two methods are kept
    * identical, so a change to one case should be mirrored in the other.
    */
   @Override
   public final void onAdDismissedFullScreenContent() {
      // Read once; each case then casts it and reaches the activity through
      // ActivityBinder.activity.
      InterstitialAdLoadCallback callbackTarget = this.target;
      switch(this.caseIndex) {
      // Drops the reference before calling startEasyGame; this case carries on forward instead of
      // leaving the screen.
      case 0:
         BatWIntro intro = (BatWIntro)((ActivityBinder)callbackTarget).activity;
         intro.interstitialAd = null;
         intro.startEasyGame();
         break;
      case 1:
         // For index 1 the field cleared is consentHelper. onAdShowedFullScreenContent clears the
         // same field, so moving the ad to another CourseQuiz field means changing all three
         // methods.
         CourseQuiz courseQuiz = (CourseQuiz)((ActivityBinder)callbackTarget).activity;
         courseQuiz.consentHelper = null;
         courseQuiz.onBackPressed();
         break;
      case 2:
         // EasyCourse goes on to chooseStarsImage after the reference is dropped.
         EasyCourse easyCourse = (EasyCourse)((ActivityBinder)callbackTarget).activity;
         easyCourse.interstitialAd = null;
         easyCourse.chooseStarsImage();
         break;
      case 3:
         // Cases 3 to 16 and the default differ only in the activity type and field name: each
         // nulls the field, then calls onBackPressed on that activity.
         GChooseImage chooseImage = (GChooseImage)((ActivityBinder)callbackTarget).activity;
         chooseImage.adManager = null;
         chooseImage.onBackPressed();
         break;
      case 4:
         GChooseImageV3 chooseImageV3 = (GChooseImageV3)((ActivityBinder)callbackTarget).activity;
         chooseImageV3.interstitialAd = null;
         chooseImageV3.onBackPressed();
         break;
      case 5:
         GChooseImageV3b chooseImageV3b = (GChooseImageV3b)((ActivityBinder)callbackTarget).activity;
         chooseImageV3b.adManager = null;
         chooseImageV3b.onBackPressed();
         break;
      case 6:
         GCourseV3Quiz courseV3Quiz = (GCourseV3Quiz)((ActivityBinder)callbackTarget).activity;
         courseV3Quiz.adController = null;
         courseV3Quiz.onBackPressed();
         break;
      case 7:
         GMultiChoice multiChoice = (GMultiChoice)((ActivityBinder)callbackTarget).activity;
         multiChoice.adHelper = null;
         multiChoice.onBackPressed();
         break;
      case 8:
         GMultiQuiz multiQuiz = (GMultiQuiz)((ActivityBinder)callbackTarget).activity;
         multiQuiz.adLoader = null;
         multiQuiz.onBackPressed();
         break;
      case 9:
         GSkyWords skyWords = (GSkyWords)((ActivityBinder)callbackTarget).activity;
         skyWords.adLauncher = null;
         skyWords.onBackPressed();
         break;
      case 10:
         GSkyWordsV3 skyWordsV3 = (GSkyWordsV3)((ActivityBinder)callbackTarget).activity;
         skyWordsV3.adManager = null;
         skyWordsV3.onBackPressed();
         break;
      case 11:
         GSkyWordsV3b skyWordsV3b = (GSkyWordsV3b)((ActivityBinder)callbackTarget).activity;
         skyWordsV3b.adHelper = null;
         skyWordsV3b.onBackPressed();
         break;
      case 12:
         GSpeedQuiz speedQuiz = (GSpeedQuiz)((ActivityBinder)callbackTarget).activity;
         speedQuiz.adController = null;
         speedQuiz.onBackPressed();
         break;
      case 13:
         GSpeedQuizV3 speedQuizV3 = (GSpeedQuizV3)((ActivityBinder)callbackTarget).activity;
         speedQuizV3.adHelper = null;
         speedQuizV3.onBackPressed();
         break;
      case 14:
         GTargetGame targetGame = (GTargetGame)((ActivityBinder)callbackTarget).activity;
         targetGame.interstitialAd = null;
         targetGame.onBackPressed();
         break;
      case 15:
         GTargetGameV3 targetGameV3 = (GTargetGameV3)((ActivityBinder)callbackTarget).activity;
         targetGameV3.adManager = null;
         targetGameV3.onBackPressed();
         break;
      case 16:
         MemoryGame memoryGame = (MemoryGame)((ActivityBinder)callbackTarget).activity;
         memoryGame.interstitialAd = null;
         memoryGame.onBackPressed();
         break;
      case 17:
         // WordGuess calls scheduleRestart instead of onBackPressed.
         WordGuess wordGuess = (WordGuess)((ActivityBinder)callbackTarget).activity;
         wordGuess.adHelper = null;
         wordGuess.scheduleRestart();
         break;
      // Reached for 18 and for any other unlisted index, including negatives, so the activity must
      // then be a WriteQuiz.
      default:
         WriteQuiz writeQuiz = (WriteQuiz)((ActivityBinder)callbackTarget).activity;
         writeQuiz.ad = null;
         writeQuiz.onBackPressed();
      }

   }

   /**
    * Identical to onAdDismissedFullScreenContent case by case, including index 0, 2 and 17, which
    * do not go back.
    */
   @Override
   public final void onAdFailedToShowFullScreenContent(AdError adError) {
      // The AdError argument is never read, so every kind of show failure takes the same path as a
      // normal dismissal.
      InterstitialAdLoadCallback callbackTarget = this.target;
      switch(this.caseIndex) {
      case 0:
         BatWIntro intro = (BatWIntro)((ActivityBinder)callbackTarget).activity;
         intro.interstitialAd = null;
         intro.startEasyGame();
         break;
      case 1:
         CourseQuiz courseQuiz = (CourseQuiz)((ActivityBinder)callbackTarget).activity;
         courseQuiz.consentHelper = null;
         courseQuiz.onBackPressed();
         break;
      case 2:
         EasyCourse easyCourse = (EasyCourse)((ActivityBinder)callbackTarget).activity;
         easyCourse.interstitialAd = null;
         easyCourse.chooseStarsImage();
         break;
      case 3:
         GChooseImage chooseImage = (GChooseImage)((ActivityBinder)callbackTarget).activity;
         chooseImage.adManager = null;
         chooseImage.onBackPressed();
         break;
      case 4:
         GChooseImageV3 chooseImageV3 = (GChooseImageV3)((ActivityBinder)callbackTarget).activity;
         chooseImageV3.interstitialAd = null;
         chooseImageV3.onBackPressed();
         break;
      case 5:
         GChooseImageV3b chooseImageV3b = (GChooseImageV3b)((ActivityBinder)callbackTarget).activity;
         chooseImageV3b.adManager = null;
         chooseImageV3b.onBackPressed();
         break;
      case 6:
         GCourseV3Quiz courseV3Quiz = (GCourseV3Quiz)((ActivityBinder)callbackTarget).activity;
         courseV3Quiz.adController = null;
         courseV3Quiz.onBackPressed();
         break;
      case 7:
         GMultiChoice multiChoice = (GMultiChoice)((ActivityBinder)callbackTarget).activity;
         multiChoice.adHelper = null;
         multiChoice.onBackPressed();
         break;
      case 8:
         GMultiQuiz multiQuiz = (GMultiQuiz)((ActivityBinder)callbackTarget).activity;
         multiQuiz.adLoader = null;
         multiQuiz.onBackPressed();
         break;
      case 9:
         GSkyWords skyWords = (GSkyWords)((ActivityBinder)callbackTarget).activity;
         skyWords.adLauncher = null;
         skyWords.onBackPressed();
         break;
      case 10:
         GSkyWordsV3 skyWordsV3 = (GSkyWordsV3)((ActivityBinder)callbackTarget).activity;
         skyWordsV3.adManager = null;
         skyWordsV3.onBackPressed();
         break;
      case 11:
         GSkyWordsV3b skyWordsV3b = (GSkyWordsV3b)((ActivityBinder)callbackTarget).activity;
         skyWordsV3b.adHelper = null;
         skyWordsV3b.onBackPressed();
         break;
      case 12:
         GSpeedQuiz speedQuiz = (GSpeedQuiz)((ActivityBinder)callbackTarget).activity;
         speedQuiz.adController = null;
         speedQuiz.onBackPressed();
         break;
      case 13:
         GSpeedQuizV3 speedQuizV3 = (GSpeedQuizV3)((ActivityBinder)callbackTarget).activity;
         speedQuizV3.adHelper = null;
         speedQuizV3.onBackPressed();
         break;
      case 14:
         GTargetGame targetGame = (GTargetGame)((ActivityBinder)callbackTarget).activity;
         targetGame.interstitialAd = null;
         targetGame.onBackPressed();
         break;
      case 15:
         GTargetGameV3 targetGameV3 = (GTargetGameV3)((ActivityBinder)callbackTarget).activity;
         targetGameV3.adManager = null;
         targetGameV3.onBackPressed();
         break;
      case 16:
         MemoryGame memoryGame = (MemoryGame)((ActivityBinder)callbackTarget).activity;
         memoryGame.interstitialAd = null;
         memoryGame.onBackPressed();
         break;
      case 17:
         WordGuess wordGuess = (WordGuess)((ActivityBinder)callbackTarget).activity;
         wordGuess.adHelper = null;
         wordGuess.scheduleRestart();
         break;
      default:
         WriteQuiz writeQuiz = (WriteQuiz)((ActivityBinder)callbackTarget).activity;
         writeQuiz.ad = null;
         writeQuiz.onBackPressed();
      }

   }

   /**
    * Only clears the field and leaves the activity where it is; the navigation happens later, in
    * the dismiss or failure callback.
    */
   @Override
   public final void onAdShowedFullScreenContent() {
      InterstitialAdLoadCallback callbackTarget = this.target;
      // Uses the same index-to-activity mapping and the same field per index as the two methods
      // above, so renaming a field means changing this case too.
      switch(this.caseIndex) {
      case 0:
         ((BatWIntro)((ActivityBinder)callbackTarget).activity).interstitialAd = null;
         break;
      case 1:
         ((CourseQuiz)((ActivityBinder)callbackTarget).activity).consentHelper = null;
         break;
      case 2:
         ((EasyCourse)((ActivityBinder)callbackTarget).activity).interstitialAd = null;
         break;
      case 3:
         ((GChooseImage)((ActivityBinder)callbackTarget).activity).adManager = null;
         break;
      case 4:
         ((GChooseImageV3)((ActivityBinder)callbackTarget).activity).interstitialAd = null;
         break;
      case 5:
         ((GChooseImageV3b)((ActivityBinder)callbackTarget).activity).adManager = null;
         break;
      case 6:
         ((GCourseV3Quiz)((ActivityBinder)callbackTarget).activity).adController = null;
         break;
      case 7:
         ((GMultiChoice)((ActivityBinder)callbackTarget).activity).adHelper = null;
         break;
      case 8:
         ((GMultiQuiz)((ActivityBinder)callbackTarget).activity).adLoader = null;
         break;
      case 9:
         ((GSkyWords)((ActivityBinder)callbackTarget).activity).adLauncher = null;
         break;
      case 10:
         ((GSkyWordsV3)((ActivityBinder)callbackTarget).activity).adManager = null;
         break;
      case 11:
         ((GSkyWordsV3b)((ActivityBinder)callbackTarget).activity).adHelper = null;
         break;
      case 12:
         ((GSpeedQuiz)((ActivityBinder)callbackTarget).activity).adController = null;
         break;
      case 13:
         ((GSpeedQuizV3)((ActivityBinder)callbackTarget).activity).adHelper = null;
         break;
      case 14:
         ((GTargetGame)((ActivityBinder)callbackTarget).activity).interstitialAd = null;
         break;
      case 15:
         ((GTargetGameV3)((ActivityBinder)callbackTarget).activity).adManager = null;
         break;
      case 16:
         ((MemoryGame)((ActivityBinder)callbackTarget).activity).interstitialAd = null;
         break;
      case 17:
         ((WordGuess)((ActivityBinder)callbackTarget).activity).adHelper = null;
         break;
      default:
         ((WriteQuiz)((ActivityBinder)callbackTarget).activity).ad = null;
      }

   }

   /**
    * Stores the pair without checking it, so a mismatched target and index fail only when a
    * callback runs and its cast throws.
    */
   public FieldResetTask(InterstitialAdLoadCallback target, int caseIndex) {
      this.caseIndex = caseIndex;
      this.target = target;
   }
}
