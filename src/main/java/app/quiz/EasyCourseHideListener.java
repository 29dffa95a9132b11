package app.quiz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dalvivel.luvlingualanguages.EasyCourse;

/**
 * Hides one EasyCourse view when its fade animation ends. The id picks the view: 0 to 9 are the
 * stage-one views faded by EasyCourseTask mode 4, 10 to 15 the stage-two views of mode 0.
 */
public final class EasyCourseHideListener extends AnimatorListenerAdapter {
    public final int id;
    public final EasyCourse activity;

    public EasyCourseHideListener(EasyCourse activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    /**
     * GONE rather than INVISIBLE, so a faded view also gives up its layout space. Ids above 14 all
     * hide middleText, so 15 and any out-of-range id end up there. Changing an id here means
     * changing the fade that passes it.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (id) {
            case 0 -> activity.volumeSeekBar.setVisibility(View.GONE);
            case 1 -> activity.romanButton1.setVisibility(View.GONE);
            case 2 -> activity.pictureView.setVisibility(View.GONE);
            case 3 -> activity.questionLayout.setVisibility(View.GONE);
            case 4 -> activity.topTextView.setVisibility(View.GONE);
            case 5 -> activity.bottomTextView.setVisibility(View.GONE);
            case 6 -> activity.listenOneButton.setVisibility(View.GONE);
            case 7 -> activity.favoriteButton.setVisibility(View.GONE);
            case 8 -> activity.nextButton.setVisibility(View.GONE);
            case 9 -> activity.backButton.setVisibility(View.GONE);
            case 10 -> activity.targetView.setVisibility(View.GONE);
            case 11 -> activity.answerView.setVisibility(View.GONE);
            case 12 -> activity.optionOneView.setVisibility(View.GONE);
            case 13 -> activity.optionTwoView.setVisibility(View.GONE);
            case 14 -> activity.listenTwoButton.setVisibility(View.GONE);
            default -> activity.middleText.setVisibility(View.GONE);
        }
    }
}
