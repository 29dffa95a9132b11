package app.listeners;

import android.view.View;

import com.dalvivel.luvlingualanguages.AlphabetMenuZH;
import com.dalvivel.luvlingualanguages.MainActivity;
import com.dalvivel.luvlingualanguages.PrivacyAct;
import com.dalvivel.luvlingualanguages.XGrammarPlain;
import com.dalvivel.luvlingualanguages.XMenuGrammarNouns;
import com.dalvivel.luvlingualanguages.XMenuGrammarOther;

/** Back and close buttons of several screens; the id picks the host and the action. */
public final class GoBackListener implements View.OnClickListener {
    public final int id;
    public final Object host;

    public GoBackListener(int id, Object host) {
        this.id = id;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // Ids 3 and 5 to 8 call the host's onBackPressed; the host must be of the type its id
        // casts to, or ClassCastException. Other ids do nothing.
        switch (this.id) {
            case 3:
                ((AlphabetMenuZH) this.host).onBackPressed();
                return;
            // Only hides the bubble; nothing here records that it was closed.
            case 4:
                // MainActivity: closes the dark-mode instruction bubble.
                ((MainActivity) this.host).instructionLayout.setVisibility(View.GONE);
                return;
            case 5:
                ((PrivacyAct) this.host).onBackPressed();
                return;
            case 6:
                ((XGrammarPlain) this.host).onBackPressed();
                return;
            case 7:
                ((XMenuGrammarNouns) this.host).onBackPressed();
                return;
            case 8:
                ((XMenuGrammarOther) this.host).onBackPressed();
                return;
            default:
                return;
        }
    }
}
