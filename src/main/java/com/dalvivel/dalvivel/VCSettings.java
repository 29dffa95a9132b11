/*
 * An Android settings screen that reads and writes one private preferences file, "prefs_string".
 * onCreate loads the stored flags, preference key names and the selected level, then binds and
 * styles the views. The selected level is a string from keyValues, and it drives both the
 * highlighted level button and the reset and subtitle texts, which are looked up as string
 * resources by name. onCreate must bind every view before updateLevelButtons and updateLabels run,
 * because both write straight to the views. Each click handler changes a field, commits it to
 * preferences at once, and refreshes the affected views.
 */
package com.dalvivel.dalvivel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.H_2;

import v1.VolumeChangeListener;
import v1.TransitionHelper;

/**
 * One activity acts as the click listener for the back image, the toggle image, the save image,
 * the three reset buttons and all 28 level buttons, and onClick tells them apart by view id.
 */
public class VCSettings extends Activity implements View.OnClickListener {
    public AudioManager audioManager = null;
    public SharedPreferences prefs;
    /**
     * The key fields hold preference names read from string resources. labels and keyValues are
     * parallel arrays indexed the same way as buttons and bLevels, so position i is one level's
     * caption and stored value.
     */
    public String language, selected, selectedKey, keyPrimaryA, keyPrimaryB, keyPrimaryC,
            keySecondaryA, keySecondaryB, keySecondaryC, keyRomOn, keyRomMode,
            keyRomStep, keyRomDefault, labels[], keyValues[];
    public boolean toggleOn, darkMode, largeText, romAvailable, romOn;
    public ScrollView scrollView;
    /**
     * Sized to match the 28 ids in buttons. labels and keyValues must have at least 28 entries, or
     * the loops over bLevels run past their ends.
     */
    public final Button[] bLevels = new Button[28];
    public SeekBar volumeControl = null;
    public final int[] buttons = new int[]{R.id.buttonAa, R.id.buttonAaa, R.id.buttonAna, R.id.buttonAka,
            R.id.buttonAta, R.id.buttonApa, R.id.buttonAma, R.id.buttonAya,
            R.id.buttonAra, R.id.buttonBa, R.id.buttonBaa, R.id.buttonBna,
            R.id.buttonBka, R.id.buttonBta, R.id.buttonBpa, R.id.buttonBma,
            R.id.buttonBya, R.id.buttonBra, R.id.buttonCa, R.id.buttonCaa,
            R.id.buttonCna, R.id.buttonCka, R.id.buttonCta, R.id.buttonCpa,
            R.id.buttonCma, R.id.buttonCya, R.id.buttonCra, R.id.buttonSa};
    /**
     * romMode, romStep and romDefault are read from preferences only when romAvailable is true,
     * and otherwise stay 0.
     */
    public int romMode, romStep, romDefault;
    public ImageView backImage, iconImage, toggleImage, romImage;
    public TextView labelText, subtitleText, romText;
    public Button resetButton, resetAltButton, resetAllButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Load locale
        language = getString(R.string.sett_local);
        // The rom key names and rom values below are loaded only when this is true. When it is
        // false, keyRomOn and the other rom keys stay null.
        romAvailable = H_2.h0(getString(R.string.sett_roms));

        // Load settings
        keyPrimaryA = getString(R.string.sett_kspa);
        keyPrimaryB = getString(R.string.sett_kspb);
        keyPrimaryC = getString(R.string.sett_kspc);
        selectedKey = getString(R.string.sett_ksp);
        labels = getResources().getStringArray(R.array.resets_array);
        keyValues = getResources().getStringArray(R.array.resets_values_array);
        // The local variable and the prefs field refer to the same preferences object, which the
        // click handlers later fetch again before editing.
        SharedPreferences settings = prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        toggleOn = settings.getBoolean(getString(R.string.sett_ptoggle), false);
        largeText = settings.getBoolean(getString(R.string.sett_leltext), false);
        // When nothing is stored, the selection defaults to "en".
        selected = settings.getString(getString(R.string.sett_ksp), "en");
        romOn = settings.getBoolean(getString(R.string.sett_rsmanual), false);
        darkMode = settings.getBoolean(getString(R.string.sett_darkmode), false);
        settings.getBoolean("NOTIFICATIONS_ON", false);
        if (romAvailable) {
            keyRomOn = getString(R.string.sett_rsmanual);
            keyRomMode = getString(R.string.sett_rsmode);
            keyRomStep = getString(R.string.sett_rsstep);
            keyRomDefault = getString(R.string.sett_rsdef);
            // Defaults are off, mode 0, step 1 and default mode 0 when the keys are absent.
            romOn = settings.getBoolean(keyRomOn, false);
            romMode = settings.getInt(keyRomMode, 0);
            romStep = settings.getInt(keyRomStep, 1);
            romDefault = settings.getInt(keyRomDefault, 0);
        }
        // The secondary reset keys exist only for "ja", "ko" and "chs". The alternate reset button
        // is shown only for the same three languages, so its handler is reachable only when these
        // keys are set.
        if (language.equals("ja") || language.equals("ko") || language.equals("chs")) {
            keySecondaryA = getString(R.string.sett_kssa);
            keySecondaryB = getString(R.string.sett_kssb);
            keySecondaryC = getString(R.string.sett_kssc);
        }
        // A stored "0" is replaced by the first level value, so the resource names that
        // updateLabels builds always get a real suffix.
        if (selected.equals("0")) {
            selected = keyValues[0];
        }
        // Make layout
        int dw = getResources().getDisplayMetrics().widthPixels;
        // The layout must be inflated before any findViewById call, or every lookup returns null.
        setContentView(R.layout.settings4i);
        scrollView = findViewById(R.id.rrLayout);
        backImage = findViewById(R.id.imageBack);
        volumeControl = findViewById(R.id.volumeControl);
        iconImage = findViewById(R.id.imageIcon);
        toggleImage = findViewById(R.id.imageToggle);
        romImage = findViewById(R.id.imageSave);
        labelText = findViewById(R.id.textLabel);
        subtitleText = findViewById(R.id.textSubtitle);
        romText = findViewById(R.id.textRom);
        // Fills bLevels in the order of buttons, so a button's array index is also the index that
        // onClick passes to selectLevel.
        for (int i = 0; i < buttons.length; ++i) {
            bLevels[i] = findViewById(buttons[i]);
        }
        resetAllButton = findViewById(R.id.resetAll);
        resetButton = findViewById(R.id.resetSelected);
        resetAltButton = findViewById(R.id.resetAlt);
        // Light mode paints the system bars white over a light background. Dark mode paints
        // everything black and switches the subtitle and rom text to light gray so they stay
        // readable.
        if (!darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorWhite));
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorWhite));
            scrollView.setBackgroundColor(getResources().getColor(R.color.colorBgLL));
            subtitleText.setTextColor(getResources().getColor(R.color.colorDarkGray));
            romText.setTextColor(getResources().getColor(R.color.colorDarkGray));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorBlack));
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorBlack));
            scrollView.setBackgroundColor(getResources().getColor(R.color.colorBlack));
            subtitleText.setTextColor(getResources().getColor(R.color.colorLightGray));
            romText.setTextColor(getResources().getColor(R.color.colorLightGray));
        }
        // Normal mode uses 24 dip for text and 26 dip for level buttons. Large text raises these
        // to 30 and 36 dip.
        if (!largeText) {
            resetButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            resetAltButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            resetAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            romText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            for (Button bLevel : bLevels) {
                bLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            }
        } else {
            resetButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            resetAltButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            resetAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            romText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            for (Button bLevel : bLevels) {
                bLevel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            }
        }
        // The toggle image shows the stored state on entry, and onClick swaps it on each press.
        if (toggleOn) {
            toggleImage.setImageResource(R.drawable.not_on);
        } else {
            toggleImage.setImageResource(R.drawable.not_off);
        }
        // Both calls depend on selected and on the views bound above, so they have to come after
        // binding.
        updateLevelButtons();
        updateLabels();
        // The seek bar runs from 0 to the music stream's maximum volume and starts at the current
        // volume. Any failure here is swallowed, so the screen still opens even if the volume
        // slider is not wired.
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeControl.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeControl.setOnSeekBarChangeListener(new VolumeChangeListener(this, 6));
        } catch (Exception ignored) {
        }
        // Each level button gets its caption from labels at the same index and routes clicks to
        // onClick.
        for (int i = 0; i < bLevels.length; ++i) {
            bLevels[i].setText(labels[i]);
            bLevels[i].setOnClickListener(this);
        }
        // These views start hidden. Nothing in this class makes them visible again, apart from the
        // alternate reset button below.
        iconImage.setVisibility(View.GONE);
        labelText.setVisibility(View.GONE);
        toggleImage.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
        romImage.setVisibility(View.GONE);
        romText.setVisibility(View.GONE);
        backImage.setOnClickListener(this);
        toggleImage.setOnClickListener(this);
        romImage.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        resetAltButton.setOnClickListener(this);
        resetAllButton.setOnClickListener(this);
        resetAltButton.setVisibility(View.GONE);
        if (!romAvailable) {
            romImage.setVisibility(View.GONE);
            romText.setVisibility(View.GONE);
        }
        // The alternate reset only appears for languages that have their own secondary keys loaded
        // in onCreate.
        if (language.equals("ja") || language.equals("ko") || language.equals("chs")) {
            resetAltButton.setVisibility(View.VISIBLE);
        }
        // On API 34 and above the opening transition comes from TransitionHelper. Older versions
        // get no custom opening animation here.
        if (android.os.Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.applyOpenTransition(this);
        }
    }

    @Override
    public final void onBackPressed() {
        // The superclass call finishes the activity first, and then the close animation is chosen
        // by API level, with a fade in and fade out below 34.
        super.onBackPressed();
        if (android.os.Build.VERSION.SDK_INT >= 34) TransitionHelper.applyCloseTransition(this);
        else overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Ids that match no case do nothing.
        switch (view.getId()) {
            case R.id.imageBack:
                onBackPressed();
                break;
            // Flips the flag, swaps the image to match, and commits synchronously so the new value
            // is on disk before the handler returns.
            case R.id.imageToggle:
                if (toggleOn) {
                    toggleImage.setImageResource(R.drawable.not_off);
                    toggleOn = false;
                } else {
                    toggleImage.setImageResource(R.drawable.not_on);
                    toggleOn = true;
                }
                SharedPreferences.Editor editor = (prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE)).edit();
                editor.putBoolean(getString(R.string.sett_ptoggle), toggleOn);
                editor.commit();
                break;
            // The 28 level cases pass indexes 0 to 27 in the same order as the buttons array, so
            // index 9 for buttonBa selects keyValues[9].
            case R.id.buttonAa:
                selectLevel(0);
                break;
            case R.id.buttonAaa:
                selectLevel(1);
                break;
            case R.id.buttonAna:
                selectLevel(2);
                break;
            case R.id.buttonAka:
                selectLevel(3);
                break;
            case R.id.buttonAta:
                selectLevel(4);
                break;
            case R.id.buttonApa:
                selectLevel(5);
                break;
            case R.id.buttonAma:
                selectLevel(6);
                break;
            case R.id.buttonAya:
                selectLevel(7);
                break;
            case R.id.buttonAra:
                selectLevel(8);
                break;
            case R.id.buttonBa:
                selectLevel(9);
                break;
            case R.id.buttonBaa:
                selectLevel(10);
                break;
            case R.id.buttonBna:
                selectLevel(11);
                break;
            case R.id.buttonBka:
                selectLevel(12);
                break;
            case R.id.buttonBta:
                selectLevel(13);
                break;
            case R.id.buttonBpa:
                selectLevel(14);
                break;
            case R.id.buttonBma:
                selectLevel(15);
                break;
            case R.id.buttonBya:
                selectLevel(16);
                break;
            case R.id.buttonBra:
                selectLevel(17);
                break;
            case R.id.buttonCa:
                selectLevel(18);
                break;
            case R.id.buttonCaa:
                selectLevel(19);
                break;
            case R.id.buttonCna:
                selectLevel(20);
                break;
            case R.id.buttonCka:
                selectLevel(21);
                break;
            case R.id.buttonCta:
                selectLevel(22);
                break;
            case R.id.buttonCpa:
                selectLevel(23);
                break;
            case R.id.buttonCma:
                selectLevel(24);
                break;
            case R.id.buttonCya:
                selectLevel(25);
                break;
            case R.id.buttonCra:
                selectLevel(26);
                break;
            case R.id.buttonSa:
                selectLevel(27);
                break;
            // Writes 0 to the B key and 3 to the A and C keys. The button is then grayed and
            // disabled, and nothing in this class enables it again while the screen is open.
            case R.id.resetSelected:
                editor = (prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE)).edit();
                editor.putInt(keyPrimaryB, 0);
                editor.putInt(keyPrimaryA, 3);
                editor.putInt(keyPrimaryC, 3);
                editor.commit();
                resetButton.setBackgroundResource(R.drawable.mode_button_gray);
                resetButton.setEnabled(false);
                break;
            // Same values as the primary reset, written to the secondary keys.
            case R.id.resetAlt:
                editor = (prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE)).edit();
                editor.putInt(keySecondaryB, 0);
                editor.putInt(keySecondaryA, 3);
                editor.putInt(keySecondaryC, 3);
                editor.commit();
                resetAltButton.setBackgroundResource(R.drawable.mode_button_gray);
                resetAltButton.setEnabled(false);
                break;
            // Sets every common score key to the string "0". Extra score keys are cleared only for
            // "en", "ja", "ko" and "th", and any other language gets just the common set.
            case R.id.resetAll:
                editor = (prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE)).edit();
                editor.putString("scores_course", "0");
                editor.putString("scores_easy", "0");
                editor.putString("scores_pb", "0");
                editor.putString("scores_fc", "0");
                editor.putString("scores_mg", "0");
                editor.putString("scores_tg", "0");
                editor.putString("scores_wq1", "0");
                editor.putString("scores_pq1", "0");
                editor.putString("scores_pq2", "0");
                editor.putString("scores_pq3", "0");
                editor.putString("scores_pq4", "0");
                editor.putString("scores_lq1", "0");
                editor.putString("scores_lq2", "0");
                editor.putString("scores_mq1", "0");
                editor.putString("scores_mq2", "0");
                editor.putString("scores_wq2", "0");
                if (language.equals("en")) {
                    editor.putString(getString(R.string.sc_easyc), "0");
                    editor.putString(getString(R.string.sc_hardc), "0");
                    editor.putString(getString(R.string.sc_sent1), "0");
                    editor.putString(getString(R.string.sc_sent2), "0");
                    editor.putString(getString(R.string.sc_sent3), "0");
                } else if (language.equals("ja")) {
                    editor.putString(getString(R.string.sc_easyh), "0");
                    editor.putString("scores_kanji", "0");
                    editor.putString("scores_hiragana", "0");
                    editor.putString("scores_katakana", "0");
                } else if (language.equals("ko")) {
                    editor.putString("scores_koq", "0");
                } else if (language.equals("th")) {
                    editor.putString("scores_thq", "0");
                }
                editor.commit();
                resetAllButton.setBackgroundResource(R.drawable.mode_button_gray);
                resetAllButton.setEnabled(false);
                break;
            // Turning this on forces mode 2 and step 0. Turning it off restores romDefault as the
            // mode and step 1. For example, with romDefault 0, on then off gives mode 2 and step
            // 0, then mode 0 and step 1.
            case R.id.imageSave:
                if (romOn) {
                    romOn = false;
                    romMode = romDefault;
                    romStep = 1;
                } else {
                    romOn = true;
                    romMode = 2;
                    romStep = 0;
                }
                SharedPreferences.Editor settingsEditor = (prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE)).edit();
                settingsEditor.putBoolean(keyRomOn, romOn);
                settingsEditor.putInt(keyRomMode, romMode);
                settingsEditor.putInt(keyRomStep, romStep);
                // romDefault is written back unchanged, so the off branch can always restore it
                // later.
                settingsEditor.putInt(keyRomDefault, romDefault);
                settingsEditor.commit();
                // Refreshes the on/off image to match the new romOn.
                updateLabels();
                break;
        }
    }

    /**
     * The button whose keyValues entry equals selected turns green and all others turn blue. If
     * selected matches no entry, every button stays blue.
     */
    public final void updateLevelButtons() {
        for (int i = 0; i < bLevels.length; ++i) {
            if (selected.equals(keyValues[i])) {
                bLevels[i].setBackgroundResource(R.drawable.mode_button_green);
            } else {
                bLevels[i].setBackgroundResource(R.drawable.mode_button_blue);
            }
        }
    }

    /**
     * Stores keyValues[pos] under the same key that onCreate reads the selection from. The labels
     * are refreshed before the highlight, and both use the new selected.
     */
    public final void selectLevel(int pos) {
        selected = keyValues[pos];
        SharedPreferences.Editor editor = (prefs = getSharedPreferences("prefs_string",
                Context.MODE_PRIVATE)).edit();
        editor.putString(selectedKey, selected);
        editor.commit();
        updateLabels();
        updateLevelButtons();
    }

    /**
     * Builds resource names from a prefix plus selected, so selecting "en" looks up "is_rall_en".
     * If the name does not exist, getIdentifier returns 0 and getString throws
     * Resources.NotFoundException, so every level value needs all of these strings.
     */
    public final void updateLabels() {
        resetAllButton.setText(getString(getResources().getIdentifier("is_rall_" + selected, "string", getPackageName())));
        resetButton.setText(getString(getResources().getIdentifier("is_rwg_" + selected, "string", getPackageName())));
        if (language.equals("ja") || language.equals("ko") || language.equals("chs")) {
            // The alternate reset reuses the primary reset text with " 2" appended.
            resetAltButton.setText(getString(getResources().getIdentifier("is_rwg_" + selected, "string", getPackageName())) + " 2");
        }
        subtitleText.setText(getString(getResources().getIdentifier("is_sa_" + selected, "string", getPackageName())));
        // The rom text and image are updated only when rom settings are available, and the image
        // reflects the current romOn.
        if (romAvailable) {
            romText.setText(getString(getResources().getIdentifier("is_rom_" + selected, "string", getPackageName())));
            if (romOn) {
                romImage.setImageResource(R.drawable.not_on);
            } else {
                romImage.setImageResource(R.drawable.not_off);
            }
        }
    }
}
