/*
 * Shows the current course's alphabet as a grid and opens a detail dialog with sounds for a tapped
 * entry. On each resume, loadSettings reads preferences and picks the entry list, and setupLayout
 * sizes and themes a locale-specific layout and binds the grid adapter. Then a SoundPool with a
 * load-complete listener is created, the volume slider is tied to the music stream, and an info
 * popup may appear. The dialog methods read string keys such as "a", "s", "p", "x" and "xr" from
 * the HashMap at a grid position and load sounds into the shared pool. onPause releases the pool
 * and dismisses open dialogs, so the next resume builds everything again.
 */
package com.dalvivel.dalvivel;

import common.AppUtils;

import widgets.DialogBuilder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.ThemeResolver;

import dialogs.CustomDialog;

import data.CourseLoader;

import listeners.ItemClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

import v1.ActionClickListener;
import v1.AlphabetGridAdapter;
import v1.IndexedClickListener;
import v1.SoundLoadListener;
import v1.TransitionHelper;
import v1.VolumeChangeListener;

@SuppressLint("DiscouragedApi")
public class VCMenuAlphabet extends Activity {

    /**
     * Sentinel for "no sound loaded"; int fields start at 0, so before any load soundId equals
     * this value and playSound does nothing.
     */
    public static final int NO_SOUND = 0;

    // Data
    public ArrayList   alphabetItems;
    public AlphabetGridAdapter gridAdapter;
    /**
     * Reader language code from preferences, default "en"; loadSettings overwrites it with "en"
     * when a kanji list falls back to kanji_search1.
     */
    public String      language;
    /**
     * Japanese script choice from preferences, default "hiragana"; only consulted when locale is
     * "ja".
     */
    public String      script;
    /**
     * Course locale taken from a string resource rather than from preferences; it selects the
     * entry list, the layout file, the quiz buttons and several dialog variants.
     */
    public String      locale;
    /**
     * Lesson key from preferences, default "0"; onResume uses it to build the info popup's count
     * key, image name and text name.
     */
    public String      lessonKey;

    // UI
    public RelativeLayout rootLayout;
    public ImageView      languageImage;
    public GridView       gridView;
    /**
     * Looked up only for the ja, ko, th and vi locales; for any other locale it stays null.
     */
    public Button         quizButton;
    /**
     * Most recent item dialog; each show method replaces it, and onPause dismisses it if it is
     * showing.
     */
    public CustomDialog   dialog;
    /**
     * Info popup created in onResume; onPause dismisses it too.
     */
    public CustomDialog   quizDialog;

    // Sound
    public SoundPool      soundPool;
    /**
     * Sound ID loaded by showCharacterDialog from the entry's "s" resource and played by
     * playSound.
     */
    public int            soundId;
    /**
     * Sound ID for the example word, loaded by showWordDialog from the "s2" resource.
     */
    public int            exampleSoundId;
    /**
     * Sound ID for the character itself in showWordDialog, loaded from the "s" resource.
     */
    public int            wordSoundId;
    /**
     * Gate for playSound; showCharacterDialog clears it before starting a new load, so a tap
     * cannot play a sound that is still loading.
     */
    public boolean        soundReady;
    public AudioManager   audioManager = null;
    /**
     * Found in setupLayout and wired to the music-stream volume in onResume.
     */
    public SeekBar        volumeSeekBar = null;

    // Settings
    public SharedPreferences prefs;
    public boolean largeText;
    /**
     * Chooses the variant of the language-button background and is passed to the grid adapter.
     */
    public boolean altBackground;
    /**
     * Taken from a ThemeResolver flag; when false the language button is hidden.
     */
    public boolean languageChangeEnabled;
    public boolean darkTheme;
    public boolean dalvivelEnabled;

    // Sizes (computed in computeSizes)
    public int cardSizeLarge;
    /**
     * Three tenths of the screen width; dialogs use twice this as the text width and this alone as
     * the picture size in large-text mode.
     */
    public int cellWidth;
    /**
     * Fifth of the width with large text, quarter otherwise.
     */
    public int gridColumnWidth;
    /**
     * Width given to the quiz and tones buttons, 45% of the screen width.
     */
    public int quizButtonWidth;
    public int halfScreenWidth;
    public int quarterWidth;
    public int fifthWidth;
    public int sixthWidth;
    public int fifthHeight;
    /**
     * Side length of the info popup's square close button.
     */
    public int tenthHeight;

    // ------------------------------------------------
    // Play the loaded character sound once it is ready
    // ------------------------------------------------
    public static void playSound(VCMenuAlphabet act) {
        if (act.soundPool != null && act.soundReady && act.soundId != NO_SOUND) {
            act.soundPool.play(act.soundId, 1.0f, 1.0f,
                    0, 0, 1.0f);
        }
    }

    // ------------------------------------------------
    // Load "item" entries from an XML resource
    // ------------------------------------------------
    public final ArrayList loadXmlItems(String xmlName) {
        // The name must match an XML resource in this package; otherwise getIdentifier returns 0
        // and getXml throws Resources.NotFoundException.
        int resId = getResources().getIdentifier(
                xmlName, "xml", getPackageName());
        XmlResourceParser xrp = getResources().getXml(resId);
        // One HashMap per "item" element, in document order, mapping attribute name to attribute
        // value as strings.
        ArrayList result = new ArrayList();
        try {
            int eventType = xrp.getEventType();
            // Pull loop over every parser event until END_DOCUMENT. Only start tags named "item"
            // create entries, at any nesting depth, and all other elements are passed over.
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    String tag = xrp.getName();
                    if (tag.equals("item")) {
                        HashMap map =
                                new HashMap();
                        // Copies every attribute. For example, <item a="X" s="y"/> becomes the map
                        // {a=X, s=y}.
                        for (int k = 0;
                             k < xrp.getAttributeCount(); k++) {
                            String attrName  =
                                    xrp.getAttributeName(k);
                            String attrValue =
                                    xrp.getAttributeValue(k);
                            map.put(attrName, attrValue);
                        }
                        result.add(map);
                    }
                }
                eventType = xrp.next();
            }
        } catch (IOException|XmlPullParserException e) {
            } finally {
            // Runs whether parsing finishes or stops with an exception; in the latter case the
            // items collected so far are returned.
            xrp.close();
        }
        return result;
    }

    // ------------------------------------------------
    // Quiz entered flag
    // ------------------------------------------------
    public final void setQuizEntered(boolean val) {
        // Stores the flag through AppUtils; onResume shows the info popup only while this flag is
        // false, and onBackPressed clears it.
        AppUtils.putBoolean(prefs, "QUIZ_ENTERED", val);
    }

    // ------------------------------------------------
    // Load settings
    // ------------------------------------------------
    public final void loadSettings() {
        // Must run before setupLayout and onResume's popup code, which read locale, language,
        // lessonKey, largeText, darkTheme and prefs.
        locale = getString(R.string.course_load_alphabet);
        languageChangeEnabled = ThemeResolver.isFlagSet(
                getString(R.string.course_load_alphabet_zh));

        // Kept in the field because setQuizEntered and onResume reuse it.
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        language = prefs.getString(
                getString(R.string.prefs_reader_language), "en");
        script = prefs.getString(
                getString(R.string.prefs_reader_script), "hiragana");
        largeText = prefs.getBoolean(
                getString(R.string.prefs_reader_large), false);
        dalvivelEnabled = prefs.getBoolean(
                "DALVIVEL", false);
        darkTheme = prefs.getBoolean(
                getString(R.string.prefs_settings_theme), false);
        lessonKey = prefs.getString(
                getString(R.string.prefs_learn_lesson), "0");

        getResources();

        // Starts empty, so a "ja" locale whose script is not hiragana, katakana or kanji leaves
        // the grid empty.
        alphabetItems =
                new ArrayList();
        if (locale.equals("ja")) {
            if (script.equals("hiragana")) {
                alphabetItems = CourseLoader.loadItems(
                        this, "alphabet_hiragana");
            } else if (script.equals("katakana")) {
                alphabetItems = CourseLoader.loadItems(
                        this, "alphabet_katakana");
            } else if (script.equals("kanji")) {
                // The kanji list depends on the reader language; for example "fr" selects
                // kanji_search2 and "pl" selects kanji_search5.
                if (language.equals("es") ||
                        language.equals("fr") ||
                        language.equals("ru")) {
                    alphabetItems = loadXmlItems("kanji_search2");
                } else if (language.equals("pt") ||
                        language.equals("it") ||
                        language.equals("de")) {
                    alphabetItems = loadXmlItems("kanji_search3");
                } else if (language.equals("th") ||
                        language.equals("vi") ||
                        language.equals("in")) {
                    alphabetItems = loadXmlItems("kanji_search4");
                } else if (language.equals("pl")) {
                    alphabetItems = loadXmlItems("kanji_search5");
                } else if (language.equals("ko") ||
                        language.equals("chs") ||
                        language.equals("cht")) {
                    // ko, chs and cht share kanji_search1 and keep their own language value.
                    alphabetItems = loadXmlItems("kanji_search1");
                } else {
                    // Any unlisted language, for example "ar", also gets kanji_search1, but
                    // language is forced to "en", so the info text lookup in onResume uses the
                    // English name.
                    alphabetItems = loadXmlItems("kanji_search1");
                    language = "en";
                }
            }
        } else {
            // Every locale except "ja" uses the single "alphabet" list, whatever script is stored.
            alphabetItems = CourseLoader.loadItems(
                    this, "alphabet");
        }
    }

    // ------------------------------------------------
    // Compute size constants
    // ------------------------------------------------
    public final void computeSizes() {
        // Sizes come from raw pixel metrics, and integer division truncates each result.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth  = dm.widthPixels;

        // Multiplying before dividing keeps precision. For example, a 1080 x 2340 screen gives
        // cardSizeLarge 432, cellWidth 324, quizButtonWidth 486, halfScreenWidth 540, quarterWidth
        // 270, fifthWidth 216, sixthWidth 180, fifthHeight 468 and tenthHeight 234.
        cardSizeLarge   = screenWidth * 4 / 10;
        cellWidth       = screenWidth * 3 / 10;
        quizButtonWidth = screenWidth * 45 / 100;
        halfScreenWidth = screenWidth / 2;
        quarterWidth    = screenWidth / 4;
        fifthWidth      = screenWidth / 5;
        sixthWidth      = screenWidth / 6;
        fifthHeight     = screenHeight / 5;
        tenthHeight     = screenHeight / 10;

        gridColumnWidth = largeText ? fifthWidth : quarterWidth;
    }

    // ------------------------------------------------
    // Set up layout
    // ------------------------------------------------
    public final void setupLayout() {
        // Sizes must exist before the quiz buttons below are widened. This method also relies on
        // loadSettings having set locale, largeText and darkTheme.
        computeSizes();

        // Each layout file must provide rl_root, imgView_back, seekBarVolume, imgView_language and
        // grv_alphabet, because the code below uses them without null checks; the ja, ko, th and
        // vi layouts also need btn_quiz, and th needs btn_tones.
        if (locale.equals("fa")) {
            setContentView(R.layout.act_alphabet_fa);
        } else if (locale.equals("ja")) {
            setContentView(R.layout.act_alphabet_ja);
        } else if (locale.equals("ko")) {
            setContentView(R.layout.act_alphabet_ko);
        } else if (locale.equals("th")) {
            setContentView(R.layout.act_alphabet_th);
        } else if (locale.equals("vi")) {
            setContentView(R.layout.act_alphabet_vi);
        } else {
            setContentView(R.layout.act_alphabet);
        }

        rootLayout = findViewById(R.id.rl_root);

        ImageView    backButton    =
                findViewById(R.id.imgView_back);
        volumeSeekBar = findViewById(R.id.seekBarVolume);

        languageImage =
                findViewById(R.id.imgView_language);
        if (languageChangeEnabled) {
            // ar and hi reuse the chs drawable; any other locale uses mi_changelanguage_ plus the
            // locale, for example "ko" gives mi_changelanguage_ko.
            if (locale.equals("ar") ||
                    locale.equals("hi")) {
                languageImage.setImageResource(
                        getResources().getIdentifier(
                                "mi_changelanguage_chs",
                                "drawable", getPackageName()));
            } else {
                languageImage.setImageResource(
                        getResources().getIdentifier(
                                "mi_changelanguage_" + locale,
                                "drawable", getPackageName()));
            }
            // ThemeResolver supplies the drawable name for the button background according to
            // altBackground.
            languageImage.setBackgroundResource(
                    getResources().getIdentifier(
                            ThemeResolver.getButtonBackground(altBackground),
                            "drawable", getPackageName()));
            languageImage.setOnClickListener(
                    new ActionClickListener(this,
                            8));
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            languageImage.setVisibility(View.GONE);
        }

        // Theme
        if (darkTheme) {
            // Dark theme paints the system bars and root with color_night; the light branch uses
            // white bars over a light grey root.
            getWindow().setNavigationBarColor(
                    getResources().getColor(R.color.color_night));
            getWindow().setStatusBarColor(
                    getResources().getColor(R.color.color_night));
            rootLayout.setBackgroundColor(
                    getResources().getColor(R.color.color_night));
        } else {
            getWindow().setNavigationBarColor(
                    getResources().getColor(R.color.color_white));
            getWindow().setStatusBarColor(
                    getResources().getColor(R.color.color_white));
            rootLayout.setBackgroundColor(
                    getResources().getColor(R.color.color_light_grey));
        }

        backButton.setOnClickListener(
                new ActionClickListener(this,
                        12));

        // Quiz button
        if (locale.equals("ja") ||
                locale.equals("ko") ||
                locale.equals("th") ||
                locale.equals("vi")) {
            quizButton =
                    findViewById(R.id.btn_quiz);
            // The new width is written straight into the LayoutParams. The layout pass asked for
            // here runs later on the UI thread, so it picks up the width set just after.
            quizButton.requestLayout();
            quizButton.getLayoutParams().width =
                    quizButtonWidth;
            // The label ends with a triangular bullet character.
            quizButton.setText("QUIZ \u2023");
            // ja and ko get only the quiz action; th also gets a separate tones button, and vi
            // relabels the quiz button TONES with an action code of its own.
            if (locale.equals("ja") ||
                    locale.equals("ko")) {
                quizButton.setOnClickListener(
                        new ActionClickListener(
                                this,
                                13));
            } else if (locale.equals("th")) {
                // Tones button
                Button btnTones =
                        findViewById(R.id.btn_tones);
                btnTones.requestLayout();
                btnTones.getLayoutParams().width =
                        quizButtonWidth;
                btnTones.setText(
                        "TONES \u2023");
                btnTones.setOnClickListener(
                        new ActionClickListener(
                                this, 14));
                quizButton.setOnClickListener(
                        new ActionClickListener(
                                this, 15));
            } else if (locale.equals("vi")) {
                quizButton.setText(
                        "TONES \u2023");
                quizButton.setOnClickListener(
                        new ActionClickListener(
                                this, 16));
            }
        }

        // Alphabet grid
        gridView = findViewById(R.id.grv_alphabet);
        // The adapter receives the same list object that the dialogs index by position, so grid
        // positions and dialog lookups stay aligned.
        gridAdapter = new AlphabetGridAdapter(this,
                alphabetItems, largeText, locale,
                script, darkTheme, altBackground);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(
                new ItemClickListener(
                        2, this));
    }

    // ================================================================
    // Dialogs
    // ================================================================

    // ------------------------------------------------
    // Item dialog: character, picture and word
    // ------------------------------------------------
    public final void showCharacterDialog(int position) {
        // Cleared before the load starts, so playSound ignores taps until the flag is set true
        // again.
        soundReady = false;
        if (soundPool != null) {
            // The raw resource is named by the entry's "s" value. When the pool is null, nothing
            // is loaded and soundId keeps its previous value.
            soundId = soundPool.load(this, getResources().getIdentifier(
                            (String) ((HashMap)
                                    alphabetItems.get(position)).get("s"),
                            "raw", getPackageName()), 1);
        }

        // Inflated without a parent because the dialog hosts the view.
        View dialogView = this.getLayoutInflater().inflate(
                R.layout.dia_character, null);
        ImageView closeButton = dialogView.findViewById(
                        R.id.imgView_closedialog);
        TextView textView1 = dialogView.findViewById(
                        R.id.txtView_dpop1);
        ImageView imageView = dialogView.findViewById(
                        R.id.imgView_dpop4);
        TextView textView2 = dialogView.findViewById(
                        R.id.txtView_dpop2);
        ImageView imageView2 = dialogView.findViewById(
                        R.id.imgView_dpopSound);

        textView1.requestLayout();
        // Both texts get twice cellWidth, for example 648 px on a 1080 px wide screen.
        textView1.getLayoutParams().width = 2 * cellWidth;
        textView2.requestLayout();
        textView2.getLayoutParams().width = 2 * cellWidth;

        // Large text gets the smaller picture (cellWidth, for example 324 px) so the bigger text
        // fits; normal text gets cardSizeLarge (for example 432 px).
        if (largeText) {
            imageView.requestLayout();
            imageView.getLayoutParams().height = cellWidth;
            imageView.getLayoutParams().width  = cellWidth;
        } else {
            imageView.requestLayout();
            imageView.getLayoutParams().height = cardSizeLarge;
            imageView.getLayoutParams().width  = cardSizeLarge;
        }

        imageView2.requestLayout();
        // Square sound icon one fifth of the screen width, for example 216 px.
        imageView2.getLayoutParams().height = fifthWidth;
        imageView2.getLayoutParams().width  = fifthWidth;

        // Character and word sizes in dip are 60 and 36 normally, and 100 and 50 with large text.
        if (!largeText) {
            textView1.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP, 60);
            textView2.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP, 36);
        } else {
            textView1.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP, 100);
            textView2.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP, 50);
        }

        textView1.setText(
                (String) ((HashMap)
                        alphabetItems.get(position)).get("a"));

        String pictureId = (String)
                ((HashMap) alphabetItems.get(position)).get("p");
        // An entry whose "p" is "no_image" keeps resId 0, and setBackgroundResource(0) removes any
        // background, so no picture shows.
        int resId = 0;
        if (!pictureId.equals("no_image")) {
            resId = getResources().getIdentifier(
                    pictureId, "drawable", getPackageName());
        }
        imageView.setBackgroundResource(resId);

        textView2.setText(
                (String) ((HashMap)
                        alphabetItems.get(position)).get("x"));

        // A new dialog on each call replaces the field. The transparent window background lets the
        // layout's own shape show without the default frame.
        dialog = new DialogBuilder(this).create();
        dialog.setCancelable(true);
        dialog.setView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();

        // Sound
        imageView2.setOnClickListener(
                new ActionClickListener(
                        this, 17));
        // Close
        closeButton.setOnClickListener(
                new ActionClickListener(
                        this, 18));
    }

    // ------------------------------------------------
    // Item dialog: character with readings and example word
    // ------------------------------------------------
    public final void showWordDialog(int position) {
        // An entry with an empty "a" value opens no dialog and loads no sound.
        if (((String)
                ((HashMap) alphabetItems
                        .get(position)).get("a"))
                .equals("")) {
            return;
        }

        // Load sounds
        if (!script.equals("katakana") ||
                position != 48) {
            if (soundPool != null) {
                wordSoundId = soundPool.load(this,
                                getResources().getIdentifier(
                                        (String)
                                                ((HashMap)
                                                        alphabetItems
                                                                .get(position))
                                                        .get("s"),
                                        "raw",
                                        getPackageName()), 1);
            }
        }

        // The example sound ("s2") is loaded only when the entry has an example word in "x" and
        // the locale is not th.
        if (!((String)
                ((HashMap) alphabetItems.get(position)).get("x"))
                .equals("") &&
                !locale.equals("th")) {
            if (soundPool != null) {
                exampleSoundId = soundPool.load(this,
                                getResources().getIdentifier(
                                        (String)
                                                ((HashMap)
                                                        alphabetItems.get(
                                                                position))
                                                        .get("s2"),
                                        "raw",
                                        getPackageName()), 1);
            }
        }

        View dialogView = this.getLayoutInflater().inflate(
                R.layout.dia_word, null);

        RelativeLayout rlRoot = dialogView.findViewById(
                R.id.rl_root);
        ImageView closeButton = dialogView.findViewById(
                        R.id.imgView_closedialog);
        LinearLayout llWord = dialogView.findViewById(
                        R.id.ll_word);
        TextView textView1 = dialogView.findViewById(
                        R.id.txtView_dpop1);
        TextView textView3 = dialogView.findViewById(
                        R.id.txtView_dpop3);
        ImageView imageView2 = dialogView.findViewById(
                        R.id.imgView_dpopSound);
        ImageView imageView = dialogView.findViewById(
                        R.id.imgView_dpop4);
        TextView textView2 = dialogView.findViewById(
                        R.id.txtView_dpop2);
        ImageView imageView3 = dialogView.findViewById(
                        R.id.imgView_dpop5);

        // Theme
        if (darkTheme) {
            // Dark theme swaps the dialog and panel drawables and uses color_text_night for all
            // three texts; the light branch uses color_dark_grey.
            rlRoot.setBackgroundResource(R.drawable.dia_khaki);
            llWord.setBackgroundResource(
                    R.drawable.dia_rectangle_grey_dark);
            textView2.setBackgroundResource(
                    R.drawable.dia_rectangle_white_dark);
            textView1.setTextColor(
                    getResources().getColor(R.color.color_text_night));
            textView3.setTextColor(
                    getResources().getColor(R.color.color_text_night));
            textView2.setTextColor(
                    getResources().getColor(R.color.color_text_night));
        } else {
            rlRoot.setBackgroundResource(
                    R.drawable.dia_oldette);
            llWord.setBackgroundResource(
                    R.drawable.dia_rectangle_grey);
            textView2.setBackgroundResource(
                    R.drawable.dia_rectangle_white);
            textView1.setTextColor(
                    getResources().getColor(R.color.color_dark_grey));
            textView3.setTextColor(
                    getResources().getColor(R.color.color_dark_grey));
            textView2.setTextColor(
                    getResources().getColor(R.color.color_dark_grey));
        }

        llWord.requestLayout();
        // Panel width is two quarters of the screen, for example 540 px on a 1080 px screen.
        llWord.getLayoutParams().width = quarterWidth * 2;
        textView2.requestLayout();
        textView2.getLayoutParams().width = 2 * cellWidth;

        if (largeText) {
            imageView.requestLayout();
            imageView.getLayoutParams().height = cellWidth;
            imageView.getLayoutParams().width  = cellWidth;
        } else {
            imageView.requestLayout();
            imageView.getLayoutParams().height = cardSizeLarge;
            imageView.getLayoutParams().width  = cardSizeLarge;
        }

        imageView2.requestLayout();
        // Both sound icons are squares one sixth of the screen width, for example 180 px.
        imageView2.getLayoutParams().height = sixthWidth;
        imageView2.getLayoutParams().width  = sixthWidth;
        imageView3.requestLayout();
        imageView3.getLayoutParams().height = sixthWidth;
        imageView3.getLayoutParams().width  = sixthWidth;

        // Character, reading and example sizes in dip are 80, 24 and 24 normally, and 120, 40 and
        // 40 with large text.
        if (!largeText) {
            textView1.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP, 80);
            textView3.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP, 24);
            textView2.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP, 24);
        } else {
            textView1.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP, 120);
            textView3.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP, 40);
            textView2.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP, 40);
        }

        textView1.setText(
                (String) ((HashMap)
                        alphabetItems.get(position)).get("a"));

        // Outside ja and th the reading shows "r2" then "r", each followed by a newline; ja and th
        // show only "r" and a newline.
        if (!locale.equals("ja") &&
                !locale.equals("th")) {
            textView3.setText(
                    ((String)
                            ((HashMap) alphabetItems
                                    .get(position)).get("r2")) + "\n"
                    + (String)
                    ((HashMap) alphabetItems.get(
                            position)).get("r") + "\n");
        } else {
            textView3.setText(
                    (String)
                            ((HashMap) alphabetItems
                                    .get(position)).get("r") + "\n");
        }

        // Three cases. An empty "x" hides the picture, the example text and its sound icon.
        // Outside th, the picture comes from "p" and the example is shown. In th, the picture is
        // hidden only when "p" is empty, and the example has no sound icon.
        if (((String)
                ((HashMap) alphabetItems.get(position)).get("x"))
                .equals("")) {
            imageView.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
        } else if (!locale.equals("th")) {
            imageView.setBackgroundResource(
                    getResources().getIdentifier(
                            (String)
                                    ((HashMap) alphabetItems.get(
                                            position)).get("p"),
                            "drawable", getPackageName()));
            if (locale.equals("ja")) {
                // For ja the romanised line is upper-cased; for example "x" = "ねこ" and "xr" =
                // "neko" shows "ねこ\nNEKO".
                textView2.setText(
                        (String)
                                ((HashMap) alphabetItems
                                        .get(position)).get("x") + "\n"
                                + ((String) ((HashMap) alphabetItems
                                .get(position)).get("xr"))
                                .toUpperCase());
            } else {
                // Other locales pass a builder already holding "x" and a newline, plus "xr", to
                // AppUtils, which sets the text view's content.
                AppUtils.appendAndSetText(
                        new StringBuilder().append(
                                (String)
                                        ((HashMap) alphabetItems
                                                .get(position)).get("x")).append("\n"),
                        (String) ((HashMap) alphabetItems.get(
                                position)).get("xr"),
                        textView2);
            }
        } else {
            if (((String)
                    ((HashMap) alphabetItems.get(position))
                            .get("p")).equals("")) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setBackgroundResource(
                        getResources().getIdentifier(
                                (String)
                                        ((HashMap)
                                                alphabetItems.get(
                                                        position)).get("p"),
                                "drawable", getPackageName()));
            }
            // Thai example text spans three lines; for example "x" = "A", "xr" = "b", "e" = "c"
            // gives "A\nb\n(c)".
            textView2.setText(
                    (String) ((HashMap)
                            alphabetItems.get(position)).get("x") + "\n"
                            + (String) ((HashMap)
                            alphabetItems.get(position)).get("xr")
                            + "\n(" + (String)
                            ((HashMap) alphabetItems.get(position))
                                    .get("e") + ")");
            imageView3.setVisibility(View.GONE);
        }

        dialog = new DialogBuilder(this).create();
        dialog.setCancelable(true);
        dialog.setView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();

        // Word sound
        imageView2.setOnClickListener(
                new IndexedClickListener(
                        this, position, 2));
        // Example sound
        if (!((String)
                ((HashMap) alphabetItems.get(position)).get("x"))
                .equals("")) {
            // Wired only when "x" is non-empty, the same condition under which the icon stays
            // visible.
            imageView3.setOnClickListener(
                    new ActionClickListener(this, 2));
        }
        // Close
        closeButton.setOnClickListener(
                new ActionClickListener(
                        this, 3));
    }

    // ================================================================
    // Transitions
    // ================================================================
    public final void applyTransition(boolean opening) {
        // Four cases: opening below API 34 uses overridePendingTransition; not opening on API 34
        // or above uses TransitionHelper; the other two combinations do nothing. onResume passes
        // false, so below API 34 this method does nothing there.
        if (opening) {
            if (Build.VERSION.SDK_INT < 34) {
                overridePendingTransition(
                        R.anim.anim_opening_enter,
                        R.anim.anim_opening_exit);
            }
        } else if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.applyOpenTransition(this);
        }
    }

    // ================================================================
    // Activity lifecycle
    // ================================================================
    @Override
    public final void onBackPressed() {
        // Clearing the flag lets a later visit show the info popup again while its count for the
        // lesson is still below three.
        setQuizEntered(false);
        super.onBackPressed();
        // The closing animation follows the same API 34 split as applyTransition.
        if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.applyCloseTransition(this);
        } else {
            overridePendingTransition(
                    R.anim.anim_closing_enter,
                    R.anim.anim_closing_exit);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Order matters: settings first, because setupLayout reads locale, largeText and
        // darkTheme. The layout is re-inflated on every resume.
        loadSettings();
        setupLayout();

        // A fresh pool on each resume is needed because onPause releases and nulls the previous
        // one. Usage is media and content type is speech.
        soundPool = AppUtils.createSoundPool(
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(
                                AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build(), 1);
        soundPool.setOnLoadCompleteListener(
                new SoundLoadListener(
                        this, 10));

        // Volume slider
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        try {
            audioManager = (AudioManager)
                    getSystemService(Context.AUDIO_SERVICE);
            // The slider's range and position mirror the music stream's current maximum and level.
            // Any exception here is swallowed and leaves the slider without a listener.
            volumeSeekBar.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setOnSeekBarChangeListener(
                    new VolumeChangeListener(
                            this, 3));
        } catch (Exception ignored) {
        }

        // Show info popup on the first three visits until the quiz is entered
        if (!prefs.getBoolean("QUIZ_ENTERED", false)) {
            prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
            String entryKey = ThemeResolver.getInfoCountKey(lessonKey);
            int entryCount = prefs.getInt(entryKey, 0);
            if (entryCount < 3) {
                String imageName =
                        ThemeResolver.getInfoImageName(lessonKey, locale);
                String textName =
                        ThemeResolver.getInfoTextName(lessonKey, language);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(entryKey, entryCount + 1);
                // commit writes synchronously before the popup is built, so a quick pause and
                // resume sees the updated count.
                editor.commit();

                View dialogView = this.getLayoutInflater().inflate(
                        R.layout.dia_info, null);
                RelativeLayout quizRoot =
                        dialogView.findViewById(
                                R.id.rl_info);
                ImageView imageView =
                        dialogView.findViewById(
                                R.id.imgView_info);
                TextView textView =
                        dialogView.findViewById(
                                R.id.txtView_info);
                ImageView closeButton =
                        dialogView.findViewById(
                                R.id.btn_close);

                // Only the dark theme is applied in code; the light look comes from the dia_info
                // layout itself.
                if (darkTheme) {
                    quizRoot.setBackgroundResource(
                            R.drawable.dia_khaki);
                    textView.setBackgroundResource(
                            R.drawable.dia_rectangle_khaki);
                    textView.setTextColor(
                            getResources().getColor(R.color.color_text_night));
                }

                if (largeText) {
                    textView.setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP, 24);
                }

                imageView.setBackgroundResource(
                        getResources().getIdentifier(
                                imageName,
                                "drawable", getPackageName()));
                textView.setText(
                        getString(getResources()
                                .getIdentifier(textName,
                                        "string",
                                        getPackageName())));

                closeButton.requestLayout();
                // Square close button one tenth of the screen height, for example 234 px on a 2340
                // px screen.
                closeButton.getLayoutParams().height =
                        tenthHeight;
                closeButton.getLayoutParams().width =
                        tenthHeight;

                quizDialog = new DialogBuilder(this).create();
                // Not cancelable, so back or an outside tap cannot close it; it closes through the
                // close-button listener or the dismiss in onPause.
                quizDialog.setCancelable(false);
                quizDialog.setView(dialogView);
                quizDialog.getWindow()
                        .setBackgroundDrawableResource(
                                android.R.color.transparent);
                quizDialog.getWindow().getAttributes()
                        .windowAnimations =
                        R.style.SlideDialog;
                quizDialog.show();

                closeButton.setOnClickListener(
                        new ActionClickListener(
                                this, 11));
            }
        }

        // With false, only API 34 and above get a transition here.
        applyTransition(false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any setContentView, which first happens in setupLayout during onResume.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public final void onPause() {
        // After release the field is nulled, so playSound and the dialog loads skip the pool until
        // onResume creates a new one.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // Dismissing both dialogs leaves none attached to the paused window; new ones are built on
        // demand after resume.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (quizDialog != null && quizDialog.isShowing()) {
            quizDialog.dismiss();
        }
        super.onPause();
    }
}
