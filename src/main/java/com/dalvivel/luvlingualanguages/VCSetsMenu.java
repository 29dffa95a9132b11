/*
 * Shows a scrollable grid of lesson or game sets for the content type stored in preferences, with
 * each set's score for the chosen difficulty, and opens the matching quiz activity when a set is
 * tapped. Most of the work happens in onResume: loadPreferences reads the settings, the
 * content-type branch picks the sets file, score prefix and difficulty key, reloadScores rewrites
 * the stored score strings and rebuilds items, and setupViews inflates the layout and binds the
 * adapter. The difficulty and practice-quiz buttons store their choice in the shared preferences
 * and refill items in place. Tapping a set saves the scroll offset under MENU_POS_ plus the quiz
 * type, which the next onResume restores. Sets past the free range go through a purchase check
 * instead.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.quiz.AlphabetRepository;
import app.quiz.PurchaseCallback;
import app.quiz.PositionListener;
import app.quiz.QuizSetItem;
import app.quiz.RecyclerItemAdapter;
import app.quiz.SetsMenuSpanSizeLookup;
import app.quiz.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own PositionListener, so the adapter reports taps to onPosition. It is also the
 * click listener for the header icons and for the difficulty and practice buttons.
 */
public class VCSetsMenu extends Activity implements PositionListener, View.OnClickListener {

    /**
     * These fields are filled by loadPreferences and setupViews on each resume and are shared by
     * every handler. difficulty is 0 for easy, 1 for normal and 2 for hard, matching the score
     * slots with suffixes 0 to 2.
     */
    public boolean usesPhonetics, darkMode, dalvivelFlag, largeLayout;
    public int normalButtonSize, columnWidth, iconSize, menuPosition;
    public String quizType, scorePrefix, appLanguage, contentType, languageCode, title;
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    public RecyclerItemAdapter setAdapter;
    public RelativeLayout rootLayout;
    /**
     * setList holds the loaded set definitions; items holds the QuizSetItem objects that
     * onPosition casts back out by grid position.
     */
    public ArrayList setList, items;
    public ImageView goBackIcon, settingsIcon;
    public TextView titleView;
    public Button normalButton, easyButton, hardButton, pqButton1, pqButton2, pqButton3, pqButton4;
    public int difficulty, wordType;
    public SharedPreferences prefs;
    public static final int ZERO = 0;
    public String[] colorNames;

    /**
     * Only removes the title bar, which must happen before any content view is set. The layout
     * itself is built in onResume, so it is rebuilt with fresh preferences and scores each time
     * the screen returns.
     */
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public final void onResume() {
        super.onResume();

        // Must run first, because every branch below reads prefs, contentType and languageCode,
        // which it sets.
        loadPreferences();

        // The course uses its own sets file and colour list, and every other content type shares
        // the game sets. Only the four game names below set difficulty and scorePrefix; any other
        // type, such as PicQuiz, keeps whatever the fields held before.
        if (contentType.equals("Course")) {
            difficulty = prefs.getInt("DIFFICULTY_COURSE", 0);
            scorePrefix = "SCORES_COURSE_";
            setList = AlphabetRepository.loadSets(this, "a_course_setsv2", languageCode);
            // The resource is a comma-separated list, so a value of "a,b,c" yields three colour
            // names.
            colorNames = (getString(getResources().getIdentifier("course_col", "string", getPackageName()))).split(",");
        } else {
            if (contentType.equals("SkyWords")) {
                difficulty = prefs.getInt("DIFFICULTY_SKYWORDS", 0);
                scorePrefix = "SCORES_SKYWORDS_";
            } else if (contentType.equals("ChooseImage")) {
                difficulty = prefs.getInt("DIFFICULTY_CHOOSEIMAGE", 0);
                scorePrefix = "SCORES_CHOOSEIMAGE_";
            } else if (contentType.equals("SpeedQuiz")) {
                difficulty = prefs.getInt("DIFFICULTY_SPEEDQUIZ", 0);
                scorePrefix = "SCORES_SPEEDQUIZ_";
            } else if (contentType.equals("TargetGame")) {
                difficulty = prefs.getInt("DIFFICULTY_TARGETGAME", 0);
                scorePrefix = "SCORES_TARGETGAME_";
            }
            setList = AlphabetRepository.loadSets(this, "a_game_setsv2", languageCode);
            colorNames = (getString(getResources().getIdentifier("game_col", "string", getPackageName()))).split(",");
        }

        // items must exist before reloadScores, which clears and refills it, and before setupViews
        // passes it to the adapter.
        items = new ArrayList<>();

        reloadScores();

        setupViews();

        // Restore the saved scroll position of the menu
        if (menuPosition > 0) {
            gridLayoutManager.scrollToPositionWithOffset(menuPosition, 0);
        }

    }

    public final void onBackPressed() {
        super.onBackPressed();
        // Slides the returning screen in from the left, the reverse of the right-hand slide used
        // when opening a quiz or settings.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    /**
     * Reads the score string for each of the three difficulty slots, stores each one back in the
     * form buildKeyOrderString gives for the current setList, then builds items from the slot that
     * matches difficulty. A missing key counts as "0".
     */
    public final void reloadScores() {

        String scores0 = prefs.getString(scorePrefix + "0", "0");

        // Each slot is committed separately, so all three are rewritten before any of them is read
        // below.
        for (int i=0; i<3; i++) {
            scores0 = prefs.getString(scorePrefix + i, "0");
            scores0 = ResourceNames.buildKeyOrderString(scores0, setList);
            SharedPreferences.Editor scoreEditor = prefs.edit();
            scoreEditor.putString(scorePrefix + i, scores0);
            scoreEditor.commit();
        }

        String scores1 = prefs.getString(scorePrefix + "0", "0");
        String scores2 = prefs.getString(scorePrefix + "1", "0");
        String scores3 = prefs.getString(scorePrefix + "2", "0");

        items.clear();

        // Difficulty 1 uses slot 1 and difficulty 2 uses slot 2; 0 or any other value keeps slot
        // 0.
        if (difficulty == 1) {
            scores1 = scores2;
        } else if (difficulty == 2) {
            scores1 = scores3;
        }

        // There is one comma-separated entry per set. For example, "3,0,5" gives three entries for
        // buildItems to pair with setList.
        String[] splitScores = scores1.split(",");

        // items is cleared and refilled rather than replaced, so the same list object handed to
        // the adapter in setupViews is updated.
        ArrayList list = QuizSetItem.buildItems(contentType, setList, splitScores);

        items.addAll(list);
    }

    @Override
    public final void onPosition(final int position) {

        int setPosition = position;

        // Without full access, any tap above position 28 is replaced with the result of
        // randomInt(29). The check below then decides whether the set opens.
        if ((ResourceNames.isEmulator() || !ResourceNames.isInstalledFromPlayStore(this))
                || ResourceNames.isDebuggable(this)) {

            if (setPosition > 28) {
                setPosition = ViewUtils.randomInt(29);
            }
        }

        // Positions 0 to 27 always open, and every position opens when the DALVIVEL flag is set.
        // Position 28 and anything above it otherwise takes the purchase branch.
        if (setPosition < 28 || dalvivelFlag) {
            // The first visible row, not the tapped one, is saved, so the menu reopens at the same
            // scroll offset when onResume restores it after the quiz.
            int offset = gridLayoutManager.findFirstVisibleItemPosition();

            SharedPreferences.Editor posEditor = prefs.edit();
            posEditor.putInt("MENU_POS_" + quizType, offset);
            posEditor.commit();

            if (contentType.equals("Course")) {
                // Course positions above 444 show a Coming Soon toast and open nothing.
                if (setPosition <= 444) {

                    wordType = ((QuizSetItem) items.get(setPosition)).type;

                    // Items of type 9 do nothing when tapped.
                    if (wordType != 9) {

                        int wordAmount = 0;

                        // For type 3 the word count is 3 per row of the level, plus 1 each for a
                        // non-empty s2 and s3. Two rows, one with both filled and one with both
                        // empty, give 3+2+3 = 8.
                        if (wordType == 3) {
                            ArrayList arrL = AlphabetRepository.localize(this, AlphabetRepository.loadLevel(((QuizSetItem) items.get(setPosition)).level, 1, this, "z_course_v2"), languageCode, usesPhonetics);

                            for (int n = 0; n < arrL.size(); n++) {

                                if (!(((HashMap) (arrL.get(n))).get("s2").equals(""))) {
                                    wordAmount++;
                                }

                                if (!(((HashMap) (arrL.get(n))).get("s3").equals(""))) {
                                    wordAmount++;
                                }

                                wordAmount = wordAmount + 3;
                            }
                        }

                        // The total passed to the quiz depends on the item type, the current
                        // difficulty and, for the course, the counted words. It is 0 for every
                        // type except 3.
                        int quizTotal = ResourceNames.getMarginForCourse(wordType, difficulty, wordAmount, contentType);

                        Intent intent0 = null;

                        // Types 0 and 1 open VCIntro. Type 2 opens GChooseImage on easy or normal
                        // and GMultiChoice on hard. Every other type opens GMultiChoice.
                        if (wordType == 0 || wordType == 1) {
                            intent0 = new Intent(VCSetsMenu.this, VCIntro.class);
                        } else if (wordType == 2) {
                            if (difficulty == 0 || difficulty == 1) {
                                intent0 = new Intent(VCSetsMenu.this, GChooseImage.class);
                            } else {
                                intent0 = new Intent(VCSetsMenu.this, GMultiChoice.class);
                            }
                        } else {
                            intent0 = new Intent(VCSetsMenu.this, GMultiChoice.class);
                        }

                        // The receiving activity reads these extras by the same string-resource
                        // keys: file name, total, level, set label and item type.
                        intent0.putExtra(getString(R.string.filename), "z_course_v2");
                        intent0.putExtra(getString(R.string.grand_total), quizTotal);
                        intent0.putExtra(getString(R.string.levelno), ((QuizSetItem) items.get(setPosition)).level);
                        intent0.putExtra(getString(R.string.setname), ((QuizSetItem) items.get(setPosition)).scoreLabel);
                        intent0.putExtra(getString(R.string.wordtype), ((QuizSetItem) items.get(setPosition)).type);
                        startActivity(intent0);
                        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Coming Soon", Toast.LENGTH_LONG).show();
                }
            } else {
                // Game positions above 308 show a Coming Soon toast instead.
                if (setPosition <= 308) {

                    wordType = ((QuizSetItem) items.get(setPosition)).type;

                    if (wordType != 9) {
                        Intent intent1 = null;

                        // Games pass quizType and a word count of 0 where the course branch passes
                        // contentType and the counted words.
                        int quizTotal = ResourceNames.getMarginForCourse(wordType, difficulty, 0, quizType);

                        // Type 0 opens VCWords for any game. Otherwise the content type picks the
                        // game, with ChooseImage switching to GMultiChoice on hard. Any type not
                        // named here, PicQuiz included, falls through to GTargetGame.
                        if (wordType == 0) {
                            intent1 = new Intent(VCSetsMenu.this, VCWords.class);
                        } else if (contentType.equals("ChooseImage")) {
                            if (difficulty < 2) {
                                intent1 = new Intent(VCSetsMenu.this, GChooseImage.class);
                            } else {
                                intent1 = new Intent(VCSetsMenu.this, GMultiChoice.class);
                            }
                        } else if (contentType.equals("SkyWords")) {
                            intent1 = new Intent(VCSetsMenu.this, GSkyWords.class);
                        } else if (contentType.equals("SpeedQuiz")) {
                            intent1 = new Intent(VCSetsMenu.this, GSpeedQuiz.class);
                        } else {
                            intent1 = new Intent(VCSetsMenu.this, GTargetGame.class);
                        }

                        intent1.putExtra(getString(R.string.filename), "z_course_v2");
                        intent1.putExtra(getString(R.string.grand_total), quizTotal);
                        intent1.putExtra(getString(R.string.levelno), ((QuizSetItem) items.get(setPosition)).level);
                        intent1.putExtra(getString(R.string.setname), ((QuizSetItem) items.get(setPosition)).scoreLabel);
                        intent1.putExtra(getString(R.string.wordtype), ((QuizSetItem) items.get(setPosition)).type);
                        // Only game launches add the set index. This is setPosition, which may
                        // have been replaced above.
                        intent1.putExtra(getString(R.string.set_no), setPosition);
                        startActivity(intent1);
                        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Coming Soon", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Locked set: check the purchase status when online
            if (ResourceNames.isNetworkConnected(this)) {
                // Asks the purchases SDK for customer info asynchronously. PurchaseCallback, built
                // with this activity and the code 6, handles the reply, so no set is opened from
                // here.
                PurchaseCallback purchaseListener = new PurchaseCallback(this, 6);
                Purchases.getSharedInstance().getCustomerInfo(purchaseListener);
            } else {
                // The message resource is looked up per language; languageCode "en" looks for
                // is_con_int_en. getIdentifier returns 0 when no such string exists, and getString
                // then throws, so every supported language needs this entry.
                String noConnMessage = "is_con_int_" + languageCode;
                String eimage = getString(getResources().getIdentifier(noConnMessage, "string", getPackageName()));
                Toast.makeText(getApplicationContext(), eimage, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Each value falls back to a default when never stored: language "en", content type "Course",
     * quiz type "course", flags false and menu position 0. menuPosition is read after quizType
     * because its key depends on it.
     */
    public final void loadPreferences() {
        appLanguage = getString(R.string.app_language);
        usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        contentType = prefs.getString(getString(R.string.key_ct), "Course");
        quizType = prefs.getString(getString(R.string.key_qt), "course");
        dalvivelFlag = prefs.getBoolean("DALVIVEL", false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);
        title = AlphabetRepository.getTitle(this, contentType, languageCode);
        menuPosition = prefs.getInt("MENU_POS_" + quizType, 0);
    }

    public final void setupViews() {
        // On a 1080-pixel-wide screen, columns are 270 px (216 px in large layout), difficulty
        // buttons are 162 px and icons are 108 px.
        int width = getResources().getDisplayMetrics().widthPixels;

        columnWidth = width/4;
        normalButtonSize = width*15/100;
        iconSize = width/10;

        if (largeLayout) {
            columnWidth = width/5;
        }

        // Inflating on every resume replaces the previous view tree, which is why every view field
        // is looked up again below.
        setContentView(R.layout.vc_setsmenu);

        rootLayout = findViewById(R.id.relLayout);

        goBackIcon = findViewById(R.id.iGoBack);
        settingsIcon = findViewById(R.id.iSettings);
        titleView = findViewById(R.id.tTitle);
        normalButton = findViewById(R.id.bNormal);
        easyButton = findViewById(R.id.bEasy);
        hardButton = findViewById(R.id.bHard);
        pqButton1 = findViewById(R.id.b1);
        pqButton2 = findViewById(R.id.b2);
        pqButton3 = findViewById(R.id.b3);
        pqButton4 = findViewById(R.id.b4);
        recyclerView = findViewById(R.id.recyclerView);

        // Dark mode uses grey_75 for the bars and the background. Light mode uses grey_20 for the
        // bars and grey_6 behind the grid.
        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
            recyclerView.setBackgroundColor(getResources().getColor(R.color.grey_75));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
            recyclerView.setBackgroundColor(getResources().getColor(R.color.grey_6));
        }

        // The layout params are changed in place, so the new icon size takes effect on the layout
        // pass that requestLayout schedules.
        if (largeLayout) {
            goBackIcon.requestLayout();
            goBackIcon.getLayoutParams().height = iconSize;
            goBackIcon.getLayoutParams().width = iconSize;
            settingsIcon.requestLayout();
            settingsIcon.getLayoutParams().height = iconSize;
            settingsIcon.getLayoutParams().width = iconSize;
        }

        goBackIcon.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);

        if (largeLayout) {
            titleView.setTextSize(24);
        }

        titleView.setText(title);

        // The value from getRtlFlag for the language is handed to the adapter as its flagID.
        int flagID = ResourceNames.getRtlFlag(languageCode);

        ResourceNames.getCourseIndex(contentType, appLanguage);

        // The grid has two spans; SetsMenuSpanSizeLookup decides how many of them each item takes.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new SetsMenuSpanSizeLookup(this, 0));

        recyclerView.setLayoutManager(gridLayoutManager);
        // This local copy shadows the field; both are read from the same DALVIVEL key.
        boolean dalvivelFlag = prefs.getBoolean("DALVIVEL", false);

        // The adapter gets the dalvivel flag, the sizes and the theme, and reports taps back
        // through selectionListener to onPosition.
        setAdapter = new RecyclerItemAdapter(this, items, columnWidth, flagID, dalvivelFlag, largeLayout, contentType, darkMode);
        setAdapter.selectionListener = this;
        recyclerView.setAdapter(setAdapter);

        // SpeedQuiz hides the hard button, and also the normal button when phonetics are off. It
        // then still takes the last branch below, which sizes the buttons and attaches their
        // listeners but leaves them invisible.
        if (contentType.equals("SpeedQuiz")) {
            hardButton.setVisibility(View.INVISIBLE);
            if (!usesPhonetics) {
                normalButton.setVisibility((View.INVISIBLE));
            }
        } else if (contentType.equals("TargetGame")) {
            // TargetGame collapses every difficulty and practice button to zero size and attaches
            // no listeners, so difficulty cannot be changed from this screen.
            hideButtons();
            setButtonSize(normalButton, 0, 0);
            setButtonSize(easyButton, 0, 0);
            setButtonSize(hardButton, 0, 0);
            normalButton.setVisibility(View.INVISIBLE);
            easyButton.setVisibility(View.INVISIBLE);
            hardButton.setVisibility(View.INVISIBLE);
        }

        // PicQuiz shows the four practice buttons as icon-sized squares instead of the difficulty
        // buttons. Every other type except TargetGame shows the difficulty buttons and collapses
        // the practice ones.
        if (contentType.equals("PicQuiz")) {
            normalButton.setVisibility(View.INVISIBLE);
            easyButton.setVisibility(View.INVISIBLE);
            hardButton.setVisibility(View.INVISIBLE);
            setButtonSize(pqButton1, iconSize, iconSize);
            setButtonSize(pqButton2, iconSize, iconSize);
            setButtonSize(pqButton3, iconSize, iconSize);
            setButtonSize(pqButton4, iconSize, iconSize);
            updatePracticeButtons();
            pqButton1.setOnClickListener(this);
            pqButton2.setOnClickListener(this);
            pqButton3.setOnClickListener(this);
            pqButton4.setOnClickListener(this);
        } else if (!contentType.equals("TargetGame")) {
            hideButtons();
            setButtonSize(normalButton, normalButtonSize, normalButtonSize);
            setButtonSize(easyButton, normalButtonSize, normalButtonSize);
            setButtonSize(hardButton, normalButtonSize, normalButtonSize);
            updateDifficultyButtons();
            normalButton.setOnClickListener(this);
            easyButton.setOnClickListener(this);
            hardButton.setOnClickListener(this);
        }

    }

    /**
     * Note the argument order: height comes before width.
     */
    public static void setButtonSize(Button button, int height, int width) {
        button.requestLayout();
        button.getLayoutParams().height = height;
        button.getLayoutParams().width = width;
    }

    /**
     * Zero size collapses the space the buttons would take, which INVISIBLE alone would keep.
     */
    public final void hideButtons() {
        setButtonSize(pqButton1, 0, 0);
        setButtonSize(pqButton2, 0, 0);
        setButtonSize(pqButton3, 0, 0);
        setButtonSize(pqButton4, 0, 0);
        pqButton1.setVisibility(View.INVISIBLE);
        pqButton2.setVisibility(View.INVISIBLE);
        pqButton3.setVisibility(View.INVISIBLE);
        pqButton4.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the new difficulty under the key for the current content type; any other type writes
     * nothing. It then rebuilds items from the matching score slot and redraws the grid and the
     * buttons.
     */
    public final void setDifficulty(int n) {
        difficulty = n;
        SharedPreferences.Editor editor = prefs.edit();

        if (contentType.equals("Course")) {
            editor.putInt("DIFFICULTY_COURSE", difficulty);
        } else if (contentType.equals("SkyWords")) {
            editor.putInt("DIFFICULTY_SKYWORDS", difficulty);
        } else if (contentType.equals("ChooseImage")) {
            editor.putInt("DIFFICULTY_CHOOSEIMAGE", difficulty);
        } else if (contentType.equals("SpeedQuiz")) {
            editor.putInt("DIFFICULTY_SPEEDQUIZ", difficulty);
        } else if (contentType.equals("TargetGame")) {
            editor.putInt("DIFFICULTY_TARGETGAME", difficulty);
        }

        // commit writes synchronously. reloadScores uses the difficulty field, so it does not
        // depend on the stored value.
        editor.commit();
        reloadScores();

        setAdapter.notifyDataSetChanged();

        updateDifficultyButtons();
    }

    /**
     * Resets all four practice buttons to a_square_b, highlights the chosen one with a_square_o
     * and sets quizType. Any n other than 1, 2 or 3 selects PQ4.
     */
    public final void selectPracticeQuiz(int n) {
        pqButton1.setBackgroundResource(R.drawable.a_square_b);
        pqButton2.setBackgroundResource(R.drawable.a_square_b);
        pqButton3.setBackgroundResource(R.drawable.a_square_b);
        pqButton4.setBackgroundResource(R.drawable.a_square_b);
        if (n == 1) {
            quizType = "PQ1";
            pqButton1.setBackgroundResource(R.drawable.a_square_o);
        } else if (n == 2) {
            quizType = "PQ2";
            pqButton2.setBackgroundResource(R.drawable.a_square_o);
        } else if (n == 3) {
            quizType = "PQ3";
            pqButton3.setBackgroundResource(R.drawable.a_square_o);
        } else {
            quizType = "PQ4";
            pqButton4.setBackgroundResource(R.drawable.a_square_o);
        }

        // Stored under key_qt, so loadPreferences restores it as quizType. This also changes the
        // MENU_POS_ key that the scroll position is saved and read under.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(getString(R.string.key_qt), quizType);
        editor.commit();
        reloadScores();

        setAdapter.notifyDataSetChanged();

        updatePracticeButtons();
    }

    /**
     * Resets the three difficulty buttons to a_square_o, then marks the active one with
     * a_square_p. Any difficulty other than 0 or 1 marks hard.
     */
    public final void updateDifficultyButtons() {
        easyButton.setBackgroundResource(R.drawable.a_square_o);
        normalButton.setBackgroundResource(R.drawable.a_square_o);
        hardButton.setBackgroundResource(R.drawable.a_square_o);

        Button activeButton;

        if (difficulty == 0) {
            activeButton = easyButton;
        } else if (difficulty == 1) {
            activeButton = normalButton;
        } else {
            activeButton = hardButton;
        }

        activeButton.setBackgroundResource(R.drawable.a_square_p);

    }

    /**
     * Only highlights the active button and never clears the others; selectPracticeQuiz clears
     * them first. Any quizType other than PQ1 to PQ3, the default "course" included, highlights
     * the fourth button.
     */
    public final void updatePracticeButtons() {
        Button activeButton;

        if (quizType.equals("PQ1")) {
            activeButton = pqButton1;
        } else if (quizType.equals("PQ2")) {
            activeButton = pqButton2;
        } else if (quizType.equals("PQ3")) {
            activeButton = pqButton3;
        } else {
            activeButton = pqButton4;
        }

        activeButton.setBackgroundResource(R.drawable.a_square_o);

    }

    @Override
    public void onClick(View view) {
        // Clicks from views not listed here are ignored.
        switch (view.getId()) {

            case R.id.b1:
                selectPracticeQuiz(1);
                break;
            case R.id.b2:
                selectPracticeQuiz(2);
                break;
            case R.id.b3:
                selectPracticeQuiz(3);
                break;
            case R.id.b4:
                selectPracticeQuiz(4);
                break;
            case R.id.bEasy:
                setDifficulty(0);
                break;
            case R.id.bNormal:
                setDifficulty(1);
                break;
            case R.id.bHard:
                setDifficulty(2);
                break;
            case R.id.iGoBack:
                onBackPressed();
                break;
            // When settings closes, onResume reloads every preference and rebuilds the screen, so
            // changes made there show up here.
            case R.id.iSettings:
                Intent settingsIntent = new Intent(this, Settings.class);
                startActivity(settingsIntent);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
        }
    }

}
