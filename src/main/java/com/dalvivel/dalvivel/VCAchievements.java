/*
 * Builds an achievements screen from saved scores. onCreate reads SharedPreferences, turns each of
 * six categories into a point tally, and builds 30 achievement entries per category from resource
 * arrays, starting each tile on its last unlocked entry. It also runs the stored score lists
 * through tallyScores to count scores per band, and reads five saved threshold percentages for a
 * bar chart. Screen-size units are worked out before the layout is inflated. The tile views are
 * then looked up, sized and filled by the refresh methods, which read the shared index and
 * item-list fields. The bar chart, the click listeners and the final visibility setup run last, in
 * that order, because displayAchievementMenu uses the bar layout that layoutProgressBars looks up.
 */
package com.dalvivel.dalvivel;

import scores.ScoreCodec;

import transitions.ActivityHelper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import images.CourseLoader;

import java.util.ArrayList;

import achievements.AchievementsClickListener;
import achievements.course_achievement;

// ==========================================================================
// VCAchievements
//
//   Shows one achievement tile per score category (course, SW, mg, wg, total,
//   easy), each browsable through its 30 achievements, plus the counts of
//   scores per score band and the threshold bars.
// ==========================================================================
public class VCAchievements extends Activity {
  public static final int DEFAULT_INDEX = 0;

  public RelativeLayout progressBarLayout; // the relative layout holding the threshold bars

  public RelativeLayout courseRow; // count of perfect scores
  public RelativeLayout countRowOne; // count of scores 87 - 99
  public RelativeLayout countRowTwo; // count of scores 75 - 86
  public RelativeLayout countRowThree; // count of scores 62 - 74
  public RelativeLayout countRowFour; // count of scores 50 - 61
  public RelativeLayout countRowFive; // count of scores 37 - 49

  /**
   * Each tile's image views are looked up inside that tile in onCreate. IconThree and IconFour are
   * only resized to iconSize and are not touched again here.
   */
  public ImageView courseBgIconOne, // steps back to the previous achievement
      courseBgIconTwo, // steps forward to the next achievement
      courseBadgeIcon, // the badge icon for achievement
      courseIconThree,
      courseIconFour;
  public ImageView swBgIconOne, // steps back to the previous achievement
      swBgIconTwo, // steps forward to the next achievement
      swBadgeIcon, // the badge icon for achievement
      swIconThree,
      swIconFour;
  public ImageView mgBgIconOne, // steps back to the previous achievement
      mgBgIconTwo, // steps forward to the next achievement
      mgBadgeIcon, // the badge icon for achievement
      mgIconThree,
      mgIconFour;
  public ImageView wgBgIconOne, // steps back to the previous achievement
      wgBgIconTwo, // steps forward to the next achievement
      wgBadgeIcon, // the badge icon for achievement
      wgIconThree,
      wgIconFour;
  public ImageView easyBgIconOne, // steps back to the previous achievement
      easyBgIconTwo, // steps forward to the next achievement
      easyBadgeIcon, // the badge icon for achievement
      easyIconThree,
      easyIconFour;
  public ImageView totalBgIconOne, // steps back to the previous achievement
      totalBgIconTwo, // steps forward to the next achievement
      totalBadgeIcon, // the badge icon for achievement
      totalIconThree,
      totalIconFour;

  /**
   * A badge count shows remainingPoints of a locked achievement, and a title shows the title of
   * the entry the tile is on.
   */
  public TextView mgBadgeCount, // shown on a locked badge
      swBadgeCount, // shown on a locked badge
      courseBadgeCount, // shown on a locked badge
      mgTitle,
      swTitle,
      courseTitle;
  /**
   * Despite the names, a score label shows currentPoints and a time label shows requiredPoints of
   * the tile's current achievement.
   */
  public TextView mgScoreLabel,
      mgTimeLabel,
      swScoreLabel,
      swTimeLabel,
      courseScoreLabel,
      courseTimeLabel;

  public TextView wgBadgeCount, // shown on a locked badge
      easyBadgeCount, // shown on a locked badge
      totalBadgeCount; // shown on a locked badge
  public TextView wgTitle,
      easyTitle,
      totalTitle;
  public TextView wgScoreLabel,
      wgTimeLabel,
      easyScoreLabel,
      easyTimeLabel,
      totalScoreLabel,
      totalTimeLabel;

  public ImageView backButton,
      shareButton,
      helpButton,
      homeButton;

  /**
   * Every tile root holds children with the same ids, so the tile is the scope for all lookups of
   * its children.
   */
  public RelativeLayout courseTile,
      easyTile,
      swTile,
      wgTile,
      mgTile,
      totalTile;

  // =========================================
  //    parameters to assist achievements
  public ArrayList<course_achievement> courseItems; // 30 achievements each
  /**
   * Each list is filled in onCreate with exactly 30 entries, in the order of that category's
   * resource arrays.
   */
  public ArrayList<course_achievement> mgItems,
      wgItems,
      swItems,
      easyItems,
      totalItems;
  /**
   * Set in onCreate to the last unlocked entry of each list, and read by the matching refresh
   * method. stepForward and stepBack keep a changed value in range.
   */
  public int courseIndex, // 0 - 29
      mgIndex, // 0 - 29
      swIndex, // 0 - 29
      wgIndex, // 0 - 29
      easyIndex, // 0 - 29
      totalIndex; // 0 - 29
  public ScrollView scrollContainer;

  /**
   * These counters only grow, once per counted score over all tallyScores calls, and nothing in
   * the class resets them.
   */
  public int scoreBandTwo, // scores 87 to 99
      scoreBandThree, // scores 50 to 61
      scoreBandFive, // scores 75 to 86
      scoreBandFour, // scores 37 to 49
      scoreBandSix, // scores 62 to 74
      perfectCount; // scores of 100

  /**
   * Opened in onCreate and read again on every refresh for the "DALVIVEL" flag.
   */
  public SharedPreferences prefs;
  public boolean largeText, // yes if Large Text is selected
      darkMode; // yes if Dark Mode is selected
  /**
   * Pixel sizes derived from the screen in onCreate before the layout is inflated;
   * layoutProgressBars and the view sizing read them.
   */
  public int tileFullWidth, tileWidth, heightUnit, barUnit, barOffset, badgeSize, iconSize;
  public String languageCode, localeName, scoresCsv; // app language, locale, saved threshold percentages

  /**
   * Filled by layoutProgressBars, with index i matching bgIconIds[i], labelIds[i] and
   * thresholds[i].
   */
  public final ImageView[] squareIcons = new ImageView[5]; // The bar images
  public final TextView[] percentLabels = new TextView[5]; // The percentages labels

  /**
   * Parallel to labelIds and thresholds: position i is one bar and its percentage label, so all
   * three must keep five entries.
   */
  public final int[] bgIconIds = {
    R.id.pt_image_1,
    R.id.pt_image_2,
    R.id.pt_image_3,
    R.id.pt_image_4,
    R.id.pt_image_5,
  };

  public final int[] labelIds = {
    R.id.pt_text_1,
    R.id.pt_text_2,
    R.id.pt_text_3,
    R.id.pt_text_4,
    R.id.pt_text_5,
  };

  /**
   * Bar heights as percentages of heightUnit, set in onCreate either from the saved list or from
   * the 10 to 50 fallback.
   */
  public final int[] thresholds = new int[5];

  /**
   * Picks the drawable name for the forward control: "a_square_g" only at the last index 29,
   * otherwise "a_square_o_sel". For example, index 12 gives "a_square_o_sel". The name is resolved
   * with getIdentifier, which returns 0 for an unknown name.
   */
  public static String selectedSquareIcon(int index) {
    return index == 29 ? "a_square_g" : "a_square_o_sel"; // 0 to 29
  }

  /**
   * Mirror of selectedSquareIcon for the back control: "a_square_g" only at the first index 0,
   * otherwise "a_square_o_sel".
   */
  public static String defaultSquareIcon(int index) {
    return index == 0 ? "a_square_g" : "a_square_o_sel"; // 0 to 29
  }

  // Counts each score of a list into its score band; stored "level:score" pairs are reduced to scores first
  public final void tallyScores(String rawScores, boolean normalizeStars) {
    int score;
    // Text is rewritten only when normalizeStars is set and it is longer than two characters. For
    // example, "3:80,4:100" becomes "80,100", keeping the second colon-separated field of each
    // entry. A default "0" is too short and goes straight to counting.
    if (normalizeStars && rawScores.length() > 2) {
      String[] pairs = rawScores.split(",");
      String result = "";
      for (int i = 0; i < pairs.length; i++) {
        String[] levelScore = pairs[i].split(":");
        result += levelScore[1];
        if (i < pairs.length - 1) result += ",";
      }
      rawScores = result;
    }
    // Text with a comma is counted entry by entry, and text without one is a single score. Entries
    // that fail to parse, including an empty string, become 0, fall below every band and are not
    // counted.
    if (rawScores.contains(",")) {
      String[] parts = rawScores.split(",");
      for (int i = 0; i < parts.length; i++) {
        try {
          score = Integer.parseInt(parts[i]);
        } catch (NumberFormatException e) {
          score = 0;
        }
        // The chain checks from the top down, so each score lands in at most one counter. 100 is
        // perfect; 87 to 99 and anything above 100 go to scoreBandTwo, then 75-86, 62-74, 50-61
        // and 37-49; 36 or less is dropped. For example, 74 fails > 74, passes > 61 and adds to
        // scoreBandSix.
        if (score == 100) perfectCount++;
        else if (score > 86) scoreBandTwo++;
        else if (score > 74) scoreBandFive++;
        else if (score > 61) scoreBandSix++;
        else if (score > 49) scoreBandThree++;
        else if (score > 36) scoreBandFour++;
      }
    } else {
      try {
        score = Integer.parseInt(rawScores);
      } catch (NumberFormatException e) {
        score = 0;
      }
      // The same banding applies to a lone score, and the default "0" lands in no band.
      if (score == 100) perfectCount++;
      else if (score > 86) scoreBandTwo++;
      else if (score > 74) scoreBandFive++;
      else if (score > 61) scoreBandSix++;
      else if (score > 49) scoreBandThree++;
      else if (score > 36) scoreBandFour++;
    }
  }

  public static int stepForward(VCAchievements activity, int index) {
    // Stops at 29, the last of the 30 entries in each list: 5 becomes 6, while 29 comes back
    // unchanged.
    if (index < 29) index++;
    return index;
  }

  public static int stepBack(VCAchievements activity, int index) {
    // Stops at 0: 6 becomes 5, while 0 comes back unchanged.
    if (index > 0) index--;
    return index;
  }

  public static int sumScores(String csv) {
    int total = 0;
    // Adds up comma-separated integers and skips any entry that fails to parse. For example,
    // "5,x,7" gives 12 and "" gives 0.
    if (csv.contains(",")) {
      String[] parts = csv.split(",");
      for (int i = 0; i < parts.length; i++) {
        try {
          total += Integer.parseInt(parts[i]);
        } catch (NumberFormatException ignored) {
        }
      }
    } else {
      try {
        total += Integer.parseInt(csv);
      } catch (NumberFormatException ignored) {
      }
    }

    return total;
  }

  // ======================================
  //    refresh views of a tile (once tapped)
  public final void refreshCourse() {
    // The two arrow controls swap drawables at the ends. At courseIndex 0 the back control shows
    // "a_square_g" and the forward control "a_square_o_sel"; at 29 it is the reverse; in between,
    // both show "a_square_o_sel".
    courseBgIconOne.setBackgroundResource(
        getResources().getIdentifier(defaultSquareIcon(courseIndex), "drawable", getPackageName()));
    courseBgIconTwo.setBackgroundResource(
        getResources()
            .getIdentifier(selectedSquareIcon(courseIndex), "drawable", getPackageName()));

    // The badge picture is drawn for the first 15 achievements, or for all 30 when the "DALVIVEL"
    // preference is true; otherwise the background is cleared.
    if (prefs.getBoolean("DALVIVEL", false) || courseIndex < 15)
      courseBadgeIcon.setBackground(CourseLoader.loadDrawable(this, courseItems.get(courseIndex).imageName));
    else courseBadgeIcon.setBackgroundResource(0);
    // An unlocked entry clears the foreground image and hides the points text. A locked one lays a
    // fixed drawable over the badge and shows remainingPoints. courseIndex must lie in 0..29,
    // because courseItems holds 30 entries and get throws outside that range.
    if (courseItems.get(courseIndex).unlocked) {
      courseBadgeIcon.setImageResource(0); // 0
      courseBadgeCount.setVisibility(View.INVISIBLE); // 4
    } else {
      courseBadgeIcon.setImageResource(2131230991);
      courseBadgeCount.setVisibility(View.VISIBLE); // 0
      courseBadgeCount.setText("" + courseItems.get(courseIndex).remainingPoints);
    }
    // All three texts come from the entry at the current index, so they change together with the
    // badge.
    courseTitle.setText(courseItems.get(courseIndex).title);
    courseScoreLabel.setText("" + courseItems.get(courseIndex).currentPoints);
    courseTimeLabel.setText("" + courseItems.get(courseIndex).requiredPoints);
  }

  /**
   * Same steps as refreshCourse, driven by easyIndex and easyItems. The index is read at call
   * time, so it has to be updated before this runs.
   */
  public final void refreshEasy() {
    easyBgIconOne.setBackgroundResource(
        getResources().getIdentifier(defaultSquareIcon(easyIndex), "drawable", getPackageName()));
    easyBgIconTwo.setBackgroundResource(
        getResources().getIdentifier(selectedSquareIcon(easyIndex), "drawable", getPackageName()));

    if (prefs.getBoolean("DALVIVEL", false) || easyIndex < 15)
      easyBadgeIcon.setBackground(CourseLoader.loadDrawable(this, easyItems.get(easyIndex).imageName));
    else easyBadgeIcon.setBackgroundResource(0);
    if (easyItems.get(easyIndex).unlocked) {
      easyBadgeIcon.setImageResource(0);
      easyBadgeCount.setVisibility(View.INVISIBLE);
    } else {
      easyBadgeIcon.setImageResource(2131230991);
      easyBadgeCount.setVisibility(View.VISIBLE); // 0
      easyBadgeCount.setText("" + easyItems.get(easyIndex).remainingPoints);
    }
    easyTitle.setText(easyItems.get(easyIndex).title);
    easyScoreLabel.setText("" + easyItems.get(easyIndex).currentPoints);
    easyTimeLabel.setText("" + easyItems.get(easyIndex).requiredPoints);
  }

  /**
   * Same steps as refreshCourse for the mg tile, reading mgIndex and mgItems.
   */
  public final void refreshMg() {
    mgBgIconOne.setBackgroundResource(
        getResources().getIdentifier(defaultSquareIcon(mgIndex), "drawable", getPackageName()));
    mgBgIconTwo.setBackgroundResource(
        getResources().getIdentifier(selectedSquareIcon(mgIndex), "drawable", getPackageName()));

    // Entries from 15 on show badge art only while the "DALVIVEL" preference is true. The
    // preference is read on each call, so a change shows on the next redraw.
    if (prefs.getBoolean("DALVIVEL", false) || mgIndex < 15)
      mgBadgeIcon.setBackground(CourseLoader.loadDrawable(this, mgItems.get(mgIndex).imageName));
    else mgBadgeIcon.setBackgroundResource(0);
    if (mgItems.get(mgIndex).unlocked) {
      mgBadgeIcon.setImageResource(0);
      mgBadgeCount.setVisibility(View.INVISIBLE);
    } else {
      mgBadgeIcon.setImageResource(2131230991);
      mgBadgeCount.setVisibility(View.VISIBLE); // 0
      mgBadgeCount.setText("" + mgItems.get(mgIndex).remainingPoints);
    }
    mgTitle.setText(mgItems.get(mgIndex).title);
    mgScoreLabel.setText("" + mgItems.get(mgIndex).currentPoints);
    mgTimeLabel.setText("" + mgItems.get(mgIndex).requiredPoints);
  }

  /**
   * Same steps as refreshCourse for the SW tile, reading swIndex and swItems.
   */
  public final void refreshSw() {
    swBgIconOne.setBackgroundResource(
        getResources().getIdentifier(defaultSquareIcon(swIndex), "drawable", getPackageName()));
    swBgIconTwo.setBackgroundResource(
        getResources().getIdentifier(selectedSquareIcon(swIndex), "drawable", getPackageName()));

    if (prefs.getBoolean("DALVIVEL", false) || swIndex < 15)
      swBadgeIcon.setBackground(CourseLoader.loadDrawable(this, swItems.get(swIndex).imageName));
    else swBadgeIcon.setBackgroundResource(0);
    // The locked or unlocked state comes from the entry itself, not from the index, so any
    // position can be locked.
    if (swItems.get(swIndex).unlocked) {
      swBadgeIcon.setImageResource(0);
      swBadgeCount.setVisibility(View.INVISIBLE);
    } else {
      swBadgeIcon.setImageResource(2131230991);
      swBadgeCount.setVisibility(View.VISIBLE); // 0
      swBadgeCount.setText("" + swItems.get(swIndex).remainingPoints);
    }
    swTitle.setText(swItems.get(swIndex).title);
    swScoreLabel.setText("" + swItems.get(swIndex).currentPoints);
    swTimeLabel.setText("" + swItems.get(swIndex).requiredPoints);
  }

  /**
   * Same steps as refreshCourse for the total tile, reading totalIndex and totalItems.
   */
  public final void refreshTotal() {
    totalBgIconOne.setBackgroundResource(
        getResources().getIdentifier(defaultSquareIcon(totalIndex), "drawable", getPackageName()));
    totalBgIconTwo.setBackgroundResource(
        getResources()
            .getIdentifier(selectedSquareIcon(totalIndex), "drawable", getPackageName()));

    if (prefs.getBoolean("DALVIVEL", false) || totalIndex < 15)
      totalBadgeIcon.setBackground(CourseLoader.loadDrawable(this, totalItems.get(totalIndex).imageName));
    else totalBadgeIcon.setBackgroundResource(0);
    if (totalItems.get(totalIndex).unlocked) {
      totalBadgeIcon.setImageResource(0);
      totalBadgeCount.setVisibility(View.INVISIBLE);
    } else {
      totalBadgeIcon.setImageResource(2131230991);
      totalBadgeCount.setVisibility(View.VISIBLE); // 0
      totalBadgeCount.setText("" + totalItems.get(totalIndex).remainingPoints);
    }
    totalTitle.setText(totalItems.get(totalIndex).title);
    totalScoreLabel.setText("" + totalItems.get(totalIndex).currentPoints);
    totalTimeLabel.setText("" + totalItems.get(totalIndex).requiredPoints);
  }

  /**
   * Same steps as refreshCourse for the wg tile, reading wgIndex and wgItems.
   */
  public final void refreshWg() {
    wgBgIconOne.setBackgroundResource(
        getResources().getIdentifier(defaultSquareIcon(wgIndex), "drawable", getPackageName()));
    wgBgIconTwo.setBackgroundResource(
        getResources().getIdentifier(selectedSquareIcon(wgIndex), "drawable", getPackageName()));

    if (prefs.getBoolean("DALVIVEL", false) || wgIndex < 15)
      wgBadgeIcon.setBackground(CourseLoader.loadDrawable(this, wgItems.get(wgIndex).imageName));
    else wgBadgeIcon.setBackgroundResource(0);
    if (wgItems.get(wgIndex).unlocked) {
      wgBadgeIcon.setImageResource(0);
      wgBadgeCount.setVisibility(View.INVISIBLE);
    } else {
      wgBadgeIcon.setImageResource(2131230991);
      wgBadgeCount.setVisibility(View.VISIBLE); // 0
      wgBadgeCount.setText("" + wgItems.get(wgIndex).remainingPoints);
    }
    wgTitle.setText(wgItems.get(wgIndex).title);
    wgScoreLabel.setText("" + wgItems.get(wgIndex).currentPoints);
    wgTimeLabel.setText("" + wgItems.get(wgIndex).requiredPoints);
  }

  /**
   * Sizes the bar chart from heightUnit, barUnit, barOffset and thresholds, so it must run after
   * onCreate has computed them and inflated the layout. It also assigns progressBarLayout, which
   * displayAchievementMenu dereferences.
   */
  public final void layoutProgressBars() {
    progressBarLayout = (RelativeLayout) this.findViewById(R.id.a_pt_root);
    ImageView coreImage = (ImageView) progressBarLayout.findViewById(R.id.pt_core);
    ImageView baseImage = (ImageView) progressBarLayout.findViewById(R.id.pt_base);
    // requestLayout schedules a layout pass, and the sizes written straight into the existing
    // LayoutParams just after are read by that pass.
    coreImage.requestLayout();
    // The axis is heightUnit plus barOffset tall, a little taller than a full 100% bar.
    coreImage.getLayoutParams().height = heightUnit + barOffset; // height of the vertical axis
    coreImage.getLayoutParams().width = 8; // width of the vertical axis
    baseImage.requestLayout();
    baseImage.getLayoutParams().height = 8; // height of the base line
    // Five bars of barUnit each plus the 8-pixel axis: with barUnit 135, the base is 135 * 5 + 8 =
    // 683 pixels wide.
    baseImage.getLayoutParams().width = barUnit * 5 + 8; // width of the base line
    for (int i = 0, len = bgIconIds.length; i < len; i++) {
      ImageView imgView = (ImageView) progressBarLayout.findViewById(bgIconIds[i]);
      squareIcons[i] = imgView;
      TextView txtView = (TextView) progressBarLayout.findViewById(labelIds[i]);
      percentLabels[i] = txtView;

      imgView.requestLayout();
      // Bar height scales with its threshold: heightUnit 400 and threshold 30 give 400 * 30 / 100
      // = 120 pixels. Multiplying first matters, because 30 / 100 alone is 0 in integer math.
      imgView.getLayoutParams().height = heightUnit * (thresholds[i]) / 100;
      imgView.getLayoutParams().width = barUnit;
      txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
      txtView.setText((thresholds[i]) + "%");
    }
  }

  /**
   * Gives each of the 15 clickable views its own AchievementsClickListener, built with this
   * activity and a distinct code from 0 to 14. The code is the only thing that tells these
   * listeners apart, so codes must stay unique. The buttons and arrow views must already have been
   * found in onCreate.
   */
  public final void bindClickListeners() {
    homeButton.setOnClickListener(new AchievementsClickListener(this, 6));
    shareButton.setOnClickListener(new AchievementsClickListener(this, 7));
    backButton.setOnClickListener(new AchievementsClickListener(this, 8));
    courseBgIconOne.setOnClickListener(new AchievementsClickListener(this, 9));
    courseBgIconTwo.setOnClickListener(new AchievementsClickListener(this, 10));
    swBgIconOne.setOnClickListener(new AchievementsClickListener(this, 11));
    swBgIconTwo.setOnClickListener(new AchievementsClickListener(this, 12));
    mgBgIconOne.setOnClickListener(new AchievementsClickListener(this, 13));
    mgBgIconTwo.setOnClickListener(new AchievementsClickListener(this, 14));
    wgBgIconOne.setOnClickListener(new AchievementsClickListener(this, 0));
    wgBgIconTwo.setOnClickListener(new AchievementsClickListener(this, 1));
    totalBgIconOne.setOnClickListener(new AchievementsClickListener(this, 2));
    totalBgIconTwo.setOnClickListener(new AchievementsClickListener(this, 3));
    easyBgIconOne.setOnClickListener(new AchievementsClickListener(this, 4));
    easyBgIconTwo.setOnClickListener(new AchievementsClickListener(this, 5));
  }

  /**
   * Switches to the tile view. The score-band rows and the bar chart become INVISIBLE, which still
   * keeps their layout space, and the six tiles become visible. progressBarLayout is used here, so
   * layoutProgressBars has to run first.
   */
  public final void displayAchievementMenu() {
    countRowOne.setVisibility(View.INVISIBLE);
    countRowTwo.setVisibility(View.INVISIBLE);
    countRowThree.setVisibility(View.INVISIBLE);
    countRowFour.setVisibility(View.INVISIBLE);
    countRowFive.setVisibility(View.INVISIBLE);
    courseRow.setVisibility(View.INVISIBLE);
    progressBarLayout.setVisibility(View.INVISIBLE); // 4
    courseTile.setVisibility(View.VISIBLE); // 0
    swTile.setVisibility(View.VISIBLE); // 0
    mgTile.setVisibility(View.VISIBLE);
    wgTile.setVisibility(View.VISIBLE);
    totalTile.setVisibility(View.VISIBLE);
    easyTile.setVisibility(View.VISIBLE);
    // The back and share controls take fixed drawables for this view.
    backButton.setBackgroundResource(2131231058);
    shareButton.setBackgroundResource(2131231061);
  }

  @Override
  public final void onBackPressed() {
    // For a plain Activity, super.onBackPressed finishes it. The exit animation is then chosen by
    // API level: ActivityHelper on API 34 and above, and overridePendingTransition with two fixed
    // animation ids below that.
    super.onBackPressed();
    if (Build.VERSION.SDK_INT >= 34)
      ActivityHelper.applyCloseTransition(this);
    else
      overridePendingTransition(2130772016, 2130772019);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView, which only runs much further down
    // after the data work.
    requestWindowFeature((int) 1);
    // Saved scores, flags and thresholds are all read from this one preferences file, opened in
    // mode 0 (private).
    prefs = getSharedPreferences("prefs_string", 0);

    // preference keys are read from string resources
    languageCode = getString(2131820579);
    getString(2131822194);

    // A missing thresholds entry defaults to five zeros, which the fallback further down turns
    // into 10 to 50.
    scoresCsv =
        prefs.getString(getString(2131822166), "0,0,0,0,0");
    localeName = prefs.getString(getString(2131822172), "en");
    largeText = prefs.getBoolean(getString(2131822189), false);
    getString(getResources().getIdentifier("level_" + localeName, "string", getPackageName()))
        .replace(":", "");
    darkMode = prefs.getBoolean(getString(2131820704), false);
    // The category names build resource names such as "achievement_SW" and
    // "achievement_images_SW", so their spelling and case must match the resources.
    String[] categories = {"course", "SW", "total", "easy", "wg", "mg"};
    courseItems = new ArrayList<>();
    swItems = new ArrayList<>();
    totalItems = new ArrayList<>();
    mgItems = new ArrayList<>();
    wgItems = new ArrayList<>();
    easyItems = new ArrayList<>();
    // For each category, three arrays are loaded: titles, image names and required points.
    // getIdentifier returns 0 for a missing name, and getStringArray or getIntArray then throws.
    for (int c = 0; c < categories.length; c++) {
      String[] medalNames =
          getResources().getStringArray(
              getResources()
                  .getIdentifier("achievement_" + categories[c], "array", getPackageName()));
      String[] medalImages =
          getResources().getStringArray(
              getResources()
                  .getIdentifier("achievement_images_" + categories[c], "array", getPackageName()));
      int[] medalCounts =
          getResources().getIntArray(
              getResources()
                  .getIdentifier(
                      "achievement_pt_req_" + categories[c],
                      "array",
                      getPackageName())); // points required per achievement
      int starTally = 0; // points of the category
      // This block has no braces. The else before parseV3Total pairs with the language test, and
      // the following else-if pairs with the "course" test, so added lines need braces to keep
      // that pairing. The six listed languages read the "scores_course" list; all others read the
      // V3 entry.
      if (categories[c].equals("course"))
        if (languageCode.equals("cs")
            || languageCode.equals("fa")
            || languageCode.equals("pt")
            || languageCode.equals("sv")
            || languageCode.equals("th")
            || languageCode.equals("vi"))
          starTally = ScoreCodec.parseTotal(prefs.getString("scores_course", "0"));
        else starTally = ScoreCodec.parseV3Total(prefs.getString("SCORES_COURSE_V3", "0"));
      else if (categories[c].equals("SW")) {
        // The SW tally is the sum of two V3 totals.
        int cx0Scores = ScoreCodec.parseV3Total(prefs.getString("SCORES_CI_V3", "0"));
        int cx1Scores = ScoreCodec.parseV3Total(prefs.getString("SCORES_SW_V3", "0"));
        starTally = cx0Scores + cx1Scores;
      } else if (!categories[c].equals("total")) {
        if (categories[c].equals("easy")) starTally = ScoreCodec.parseTotal(prefs.getString("scores_easy", "0"));
        else if (categories[c].equals("wg")) {
          // The wg tally is a level, not a score. For chs, ja and ko, the larger of two stored
          // levels wins. It is multiplied by 10 here and again at the shared scaling, so level 3
          // ends at 300.
          int keyOneLevel =
              prefs.getInt(getString(getResources().getIdentifier("sp_keypgw", "string", getPackageName())), 0);
          if (languageCode.equals("chs")
              || languageCode.equals("ja")
              || languageCode.equals("ko")) {
            int keyTwoLevel =
                prefs.getInt(getString(getResources().getIdentifier("sp_keypgw2", "string", getPackageName())), 0);
            if (keyTwoLevel > keyOneLevel) keyOneLevel = keyTwoLevel;
          }
          starTally = keyOneLevel * 10;
        } else if (categories[c].equals("mg"))
          starTally = sumScores(prefs.getString("scores_mge", "0")) + sumScores(prefs.getString("scores_mg", "0"));
      } else {
        // total adds the V3 total of one entry to the parsed total of the "scores_wq1" list.
        int keyOneLevel = ScoreCodec.parseV3Total(prefs.getString("SCORES_TG_V3", "0"));
        int cx0Scores = ScoreCodec.parseTotal(prefs.getString("scores_wq1", "0"));
        starTally = keyOneLevel + cx0Scores;
      }
      // Every category's tally is scaled by 10 before the achievements are built; for example, an
      // SW tally of 42 becomes 420.
      starTally *= 10;
      // Each category gets exactly 30 entries, matching the 0 to 29 range used by the step and
      // refresh methods. The same tally is passed three times, along with the three resource
      // arrays and the position i.
      for (int i = 0; i < 30; i++) {
        course_achievement item =
            new course_achievement(
                starTally, starTally, starTally, medalNames, medalImages, medalCounts, true, i);
        if (categories[c].equals("course")) {
          // Because the loop runs upward, the index ends on the highest unlocked position. If none
          // is unlocked, it stays at its default of 0.
          if (item.unlocked) courseIndex = i;
          courseItems.add(item);
        } else if (categories[c].equals("SW")) {
          if (item.unlocked) swIndex = i;
          swItems.add(item);
        } else if (categories[c].equals("total")) {
          if (item.unlocked) totalIndex = i;
          totalItems.add(item);
        } else if (categories[c].equals("easy")) {
          if (item.unlocked) easyIndex = i;
          easyItems.add(item);
        } else if (categories[c].equals("wg")) {
          if (item.unlocked) wgIndex = i;
          wgItems.add(item);
        } else if (categories[c].equals("mg")) {
          if (item.unlocked) mgIndex = i;
          mgItems.add(item);
        }
      }
    }
    // --------------------The following part counts the scores per score band
    String levelKey = getString(2131822178);
    // Language-specific quiz lists feed the band counters, none of them with level:score
    // normalization. A language not listed here adds nothing at this step.
    if (languageCode.equals("ko")) {
      String koreanQuizScores = prefs.getString("scores_koq", "0");
      String quizScores = prefs.getString(getString(2131822171), "0");
      tallyScores(koreanQuizScores, false);
      tallyScores(quizScores, false);
      prefs.getInt(levelKey, 0);
    } else if (languageCode.equals("th")) {
      tallyScores(prefs.getString("scores_thq", "0"), false);
    } else if (languageCode.equals("ja")) {
      String kanjiScores = prefs.getString("scores_kanji", "0");
      String hiraganaScores = prefs.getString("scores_hiragana", "0");
      String katakanaScores = prefs.getString("scores_katakana", "0");
      String quizScores = prefs.getString(getString(2131822170), "0");
      prefs.getInt(levelKey, 0);
      tallyScores(kanjiScores, false);
      tallyScores(hiraganaScores, false);
      tallyScores(katakanaScores, false);
      tallyScores(quizScores, false);
    } else if (languageCode.equals("en")) {
      String quizScoresOne = prefs.getString(getString(2131822171), "0");
      String quizScoresTwo = prefs.getString(getString(2131822167), "0");
      String quizScoresThree = prefs.getString(getString(2131822185), "0");
      String quizScoresFour = prefs.getString(getString(2131822186), "0");
      String quizScoresFive = prefs.getString(getString(2131822187), "0");
      String quizScoresSix = prefs.getString(getString(2131822180), "0");
      String quizScoresSeven = prefs.getString(getString(2131822179), "0");
      tallyScores(quizScoresOne, false);
      tallyScores(quizScoresTwo, false);
      tallyScores(quizScoresThree, false);
      tallyScores(quizScoresFour, false);
      tallyScores(quizScoresFive, false);
      tallyScores(quizScoresSix, false);
      tallyScores(quizScoresSeven, false);
    } else if (languageCode.equals("chs")) {
      tallyScores(prefs.getString(getString(2131822171), "0"), false);
      prefs.getInt(levelKey, 0);
    } else if (languageCode.equals("de")
              || languageCode.equals("es")
              || languageCode.equals("fr")
              || languageCode.equals("it")) {
      tallyScores(prefs.getString(getString(2131822171), "0"), false);
    }

    prefs.getInt(getString(2131822177), 0);
    // Each key is paired by position with useNormalize, so the two arrays must keep the same
    // length (26) and order. The first ten, the V3 and numbered entries, are normalized as
    // level:score pairs; the rest are plain score lists.
    String[] rawScoresV3 = {
      "SCORES_COURSE_V3",
      "SCORES_CI_V3",
      "SCORES_SW_V3",
      "SCORES_TG_V3",
      "SCORES_COURSE_0",
      "SCORES_COURSE_1",
      "SCORES_COURSE_2",
      "SCORES_SKYWORDS_0",
      "SCORES_SKYWORDS_1",
      "SCORES_TARGETGAME_0",
      "scores_course",
      "scores_easy",
      "scores_pb",
      "scores_fc",
      "scores_mg",
      "scores_mge",
      "scores_wq1",
      "scores_pq1",
      "scores_pq2",
      "scores_pq3",
      "scores_pq4",
      "scores_lq1",
      "scores_lq2",
      "scores_mq1",
      "scores_mq2",
      "scores_wq2"
    };
    boolean[] useNormalize = {
      true, true, true, true, true, true, true, true, true, true, false, false, false, false, false,
      false, false, false, false, false, false, false, false, false, false, false
    };
    // Counts add on top of the language lists above, so the band totals are the sum over every
    // list read.
    for (int g = 0; g < rawScoresV3.length; g++)
      tallyScores(prefs.getString(rawScoresV3[g], "0"), useNormalize[g]);
    // saved thresholds that are all zero fall back to 10, 20, 30, 40, 50
    String[] thresholdParts = scoresCsv.split(",");
    boolean allZero = true;
    // The check stops at the first nonzero value. Only when all five parts parse to zero, or fail
    // to parse, are the fixed defaults used.
    for (int p = 0; p < 5 && allZero; p++) {
      int value;
      try {
        value = Integer.parseInt(thresholdParts[p]);
      } catch (NumberFormatException e) {
        value = 0;
      }
      if (value != 0) allZero = false;
    }
    if (allZero) {
      thresholds[0] = 10;
      thresholds[1] = 20;
      thresholds[2] = 30;
      thresholds[3] = 40;
      thresholds[4] = 50;
    } else for (int p = 0; p < 5; p++) {
      try {
        thresholds[p] = Integer.parseInt(thresholdParts[p]);
      } catch (NumberFormatException e) {
        thresholds[p] = 0;
      }
    }
    // All sizes are fractions of the screen in pixels, truncated by integer division. On a 1080 x
    // 2000 screen: tileWidth 334, barUnit 135, barOffset 67, tileFullWidth 972, badgeSize 432,
    // iconSize 86 and heightUnit 400.
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    int screenWidth = metrics.widthPixels;
    int screenHeight = metrics.heightPixels;

    tileWidth = screenWidth * 31 / 100; // width of the score band rows
    barUnit = screenWidth / 8; // bar unit, icon widths
    barOffset = screenWidth / 16; // extra height of the vertical axis
    tileFullWidth = screenWidth * 9 / 10; // the width of the achievement tiles
    badgeSize = screenWidth * 4 / 10;
    iconSize = screenWidth * 8 / 100;
    heightUnit = screenHeight / 5; // height of a 100% bar
    // The layout is inflated only after all data is loaded, and every findViewById below depends
    // on it.
    setContentView(2131493033);

    // Each tile repeats the same child ids, so its children are looked up inside the tile root; an
    // activity-wide lookup could not tell the tiles apart.
    courseTile = (RelativeLayout) findViewById(R.id.a_tile_course);
    courseBadgeIcon = (ImageView) courseTile.findViewById(R.id.a_badge_icon);
    courseBadgeCount = (TextView) courseTile.findViewById(R.id.a_badge_count);
    courseBgIconOne = (ImageView) courseTile.findViewById(R.id.a_bg_icon1);
    courseBgIconTwo = (ImageView) courseTile.findViewById(R.id.a_bg_icon2);
    courseTitle = (TextView) courseTile.findViewById(R.id.a_tile_title);
    courseIconThree = (ImageView) courseTile.findViewById(R.id.a_tile_icon3);
    courseIconFour = (ImageView) courseTile.findViewById(R.id.a_tile_icon4);
    courseScoreLabel = (TextView) courseTile.findViewById(R.id.a_tile_label0);
    courseTimeLabel = (TextView) courseTile.findViewById(R.id.a_tile_label1);

    swTile = (RelativeLayout) findViewById(R.id.a_tile_sw);
    swBadgeIcon = (ImageView) swTile.findViewById(R.id.a_badge_icon);
    swBadgeCount = (TextView) swTile.findViewById(R.id.a_badge_count);
    swBgIconOne = (ImageView) swTile.findViewById(R.id.a_bg_icon1);
    swBgIconTwo = (ImageView) swTile.findViewById(R.id.a_bg_icon2);
    swTitle = (TextView) swTile.findViewById(R.id.a_tile_title);
    swIconThree = (ImageView) swTile.findViewById(R.id.a_tile_icon3);
    swIconFour = (ImageView) swTile.findViewById(R.id.a_tile_icon4);
    swScoreLabel = (TextView) swTile.findViewById(R.id.a_tile_label0);
    swTimeLabel = (TextView) swTile.findViewById(R.id.a_tile_label1);

    mgTile = (RelativeLayout) findViewById(R.id.a_tile_mg);
    mgBadgeIcon = (ImageView) mgTile.findViewById(R.id.a_badge_icon);
    mgBadgeCount = (TextView) mgTile.findViewById(R.id.a_badge_count);
    mgBgIconOne = (ImageView) mgTile.findViewById(R.id.a_bg_icon1);
    mgBgIconTwo = (ImageView) mgTile.findViewById(R.id.a_bg_icon2);
    mgTitle = (TextView) mgTile.findViewById(R.id.a_tile_title);
    mgIconThree = (ImageView) mgTile.findViewById(R.id.a_tile_icon3);
    mgIconFour = (ImageView) mgTile.findViewById(R.id.a_tile_icon4);
    mgScoreLabel = (TextView) mgTile.findViewById(R.id.a_tile_label0);
    mgTimeLabel = (TextView) mgTile.findViewById(R.id.a_tile_label1);

    wgTile = (RelativeLayout) findViewById(R.id.a_tile_wg);
    wgBadgeIcon = (ImageView) wgTile.findViewById(R.id.a_badge_icon);
    wgBadgeCount = (TextView) wgTile.findViewById(R.id.a_badge_count);
    wgBgIconOne = (ImageView) wgTile.findViewById(R.id.a_bg_icon1);
    wgBgIconTwo = (ImageView) wgTile.findViewById(R.id.a_bg_icon2);
    wgTitle = (TextView) wgTile.findViewById(R.id.a_tile_title);
    wgIconThree = (ImageView) wgTile.findViewById(R.id.a_tile_icon3);
    wgIconFour = (ImageView) wgTile.findViewById(R.id.a_tile_icon4);
    wgScoreLabel = (TextView) wgTile.findViewById(R.id.a_tile_label0);
    wgTimeLabel = (TextView) wgTile.findViewById(R.id.a_tile_label1);

    totalTile = (RelativeLayout) findViewById(R.id.a_tile_total);
    totalBadgeIcon = (ImageView) totalTile.findViewById(R.id.a_badge_icon);
    totalBadgeCount = (TextView) totalTile.findViewById(R.id.a_badge_count);
    totalBgIconOne = (ImageView) totalTile.findViewById(R.id.a_bg_icon1);
    totalBgIconTwo = (ImageView) totalTile.findViewById(R.id.a_bg_icon2);
    totalTitle = (TextView) totalTile.findViewById(R.id.a_tile_title);
    totalIconThree = (ImageView) totalTile.findViewById(R.id.a_tile_icon3);
    totalIconFour = (ImageView) totalTile.findViewById(R.id.a_tile_icon4);
    totalScoreLabel = (TextView) totalTile.findViewById(R.id.a_tile_label0);
    totalTimeLabel = (TextView) totalTile.findViewById(R.id.a_tile_label1);

    easyTile = (RelativeLayout) findViewById(R.id.a_tile_easy);
    easyBadgeIcon = (ImageView) easyTile.findViewById(R.id.a_badge_icon);
    easyBadgeCount = (TextView) easyTile.findViewById(R.id.a_badge_count);
    easyBgIconOne = (ImageView) easyTile.findViewById(R.id.a_bg_icon1);
    easyBgIconTwo = (ImageView) easyTile.findViewById(R.id.a_bg_icon2);
    easyTitle = (TextView) easyTile.findViewById(R.id.a_tile_title);
    easyIconThree = (ImageView) easyTile.findViewById(R.id.a_tile_icon3);
    easyIconFour = (ImageView) easyTile.findViewById(R.id.a_tile_icon4);
    easyScoreLabel = (TextView) easyTile.findViewById(R.id.a_tile_label0);
    easyTimeLabel = (TextView) easyTile.findViewById(R.id.a_tile_label1);

    // ---------------------------------Start resetting views
    courseTile.requestLayout();
    // Tiles span 90% of the screen width, and the badge image and its count text get the same
    // square badgeSize.
    courseTile.getLayoutParams().width = tileFullWidth;
    courseBadgeIcon.requestLayout();
    courseBadgeIcon.getLayoutParams().height = badgeSize;
    courseBadgeIcon.getLayoutParams().width = badgeSize;
    courseBadgeCount.requestLayout();
    courseBadgeCount.getLayoutParams().height = badgeSize;
    courseBadgeCount.getLayoutParams().width = badgeSize;

    // The two small icons are iconSize squares, and both labels are set to the same height so they
    // line up with the icons.
    courseIconThree.requestLayout();
    courseIconThree.getLayoutParams().height = iconSize;
    courseIconThree.getLayoutParams().width = iconSize;
    courseIconFour.requestLayout();
    courseIconFour.getLayoutParams().height = iconSize;
    courseIconFour.getLayoutParams().width = iconSize;
    courseScoreLabel.requestLayout();
    courseScoreLabel.getLayoutParams().height = iconSize;
    courseTimeLabel.requestLayout();
    courseTimeLabel.getLayoutParams().height = iconSize;

    // The SW, mg, wg, total and easy tiles below get the same sizes as the course tile, each
    // scoped to its own tile root.
    swTile.requestLayout();
    swTile.getLayoutParams().width = tileFullWidth;
    swBadgeIcon.requestLayout();
    swBadgeIcon.getLayoutParams().height = badgeSize;
    swBadgeIcon.getLayoutParams().width = badgeSize;
    swBadgeCount.requestLayout();
    swBadgeCount.getLayoutParams().height = badgeSize;
    swBadgeCount.getLayoutParams().width = badgeSize;

    swIconThree.requestLayout();
    swIconThree.getLayoutParams().height = iconSize;
    swIconThree.getLayoutParams().width = iconSize;
    swIconFour.requestLayout();
    swIconFour.getLayoutParams().height = iconSize;
    swIconFour.getLayoutParams().width = iconSize;
    swScoreLabel.requestLayout();
    swScoreLabel.getLayoutParams().height = iconSize;
    swTimeLabel.requestLayout();
    swTimeLabel.getLayoutParams().height = iconSize;

    mgTile.requestLayout();
    mgTile.getLayoutParams().width = tileFullWidth;
    mgBadgeIcon.requestLayout();
    mgBadgeIcon.getLayoutParams().height = badgeSize;
    mgBadgeIcon.getLayoutParams().width = badgeSize;
    mgBadgeCount.requestLayout();
    mgBadgeCount.getLayoutParams().height = badgeSize;
    mgBadgeCount.getLayoutParams().width = badgeSize;

    mgIconThree.requestLayout();
    mgIconThree.getLayoutParams().height = iconSize;
    mgIconThree.getLayoutParams().width = iconSize;
    mgIconFour.requestLayout();
    mgIconFour.getLayoutParams().height = iconSize;
    mgIconFour.getLayoutParams().width = iconSize;
    mgScoreLabel.requestLayout();
    mgScoreLabel.getLayoutParams().height = iconSize;
    mgTimeLabel.requestLayout();
    mgTimeLabel.getLayoutParams().height = iconSize;

    wgTile.requestLayout();
    wgTile.getLayoutParams().width = tileFullWidth;
    wgBadgeIcon.requestLayout();
    wgBadgeIcon.getLayoutParams().height = badgeSize;
    wgBadgeIcon.getLayoutParams().width = badgeSize;
    wgBadgeCount.requestLayout();
    wgBadgeCount.getLayoutParams().height = badgeSize;
    wgBadgeCount.getLayoutParams().width = badgeSize;

    wgIconThree.requestLayout();
    wgIconThree.getLayoutParams().height = iconSize;
    wgIconThree.getLayoutParams().width = iconSize;
    wgIconFour.requestLayout();
    wgIconFour.getLayoutParams().height = iconSize;
    wgIconFour.getLayoutParams().width = iconSize;
    wgScoreLabel.requestLayout();
    wgScoreLabel.getLayoutParams().height = iconSize;
    wgTimeLabel.requestLayout();
    wgTimeLabel.getLayoutParams().height = iconSize;

    totalTile.requestLayout();
    totalTile.getLayoutParams().width = tileFullWidth;
    totalBadgeIcon.requestLayout();
    totalBadgeIcon.getLayoutParams().height = badgeSize;
    totalBadgeIcon.getLayoutParams().width = badgeSize;
    totalBadgeCount.requestLayout();
    totalBadgeCount.getLayoutParams().height = badgeSize;
    totalBadgeCount.getLayoutParams().width = badgeSize;

    totalIconThree.requestLayout();
    totalIconThree.getLayoutParams().height = iconSize;
    totalIconThree.getLayoutParams().width = iconSize;
    totalIconFour.requestLayout();
    totalIconFour.getLayoutParams().height = iconSize;
    totalIconFour.getLayoutParams().width = iconSize;
    totalScoreLabel.requestLayout();
    totalScoreLabel.getLayoutParams().height = iconSize;
    totalTimeLabel.requestLayout();
    totalTimeLabel.getLayoutParams().height = iconSize;

    easyTile.requestLayout();
    easyTile.getLayoutParams().width = tileFullWidth;
    easyBadgeIcon.requestLayout();
    easyBadgeIcon.getLayoutParams().height = badgeSize;
    easyBadgeIcon.getLayoutParams().width = badgeSize;
    easyBadgeCount.requestLayout();
    easyBadgeCount.getLayoutParams().height = badgeSize;
    easyBadgeCount.getLayoutParams().width = badgeSize;

    easyIconThree.requestLayout();
    easyIconThree.getLayoutParams().height = iconSize;
    easyIconThree.getLayoutParams().width = iconSize;
    easyIconFour.requestLayout();
    easyIconFour.getLayoutParams().height = iconSize;
    easyIconFour.getLayoutParams().width = iconSize;
    easyScoreLabel.requestLayout();
    easyScoreLabel.getLayoutParams().height = iconSize;
    easyTimeLabel.requestLayout();
    easyTimeLabel.getLayoutParams().height = iconSize;
    // Refreshing needs the item lists and indices from above and the tile views just found. The
    // refresh methods do not touch the buttons, so those can be found afterwards.
    refreshCourse();
    refreshSw();
    refreshMg();
    refreshWg();
    refreshTotal();
    refreshEasy();
    scrollContainer = (ScrollView) findViewById(R.id.achievements_world_one);
    homeButton = (ImageView) findViewById(R.id.sys_button);
    helpButton = (ImageView) findViewById(R.id.cx_y_button);
    shareButton = (ImageView) findViewById(R.id.ep_button);
    backButton = (ImageView) findViewById(R.id.ct_button);

    // In dark mode, the status bar, navigation bar and scroll background share one fixed color. In
    // light mode, the two bars share one color and the background uses another.
    if (darkMode) {
      getWindow().setNavigationBarColor(getResources().getColor(2131099777));
      getWindow().setStatusBarColor(getResources().getColor(2131099777));
      scrollContainer.setBackgroundColor(getResources().getColor(2131099777));
    } else {
      getWindow().setNavigationBarColor(getResources().getColor(2131099769));
      getWindow().setStatusBarColor(getResources().getColor(2131099769));
      scrollContainer.setBackgroundColor(getResources().getColor(2131099774));
    }
    // With large text, the home and help buttons become barUnit squares, and the share and back
    // buttons become barUnit tall. Share and back are two barUnit wide in both modes; back's width
    // is set after the branch.
    if (largeText) {
      homeButton.requestLayout();
      homeButton.getLayoutParams().height = barUnit;
      homeButton.getLayoutParams().width = barUnit;
      helpButton.requestLayout();
      helpButton.getLayoutParams().height = barUnit;
      helpButton.getLayoutParams().width = barUnit;
      shareButton.requestLayout();
      shareButton.getLayoutParams().height = barUnit;
      shareButton.getLayoutParams().width = barUnit * 2;
      backButton.requestLayout();
      backButton.getLayoutParams().height = barUnit;
    } else {
      shareButton.requestLayout();
      shareButton.getLayoutParams().width = barUnit * 2;
      backButton.requestLayout();
    }
    backButton.getLayoutParams().width = barUnit * 2;

    // The help button is hidden, but as INVISIBLE rather than GONE it still takes up layout space.
    helpButton.setVisibility(View.INVISIBLE); // 4
    courseRow = (RelativeLayout) findViewById(R.id.a_row_pc);
    countRowOne = (RelativeLayout) findViewById(R.id.a_row_m1);
    countRowTwo = (RelativeLayout) findViewById(R.id.a_row_m2);
    countRowThree = (RelativeLayout) findViewById(R.id.a_row_m3);
    countRowFour = (RelativeLayout) findViewById(R.id.a_row_m4);
    countRowFive = (RelativeLayout) findViewById(R.id.a_row_m5);
    // Each score-band row repeats the same value and icon ids, so these lookups are scoped to the
    // row.
    TextView countPC = (TextView) courseRow.findViewById(R.id.a_row_value);
    ImageView iconPC = (ImageView) courseRow.findViewById(R.id.a_row_icon);
    TextView countM1 = (TextView) countRowOne.findViewById(R.id.a_row_value);
    ImageView iconM1 = (ImageView) countRowOne.findViewById(R.id.a_row_icon);
    TextView countM2 = (TextView) countRowTwo.findViewById(R.id.a_row_value);
    ImageView iconM2 = (ImageView) countRowTwo.findViewById(R.id.a_row_icon);
    TextView countM3 = (TextView) countRowThree.findViewById(R.id.a_row_value);
    ImageView iconM3 = (ImageView) countRowThree.findViewById(R.id.a_row_icon);
    TextView countM4 = (TextView) countRowFour.findViewById(R.id.a_row_value);
    ImageView iconM4 = (ImageView) countRowFour.findViewById(R.id.a_row_icon);
    TextView countM5 = (TextView) countRowFive.findViewById(R.id.a_row_value);
    ImageView iconM5 = (ImageView) countRowFive.findViewById(R.id.a_row_icon);

    courseRow.getLayoutParams().width = tileWidth;
    countRowOne.getLayoutParams().width = tileWidth;
    countRowTwo.getLayoutParams().width = tileWidth;
    countRowThree.getLayoutParams().width = tileWidth;
    countRowFour.getLayoutParams().width = tileWidth;
    countRowFive.getLayoutParams().width = tileWidth;
    float number_size;
    // Count text is 30 dip, or 40 dip with large text.
    if (!largeText) number_size = 30; else number_size = 40;
    countPC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, number_size);
    countM1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, number_size);
    countM2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, number_size);
    countM3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, number_size);
    countM4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, number_size);
    countM5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, number_size);
    // courseRow shows scores of 100; countRowOne shows 87-99, countRowTwo 75-86, countRowThree
    // 62-74, countRowFour 50-61 and countRowFive 37-49. This follows the row comments on the
    // fields, not the order of the counter names.
    countPC.setText(String.valueOf(perfectCount));
    countM1.setText(String.valueOf(scoreBandTwo));
    countM2.setText(String.valueOf(scoreBandFive));
    countM3.setText(String.valueOf(scoreBandSix));
    countM4.setText(String.valueOf(scoreBandThree));
    countM5.setText(String.valueOf(scoreBandFour));
    // Each row gets its own fixed icon drawable.
    iconPC.setBackgroundResource(2131231000);
    iconM1.setBackgroundResource(2131230998);
    iconM2.setBackgroundResource(2131230997);
    iconM3.setBackgroundResource(2131230999);
    iconM4.setBackgroundResource(2131231001);
    iconM5.setBackgroundResource(2131231004);
    // Order matters here. layoutProgressBars assigns progressBarLayout and fills the bar arrays.
    // bindClickListeners needs the buttons found above. displayAchievementMenu runs last and
    // leaves the tiles showing.
    layoutProgressBars();
    bindClickListeners();
    displayAchievementMenu(); // the tiles are the landing page
    // On API 34 and above, the opening animation goes through ActivityHelper; below that, no
    // transition is set here.
    if (Build.VERSION.SDK_INT >= 34)
      ActivityHelper.applyOpenTransition(this);
  }
}
