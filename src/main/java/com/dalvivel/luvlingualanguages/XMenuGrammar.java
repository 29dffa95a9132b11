/*
 * Lists the grammar sets and starts the one the user taps. Each onResume runs loadSettings, then
 * initViews. loadSettings picks the titles array for the app and key languages, normalizes the
 * stored progress list against the title count, writes it back and pairs titles with progress into
 * menu items. initViews rebuilds the content view and adapter from those fields, so returning to
 * the menu shows fresh progress. A tap saves the scroll position and gates later sets behind the
 * stored "DALVIVEL" flag; otherwise it opens the quiz or rule screen for the chosen index. Gated
 * taps go to a purchase query or a no-connection toast.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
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
import app.quiz.RowAdapter;
import app.quiz.PurchaseCallback;
import app.quiz.QuizMenuItem;
import app.quiz.ViewUtils;

import java.util.ArrayList;

import text.TextBuilder;

public class XMenuGrammar extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final int ZERO = 0;

    public ListView listView;
    public ArrayList items;
    public RelativeLayout rootLayout;
    public boolean darkModeFlag;

    public String setNumberKey;
    public String progressKey;
    public String languageCode;
    public String appLanguage;
    public String contentType;
    public String questionType;
    public boolean dalvivelFlag;
    public SharedPreferences prefs;
    public boolean lgeLayout;
    public String titleText;
    public int savedPosition;

    public String[] titles;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Only the no-title feature is requested here; it must precede any setContentView, which
        // happens later in initViews during onResume.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // loadSettings must run first, because initViews reads titleText, items, darkModeFlag,
        // lgeLayout, appLanguage and dalvivelFlag from it. savedPosition is applied only once the
        // new list exists.
        loadSettings();
        initViews();
        // A saved position of 0 is already the top, so only a non-zero index needs scrolling.
        if (savedPosition > 0) {
            listView.setSelection(savedPosition);
        }
    }

    /**
     * Builds the stored string one entry at a time and adds the "," separator after every entry
     * except the last. An empty list stores "". Each entry is cast to String, so the list must
     * hold Strings. The result goes under progressKey, the same key loadSettings reads progress
     * from.
     */
    public final void saveItemOrder(ArrayList arrayList) {
        String temp = "";
        for (int i = 0; i < arrayList.size(); i++) {
            temp = TextBuilder.builderOf(temp).append((String) arrayList.get(i)).toString();
            if (i != arrayList.size() - 1) {
                String separator = ",";
                temp = SoundPoolFactory.concat(temp, separator);
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(progressKey, temp);
        editor.commit();
    }


    public final void initViews() {
        DisplayMetrics metrics1 = getResources().getDisplayMetrics();
        // size is a tenth of the screen width, 108 pixels on a 1080-pixel-wide screen. The title
        // height and top buffer always use it; the two header icons use it only in the large
        // layout.
        int size = metrics1.widthPixels / 10;

        // The content view is replaced on every resume, so all view references are looked up again
        // here each time.
        setContentView(R.layout.list_menu);

        rootLayout = findViewById(R.id.rLayout);
        final ImageView goBackImageView = findViewById(R.id.iGoBack);
        final ImageView settingsImageView = findViewById(R.id.iSettings);
        final TextView titleTextView = findViewById(R.id.tTitle);
        final TextView topBufferTextView = findViewById(R.id.tTopBuffer);

        if (darkModeFlag) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_75));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.grey_6));
        }

        if (lgeLayout) {
            goBackImageView.requestLayout();
            goBackImageView.getLayoutParams().height = size;
            goBackImageView.getLayoutParams().width = size;

            settingsImageView.requestLayout();
            settingsImageView.getLayoutParams().height = size;
            settingsImageView.getLayoutParams().width = size;
        }

        titleTextView.requestLayout();
        titleTextView.getLayoutParams().height = size;

        topBufferTextView.requestLayout();
        topBufferTextView.getLayoutParams().height = size;
        topBufferTextView.getLayoutParams().width = size;

        titleTextView.setText(titleText);

        listView = findViewById(R.id.listView);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        RowAdapter customAdapter = new RowAdapter(1, XMenuGrammar.this, appLanguage, items, dalvivelFlag, lgeLayout);
        listView.setAdapter(customAdapter);
        // Row taps go to onItemClick and the two header icons to onClick, both implemented by this
        // activity.
        listView.setOnItemClickListener(this);

        goBackImageView.setOnClickListener(this);
        settingsImageView.setOnClickListener(this);
    }

    /**
     * Subscription state is queried only when ResourceNames reports a network connection, with a
     * PurchaseCallback that receives this activity. Offline, the toast text is the string resource
     * named "is_con_int_" plus the stored language code, so every code in use needs such a string.
     */
    public final void checkAccessOrWarn() {
        boolean isConnected;
        isConnected = ResourceNames.isNetworkConnected(this);
        if (isConnected) {
            Purchases.getSharedInstance().getCustomerInfo(new PurchaseCallback(this, 10));
        } else {
            int stringId = getResources().getIdentifier("is_con_int_" + languageCode, "string", getPackageName());
            Toast toast = Toast.makeText(getApplicationContext(), getString(stringId), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int i = v.getId();
        // The back icon goes through onBackPressed, so it gets the same slide-out as the system
        // back key.
        if (i == R.id.iGoBack) {
            onBackPressed();
        } else if (i == R.id.iSettings) {
            intent = new Intent(XMenuGrammar.this, Settings.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
        }
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent;

        if (appLanguage.equals("ja")) {
            // Combines an emulator check, a non-Play-Store install check and a debuggable-build
            // check. When any is true, a tap beyond position 10 is replaced by
            // ViewUtils.randomInt(10) instead of the tapped index.
            boolean need = ResourceNames.isEmulator() || !ResourceNames.isInstalledFromPlayStore(this)
                    || ResourceNames.isDebuggable(this);
            int limit = 10;
            int selected = need && position > limit ? ViewUtils.randomInt(limit) : position;
            // The first visible row is stored under "menu_pos_" plus questionType. loadSettings
            // reads that key back as savedPosition, so the list reopens scrolled to the same
            // place.
            int scrollPosition = listView.getFirstVisiblePosition();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("menu_pos_" + questionType, scrollPosition);
            editor.commit();
            boolean needLessons = dalvivelFlag;
            // Sets from index 5 up need the stored flag to be true. With the flag false, index 7
            // runs checkAccessOrWarn, while index 3 opens XQuizGrammarJA with set number 3 and the
            // type "ja_grammar".
            boolean lesson_or_game = selected >= 5;
            if (!needLessons && lesson_or_game) {
                checkAccessOrWarn();
            } else {
                intent = new Intent(XMenuGrammar.this, XQuizGrammarJA.class);
                intent.putExtra(setNumberKey, selected);
                intent.putExtra("GRAMMAR_TYPE", "ja_grammar");
                startActivity(intent);
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
            }
        } else {
            boolean need = ResourceNames.isEmulator() || !ResourceNames.isInstalledFromPlayStore(this)
                    || ResourceNames.isDebuggable(this);
            int upTo = 12;
            // The cut-off here is inclusive: position 12 or more is replaced when the check is
            // true, whereas the Japanese branch replaces only positions above 10.
            int temp = need && position >= upTo ? ViewUtils.randomInt(upTo) : position;
            int scrollPosition = listView.getFirstVisiblePosition();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("menu_pos_" + questionType, scrollPosition);
            editor.commit();
            if (appLanguage.equals("th") ||
                    appLanguage.equals("vi")) {
                boolean needSubscribe = !dalvivelFlag;
                // Thai and Vietnamese apps open plain rule pages, and index 6 and up is gated when
                // the flag is false. Without the flag, index 8 runs the access check and index 3
                // opens XGrammarPlain at rule 3.
                boolean lesson_or_game = temp >= 6;
                if (needSubscribe && lesson_or_game) {
                    checkAccessOrWarn();
                } else {
                    intent = new Intent(XMenuGrammar.this, XGrammarPlain.class);
                    intent.putExtra(setNumberKey, temp);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                }
            } else {
                boolean needLessons = !dalvivelFlag;
                // Other apps gate quiz sets from index 12 when the flag is false. Without the
                // flag, with app language "es", index 62 still opens XQuizGrammar while index 20
                // runs the access check; index 11 always opens.
                boolean lesson_or_game = temp >= 12;
                if (needLessons && lesson_or_game) {
                    // Spanish sets beyond 61 are open to everyone
                    if (appLanguage.equals("es") && temp > 61) {
                        intent = new Intent(XMenuGrammar.this, XQuizGrammar.class);
                        intent.putExtra(setNumberKey, temp);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    } else {
                        checkAccessOrWarn();
                    }
                } else {
                    intent = new Intent(XMenuGrammar.this, XQuizGrammar.class);
                    intent.putExtra(setNumberKey, temp);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                }
            }
        }
    }


    // Method that loads preferences
    public final void loadSettings() {
        int defaultPosition = 0;

        setNumberKey = getString(R.string.set_no);

        // progressKey differs between the Japanese app and every other app, keeping their progress
        // lists under separate preference keys.
        appLanguage = getString(R.string.app_language);
        if (appLanguage.equals("ja")) {
            progressKey = getString(R.string.sp_keygq);
        } else {
            progressKey = getString(R.string.sp_keygqx);
        }

        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        String key = getString(R.string.sp_keylang);
        String defaultLanguage = "en";
        // languageCode is the stored key language, defaulting to "en". It chooses the title array
        // and the offline toast string, while appLanguage comes from resources and chooses the
        // branch.
        languageCode = prefs.getString(key, defaultLanguage);

        key = getString(R.string.sp_lgelayout);

        boolean defaultBoolean = false;
        lgeLayout = prefs.getBoolean(key, defaultBoolean);

        key = getString(R.string.key_ct);
        String defaultContentType = "Grammar";
        contentType = prefs.getString(key, defaultContentType);

        key = getString(R.string.key_qt);
        String defaultQuestionType = "gq1";
        questionType = prefs.getString(key, defaultQuestionType);

        key = "DALVIVEL";
        // The "DALVIVEL" flag defaults to false, which leaves the later sets gated in onItemClick.
        dalvivelFlag = prefs.getBoolean(key, defaultBoolean);

        key = getString(R.string.dark_mode);
        darkModeFlag = prefs.getBoolean(key, defaultBoolean);

        titleText = AlphabetRepository.getTitle(this, contentType, languageCode);

        key = "menu_pos_" + questionType;
        // Reads back the scroll position onItemClick stored for this question type, defaulting to
        // the top.
        savedPosition = prefs.getInt(key, defaultPosition);

        String scoresKey = progressKey;
        String defaultScores = "0";
        // The default "0" is a single entry. normalizeScoreList receives the title count alongside it
        // to build the per-item list.
        String getScores = prefs.getString(scoresKey, defaultScores);

        ArrayList checkboxItems;
        if (appLanguage.equals("ja")) {
            // In the Japanese app, the nine listed codes get grammar_titles_<code>; any other
            // code, including "en", falls back to grammar_titles_en.
            if (languageCode.equals("de") ||
                    languageCode.equals("es") ||
                    languageCode.equals("fr") ||
                    languageCode.equals("in") ||
                    languageCode.equals("ko") ||
                    languageCode.equals("pl") ||
                    languageCode.equals("pt") ||
                    languageCode.equals("ru") ||
                    languageCode.equals("vi")) {
                String titlesKey = "grammar_titles_" + languageCode;
                int arrayId = getResources().getIdentifier(titlesKey, "array", getPackageName());
                titles = getResources().getStringArray(arrayId);
            } else {
                int arrayId = getResources().getIdentifier("grammar_titles_en", "array", getPackageName());
                titles = getResources().getStringArray(arrayId);
            }
            // The normalized list is written back at once, so the preference keeps the form
            // normalizeScoreList returns. It is then paired with the titles by
            // QuizMenuItem.buildList to make the rows.
            checkboxItems = ResourceNames.normalizeScoreList(titles.length, getScores);
            saveItemOrder(checkboxItems);
            items = QuizMenuItem.buildList(titles, checkboxItems);
        } else {
            if (appLanguage.equals("th") ||
                    appLanguage.equals("vi")) {
                // Thai and Vietnamese apps use the single grammar_titles array whatever the key
                // language. XGrammarPlain reads the same array, so a menu index lines up with its
                // rule index there.
                int arrayId = getResources().getIdentifier("grammar_titles", "array", getPackageName());
                titles = getResources().getStringArray(arrayId);
            } else {
                // Other apps use g_titles_<code> for the fifteen listed codes and g_titles_en
                // otherwise, so each listed code needs its own array resource.
                if (languageCode.equals("ko") ||
                        languageCode.equals("ja") ||
                        languageCode.equals("chs") ||
                        languageCode.equals("cht") ||
                        languageCode.equals("es") ||
                        languageCode.equals("fr") ||
                        languageCode.equals("ru") ||
                        languageCode.equals("pt") ||
                        languageCode.equals("it") ||
                        languageCode.equals("de") ||
                        languageCode.equals("th") ||
                        languageCode.equals("vi") ||
                        languageCode.equals("in") ||
                        languageCode.equals("tr") ||
                        languageCode.equals("pl")) {
                    int arrayId = getResources().getIdentifier("g_titles_" + languageCode, "array", getPackageName());
                    titles = getResources().getStringArray(arrayId);
                } else {
                    int arrayId = getResources().getIdentifier("g_titles_en", "array", getPackageName());
                    titles = getResources().getStringArray(arrayId);
                }
            }
            checkboxItems = ResourceNames.normalizeScoreList(titles.length, getScores);
            saveItemOrder(checkboxItems);
            items = QuizMenuItem.buildList(titles, checkboxItems);
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Back finishes this menu with the reverse of the right-to-left slide used when it opens
        // screens.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

}
