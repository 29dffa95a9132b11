/*
 * Handles group taps on a grammar menu's expandable list, with the action code given at
 * construction choosing the behavior. Actions 0 and 1 do nothing. Any other action treats the host
 * activity as XMenuGrammarX and, for English, starts one of two grammar screens with a type string
 * and the tapped group's title. The method always returns false, so the list still runs its own
 * expand and collapse for every group.
 */
package app.quiz;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.dalvivel.luvlingualanguages.XMenuGrammarNouns;
import com.dalvivel.luvlingualanguages.XMenuGrammarOther;
import com.dalvivel.luvlingualanguages.XMenuGrammarX;
import com.silvermoonapps.learnfunthailanguage.R;

public final class GrammarMenuClickListener implements ExpandableListView.OnGroupClickListener {
    public final int action;
    public final Activity activity;

    public GrammarMenuClickListener(Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }


    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
        switch (action) {
            case 0:

                break;
            case 1:

                break;
            default:
                // The cast throws ClassCastException unless the listener was built with an
                // XMenuGrammarX activity.
                XMenuGrammarX menuGrammarX = (XMenuGrammarX) activity;
                // Groups 7 to 10 open extra grammar screens, only for English.
                if (menuGrammarX.appLanguage.equals("en")) {
                    // Example: tapping group 9 opens XMenuGrammarNouns with GRAMMAR_TYPE "verbs".
                    // Groups 7 and 8 both go to XMenuGrammarOther, and any other position starts
                    // nothing.
                    if (groupPosition == 7) {
                        Intent intent = new Intent(menuGrammarX, XMenuGrammarOther.class);
                        intent.putExtra("GRAMMAR_TYPE", "comparatives");
                        // headerTitles is indexed by the raw group position, so it needs at least
                        // 11 entries to serve group 10.
                        intent.putExtra("GRAMMAR_TITLE", menuGrammarX.headerTitles[groupPosition]);
                        menuGrammarX.startActivity(intent);
                        // Called right after startActivity so the new screen slides in from the
                        // right while this one slides out to the left.
                        menuGrammarX.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    } else if (groupPosition == 8) {
                        Intent intent = new Intent(menuGrammarX, XMenuGrammarOther.class);
                        intent.putExtra("GRAMMAR_TYPE", "superlatives");
                        intent.putExtra("GRAMMAR_TITLE", menuGrammarX.headerTitles[groupPosition]);
                        menuGrammarX.startActivity(intent);
                        menuGrammarX.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    } else if (groupPosition == 9) {
                        Intent intent = new Intent(menuGrammarX, XMenuGrammarNouns.class);
                        intent.putExtra("GRAMMAR_TYPE", "verbs");
                        intent.putExtra("GRAMMAR_TITLE", menuGrammarX.headerTitles[groupPosition]);
                        menuGrammarX.startActivity(intent);
                        menuGrammarX.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    } else if (groupPosition == 10) {
                        Intent intent = new Intent(menuGrammarX, XMenuGrammarNouns.class);
                        intent.putExtra("GRAMMAR_TYPE", "nouns");
                        intent.putExtra("GRAMMAR_TITLE", menuGrammarX.headerTitles[groupPosition]);
                        menuGrammarX.startActivity(intent);
                        menuGrammarX.overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                    }
                }
                break;
        }
        return false;
    }
}
