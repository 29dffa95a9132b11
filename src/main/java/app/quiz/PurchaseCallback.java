/*
 * Handles the result of a customer-info request from the purchases SDK for whichever activity
 * created it, with mode naming which screen that is. onReceived checks the "all_access_android"
 * entitlement: when it is missing or inactive, the screen opens VCUpgrade with a slide transition,
 * and when it is active, true is stored under "DALVIVEL" in that screen's prefs and the screen
 * rebuilds through its own setup methods. The upgrade screen (mode 8) instead shows a toast or
 * calls markPurchased. onError acts only for mode 8.
 */
package app.quiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dalvivel.luvlingualanguages.AlphabetMenu;
import com.dalvivel.luvlingualanguages.AlphabetMenuZH;
import com.dalvivel.luvlingualanguages.AlphabetQuizMenu;
import com.dalvivel.luvlingualanguages.BatWIntro;
import com.dalvivel.luvlingualanguages.QuizGridMenu;
import com.dalvivel.luvlingualanguages.VCPhrasesMenu;
import com.dalvivel.luvlingualanguages.VCSetsMenu;
import com.dalvivel.luvlingualanguages.VCSetsMenuV3;
import com.dalvivel.luvlingualanguages.VCUpgrade;
import com.dalvivel.luvlingualanguages.WordGuess;
import com.dalvivel.luvlingualanguages.XMenuGrammar;
import com.dalvivel.luvlingualanguages.XMenuGrammarX;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.silvermoonapps.learnfunthailanguage.R;
import audio.SoundPoolFactory;

public final class PurchaseCallback implements ReceiveCustomerInfoCallback {
    /**
     * Selects the branch in both callbacks: 0 to 10 each name one activity class, and every other
     * value falls to the XMenuGrammarX branch.
     */
    public final int mode;
    public final Activity activity;

    /**
     * The activity is kept in a final field and cast on each callback, so an activity whose class
     * does not match i throws ClassCastException once a result arrives.
     */
    public PurchaseCallback(Activity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onError(PurchasesError purchasesError) {
        switch (this.mode) {
            case 8:
                Toast.makeText(((VCUpgrade) this.activity).getApplicationContext(), "No purchases made", 0).show();
                break;
            default:
                return;
        }
    }

    @Override
    public final void onReceived(CustomerInfo customerInfo) {
        int i = this.mode;
        Activity activity = this.activity;
        // Every branch tests the entitlement the same way: the null check on get comes first, so
        // isActive is never called on a missing entry, and an inactive entry is treated like a
        // missing one. For example, mode 4 with an active entitlement commits the flag and then
        // runs loadSettings and setupViews on the QuizGridMenu.
        switch (i) {
            case 0:
                AlphabetMenu alphabetMenu = (AlphabetMenu) activity;
                if (customerInfo.getEntitlements().get("all_access_android") == null || !customerInfo.getEntitlements().get("all_access_android").isActive()) {
                    int alphabetMenuValue = AlphabetMenu.ZERO_VALUE;
                    alphabetMenu.getClass();
                    // Not entitled: the user is sent to VCUpgrade, and the
                    // slidein_right/slideout_left pair is set straight after startActivity so it
                    // replaces the default transition.
                    alphabetMenu.startActivity(new Intent(alphabetMenu, VCUpgrade.class));
                    alphabetMenu.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    return;
                }
                // Entitled: commit writes the flag before returning, so it is stored before the
                // screen reloads its settings, recomputes sizes and rebuilds its views, in that
                // order.
                SharedPreferences.Editor alphabetEditor = alphabetMenu.prefs.edit();
                alphabetEditor.putBoolean("DALVIVEL", true);
                alphabetEditor.commit();
                alphabetMenu.loadSettings();
                alphabetMenu.computeSizes();
                alphabetMenu.setupViews();
                return;
            case 1:
                AlphabetMenuZH alphabetMenuZH = (AlphabetMenuZH) activity;
                if (customerInfo.getEntitlements().get("all_access_android") == null || !customerInfo.getEntitlements().get("all_access_android").isActive()) {
                    int alphabetMenuZhValue = AlphabetMenuZH.ZERO_VALUE;
                    alphabetMenuZH.getClass();
                    alphabetMenuZH.startActivity(new Intent(alphabetMenuZH, VCUpgrade.class));
                    alphabetMenuZH.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    return;
                }
                // Same write-then-rebuild flow as mode 0, reloading through loadPreferences before
                // setupViews.
                SharedPreferences.Editor alphabetZhEditor = alphabetMenuZH.prefs.edit();
                alphabetZhEditor.putBoolean("DALVIVEL", true);
                alphabetZhEditor.commit();
                alphabetMenuZH.loadPreferences();
                int widthPixels = alphabetMenuZH.getResources().getDisplayMetrics().widthPixels;
                int quarterWidth = widthPixels / 4;
                int eighthWidth = widthPixels / 8;
                alphabetMenuZH.setupViews();
                return;
            case 2:
                AlphabetQuizMenu alphabetQuizMenu = (AlphabetQuizMenu) activity;
                if (customerInfo.getEntitlements().get("all_access_android") == null || !customerInfo.getEntitlements().get("all_access_android").isActive()) {
                    int quizMenuValue = AlphabetQuizMenu.INITIAL_VALUE;
                    alphabetQuizMenu.getClass();
                    alphabetQuizMenu.startActivity(new Intent(alphabetQuizMenu, VCUpgrade.class));
                    alphabetQuizMenu.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    return;
                }
                SharedPreferences.Editor quizMenuEditor = alphabetQuizMenu.prefs.edit();
                quizMenuEditor.putBoolean("DALVIVEL", true);
                quizMenuEditor.commit();
                // The quiz menu reloads its quiz data rather than settings before rebuilding its
                // views.
                alphabetQuizMenu.loadQuizData();
                alphabetQuizMenu.setupViews();
                return;
            case 3:
                BatWIntro batWIntro = (BatWIntro) activity;
                if (customerInfo.getEntitlements().get("all_access_android") == null || !customerInfo.getEntitlements().get("all_access_android").isActive()) {
                    int introValue = BatWIntro.ZERO;
                    batWIntro.getClass();
                    batWIntro.startActivity(new Intent(batWIntro, VCUpgrade.class));
                    batWIntro.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    return;
                }
                // This screen passes prefs, key and true to SoundPoolFactory.putBoolean instead of
                // using an editor. Unlike the other screens, it runs no reload or view setup
                // afterwards.
                SoundPoolFactory.putBoolean(batWIntro.prefs, "DALVIVEL", true);
                return;
            case 4:
                QuizGridMenu quizGridMenu = (QuizGridMenu) activity;
                if (customerInfo.getEntitlements().get("all_access_android") == null || !customerInfo.getEntitlements().get("all_access_android").isActive()) {
                    int gridMenuValue = QuizGridMenu.ZERO_INDEX;
                    quizGridMenu.getClass();
                    quizGridMenu.startActivity(new Intent(quizGridMenu, VCUpgrade.class));
                    quizGridMenu.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    return;
                }
                SharedPreferences.Editor gridEditor = quizGridMenu.prefs.edit();
                gridEditor.putBoolean("DALVIVEL", true);
                gridEditor.commit();
                quizGridMenu.loadSettings();
                quizGridMenu.setupViews();
                return;
            case 5:
                VCPhrasesMenu vCPhrasesMenu = (VCPhrasesMenu) activity;
                if (customerInfo.getEntitlements().get("all_access_android") == null || !customerInfo.getEntitlements().get("all_access_android").isActive()) {
                    int phrasesMenuValue = VCPhrasesMenu.DEFAULT_SECTION;
                    vCPhrasesMenu.getClass();
                    vCPhrasesMenu.startActivity(new Intent(vCPhrasesMenu, VCUpgrade.class));
                    vCPhrasesMenu.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    return;
                }
                SharedPreferences.Editor phrasesEditor = vCPhrasesMenu.prefs.edit();
                phrasesEditor.putBoolean("DALVIVEL", true);
                phrasesEditor.commit();
                vCPhrasesMenu.loadPreferences();
                // VCPhrasesMenu rebuilds through setupView, while the other menus use setupViews
                // or initViews, and each branch calls the methods its own class declares.
                vCPhrasesMenu.setupView();
                return;
            case 6:
                VCSetsMenu vCSetsMenu = (VCSetsMenu) activity;
                if (customerInfo.getEntitlements().get("all_access_android") == null || !customerInfo.getEntitlements().get("all_access_android").isActive()) {
                    int setsMenuValue = VCSetsMenu.ZERO;
                    vCSetsMenu.getClass();
                    vCSetsMenu.startActivity(new Intent(vCSetsMenu, VCUpgrade.class));
                    vCSetsMenu.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    return;
                }
                SharedPreferences.Editor setsEditor = vCSetsMenu.prefs.edit();
                setsEditor.putBoolean("DALVIVEL", true);
                setsEditor.commit();
                vCSetsMenu.loadPreferences();
                vCSetsMenu.setupViews();
                return;
            case 7:
                VCSetsMenuV3 vCSetsMenuV3 = (VCSetsMenuV3) activity;
                if (customerInfo.getEntitlements().get("all_access_android") == null || !customerInfo.getEntitlements().get("all_access_android").isActive()) {
                    int setsMenuV3Value = VCSetsMenuV3.ZERO;
                    vCSetsMenuV3.getClass();
                    vCSetsMenuV3.startActivity(new Intent(vCSetsMenuV3, VCUpgrade.class));
                    vCSetsMenuV3.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    return;
                }
                SharedPreferences.Editor setsV3Editor = vCSetsMenuV3.prefs.edit();
                setsV3Editor.putBoolean("DALVIVEL", true);
                setsV3Editor.commit();
                vCSetsMenuV3.loadPreferences();
                // VCSetsMenuV3 rebuilds with initViews where VCSetsMenu uses setupViews, and both
                // reload through loadPreferences first.
                vCSetsMenuV3.initViews();
                return;
            case 8:
                // The upgrade screen never navigates: an inactive entitlement gives the toast, and
                // an active one is passed with this activity to the static markPurchased.
                VCUpgrade vCUpgrade = (VCUpgrade) activity;
                if (customerInfo.getEntitlements().get("all_access_android") == null || !customerInfo.getEntitlements().get("all_access_android").isActive()) {
                    Toast.makeText(vCUpgrade.getApplicationContext(), "No purchases made", 0).show();
                    return;
                } else {
                    VCUpgrade.markPurchased(vCUpgrade);
                    return;
                }
            case 9:
                WordGuess wordGuess = (WordGuess) activity;
                if (customerInfo.getEntitlements().get("all_access_android") == null || !customerInfo.getEntitlements().get("all_access_android").isActive()) {
                    int wordGuessValue = WordGuess.INITIAL_LEVEL;
                    wordGuess.getClass();
                    wordGuess.startActivity(new Intent(wordGuess, VCUpgrade.class));
                    wordGuess.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    return;
                }
                SharedPreferences.Editor wordGuessEditor = wordGuess.prefs.edit();
                wordGuessEditor.putBoolean("DALVIVEL", true);
                wordGuessEditor.commit();
                // WordGuess has no separate reload step, so after the flag is committed it starts
                // a round directly.
                wordGuess.startRound();
                return;
            case 10:
                XMenuGrammar xMenuGrammar = (XMenuGrammar) activity;
                if (customerInfo.getEntitlements().get("all_access_android") == null || !customerInfo.getEntitlements().get("all_access_android").isActive()) {
                    int grammarValue = XMenuGrammar.ZERO;
                    xMenuGrammar.getClass();
                    xMenuGrammar.startActivity(new Intent(xMenuGrammar, VCUpgrade.class));
                    xMenuGrammar.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    return;
                }
                SharedPreferences.Editor grammarEditor = xMenuGrammar.prefs.edit();
                grammarEditor.putBoolean("DALVIVEL", true);
                grammarEditor.commit();
                xMenuGrammar.loadSettings();
                xMenuGrammar.initViews();
                return;
            default:
                // Reached for mode 11 and any other value outside 0 to 10, including negatives, so
                // an unmatched mode with an activity that is not an XMenuGrammarX throws
                // ClassCastException here.
                XMenuGrammarX xMenuGrammarX = (XMenuGrammarX) activity;
                if (customerInfo.getEntitlements().get("all_access_android") == null || !customerInfo.getEntitlements().get("all_access_android").isActive()) {
                    int grammarXValue = XMenuGrammarX.DEFAULT_INDEX;
                    xMenuGrammarX.getClass();
                    xMenuGrammarX.startActivity(new Intent(xMenuGrammarX, VCUpgrade.class));
                    xMenuGrammarX.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    return;
                }
                SharedPreferences.Editor grammarXEditor = xMenuGrammarX.prefs.edit();
                grammarXEditor.putBoolean("DALVIVEL", true);
                grammarXEditor.commit();
                // Loads menu data, then applies the layout, then fills the expandable list, so the
                // list is built only after both earlier steps.
                xMenuGrammarX.loadMenuData();
                xMenuGrammarX.setLayout();
                xMenuGrammarX.setExpandableList();
                return;
        }
    }
}
