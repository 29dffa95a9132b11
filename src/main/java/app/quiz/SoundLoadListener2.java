/*
 * Counts finished SoundPool loads on an XQuizGrammarVerbs screen through its shared spareCount and
 * spareFlag, with both modes behaving alike.
 */
package app.quiz;

import android.media.SoundPool;

import com.dalvivel.luvlingualanguages.XQuizGrammarVerbs;

public final class SoundLoadListener2 implements SoundPool.OnLoadCompleteListener {

	public final int mode;
	public final XQuizGrammarVerbs verbs;

	public SoundLoadListener2(XQuizGrammarVerbs xQuizGrammarVerbs, int mode) {
		this.mode = mode;
		this.verbs = xQuizGrammarVerbs;
	}

	@Override
	public final void onLoadComplete(SoundPool soundPool, int i, int i2) {
		// Marks the sounds ready once four loads have completed
		switch (mode) {
		case 0:
			// The status in i2 is not read, so every completion counts; spareFlag is set only when
			// the count equals exactly four.
			verbs.spareCount++;
			if (verbs.spareCount == 4)
				verbs.spareFlag = true;
			break;

		default:
			verbs.spareCount++;
			if (verbs.spareCount == 4)
				verbs.spareFlag = true;
		}
	}
}
