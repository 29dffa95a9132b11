/*
 * Counts finished sound loads for the grammar quiz in the activity's shared spareCount and sets
 * pendingFlag when the count reaches exactly 4. Both switch branches do the same thing, so the key
 * code does not change the result, and each callback counts whatever sampleId or status it
 * reports.
 */
package app.quiz;

import android.media.SoundPool;

import com.dalvivel.luvlingualanguages.XQuizGrammarPVerbs;

public final class GrammarSoundLoadListener implements SoundPool.OnLoadCompleteListener
{
    public final XQuizGrammarPVerbs activity;
    public final int mKeyCode;

    public GrammarSoundLoadListener(XQuizGrammarPVerbs activity, int mKeyCode)
    {
        this.activity = activity;
        this.mKeyCode = mKeyCode;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
    {
        int mKeyCode = this.mKeyCode;
        XQuizGrammarPVerbs activity = this.activity;

        switch(mKeyCode)
        {
            case 0:
                activity.spareCount++;
                // The test is equality, so pendingFlag is set only on the load that brings
                // spareCount to 4; a count starting at 4 or more never sets it here.
                if(activity.spareCount == 4)
                {
                    activity.pendingFlag= true;
                }
                break;
            default:
                activity.spareCount++;
                if(activity.spareCount == 4)
                {
                    activity.pendingFlag= true;
                }
        }
    }
}
