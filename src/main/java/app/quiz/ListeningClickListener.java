/*
 * Handles clicks in the VCListening activity, with the kind given at construction choosing the
 * action. Kind 0 closes the intro dialog and, only the first two times, fades in an instruction
 * bubble whose close button is wired back to kind 1. Kind 2 leaves the screen through the back
 * dialog, and any other kind just dismisses that dialog.
 */
package app.quiz;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.VCListening;
import com.silvermoonapps.learnfunthailanguage.R;

public final class ListeningClickListener
implements View.OnClickListener
{
	public final int kind;
	public final VCListening listening;

	public ListeningClickListener(VCListening vclistening, int i)
	{
		super();
		kind = i;
		listening = vclistening;
	}

	@Override
	public final void onClick(View view)
	{
		switch(kind)
		{
		case 0: 
			listening.introDialog.dismiss();
			// The count is read from listening.prefs as it stands; prefs is then pointed at the
			// "prefs_string" file in private mode 0, and the incremented count is written there.
			int p = listening.prefs.getInt("BUTTON_INST_CT1", 0) + 1;
        	listening.prefs = listening.getSharedPreferences("prefs_string", 0);
			SharedPreferences.Editor editor = listening.prefs.edit();
        	editor.putInt("BUTTON_INST_CT1", p);
        	editor.commit();

	    	// p counts dismissals including this one, so the bubble appears when p is 1 or 2 and
	    	// never from the third time on.
	    	if(p < 3)
	    	{
	    		String s = listening.getString(listening.getResources().getIdentifier("is_tf_" + listening.langKey, "string", listening.getPackageName()));
	        	listening.instLayout.setAlpha(0f);
	        	listening.instLayout.setVisibility(View.VISIBLE);
	        	listening.instLayout.setBackgroundResource(R.drawable.a_bkgd_bubble_r);
	            TextView textView = (TextView)listening.instLayout.findViewById(R.id.tInst);
	            textView.setText(s);
	            ImageView bClose = (ImageView)listening.instLayout.findViewById(R.id.bExit); 
	        	listening.instLayout.bringToFront();
	        	listening.instLayout.animate().alpha(1f).setDuration(listening.debounceMs).setListener(null);
	    		bClose.setOnClickListener(new ListeningClickListener(listening, 1));
	        }
        	return;

		case 1: 
			listening.instLayout.setVisibility(View.GONE);
        	return;

		case 2: 
			listening.backDialog.dismiss();
			VCListening.callSuperBackPressed(listening);       	
        	listening.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
        	return;

		default: 
			listening.backDialog.dismiss();
        	return;
	    }
	}
}
