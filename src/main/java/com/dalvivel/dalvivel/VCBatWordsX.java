/*
 * Runs the game screen. onCreate reads the mode from the GAME_TYPE extra, works out every layout
 * size from the display size, loads course words, bitmaps and twelve card objects, and hands
 * drawing to a GameSurface. Sounds exist only between onResume, which builds a SoundPool and loads
 * seven samples into soundIds, and onPause, which releases it, stops the surface and finishes the
 * activity. The public fields hold state shared through the activity reference passed to
 * GameSurface, DelayedAction and SoundLoadListener.
 */
package com.dalvivel.dalvivel;

import tasks.DelayedAction;

import utils.AppUtils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import course.CourseLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import game.SoundLoadListener;
import game.GameSurface;
import game.WordCard;

public class VCBatWordsX extends Activity
{
    /**
     * Two 21-entry sequences stepping by 5: 2 to 102 and 4 to 104.
     */
    public final int[] rowOffsetsA = {2, 7, 12, 17, 22, 27, 32, 37, 42, 47, 52, 57, 62, 67, 72, 77, 82, 87, 92, 97, 102};
    public final int[] rowOffsetsB = {4, 9, 14, 19, 24, 29, 34, 39, 44, 49, 54, 59, 64, 69, 74, 79, 84, 89, 94, 99, 104};
    /**
     * The indexes follow the load order in onResume: 0 is swipe_down and 6 is swipe_left.
     */
    public final int[] soundIds = new int[7];
    public long startTime = 0;
    public long pauseTime = 0;
    public final long frameDelay = (long) 40;
    public long elapsedTime = 0;
    public Rect playfieldRect, bottomRect, hintRect, pauseRect, targetRect, exitRect, soundRect, menuRect, backRect, replayRect, nextRect, letterRect, wordRect;
    public String backgroundName = "a_sunrise";
    public boolean isReady, isMuted, isPaused, isGameOver, isFinished, isLocked, isRunning, isWon, answerShown, isHintShown;
    public int gameType, wordTotal, screenWidth, screenHeight, quarterHeight, targetSize, barHeight, barTop, bottomLine, laneBottom, thirdWidth, cardSize;
    public int tripleBarHeight, fieldCenterY, buttonTop, textSize, stepSmall, stepLarge, extraOffset, cardEndX, rightEdge, level, widthStep;
    public int cardsPerPage, wordsPerPage, cardLeft, cardRight, selected, phase, targetLeft, targetRight, targetTop, targetBottom, topMargin, livesLeft;
    public int centerX, pauseButtonY, rowGap, cardWidth, centerPad, lowerLimit, cardsVisible, wordsFound, lettersFound, errors, wrongCount, bonusCount, slotPadding;
    public int scrollOffset, xOffset, yOffset, rowY, dotSize, shift, batCount, smallStep, rowTop, bottomPanelY, bgX, tileSize, wordStep, nextStop;
    public int leftmostPad, rowBottom, dragX, dragY, exitGap, cardIndex, cardEndY, leftEdge, margin, spacing, bottomBarY, tilesVisible, tileLimit;
    public SharedPreferences prefs;
    public String currentWord, language, detailFilename, answerText;
    public String currentLetter = "A";
    public Paint cellPaint, textPaint, rectPaint;
    public GameSurface view;
    public SoundPool soundPool;
    public ArrayList aNames;
    public Random random;
    public Bitmap lastHit, batUp, batMid, batDown, batSad, lifeIcon, batDizzy, leftArrow, rightArrow, exitIcon, soundIcon, boom1, boom2, boom3, obstacle;
    public final int totalCards = 12;
    public ArrayList cards;
    public String[] words;
    public Bitmap[] frames;
    public Bitmap faceBitmap;

    /**
     * Decodes every drawable named in the bw_zero_tap array into frames, looking each one up by
     * name, then builds totalCards cards that all show frames[0] between cardLeft and cardRight.
     * It reads cardLeft, cardRight and cardSize, so it must run after onCreate sets them; an empty
     * name array makes frames[0] throw.
     */
    public final void loadCards()
    {
        String[] imageNames = getResources().getStringArray(R.array.bw_zero_tap);
        frames = new Bitmap[imageNames.length];
        for (int i = 0; i < imageNames.length; i++)
        {
            frames[i] = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(imageNames[i], "drawable", getPackageName()));
        }
        faceBitmap = frames[0];
        cards = new ArrayList();
        for (int i = 0; i < totalCards; i++)
        {
            WordCard card = new WordCard();
            card.bitmap = frames[0];
            card.hit = false;
            card.left = cardLeft;
            card.right = cardRight;
            card.top = 0;
            card.size = cardSize;
            // Each card gets its own Rect, so changing one card's bounds leaves the others
            // unchanged.
            card.bounds = new Rect(0, 0, 0, 0);
            card.letter = "A";
            cards.add(card);
        }
    }

    @Override
    public final void onCreate(Bundle state)
    {
        super.onCreate(state);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        view = new GameSurface(this, this);
        setContentView(view);
        Bundle bundle = getIntent().getExtras();
        // Without extras gameType stays 0, and the course name built below becomes "game_bw0".
        if (bundle != null)
        {
            gameType = bundle.getInt("GAME_TYPE");
        }
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        random = new Random();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        screenWidth = width;
        int height = metrics.heightPixels;
        screenHeight = height;
        int halfHeight = height / 2;
        // On a 1920x1080 screen: targetSize 135, barHeight 108, textSize 90, barTop 972,
        // bottomLine 1070, buttonTop 962, fieldCenterY 486.
        targetSize = height / 8;
        int tenthHeight = height / 10;
        barHeight = tenthHeight;
        textSize = height / 12;
        int top = height - tenthHeight;
        barTop = top;
        bottomLine = height - 10;
        buttonTop = bottomLine - tenthHeight;
        fieldCenterY = top / 2;
        tripleBarHeight = tenthHeight * 3;
        quarterHeight = height / 4;
        laneBottom = top - cardSize;
        thirdWidth = width / 3;
        int buttonSize = width / 12;
        int halfButton = buttonSize / 2;
        cardSize = width / 15;
        int twoCards = width * 2 / 15;
        // Card columns start past the right screen edge: at width 1920, cardLeft = 1920*4/15 +
        // 1920 = 2432 and cardRight = 640 + 1920 = 2560. Multiplying before dividing keeps the
        // integer result exact.
        cardLeft = width * 4 / 15 + width;
        cardRight = thirdWidth + width;
        cardEndX = cardSize + width;
        rightEdge = width + twoCards;
        bottomRect = new Rect(0, barTop, screenWidth, screenHeight);
        playfieldRect = new Rect(0, 0, screenWidth, barTop);
        // The hint and sound boxes are centred on half the height: at 1920x1080 buttonSize is 160,
        // so hintRect is (10, 380, 330, 700) and soundRect is (90, 460, 250, 620).
        hintRect = new Rect(10, halfHeight - buttonSize, buttonSize * 2 + 10, halfHeight + buttonSize);
        int soundLeft = halfButton + 10;
        soundRect = new Rect(soundLeft, halfHeight - halfButton, buttonSize + soundLeft, halfHeight + halfButton);
        pauseRect = new Rect(10, bottomLine - textSize, textSize + 10, screenHeight - 5);
        // The exit box starts at 13/16 of the width, 1560 at width 1920, and shares the pause
        // box's top and bottom.
        int exitLeft = screenWidth * 13 / 16;
        exitRect = new Rect(exitLeft, bottomLine - textSize, textSize + exitLeft, screenHeight - 5);
        targetRect = new Rect(0, 0, 0, 0);
        letterRect = new Rect(0, 0, 0, 0);
        wordRect = new Rect(0, 0, 0, 0);
        stepSmall = screenHeight / 120;
        stepLarge = screenHeight / 6;
        targetLeft = thirdWidth;
        targetRight = targetLeft + targetSize;
        targetTop = quarterHeight;
        targetBottom = targetTop + targetSize;
        // This replaces the empty targetRect made above; at 1920x1080 it spans (640, 270, 775,
        // 405).
        targetRect = new Rect(targetLeft, targetTop, targetRight, targetBottom);
        livesLeft = 4;
        cellPaint = new Paint();
        cellPaint.setStyle(Paint.Style.FILL);
        cellPaint.setColor(Color.BLACK);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        rectPaint = new Paint();
        rectPaint.setColor(Color.YELLOW);
        rectPaint.setTextSize(textSize);
        cardsPerPage = 5;
        level = 1;
        selected = 0;
        phase = 1;
        widthStep = screenWidth / 120;
        aNames = CourseLoader.loadCourseWords(this, "game_bw" + gameType);
        words = getResources().getStringArray(R.array.bw_words);
        wordTotal = words.length;
        // The words are shuffled right after loading, so each run meets the course words in a new
        // order.
        Collections.shuffle(aNames);
        // Called only after cardLeft, cardRight and cardSize are set, since loadCards copies them
        // into every card.
        loadCards();
        if (gameType == 3)
        {
            // The obstacle bitmap is decoded only for mode 3 and stays null in the other modes.
            obstacle = BitmapFactory.decodeResource(getResources(), R.drawable.obstacle);
        }
        batUp = BitmapFactory.decodeResource(getResources(), R.drawable.bat_up);
        batMid = BitmapFactory.decodeResource(getResources(), R.drawable.bat_mid);
        batDown = BitmapFactory.decodeResource(getResources(), R.drawable.bat_down);
        lifeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.life);
        soundIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sound);
        boom2 = BitmapFactory.decodeResource(getResources(), R.drawable.boom_2);
        boom3 = BitmapFactory.decodeResource(getResources(), R.drawable.boom_3);
        boom1 = BitmapFactory.decodeResource(getResources(), R.drawable.boom_1);
        // The no-argument Handler is bound to the thread creating this activity, so DelayedAction
        // with code 19 runs there 600 ms after creation.
        new Handler().postDelayed(new DelayedAction(19, this), 600);
    }

    @Override
    public final void onPause()
    {
        // Releasing the pool frees its native resources, and nulling it makes the check safe;
        // onResume always builds a fresh pool.
        SoundPool pool = soundPool;
        if (pool != null)
        {
            pool.release();
            soundPool = null;
        }
        GameSurface surface = view;
        if (surface != null)
        {
            surface.running = false;
        }
        // Finishing here means the game screen never survives a pause: any way of leaving ends it
        // and returns to the activity below.
        finish();
        super.onPause();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        AudioAttributes attrs = AppUtils.audioAttributes(1, 1);
        // A new pool is built on each resume because onPause released the last one. SoundPool.load
        // is asynchronous, so a sample can play only after the load-complete listener is called;
        // soundIds keeps the returned sample ids in a fixed order.
        soundPool = AppUtils.createSoundPool(attrs, 3);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 1));
        soundIds[0] = soundPool.load(this, R.raw.swipe_down, 1);
        soundIds[1] = soundPool.load(this, R.raw.tap_down, 1);
        soundIds[2] = soundPool.load(this, R.raw.correct, 1);
        soundIds[3] = soundPool.load(this, R.raw.warning, 1);
        soundIds[4] = soundPool.load(this, R.raw.boom, 1);
        soundIds[5] = soundPool.load(this, R.raw.bat, 1);
        soundIds[6] = soundPool.load(this, R.raw.swipe_left, 1);
    }
}
