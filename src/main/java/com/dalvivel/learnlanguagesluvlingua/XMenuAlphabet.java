/*
 * Shows a grid of alphabet entries for the app's built-in language and opens a detail popup with
 * text, pictures and speech audio when an entry is tapped. onCreate first runs loadData, which
 * reads preferences and string arrays or an XML resource into the shared items list. It then runs
 * computeLayoutSizes, which turns the screen size into pixel sizes, and then setupLayout, which
 * picks the layout, sizes controls and installs the click handler for the current appLanguage.
 * onResume builds a fresh SoundPool and wires the volume seek bar, and onPause releases that pool
 * and closes open popups, so sounds can only be loaded between those two calls. For en, th and vi,
 * entries past a fixed position open only when a stored subscription flag is true; otherwise
 * checkSubscription asks the purchase service or shows an offline message, and showPurchaseDialog
 * and purchasePackage build the purchase screen and request offerings through listener classes
 * that receive this activity.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Paint;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;

import b.b.c.g;

import app.core.ui.AlphabetGridAdapter;
import app.core.ui.AnnualPurchaseListener2;
import app.core.ui.DefaultDialogExitListener;
import app.core.ui.DefaultSpeakListener;
import app.core.ui.EnglishDialogExitListener;
import app.core.ui.EnglishSpeakListener;
import app.core.ui.FaDialogExitListener;
import app.core.ui.FaSpeakPrimaryListener;
import app.core.ui.FaSpeakSecondaryListener;
import app.core.ui.InstructionDismissListener2;
import app.core.ui.JapaneseDialogExitListener;
import app.core.ui.JapaneseSpeakListener;
import app.core.ui.KanjiDialogExitListener;
import app.core.ui.KoreanDialogExitListener;
import app.core.ui.KoreanSpeakListener;
import app.core.ui.LegacySoundLoadListener2;
import app.core.ui.LifetimePurchaseListener2;
import app.core.ui.MonthlyPurchaseListener2;
import app.core.ui.OfferingsCallback6;
import app.core.ui.OfferingsPurchaseListener;
import app.core.ui.PrivacyLinkListener;
import app.core.ui.PurchaseDialogExitListener;
import app.core.ui.PurchaserInfoCallback6;
import app.core.ui.RestorePurchaseListener2;
import app.core.ui.SoundLoadListener3;
import app.core.ui.ThaiDialogExitListener;
import app.core.ui.ThaiSpeakListener;
import app.core.ui.VietnameseDialogExitListener;
import app.core.ui.VietnameseSpeakListener;
import app.core.ui.VolumeSeekListener;
import app.shared.util.network.AppUtils;

import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fields are public and the static helpers take the activity as a parameter; the listener objects
 * created below get this instance in their constructors, so state set here (sound IDs, prices,
 * popups) is shared with them.
 */
public class XMenuAlphabet extends Activity {

    /**
     * Read from preferences in loadData; when true, computeLayoutSizes uses the smaller fifthWidth
     * for iconSize, and the popups switch to larger text and to the alternate picture sizes.
     */
    public boolean largeLayout;
    /**
     * Pixel sizes derived from the display in computeLayoutSizes as fractions of width or height;
     * they hold 0 until that call, which onCreate makes before setupLayout reads them.
     */
    public int iconSize, buttonWidth, wideWidth, narrowWidth, quarterWidth, fifthWidth, quarterHeight,
            fifthHeight, iconButtonSize, sixthWidth, tallImageHeight;
    /**
     * appLanguage comes from a string resource and selects data, layout and click handling;
     * languageCode and kanaType come from preferences, and loadData may rewrite languageCode to en
     * on the Kanji path.
     */
    public String appLanguage, languageCode, kanaType;
    /**
     * Parallel arrays filled by loadData for the current language, where index i of each belongs
     * to index i of alphabets; the fa click handler reads them by grid position directly instead
     * of through items.
     */
    public String[] alphabets, phonetics, phonetics2, words, exampleWords, images, audioFiles, exampleAudioFiles, wordPics;
    /**
     * One map per grid entry, built by loadData and handed to AlphabetGridAdapter; the key set
     * depends on appLanguage and kanaType, and the click handlers look entries up by grid
     * position.
     */
    public ArrayList<HashMap<String, String>> items;
    /**
     * Looked up in onResume and used there to give the volume seek bar the music stream's range
     * and current level.
     */
    public AudioManager audioManager = null;
    public SeekBar volumeSeekBar = null;
    /**
     * activeDialog holds the latest entry or tones popup, instructionDialog the start-up
     * instructions and purchaseDialog the purchase screen; onPause dismisses whichever of these is
     * still showing.
     */
    public g activeDialog, instructionDialog, purchaseDialog;
    /**
     * Created anew in every onResume and released and set to null in onPause, so code that loads
     * or plays sounds checks it for null first.
     */
    public SoundPool soundPool;
    /**
     * IDs returned by soundPool.load; 0 is the initial value, and playSpeechSound treats a
     * speechSoundId of 0 as nothing to play.
     */
    public int speechSoundId, alphabetSoundId, exampleSoundId;
    public SharedPreferences prefs;
    /**
     * Set to a single space each time showPurchaseDialog starts; the price views receive whatever
     * these hold at the moment the dialog is filled in.
     */
    public String monthlyPrice, annualPrice, lifetimePrice;
    /**
     * Cleared by most grid click handlers before a new sound is loaded; playSpeechSound plays only
     * while it is true.
     */
    public boolean soundEnabled;

    /**
     * Builds and shows the purchase screen: resets the prices, requests offerings, picks a text
     * language, fills the inflated layout from localized strings and then attaches one listener
     * per control.
     */
    public static void showPurchaseDialog(XMenuAlphabet alphabet) {
        alphabet.monthlyPrice = " ";
        alphabet.annualPrice = " ";
        alphabet.lifetimePrice = " ";
        // The offerings result goes to OfferingsCallback6 together with this activity; the layout
        // below is filled in right after this call returns, using the price fields as they are at
        // that point.
        Purchases.getSharedInstance().getOfferings(new OfferingsCallback6(alphabet));
        String lang;
        // Codes outside this list fall back to en for the iap_* strings; for example languageCode
        // pl yields iap_title1_en here, while checkSubscription, whose list also keeps ar and pl,
        // would use connect_internet_pl.
        if (!alphabet.languageCode.equals("chs") && !alphabet.languageCode.equals("cht") && !alphabet.languageCode.equals("ja")
                && !alphabet.languageCode.equals("ko") && !alphabet.languageCode.equals("es") && !alphabet.languageCode.equals("fr")
                && !alphabet.languageCode.equals("ru") && !alphabet.languageCode.equals("pt") && !alphabet.languageCode.equals("de")
                && !alphabet.languageCode.equals("it") && !alphabet.languageCode.equals("in") && !alphabet.languageCode.equals("th")
                && !alphabet.languageCode.equals("tr") && !alphabet.languageCode.equals("vi")) {
            lang = "en";
        } else {
            lang = alphabet.languageCode;
        }
        // Each string is found by name as prefix plus the chosen suffix; getIdentifier returns 0
        // for an unknown name and getString then throws, so every iap_* string must exist for each
        // suffix that can be chosen above.
        String title1 = alphabet.getString(alphabet.getResources().getIdentifier("iap_title1_" + lang, "string", alphabet.getPackageName()));
        String title2 = alphabet.getString(alphabet.getResources().getIdentifier("iap_title2_" + lang, "string", alphabet.getPackageName()));
        String benefits = alphabet.getString(alphabet.getResources().getIdentifier("iap_benefits_" + lang, "string", alphabet.getPackageName()));
        String monthly = alphabet.getString(alphabet.getResources().getIdentifier("iap_1month_" + lang, "string", alphabet.getPackageName()));
        String yearly = alphabet.getString(alphabet.getResources().getIdentifier("iap_1year_" + lang, "string", alphabet.getPackageName()));
        String lifetime = alphabet.getString(alphabet.getResources().getIdentifier("iap_lifetime_" + lang, "string", alphabet.getPackageName()));
        String buy = alphabet.getString(alphabet.getResources().getIdentifier("iap_buy_" + lang, "string", alphabet.getPackageName()));
        String restore = alphabet.getString(alphabet.getResources().getIdentifier("iap_restore_" + lang, "string", alphabet.getPackageName()));
        String privacy = alphabet.getString(alphabet.getResources().getIdentifier("iap_privacy_" + lang, "string", alphabet.getPackageName()));
        String details = alphabet.getString(alphabet.getResources().getIdentifier("iap_details_" + lang, "string", alphabet.getPackageName()));

        // Inflated with a null parent, so the layout root's own layout_ attributes are not turned
        // into layout params at this point.
        View dialogView = alphabet.getLayoutInflater().inflate(R.layout.d_inapppurchase, null);
        ImageView bExit = (ImageView) dialogView.findViewById(R.id.bExit);
        ImageView iIcon = (ImageView) dialogView.findViewById(R.id.iIcon);
        TextView tTitle = (TextView) dialogView.findViewById(R.id.tTitle);
        TextView tBenefits = (TextView) dialogView.findViewById(R.id.tBenefits);
        TextView tPriceMonthly = (TextView) dialogView.findViewById(R.id.tPriceMonthly);
        TextView tTitleMonthly = (TextView) dialogView.findViewById(R.id.tTitleMonthly);
        Button bMonthly = (Button) dialogView.findViewById(R.id.bMonthly);
        TextView tPriceAnnual = (TextView) dialogView.findViewById(R.id.tPriceAnnual);
        TextView tTitleAnnual = (TextView) dialogView.findViewById(R.id.tTitleAnnual);
        Button bAnnual = (Button) dialogView.findViewById(R.id.bAnnual);
        TextView tPriceLifetime = (TextView) dialogView.findViewById(R.id.tPriceLifetime);
        TextView tTitleLifetime = (TextView) dialogView.findViewById(R.id.tTitleLifetime);
        Button bLifetime = (Button) dialogView.findViewById(R.id.bLifetime);
        Button bRestore = (Button) dialogView.findViewById(R.id.bRestorePurchase);
        TextView bPrivacy = (TextView) dialogView.findViewById(R.id.bPrivacy);
        TextView tDetails = (TextView) dialogView.findViewById(R.id.tDetails);
        // OR-ing the flag adds the underline while keeping any paint flags the view already has.
        bPrivacy.setPaintFlags(bPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The icon drawable is looked up by name at run time rather than through an R constant, so
        // a missing name gives resource id 0.
        iIcon.setBackgroundResource(alphabet.getResources()
                .getIdentifier("mi_dalvivel128", "drawable", alphabet.getPackageName()));
        // title2 goes on the first line and title1 on the second.
        tTitle.setText(title2 + "\n" + title1);
        tBenefits.setText(benefits);
        tTitleMonthly.setText(monthly);
        tPriceMonthly.setText(alphabet.monthlyPrice);
        bMonthly.setText(buy);
        tTitleAnnual.setText(yearly);
        tPriceAnnual.setText(alphabet.annualPrice);
        bAnnual.setText(buy);
        tTitleLifetime.setText(lifetime);
        tPriceLifetime.setText(alphabet.lifetimePrice);
        bLifetime.setText(buy);
        bRestore.setText(restore);
        bPrivacy.setText(privacy);
        tDetails.setText(details);
        // Stored in purchaseDialog so onPause can dismiss it; a later call replaces the reference
        // with the newly built object.
        alphabet.purchaseDialog = new g.a_2(alphabet).a();
        alphabet.purchaseDialog.setCancelable(true);
        // attach the custom view without extra spacing
        AlertController alert = alphabet.purchaseDialog.d;
        alert.h = dialogView;
        alert.i = 0;
        alert.n = false;
        // A transparent window background leaves only what the inflated layout draws itself.
        alphabet.purchaseDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Applies the dialog_animation style to the window; the entry and tones popups below leave
        // this unset, so only this, the instruction and the Kanji popups use it.
        alphabet.purchaseDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        alphabet.purchaseDialog.show();
        // Listeners are attached after show(); each gets this activity, so they can reach its
        // fields such as purchaseDialog and the price strings.
        bExit.setOnClickListener(new PurchaseDialogExitListener(alphabet));
        bMonthly.setOnClickListener(new MonthlyPurchaseListener2(alphabet));
        bAnnual.setOnClickListener(new AnnualPurchaseListener2(alphabet));
        bLifetime.setOnClickListener(new LifetimePurchaseListener2(alphabet));
        bRestore.setOnClickListener(new RestorePurchaseListener2(alphabet));
        bPrivacy.setOnClickListener(new PrivacyLinkListener(alphabet));
    }

    /**
     * Requests the current offerings again and hands packageIndex unchanged to
     * OfferingsPurchaseListener, which receives the result.
     */
    public static void purchasePackage(XMenuAlphabet alphabet, int packageIndex) {
        Purchases.getSharedInstance().getOfferings(new OfferingsPurchaseListener(alphabet, packageIndex));
    }

    /**
     * Plays the last loaded speech sound at full left and right volume, priority 0, no loop and
     * normal rate; it returns silently when the pool was released, soundEnabled is false or
     * speechSoundId is still 0.
     */
    public static void playSpeechSound(XMenuAlphabet alphabet) {
        SoundPool pool = alphabet.soundPool;
        if (pool != null && alphabet.soundEnabled) {
            int soundId = alphabet.speechSoundId;
            if (soundId != 0) {
                pool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
            }
        }
    }

    /**
     * Online, asks the purchase service for the purchaser's info and lets PurchaserInfoCallback6
     * handle the answer; offline, it shows a long toast asking for a connection instead.
     */
    public static void checkSubscription(XMenuAlphabet alphabet) {
        if (AppUtils.isNetworkAvailable(alphabet)) {
            Purchases.getSharedInstance().getPurchaserInfo(new PurchaserInfoCallback6(alphabet));
        } else {
            // Same fallback rule as showPurchaseDialog, but ar and pl are kept too, so
            // connect_internet_* must exist for all sixteen listed codes plus en.
            String lang = !alphabet.languageCode.equals("chs") && !alphabet.languageCode.equals("cht") && !alphabet.languageCode.equals("ja")
                    && !alphabet.languageCode.equals("ko") && !alphabet.languageCode.equals("es") && !alphabet.languageCode.equals("fr")
                    && !alphabet.languageCode.equals("ru") && !alphabet.languageCode.equals("pt") && !alphabet.languageCode.equals("de")
                    && !alphabet.languageCode.equals("it") && !alphabet.languageCode.equals("in") && !alphabet.languageCode.equals("th")
                    && !alphabet.languageCode.equals("tr") && !alphabet.languageCode.equals("vi") && !alphabet.languageCode.equals("ar")
                    && !alphabet.languageCode.equals("pl") ? "en" : alphabet.languageCode;
            String message = alphabet.getString(alphabet.getResources().getIdentifier("connect_internet_" + lang, "string", alphabet.getPackageName()));
            Toast.makeText(alphabet.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Prepares data, sizes and layout in that order, then shows the instruction popup over the
     * grid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which setupLayout calls; requesting a window feature
        // after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Order matters: computeLayoutSizes reads largeLayout set by loadData, and setupLayout
        // needs both the items list and the computed sizes.
        loadData();
        computeLayoutSizes();
        setupLayout();

        // The instruction popup is built on every onCreate, so it appears again whenever the
        // activity is recreated.
        LayoutInflater li5 = getLayoutInflater();
        View dialogView5 = li5.inflate(R.layout.d_inst_text, null);
        RelativeLayout rLayout = dialogView5.findViewById(R.id.rLayout);
        ImageView iInst = dialogView5.findViewById(R.id.iInst);
        TextView tInst = dialogView5.findViewById(R.id.tInst);
        ImageView iDismiss = dialogView5.findViewById(R.id.iDismiss);

        // The picture depends on appLanguage, and for ja also on kanaType; any kanaType other than
        // Hiragana or Katakana, Kanji included, gets the kj picture, and languages without their
        // own picture use the en one.
        if (appLanguage.equals("en")) {
            iInst.setBackgroundResource(getResources().getIdentifier("a_inst_alpe", "drawable", getPackageName()));
        } else if (appLanguage.equals("fa")) {
            iInst.setBackgroundResource(getResources().getIdentifier("a_inst_alpf", "drawable", getPackageName()));
        } else if (appLanguage.equals("ja")) {
            if (kanaType.equals("Hiragana")) {
                iInst.setBackgroundResource(getResources().getIdentifier("a_inst_alp_ja_hg", "drawable", getPackageName()));
            } else if (kanaType.equals("Katakana")) {
                iInst.setBackgroundResource(getResources().getIdentifier("a_inst_alp_ja_kk", "drawable", getPackageName()));
            } else {
                iInst.setBackgroundResource(getResources().getIdentifier("a_inst_alp_ja_kj", "drawable", getPackageName()));
            }
        } else if (appLanguage.equals("ko")) {
            iInst.setBackgroundResource(getResources().getIdentifier("a_inst_alp_ko", "drawable", getPackageName()));
        } else if (appLanguage.equals("th")) {
            iInst.setBackgroundResource(getResources().getIdentifier("a_inst_alpt", "drawable", getPackageName()));
        } else {
            iInst.setBackgroundResource(getResources().getIdentifier("a_inst_alpe", "drawable", getPackageName()));
        }

        // Uses languageCode as left by loadData, which on the Kanji path may have replaced an
        // unlisted code with en, so inst_alphabet_ plus that code must exist for every code that
        // can reach this line.
        tInst.setText(getString(getResources().getIdentifier("inst_alphabet_" + languageCode, "string", getPackageName())));

        instructionDialog = new g.a_2(XMenuAlphabet.this).a();
        // Unlike the entry popups this one is set non-cancelable, leaving the iDismiss listener
        // and onPause as the ways it is closed.
        instructionDialog.setCancelable(false);
        // attach the custom view without extra spacing
        AlertController alert = instructionDialog.d;
        alert.h = dialogView5;
        alert.i = 0;
        alert.n = false;
        instructionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        instructionDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        instructionDialog.show();
        // The dismiss listener gets this activity, whose instructionDialog field holds the popup
        // just shown.
        iDismiss.setOnClickListener(new InstructionDismissListener2(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Below API 21 the constructor taking max streams, stream type and quality is used; from
        // 21 on, the builder form with media usage and speech content type.
        if (Build.VERSION.SDK_INT < 21) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new LegacySoundLoadListener2(this));
        } else {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            // Only one stream is allowed, so starting a sound while another plays stops the
            // playing one.
            soundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(1).build();
            // Each new pool gets a load-complete listener holding this activity; loads issued
            // later by the click handlers report there.
            soundPool.setOnLoadCompleteListener(new SoundLoadListener3(this));
        }
        // Hardware volume keys then change the music stream, the same stream the seek bar shows
        // and sets.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //seek bar
        try {
            // The seek bar range becomes the stream's maximum index and its position the current
            // index, for example max 15 and current 7 put the thumb just under half way; any
            // exception in this block is caught and dropped, so resuming continues without the
            // seek bar setup.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar
                    .setOnSeekBarChangeListener(new VolumeSeekListener(this));
        } catch (Exception e) {
        }
    }

    /**
     * Walks the compiled XML resource with a pull parser and turns every start tag named tagName
     * into a map from attribute name to value, in document order; other tags, nesting and text
     * content are ignored, so an item tag with attributes kj and sc becomes a map with keys kj and
     * sc.
     */
    public final ArrayList<HashMap<String, String>> parseXmlItems(String xmlName, String tagName) {
        // An unknown xmlName gives id 0 and getXml throws before the try block, so the name must
        // match an existing XML resource.
        int resId = getResources().getIdentifier(xmlName, "xml", getPackageName());
        XmlResourceParser parser = getResources().getXml(resId);
        ArrayList<HashMap<String, String>> result = new ArrayList<>();
        try {
            // Events are read until END_DOCUMENT; a parse or IO error ends the loop and the maps
            // gathered so far are returned.
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals(tagName)) {
                    HashMap<String, String> item = new HashMap<>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        item.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    // A matching tag with no attributes still adds an empty map, keeping list
                    // positions aligned with the tags in the file.
                    result.add(item);
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
        } finally {
            // Closing in finally releases the parser on both the normal and the error path.
            parser.close();
        }
        return result;
    }

    /**
     * Reads preferences, then fills items, and for most languages the parallel array fields, from
     * resources chosen by appLanguage and, for ja, by kanaType and languageCode.
     */
    public final void loadData() {
        Resources res = this.getResources();
        appLanguage = getString(R.string.app_language);
        // Preference keys come from string resources; the defaults are en for the language,
        // Hiragana for the kana type and false for the large layout.
        prefs = this.getSharedPreferences("prefs_string", MODE_PRIVATE);
        languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
        kanaType = prefs.getString(getString(R.string.key_ct), "Hiragana");
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);

        // items starts empty, so a ja kanaType outside the three handled values leaves the grid
        // with no entries.
        items = new ArrayList<>();
        if (appLanguage.equals("en")) {
            // Arrays are found by name; the loop walks alphabets and indexes the other arrays with
            // the same i, so each must be at least as long as alphabets or the loop throws.
            alphabets = res.getStringArray(getResources().getIdentifier("alphabet", "array", getPackageName()));
            words = res.getStringArray(getResources().getIdentifier("alphabet_w", "array", getPackageName()));
            images = res.getStringArray(getResources().getIdentifier("alphabet_p", "array", getPackageName()));
            audioFiles = res.getStringArray(getResources().getIdentifier("alphabet_s", "array", getPackageName()));
            for (int i = 0; i < alphabets.length; i++) {
                HashMap<String, String> item = new HashMap<>();
                item.put("alphabet", alphabets[i]);
                item.put("word", words[i]);
                item.put("image", images[i]);
                item.put("audio", audioFiles[i]);
                items.add(item);
            }
        } else if (appLanguage.equals("fa")) {
            // The fa map keeps only display text; the audio arrays stay in fields because the fa
            // click handler loads both sounds straight from audioFiles and exampleAudioFiles by
            // position.
            alphabets = res.getStringArray(getResources().getIdentifier("alphabets", "array", getPackageName()));
            phonetics = res.getStringArray(getResources().getIdentifier("alphabet_ph", "array", getPackageName()));
            phonetics2 = res.getStringArray(getResources().getIdentifier("alphabet_ph2", "array", getPackageName()));
            words = res.getStringArray(getResources().getIdentifier("alphabet_ex", "array", getPackageName()));
            exampleWords = res.getStringArray(getResources().getIdentifier("alphabet_ex2", "array", getPackageName()));
            images = res.getStringArray(getResources().getIdentifier("alphabet_pic", "array", getPackageName()));
            audioFiles = res.getStringArray(getResources().getIdentifier("alphabet_raw", "array", getPackageName()));
            exampleAudioFiles = res.getStringArray(getResources().getIdentifier("alphabet_exraw", "array", getPackageName()));
            for (int i = 0; i < alphabets.length; i++) {
                HashMap<String, String> item = new HashMap<>();
                item.put("alphabet", alphabets[i]);
                item.put("phonetic", phonetics[i]);
                item.put("phonetic2", phonetics2[i]);
                // The example value joins the two example arrays, e.g. words[3] on the first line
                // and exampleWords[3] on the second.
                item.put("example", words[i] + "\n" + exampleWords[i]);
                item.put("pic", images[i]);
                items.add(item);
            }
        } else if (appLanguage.equals("ja")) {
            if (kanaType.equals("Hiragana")) {
                // Hiragana and Katakana both take audio from kana_raw, so position i of either
                // script gets the same file name; the romanization comes from roomaji here and
                // from roomaji_k below.
                String[] roomaji = res.getStringArray(getResources().getIdentifier("roomaji", "array", getPackageName()));
                String[] hiragana = res.getStringArray(getResources().getIdentifier("hiragana", "array", getPackageName()));
                String[] kanaAudio = res.getStringArray(getResources().getIdentifier("kana_raw", "array", getPackageName()));
                for (int i = 0; i < roomaji.length; i++) {
                    HashMap<String, String> item = new HashMap<>();
                    item.put("roomaji", roomaji[i]);
                    item.put("kana", hiragana[i]);
                    item.put("audio", kanaAudio[i]);
                    items.add(item);
                }
            } else if (kanaType.equals("Katakana")) {
                String[] roomaji_k = res.getStringArray(getResources().getIdentifier("roomaji_k", "array", getPackageName()));
                String[] katakana = res.getStringArray(getResources().getIdentifier("katakana", "array", getPackageName()));
                String[] kanaAudio = res.getStringArray(getResources().getIdentifier("kana_raw", "array", getPackageName()));
                for (int i = 0; i < roomaji_k.length; i++) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("roomaji", roomaji_k[i]);
                    item.put("kana", katakana[i]);
                    item.put("audio", kanaAudio[i]);
                    items.add(item);
                }
            } else if (kanaType.equals("Kanji")) {
                String kanjiXml;
                // languageCode picks which kanji XML holds its translation attributes: es, fr and
                // ru use kanji_search2, pt, it and de use 3, th, vi and in use 4, pl uses 5, and
                // ko, chs and cht use 1.
                if (languageCode.equals("es") || languageCode.equals("fr") || languageCode.equals("ru")) {
                    kanjiXml = "kanji_search2";
                } else if (languageCode.equals("pt") || languageCode.equals("it") || languageCode.equals("de")) {
                    kanjiXml = "kanji_search3";
                } else if (languageCode.equals("th") || languageCode.equals("vi") || languageCode.equals("in")) {
                    kanjiXml = "kanji_search4";
                } else if (languageCode.equals("pl")) {
                    kanjiXml = "kanji_search5";
                } else if (languageCode.equals("ko") || languageCode.equals("chs") || languageCode.equals("cht")) {
                    kanjiXml = "kanji_search1";
                } else {
                    kanjiXml = "kanji_search1";
                    // Any other code also uses kanji_search1, but languageCode itself becomes en,
                    // so the Kanji popup then reads the en and xen attributes and onCreate's
                    // instruction text uses inst_alphabet_en.
                    languageCode = "en";
                }
                // The parsed list replaces the empty one; each tag named item becomes one grid
                // entry keyed by its attributes.
                items = parseXmlItems(kanjiXml, "item");
            }
        } else if (appLanguage.equals("ko")) {
            // In the Korean maps, word comes from a_phoneticwords and image from a_english, so the
            // popup's word text and main picture follow those two arrays.
            alphabets = res.getStringArray(getResources().getIdentifier("a_hangul", "array", getPackageName()));
            phonetics = res.getStringArray(getResources().getIdentifier("a_phonetics", "array", getPackageName()));
            words = res.getStringArray(getResources().getIdentifier("a_koreanwords", "array", getPackageName()));
            exampleWords = res.getStringArray(getResources().getIdentifier("a_phoneticwords", "array", getPackageName()));
            wordPics = res.getStringArray(getResources().getIdentifier("a_wordpics", "array", getPackageName()));
            images = res.getStringArray(getResources().getIdentifier("a_english", "array", getPackageName()));
            audioFiles = res.getStringArray(getResources().getIdentifier("a_soundfiles", "array", getPackageName()));
            for (int i = 0; i < alphabets.length; i++) {
                HashMap<String, String> item = new HashMap<>();
                item.put("alphabet", alphabets[i]);
                item.put("alphabet2", phonetics[i]);
                item.put("wordpic", wordPics[i]);
                item.put("word", exampleWords[i]);
                item.put("image", images[i]);
                item.put("audio", audioFiles[i]);
                items.add(item);
            }
        } else if (appLanguage.equals("th")) {
            // Thai audio names come from raws_examples, the same array name the vi branch reads.
            alphabets = res.getStringArray(getResources().getIdentifier("thai", "array", getPackageName()));
            phonetics = res.getStringArray(getResources().getIdentifier("phonetics", "array", getPackageName()));
            words = res.getStringArray(getResources().getIdentifier("sound_ex", "array", getPackageName()));
            audioFiles = res.getStringArray(getResources().getIdentifier("raws_examples", "array", getPackageName()));
            for (int i = 0; i < alphabets.length; i++) {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("phonetic", phonetics[i]);
                item.put("thai", alphabets[i]);
                item.put("example", words[i]);
                item.put("audio", audioFiles[i]);
                items.add(item);
            }
        } else if (appLanguage.equals("vi")) {
            // The vi phonetic key holds english_examples, which the popup shows under the word.
            alphabets = res.getStringArray(getResources().getIdentifier("vietnamese", "array", getPackageName()));
            words = res.getStringArray(getResources().getIdentifier("viet_examples", "array", getPackageName()));
            phonetics = res.getStringArray(getResources().getIdentifier("english_examples", "array", getPackageName()));
            audioFiles = res.getStringArray(getResources().getIdentifier("raws_examples", "array", getPackageName()));
            for (int i = 0; i < alphabets.length; i++) {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("alphabet", alphabets[i]);
                item.put("phonetic", phonetics[i]);
                item.put("word", words[i]);
                item.put("audio", audioFiles[i]);
                items.add(item);
            }
        } else {
            // Any appLanguage not handled above gets the same arrays and keys as en.
            alphabets = res.getStringArray(getResources().getIdentifier("alphabet", "array", getPackageName()));
            words = res.getStringArray(getResources().getIdentifier("alphabet_w", "array", getPackageName()));
            images = res.getStringArray(getResources().getIdentifier("alphabet_p", "array", getPackageName()));
            audioFiles = res.getStringArray(getResources().getIdentifier("alphabet_s", "array", getPackageName()));
            for (int i = 0; i < alphabets.length; i++) {
                HashMap<String, String> item = new HashMap<>();
                item.put("alphabet", alphabets[i]);
                item.put("word", words[i]);
                item.put("image", images[i]);
                item.put("audio", audioFiles[i]);
                items.add(item);
            }
        }
    }

    /**
     * Derives each pixel size from the display metrics with integer arithmetic; for a 1080 by 1920
     * display buttonWidth is 486, wideWidth 432, narrowWidth 324, quarterWidth 270, fifthWidth
     * 216, sixthWidth 180, iconButtonSize 135, tallImageHeight 576, quarterHeight 480 and
     * fifthHeight 384.
     */
    public final void computeLayoutSizes() {
        DisplayMetrics dM = this.getResources().getDisplayMetrics();
        int dHeight = dM.heightPixels;
        int dWidth = dM.widthPixels;
        // Multiplying before dividing keeps the fraction: 1080 * 45 / 100 is 486, whereas 45 / 100
        // alone in int arithmetic is 0.
        buttonWidth = dWidth * 45 / 100;
        wideWidth = dWidth * 4 / 10;
        narrowWidth = dWidth * 3 / 10;
        quarterWidth = dWidth / 4;
        fifthWidth = dWidth / 5;
        iconButtonSize = dWidth / 8;
        sixthWidth = dWidth / 6;
        tallImageHeight = dHeight * 3 / 10;
        quarterHeight = dHeight / 4;
        fifthHeight = dHeight / 5;
        // The large layout takes the smaller fifth of the width for iconSize, e.g. 216 instead of
        // 270 at 1080 pixels wide.
        if (largeLayout) {
            iconSize = fifthWidth;
        } else {
            iconSize = quarterWidth;
        }
    }

    /**
     * Sets the content view for appLanguage (for ja also by kanaType), sizes the back control and
     * seek bar, adds the quiz or tones buttons the language has, then binds the grid to items and
     * installs one click handler chosen by appLanguage.
     */
    public final void setupLayout() {
        // z_alp_menu_en is the layout for en and for any appLanguage not matched below.
        int layoutId = R.layout.z_alp_menu_en;

        if (appLanguage.equals("fa")) {
            layoutId = R.layout.z_alp_grid_fa;
        } else if (appLanguage.equals("ja")) {
            if (kanaType.equals("Kanji")) {
                layoutId = R.layout.z_alp_grid_k_ja;
            } else {
                layoutId = R.layout.z_alp_grid_ja;
            }
        } else if (appLanguage.equals("ko")) {
            layoutId = R.layout.z_alp_menu_ko;
        } else if (appLanguage.equals("th")) {
            layoutId = R.layout.z_alp_grid_th;
        } else if (appLanguage.equals("vi")) {
            layoutId = R.layout.z_alp_grid_vi;
        }

        setContentView(layoutId);

        ImageView iGoBack = (ImageView) findViewById(R.id.iGoBack);
        // volumeSeekBar is found here during onCreate because onResume, which runs after it, sets
        // its range and listener.
        volumeSeekBar = (SeekBar) findViewById(R.id.seekBar);

        iGoBack.requestLayout();
        // Layout params are changed in place; both sides of the back control become
        // iconButtonSize, e.g. 135 pixels on a 1080 wide screen.
        iGoBack.getLayoutParams().height = iconButtonSize;
        iGoBack.getLayoutParams().width = iconButtonSize;
        volumeSeekBar.requestLayout();
        // Only the seek bar's height is set; its width stays as the layout defines it.
        volumeSeekBar.getLayoutParams().height = iconButtonSize;

        iGoBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // ja and ko get only a quiz button here; th sets up its quiz button below together with a
        // tones button.
        if (appLanguage.equals("ja") || appLanguage.equals("ko")) {
            Button bQuiz = (Button) findViewById(R.id.bQuiz);
            bQuiz.requestLayout();
            bQuiz.getLayoutParams().width = buttonWidth;
            bQuiz.setText("QUIZ ‣");
            bQuiz.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opens XMenuQuizAlphabet sliding in from the right, the reverse of the slide
                    // onBackPressed uses.
                    Intent i2 = new Intent(XMenuAlphabet.this, XMenuQuizAlphabet.class);
                    startActivity(i2);
                    overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                }
            });
        }

        if (appLanguage.equals("th")) {
            Button bTones = (Button) findViewById(R.id.bTones);
            Button bQuiz = (Button) findViewById(R.id.bQuiz);
            bTones.requestLayout();
            bTones.getLayoutParams().width = buttonWidth;
            bQuiz.requestLayout();
            bQuiz.getLayoutParams().width = buttonWidth;
            bTones.setText("TONES ‣");
            bQuiz.setText("QUIZ ‣");
            bTones.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // thai_tones_sf holds the name of a raw resource, which is then looked up by
                    // that name; if no such raw file exists nothing is loaded and speechSoundId
                    // keeps its earlier value.
                    String tones_thai_en = getString(getResources().getIdentifier("thai_tones_ex", "string", getPackageName()));
                    String tones_thai_sf = getString(getResources().getIdentifier("thai_tones_sf", "string", getPackageName()));

                    if (getResources().getIdentifier(tones_thai_sf, "raw", getPackageName()) != 0) {
                        if (soundPool != null) {
                            speechSoundId = soundPool.load(XMenuAlphabet.this, getResources().getIdentifier(tones_thai_sf, "raw", getPackageName()), 1);
                        }
                    }

                    LayoutInflater li2 = getLayoutInflater();
                    View dialogView2 = li2.inflate(R.layout.z_d_alp_th2, null);
                    ImageView iExit2 = (ImageView) dialogView2.findViewById(R.id.iExit);
                    ImageView iAlp2 = (ImageView) dialogView2.findViewById(R.id.iAlphabet);
                    ImageView iSpeak2 = (ImageView) dialogView2.findViewById(R.id.bSpeak);
                    TextView tAlphabet2 = (TextView) dialogView2.findViewById(R.id.tAlphabet);
                    iSpeak2.requestLayout();
                    iSpeak2.getLayoutParams().height = iconSize;
                    iSpeak2.getLayoutParams().width = iconSize;

                    // The tones text is 36 dip in the large layout and 24 dip otherwise.
                    if (largeLayout) {
                        tAlphabet2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                    } else {
                        tAlphabet2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    }

                    iAlp2.setImageResource(getResources().getIdentifier("thaitonespic", "drawable", getPackageName()));
                    tAlphabet2.setText(tones_thai_en);
                    // activeDialog is replaced on each open, so onPause can dismiss only the most
                    // recently opened popup.
                    activeDialog = new g.a_2(XMenuAlphabet.this).a();
                    activeDialog.setCancelable(true);
                    AlertController alert = activeDialog.d;
                    alert.h = dialogView2;
                    alert.i = 0;
                    alert.n = false;
                    activeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    activeDialog.show();
                    iSpeak2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Playback goes through playSpeechSound, so it is silent unless
                            // soundEnabled is true and a sound ID is stored.
                            playSpeechSound(XMenuAlphabet.this);
                        }
                    });
                    iExit2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            activeDialog.dismiss();
                        }
                    });
                }
            });

            bQuiz.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i2 = new Intent(XMenuAlphabet.this, XMenuQuizAlphabet.class);
                    startActivity(i2);
                    overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                }
            });
        }

        // The vi layout's bQuiz view is used as a TONES button; vi gets no quiz link from this
        // screen.
        if (appLanguage.equals("vi")) {
            Button bTones = (Button) findViewById(R.id.bQuiz);
            bTones.requestLayout();
            bTones.getLayoutParams().width = buttonWidth;
            bTones.setText("TONES ‣");
            bTones.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tones_vn_en = getString(getResources().getIdentifier("vi_tones", "string", getPackageName()));
                    // Unlike the Thai case, the raw resource name v_tonesall is fixed here, and
                    // vi_tones_types is only shown as text.
                    String tones_vn_sf = getString(getResources().getIdentifier("vi_tones_types", "string", getPackageName()));

                    if (getResources().getIdentifier("v_tonesall", "raw", getPackageName()) != 0) {
                        if (soundPool != null) {
                            speechSoundId = soundPool.load(XMenuAlphabet.this, getResources().getIdentifier("v_tonesall", "raw", getPackageName()), 1);
                        }
                    }

                    LayoutInflater li2 = getLayoutInflater();
                    View dialogView2 = li2.inflate(R.layout.z_d_alp_vi2, null);
                    ImageView iExit2 = (ImageView) dialogView2.findViewById(R.id.iExit);
                    TextView dTextView1 = (TextView) dialogView2.findViewById(R.id.tAlphabet1);
                    TextView dTextView2 = (TextView) dialogView2.findViewById(R.id.tAlphabet2);
                    ImageView iSpeak2 = (ImageView) dialogView2.findViewById(R.id.bSpeak);
                    iSpeak2.requestLayout();
                    iSpeak2.getLayoutParams().height = iconSize;
                    iSpeak2.getLayoutParams().width = iconSize;
                    dTextView1.setText(tones_vn_en);
                    dTextView2.setText(tones_vn_sf);
                    activeDialog = new g.a_2(XMenuAlphabet.this).a();
                    activeDialog.setCancelable(true);
                    AlertController alert = activeDialog.d;
                    alert.h = dialogView2;
                    alert.i = 0;
                    alert.n = false;
                    activeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    activeDialog.show();
                    iSpeak2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            playSpeechSound(XMenuAlphabet.this);
                        }
                    });
                    iExit2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            activeDialog.dismiss();
                        }
                    });
                }
            });
        }

        // The adapter gets items plus largeLayout, appLanguage and kanaType, so it renders the
        // same entry maps the click handlers read by position.
        GridView gridView = (GridView) findViewById(R.id.gridView);
        AlphabetGridAdapter gridAdapter = new AlphabetGridAdapter(XMenuAlphabet.this, items, largeLayout, appLanguage, kanaType);
        gridView.setAdapter(gridAdapter);

        if (appLanguage.equals("en")) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // These five positions open nothing.
                    if (position == 26 || position == 27 || position == 55 || position == 66 || position == 67) {
                        return;
                    } else if (!prefs.getBoolean("DALVIVEL", false) && position >= 42) {
                        // later items need a subscription
                        checkSubscription(XMenuAlphabet.this);
                    } else {
                        // soundEnabled is cleared before the new load, so the speak button stays
                        // silent until soundEnabled becomes true again.
                        soundEnabled = false;
                        String dataText = items.get(position).get("alphabet");
                        String dataText2 = items.get(position).get("word");
                        String dataResource = items.get(position).get("image");
                        String dataResource2 = items.get(position).get("audio");

                        // The audio name must match a raw resource; otherwise no load happens and
                        // the speak button keeps whatever speechSoundId held before.
                        if (getResources().getIdentifier(dataResource2, "raw", getPackageName()) != 0) {
                            if (soundPool != null) {
                                speechSoundId = soundPool.load(XMenuAlphabet.this, getResources().getIdentifier(dataResource2, "raw", getPackageName()), 1);
                            }
                        }

                        LayoutInflater li2 = getLayoutInflater();
                        View dialogView2 = li2.inflate(R.layout.z_d_alp_en, null);
                        ImageView iExit2 = (ImageView) dialogView2.findViewById(R.id.iExit);
                        TextView dTextView1 = (TextView) dialogView2.findViewById(R.id.tAlphabet);
                        ImageView dImageView = (ImageView) dialogView2.findViewById(R.id.iPic);
                        TextView dTextView2 = (TextView) dialogView2.findViewById(R.id.tWord);
                        ImageView iSpeak2 = (ImageView) dialogView2.findViewById(R.id.iSpeak);

                        // The normal layout makes the picture a square of tallImageHeight, e.g.
                        // 576 pixels on a 1920 high screen; the large layout uses quarterWidth,
                        // e.g. 270 on a 1080 wide one.
                        if (!largeLayout) {
                            dImageView.requestLayout();
                            dImageView.getLayoutParams().height = tallImageHeight;
                            dImageView.getLayoutParams().width = tallImageHeight;
                        } else {
                            dImageView.requestLayout();
                            dImageView.getLayoutParams().height = quarterWidth;
                            dImageView.getLayoutParams().width = quarterWidth;
                        }
                        iSpeak2.requestLayout();
                        iSpeak2.getLayoutParams().height = iconSize;
                        iSpeak2.getLayoutParams().width = iconSize;
                        if (!largeLayout) {
                            dTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
                            dTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                        } else {
                            dTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 100);
                            dTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
                        }
                        dTextView1.setText(dataText);
                        // no_image marks entries without a picture; background resource 0 clears
                        // any background the layout had set.
                        if (!dataResource.equals("no_image")) {
                            dImageView.setBackgroundResource(getResources().getIdentifier(dataResource, "drawable", getPackageName()));
                        } else {
                            dImageView.setBackgroundResource(0);
                        }
                        dTextView2.setText(dataText2);
                        activeDialog = new g.a_2(XMenuAlphabet.this).a();
                        activeDialog.setCancelable(true);
                        AlertController alert = activeDialog.d;
                        alert.h = dialogView2;
                        alert.i = 0;
                        alert.n = false;
                        activeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        activeDialog.show();
                        // Both listeners are attached after show() and receive this activity,
                        // whose activeDialog field holds this popup.
                        iSpeak2.setOnClickListener(new EnglishSpeakListener(XMenuAlphabet.this));
                        iExit2.setOnClickListener(new EnglishDialogExitListener(XMenuAlphabet.this));
                    }
                }
            });
        } else if (appLanguage.equals("ja")) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (kanaType.equals("Kanji")) {
                        // Every parsed item must carry an sc attribute because equals is called on
                        // its value; an sc of 0 makes the tap do nothing.
                        if (items.get(position).get("sc").equals("0")) {
                            return;
                        } else {
                            LayoutInflater li4 = getLayoutInflater();
                            View dialogView4 = li4.inflate(R.layout.z_d_kanji_ja, null);
                            ImageView iExit = (ImageView) dialogView4.findViewById(R.id.bExit);
                            TextView tt1 = (TextView) dialogView4.findViewById(R.id.textView1);
                            TextView tt2 = (TextView) dialogView4.findViewById(R.id.textView2);
                            TextView tt3 = (TextView) dialogView4.findViewById(R.id.textView3);
                            TextView tt4 = (TextView) dialogView4.findViewById(R.id.textView4);

                            if (!largeLayout) {
                                tt1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
                                tt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                                tt3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                                tt4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                            } else {
                                tt1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
                                tt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                                tt3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                                tt4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                            }

                            tt1.setText(items.get(position).get("kj"));
                            // The reading is followed by a newline, which adds an empty line under
                            // it.
                            tt2.setText(items.get(position).get("rd") + "\n");
                            // Translation columns are named by languageCode and its x-prefixed
                            // companion: for languageCode es, tt3 shows attribute es and tt4 shows
                            // attribute xes.
                            tt3.setText(items.get(position).get(languageCode));
                            String x1 = "x" + languageCode;
                            tt4.setText(items.get(position).get(x1));
                            // This popup stays in a local and is handed to
                            // KanjiDialogExitListener; it is not stored in activeDialog, so
                            // onPause does not dismiss it.
                            g dialog4 = new g.a_2(XMenuAlphabet.this).a();
                            dialog4.setCancelable(true);
                            AlertController alert = dialog4.d;
                            alert.h = dialogView4;
                            alert.i = 0;
                            alert.n = false;
                            dialog4.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog4.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                            dialog4.show();
                            iExit.setOnClickListener(new KanjiDialogExitListener(XMenuAlphabet.this, dialog4));
                        }
                    } else {
                        // These five kana positions open nothing.
                        if (position == 108 || position == 43 || position == 44 || position == 48 || position == 49) {
                            return;
                        } else {
                            soundEnabled = false;
                            String dataResource2 = items.get(position).get("audio");

                            if (getResources().getIdentifier(dataResource2, "raw", getPackageName()) != 0) {
                                if (soundPool != null) {
                                    speechSoundId = soundPool.load(
                                            XMenuAlphabet.this,
                                            getResources().getIdentifier(dataResource2, "raw", getPackageName()),
                                            1);
                                }
                            }
                            LayoutInflater li2 = getLayoutInflater();
                            View dialogView2 = li2.inflate(R.layout.z_d_alp_ja,
                                    null);
                            ImageView iExit2 = (ImageView) dialogView2.findViewById(R.id.iExit);
                            TextView dTextView1 = (TextView) dialogView2.findViewById(R.id.tDialog1);
                            TextView dTextView2 = (TextView) dialogView2.findViewById(R.id.tDialog2);
                            ImageView iSpeak2 = (ImageView) dialogView2.findViewById(R.id.iSpeak);
                            iSpeak2.requestLayout();
                            // The kana speak icon is sized by quarterWidth rather than iconSize,
                            // so it does not shrink in the large layout.
                            iSpeak2.getLayoutParams().height = quarterWidth;
                            iSpeak2.getLayoutParams().width = quarterWidth;
                            dTextView1.setText(items.get(position).get("kana"));
                            dTextView2.setText(items.get(position).get("roomaji"));
                            activeDialog = new g.a_2(XMenuAlphabet.this).a();
                            activeDialog.setCancelable(true);
                            AlertController alert = activeDialog.d;
                            alert.h = dialogView2;
                            alert.i = 0;
                            alert.n = false;
                            activeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            activeDialog.show();
                            iSpeak2.setOnClickListener(new JapaneseSpeakListener(XMenuAlphabet.this));
                            iExit2.setOnClickListener(new JapaneseDialogExitListener(XMenuAlphabet.this));
                        }
                    }
                }
            });
        } else if (appLanguage.equals("ko")) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The ko handler has no position gating; every entry opens a popup.
                    soundEnabled = false;
                    String dataText = items.get(position).get("alphabet");
                    String dataText2 = items.get(position).get("alphabet2");
                    String dataText3 = items.get(position).get("word");
                    String dataResource = items.get(position).get("image");
                    String dataText2b = items.get(position).get("wordpic");
                    String dataResource2 = items.get(position).get("audio");

                    if (getResources().getIdentifier(dataResource2, "raw", getPackageName()) != 0) {
                        if (soundPool != null) {
                            speechSoundId = soundPool.load(XMenuAlphabet.this, getResources().getIdentifier(dataResource2, "raw", getPackageName()), 1);
                        }
                    }

                    LayoutInflater li2 = getLayoutInflater();
                    View dialogView2 = li2.inflate(R.layout.z_d_alp_ko, null);
                    ImageView iExit2 = (ImageView) dialogView2.findViewById(R.id.iExit);
                    LinearLayout linear1 = (LinearLayout) dialogView2.findViewById(R.id.linear1);
                    TextView tAlp1 = (TextView) dialogView2.findViewById(R.id.tAlp1);
                    TextView tAlp2 = (TextView) dialogView2.findViewById(R.id.tAlp2);
                    ImageView iPic1 = (ImageView) dialogView2.findViewById(R.id.iPic);
                    LinearLayout linear2 = (LinearLayout) dialogView2.findViewById(R.id.linear2);
                    ImageView iPic2 = (ImageView) dialogView2.findViewById(R.id.iWordPic);
                    TextView tWord = (TextView) dialogView2.findViewById(R.id.tWord);
                    ImageView iSpeak2 = (ImageView) dialogView2.findViewById(R.id.iSpeak);
                    linear1.requestLayout();
                    // Both text columns are one and a half times quarterHeight wide, e.g. 720
                    // pixels when quarterHeight is 480; the word picture below is a third of
                    // quarterHeight tall, 160 in that case.
                    linear1.getLayoutParams().width = quarterHeight * 3 / 2;
                    iPic1.requestLayout();
                    iPic1.getLayoutParams().height = fifthHeight;
                    iPic1.getLayoutParams().width = fifthHeight;
                    linear2.requestLayout();
                    linear2.getLayoutParams().width = quarterHeight * 3 / 2;
                    iPic2.requestLayout();
                    iPic2.getLayoutParams().height = quarterHeight / 3;
                    iSpeak2.requestLayout();
                    iSpeak2.getLayoutParams().height = fifthWidth;
                    iSpeak2.getLayoutParams().width = fifthWidth;
                    if (!largeLayout) {
                        tAlp1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 80);
                        tAlp2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                        tWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    } else {
                        tAlp1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 120);
                        tAlp2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                        tWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                    }
                    tAlp1.setText(dataText);
                    tAlp2.setText(dataText2);
                    // iPic1 shows the image name as its background, while iPic2 shows wordpic as
                    // its image source.
                    iPic1.setBackgroundResource(getResources().getIdentifier(dataResource, "drawable", getPackageName()));
                    iPic2.setImageResource(getResources().getIdentifier(dataText2b, "drawable", getPackageName()));
                    tWord.setText(dataText3);
                    activeDialog = new g.a_2(XMenuAlphabet.this).a();
                    activeDialog.setCancelable(true);
                    AlertController alert = activeDialog.d;
                    alert.h = dialogView2;
                    alert.i = 0;
                    alert.n = false;
                    activeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    activeDialog.show();
                    iSpeak2.setOnClickListener(new KoreanSpeakListener(XMenuAlphabet.this));
                    iExit2.setOnClickListener(new KoreanDialogExitListener(XMenuAlphabet.this));
                }
            });
        } else if (appLanguage.equals("fa")) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Two sounds are loaded per tap, the letter into alphabetSoundId and the
                    // example word into exampleSoundId, both named by the arrays at this position;
                    // soundEnabled and speechSoundId are left as they are in this branch.
                    alphabetSoundId = soundPool.load(XMenuAlphabet.this, getResources().getIdentifier(audioFiles[position], "raw", getPackageName()), 1);
                    exampleSoundId = soundPool.load(XMenuAlphabet.this, getResources().getIdentifier(exampleAudioFiles[position], "raw", getPackageName()), 1);
                    LayoutInflater li2 = getLayoutInflater();
                    View dialogView2 = li2.inflate(R.layout.z_d_alp_fa, null);
                    ImageView iExit2 = (ImageView) dialogView2.findViewById(R.id.iExit);
                    TextView tAlphabet = (TextView) dialogView2.findViewById(R.id.tAlphabet);
                    TextView tPhonetic = (TextView) dialogView2.findViewById(R.id.tPhonetic);
                    ImageView iSpeak2 = (ImageView) dialogView2.findViewById(R.id.iSpeak);
                    ImageView iPic = (ImageView) dialogView2.findViewById(R.id.iPic);
                    TextView tWord = (TextView) dialogView2.findViewById(R.id.tWord);
                    ImageView iSpeak3 = (ImageView) dialogView2.findViewById(R.id.iSpeak2);
                    tAlphabet.requestLayout();
                    tAlphabet.getLayoutParams().width = wideWidth;
                    tPhonetic.requestLayout();
                    tPhonetic.getLayoutParams().width = wideWidth;
                    // The normal layout sizes the picture to wideWidth and the large one to the
                    // smaller narrowWidth, e.g. 432 versus 324 pixels at 1080 wide.
                    if (!largeLayout) {
                        iPic.requestLayout();
                        iPic.getLayoutParams().height = wideWidth;
                        iPic.getLayoutParams().width = wideWidth;
                    } else {
                        iPic.requestLayout();
                        iPic.getLayoutParams().height = narrowWidth;
                        iPic.getLayoutParams().width = narrowWidth;
                    }
                    iSpeak2.requestLayout();
                    iSpeak2.getLayoutParams().height = sixthWidth;
                    iSpeak2.getLayoutParams().width = sixthWidth;
                    iSpeak3.requestLayout();
                    iSpeak3.getLayoutParams().height = sixthWidth;
                    iSpeak3.getLayoutParams().width = sixthWidth;
                    if (!largeLayout) {
                        tAlphabet.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
                        tPhonetic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                        tWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                    } else {
                        tAlphabet.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 120);
                        tPhonetic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
                        tWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 44);
                    }
                    tAlphabet.setText(alphabets[position]);
                    // Shows phonetics2 on the first line and phonetics on the second.
                    tPhonetic.setText(phonetics2[position] + "\n" + phonetics[position]);
                    iPic.setBackgroundResource(getResources().getIdentifier(images[position], "drawable", getPackageName()));
                    tWord.setText(words[position] + "\n" + exampleWords[position]);
                    activeDialog = new g.a_2(XMenuAlphabet.this).a();
                    activeDialog.setCancelable(true);
                    AlertController alert = activeDialog.d;
                    alert.h = dialogView2;
                    alert.i = 0;
                    alert.n = false;
                    activeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    activeDialog.show();
                    // The two speak images have separate listeners, one for each loaded sound, and
                    // all three listeners get this activity.
                    iSpeak2.setOnClickListener(new FaSpeakPrimaryListener(XMenuAlphabet.this));
                    iSpeak3.setOnClickListener(new FaSpeakSecondaryListener(XMenuAlphabet.this));
                    iExit2.setOnClickListener(new FaDialogExitListener(XMenuAlphabet.this));
                }
            });
        } else if (appLanguage.equals("th")) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Position 76 opens nothing.
                    if (position == 76) {
                        return;
                    } else if (position >= 40 && !prefs.getBoolean("DALVIVEL", false)) {
                        // later items need a subscription
                        checkSubscription(XMenuAlphabet.this);
                    } else {
                        soundEnabled = false;
                        String dataResource2 = items.get(position).get("audio");

                        if (getResources().getIdentifier(dataResource2, "raw", getPackageName()) != 0) {
                            if (soundPool != null) {
                                speechSoundId = soundPool.load(XMenuAlphabet.this, getResources().getIdentifier(dataResource2, "raw", getPackageName()), 1);
                            }
                        }

                        LayoutInflater li2 = getLayoutInflater();
                        View dialogView2 = li2.inflate(R.layout.z_d_alp_th, null);
                        ImageView iExit2 = (ImageView) dialogView2.findViewById(R.id.iExit);
                        TextView dTextView1 = (TextView) dialogView2.findViewById(R.id.tDialog1);
                        TextView dTextView2 = (TextView) dialogView2.findViewById(R.id.tDialog2);
                        TextView dTextView3 = (TextView) dialogView2.findViewById(R.id.tDialog3);
                        ImageView iSpeak2 = (ImageView) dialogView2.findViewById(R.id.iSpeak);

                        iSpeak2.requestLayout();
                        iSpeak2.getLayoutParams().height = quarterWidth;
                        iSpeak2.getLayoutParams().width = quarterWidth;
                        dTextView1.setText(items.get(position).get("thai"));
                        dTextView2.setText(items.get(position).get("phonetic"));

                        // Only positions 0 to 43 show an example, e.g. position 43 shows its
                        // example and 44 shows none; the view is freshly inflated on every tap, so
                        // it never needs to be made visible again.
                        if (position < 44) {
                            dTextView3.setText(items.get(position).get("example"));
                        } else {
                            dTextView3.setVisibility(View.INVISIBLE);
                        }
                        activeDialog = new g.a_2(XMenuAlphabet.this).a();
                        activeDialog.setCancelable(true);
                        AlertController alert = activeDialog.d;
                        alert.h = dialogView2;
                        alert.i = 0;
                        alert.n = false;
                        activeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        activeDialog.show();
                        iSpeak2.setOnClickListener(new ThaiSpeakListener(XMenuAlphabet.this));
                        iExit2.setOnClickListener(new ThaiDialogExitListener(XMenuAlphabet.this));
                    }
                }
            });
        } else if (appLanguage.equals("vi")) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // From position 29 on, a stored "DALVIVEL" flag of true is required.
                    if (!prefs.getBoolean("DALVIVEL", false) && position >= 29) {
                        // later items need a subscription
                        checkSubscription(XMenuAlphabet.this);
                    } else {
                        // soundEnabled is cleared before the load, as in the other single-sound
                        // handlers.
                        soundEnabled = false;
                        String dataResource2 = items.get(position).get("audio");

                        if (getResources().getIdentifier(dataResource2, "raw", getPackageName()) != 0) {
                            if (soundPool != null) {
                                speechSoundId = soundPool.load(XMenuAlphabet.this, getResources().getIdentifier(dataResource2, "raw", getPackageName()), 1);
                            }
                        }

                        LayoutInflater li2 = getLayoutInflater();
                        View dialogView2 = li2.inflate(R.layout.z_d_alp_vi, null);
                        ImageView iExit2 = (ImageView) dialogView2.findViewById(R.id.iExit);
                        TextView dTextView1 = (TextView) dialogView2.findViewById(R.id.tDialog1);
                        TextView dTextView2 = (TextView) dialogView2.findViewById(R.id.tDialog2);
                        ImageView iSpeak2 = (ImageView) dialogView2.findViewById(R.id.iSpeak);
                        iSpeak2.requestLayout();
                        iSpeak2.getLayoutParams().height = quarterWidth;
                        iSpeak2.getLayoutParams().width = quarterWidth;
                        dTextView1.setText(items.get(position).get("alphabet"));
                        // The word and its phonetic share one text view, with the word on the
                        // first line.
                        dTextView2.setText(items.get(position).get("word") + "\n" + items.get(position).get("phonetic"));
                        activeDialog = new g.a_2(XMenuAlphabet.this).a();
                        activeDialog.setCancelable(true);
                        AlertController alert = activeDialog.d;
                        alert.h = dialogView2;
                        alert.i = 0;
                        alert.n = false;
                        activeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        activeDialog.show();
                        iSpeak2.setOnClickListener(new VietnameseSpeakListener(XMenuAlphabet.this));
                        iExit2.setOnClickListener(new VietnameseDialogExitListener(XMenuAlphabet.this));
                    }
                }
            });
        } else {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Fallback for languages without their own branch, using the en keys but
                    // without position gating, and sizing the text and picture by wideWidth or
                    // narrowWidth instead of tallImageHeight.
                    soundEnabled = false;
                    String dataText = items.get(position).get("alphabet");
                    String dataText2 = items.get(position).get("word");
                    String dataResource = items.get(position).get("image");
                    String dataResource2 = items.get(position).get("audio");

                    if (getResources().getIdentifier(dataResource2, "raw", getPackageName()) != 0) {
                        if (soundPool != null) {
                            speechSoundId = soundPool.load(XMenuAlphabet.this, getResources().getIdentifier(dataResource2, "raw", getPackageName()), 1);
                        }
                    }

                    LayoutInflater li2 = getLayoutInflater();
                    View dialogView2 = li2.inflate(R.layout.z_d_alp_en, null);
                    ImageView iExit2 = (ImageView) dialogView2.findViewById(R.id.iExit);
                    TextView dTextView1 = (TextView) dialogView2.findViewById(R.id.tAlphabet);
                    ImageView dImageView = (ImageView) dialogView2.findViewById(R.id.iPic);
                    TextView dTextView2 = (TextView) dialogView2.findViewById(R.id.tWord);
                    ImageView iSpeak2 = (ImageView) dialogView2.findViewById(R.id.iSpeak);

                    if (!largeLayout) {
                        dTextView1.requestLayout();
                        // The letter's text width and the square picture share one size: wideWidth
                        // normally, narrowWidth in the large layout.
                        dTextView1.getLayoutParams().width = wideWidth;
                        dImageView.requestLayout();
                        dImageView.getLayoutParams().height = wideWidth;
                        dImageView.getLayoutParams().width = wideWidth;
                    } else {
                        dTextView1.requestLayout();
                        dTextView1.getLayoutParams().width = narrowWidth;
                        dImageView.requestLayout();
                        dImageView.getLayoutParams().height = narrowWidth;
                        dImageView.getLayoutParams().width = narrowWidth;
                    }
                    iSpeak2.requestLayout();
                    // The speak icon uses fifthWidth in both layouts, e.g. 216 pixels at 1080
                    // wide.
                    iSpeak2.getLayoutParams().height = fifthWidth;
                    iSpeak2.getLayoutParams().width = fifthWidth;
                    if (!largeLayout) {
                        dTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
                        dTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                    } else {
                        dTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 100);
                        dTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
                    }
                    dTextView1.setText(dataText);
                    if (!dataResource.equals("no_image")) {
                        dImageView.setBackgroundResource(getResources().getIdentifier(dataResource, "drawable", getPackageName()));
                    } else {
                        dImageView.setBackgroundResource(0);
                    }
                    dTextView2.setText(dataText2);
                    activeDialog = new g.a_2(XMenuAlphabet.this).a();
                    activeDialog.setCancelable(true);
                    AlertController alert = activeDialog.d;
                    alert.h = dialogView2;
                    alert.i = 0;
                    alert.n = false;
                    activeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    activeDialog.show();
                    iSpeak2.setOnClickListener(new DefaultSpeakListener(XMenuAlphabet.this));
                    iExit2.setOnClickListener(new DefaultDialogExitListener(XMenuAlphabet.this));
                }
            });
        }
    }

    /**
     * Frees the sound pool and closes popups before the activity leaves the foreground; onResume
     * builds a new pool when it returns.
     */
    @Override
    public void onPause() {
        if (soundPool != null) {
            soundPool.release();
            // Setting the field to null is what the soundPool null checks in playSpeechSound and
            // in most click handlers rely on.
            soundPool = null;
        }
        // Each popup field is checked for null and isShowing first, so pausing before a popup was
        // ever opened, or after it was closed, skips the dismiss.
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        if (instructionDialog != null && instructionDialog.isShowing()) {
            instructionDialog.dismiss();
        }
        if (purchaseDialog != null && purchaseDialog.isShowing()) {
            purchaseDialog.dismiss();
        }
        super.onPause();
    }
}
