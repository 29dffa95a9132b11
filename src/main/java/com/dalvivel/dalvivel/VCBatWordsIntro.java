/*
 * Shows the screen before a game of the bat word game: a short tutorial stepped by taps on the
 * middle button, the result of the last game, and buttons that open the game screen in one of
 * three modes. State comes from the shared preferences file "prefs_string", which onResume reloads
 * every time. When the stored FINISHED flag is true, onResume shows the score, may store a new
 * high score, clears the flag and counts the play. Taps go through onClick to startMode, which
 * gates modes 2 and 3, and then launchGame opens VCBatWordsX with the mode in the GAME_TYPE extra.
 */
package com.dalvivel.dalvivel;

import codec.ScoreCodec;

import network.NetworkUtil;

import ui.ActivityHelper;

import utils.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.revenuecat.purchases.Purchases;

import billing.PurchaseCallback;

public class VCBatWordsIntro extends Activity implements View.OnClickListener
{
    public static final int ZERO = 0;
    public ImageView mode1Button, mode3Button, mode2Button, stageImage;
    public SharedPreferences prefs;
    /**
     * tapCount counts middle-button taps since the last resume: 1 to 3 step the tutorial pages,
     * and any value above 3 starts mode 2.
     */
    public int score, wordCount, starCount, highScore, playCount, tapCount;
    public String scoreText, wordsText, starsText, message;
    /**
     * dalvivelUnlocked comes from the "DALVIVEL" preference and, on Play installs, decides whether
     * modes 2 and 3 start at once.
     */
    public boolean finished, dalvivelUnlocked;
    public String language;
    public TextView messageView;

    /**
     * Only the mode 1 and mode 3 buttons are toggled; mode2Button is never hidden here, as it also
     * steps the tutorial and returns home.
     */
    public final void setButtonsVisible(boolean visible)
    {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        mode1Button.setVisibility(visibility);
        mode3Button.setVisibility(visibility);
    }

    /**
     * Reloads the game state from the preferences file, so values stored while the game screen ran
     * are seen on the next resume; missing keys fall back to 0, false or "en".
     */
    public final void loadPreferences()
    {
        getString(R.string.access_code);
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        language = prefs.getString(getString(R.string.language), "en");
        prefs.getBoolean(getString(R.string.local_billing), false);
        dalvivelUnlocked = prefs.getBoolean("DALVIVEL", false);
        prefs.getBoolean(getString(R.string.code), false);
        highScore = prefs.getInt(getString(R.string.high_score), ZERO);
        score = prefs.getInt("GAME_SCORE", ZERO);
        wordCount = prefs.getInt("GAME_WORDS", ZERO);
        starCount = prefs.getInt("GAME_STARS", ZERO);
        finished = prefs.getBoolean("FINISHED", false);
        playCount = prefs.getInt("PLAY_COUNT", ZERO);
    }

    /**
     * Shows the first tutorial page and leaves the mode buttons as onResume set them. After more
     * than one counted play (playCount 2 or more) it jumps to the last page, shows the buttons and
     * sets tapCount to 4, so the next middle tap makes it 5 and starts mode 2.
     */
    public final void showIntro()
    {
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        stageImage.setBackgroundResource(R.drawable.icon);
        messageView.setText(getString(R.string.get_ready));
        if (playCount > 1)
        {
            stageImage.setBackgroundResource(R.drawable.a_board);
            messageView.setText(getString(R.string.bat_intro1));
            setButtonsVisible(true);
            mode2Button.setImageResource(R.drawable.ss_tap);
            tapCount = 4;
        }
    }

    /**
     * Emulators and builds not installed from Google Play, or exempt per ScoreCodec, always start
     * mode 1, whatever mode was asked for. On a Play install, modes 2 and 3 need
     * dalvivelUnlocked, or else a subscription check runs and no game starts.
     */
    public final void startMode(int mode)
    {
        String model = Build.MODEL;
        String device = Build.DEVICE;
        // Matching is exact and case-sensitive against the four listed names, on either the model
        // or the device name.
        boolean isEmulator = model.equals("virtual") || model.equals("virtual machine") || model.equals("generic") || model.equals("sdk") || device.equals("virtual") || device.equals("virtual machine") || device.equals("generic") || device.equals("sdk");
        if (!isEmulator)
        {
            PackageManager pm = getPackageManager();
            String chk = pm.getInstallerPackageName(getPackageName());
            // A null installer name counts as not installed from Play.
            boolean playStore = chk != null && chk.startsWith("com.android.vending");
            if (playStore && !ScoreCodec.isExempt(this))
            {
                if (mode == 2)
                {
                    if (dalvivelUnlocked)
                    {
                        // The button is disabled before launching, so a second tap can't start
                        // another game; onResume enables it again.
                        mode2Button.setEnabled(false);
                        launchGame(2);
                        return;
                    }
                    else
                    {
                        // No game starts on this path; the subscription check only starts the
                        // customer lookup.
                        checkSubscription();
                        return;
                    }
                }
                else if (mode == 3)
                {
                    if (dalvivelUnlocked)
                    {
                        mode3Button.setEnabled(false);
                        launchGame(3);
                        return;
                    }
                    else
                    {
                        checkSubscription();
                        return;
                    }
                }
            }
        }
        // Reached by emulators, non-Play installs, exempt installs and by mode 1 on Play installs,
        // so those cases always open mode 1.
        mode1Button.setEnabled(false);
        launchGame(1);
    }

    public final void launchGame(int mode)
    {
        Intent intent = new Intent(this, VCBatWordsX.class);
        intent.putExtra("GAME_TYPE", mode);
        startActivity(intent);
        // Passing true gives the slide-from-right animation, but only below API 34.
        applyTransition(true);
    }

    public final void checkSubscription()
    {
        if (NetworkUtil.isOnline(this))
        {
            Purchases purchases = Purchases.getSharedInstance();
            // The customer info request is asynchronous and its result goes to PurchaseCallback,
            // so this method returns before any answer arrives.
            purchases.getCustomerInfo(new PurchaseCallback(4, this));
            return;
        }
        else
        {
            String packageName = getPackageName();
            // The message is picked by language name: for "en" the resource is is_con_int_en. A
            // name with no resource yields id 0, and getString then throws.
            int resId = this.getResources().getIdentifier("is_con_int_" + language, "string", packageName);
            Toast.makeText(getApplicationContext(), this.getString(resId), Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
        // From API 34 the close animation goes through ActivityHelper; older versions slide in
        // from the left, the reverse of the launch slide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        {
            ActivityHelper.applyCloseTransition(this);
        }
        else
        {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * With enter true it works only below API 34; with enter false, as onResume calls it, it works
     * only on API 34 and above.
     */
    public final void applyTransition(boolean enter)
    {
        if (enter)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            {
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        {
            ActivityHelper.applyOpenTransition(this);
        }
    }

    @Override
    public final void onCreate(Bundle state)
    {
        super.onCreate(state);
        // The title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        loadPreferences();
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        setContentView(R.layout.activity_intro);
        mode1Button = findViewById(R.id.button1);
        mode3Button = findViewById(R.id.button3);
        mode2Button = findViewById(R.id.button2);
        stageImage = findViewById(R.id.stage);
        messageView = findViewById(R.id.textView1);
        // All three buttons share onClick, which tells them apart by view id.
        mode2Button.setOnClickListener(this);
        mode1Button.setOnClickListener(this);
        mode3Button.setOnClickListener(this);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        loadPreferences();
        // Every resume starts with the mode buttons hidden and all buttons enabled again, undoing
        // the disable from startMode, and with the tutorial counter back at 0.
        setButtonsVisible(false);
        mode1Button.setEnabled(true);
        mode2Button.setEnabled(true);
        mode3Button.setEnabled(true);
        tapCount = 0;
        if (finished)
        {
            // A score equal to the high score is not a new one; commit writes the new high score
            // before the method goes on.
            if (score > highScore)
            {
                message = "Congratulations!\n\nYou got a new HighScore!!!\n\n";
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(getString(R.string.high_score), score);
                editor.commit();
            }
            else
            {
                message = "Great Game!\n\n";
            }
            // The padding shrinks as the number grows so the values line up: score 42 has two
            // digits, so "SCORE:" is padded to 13 characters before "42". Scores of six or more
            // digits match no branch and keep the earlier scoreText.
            if (String.valueOf(score).length() == 1)
            {
                scoreText = String.format("%-16s%s", "SCORE:", score);
            }
            else if (String.valueOf(score).length() == 2)
            {
                scoreText = String.format("%-13s%s", "SCORE:", score);
            }
            else if (String.valueOf(score).length() == 3)
            {
                scoreText = String.format("%-11s%s", "SCORE:", score);
            }
            else if (String.valueOf(score).length() == 4)
            {
                scoreText = String.format("%-9s%s", "SCORE:", score);
            }
            else if (String.valueOf(score).length() == 5)
            {
                scoreText = String.format("%-5s%s", "SCORE:", score);
            }
            // Word counts use the same scheme up to three digits, e.g. 7 words gives "WORDS:"
            // padded to 15 characters before "7".
            if (String.valueOf(wordCount).length() == 1)
            {
                wordsText = String.format("%-15s%s", "WORDS:", wordCount);
            }
            else if (String.valueOf(wordCount).length() == 2)
            {
                wordsText = String.format("%-12s%s", "WORDS:", wordCount);
            }
            else if (String.valueOf(wordCount).length() == 3)
            {
                wordsText = String.format("%-10s%s", "WORDS:", wordCount);
            }
            if (String.valueOf(starCount).length() == 1)
            {
                starsText = String.format("%-16s%s", "STARS:", starCount);
            }
            else if (String.valueOf(starCount).length() == 2)
            {
                starsText = String.format("%-13s%s", "STARS:", starCount);
            }
            else if (String.valueOf(starCount).length() == 3)
            {
                starsText = String.format("%-11s%s", "STARS:", starCount);
            }
            mode2Button.setImageResource(R.drawable.home);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            StringBuilder fullText = new StringBuilder().append(message).append(scoreText).append("\n").append(wordsText).append("\n");
            // The stars line goes in separately from the rest of the text built above.
            AppUtils.setFormattedText(fullText, starsText, messageView);
            stageImage.setBackgroundResource(R.drawable.a_bat);
            // The cast needs a_bat to be an animation-list drawable.
            AnimationDrawable anim = (AnimationDrawable) stageImage.getBackground();
            anim.start();
            // playCount grows only after a finished game, and FINISHED is cleared in the same
            // commit, so a later resume shows the intro instead of the same result.
            playCount = playCount + 1;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("FINISHED", false);
            editor.putInt("PLAY_COUNT", playCount);
            editor.commit();
        }
        else
        {
            showIntro();
        }
        applyTransition(false);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.button1)
        {
            startMode(1);
        }
        else if (id == R.id.button3)
        {
            startMode(3);
        }
        else if (id == R.id.button2)
        {
            // The field stays true after onResume cleared the stored flag, so the first middle tap
            // after a result returns to the intro instead of counting as a tutorial step.
            if (finished)
            {
                finished = false;
                showIntro();
            }
            else
            {
                tapCount++;
                // A new player's first three taps show tutorial pages 2, 3 and then 1 again, and
                // the third tap also shows the mode buttons.
                if (tapCount == 1)
                {
                    stageImage.setBackgroundResource(R.drawable.bw_1);
                    messageView.setText(getString(R.string.bat_intro2));
                }
                else if (tapCount == 2)
                {
                    stageImage.setBackgroundResource(R.drawable.a_bat_intro);
                    messageView.setText(getString(R.string.bat_intro3));
                }
                else if (tapCount == 3)
                {
                    stageImage.setBackgroundResource(R.drawable.a_board);
                    messageView.setText(getString(R.string.bat_intro1));
                    setButtonsVisible(true);
                    mode2Button.setImageResource(R.drawable.ss_tap);
                }
                else if (tapCount > 3)
                {
                    // Both the fourth tap of a new player and the first tap after showIntro set
                    // tapCount to 4 land here.
                    startMode(2);
                }
            }
        }
    }
}
