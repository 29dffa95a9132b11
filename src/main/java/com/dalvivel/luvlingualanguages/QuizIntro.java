/*
 * Shows the eight-row word preview for a chosen quiz set before the quiz starts, with a picture, a
 * word label and a speaker button on each row. onCreate reads settings from SharedPreferences and
 * the launching intent, loads and localizes the set through AlphabetRepository, and then sizes,
 * colours and fills each row. onResume builds a fresh SoundPool and queues one sample per row, and
 * onPause releases that pool again. Clicks are handed to listener objects that receive this
 * activity and a numeric code.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.datepicker.WordSpeakerClickListener;
import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import app.quiz.AlphabetRepository;
import app.quiz.QuizIntroClickListener;
import app.quiz.SoundLoadCallback;
import app.quiz.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class QuizIntro extends Activity
{
    /**
     * Created in onResume and released and set to null in onPause, so it exists only while the
     * activity is in the foreground.
     */
    public SoundPool soundPool;
    public SharedPreferences prefs;
    /**
     * Each element is a HashMap read by index, where entry i fills row i, so the list needs at
     * least itemCount elements.
     */
    public ArrayList entries;
    public ScrollView scrollView;
    public ImageView textFormatIcon;
    public int lastState;
    public String appLanguage;
    public String displayLanguage;
    public String imageKey;
    public String romanOffKey;
    public boolean usesPhonetics;
    public String fileNameKey;
    public String setNameKey;
    public String setNumberKey;
    public String romLanguageKey;
    public String uiLanguage;
    public String fileName;
    public String setName;
    public String gameType;
    public int setNumber;
    public boolean largeLayout;
    public boolean romanOff;
    public boolean darkMode;
   
	public int speakerSize;
	public int picSize;
	public int iconSize;

	/**
	 * Fixes the number of rows, and every per-row array, including rowIds, must hold exactly this
	 * many slots.
	 */
	public final int itemCount = 8;
    public final ImageView[] pictures = new ImageView[itemCount];
    public final ImageView[] speakerButtons = new ImageView[itemCount];
    public final RelativeLayout[] rows = new RelativeLayout[itemCount];
    public final TextView[] words = new TextView[itemCount];

    /**
     * Sample ids returned by SoundPool.load, valid only for the pool that produced them and
     * reloaded whenever onResume runs.
     */
    public final int[] soundIds = new int[itemCount];
    // 1 when the entry has its own audio, 0 when the default sound is loaded instead
    public final int[] soundReady = new int[itemCount];

    /**
     * Layout ids of the eight row containers, in display order, and each holds child views with
     * ids iPic, tWord and bSpeaker.
     */
    public final int[] rowIds = new int[] { R.id.r1, R.id.r2, R.id.r3, R.id.r4 ,R.id.r5, R.id.r6, R.id.r7, R.id.r8 };

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        appLanguage = getString(R.string.app_language);
        displayLanguage = getString(R.string.display_language);
        imageKey = getString(R.string.image_key);
        romLanguageKey = getString(R.string.rom_language_key);
        usesPhonetics = ResourceNames.isYes(getString(R.string.uses_phonetics));
        fileNameKey = getString(R.string.filename);
        romanOffKey = getString(R.string.roman_off);
        setNameKey = getString(R.string.setname);
        setNumberKey = getString(R.string.set_no);

        // uiLanguage falls back to "en" and gameType to "MemoryGame" when the keys are absent.
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        uiLanguage = prefs.getString(getString(R.string.sp_keylang), "en");
        romanOff = prefs.getBoolean(romanOffKey, false);
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false );
        gameType = prefs.getString(getString(R.string.key_ct), "MemoryGame");
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);

        // Without extras, fileName and setName stay null and setNumber stays 0.
        final Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            fileName = extras.getString(fileNameKey);
            setName = extras.getString(setNameKey);
            setNumber = extras.getInt(setNumberKey);
        }

        // On an emulator, a debuggable build or an install not from the Play Store, a setNumber
        // above 11 is replaced by ViewUtils.randomInt(12).
        if(ResourceNames.isEmulator() || !ResourceNames.isInstalledFromPlayStore(this) ||
        ResourceNames.isDebuggable(this))
        {
            if (setNumber > 11) setNumber = ViewUtils.randomInt(12);
        }

        final ArrayList jsonArrayList = AlphabetRepository.loadSet(this, "z_games_v1", setName);
        entries = AlphabetRepository.localize(this, jsonArrayList, uiLanguage, usesPhonetics);
        // Sizes scale with screen width, so a 1080-pixel screen gives 135-pixel icons, 180-pixel
        // speakers and 270-pixel pictures.
        final int w = getResources().getDisplayMetrics().widthPixels;
        iconSize = w/8;
        speakerSize = w/6;
        picSize = w/4;
        setContentView(R.layout.quiz_intro);

        scrollView = findViewById(R.id.scrollView);
        final ImageView back = findViewById(R.id.iGoBack);
        final Button bNext = findViewById(R.id.bNext);
        textFormatIcon = findViewById(R.id.iTextFormat);

        if(darkMode)
        {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
        }
        else
        {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_6));
        }

        // The new heights and widths are written into the existing layout params, and the
        // requested layout pass picks them up.
        if(largeLayout)
        {
            back.requestLayout();
            back.getLayoutParams().height = iconSize;
            back.getLayoutParams().width =  iconSize;

            bNext.requestLayout();
            bNext.getLayoutParams().height = iconSize;

            textFormatIcon.requestLayout();
            textFormatIcon.getLayoutParams().height = iconSize;
            textFormatIcon.getLayoutParams().width =  iconSize;
        }

        // The label text is looked up by name per UI language, and getString throws if no such
        // string resource exists.
        final String nextString = getString(getResources().getIdentifier
        ("is_next_" + uiLanguage, "string", getPackageName()));
        bNext.setText(" " + nextString + " ‣ ");

        float wt;
        for(int i=0;i<itemCount;i++)
        {
            rows[i] = findViewById(rowIds[i]);
            pictures[i] = rows[i].findViewById(R.id.iPic);
            words[i] = rows[i].findViewById(R.id.tWord);
            speakerButtons[i] = rows[i].findViewById(R.id.bSpeaker);

            // Rows alternate colours: in dark mode odd rows get grey_75 and even rows grey_60,
            // otherwise even rows get light_blue_300 and odd rows blue_x.
            if(darkMode)
            {
                if((i % 2) != 0) rows[i].setBackgroundColor(getResources().getColor(R.color.grey_75));
                else rows[i].setBackgroundColor(getResources().getColor(R.color.grey_60));
            }
            else
            {
                if ((i % 2) == 0)
                    rows[i].setBackgroundColor(getResources().getColor(R.color.light_blue_300));
                else
                    rows[i].setBackgroundColor(getResources().getColor(R.color.blue_x));
            }
            // Word text is 24dp in the normal layout and 36dp in the large layout.
            if(!largeLayout)wt = 24.0f;
            else wt = 36.0f;
            words[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, wt/*size*/);

            pictures[i].requestLayout();
            pictures[i].getLayoutParams().height = picSize;
            pictures[i].getLayoutParams().width = picSize;

            speakerButtons[i].requestLayout();
            speakerButtons[i].getLayoutParams().height = speakerSize;
            speakerButtons[i].getLayoutParams().width = speakerSize;

            // The entry's image name under imageKey is resolved to a drawable id, and an unknown
            // name resolves to 0.
            pictures[i].setBackgroundResource(getResources().getIdentifier((String) ((HashMap)
            entries.get(i)).get(imageKey), "drawable", getPackageName()));

            setWordText(i);

            // Speaker buttons start disabled here, and each listener carries its row index with
            // the code 1.
            speakerButtons[i].setEnabled(false);
            speakerButtons[i].setOnClickListener(new WordSpeakerClickListener(this, i, 1));
        }

        // Codes 0, 1 and 2 tell the shared listener class which of back, next or the text-format
        // toggle was tapped.
        back.setOnClickListener(new QuizIntroClickListener(this, 0));
        bNext.setOnClickListener(new QuizIntroClickListener(this, 1));
        if(usesPhonetics)
        {
            // Arabic and Hindi apps reuse the "chs" toggle icon, while other languages use an icon
            // named after appLanguage.
            if(!appLanguage.equals("ar") && !appLanguage.equals("hi"))
            {
                textFormatIcon.setImageResource(getResources().getIdentifier("mi_changelanguage_" + appLanguage, "drawable", getPackageName()));
            }
            else
            {
                textFormatIcon.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
            }
            // The square background image reflects the current romanOff setting.
            textFormatIcon.setBackgroundResource(getResources().getIdentifier
            (ResourceNames.getSquareImageName(romanOff), "drawable", getPackageName()));
            textFormatIcon.setOnClickListener(new QuizIntroClickListener(this, 2));
        }
        else
        {
            // Without phonetics there is no romanized line to toggle, so the control is hidden.
            textFormatIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
        // Runs after super.onBackPressed() so the slide animation applies to the finishing
        // transition.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    /**
     * Builds the HTML label for row i from entries.get(i) and renders it as a spannable.
     */
    public final void setWordText(final int i)
    {
        // A grey second line holding the entry's "u" value, appended to every variant of the
        // label.
        final String sPlus = "<br><font color='#999999'>" + (String) ((HashMap)
                entries.get(i)).get("u") + "</font>";

        // With phonetics and romanOff false, the label has three lines: the display-language text,
        // the romLanguageKey text, then the grey line. In every other case the romanized line is
        // dropped, leaving two lines.
        if(usesPhonetics)
        {
            if(!romanOff) words[i].setText(Html.fromHtml((String) ((HashMap)
            entries.get(i)).get(displayLanguage) + "<br>" + (String) ((HashMap)
            entries.get(i)).get(romLanguageKey) + sPlus), TextView.BufferType.SPANNABLE);
            else words[i].setText(Html.fromHtml((String) ((HashMap)
            entries.get(i)).get(displayLanguage) + sPlus), TextView.BufferType.SPANNABLE);
        }
        else
        {
            words[i].setText(Html.fromHtml((String) ((HashMap)
            entries.get(i)).get(displayLanguage) + sPlus), TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // A new pool is built on each resume because onPause releases the previous one.
        soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 1);

        // Registered before any load call so that no load-complete event for this pool is missed.
        soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 25));

        for(int i=0;i<itemCount;i++)
        {
            // The check only guards an empty list, and get(i) still needs an entry at every index
            // below itemCount.
            if(entries.size()>0)
            {
                final int soundId = getResources().getIdentifier((String)
                        ((HashMap) entries.get(i)).get("a"), "raw", getPackageName());

                // When the "a" name has no raw resource, getIdentifier returns 0 and the row loads
                // a_correct instead, so every slot still gets a playable sample.
                if(soundId != 0)
                {
                    soundIds[i] = soundPool.load(this, getResources().getIdentifier
                    ((String) (
                    (HashMap) entries.get(i)).get("a"), "raw", getPackageName()), 1);
                    soundReady[i] = 1;
                }
                else
                {
                    soundIds[i] = soundPool.load(this, getResources().getIdentifier
                    ("a_correct", "raw", getPackageName()), 1);
                    soundReady[i] = 0;
                }
            }
		}
    }

    @Override
    public final void onPause()
    {
        // Reset to 0 on pause, and no other code in this class reads or writes it.
        lastState = 0;
	
        // Releasing frees the loaded samples, and the null check allows a pause with no pool
        // built.
        if(soundPool != null)
        {
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }
}
