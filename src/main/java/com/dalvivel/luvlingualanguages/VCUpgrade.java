/*
 * Shows the upgrade screen with its purchase options. onCreate inflates the layout, asks
 * RevenueCat for offerings through OfferingsCallback, and reads the language, large-layout and
 * dark-mode settings from the "prefs_string" preferences. It then fills every text from string
 * resources named with the language suffix and gives each button a VCUpgradeClickListener with its
 * own int code. The public static helpers showPriceError, markPurchased and goBack take the
 * activity as an argument, so code outside it can change its public views and prefs. Pressing back
 * opens a non-cancelable dialog instead of leaving, and onDestroy dismisses that dialog if it is
 * still showing.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import quiz.OfferingsCallback;
import app.quiz.VCUpgradeClickListener;

///////////////////////////////////////////////////////////////////////////////////////////////////////////
//Upgrade screen with the purchase options
///////////////////////////////////////////////////////////////////////////////////////////////////////////
public class VCUpgrade extends Activity
{

    public SharedPreferences prefs;
    public static final int ZERO = 0;
    public String title;
    public String subtitle;
    public String paragraph2;
    public String paragraph3;
    public String paragraph4;
    public String paragraph5;
    public String paragraph6;
    public String paragraph7;
    public String paragraph8;
    public String language;   //Language key, used in resource names
    public boolean darkMode;
    public boolean largeLayout;
    public int buttonSize;
    public ScrollView scrollView;
    public ImageView goBackButton, iconView;
    public TextView titleView, benefitsView, monthlyTitleView, annualTitleView, lifetimeTitleView, privacyView, detailsView;
    public Button monthlyButton, annualButton, lifetimeButton, restoreButton;
    public AlertDialog dialog;

    /**
     * Replaces the three price labels with fixed English text at size 14 and shows a long toast.
     * It needs onCreate to have run first; otherwise the button fields are still null.
     */
    public static void showPriceError(VCUpgrade vcUpgrade)
    {
        String checkGooglePlay = "Check your internet connection. See Google Play for pricing";
        Toast.makeText(vcUpgrade.getApplicationContext(), checkGooglePlay, Toast.LENGTH_LONG).show();
        vcUpgrade.monthlyButton.setTextSize(14);
        vcUpgrade.annualButton.setTextSize(14);
        vcUpgrade.lifetimeButton.setTextSize(14);
        vcUpgrade.monthlyButton.setText("Check price here on Google Play");
        vcUpgrade.annualButton.setText("Check price here on Google Play");
        vcUpgrade.lifetimeButton.setText("Check price here on Google Play");

    }

    /**
     * Writes the purchase flag into the prefs opened in onCreate, so it must only be called after
     * onCreate has assigned prefs.
     */
    public static void markPurchased(VCUpgrade vcUpgrade)
    {
        SharedPreferences.Editor editor = vcUpgrade.prefs.edit();
        // This is the same "DALVIVEL" flag the sets menu reads as isPurchased, so purchased sets
        // open the next time that menu resumes.
        editor.putBoolean("DALVIVEL", true); //Save purchase status to shared prefs
        // commit() writes synchronously and returns whether it succeeded, so the flag is stored
        // before the toast appears.
        editor.commit();
        Toast.makeText(vcUpgrade.getApplicationContext(), "Purchase completed", Toast.LENGTH_SHORT).show();
    }

    //=================================================================================================
    //LIFECYCLE METHODS //LIFECYCLE METHODS //LIFECYCLE METHODS
    //=================================================================================================
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);  //calls the "parent" onCreate method and make sure it's running properly
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must come before the findViewById calls below; without the inflated layout they would
        // return null.
        setContentView(R.layout.vc_upgrade);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        goBackButton = (ImageView) findViewById(R.id.iGoBack);
        iconView = (ImageView) findViewById(R.id.iIcon);
        titleView = (TextView) findViewById(R.id.tTitle);
        benefitsView = (TextView) findViewById(R.id.tBenefits);

        monthlyTitleView = (TextView) findViewById(R.id.tTitleMonthly);
        monthlyButton = (Button) findViewById(R.id.bMonthly);
        annualTitleView = (TextView) findViewById(R.id.tTitleAnnual);
        annualButton = (Button) findViewById(R.id.bAnnual);
        lifetimeTitleView = (TextView) findViewById(R.id.tTitleLifetime);
        lifetimeButton = (Button) findViewById(R.id.bLifetime);
        restoreButton = (Button) findViewById(R.id.bRestorePurchase);

        privacyView = (TextView) findViewById(R.id.bPrivacy);
        detailsView = (TextView) findViewById(R.id.tDetails);

        //Fill pricing buttons from Google Playstore
        //Delivers asynchronously the offerings (products) corresponding to the current device configuration
        Purchases.getSharedInstance().getOfferings(new OfferingsCallback(this));

        //Instantiate Shared Preferences, depending on the settings
        prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        // The language code, "en" by default, becomes the suffix for every getIdentifier lookup
        // below, so each inst_* string must exist for that code.
        language = prefs.getString(getString(R.string.sp_keylang), "en");
        largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);
        darkMode = prefs.getBoolean(getString(R.string.dark_mode), false);

        //Prepare colors and various screen elements
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Example: on a 1080 px wide screen, defaultBW is 270 and largeBW is 216. buttonSize is
        // used only in onBackPressed to size the dialog buttons.
        int defaultBW = screenWidth/4;  //Button width
        int largeBW = screenWidth/5;  //Button width for large layout
        int smallBW = screenWidth/10;
        buttonSize = largeLayout ? largeBW : defaultBW;  //Button size for large layout

        //Main instructions: Title, Subtitle, and paragraphs
        subtitle = getString(getResources().getIdentifier("inst_t1_"+this.language, "string", getPackageName()));
        // If a language has no matching resource, getIdentifier returns 0 and getString then
        // throws Resources.NotFoundException. Note that title reads inst_p1 while subtitle reads
        // inst_t1.
        title = getString(getResources().getIdentifier("inst_p1_"+this.language, "string", getPackageName()));
        paragraph2 = getString(getResources().getIdentifier("inst_p2_"+this.language, "string", getPackageName()));
        paragraph3 = getString(getResources().getIdentifier("inst_p3_"+this.language, "string", getPackageName()));
        paragraph4 = getString(getResources().getIdentifier("inst_p4_"+this.language, "string", getPackageName()));
        paragraph5 = getString(getResources().getIdentifier("inst_p5_"+this.language, "string", getPackageName()));
        paragraph6 = getString(getResources().getIdentifier("inst_p6_"+this.language, "string", getPackageName()));
        paragraph7 = getString(getResources().getIdentifier("inst_p7_"+this.language, "string", getPackageName()));
        paragraph8 = getString(getResources().getIdentifier("inst_p8_"+this.language, "string", getPackageName()));

        //Underline the privacy text
        privacyView.setPaintFlags(privacyView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        //Fill main title and paragraphs
        iconView.setBackgroundResource(getResources().getIdentifier("mi_dalvivel128", "drawable", getPackageName()));
        // The title goes first and the subtitle follows on a new line in the same view.
        titleView.setText(title+"\n"+subtitle);
        benefitsView.setText(paragraph2);
        monthlyTitleView.setText(paragraph3);
        annualTitleView.setText(paragraph4);
        lifetimeTitleView.setText(paragraph5);
        // The restore button and the privacy link reuse paragraphs 6 and 7 as their labels.
        restoreButton.setText(paragraph6);
        privacyView.setText(paragraph7);
        detailsView.setText(paragraph8);

        //Sets colors for text and background, depending on the darkMode settings
        if (darkMode)
        {
            // Only the dark branch recolours the background and texts. The light branch changes
            // just the system bars and leaves every view with its layout colours.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_75));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grey_75));
            titleView.setTextColor(getResources().getColor(R.color.grey_3));
            benefitsView.setTextColor(getResources().getColor(R.color.grey_3));
            privacyView.setBackgroundColor(getResources().getColor(R.color.grey_75));
            privacyView.setTextColor(getResources().getColor(R.color.grey_3));
            detailsView.setTextColor(getResources().getColor(R.color.grey_3));
        }
        else
        {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_20));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grey_20));
        }

        // Each control gets a distinct code from 2 to 7. Codes 0 and 1 belong to the back-menu
        // dialog buttons.
        goBackButton.setOnClickListener(new VCUpgradeClickListener(this, 2));
        monthlyButton.setOnClickListener(new VCUpgradeClickListener(this, 3));
        annualButton.setOnClickListener(new VCUpgradeClickListener(this, 4));
        lifetimeButton.setOnClickListener(new VCUpgradeClickListener(this, 5));
        restoreButton.setOnClickListener(new VCUpgradeClickListener(this, 6));
        privacyView.setOnClickListener(new VCUpgradeClickListener(this, 7));
    }

    //Leaves the screen without showing the back menu dialog
    public static void goBack(VCUpgrade vcUpgrade)
    {
        // Goes through defaultBackPressed rather than onBackPressed, so the back-menu dialog is
        // not shown again and the activity actually closes.
        vcUpgrade.defaultBackPressed();
    }

    @Override
    public final void onDestroy()
    {
        //Dismisses dialog if visible
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // Dismissing the dialog before the activity is destroyed avoids Android's leaked-window
        // error.
        super.onDestroy();
    }

    /**
     * This wrapper exists because super.onBackPressed can only be called from inside the subclass.
     * The static goBack has no way to call super itself.
     */
    private void defaultBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public final void onBackPressed()
    {
        // The dialog layout is inflated fresh on every back press. The dialog field then points to
        // the newest dialog, which is the one onDestroy checks.
        View dialogView = getLayoutInflater().inflate(R.layout.d_back_menu, null);
        RelativeLayout relativeLayout = (RelativeLayout) dialogView.findViewById(R.id.rLayoutB);
        ImageView menuButton = (ImageView) dialogView.findViewById(R.id.bMenu);
        ImageView dismissButton = (ImageView) dialogView.findViewById(R.id.bDismissB);

        // In light mode the dialog keeps the background defined in d_back_menu.
        if (darkMode) relativeLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
        //---------------------------------------------------------------------------------------------------------
        //Prepare screen and button sizes
        //---------------------------------------------------------------------------------------------------------
        menuButton.requestLayout();
        // Both dialog buttons are square, with their side equal to buttonSize: a quarter of the
        // screen width, or a fifth with large layout.
        menuButton.getLayoutParams().height = buttonSize;
        menuButton.getLayoutParams().width = buttonSize;
        dismissButton.requestLayout();
        dismissButton.getLayoutParams().height = buttonSize;
        dismissButton.getLayoutParams().width = buttonSize;

        //---------------------------------------------------------------------------------------------------------
        //Create and init dialog
        //---------------------------------------------------------------------------------------------------------
        dialog = new AlertDialog.Builder(this).create();
        // Because the dialog is not cancelable, neither back nor a tap outside closes it. Only its
        // two buttons can act on it.
        dialog.setCancelable(false);
        dialog.setView(dialogView); //Sets the new dialog view to layout template
        // The transparent window background lets the layout's own rounded drawable show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The animation style is set on the window attributes before show(), so it applies when
        // the dialog opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.show();

        // The listeners are attached after show(). They pass codes 0 and 1 to
        // VCUpgradeClickListener, which keeps them apart from the screen's own codes 2 to 7.
        menuButton.setOnClickListener(new VCUpgradeClickListener(this, 0));
        dismissButton.setOnClickListener(new VCUpgradeClickListener(this, 1));
    }
}
