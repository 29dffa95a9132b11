/*
 * Shows a grid of units for the course game named in shared preferences, and opens the matching
 * game screen when a unit is tapped. Each onResume runs init to reload settings, then picks a
 * course file and a score key from the course name. It normalizes the stored score string, writes
 * it back, and builds one MenuItem per loaded entry. Only then does initViews create the views and
 * the adapter over that list. onItemClicked indexes the same menuItems list, so it depends on
 * onResume having filled it; transitions change with whether the SDK level is at least 34.
 */
package com.dalvivel.dalvivel;

import util.ScoreCodec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.play_billing.H_2;

import data.CourseLoader;

import java.util.ArrayList;
import java.util.HashMap;

import ui.ItemClickListener;
import ui.MenuAdapter2;
import ui.MenuCallback;
import ui.MenuItem;
import ui.TransitionHelper;

/**
 * Serves as the adapter's MenuCallback for taps on units and as the click listener for the back
 * and settings buttons.
 */
public class VCMenuGameV3 extends Activity implements MenuCallback, View.OnClickListener {
    public SharedPreferences prefs;
    public String appLanguage, languageCode, courseKey, courseName;
    public GridLayoutManager layoutManager;
    public MenuAdapter2 adapter;
    public RecyclerView recyclerView;
    public RelativeLayout rootLayout;
    public ImageView backButton, settingsButton;
    public int savedPosition;
    /**
     * Raw list of MenuItem, rebuilt on every onResume; index i matches entry i of entries and
     * adapter position i.
     */
    public ArrayList menuItems;
    public TextView titleView;
    public ArrayList entries;
    /**
     * Width handed to the adapter for each cell: a quarter of the screen width, or a fifth when
     * large text is on.
     */
    public int itemWidth;

    public boolean dalvivelEnabled, darkMode, largeText;
    public String headerTitle;
    public int titleHeight;

    /**
     * Runs on every onResume, so settings changed in VCSettings apply on return. Missing keys
     * default to "en", "Course" and "course"; the saved position key is per course, e.g. courseKey
     * "course" reads "MENU_POS_course".
     */
    public final void init() {
        languageCode = getString(R.string.app_language_code);
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        appLanguage = prefs.getString(getString(R.string.app_language_code_key), "en");
        largeText = prefs.getBoolean(getString(R.string.large_text_key), false);
        courseName = prefs.getString(getString(R.string.course_name_prefs_key), "Course");
        courseKey = prefs.getString(getString(R.string.course_key_prefs_key), "course");
        dalvivelEnabled = prefs.getBoolean("DALVIVEL", false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode_key), false);
        headerTitle = CourseLoader.getTitle(this, courseName, appLanguage);
        savedPosition = prefs.getInt("MENU_POS_" + courseKey, 0);
    }

    public final void initViews() {
        // Integer division truncates; on a 1080-pixel-wide screen this gives 270, 216 and a title
        // height of 108.
        int quarterScreenWidth = getResources().getDisplayMetrics().widthPixels / 4;
        int fifthScreenWidth = getResources().getDisplayMetrics().widthPixels / 5;
        titleHeight = getResources().getDisplayMetrics().widthPixels / 10;

        itemWidth = quarterScreenWidth;

        if (largeText) {
            itemWidth = fifthScreenWidth;
        }

        // Must come before the findViewById calls below. Because onResume calls initViews each
        // time, the layout is inflated again and the views and adapter are replaced on every
        // resume.
        setContentView(R.layout.activity_menu_list3);

        rootLayout = findViewById(R.id.rootLayout);
        backButton = findViewById(R.id.backButton);
        settingsButton = findViewById(R.id.settingsButton);
        titleView = findViewById(R.id.titleView);
        recyclerView = findViewById(R.id.recyclerView);

        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.background_dark));
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_dark));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.background_dark));
            recyclerView.setBackgroundColor(getResources().getColor(R.color.background_dark));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.common_white_translucent));
            getWindow().setStatusBarColor(getResources().getColor(R.color.common_white_translucent));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.background));
            recyclerView.setBackgroundColor(getResources().getColor(R.color.background));
        }

        backButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        titleView.requestLayout();
        titleView.getLayoutParams().height = titleHeight;
        if (largeText) titleView.setTextSize(24);
        titleView.setText(headerTitle);

        int languageIndex = ScoreCodec.languageIndex(appLanguage);
        layoutManager = new GridLayoutManager();
        layoutManager.J_3 = new ItemClickListener(this);

        // The "ma" build always enables the DALVIVEL flag and hides settings. Other builds read
        // the stored flag again instead of using the field.
        if (languageCode.equals("ma")) dalvivelEnabled = true;

        recyclerView.setLayoutManager(layoutManager);
        // The two adapter builds differ only in the DALVIVEL argument; the "ma" build also hides
        // the settings button.
        if (languageCode.equals("ma")) {

            settingsButton.setVisibility(View.INVISIBLE);

            adapter = new MenuAdapter2(this, menuItems, itemWidth,
                    languageIndex,
                    dalvivelEnabled,
                    largeText,
                    darkMode,
                    H_2.J(languageCode, courseName));
        } else {

            adapter = new MenuAdapter2(this, menuItems, itemWidth,
                    languageIndex,
                    prefs.getBoolean("DALVIVEL", false),
                    largeText,
                    darkMode,
                    H_2.J(languageCode, courseName));
        }
        // Without this callback, taps in the adapter would not reach onItemClicked.
        adapter.callback = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; that call happens later, in initViews during onResume,
        // so the order holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.settingsButton:
                Intent userTheme = new Intent(this, VCSettings.class);
                startActivity(userTheme);
                applyTransition(true);
                break;
        }
    }

    @Override
    public final void onItemClicked(int item) {
        // item is the adapter position used directly as an index into menuItems; type 9 rows,
        // whose titles onResume wraps in "~", open nothing.
        MenuItem currentItem = (MenuItem) menuItems.get(item);

        int exerciseType = currentItem.type;

        if (exerciseType == 9) return;

        Intent toLesson = null;

        // modality2 becomes the exercise extra. CourseV3 maps type 4 to 14, types 3 and 6 to 16
        // and others to 20; WordPuzzle is always 8; elsewhere type 2 gives 16 in SkyWords or
        // TargetGame and 20 in other courses, and any other type gives 10. E.g. SpeedQuiz with
        // type 2 gives 20.
        int modality2;
        if (courseName.equals("CourseV3")) {
            if (exerciseType == 4) {
                modality2 = 14;
            } else if (exerciseType == 3 || exerciseType == 6) {
                modality2 = 16;
            } else {
                modality2 = 20;
            }
        } else if (courseName.equals("WordPuzzle")) {
            modality2 = 8;
        } else if (exerciseType == 2) {
            if (courseName.equals("SkyWords") || courseName.equals("TargetGame")) {
                modality2 = 16;
            } else {
                modality2 = 20;
            }
        } else {
            modality2 = 10;
        }

        // Type 4 opens VCDemo in every course because it is tested before the course name;
        // WordPuzzle type 0 also opens VCDemo, and an unknown course name falls back to
        // VCChooseImage.
        if (exerciseType == 4) {
            toLesson = new Intent(this, VCDemo.class);
        } else if (courseName.equals("CourseV3")) {
            toLesson = new Intent(this, VCCourseV3.class);
        } else if (courseName.equals("ChooseImage")) {
            toLesson = new Intent(this, VCChooseImage.class);
        } else if (courseName.equals("SkyWords")) {
            toLesson = new Intent(this, VCSkyWords.class);
        } else if (courseName.equals("SpeedQuiz")) {
            toLesson = new Intent(this, VCSpeedQuiz.class);
        } else if (courseName.equals("TargetGame")) {
            toLesson = new Intent(this, VCTargetGame.class);
        } else if (courseName.equals("MemoryGame")) {
            toLesson = new Intent(this, VCMemoryGame.class);
        } else if (courseName.equals("WriteQuiz")) {
            toLesson = new Intent(this, VCWriteQuiz.class);
        } else if (courseName.equals("WordPuzzle")) {
            if(exerciseType == 0) {
                toLesson = new Intent(this, VCDemo.class);
            } else {
                toLesson = new Intent(this, VCWordPuzzle.class);
            }
        } else {
            toLesson = new Intent(this, VCChooseImage.class);
        }
        // Every branch above assigns toLesson, so it is never null here; the tapped position
        // travels with the unit's level, cards and type.
        toLesson.putExtra(getString(R.string.exercise_intent_key), modality2);
        toLesson.putExtra(getString(R.string.unit_name_intent_key), currentItem.level);
        toLesson.putExtra(getString(R.string.unit_cards_intent_key), currentItem.cards);
        toLesson.putExtra(getString(R.string.unit_order_intent_key), currentItem.type);
        toLesson.putExtra(getString(R.string.position_extra_key), item);
        startActivity(toLesson);
        applyTransition(true);
    }

    @Override
    public final void onResume() {
        super.onResume();
        init();

        // The starting value is always overwritten: CourseV3 uses a_course_setsv3, WordPuzzle
        // a_game_setsv3x, the "ma" build a_game_setsv3b and all others a_game_setsv3.
        String courseFile = "a_game_setsv3x";

        if (courseName.equals("CourseV3")) {
            courseFile = "a_course_setsv3";
        } else if (courseName.equals("WordPuzzle")) {
            courseFile = "a_game_setsv3x";
        } else if (languageCode.equals("ma")) {
            courseFile = "a_game_setsv3b";
        } else {
            courseFile = "a_game_setsv3";
        }

        entries = CourseLoader.loadEntries(this, courseFile, appLanguage);

        menuItems = new ArrayList();

        // CourseV3, MemoryGame, WriteQuiz and any unknown course name share SCORES_COURSE_V3; the
        // other four games each have their own key.
        String scoreKey = "SCORES_COURSE_V3";

        if (courseName.equals("ChooseImage")) {
            scoreKey = "SCORES_CI_V3";
        } else if (courseName.equals("SkyWords")) {
            scoreKey = "SCORES_SW_V3";
        } else if (courseName.equals("TargetGame")) {
            scoreKey = "SCORES_TG_V3";
        } else if (courseName.equals("SpeedQuiz")) {
            scoreKey = "SCORES_SQ_V3";
        } else if (courseName.equals("WordPuzzle")) {
            scoreKey = "SCORES_WP";
        }

        // The stored string defaults to "0" and is normalized against the loaded entries. It is
        // then committed synchronously, so the value parsed below is the same one saved.
        String scores = ScoreCodec.normalizeScores(prefs.getString(scoreKey, "0"), entries);

        SharedPreferences.Editor preferences = prefs.edit();
        preferences.putString(scoreKey, scores);
        preferences.commit();

        menuItems.clear();

        // Parts are matched to entries by index, and each part is split on ":" with the score at
        // index 1, e.g. a part "x:75" shows "75%".
        String[] scoresSplit = scores.split(",");
        ArrayList items = new ArrayList();
        int scoreCount = scoresSplit.length;
        // Percent sign for every course except SpeedQuiz and WordPuzzle.
        String suffix = !courseName.equals("SpeedQuiz") && !courseName.equals("WordPuzzle") ? "%" : "";
        for (int index = 0; index < entries.size(); index++) {
            HashMap entry = (HashMap) entries.get(index);
            MenuItem menuItem = new MenuItem();
            // Entry keys: "l" level, "t" type, "s" cards, "u" title, "p" image or background.
            // parseInt throws NumberFormatException if "l" or "t" is not a whole number.
            menuItem.level = Integer.parseInt((String) entry.get("l"));
            menuItem.type = Integer.parseInt((String) entry.get("t"));
            menuItem.cards = (String) entry.get("s");

            if (menuItem.type == 9) {
                menuItem.title = "~" + (String) entry.get("u") + "~";
                menuItem.background = (String) entry.get("p");
                menuItem.image = "a_temp";
            } else {
                menuItem.image = (String) entry.get("p");
                menuItem.title = (String) entry.get("u");
                // Circle colours repeat in a fixed pattern along the list
                if (courseName.equals("CourseV3")) {
                    // CourseV3 rows 0 to 14 follow a 14-step cycle and later rows a 9-step cycle.
                    // E.g. index 5 gives 5 % 14 = 5, so b16; index 20 gives 20 % 9 = 2, also b16.
                    if (index > 14) {
                        int slot = index % 9;
                        if (slot == 6 || slot == 7) {
                            menuItem.background = "a_circle_m_p16_sel";
                        } else if (slot == 8 || slot == 0) {
                            menuItem.background = "a_circle_m_pp16_sel";
                        } else if (slot == 1 || slot == 2) {
                            menuItem.background = "a_circle_m_b16_sel";
                        } else {
                            menuItem.background = "a_circle_m_o16_sel";
                        }
                    } else {
                        int slot = index % 14;
                        if (slot == 1 || slot == 2 || slot == 8 || slot == 9) {
                            menuItem.background = "a_circle_m_p16_sel";
                        } else if (slot == 3 || slot == 4 || slot == 10 || slot == 11) {
                            menuItem.background = "a_circle_m_pp16_sel";
                        } else if (slot == 5 || slot == 6 || slot == 12 || slot == 13) {
                            menuItem.background = "a_circle_m_b16_sel";
                        } else {
                            menuItem.background = "a_circle_m_o16_sel";
                        }
                    }
                } else {
                    // Other courses use an 18-step cycle, e.g. index 3 gives pp16 and index 0
                    // gives o16.
                    int slot = index % 18;
                    if (slot == 1 || slot == 2 || slot == 7 || slot == 8) {
                        menuItem.background = "a_circle_m_p16_sel";
                    } else if (slot == 3 || slot == 4 || slot == 15 || slot == 16) {
                        menuItem.background = "a_circle_m_pp16_sel";
                    } else if (slot == 9 || slot == 10 || slot == 13 || slot == 14) {
                        menuItem.background = "a_circle_m_b16_sel";
                    } else {
                        menuItem.background = "a_circle_m_o16_sel";
                    }
                }
            }

            // Entries past the end of the score list show "0" plus the suffix and get applyScore
            // with an empty course name.
            if (scoreCount <= index) {
                menuItem.scoreText = "0" + suffix;
                menuItem.applyScore("0", "");
            } else {
                String[] scoreParts = scoresSplit[index].split(":");
                if (courseName.equals("WordPuzzle")) {
                    // WordPuzzle scores are times in seconds
                    int seconds = Integer.parseInt(scoreParts[1]);
                    // E.g. 125 seconds gives 125 / 60 = 2 and 125 % 60 = 5, so "2:05"; zero
                    // seconds gives "0:00", shown as "~".
                    String time = seconds / 60 + ":" + String.format("%02d", seconds % 60);
                    menuItem.scoreText = time.equals("0:00") ? "~" : time;
                } else {
                    menuItem.scoreText = scoreParts[1] + suffix;
                }
                menuItem.applyScore(scoreParts[1], courseName);
            }
            items.add(menuItem);
        }
        // Must be filled before initViews, which hands menuItems to the adapter.
        menuItems.addAll(items);

        initViews();

        // Here we restore saved position
        if (savedPosition > 0) {
            layoutManager.w = savedPosition;
            layoutManager.x = 0;
            if (layoutManager.y != null) {
                layoutManager.y.b = -1;
            }
            layoutManager.j0();
        }

        // With false this only has an effect on SDK level 34 and above.
        applyTransition(false);
    }

    /**
     * true is used when another screen is being opened; it uses the slide-left animation below SDK
     * level 34. false is used on resume and uses TransitionHelper at SDK level 34 and above. On
     * any device exactly one of the two cases does something.
     */
    public final void applyTransition(boolean overgoing) {
        if (overgoing) {
            if (Build.VERSION.SDK_INT < 34) {
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 34) {
                TransitionHelper.applyGameResumeTransition(this);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // The parent call runs first; the exit animation is then chosen by SDK level, with
        // TransitionHelper at 34 and above and the slide animations below.
        super.onBackPressed();
        if(Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.applyGameBackTransition(this);
        } else {
            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_slide_out);
        }
    }
}
