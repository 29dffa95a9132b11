/*
 * Shows the phrase sets for one of four sections (PhraseBook, FlashCards, ListenQuiz, MultiQuiz)
 * as a list, with a score and a coloured background on each row. onCreate calls loadPreferences,
 * which reads settings from "prefs_string", loads the sets and builds the rows, and then
 * setupView, which inflates and sizes the layout and attaches the adapter and listeners. onResume
 * calls refreshList, which reloads the sets and rows from preferences and restores the saved
 * scroll position. Section buttons go through selectSection, which stores the new section in
 * preferences before refreshing. A row tap either opens a viewer or quiz activity for that set,
 * or, for locked sets, queries purchase info or shows an offline toast.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.quiz.AlphabetRepository;
import app.quiz.QuizSetItem;
import app.quiz.PurchaseCallback;
import app.quiz.RowAdapter;
import app.quiz.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import text.TextBuilder;

/**
 * The fields hold state shared across methods: loadPreferences and refreshList fill them, and
 * currentSection and quizCode are kept as a matching pair from sectionNames and sectionCodes.
 */
public class VCPhrasesMenu extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    public String appLanguage;
    public String currentSection;
    public String quizCode;
    public SharedPreferences prefs;
    public String quizKey;
    public String langCode;
    public TextView titleView;
    public ImageView goBackButton;
    public ImageView favoritesButton;
    public ImageView settingsButton;
    public ImageView phraseBookButton, flashCardsButton, listenQuizButton, multiQuizButton;
    public RelativeLayout rootLayout;
    public ListView listView;
    /**
     * Each element is a HashMap keyed "s" (set name), "p", "u" (row label) and, in the pl/ru/tr/uk
     * branch of refreshList, "f". List index equals row index and tap index.
     */
    public ArrayList sets;
    /**
     * Read once from "DALVIVEL" and handed to RowAdapter; onItemClick reads the preference again
     * at tap time instead of using this field.
     */
    public boolean unlocked;
    public boolean largeLayout;
    public ArrayList rows;
    public int iconSize;
    public int buttonSize;
    public String sectionTitle;
    public boolean darkMode;
    public int menuPosition;

    // Section names and shortcodes
    public final String[] sectionNames = {"PhraseBook", "FlashCards", "ListenQuiz", "MultiQuiz"};
    /**
     * Parallel to sectionNames: index i in both arrays names the same section, and onClick passes
     * 0 to 3 in this order.
     */
    public final String[] sectionCodes = {"PB", "FC", "LQ", "MQ"};

    public static final int DEFAULT_SECTION = 0;

    /**
     * The stored score string is passed with sets to ResourceNames.buildKeyOrderString, written
     * back under "SCORES_" + quizCode, then split on commas, one part per row.
     */
    public final void buildRows() {
        this.rows = new ArrayList();
        String sortedScores = "SCORES_" + this.quizCode;
        String scores = ResourceNames.buildKeyOrderString(prefs.getString(sortedScores, "0"), this.sets);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(sortedScores, scores);
        // commit writes synchronously, so the normalised score string is stored before the rows
        // are built from it.
        edit.commit();
        String[] scoreParts = scores.split(",");
        this.rows.clear();
        ArrayList sets = this.sets;
        String quizType = this.currentSection;
        ArrayList repository = new ArrayList();
        int splitScores = scoreParts.length;

        for (int row = 0; row < sets.size(); row++) {
            QuizSetItem PhraseRow = new QuizSetItem();
            PhraseRow.scoreLabel = (String) ((HashMap) sets.get(row)).get("s");
            PhraseRow.key = (String) ((HashMap) sets.get(row)).get("p");
            PhraseRow.label = (String) ((HashMap) sets.get(row)).get("u");

            // Colours cycle every eight rows in pairs: rows 0–1 get p, 2–3 pp, 4–5 bx and 6–7 o.
            // Row 9 gives 9 % 8 = 1, so it gets a_square_p_sel again.
            switch (row % 8) {
                case 0:
                case 1:
                    PhraseRow.backgroundRes = "a_square_p_sel";
                    break;
                case 2:
                case 3:
                    PhraseRow.backgroundRes = "a_square_pp_sel";
                    break;
                case 4:
                case 5:
                    PhraseRow.backgroundRes = "a_square_bx_sel";
                    break;
                case 6:
                case 7:
                    PhraseRow.backgroundRes = "a_square_o_sel";
                    break;
            }

            // Rows with no matching score part, such as row 5 when only three parts exist, show
            // "0%" and get a prize icon with an empty quiz type.
            if (splitScores <= row) {
                PhraseRow.scoreText = "0%";
                PhraseRow.setPrizeIcon("0", "");
            } else {
                // Each score part must contain a colon, and only the text after the first colon is
                // used. A part "k:75" makes the row show "75%" and passes "75" to setPrizeIcon.
                String[] scoreComponents = scoreParts[row].split(":");
                PhraseRow.scoreText = TextBuilder.join(new StringBuilder(), scoreComponents[1], "%");
                PhraseRow.setPrizeIcon(scoreComponents[1], quizType);
            }
            repository.add(PhraseRow);
        }

        this.rows.addAll(repository);
    }

    /**
     * Preferences and language are reread on every call, so values stored elsewhere since the last
     * call take effect.
     */
    public final void refreshList() {
        SharedPreferences sharedPreferences = getSharedPreferences("prefs_string", 0);
        this.prefs = sharedPreferences;
        this.langCode = sharedPreferences.getString(getString(R.string.sp_keylang), "en");

        // For these four app languages the row labels are built here: the first three characters
        // of each set name are matched against the "s" column of the prefix table and replaced
        // with that table's entry for langCode.
        if (appLanguage.equals("pl") || appLanguage.equals("ru") || appLanguage.equals("tr") || appLanguage.equals("uk")) {
            String lang = langCode;
            ArrayList prefixes = AlphabetRepository.loadPrefixes(this, lang);
            ArrayList phraseSets = AlphabetRepository.loadList(this, "phrase_sets");
            ArrayList result = new ArrayList();
            for (int k = 0; k < phraseSets.size(); k++) {
                HashMap temp = new HashMap();
                String setName = (String) ((HashMap) phraseSets.get(k)).get("s");
                temp.put("s", setName);
                temp.put("p", (String) ((HashMap) phraseSets.get(k)).get("p"));
                temp.put("f", (String) ((HashMap) phraseSets.get(k)).get("f"));
                // Set names must be at least three characters long, or substring throws.
                String setPrefix = setName.substring(0, 3);
                String setSuffix = setName.substring(3);
                // Replace the three-letter prefix with its translation
                for (int p = 0; p < prefixes.size(); p++) {
                    if (((String) ((HashMap) prefixes.get(p)).get("s")).equals(setPrefix)) {
                        String langPrefix = (String) ((HashMap) prefixes.get(p)).get(lang);
                        // An empty translated prefix adds no space, so the label is just the
                        // suffix. If no prefix row matches, "u" is never put and the label stays
                        // null.
                        if (langPrefix.length() > 0) {
                            langPrefix += " ";
                        }
                        temp.put("u", langPrefix + setSuffix);
                        break;
                    }
                }
                result.add(temp);
            }
            this.sets = result;
        } else {
            // These six app languages read the v3 set file; every other language reads v2.
            if (appLanguage.equals("en") || appLanguage.equals("fr") || appLanguage.equals("de") || appLanguage.equals("it") || appLanguage.equals("ja") || appLanguage.equals("ko")) {
                this.sets = AlphabetRepository.loadSets(this, "a_pbook_setsv3", this.langCode);
            } else {
                this.sets = AlphabetRepository.loadSets(this, "a_pbook_setsv2", this.langCode);
            }
        }
        // Section, code and scroll position are reread from preferences; selectSection commits
        // them before calling this method.
        this.currentSection = prefs.getString(getString(R.string.key_ct), "PhraseBook");
        this.quizCode = this.prefs.getString(this.quizKey, "PB");
        this.menuPosition = this.prefs.getInt("menu_pos_" + this.quizCode, 0);
        buildRows();
        // A new adapter is created because buildRows replaced the rows list.
        listView.setAdapter(new RowAdapter(0, this, appLanguage, this.rows, this.unlocked, this.largeLayout));
    }

    /**
     * The back icon reuses onBackPressed so it plays the same exit animation. Favourites and
     * Settings open with a slide to the left. The four section icons pass their index into
     * sectionNames, and unknown ids are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iGoBack) {
            onBackPressed();
        } else {
            switch (id) {
                case R.id.iFavorites:
                    startActivity(new Intent(this, FavsView.class));
                    overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    break;
                case R.id.iFlashCards:
                    selectSection(1);
                    break;
                case R.id.iListenQuiz:
                    selectSection(2);
                    break;
                case R.id.iMultiQuiz:
                    selectSection(3);
                    break;
                case R.id.iPhraseBook:
                    selectSection(0);
                    break;
                case R.id.iSettings:
                    startActivity(new Intent(this, Settings.class));
                    overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    break;
            }
        }
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int index, long id) {
        // Under these conditions any tap past index 7 is replaced by the index that
        // ViewUtils.randomInt gives for 8.
        if ((ResourceNames.isEmulator() || !ResourceNames.isInstalledFromPlayStore(this) || ResourceNames.isDebuggable(this)) && index > 7) {
            index = ViewUtils.randomInt(8);
        }

        // The first visible row is saved under a key per section, which refreshList and onResume
        // use to restore this scroll position.
        int y = this.listView.getFirstVisiblePosition();
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt("menu_pos_" + this.quizCode, y);
        edit.commit();

        // Sets from index 7 on need the full version
        if (this.prefs.getBoolean("DALVIVEL", false) || index < 7) {
            Intent intent;
            String extraKey;
            String mapKey;

            // For pl/ru/tr/uk, PhraseBook and FlashCards open VCPhrasesView2, and all other
            // sections open GMultiQuiz. The intent carries the index, the set name under setname
            // and, after the branch, the "f" file under filename.
            if (appLanguage.equals("pl") || appLanguage.equals("ru") || appLanguage.equals("tr") || appLanguage.equals("uk")) {
                if (!currentSection.equals("PhraseBook") && !currentSection.equals("FlashCards")) {
                    intent = new Intent(this, GMultiQuiz.class);
                } else {
                    intent = new Intent(this, VCPhrasesView2.class);
                }
                intent.putExtra(getString(R.string.set_no), index);
                intent.putExtra(getString(R.string.setname), (String) ((HashMap) sets.get(index)).get("s"));
                extraKey = getString(R.string.filename);
                mapKey = "f";
            } else {
                // For other languages the viewer is VCPhrasesView. After the branch the "s" value
                // goes in under setname, so the intent carries only the index and set name.
                if (!currentSection.equals("PhraseBook") && !currentSection.equals("FlashCards")) {
                    intent = new Intent(this, GMultiQuiz.class);
                } else {
                    intent = new Intent(this, VCPhrasesView.class);
                }
                intent.putExtra(getString(R.string.set_no), index);
                extraKey = getString(R.string.setname);
                mapKey = "s";
            }

            intent.putExtra(extraKey, (String) ((HashMap) sets.get(index)).get(mapKey));
            startActivity(intent);
            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
        } else if (ResourceNames.isNetworkConnected(this)) {
            // Only when online: customer info is requested from the shared Purchases instance, and
            // PurchaseCallback receives the result with this activity and 5.
            Purchases.getSharedInstance().getCustomerInfo(new PurchaseCallback(this, 5));
        } else {
            // The message is looked up by name as "is_con_int_" plus langCode, so such a string
            // resource must exist for every language code stored in preferences.
            Toast.makeText(getApplicationContext(), getString(getResources().getIdentifier("is_con_int_" + langCode, "string", getPackageName())), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sizes come from screen width, for example 1080 px gives section buttons of 180 px (width /
     * 6) and icons of 108 px (width / 10).
     */
    public final void setupView() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenQuarterWidth = screenWidth / 4;
        int screenFifthWidth = screenWidth / 5;

        buttonSize = screenWidth / 6;
        iconSize = screenWidth / 10;

        // The layout must be set before any findViewById below, which would otherwise return null.
        setContentView(R.layout.vc_phrases_list);
        rootLayout = (RelativeLayout) findViewById(R.id.relLayout);
        goBackButton = (ImageView) findViewById(R.id.iGoBack);
        favoritesButton = (ImageView) findViewById(R.id.iFavorites);
        settingsButton = (ImageView) findViewById(R.id.iSettings);
        titleView = (TextView) findViewById(R.id.tTitle);
        flashCardsButton = (ImageView) findViewById(R.id.iFlashCards);
        phraseBookButton = (ImageView) findViewById(R.id.iPhraseBook);
        listenQuizButton = (ImageView) findViewById(R.id.iListenQuiz);
        multiQuizButton = (ImageView) findViewById(R.id.iMultiQuiz);
        listView = (ListView) findViewById(R.id.listView);
        int neutralColor;

        // Dark mode paints the bars and backgrounds grey_75. Light mode uses grey_20 for the bars
        // and grey_6 for the backgrounds.
        if (darkMode) {
            int resourceId =  R.color.grey_75;
            getWindow().setNavigationBarColor(getResources().getColor(resourceId));
            getWindow().setStatusBarColor(getResources().getColor(resourceId));
            rootLayout.setBackgroundColor(getResources().getColor(resourceId));
            listView.setBackgroundColor(getResources().getColor(resourceId));
            neutralColor = getResources().getColor(resourceId);
        } else {
            int resourceId = R.color.grey_20;
            getWindow().setNavigationBarColor(getResources().getColor(resourceId));
            getWindow().setStatusBarColor(getResources().getColor(resourceId));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
            listView.setBackgroundColor(getResources().getColor(R.color.grey_6));
            neutralColor = getResources().getColor(R.color.grey_6);
        }

        // The divider has the background colour, so rows look separated by 8 px gaps rather than
        // lines.
        listView.setDivider(new ColorDrawable(neutralColor));
        listView.setDividerHeight(8);

        // Only the large layout shrinks the three top icons to iconSize. Otherwise they keep their
        // XML size.
        if (largeLayout) {
            setButtonSize(goBackButton, iconSize, iconSize);
            setButtonSize(favoritesButton,  iconSize, iconSize);
            setButtonSize(settingsButton,  iconSize, iconSize);
        }

        titleView.requestLayout();
        // The title height is set to iconSize in both layouts. Only the text size depends on
        // largeLayout.
        titleView.getLayoutParams().height = iconSize;
        if (largeLayout) {
            titleView.setTextSize(24.0F);
        }

        setButtonSize(phraseBookButton, buttonSize, buttonSize);
        setButtonSize(flashCardsButton, buttonSize, buttonSize);
        setButtonSize(listenQuizButton,  buttonSize, buttonSize);
        setButtonSize(multiQuizButton, buttonSize, buttonSize);

        // This depends on currentSection, sectionTitle and rows, which loadPreferences must
        // already have set.
        highlightSelectedSection();
        titleView.setText(sectionTitle);
        listView.setAdapter(new RowAdapter(0, this, appLanguage, rows, unlocked, largeLayout));

        goBackButton.setOnClickListener(this);
        favoritesButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        phraseBookButton.setOnClickListener(this);
        flashCardsButton.setOnClickListener(this);
        listenQuizButton.setOnClickListener(this);
        multiQuizButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Arguments are height then width. The view's existing LayoutParams are changed in place, so
     * the view must already be in a layout.
     */
    public static void setButtonSize(ImageView button, int height, int width) {
        button.requestLayout();
        button.getLayoutParams().height = height;
        button.getLayoutParams().width = width;
    }

    /**
     * Fields and preferences are updated before refreshList, because refreshList rereads key_ct
     * and quizKey (the key_qt string) from preferences. Without the commit it would reload the old
     * section.
     */
    public final void selectSection(int sectionIndex) {
        this.sectionTitle = AlphabetRepository.getTitle(this, sectionNames[sectionIndex], langCode);
        titleView.setText(sectionTitle);

        this.currentSection = sectionNames[sectionIndex];
        this.quizCode = sectionCodes[sectionIndex];

        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(getString(R.string.key_ct), this.currentSection);
        edit.putString(getString(R.string.key_qt), this.quizCode);
        edit.putString(getString(R.string.section_title), this.sectionTitle);
        edit.commit();

        highlightSelectedSection();
        refreshList();
    }

    /**
     * All four buttons are reset to bx first so only one ends up highlighted. Any currentSection
     * not matching the first three names highlights MultiQuiz.
     */
    public final void highlightSelectedSection() {
        phraseBookButton.setBackgroundResource(R.drawable.a_square_bx);
        flashCardsButton.setBackgroundResource(R.drawable.a_square_bx);
        listenQuizButton.setBackgroundResource(R.drawable.a_square_bx);
        multiQuizButton.setBackgroundResource(R.drawable.a_square_bx);

        if (currentSection.equals(sectionNames[0])) {
            phraseBookButton.setBackgroundResource(R.drawable.a_square_p);
        } else if (currentSection.equals(sectionNames[1])) {
            flashCardsButton.setBackgroundResource(R.drawable.a_square_p);
        } else if (currentSection.equals(sectionNames[2])) {
            listenQuizButton.setBackgroundResource(R.drawable.a_square_p);
        } else {
            multiQuizButton.setBackgroundResource(R.drawable.a_square_p);
        }
    }

    public final void loadPreferences() {
        this.appLanguage = getString(R.string.app_language);
        this.quizKey = getString(R.string.key_qt);
        SharedPreferences sharedPreferences = getSharedPreferences("prefs_string", 0);
        this.prefs = sharedPreferences;
        this.langCode = sharedPreferences.getString(getString(R.string.sp_keylang), "en");
        this.largeLayout = this.prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        this.currentSection = this.prefs.getString(getString(R.string.key_ct), "PhraseBook");
        this.quizCode = this.prefs.getString(this.quizKey, "PB");
        this.prefs.getInt("CHECK_COUNT_M", 0);
        // Captured only at creation and passed to the adapter in setupView and refreshList.
        this.unlocked = this.prefs.getBoolean("DALVIVEL", false);
        this.darkMode = this.prefs.getBoolean(getString(R.string.dark_mode), false);
        this.sectionTitle = AlphabetRepository.getTitle(this, this.currentSection, this.langCode);
        this.menuPosition = this.prefs.getInt("menu_pos_" + this.quizCode, 0);

        // The four runtime-prefix languages load "phrase_sets" through loadSets here, while
        // refreshList loads it with loadList and builds the labels itself.
        String dataFile = (appLanguage.equals("pl") || appLanguage.equals("ru") || appLanguage.equals("tr") || appLanguage.equals("uk")) ? ("phrase_" + "sets") :
                (appLanguage.equals("en") || appLanguage.equals("fr") || appLanguage.equals("de") || appLanguage.equals("it") || appLanguage.equals("ja") || appLanguage.equals("ko") ? "a_pbook_setsv3" : "a_pbook_setsv2");

        this.sets = AlphabetRepository.loadSets(this, dataFile, this.langCode);
        sets.size();
        // Needs quizCode and sets, both set above, to pick the score key and the row count.
        buildRows();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // These are the reverse of the slide animations used when opening other screens.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setupView calls
        // setContentView.
        requestWindowFeature(1);
        // Must run before setupView, which reads darkMode, largeLayout, sectionTitle and rows.
        loadPreferences();

        setupView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so on first display the list is built twice.
        refreshList();
        // A position of 0 is the list's default top, so setSelection is skipped for it.
        if (this.menuPosition > 0) {
            this.listView.setSelection(this.menuPosition);
        }
    }
}
