/*
 * Runs one round of the bat word game as a full-screen activity whose only view is a GameLoopView,
 * which is given this activity. onCreate reads the GAME_TYPE extra, works out sizes and positions
 * from the screen's pixel dimensions, loads and shuffles the word list named for that type, and
 * decodes the bitmaps. It then posts a DelayedStartTask to run 600 ms later, and that task also
 * receives the activity. onResume builds a SoundPool and loads seven sounds into soundIds. onPause
 * releases the pool, clears the view's running flag and finishes the activity, so leaving the
 * screen ends the round and a later launch begins again with onCreate.
 */
package com.dalvivel.luvlingualanguages;

import audio.SoundPoolFactory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import androidx.activity.DelayedStartTask;

import com.silvermoonapps.learnfunthailanguage.R;

import app.quiz.AlphabetRepository;
import app.quiz.BitmapTile;
import app.quiz.SoundLoadCallback;
import app.quiz.GameLoopView;
import app.quiz.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class BatWordsX extends Activity
{

    /**
     * Number of tiles loadWordBitmaps puts into obstacleList at the start.
     */
    public final int initialWordSlots = 12;
    public boolean fillLetters;
    public boolean gameStarted;
    public boolean lifeLost;
    public boolean starCollected;
    public boolean hasWon;
    public boolean gameOver;
    public boolean gamePaused;
    public boolean wordCorrect;
    public boolean soundEnabled;
    public boolean musicEnabled;

    public SharedPreferences prefs;

    public Random random;

    public Paint fillPaint;
    public Paint scorePaint;
    public Paint bonusPaint;

    public SoundPool soundPool;
    public String backgroundName = "a_sunrise";
    public Bitmap batUpBitmap;
    public Bitmap batDownBitmap;
    public Bitmap batCrashedBitmap;
    public Bitmap obstacleBitmap;
    public Bitmap firstWordBitmap;
    public Bitmap backgroundBitmap;
    public Bitmap gemBitmap;
    public Bitmap ceilingBitmap;
    public Bitmap groundBitmap;
    public Bitmap ufoBitmap;
    public Bitmap cloudBitmap;
    public Bitmap starBitmap;
    public Bitmap letterBitmap;
    public Bitmap lifeBitmap;
    public Bitmap lifeIconBitmap;
    /**
     * Decoded only when gameType is 3 and null for the other types, so any use of it must be
     * limited to that type.
     */
    public Bitmap questionBitmap;
    /**
     * One bitmap per name in the batwords_l array, in array order.
     */
    public Bitmap[] wordBitmaps;

    public String[] wordsArray;
    public String languageName;
    public String currentWord;
    public String wordLetters;
    public String hintText;

    /**
     * Filled by loadWordBitmaps with initialWordSlots tiles.
     */
    public ArrayList obstacleList;
    public ArrayList wordList;

    public Rect topRect;
    public Rect bottomRect;
    public Rect obstacleRect;
    public Rect pillarRectA;
    public Rect pillarRectB;
    public Rect batRect;
    public Rect wordRect;
    public Rect leftButtonRect;
    public Rect centerButtonRect;
    public Rect leftBottomButtonRect;
    public Rect rightBottomButtonRect;
    public Rect starRect;
    public Rect lifeRect;

    public GameLoopView gameView;

    public int screenWidth;
    public int screenHeight;
    public int scrollX;
    public int scrollY;
    public int batX;
    public int batY;
    public int lifeCount;
    public int wordsCollected;
    public int wordCount;
    public int starCount;
    /**
     * Set from the GAME_TYPE extra, which the intro screen sends as 1, 2 or 3; it stays 0 if the
     * intent has no extras.
     */
    public int gameType;
    public int wordLimit;
    public int levelIndex;
    public int wordIndex;
    public int iconSize;
    public int spriteX;
    public int spriteY;
    public int spriteCount;
    public int pillarGap;
    public int pillarSpacing;
    public int obstacleWidth;
    public int obstacleGap;
    public int obstacleSpeed;
    public int spriteRight;
    public int spriteBottom;
    public int topBandHeight;
    public int spareX;
    public int spareY;
    public int spareZ;
    public int spareW;
    public int spareT;
    public int ceilingY;
    public int groundY;
    public int midY;

    public int delayStep;
    public int speedStep;
    public int timerStep;
    public int wordStep;
    public int starStep;
    public int lifeStep;
    public int tickStep;
    public int flapStep;
    public int pauseStep;
    public int resumeStep;
    public int fallStep;
    public int scrollStep;
    public int frameStep;
    public int hitStep;
    public int scoreStep;
    public int marginStep;
    public int spawnStep;
    public int bounceStep;

    public int secondPillarX;
    public int thirdObstacleX;
    public int thirdPillarX;
    public int fourthPillarX;
    public int scoreBonus;
    public int levelBonus;
    public int comboCount;
    public int letterIndex;

    public int livesBonus;
    public int batWidth;
    public int buttonHeight;
    public int buttonOffset;
    public int pillarStep;
    public int pillarTop;
    public int pillarBottom;
    public int gapHeight;
    public int flapHeight;
    public int batVelocity;
    public int batTop;
    public int batRight;
    public int batBottom;
    public int maxLives;
    public int lifeTotal;
    public int stepX;
    public int starTotal;
    public int randomIndex;
    public int letterVariety;
    public int widePillarSpacing;
    public int spawnCount;
    public int tickCount;
    public int dyingFrames;
    public int crashCount;
    public int finishTicks;
    public boolean vibrateEnabled;
    public String firstWord;
    public String secondWord;
    public String thirdWord;
    /**
     * Two tables of 21 entries each, stepping by 5 from 2 and from 4.
     */
    public final int[] obstacleOffsets = {2,7,12,17,22,27,32,37,42,47,52,57,62,67,72,77,82,87,92,97,102};
    public final int[] obstacleOffsetsAlt = {4,9,14,19,24,29,34,39,44,49,54,59,64,69,74,79,84,89,94,99,104};
    /**
     * Sound ids in load order: cry, life pickup, oh no, star pickup, wingbeat, word done, yippee.
     * They are refilled on each onResume because onPause releases the pool.
     */
    public final int[] soundIds = new int[7];

    public long startTime = 0;
    public long pauseTime = 0;
    public final long frameDelay = 40;
    public long elapsedTime = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same no-title and full-screen setup as the intro screen; feature 1 has to be
        // requested before setContentView.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.grey_75));

        this.gameView = new GameLoopView(this, this);

        // The content is the game view alone, with no layout resource.
        this.setContentView(this.gameView);

        Bundle bundle = this.getIntent().getExtras();
        // Without extras gameType keeps its default 0, which makes the list name below "game_bw0".
        if (bundle != null) {
            this.gameType = bundle.getInt("GAME_TYPE");
        }

        this.prefs = this.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);

        this.random = new Random();

        // Example with a 1080 x 1920 display: iconSize 240, buttonHeight 192, buttonOffset 160,
        // groundY 1728, ceilingY 1910 and midY 864.
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        int halfHeight = this.screenHeight / 2;
        this.iconSize = this.screenHeight / 8;
        this.buttonHeight = this.screenHeight / 10;
        this.buttonOffset = this.screenHeight / 12;
        this.groundY = this.screenHeight - this.buttonHeight;
        this.ceilingY = this.screenHeight - 10;
        this.batX = this.ceilingY - this.buttonHeight;
        this.midY = this.groundY / 2;
        // pillarSpacing is three button heights (576 in the example) and topBandHeight is a
        // quarter of the height (480).
        this.pillarSpacing = this.buttonHeight * 3;
        this.topBandHeight = this.screenHeight / 4;
        this.gapHeight = this.groundY - this.batWidth;
        // For a width of 1080: obstacleWidth 360, buttonSize 90, halfButtonSize 45, batSize 72 and
        // doubleBatSize 144.
        this.obstacleWidth = this.screenWidth / 3;
        int buttonSize = this.screenWidth / 12;
        int halfButtonSize = buttonSize / 2;
        int batSize = this.screenWidth / 15;
        this.batWidth = batSize;
        int doubleBatSize = this.screenWidth * 2 / 15;
        // Multiplying before dividing keeps integer precision: 1080 * 4 / 15 is 288, so
        // secondPillarX is 1368. thirdObstacleX 1440, thirdPillarX 1152 and fourthPillarX 1224 all
        // lie past the right edge of a 1080-wide screen.
        this.secondPillarX = this.screenWidth * 4 / 15 + this.screenWidth;
        this.thirdObstacleX = this.screenWidth + this.obstacleWidth;
        this.thirdPillarX = this.screenWidth + batSize;
        this.fourthPillarX = this.screenWidth + doubleBatSize;
        // The ground strip runs from groundY to the bottom, and the play area is everything above
        // it.
        this.bottomRect = new Rect(0, this.groundY, this.screenWidth, this.screenHeight);
        this.topRect = new Rect(0, 0, this.screenWidth, this.groundY);
        // leftButtonRect is a square twice buttonSize wide, centred at mid-height near the left
        // edge (x 10 to 190); centerButtonRect is a buttonSize square centred inside it (x 55 to
        // 145).
        this.leftButtonRect = new Rect(10, halfHeight - buttonSize, buttonSize * 2 + 10, halfHeight + buttonSize);
        this.centerButtonRect = new Rect(halfButtonSize + 10, halfHeight - halfButtonSize, buttonSize + halfButtonSize + 10, halfHeight + halfButtonSize);
        // The bottom corner buttons are buttonOffset wide and reach from ceilingY minus
        // buttonOffset down to 5 px above the bottom; the right one starts at 13/16 of the width,
        // 877 for a width of 1080.
        this.leftBottomButtonRect = new Rect(10, this.ceilingY - this.buttonOffset, this.buttonOffset + 10, this.screenHeight - 5);
        this.rightBottomButtonRect = new Rect(this.screenWidth * 13 / 16, this.ceilingY - this.buttonOffset, this.buttonOffset + this.screenWidth * 13 / 16, this.screenHeight - 5);
        this.obstacleRect = new Rect(0, 0, 0, 0);
        this.pillarRectA = new Rect(0, 0, 0, 0);
        this.pillarRectB = new Rect(0, 0, 0, 0);
        this.flapHeight = this.screenHeight / 6;
        this.speedStep = this.screenHeight / 120;
        this.spriteX = this.obstacleWidth;
        this.spriteRight = this.spriteX + this.iconSize;
        this.spriteY = this.topBandHeight;
        this.spriteBottom = this.spriteY + this.iconSize;
        // Sprite box at x = obstacleWidth and y = topBandHeight, with sides of iconSize: (360,
        // 480, 600, 720) in the example.
        this.obstacleRect = new Rect(this.spriteX, this.spriteY, this.spriteRight, this.spriteBottom);
        this.spriteCount = 4;
        Paint paint = new Paint();
        this.fillPaint = paint;
        paint.setStyle(Paint.Style.FILL);
        // ARGB colours: -16777216 is opaque black, -1 white and -256 yellow; both text paints take
        // buttonOffset as their text size.
        this.fillPaint.setColor(-16777216);
        this.scorePaint = new Paint();
        this.scorePaint.setColor(-1);
        this.scorePaint.setTextSize((float)this.buttonOffset);
        this.bonusPaint = new Paint();
        this.bonusPaint.setColor(-256);
        this.bonusPaint.setTextSize((float)this.buttonOffset);
        this.lifeTotal = 5;
        this.scrollStep = 1;
        this.wordIndex = 0;
        this.levelIndex = 1;
        this.marginStep = this.screenWidth / 120;
        // The list name follows the type, e.g. "game_bw2" for the normal game, and shuffling gives
        // a new order on every launch.
        this.wordList = AlphabetRepository.loadList(this, "game_bw" + this.gameType);
        this.wordsArray = this.getResources().getStringArray(R.array.batwords_a);
        this.wordCount = this.wordsArray.length;
        Collections.shuffle(this.wordList);
        // Must run after the positions and batWidth above are set, because the tiles it builds
        // take those values.
        this.loadWordBitmaps();
        if (this.gameType == 3) {
            this.questionBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.a_question);
        }

        this.batUpBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.a_clumsybatup);
        this.batDownBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.a_clumsybatdown);
        this.batCrashedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.a_clumsybatcrashed);
        this.obstacleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.a_obstacleblock);
        this.starBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.a_star);
        this.lifeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.a_life);
        this.lifeIconBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.a_lifeicon);
        this.letterBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.a_letterw);
        // A Handler made without a looper uses the current thread's, so the task runs on the main
        // thread 600 ms from now, after every bitmap above has been decoded.
        new Handler().postDelayed(new DelayedStartTask(27, this), 600L);
    }

    @Override
    public final void onPause() {
        // Releasing and nulling the pool frees its native resources; onResume builds a new one.
        SoundPool pool = this.soundPool;
        if (pool != null) {
            pool.release();
            this.soundPool = null;
        }

        GameLoopView view = this.gameView;
        if (view != null) {
            view.running = false;
        }

        // Finishing here means no paused round survives: putting the app in the background or
        // opening another screen ends it.
        this.finish();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.soundPool = SoundPoolFactory.create(ViewUtils.audioAttributes(1, 1), 3);
        // The load listener is set before any load so that no completion is missed. load returns
        // an id at once while decoding carries on in the background, so a sound can only play once
        // its load has completed.
        this.soundPool.setOnLoadCompleteListener(new SoundLoadCallback(this, 4));
        int soundId = this.soundPool.load(this, R.raw.a_cry, 1);
        this.soundIds[0] = soundId;
        soundId = this.soundPool.load(this, R.raw.a_lifepickup, 1);
        this.soundIds[1] = soundId;
        soundId = this.soundPool.load(this, R.raw.a_ohno, 1);
        this.soundIds[2] = soundId;
        soundId = this.soundPool.load(this, R.raw.a_starpickup, 1);
        this.soundIds[3] = soundId;
        soundId = this.soundPool.load(this, R.raw.a_wingbeat, 1);
        this.soundIds[4] = soundId;
        soundId = this.soundPool.load(this, R.raw.a_worddone, 1);
        this.soundIds[5] = soundId;
        soundId = this.soundPool.load(this, R.raw.a_yippee, 1);
        this.soundIds[6] = soundId;
    }

    @Override
    public final void onBackPressed() {
        // Only delegates; finishing leads to onPause, which releases the sounds.
        super.onBackPressed();
    }

    public final void loadWordBitmaps() {
        // Names in batwords_l are resolved to drawable ids at runtime, so each must match a
        // drawable in this package. The array must not be empty, since element 0 is read below.
        String[] stringArray = this.getResources().getStringArray(R.array.batwords_l);
        this.wordBitmaps = new Bitmap[stringArray.length];
        for (int n = 0; n < stringArray.length; ++n) {
            int id = this.getResources().getIdentifier(stringArray[n], "drawable", this.getPackageName());
            this.wordBitmaps[n] = BitmapFactory.decodeResource(this.getResources(), id);
        }
        firstWordBitmap = wordBitmaps[0];
        obstacleList = new ArrayList();

            for (int i = 0; i < this.initialWordSlots; i++) {
                // Every tile starts with the first word bitmap and the same coordinates, e.g.
                // 1368, 1440 and 72 on a 1080-wide screen, and each gets a new empty Rect.
                BitmapTile tile = new BitmapTile(this.wordBitmaps[0], this.secondPillarX, this.thirdObstacleX, this.batWidth, new Rect(0, 0, 0, 0));
                obstacleList.add(tile);
            }

    }
}
