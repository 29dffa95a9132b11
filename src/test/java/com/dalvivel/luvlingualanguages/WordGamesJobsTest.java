package com.dalvivel.luvlingualanguages;

import static com.dalvivel.luvlingualanguages.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;
import com.silvermoonapps.learnfunthailanguage.R;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WordGamesJobsTest {

    static SharedPreferences prefs(Activity a) {
        return a.getSharedPreferences("prefs_string", 0);
    }

    @Test
    public void memoryGamePlayedToItsScore() {
        QuizGridMenu menu = open(tapMenu(startMain(), "MemoryGame"));
        clickItem(menu.gridView, 1);
        QuizIntro intro = open(nextStarted(menu));
        click(intro, R.id.bNext);
        MemoryGame game = open(nextStarted(intro));
        Dialog inst = ShadowDialog.getLatestDialog();
        if (inst != null && inst.isShowing()) { inst.findViewById(R.id.bDismissI).performClick(); idle(1); }
        GridView grid = game.findViewById(R.id.gridViewS);
        for (int pair = 0; pair < game.pairCount; pair++) {
            for (int pos = 0; pos < game.deck.size(); pos++)
                if (((HashMap<?, ?>) game.deck.get(pos)).get("pos").equals(String.valueOf(pair))) clickItem(grid, pos);
            idle(2);
            game.matchDialog.findViewById(R.id.iDismissM).performClick();
            idle(1);
        }
        idle(2);
        assertEquals("0,100", prefs(game).getString("scores_mge", ""));
        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals("100%", ((TextView) end.findViewById(R.id.tScore)).getText().toString());
    }
}
