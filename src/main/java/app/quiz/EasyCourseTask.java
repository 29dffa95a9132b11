/*
 * Runs one step of the EasyCourse screen chosen by mode, reading and writing the course's public
 * fields and views directly, so it has to run on the UI thread. Modes 0 and 4 fade out two groups
 * of views through setEasyCourseHideListener. Modes 1 and 5 set stage to 3 and 2: mode 1 fades in
 * the answer views, and mode 5 calls revealViews. Mode 2 shows the welcome dialog, mode 3 plays a
 * win or defeat sound and shows the end-of-round dialog, modes 6 and 7 play sounds, and any other
 * mode dismisses the toast.
 */
package app.quiz;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.EasyCourse;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.Collections;

public final class EasyCourseTask implements Runnable {

    public final EasyCourse course;
    public final int mode;

    public EasyCourseTask(EasyCourse quiz1, int type) {
        mode = type;
        course = quiz1;
    } 
    
    @Override
    public final void run() {
        switch (mode) {
        case 0:
            // Indices 10 to 15 here and 0 to 9 in mode 4 give each of the sixteen faded views a
            // distinct index.
            ViewUtils.setEasyCourseHideListener(course, 10, course.targetView.animate().alpha(0f).setDuration(course.shortDelay));
            ViewUtils.setEasyCourseHideListener(course, 11, ViewUtils.fadeImage(course.answerView, 0f, course.shortDelay));
            ViewUtils.setEasyCourseHideListener(course, 12, ViewUtils.fadeImage(course.optionOneView, 0f, course.shortDelay));
            ViewUtils.setEasyCourseHideListener(course, 13, ViewUtils.fadeImage(course.optionTwoView, 0f, course.shortDelay));
            ViewUtils.setEasyCourseHideListener(course, 14, ViewUtils.fadeImage(course.listenTwoButton, 0f, course.shortDelay));
            ViewUtils.setEasyCourseHideListener(course, 15, course.middleText.animate().alpha(0f).setDuration(course.shortDelay));
            return;
           
        // Shuffling a subList reorders the backing list in place. Entries from index
        // itemsPerRoundLimit onward keep their order, and a limit above the list size throws.
        case 1:
            // Shuffles the round's four course maps in place before the third stage starts, so
            // answer order differs each round.
            Collections.shuffle(course.courseMaps.subList(0, course.itemsPerRoundLimit));
            // stage is already 3 when showInstructions runs at the end of this case.
            course.stage = 3;
            if (course.darkMode) {
	            course.thirdText.setBackgroundResource(R.drawable.a_rt_r8p8_g60);
	            course.thirdText.setTextColor(course.getResources().getColor(R.color.grey_3));
            } else {
	            course.thirdText.setBackgroundResource(R.drawable.a_text_wbx);
	            course.thirdText.setTextColor(course.getResources().getColor(R.color.grey_60));            	
            }
            
            // Each view is set to alpha 0 before it becomes visible, so it appears without a flash
            // and then fades from 0 to 1 over fadeDuration.
            course.answersButton.setAlpha((float) 0); course.soundsButton.setAlpha((float) 0); course.pictureAView.setAlpha((float) 0); 
            course.pictureBView.setAlpha((float) 0); course.listenThreeButton.setAlpha((float) 0); course.thirdText.setAlpha((float) 0);
            
            course.answersButton.setVisibility(View.VISIBLE); course.soundsButton.setVisibility(View.VISIBLE); course.pictureAView.setVisibility(View.VISIBLE);
            course.pictureBView.setVisibility(View.VISIBLE); course.listenThreeButton.setVisibility(View.VISIBLE); course.thirdText.setVisibility(View.VISIBLE);
        
            // View.animate returns the same animator each time for a given view, so
            // setListener(null) clears any listener left from an earlier animation.
            course.answersButton.animate().alpha((float) 1).setDuration(course.fadeDuration).setListener(null);
        	ViewUtils.fadeImageWithListener(course.soundsButton, 1f, course.fadeDuration, null);
            ViewUtils.fadeImageWithListener(course.pictureAView, 1f, course.fadeDuration, null);
            ViewUtils.fadeImageWithListener(course.pictureBView, 1f, course.fadeDuration, null);
            ViewUtils.fadeImageWithListener(course.listenThreeButton, 1f, course.fadeDuration, null);
            ViewUtils.fadeText(course.thirdText, 1f, course.fadeDuration, null);
            if (course.usesPhonetics) { 
            	course.romanButton2.setAlpha((float) 0);
            	course.romanButton2.setVisibility(View.VISIBLE);
            	ViewUtils.fadeImageWithListener(course.romanButton2, 1f, course.fadeDuration, null);
            }
            // This runs while the fades are still in progress, since the animators run
            // asynchronously.
            course.showInstructions();
            return;

        case 2:
            course.welcomeDialog.show();
            return;
            
        case 3:
            // A finishing activity gets no sound and no dialog.
            if (course.isFinishing())
                return;

    		int soundResource;
            // The outer if has no braces, so with sounds off or no soundPool neither sound plays.
            // A score below 50 plays the defeat sound: 49 gives defeat and 50 gives win.
            if (!course.soundsOff && course.soundPool != null)
	            if (course.percentScore < 50) {
	            	soundResource = course.defeatSoundId;
	            	// A zero id is skipped. play uses full volume on both sides, priority 0, no
	            	// loop and normal rate.
	            	if (soundResource != 0)
	            		course.soundPool.play(soundResource, 1.0F, 1.0F, 0, 0, 1.0F);
	            }
	            else {
	            	soundResource = course.winSoundId;
	            	if (soundResource != 0)
	            		course.soundPool.play(soundResource, 1.0F, 1.0F, 0, 0, 1.0F);
	            }

            final View groupView = course.getLayoutInflater().inflate(R.layout.d_easy_end, null);
            final RelativeLayout endLayout = (RelativeLayout) groupView.findViewById(R.id.rLayoutE);
            final TextView achievementText = (TextView)groupView.findViewById(R.id.tAchievementText);
            final ImageView picture = (ImageView)groupView.findViewById(R.id.iAchievement);
            final TextView achievementLabel = (TextView)groupView.findViewById(R.id.tAchievementLabel);
            final ImageView scoreIcon = (ImageView) groupView.findViewById(R.id.iScoreIcon);
            final ImageView scorePrize = (ImageView) groupView.findViewById(R.id.iScorePrize);
            final ImageView menuButton = (ImageView)groupView.findViewById(R.id.bMenu);
            final ImageView itemsButton = (ImageView)groupView.findViewById(R.id.bReplay);
            final Button nextButton = (Button)groupView.findViewById(R.id.bNextSet);

            itemsButton.setImageResource(R.drawable.a_m_replay);
            
            if (course.darkMode) {
            	endLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
	            achievementText.setTextColor(course.getResources().getColor(R.color.grey_3));
	            achievementLabel.setTextColor(course.getResources().getColor(R.color.grey_3));
	        }
	
	        // Sizes come from course fields. The prize gets spacing and three times spacing, so a
	        // spacing of 40 gives 40 and 120.
	        EasyCourse.setViewSize(picture, course.optionImageSize, course.optionImageSize);
	        achievementLabel.requestLayout();
	        // Heights set through getLayoutParams change the params in place. They take effect at
	        // the layout pass that happens when the dialog is shown.
	        achievementLabel.getLayoutParams().height = course.spacing;
	        EasyCourse.setViewSize(scoreIcon, course.spacing, course.spacing);
	        EasyCourse.setViewSize(scorePrize, course.spacing, (course.spacing * 3));
	        EasyCourse.setViewSize(menuButton, course.dismissSize, course.dismissSize);
	        EasyCourse.setViewSize(itemsButton, course.dismissSize, course.dismissSize);
	        nextButton.requestLayout();
	        nextButton.getLayoutParams().height = course.dismissSize;
	        // Both strings are found by name, as a fixed prefix plus keyLanguage. getIdentifier
	        // returns 0 for a missing name and getString throws on 0, so both names must exist for
	        // each keyLanguage.
	        if (course.achievement.passed) {
		        String congratulations = course.getString(course.getResources().getIdentifier("is_cg_" + course.keyLanguage, "string", course.getPackageName()));
		        String awardAlt = course.getString(course.getResources().getIdentifier("is_na_" + course.keyLanguage, "string", course.getPackageName()));
		        achievementText.setText(congratulations + "\n" + awardAlt);
	        }
	        else {
	            // The height of 16 is in pixels, as all LayoutParams heights are.
	            achievementText.requestLayout();
	            achievementText.getLayoutParams().height = 16;
	        }
	        picture.setImageResource(course.getResources().getIdentifier(course.achievement.subtitle, "drawable", course.getPackageName()));
	        scorePrize.setBackgroundResource(course.getResources().getIdentifier(course.starsImage, "drawable", course.getPackageName()));
	        achievementLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
	        achievementLabel.setText(course.achievement.title);
        	// With the next button hidden, the dialog offers only menu and replay, which get
        	// ResetClickListener with modes 0 and 1 and this task.
        	nextButton.setText((CharSequence) null);
        	menuButton.setOnClickListener(new ResetClickListener(this, 0));
        	itemsButton.setOnClickListener(new ResetClickListener(this, 1));
                nextButton.setVisibility(View.GONE);
            course.infoDialog = new AlertDialog.Builder(course).create();
            // Non-cancelable, so back and outside taps do not close it.
            course.infoDialog.setCancelable(false);
            course.infoDialog.setView(groupView);
			// The transparent window lets only the layout's own background show. The animation
			// style is set before show, so it applies when the dialog opens.
			course.infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	        course.infoDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            course.infoDialog.show();
            return;
        
        case 4:
            ViewUtils.setEasyCourseHideListener(course, 0, course.volumeSeekBar.animate().alpha(0f).setDuration(course.shortDelay));
            ViewUtils.setEasyCourseHideListener(course, 1, ViewUtils.fadeImage(course.romanButton1, 0f, course.shortDelay));
            ViewUtils.setEasyCourseHideListener(course, 2, ViewUtils.fadeImage(course.pictureView, 0f, course.shortDelay));
            ViewUtils.setEasyCourseHideListener(course, 3, course.questionLayout.animate().alpha(0f).setDuration(course.shortDelay));
            ViewUtils.setEasyCourseHideListener(course, 4, course.topTextView.animate().alpha(0f).setDuration(course.shortDelay));
            ViewUtils.setEasyCourseHideListener(course, 5, course.bottomTextView.animate().alpha(0f).setDuration(course.shortDelay));
            ViewUtils.setEasyCourseHideListener(course, 6, ViewUtils.fadeImage(course.listenOneButton, 0f, course.shortDelay));
            ViewUtils.setEasyCourseHideListener(course, 7, ViewUtils.fadeImage(course.favoriteButton, 0f, course.shortDelay));
            ViewUtils.setEasyCourseHideListener(course, 8, ViewUtils.fadeImage(course.nextButton, 0f, course.shortDelay));
            ViewUtils.setEasyCourseHideListener(course, 9, ViewUtils.fadeImage(course.backButton, 0f, course.shortDelay));
            return;

        case 5:
            // stage is already 2 when revealViews runs.
            course.stage = 2;
            course.revealViews();
            return;

        case 6:
            course.playItemSound();
            return;

        case 7:
            // Plays the correct or wrong sound, chosen by answerCorrect. It plays only when
            // hasAudio is set, a soundPool exists and the id is nonzero.
            if (!course.hasAudio || course.soundPool == null)
                break;
            int soundId;
            if (course.answerCorrect) 
            	soundId = course.correctSoundId;
            else
            	soundId = course.wrongSoundId;
            if (soundId != 0)
            	course.soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
            break;

        default:
            // Does nothing when no toast exists or it is not showing.
            if (course.toastDialog != null && course.toastDialog.isShowing())
                course.toastDialog.dismiss();
            break;
        }
    }
}
