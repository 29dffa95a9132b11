/*
 * Builds a localized upgrade screen whose text, colors and image sizes come from shared
 * preferences, and starts an asynchronous offerings request through the Purchases SDK with this
 * activity as the callback's target. Taps on the screen's views are routed to ClickHandler, each
 * with its own integer code. A hardware back press does not close the activity at once but opens a
 * non-cancelable exit dialog sized from imageSize. The static helpers let outside code swap the
 * price buttons to a fallback text or run the default back behavior.
 */
package com.dalvivel.dalvivel;

import ui.DialogBuilder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.revenuecat.purchases.Purchases;

import dialog.CustomDialog;

import helpers.EdgeToEdgeHelper;
import helpers.ClickHandler;
import helpers.OfferingsCallback;

public class VCUpgrade extends Activity {

    /**
     * Quarter of the screen width, or a fifth with the large layout; set in onCreate and read by
     * onBackPressed, so onCreate must run first.
     */
    public int imageSize;
    public boolean darkMode;
    public boolean largeLayout;
    /**
     * Stays null until the first back press, which is why onDestroy checks it before dismissing.
     */
    public CustomDialog upgradeDialog;
    public String instructionTitle;
    public String instructionPara1;
    public String instructionPara2;
    public String instructionPara3;
    public String instructionPara4;
    public String instructionPara5;
    public String instructionPara6;
    public String instructionPara7;
    public String instructionPara8;
    public SharedPreferences prefs;
    public Button actionButton;
    public Button primaryButton;
    public Button secondaryButton;
    public Button tertiaryButton;
    public ImageView backImage;
    public ImageView logoImage;
    public ScrollView scrollView;
    public String language;
    public TextView footerText;
    public TextView headerText;
    public TextView termsText;
    public TextView paragraph2Text;
    public TextView paragraph3Text;
    public TextView paragraph4Text;
    public TextView paragraph5Text;
    public static final int DEFAULT_INDEX = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String PACKAGE_NAME;
        // A window feature must be requested before setContentView adds content, otherwise the
        // framework throws.
        this.requestWindowFeature(1);
        setContentView(R.layout.vc_upgrade);

        // framework
        scrollView = findViewById(R.id.sv_para);
        backImage = findViewById(R.id.i_backUpg);
        logoImage = findViewById(R.id.i_logoUpg);
        headerText = findViewById(R.id.tv_head2);
        paragraph2Text = findViewById(R.id.tv_para2);
        paragraph3Text = findViewById(R.id.tv_para3);
        primaryButton = findViewById(R.id.b_primaryUpg);
        paragraph4Text = findViewById(R.id.tv_para4);
        secondaryButton = findViewById(R.id.b_secondaryUpg);
        paragraph5Text = findViewById(R.id.tv_para5);
        tertiaryButton = findViewById(R.id.b_tertiaryUpg);
        actionButton = findViewById(R.id.b_actionUpg);
        termsText = findViewById(R.id.tv_terms2);
        footerText = findViewById(R.id.tv_foot2);

        // in-app purchase
        Purchases.getSharedInstance().getOfferings(new OfferingsCallback(this, DEFAULT_INDEX));

        // theme and layout
        prefs = getSharedPreferences("prefs_string", 0);
        // With no saved language, "en" is used, so the resource names below end in "_en".
        language = prefs.getString(getString(R.string.key_language), "en");
        largeLayout = prefs.getBoolean(getString(R.string.key_largeLayout), false);
        darkMode = prefs.getBoolean(getString(R.string.key_darkMode), false);
        int pixels = getResources().getDisplayMetrics().widthPixels;
        // Integer division truncates, e.g. a 1080 px wide screen gives 270, or 216 with the large
        // layout; 1082 px gives 270 as well.
        int pixelDivider = pixels / 4;
        if (largeLayout) {
            pixelDivider = pixels / 5;
        }
        imageSize = pixelDivider;
        PACKAGE_NAME = getPackageName();

        // load the instruction strings for the selected language
        instructionTitle = getString(getResources().getIdentifier("inst_t1_" + language, "string", PACKAGE_NAME));
        instructionPara1 = getString(getResources().getIdentifier("inst_p1_" + language, "string", PACKAGE_NAME));
        instructionPara2 = getString(getResources().getIdentifier("inst_p2_" + language, "string", PACKAGE_NAME));
        instructionPara3 = getString(getResources().getIdentifier("inst_p3_" + language, "string", PACKAGE_NAME));
        instructionPara4 = getString(getResources().getIdentifier("inst_p4_" + language, "string", PACKAGE_NAME));
        instructionPara5 = getString(getResources().getIdentifier("inst_p5_" + language, "string", PACKAGE_NAME));
        instructionPara6 = getString(getResources().getIdentifier("inst_p6_" + language, "string", PACKAGE_NAME));
        instructionPara7 = getString(getResources().getIdentifier("inst_p7_" + language, "string", PACKAGE_NAME));
        instructionPara8 = getString(getResources().getIdentifier("inst_p8_" + language, "string", PACKAGE_NAME));

        // modify design elements
        termsText.setPaintFlags(termsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // insert strings
        logoImage.setBackgroundResource(getResources().getIdentifier("mi_dalvivel128", "drawable", PACKAGE_NAME));
        // The header shows paragraph 1 first, with the title on the line below it.
        headerText.setText(instructionPara1 + "\n" + instructionTitle);
        paragraph2Text.setText(instructionPara2);
        paragraph3Text.setText(instructionPara3);
        paragraph4Text.setText(instructionPara4);
        paragraph5Text.setText(instructionPara5);
        actionButton.setText(instructionPara6);
        termsText.setText(instructionPara7);
        footerText.setText(instructionPara8);

        // colors based on the dark mode setting
        if (darkMode) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.grayBlack));
            getWindow().setStatusBarColor(getResources().getColor(R.color.grayBlack));
            scrollView.setBackgroundColor(getResources().getColor(R.color.grayBlack));
            headerText.setTextColor(getResources().getColor(R.color.grayGeneral));
            paragraph2Text.setTextColor(getResources().getColor(R.color.grayGeneral));
            termsText.setBackgroundColor(getResources().getColor(R.color.grayBlack));
            termsText.setTextColor(getResources().getColor(R.color.grayGeneral));
            footerText.setTextColor(getResources().getColor(R.color.grayGeneral));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(2131099769));
            getWindow().setStatusBarColor(getResources().getColor(2131099769));
        }

        // event listener
        backImage.setOnClickListener(new ClickHandler(this, 2));
        primaryButton.setOnClickListener(new ClickHandler(this, 3));
        secondaryButton.setOnClickListener(new ClickHandler(this, 4));
        tertiaryButton.setOnClickListener(new ClickHandler(this, 5));
        actionButton.setOnClickListener(new ClickHandler(this, 6));
        termsText.setOnClickListener(new ClickHandler(this, 7));
        // Edge-to-edge handling runs only on Android 14 (API 34) and above; older versions keep
        // the default window insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            EdgeToEdgeHelper.applyEdgeToEdge(this);
        }
    }


    /**
     * Static so the offerings callback can call it with the activity; the 14 sp size leaves room
     * for the longer fallback text, which all three buttons get in the same form.
     */
    public static void showPricingUnavailable(VCUpgrade vcUpgrade) {
        Toast.makeText(vcUpgrade.getApplicationContext(), "Check your internet connection. See Google Play for pricing", Toast.LENGTH_LONG).show();
        vcUpgrade.primaryButton.setTextSize(14f);
        vcUpgrade.secondaryButton.setTextSize(14f);
        vcUpgrade.tertiaryButton.setTextSize(14f);
        vcUpgrade.primaryButton.setText("Check price here on Google Play");
        vcUpgrade.secondaryButton.setText("Check price here on Google Play");
        vcUpgrade.tertiaryButton.setText("Check price here on Google Play");
    }


    public static void callSuperOnBackPressed(VCUpgrade vcUpgrade) {
        vcUpgrade.superOnBackPressed();
    }


    /**
     * Wraps super.onBackPressed, which can only be reached from inside this class, so that callers
     * outside it can still close the screen the default way.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }


    @Override
    public final void onBackPressed() { // hardware back button

        // These locals hide the fields of the same names: they point to the views in the inflated
        // exit layout, not to the upgrade screen's own views.
        final RelativeLayout backgroundLayout;
        final ImageView backImage;
        final ImageView logoImage;

        final View inflated = getLayoutInflater().inflate(R.layout.vc_exit, null);
        backgroundLayout = inflated.findViewById(R.id.rl_bakEx);
        backImage = inflated.findViewById(R.id.i_backEx);
        logoImage = inflated.findViewById(R.id.i_logoEx);

        int size;
        if (darkMode) {
            backgroundLayout.setBackgroundResource(R.drawable.ak_border_gray333);
        }
        size = imageSize;
        // The layout pass this schedules runs later on the UI thread, so it still picks up the
        // height and width set on the next lines.
        backImage.requestLayout();
        backImage.getLayoutParams().height = size;
        backImage.getLayoutParams().width = size;

        size = imageSize;
        logoImage.requestLayout();
        logoImage.getLayoutParams().height = size;
        logoImage.getLayoutParams().width = size;
        // Each back press builds a new dialog and replaces the field, so onDestroy sees only the
        // newest one.
        upgradeDialog = new DialogBuilder(this).build();
        // With cancelling turned off, back presses and outside taps do not close the dialog; only
        // the two click handlers below can act on it.
        upgradeDialog.setCancelable(false);
        upgradeDialog.setDialogView(inflated);
        upgradeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The animation style is set before show() so that the dialog's opening uses it.
        upgradeDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
        upgradeDialog.show();

        // Code 0 goes to the dialog's back image and 1 to its logo, apart from the codes 2 to 7
        // used on the main screen.
        backImage.setOnClickListener(new ClickHandler(this, DEFAULT_INDEX));
        logoImage.setOnClickListener(new ClickHandler(this, 1));
    }


    @Override
    public final void onDestroy() {
        if (upgradeDialog != null && upgradeDialog.isShowing()) { // avoid leaking the dialog window
            upgradeDialog.dismiss();
        }
        super.onDestroy();
    }

}
