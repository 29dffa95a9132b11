package com.dalvivel.luvlingualanguages;

import static com.dalvivel.luvlingualanguages.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.silvermoonapps.learnfunthailanguage.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Picture games of the Thai build (VCSetsMenuV3 sets): each played from the main menu to its saved score. */
@RunWith(RobolectricTestRunner.class)
public class PictureGamesJobsTest {

    /** Taps the set cell at this position of a sets menu; returns the screen it starts. */
    static <T extends Activity> T openSet(VCSetsMenuV3 menu, int position) {
        RecyclerView list = menu.findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(1);
        return open(nextStarted(menu));
    }

    /** Clicks this view of the dialog shown last. */
    static void tapDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle(1);
    }

    static SharedPreferences prefs(Activity a) {
        return a.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
    }

    @Test
    public void chooseImageSetPlayedToItsSavedScore() {
        VCSetsMenuV3 menu = open(tapMenu(startMain(), "ChooseImage"));
        GChooseImageV3b game = openSet(menu, 1);
        for (int q = 0; q < 20; q++) {
            if (game.stage < 3) game.findViewById(new int[] {R.id.imageOption1, R.id.imageOption2, R.id.imageOption3, R.id.imageOption4}[q == 0 ? 1 - game.mcitem2.answerIndex : game.mcitem2.answerIndex]).performClick();
            else game.findViewById(new int[] {R.id.buttonA, R.id.buttonB, R.id.buttonC}[game.mcitem2.answerIndex]).performClick();
            idle(2);
            tapDialog(R.id.bDismissD);
        }
        idle(2);
        VCAnswersV3 answers = open(nextStarted(game));
        assertEquals("95%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tScore)).getText().toString());
        assertEquals("95", prefs(answers).getString("SCORES_CI_V3", "").replaceAll(".*g3l1:(\\d+).*", "$1"));
    }
}
