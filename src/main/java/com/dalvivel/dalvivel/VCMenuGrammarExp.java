/*
 * Builds and shows an expandable grammar menu whose groups and child items come from resource
 * arrays or from asset menu tables, depending on the build's locale key. On each resume it reads
 * preferences, rebuilds the four group maps in loadGrammars, wires the views in setWidget, and
 * then hands the maps to a GroupAdapter in setListView. setWidget must run before setListView
 * because it assigns listView and smallWidth. Each saved score string it reads is expanded to its
 * group's item count and written back to preferences as a comma-separated list. The back and
 * settings icons go through onClick, and open and close transitions depend on the SDK level.
 */
package com.dalvivel.dalvivel;

import helpers.ScoreCodec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import assets.CourseLoader;

import java.util.ArrayList;
import java.util.HashMap;

import v1.ChildClickListener;
import v1.GroupClickListener;
import v1.GroupCollapseListener;
import v1.GroupExpandListener;
import v1.GroupAdapter;
import v1.TransitionHelper;

public class VCMenuGrammarExp extends Activity implements View.OnClickListener {
    /**
     * Index of the group whose items come from the first title set and the gram_ai_g_key scores;
     * the later index checks use the plain numbers 1 to 5.
     */
    public static final int FIRST_GROUP = 0;

    public SharedPreferences prefs;
    public RelativeLayout relativeLayout;
    public ImageView settingsImage, backImage;
    public TextView nameText, numberText;
    public ExpandableListView listView;

    /**
     * The four maps hold, per group, lists aligned by child index: display titles, link or unit
     * names, lock markers and score strings. In the "ja" branch every map is keyed by the English
     * group name. In the "en" branch titles, locks and scores are keyed by the displayed label,
     * links by the English key, and the locks map receives the child "lk" values.
     */
    public HashMap groupTitles;
    public HashMap groupLinks;
    public HashMap groupLocks;
    public HashMap scores;

    /**
     * groupArray holds group keys and headerArray the labels the adapter shows; shortArray holds
     * group abbreviations and is filled only in the "en" branch, where it matches children to
     * parents.
     */
    public String[] groupArray, shortArray, headerArray;

    public String grammarName, localeKey, userLanguage, menuKey, currentMode, currentTitle;

    /**
     * lockFlag comes from the "DALVIVEL" preference; in the "ja" branch, when it is false, only
     * the first 8 children of each group are marked open.
     */
    public boolean lockFlag, darkFlag, deviceFlag;

    /**
     * smallWidth, favoritesWidth and smallHeight are screen fractions set in setWidget;
     * lastExpandedGroup is read per mode in onResume.
     */
    public int checkCount, smallWidth, favoritesWidth, smallHeight, lastExpandedGroup;

    /**
     * Only the title bar is removed here, because requestWindowFeature has to run before
     * setContentView, which is called later in setWidget. All loading happens in onResume, so
     * preference changes made on other screens show up when this screen returns.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Keys
        menuKey = getString(R.string.menu_key);
        // Only the values "ja" and "en" fill the group data in loadGrammars.
        localeKey = getString(R.string.locale);

        // Preferences
        String prefs_string = "prefs_string";
        // The same "prefs_string" file is also opened by VCMenuPhrases, which writes the gra_mode
        // and gra_ge keys read below.
        prefs = getSharedPreferences(prefs_string, MODE_PRIVATE);

        // Strings
        userLanguage = prefs.getString(getString(2131822172), "en");
        // gra_mode supplies the mode name that is localized into currentTitle below; gra_ge
        // supplies the short mode id, defaulting to "gq1".
        grammarName = prefs.getString(getString(R.string.gra_mode), "Grammar");
        currentMode = prefs.getString(getString(R.string.gra_ge), "gq1");

        // Integers
        checkCount = prefs.getInt("CHECK_COUNT_G", 0);

        // Flags
        lockFlag = prefs.getBoolean("DALVIVEL", false);
        darkFlag = prefs.getBoolean(getString(R.string.dark), false);

        currentTitle = CourseLoader.localizedTitle(this, grammarName, userLanguage);

        deviceFlag = prefs.getBoolean(getString(R.string.device), false);

        // The saved group index is keyed per mode; for example, mode "gq1" reads "menu_pos_gq1"
        // and defaults to 0.
        lastExpandedGroup = prefs.getInt("menu_pos_" + currentMode, 0);

        // Load and save all grammars
        loadGrammars();

        // Set elements properties
        setWidget();

        // Populate list view
        setListView();

        // Restore last expanded group
        if (lastExpandedGroup > 0) {
            // Only indexes above 0 are restored, so a saved 0 leaves every group collapsed.
            // Expanding before setSelection makes the selection scroll to a header whose children
            // are already shown, and it needs the adapter attached in setListView.
            listView.expandGroup(lastExpandedGroup);
            listView.setSelection(lastExpandedGroup);
        }

        // With false, only devices on SDK 34 or later get the opening transition; on older devices
        // nothing runs here.
        doCustomAnimation(false);
    }

    /**
     * Fresh maps are created on every call, so groups from a previous resume do not carry over.
     */
    public final void loadGrammars() {
        // Variables
        groupTitles = new HashMap();
        groupLinks = new HashMap();
        groupLocks = new HashMap();
        scores = new HashMap();

        // Locale
        if (localeKey.equals("ja")) {
            // In this branch keys and labels come from the same English header array, so
            // groupArray and headerArray hold equal strings.
            groupArray = getResources().getStringArray(
                    getResources().getIdentifier("grammar_headers_en", "array", getPackageName())
            );

            headerArray = getResources().getStringArray(
                    getResources().getIdentifier("grammar_headers_en", "array", getPackageName())
            );

            String grammarKey1 = getString(R.string.gram_ai_g_key);
            String grammarKey2 = getString(R.string.gram_ai_v_key);

            // A missing score key reads as "0" and is expanded to the item count below.
            String GS = prefs.getString(grammarKey1, "0");
            String VS = prefs.getString(grammarKey2, "0");

            String[] certArray = getResources().getStringArray(
                    getResources().getIdentifier("g_titles_en", "array", getPackageName())
            );

            String[] certLocalArray;
            // The listed languages look up a title array by suffix, for example "g_titles_de"; any
            // other language uses the English array.
            if (userLanguage.equals("ko") || userLanguage.equals("ja") || userLanguage.equals("chs") || userLanguage.equals("cht") ||
                    userLanguage.equals("es") || userLanguage.equals("fr") || userLanguage.equals("ru") || userLanguage.equals("pt") ||
                    userLanguage.equals("it") || userLanguage.equals("de") || userLanguage.equals("th") || userLanguage.equals("vi") ||
                    userLanguage.equals("in") || userLanguage.equals("tr") || userLanguage.equals("pl")) {

                certLocalArray = getResources().getStringArray(
                        getResources().getIdentifier("g_titles_" + userLanguage, "array", getPackageName())
                );

            } else {
                certLocalArray = getResources().getStringArray(
                        getResources().getIdentifier("g_titles_en", "array", getPackageName())
                );
            }

            // The expanded list is sized to the localized array, and the loop below reads it by
            // the same child index j used for the English array.
            ArrayList gScores = ScoreCodec.expandScores(certLocalArray.length, GS);

            // Save
            saveList(grammarKey1, gScores);

            String[] ca_f = getResources().getStringArray(
                    getResources().getIdentifier("grammar_titles_en", "array", getPackageName())
            );

            String[] caLocalArray;
            // The second title set is looked up for a shorter list of languages than the first;
            // the rest fall back to "grammar_titles_en".
            if (userLanguage.equals("de") || userLanguage.equals("es") || userLanguage.equals("fr") || userLanguage.equals("in") || userLanguage.equals("ko") || userLanguage.equals("pl") || userLanguage.equals("pt") || userLanguage.equals("ru") || userLanguage.equals("vi")) {

                caLocalArray = getResources().getStringArray(
                        getResources().getIdentifier("grammar_titles_" + userLanguage, "array", getPackageName())
                );

            } else {
                caLocalArray = getResources().getStringArray(
                        getResources().getIdentifier("grammar_titles_en", "array", getPackageName())
                );

            }

            ArrayList vScores = ScoreCodec.expandScores(caLocalArray.length, VS);

            // Save
            saveList(grammarKey2, vScores);

            // Group 0 takes links, titles and scores from the first title set; the others take
            // them from the second. cnt follows certArray except for group 1, which uses ca_f.
            for (int i = 0; i < groupArray.length; i++) {
                // Variables
                String key = groupArray[i];
                ArrayList title1 = new ArrayList();
                ArrayList loop_f = new ArrayList();
                ArrayList lock = new ArrayList();
                ArrayList scorecount = new ArrayList();

                int cnt = certArray.length;
                if (i == 1) {
                    cnt = ca_f.length;
                }

                for (int j = 0; j < cnt; j++) {
                    // Only the first 8 items are open without the full version
                    if (!lockFlag && j >= 8) {
                        lock.add("0");
                    } else {
                        lock.add("1");
                    }

                    String scoreChar2;

                    if (i == FIRST_GROUP) {
                        loop_f.add(certArray[j]);
                        title1.add(certLocalArray[j]);
                        scoreChar2 = (String) gScores.get(j);
                    } else {
                        loop_f.add(ca_f[j]);
                        title1.add(caLocalArray[j]);
                        scoreChar2 = (String) vScores.get(j);
                    }

                    scorecount.add(scoreChar2);
                }

                groupLocks.put(key, lock);
                groupLinks.put(key, loop_f);
                groupTitles.put(key, title1);
                scores.put(key, scorecount);
            }
        }


        // Locale
        if (localeKey.equals("en")) {
            // Group info
            ArrayList group_info = CourseLoader.loadMenuTable(this, "menu_grammar_parents");

            // Sub group info
            ArrayList sub_group_info = CourseLoader.loadMenuTable(this, "menu_grammar_children");

            // auxiliary lists to be copied to the group arrays
            ArrayList<String> groupLabelsArrayList = new ArrayList<>();
            // Each parent row maps language codes to labels, with "en" holding the group key and
            // "sn" the abbreviation that child rows also carry.
            ArrayList<String> groupKeyArrayList = new ArrayList<>();
            ArrayList<String> shortKeyArrayList = new ArrayList<>();

            // Sizing the arrays to the row count lets the toArray calls below fill them in place
            // rather than return new arrays.
            headerArray = new String[group_info.size()];
            groupArray = new String[group_info.size()];
            shortArray = new String[group_info.size()];

            for (int i = 0; i < group_info.size(); i++) {
                // Group labels
                // in user's language
                groupLabelsArrayList.add((String) ((HashMap<String, String>) group_info.get(i)).get(userLanguage));

                // in English
                groupKeyArrayList.add((String) ((HashMap<String, String>) group_info.get(i)).get("en"));

                // abbreviations
                shortKeyArrayList.add((String) ((HashMap<String, String>) group_info.get(i)).get("sn"));
            }

            // Convert to arrays
            groupLabelsArrayList.toArray(headerArray);
            groupKeyArrayList.toArray(groupArray);
            shortKeyArrayList.toArray(shortArray);

            // iterate over groups
            for (int i = 0; i < shortArray.length; i++)
            {
                // Loop variables
                String groupKey;
                String groupTitle;
                String shortTitle;
                String groupTitleAux;

                // auxiliary lists for the group's children
                ArrayList title1 = new ArrayList();
                ArrayList units = new ArrayList();
                ArrayList links = new ArrayList();
                ArrayList scorecount = new ArrayList();

                int starcount;

                groupKey = groupArray[i];
                groupTitle = headerArray[i];
                shortTitle = shortArray[i];

                // The group index picks both the preference key and the fixed score slot count.
                // For example, index 0 uses gram_ai_g_key with 62 slots (the same key as the "ja"
                // branch), index 5 uses 50, and index 6 or higher shares gram_d_t_key with 46.
                if (i == FIRST_GROUP) {
                    groupTitleAux = getString(R.string.gram_ai_g_key);
                    starcount = 62;
                } else if (i == 1) {
                    groupTitleAux = getString(R.string.gram_su_s_key);
                    starcount = 30;
                } else if (i == 2) {
                    groupTitleAux = getString(R.string.gram_le_p_key);
                    starcount = 30;
                } else if (i == 3) {
                    groupTitleAux = getString(R.string.gram_va_p_key);
                    starcount = 30;
                } else if (i == 4) {
                    groupTitleAux = getString(R.string.gram_ev_t_key);
                    starcount = 30;
                } else if (i == 5) {
                    groupTitleAux = getString(R.string.gram_main_m_key);
                    starcount = 50;
                } else {
                    groupTitleAux = getString(R.string.gram_d_t_key);
                    starcount = 46;
                }

                // A missing key reads as "0" and is expanded to starcount entries before it is
                // saved back.
                String scoreString = prefs.getString(groupTitleAux, "0");

                // Split saved scores
                ArrayList scores2 = ScoreCodec.expandScores(starcount, scoreString);

                // Save
                saveList(groupTitleAux, scores2);

                // Reset counter
                int counter = 0;

                // iterate over items
                for (int j = 0; j < sub_group_info.size(); j++) {
                    // group match?
                    if (((String) ((HashMap<String, String>) sub_group_info.get(j)).get("sn")).equals(shortTitle)) {
                        // Children belong to a group when their "sn" equals the group's
                        // abbreviation; "lk" and "un" are kept in parallel lists in row order.
                        links.add((String) ((HashMap<String, String>) sub_group_info.get(j)).get("lk"));
                        units.add((String) ((HashMap<String, String>) sub_group_info.get(j)).get("un"));

                        // choose between the English title or the one in the user's language
                        String childTitle;
                        // English users, or rows with an empty translation, get the "un" text.
                        // Groups 1 to 5 get the translation in brackets before it, for example
                        // "(X) Y" for translation X and unit Y. Group 0 and groups 6 and above
                        // show the translation alone.
                        if (userLanguage.equals("en") || ((String) ((HashMap<String, String>) sub_group_info.get(j)).get(userLanguage)).equals("")) {
                            childTitle = (String) ((HashMap<String, String>) sub_group_info.get(j)).get("un");
                        } else if (i > FIRST_GROUP && i <= 5){
                            childTitle = "("+ (String) ((HashMap<String, String>) sub_group_info.get(j)).get(userLanguage)+") " +(String) ((HashMap<String, String>) sub_group_info.get(j)).get("un");
                        } else {
                            childTitle = (String) ((HashMap<String, String>) sub_group_info.get(j)).get(userLanguage);
                        }

                        // populate auxiliary lists
                        title1.add(childTitle);
                        // counter is the child's position within its own group, not j over all
                        // rows, so the group's score slots line up with its matched children.
                        scorecount.add((String) scores2.get(counter));

                        // and increment counter
                        counter++;

                    }
                }

                // Variable mapping
                groupLocks.put(groupTitle, links);
                // The adapter receives headerArray, the labels, so the maps it reads (titles,
                // scores, locks) are keyed by label, while groupLinks uses the English key.
                groupLinks.put(groupKey, units);
                groupTitles.put(groupTitle, title1);

                scores.put(groupTitle, scorecount);
            }
        }
    }

    /**
     * Requires listView from setWidget and the maps from loadGrammars, which onResume runs in that
     * order. Each call builds a new adapter, so data rebuilt on resume replaces the old list
     * contents.
     */
    public final void setListView() {
        // Divider
        listView.setDivider(null);
        listView.setDividerHeight(0);

        // listview
        GroupAdapter adapter = new GroupAdapter();
        adapter.bullet = " •   ";
        adapter.context = this;
        adapter.headers = headerArray;
        adapter.titles = groupTitles;
        adapter.scores = scores;
        adapter.locks = groupLocks;
        // Icon size is one sixth of the screen width, as computed in setWidget.
        adapter.iconSize = smallWidth;
        adapter.lockFlag = lockFlag;
        adapter.deviceFlag = deviceFlag;

        listView.setAdapter(adapter);

        // Group
        listView.setOnGroupClickListener(new GroupClickListener(this));
        listView.setOnGroupExpandListener(new GroupExpandListener());
        listView.setOnGroupCollapseListener(new GroupCollapseListener());

        // Child
        listView.setOnChildClickListener(new ChildClickListener(this));
    }

    /**
     * Example: a 1080×2340 screen gives smallWidth 180, favoritesWidth 108 and smallHeight 117,
     * because each integer division truncates. The height is multiplied by 5 before it is divided
     * by 100, so the fraction is not lost to early truncation.
     */
    public final void setWidget() {
        // Get metrics
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Dimensions
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;

        smallWidth = deviceWidth / 6;
        favoritesWidth = deviceWidth / 10;
        smallHeight = deviceHeight * 5 / 100;

        // Set layout main root
        setContentView(R.layout.vc_menu_grammar_exp);

        // Wireup views
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        // findViewById finds these only after setContentView above, and since onResume calls
        // setWidget each time, all views and listeners are replaced on every resume.
        backImage = (ImageView) findViewById(R.id.backImage);
        settingsImage = (ImageView) findViewById(R.id.settingsImage);
        nameText = (TextView) findViewById(R.id.nameText);
        numberText = (TextView) findViewById(R.id.numberText);
        listView = (ExpandableListView) findViewById(R.id.listView);

        // Dark
        if (darkFlag) {
            //  Status bar color
            getWindow().setNavigationBarColor(getResources().getColor(R.color.darkgrey_bg));
            getWindow().setStatusBarColor(getResources().getColor(R.color.darkgrey_bg));

            // Main background
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.darkgrey_bg));
        } else {
            //  Status bar color
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
            // In light mode the system bars are white while the root uses grey_bg; dark mode uses
            // darkgrey_bg for all three.
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));

            // Main background
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.grey_bg));
        }


        // Resize buttons
        if (deviceFlag) {
            // The LayoutParams are changed in place; the layout pass requested here runs later, so
            // it picks up the new sizes.
            backImage.requestLayout();
            backImage.getLayoutParams().height = favoritesWidth;
            backImage.getLayoutParams().width = favoritesWidth;
            settingsImage.requestLayout();
            settingsImage.getLayoutParams().height = favoritesWidth;
            settingsImage.getLayoutParams().width = favoritesWidth;
        }

        nameText.requestLayout();
        nameText.getLayoutParams().height = favoritesWidth;

        // With deviceFlag, the number badge is a square of 5% of the screen height and the title
        // text is enlarged; otherwise the badge is a square of favoritesWidth.
        if (deviceFlag) {
            numberText.requestLayout();
            numberText.getLayoutParams().height = smallHeight;
            numberText.getLayoutParams().width = smallHeight;
            nameText.setTextSize(24.0F);
        } else {
            numberText.requestLayout();
            numberText.getLayoutParams().height = favoritesWidth;
            numberText.getLayoutParams().width = favoritesWidth;
        }

        // Text
        nameText.setText(currentTitle);

        // Set events
        backImage.setOnClickListener(this);
        settingsImage.setOnClickListener(this);
    }

    // Save list as a comma separated string
    public final void saveList(String key, ArrayList setArray) {
        // Reset
        String line = "";

        // Example: ["3","0","5"] becomes "3,0,5" with no trailing comma, and an empty list stores
        // "".
        for (int i = 0; i < setArray.size(); i++) {
            // Add to line
            line = line + (String) setArray.get(i);

            // Comma between items
            if (i != (setArray.size() - 1))
            {
                line = line + ",";
            }
        }

        // Save line
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, line);
        // commit writes synchronously and returns only after the write, so each of the several
        // saveList calls in loadGrammars waits on storage.
        editor.commit();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // On SDK 34 and later the helper supplies the close transition; older versions use
        // overridePendingTransition right after finishing.
        if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.applyGrammarCloseTransition(this);
        } else {
            overridePendingTransition(2130772016, 2130772019);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {

        // Each case that opens another screen follows startActivity with doCustomAnimation(true),
        // which applies the fade only below SDK 34.
        switch (view.getId()) {
            case 2131296587:
                startActivity(new Intent(this, VCAchievements.class));
                doCustomAnimation(true);
                break;

            case R.id.favoritesImage:
                startActivity(new Intent(this, VCFavorites.class));
                doCustomAnimation(true);
                break;

            case R.id.backImage:
                // Routing through onBackPressed reuses its close transition.
                onBackPressed();
                break;

            case R.id.settingsImage:
                startActivity(new Intent(this, VCSettings.class));
                doCustomAnimation(true);
                break;

            default:
                break;
        }

    }

    /**
     * true is used after startActivity and fades only below SDK 34; false comes from onResume and
     * applies the helper transition only on SDK 34 and later.
     */
    public final void doCustomAnimation(boolean opening) {
        if (opening) {
            if (Build.VERSION.SDK_INT < 34)
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            if (Build.VERSION.SDK_INT >= 34) {
                TransitionHelper.applyGrammarOpenTransition(VCMenuGrammarExp.this);
            }
        }
    }
}
