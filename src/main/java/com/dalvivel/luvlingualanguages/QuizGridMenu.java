/*
 * Shows a grid of quiz sets for the chosen content type, each cell carrying the stored score and a
 * prize icon, and launches the matching quiz screen when a cell is tapped. Each onResume runs
 * loadSettings, which reads preferences and builds the set list, and then setupViews, which sizes
 * and wires the views and picks the adapter. buildItems turns the set maps and the comma-separated
 * score string into QuizSetItem cells. It runs from loadSettings and again from selectSet, which
 * switches the active set id. Taps past the free range for the current level index trigger a
 * subscription check instead of opening a quiz.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.quiz.QuizSetItem;
import app.quiz.AlphabetRepository;
import app.quiz.PurchaseCallback;
import app.quiz.ViewUtils;
import app.quiz.EasyCellAdapter;
import app.quiz.CourseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import text.TextBuilder;

/**
 * Listens for both grid cell taps and button or icon clicks; every field is refilled on each
 * resume, so none of its state survives a return from another screen unchanged.
 */
public class QuizGridMenu extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static final int ZERO_INDEX = 0;
    public SharedPreferences prefs;
    /**
     * Content type key such as "PicQuiz", "SpeedQuiz", "MemoryGame", "CourseV1" or "Easy", read
     * from prefs in loadSettings, and compared by string throughout to choose data, adapter,
     * buttons and target activity.
     */
    public String contentType;
    /**
     * Raw list of HashMap rows keyed "p", "s", "u" and "f"; its order defines grid positions, so
     * position i in items matches row i here.
     */
    public ArrayList sets;
    public int setCount;
    /**
     * Cells shown by the grid; buildItems clears and refills this same list object rather than
     * replacing it.
     */
    public ArrayList items;
    public RelativeLayout rootLayout;
    public String titleText;
    public TextView titleView;
    public int itemWidth;
    public int buttonSize;
    /**
     * Active sub-set id (for example "pq1" to "pq4", "mge", "mg", "sqr" or "sq"), used for both
     * the score keys and the "menu_pos_" key.
     */
    public String currentSetId;
    public String appLanguage;
    public String langCode;
    public ImageView goBackIcon;
    public ImageView settingsIcon;
    public Button easyButton;
    public Button hardButton;
    public Button button1;
    public Button button2;
    public Button button3;
    public Button button4;
    /**
     * Stays null for the "Easy" type, because that branch builds an EasyCellAdapter instead.
     */
    public CourseAdapter gridAdapter;
    public boolean darkMode;
    public boolean largeGridLayout;
    /**
     * First visible grid position saved in onItemClick, restored in onResume so the grid reopens
     * where the user left it.
     */
    public int savedMenuPos;
    public String quizTypePrefKey;
    public boolean isPremium;
    public GridView gridView;
    public boolean usesPhonetics;
    public boolean showIapPopup;
    /**
     * Course index from ResourceNames.getCourseIndex; onItemClick uses it to pick how many leading
     * cells are free.
     */
    public int levelIndex;

    public final void buildItems() {
        // Scores are first looked up under the key from getPreferenceKey; only when that yields
        // "0" does it fall back to the "scores_" key.
        String scores = this.prefs.getString(ResourceNames.getPreferenceKey(this.currentSetId), "0");
        if (scores.equals("0")) {
            scores = this.prefs.getString("scores_" + this.currentSetId, "0");
        }
        // The normalized list may be shorter than sets, which the loop below handles through
        // scoreCount.
        ArrayList list = ResourceNames.normalizeScoreList(this.setCount, scores);
        String scores2 = "";
        // Rejoins the list with commas, for example ["40", "75", "0"] becomes "40,75,0", with no
        // trailing comma after the last element.
        for (int index = 0; index < list.size(); index++) {
            scores2 = TextBuilder.builderOf(scores2).append((String) list.get(index)).toString();
            if (index != list.size() - 1) {
                scores2 = SoundPoolFactory.concat(scores2, ",");
            }
        }
        // Writes the joined scores under "scores_" and resets the other key to "0", so the next
        // call finds "0" there and reads the "scores_" copy.
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString("scores_" + this.currentSetId, scores2);
        edit.putString(ResourceNames.getPreferenceKey(this.currentSetId), "0");
        edit.commit();
        // Clearing before refilling keeps the list reference the adapter was given.
        this.items.clear();
        ArrayList sets = this.sets;
        String type = this.contentType;
        ArrayList cells = new ArrayList();
        int scoreCount = list.size();
        for (int i = 0; i < sets.size(); i++) {
            QuizSetItem cell = new QuizSetItem();
            cell.key = (String) ((HashMap) sets.get(i)).get("p");
            // Background colour cycles every two cells through four colours
            int colorIndex = i % 8;
            if (colorIndex == 0 || colorIndex == 1) {
                cell.backgroundRes = "a_circle_p_l_sel";
            } else if (colorIndex == 2 || colorIndex == 3) {
                cell.backgroundRes = "a_circle_pp_l_sel";
            } else if (colorIndex == 4 || colorIndex == 5) {
                cell.backgroundRes = "a_circle_bx_l_sel";
            } else if (colorIndex == 6 || colorIndex == 7) {
                cell.backgroundRes = "a_circle_o_l_sel";
            }
            cell.scoreLabel = (String) ((HashMap) sets.get(i)).get("s");
            cell.label = (String) ((HashMap) sets.get(i)).get("u");
            cell.fileName = (String) ((HashMap) sets.get(i)).get("f");
            // SpeedQuiz scores are shown as raw values and passed to setPrizeIcon with the type.
            // Every other type shows a percentage and passes an empty type.
            if (type.equals("SpeedQuiz")) {
                // A set with no stored score (index at or past the list size) shows "0".
                if (scoreCount <= i) {
                    cell.scoreText = "0";
                    cell.setPrizeIcon("0", type);
                } else {
                    cell.scoreText = (String) list.get(i);
                    cell.setPrizeIcon((String) list.get(i), type);
                }
            } else {
                String score;
                // Without a stored score the cell shows "0%"; otherwise a value such as "75"
                // becomes "75%", while the bare "75" goes to setPrizeIcon.
                if (scoreCount <= i) {
                    cell.scoreText = "0%";
                    score = "0";
                } else {
                    cell.scoreText = TextBuilder.join(new StringBuilder(), (String) list.get(i), "%");
                    score = (String) list.get(i);
                }
                cell.setPrizeIcon(score, "");
            }
            cells.add(cell);
        }
        this.items.addAll(cells);
    }

    /**
     * Loads every setting and the set list, then ends by calling buildItems, so this must run
     * before setupViews hands items to an adapter.
     */
    public final void loadSettings() {
        this.appLanguage = getString(R.string.app_language);
        this.quizTypePrefKey = getString(R.string.key_qt);
        this.usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));
        this.prefs = getSharedPreferences("prefs_string", 0);
        this.langCode = this.prefs.getString(getString(R.string.sp_keylang), "en");
        this.largeGridLayout = this.prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        this.contentType = this.prefs.getString(getString(R.string.key_ct), "PicQuiz");
        // The pref key for the active set id is itself a string resource; selectSet writes back
        // under the same key.
        this.currentSetId = this.prefs.getString(this.quizTypePrefKey, "pq1");
        this.showIapPopup = this.prefs.getBoolean("IAP_POPUP_ON", false);
        this.isPremium = this.prefs.getBoolean("DALVIVEL", false);
        this.darkMode = this.prefs.getBoolean(getString(R.string.dark_mode), false);
        this.titleText = AlphabetRepository.getTitle(this, this.contentType, this.langCode);
        // Read after currentSetId so the saved scroll position belongs to the active set.
        this.savedMenuPos = this.prefs.getInt("menu_pos_" + this.currentSetId, 0);
        ArrayList set;
        if (this.contentType.equals("CourseV1")) {
            set = AlphabetRepository.loadSets(this, "a_course_setsv1", this.langCode);
            this.sets = set;
        } else if (this.contentType.equals("Easy")) {
            // The "Easy" branch builds each row's "u" label by translating a three-character
            // prefix of the row's "tn" value through the prefixes list.
            ArrayList tempSetList = AlphabetRepository.loadPrefixes(this, this.langCode);
            ArrayList sets2 = AlphabetRepository.loadList(this, "a_easy_setsv1");
            set = new ArrayList();
            for (int i = 0; i < sets2.size(); i++) {
                HashMap<String, String> setInfo = new HashMap();
                setInfo.put("s", (String) ((HashMap) sets2.get(i)).get("s"));
                setInfo.put("p", (String) ((HashMap) sets2.get(i)).get("p"));
                setInfo.put("f", (String) ((HashMap) sets2.get(i)).get("f"));
                String tn = (String) ((HashMap) sets2.get(i)).get("tn");
                // tn must have at least three characters, or substring throws; for example "abc12"
                // splits into "abc" and "12".
                String tn1 = tn.substring(0, 3);
                String tn2 = tn.substring(3);
                for (int j = 0; j < tempSetList.size(); j++) {
                    if (((String) ((HashMap) tempSetList.get(j)).get("s")).equals(tn1)) {
                        // Takes the prefix list's column for the current language; a non-empty
                        // value gets a space, so a match with value "X" yields "X 12".
                        tn = (String) ((HashMap) tempSetList.get(j)).get(this.langCode);
                        if (tn.length() > 0) {
                            tn = tn.concat(" ");
                        }
                        // When no prefix row matches, "u" is never put, so that row's label stays
                        // null.
                        setInfo.put("u", tn + tn2);
                        break;
                    }
                }
                set.add(setInfo);
            }
            this.sets = set;
        } else {
            set = AlphabetRepository.loadSets(this, "a_game_setsv1", this.langCode);
            this.sets = set;
        }
        // setCount is taken after the list is chosen, and buildItems passes it to
        // normalizeScoreList.
        this.setCount = this.sets.size();
        this.items = new ArrayList();
        buildItems();
    }

    /**
     * Must run after loadSettings, since it reads items, flags and contentType that loadSettings
     * fills.
     */
    public final void setupViews() {
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // Sizes are fractions of screen width in pixels; on a 1080-pixel screen, cells are 270
        // wide (216 with the large layout) and buttonSize is 108.
        int columnWidth = widthPixels / 4;
        this.buttonSize = widthPixels / 10;
        this.itemWidth = columnWidth;
        if (this.largeGridLayout) {
            this.itemWidth = widthPixels / 5;
        }
        // requestWindowFeature in onCreate must come before this setContentView, which is why the
        // content view is set here on resume.
        setContentView(R.layout.grid_course);
        this.rootLayout = (RelativeLayout) findViewById(R.id.rLayout);
        this.goBackIcon = (ImageView) findViewById(R.id.iGoBack);
        this.settingsIcon = (ImageView) findViewById(R.id.iSettings);
        this.titleView = (TextView) findViewById(R.id.tTitle);
        this.easyButton = (Button) findViewById(R.id.bEasy);
        this.hardButton = (Button) findViewById(R.id.bHard);
        this.button1 = (Button) findViewById(R.id.b1);
        this.button2 = (Button) findViewById(R.id.b2);
        this.button3 = (Button) findViewById(R.id.b3);
        this.button4 = (Button) findViewById(R.id.b4);
        this.gridView = (GridView) findViewById(R.id.gridView);
        if (this.darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            this.rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
            this.gridView.setBackgroundColor(getResources().getColor(R.color.grey_75));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            this.rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
            this.gridView.setBackgroundColor(getResources().getColor(R.color.grey_6));
        }
        if (this.largeGridLayout) {
            // Layout params are changed after requestLayout; the new sizes apply on the pending
            // layout pass.
            this.goBackIcon.requestLayout();
            this.goBackIcon.getLayoutParams().height = this.buttonSize;
            this.goBackIcon.getLayoutParams().width = this.buttonSize;
            this.settingsIcon.requestLayout();
            this.settingsIcon.getLayoutParams().height = this.buttonSize;
            this.settingsIcon.getLayoutParams().width = this.buttonSize;
        }
        this.titleView.requestLayout();
        this.titleView.getLayoutParams().height = this.buttonSize;
        this.easyButton.requestLayout();
        // Easy and hard buttons are four button units wide, for example 432 pixels on a 1080-pixel
        // screen.
        this.easyButton.getLayoutParams().width = this.buttonSize * 4;
        this.hardButton.requestLayout();
        this.hardButton.getLayoutParams().width = this.buttonSize * 4;
        // The values passed are pixel sizes, although the parameter names say dp.
        setButtonSize(this.button1, this.buttonSize, this.buttonSize);
        setButtonSize(this.button2, this.buttonSize, this.buttonSize);
        setButtonSize(this.button3, this.buttonSize, this.buttonSize);
        setButtonSize(this.button4, this.buttonSize, this.buttonSize);
        if (this.largeGridLayout) {
            this.titleView.setTextSize(24.0f);
        }
        this.titleView.setText(this.titleText);
        // The RTL flag and level index are handed to the adapter, and levelIndex is kept for the
        // free-cell limits in onItemClick.
        int langId = ResourceNames.getRtlFlag(this.langCode);
        this.levelIndex = ResourceNames.getCourseIndex(this.contentType, this.appLanguage);
        BaseAdapter adapter;
        if (this.contentType.equals("Easy")) {
            adapter = new EasyCellAdapter(this, this.items, this.itemWidth, langId, this.isPremium, this.largeGridLayout, this.levelIndex, this.darkMode);
        } else {
            CourseAdapter courseAdapter = new CourseAdapter(this, this.items, this.itemWidth, langId, this.isPremium, this.largeGridLayout, this.levelIndex, this.contentType, this.darkMode);
            adapter = courseAdapter;
            this.gridAdapter = courseAdapter;
        }
        this.gridView.setAdapter(adapter);
        this.gridView.setOnItemClickListener(this);
        this.goBackIcon.setOnClickListener(this);
        this.settingsIcon.setOnClickListener(this);
        // Phonetics decides SpeedQuiz's branch: without phonetics all buttons are hidden, with
        // phonetics it gets the easy/hard pair like MemoryGame.
        if (this.contentType.equals("CourseV1") || this.contentType.equals("Easy") || (this.contentType.equals("SpeedQuiz") && !this.usesPhonetics) || this.contentType.equals("TargetGame") || this.contentType.equals("WriteQuiz")) {
            // GONE, so these types free the button row's space entirely.
            this.easyButton.setVisibility(View.GONE);
            this.hardButton.setVisibility(View.GONE);
            this.button1.setVisibility(View.GONE);
            this.button2.setVisibility(View.GONE);
            this.button3.setVisibility(View.GONE);
            this.button4.setVisibility(View.GONE);
        } else if (this.contentType.equals("MemoryGame") || (this.contentType.equals("SpeedQuiz") && this.usesPhonetics)) {
            // Labels come from string resources whose names end in the language code, looked up by
            // name at runtime.
            this.easyButton.setText(getString(getResources().getIdentifier("is_easy_" + this.langCode, "string", getPackageName())));
            this.hardButton.setText(getString(getResources().getIdentifier("is_diff_" + this.langCode, "string", getPackageName())));
            // INVISIBLE, so the hidden numbered buttons keep their space and
            // the row layout stays stable.
            this.button1.setVisibility(View.INVISIBLE);
            this.button2.setVisibility(View.INVISIBLE);
            this.button3.setVisibility(View.INVISIBLE);
            this.button4.setVisibility(View.INVISIBLE);
            // The stored set id decides which button starts highlighted; "mge" and "sqr" mark the
            // easy variant, and any other id highlights hard.
            if (this.currentSetId.equals("mge") || this.currentSetId.equals("sqr")) {
                this.easyButton.setBackgroundResource(R.drawable.a_square_o);
            } else {
                this.hardButton.setBackgroundResource(R.drawable.a_square_o);
            }
            this.easyButton.setOnClickListener(this);
            this.hardButton.setOnClickListener(this);
        } else {
            this.easyButton.setVisibility(View.INVISIBLE);
            this.hardButton.setVisibility(View.INVISIBLE);
            // Any id other than "pq1" to "pq3" highlights button 4.
            if (this.currentSetId.equals("pq1")) {
                this.button1.setBackgroundResource(R.drawable.a_square_o);
            } else if (this.currentSetId.equals("pq2")) {
                this.button2.setBackgroundResource(R.drawable.a_square_o);
            } else if (this.currentSetId.equals("pq3")) {
                this.button3.setBackgroundResource(R.drawable.a_square_o);
            } else {
                this.button4.setBackgroundResource(R.drawable.a_square_o);
            }
            this.button1.setOnClickListener(this);
            this.button2.setOnClickListener(this);
            this.button3.setOnClickListener(this);
            this.button4.setOnClickListener(this);
        }
        if (this.appLanguage.equals("ma")) {
            this.settingsIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With a connection the customer info is fetched asynchronously and PurchaseCallback handles
     * the result; without one, only a localized toast is shown.
     */
    public final void checkSubscription() {
        if (ResourceNames.isNetworkConnected(this)) {
            Purchases.getSharedInstance().getCustomerInfo(new PurchaseCallback(this, 4));
            return;
        }
        String string = this.langCode;
        // The message is found by name "is_con_int_" plus the language code, so a resource must
        // exist for every supported language code.
        Toast.makeText(getApplicationContext(), getString(getResources().getIdentifier("is_con_int_" + string, "string", getPackageName())), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        // b1 and bEasy both map to 1, and b2 and bHard to 2; selectSet then decides by contentType
        // whether that means easy/hard or the numbered sets.
        switch (v.getId()) {
            case R.id.b1:
            case R.id.bEasy:
                selectSet(1);
                return;
            case R.id.b2:
            case R.id.bHard:
                selectSet(2);
                return;
            case R.id.b3:
                selectSet(3);
                return;
            case R.id.b4:
                selectSet(4);
                return;
            case R.id.iAchievements:
                startActivity(new Intent(this, GameAchievements.class));
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                return;
            case R.id.iFavorites:
                startActivity(new Intent(this, FavsView.class));
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                return;
            case R.id.iGoBack:
                onBackPressed();
                return;
            case R.id.iSettings:
                startActivity(new Intent(this, Settings.class));
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onItemClick(AdapterView av, View v, int position, long arg3) {
        // When the install check fails, positions past 11 are remapped into the first twelve
        if ((ResourceNames.isEmulator() || !ResourceNames.isInstalledFromPlayStore(this) || ResourceNames.isDebuggable(this)) && position > 11) {
            position = ViewUtils.randomInt(12);
        }
        // The scroll position is saved before the access check, so it is kept even when the tap
        // leads to the subscription check.
        this.prefs.edit().putInt("menu_pos_" + this.currentSetId, this.gridView.getFirstVisiblePosition()).commit();
        // Non-premium users get the first N cells of each level index free; for example level
        // index 1 allows positions 0 to 49 and level index 5 allows 0 to 23. Other positions go to
        // checkSubscription.
        if (this.isPremium ||
                (position < 20 && this.levelIndex == ZERO_INDEX) ||
                (position < 30 && this.levelIndex == 2) ||
                (position < 20 && this.levelIndex == 4) ||
                (position < 24 && this.levelIndex == 5) ||
                (position < 30 && this.levelIndex == 3) ||
                (position < 50 && this.levelIndex == 1) ||
                (position < 20 && this.levelIndex == 6) ||
                (position < 30 && this.levelIndex == 7) ||
                (position < 20 && this.levelIndex == 8)) {
            // Every free limit is below these cutoffs, so only premium users reach them; for
            // example level index 7 at position 169 shows the toast and opens nothing.
            if (this.levelIndex == 7 && position > 168) {
                Toast.makeText(getApplicationContext(), "Coming Soon", Toast.LENGTH_LONG).show();
                return;
            } else if (this.levelIndex == 8 && position > 113) {
                Toast.makeText(getApplicationContext(), "Coming Soon", Toast.LENGTH_LONG).show();
                return;
            } else if (this.levelIndex == 2 && position > 200) {
                Toast.makeText(getApplicationContext(), "Coming Soon", Toast.LENGTH_LONG).show();
                return;
            } else if (this.levelIndex == 4 && position > 123) {
                Toast.makeText(getApplicationContext(), "Coming Soon", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            checkSubscription();
            return;
        }
        Intent intent;
        // The target activity depends on content type, and all three receive the same extras.
        if (this.contentType.equals("CourseV1")) {
            intent = new Intent(this, CourseQuiz.class);
        } else if (this.contentType.equals("Easy")) {
            intent = new Intent(this, EasyCourse.class);
        } else {
            intent = new Intent(this, QuizIntro.class);
        }
        intent.putExtra(getString(R.string.set_no), position);
        // position indexes items directly, relying on items following the same order as sets; the
        // set label comes from the row's "s" field and the file name from "f".
        intent.putExtra(getString(R.string.setname), ((QuizSetItem) this.items.get(position)).scoreLabel);
        intent.putExtra(getString(R.string.filename), ((QuizSetItem) this.items.get(position)).fileName);
        startActivity(intent);
        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
    }

    @Override
    public final void onResume() {
        super.onResume();
        loadSettings();
        setupViews();
        // Zero is skipped because the grid already starts at the top.
        if (this.savedMenuPos > 0) {
            this.gridView.setSelection(this.savedMenuPos);
        }
        if (this.showIapPopup) {
            // The popup flag is written back as false right after the check, so it prompts on this
            // resume only until something sets it again.
            checkSubscription();
            SoundPoolFactory.putBoolean(this.prefs, "IAP_POPUP_ON", false);
        }
    }

    public static void setButtonSize(Button button, int heightDp, int widthDp) {
        button.requestLayout();
        button.getLayoutParams().height = heightDp;
        button.getLayoutParams().width = widthDp;
    }

    /**
     * Resets every candidate button to its idle drawable, highlights the chosen one, and maps
     * selectedId to a set id (1 to "mge" or "sqr" or "pq1"; 2 to "mg" or "sq" or "pq2").
     */
    public final void selectSet(int selectedId) {
        if (this.contentType.equals("MemoryGame")) {
            this.easyButton.setBackgroundResource(R.drawable.a_square_bx);
            this.hardButton.setBackgroundResource(R.drawable.a_square_bx);
            if (selectedId == 1) {
                this.easyButton.setBackgroundResource(R.drawable.a_square_o);
                if (this.contentType.equals("MemoryGame")) {
                    this.currentSetId = "mge";
                }
            } else {
                this.hardButton.setBackgroundResource(R.drawable.a_square_o);
                if (this.contentType.equals("MemoryGame")) {
                    this.currentSetId = "mg";
                }
            }
        } else if (this.contentType.equals("SpeedQuiz")) {
            this.easyButton.setBackgroundResource(R.drawable.a_square_b);
            this.hardButton.setBackgroundResource(R.drawable.a_square_b);
            if (selectedId == 1) {
                this.easyButton.setBackgroundResource(R.drawable.a_square_o);
                if (this.contentType.equals("SpeedQuiz")) {
                    this.currentSetId = "sqr";
                }
            } else {
                this.hardButton.setBackgroundResource(R.drawable.a_square_o);
                if (this.contentType.equals("SpeedQuiz")) {
                    this.currentSetId = "sq";
                }
            }
        } else {
            this.button1.setBackgroundResource(R.drawable.a_square_b);
            this.button2.setBackgroundResource(R.drawable.a_square_b);
            this.button3.setBackgroundResource(R.drawable.a_square_b);
            this.button4.setBackgroundResource(R.drawable.a_square_b);
            if (selectedId == 1) {
                this.button1.setBackgroundResource(R.drawable.a_square_o);
                this.currentSetId = "pq1";
            } else if (selectedId == 2) {
                this.button2.setBackgroundResource(R.drawable.a_square_o);
                this.currentSetId = "pq2";
            } else if (selectedId == 3) {
                this.button3.setBackgroundResource(R.drawable.a_square_o);
                this.currentSetId = "pq3";
            } else {
                // Any id other than 1, 2 or 3 selects "pq4".
                this.button4.setBackgroundResource(R.drawable.a_square_o);
                this.currentSetId = "pq4";
            }
        }
        SharedPreferences.Editor edit = this.prefs.edit();
        // Persisting under quizTypePrefKey lets loadSettings restore this choice on the next
        // resume.
        edit.putString(this.quizTypePrefKey, this.currentSetId);
        edit.commit();
        // buildItems reloads the new set's scores into the same items list, so notifying the
        // adapter is enough to redraw the grid.
        buildItems();
        this.gridAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Uses the reverse slide pair to the forward transitions used when opening screens.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }
}
