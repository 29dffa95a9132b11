/*
 * Shows a scrollable list of alphabet entries read from string-array resources and opens a lesson
 * screen for the tapped entry, passing that entry's values from six parallel arrays. Entries from
 * index 20 onward stay locked unless the "DALVIVEL" preference is true; tapping a locked entry
 * starts a purchaser-info request through the Purchases SDK or shows a localized "connect to
 * internet" toast. onCreate must load the data and size the buttons before building the views,
 * because the adapter reads rows and the layout reads buttonSize. onResume binds the volume bar to
 * the media stream, and onPause closes any open purchase dialog. The static helpers take the
 * activity as a parameter, build the localized purchase dialog from its fields, store that dialog
 * in its dialog field and pass the activity to the purchase callbacks.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.common.util.net.AppUtils;

import app.ui.listeners.PrivacyClickListener2;
import app.ui.listeners.OfferingsForItemCallback;
import app.ui.listeners.VolumeChangeListener;
import app.ui.listeners.PurchaserInfoCallback2;
import app.ui.listeners.OfferingsCallback2;
import app.ui.listeners.ExitClickListener2;
import app.ui.listeners.MonthlyClickListener;
import app.ui.listeners.AnnualClickListener;
import app.ui.listeners.LifetimeClickListener;
import app.ui.listeners.RestoreClickListener3;

import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.HashMap;

public class XMenuAlphabetZH extends AppCompatActivity {

    /**
     * One map per alphabet entry, each holding only the key "alphabet"; this list backs the
     * ListView adapter, and its order matches the index of the parallel arrays below.
     */
    public ArrayList<HashMap<String, String>> rows;

    //Get the AudioManager
    public AudioManager audioManager = null;
    //Create a SeekBar for the volume control
    public SeekBar volumeSeekBar = null;

    /**
     * Side length in pixels for the back button and height of the volume bar, equal to one eighth
     * of the screen width; computeButtonSize sets it before setupViews reads it.
     */
    public int buttonSize;
    public TextView explanationText;
    public ImageView goBackButton;
    /**
     * The purchase dialog most recently built by showPurchaseDialog, kept here so onPause can
     * dismiss it.
     */
    public AlertDialog dialog;

    public SharedPreferences prefs;
    /**
     * Language code read from preferences, "en" when none is stored; it selects which localized
     * string resources are used.
     */
    public String language;

    /**
     * The six arrays below are read by the same list position when a lesson opens, so each must be
     * at least as long as alphabetArray or the lookup will run past its end.
     */
    public String[] alphabetArray;
    public String[] chineseArray;
    public String[] phoneticArray;
    public String[] englishArray;
    public String[] soundArray;
    public String[] imageArray;

    /**
     * Price labels for the three purchase options; showPurchaseDialog resets them to a single
     * space before it copies them into the dialog's text views.
     */
    public String monthlyPrice, annualPrice, lifetimePrice;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide used when a lesson opens, so the screen leaves toward the
        // right.
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both window flags must be set before setupViews calls setContentView, or
        // requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadAlphabetData();
        computeButtonSize(this);
        setupViews();

    }

    @Override
    public void onResume() {
        super.onResume();

        //limit the user to modify just the media sound volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        try {
            //instantiate the AudioManager
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            //The SeekBar scaling will match the original value
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The bar's range is the device's own number of media volume steps, so its progress
            // maps one-to-one onto the stream volume with no scaling.
            volumeSeekBar.setMax(maxVolume);
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            //set onChangeListener
            volumeSeekBar.setOnSeekBarChangeListener(new VolumeChangeListener(this));
        } catch (Exception e)  {}
    }

    @Override
    public void onPause(){
        // Closing the dialog here keeps it from being left attached to a window that is going
        // away.
        Dialog dialog = this.dialog;
        if(dialog != null && dialog.isShowing()){
            this.dialog.dismiss();
        }
        super.onPause();
    }

    public final void loadAlphabetData() {

        String appLanguage = getString(R.string.app_language);

        //load preferences
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        // A missing key yields "en", which the language checks below treat like any unlisted code.
        language = prefs.getString(getString(R.string.sp_keylang), "en");
        boolean lgeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);

        // Each array is found by its resource name at run time; a name that does not exist gives
        // id 0, and getStringArray then throws.
        alphabetArray = getResources().getStringArray(getResources().getIdentifier("alphabet", "array", getPackageName()));
        chineseArray = getResources().getStringArray(getResources().getIdentifier("alphabet_chs", "array", getPackageName()));
        phoneticArray = getResources().getStringArray(getResources().getIdentifier("alphabet_phn", "array", getPackageName()));
        englishArray = getResources().getStringArray(getResources().getIdentifier("alphabet_en", "array", getPackageName()));
        soundArray = getResources().getStringArray(getResources().getIdentifier("alphabet_raws", "array", getPackageName()));
        imageArray = getResources().getStringArray(getResources().getIdentifier("alphabet_pics", "array", getPackageName()));

        int aLength = alphabetArray.length;

        // fill the list rows
        rows = new ArrayList<HashMap<String, String>>();
        // The row count comes from alphabetArray alone, so the other arrays never change how many
        // rows are shown.
        for (int i = 0; i < aLength; i++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("alphabet", alphabetArray[i]);
            rows.add(item);
        }
    }

    public final void setupViews() {

        setContentView(R.layout.z_zh_alp_list);

        goBackButton = findViewById(R.id.iGoBack);
        volumeSeekBar = findViewById(R.id.seekBar);
        explanationText = findViewById(R.id.tExp);


        goBackButton.requestLayout();
        // Setting width and height to the same buttonSize makes the back button square, for
        // example 135 by 135 pixels on a screen 1080 pixels wide.
        goBackButton.getLayoutParams().height = buttonSize;
        goBackButton.getLayoutParams().width = buttonSize;

        volumeSeekBar.requestLayout();
        volumeSeekBar.getLayoutParams().height = buttonSize;

        goBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String textValue = getResources().getString(getResources().getIdentifier("tones_exp", "string", getPackageName()));
        explanationText.setText(textValue);

        @SuppressLint({"NewApi", "LocalSuppress"}) ListView listView = findViewById(R.id.listView1);
        // Zero height together with a null divider removes the lines between rows.
        listView.setDividerHeight(0);
        listView.setDivider(null);

        // The adapter receives the same rows list that its getView reads through the outer class.
        AlphabetRowAdapter rowAdapter = new AlphabetRowAdapter(this, R.layout.z_alp_row_zh, rows);
        listView.setAdapter(rowAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                Intent webIntent;

                // Row 0 opens a different screen with no extras, and the lock check is never
                // reached for it.
                if (position == 0) {
                    webIntent = new Intent(XMenuAlphabetZH.this, XAlphabetZH2.class);
                }
                else {

                    // Every row at index 20 or above is locked unless the "DALVIVEL" preference
                    // is true. A locked row never opens a lesson. With a connection it starts the
                    // purchaser-info check, and without one it shows a toast. Either way it
                    // returns here.
                    if (((!prefs.getBoolean("DALVIVEL", false))) && (position >= 20 ))  {

                        boolean networkOk = AppUtils.g(XMenuAlphabetZH.this);
                        if (networkOk)  {
                            // call in app purchase window
                            Purchases.getSharedInstance().getPurchaserInfo(new PurchaserInfoCallback2(XMenuAlphabetZH.this));
                        }
                        else {
                            final String language = XMenuAlphabetZH.this.language;
                            // Only these sixteen codes have their own message; any other falls
                            // back to "en". For example, "fr" gives the resource name
                            // "connect_internet_fr", while "nl" gives "connect_internet_en".
                            String lang = (language.equals("chs") || language.equals("cht")  || language.equals("ja")
                                    || language.equals("ko")  || language.equals("es") || language.equals("fr") || language.equals("ru")
                                    || language.equals("pt")  || language.equals("de") || language.equals("it") || language.equals("in")
                                    || language.equals("th")  || language.equals("tr") || language.equals("vi") || language.equals("ar")
                                    || language.equals("pl")) ? language : "en";


                            String message = XMenuAlphabetZH.this.getResources().getString(XMenuAlphabetZH.this.getResources().getIdentifier("connect_internet_" + lang, "string", XMenuAlphabetZH.this.getPackageName()));
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                        return;

                    }

                    // Rows 1 through 19, and all rows once unlocked, open the lesson with six
                    // extras taken from the same index; at position 5, every extra comes from
                    // element 5 of its array.
                    webIntent = new Intent(XMenuAlphabetZH.this, XAlphabetZH1.class);
                    webIntent.putExtra("ALPHABET", alphabetArray[position]);
                    webIntent.putExtra("CHINESE", chineseArray[position]);
                    webIntent.putExtra("PHONETIC", phoneticArray[position]);
                    webIntent.putExtra("ENGLISH", englishArray[position]);
                    webIntent.putExtra("SOUND", soundArray[position]);
                    webIntent.putExtra("IMAGE", imageArray[position]);
                }
                XMenuAlphabetZH.this.startActivity(webIntent);
                // Both intent paths end here, so lessons always slide in from the right.
                XMenuAlphabetZH.this.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
            }
        });

    }

    public class AlphabetRowAdapter extends ArrayAdapter<HashMap<String, String>> {
        /**
         * A single holder field shared by every row; each getView call overwrites it with the
         * holder of the row currently being bound.
         */
        public RowHolder holder;

        public AlphabetRowAdapter(Context context, int layoutResourceId, ArrayList<HashMap<String, String>> data) {
            super(context, layoutResourceId, data);
        }

        /**
         * Reuses a recycled row when the ListView offers one, reading its cached TextView back
         * from the tag, and inflates a new row with a new holder only when convertView is null.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The row is inflated without a parent, so layout params set on its root are
                // dropped and the ListView applies its own.
                row = inflater.inflate(R.layout.z_alp_row_zh, null);
                holder = new RowHolder();
                holder.label = (TextView) row.findViewById(R.id.textView1);
                row.setTag(holder);
            } else {
                holder = (RowHolder) row.getTag();
            }

            // The position indexes the outer rows list, which is the same list that was handed to
            // the constructor.
            HashMap<String, String> rowData = rows.get(position);
            holder.label.setText(rowData.get("alphabet"));
            return row;
        }

        public class RowHolder {
            public TextView label;
        }
    }


    /**
     * Derives sizes from the current screen width in pixels, so a rotation that changes the width
     * gives a different result on the next call.
     */
    public static void computeButtonSize(XMenuAlphabetZH ac)  {

        final DisplayMetrics displayMetrics = ac.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;

        int bottomMargin = screenWidth / 4;

        // Integer division rounds down; a width of 1080 gives 135, and a width of 1083 also gives
        // 135.
        ac.buttonSize = screenWidth / 8;

    }

    public static void showPurchaseDialog(final XMenuAlphabetZH ac) {

        // The fields are reset before the offerings request, so until something assigns them again
        // the price views show a blank space.
        ac.monthlyPrice = " ";
        ac.annualPrice = " ";
        ac.lifetimePrice = " ";
        // in App Purchase
        Purchases.getSharedInstance().getOfferings(new OfferingsCallback2(ac));

        final String language = ac.language;
        // This list has fourteen codes, so "ar" and "pl", which have their own toast text above,
        // use the "en" dialog strings here.
        final String lang = ((language.equals("chs") || language.equals("cht")  || language.equals("ja")  || language.equals("ko")  || language.equals("es") || language.equals("fr")
                || language.equals("ru") || language.equals("pt")  || language.equals("de")  || language.equals("it") || language.equals("in")  || language.equals("th")
                || language.equals("tr") || language.equals("vi"))) ? language : "en";

        // Every dialog string is looked up as a prefix plus the chosen code, for example
        // "iap_title1_ja"; all ten names must exist for that code.
        String title1 = ac.getResources().getString(ac.getResources().getIdentifier("iap_title1_" + lang, "string", ac.getPackageName()));
        String title2 = ac.getResources().getString(ac.getResources().getIdentifier("iap_title2_" + lang, "string", ac.getPackageName()));
        String benefitsText = ac.getResources().getString(ac.getResources().getIdentifier("iap_benefits_" + lang, "string", ac.getPackageName()));
        String monthlyTitle = ac.getResources().getString(ac.getResources().getIdentifier("iap_1month_" + lang, "string", ac.getPackageName()));
        String annualTitle = ac.getResources().getString(ac.getResources().getIdentifier("iap_1year_" + lang, "string", ac.getPackageName()));
        String lifetimeTitle = ac.getResources().getString(ac.getResources().getIdentifier("iap_lifetime_" + lang, "string", ac.getPackageName()));
        String boughtText = ac.getResources().getString(ac.getResources().getIdentifier("iap_buy_" + lang, "string", ac.getPackageName()));
        String restoreText = ac.getResources().getString(ac.getResources().getIdentifier("iap_restore_" + lang, "string", ac.getPackageName()));
        String privacyText = ac.getResources().getString(ac.getResources().getIdentifier("iap_privacy_" + lang, "string", ac.getPackageName()));
        String detailsText = ac.getResources().getString(ac.getResources().getIdentifier("iap_details_" + lang, "string", ac.getPackageName()));

        // call dialog window
        LayoutInflater inflater = ac.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.d_inapppurchase, null);

        ImageView exitButton = dialogLayout.findViewById(R.id.bExit);
        ImageView iconPurchase = dialogLayout.findViewById(R.id.iIcon);
        TextView titleMessage = dialogLayout.findViewById(R.id.tTitle);
        TextView benefitsMessage = dialogLayout.findViewById(R.id.tBenefits);
        TextView priceMonthlyMessage = dialogLayout.findViewById(R.id.tPriceMonthly);
        TextView titleMonthlyMessage = dialogLayout.findViewById(R.id.tTitleMonthly);
        Button monthButton = dialogLayout.findViewById(R.id.bMonthly);
        TextView priceAnnualMessage = dialogLayout.findViewById(R.id.tPriceAnnual);
        TextView titleAnnualMessage = dialogLayout.findViewById(R.id.tTitleAnnual);
        Button annualButton = dialogLayout.findViewById(R.id.bAnnual);
        TextView priceLifetimeMessage = dialogLayout.findViewById(R.id.tPriceLifetime);
        TextView titleLifetimeMessage = dialogLayout.findViewById(R.id.tTitleLifetime);
        Button lifetimeButton = dialogLayout.findViewById(R.id.bLifetime);
        Button buttonRestorePurchase = dialogLayout.findViewById(R.id.bRestorePurchase);
        TextView privacyButton = dialogLayout.findViewById(R.id.bPrivacy);
        TextView detailsMessage = dialogLayout.findViewById(R.id.tDetails);

        privacyButton.setPaintFlags(privacyButton.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);

        // add logo
        int bgNumber = ac.getResources().getIdentifier("mi_dalvivel128", "drawable", ac.getPackageName());
        iconPurchase.setBackgroundResource(bgNumber);

        //set texts in the view
        titleMessage.setText(title2 + "\n" + title1);
        benefitsMessage.setText(benefitsText);
        titleMonthlyMessage.setText(monthlyTitle);
        // Each price view copies the field's current string, so a later reassignment of the field
        // does not change text that has already been set.
        priceMonthlyMessage.setText(ac.monthlyPrice);
        monthButton.setText(boughtText);
        titleAnnualMessage.setText(annualTitle);
        priceAnnualMessage.setText(ac.annualPrice);
        annualButton.setText(boughtText);
        titleLifetimeMessage.setText(lifetimeTitle);
        priceLifetimeMessage.setText(ac.lifetimePrice);
        lifetimeButton.setText(boughtText);
        buttonRestorePurchase.setText(restoreText);
        privacyButton.setText(privacyText);
        detailsMessage.setText(detailsText);


        // set layout
        ac.dialog = new AlertDialog.Builder(ac).create();
        ac.dialog.setCancelable(true);
        ac.dialog.setView(dialogLayout);
        // A transparent window background lets the inflated layout's own background define the
        // dialog's visible shape.
        ac.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ac.dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        ac.dialog.show();


        //exit
        exitButton.setOnClickListener(new ExitClickListener2(ac));

        //buy options
        monthButton.setOnClickListener(new MonthlyClickListener(ac));

        annualButton.setOnClickListener(new AnnualClickListener(ac));

        lifetimeButton.setOnClickListener(new LifetimeClickListener(ac));

        // restore purchase button
        buttonRestorePurchase.setOnClickListener(new RestoreClickListener3(ac));

        // privacy button
        privacyButton.setOnClickListener(new PrivacyClickListener2(ac));

    }

    /**
     * Requests the offerings again and passes purchaseType on to the callback unchanged, so that
     * callback can tell which option is being bought.
     */
    public static void loadOfferingsForItem(final XMenuAlphabetZH ac, final int purchaseType) {

        Purchases.getSharedInstance().getOfferings(new OfferingsForItemCallback (ac, purchaseType));
    }

}
