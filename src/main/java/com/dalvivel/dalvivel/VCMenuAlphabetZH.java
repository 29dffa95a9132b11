/*
 * Shows the "alphabet" course items as a themed list under a title read from the "tones_exp"
 * string resource. Each resume reloads preferences and items, rebuilds the layout, restores the
 * saved list position stored under MENU_POS_ALP_ZH, and then runs the screen transition. Row
 * clicks and the back button are handled by listener objects that receive this activity.
 */
package com.dalvivel.dalvivel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dialogs.ClickListener;

import data.CourseLoader;

import listeners.ItemClickListener;

import java.util.ArrayList;

import v1.AnswerListAdapter;
import v1.TransitionHelper;

public class VCMenuAlphabetZH extends Activity {

    public static final int NO_SOUND = 0;

    // UI components
    public RelativeLayout rootLayout;
    public ImageView     backButton;
    public TextView      titleView;
    public ListView      listView;

    // Theme and settings
    public SharedPreferences prefs;
    /**
     * Chooses dark or light colors for the system bars, root and title in setupLayout.
     */
    public boolean          darkTheme;
    public int              spareInt;

    // Language information
    public String  language;

    // Menu position
    public int menuPosition;

    // ArrayList for alphabet items
    public ArrayList alphabetItems;

    // Load settings from SharedPreferences
    public final void loadSettings() {
        getString(R.string.course_load_alphabet);
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        language = prefs.getString(getString(R.string.prefs_reader_language), "en");
        prefs.getBoolean(getString(R.string.prefs_reader_large), false);
        prefs.getBoolean("DALVIVEL", false);

        darkTheme = prefs.getBoolean(getString(R.string.prefs_settings_theme), false);

        // Must be read before onResume calls setSelection.
        menuPosition = prefs.getInt("MENU_POS_ALP_ZH", 0);

        alphabetItems = CourseLoader.loadItems(this, "alphabet");
    }

    // Setup all UI components
    public final void setupLayout() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Set layout
        setContentView(R.layout.act_list);

        // Initialize views
        rootLayout = findViewById(R.id.rl_root);
        backButton = findViewById(R.id.imgView_back);

        titleView = findViewById(R.id.txtView_zhTitle);
        listView = findViewById(R.id.lstView_zh);

        // Apply theme
        if (darkTheme) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_night));
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_night));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.color_night));
            titleView.setBackgroundResource(R.drawable.dia_title_dark);
            titleView.setTextColor(getResources().getColor(R.color.color_text_night));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_khaki));
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_khaki));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.color_list_background));
            titleView.setBackgroundResource(R.drawable.dia_title_light);
            titleView.setTextColor(getResources().getColor(R.color.color_dark_grey));
        }

        // Back button
        backButton.setOnClickListener(new ClickListener(4, this));

        // Set title
        String titleKey = "tones_exp";

        // Resolves the title by name; if no string resource has that name, getIdentifier returns 0
        // and getString throws Resources.NotFoundException.
        int titleResId = getResources().getIdentifier(titleKey, "string", getPackageName());
        String title = getString(titleResId);
        titleView.setText(title);

        // Zero height and a null divider together remove the separator lines between rows.
        listView.setDividerHeight(0);
        listView.setDivider(null);

        AnswerListAdapter adapter = new AnswerListAdapter(this,
                this, alphabetItems);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ItemClickListener(3, this));
    }


    // Transitions
    public final void applyTransition(boolean isOpening) {
        if (isOpening) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overridePendingTransition(R.anim.anim_opening_enter, R.anim.anim_opening_exit);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            TransitionHelper.applyOpenTransitionList(this);
        }
    }

    // Activity lifecycle-methods
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            TransitionHelper.applyCloseTransitionList(this);
        } else {
            overridePendingTransition(R.anim.anim_closing_enter, R.anim.anim_closing_exit);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Initialization
        loadSettings();
        setupLayout();

        // Restore listView position
        if (menuPosition > 0){
            listView.setSelection(menuPosition);
        }

        applyTransition(false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, which first runs in setupLayout during onResume.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

}
