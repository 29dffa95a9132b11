/*
 * Shows a grid menu of quiz sets for the chosen game type, and fills each cell's progress from
 * comma-joined score strings kept in shared preferences. onResume drives the flow: loadSettings
 * reads preferences, picks which set list to load and ends by calling buildItems, then setupViews
 * sizes the views and hands the shared items list to a grid adapter. buildItems relies on prefs,
 * currentSet, setCount and sets being set first, and switchMode reuses it with an adapter refresh
 * to redraw in place. Tapping an item saves the scroll position, sends sets at index 20 and beyond
 * to the purchase check unless access is granted, and starts the set's screen.
 */
package com.dalvivel.dalvivel;

import common.AppUtils;

import scoring.ScoreCodec;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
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

import data.CourseLoader;

import callbacks.PurchaseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import network.NetworkUtil;

import v1.MenuItem;
import v1.EasyGridAdapter;
import v1.GridAdapter;
import v1.TransitionHelper;

public class VCMenuGame
extends Activity
implements View.OnClickListener,
AdapterView.OnItemClickListener {
    public String language;
    public String gameType;
    public boolean compactLayout;
    public boolean darkMode;
    /**
     * Passed to the adapter by reference, so buildItems clears and refills this same list rather
     * than replacing it, and the adapter sees the new rows.
     */
    public ArrayList<MenuItem> items;
    /**
     * Each map holds the set key under "s", the prefix under "p" and the subtitle under "u"; the
     * Easy list also carries "f".
     */
    public ArrayList<HashMap<String, String>> sets;
    public String title;
    public int itemWidth;
    public int setCount;
    /**
     * Assigned only for non-Easy game types, because the Easy branch of setupViews never stores
     * its adapter here.
     */
    public GridAdapter adapter;
    public int unitSize;
    public String currentSet;
    /**
     * Takes the value 0, 1, 2 or 3, set in setupViews from the locale and game type, and sets the
     * index limits in onItemClick.
     */
    public int gridType;
    public SharedPreferences prefs;
    public String prefKey;
    public boolean fullAccess;
    public boolean showIapPopup;
    public String locale;
    /**
     * First visible grid position, saved per set under "MENU_POS_" plus the set key, so returning
     * restores the scroll.
     */
    public int savedPosition;
    public static final int DEFAULT_POSITION = 0;
    public ImageView backButton;
    public ImageView settingsButton;
    public Button easyButton;
    public Button difficultyButton;
    public RelativeLayout rootLayout;
    public TextView titleText;
    public GridView gridView;

    /**
     * Pending scores take priority: if the pending key holds anything other than "0", that string
     * replaces the stored one before parseScores turns it into a list sized by setCount.
     */
    public final void buildItems() {
        String pending = this.prefs.getString(ScoreCodec.pendingScoresKey(this.currentSet), "0");
        String scores = pending.equals("0") ? this.prefs.getString("scores_" + this.currentSet, "0") : pending;
        ArrayList<String> scoreList = ScoreCodec.parseScores(this.setCount, scores);
        String joined = "";
        // Joins with a comma between entries and none after the last, so a list of "80" and "40"
        // becomes "80,40".
        for (int i = 0; i < scoreList.size(); ++i) {
            joined = new StringBuilder(String.valueOf(joined)).append(scoreList.get(i)).toString();
            if (i != scoreList.size() - 1) {
                joined = AppUtils.concat(joined, ",");
            }
        }
        // Store the merged scores and reset the pending entry
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("scores_" + this.currentSet, joined);
        editor.putString(ScoreCodec.pendingScoresKey(this.currentSet), "0");
        editor.commit();
        // Cleared in place rather than reassigned so the adapter keeps seeing the same list
        // object.
        this.items.clear();
        ArrayList<HashMap<String, String>> setList = this.sets;
        String type = this.gameType;
        ArrayList<MenuItem> newItems = new ArrayList<MenuItem>();
        int scoreCount = scoreList.size();
        for (int i = 0; i < setList.size(); ++i) {
            MenuItem item = new MenuItem();
            item.prefix = setList.get(i).get("p");
            // Icons cycle in pairs over eight positions: indices 0 and 1 share the first icon, 2
            // and 3 the next, and so on, so index 9 (9 % 8 = 1) gets the first icon again.
            switch (i % 8) {
                case 1: 
                case 0: {
                    item.iconName = "a_circle_m_p16_sel";
                    break;
                }
                case 3: 
                case 2: {
                    item.iconName = "a_circle_m_pp16_sel";
                    break;
                }
                case 5: 
                case 4: {
                    item.iconName = "a_circle_m_b16_sel";
                    break;
                }
                case 7: 
                case 6: {
                    item.iconName = "a_circle_m_o16_sel";
                    break;
                }
            }
            item.setKey = setList.get(i).get("s");
            item.subtitle = setList.get(i).get("u");
            // SpeedQuiz shows the raw score and passes its type to setProgress; every other type
            // shows a percentage and passes an empty type.
            if (type.equals("SpeedQuiz")) {
                // Sets past the end of the score list fall back to "0" or "0%", so a short score
                // string cannot cause an out-of-range read.
                if (scoreCount <= i) {
                    item.score = "0";
                    item.setProgress("0", type);
                } else {
                    item.score = scoreList.get(i);
                    item.setProgress(scoreList.get(i), type);
                }
            } else if (scoreCount <= i) {
                item.score = "0%";
                item.setProgress("0", "");
            } else {
                item.score = scoreList.get(i) + "%";
                item.setProgress(scoreList.get(i), "");
            }
            newItems.add(item);
        }
        this.items.addAll(newItems);
    }

    /**
     * Defaults apply when a preference is absent: language "en", game type "PicQuiz" and current
     * set "pq1".
     */
    public final void loadSettings() {
        this.locale = this.getString(2131820579);
        this.prefKey = this.getString(2131821926);
        this.prefs = this.getSharedPreferences("prefs_string", 0);
        this.language = this.prefs.getString(this.getString(2131822172), "en");
        this.compactLayout = this.prefs.getBoolean(this.getString(2131822189), false);
        this.gameType = this.prefs.getString(this.getString(2131821925), "PicQuiz");
        this.currentSet = this.prefs.getString(this.prefKey, "pq1");
        this.showIapPopup = this.prefs.getBoolean("IAP_POPUP_ON", false);
        this.fullAccess = this.prefs.getBoolean("DALVIVEL", false);
        this.darkMode = this.prefs.getBoolean(this.getString(2131820704), false);
        this.title = CourseLoader.getTitle(this, this.gameType, this.language);
        this.savedPosition = this.prefs.getInt("MENU_POS_" + this.currentSet, DEFAULT_POSITION);
        // CourseV1 loads the v4 list when the locale is "th" and the v1 list otherwise.
        if (this.gameType.equals("CourseV1")) {
            if (!this.locale.equals("th")) {
                this.sets = CourseLoader.loadSets(this, "a_course_setsv1", this.language);
            } else {
                this.sets = CourseLoader.loadSets(this, "a_course_setsv4", this.language);
            }
        } else if (this.gameType.equals("CourseV4")) {
            this.sets = CourseLoader.loadSets(this, "a_course_setsv4", this.language);
        } else if (this.gameType.equals("Easy")) {
            String lang = this.language;
            ArrayList<HashMap<String, String>> unitNames = CourseLoader.loadUnitNames(this, lang);
            ArrayList<HashMap<String, String>> setList = CourseLoader.loadSetList(this, "a_easy_setsv1");
            ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < setList.size(); ++i) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("s", setList.get(i).get("s"));
                map.put("p", setList.get(i).get("p"));
                map.put("f", setList.get(i).get("f"));
                // The "tn" value is split after its third character, so "xyz7" gives prefix "xyz"
                // and suffix "7"; a value shorter than three characters would throw.
                String unitKey = setList.get(i).get("tn");
                String unitPrefix = unitKey.substring(0, 3);
                String unitSuffix = unitKey.substring(3);
                // Subtitle is the translated unit name followed by the unit number
                for (int k = 0; k < unitNames.size(); ++k) {
                    // If no unit name matches the prefix, the map gets no "u" entry and the item's
                    // subtitle ends up null.
                    if (!unitNames.get(k).get("s").equals(unitPrefix)) {
                        continue;
                    }
                    String unitName = unitNames.get(k).get(lang);
                    // An empty translated name gives just the suffix, such as "7", with no leading
                    // space.
                    if (unitName.length() > 0) {
                        unitName = unitName.concat(" ");
                    }
                    map.put("u", unitName + unitSuffix);
                    break;
                }
                result.add(map);
            }
            this.sets = result;
        } else if (this.locale.equals("ma")) {
            String lang = this.language;
            ArrayList<HashMap<String, String>> unitNames = CourseLoader.loadUnitNames(this, lang);
            ArrayList<HashMap<String, String>> setList = CourseLoader.loadSetList(this, "a_game_setsv1m");
            ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < setList.size(); ++i) {
                HashMap<String, String> map = new HashMap<String, String>();
                String setKey = setList.get(i).get("s");
                map.put("s", setKey);
                map.put("p", setList.get(i).get("p"));
                String unitPrefix = setKey.substring(0, 3);
                String unitSuffix = setKey.substring(3);
                for (int k = 0; k < unitNames.size(); ++k) {
                    if (!unitNames.get(k).get("s").equals(unitPrefix)) {
                        continue;
                    }
                    String unitName = unitNames.get(k).get(lang);
                    if (unitName.length() > 0) {
                        unitName = unitName.concat(" ");
                    }
                    map.put("u", unitName + unitSuffix);
                    break;
                }
                result.add(map);
            }
            this.sets = result;
        } else {
            this.sets = CourseLoader.loadSets(this, "a_game_setsv1", this.language);
        }
        // setCount must be set before buildItems, which passes it to parseScores, and items must
        // exist because buildItems clears it.
        this.setCount = this.sets.size();
        this.items = new ArrayList<MenuItem>();
        this.buildItems();
    }

    public final void setupViews() {
        // With a width of 1080 pixels, cells are 270 wide, or 216 in compact layout, and unitSize
        // is 108, which makes the title 108 high and each toggle button 432 wide.
        int width = this.getResources().getDisplayMetrics().widthPixels;
        int quarterWidth = width / 4;
        int fifthWidth = width / 5;
        this.unitSize = width / 10;
        this.itemWidth = quarterWidth;
        if (this.compactLayout) {
            this.itemWidth = fifthWidth;
        }
        this.setContentView(2131492937);
        this.rootLayout = (RelativeLayout)this.findViewById(2131296917);
        this.backButton = (ImageView)this.findViewById(2131296637);
        this.settingsButton = (ImageView)this.findViewById(2131296686);
        this.titleText = (TextView)this.findViewById(2131297090);
        this.easyButton = (Button)this.findViewById(2131296382);
        this.difficultyButton = (Button)this.findViewById(2131296386);
        this.gridView = (GridView)this.findViewById(2131296575);
        // Dark mode uses one color for the system bars and both backgrounds; light mode gives the
        // bars a different color from the backgrounds.
        if (this.darkMode) {
            this.getWindow().setNavigationBarColor(this.getResources().getColor(2131099777));
            this.getWindow().setStatusBarColor(this.getResources().getColor(2131099777));
            this.rootLayout.setBackgroundColor(this.getResources().getColor(2131099777));
            this.gridView.setBackgroundColor(this.getResources().getColor(2131099777));
        } else {
            this.getWindow().setNavigationBarColor(this.getResources().getColor(2131099769));
            this.getWindow().setStatusBarColor(this.getResources().getColor(2131099769));
            this.rootLayout.setBackgroundColor(this.getResources().getColor(2131099774));
            this.gridView.setBackgroundColor(this.getResources().getColor(2131099774));
        }
        // The new sizes are written straight into the layout params and are picked up on the
        // layout pass that requestLayout schedules.
        this.titleText.requestLayout();
        this.titleText.getLayoutParams().height = this.unitSize;
        this.easyButton.requestLayout();
        this.easyButton.getLayoutParams().width = this.unitSize * 4;
        this.difficultyButton.requestLayout();
        this.difficultyButton.getLayoutParams().width = this.unitSize * 4;
        if (this.compactLayout) {
            this.titleText.setTextSize(24.0f);
        }
        this.titleText.setText(this.title);
        int languageId = ScoreCodec.languageId(this.language);
        String type = this.gameType;
        String localeCode = this.locale;
        // Locales ar, hi, pl, ru, tr and uk give 1 for Easy and 2 for other types, "ma" gives 3,
        // and any other locale gives 0.
        this.gridType = !localeCode.equals("ar") && !localeCode.equals("hi") && !localeCode.equals("pl") && !localeCode.equals("ru") && !localeCode.equals("tr") && !localeCode.equals("uk") ? (localeCode.equals("ma") ? 3 : 0) : (type.equals("Easy") ? 1 : 2);
        // Forcing full access here, before the adapters copy the flag, makes the grid draw every
        // cell as unlocked for this locale.
        if (this.locale.equals("ma")) {
            this.fullAccess = true;
            this.settingsButton.setVisibility(4);
        }
        BaseAdapter listAdapter;
        // The Easy adapter gets no gridType or gameType and is not stored in adapter.
        if (this.gameType.equals("Easy")) {
            EasyGridAdapter easyAdapter = new EasyGridAdapter();
            listAdapter = easyAdapter;
            easyAdapter.context = this;
            easyAdapter.items = this.items;
            easyAdapter.itemWidth = this.itemWidth;
            easyAdapter.languageId = languageId;
            easyAdapter.fullAccess = this.fullAccess;
            easyAdapter.compactLayout = this.compactLayout;
            easyAdapter.darkMode = this.darkMode;
        } else {
            GridAdapter menuAdapter = new GridAdapter();
            listAdapter = menuAdapter;
            menuAdapter.context = this;
            menuAdapter.items = this.items;
            menuAdapter.itemWidth = this.itemWidth;
            menuAdapter.languageId = languageId;
            menuAdapter.fullAccess = this.fullAccess;
            menuAdapter.compactLayout = this.compactLayout;
            menuAdapter.gridType = this.gridType;
            menuAdapter.gameType = this.gameType;
            menuAdapter.darkMode = this.darkMode;
            this.adapter = menuAdapter;
        }
        this.gridView.setAdapter(listAdapter);
        if (this.locale.equals("ma")) {
            this.settingsButton.setVisibility(4);
        }
        this.gridView.setOnItemClickListener(this);
        this.backButton.setOnClickListener(this);
        this.settingsButton.setOnClickListener(this);
        // CourseV1, Easy and WriteQuiz hide both toggle buttons (8 is View.GONE); other types
        // label them with strings found by language suffix and highlight the one that matches the
        // current set.
        if (this.gameType.equals("CourseV1") || this.gameType.equals("Easy") || this.gameType.equals("WriteQuiz")) {
            this.easyButton.setVisibility(8);
            this.difficultyButton.setVisibility(8);
        } else {
            this.easyButton.setText((CharSequence)this.getString(this.getResources().getIdentifier("is_easy_" + this.language, "string", this.getPackageName())));
            this.difficultyButton.setText((CharSequence)this.getString(this.getResources().getIdentifier("is_diff_" + this.language, "string", this.getPackageName())));
            (this.currentSet.equals("mge") ? this.easyButton : this.difficultyButton).setBackgroundResource(2131231058);
            this.easyButton.setOnClickListener(this);
            this.difficultyButton.setOnClickListener(this);
        }
    }

    /**
     * When offline, shows a toast in the user's language and stops; otherwise asks the purchases
     * SDK's shared instance for customer info, and PurchaseCallback handles the result with this
     * activity.
     */
    public final void checkNetworkAndPurchase() {
        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(this.getApplicationContext(), (CharSequence)this.getString(this.getResources().getIdentifier("is_con_int_" + this.language, "string", this.getPackageName())), 1).show();
            return;
        }
        Purchases.getSharedInstance().getCustomerInfo(new PurchaseCallback(7, this));
    }

    /**
     * Mode 1 selects set "mge" and any other value selects "mg"; both buttons are reset first so
     * that only the chosen one stays highlighted.
     */
    public final void switchMode(int mode) {
        this.easyButton.setBackgroundResource(2131231053);
        this.difficultyButton.setBackgroundResource(2131231053);
        String set;
        if (mode == 1) {
            this.easyButton.setBackgroundResource(2131231058);
            set = "mge";
        } else {
            this.difficultyButton.setBackgroundResource(2131231058);
            set = "mg";
        }
        this.currentSet = set;
        // Saving under prefKey means the next loadSettings restores this set, and buildItems then
        // reloads that set's scores.
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(this.prefKey, this.currentSet);
        editor.commit();
        this.buildItems();
        // Uses the stored GridAdapter, which is only assigned for non-Easy types.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * An opening transition uses overridePendingTransition only below API 34, while a non-opening
     * call applies TransitionHelper's open transition only on API 34 and above.
     */
    public final void animateTransition(boolean opening) {
        if (opening) {
            if (Build.VERSION.SDK_INT < 34) {
                this.overridePendingTransition(2130772017, 2130772018);
            }
        } else if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.applyOpenTransition(this);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView,
        // and that call comes later in onResume.
        this.requestWindowFeature(1);
    }

    @Override
    public final void onResume() {
        // Settings, views and adapter are rebuilt on every resume, so changes made on other
        // screens, such as new scores or a changed language, appear when the user comes back.
        super.onResume();
        this.loadSettings();
        this.setupViews();
        // Position 0 is skipped because the grid already starts at the top.
        if (this.savedPosition > DEFAULT_POSITION) {
            this.gridView.setSelection(this.savedPosition);
        }
        // The popup flag is cleared after one attempt, so the purchase check runs only once per
        // time the flag is set.
        if (this.showIapPopup) {
            this.checkNetworkAndPurchase();
            AppUtils.saveBoolean(this.prefs, "IAP_POPUP_ON", false);
        }
        this.animateTransition(false);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // API 34 and above use TransitionHelper's close transition; older versions override the
        // pending transition after the activity finishes.
        if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.applyCloseTransition(this);
            return;
        }
        this.overridePendingTransition(2130772016, 2130772019);
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Failed install checks limit the choice to a random one of the first 20 sets
        if ((ScoreCodec.isEnvironmentFlagged() || !ScoreCodec.passesInstallCheck(this) || ScoreCodec.isInstallFlagged(this)) && position > 19) {
            // For example, a tap at position 35 becomes a random index from 0 to 19.
            position = new Random().nextInt(20);
        }
        // Stores the first visible position, not the tapped one, so the grid comes back at the
        // same scroll offset.
        int firstVisible = this.gridView.getFirstVisiblePosition();
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("MENU_POS_" + this.currentSet, firstVisible);
        editor.commit();
        // Without full access, index 20 and beyond goes to the purchase check instead of opening,
        // except in the "ma" locale.
        if (!this.fullAccess && position >= 20 && !this.locale.equals("ma")) {
            this.checkNetworkAndPurchase();
            return;
        }
        // Grid type 1 allows indices up to 200 and type 2 up to 123; any index beyond that only
        // shows a toast.
        if (this.gridType == 1 && position > 200 || this.gridType == 2 && position > 123) {
            Toast.makeText(this.getApplicationContext(), (CharSequence)"Coming Soon", 1).show();
            return;
        }
        // The extras carry the position and the set key of the item at that position, which may be
        // the randomly replaced index.
        Intent intent = new Intent(this, VCDemo.class);
        intent.putExtra(this.getString(2131822131), position);
        intent.putExtra(this.getString(2131822132), this.items.get(position).setKey);
        this.startActivity(intent);
        this.animateTransition(true);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; the easy button's case leaves the switch and reaches
        // switchMode(1) below, while ids that match no case return early.
        switch (view.getId()) {
            default: {
                return;
            }
            case 2131296686: {
                this.startActivity(new Intent(this, VCSettings.class));
                this.animateTransition(true);
                return;
            }
            case 2131296637: {
                this.onBackPressed();
                return;
            }
            case 2131296386: {
                this.switchMode(2);
                return;
            }
            case 2131296382: 
        }
        this.switchMode(1);
    }
}
