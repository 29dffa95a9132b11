/*
 * Handles taps on grammar lesson items in an expandable list and starts the matching quiz
 * activity. Kinds 0 and 1 do nothing, and any other kind treats the activity as XMenuGrammarX.
 * Without the access flag, items from child position 8 onward fetch RevenueCat customer info when
 * online, or show a localized no-connection toast when offline. Other items pass an open-count
 * gate stored under CHECK_COUNT_G, and the activity started depends on appLanguage and the group
 * position.
 */
package app.quiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.dalvivel.luvlingualanguages.XMenuGrammarX;
import com.dalvivel.luvlingualanguages.XQuizGrammar;
import com.dalvivel.luvlingualanguages.XQuizGrammarAdj;
import com.dalvivel.luvlingualanguages.XQuizGrammarJA;
import com.dalvivel.luvlingualanguages.XQuizGrammarPVerbs;
import com.dalvivel.luvlingualanguages.XQuizGrammarVerbs;
import com.dalvivel.luvlingualanguages.XQuizPhrase;
import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

public final class GrammarChildClickListener implements ExpandableListView.OnChildClickListener {
    /**
     * Values 0 and 1 make onChildClick do nothing; every other value runs the grammar menu logic.
     */
    public final int kind;
    public final Activity activity;

    public GrammarChildClickListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView view, View clickedView, int groupPosition, int childPosition, long id) {
        int kind = this.kind;
        Activity activity = this.activity;
        Intent intent;
        String grammarType;
        switch (kind) {
            case 0:
            case 1:
                break;
            default:
                // The cast throws ClassCastException unless the activity passed in is an
                // XMenuGrammarX.
                XMenuGrammarX menu = (XMenuGrammarX) activity;

                // With accessFlag false, children 0 to 7 of every group stay open and positions 8
                // and up are gated; PurchaseCallback with kind 11 receives the fetched customer
                // info.
                if (!menu.accessFlag && childPosition >= 8) {
                    if (ResourceNames.isNetworkConnected(menu)) {
                        Purchases.getSharedInstance().getCustomerInfo(new PurchaseCallback(menu, 11));
                    } else {
                        // The message id is found by name from langCode; for example, "en" looks
                        // up is_con_int_en.
                        Toast.makeText(menu.getApplicationContext(), menu.getString(menu.getResources().getIdentifier("is_con_int_" + menu.langCode, "string", menu.getPackageName())), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Emulators, non-Play installs and debuggable builds only get a limited number of opens.
                    String model = Build.MODEL;
                    String device = Build.DEVICE;
                    // Restricted when Build.MODEL or Build.DEVICE exactly equals one of four
                    // names; the match is case-sensitive, so "Generic" does not count.
                    boolean restricted = model.equals("virtual") || model.equals("virtual machine") || model.equals("generic")
                            || model.equals("sdk") || device.equals("virtual") || device.equals("virtual machine")
                            || device.equals("generic") || device.equals("sdk");
                    if (!restricted) {
                        String installer = menu.getPackageManager().getInstallerPackageName(menu.getPackageName());
                        // A null installer name, an installer not starting with the Play Store
                        // package name, or a debuggable build also counts as restricted.
                        if (installer == null || !installer.startsWith("com.android.vending")
                                || (menu.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                            restricted = true;
                        }
                    }

                    // Unrestricted devices always pass. Restricted ones pass while checkCount is
                    // below 6, so counts 0 to 5 allow six opens and the seventh tap does nothing.
                    // The count is raised and committed synchronously before any intent is built,
                    // so a tap that later hits a break still uses up an open.
                    if (!restricted || menu.checkCount < 6) {
                        menu.checkCount = menu.checkCount + 1;
                        SharedPreferences.Editor prefEditor = menu.prefs.edit();
                        prefEditor.putInt("CHECK_COUNT_G", menu.checkCount);
                        prefEditor.commit();

                        // Japanese: group 0 opens XQuizGrammar and group 1 opens XQuizGrammarJA
                        // with type ja_grammar, both keyed by noText; other groups start nothing.
                        if (menu.appLanguage.equals("ja")) {
                            if (groupPosition == 0) {
                                intent = new Intent(menu, XQuizGrammar.class);
                                intent.putExtra(menu.noText, childPosition);
                            } else if (groupPosition == 1) {
                                intent = new Intent(menu, XQuizGrammarJA.class);
                                intent.putExtra(menu.noText, childPosition);
                                grammarType = "ja_grammar";
                                intent.putExtra("GRAMMAR_TYPE", grammarType);
                            } else {
                                break;
                            }
                        } else if (menu.appLanguage.equals("ko")) {
                            break;
                        } else if (menu.appLanguage.equals("en")) {
                            // English: group 0 uses the noText key as Japanese does, while groups
                            // 1 to 6 use the set_no string key and add a GRAMMAR_TYPE. Groups 2 to
                            // 4 share XQuizGrammarVerbs and differ only in the type string.
                            if (groupPosition == 0) {
                                intent = new Intent(menu, XQuizGrammar.class);
                                intent.putExtra(menu.noText, childPosition);
                            } else {
                                if (groupPosition == 1) {
                                    intent = new Intent(menu, XQuizGrammarAdj.class);
                                    intent.putExtra(menu.getString(R.string.set_no), childPosition);
                                    grammarType = "adjectives";
                                } else if (groupPosition == 2) {
                                    intent = new Intent(menu, XQuizGrammarVerbs.class);
                                    intent.putExtra(menu.getString(R.string.set_no), childPosition);
                                    grammarType = "simp_pres";
                                } else if (groupPosition == 3) {
                                    intent = new Intent(menu, XQuizGrammarVerbs.class);
                                    intent.putExtra(menu.getString(R.string.set_no), childPosition);
                                    grammarType = "simp_past";
                                } else if (groupPosition == 4) {
                                    intent = new Intent(menu, XQuizGrammarVerbs.class);
                                    intent.putExtra(menu.getString(R.string.set_no), childPosition);
                                    grammarType = "pres_cont";
                                } else if (groupPosition == 5) {
                                    intent = new Intent(menu, XQuizGrammarPVerbs.class);
                                    intent.putExtra(menu.getString(R.string.set_no), childPosition);
                                    grammarType = "phrasal_verbs";
                                } else {
                                    if (groupPosition != 6) {
                                        break;
                                    }

                                    // Group 6 also stores the literal "XQuizPhrase" and the phrase
                                    // quiz type in preferences before launching XQuizPhrase.
                                    SharedPreferences.Editor prefEditor2 = menu.prefs.edit();
                                    prefEditor2.putString(menu.getString(R.string.key_ct), "XQuizPhrase");
                                    prefEditor2.putString(menu.getString(R.string.key_qt), menu.getString(R.string.sp_keyphq));
                                    prefEditor2.commit();
                                    intent = new Intent(menu, XQuizPhrase.class);
                                    intent.putExtra(menu.getString(R.string.set_no), childPosition);
                                    grammarType = "phrase_quiz";
                                }
                                intent.putExtra("GRAMMAR_TYPE", grammarType);
                            }
                        } else {
                            break;
                        }

                        menu.startActivity(intent);
                        menu.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                        break;
                    }
                }
        }

        // Returning false tells the list view the child click was not consumed.
        return false;
    }
}
