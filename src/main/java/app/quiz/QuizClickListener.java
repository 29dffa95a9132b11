/*
 * Handles clicks in the GCourseV3Quiz activity, one action per kind. The instruction flow runs
 * from the instruction dialog (kind 0) to a first bubble, whose close (kind 1) hides it and fades
 * in a second bubble that kind 2 closes. Kinds 3 and 4 answer the back dialog, and 5 or any other
 * kind dismiss the answer dialog and advance the quiz.
 */
package app.quiz;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.GCourseV3Quiz;
import com.silvermoonapps.learnfunthailanguage.R;

public final class QuizClickListener
implements View.OnClickListener
{
	public final int kind;
	public final GCourseV3Quiz quiz;

	public QuizClickListener(GCourseV3Quiz gcoursev3quiz, int i)
	{
		super();
		kind = i;
		quiz = gcoursev3quiz;
	}

	@Override
	public final void onClick(View view)
	{
		switch(kind)
		{
		case 0: 
			quiz.instructionDialog.dismiss();
        	quiz.showInstructionBubble();
        	return;

		case 1: 
			quiz.instLayout1.setVisibility(View.GONE);
			String about;
			// The text comes from localized string resources named by prefix plus keyLanguage, so
			// "en" looks up is_sa_en, then is_on_en and is_off_en joined by a slash on the next
			// line.
			about =  quiz.getString(quiz.getResources().getIdentifier("is_sa_" + quiz.keyLanguage, "string", quiz.getPackageName())) + "\n";
			about += quiz.getString(quiz.getResources().getIdentifier("is_on_" + quiz.keyLanguage, "string", quiz.getPackageName())) + "/" +
					quiz.getString(quiz.getResources().getIdentifier("is_off_" + quiz.keyLanguage, "string", quiz.getPackageName()));
			quiz.instLayout3.setAlpha(0f);
			quiz.instLayout3.setVisibility(View.VISIBLE);
			quiz.instLayout3.setBackgroundResource(R.drawable.a_bkgd_bubble_r);
	        TextView tAbout = (TextView)quiz.instLayout3.findViewById(R.id.tInst);
	        tAbout.setText(about);
			ImageView bClose2 = (ImageView)quiz.instLayout3.findViewById(R.id.bExit);
			quiz.instLayout3.bringToFront();
	        // Fades from alpha 0 to 1 over animDuration; setListener(null) clears any listener
	        // left on this view's animator.
	        quiz.instLayout3.animate().alpha(1f).setDuration(quiz.animDuration).setListener(null);
	        bClose2.setOnClickListener(new QuizClickListener(quiz, 2));
        	return;

		case 2: 
			quiz.instLayout3.setVisibility(View.GONE);
        	return;

		case 3: 
			quiz.backMenuDialog.dismiss();
			GCourseV3Quiz.callSuperBackPressed(quiz);
			quiz.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
			return;

		case 4: 
			quiz.backMenuDialog.dismiss();
        	return;

		case 5: 
			quiz.answerDialog.dismiss();
        	GCourseV3Quiz.advanceQuiz(quiz);
        	return;

    	default: 
			quiz.answerDialog.dismiss();
        	GCourseV3Quiz.advanceQuiz(quiz);
        	return;
	    }
	}
}
