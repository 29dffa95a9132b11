package com.dalvivel.luvlingualanguages;

import static com.dalvivel.luvlingualanguages.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.ClipData;
import android.content.ClipDescription;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.silvermoonapps.learnfunthailanguage.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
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

    @Test
    public void skyWordsSetPlayedToItsSavedScore() {
        GSkyWordsV3b game = openSet(open(tapMenu(startMain(), "SkyWords")), 1);
        tapDialog(R.id.bDismissI);
        idle(2);
        int[] drops = {R.id.iDropView1, R.id.iDropView2, R.id.iDropView3, R.id.iDropView4};
        for (int q = 0; q < 16; q++) {
            int tap = q == 0 ? Integer.parseInt(game.choiceOrder.get(0)) : game.correctAnswer;
            game.findViewById(drops[tap]).performClick();
            idle(2);
        }
        VCAnswersV3 answers = open(nextStarted(game));
        assertEquals("93%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tScore)).getText().toString());
        assertEquals(16, answers.answerList.size());
        assertEquals("93", prefs(answers).getString("SCORES_SW_V3", "").replaceAll(".*g3l1:(\\d+).*", "$1"));
    }

    @Test
    public void speedQuizPlayedUntilTimeIsUpSavesItsCount() {
        GSpeedQuizV3 game = openSet(open(tapMenu(startMain(), "SpeedQuiz")), 2);
        tapDialog(R.id.bDismissI);
        int[] pics = {R.id.bPic1, R.id.bPic2, R.id.bPic3, R.id.bPic4};
        for (int q = 0; q < 12; q++) {
            game.findViewById(pics[q == 0 ? game.correctChoice % 4 : game.correctChoice - 1]).performClick();
            idle(1);
        }
        idle(50);
        assertEquals("11", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tScore)).getText().toString());
        assertEquals("11", prefs(game).getString("SCORES_SQ_V3", "").replaceAll(".*g3l2:(\\d+).*", "$1"));
    }

    @Test
    public void targetGameDragsPlayedToItsSavedScore() {
        GTargetGameV3 game = openSet(open(tapMenu(startMain(), "TargetGame")), 1);
        tapDialog(R.id.bDismissI);
        for (int q = 0; q < 16; q++) {
            int option = q == 0 ? 3 - game.correctOption : game.correctOption;
            drag(game.findViewById(option == 1 ? R.id.iOption1 : R.id.iOption2), game.findViewById(R.id.iTarget));
            idle(2);
            tapDialog(R.id.bDismissD);
        }
        idle(2);
        VCAnswersV3 answers = open(nextStarted(game));
        assertEquals("93%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tScore)).getText().toString());
        assertEquals("93", prefs(answers).getString("SCORES_TG_V3", "").replaceAll(".*g3l1:(\\d+).*", "$1"));
    }

    /** A touch on a picture starts its drag; the target then gets the drag's enter and drop events. */
    static void drag(View option, View target) {
        option.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        String tag = option.getTag().toString();
        ClipData clip = new ClipData(tag, new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item(tag));
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP}) {
            target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setClipDescription(clip.getDescription()).setClipData(clip).build());
        }
    }
}
