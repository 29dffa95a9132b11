/*
 * Receives the outcome of an interstitial ad load for one of nineteen quiz and game activities and
 * writes it into that activity's own ad field. The index given at construction picks both the
 * activity class to cast to and the field to touch. onAdLoaded forwards to attachSubscription,
 * which stores the ad and registers a FieldResetTask built with this binder and the slot number as
 * the ad's full-screen content callback. onAdFailedToLoad sets the same field to null. Each
 * activity names its field differently, so the switches in attachSubscription and onAdFailedToLoad
 * must stay in step when a slot is added or moved.
 */
package app.quiz;

import android.app.Activity;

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

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Hands a received InterstitialAd to the activity picked by index, or clears that activity's field.
 */
public final class ActivityBinder extends InterstitialAdLoadCallback {
   
   /**
    * Slots 0 to 17 each name one activity class; any other value, negative included, falls to the
    * WriteQuiz branch in every switch.
    */
   public final int index;
   /**
    * Held as plain Activity and cast inside each switch case, so the concrete class is only
    * checked when a callback arrives.
    */
   public final Activity activity;

   /**
    * Every branch does the same thing: the received ad is passed on to attachSubscription.
    */
   @Override
   public final void onAdLoaded(InterstitialAd object) {
      switch(index){
         case 0: attachSubscription(object); break;
         case 1: attachSubscription(object); break;
         case 2: attachSubscription(object); break;
         case 3: attachSubscription(object); break;
         case 4: attachSubscription(object); break;
         case 5: attachSubscription(object); break;
         case 6: attachSubscription(object); break;
         case 7: attachSubscription(object); break;
         case 8: attachSubscription(object); break;
         case 9: attachSubscription(object); break;
         case 10: attachSubscription(object); break;
         case 11: attachSubscription(object); break;
         case 12: attachSubscription(object); break;
         case 13: attachSubscription(object); break;
         case 14: attachSubscription(object); break;
         case 15: attachSubscription(object); break;
         case 16: attachSubscription(object); break;
         case 17: attachSubscription(object); break;
         default: attachSubscription(object);
      }
   }

   /**
    * The cast and field store come before setFullScreenContentCallback, so a wrong activity class
    * throws before any callback is registered, and a null ad is stored in the field before the
    * callback call is made on it.
    */
   public final void attachSubscription(InterstitialAd adManager){
      // Example: a binder built with (activity, 6) casts to GCourseV3Quiz, stores the ad in
      // adController and registers FieldResetTask(this, 6).
      switch(index){
         
         case 0:
         ((BatWIntro)activity).interstitialAd = adManager;
         // In cases 0 to 17 the number given to FieldResetTask equals the case label, so the
         // callback receives the same slot number that picked the field.
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 0));
         break;
         
         case 1:
         ((CourseQuiz)activity).consentHelper = adManager;
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 1));
         break;
         
         case 2:
         ((EasyCourse)activity).interstitialAd = adManager;
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 2));
         break;
         
         case 3:
         ((GChooseImage)activity).adManager = adManager;
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 3));
         break;
         
         case 4:
         ((GChooseImageV3)activity).interstitialAd = adManager;
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 4));
         break;
         
         case 5:
         ((GChooseImageV3b)activity).adManager = adManager;
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 5));
         break;
         
         case 6:
         ((GCourseV3Quiz)activity).adController = adManager;
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 6));
         break;
         
         case 7:
         ((GMultiChoice)activity).adHelper = adManager;
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 7));
         break;
         
         case 8:
         ((GMultiQuiz)activity).adLoader = adManager;
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 8));
         break;
         
         case 9:
         ((GSkyWords)activity).adLauncher = adManager;
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 9));
         break;
         
         case 10:
         ((GSkyWordsV3)activity).adManager = adManager;
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 10));
         break;
         
         case 11:
         ((GSkyWordsV3b)activity).adHelper = adManager;
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 11));
         break;
         
         case 12:
         ((GSpeedQuiz)activity).adController = adManager;
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 12));
         break;
         
         case 13:
         ((GSpeedQuizV3)activity).adHelper = adManager;
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 13));
         break;
         
         case 14:
         ((GTargetGame)activity).interstitialAd = adManager;
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 14));
         break;
         
         case 15:
         ((GTargetGameV3)activity).adManager = adManager;
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 15));
         break;
         
         case 16:
         ((MemoryGame)activity).interstitialAd = adManager;
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 16));
         break;
         
         case 17:
         ((WordGuess)activity).adHelper = adManager;
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 17));
         break;
         
         default:
         ((WriteQuiz)activity).ad = adManager;
         // The default passes the fixed value 18 rather than index, so an index of 18, 25 or -1
         // all store into WriteQuiz.ad and produce FieldResetTask(this, 18).
         adManager.setFullScreenContentCallback(new FieldResetTask(this, 18));
      }
   }

   /**
    * Nulls the same per-activity field that attachSubscription set; the load error is not
    * read, only index decides which field is cleared.
    */
   @Override
   public final void onAdFailedToLoad(LoadAdError subscriber) {
      // Any ad stored earlier in that field by this activity is dropped here, because the field is
      // overwritten with null rather than left alone.
      switch(index){
         
         case 0: ((BatWIntro)activity).interstitialAd = null; break;
         
         case 1: ((CourseQuiz)activity).consentHelper = null; break;
         
         case 2: ((EasyCourse)activity).interstitialAd = null; break;
         
         case 3: ((GChooseImage)activity).adManager = null; break;
         
         case 4: ((GChooseImageV3)activity).interstitialAd = null; break;
         
         case 5: ((GChooseImageV3b)activity).adManager = null; break;
         
         case 6: ((GCourseV3Quiz)activity).adController = null; break;
         
         case 7: ((GMultiChoice)activity).adHelper = null; break;
         
         case 8: ((GMultiQuiz)activity).adLoader = null; break;
         
         case 9: ((GSkyWords)activity).adLauncher = null; break;
         
         case 10: ((GSkyWordsV3)activity).adManager = null; break;
         
         case 11: ((GSkyWordsV3b)activity).adHelper = null; break;
         
         case 12: ((GSpeedQuiz)activity).adController = null; break;
         
         case 13: ((GSpeedQuizV3)activity).adHelper = null; break;
         
         case 14: ((GTargetGame)activity).interstitialAd = null; break;
         
         case 15: ((GTargetGameV3)activity).adManager = null; break;
         
         case 16: ((MemoryGame)activity).interstitialAd = null; break;
         
         case 17: ((WordGuess)activity).adHelper = null; break;
         
         // Matches attachSubscription's default, so out-of-range indices clear WriteQuiz.ad as
         // well.
         default: ((WriteQuiz)activity).ad = null;
      }
   }

   /**
    * The activity's class must match index; nothing here checks this, and a mismatch only shows up
    * as a cast failure on onAdLoaded or onAdFailedToLoad.
    */
   public ActivityBinder(Activity activity, int index) {
      // Both fields are final, so one binder serves exactly one slot; loading for a different
      // activity needs a new instance.
      this.index = index;
      this.activity = activity;
   }
}
