package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import app.quiz.PositionListener;
import app.quiz.PurchaseCallback;
import app.quiz.QuizSetItem;
import app.quiz.RecyclerItemAdapter;
import app.quiz.SetsMenuSpanSizeLookup;
import app.quiz.ViewUtils;

import java.util.ArrayList;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//Menu to list all the possible sets, including words game
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class VCSetsMenuV3 extends Activity implements PositionListener, View.OnClickListener
{
    //Initiate variables - general
    //Language settings
    public String language;   //Language key, used in resource names
    public String appLanguage;
    public String title;  //Main title
    public static final int ZERO = 0;
    public boolean isPurchased; //To indicate whether feature is purchased
    public boolean darkMode;
    public ArrayList scores;
    public ArrayList setItems;
    public String contentType;
    public String menuKey;  //e.g. "course"
    public String setsType;  //a_course_setsv3, a_game_setsv3
    public String scoresKey; //"SCORES_COURSE_V3", etc.
    public SharedPreferences prefs;
    public boolean largeLayout;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public int buttonSize;
    public int menuPos;

    //Define views
    public RelativeLayout rootLayout;
    public ImageView goBackButton, settingsButton;
    public TextView titleView;

    public int itemWidth;

    //Other quiz variables
    public int wordType;
    public String fileName;

    //=================================================================================================
    //LIFECYCLE METHODS //LIFECYCLE METHODS //LIFECYCLE METHODS
    //=================================================================================================
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);  //calls the "parent" onCreate method and make sure it's running properly
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        loadPreferences();   //Load last choice of language from shared preferences

        //---------------------------------------------------------------------------------
        //Define "setsType" file and "scores" key, based on the "contentType"
        //---------------------------------------------------------------------------------
        //a course scores key is defined and overwritten by more advanced scores keys if applicable
        scoresKey = "SCORES_COURSE_V3";

        // Only "CourseV3" reads the course sets file; every other content type, including unknown
        // ones, falls back to the games sets file.
        setsType = contentType.equals("CourseV3") ? "a_course_setsv3" : "a_game_setsv3";

        // The course key set above stays in place for "CourseV3", "MemoryGame", "WriteQuiz" and
        // any unmatched type, so those share one saved scores string.
        if (contentType.equals("ChooseImage"))
            scoresKey = "SCORES_CI_V3";
        else if (contentType.equals("SkyWords"))
            scoresKey = "SCORES_SW_V3";
        else if (contentType.equals("TargetGame"))
            scoresKey = "SCORES_TG_V3";
        else if (contentType.equals("SpeedQuiz"))
            scoresKey = "SCORES_SQ_V3";
        else if (contentType.equals("Course"))
            scoresKey = "SCORES_COURSE_" + prefs.getInt("DIFFICULTY_COURSE", 0);

        //---------------------------------------------------------------------------------
        //Load resources
        //---------------------------------------------------------------------------------
        //Load set items and scores
        scores = AlphabetRepository.loadSets(this, setsType, language);
        //Combine score array and current scores shared prefs into a string in order to compare
        String currentScoreString = ResourceNames.buildKeyOrderString(prefs.getString(scoresKey, "0"), scores);

        //Update new current scores to shared preference
        SharedPreferences.Editor editor = prefs.edit();
        // The merged string is written back before the items are built, so the prefs and the list
        // on screen always start from the same scores.
        editor.putString(scoresKey, currentScoreString);
        // commit() writes synchronously, so a later screen reading this key in the same pass sees
        // the merged value.
        editor.commit();

        //Create full list of recycler items, including set number and scores
        setItems = new ArrayList();
        setItems.clear();
        //Build array list from current string and scores definition array
        ArrayList recyclerItems = QuizSetItem.buildItems(contentType, scores, currentScoreString.split(","));
        setItems.addAll(recyclerItems);

        //-----------------------------------------------------------------------------------
        initViews();  //method that puts text on screen and other things that use views/layout

        //Update layout manager based on start position, as found in shared preferences
        if (menuPos > 0)
        {
            // Restores the saved scroll position only when it is above 0; a stored 0 leaves the
            // grid at its default top position.
            // Must run after initViews(), which replaces layoutManager with a fresh instance; set
            // before it, the position would land on the discarded manager.
            layoutManager.scrollToPositionWithOffset(menuPos, 0);
        }
    }

    //=================================================================================================
    //SET METHODS //SET METHODS //SET METHODS
    //=================================================================================================
    public final void initViews()
    {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Example for a 1080 px wide screen: items are 270 px normally and 216 px in large layout,
        // buttons 108 px.
        int largeWidth = screenWidth/4;  //Item width, changed to /5 in large layout
        int largeWidth2 = screenWidth/5;
        buttonSize = screenWidth/10;
        int textWidth = screenWidth*15/100;
        // Large layout packs items smaller (one fifth of the width instead of one quarter), not
        // larger.
        itemWidth = largeWidth;
        if (largeLayout) itemWidth = largeWidth2;

        // onResume calls this each time, so the content view, listeners, layout manager and
        // adapter are all rebuilt on every return to the screen.
        setContentView(R.layout.vc_setsmenu_v3);
        rootLayout = findViewById(R.id.relLayout);
        goBackButton = findViewById(R.id.iGoBack);
        settingsButton = findViewById(R.id.iSettings);
        titleView = findViewById(R.id.tTitle);
        recyclerView = findViewById(R.id.recyclerView);

        //Set various colors
        if (darkMode)
        {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
            recyclerView.setBackgroundColor(getResources().getColor(R.color.grey_75));
        }
        else
        {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
            recyclerView.setBackgroundColor(getResources().getColor(R.color.grey_6));
        }

        //Modify sizes and text if "large layout" activated
        if (largeLayout)
        {
            goBackButton.requestLayout();
            // Layout params are changed after requestLayout() within the same pass, so the new
            // sizes apply on that pending layout.
            goBackButton.getLayoutParams().height = buttonSize;
            goBackButton.getLayoutParams().width = buttonSize;
            settingsButton.requestLayout();
            settingsButton.getLayoutParams().height = buttonSize;
            settingsButton.getLayoutParams().width = buttonSize;
        }
        goBackButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        titleView.requestLayout();
        // The title height follows buttonSize in both layouts, so it matches the button height
        // only when large layout resizes the buttons.
        titleView.getLayoutParams().height = buttonSize;
        if (largeLayout) titleView.setTextSize(24);

        titleView.setText(title);

        //Text size level for the selected language
        int textLevel = ResourceNames.getRtlFlag(language);

        //Prepare various resources, depending on content type
        ResourceNames.getCourseIndex(contentType, appLanguage);

        //----------------------------------------------------------------------------------------
        //RECYCLER VIEW COMPONENTS
        //----------------------------------------------------------------------------------------
        //Set the layout manager
        layoutManager = new GridLayoutManager(this, 2);
        SetsMenuSpanSizeLookup spanSizeLookup = new SetsMenuSpanSizeLookup(this, 1);
        // The span size lookup is attached before the manager goes to the RecyclerView, so the
        // first layout already uses it.
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        //Set the new adapter
        RecyclerItemAdapter itemAdapter = new RecyclerItemAdapter(this, setItems, itemWidth, textLevel, prefs.getBoolean("DALVIVEL", false), largeLayout, contentType, darkMode);
        // Taps on items come back through onPosition with the tapped list index.
        itemAdapter.selectionListener = this;
        recyclerView.setAdapter(itemAdapter);
    }

    //When one of the recycler items is tapped, this method calls the new intent
    @Override
    public final void onPosition(int totalNo)
    {
        //Sets restrictions for non-purchased games
        int maxNoOfSets1 = 200; //sets above this show "Coming Soon" for games
        int maxNoOfSets2 = 300; //sets above this show "Coming Soon" for all content
        int maxIndXLet = 35;

        int maxFreeCi = 30;  //free sets for the games
        int maxFreeCs = 35;  //free sets for the course

        // On an emulator, outside a Play Store install or in a debuggable build, any index above 35
        // is replaced by a random index below 36
        // before the free-set check below.
        if ((ResourceNames.isEmulator() || !ResourceNames.isInstalledFromPlayStore(this) || ResourceNames.isDebuggable(VCSetsMenuV3.this)) && totalNo > maxIndXLet)
            totalNo = ViewUtils.randomInt(maxIndXLet+1);  //Adjust to maximum of extra sets
        // Free access: games below index 30, the course below index 35; a purchase opens every
        // index.
        if ((totalNo < maxFreeCi && !contentType.equals("CourseV3")) || (totalNo < maxFreeCs && contentType.equals("CourseV3")) || isPurchased)
        {
            //Save the layout position in shared prefs
            int currentPos = layoutManager.findFirstVisibleItemPosition();
            SharedPreferences.Editor editor = prefs.edit();
            // The key includes menuKey, so each menu keeps its own position; loadPreferences reads
            // it back with the same key.
            editor.putInt("MENU_POS_"+menuKey, currentPos); //Put menu position to sharedpreferences
            editor.commit();

            //If count goes beyond sets with defined files (not coming soon!)
            if ((totalNo > maxNoOfSets1 && !contentType.equals("CourseV3")) || totalNo > maxNoOfSets2)
            {
                Toast.makeText(getApplicationContext(), "Coming Soon", Toast.LENGTH_LONG).show();
            }
            else
            {
                // grandTotal is only used once wordType is not 9, so this starting value is always
                // overwritten or kept as 20 before the extras are set.
                int grandTotal = 20;
                //Get the word type of the selected set
                wordType = ((QuizSetItem)setItems.get(totalNo)).type;
                if (wordType != 9)  //Items of type 9 do not open a set
                {
                    //The counter of number of total words to be passed to the intent
                    grandTotal = 12;
                    if (wordType == 2) grandTotal = 20;

                    if (contentType.equals("CourseV3"))
                    {
                        fileName = "z_course_v3";
                    }
                    else
                    {
                        //For games
                        fileName = "z_games_v3";
                        if (wordType == 2)
                        {
                            if (contentType.equals("SkyWords") || contentType.equals("TargetGame") || contentType.equals("Course"))
                                grandTotal=16;
                        }
                        else grandTotal = contentType.equals("Course") ? 8 : 10;  //Course word lists: 4 + 4 questions
                    }

                    //Choose the activity based on word type and content type
                    Intent myIntent;

                    // Type 4 opens the words screen whatever the content type; the other branches
                    // are only reached for other types.
                    if (wordType == 4) myIntent = new Intent(VCSetsMenuV3.this, VCWordsV3.class);
                    else if (contentType.equals("CourseV3")) myIntent = new Intent(VCSetsMenuV3.this, GCourseV3Quiz.class);
                    else if (contentType.equals("ChooseImage")) myIntent = new Intent(VCSetsMenuV3.this, GChooseImageV3b.class);
                    else if (contentType.equals("SkyWords")) myIntent = new Intent(VCSetsMenuV3.this, GSkyWordsV3b.class);
                    else if (contentType.equals("SpeedQuiz")) myIntent = new Intent(VCSetsMenuV3.this, GSpeedQuizV3.class);
                    else if (contentType.equals("TargetGame")) myIntent = new Intent(VCSetsMenuV3.this, GTargetGameV3.class);
                    else if (contentType.equals("MemoryGame")) myIntent = new Intent(VCSetsMenuV3.this, MemoryGame.class);
                    else if (contentType.equals("WriteQuiz")) myIntent = new Intent(VCSetsMenuV3.this, WriteQuiz.class);
                    else myIntent = new Intent(VCSetsMenuV3.this, GChooseImage.class);

                    //Put values in bundle and pass to new intent - for various quiz definitions
                    myIntent.putExtra(getString(R.string.filename), fileName);

                    // These extras are keyed by string resources, so the receiving screens must
                    // read them with the same resource names.
                    myIntent.putExtra(getString(R.string.grand_total), grandTotal);
                    myIntent.putExtra(getString(R.string.levelno), ((QuizSetItem)setItems.get(totalNo)).level);  //level number in game
                    myIntent.putExtra(getString(R.string.setname), ((QuizSetItem)setItems.get(totalNo)).scoreLabel);  //name of the level selected
                    myIntent.putExtra(getString(R.string.wordtype), ((QuizSetItem)setItems.get(totalNo)).type);  //word type of the set
                    // The set number passed on is the list index after the scaling above, not
                    // always the index tapped.
                    myIntent.putExtra(getString(R.string.set_no), totalNo);  //set number

                    startActivity(myIntent);   //Method that opens the new activity/intent
                    overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                }
            }
        }
        else
        {
            //Is a purchase opportunity available?
            if (ResourceNames.isNetworkConnected(this))
            {
                //Called when getting customer object via calling Purchases.getSharedInstance().getCustomerInfo
                Purchases.getSharedInstance().getCustomerInfo (new PurchaseCallback (this, 7));
            }
            else  //Cannot purchase
            {
                // The string is found by name with the language key as suffix, so every supported
                // language needs an is_con_int_ entry or the lookup fails.
                String checkIntConn = getString(getResources().getIdentifier("is_con_int_"+this.language, "string", getPackageName()));
                Toast.makeText(getApplicationContext(), checkIntConn, Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void loadPreferences()
    {
        appLanguage = getString(R.string.app_language);

        ResourceNames.isYes(getString(R.string.uses_phonetics));
        prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        // Language, layout, content type and purchase state are reread on each onResume, so
        // changes made in Settings show on return.
        language = prefs.getString(getString(R.string.sp_keylang), "en"); //get the default language
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false); //large layout setting
        // The default "Course" gets the games sets file and the scores key that VCAnswers writes
        // for its difficulty.
        contentType = prefs.getString(getString(R.string.key_ct), "Course");  //choice for ContentType: choosing an imager, speed quiz, and more
        menuKey = prefs.getString(getString(R.string.key_qt), "course");  //key for the saved menu position
        isPurchased = prefs.getBoolean("DALVIVEL", false);  //purchase value, true means that is purchased, false is not purchased
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false); //dark mode setting

        //Load main titles - depends on Content Type
        title = AlphabetRepository.getTitle(this, contentType, language);

        //Load the last saved position in the set menu
        menuPos = prefs.getInt("MENU_POS_"+menuKey, 0);
    }

    //Back button returns to the previous screen
    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.iGoBack)
        {
            onBackPressed();
        }
        else if (id == R.id.iSettings)
        {
            startActivity(new Intent(VCSetsMenuV3.this, Settings.class));
            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
        }
    }
}
