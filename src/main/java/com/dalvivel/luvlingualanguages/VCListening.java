/*
 * Shows a list of words one at a time, with a picture, one or two lines of text and a sound per
 * word, then hands off to a quiz activity once the last word of the page is passed. onCreate loads
 * the list from AlphabetRepository, sizes the views from the screen, draws the first word and may
 * show an intro dialog. onResume builds a SoundPool and loads sounds up to one past the shown
 * word, and onPause releases it again. currentIndex is the shared cursor that onClick moves and
 * that loadSounds, playSound, updateWordView and updateText all read. The favourites button adds
 * or removes the current word in a database and mirrors that state in isFavorite.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.FavoritesDatabase;

import app.ui.compat.ResourceNames;

import app.quiz.AlphabetRepository;
import app.quiz.ListeningClickListener;
import app.quiz.LangDatabaseHelper;
import app.quiz.SoundLoadCallback;
import app.quiz.FavoriteEntry;
import app.quiz.VolumeSeekListener;
import app.quiz.ViewUtils;
import app.quiz.QuizCountDownTimer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is the click listener for the six screen buttons it registers in onCreate; buttons
 * inside the intro and back dialogs use ListeningClickListener instead.
 */
public class VCListening extends Activity implements View.OnClickListener {

    /**
     * Name of the list handed to AlphabetRepository.loadList; it is also forwarded to the quiz
     * activity so that activity opens the same list.
     */
    public String filename;
    public String appLanguage;
    public boolean usesPhonetics;
    /**
     * Map key used for the bottom text line and for the favourite row's language word; read from
     * prefs with "en" as the default.
     */
    public String langKey;
    public boolean isLgeLayout;

    /**
     * textFormat3x picks the text arrangement in updateText and the sizes in updateTextSize;
     * textFormat2x is kept alongside it, and cycleTextFormat writes both back to prefs.
     */
    public int textFormat3x;
    public int textFormat2x;

    /**
     * Read once in onCreate and used only to choose which quiz activity Next opens.
     */
    public int difficulty;
    public boolean isDarkMode;
    public QuizCountDownTimer progressTimer;
    public SharedPreferences prefs;

    public int levelNo;
    public int grandTotal;
    public String setName;
    public int currentIndex;
    /**
     * Set from the extras in onCreate, then overwritten from each shown entry's "wt" value in
     * updateWordView, so the quiz choice in onClick uses the type of the last word shown.
     */
    public int wordType;
    /**
     * Fixed in onCreate at 4 when the starting wordType is 0, otherwise 2; Next never moves past
     * index itemsPerPage - 1.
     */
    public int itemsPerPage;

    public ImageView pictureView, listenButton, favoritesButton,
            nextButton, backButton, goBackButton, textFormatButton;
    public SoundPool soundPool;
    /**
     * Parallel to wordList: slot i holds the SoundPool id for entry i, and 0 means no sound was
     * loaded, which playSound reports with a toast.
     */
    public int[] soundIds;

    public RelativeLayout textLayout, instLayout;
    public TextView topText, bottomText, instBuffer;
    public AlertDialog introDialog, backDialog;
    /**
     * Time of the last accepted Next tap; 0 means no tap yet, so the first tap always passes the
     * check.
     */
    public long lastClickTime = 0;
    public final long debounceMs = 500;

    /**
     * Mirrors the favourites icon: set by updateWordView from the database and flipped by each
     * favourites tap.
     */
    public boolean isFavorite;
    /**
     * Raw list of HashMap entries from AlphabetRepository.loadList, so every read casts the entry
     * and its values.
     */
    public ArrayList wordList;
    public final String favoritesKey = "favorites";
    public ArrayList favoriteList;

    /**
     * Pixel sizes computed once in onCreate from the screen metrics.
     */
    public int textHeight, lgeTextHeight;
    public int iconSize, imageSize;
    public int lgeImageSize;
    public int dismissSize, dialogIconSize, instDismissSize;

    public AudioManager audioManager = null;
    public SeekBar volumeSeekBar = null;
    public ScrollView scrollView;

    @Override
    public void onClick(View v) {
        Intent intent;
        int nextIndex;

        // Dispatches on the tapped view's id; any other id falls through to default and does
        // nothing.
        switch (v.getId()) {
            case com.silvermoonapps.learnfunthailanguage.R.id.iGoBack:
                onBackPressed();
                break;

            case com.silvermoonapps.learnfunthailanguage.R.id.iTextFormat:
                // Advances and persists the format first, so the icon, the sizes and the text that
                // follow are all computed from the new value.
                cycleTextFormat(true);
                textFormatButton.setBackgroundResource(getResources().getIdentifier(AlphabetRepository.formatDrawable(textFormat3x, usesPhonetics), "drawable", getPackageName()));

                updateTextSize();
                updateText();
                break;

            case com.silvermoonapps.learnfunthailanguage.R.id.iListen:
                playSound();
                break;

            case com.silvermoonapps.learnfunthailanguage.R.id.iFavorites:

                // Removes rows of lang_table whose sec_type is favoritesKey and whose app_lang
                // equals the current entry's "d" value; appending "" turns a missing "d" into the
                // text "null" rather than passing null as an argument.
                if (isFavorite) {
                    try {
                        LangDatabaseHelper dbHelper = new LangDatabaseHelper(this);
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        db.delete("lang_table", "sec_type = ? AND app_lang = ?",
                                new String[]{favoritesKey, (String) ((HashMap) wordList.get(currentIndex)).get("d") + ""});
                        db.close();
                    } catch (SQLiteException e) {
                    }

                    // A SQLiteException above is swallowed, so the flag and icon flip whether or
                    // not the delete succeeded.
                    isFavorite = false;
                    favoritesButton.setBackgroundResource(com.silvermoonapps.learnfunthailanguage.R.drawable.a_circle_o);
                } else {
                    // Fixed placeholder strings fill the columns this screen has no data for, and
                    // the entry's own values fill the rest.
                    String firstKey = "no_id";
                    String skey = "no";
                    String extraKey = "no_extra";
                    String engWord = (String) ((HashMap) wordList.get(currentIndex)).get("en");
                    String appWord = (String) ((HashMap) wordList.get(currentIndex)).get("d");
                    String mp3Name = (String) ((HashMap) wordList.get(currentIndex)).get("a");
                    String langWord = (String) ((HashMap) wordList.get(currentIndex)).get(langKey);

                    String noAppLang2 = "no_applang2";
                    String noAppLang2Alt = "no_appLang2";
                    String noAppLang3 = "no_applang3";
                    String appWordCopy = (String) ((HashMap) wordList.get(currentIndex)).get("d");

                    String appLang3 = "applang3";
                    String imageId = "no_image";
                    String noRomLang = "no_romlang";
                    String pronW = (String) ((HashMap) wordList.get(currentIndex)).get("r");

                    try {
                        FavoritesDatabase dbHelper = new FavoritesDatabase(this);
                        dbHelper.open();

                        // Three row shapes are stored: "ja" repeats the "d" value and adds
                        // "applang3"; "chs" uses "no_applang2" and the "r" value; other languages
                        // use "no_appLang2" and store "r" only when usesPhonetics, otherwise
                        // "no_romlang". The two inner branches are complementary, so exactly one
                        // addFavorite call runs.
                        if (!appLanguage.equals("ja")) {

                            if (appLanguage.equals("chs")) {
                                dbHelper.addFavorite(favoritesKey, firstKey, skey, extraKey, engWord,
                                        appWord, noAppLang2, noAppLang3, pronW, langWord, imageId, mp3Name);
                            } else {
                                if (!usesPhonetics) {
                                    dbHelper.addFavorite(favoritesKey, firstKey, skey, extraKey, engWord,
                                            appWord, noAppLang2Alt, noAppLang3, noRomLang, langWord, imageId, mp3Name);
                                } else if (usesPhonetics) {
                                    dbHelper.addFavorite(favoritesKey, firstKey, skey, extraKey, engWord,
                                            appWord, noAppLang2Alt, noAppLang3, pronW, langWord, imageId, mp3Name);
                                }
                            }

                        } else {
                            dbHelper.addFavorite(favoritesKey, firstKey, skey, extraKey, engWord,
                                    appWord, appWordCopy, appLang3, pronW, langWord, imageId, mp3Name);
                        }

                        dbHelper.close();
                    } catch (SQLiteException e) {
                    }

                    // As with removal, the icon turns to the favourite state even if the insert
                    // threw.
                    isFavorite = true;
                    favoritesButton.setBackgroundResource(com.silvermoonapps.learnfunthailanguage.R.drawable.a_circle_p);
                }
                break;

            case com.silvermoonapps.learnfunthailanguage.R.id.iNext:
                // ignore taps that follow the previous one within 200 ms
                long now = SystemClock.elapsedRealtime();
                // A tap within 200 ms of the previous accepted one returns before lastClickTime is
                // updated, so the next window is measured from the accepted tap.
                if (lastClickTime != 0 && now - lastClickTime <= 200L) {
                    return;
                }
                lastClickTime = now;

                // With itemsPerPage 4, indexes 0 to 2 step forward, index 3 ends the page and
                // launches the quiz, and any index of 4 or more does nothing.
                if (currentIndex < itemsPerPage) {
                    if (currentIndex < itemsPerPage - 1) {
                        nextIndex = currentIndex + 1;
                    }
                    else if (currentIndex == itemsPerPage - 1) {
                        // All buttons are disabled before startActivity, so further taps during
                        // the slide transition cannot move the index or start a second quiz.
                        goBackButton.setEnabled(false);
                        if (usesPhonetics)
                            textFormatButton.setEnabled(false);
                        backButton.setEnabled(false);
                        favoritesButton.setEnabled(false);
                        listenButton.setEnabled(false);
                        nextButton.setEnabled(false);

                        // wordType 0 with difficulty 0 or 1 opens GChooseImage; every other
                        // combination opens GMultiChoice.
                        if (wordType == 0 && (difficulty == 0 || difficulty == 1)) {
                            intent = new Intent(this, GChooseImage.class);
                        }
                        else if (wordType == 0) {
                            intent = new Intent(this, GMultiChoice.class);
                        }
                        else {
                            intent = new Intent(this, GMultiChoice.class);
                        }

                        // Extras use the same string-resource keys that onCreate reads, so the
                        // quiz receives the list name, totals, level, set name and word type.
                        intent.putExtra(getString(com.silvermoonapps.learnfunthailanguage.R.string.filename), filename);
                        intent.putExtra(getString(com.silvermoonapps.learnfunthailanguage.R.string.grand_total), grandTotal);
                        intent.putExtra(getString(com.silvermoonapps.learnfunthailanguage.R.string.levelno), levelNo);
                        intent.putExtra(getString(com.silvermoonapps.learnfunthailanguage.R.string.setname), setName);
                        intent.putExtra(getString(com.silvermoonapps.learnfunthailanguage.R.string.wordtype), wordType);

                        startActivity(intent);

                        overridePendingTransition(com.silvermoonapps.learnfunthailanguage.R.anim.slidein_right, com
                                .silvermoonapps.learnfunthailanguage.R.anim.slideout_left);
                        // Finishing removes this screen from the back stack, and the early return
                        // skips the index update below.
                        finish();
                        return;
                    }
                    else {
                        return;
                    }

                } else {
                    return;
                }

                // After advancing, the sound for the following word is loaded while it exists:
                // with 6 entries, moving to index 4 loads entry 5, and moving to index 5 loads
                // nothing because 6 is not less than 6.
                currentIndex = nextIndex;
                if (currentIndex + 1 < soundIds.length)
                    loadSounds();
                updateWordView();
                break;

            case com.silvermoonapps.learnfunthailanguage.R.id.iBack:

                // At index 0 the tap is ignored; stepping back loads nothing because earlier
                // sounds are already in the pool.
                if (currentIndex > 0) {
                    currentIndex--;
                } else {
                    return;
                }

                updateWordView();
                break;

            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which is why it comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        appLanguage = getString(com.silvermoonapps.learnfunthailanguage.R.string.app_language);
        usesPhonetics = ResourceNames.isYes(getString(com.silvermoonapps.learnfunthailanguage.R.string.uses_phonetics));

        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        langKey = prefs.getString(getString(com.silvermoonapps.learnfunthailanguage.R.string.sp_keylang),
                "en");

        isLgeLayout = prefs.getBoolean(getString(com.silvermoonapps.learnfunthailanguage.R.string
                .sp_lgelayout), false);

        textFormat3x = prefs.getInt("txtFormat3X", 0);
        textFormat2x = prefs.getInt("txtFormat2X", 0);
        // Called with false so the stored pair of formats is passed through
        // AlphabetRepository.nextTextFormats and written back to prefs before any text is drawn.
        cycleTextFormat(false);

        difficulty = prefs.getInt("DIFFICULTY_COURSE", 0);
        prefs.getInt("BUTTON_INST_CT1", 0);
        isDarkMode = prefs.getBoolean(getString(com.silvermoonapps.learnfunthailanguage.R.string.dark_mode), false);

        // Each extra falls back to the same default used when there are no extras at all, so both
        // paths start from "course_1", level 1, set "ani1" and word type 0.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            filename = b.getString(getString(com.silvermoonapps.learnfunthailanguage.R.string.filename), "course_1");
            grandTotal = b.getInt(getString(com.silvermoonapps.learnfunthailanguage.R.string.grand_total), 0);
            levelNo = b.getInt(getString(com.silvermoonapps.learnfunthailanguage.R.string.levelno), 1);
            setName = b.getString(getString(com.silvermoonapps.learnfunthailanguage.R.string.setname), "ani1");
            wordType = b.getInt(getString(com.silvermoonapps.learnfunthailanguage.R.string.wordtype), 0);
        } else {
            filename = "course_1";
            grandTotal = 0;
            levelNo = 1;
            setName = "ani1";
            wordType = 0;
        }

        itemsPerPage = (wordType == 0) ? 4 : 2;
        AlphabetRepository.loadList(this, filename);

        // soundIds starts as all zeros, one slot per entry, so every word counts as soundless
        // until loadSounds fills it.
        wordList = AlphabetRepository.loadList(this, filename);
        soundIds = new int[wordList.size()];

        // Example on a 1080 x 2400 screen: iconSize 216, dismissSize 135, smallWidth 270,
        // imageSize 600, lgeImageSize 720, lgeTextHeight 840, textHeight 960 and instDismissSize
        // 240.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        int smallWidth = screenWidth / 4;
        iconSize = screenWidth / 5;
        dismissSize = screenWidth / 8;
        imageSize = screenHeight / 4;

        lgeImageSize = 3 * screenHeight / 10;
        lgeTextHeight = 35 * screenHeight / 100;

        textHeight = 4 * screenHeight / 10;
        instDismissSize = screenHeight / 10;
        // The large layout takes iconSize and the normal one takes smallWidth, so with the numbers
        // above the back dialog icons are 216 or 270 pixels.
        dialogIconSize = isLgeLayout ? iconSize : smallWidth;

        setContentView(com.silvermoonapps.learnfunthailanguage.R.layout.vc_intro);

        scrollView = findViewById(com.silvermoonapps.learnfunthailanguage.R.id.scrollView);

        goBackButton = findViewById(com.silvermoonapps.learnfunthailanguage.R.id.iGoBack);
        textFormatButton = findViewById(com.silvermoonapps.learnfunthailanguage.R.id.iTextFormat);
        volumeSeekBar = findViewById(com.silvermoonapps.learnfunthailanguage.R.id.seekBar);
        instBuffer = findViewById(com.silvermoonapps.learnfunthailanguage.R.id.tInstBuffer);

        instLayout = findViewById(com.silvermoonapps.learnfunthailanguage.R.id.rInst1);

        pictureView = findViewById(com.silvermoonapps.learnfunthailanguage.R.id.iPic);

        textLayout = findViewById(com.silvermoonapps.learnfunthailanguage.R.id.rText);

        topText = textLayout.findViewById(com.silvermoonapps.learnfunthailanguage.R.id.tTop);
        bottomText = textLayout.findViewById(com.silvermoonapps.learnfunthailanguage.R.id.tBottom);

        listenButton = findViewById(com.silvermoonapps.learnfunthailanguage.R.id.iListen);
        favoritesButton = findViewById(com.silvermoonapps.learnfunthailanguage.R.id.iFavorites);
        nextButton = findViewById(com.silvermoonapps.learnfunthailanguage.R.id.iNext);
        backButton = findViewById(com.silvermoonapps.learnfunthailanguage.R.id.iBack);

        // Dark mode uses grey_75 for the bars and background with light text; otherwise grey_60
        // bars, a grey_6 background and darker text.
        if (isDarkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(com.silvermoonapps.learnfunthailanguage.R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(com.silvermoonapps.learnfunthailanguage.R.color.grey_75));

            scrollView.setBackgroundColor(getResources().getColor(com.silvermoonapps.learnfunthailanguage.R.color.grey_75));

            textLayout.setBackgroundResource(com.silvermoonapps.learnfunthailanguage.R.drawable.a_rt_r8p8_g60);
            topText.setTextColor(getResources().getColor(com.silvermoonapps.learnfunthailanguage.R.color.grey_3));
            bottomText.setTextColor(getResources().getColor(com.silvermoonapps.learnfunthailanguage.R.color.grey_5));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(com.silvermoonapps.learnfunthailanguage.R.color.grey_60));
            getWindow().setStatusBarColor(getResources().getColor(com.silvermoonapps.learnfunthailanguage.R.color.grey_60));

            scrollView.setBackgroundColor(getResources().getColor(com.silvermoonapps.learnfunthailanguage.R.color.grey_6));

            textLayout.setBackgroundResource(com.silvermoonapps.learnfunthailanguage.R.drawable.a_rect_wb1);
            topText.setTextColor(getResources().getColor(com.silvermoonapps.learnfunthailanguage.R.color.grey_60));
            bottomText.setTextColor(getResources().getColor(com.silvermoonapps.learnfunthailanguage.R.color.grey_40));
        }

        setViewSize(goBackButton, dismissSize, dismissSize);
        setViewSize(textFormatButton, dismissSize, dismissSize);
        volumeSeekBar.getLayoutParams().height = dismissSize;
        // INVISIBLE keeps the instruction area's space in the layout while hiding it.
        instLayout.setVisibility(View.INVISIBLE);

        if (isLgeLayout) {
            setViewSize(pictureView, lgeImageSize, lgeImageSize);
            textLayout.getLayoutParams().height = lgeTextHeight;
        } else {
            setViewSize(pictureView, imageSize, imageSize);
            textLayout.getLayoutParams().height = textHeight;
        }

        // Layout params are changed after requestLayout so the next layout pass picks up the new
        // height.
        instBuffer.requestLayout();
        instBuffer.getLayoutParams().height = dismissSize * 3 / 4;
        instBuffer.setVisibility(View.INVISIBLE);

        setViewSize(listenButton, iconSize, iconSize);
        setViewSize(favoritesButton, iconSize, iconSize);
        setViewSize(nextButton, iconSize, iconSize);
        setViewSize(backButton, iconSize, iconSize);

        // The app language's own flag drawable is used when phonetics are on and the language is
        // neither "ar" nor "hi"; every other case uses the "chs" drawable.
        int langFlagResId = (usesPhonetics && !(appLanguage.equals("ar") || appLanguage.equals("hi")))
                ? getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName())
                : getResources().getIdentifier("mi_changelanguage_" + "chs", "drawable", getPackageName());

        textFormatButton.setImageResource(langFlagResId);
        textFormatButton.setBackgroundResource(getResources().getIdentifier(AlphabetRepository.formatDrawable(textFormat3x, usesPhonetics), "drawable", getPackageName()));

        // Sizes are applied before the first word is drawn; updateWordView applies them again and
        // then fills the text.
        updateTextSize();
        updateWordView();

        goBackButton.setOnClickListener(this);
        textFormatButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        favoritesButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);

        // The intro dialog appears while its counter is below 3: counts 0, 1 and 2 show it and
        // store 1, 2 and 3, after which it stops.
        String tutorialKey = ResourceNames.getInstCtKey("DI");
        int tutorialCount = prefs.getInt(tutorialKey, 0);

        if (tutorialCount < 3) {
            String imgName = ResourceNames.getInstructionResName("DI", appLanguage);
            String textName = ResourceNames.buildFlagName("DI", langKey);

            // The counter is committed before the dialog is built, so a view counts even if the
            // dialog never closes normally.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(tutorialKey, tutorialCount + 1);
            editor.commit();

            View inst_view = getLayoutInflater().inflate(com.silvermoonapps.learnfunthailanguage.R.layout.d_inst_image_text, null);

            RelativeLayout rLayoutI = inst_view.findViewById(com.silvermoonapps.learnfunthailanguage.R.id.rLayoutI);
            ImageView dImage = inst_view.findViewById(com.silvermoonapps.learnfunthailanguage.R.id.iInst);
            TextView dText = inst_view.findViewById(com.silvermoonapps.learnfunthailanguage.R.id.tInst);
            ImageView bDismiss = inst_view.findViewById(com.silvermoonapps.learnfunthailanguage.R.id.bDismissI);

            if (isDarkMode) {
                rLayoutI.setBackgroundResource(com.silvermoonapps.learnfunthailanguage.R.drawable.a_rt_r16_g75);
                dText.setBackgroundResource(com.silvermoonapps.learnfunthailanguage.R.drawable.a_rt_r16p1632_g60);
                dText.setTextColor(getResources().getColor(com.silvermoonapps.learnfunthailanguage.R.color.grey_3));
            }

            if (isLgeLayout) {
                dText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            }

            int imageResId = getResources().getIdentifier(imgName, "drawable", getPackageName());
            dImage.setBackgroundResource(imageResId);

            int textResId = getResources().getIdentifier(textName, "string", getPackageName());
            String infoText = getString(textResId);
            dText.setText(infoText);

            setViewSize(bDismiss, instDismissSize, instDismissSize);

            // The dialog cannot be cancelled by back or outside taps, so only bDismiss, handled by
            // ListeningClickListener with mode 0, closes it.
            introDialog = new AlertDialog.Builder(this).create();
            introDialog.setCancelable(false);
            introDialog.setView(inst_view);
            introDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            introDialog.getWindow().getAttributes().windowAnimations = com.silvermoonapps.learnfunthailanguage.R.style.dialog_animation;
            introDialog.show();

            bDismiss.setOnClickListener(new ListeningClickListener(this, 0));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The sound pool and volume bar are set up whenever the pool is missing. onPause releases
        // the pool, so every resume builds it again.
        if (soundPool == null) {
            // A fresh pool needs a fresh load-complete listener, so both are set together here
            // each time the pool is rebuilt.
            soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);
            soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 27));

            // Example with shownIndex 3 and 6 entries: index 0 loads entries 0 and 1, then steps
            // to 1, 2 and 3 load entries 2, 3 and 4, and the loop stops at 3. The + 2 test keeps
            // the entry read by loadSounds after each step inside the list, and loadSounds at
            // index 0 needs at least two entries.
            int shownIndex = currentIndex;
            currentIndex = 0;
            loadSounds();
            // Words up to one past the shown word are loaded again into the new pool.
            while (currentIndex < shownIndex && currentIndex + 2 < soundIds.length) {
                currentIndex++;
                loadSounds();
            }
            // The cursor is restored so the screen keeps showing the same word after the reload.
            currentIndex = shownIndex;

            // Volume keys then adjust the music stream, and the seek bar range and position are
            // taken from that stream's maximum and current volume.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            try {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this, 8));
            } catch (Exception ex) {
            }
        }

        // The timer allows 5000 ms per entry, so 8 entries give 40000 ms; a new timer is created
        // and started on every resume.
        long durationMs = 5000 * wordList.size();
        progressTimer = new QuizCountDownTimer(this, durationMs, 2);
        progressTimer.start();
    }

    // lets other classes reach the default back handling of the activity
    public static void callSuperBackPressed(VCListening listening) {
        // onBackPressed here opens the back dialog, so this route goes through superOnBackPressed
        // to reach Activity's own back handling.
        listening.superOnBackPressed();
    }

    /**
     * Takes height before width; every caller passes a square size.
     */
    public static void setViewSize(ImageView Image, int height, int width) {
        // requestLayout is called first and the params are then changed in place, so the next
        // layout pass uses the new size.
        Image.requestLayout();
        Image.getLayoutParams().height = height;
        Image.getLayoutParams().width = width;
    }

    /**
     * At index 0 it loads entries 0 and 1; at any other index it loads only entry currentIndex +
     * 1, since the earlier ones were loaded on previous steps. Callers must keep currentIndex + 1
     * inside the list.
     */
    public final void loadSounds() {
        if (currentIndex == 0) {
            // An entry is loaded only when its "a" value is present and names an existing raw
            // resource; otherwise its slot stays 0.
            if (((HashMap) wordList.get(0)).get("a") != null && getResources().getIdentifier((String) ((HashMap) wordList.get(0)).get("a"), "raw", getPackageName()) != 0) {
                soundIds[currentIndex] = soundPool.load(this, getResources().getIdentifier((String) ((HashMap) wordList.get(0)).get("a"), "raw", getPackageName()), 1);
            }
            if (((HashMap) wordList.get(1)).get("a") != null && getResources().getIdentifier((String) ((HashMap) wordList.get(1)).get("a"), "raw", getPackageName()) != 0) {
                soundIds[currentIndex + 1] = soundPool.load(this, getResources().getIdentifier((String) ((HashMap) wordList.get(1)).get("a"), "raw", getPackageName()), 1);
            }

        } else {
            if (((HashMap) wordList.get(currentIndex + 1)).get("a") != null && getResources().getIdentifier((String) ((HashMap) wordList.get(currentIndex + 1)).get("a"), "raw", getPackageName()) != 0) {
                soundIds[currentIndex + 1] = soundPool.load(this, getResources().getIdentifier((String) ((HashMap) wordList.get(currentIndex + 1)).get("a"), "raw", getPackageName()), 1);
            }
        }
    }

    /**
     * Plays the current word's sound once at full left and right volume, priority 0, no loop and
     * normal rate.
     */
    public final void playSound() {
        int soundId = soundIds[currentIndex];
        if (soundId != 0) {
            soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        } else {
            CharSequence toastText = getString(com.silvermoonapps.learnfunthailanguage.R.string.contact_dev);
            // LENGTH_SHORT is 0, so the sum equals LENGTH_LONG.
            Toast toast = Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG + Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Redraws everything for currentIndex: back icon, picture, text, favourite state, and
     * re-enables the buttons Next disabled.
     */
    public final void updateWordView() {

        if (currentIndex == 0) {
            // The grey back icon marks index 0, where Back does nothing.
            backButton.setBackgroundResource(com.silvermoonapps.learnfunthailanguage.R.drawable.a_circle_g);
        } else {
            backButton.setBackgroundResource(com.silvermoonapps.learnfunthailanguage.R.drawable.a_circle_b);
        }

        // Each entry must carry a numeric "wt" string, or parseInt throws.
        wordType = Integer.parseInt((String) ((HashMap) wordList.get(currentIndex)).get("wt"));

       // Type 0 words show the drawable named by the entry's "pn" value; other types show one of
       // ten named drawables.
       if (wordType == 0) {
               pictureView.setBackgroundResource(getResources().getIdentifier((String) ((HashMap) wordList.get(currentIndex)).get("pn"), "drawable", getPackageName()));
        } else {
            String[] avatarNames = {"a_con1f", "a_con2f", "a_con3f", "a_con4f", "a_con5f",
                                    "a_con1m", "a_con2m", "a_con3m", "a_con4m", "a_con5m"};
            // The base comes from ViewUtils.randomInt with 5, half the name count; index 1 adds 5
            // to pick from the second half of the names, and every other index uses the base as it
            // is.
            int randomBase = ViewUtils.randomInt(avatarNames.length / 2);

            int avatarIndex = randomBase;
            if (currentIndex == 1)
                avatarIndex = randomBase + 5;

            int resId = getResources().getIdentifier(avatarNames[avatarIndex], "drawable", getPackageName());
            pictureView.setBackgroundResource(resId);
        }

        String engWord = (String) ((HashMap) wordList.get(currentIndex)).get("en");

        String appWord = (String) ((HashMap) wordList.get(currentIndex)).get("d");
        updateTextSize();
        updateText();

        // The icons and flag are reset first, so a failed or empty favourites lookup leaves the
        // word shown as not a favourite.
        listenButton.setBackgroundResource(com.silvermoonapps.learnfunthailanguage.R.drawable.a_circle_g);
        favoriteList = new ArrayList();
        favoritesButton.setBackgroundResource(com.silvermoonapps.learnfunthailanguage.R.drawable.a_circle_o);
        isFavorite = false;

        try {
            FavoritesDatabase fDb = new FavoritesDatabase(this);
            fDb.open();
            favoriteList = fDb.getFavorites();
            fDb.close();
            if (favoriteList != null) {
                if (favoriteList.size() > 0) {
                    for (int i = 0; i < favoriteList.size(); i++) {
                        // A word counts as a favourite when any stored entry's reading equals the
                        // current "d" value; the loop stops at the first match.
                        if (appWord.equals(((FavoriteEntry) favoriteList.get(i)).reading)) {
                            favoritesButton.setBackgroundResource(com.silvermoonapps.learnfunthailanguage.R.drawable.a_circle_p);
                            isFavorite = true;
                            break;
                        }
                    }
                }
            }
        } catch (SQLiteException e) {
        }

        // The listen button is not re-enabled here; Next disables it only on the path that
        // finishes the activity.
        goBackButton.setEnabled(true);
        if (usesPhonetics)
            textFormatButton.setEnabled(true);
        backButton.setEnabled(true);
        favoritesButton.setEnabled(true);
        nextButton.setEnabled(true);
    }

    /**
     * Top text is the entry's "b" value and bottom text its langKey value; which lines appear
     * depends on usesPhonetics and textFormat3x.
     */
    public final void updateText() {
        String topTextStr = (String) ((HashMap) wordList.get(currentIndex)).get("b");
        String bottomTextStr = (String) ((HashMap) wordList.get(currentIndex)).get(langKey);

        if (usesPhonetics) {
            String romanizedText = (String) ((HashMap) wordList.get(currentIndex)).get("r");

            // Format 1 shows "b" only, format 2 adds the "r" value on a second line, and format 3
            // also shows the bottom line; any other value leaves the views as they were.
            switch (textFormat3x) {
                case 1:
                    bottomText.setVisibility(View.GONE);
                    topText.setText(topTextStr);
                    break;
                case 2:
                    bottomText.setVisibility(View.GONE);
                    topText.setText(topTextStr + "\n" + romanizedText);
                    break;
                case 3:
                    bottomText.setVisibility(View.VISIBLE);
                    topText.setText(topTextStr + "\n" + romanizedText);
                    // The leading newline puts a blank line between the top block and the bottom
                    // line.
                    bottomText.setText("\n" + bottomTextStr);
                    break;
            }

        } else {
            topText.setText(topTextStr);

            // Without phonetics only format 0 shows the bottom line; every other format hides it.
            if (textFormat3x == 0) {
                bottomText.setVisibility(View.VISIBLE);
                bottomText.setText("\n" + bottomTextStr);
            } else {
                bottomText.setVisibility(View.GONE);
            }

        }
    }

    public final void updateTextSize() {
        // AlphabetRepository returns two sizes in dp: index 0 for the top text and index 1 for the
        // bottom text.
        int[] sizes = AlphabetRepository.textSizes(textFormat3x, isLgeLayout, usesPhonetics);
        topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizes[0]);
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizes[1]);
    }

    @Override
    public final void onBackPressed() {
        // A new back dialog is built on each press; backDialog keeps only the latest, which
        // onDestroy dismisses.
        View back_view = getLayoutInflater().inflate(com.silvermoonapps.learnfunthailanguage.R.layout.d_back_menu, null);
        RelativeLayout rLayoutB = back_view.findViewById(com.silvermoonapps.learnfunthailanguage.R.id.rLayoutB);
        ImageView bMenu = back_view.findViewById(com.silvermoonapps.learnfunthailanguage.R.id.bMenu);
        ImageView bDismiss = back_view.findViewById(com.silvermoonapps.learnfunthailanguage.R.id.bDismissB);

        if (isDarkMode) {
            rLayoutB.setBackgroundResource(com.silvermoonapps.learnfunthailanguage.R.drawable.a_rt_r16_g75);
        }

        setViewSize(bMenu, dialogIconSize, dialogIconSize);
        setViewSize(bDismiss, dialogIconSize, dialogIconSize);

        backDialog = new AlertDialog.Builder(this).create();
        backDialog.setCancelable(false);
        backDialog.setView(back_view);
        backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        backDialog.getWindow().getAttributes().windowAnimations = com.silvermoonapps.learnfunthailanguage.R.style.dialog_animation;
        backDialog.show();

        // The menu and dismiss buttons go to ListeningClickListener with modes 2 and 3; the dialog
        // itself is not cancelable.
        bMenu.setOnClickListener(new ListeningClickListener(this, 2));
        bDismiss.setOnClickListener(new ListeningClickListener(this, 3));
    }

    @Override
    public final void onDestroy() {
        // Dialogs still showing are dismissed before destruction so their windows do not outlive
        // the activity, and the timer is cancelled so it cannot fire afterwards.
        if (introDialog != null && introDialog.isShowing()) {
            introDialog.dismiss();
        }
        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismiss();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // The pool is released on every pause and set to null. onResume rebuilds it.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }

    /**
     * With isCycling false the stored pair is normalised without advancing; with true it moves to
     * the next format. Either way both values are committed synchronously, so later reads of prefs
     * see them.
     */
    public final void cycleTextFormat(boolean isCycling) {
        int[] formats = AlphabetRepository.nextTextFormats(textFormat2x, textFormat3x, "txtFormat3X", isCycling, usesPhonetics);
        textFormat2x = formats[0];
        textFormat3x = formats[1];
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("txtFormat3X", textFormat3x);
        editor.putInt("txtFormat2X", textFormat2x);
        editor.commit();
    }

    /**
     * Only reached through callSuperBackPressed; it skips the dialog shown by this class's
     * onBackPressed.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

}
