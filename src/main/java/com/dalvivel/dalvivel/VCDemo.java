/*
 * An Activity that previews one lesson unit before the chosen course or game screen is opened.
 * onCreate reads preferences and intent extras, picks a lesson table and item count from the
 * course type, and builds the ordered item list. It then lays out either a single card stepped
 * through by currentIndex or a grid of up to eight cells. onResume builds a fresh SoundPool for
 * the items' audio and onPause releases it, so sounds play only between those calls. Favorite
 * marks are read from a database into completedFlags, and the static helpers toggle them, play
 * item audio, or hand off to the course activity.
 */
package com.dalvivel.dalvivel;

import storage.FavoritesReader;

import utils.AppUtils;

import transitions.ActivityHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.google.android.gms.internal.play_billing.H_2;

import loader.CourseLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import strings.StringBuilderFactory;

import core.LangDatabaseHelper;
import core.FavoriteItem;
import core.CourseItem;
import core.SoundLoadListener;
import core.VolumeChangeListener;
import core.ChoiceClickListener;
import core.ButtonClickListener;

/**
 * Most state is public so that the listener classes built with this activity can read and change
 * it.
 */
public class VCDemo extends Activity {
    /**
     * Read from preferences; it picks the card height in onCreate and the text sizes of the card
     * and the grid labels.
     */
    public boolean largeText;
    /**
     * Half the screen height; used as the card height when largeText is false.
     */
    public int collapsedHeight;
    public boolean darkMode;
    /**
     * 48 percent of the screen height; used as the card height when largeText is true.
     */
    public int expandedHeight;
    /**
     * Stored under "DEMO_OFF". For the card-style course types (CourseV3, CourseV1, CourseV4,
     * Easy), false shows the single card and true shows the grid instead.
     */
    public boolean demoDisabled;
    /**
     * When true, translations are left out of the grid labels and the card's secondary text is
     * made invisible.
     */
    public boolean hideTranslation;
    /**
     * A quarter of the screen width, used as the square size of each cell picture.
     */
    public int largeSize;
    public int level;
    public int mainImageSize;
    /**
     * Read from the "ROM_CT" preference, with 0 as the default.
     */
    public int romCount;
    public ScrollView scrollView;
    public ImageView backButton;
    public SeekBar volumeBar = null;
    public Button nextButton;
    public ImageView languageButton;
    public ImageView soundButton;
    public ImageView textToggleButton;
    public RelativeLayout contentLayout;
    public RelativeLayout hintLayout;
    public ImageView mainImage;
    public RelativeLayout cardLayout;
    public TextView primaryText;
    public TextView secondaryText;
    public ImageView playButton;
    public ImageView favoriteButton;
    public ImageView infoButton;
    public ImageView prevButton;

    /**
     * An eighth of the screen width, used for each cell's audio and check icons; iconSize is a
     * tenth of the screen height, used for the card's four action buttons.
     */
    public int smallSize;
    public int iconSize;

    /**
     * Number of items actually shown: 7, 8 or 4, depending on the course type. It bounds the loops
     * over cells, sounds and completedFlags, so items must hold at least this many entries.
     */
    public int itemCount;
    public int lastPosition;
    /**
     * startIndex, level, unitCode, score and index arrive as intent extras and are passed on
     * unchanged by launchActivity.
     */
    public int startIndex;
    public int index;
    public int score;
    /**
     * Position in items of the entry shown on the card. It stays 0 in this class, so the card
     * first shows the item at index 0.
     */
    public int currentIndex;
    public long timestamp;

    public ArrayList<CourseItem> items;
    /**
     * One flag per shown item, in the same order as items and the cells. A flag is true when that
     * item's id is among the saved favorites.
     */
    public ArrayList<Boolean> completedFlags;
    /**
     * Eight slots each, one per layout in cellIds. All slots are filled in onCreate even when
     * fewer items are shown.
     */
    public final ImageView[] pictures = new ImageView[8];
    public final ImageView[] checkIcons = new ImageView[8];
    public final ImageView[] audioButtons = new ImageView[8];
    public final RelativeLayout[] cells = new RelativeLayout[8];
    public final TextView[] labels = new TextView[8];

    public String lessonName;
    public String unitCode;

    public AudioManager audioManager = null;

    public SoundPool soundPool;
    /**
     * SoundPool ids, indexed like items. playItemSound treats 0 as no sound.
     */
    public final int[] soundIds = new int[8];
    /**
     * 1 when the item's own raw audio resource was found, 0 when the "a_correct" fallback sound
     * was loaded in its place.
     */
    public final int[] soundLoaded = new int[8];

    /**
     * Preference with default "en". It selects the translation column and the "is_next_" label
     * resource.
     */
    public String languageCode;
    public String courseType;
    /**
     * Taken from a string resource. It is compared with codes such as "th", "ma", "ar" and "hi" to
     * choose tables, icons and which text field to show.
     */
    public String language;
    public boolean hasRomanization;
    /**
     * Romanization is added to the displayed text only when hasRomanization is true and this flag
     * is false.
     */
    public boolean romanizationOn;
    public SharedPreferences prefs;

    public final int[] cellIds = {R.id.itemlayout_1, R.id.itemlayout_2, R.id.itemlayout_3, R.id.itemlayout_4,
        R.id.itemlayout_5, R.id.itemlayout_6, R.id.itemlayout_7, R.id.itemlayout_8};

    /**
     * Plays the item's sound once at full volume on both channels, with priority 0, no loop and
     * normal rate. A zero id shows a long toast instead. A null pool means onPause has already
     * released it, so the activity is closed through onBackPressed.
     */
    public static void playItemSound(final VCDemo a, final int index) {
        if (a.soundPool != null) {

            int _soundId = a.soundIds[index];

            if (_soundId != 0) {
                a.soundPool.play(_soundId, 1.0f, 1.0f, 0, 0, 1.0f);
            } else {
                Toast t = Toast.makeText(a.getApplicationContext(), a.getString(2131820674), Toast.LENGTH_LONG);
                t.show();
            }

        } else {
            a.onBackPressed();
        }

    }

    /**
     * Picks the target screen from courseType. CourseV1 and CourseV4 share VCCourseV1, and any
     * unlisted type falls back to VCChooseImage, the same as "ChooseImage". For example,
     * "SpeedQuiz" opens VCSpeedQuiz.
     */
    public static void launchActivity(VCDemo a) {
        Intent intent;
        if (a.courseType.equals("CourseV3")) {
            intent = new Intent(a, VCCourseV3.class);
        } else {
            if (a.courseType.equals("CourseV1") || a.courseType.equals("CourseV4")) {
                intent = new Intent(a, VCCourseV1.class);
            } else {
                if (a.courseType.equals("Easy")) {
                    intent = new Intent(a, VCEasyCourse.class);
                } else {
                    if (a.courseType.equals("ChooseImage")) {
                        intent = new Intent(a, VCChooseImage.class);
                    } else {
                        if (a.courseType.equals("SkyWords")) {
                            intent = new Intent(a, VCSkyWords.class);
                        } else {
                            if (a.courseType.equals("SpeedQuiz")) {
                                intent = new Intent(a, VCSpeedQuiz.class);
                            } else {
                                if (a.courseType.equals("TargetGame")) {
                                    intent = new Intent(a, VCTargetGame.class);
                                } else {
                                    if (a.courseType.equals("MemoryGame")) {
                                        intent = new Intent(a, VCMemoryGame.class);
                                    } else {
                                        if (a.courseType.equals("WriteQuiz")) {
                                            intent = new Intent(a, VCWriteQuiz.class);
                                        } else {
                                            if (a.courseType.equals("WordPuzzle")) {
                                                intent = new Intent(a, VCWordPuzzle.class);
                                            } else {
                                                intent = new Intent(a, VCChooseImage.class);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The five extras use the same string-resource keys that onCreate reads, so the target
        // screen receives the same unit, level, score and positions this screen got.
        intent.putExtra(a.getString(2131820719), a.startIndex);
        intent.putExtra(a.getString(2131821958), a.level);
        intent.putExtra(a.getString(2131822132), a.unitCode);
        intent.putExtra(a.getString(2131822195), a.score);
        intent.putExtra(a.getString(2131822131), a.index);
        a.startActivity(intent);

        // Below API 34 the transition is set here. On API 34 and above, transitions are run
        // through ActivityHelper in onResume and onBackPressed.
        if (Build.VERSION.SDK_INT < 34) {
            a.overridePendingTransition(2130772017, 2130772018);
        }

        // Finishing removes this preview from the back stack, so Back from the course screen does
        // not return here.
        a.finish();
    }


    /**
     * Overwrites the view's existing layout params in place, so the view must already have params,
     * as views inflated by setContentView do. The values are set after requestLayout but before
     * the layout pass runs, so that pass uses them.
     */
    public static void setViewSize(ImageView v, int height, int width) {
        v.requestLayout();
        v.getLayoutParams().height = height;
        v.getLayoutParams().width = width;
    }

    /**
     * Builds the whole screen in a fixed order: preferences, then extras, then rows, then items,
     * then sizes, then views, then styling, then favorites. Later steps read the fields set by
     * earlier ones.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        language = getString(2131820579);
        // hasRomanization comes from another string resource passed through H_2.h0.
        hasRomanization = H_2.h0(getString(2131822194));

        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        languageCode = prefs.getString(getString(2131822172), "en");
        romanizationOn = prefs.getBoolean(getString(2131822095), false);
        largeText = prefs.getBoolean(getString(2131822189), false);
        // Without a stored course type, the "SkyWords" branches below are taken.
        courseType = prefs.getString(getString(2131821925), "SkyWords");
        darkMode = prefs.getBoolean(getString(2131820704), false);
        demoDisabled = prefs.getBoolean("DEMO_OFF", false);
        hideTranslation = prefs.getBoolean(getString(2131822193), false);
        romCount = prefs.getInt("ROM_CT", 0);

        // "z_course_v3" is kept for CourseV3 and Easy. Traced examples: CourseV1 with language
        // "th" gives "z_course_v4" and 8 items; SkyWords with language "ma" gives "z_games_v3b"
        // and 4 items. The final else also covers ChooseImage, SpeedQuiz, TargetGame and any
        // unknown type.
        lessonName = "z_course_v3";
        if (courseType.equals("CourseV3")) {
            itemCount = 7;
        } else {
            if (courseType.equals("CourseV1")) {
                if (!language.equals("th")) {
                    lessonName = "z_course_v1";
                } else {
                    lessonName = "z_course_v4";
                }
                itemCount = 8;
            } else {
                if (courseType.equals("CourseV4")) {
                    lessonName = "z_course_v4";
                    itemCount = 8;
                } else {
                    if (courseType.equals("Easy")) {
                        itemCount = 4;
                    } else {
                        if (courseType.equals("WordPuzzle")) {
                            lessonName = "z_games_v3x";
                            itemCount = 8;
                        } else {
                            if ((courseType.equals("MemoryGame")) || (courseType.equals("WriteQuiz"))) {
                                if (language.equals("ma")) {
                                    lessonName = "z_games_v1m";
                                } else {
                                    lessonName = "z_games_v1";
                                }
                                itemCount = 8;
                            } else {
                                if (language.equals("ma")) {
                                    lessonName = "z_games_v3b";
                                } else {
                                    lessonName = "z_games_v3";
                                }
                                itemCount = 4;
                            }
                        }

                    }
                }
            }
        }

        completedFlags = new ArrayList<>();

        // Each key falls back to its own default when missing, the same values the no-extras
        // branch sets: start 0, level 1, unit "pla1", score 0, index 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            startIndex = extras.getInt(getString(2131820719), 0);
            level = extras.getInt(getString(2131821958), 1);
            unitCode = extras.getString(getString(2131822132), "pla1");
            score = extras.getInt(getString(2131822195), 0);
            index = extras.getInt(getString(2131822131), 0);
        } else {
            startIndex = 0;
            level = 1;
            unitCode = "pla1";
            score = 0;
            index = 0;
        }
        ArrayList<HashMap<String, String>> mylist = new ArrayList<>();
        ArrayList<HashMap<String, String>> mylist1;
        ArrayList<HashMap<String, String>> storylist;
        ArrayList<HashMap<String, String>> wordlist;

        // WordPuzzle rows come from the word-game loader and go straight through the puzzle list
        // builder.
        if (courseType.equals("WordPuzzle")) {
            storylist = CourseLoader.loadWordGameRows(this, lessonName, unitCode);
            mylist = CourseLoader.buildPuzzleList(this, storylist, languageCode, true);

        } else if ((courseType.equals("MemoryGame")) || (courseType.equals("WriteQuiz"))) {
            ArrayList<HashMap<String, String>> unitlist = CourseLoader.loadWordGameRows(this, lessonName, unitCode);

            mylist1 = CourseLoader.joinTable(this, unitlist, CourseLoader.translationTable(languageCode));

            storylist = CourseLoader.joinTable(this, unitlist, "z_app_language");

            wordlist = CourseLoader.joinTable(this, unitlist, "z_wordsp");

            for (int x = 0; x < storylist.size(); x++) {

                HashMap<String, String> map = new HashMap<>();

                map.put("i", storylist.get(x).get("i"));
                map.put("a", storylist.get(x).get("a"));
                map.put("b", storylist.get(x).get("b"));
                // The type is fixed to "0", so none of these rows becomes a dialogue item in the
                // loop below.
                map.put("t", "0");
                map.put("d", storylist.get(x).get("d"));

                if (hasRomanization) {
                    map.put("r", storylist.get(x).get("r"));
                }
                // The extra text and its romanization are left empty for these game types.
                map.put("x", "");
                map.put("xr", "");

                // Linear search in which the first row with the same id wins. If no row matches,
                // the map gets no "u" key, so the item's translation stays null.
                for (int y = 0; y < mylist1.size(); y++) {
                    if (mylist1.get(y).get("i").equals(storylist.get(x).get("i"))) {
                        map.put("u", mylist1.get(y).get(languageCode));
                        break;
                    }
                }

                // Same first-match lookup for the picture name under "p". Without a match the item
                // has no image name.
                for (int y = 0; y < wordlist.size(); y++) {
                    if (wordlist.get(y).get("i").equals(storylist.get(x).get("i"))) {
                        map.put("p", wordlist.get(y).get("p"));
                        break;
                    }
                }

                mylist.add(map);
            }

        } else {

            if (courseType.equals("Easy")) {
                mylist = CourseLoader.buildEasyList(this, CourseLoader.loadEasyRows(this, lessonName, unitCode), languageCode);
            } else {
                if (courseType.equals("CourseV1") || courseType.equals("CourseV4")) {
                    mylist = CourseLoader.buildCourseList(this, CourseLoader.loadCourseRows(this, lessonName, unitCode), languageCode, hasRomanization);
                } else {
                    mylist = CourseLoader.buildDefaultList(this, CourseLoader.loadDefaultRows(this, lessonName, unitCode), languageCode);
                }

            }

        }

        // Alias of hasRomanization. It decides whether extraRomanization is copied into each item.
        boolean hasPython = hasRomanization;

        // Starts at 1, so dialogue images alternate "f", "m", "f" and so on in row order.
        int dialogueCount = 1;
        items = new ArrayList<>();

        for (int i = 0; i < mylist.size(); i++) {
            CourseItem mitem = new CourseItem();

            mitem.id = mylist.get(i).get("i");
            mitem.type = mylist.get(i).get("t");
            mitem.text = mylist.get(i).get("b");
            mitem.altText = mylist.get(i).get("d");
            mitem.romanization = mylist.get(i).get("r");
            mitem.translation = mylist.get(i).get("u");

            // Type "1" rows get a random dialogue picture. For example, nextInt(5) returning 2
            // gives xr 3, and an odd count gives "a_con3f". The row must contain a "t" key, or
            // equals is called on null.
            if (mylist.get(i).get("t").equals("1")) {
                Random con_x = new Random();
                int xr = con_x.nextInt(5) + 1;
                String which_m_f_x;
                if (dialogueCount % 2 == 0) {
                    which_m_f_x = "m";
                } else {
                    which_m_f_x = "f";
                }
                mitem.image = "a_con" + String.valueOf(xr) + which_m_f_x;

                dialogueCount++;
            } else {
                // All other rows use the picture name stored under "p".
                mitem.image = mylist.get(i).get("p");
            }

            mitem.audio = mylist.get(i).get("a");
            mitem.extra = mylist.get(i).get("x");

            if (hasPython) {
                mitem.extraRomanization = mylist.get(i).get("xr");
            }

            items.add(mitem);
        }

        // dialogue items (a_con images) go after all other items
        ArrayList<CourseItem> items_normal = new ArrayList<>();
        ArrayList<CourseItem> items_con = new ArrayList<>();

        // Rows are split by the substring "a_con" in the image name. Each group keeps its own
        // order, so the list is stably partitioned.
        for (int z = 0; z < items.size(); z++) {
            if (items.get(z).image.contains("a_con")) {
                items_con.add(items.get(z));
            } else {
                items_normal.add(items.get(z));
            }
        }

        for (int z = 0; z < items_con.size(); z++) {
            items_normal.add(items_con.get(z));
        }

        items = items_normal;

        // Sizes come from screen pixels with integer division. For example, 1080x2340 gives
        // largeSize 270, smallSize 135, iconSize 234, mainImageSize 538, collapsedHeight 1170 and
        // expandedHeight 1123.
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final int screenHeight = dm.heightPixels;
        final int screenWidth = dm.widthPixels;
        largeSize = screenWidth / 4;
        smallSize = screenWidth / 8;
        iconSize = screenHeight / 10;
        mainImageSize = screenHeight * 23 / 100;
        collapsedHeight = screenHeight / 2;
        expandedHeight = screenHeight * 48 / 100;

        setContentView(2131493040);

        scrollView = findViewById(R.id.layout_scroll);
        contentLayout = findViewById(R.id.layout_relative_main);
        backButton = findViewById(R.id.button_back);

        volumeBar = findViewById(R.id.volume_bar);

        nextButton = findViewById(R.id.button_next);
        languageButton = findViewById(R.id.button_changelanguage);
        soundButton = findViewById(R.id.button_sound);
        textToggleButton = findViewById(R.id.button_text);
        hintLayout = findViewById(R.id.layout_littlehint);
        mainImage = findViewById(R.id.button_icon);
        cardLayout = findViewById(R.id.cardview_box);
        // Both card texts are looked up inside cardLayout rather than the whole window.
        primaryText = cardLayout.findViewById(R.id.textview_vietnamese);
        secondaryText = cardLayout.findViewById(R.id.textview_english);

        playButton = findViewById(R.id.button_play);
        favoriteButton = findViewById(R.id.button_favorite);
        infoButton = findViewById(R.id.button_info);
        prevButton = findViewById(R.id.button_prev);

        // Each cell is searched for its own children, so the same child ids repeat across the
        // eight cells without clashing.
        for (int x = 0; x < cells.length; x++) {
            cells[x] = findViewById(cellIds[x]);
            pictures[x] = cells[x].findViewById(2131296661);
            labels[x] = cells[x].findViewById(R.id.textview_text_cell);
            audioButtons[x] = cells[x].findViewById(2131296424);
            checkIcons[x] = cells[x].findViewById(R.id.button_check);
        }

        // There are four colour schemes, chosen by darkMode and by whether the type is card-style
        // (CourseV3, CourseV1, CourseV4, Easy). Only card-style types restyle the card background
        // and its two texts.
        if (!darkMode) {
            if (courseType.equals("CourseV3") || courseType.equals("CourseV1") || (courseType.equals("CourseV4") || (courseType.equals("Easy")))) {
                getWindow().setNavigationBarColor(getResources().getColor(2131099769));
                getWindow().setStatusBarColor(getResources().getColor(2131099769));
                scrollView.setBackgroundColor(getResources().getColor(2131099774));
                contentLayout.setBackgroundColor(getResources().getColor(2131099774));
                cardLayout.setBackgroundResource(2131231043);
                primaryText.setTextColor(getResources().getColor(2131099775));
                secondaryText.setTextColor(getResources().getColor(2131099772));

            } else {
                getWindow().setNavigationBarColor(getResources().getColor(2131099769));
                getWindow().setStatusBarColor(getResources().getColor(2131099769));
                scrollView.setBackgroundColor(getResources().getColor(2131099776));
                contentLayout.setBackgroundColor(getResources().getColor(2131099776));
            }
        } else {

            if (courseType.equals("CourseV3") || courseType.equals("CourseV1") || (courseType.equals("CourseV4") || (courseType.equals("Easy")))) {
                getWindow().setNavigationBarColor(getResources().getColor(2131099777));
                getWindow().setStatusBarColor(getResources().getColor(2131099777));
                scrollView.setBackgroundColor(getResources().getColor(2131099777));
                contentLayout.setBackgroundColor(getResources().getColor(2131099777));
                cardLayout.setBackgroundResource(2131231044);
                primaryText.setTextColor(getResources().getColor(2131099770));
                secondaryText.setTextColor(getResources().getColor(2131099773));

            } else {
                getWindow().setNavigationBarColor(getResources().getColor(2131099777));
                getWindow().setStatusBarColor(getResources().getColor(2131099777));
                scrollView.setBackgroundColor(getResources().getColor(2131099775));
                contentLayout.setBackgroundColor(getResources().getColor(2131099777));
            }
        }

        // Each control gets a ButtonClickListener built from this activity and its own integer
        // code; the next button later gets code 0.
        backButton.setOnClickListener(new ButtonClickListener(this, 2));

        textToggleButton.setOnClickListener(new ButtonClickListener(this, 3));

        // INVISIBLE keeps the button's space in the layout. With romanization, the icon is looked
        // up by name from language, and "ar" and "hi" share the "chs" icon.
        if (!hasRomanization) {
            languageButton.setVisibility(View.INVISIBLE);
        } else {
            if ((language.equals("ar")) || (language.equals("hi"))) {
                languageButton.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
            } else {
                languageButton.setImageResource(getResources().getIdentifier("mi_changelanguage_" + language, "drawable", getPackageName()));
            }
            // The background drawable name comes from H_2.K applied to the current romanizationOn
            // value.
            languageButton.setBackgroundResource(getResources().getIdentifier(H_2.K(romanizationOn), "drawable", getPackageName()));
            languageButton.setOnClickListener(new ButtonClickListener(this, 4));
        }

        textToggleButton.setBackgroundResource(getResources().getIdentifier(H_2.K(hideTranslation), "drawable", getPackageName()));

        hintLayout.setVisibility(View.INVISIBLE);

        setViewSize(playButton, iconSize, iconSize);

        setViewSize(favoriteButton, iconSize, iconSize);

        setViewSize(infoButton, iconSize, iconSize);

        setViewSize(prevButton, iconSize, iconSize);

        setViewSize(mainImage, mainImageSize, mainImageSize);

        // Both heights overwrite the card's existing layout params.
        if (largeText) {
            cardLayout.getLayoutParams().height = expandedHeight;
        } else {
            cardLayout.getLayoutParams().height = collapsedHeight;
        }

        // Runs with currentIndex 0 while completedFlags is still empty, so the favorite icon first
        // shows the not-favorited state until the call at the end of onCreate.
        updateCurrentItem();

        soundButton.setOnClickListener(new ButtonClickListener(this, 5));

        prevButton.setOnClickListener(new ButtonClickListener(this, 6));

        favoriteButton.setOnClickListener(new ButtonClickListener(this, 7));

        playButton.setOnClickListener(new ButtonClickListener(this, 8));

        infoButton.setOnClickListener(new ButtonClickListener(this, 9));

        // A string resource named "is_next_" plus the language code must exist. If it is missing,
        // the identifier is 0 and getString throws.
        String getString8 = "is_next_" + languageCode;
        String str2 = getString(getResources().getIdentifier(getString8, "string", getPackageName()));

        nextButton.setText(" " + str2 + " ‣ ");

        // Only the first itemCount cells are styled and wired. Backgrounds alternate by even and
        // odd index, and labels use 24 sp, or 36 sp with largeText.
        for (int i = 0; i < itemCount; i++) {
            if (i < itemCount) {
                if (darkMode) {
                    if (i % 2 == 0) {
                        cells[i].setBackgroundColor(getResources().getColor(2131099775));
                    } else {
                        cells[i].setBackgroundColor(getResources().getColor(2131099777));
                    }
                } else {
                    if (i % 2 == 0) {
                        cells[i].setBackgroundColor(getResources().getColor(2131099788));
                    } else {
                        cells[i].setBackgroundColor(getResources().getColor(2131099687));
                    }
                }
                if (!largeText) {
                    labels[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                } else {
                    labels[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                }

                setViewSize(pictures[i], largeSize, largeSize);
                setViewSize(audioButtons[i], smallSize, smallSize);
                setViewSize(checkIcons[i], smallSize, smallSize);
                // The tag stores the cell index as text on the check icon.
                checkIcons[i].setTag(String.valueOf(i));

                pictures[i].setBackgroundResource(getResources().getIdentifier(items.get(i).image, "drawable", getPackageName()));

                updateLabel(i);
                // Audio buttons start disabled here.
                audioButtons[i].setEnabled(false);

                // Mode 1 is bound to the audio button and mode 0 to the check icon, each with the
                // cell index.
                audioButtons[i].setOnClickListener(new ChoiceClickListener(this, i, 1));
                checkIcons[i].setOnClickListener(new ChoiceClickListener(this, i, 0));

            } else {
                cells[i].setVisibility(View.GONE);
            }
        }

        nextButton.setOnClickListener(new ButtonClickListener(this, 0));

        // Non-card types show only the grid, so the sound toggle and card views go. Card types
        // show the card when the demo is on and the grid when it is off.
        if (!courseType.equals("CourseV3") && !courseType.equals("CourseV1") && !courseType.equals("CourseV4") && !courseType.equals("Easy")) {
            soundButton.setVisibility(View.GONE);
            hideNavViews();
        } else {
            soundButton.setBackgroundResource(getResources().getIdentifier(H_2.K(!demoDisabled), "drawable", getPackageName()));

            if (!demoDisabled) {
                hideItemViews();
            } else {
                hideNavViews();
            }
        }

        // Hides cells beyond the item count. CourseV3 drops the eighth cell, and Easy and the
        // four-item game types drop indices 4 to 7. CourseV1, CourseV4, WordPuzzle, MemoryGame and
        // WriteQuiz keep all eight.
        if (courseType.equals("CourseV3")) {
            cells[7].setVisibility(View.GONE);
        } else if (!courseType.equals("CourseV1") && !courseType.equals("CourseV4")) {
            if (courseType.equals("Easy")) {
                for (int x = 0; x < cells.length; x++) {
                    if (x > 3) {
                        cells[x].setVisibility(View.GONE);
                    }
                }
            } else if (!courseType.equals("WordPuzzle") && !courseType.equals("MemoryGame") && !courseType.equals("WriteQuiz")) {
                for (int x = 0; x < cells.length; x++) {
                    if (x > 3) cells[x].setVisibility(View.GONE);
                }
            }
        }

        // Passing the list to its own removeAll empties it before it is refilled with one false
        // per shown item.
        if (completedFlags.size() > 0) {
            completedFlags.removeAll(completedFlags);
        }

        for (int i = 0; i < itemCount; i++) {
            completedFlags.add(i, false);
        }

        // Each saved favorite id is compared with every shown item's id. A database error leaves
        // all flags false.
        try {
            FavoritesReader fReader = new FavoritesReader(this, 22);
            fReader.open();
            ArrayList<FavoriteItem> mList = fReader.loadFavorites();
            fReader.close();

            for (int x = 0; x < mList.size(); x++) {
                for (int y = 0; y < itemCount; y++) {
                    if (items.get(y).id.equals(mList.get(x).id)) {
                        completedFlags.set(y, true);
                    }
                }
            }
        } catch (SQLiteException e) {
            // do nothing
        }

        // Second call, now with the real flags, which replaces the empty-list state set earlier.
        updateFavoriteIcons();
    }

    /**
     * A new SoundPool is built on every resume because onPause releases the previous one.
     */
    @Override
    public final void onResume() {
        super.onResume();

        /* Initialize soundpool */
        soundPool = AppUtils.createSoundPool(AppUtils.audioAttributes(1, 1), 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 5));

        // Loads one sound per shown item, found by its audio name among raw resources. A missing
        // name loads "a_correct" instead and marks soundLoaded with 0.
        for (int i = 0; i < itemCount; i++) {

            // With an empty item list no sounds load, and soundIds keep their earlier values.
            if (items.size() > 0) {
                int resourceId;
                if (getResources().getIdentifier(items.get(i).audio, "raw", getPackageName()) != 0) {
                    resourceId = getResources().getIdentifier(items.get(i).audio, "raw", getPackageName());
                    soundIds[i] = soundPool.load(this, resourceId, 1);
                    soundLoaded[i] = 1;
                } else {
                    resourceId = getResources().getIdentifier("a_correct", "raw", getPackageName());
                    soundIds[i] = soundPool.load(this, resourceId, 1);
                    soundLoaded[i] = 0;
                }
            }
        }

        // Makes the hardware volume keys adjust the music stream, the same stream the seek bar
        // reads.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The bar ranges from 0 to the music stream's maximum and starts at the current volume.
        // Any exception is swallowed, which leaves the bar unconfigured.
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            /* volume seekbar */

            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setOnSeekBarChangeListener(new VolumeChangeListener(this, 1));
        } catch (Exception e) {
        }

        if (Build.VERSION.SDK_INT >= 34) {
            ActivityHelper.playEnterTransition(this);
        }

    }

    /**
     * Releasing and nulling the pool lets playItemSound notice that no pool exists. lastPosition
     * is reset here as well.
     */
    @Override
    public final void onPause() {
        lastPosition = 0;

        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }

    /**
     * super runs first and finishes the activity; then the exit transition is chosen by API level,
     * as in launchActivity.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();

        if (Build.VERSION.SDK_INT >= 34) {
            ActivityHelper.playExitTransition(this);
        } else {
            overridePendingTransition(2130772016, 2130772019);
        }
    }

    /**
     * Builds one grid label. en, ja, ko and chs show text, and other languages show altText.
     * Unless translations are hidden, the label is HTML with the translation in grey on a second
     * line, so item text is parsed as markup. For example, "Hola" and "Hello" give "Hola<br><font
     * color='#999999'>Hello</font>".
     */
    public final void updateLabel(int i) {
        String displaytext;

        String sub_display_text = "<br><font color='#999999'>" + items.get(i).translation + "</font>";

        if ((language.equals("en")) || (language.equals("ja")) || (language.equals("ko")) || (language.equals("chs"))) {
            displaytext = items.get(i).text;
        } else {
            displaytext = items.get(i).altText;
        }

        if (!hideTranslation) {
            if (!hasRomanization || romanizationOn) {
                labels[i].setText(Html.fromHtml(displaytext + sub_display_text), BufferType.SPANNABLE);
            } else {
                // Romanization goes on its own line between the word and the translation.
                displaytext = displaytext + "<br>" + items.get(i).romanization;
                labels[i].setText(Html.fromHtml(displaytext + sub_display_text), BufferType.SPANNABLE);
            }
        } else {
            // With translations hidden, the text is set without HTML, and romanization goes
            // through AppUtils.setRomanizedText with a newline separator.
            if (!hasRomanization || romanizationOn) {
                labels[i].setText(displaytext);
            } else {
                AppUtils.setRomanizedText(StringBuilderFactory.builderOf(displaytext, "\n"), items.get(i).romanization, labels[i]);
            }
        }

    }

    /**
     * Hides the grid for the first itemCount cells. Cells beyond that count are already hidden in
     * onCreate.
     */
    public final void hideItemViews() {
        for (int i = 0; i < itemCount; i++) {
            nextButton.setVisibility(View.GONE);
            cells[i].setVisibility(View.GONE);
            pictures[i].setVisibility(View.GONE);
            labels[i].setVisibility(View.GONE);
            audioButtons[i].setVisibility(View.GONE);
            checkIcons[i].setVisibility(View.GONE);
        }
    }

    /**
     * Hides the single-card view and its action buttons, leaving only the grid.
     */
    public final void hideNavViews() {
        hintLayout.setVisibility(View.GONE);
        mainImage.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        prevButton.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        infoButton.setVisibility(View.GONE);
    }

    /**
     * Reopens the same "prefs_string" file that onCreate reads and stores the boolean through
     * AppUtils.
     */
    public final void savePreference(final String key, final boolean value) {
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);

        AppUtils.saveBoolean(prefs, key, value);
    }

    /**
     * Refreshes the card for currentIndex. The first item gets a different previous-button
     * drawable, and picture, texts, sizes and favorite icon follow.
     */
    public final void updateCurrentItem() {

        if (currentIndex == 0) {
            prevButton.setBackgroundResource(2131230861);
        } else {
            prevButton.setBackgroundResource(2131230860);
        }
        mainImage.setBackgroundResource(getResources().getIdentifier(items.get(currentIndex).image, "drawable", getPackageName()));

        playButton.setBackgroundResource(2131230890);

        int[] customSizes;

        // The first four items use larger sizes. For example, index 2 with largeText gives 48 and
        // 36 sp, and index 5 without it gives 28 and 22 sp.
        if (currentIndex < 4) {
            if (largeText) {
                customSizes = new int[]{48, 36};
            } else {
                customSizes = new int[]{36, 26};
            }
        } else {
            if (largeText) {
                customSizes = new int[]{36, 32};
            } else {
                customSizes = new int[]{28, 22};
            }
        }

        primaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, customSizes[0]);
        secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, customSizes[1]);

        String primary_import = items.get(currentIndex).text;

        // The card uses altText for fr, de, it, pt, es and sv. This language set differs from the
        // one updateLabel checks.
        if (language.equals("fr") || language.equals("de") || language.equals("it") || language.equals("pt") || language.equals("es") || language.equals("sv")) {
            primary_import = items.get(currentIndex).altText;
        }

        if (!hasRomanization || romanizationOn) {
            primaryText.setText(primary_import);
        } else {
            AppUtils.setRomanizedText(StringBuilderFactory.builderOf(primary_import, "\n"), items.get(currentIndex).romanization, primaryText);
        }

        // The translation always goes through setRomanizedText with a leading newline, whether or
        // not it is shown.
        AppUtils.setRomanizedText(new StringBuilder("\n"), items.get(currentIndex).translation, secondaryText);

        // INVISIBLE rather than GONE keeps the card's layout the same when translations are
        // hidden.
        if (!hideTranslation) {
            secondaryText.setVisibility(View.VISIBLE);
        } else {
            secondaryText.setVisibility(View.INVISIBLE);
        }

        updateFavoriteIcons();

    }

    /**
     * The card mode (card-style type with the demo on) uses the single favorite button for
     * currentIndex. Every other case sets each shown cell's check icon. An empty flag list shows
     * the not-favorited state.
     */
    public final void updateFavoriteIcons() {

        if ((courseType.equals("CourseV3") || courseType.equals("CourseV1") || courseType.equals("CourseV4") || courseType.equals("Easy")) && !demoDisabled) {
            if (completedFlags.size() > 0) {
                if (completedFlags.get(currentIndex)) {
                    favoriteButton.setBackgroundResource(2131230891);
                } else {
                    favoriteButton.setBackgroundResource(2131230888);
                }
            } else {
                favoriteButton.setBackgroundResource(2131230888);
            }
        } else {

            for (int i = 0; i < itemCount; i++) {

                if (completedFlags.size() > 0) {
                    if (completedFlags.get(i)) {
                        checkIcons[i].setBackgroundResource(2131231061);
                    } else {
                        checkIcons[i].setBackgroundResource(2131231058);
                    }
                } else {
                    checkIcons[i].setBackgroundResource(2131231058);
                }
            }
        }
    }

    /**
     * Flips the favorite state of one item. A set flag deletes the matching "favorites" row from
     * lang_table; otherwise a row is inserted through FavoritesReader. The flag and icon change
     * even when the database call throws.
     */
    public static void toggleFavorite(final VCDemo a, final int index) {
        if (a.completedFlags.get(index)) {
            try {
                LangDatabaseHelper helper = new LangDatabaseHelper(a, "lang_database", null, 1);
                SQLiteDatabase kd = helper.getWritableDatabase();

                String sql2 = "sec_type = ?" + " AND " + "lang_id = ?";

                String[] selectionArgs = {"favorites", "" + a.items.get(index).id};

                kd.delete("lang_table", sql2, selectionArgs);
                kd.close();
            } catch (SQLiteException ignored) {
            }

            a.completedFlags.set(index, false);

            // The icon is chosen by the same rule as updateFavoriteIcons: check icons for grid
            // types or when the demo is off, the single favorite button otherwise.
            if (!(a.courseType.equals("CourseV3")) && !(a.courseType.equals("CourseV1")) &&
                !(a.courseType.equals("CourseV4")) && (!(a.courseType.equals("Easy")))) {

                a.checkIcons[index].setBackgroundResource(2131231058);
            } else {
                if (!a.demoDisabled) {
                    a.favoriteButton.setBackgroundResource(2131230888);
                } else {
                    a.checkIcons[index].setBackgroundResource(2131231058);
                }
            }
        } else {
            // Without romanization, the literal "x" is stored in the romanization column.
            String pythonx = "x";

            if (a.hasRomanization) {
                pythonx = a.items.get(index).romanization;
            }

            try {
                FavoritesReader myReader = new FavoritesReader(a, 22);
                myReader.open();
                myReader.insert(a.items.get(index).id, a.items.get(index).text, a.items.get(index).altText, pythonx, a.items.get(index).translation, a.items.get(index).audio);
                myReader.close();
            } catch (SQLiteException e) {
                e.printStackTrace();

            }

            a.completedFlags.set(index, true);

            if (!(a.courseType.equals("CourseV3")) && !(a.courseType.equals("CourseV1")) &&
                !(a.courseType.equals("CourseV4")) && (!(a.courseType.equals("Easy")))) {

                a.checkIcons[index].setBackgroundResource(2131231061);
            } else {
                if (!a.demoDisabled) {
                    a.favoriteButton.setBackgroundResource(2131230891);

                } else {
                    a.checkIcons[index].setBackgroundResource(2131231061);
                }
            }

        }
    }

}
