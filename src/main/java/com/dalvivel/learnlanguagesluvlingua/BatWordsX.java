/*
 * Runs a side-scrolling spelling game in a full-screen activity. A bat rises a step on each touch
 * and falls faster over time, while letter sprites, obstacle blocks and occasional star and life
 * pickups scroll left. Flying into a letter of the current target word reveals it and scores; any
 * other letter costs a life. onCreate sizes everything from the screen, loads word lists and
 * bitmaps, and after a delay starts GameView's thread, whose loop draws every frame and advances
 * game state on a fixed tick. onTouchEvent sets flags that the loop reads, and pausing, going back
 * or game over all save progress to shared preferences and finish the activity.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.silvermoonapps.learnfunthailanguage.R;

import core.game.sprite.LetterSprite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Hosts the game and holds nearly all game state as public fields, shared by the UI thread (touch,
 * lifecycle, delayed start) and the game thread inside GameView.
 */
public class BatWordsX extends Activity
{
    // fields
    public GameView gameView;
    public Random random;
    public Paint blackPaint, whitePaint, yellowPaint;
    public SharedPreferences prefs;
    public int gameType;
    public SoundPool soundPool;
    public int crySoundId;
    public int ohnoSoundId;
    public int yippeeSoundId;
    public int wingbeatSoundId;
    public int wordDoneSoundId;
    public int starPickupSoundId;
    public int lifePickupSoundId;
    /**
     * Incremented on the first crashed frame, and the cry sound only plays while it is still 0, so
     * it sounds once per activity.
     */
    public int crashSoundPlayed;
    /**
     * Index into starStages of the next stage that may spawn a star; it moves forward by one each
     * time a star appears.
     */
    public int starStage;
    /**
     * Copy of starStage taken when a word is prepared. A star spawns only while starStage still
     * equals this copy, so at most one star appears per prepared word.
     */
    public int starGate;
    /**
     * Values of wordsCompleted at which a star appears, every five words starting at 2; once
     * starStage passes the last entry no more stars spawn.
     */
    public int starStages[] = new int[]{2, 7, 12, 17, 22, 27, 32, 37, 42, 47, 52, 57, 62, 67, 72, 77, 82, 87, 92, 97, 102};
    public int lifeStage;
    public int lifeGate;
    /**
     * Same spacing as starStages but shifted by two words, so a star stage and a life stage never
     * fall on the same count.
     */
    public int lifeStages[] = new int[]{4, 9, 14, 19, 24, 29, 34, 39, 44, 49, 54, 59, 64, 69, 74, 79, 84, 89, 94, 99, 104};
    /**
     * True while a life pickup is scrolling across the screen and can be collected.
     */
    public boolean lifeActive;
    public Bitmap lifeBitmap;
    public Rect lifeRect;
    public int lifeTop;
    public int lifeX;
    public int lifeRight;
    public int lifeBottom;
    public Bitmap lifeIconBitmap;
    public Rect lifeIconRect;
    public Rect letterIconRect;
    /**
     * One twelfth of the screen height, reused as the HUD text size, the HUD icon width and the x
     * offset of the lives count.
     */
    public int lifeTextX;
    /**
     * Layout metrics, all derived from the screen size in onCreate. For example, on a 1920 x 1080
     * screen blockSize is 135, margin 108, groundY 972, unit 128 and columnWidth 640.
     */
    public int screenWidth, screenHeight, groundY, textY, bonusTextY, blockSize, margin, gapCenterY, gapYOffset, quarterHeight, spawnRange, columnWidth, unit, spawnStartX, spawnEndX, obstacleStartX, obstacleEndX;
    /**
     * Edges of the bat's square; batY and batBottom change as it jumps and falls, while the
     * horizontal edges stay fixed.
     */
    public int batLeft, batRight, batY, batBottom;
    public Rect groundRect, backgroundRect, wordImageRect, questionRect, batRect;
    public boolean levelDone;
    /**
     * Weight of target-word letters in pickWordLetter: each letter of the target word adds this
     * many extra slots to the random pool.
     */
    public int letterSpacing;
    public int hiddenSlots;
    public int randomLetterIndex;
    public int candidatePool;
    public int randomPick;
    public int score;
    public int starsCollected;
    /**
     * One map per word with the keys "picname" (drawable name of its picture) and "appword" (the
     * word to spell); shuffled once, then walked by wordIndex.
     */
    public ArrayList<HashMap<String, String>> wordList;
    public int totalWords;
    public int wordsCompleted;
    public String wordsText;
    public long startTime = 0L;
    public long currentTime = 0L;
    public long elapsedTime = 0L;
    /**
     * Length of one logic tick in milliseconds, so state advances 25 times per second no matter
     * how fast frames are drawn.
     */
    public long frameInterval = 40L;
    /**
     * Elapsed time, measured from startTime, at which the next logic tick is due; each tick moves
     * it forward by frameInterval.
     */
    public long nextBonusTime = 0L;
    /**
     * Ticks since the last touch; the gravity code reads it to make the fall speed up.
     */
    public int elapsedTicks;
    public int speedLevel;
    /**
     * Pixels that letters and obstacles move left per tick, chosen from speedLevel when a word is
     * prepared.
     */
    public int scrollSpeed;
    /**
     * Pixels the bat falls per tick once touching is set; reset on each touch and increased as
     * elapsedTicks grows.
     */
    public int flapStep;
    /**
     * Pixels the bat rises on a touch; set to 0 on a crash and at game over.
     */
    public int jumpStep;
    public boolean jumpPending;
    public int idleFrames;
    /**
     * Set by the first touch; onTouchEvent only ever sets it to true, so the bat hovers until the
     * player first touches the screen.
     */
    public boolean touching;
    public Bitmap batUpBitmap, batDownBitmap, batCrashedBitmap, blockBitmap;
    public Bitmap starBitmap, letterWBitmap, questionBitmap, backgroundBitmap, wordImageBitmap;
    /**
     * newWord asks the game thread to set up a word with a new background, obstacles and sprites;
     * wordDone asks it to move to the next word after the current one is spelled.
     */
    public boolean newWord, wordDone;
    /**
     * maskedWord always has the target word's length, with "_" at each hidden position and the
     * letter itself at each revealed one.
     */
    public String currentPicName, maskedWord, targetWord, livesText, scoreText, bonusText;
    public String lastLetter = "A";
    /**
     * Last bitmap matched by findLetterBitmap, which returns it again when a letter has no match.
     */
    public Bitmap defaultLetterBitmap;
    public int lives, difficulty, levelVariant;
    /**
     * picNames and appWords are parallel arrays from the chosen word set. answerWords is the set
     * of letters that can appear, and its indexes match letterBitmaps.
     */
    public String picNames[], appWords[], answerWords[];
    public int wordIndex, wordPoolSize, wordLength, letterBonus, wordBonus;
    public Bitmap letterBitmaps[];
    public int wordImageResId;
    public int levelBackground;
    public int starX, starY, starRight, starBottom;
    public Rect starRect;
    public boolean starActive;
    /**
     * Frames the current bonus text has been on screen; the text is drawn only while this stays
     * below 50.
     */
    public int bonusFrames;
    public boolean bonusVisible;

    /**
     * Obstacle pair 1: two blocks with their own edges. They move from obstaclePhase 1, and pair 2
     * in the lines below only moves once obstaclePhase exceeds 1.
     */
    public int obstacle1TopLeft, obstacle1TopRight, obstacle1TopY, obstacle1TopBottomY;
    public int obstacle1BottomLeft, obstacle1BottomRight, obstacle1BottomTopY, obstacle1BottomBottomY;
    public int obstacle2TopLeft, obstacle2TopRight, obstacle2TopTopY, obstacle2TopBottomY;
    public int obstacle2BottomLeft, obstacle2BottomRight, obstacle2BottomTop, obstacle2BottomBottomY;
    public Rect obstacle1TopRect, obstacle1BottomRect, obstacle2TopRect, obstacle2BottomRect;
    public Bitmap obstacle1TopBitmap, obstacle1BottomBitmap, obstacle2TopBitmap, obstacle2BottomBitmap;
    /**
     * 0 means no obstacles; it becomes 1 after 40 completed words, which turns on pair 1.
     */
    public int obstaclePhase;
    /**
     * Lane passed to placeObstacle: lanes 2 and 4 are the blocks of pair 1, lanes 1 and 3 those of
     * pair 2.
     */
    public int spawnLane;

    public boolean crashed;
    /**
     * flapping shows the down-wing bitmap for five frames after a touch, counted by flapFrame.
     */
    public boolean flapping;
    public int flapFrame;

    /**
     * Size of the sprite pool; difficulty decides how many of these sprites are active.
     */
    public int maxSprites = 12;
    public ArrayList<LetterSprite> wordSprites;

    /**
     * Sets up the whole game before the game thread starts. Screen metrics must come first, since
     * every size, rect and speed below derives from them, and the sprites made in
     * loadLetterBitmaps need spawnStartX and spawnEndX. The thread itself starts from a delayed
     * post.
     */
    @Override
    public void onCreate(Bundle s_bundle)
    {
        super.onCreate(s_bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        gameView = new GameView(BatWordsX.this);
        setContentView(gameView);

        // With no extras gameType stays 0; the loop reads 2 as night sky, 3 as Mars with a
        // question-mark overlay, and below 2 as showing the full word with found letters in
        // yellow.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            gameType = extras.getInt("GAME_TYPE");
        }

        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        random = new Random();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Vertical centre line; the word picture and the question mark are centred on it.
        int halfHeight = screenHeight / 2;

        // Worked numbers for a height of 1080: blockSize 135, margin 108, lifeTextX 90, groundY
        // 972, textY 1070, bonusTextY 962, gapCenterY 486, gapYOffset 324, quarterHeight 270.
        blockSize = screenHeight / 8;
        margin = screenHeight / 10;
        lifeTextX = screenHeight / 12;
        groundY = screenHeight - margin;
        textY = screenHeight - 10;
        bonusTextY = textY - margin;
        gapCenterY = groundY / 2;
        gapYOffset = margin * 3;
        quarterHeight = screenHeight / 4;

        // Used as the exclusive bound of random.nextInt for letter and obstacle tops, so it must
        // stay positive.
        spawnRange = groundY - unit;

        // Worked numbers for a width of 1920: columnWidth 640, imageSize 160, unit 128,
        // spawnStartX 2432, spawnEndX 2560, obstacleStartX 2048, obstacleEndX 2176, so respawned
        // letters and obstacle blocks are each one unit wide and start past the right edge.
        columnWidth = screenWidth / 3;
        int imageSize = screenWidth / 12;
        int halfImageSize = imageSize / 2;
        unit = screenWidth / 15;
        spawnStartX = screenWidth * 4 / 15 + screenWidth;
        spawnEndX = columnWidth + screenWidth;
        obstacleStartX = unit + screenWidth;
        obstacleEndX = screenWidth + screenWidth * 2 / 15;

        groundRect = new Rect(0, groundY, screenWidth, screenHeight);
        backgroundRect = new Rect(0, 0, screenWidth, groundY);
        // The word picture is a square two imageSizes wide at the left edge; questionRect is a
        // square half that size centred inside it.
        wordImageRect = new Rect(10, halfHeight - imageSize, imageSize * 2 + 10, halfHeight + imageSize);
        questionRect = new Rect(halfImageSize + 10, halfHeight - halfImageSize, imageSize + halfImageSize + 10, halfHeight + halfImageSize);
        // HUD icons sit on the bottom strip below the ground line: the lives icon at the left and
        // the words icon at 13/16 of the width.
        lifeIconRect = new Rect(10, textY - lifeTextX, lifeTextX + 10, screenHeight - 5);
        letterIconRect = new Rect(screenWidth * 13 / 16, textY - lifeTextX, screenWidth * 13 / 16 + lifeTextX, screenHeight - 5);
        // Zero-sized placeholders; batRect is rebuilt just below, and the star and life rects are
        // set when those pickups spawn.
        batRect = new Rect(0, 0, 0, 0);
        starRect = new Rect(0, 0, 0, 0);
        lifeRect = new Rect(0, 0, 0, 0);

        // On a 1080-pixel-high screen the bat falls 9 px per tick at first and rises 180 px per
        // touch.
        flapStep = screenHeight / 120;
        jumpStep = screenHeight / 6;

        // The bat is a blockSize square one third of the way across and a quarter of the way down.
        batLeft = columnWidth;
        batRight = batLeft + blockSize;
        batY = quarterHeight;
        batBottom = batY + blockSize;
        batRect = new Rect(batLeft, batY, batRight, batBottom);

        letterSpacing = 4;
        blackPaint = new Paint();
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setColor(Color.BLACK);
        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        // White and yellow share the same size so that the coloured and plain letters of the word
        // line up.
        whitePaint.setTextSize(lifeTextX);
        yellowPaint = new Paint();
        yellowPaint.setColor(Color.YELLOW);
        yellowPaint.setTextSize(lifeTextX);

        lives = 5;
        difficulty = 1;
        obstaclePhase = 0;
        speedLevel = 1;
        // At a width of 1920 this is 16 px per tick; the same formula is reapplied for speedLevel
        // 1 when a word is prepared.
        scrollSpeed = screenWidth/120;  // level 1 speed;

        // With the "DALVIVEL" flag unset the first word set is always used; with it set, one of
        // three sets is picked at random for this session.
        if (!prefs.getBoolean("DALVIVEL", false))
        {
            // appWords is read with the same index as picNames in the loop below, so each pair of
            // arrays must be the same length.
            picNames = getResources().getStringArray(R.array.batwords);
            appWords = getResources().getStringArray(R.array.batwords_f);
        }
        else
        {
            levelVariant = random.nextInt(3);
            if (levelVariant == 0)
            {
                picNames = getResources().getStringArray(R.array.batwords);
                appWords = getResources().getStringArray(R.array.batwords_f);
            }
            else if (levelVariant == 1)
            {
                picNames = getResources().getStringArray(R.array.batwords2);
                appWords = getResources().getStringArray(R.array.batwords_f2);
            }
            else
            {
                picNames = getResources().getStringArray(R.array.batwords3);
                appWords = getResources().getStringArray(R.array.batwords_f3);
            }
        }

        // The letter pool is shared by all three word sets.
        answerWords = getResources().getStringArray(R.array.batwords_a);
        wordPoolSize = answerWords.length;

        wordList = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < picNames.length; i++)
        {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("picname", picNames[i]);
            item.put("appword", appWords[i]);
            wordList.add(item);
        }
        totalWords = wordList.size();
        // Shuffled once per activity, so each session walks the words in a different order.
        Collections.shuffle(wordList);
        // Must run before the thread starts, because the loop reads letterBitmaps,
        // defaultLetterBitmap and wordSprites.
        loadLetterBitmaps();

        // Only game type 3 draws the question mark, so the bitmap is decoded only for it.
        if (gameType == 3)
        {
            questionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_question);
        }

        batUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_clumsybatup);
        batDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_clumsybatdown);
        batCrashedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_clumsybatcrashed);
        blockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_obstacleblock);
        starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_star);
        lifeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_life);
        lifeIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_lifeicon);
        letterWBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.letterw);

        // The game thread starts 600 ms after creation, unless a pause has already finished the
        // activity. newWord is set first so the thread's first frame prepares a word, background
        // and sprites.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override public void run()
            {
                if (isFinishing())
                {
                    return;
                }
                // running must be true before start, or run would leave its loop at once.
                gameView.running = true;
                newWord = true;
                gameView.gameThread = new Thread(gameView);
                gameView.gameThread.start();
            }
        }, 600);
    }

    /**
     * Frees audio, stops the game thread, and then saves progress and finishes through
     * onBackPressed, so leaving the screen in any way ends the session.
     */
    @Override
    public void onPause()
    {
        // Released on every pause and rebuilt in onResume; each play call checks soundPool for
        // null, because the game thread may still run while it is being released.
        if (soundPool != null)
        {
            soundPool.release();
            soundPool = null;
        }

        if (gameView != null && gameView.gameThread != null)
        {
            // The game thread is stopped and joined before anything else is torn down. An
            // interrupt finishes the activity and tries again. Before the delayed start there is
            // no thread to join.
            gameView.running = false;
            boolean retry = true;
            while (retry)
            {
                try
                {
                    gameView.gameThread.join();
                    retry = false;
                }
                catch (InterruptedException e)
                {
                    finish();
                }
            }
        }
        // Calls saveProgress, which stores the results and finishes the activity.
        this.onBackPressed();
        super.onPause();
    }

    /**
     * Builds a new SoundPool on every resume, since onPause releases the old one. Before API 21
     * the legacy constructor is used; from 21 the builder with media-usage attributes is used.
     * Both allow three streams at once.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (Build.VERSION.SDK_INT < 21)
        {
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
            loadSounds();
        }
        else
        {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
            soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(3).build();
            loadSounds();
        }
    }

    /**
     * Decodes each drawable named in the batwords_l array by looking up its identifier, so
     * letterBitmaps follows that array's order, which findLetterBitmap pairs with answerWords. It
     * then replaces the entire sprite pool with maxSprites new sprites. The loop calls it again
     * for every new word, so no sprite state carries over.
     */
    public final void loadLetterBitmaps()
    {
        String letterNames[] = getResources().getStringArray(R.array.batwords_l);
        letterBitmaps = new Bitmap[letterNames.length];

        for (int i = 0; i < letterNames.length; i++)
        {
            letterBitmaps[i] = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(letterNames[i], "drawable", getPackageName()));
        }
        // Restores the fallback to the first letter, so a later lookup that finds no match returns
        // it until something else matches.
        defaultLetterBitmap = letterBitmaps[0];

        wordSprites = new ArrayList<>();
        for (int i = 0; i < maxSprites; i++)
        {
            // Every sprite starts as "A" with the first bitmap; layoutWordSprites then gives the
            // active ones real letters and positions.
            LetterSprite sprite = new LetterSprite(letterBitmaps[0], spawnStartX, spawnEndX, 0, unit, new Rect(0, 0, 0, 0), "A");
            wordSprites.add(sprite);
        }
    }

    /**
     * Writes score, words completed, stars collected and the FINISHED flag with a synchronous
     * commit, then finishes the activity. It is reached from onBackPressed on the UI thread and
     * from the game-over branch on the game thread.
     */
    public void saveProgress()
    {
        // commit blocks until the values are written, so they are stored before finish is called.
        SharedPreferences.Editor open = prefs.edit();
        open.putInt("GAME_SCORE", score);
        open.putInt("GAME_WORDS", wordsCompleted);
        open.putInt("GAME_STARS", starsCollected);
        open.putBoolean("FINISHED", true);
        open.commit();
        finish();
    }

    /**
     * Loads each effect and keeps its sound id. The play calls skip any id that is still 0, which
     * is also its value before this method first runs.
     */
    public final void loadSounds()
    {
        crySoundId = soundPool.load(this, R.raw.a_cry, 1);
        ohnoSoundId = soundPool.load(this, R.raw.a_ohno, 1);
        yippeeSoundId = soundPool.load(this, R.raw.a_yippee, 1);
        wingbeatSoundId = soundPool.load(this, R.raw.a_wingbeat, 1);
        wordDoneSoundId = soundPool.load(this, R.raw.a_worddone, 1);
        starPickupSoundId = soundPool.load(this, R.raw.a_starpickup, 1);
        lifePickupSoundId = soundPool.load(this, R.raw.a_lifepickup, 1);
    }

    /**
     * Saves first; saveProgress already calls finish, and super.onBackPressed follows.
     */
    @Override
    public void onBackPressed()
    {
        saveProgress();
        super.onBackPressed();
    }

    /**
     * Surface whose own run loop is the game thread; it owns the canvas, the running flag and the
     * thread handle, and reads and writes the outer activity's fields directly.
     */
    public class GameView extends SurfaceView implements Runnable
    {
        public Canvas canvas;
        /**
         * Volatile because the UI thread sets it (delayed start, onPause) while the game thread
         * polls it on every loop.
         */
        public volatile boolean running = false;
        public Thread gameThread = null;
        public SurfaceHolder surfaceHolder;

        public GameView(Context context)
        {
            super(context);
            surfaceHolder = getHolder();
        }

        /**
         * With obstaclePhase above 0, gives pair 1 random heights through placeObstacle, then
         * moves both blocks further right so they arrive staggered. For a width of 1920 the top
         * block starts at x 2688 and the bottom one at 3968, one unit wide each. It runs when
         * obstacles start at 40 words and again whenever a new word is set up.
         */
        public final void initObstacles()
        {
            if (obstaclePhase > 0)
            {
                spawnLane = 2;
                placeObstacle(2);
                spawnLane = 4;
                placeObstacle(4);
                // These edges override the x that placeObstacle just set; only the random tops
                // from it are kept.
                obstacle1TopLeft = screenWidth + columnWidth + unit;
                obstacle1TopRight = unit * 2 + columnWidth + screenWidth;
                obstacle1BottomLeft = screenWidth * 2 + unit;
                obstacle1BottomRight = unit * 2 + screenWidth * 2;
                // Rects are built from the fields here; later ticks copy the fields into these
                // same rects before moving them.
                obstacle1TopRect = new Rect(obstacle1TopLeft, obstacle1TopY, obstacle1TopRight, obstacle1TopBottomY);
                obstacle1BottomRect = new Rect(obstacle1BottomLeft, obstacle1BottomTopY, obstacle1BottomRight, obstacle1BottomBottomY);
            }
            else if (obstaclePhase > 1)
            {
                spawnLane = 1;
                placeObstacle(1);
                spawnLane = 3;
                placeObstacle(3);
                obstacle2TopLeft = screenWidth + unit;
                obstacle2TopRight = unit * 2 + screenWidth;
                obstacle2BottomLeft = columnWidth * 2 + screenWidth + unit;
                obstacle2BottomRight = unit * 2 + columnWidth * 2 + screenWidth;
                obstacle2TopRect = new Rect(obstacle2TopLeft, obstacle2TopTopY, obstacle2TopRight, obstacle2TopBottomY);
                obstacle2BottomRect = new Rect(obstacle2BottomLeft, obstacle2BottomTop, obstacle2BottomRight, obstacle2BottomBottomY);
            }
        }

        /**
         * Puts one obstacle block just past the right edge at a random top, one unit high and one
         * unit wide. Lanes 2 and 4 always apply, while lanes 1 and 3 change anything only once
         * obstaclePhase exceeds 1. It sets only fields, not rects; the caller or the next tick
         * updates those.
         */
        public final void placeObstacle(int lane)
        {
            if (lane == 2)
            {
                obstacle1TopBitmap = blockBitmap;
                // Top is in [0, spawnRange); the bottom is always one unit lower.
                obstacle1TopY = random.nextInt(spawnRange);
                obstacle1TopBottomY = obstacle1TopY + unit;
                obstacle1TopLeft = obstacleStartX;
                obstacle1TopRight = obstacleEndX;
            }
            else if (lane == 4)
            {
                obstacle1BottomBitmap = blockBitmap;
                obstacle1BottomTopY = random.nextInt(spawnRange);
                obstacle1BottomBottomY = obstacle1BottomTopY + unit;
                obstacle1BottomLeft = obstacleStartX;
                obstacle1BottomRight = obstacleEndX;
            }
            if (obstaclePhase > 1)
            {
                if (lane == 1)
                {
                    obstacle2TopBitmap = blockBitmap;
                    obstacle2TopTopY = random.nextInt(spawnRange);
                    obstacle2TopBottomY = obstacle2TopTopY + unit;
                    obstacle2TopLeft = obstacleStartX;
                    obstacle2TopRight = obstacleEndX;
                }
                else if (lane == 3)
                {
                    obstacle2BottomBitmap = blockBitmap;
                    obstacle2BottomTop = random.nextInt(spawnRange);
                    obstacle2BottomBottomY = obstacle2BottomTop + unit;
                    obstacle2BottomLeft = obstacleStartX;
                    obstacle2BottomRight = obstacleEndX;
                }
            }
        }

        /**
         * Fills each sprite that the current difficulty allows with a letter and a start position,
         * always off-screen to the right. It is called when a word is set up and once more when
         * difficulty rises at 10 words.
         */
        public final void layoutWordSprites()
        {
            // called whenever a new word is prepared to scatter the letters
            for (int i = 0; i < maxSprites; i++)
            {
                // difficulty 1 -> 4 sprites, 2 -> 6 sprites, 3 -> 8 sprites, higher -> all sprites
                if (i >= 4 && (difficulty <= 1 || i >= 6) && (difficulty <= 2 || i >= 8) && difficulty <= 3)
                {
                    // do nothing for sprites beyond allowed difficulty
                }
                else
                {
                    // make the sprite visible again
                    wordSprites.get(i).collected = false;
                    // pick a letter for this sprite
                    String centreLetter = pickWordLetter();
                    // Letter and bitmap are set together; collision compares this letter with the
                    // target word, while drawing uses the bitmap.
                    wordSprites.get(i).letter = centreLetter;

                    // find bitmap for the letter
                    wordSprites.get(i).bitmap = findLetterBitmap(centreLetter);

                    // assign vertical position based on sprite index
                    if (i < 4)
                    {
                        // The first four sprites can appear at any height in [0, spawnRange).
                        int yTop = random.nextInt(spawnRange);
                        wordSprites.get(i).top = yTop;
                        wordSprites.get(i).bottom = yTop + unit;
                    }
                    else if ((difficulty == 2 || difficulty == 3) && i < 8)
                    {
                        // Tops start at gapCenterY and add a random offset that keeps them above
                        // spawnRange, so the letters stay reachable.
                        int yMid = gapCenterY + random.nextInt(spawnRange - gapCenterY);
                        wordSprites.get(i).top = yMid;
                        wordSprites.get(i).bottom = yMid + unit;
                    }
                    else if (difficulty > 3)
                    {
                        // Tops are pushed down by gapYOffset from a random value in [0,
                        // spawnRange).
                        int yLow = gapYOffset + random.nextInt(spawnRange);
                        wordSprites.get(i).top = yLow;
                        wordSprites.get(i).bottom = yLow + unit;
                    }

                    // assign initial horizontal placement depending on difficulty
                    if (i >= 4)
                    {
                        // Extra sprites start from the respawn range and are pushed one or two
                        // more screens right. For width 1920 at difficulty 2, sprite 4 starts at x
                        // 4992 and sprite 5 at 6272.
                        if (difficulty == 2 && i < 6)
                        {
                            if (i == 4)
                            {
                                wordSprites.get(i).left = spawnStartX + screenWidth + columnWidth;
                                wordSprites.get(i).right = spawnEndX + screenWidth + columnWidth;
                            }
                            else if (i == 5)
                            {
                                wordSprites.get(i).left = spawnStartX + screenWidth * 2;
                                wordSprites.get(i).right = spawnEndX + screenWidth * 2;
                            }
                        }
                        else if (difficulty == 3 && i < 8)
                        {
                            if (i == 6)
                            {
                                wordSprites.get(i).left = spawnStartX + screenWidth;
                                wordSprites.get(i).right = spawnEndX + screenWidth;
                            }
                            else if (i == 7)
                            {
                                wordSprites.get(i).left = spawnStartX + screenWidth + columnWidth * 2;
                                wordSprites.get(i).right = spawnEndX + screenWidth + columnWidth * 2;
                            }
                        }
                        else if (difficulty == 4 && i < 10)
                        {
                            if (i == 8)
                            {
                                wordSprites.get(i).left = spawnStartX + screenWidth + columnWidth;
                                wordSprites.get(i).right = spawnEndX + screenWidth + columnWidth;
                            }
                            else if (i == 9)
                            {
                                wordSprites.get(i).left = spawnStartX + screenWidth + columnWidth * 2;
                                wordSprites.get(i).right = spawnEndX + screenWidth + columnWidth * 2;
                            }
                        }
                        else
                        {
                            if (difficulty == 5)
                            {
                                if (i == 10)
                                {
                                    wordSprites.get(i).left = spawnStartX + screenWidth;
                                    wordSprites.get(i).right = spawnEndX + screenWidth;
                                }
                                else if (i == 11)
                                {
                                    wordSprites.get(i).left = spawnStartX + screenWidth + columnWidth * 2;
                                    wordSprites.get(i).right = spawnEndX + screenWidth + columnWidth * 2;
                                }
                            }
                        }
                    }
                    else
                    {
                        // initial placement for first four sprites
                        if (i == 0)
                        {
                            // The first four sprites start two screens right and one column apart:
                            // x 3840, 4480, 5120 and 5760 for a width of 1920, each one unit wide.
                            wordSprites.get(i).left = screenWidth * 2;
                            wordSprites.get(i).right = screenWidth * 2 + unit;
                        }
                        else if (i == 1)
                        {
                            wordSprites.get(i).left = screenWidth * 2 + columnWidth;
                            wordSprites.get(i).right = screenWidth * 2 + columnWidth + unit;
                        }
                        else if (i == 2)
                        {
                            wordSprites.get(i).left = screenWidth * 2 + columnWidth * 2;
                            wordSprites.get(i).right = screenWidth * 2 + columnWidth * 2 + unit;
                        }
                        else if (i == 3)
                        {
                            wordSprites.get(i).left = screenWidth * 3;
                            wordSprites.get(i).right = screenWidth * 3 + unit;
                        }
                    }
                    // Drawing and collision read the rect, so it must be synced with the edge
                    // fields after any change to them.
                    wordSprites.get(i).rect.set(wordSprites.get(i).left, wordSprites.get(i).top, wordSprites.get(i).right, wordSprites.get(i).bottom);
                }
            }
        }

        /**
         * Each loop locks the canvas, redraws the whole frame and, at most once per loop, runs a
         * 40 ms logic tick. If drawing falls behind, the ticks catch up one per loop. The steps
         * that set up a word read newWord and wordDone before they are cleared near the end of the
         * frame, so the order of the blocks below matters.
         */
        @Override
        public void run()
        {
            while (running)
            {
                // Spins without drawing until the surface exists, since lockCanvas needs a valid
                // surface.
                if (!surfaceHolder.getSurface().isValid())
                {
                    continue;
                }
                canvas = surfaceHolder.lockCanvas();
                // The background is picked by gameType only when a word is first set up; later
                // changes come from the milestones at 40 and 60 words.
                if (newWord)
                {
                    // set the level background for the game type
                    levelBackground = R.drawable.a_sunrise;
                    if (gameType == 2)
                    {
                        levelBackground = R.drawable.a_nightsky;
                    }
                    else if (gameType == 3)
                    {
                        // The Mars background is found by name, so a missing drawable yields
                        // identifier 0 rather than a build error.
                        levelBackground = getResources().getIdentifier("a_mars", "drawable", getPackageName());
                    }
                    backgroundBitmap = BitmapFactory.decodeResource(getResources(), levelBackground);
                }
                // Drawing the full background each frame erases the previous frame, so nothing
                // else has to be cleared.
                canvas.drawBitmap(backgroundBitmap, null, backgroundRect, null);
                canvas.drawRect(groundRect, blackPaint);

                // Sets up the next word: picks it, applies the milestone for the current count and
                // resets the mask. wordDone triggers this on the frame after the last letter is
                // revealed.
                if (newWord || wordDone)
                {
                    // wordIndex only grows when a word is finished; this wraps it back to the
                    // start of the shuffled list.
                    if (wordIndex >= totalWords - 1)
                    {
                        wordIndex = 0;
                    }
                    currentPicName = wordList.get(wordIndex).get("picname");
                    targetWord = wordList.get(wordIndex).get("appword");
                    wordLength = targetWord.length();

                    // star and life can only spawn from their current stage
                    starGate = starStage;
                    lifeGate = lifeStage;

                    // increase difficulty and speed
                    if (wordsCompleted == 10)
                    {
                        difficulty = 2;
                        speedLevel = 1;
                        layoutWordSprites(); // newly spawned sprites follow difficulty and speed
                    }
                    else if (wordsCompleted == 20)
                    {
                        speedLevel = 2;
                    }
                    else if (wordsCompleted == 30)
                    {
                        speedLevel = 3;
                    }
                    else if (wordsCompleted == 40)
                    {
                        levelBackground = R.drawable.a_nightsky;
                        if (gameType == 2)
                        {
                            levelBackground = getResources().getIdentifier("a_mars", "drawable", getPackageName());
                        }
                        else if (gameType == 3)
                        {
                            levelBackground = getResources().getIdentifier("a_palmtree", "drawable", getPackageName());
                        }
                        backgroundBitmap = BitmapFactory.decodeResource(getResources(), levelBackground);
                        obstaclePhase = 1;
                        // obstacles start here, at the base speed
                        speedLevel = 1;
                        initObstacles();
                    }
                    else if (wordsCompleted == 50)
                    {
                        speedLevel = 2;
                    }
                    else if (wordsCompleted == 60)
                    {
                        levelBackground = R.drawable.a_sunrise;
                        backgroundBitmap = BitmapFactory.decodeResource(getResources(), levelBackground);
                        speedLevel = 3;
                    }
                    else if (wordsCompleted == 80)
                    {
                        speedLevel = 4;
                    }
                    // update scrollSpeed based on speedLevel
                    if (speedLevel == 1)
                    {
                        scrollSpeed = screenWidth/120;
                    }
                    else if (speedLevel == 2)
                    {
                        scrollSpeed = screenWidth/110;
                    }
                    else if (speedLevel == 3)
                    {
                        scrollSpeed = screenWidth/100;
                    }
                    else if (speedLevel == 4)
                    {
                        scrollSpeed = screenWidth/90;
                    }

                    // initialize maskedWord for the current word
                    maskedWord = "";
                    for (int i = 0; i < wordLength; i++)
                    {
                        maskedWord = maskedWord + "_";   // build masks to display
                    }
                }

                // Types 0 and 1 show the whole word and mark a position yellow once the mask holds
                // the same letter there; other types show the mask itself, with underscores for
                // hidden letters.
                if (gameType < 2)
                {
                    // found letters in yellow, the others in white
                    float offsetX = 0.0F;
                    for (int i = 0; i < wordLength; i++)
                    {
                        if (maskedWord.substring(i, i + 1).equals(targetWord.substring(i, i + 1)))
                        {
                            canvas.drawText(targetWord.substring(i, i + 1), screenWidth / 5 + offsetX, textY, yellowPaint);
                            // Each glyph is placed after the measured width of the one before it
                            // plus 2 px, so letters of mixed width do not overlap.
                            offsetX += yellowPaint.measureText(targetWord, i, i + 1) + 2.0F; //word placement
                        }
                        else
                        {
                            canvas.drawText(targetWord.substring(i, i + 1), screenWidth / 5 + offsetX, textY, whitePaint);
                            offsetX += whitePaint.measureText(targetWord, i, i + 1) + 2.0F; //word placement
                        }
                    }
                }
                else
                {
                    canvas.drawText(maskedWord.toUpperCase(), screenWidth / 5, textY, whitePaint);
                }

                // HUD row along the bottom: lives icon and count at the left, score at three
                // fifths of the width, then the words icon and count.
                canvas.drawBitmap(lifeIconBitmap, null, lifeIconRect, null);

                livesText = String.valueOf(lives);
                canvas.drawText(livesText, lifeTextX + 10, textY, whitePaint);
                scoreText = String.valueOf(score);
                canvas.drawText(scoreText, screenWidth * 3 / 5, textY, whitePaint);
                canvas.drawBitmap(letterWBitmap, null, letterIconRect, null);
                wordsText = String.valueOf(wordsCompleted);
                canvas.drawText(wordsText, screenWidth * 13 / 16 + lifeTextX + 10, textY, whitePaint);

                // bonusVisible stays true after it is set; resetting bonusFrames to 0 shows the
                // text again for 50 drawn frames.
                if (bonusVisible && bonusFrames < 50)
                {
                    canvas.drawText(bonusText, screenWidth * 3 / 5, bonusTextY, yellowPaint);
                    bonusFrames++;
                }

                // A new word rebuilds obstacles and sprites and resets startTime. The milestone
                // block above has already run, so obstacles set up at 40 words are placed again
                // here in the same frame.
                if (newWord)
                {
                    initObstacles();
                    // initialize word sprites and layout
                    loadLetterBitmaps();
                    layoutWordSprites();
                    // set start time for animation sync
                    startTime = System.currentTimeMillis();
                }
                // Pair 1 is drawn from phase 1, and pair 2 only above phase 1.
                if (obstaclePhase > 0)
                {
                    if (obstaclePhase > 0)
                    {
                        canvas.drawBitmap(obstacle1TopBitmap, null, obstacle1TopRect, null);
                        canvas.drawBitmap(obstacle1BottomBitmap, null, obstacle1BottomRect, null);
                    }
                    if (obstaclePhase > 1)
                    {
                        canvas.drawBitmap(obstacle2TopBitmap, null, obstacle2TopRect, null);
                        canvas.drawBitmap(obstacle2BottomBitmap, null, obstacle2BottomRect, null);
                    }
                }
                // The same difficulty test as in layoutWordSprites keeps drawing to the active
                // sprites; collected ones stay hidden until they respawn.
                for (int i = 0; i < maxSprites; i++)
                {
                    if (i >= 4 && (difficulty <= 1 || i >= 6) && (difficulty <= 2 || i >= 8) && difficulty <= 3)
                    {
                        // nothing for restricted sprites
                    }
                    else
                    {
                        if (wordSprites.get(i).bitmap != null && !wordSprites.get(i).collected)
                        {
                            canvas.drawBitmap(wordSprites.get(i).bitmap, null, wordSprites.get(i).rect, null);
                        }
                    }
                }

                // spawn a star or a life when the words completed reach the next stage, while
                // stages remain
                if (starGate < starStages.length && wordsCompleted == starStages[starGate] && starStage == starGate)
                {
                    starX = screenWidth + 10;
                    // The star rides low, two margins above the bottom of the screen, while a life
                    // appears near the top.
                    starY = screenHeight - (margin  * 2);
                    starRight = starX + unit;
                    starBottom = starY + unit;
                    starRect.set(starX, starY, starRight, starBottom);
                    starStage = starStage + 1;
                    starActive = true;
                }
                else if (lifeGate < lifeStages.length && wordsCompleted == lifeStages[lifeGate] && lifeStage == lifeGate)
                {
                    lifeX = screenWidth + 10;
                    lifeTop = 10;
                    lifeRight = lifeX + unit;
                    lifeBottom = lifeTop + unit;
                    lifeRect.set(lifeX, lifeTop, lifeRight, lifeBottom);
                    lifeStage = lifeStage + 1;
                    lifeActive = true;
                }

                // render active power-ups
                if (starActive)
                {
                    starRect.set(starX, starY, starRight, starBottom);
                    canvas.drawBitmap(starBitmap, null, starRect, null);
                }
                else if (lifeActive)
                {
                    lifeRect.set(lifeX, lifeTop, lifeRight, lifeBottom);
                    canvas.drawBitmap(lifeBitmap, null, lifeRect, null);
                }

                // load the word image on new word prepared
                if (newWord || wordDone)
                {
                    // The picture is looked up by its drawable name from the word list.
                    wordImageResId = getResources().getIdentifier(currentPicName, "drawable", getPackageName());
                    wordImageBitmap = BitmapFactory.decodeResource(getResources(), wordImageResId);
                    newWord = false;
                    wordDone = false;
                }
                if (wordImageBitmap != null && wordImageRect != null)
                {
                    canvas.drawBitmap(wordImageBitmap, null, wordImageRect, null);
                }

                if (gameType == 3)
                {
                    // draw question mark display
                    canvas.drawBitmap(questionBitmap, null, questionRect, null);
                }

                // batRect is refreshed from the edge fields before drawing, since collision checks
                // may have changed it in the previous tick.
                batRect.set(batLeft, batY, batRight, batBottom);
                // draw bat and check movements
                if (!crashed && !flapping)
                {
                    canvas.drawBitmap(batUpBitmap, null, batRect, null);
                }
                else if (!crashed && flapping && flapFrame < 5)
                {
                    canvas.drawBitmap(batDownBitmap, null, batRect, null);
                    flapFrame++;
                    if (flapFrame == 5)
                    {
                        flapping = false;
                    }
                }
                else if (crashed)
                {
                    canvas.drawBitmap(batCrashedBitmap, null, batRect, null);
                    // play crash sound once
                    if (crashSoundPlayed == 0)
                    {
                        if (soundPool != null && crySoundId != 0)
                        {
                            soundPool.play(crySoundId, 1f, 1f, 0, 0, 1f);
                        }
                        crashSoundPlayed++;
                    }
                }

                // check level complete
                if (gameType == 0 && score > 10000)
                {
                    levelDone = true;
                }

                // While neither flag is set the tick logic below runs; otherwise the game-over
                // branch counts frames until the save.
                if (!levelDone && !crashed)
                {
                    currentTime = System.currentTimeMillis();
                    elapsedTime = currentTime - startTime;
                    // Fixed timestep: ticks are due at 0, 40, 80 ms and so on after startTime,
                    // however often frames are drawn.
                    if (elapsedTime >= nextBonusTime)
                    {
                        // schedule the next tick
                        nextBonusTime += frameInterval;

                        elapsedTicks = elapsedTicks + 1;

                        // Jump and gravity logic
                        if (touching)
                        {
                            if (jumpPending)
                            {
                                batY = batY - jumpStep;
                                jumpPending = false;
                            }
                            // The fall speeds up at ticks 15, 30 and 45 after a touch. For height
                            // 1080 (above 720) it goes 9, 10, 12, 14 px per tick; for height 720
                            // it goes 6, 7, 8, 9.
                            if (screenHeight > 720)
                            {
                                if (elapsedTicks == 15)
                                {
                                    flapStep = flapStep  + 1;
                                }
                                else if (elapsedTicks == 30 || elapsedTicks == 45)
                                {
                                    flapStep = flapStep + 2;
                                }
                            }
                            else
                            {
                                if (elapsedTicks == 15 || elapsedTicks == 30 || elapsedTicks == 45)
                                {
                                    flapStep = flapStep + 1;
                                }
                            }
                            batY = batY + flapStep;
                            batBottom = batY + blockSize;
                            batRect.set(batLeft, batY, batRight, batBottom);
                        }

                        // Each block that has gone past the left edge is placed again at the right
                        // before moving. The rect takes the position from before the move, so what
                        // is drawn trails the fields by one tick.
                        if (obstaclePhase > 0)
                        {
                            // respawn obstacles that left the screen, then scroll them left
                            if (obstacle1TopRight <= 0)
                            {
                                spawnLane = 2;
                                placeObstacle(spawnLane);
                            }
                            if (obstacle1BottomRight <= 0)
                            {
                                spawnLane = 4;
                                placeObstacle(spawnLane);
                            }
                            obstacle1TopRect.set(obstacle1TopLeft, obstacle1TopY, obstacle1TopRight, obstacle1TopBottomY);
                            obstacle1BottomRect.set(obstacle1BottomLeft, obstacle1BottomTopY, obstacle1BottomRight, obstacle1BottomBottomY);
                            obstacle1TopLeft = obstacle1TopLeft - scrollSpeed;
                            obstacle1TopRight = obstacle1TopRight - scrollSpeed;
                            obstacle1BottomLeft = obstacle1BottomLeft - scrollSpeed;
                            obstacle1BottomRight = obstacle1BottomRight - scrollSpeed;

                            if (obstaclePhase > 1)
                            {
                                if (obstacle2TopRight <= 0)
                                {
                                    spawnLane = 1;
                                    placeObstacle(spawnLane);
                                }
                                if (obstacle2BottomRight <= 0)
                                {
                                    spawnLane = 3;
                                    placeObstacle(spawnLane);
                                }
                                obstacle2TopRect.set(obstacle2TopLeft,  obstacle2TopTopY, obstacle2TopRight,  obstacle2TopBottomY);
                                obstacle2BottomRect.set(obstacle2BottomLeft, obstacle2BottomTop, obstacle2BottomRight, obstacle2BottomBottomY);
                                obstacle2TopLeft = obstacle2TopLeft - scrollSpeed;
                                obstacle2TopRight = obstacle2TopRight - scrollSpeed;
                                obstacle2BottomLeft = obstacle2BottomLeft - scrollSpeed;
                                obstacle2BottomRight = obstacle2BottomRight - scrollSpeed;
                            }
                        }

                        // star and life scroll left at 3/2 of the scroll speed until they leave the screen
                        if (starActive || lifeActive)
                        {
                            if (starActive)
                            {
                                // Scroll is scrollSpeed * 3 / 2 in integer maths, for example 24
                                // px per tick when scrollSpeed is 16 and 25 when it is 17.
                                if (starRight <= 0)
                                {
                                    starActive = false;
                                }
                                starRect.set(starX, starY, starRight, starBottom);
                                starX = starX - scrollSpeed * 3/2;
                                starRight = starRight - scrollSpeed * 3/2;
                            }
                            if (lifeActive)
                            {
                                if (lifeRight <= 0)
                                {
                                    lifeActive = false;
                                }
                                lifeRect.set(lifeX, lifeTop, lifeRight, lifeBottom);
                                lifeX = lifeX - scrollSpeed * 3/2;
                                lifeRight = lifeRight - scrollSpeed * 3/2;
                            }
                        }

                        // respawn sprites that moved off-screen, then scroll all sprites left
                        for (int i = 0; i < maxSprites; i++)
                        {
                            if (i >= 4 && (difficulty <= 1 || i >= 6) && (difficulty <= 2 || i >= 8) && difficulty <= 3)
                            {
                                // nothing for restricted sprites
                            }
                            else
                            {
                                // A sprite whose right edge reaches 0 gets a new letter and a
                                // random height, and reappears four units past the right edge: x
                                // 2432 to 2560 at width 1920.
                                if (wordSprites.get(i).right <= 0)
                                {
                                    // choose a new letter and respawn offscreen to the right
                                    wordSprites.get(i).collected = false;
                                    String respawnLetter = pickWordLetter();
                                    wordSprites.get(i).letter = respawnLetter;
                                    wordSprites.get(i).bitmap = findLetterBitmap(respawnLetter);
                                    int yPos = random.nextInt(spawnRange);
                                    wordSprites.get(i).left = spawnStartX;
                                    wordSprites.get(i).right = spawnEndX;
                                    wordSprites.get(i).top = yPos;
                                    wordSprites.get(i).bottom = unit + yPos;
                                    wordSprites.get(i).rect.set(spawnStartX, yPos, spawnEndX, unit + yPos);
                                }
                                // Every active sprite moves left by the same scrollSpeed, so the
                                // gaps between them stay fixed while they are on screen.
                                int newLeft = wordSprites.get(i).left - scrollSpeed;
                                int newRight = wordSprites.get(i).right - scrollSpeed;
                                wordSprites.get(i).left = newLeft;
                                wordSprites.get(i).right = newRight;
                                wordSprites.get(i).rect.set(newLeft, wordSprites.get(i).top, newRight, wordSprites.get(i).bottom);
                            }
                        }

                        // crash when the bat leaves the play area
                        if (batY >= groundY || batBottom < 0)
                        {
                            crashed = true;
                            jumpStep = 0;
                        }
                        for (int i = 0; i < maxSprites; i++)
                        {
                            if (i >= 4 && (difficulty <= 1 || i >= 6) && (difficulty <= 2 || i >= 8) && difficulty <= 3)
                            {
                                // nothing for restricted sprites
                            }
                            else
                            {
                                // collected is set first, so a sprite scores or costs a life only
                                // once, even if the bat stays over it for several ticks.
                                if ((batRect.intersect(wordSprites.get(i).rect)) && (!wordSprites.get(i).collected))
                                {
                                    wordSprites.get(i).collected = true;
                                    String collided = wordSprites.get(i).letter;
                                    boolean letterFound = false;
                                    // Every position holding the letter is revealed and scored.
                                    // For "BOOK" and "O", positions 1 and 2 give 16 and 24, the
                                    // score rises by 40 and the bonus text shows the last value,
                                    // "+24".
                                    for (int k = 0; k < wordLength; k++)
                                    {
                                        if (collided.equals(targetWord.substring(k, k + 1)))
                                        {
                                            // Later positions are worth more: (k + 1) * 8, so the
                                            // first letter gives 8 and the fourth gives 32.
                                            letterBonus = (k + 1) * 8;
                                            score = score + letterBonus;
                                            bonusText = "+" + letterBonus;
                                            bonusVisible = true;
                                            bonusFrames = 0;
                                            if (k == 0)
                                            {
                                                // The mask is rebuilt around position k; for "____"
                                                // with k = 2 and "O" the middle branch gives "__" +
                                                // "O" + "_" = "__O_".
                                                maskedWord = targetWord.substring(k, k + 1) + maskedWord.substring(k + 1, wordLength);
                                            }
                                            else if (k == wordLength - 1)
                                            {
                                                maskedWord = maskedWord.substring(0, k) + targetWord.substring(k, k + 1);
                                            }
                                            else
                                            {
                                                maskedWord = maskedWord.substring(0, k) + collided + maskedWord.substring(k + 1, wordLength);
                                            }
                                            letterFound = true;
                                        }
                                    }
                                    // A letter found nowhere in the word costs one life, and
                                    // reaching 0 lives ends the game as a crash.
                                    if (!letterFound)
                                    {
                                        // wrong letter costs a life
                                        if (soundPool != null && ohnoSoundId != 0){ soundPool.play(ohnoSoundId, 1f, 1f, 0, 0, 1f); }
                                        lives = lives - 1;
                                        if (lives == 0)
                                        {
                                            crashed = true;
                                        }
                                    }
                                    else
                                    {
                                        if (soundPool != null && yippeeSoundId != 0){ soundPool.play(yippeeSoundId, 1f, 1f, 0, 0, 1f); }
                                    }
                                    // The word is done once every position is revealed. The bonus
                                    // is wordLength * 36, for example 144 for four letters, and
                                    // the next word is set up on the following frame because
                                    // wordDone is set.
                                    if (maskedWord.equals(targetWord))
                                    {
                                        wordDone = true;
                                        wordBonus = wordLength * 36;
                                        if (soundPool != null && wordDoneSoundId != 0)
                                        {
                                            soundPool.play(wordDoneSoundId, 1f, 1f, 0, 0, 1f);
                                        }
                                        score = score + wordBonus;
                                        bonusText = "+" + wordBonus;
                                        bonusVisible = true;
                                        bonusFrames = 0;
                                        wordIndex = wordIndex + 1;
                                        wordsCompleted = wordsCompleted + 1;
                                    }
                                }
                            }
                        }

                        // check collision with obstacles
                        if (obstaclePhase > 0)
                        {
                            // Obstacle pairs are checked only once their phase is active, since
                            // their rects are created by initObstacles.
                            if (batRect.intersect(obstacle1TopRect) || batRect.intersect(obstacle1BottomRect))
                            {
                                crashed = true;
                                jumpStep = 0;
                            }
                        }
                        if (obstaclePhase > 1)
                        {
                            if (batRect.intersect(obstacle2TopRect) || batRect.intersect(obstacle2BottomRect))
                            {
                                crashed = true;
                                jumpStep = 0;
                            }
                        }

                        // Collecting a star only adds to the starsCollected count that
                        // saveProgress stores; the star is then hidden.
                        if (starActive && starRect != null)
                        {
                            if (batRect.intersect(starRect))
                            {
                                starsCollected = starsCollected + 1;
                                if (soundPool != null && starPickupSoundId != 0)
                                {
                                    soundPool.play(starPickupSoundId, 1f, 1f, 0, 0, 1f);
                                }
                                starActive = false;
                            }
                        }

                        // Each life picked up adds one; no upper limit applies.
                        if (lifeActive && lifeRect != null)
                        {
                            if (batRect.intersect(lifeRect))
                            {
                                if (soundPool != null && lifePickupSoundId != 0)
                                {
                                    soundPool.play(lifePickupSoundId, 1f, 1f, 0, 0, 1f);
                                }
                                lives = lives + 1;
                                lifeActive = false;
                            }
                        }
                    }
                }
                else
                {
                    // game over: save and leave after a short pause
                    jumpStep = 0;
                    idleFrames = idleFrames + 1;
                    if (idleFrames > 20)
                    {
                        saveProgress();
                    }
                }
                // Posting the canvas shows the frame and releases the lock taken at the top of the
                // loop.
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

        /**
         * Searches answerWords for the letter and returns the letterBitmaps entry at the same
         * index, so letterBitmaps needs at least as many entries as answerWords. A match is also
         * stored in defaultLetterBitmap, which becomes the fallback for later misses.
         */
        public final Bitmap findLetterBitmap(String letter)
        {
            // map letter to letterBitmaps index; keeps the last bitmap if none matches
            for (int i = 0; i < answerWords.length; i++)
            {
                if (letter.equals(answerWords[i]))
                {
                    defaultLetterBitmap = letterBitmaps[i];
                    break;
                }
            }
            return defaultLetterBitmap;
        }


        /**
         * Draws from a pool of wordPoolSize alphabet slots plus letterSpacing slots per target
         * letter. For a 26-letter pool and "CAT", picks 26 to 37 (12 of 38) return a random letter
         * of "CAT", and picks 0 to 25 return that alphabet entry, which may also be in the word.
         * targetWord must not be empty, because random.nextInt rejects a bound of 0.
         */
        public final String pickWordLetter()
        {
            // pick a letter that may or may not be a letter from the target word, and updates lastLetter
            hiddenSlots = letterSpacing * wordLength;
            candidatePool = wordPoolSize + hiddenSlots;
            randomPick = random.nextInt(candidatePool);
            randomLetterIndex = random.nextInt(wordLength);

            if (randomPick > wordPoolSize - 1)
            {
                lastLetter = targetWord.substring(randomLetterIndex, randomLetterIndex + 1);
            }
            else
            {
                lastLetter = answerWords[randomPick];
            }
            return lastLetter;
        }

        /**
         * Handles only ACTION_DOWN and returns true so the view keeps receiving the gesture. It
         * runs on the UI thread and only sets fields; the game thread applies the jump on its next
         * tick.
         */
        public boolean onTouchEvent(MotionEvent event)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    touching = true;
                    // This block runs unless both crashed and levelDone are set.
                    if (!crashed || !levelDone)
                    {
                        // Resets the fall speed and the tick counter, so every touch restarts the
                        // slow start of the fall, and queues one jump.
                        flapStep = screenHeight / 120;
                        elapsedTicks = 0;
                        jumpPending = true;
                        flapping = true;
                        flapFrame = 0;
                        if (soundPool != null && wingbeatSoundId != 0)
                        {
                            soundPool.play(wingbeatSoundId, 1f, 1f, 0, 0, 1f);
                        }
                    }
                    break;
                }
            }
            return true;
        }
    }
}
