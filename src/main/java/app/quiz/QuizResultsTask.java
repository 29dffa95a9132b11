/*
 * Runs one of several steps for GCourseV3Quiz, picked by caseIndex when run is called. The steps
 * dismiss the toast dialog, open the answers review screen, advance the quiz, show the answer
 * dialog, or play the answer sound. Indexes 2 and 3 behave alike, as do 4 and 5, and every other
 * value plays the sound.
 */
package app.quiz;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;

import com.dalvivel.luvlingualanguages.GCourseV3Quiz;
import com.dalvivel.luvlingualanguages.VCAnswersV3;
import com.silvermoonapps.learnfunthailanguage.R;

public final class QuizResultsTask implements Runnable {
   public final int caseIndex;
   public final GCourseV3Quiz quiz;

   @Override
   public final void run() {
      GCourseV3Quiz activity = this.quiz;
      switch(this.caseIndex) {
      case 0:
         Dialog dialog;
         // Dismisses only when the dialog exists and is showing, so running before it was created
         // or after it closed does nothing.
         if((dialog = activity.toastDialog) != null && dialog.isShowing()) {
            activity.toastDialog.dismiss();
         }
         break;
      case 1:
         Intent intent;
         (intent = new Intent(activity, VCAnswersV3.class)).putExtra(activity.getString(R.string.all_answers), activity.questionLog);
         intent.putExtra(activity.getString(R.string.all_corrects), activity.answerLog);
         intent.putExtra(activity.getString(R.string.all_questions), activity.sentenceLog);
         intent.putExtra(activity.getString(R.string.grand_total), activity.grandTotal);
         intent.putExtra(activity.getString(R.string.levelno), activity.levelNumber);
         intent.putExtra(activity.getString(R.string.score), activity.correctCount);
         intent.putExtra(activity.getString(R.string.setname), activity.setName);
         intent.putExtra(activity.getString(R.string.wordtype), activity.wordType);
         intent.putExtra(activity.getString(R.string.set_no), activity.setNumber);
         activity.startActivity(intent);
         activity.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
         // Calling finish after startActivity removes this quiz from the back stack, so going back
         // from the answers screen does not return to it.
         activity.finish();
         break;
      case 2:
         GCourseV3Quiz.advanceQuiz(activity);
         break;
      case 3:
         GCourseV3Quiz.advanceQuiz(activity);
         break;
      case 4:
         activity.answerDialog.show();
         break;
      case 5:
         activity.answerDialog.show();
         break;
      default:
         // Plays the correct or wrong sound at full volume on both channels, with priority 0, no
         // loop and normal rate. Nothing plays when audio is unavailable, the SoundPool is null,
         // or the chosen sound ID is 0.
         if(activity.audioAvailable && activity.soundPool != null) {
            if(activity.answerCorrect) {
               if(activity.correctSoundId == 0) {
                  break;
               }

               activity.soundPool.play(activity.correctSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
            } else {
               if(activity.wrongSoundId == 0) {
                  break;
               }

               activity.soundPool.play(activity.wrongSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
            }
         }
      }

   }

   public QuizResultsTask(GCourseV3Quiz quiz, int caseIndex) {
      this.caseIndex = caseIndex;
      this.quiz = quiz;
   }
}
