/*
 * Handles every button on the achievements screen, with caseIndex choosing the action when a view
 * is clicked. Most indexes step one of six position fields on GameAchievements down or up by one,
 * kept within 0 to 29. Those fields are memory, word guess, easy, total, course and sw. After the
 * step, the matching refresh method redraws that row from the new position. The remaining indexes
 * go back, update view visibility or switch to the stats view, and index 8 does nothing. The
 * listener reads and writes these positions directly on the screen instance it holds, so every
 * listener built for that screen shares the same state.
 */
package app.quiz;

import android.view.View;

import com.dalvivel.luvlingualanguages.GameAchievements;
import com.silvermoonapps.learnfunthailanguage.R;

public final class AchievementsClickListener implements View.OnClickListener {
   /**
    * Chooses the action in onClick; values 0 to 14 each have a case, and anything else falls to
    * the default.
    */
   public final int caseIndex;
   public final GameAchievements achievements;

   @Override
   public final void onClick(View view) {
      GameAchievements screen = this.achievements;
      switch(this.caseIndex) {
      case 0:
         // Steps memoryPosition up, capped at 29: 28 becomes 29 and 29 stays 29, and the refresh
         // runs even when nothing changed. Stepping memory down is the default case, not a
         // numbered one.
         int position = screen.memoryPosition;
         screen.memoryPosition = position < 29?position + 1:position;
         screen.refreshMemoryAchievement();
         break;
      case 1:
         // Every decrement follows this pattern, with a floor at 0: 5 becomes 4, and 0 stays 0.
         position = screen.wgPosition;
         screen.wgPosition = position > 0?position - 1:position;
         screen.refreshWgAchievement();
         break;
      case 2:
         position = screen.wgPosition;
         screen.wgPosition = position < 29?position + 1:position;
         screen.refreshWgAchievement();
         break;
      case 3:
         position = screen.easyPosition;
         screen.easyPosition = position > 0?position - 1:position;
         screen.refreshEasyAchievement();
         break;
      case 4:
         position = screen.easyPosition;
         screen.easyPosition = position < 29?position + 1:position;
         screen.refreshEasyAchievement();
         break;
      case 5:
         position = screen.totalPosition;
         screen.totalPosition = position > 0?position - 1:position;
         screen.refreshTotalAchievement();
         break;
      case 6:
         position = screen.totalPosition;
         screen.totalPosition = position < 29?position + 1:position;
         screen.refreshTotalAchievement();
         break;
      case 7:
         screen.onBackPressed();
         break;
      // Index 8 is accepted but has no effect.
      case 8:
         break;
      case 9:
         screen.updateViewVisibility();
         break;
      case 10:
         // Shows the stats view: the gem, cup and graph rows become visible, and the achievement
         // rows invisible, so they keep their layout space.
         screen.sapphiresLayout.setVisibility(View.VISIBLE);
         screen.pinkGemsLayout.setVisibility(View.VISIBLE);
         screen.emeraldsLayout.setVisibility(View.VISIBLE);
         screen.rubiesLayout.setVisibility(View.VISIBLE);
         screen.goldCupsLayout.setVisibility(View.VISIBLE);
         screen.silverCupsLayout.setVisibility(View.VISIBLE);
         screen.graphRow.setVisibility(View.VISIBLE);
         screen.courseRow.setVisibility(View.INVISIBLE);
         screen.swRow.setVisibility(View.INVISIBLE);
         screen.memoryRow.setVisibility(View.INVISIBLE);
         screen.wgRow.setVisibility(View.INVISIBLE);
         screen.totalRow.setVisibility(View.INVISIBLE);
         screen.easyRow.setVisibility(View.INVISIBLE);
         screen.statsButton.setBackgroundResource(R.drawable.a_square_p);
         screen.achievementsButton.setBackgroundResource(R.drawable.a_square_o);
         break;
      case 11:
         position = screen.coursePosition;
         screen.coursePosition = position > 0?position - 1:position;
         screen.refreshCourseAchievement();
         break;
      case 12:
         position = screen.coursePosition;
         screen.coursePosition = position < 29?position + 1:position;
         screen.refreshCourseAchievement();
         break;
      case 13:
         position = screen.swPosition;
         screen.swPosition = position > 0?position - 1:position;
         screen.refreshSwAchievement();
         break;
      case 14:
         position = screen.swPosition;
         screen.swPosition = position < 29?position + 1:position;
         screen.refreshSwAchievement();
         break;
      // Any index not listed above lands here and steps memoryPosition down toward 0, including
      // negatives and values over 14.
      default:
         position = screen.memoryPosition;
         screen.memoryPosition = position > 0?position - 1:position;
         screen.refreshMemoryAchievement();
      }

   }

   public AchievementsClickListener(GameAchievements achievements, int caseIndex) {
      this.caseIndex = caseIndex;
      this.achievements = achievements;
   }
}
