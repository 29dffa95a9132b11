/*
 * Builds an expandable grammar menu whose groups are sections and whose children are entries, each
 * with a flag value and a stored value read from preferences. onCreate only removes the title bar,
 * and onResume does the rest every time the screen returns. It reads the preferences, then
 * loadMenuData fills four maps keyed by section, setLayout inflates and sizes the views, and
 * setExpandableList binds them through ScoreExpandableAdapter. loadMenuData also rewrites each
 * stored preference through saveArrayPref as comma-separated text. The group position saved for
 * the current quiz type is reopened.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.quiz.AlphabetRepository;
import app.quiz.GrammarMenuClickListener;
import app.quiz.GroupExpandHandler;
import app.quiz.VCPhrasesCollapseListener;
import app.quiz.GrammarChildClickListener;
import app.quiz.ScoreExpandableAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class XMenuGrammarX extends Activity implements View.OnClickListener {
    public ExpandableListView expList;
    public TextView titleView, topBufferView;
    public ImageView goBackButton, settingsButton;

    public RelativeLayout rootLayout;
    /**
     * Each map holds one list per section, in child order: titleMap has display titles, keyMap
     * child keys, lockMap flag strings "1" or "0" style values, and answerMap stored values.
     */
    public HashMap titleMap, keyMap, lockMap, answerMap;
    public SharedPreferences prefs;
    public String contentType, quizType, grammarTitle, langCode, headerTitles[], headerKeys[], subKeys[], appLanguage, noText;
    public boolean accessFlag, darkMode, lgeLayout;
    public int sideMargin, checkCount, columnWidth, menuPos, topBufferSize;

    /**
     * Not read by any method shown here.
     */
    public static final int DEFAULT_INDEX = 0;				

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }



    @Override
    public final void onResume() {
        // All the setup runs here rather than in onCreate, so preferences are read again whenever
        // the activity returns to the foreground, e.g. after the Settings screen it opens.
        super.onResume();

        noText = getString(R.string.set_no);

        appLanguage = getString(R.string.app_language);

        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);

        String keylang = getString(R.string.sp_keylang);
        langCode = prefs.getString(keylang, "en");

        contentType = prefs.getString(getString(R.string.key_ct), "Grammar");

        quizType = prefs.getString(getString(R.string.key_qt), "gq1");

        checkCount = prefs.getInt("CHECK_COUNT_G", 0);

        accessFlag = prefs.getBoolean("DALVIVEL", false);

        String darkMode_key = getString(R.string.dark_mode);
        darkMode = prefs.getBoolean(darkMode_key, false);


        grammarTitle = AlphabetRepository.getTitle(this, contentType, langCode);

        String spLayout = getString(R.string.sp_lgelayout);
        lgeLayout = prefs.getBoolean(spLayout, false);

        // The key is per quiz type, e.g. "gq1" reads menu_pos_gq1; the default 0 leaves every
        // group collapsed.
        menuPos = prefs.getInt("menu_pos_" + quizType, 0);

        // Order matters: loadMenuData needs the preference values above, setLayout creates expList
        // and shows grammarTitle, and setExpandableList needs both the maps and expList.
        loadMenuData();

        setLayout();

        setExpandableList();

        // Scroll to last position
        if(menuPos > 0) {
            // Expanding the saved group and selecting it scrolls the list back there; menuPos is
            // used as a group index, so it must be below the number of groups.
            expList.expandGroup(menuPos);
            expList.setSelection(menuPos);
        }

    }



    /**
     * Fills headerTitles, headerKeys and the four maps for the app language. "ja" uses fixed title
     * arrays, "en" uses the parent and child lists from AlphabetRepository, and any other app
     * language leaves the maps empty. The maps are created anew on every call, so nothing carries
     * over between resumes.
     */
    public final void loadMenuData() {
        titleMap = new HashMap();

        keyMap = new HashMap();

        lockMap = new HashMap();

        answerMap = new HashMap();


        if(appLanguage.equals("ja")) {
            // Setup Headers		
            headerKeys = getResources().getStringArray(getResources().getIdentifier("grammar_headers_en", "array", getPackageName()));

            // Titles and keys come from the same array, so maps keyed by header key also match the
            // titles later given to the adapter.
            headerTitles = getResources().getStringArray(getResources().getIdentifier("grammar_headers_en", "array", getPackageName()));


            String keyS1 = getString(R.string.sp_keygqx);
            String keyS2 = getString(R.string.sp_keygq);

            String s1_spref = prefs.getString(keyS1, "0");
            String s2_spref = prefs.getString(keyS2, "0");



            // S1
            String[] s1_enArray = getResources().getStringArray(getResources().getIdentifier("g_titles_en", "array", getPackageName()));

            String arrayString1 = "g_titles_en";
            // Only these fifteen codes have a localized g_titles array, e.g. "ko" reads
            // g_titles_ko, while any other code keeps g_titles_en.
            if(langCode.equals("ko") || langCode.equals("ja") || langCode.equals("chs") || langCode.equals("cht") 
                    || langCode.equals("es") || langCode.equals("fr") || langCode.equals("ru") || langCode.equals("pt") 
                    || langCode.equals("it")|| langCode.equals("de") || langCode.equals("th") || langCode.equals("vi") 
                    || langCode.equals("in")|| langCode.equals("tr") || langCode.equals("pl")) {
                arrayString1 = "g_titles_" + langCode;
            }
            String[] s1_localNArray = getResources().getStringArray(getResources().getIdentifier(arrayString1, "array", getPackageName()));

            // The stored string is normalised against the localized title count and saved back
            // under the same key, so this preference is rewritten on every load.
            ArrayList s1_spArray = ResourceNames.normalizeScoreList(s1_localNArray.length, s1_spref);

            saveArrayPref(keyS1, s1_spArray);




            // S2
            String[] s2_enArray = getResources().getStringArray(getResources().getIdentifier("grammar_titles_en", "array", getPackageName()));

            String arrayString2 = "grammar_titles_en";
            // A separate set of nine codes has grammar_titles translations; every other code falls
            // back to the English array.
            if(langCode.equals("de") || langCode.equals("es") || langCode.equals("fr") 
                    || langCode.equals("in") || langCode.equals("ko") || langCode.equals("pl")
                    || langCode.equals("pt") || langCode.equals("ru") || langCode.equals("vi")) {

                arrayString2 = "grammar_titles_" + langCode;
            }
            String[] s2_localArray = getResources().getStringArray(getResources().getIdentifier(arrayString2, "array", getPackageName()));

            ArrayList s2_spArray = ResourceNames.normalizeScoreList(s2_localArray.length, s2_spref);

            saveArrayPref(keyS2, s2_spArray);





            // Setup sub-headers
            for(int z=0; z<headerKeys.length; z++) {

                ArrayList<String> tmpSubTitles = new ArrayList<String>();

                ArrayList<String> tmpSubKeys = new ArrayList<String>();

                ArrayList<String> tmpLocks = new ArrayList<String>();

                ArrayList<String> tmpSpArray = new ArrayList<String>();


                String headerKey = headerKeys[z];


                // Section 0 takes its entry count from the first English title set and section 1
                // from the second.
                int collectLength = s1_enArray.length;

                if(z==1) {
                    collectLength = s2_enArray.length;
                }



                for(int r=0; r<collectLength; r++) {

                    // Every entry gets "1" when accessFlag is set; otherwise only entries 0 to 7
                    // do, so entry 8 and later get "0".
                    if(accessFlag || r < 8) {
                        tmpLocks.add("1");
                    }
                    else {
                        tmpLocks.add("0");
                    }


                    if(z==0) {
                        tmpSubKeys.add(s1_enArray[r]);
                        tmpSubTitles.add(s1_localNArray[r]);
                        tmpSpArray.add((String) s1_spArray.get(r));
                    }
                    else {
                        tmpSubKeys.add(s2_enArray[r]);
                        tmpSubTitles.add(s2_localArray[r]);
                        tmpSpArray.add((String) s2_spArray.get(r));
                    }

                }

                // In this branch all four maps are keyed by the header key.
                lockMap.put(headerKey, tmpLocks);

                keyMap.put(headerKey, tmpSubKeys);

                titleMap.put(headerKey, tmpSubTitles);

                answerMap.put(headerKey, tmpSpArray);

            }
            return;
        }






        // EN
        if(appLanguage.equals("en")) {
            // Setup Headers
            ArrayList<HashMap<String, String>> headers = AlphabetRepository.loadList(this, "menu_grammar_parents");
            // Each parent map gives a title under langCode, a key under "en" and a group id under
            // "sn"; children are matched to parents by the same "sn" value.
            ArrayList<HashMap<String, String>> children = AlphabetRepository.loadList(this, "menu_grammar_children");

            ArrayList<String> tmpTitles = new ArrayList<String>();
            ArrayList<String> tmpKeys = new ArrayList<String>();
            ArrayList<String> tmpSubKeys = new ArrayList<String>();

            headerTitles = new String[headers.size()];
            headerKeys = new String[headers.size()];
            subKeys = new String[headers.size()];

            for(int z=0; z<headers.size(); z++) {
                tmpTitles.add(headers.get(z).get(langCode));
                tmpKeys.add(headers.get(z).get("en"));
                tmpSubKeys.add(headers.get(z).get("sn"));
            }

            // toArray fills the arrays sized above, keeping the parents in list order.
            tmpTitles.toArray(headerTitles);
            tmpKeys.toArray(headerKeys);
            tmpSubKeys.toArray(subKeys);




            // Setup sub-headers
            for(int z=0; z<subKeys.length; z++) {

                ArrayList<String> tmpSubTitles = new ArrayList<String>();

                ArrayList<String> tmpSubKeys2 = new ArrayList<String>();

                ArrayList<String> tmpLocks = new ArrayList<String>();

                ArrayList<String> tmpSpArray = new ArrayList<String>();

                String headerTitle = headerTitles[z];
                String headerKey = headerKeys[z];
                String subKey = subKeys[z];

                int menu_length = 0;

                String keyS = "";

                // The section index picks the preference key and the expected entry count: section
                // 0 uses 62, sections 1 to 4 use 30, section 5 uses 50, and section 6 and any
                // later one share the last key with 46.
                if(z==0) {
                    keyS = getString(R.string.sp_keygqx);
                    menu_length = 62;
                }
                else if(z==1) {
                    keyS = getString(R.string.sp_keyadj);
                    menu_length = 30;
                }
                else if(z==2) {
                    keyS = getString(R.string.sp_keyvq1);
                    menu_length = 30;
                }
                else if(z==3) {
                    keyS = getString(R.string.sp_keyvq2);
                    menu_length = 30;
                }
                else if(z==4) {
                    keyS = getString(R.string.sp_keyvq3);
                    menu_length = 30;
                }
                else if(z==5) {
                    keyS = getString(R.string.sp_keypvq);
                    menu_length = 50;
                }
                else {
                    keyS = getString(R.string.sp_keyphq);
                    menu_length = 46;
                }


                String s1_spref = prefs.getString(keyS, "0");

                // The stored string is normalised to menu_length entries and written back before
                // the children read it by position.
                ArrayList s_spArray = ResourceNames.normalizeScoreList(menu_length, s1_spref);

                saveArrayPref(keyS, s_spArray);

                // counter advances only on matching children, so the n-th child of this section
                // takes the n-th stored value, wherever it sits in the full child list.
                int counter = 0;

                // Populate
                for(int y=0; y<children.size(); y++) {
                    if(children.get(y).get("sn").equals(subKey)) {

                        tmpLocks.add(children.get(y).get("lk"));

                        tmpSubKeys2.add(children.get(y).get("un"));

                        // For a non-English language with a non-empty translation, sections 0 and
                        // 6 onward show the translation alone, and sections 1 to 5 show it in
                        // brackets before the English title, e.g. translation T and title U give
                        // "(T) U"; otherwise the English title from "un" stays.
                        String choice = children.get(y).get("un");
                        if(!langCode.equals("en") && !children.get(y).get(langCode).equals("")) { // Language not English and not nothing
                            if(z == 0 || z > 5) {
                                choice = children.get(y).get(langCode);
                            }
                            // Prefix the English title with the localized one in brackets
                            else {
                                choice = "(" + children.get(y).get(langCode) + ") " + children.get(y).get("un");
                            }
                        }

                        tmpSubTitles.add(choice);

                        tmpSpArray.add((String) s_spArray.get(counter++));

                    }
                }

                // lockMap, titleMap and answerMap are keyed by the section title, which the
                // adapter receives in headerTitles; only keyMap uses the section key.
                lockMap.put(headerTitle, tmpLocks);

                keyMap.put(headerKey, tmpSubKeys2);

                titleMap.put(headerTitle, tmpSubTitles);

                answerMap.put(headerTitle, tmpSpArray);

            }






        }

    }




    /**
     * Joins the values with commas and no trailing separator, e.g. ["3","0","5"] becomes "3,0,5"
     * and an empty list an empty string, then stores the result under name. commit writes
     * synchronously on the calling thread.
     */
    public final void saveArrayPref(String name, ArrayList spArray) {

        String spString = "";

        for(int z=0; z<spArray.size(); z++) {

            spString += (String) spArray.get(z);

            if(z != spArray.size()-1) {
                spString += "" + ",";
            }

        }


        // Save the Array
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(name, spString);

        editor.commit();

    }






    public final void setLayout() {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int deviceWidth = metrics.widthPixels;
        int deviceHeight = metrics.heightPixels;
        // The column is a sixth and the margin a tenth of the width, e.g. 1080 px gives 180 and
        // 108.
        columnWidth = deviceWidth/6;
        sideMargin = deviceWidth/10;

        // Inflating must come before the findViewById calls below; because this runs on every
        // resume, the views are new each time and need their listeners set again.
        setContentView(R.layout.exp_grammar);

        // 5% of the height, e.g. 2400 px gives 120 px; multiplying first keeps the integer result
        // from truncating to 0.
        topBufferSize = deviceHeight * 5/100;

        // Set Views
        rootLayout = (RelativeLayout)findViewById(R.id.rLayout);
        goBackButton = (ImageView)findViewById(R.id.iGoBack);
        settingsButton = (ImageView)findViewById(R.id.iSettings);
        titleView = (TextView)findViewById(R.id.tTitle);
        topBufferView = (TextView)findViewById(R.id.tTopBuffer);
        expList = (ExpandableListView)findViewById(R.id.lvExp);


        // Dark mode colours the system bars and background dark grey; light mode uses a darker bar
        // grey over a lighter background.
        if(darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
        }
        else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
        }








        // Only the large layout resizes the two buttons; otherwise they keep the size set in the
        // layout.
        if(lgeLayout) {
            goBackButton.requestLayout();
            goBackButton.getLayoutParams().height = sideMargin;
            goBackButton.getLayoutParams().width = sideMargin;

            settingsButton.requestLayout();
            settingsButton.getLayoutParams().height = sideMargin;
            settingsButton.getLayoutParams().width = sideMargin;
        }

        titleView.requestLayout();
        titleView.getLayoutParams().height = sideMargin;



        // The large layout sizes the top buffer from the screen height and sets the title to 24
        // sp, the default unit of setTextSize; the normal layout uses sideMargin for the buffer
        // instead.
        if(lgeLayout) {
            topBufferView.requestLayout();
            topBufferView.getLayoutParams().height = topBufferSize;
            topBufferView.getLayoutParams().width = topBufferSize;

            titleView.setTextSize(24);
        }
        else {
            topBufferView.requestLayout();
            topBufferView.getLayoutParams().height = sideMargin;
            topBufferView.getLayoutParams().width = sideMargin;
        }


        titleView.setText(grammarTitle);

        // Click Listeners
        goBackButton.setOnClickListener(this);
        // Both buttons route to onClick, which chooses the action by view id.
        settingsButton.setOnClickListener(this);
    }







    public final void setExpandableList() {

        expList.setDivider(null);
        expList.setDividerHeight(0);

        // The adapter gets the section titles with the title-keyed maps; columnWidth, accessFlag
        // and lgeLayout are passed on as they are.
        ScoreExpandableAdapter adapter = new ScoreExpandableAdapter(this, headerTitles, titleMap, answerMap, lockMap, columnWidth, accessFlag, lgeLayout);
        expList.setAdapter(adapter);


        // Listeners
        expList.setOnGroupClickListener(new GrammarMenuClickListener(this, 2));
        // Group click, expand, collapse and child click each get a separate handler built with
        // this activity.
        expList.setOnGroupExpandListener(	new GroupExpandHandler(this, 2));
        expList.setOnGroupCollapseListener(	new VCPhrasesCollapseListener(this, 2));
        expList.setOnChildClickListener(	new GrammarChildClickListener(this, 2));

    }



    @Override
    public void onClick(View buttonView) {
        Intent i;

        // Settings, favourites and achievements open with a slide in from the right, the reverse
        // of the back transition; only iGoBack and iSettings are given this listener here.
        switch(buttonView.getId()) {
            case R.id.iGoBack:
                onBackPressed();
                break;

            case R.id.iSettings:
                i = new Intent(this, Settings.class);
                startActivity(i);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;


            case R.id.iFavorites:

                i = new Intent(this, FavsView.class);
                startActivity(i);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;


            case R.id.iAchievements:

                i = new Intent(this, GameAchievements.class);
                startActivity(i);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;

            default:
                break;
        }

    }




    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Set after the back handling so the left-to-right slide replaces the default exit
        // animation.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

}
