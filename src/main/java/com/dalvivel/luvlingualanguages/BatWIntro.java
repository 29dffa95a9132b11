/*
 * Runs the screen shown before the bat word game. It walks a tutorial one tap at a time on the
 * normal button, shows the results after a round, and launches the game activity with the
 * difficulty passed as GAME_TYPE. Its state lives in the "prefs_string" preferences, which
 * loadPreferences reads again on every resume, so score, words, stars, FINISHED and PLAY_COUNT
 * written while another screen was in front show up here. Difficulties 2 and 3 need the DALVIVEL
 * flag on a Play Store install, or else go to a network check and a purchase lookup. An easy tap
 * shows an interstitial that loadAd fetches in the background when the play count is a nonzero
 * multiple of three.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.util.TypedValue;

import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import app.ui.compat.ResourceNames;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.quiz.AlphabetRepository;
import app.quiz.ActivityBinder;
import app.quiz.PurchaseCallback;

import com.google.android.gms.ads.AdRequest;

public class BatWIntro extends Activity implements View.OnClickListener
{
    /**
     * Serves as the View.VISIBLE value in setButtonsVisible and as the default for counters read
     * from preferences.
     */
    public static final int ZERO = 0;

    public ImageView easyButton;
    public ImageView normalButton;
    public ImageView hardButton;
    public ImageView batImage;
    public TextView instructionsText;

    public InterstitialAd interstitialAd;
    public SharedPreferences prefs;
    public String languageCode;
    /**
     * Read from the "DALVIVEL" preference; when true, difficulties 2 and 3 start directly and the
     * easy-button interstitial is skipped.
     */
    public boolean dalvivelMode;
    /**
     * True while the results of the last round are on screen; the next normal-button tap clears it
     * and returns to the intro text.
     */
    public boolean gameFinished;
    public String resultMessage;
    public String scoreLine;
    public String wordsLine;
    public String starsLine;
    public int lastScore;
    public int lastWords;
    public int lastStars;
    public int highScore;
    /**
     * Position in the tutorial: 1 to 3 show its steps, and anything above 3 makes the next normal
     * tap start the game; onResume resets it to zero.
     */
    public int tapCount;
    /**
     * Kept in PLAY_COUNT; raised once per finished round in onResume and once more when the easy
     * button triggers an ad.
     */
    public int playCount;

    public final void loadAd()
    {
        // The unit id is the fixed prefix joined with the string resource. Loading is asynchronous
        // and its result goes to the ActivityBinder callback, so interstitialAd may still be null
        // afterwards, which onClick and onResume both check.
        AdRequest adRequest = new AdRequest.Builder().build();
        String adUnitId = "ca-app-pub-" + getString(R.string.i_batwords);
        InterstitialAd.load(this, adUnitId, adRequest, new ActivityBinder(this, ZERO));
    }

    /**
     * The difficulty rules apply only to a Play Store install on a real device that is not
     * debuggable. Elsewhere, and for any type other than 2 or 3, the call drops through to
     * startEasyGame, so types 2 and 3 start the easy game there too.
     */
    public final void startGame(int gameType) {
        if (!ResourceNames.isEmulator() && ResourceNames.isInstalledFromPlayStore(this)
                && !ResourceNames.isDebuggable(this)) {
            if (gameType == 2) {
                if (dalvivelMode) {
                    // Disabling the button before startActivity keeps a quick double tap from
                    // launching a second game; onResume enables it again.
                    normalButton.setEnabled(false);
                    Intent intent = new Intent(this, BatWordsX.class);
                    intent.putExtra("GAME_TYPE", 2);
                    startActivity(intent);
                } else {
                    // Without the flag nothing starts here; control passes to the connection check
                    // and the purchase lookup.
                    checkConnectionAndPurchase();
                }
                return;
            } else if (gameType == 3) {
                if (dalvivelMode) {
                    hardButton.setEnabled(false);
                    Intent intent = new Intent(this, BatWordsX.class);
                    intent.putExtra("GAME_TYPE", 3);
                    startActivity(intent);
                } else {
                    checkConnectionAndPurchase();
                }
                return;
            }
        }
        startEasyGame();
    }

    /**
     * Type 1 is the easy game; the button stays disabled until onResume re-enables all three.
     */
    public final void startEasyGame() {
        easyButton.setEnabled(false);
        Intent intent = new Intent(this, BatWordsX.class);
        intent.putExtra("GAME_TYPE", 1);
        startActivity(intent);
    }

    @Override
    public void onClick(View view)
    {
        int viewId = view.getId();

        if (viewId == R.id.bEasy) {
            // Every third play shows the interstitial, when one is loaded
            if (playCount != ZERO && playCount % 3 == ZERO && !dalvivelMode) {
                // Raising the count before the ad means the next tap fails the modulo test, e.g. 3
                // becomes 4 and 4 % 3 is 1. It is committed at once so the next loadPreferences
                // reads the raised count.
                playCount++;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("PLAY_COUNT", playCount);
                editor.commit();
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                } else {
                    startEasyGame();
                }
            } else {
                // Type 1 matches neither special case in startGame, so this always ends in
                // startEasyGame.
                startGame(1);
            }
        } else if (viewId == R.id.bHard) {
            startGame(3);
        } else if (viewId == R.id.bNormal) {
            boolean finished = gameFinished;
            byte normalGameType = 2;
            // After a round the first tap only dismisses the results; counting starts from the
            // next tap.
            if (finished) {
                gameFinished = false;
                this.showIntroText();
            } else {
                // From tapCount 0 it takes four taps: taps 1 to 3 show steps two to four, tap 3
                // also reveals easy and hard, and tap 4 calls startGame(2). showIntroText may
                // preset tapCount to 4 so that one tap is enough.
                ++this.tapCount;
                int tap = tapCount;
                int textId;
                if (tap == 1) {
                    this.batImage.setBackgroundResource(R.drawable.a_lookatpic);
                    textId = R.string.game_instruction2;
                    this.instructionsText.setText(this.getString(textId));
                } else if (tap == 2) {
                    this.batImage.setBackgroundResource(R.drawable.a_batgetletter);
                    textId = R.string.game_instruction3;
                    this.instructionsText.setText(this.getString(textId));
                } else if (tap == 3) {
                    this.batImage.setBackgroundResource(R.drawable.a_lookatword);
                    this.instructionsText.setText(this.getString(R.string.game_instruction4));
                    this.setButtonsVisible(true);
                    this.normalButton.setImageResource(R.drawable.a_stars2);
                } else if (tap > 3) {
                    // The byte widens to the int parameter, so this is startGame(2).
                    this.startGame(normalGameType);
                }
            }
        }

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView;
        // flag 1024 is FLAG_FULLSCREEN.
        this.requestWindowFeature(1);
        this.getWindow().setFlags(1024, 1024);
        this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.grey_75));
        this.loadPreferences();
        // Starts the asynchronous ad load early; onResume loads again only when no ad is held.
        this.loadAd();
        int quarterHeight = this.getResources().getDisplayMetrics().heightPixels / 4;
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        this.setContentView(R.layout.lay_batintro);
        this.easyButton = (ImageView)this.findViewById(R.id.bEasy);
        this.hardButton = (ImageView)this.findViewById(R.id.bHard);
        this.normalButton = (ImageView)this.findViewById(R.id.bNormal);
        this.batImage = (ImageView)this.findViewById(R.id.iBat);
        this.instructionsText = (TextView)this.findViewById(R.id.tInstructions);
        // All three buttons share onClick, which branches on the view id.
        this.normalButton.setOnClickListener(this);
        this.easyButton.setOnClickListener(this);
        this.hardButton.setOnClickListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reading again here picks up values changed while another activity was in front, such as
        // GAME_SCORE and FINISHED.
        this.loadPreferences();
        // Each resume starts with easy and hard hidden and all buttons enabled, undoing the
        // disabling done before a game launch.
        this.setButtonsVisible(false);
        this.easyButton.setEnabled(true);
        this.normalButton.setEnabled(true);
        this.hardButton.setEnabled(true);
        this.tapCount = ZERO;
        if (this.gameFinished) {
            // A tie does not count; only a strictly higher score is written under the sp_keybq
            // key, and highScore itself is refreshed on the next loadPreferences.
            if (this.lastScore > this.highScore) {
                this.resultMessage = "Congratulations!\n\nYou got a new HighScore!!!\n\n";
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putInt(this.getString(R.string.sp_keybq), this.lastScore);
                editor.commit();
            } else {
                this.resultMessage = "Great Game!\n\n";
            }

            String starsText;
            // The padding width narrows as the digit count grows, e.g. a score of 7 uses %-16s,
            // giving "SCORE:" plus ten spaces and then "7", while 42 uses %-13s, giving seven
            // spaces and then "42".
            if (String.valueOf(this.lastScore).length() == 1) {
                this.scoreLine = String.format("%-16s%s", "SCORE:", this.lastScore);
            } else if (String.valueOf(this.lastScore).length() == 2) {
                this.scoreLine = String.format("%-13s%s", "SCORE:", this.lastScore);
            } else if (String.valueOf(this.lastScore).length() == 3) {
                this.scoreLine = String.format("%-11s%s", "SCORE:", this.lastScore);
            } else if (String.valueOf(this.lastScore).length() == 4) {
                this.scoreLine = String.format("%-9s%s", "SCORE:", this.lastScore);
            } else if (String.valueOf(this.lastScore).length() == 5) {
                this.scoreLine = String.format("%-5s%s", "SCORE:", this.lastScore);
            }

            // WORDS: has its own widths for one to three digits; STARS: below uses the score
            // widths for one to three digits.
            if (String.valueOf(this.lastWords).length() == 1) {
                this.wordsLine = String.format("%-15s%s", "WORDS:", this.lastWords);
            } else if (String.valueOf(this.lastWords).length() == 2) {
                this.wordsLine = String.format("%-12s%s", "WORDS:", this.lastWords);
            } else if (String.valueOf(this.lastWords).length() == 3) {
                this.wordsLine = String.format("%-10s%s", "WORDS:", this.lastWords);
            }

            if (String.valueOf(this.lastStars).length() == 1) {
                starsText = String.format("%-16s%s", "STARS:", this.lastStars);
                this.starsLine = starsText;
            } else if (String.valueOf(this.lastStars).length() == 2) {
                starsText = String.format("%-13s%s", "STARS:", this.lastStars);
                this.starsLine = starsText;
            } else if (String.valueOf(this.lastStars).length() == 3) {
                starsText = String.format("%-11s%s", "STARS:", this.lastStars);
                this.starsLine = starsText;
            }

            this.normalButton.setImageResource(R.drawable.a_arrow);
            this.instructionsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
            this.instructionsText.setText(this.resultMessage + this.scoreLine + "\n" + this.wordsLine + "\n" + this.starsLine);
            // getBackground is cast to AnimationDrawable, so a_bat_animation must stay an
            // animation drawable or the cast fails.
            this.batImage.setBackgroundResource(R.drawable.a_bat_animation);
            AnimationDrawable animation;
            (animation = (AnimationDrawable)this.batImage.getBackground()).start();
            // FINISHED is cleared in storage while gameFinished stays true in memory, so the
            // results stay up on this visit and later resumes show the intro.
            ++this.playCount;
            SharedPreferences.Editor playEditor = this.prefs.edit();
            playEditor.putBoolean("FINISHED", false);
            playEditor.putInt("PLAY_COUNT", this.playCount);
            playEditor.commit();
            if (this.interstitialAd == null) {
                this.loadAd();
            }
        } else {
            this.showIntroText();
        }

    }

    public final void checkConnectionAndPurchase() {
        if (ResourceNames.isNetworkConnected(this)) {
            Purchases.getSharedInstance().getCustomerInfo(new PurchaseCallback(this, 3));
        } else {
            // The message is found by name, "is_con_int_" plus languageCode (e.g. "is_con_int_en"
            // for the default). Every stored language code needs such a string, because
            // getIdentifier returns 0 for a missing name and getString then throws.
            Toast.makeText(this.getApplicationContext(), this.getString(this.getResources().getIdentifier("is_con_int_" + this.languageCode, "string", this.getPackageName())), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Applied after super has finished the activity, so the exit uses the slidein_left and
        // slideout_right animations instead of the default.
        this.overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    /**
     * Only easy and hard change; the normal button stays shown because it drives the tutorial.
     */
    public final void setButtonsVisible(boolean visible) {
        int visibility;
        if (visible) {
            visibility = ZERO;
            this.easyButton.setVisibility(visibility);
            this.hardButton.setVisibility(visibility);
        } else {
            // 4 is View.INVISIBLE, which hides the buttons but keeps their layout space.
            visibility = 4;

            this.easyButton.setVisibility(visibility);
            this.hardButton.setVisibility(visibility);
        }

    }

    public final void loadPreferences() {
        // Every key is read with a default, so a first run gets "en", zero counts and false flags.
        this.prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        this.languageCode = this.prefs.getString(this.getString(R.string.sp_keylang), "en");
        this.prefs.getBoolean(this.getString(R.string.sp_lgelayout), false);
        this.dalvivelMode = this.prefs.getBoolean("DALVIVEL", false);
        this.prefs.getBoolean(this.getString(R.string.dark_mode), false);
        this.highScore = this.prefs.getInt(this.getString(R.string.sp_keybq), ZERO);
        this.lastScore = this.prefs.getInt("GAME_SCORE", ZERO);
        this.lastWords = this.prefs.getInt("GAME_WORDS", ZERO);
        this.lastStars = this.prefs.getInt("GAME_STARS", ZERO);
        this.gameFinished = this.prefs.getBoolean("FINISHED", false);
        this.playCount = this.prefs.getInt("PLAY_COUNT", ZERO);
    }

    public final void showIntroText() {
        // Restores the 36dp size, since the results view sets 20dp.
        this.instructionsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36.0F);
        this.batImage.setBackgroundResource(R.drawable.a_tapscreen);
        this.instructionsText.setText(this.getString(R.string.game_instruction1));
        // Players with playCount above 1 skip to the final tutorial step; tapCount 4 makes the
        // next normal tap reach the tap > 3 branch.
        if (this.playCount > 1) {
            byte tapsToSkip = 4;
            this.batImage.setBackgroundResource(R.drawable.a_lookatword);
            this.instructionsText.setText(this.getString(R.string.game_instruction4));
            this.setButtonsVisible(true);
            this.normalButton.setImageResource(R.drawable.a_stars2);
            this.tapCount = tapsToSkip;
        }

    }
}
