package com.dalvivel.luvlingualanguages;

import static com.dalvivel.luvlingualanguages.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import com.silvermoonapps.learnfunthailanguage.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZzScratchTshellTest {
    @Test
    public void quizModes() {
        AlphabetMenu menu = open(tapMenu(startMain(), "Alphabet"));
        click(menu, R.id.bQuiz);
        Intent qmi = nextStarted(menu);
        for (int row = 0; row < 8; row++) {
            AlphabetQuizMenu qm = open(qmi);
            clickItem(qm.listView, row);
            AlphabetQuiz1 quiz = open(nextStarted(qm));
            System.out.println("ROW " + row + " key=" + quiz.quizKey + " q=" + quiz.questionText.getText() + " A=" + quiz.answerA.getText() + " listenVis=" + quiz.listenButton.getVisibility());
            click(quiz, R.id.iListen);
            click(quiz, R.id.iSounds);
            click(quiz, R.id.iAnswers);
            idle(2);
            int[] b = {R.id.bAnswerA, R.id.bAnswerB, R.id.bAnswerC, R.id.bAnswerD};
            while (!quiz.quizFinished) { click(quiz, b[quiz.correctIndex - 1]); idle(3); }
            idle(2);
            ShadowDialog.getLatestDialog().findViewById(R.id.bMenuAQE).performClick();
            System.out.println("  finished " + quiz.isFinishing() + " scores " + quiz.getSharedPreferences("prefs_string",0).getString("scores_thq",""));
        }
        AlphabetQuizMenu qm = open(qmi);
        click(qm, R.id.iSettings);
        System.out.println("settings " + nextStarted(qm));
        clickItem(qm.listView, 20);
        System.out.println("row20 " + nextStarted(qm));
        click(qm, R.id.iGoBack);
    }

    @Test
    public void misc() {
        MainActivity main = startMain();
        AlphabetMenu menu = open(tapMenu(main, "Alphabet"));
        ShadowDialog.getLatestDialog().findViewById(R.id.bDismissI).performClick();
        GridView grid = menu.findViewById(R.id.gridView);
        for (int p : new int[] {0, 43, 39, 76}) { clickItem(grid, p); Dialog d = ShadowDialog.getLatestDialog(); System.out.println("letter " + p + " showing=" + d.isShowing()); }
        clickItem(grid, 2);
        idle(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.iSpeak).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iExit).performClick();
        click(menu, R.id.bTones);
        idle(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.bSpeak).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iExit).performClick();
        System.out.println("tones closed " + !ShadowDialog.getLatestDialog().isShowing());
        click(menu, R.id.iGoBack);
        System.out.println("menu finishing " + menu.isFinishing());

        click(main, R.id.iPremium);
        VCUpgrade up = open(nextStarted(main));
        click(up, R.id.bPrivacy);
        System.out.println("privacy " + nextStarted(up));
        click(up, R.id.iGoBack);
        ShadowDialog.getLatestDialog().findViewById(R.id.bDismissB).performClick();
        click(up, R.id.iGoBack);
        ShadowDialog.getLatestDialog().findViewById(R.id.bMenu).performClick();
        System.out.println("upgrade finishing " + up.isFinishing());

        VCSearchWord s = open(tapMenu(main, "Search"));
        clickItem(s.wordListView, 0);
        idle(1);
        click(s, R.id.iListen);
        click(s, R.id.iGoBack);
        FavsView f = open(tapMenu(main, "Favorites"));
        clickItem(f.listView, 0);
        click(f, R.id.bListen);
        System.out.println("favs " + f.favs.size());
        click(f, R.id.iGoBack);

        Settings st = open(nextStartedAfter(main, R.id.iSettings));
        click(st, R.id.iGoBack);
        GameAchievements a = open(tapMenu(main, "Achievements"));
        click(a, R.id.iSettings);
        click(a, R.id.iAchievements);
        click(a, R.id.iGoBack);
        PrivacyAct pa = open(nextStartedAfter(main, R.id.iPrivacy));
        click(pa, R.id.iGoBack);
        System.out.println("privacy finishing " + pa.isFinishing());
        MainActivity m2 = startMain();
        System.out.println("inst vis " + m2.instructionLayout.getVisibility());
        click(m2, R.id.bExit);
        System.out.println("inst after " + m2.instructionLayout.getVisibility());
        click(m2, R.id.iSearch); System.out.println(nextStarted(m2));
        click(m2, R.id.iFavorites); System.out.println(nextStarted(m2));
        click(m2, R.id.iAchievements); System.out.println(nextStarted(m2));
        m2.getSharedPreferences("prefs_string",0).edit().putLong("SAVED_TIME", 1).putBoolean("DALVIVEL", true).commit();
        MainActivity m3 = startMain();
        System.out.println("dalvivel after recheck " + m3.getSharedPreferences("prefs_string",0).getBoolean("DALVIVEL", false) + " saved " + m3.getSharedPreferences("prefs_string",0).getLong("SAVED_TIME",0));
        for (String tag : new String[] {"Course","WordGuess","Grammar","BatWords","PhraseBook","Easy"}) System.out.println(tag + " -> " + tapMenu(m3, tag).getComponent().getShortClassName());
    }

    static Intent nextStartedAfter(MainActivity main, int id) { click(main, id); return nextStarted(main); }
}
