/*
 * Builds the achievements screen from scores stored in the app's SharedPreferences. onCreate reads
 * the stored score strings and sums them into points for six categories. For each category it
 * builds 30 Achievement objects and keeps the index of the last one reached. It then counts stored
 * scores into six score bands through countScores and reads five percentages for a bar graph.
 * Finally it sizes the views from the screen width and fills each category row through its refresh
 * method. The position fields, the achievement lists and the row views are shared state that every
 * refresh method reads, so onCreate must fill all three before the first refresh.
 */
package com.dalvivel.luvlingualanguages;

import app.quiz.Achievement;
import app.quiz.AchievementsClickListener;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;


import java.util.ArrayList;

/**
 * Activity that shows one achievement per category row, plus score-band totals and a five-bar
 * graph that start hidden. Every view and model field is set up in onCreate and stays public.
 */
public class GameAchievements extends Activity {
   /**
    * Preference store named "prefs_string", opened in onCreate and read again by every refresh
    * method for the "DALVIVEL" flag.
    */
   public SharedPreferences prefs;
   public String appLanguage;
   /**
    * Comma-separated list of five integers read in onCreate, defaulting to "0,0,0,0,0"; it fills
    * scoreThresholds for the graph.
    */
   public String fiveScores;
   public boolean largeLayout;
   /**
    * Language code from preferences, default "en", used to pick the level_<code> string resource.
    */
   public String keyLanguage;
   /**
    * Score-band counters that countScores adds to on every call, so they accumulate over all score
    * lists read in onCreate. By the code, scores100 counts values equal to 100, scores87to100
    * counts 87 to 99, scores75to86 counts 75 to 86 and so on down to scores37to49 for 37 to 49.
    * Values of 36 or less are counted nowhere.
    */
   public int scores100;
   public int scores87to100;
   public int scores75to86;
   public int scores62to74;
   public int scores50to61;
   public int scores37to49;

   public static final int DEFAULT_POSITION = 0;
   /**
    * Index, 0 to 29, of the achievement shown in each category row. onCreate sets it to the last
    * reached index, and the refresh methods read it, so after changing a position the matching
    * refresh must run before the row updates.
    */
   public int coursePosition;
   public int swPosition;
   public int totalPosition;
   public int easyPosition;
   public int wgPosition;
   public int memoryPosition;

   /**
    * Chooses the grey used for the status bar, navigation bar and scroll background in onCreate.
    */
   public boolean darkMode;

   /**
    * Pixel sizes derived in onCreate from the display width (and height for graphHeight), before
    * setContentView. They are used to size the rows, icons, prize tiles, nav buttons and graph
    * bars.
    */
   public int prizeWidth;
   public int squareSize;
   public int graphMargin;
   public int rowWidth;
   public int iconSize;
   public int smallIconSize;
   public int graphHeight;

   /**
    * Container for one category row. Each row holds the same child ids (iAchievement,
    * tRequirement, iPrevious, iNext and so on), so children are looked up through the row rather
    * than the activity.
    */
   public RelativeLayout courseRow;
   public RelativeLayout swRow;
   public RelativeLayout totalRow;
   public RelativeLayout easyRow;
   public RelativeLayout wgRow;
   public RelativeLayout memoryRow;

   /**
    * Graph container, assigned in setupGraph and later hidden by updateViewVisibility, which
    * therefore must run after setupGraph.
    */
   public RelativeLayout graphRow;

   /**
    * Parallel arrays indexed 0 to 4: setupGraph looks up scoreImageIds[i] and scoreTextIds[i] and
    * stores the views at index i. Bar i gets height scoreThresholds[i] percent of graphHeight and
    * the label scoreThresholds[i] followed by "%".
    */
   public final ImageView[] scoreImages = new ImageView[5];
   public final TextView[] scorePercentTexts = new TextView[5];
   public final int[] scoreImageIds = { R.id.iScore1, R.id.iScore2, R.id.iScore3, R.id.iScore4, R.id.iScore5 };
   public final int[] scoreTextIds = { R.id.tScore1, R.id.tScore2, R.id.tScore3, R.id.tScore4, R.id.tScore5 };
   public final int[] scoreThresholds = new int[5];

   /**
    * Prize tiles, each holding a count text (tTotal) and an image (iPrize). Their counts come from
    * the six score-band counters, in the same order as those fields.
    */
   public RelativeLayout sapphiresLayout;
   public RelativeLayout pinkGemsLayout;
   public RelativeLayout emeraldsLayout;
   public RelativeLayout rubiesLayout;
   public RelativeLayout goldCupsLayout;
   public RelativeLayout silverCupsLayout;

   public ScrollView scrollView;
   public ImageView goBackButton;
   public ImageView settingsButton;
   public ImageView achievementsButton;
   public ImageView statsButton;

   public TextView wgName;
   public TextView swName;
   public TextView easyName;
   public TextView memoryName;
   public TextView totalName;
   public TextView courseName;

   public ImageView wgPrevious;
   public ImageView swPrevious;
   public ImageView easyPrevious;
   public ImageView memoryPrevious;
   public ImageView totalPrevious;
   public ImageView coursePrevious;

   public ImageView wgNext;
   public ImageView swNext;
   public ImageView easyNext;
   public ImageView memoryNext;
   public ImageView totalNext;
   public ImageView courseNext;

   public ImageView wgLevelIcon;
   public ImageView swLevelIcon;
   public ImageView easyLevelIcon;
   public ImageView memoryLevelIcon;
   public ImageView totalLevelIcon;
   public ImageView courseLevelIcon;

   public ImageView wgPointsIcon;
   public ImageView swPointsIcon;
   public ImageView easyPointsIcon;
   public ImageView memoryPointsIcon;
   public ImageView totalPointsIcon;
   public ImageView coursePointsIcon;

   public TextView wgLevel;
   public TextView swLevel;
   public TextView easyLevel;
   public TextView memoryLevel;
   public TextView totalLevel;
   public TextView courseLevel;

   public TextView wgPoints;
   public TextView swPoints;
   public TextView easyPoints;
   public TextView memoryPoints;
   public TextView totalPoints;
   public TextView coursePoints;

   public TextView wgRequirement;
   public TextView swRequirement;
   public TextView easyRequirement;
   public TextView memoryRequirement;
   public TextView totalRequirement;
   public TextView courseRequirement;

   public ImageView wgIcon;
   public ImageView swIcon;
   public ImageView easyIcon;
   public ImageView memoryIcon;
   public ImageView totalIcon;
   public ImageView courseIcon;

   /**
    * Raw lists that hold exactly 30 Achievement objects each after onCreate. The refresh methods
    * cast elements back to Achievement and index them by the matching position field.
    */
   public ArrayList swAchievements;
   public ArrayList totalAchievements;
   public ArrayList wgAchievements;
   public ArrayList easyAchievements;
   public ArrayList memoryAchievements;
   public ArrayList courseAchievements;

   /**
    * Parses one stored score string and adds each value to the band counters. With isMultiplayer
    * set and more than two characters, each comma entry is taken as text:value, and only the part
    * after the first colon is kept; for example "p1:80,p2:100" becomes "80,100". Entries that do
    * not parse as integers count as 0. For the list "100,90,80,40,20", scores100, scores87to100,
    * scores75to86 and scores37to49 each go up by one, and 20 falls in no band.
    */
   public final void countScores(String scoresStringOrig, boolean isMultiplayer) {
      String scoresString = scoresStringOrig;
      int scoresInt;
      int totalScores = 0;
      int numStars;
      // The length test keeps short strings, such as the default "0", out of the colon split, so
      // they are parsed as a plain number.
      if(isMultiplayer && scoresString.length() > 2){
         String[] opponentSplit;
         String[] scoresSplit = scoresString.split(",");
         String scoresStringTmp = "";
         for (int i = 0; i < scoresSplit.length; i++) {
            opponentSplit = scoresSplit[i].split(":");
            scoresStringTmp = scoresStringTmp + opponentSplit[1];
            if(i < scoresSplit.length - 1){
               scoresStringTmp = scoresStringTmp + ",";
            }
         }
         scoresString = scoresStringTmp;
      }
      // A string with no comma is a single score and takes the else branch below, which applies
      // the same band rules to one value.
      if(scoresString.contains(",")){
         String[] scoresSplit;
         scoresSplit = scoresString.split(",");
         for(int i = 0; i < scoresSplit.length; i++){
            scoresInt = 0;
            try {
               // A non-numeric entry, or an empty one from ",,", leaves scoresInt at 0, which
               // matches no band.
               scoresInt = Integer.parseInt(scoresSplit[i]);
            } catch (NumberFormatException e) {

            }
            totalScores = totalScores + scoresInt;
            // The bands are tested from the top down, so each value lands in exactly one band: 100
            // exactly, then above 86, above 74, above 61, above 49 and above 36.
            if(scoresInt == 100){
               scores100 = scores100 + 1;
            }
            else if(scoresInt > 86){
               scores87to100 = scores87to100 + 1;
            }
            else if(scoresInt > 74){
               scores75to86 = scores75to86 + 1;
            }
            else if(scoresInt > 61){
               scores62to74 = scores62to74 + 1;
            }
            else if(scoresInt > 49){
               scores50to61 = scores50to61 + 1;
            }
            else if(scoresInt > 36){
               scores37to49 = scores37to49 + 1;
            }
         }
      }
      else{
         scoresInt = 0;
         try {
            scoresInt = Integer.parseInt(scoresString);
         } catch (NumberFormatException e) {

         }
         totalScores = totalScores + scoresInt;
         if(scoresInt == 100){
            scores100 = scores100 + 1;
         }
         else if(scoresInt > 86){
            scores87to100 = scores87to100 + 1;
         }
         else if(scoresInt > 74){
            scores75to86 = scores75to86 + 1;
         }
         else if(scoresInt > 61){
            scores62to74 = scores62to74 + 1;
         }
         else if(scoresInt > 49){
            scores50to61 = scores50to61 + 1;
         }
         else if(scoresInt > 36){
            scores37to49 = scores37to49 + 1;
         }
      }
      numStars = totalScores / 50;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      // Order matters in the steps below. Preferences and the achievement model are built first,
      // then the band counts and graph percentages. setContentView and the view lookups must come
      // before any sizing or refresh call, and setupGraph must come before updateViewVisibility.
      super.onCreate(savedInstanceState);
      // Must be called before setContentView, which runs further down.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      prefs = getSharedPreferences("prefs_string", Activity.MODE_PRIVATE);
      appLanguage = getString(R.string.app_language);
      getString(R.string.uses_phonetics);
      String spFiveScores = getString(R.string.sp_fivescores);
      fiveScores = prefs.getString(spFiveScores, "0,0,0,0,0");
      String spKeyLang = getString(R.string.sp_keylang);
      keyLanguage = prefs.getString(spKeyLang, "en");
      String spLgeLayout = getString(R.string.sp_lgelayout);
      largeLayout = prefs.getBoolean(spLgeLayout, false);
      String levelKey = "level_" + keyLanguage;
      // getIdentifier returns 0 when no level_<keyLanguage> string exists, and getString then
      // throws Resources.NotFoundException. Every key language stored in preferences therefore
      // needs such a resource.
      int resIDLevelKey = getResources().getIdentifier(levelKey, "string", getPackageName());
      String levelName = getString(resIDLevelKey).replace(":", "");
      darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);

      // The six category codes serve both to build resource names (achievement_<code>,
      // achievement_images_<code>, achievement_pt_req_<code>) and to choose the score source and
      // target list below. The loop bound of 6 matches this array's length.
      String[] achievementTypes = new String[]{"course", "SW", "total", "easy", "wg", "mg"};
      courseAchievements = new ArrayList();
      swAchievements = new ArrayList();
      totalAchievements = new ArrayList();
      memoryAchievements = new ArrayList();
      wgAchievements = new ArrayList();
      easyAchievements = new ArrayList();
      String[] achievementTitles;
      String[] achievementIcons;
      boolean defaultUnlocked = true;
      int[] achievementPTReq;
      for(int i = 0; i < 6; i++){
         // Each category needs three arrays in resources: titles, image names and point
         // requirements. All three are passed whole to every Achievement built for that category.
         int id = getResources().getIdentifier("achievement_" + achievementTypes[i], "array", getPackageName());
         achievementTitles = getResources().getStringArray(id);
         id = getResources().getIdentifier("achievement_images_" + achievementTypes[i], "array", getPackageName());
         achievementIcons = getResources().getStringArray(id);
         id = getResources().getIdentifier("achievement_pt_req_" + achievementTypes[i], "array", getPackageName());
         achievementPTReq = getResources().getIntArray(id);

         int achievementPoints = 0;

         if(achievementTypes[i].equals("course")) {
            // For "fa" and "th" the course points come from the comma list under "scores_course"
            // and are summed by sumCommaValues. Other languages read the "SCORES_COURSE_V3" string
            // through sumKeyValues.
            if (appLanguage.equals("fa") || appLanguage.equals("th")) {
               achievementPoints = achievementPoints + ResourceNames.sumCommaValues(prefs.getString("scores_course", "0"));
            } else {
               achievementPoints = achievementPoints + ResourceNames.sumKeyValues(prefs.getString("SCORES_COURSE_V3", "0"));
            }
         }
         else if(achievementTypes[i].equals("SW")){
            achievementPoints = achievementPoints + ResourceNames.sumKeyValues(prefs.getString("SCORES_CI_V3", "0"));
            achievementPoints = achievementPoints + ResourceNames.sumKeyValues(prefs.getString("SCORES_SW_V3", "0"));
         }
         else if(achievementTypes[i].equals("total")){
            achievementPoints = achievementPoints + ResourceNames.sumKeyValues(prefs.getString("SCORES_TG_V3", "0"));
            achievementPoints = achievementPoints + ResourceNames.sumCommaValues(prefs.getString("scores_wq1", "0"));
         }
         else if(achievementTypes[i].equals("easy")){
            achievementPoints = achievementPoints + ResourceNames.sumCommaValues(prefs.getString("scores_easy", "0"));
         }
         else if(achievementTypes[i].equals("wg")){
            // The preference key is itself a string resource found by name, and its int value is
            // multiplied by 10 here. For "chs", "ja" and "ko" the larger of the two stored ints is
            // used.
            int pGW = prefs.getInt(getString(getResources().getIdentifier("sp_keypgw", "string", getPackageName())), 0);
            if(appLanguage.equals("chs") || appLanguage.equals("ja") || appLanguage.equals("ko")){
               int pGW2 = prefs.getInt(getString(getResources().getIdentifier("sp_keypgw2", "string", getPackageName())), 0);
               if(pGW2 > pGW){
                  pGW = pGW2;
               }
            }
            achievementPoints = achievementPoints + (pGW * 10);
         }
         else if(achievementTypes[i].equals("mg")){
            // Both memory score lists are plain comma lists, summed with sumScores, where
            // non-numeric entries count as 0.
            achievementPoints = achievementPoints + sumScores(prefs.getString("scores_mge", "0"));
            achievementPoints = achievementPoints + sumScores(prefs.getString("scores_mg", "0"));
         }

         // Every category's sum is scaled by 10 before it reaches Achievement. For "wg" this means
         // 100 per stored unit: a stored 3 becomes 30, then 300.
         achievementPoints = achievementPoints * 10;
         // Builds exactly 30 achievements, indices 0 to 29, per category. getNextSquareDrawable
         // relies on 29 being the last index.
         for(int j = 0; j < 30; j++){
            // The same point total is passed in three argument slots, together with the category's
            // arrays and the index j. The reached, threshold, title, subtitle, levelBase and total
            // fields read later come from this object.
            Achievement a = new Achievement(achievementPoints, achievementPoints, achievementPoints, achievementTitles, achievementIcons, achievementPTReq, defaultUnlocked, j);

            // Collect model data
            if(achievementTypes[i].equals("course")) {
               // The position is overwritten each time an achievement is reached, so after the
               // loop it holds the highest reached index. If none is reached, it keeps its default
               // of 0.
               if (a.reached) {
                  coursePosition = j;
               }
               courseAchievements.add(a);
            }
            else if(achievementTypes[i].equals("SW")){
               if (a.reached) {
                  swPosition = j;
               }
               swAchievements.add(a);
            }
            else if(achievementTypes[i].equals("total")){
               if (a.reached) {
                  totalPosition = j;
               }
               totalAchievements.add(a);
            }
            else if(achievementTypes[i].equals("easy")) {
               if (a.reached) {
                  easyPosition = j;
               }
               easyAchievements.add(a);
            }
            else if(achievementTypes[i].equals("wg")){
               if (a.reached) {
                  wgPosition = j;
               }
               wgAchievements.add(a);
            }
            else if(achievementTypes[i].equals("mg")){
               if (a.reached) {
                  memoryPosition = j;
               }
               memoryAchievements.add(a);
            }
         } // END COLLECT MODEL DATA

      }

      // Language-specific quiz scores
      String spKeyPGW2 = getString(R.string.sp_keypgw2);
      // The per-language quiz lists below only feed the band counters. They are parsed as plain
      // comma lists, without the colon split.
      if(appLanguage.equals("ko")){
         String scoresKOQ = prefs.getString("scores_koq", "0");
         String scoresGqx = prefs.getString(getString(R.string.sp_keygqx), "0");
         countScores(scoresKOQ, false);
         countScores(scoresGqx, false);
         int pointsGW2 = prefs.getInt(spKeyPGW2, 0);
      }
      else if(appLanguage.equals("th")){
         String scoresGq = prefs.getString("scores_thq", "0");
         countScores(scoresGq, false);
      }
      else if(appLanguage.equals("ja")){
         String scoresKanji = prefs.getString("scores_kanji", "0");
         String scoresHiragana = prefs.getString("scores_hiragana", "0");
         String scoresKatakana = prefs.getString("scores_katakana", "0");
         String scoresGq = prefs.getString(getString(R.string.sp_keygq), "0");
         int pointsGW2 = prefs.getInt(spKeyPGW2, 0);
         countScores(scoresKanji, false);
         countScores(scoresHiragana, false);
         countScores(scoresKatakana, false);
         countScores(scoresGq, false);
      }
      else if(appLanguage.equals("en")){
         String scoresGqx = prefs.getString(getString(R.string.sp_keygqx), "0");
         String scoresAdj = prefs.getString(getString(R.string.sp_keyadj), "0");
         String scoresVq1 = prefs.getString(getString(R.string.sp_keyvq1), "0");
         String scoresVq2 = prefs.getString(getString(R.string.sp_keyvq2), "0");
         String scoresVq3 = prefs.getString(getString(R.string.sp_keyvq3), "0");
         String scoresPvq = prefs.getString(getString(R.string.sp_keypvq), "0");
         String scoresPhq = prefs.getString(getString(R.string.sp_keyphq), "0");
         countScores(scoresGqx, false);
         countScores(scoresAdj, false);
         countScores(scoresVq1, false);
         countScores(scoresVq2, false);
         countScores(scoresVq3, false);
         countScores(scoresPvq, false);
         countScores(scoresPhq, false);
      }
      else if(appLanguage.equals("chs")){
         String scoresGqx = prefs.getString(getString(R.string.sp_keygqx), "0");
         countScores(scoresGqx, false);
         int pointsGW2 = prefs.getInt(spKeyPGW2, 0);
      }
      else if(appLanguage.equals("de") || appLanguage.equals("es") || appLanguage.equals("fr") || appLanguage.equals("it")){
         String scoresGqx = prefs.getString(getString(R.string.sp_keygqx), "0");
         countScores(scoresGqx, false);
      }
      String spKeyPGW = getString(R.string.sp_keypgw);
      int pointsGW = prefs.getInt(spKeyPGW, 0);

      //Scores from existing values
      String[] scoresSplit;
      // Must stay the same length as scoresGreater, 26 entries each, since both are indexed
      // together. Keys marked true are parsed as text:value entries, so only the part after each
      // colon is counted. Keys marked false are plain comma lists.
      String[]	scoresToSplit = new String[] { "SCORES_COURSE_V3", "SCORES_CI_V3", "SCORES_SW_V3", "SCORES_TG_V3",
                                                "SCORES_COURSE_0", "SCORES_COURSE_1", "SCORES_COURSE_2", "SCORES_SKYWORDS_0", "SCORES_SKYWORDS_1",
                                                "SCORES_TARGETGAME_0",
                                                "scores_course", "scores_easy", "scores_pb", "scores_fc", "scores_mg", "scores_mge", "scores_wq1",
                                                "scores_pq1", "scores_pq2", "scores_pq3", "scores_pq4", "scores_lq1", "scores_lq2",
                                                "scores_mq1", "scores_mq2", "scores_wq2" };
      boolean[] scoresGreater = { true, true, true, true,
                                    true, true, true, true, true,
                                    true,
                                    false, false, false, false, false, false, false,
                                    false, false, false, false, false, false, false, false, false };
      for(int i = 0; i < scoresToSplit.length; i++){
         // A missing key yields "0", which is parsed as a single score of 0 and adds to no band.
         countScores(prefs.getString(scoresToSplit[i], "0"), scoresGreater[i]);
      }
      // This split expects at least five entries, since indices 0 to 4 are read below.
      scoresSplit = fiveScores.split(",");

      // Finds the first non-zero value among the five, checked left to right, with non-numeric
      // entries counting as 0. Only whether some entry is non-zero matters: for "0,0,72,0,0" the
      // chain stops at 72 and the stored values are used.
      int sc = 0;
      try {
         sc = Integer.parseInt(scoresSplit[0]);
      } catch (NumberFormatException e) {

      }
      if(sc == 0){
         sc = 0;
         try {
            sc = Integer.parseInt(scoresSplit[1]);
         } catch (NumberFormatException e) {

         }
      }
      if(sc == 0){
         sc = 0;
         try {
            sc = Integer.parseInt(scoresSplit[2]);
         } catch (NumberFormatException e) {

         }
      }
      if(sc == 0){
         sc = 0;
         try {
            sc = Integer.parseInt(scoresSplit[3]);
         } catch (NumberFormatException e) {

         }
      }
      if(sc == 0){
         sc = 0;
         try {
            sc = Integer.parseInt(scoresSplit[4]);
         } catch (NumberFormatException e) {

         }
      }
      // If any of the five is non-zero, all five are stored as given, zeros included; "0,0,72,0,0"
      // gives thresholds 0, 0, 72, 0, 0. If all five are zero, the graph falls back to 10, 20, 30,
      // 40 and 50.
      if(sc != 0){
         for(int i = 0; i < 5; i++){
            sc = 0;
            try {
               sc = Integer.parseInt(scoresSplit[i]);
            } catch (NumberFormatException e) {

            }
            scoreThresholds[i] = sc;
         }
      }
      else{
         scoreThresholds[0] = 10;
         scoreThresholds[1] = 20;
         scoreThresholds[2] = 30;
         scoreThresholds[3] = 40;
         scoreThresholds[4] = 50;
      }

      DisplayMetrics metrics = getResources().getDisplayMetrics();
      int widthPixels = metrics.widthPixels;
      int heightPixels = metrics.heightPixels;

      // Integer arithmetic truncates these sizes. On a 1080 by 2000 pixel display: prizeWidth 334,
      // squareSize 135, graphMargin 67, rowWidth 972, iconSize 432, smallIconSize 86 and
      // graphHeight 400.
      prizeWidth = widthPixels * 31 / 100;
      squareSize = widthPixels / 8;
      graphMargin=widthPixels / 16;
      rowWidth = widthPixels * 9 / 10;
      iconSize = widthPixels * 4 / 10;
      int barWidth = widthPixels / 10;
      smallIconSize = widthPixels * 8 / 100;
      graphHeight = heightPixels / 5;

      // The row lookups below depend on lay_achievements holding the six row containers, each with
      // the shared child ids.
      setContentView(R.layout.lay_achievements);
      courseRow = findViewById(R.id.rAchievementCourse);
      courseIcon = courseRow.findViewById(R.id.iAchievement);
      courseRequirement = courseRow.findViewById(R.id.tRequirement);
      coursePrevious = courseRow.findViewById(R.id.iPrevious);
      courseNext = courseRow.findViewById(R.id.iNext);
      courseName = courseRow.findViewById(R.id.tAchievement);
      courseLevelIcon = courseRow.findViewById(R.id.iLevelIcon);
      coursePointsIcon = courseRow.findViewById(R.id.iPointsIcon);
      courseLevel = courseRow.findViewById(R.id.tLevel);
      coursePoints = courseRow.findViewById(R.id.tPoints);

      swRow = findViewById(R.id.rAchievementDrag);
      swIcon = swRow.findViewById(R.id.iAchievement);
      swRequirement = swRow.findViewById(R.id.tRequirement);
      swPrevious = swRow.findViewById(R.id.iPrevious);
      swNext = swRow.findViewById(R.id.iNext);
      swName = swRow.findViewById(R.id.tAchievement);
      swLevelIcon = swRow.findViewById(R.id.iLevelIcon);
      swPointsIcon = swRow.findViewById(R.id.iPointsIcon);
      swLevel = swRow.findViewById(R.id.tLevel);
      swPoints = swRow.findViewById(R.id.tPoints);

      memoryRow = findViewById(R.id.rAchievementMemory);
      memoryIcon = memoryRow.findViewById(R.id.iAchievement);
      memoryRequirement = memoryRow.findViewById(R.id.tRequirement);
      memoryPrevious = memoryRow.findViewById(R.id.iPrevious);
      memoryNext = memoryRow.findViewById(R.id.iNext);
      memoryName = memoryRow.findViewById(R.id.tAchievement);
      memoryLevelIcon = memoryRow.findViewById(R.id.iLevelIcon);
      memoryPointsIcon = memoryRow.findViewById(R.id.iPointsIcon);
      memoryLevel = memoryRow.findViewById(R.id.tLevel);
      memoryPoints = memoryRow.findViewById(R.id.tPoints);

      wgRow = findViewById(R.id.rAchievementWG);
      wgIcon = wgRow.findViewById(R.id.iAchievement);
      wgRequirement = wgRow.findViewById(R.id.tRequirement);
      wgPrevious = wgRow.findViewById(R.id.iPrevious);
      wgNext = wgRow.findViewById(R.id.iNext);
      wgName = wgRow.findViewById(R.id.tAchievement);
      wgLevelIcon = wgRow.findViewById(R.id.iLevelIcon);
      wgPointsIcon = wgRow.findViewById(R.id.iPointsIcon);
      wgLevel = wgRow.findViewById(R.id.tLevel);
      wgPoints = wgRow.findViewById(R.id.tPoints);

      totalRow = findViewById(R.id.rAchievementTotal);
      totalIcon = totalRow.findViewById(R.id.iAchievement);
      totalRequirement = totalRow.findViewById(R.id.tRequirement);
      totalPrevious = totalRow.findViewById(R.id.iPrevious);
      totalNext = totalRow.findViewById(R.id.iNext);
      totalName = totalRow.findViewById(R.id.tAchievement);
      totalLevelIcon = totalRow.findViewById(R.id.iLevelIcon);
      totalPointsIcon = totalRow.findViewById(R.id.iPointsIcon);
      totalLevel = totalRow.findViewById(R.id.tLevel);
      totalPoints = totalRow.findViewById(R.id.tPoints);

      easyRow = findViewById(R.id.rAchievementEasy);
      easyIcon = easyRow.findViewById(R.id.iAchievement);
      easyRequirement = easyRow.findViewById(R.id.tRequirement);
      easyPrevious = easyRow.findViewById(R.id.iPrevious);
      easyNext = easyRow.findViewById(R.id.iNext);
      easyName = easyRow.findViewById(R.id.tAchievement);
      easyLevelIcon = easyRow.findViewById(R.id.iLevelIcon);
      easyPointsIcon = easyRow.findViewById(R.id.iPointsIcon);
      easyLevel = easyRow.findViewById(R.id.tLevel);
      easyPoints = easyRow.findViewById(R.id.tPoints);

      // Layout params are changed in place after requestLayout. No layout pass runs during
      // onCreate, so the first pass uses the new sizes. Each row gets width rowWidth, the big icon
      // and requirement text are iconSize square, and the level and points items get height
      // smallIconSize.
      courseRow.requestLayout();
      courseRow.getLayoutParams().width = rowWidth;
      courseIcon.requestLayout();
      courseIcon.getLayoutParams().height = iconSize;
      courseIcon.getLayoutParams().width = iconSize;
      courseRequirement.requestLayout();
      courseRequirement.getLayoutParams().height = iconSize;
      courseRequirement.getLayoutParams().width = iconSize;
      courseLevelIcon.requestLayout();
      courseLevelIcon.getLayoutParams().height = smallIconSize;
      courseLevelIcon.getLayoutParams().width = smallIconSize;
      coursePointsIcon.requestLayout();
      coursePointsIcon.getLayoutParams().height = smallIconSize;
      coursePointsIcon.getLayoutParams().width = smallIconSize;
      courseLevel.requestLayout();
      courseLevel.getLayoutParams().height = smallIconSize;
      coursePoints.requestLayout();
      coursePoints.getLayoutParams().height = smallIconSize;
      swRow.requestLayout();
      swRow.getLayoutParams().width = rowWidth;
      swIcon.requestLayout();
      swIcon.getLayoutParams().height = iconSize;
      swIcon.getLayoutParams().width = iconSize;
      swRequirement.requestLayout();
      swRequirement.getLayoutParams().height = iconSize;
      swRequirement.getLayoutParams().width = iconSize;
      swLevelIcon.requestLayout();
      swLevelIcon.getLayoutParams().height = smallIconSize;
      swLevelIcon.getLayoutParams().width = smallIconSize;
      swPointsIcon.requestLayout();
      swPointsIcon.getLayoutParams().height = smallIconSize;
      swPointsIcon.getLayoutParams().width = smallIconSize;
      swLevel.requestLayout();
      swLevel.getLayoutParams().height = smallIconSize;
      swPoints.requestLayout();
      swPoints.getLayoutParams().height = smallIconSize;
      memoryRow.requestLayout();
      memoryRow.getLayoutParams().width = rowWidth;
      memoryIcon.requestLayout();
      memoryIcon.getLayoutParams().height = iconSize;
      memoryIcon.getLayoutParams().width = iconSize;
      memoryRequirement.requestLayout();
      memoryRequirement.getLayoutParams().height = iconSize;
      memoryRequirement.getLayoutParams().width = iconSize;
      memoryLevelIcon.requestLayout();
      memoryLevelIcon.getLayoutParams().height = smallIconSize;
      memoryLevelIcon.getLayoutParams().width = smallIconSize;
      memoryPointsIcon.requestLayout();
      memoryPointsIcon.getLayoutParams().height = smallIconSize;
      memoryPointsIcon.getLayoutParams().width = smallIconSize;
      memoryLevel.requestLayout();
      memoryLevel.getLayoutParams().height = smallIconSize;
      memoryPoints.requestLayout();
      memoryPoints.getLayoutParams().height = smallIconSize;
      wgRow.requestLayout();
      wgRow.getLayoutParams().width = rowWidth;
      wgIcon.requestLayout();
      wgIcon.getLayoutParams().height = iconSize;
      wgIcon.getLayoutParams().width = iconSize;
      wgRequirement.requestLayout();
      wgRequirement.getLayoutParams().height = iconSize;
      wgRequirement.getLayoutParams().width = iconSize;
      wgLevelIcon.requestLayout();
      wgLevelIcon.getLayoutParams().height = smallIconSize;
      wgLevelIcon.getLayoutParams().width = smallIconSize;
      wgPointsIcon.requestLayout();
      wgPointsIcon.getLayoutParams().height = smallIconSize;
      wgPointsIcon.getLayoutParams().width = smallIconSize;
      wgLevel.requestLayout();
      wgLevel.getLayoutParams().height = smallIconSize;
      wgPoints.requestLayout();
      wgPoints.getLayoutParams().height = smallIconSize;
      totalRow.requestLayout();
      totalRow.getLayoutParams().width = rowWidth;
      totalIcon.requestLayout();
      totalIcon.getLayoutParams().height = iconSize;
      totalIcon.getLayoutParams().width = iconSize;
      totalRequirement.requestLayout();
      totalRequirement.getLayoutParams().height = iconSize;
      totalRequirement.getLayoutParams().width = iconSize;
      totalLevelIcon.requestLayout();
      totalLevelIcon.getLayoutParams().height = smallIconSize;
      totalLevelIcon.getLayoutParams().width = smallIconSize;
      totalPointsIcon.requestLayout();
      totalPointsIcon.getLayoutParams().height = smallIconSize;
      totalPointsIcon.getLayoutParams().width = smallIconSize;
      totalLevel.requestLayout();
      totalLevel.getLayoutParams().height = smallIconSize;
      totalPoints.requestLayout();
      totalPoints.getLayoutParams().height = smallIconSize;
      easyRow.requestLayout();
      easyRow.getLayoutParams().width = rowWidth;
      easyIcon.requestLayout();
      easyIcon.getLayoutParams().height = iconSize;
      easyIcon.getLayoutParams().width = iconSize;
      easyRequirement.requestLayout();
      easyRequirement.getLayoutParams().height = iconSize;
      easyRequirement.getLayoutParams().width = iconSize;
      easyLevelIcon.requestLayout();
      easyLevelIcon.getLayoutParams().height = smallIconSize;
      easyLevelIcon.getLayoutParams().width = smallIconSize;
      easyPointsIcon.requestLayout();
      easyPointsIcon.getLayoutParams().height = smallIconSize;
      easyPointsIcon.getLayoutParams().width = smallIconSize;
      easyLevel.requestLayout();
      easyLevel.getLayoutParams().height = smallIconSize;
      easyPoints.requestLayout();
      easyPoints.getLayoutParams().height = smallIconSize;

      // Each refresh needs its row's views from above, its filled achievement list and its
      // position field.
      refreshCourseAchievement();
      refreshSwAchievement();
      refreshMemoryAchievement();
      refreshWgAchievement();
      refreshTotalAchievement();
      refreshEasyAchievement();
      
      scrollView = findViewById(R.id.scrollView);
      goBackButton = findViewById(R.id.iGoBack);
      settingsButton = findViewById(R.id.iSettings);
      achievementsButton = findViewById(R.id.iAchievements);
      statsButton = findViewById(R.id.iStats);

      // Dark mode uses grey_75 for the bars and background. Otherwise the bars get grey_20 and the
      // scroll view gets grey_6.
      if(darkMode){
         getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
         getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
         scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
      }
      else{
         getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
         getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
         scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
      }

      // In both branches the achievements and stats buttons are squareSize*2 wide; the stats width
      // is set after the if-else. Only the large layout also sets heights and sizes the back and
      // settings buttons to squareSize.
      if(!largeLayout) {
         achievementsButton.requestLayout();
         achievementsButton.getLayoutParams().width = squareSize * 2;
         statsButton.requestLayout();
      }
      else{
         goBackButton.requestLayout();
         goBackButton.getLayoutParams().height = squareSize;
         goBackButton.getLayoutParams().width = squareSize;
         settingsButton.requestLayout();
         settingsButton.getLayoutParams().height = squareSize;
         settingsButton.getLayoutParams().width = squareSize;
         achievementsButton.requestLayout();
         achievementsButton.getLayoutParams().height = squareSize;
         achievementsButton.getLayoutParams().width = squareSize * 2;
         statsButton.requestLayout();
         statsButton.getLayoutParams().height = squareSize;
      }
      statsButton.getLayoutParams().width = squareSize * 2;

      sapphiresLayout = findViewById(R.id.tSapphires);
      pinkGemsLayout = findViewById(R.id.tPinkGems);
      emeraldsLayout = findViewById(R.id.tEmeralds);
      rubiesLayout = findViewById(R.id.tRubies);
      goldCupsLayout = findViewById(R.id.tGoldCups);
      silverCupsLayout = findViewById(R.id.tSilverCups);

      TextView tSapphires = sapphiresLayout.findViewById(R.id.tTotal);
      ImageView iSapphires = sapphiresLayout.findViewById(R.id.iPrize);
      TextView tPinkGems = pinkGemsLayout.findViewById(R.id.tTotal);
      ImageView iPinkGems = pinkGemsLayout.findViewById(R.id.iPrize);
      TextView tEmeralds = emeraldsLayout.findViewById(R.id.tTotal);
      ImageView iEmeralds = emeraldsLayout.findViewById(R.id.iPrize);
      TextView tRubies = rubiesLayout.findViewById(R.id.tTotal);
      ImageView iRubies = rubiesLayout.findViewById(R.id.iPrize);
      TextView tGoldCups = goldCupsLayout.findViewById(R.id.tTotal);
      ImageView iGoldCups = goldCupsLayout.findViewById(R.id.iPrize);
      TextView tSilverCups = silverCupsLayout.findViewById(R.id.tTotal);
      ImageView iSilverCups = silverCupsLayout.findViewById(R.id.iPrize);

      // Each prize tile is about 31 percent of the display width, for example 334 pixels on a
      // 1080-pixel display.
      sapphiresLayout.getLayoutParams().width = prizeWidth;
      pinkGemsLayout.getLayoutParams().width = prizeWidth;
      emeraldsLayout.getLayoutParams().width = prizeWidth;
      rubiesLayout.getLayoutParams().width = prizeWidth;
      goldCupsLayout.getLayoutParams().width = prizeWidth;
      silverCupsLayout.getLayoutParams().width = prizeWidth;

      // Count text size in dp: 30 normally, 40 with the large layout.
      float statsFontSizeDp = 30;
      if(largeLayout){
         statsFontSizeDp = 40;
      }

      tSapphires.setTextSize(TypedValue.COMPLEX_UNIT_DIP, statsFontSizeDp);
      tPinkGems.setTextSize(TypedValue.COMPLEX_UNIT_DIP, statsFontSizeDp);
      tEmeralds.setTextSize(TypedValue.COMPLEX_UNIT_DIP, statsFontSizeDp);
      tRubies.setTextSize(TypedValue.COMPLEX_UNIT_DIP, statsFontSizeDp);
      tGoldCups.setTextSize(TypedValue.COMPLEX_UNIT_DIP, statsFontSizeDp);
      tSilverCups.setTextSize(TypedValue.COMPLEX_UNIT_DIP, statsFontSizeDp);

      // The counts are the band totals gathered by every countScores call above. They are final by
      // this point, since no count is made later.
      tSapphires.setText(String.valueOf(scores100));
      tPinkGems.setText(String.valueOf(scores87to100));
      tEmeralds.setText(String.valueOf(scores75to86));
      tRubies.setText(String.valueOf(scores62to74));
      tGoldCups.setText(String.valueOf(scores50to61));
      tSilverCups.setText(String.valueOf(scores37to49));

      iSapphires.setBackgroundResource(R.drawable.a_prize_gemturq);
      iPinkGems.setBackgroundResource(R.drawable.a_prize_gempink);
      iEmeralds.setBackgroundResource(R.drawable.a_prize_gemgreen);
      iRubies.setBackgroundResource(R.drawable.a_prize_gemred);
      iGoldCups.setBackgroundResource(R.drawable.a_prize_goldcup);
      iSilverCups.setBackgroundResource(R.drawable.a_prize_silvercup);

      // Graph
      setupGraph();

      // Click listeners
      setupClickListeners();

      updateViewVisibility();
   }

   /**
    * Updates the course row from courseAchievements at coursePosition. The previous and next
    * arrows get a different drawable at index 0 and index 29. From index 15 upward the achievement
    * picture is cleared unless the "DALVIVEL" preference is true; otherwise the Achievement's
    * subtitle is used as a drawable name. A reached achievement shows only its picture; an
    * unreached one gets the a_notachieved overlay and its threshold number.
    */
   public final void refreshCourseAchievement() {
      coursePrevious.setBackgroundResource(getResources().getIdentifier(getPreviousSquareDrawable(coursePosition), "drawable", getPackageName()));
      courseNext.setBackgroundResource(getResources().getIdentifier(getNextSquareDrawable(coursePosition), "drawable", getPackageName()));

      // Unless the "DALVIVEL" flag is set, achievements from index 15 upward show no image.
      if (!prefs.getBoolean("DALVIVEL", false) && coursePosition >= 15) {
         courseIcon.setBackgroundResource(0);
      } else {
         // subtitle must name a drawable; if none matches, getIdentifier yields 0 and the
         // background is cleared.
         courseIcon.setBackgroundResource(getResources().getIdentifier(((Achievement) courseAchievements.get(coursePosition)).subtitle, "drawable", getPackageName()));
      }
      // Clearing the foreground image lets the background picture show. Otherwise a_notachieved is
      // drawn over it and the requirement text becomes visible.
      if (((Achievement) courseAchievements.get(coursePosition)).reached) {
         courseIcon.setImageResource(0);
         courseRequirement.setVisibility(View.INVISIBLE);
      } else {
         courseIcon.setImageResource(R.drawable.a_notachieved);
         courseRequirement.setVisibility(View.VISIBLE);
         courseRequirement.setText(String.valueOf(((Achievement) courseAchievements.get(coursePosition)).threshold));
      }
      courseName.setText(((Achievement) courseAchievements.get(coursePosition)).title);
      courseLevel.setText(String.valueOf(((Achievement) courseAchievements.get(coursePosition)).levelBase));
      coursePoints.setText(String.valueOf(((Achievement) courseAchievements.get(coursePosition)).total));
   }

   /**
    * Same steps as refreshCourseAchievement, for easyAchievements at easyPosition and the easy
    * row's views.
    */
   public final void refreshEasyAchievement() {
      easyPrevious.setBackgroundResource(getResources().getIdentifier(getPreviousSquareDrawable(easyPosition), "drawable", getPackageName()));
      easyNext.setBackgroundResource(getResources().getIdentifier(getNextSquareDrawable(easyPosition), "drawable", getPackageName()));

      if (!prefs.getBoolean("DALVIVEL", false) && easyPosition >= 15) {
         easyIcon.setBackgroundResource(0);
      } else {
         easyIcon.setBackgroundResource(getResources().getIdentifier(((Achievement) easyAchievements.get(easyPosition)).subtitle, "drawable", getPackageName()));
      }
      if (((Achievement) easyAchievements.get(easyPosition)).reached) {
         easyIcon.setImageResource(0);
         easyRequirement.setVisibility(View.INVISIBLE);
      } else {
         easyIcon.setImageResource(R.drawable.a_notachieved);
         easyRequirement.setVisibility(View.VISIBLE);
         easyRequirement.setText(String.valueOf(((Achievement) easyAchievements.get(easyPosition)).threshold));
      }
      easyName.setText(((Achievement) easyAchievements.get(easyPosition)).title);
      easyLevel.setText(String.valueOf(((Achievement) easyAchievements.get(easyPosition)).levelBase));
      easyPoints.setText(String.valueOf(((Achievement) easyAchievements.get(easyPosition)).total));
   }

   /**
    * Same steps as refreshCourseAchievement, for the "mg" list (memoryAchievements) at
    * memoryPosition.
    */
   public final void refreshMemoryAchievement() {
      memoryPrevious.setBackgroundResource(getResources().getIdentifier(getPreviousSquareDrawable(memoryPosition), "drawable", getPackageName()));
      memoryNext.setBackgroundResource(getResources().getIdentifier(getNextSquareDrawable(memoryPosition), "drawable", getPackageName()));

      if (!prefs.getBoolean("DALVIVEL", false) && memoryPosition >= 15) {
         memoryIcon.setBackgroundResource(0);
      } else {
         memoryIcon.setBackgroundResource(getResources().getIdentifier(((Achievement) memoryAchievements.get(memoryPosition)).subtitle, "drawable", getPackageName()));
      }
      if (((Achievement) memoryAchievements.get(memoryPosition)).reached) {
         memoryIcon.setImageResource(0);
         memoryRequirement.setVisibility(View.INVISIBLE);
      } else {
         memoryIcon.setImageResource(R.drawable.a_notachieved);
         memoryRequirement.setVisibility(View.VISIBLE);
         memoryRequirement.setText(String.valueOf(((Achievement) memoryAchievements.get(memoryPosition)).threshold));
      }
      memoryName.setText(((Achievement) memoryAchievements.get(memoryPosition)).title);
      memoryLevel.setText(String.valueOf(((Achievement) memoryAchievements.get(memoryPosition)).levelBase));
      memoryPoints.setText(String.valueOf(((Achievement) memoryAchievements.get(memoryPosition)).total));
   }

   /**
    * Same steps as refreshCourseAchievement, for the "SW" list at swPosition.
    */
   public final void refreshSwAchievement() {
      swPrevious.setBackgroundResource(getResources().getIdentifier(getPreviousSquareDrawable(swPosition), "drawable", getPackageName()));
      swNext.setBackgroundResource(getResources().getIdentifier(getNextSquareDrawable(swPosition), "drawable", getPackageName()));

      if (!prefs.getBoolean("DALVIVEL", false) && swPosition >= 15) {
         swIcon.setBackgroundResource(0);
      }
      else {
         swIcon.setBackgroundResource(getResources().getIdentifier(((Achievement) swAchievements.get(swPosition)).subtitle, "drawable", getPackageName()));
      }
      if (((Achievement) swAchievements.get(swPosition)).reached) {
         swIcon.setImageResource(0);
         swRequirement.setVisibility(View.INVISIBLE);
      } else {
         swIcon.setImageResource(R.drawable.a_notachieved);
         swRequirement.setVisibility(View.VISIBLE);
         swRequirement.setText(String.valueOf(((Achievement) swAchievements.get(swPosition)).threshold));
      }
      swName.setText(((Achievement) swAchievements.get(swPosition)).title);
      swLevel.setText(String.valueOf(((Achievement) swAchievements.get(swPosition)).levelBase));
      swPoints.setText(String.valueOf(((Achievement) swAchievements.get(swPosition)).total));
   }

   /**
    * Same steps as refreshCourseAchievement, for the "total" list at totalPosition.
    */
   public final void refreshTotalAchievement() {
      totalPrevious.setBackgroundResource(getResources().getIdentifier(getPreviousSquareDrawable(totalPosition), "drawable", getPackageName()));
      totalNext.setBackgroundResource(getResources().getIdentifier(getNextSquareDrawable(totalPosition), "drawable", getPackageName()));
      if (!prefs.getBoolean("DALVIVEL", false) && totalPosition >= 15) {
         totalIcon.setBackgroundResource(0);
      } else {
         totalIcon.setBackgroundResource(getResources().getIdentifier(((Achievement) totalAchievements.get(totalPosition)).subtitle, "drawable", getPackageName()));
      }
      if (((Achievement) totalAchievements.get(totalPosition)).reached) {
         totalIcon.setImageResource(0);
         totalRequirement.setVisibility(View.INVISIBLE);
      } else {
         totalIcon.setImageResource(R.drawable.a_notachieved);
         totalRequirement.setVisibility(View.VISIBLE);
         totalRequirement.setText(String.valueOf(((Achievement) totalAchievements.get(totalPosition)).threshold));
      }
      totalName.setText(((Achievement) totalAchievements.get(totalPosition)).title);
      totalLevel.setText(String.valueOf(((Achievement) totalAchievements.get(totalPosition)).levelBase));
      totalPoints.setText(String.valueOf(((Achievement) totalAchievements.get(totalPosition)).total));
   }

   /**
    * Same steps as refreshCourseAchievement, for the "wg" list at wgPosition.
    */
   public final void refreshWgAchievement() {
      wgPrevious.setBackgroundResource(getResources().getIdentifier(getPreviousSquareDrawable(wgPosition), "drawable", getPackageName()));
      wgNext.setBackgroundResource(getResources().getIdentifier(getNextSquareDrawable(wgPosition), "drawable", getPackageName()));

      if (!prefs.getBoolean("DALVIVEL", false) && wgPosition >= 15) {
         wgIcon.setBackgroundResource(0);
      }
      else {
         wgIcon.setBackgroundResource(getResources().getIdentifier(((Achievement) wgAchievements.get(wgPosition)).subtitle, "drawable", getPackageName()));
      }
      if (((Achievement) wgAchievements.get(wgPosition)).reached) {
         wgIcon.setImageResource(0);
         wgRequirement.setVisibility(View.INVISIBLE);
      } else {
         wgIcon.setImageResource(R.drawable.a_notachieved);
         wgRequirement.setVisibility(View.VISIBLE);
         wgRequirement.setText(String.valueOf(((Achievement) wgAchievements.get(wgPosition)).threshold));
      }
      wgName.setText(((Achievement) wgAchievements.get(wgPosition)).title);
      wgLevel.setText(String.valueOf(((Achievement) wgAchievements.get(wgPosition)).levelBase));
      wgPoints.setText(String.valueOf(((Achievement) wgAchievements.get(wgPosition)).total));
   }

   /**
    * Adds up a comma-separated list of integers, counting entries that do not parse as 0. For
    * example "50,abc,30" gives 80, and "" gives 0. Entries in text:value form are not split and
    * also count as 0.
    */
   public static int sumScores(String scoresString) {
      int sum = 0;
      if(scoresString.contains(",")){
         String[] scoresSplit;
         scoresSplit = scoresString.split(",");
         for(int i = 0; i < scoresSplit.length; i++){
            int scoresInt = 0;
            try {
               scoresInt = Integer.parseInt(scoresSplit[i]);
            } catch (NumberFormatException e) {

            }
            sum = sum + scoresInt;
         }
      }
      else{
         int scoresInt = 0;
         try {
            scoresInt = Integer.parseInt(scoresString);
         } catch (NumberFormatException e) {

         }
         sum = sum + scoresInt;
      }
      return sum;
   }

   /**
    * Returns a drawable name, resolved by the caller with getIdentifier. Index 29, the last of the
    * 30 achievements built per category, gets "a_square_g" and every other index gets
    * "a_square_o_sel".
    */
   public static String getNextSquareDrawable(int loc) {
      if (loc == 29) {
         return "a_square_g";
      }
      return  "a_square_o_sel";
   }

   /**
    * Mirror of getNextSquareDrawable for the first index: 0 gets "a_square_g" and every other
    * index gets "a_square_o_sel".
    */
   public static String getPreviousSquareDrawable(int loc) {
      if (loc == 0) {
         return "a_square_g";
      }
      return  "a_square_o_sel";
   }

   @Override
   public final void onBackPressed() {
      super.onBackPressed();
      // Runs after the back press finishes the activity, replacing the default exit animation with
      // the slide pair.
      overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
   }

   /**
    * Builds the graph axes and five bars. The y axis is graphHeight+graphMargin tall and 8 pixels
    * wide, and the x axis spans five bar widths plus 8 pixels. Each bar is squareSize wide and
    * scoreThresholds[i] percent of graphHeight tall; for example 72 with graphHeight 400 gives 288
    * pixels. This must run after the thresholds and sizes are computed and after setContentView.
    */
   public final void setupGraph(){
      graphRow = findViewById(R.id.rGraph);
      ImageView yLine = graphRow.findViewById(R.id.iGraphY);
      ImageView xLine = graphRow.findViewById(R.id.iGraphX);

      yLine.requestLayout();
      yLine.getLayoutParams().height = graphHeight + graphMargin;
      yLine.getLayoutParams().width = 8;
      xLine.requestLayout();
      xLine.getLayoutParams().height = 8;
      xLine.getLayoutParams().width = (squareSize * 5) + 8;

      for (int i = 0; i < scoreImageIds.length; i++) {
         ImageView img = graphRow.findViewById(scoreImageIds[i]);
         scoreImages[i] = img;
         TextView tv = graphRow.findViewById(scoreTextIds[i]);
         scorePercentTexts[i] = tv;

         scoreImages[i].requestLayout();
         scoreImages[i].getLayoutParams().height = scoreThresholds[i] * graphHeight / 100;
         scoreImages[i].getLayoutParams().width = squareSize;

         scorePercentTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
         scorePercentTexts[i].setText(scoreThresholds[i] + "%");
      }
   }

   /**
    * Gives each of the 16 clickable views its own AchievementsClickListener with this activity and
    * a distinct code from 0 to 15. The same code always maps to the same view, so codes must not
    * be reused when views are added. The views must already be found, so this runs after the
    * lookups in onCreate.
    */
   public final void setupClickListeners(){
      goBackButton.setOnClickListener(new AchievementsClickListener(this, 7));
      settingsButton.setOnClickListener(new AchievementsClickListener(this, 8));
      achievementsButton.setOnClickListener(new AchievementsClickListener(this, 9));
      statsButton.setOnClickListener(new AchievementsClickListener(this, 10));
      coursePrevious.setOnClickListener(new AchievementsClickListener(this, 11));
      courseNext.setOnClickListener(new AchievementsClickListener(this, 12));
      swPrevious.setOnClickListener(new AchievementsClickListener(this, 13));
      swNext.setOnClickListener(new AchievementsClickListener(this, 14));
      memoryPrevious.setOnClickListener(new AchievementsClickListener(this, 15));
      memoryNext.setOnClickListener(new AchievementsClickListener(this, 0));
      wgPrevious.setOnClickListener(new AchievementsClickListener(this, 1));
      wgNext.setOnClickListener(new AchievementsClickListener(this, 2));
      totalPrevious.setOnClickListener(new AchievementsClickListener(this, 5));
      totalNext.setOnClickListener(new AchievementsClickListener(this, 6));
      easyPrevious.setOnClickListener(new AchievementsClickListener(this, 3));
      easyNext.setOnClickListener(new AchievementsClickListener(this, 4));
   }

   /**
    * Sets the screen to its initial state: the six prize tiles and the graph are hidden and the
    * six category rows are shown. The stats and achievements buttons get different backgrounds.
    * graphRow must already be set by setupGraph, or this call fails.
    */
   public final void updateViewVisibility(){
      sapphiresLayout.setVisibility(RelativeLayout.INVISIBLE);
      pinkGemsLayout.setVisibility(RelativeLayout.INVISIBLE);
      emeraldsLayout.setVisibility(RelativeLayout.INVISIBLE);
      rubiesLayout.setVisibility(RelativeLayout.INVISIBLE);
      goldCupsLayout.setVisibility(RelativeLayout.INVISIBLE);
      silverCupsLayout.setVisibility(RelativeLayout.INVISIBLE);
      graphRow.setVisibility(RelativeLayout.INVISIBLE);

      courseRow.setVisibility(RelativeLayout.VISIBLE);
      swRow.setVisibility(RelativeLayout.VISIBLE);
      memoryRow.setVisibility(RelativeLayout.VISIBLE);
      wgRow.setVisibility(RelativeLayout.VISIBLE);
      totalRow.setVisibility(RelativeLayout.VISIBLE);
      easyRow.setVisibility(RelativeLayout.VISIBLE);

      statsButton.setBackgroundResource(R.drawable.a_square_o);
      achievementsButton.setBackgroundResource(R.drawable.a_square_p);
   }
}
