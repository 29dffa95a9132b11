/*
 * Runs a letter-collecting side-scroller on a SurfaceView, keeping all game state in the shared
 * BatWordsX object that every method reads and writes. Each pass of the run loop locks the canvas
 * and, on a frame that starts a new word (gameOver or gamePaused), loads that word, sets the
 * scroll speed for the level and blanks the guessed word. It then draws the background, word
 * progress, counters, pillars, letter tiles, bonus items and the bat. When the tick deadline has
 * passed it applies gravity, scrolls every obstacle left by marginStep, respawns those that left
 * the screen and tests collisions that fill in letters, cost or grant lives, or end the game. A
 * touch sets the upward jump and gravity reset that the next tick applies. initSlots, placeSlot
 * and placeTiles position obstacles, and randomLetter and bitmapFor choose each tile's letter and
 * image.
 */
package app.quiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalvivel.luvlingualanguages.BatWordsX;

import java.util.HashMap;

public final class GameLoopView
  extends SurfaceView
  implements Runnable
{
  /**
   * Canvas locked for the current frame; it is valid only between lockCanvas and
   * unlockCanvasAndPost inside run.
   */
  public Canvas canvas;
  public final BatWordsX game;
  public final SurfaceHolder holder;
  /**
   * Volatile so a change from another thread is seen by the loop; run returns once it reads false.
   */
  public volatile boolean running = false;
  
  /**
   * The holder is fetched once here; run checks its surface for validity on every frame instead.
   */
  public GameLoopView(BatWordsX paramBatWordsX, Context paramContext)
  {
    super(paramContext);
    this.game = paramBatWordsX;
    this.holder = getHolder();
  }
  
  /**
   * Places the pillar slots at their starting x ranges, off screen to the right so they scroll in.
   * When wordIndex > 0, slots 2 and 4 are placed for their random heights and then get new x
   * ranges. Example: screenWidth 1000, batWidth 100, obstacleWidth 300 puts slot 2 at x 1400..1500
   * and slot 4 at x 2100..2200. The Rects are created here and are later only updated with set.
   */
  public final void initSlots()
  {
    BatWordsX localBatWordsX = this.game;
    if (localBatWordsX.wordIndex > 0)
    {
      placeSlot(2);
      placeSlot(4);
      localBatWordsX.pillarStep = (localBatWordsX.obstacleWidth + localBatWordsX.screenWidth + localBatWordsX.batWidth);
      localBatWordsX.spawnCount = (localBatWordsX.obstacleWidth + localBatWordsX.screenWidth + localBatWordsX.batWidth * 2);
      localBatWordsX.wordStep = (localBatWordsX.screenWidth * 2 + localBatWordsX.batWidth);
      localBatWordsX.batRight = (localBatWordsX.screenWidth * 2 + localBatWordsX.batWidth * 2);
      localBatWordsX.starRect = new Rect(localBatWordsX.pillarStep, localBatWordsX.spawnStep, localBatWordsX.spawnCount, localBatWordsX.starCount);
      localBatWordsX.wordRect = new Rect(localBatWordsX.wordStep, localBatWordsX.batTop, localBatWordsX.batRight, localBatWordsX.batBottom);
      return;
    }
    if (localBatWordsX.wordIndex > 1)
    {
      placeSlot(1);
      placeSlot(3);
      // Slots 1 and 3 follow the same pattern, each batWidth wide, with slot 3 shifted a further
      // two obstacleWidths to the right.
      localBatWordsX.obstacleSpeed = (localBatWordsX.screenWidth + localBatWordsX.batWidth);
      localBatWordsX.pillarTop = (localBatWordsX.screenWidth + localBatWordsX.batWidth * 2);
      localBatWordsX.starStep = (localBatWordsX.screenWidth + localBatWordsX.obstacleWidth * 2 + localBatWordsX.batWidth);
      localBatWordsX.lifeCount = (localBatWordsX.screenWidth + localBatWordsX.obstacleWidth * 2 + localBatWordsX.batWidth * 2);
      localBatWordsX.batRect = new Rect(localBatWordsX.obstacleSpeed, localBatWordsX.pillarGap, localBatWordsX.pillarTop, localBatWordsX.pillarBottom);
      localBatWordsX.lifeRect = new Rect(localBatWordsX.starStep, localBatWordsX.lifeStep, localBatWordsX.lifeCount, localBatWordsX.wordsCollected);
    }
  }
  
  /**
   * Moves one pillar slot to the respawn x range thirdPillarX..fourthPillarX, with a random top in
   * [0, gapHeight) and a height of batWidth. Each slot copies obstacleBitmap into its own bitmap
   * field. Slots 1 and 3 move only while wordIndex > 1, and any other number changes nothing.
   * gapHeight must be positive, or Random.nextInt throws IllegalArgumentException.
   */
  public final void placeSlot(int paramInt)
  {
    BatWordsX localBatWordsX = this.game;
    if (paramInt == 2)
    {
      localBatWordsX.groundBitmap = localBatWordsX.obstacleBitmap;
      localBatWordsX.spawnStep = localBatWordsX.random.nextInt(localBatWordsX.gapHeight);
      localBatWordsX.starCount = (localBatWordsX.spawnStep + localBatWordsX.batWidth);
      localBatWordsX.pillarStep = localBatWordsX.thirdPillarX;
      localBatWordsX.spawnCount = localBatWordsX.fourthPillarX;
    }
    else if (paramInt == 4)
    {
      localBatWordsX.gemBitmap = localBatWordsX.obstacleBitmap;
      localBatWordsX.batTop = localBatWordsX.random.nextInt(localBatWordsX.gapHeight);
      localBatWordsX.batBottom = (localBatWordsX.batTop + localBatWordsX.batWidth);
      localBatWordsX.wordStep = localBatWordsX.thirdPillarX;
      localBatWordsX.batRight = localBatWordsX.fourthPillarX;
    }
    if (localBatWordsX.wordIndex > 1)
    {
      if (paramInt == 1)
      {
        localBatWordsX.backgroundBitmap = localBatWordsX.obstacleBitmap;
        localBatWordsX.pillarGap = localBatWordsX.random.nextInt(localBatWordsX.gapHeight);
        localBatWordsX.pillarBottom = (localBatWordsX.pillarGap + localBatWordsX.batWidth);
        localBatWordsX.obstacleSpeed = localBatWordsX.thirdPillarX;
        localBatWordsX.pillarTop = localBatWordsX.fourthPillarX;
        return;
      }
      if (paramInt == 3)
      {
        localBatWordsX.ceilingBitmap = localBatWordsX.obstacleBitmap;
        localBatWordsX.lifeStep = localBatWordsX.random.nextInt(localBatWordsX.gapHeight);
        localBatWordsX.wordsCollected = (localBatWordsX.lifeStep + localBatWordsX.batWidth);
        localBatWordsX.starStep = localBatWordsX.thirdPillarX;
        localBatWordsX.lifeCount = localBatWordsX.fourthPillarX;
      }
    }
  }
  
  /**
   * Gives every active letter tile a fresh letter, image and position, and clears its hit flag so
   * it is drawn again. bounds uses col as left, attempts as top, row as right and index as bottom.
   */
  public final void placeTiles()
  {
    int i = 0;
    // The break below fixes how many tiles are active. Tracing it: scrollStep 1 breaks at i = 4 (4
    // tiles), scrollStep 2 breaks at i = 6 (6 tiles) and scrollStep 3 breaks at i = 8 (8 tiles).
    // From scrollStep 4 on it never breaks, so initialWordSlots alone limits the count.
    while (i < this.game.initialWordSlots)
    {
      // tiles beyond the first four are only active for the current row count
      if ((i >= 4) && ((this.game.scrollStep <= 1) || (i >= 6)) && ((this.game.scrollStep <= 2) || (i >= 8)) && (this.game.scrollStep <= 3)) {
        break;
      }
      ((BitmapTile)this.game.obstacleList.get(i)).flagged = false;
      // The letter is picked first because bitmapFor looks up the image by that exact string.
      String str = randomLetter();
      ((BitmapTile)this.game.obstacleList.get(i)).letter = str;
      ((BitmapTile)this.game.obstacleList.get(i)).bitmap = bitmapFor(str);
      int j;
      if (i < 4)
      {
        // The first four tiles sit in the top band [0, gapHeight). Later tiles are pushed down by
        // pillarSpacing or widePillarSpacing; tiles 4 to 7 still end above gapHeight, the ground.
        j = this.game.random.nextInt(this.game.gapHeight);
        ((BitmapTile)this.game.obstacleList.get(i)).attempts = j;
        ((BitmapTile)this.game.obstacleList.get(i)).index = (j + this.game.batWidth);
      }
      else if (((this.game.scrollStep == 2) || (this.game.scrollStep == 3)) && (i < 8))
      {
        // Example: gapHeight 600 and pillarSpacing 200 give a top in 200..599. gapHeight must
        // exceed pillarSpacing, or nextInt throws.
        j = this.game.random.nextInt(this.game.gapHeight - this.game.pillarSpacing) + this.game.pillarSpacing;
        ((BitmapTile)this.game.obstacleList.get(i)).attempts = j;
        ((BitmapTile)this.game.obstacleList.get(i)).index = (j + this.game.batWidth);
      }
      else if (this.game.scrollStep > 3)
      {
        // Example: gapHeight 600 and widePillarSpacing 300 give a top in 300..899.
        j = this.game.random.nextInt(this.game.gapHeight) + this.game.widePillarSpacing;
        ((BitmapTile)this.game.obstacleList.get(i)).attempts = j;
        ((BitmapTile)this.game.obstacleList.get(i)).index = (j + this.game.batWidth);
      }
      // Each tile is batWidth wide. Example: screenWidth 1000, obstacleWidth 300, batWidth 100
      // gives tile 0 at x 2000..2100, tile 1 at 2300..2400, tile 2 at 2600..2700 and tile 3 at
      // 3000..3100.
      if (i < 4)
      {
        if (i == 0)
        {
          ((BitmapTile)this.game.obstacleList.get(i)).col = (this.game.screenWidth * 2);
          ((BitmapTile)this.game.obstacleList.get(i)).row = (this.game.screenWidth * 2 + this.game.batWidth);
        }
        else if (i == 1)
        {
          ((BitmapTile)this.game.obstacleList.get(i)).col = (this.game.screenWidth * 2 + this.game.obstacleWidth);
          ((BitmapTile)this.game.obstacleList.get(i)).row = (this.game.screenWidth * 2 + this.game.obstacleWidth + this.game.batWidth);
        }
        else if (i == 2)
        {
          ((BitmapTile)this.game.obstacleList.get(i)).col = (this.game.screenWidth * 2 + this.game.obstacleWidth * 2);
          ((BitmapTile)this.game.obstacleList.get(i)).row = (this.game.screenWidth * 2 + this.game.obstacleWidth * 2 + this.game.batWidth);
        }
        else if (i == 3)
        {
          ((BitmapTile)this.game.obstacleList.get(i)).col = (this.game.screenWidth * 3);
          ((BitmapTile)this.game.obstacleList.get(i)).row = (this.game.screenWidth * 3 + this.game.batWidth);
        }
      }
      else if ((this.game.scrollStep == 2) && (i < 6))
      {
        // Each branch sets x only for the tile indices it names. An active tile that no branch
        // names keeps the col and row it already had.
        if (i == 4)
        {
          ((BitmapTile)this.game.obstacleList.get(i)).col = (this.game.secondPillarX + this.game.screenWidth + this.game.obstacleWidth);
          ((BitmapTile)this.game.obstacleList.get(i)).row = (this.game.thirdObstacleX + this.game.screenWidth + this.game.obstacleWidth);
        }
        else if (i == 5)
        {
          ((BitmapTile)this.game.obstacleList.get(i)).col = (this.game.screenWidth * 2 + this.game.secondPillarX);
          ((BitmapTile)this.game.obstacleList.get(i)).row = (this.game.screenWidth * 2 + this.game.thirdObstacleX);
        }
      }
      else if ((this.game.scrollStep == 3) && (i < 8))
      {
        if (i == 6)
        {
          ((BitmapTile)this.game.obstacleList.get(i)).col = (this.game.secondPillarX + this.game.screenWidth);
          ((BitmapTile)this.game.obstacleList.get(i)).row = (this.game.thirdObstacleX + this.game.screenWidth);
        }
        else if (i == 7)
        {
          ((BitmapTile)this.game.obstacleList.get(i)).col = (this.game.secondPillarX + this.game.screenWidth + this.game.obstacleWidth * 2);
          ((BitmapTile)this.game.obstacleList.get(i)).row = (this.game.thirdObstacleX + this.game.screenWidth + this.game.obstacleWidth * 2);
        }
      }
      else if ((this.game.scrollStep == 4) && (i < 10))
      {
        if (i == 8)
        {
          ((BitmapTile)this.game.obstacleList.get(i)).col = (this.game.secondPillarX + this.game.screenWidth + this.game.obstacleWidth);
          ((BitmapTile)this.game.obstacleList.get(i)).row = (this.game.thirdObstacleX + this.game.screenWidth + this.game.obstacleWidth);
        }
        else if (i == 9)
        {
          ((BitmapTile)this.game.obstacleList.get(i)).col = (this.game.secondPillarX + this.game.screenWidth + this.game.obstacleWidth * 2);
          ((BitmapTile)this.game.obstacleList.get(i)).row = (this.game.thirdObstacleX + this.game.screenWidth + this.game.obstacleWidth * 2);
        }
      }
      else if (this.game.scrollStep == 5)
      {
        if (i == 10)
        {
          ((BitmapTile)this.game.obstacleList.get(i)).col = (this.game.secondPillarX + this.game.screenWidth);
          ((BitmapTile)this.game.obstacleList.get(i)).row = (this.game.thirdObstacleX + this.game.screenWidth);
        }
        else if (i == 11)
        {
          ((BitmapTile)this.game.obstacleList.get(i)).col = (this.game.secondPillarX + this.game.screenWidth + this.game.obstacleWidth * 2);
          ((BitmapTile)this.game.obstacleList.get(i)).row = (this.game.thirdObstacleX + this.game.screenWidth + this.game.obstacleWidth * 2);
        }
      }
      ((BitmapTile)this.game.obstacleList.get(i)).bounds.set(((BitmapTile)this.game.obstacleList.get(i)).col, ((BitmapTile)this.game.obstacleList.get(i)).attempts, ((BitmapTile)this.game.obstacleList.get(i)).row, ((BitmapTile)this.game.obstacleList.get(i)).index);
      i += 1;
    }
  }
  
  /**
   * Plays the sound stored for one event slot at full volume on both channels, with priority 0, no
   * loop and normal rate. A stored id of 0 means nothing is loaded for that slot, so nothing
   * plays. The index must be within soundIds.
   */
  public final void playSound(int paramInt)
  {
    if ((this.game.soundPool != null) && (this.game.musicEnabled))
    {
      paramInt = this.game.soundIds[paramInt];
      if (paramInt != 0) {
        this.game.soundPool.play(paramInt, 1.0F, 1.0F, 0, 0, 1.0F);
      }
    }
  }
  
  /**
   * Draws a value in [0, letterVariety * obstacleGap + wordCount). Values below wordCount pick a
   * whole wordsArray entry, and the rest pick a random position of currentWord. Example:
   * letterVariety 2, a three-letter word and wordCount 26 give 32 outcomes, of which 6 yield a
   * letter of the current word. obstacleGap must equal currentWord.length() and be positive, since
   * it bounds both nextInt and substring.
   */
  public final String randomLetter()
  {
    int i2 = this.game.letterVariety * this.game.obstacleGap + this.game.wordCount;
    BatWordsX localBatWordsX = this.game;
    localBatWordsX.randomIndex = localBatWordsX.random.nextInt(i2);
    i2 = this.game.random.nextInt(this.game.obstacleGap);
    String str;
    // indices past the word list pick a letter of the current word
    if (this.game.randomIndex > this.game.wordCount - 1)
    {
      BatWordsX localBatWordsX1 = this.game;
      str = localBatWordsX1.currentWord.substring(i2, i2 + 1);
    }
    else
    {
      str = this.game.wordsArray[this.game.randomIndex];
    }
    return str;
  }
  
  /**
   * Draw-and-update loop. Drawing happens on every valid frame, but movement and collisions
   * advance only when the tick deadline has passed.
   */
  @Override
  public final void run()
  {
    BatWordsX localBatWordsX;
    while (this.running)
    {
      // With no valid surface the loop retries at once, without locking a canvas.
      if (!this.holder.getSurface().isValid()) {
        continue;
      }
      this.canvas = this.holder.lockCanvas();
      // lockCanvas can return null while the surface is not ready, and the frame is skipped.
      if (this.canvas == null) {
        continue;
      }
      // On the starting frame the background image is reloaded for the game type and is not drawn
      // this frame. For gameType values other than 2 and 3, backgroundName keeps its prior value.
      if (this.game.gameOver)
      {
        if (this.game.gameType == 2) {
          this.game.backgroundName = "a_nightsky";
        } else if (this.game.gameType == 3) {
          this.game.backgroundName = "a_mars";
        }
        BatWordsX localBatWordsX2 = this.game;
        localBatWordsX2.cloudBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(this.game.backgroundName, "drawable", localBatWordsX2.getPackageName()));
      }
      else
      {
        this.canvas.drawBitmap(this.game.cloudBitmap, null, this.game.topRect, null);
      }
      this.canvas.drawRect(this.game.bottomRect, this.game.fillPaint);
      // New-word setup. It runs on the starting frame (gameOver) and after each completed word
      // (gamePaused). Both flags are cleared further down in this same frame, so it runs once per
      // event.
      if ((this.game.gameOver) || (this.game.gamePaused))
      {
        // livesBonus indexes wordList and wraps to 0 on reaching size - 1. Example: with 11
        // entries, the indices 0..9 cycle.
        if (this.game.livesBonus >= this.game.wordList.size() - 1) {
          this.game.livesBonus = 0;
        }
        // "p" names the drawable used for the word's prompt image, loaded later in this frame, and
        // "w" is the word to spell.
        this.game.secondWord = (String)((HashMap)this.game.wordList.get(this.game.livesBonus)).get("p");
        this.game.currentWord = (String)((HashMap)this.game.wordList.get(this.game.livesBonus)).get("w");
        // The word length bounds randomLetter, the progress drawing and the letter matching.
        this.game.obstacleGap = this.game.currentWord.length();
        // Snapshots hitStep and maxLives. A bonus spawns only while the live counter equals its
        // snapshot, and spawning increments the counter, so each bonus can appear at most once per
        // word.
        this.game.resumeStep = this.game.hitStep;
        this.game.timerStep = this.game.maxLives;
        // scoreStep counts completed words, and fixed counts raise the level. At 10 a fifth and
        // sixth tile become active and all tiles are re-placed. At 40 the background changes and
        // the first pillar pair turns on through wordIndex 1 and initSlots.
        if (this.game.scoreStep == 10)
        {
          this.game.scrollStep = 2;
          this.game.levelIndex = 1;
          placeTiles();
        }
        else if (this.game.scoreStep == 20)
        {
          this.game.levelIndex = 2;
        }
        else if (this.game.scoreStep == 30)
        {
          this.game.levelIndex = 3;
        }
        else if (this.game.scoreStep == 40)
        {
          this.game.backgroundName = "a_nightsky";
          if (this.game.gameType == 2)
          {
            this.game.backgroundName = "a_mars";
          }
          else if (this.game.gameType == 3)
          {
            this.game.backgroundName = "a_palmtree";
          }
          BatWordsX localBatWordsX2 = this.game;
          localBatWordsX2.cloudBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(this.game.backgroundName, "drawable", this.game.getPackageName()));
          this.game.wordIndex = 1;
          this.game.levelIndex = 1;
          initSlots();
        }
        else if (this.game.scoreStep == 50)
        {
          this.game.levelIndex = 2;
        }
        else if (this.game.scoreStep == 60)
        {
          this.game.cloudBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("a_sunrise", "drawable", this.game.getPackageName()));
          this.game.levelIndex = 3;
        }
        else if (this.game.scoreStep == 80)
        {
          this.game.levelIndex = 4;
        }
        // Per-tick scroll distance in pixels. Example: screenWidth 1080 gives 9, 9, 10 and 12 for
        // levels 1 to 4 with integer division. Any other levelIndex leaves marginStep unchanged.
        if (this.game.levelIndex == 1) {
          this.game.marginStep = (this.game.screenWidth / 120);
        } else if (this.game.levelIndex == 2) {
          this.game.marginStep = (this.game.screenWidth / 110);
        } else if (this.game.levelIndex == 3) {
          this.game.marginStep = (this.game.screenWidth / 100);
        } else if (this.game.levelIndex == 4) {
          this.game.marginStep = (this.game.screenWidth / 90);
        }
        // thirdWord holds the guessed progress and is rebuilt from empty, with one pass adding "_"
        // for each letter of currentWord. Matching letters are later spliced in at their
        // positions, and the progress drawing and the completion test compare it with currentWord
        // character by character.
        this.game.thirdWord = "";
        int j = 0;
        while (j < this.game.obstacleGap)
        {
          BatWordsX localBatWordsX3 = this.game;
          localBatWordsX3.thirdWord = text.TextBuilder.join(new StringBuilder(), localBatWordsX3.thirdWord, "_");
          j += 1;
        }
      }
      // Game types 0 and 1 show the whole word, with guessed letters in bonusPaint and the rest in
      // scorePaint. Higher types show only the guessed progress in upper case.
      if (this.game.gameType < 2)
      {
        int j = 0;
        float f = 0.0F;
        while (j < this.game.obstacleGap)
        {
          float width;
          if (this.game.thirdWord.substring(j, j + 1).equals(this.game.currentWord.substring(j, j + 1)))
          {
            this.canvas.drawText(this.game.currentWord.substring(j, j + 1), this.game.screenWidth / 5 + f, this.game.ceilingY, this.game.bonusPaint);
            width = this.game.bonusPaint.measureText(this.game.currentWord, j, j + 1);
          }
          else
          {
            this.canvas.drawText(this.game.currentWord.substring(j, j + 1), this.game.screenWidth / 5 + f, this.game.ceilingY, this.game.scorePaint);
            width = this.game.scorePaint.measureText(this.game.currentWord, j, j + 1);
          }
          // Each letter advances the pen by its measured width plus 2 pixels, which keeps the
          // spacing correct for proportional fonts.
          f += width + 2.0F;
          j += 1;
        }
      }
      else
      {
        this.canvas.drawText(this.game.thirdWord.toUpperCase(), this.game.screenWidth / 5, this.game.ceilingY, this.game.scorePaint);
      }
      // HUD: the life icon with lifeTotal, the score stepX in the middle, and the completed-word
      // count scoreStep on the right.
      this.canvas.drawBitmap(this.game.lifeIconBitmap, null, this.game.leftBottomButtonRect, null);
      this.canvas.drawText(String.valueOf(this.game.lifeTotal), this.game.buttonOffset + 10, this.game.ceilingY, this.game.scorePaint);
      this.canvas.drawText(String.valueOf(this.game.stepX), this.game.screenWidth * 3 / 5, this.game.ceilingY, this.game.scorePaint);
      this.canvas.drawBitmap(this.game.letterBitmap, null, this.game.rightBottomButtonRect, null);
      this.canvas.drawText(String.valueOf(this.game.scoreStep), this.game.screenWidth * 13 / 16 + this.game.buttonOffset + 10, this.game.ceilingY, this.game.scorePaint);
      // A score sets hasWon and resets batY to 0, so the "+points" text shows for 50 frames. batY
      // counts those frames, and the text's y comes from batX.
      if ((this.game.hasWon) && (this.game.batY < 50))
      {
        this.canvas.drawText(this.game.firstWord, this.game.screenWidth * 3 / 5, this.game.batX, this.game.bonusPaint);
        localBatWordsX = this.game;
        localBatWordsX.batY += 1;
      }
      // On the starting frame the pillars, word images and tiles are reset, and startTime restarts
      // the tick clock measured in the update branch.
      if (this.game.gameOver)
      {
        initSlots();
        this.game.loadWordBitmaps();
        placeTiles();
        this.game.startTime = System.currentTimeMillis();
      }
      if (this.game.wordIndex > 0)
      {
        if (this.game.wordIndex > 0)
        {
          this.canvas.drawBitmap(this.game.groundBitmap, null, this.game.starRect, null);
          this.canvas.drawBitmap(this.game.gemBitmap, null, this.game.wordRect, null);
        }
        if (this.game.wordIndex > 1)
        {
          this.canvas.drawBitmap(this.game.backgroundBitmap, null, this.game.batRect, null);
          this.canvas.drawBitmap(this.game.ceilingBitmap, null, this.game.lifeRect, null);
        }
      }
      // Tiles already hit (flagged) are hidden until they respawn with a new letter. The same
      // break as in placeTiles limits the count.
      int m = 0;
      while (m < this.game.initialWordSlots)
      {
        if ((m >= 4) && ((this.game.scrollStep <= 1) || (m >= 6)) && ((this.game.scrollStep <= 2) || (m >= 8)) && (this.game.scrollStep <= 3)) {
          break;
        }
        if ((((BitmapTile)this.game.obstacleList.get(m)).bitmap != null) && (!((BitmapTile)this.game.obstacleList.get(m)).flagged)) {
          this.canvas.drawBitmap(((BitmapTile)this.game.obstacleList.get(m)).bitmap, null, ((BitmapTile)this.game.obstacleList.get(m)).bounds, null);
        }
        m += 1;
      }
      // A star spawns just off the right edge above the buttons when the word count matches the
      // next offset, while offsets remain. hitStep then moves on, so it spawns once per word.
      if ((this.game.resumeStep < this.game.obstacleOffsets.length) && (this.game.scoreStep == this.game.obstacleOffsets[this.game.resumeStep]) && (this.game.hitStep == this.game.resumeStep))
      {
        // The star item is a batWidth square that starts 10 pixels past the right edge, two button
        // heights above the bottom.
        this.game.wordLimit = (this.game.screenWidth + 10);
        this.game.scrollX = (this.game.wordLimit + this.game.batWidth);
        this.game.scrollY = (this.game.screenHeight - this.game.buttonHeight * 2);
        this.game.tickCount = (this.game.batWidth + this.game.scrollY);
        this.game.pillarRectA.set(this.game.wordLimit, this.game.scrollY, this.game.scrollX, this.game.tickCount);
        localBatWordsX = this.game;
        localBatWordsX.hitStep += 1;
        this.game.starCollected = true;
      }
      else if ((this.game.timerStep < this.game.obstacleOffsetsAlt.length) && (this.game.scoreStep == this.game.obstacleOffsetsAlt[this.game.timerStep]) && (this.game.maxLives == this.game.timerStep))
      {
        // The life item is the same size at y 10 near the top. Because of the else, at most one of
        // the two bonuses can spawn in a frame.
        this.game.tickStep = (this.game.screenWidth + 10);
        this.game.flapStep = (this.game.tickStep + this.game.batWidth);
        this.game.fallStep = 10;
        this.game.pauseStep = (this.game.batWidth + 10);
        this.game.pillarRectB.set(this.game.tickStep, 10, this.game.flapStep, this.game.pauseStep);
        localBatWordsX = this.game;
        localBatWordsX.maxLives += 1;
        this.game.lifeLost = true;
      }
      // Each flag stays true while its item is on screen, and the rect is refreshed from the
      // scrolling coordinates before drawing. When both are set, only the star is drawn.
      if (this.game.starCollected)
      {
        this.game.pillarRectA.set(this.game.wordLimit, this.game.scrollY, this.game.scrollX, this.game.tickCount);
        this.canvas.drawBitmap(this.game.starBitmap, null, this.game.pillarRectA, null);
      }
      else if (this.game.lifeLost)
      {
        this.game.pillarRectB.set(this.game.tickStep, this.game.fallStep, this.game.flapStep, this.game.pauseStep);
        this.canvas.drawBitmap(this.game.lifeBitmap, null, this.game.pillarRectB, null);
      }
      if ((this.game.gameOver) || (this.game.gamePaused))
      {
        // getIdentifier resolves the prompt drawable by the name stored under "p" for the new
        // word.
        this.game.delayStep = getResources().getIdentifier(this.game.secondWord, "drawable", this.game.getPackageName());
        this.game.ufoBitmap = BitmapFactory.decodeResource(getResources(), this.game.delayStep);
        // Clearing both flags here limits the new-word setup and the reset above to one frame per
        // event.
        this.game.gameOver = false;
        this.game.gamePaused = false;
      }
      if ((this.game.ufoBitmap != null) && (this.game.leftButtonRect != null)) {
        this.canvas.drawBitmap(this.game.ufoBitmap, null, this.game.leftButtonRect, null);
      }
      if (this.game.gameType == 3) {
        this.canvas.drawBitmap(this.game.questionBitmap, null, this.game.centerButtonRect, null);
      }
      // obstacleRect is the bat's hit box and is updated again in the tick once gravity moves
      // spriteY.
      this.game.obstacleRect.set(this.game.spriteX, this.game.spriteY, this.game.spriteRight, this.game.spriteBottom);
      // gameStarted is set on a crash, a ground or ceiling hit, or running out of lives, and
      // selects the crashed sprite. wordCorrect is set by a tap, and batDownBitmap then shows for
      // 5 frames.
      if ((this.game.gameStarted) || (this.game.wordCorrect))
      {
        if ((!this.game.gameStarted) && (this.game.wordCorrect) && (this.game.dyingFrames < 5))
        {
          this.canvas.drawBitmap(this.game.batDownBitmap, null, this.game.obstacleRect, null);
          this.game.dyingFrames += 1;
          if (this.game.dyingFrames == 5) {
            this.game.wordCorrect = false;
          }
        }
        else if (this.game.gameStarted)
        {
          this.canvas.drawBitmap(this.game.batCrashedBitmap, null, this.game.obstacleRect, null);
          // crashCount makes the crash sound play only on the first crashed frame.
          if (this.game.crashCount == 0)
          {
            playSound(0);
            BatWordsX localBatWordsX4 = this.game;
            localBatWordsX4.crashCount += 1;
          }
        }
      }
      else {
        this.canvas.drawBitmap(this.game.batUpBitmap, null, this.game.obstacleRect, null);
      }
      // In game type 1 the game also ends once the score passes 10000.
      if (this.game.gameType == 1) {
        if (this.game.stepX > 10000) {
          this.game.gameStarted = true;
        }
      }
      // After the end, the loop keeps drawing for 21 frames (finishTicks above 20), then saves
      // score, words, stars and the finished flag and closes the activity. commit writes
      // synchronously before finish is called.
      if (this.game.gameStarted)
      {
        this.game.flapHeight = 0;
        this.game.finishTicks += 1;
        if (this.game.finishTicks > 20)
        {
          SharedPreferences.Editor localEditor = this.game.prefs.edit();
          localEditor.putInt("GAME_SCORE", this.game.stepX);
          localEditor.putInt("GAME_WORDS", this.game.scoreStep);
          localEditor.putInt("GAME_STARS", this.game.starTotal);
          localEditor.putBoolean("FINISHED", true);
          localEditor.commit();
          this.game.finish();
        }
      }
      else
      {
        this.game.pauseTime = System.currentTimeMillis();
        // elapsedTime is the next deadline measured from startTime, and each tick moves it by
        // frameDelay. Example: frameDelay 20 gives ticks at 20, 40, 60 ms, with at most one tick
        // per frame.
        if (this.game.pauseTime - this.game.startTime >= this.game.elapsedTime)
        {
          this.game.elapsedTime += this.game.frameDelay;
          // batVelocity counts ticks since the last tap, which resets it to 0.
          this.game.batVelocity += 1;
          // Movement waits for the first touch, which sets soundEnabled.
          if (this.game.soundEnabled)
          {
            // A tap sets vibrateEnabled, and it is cleared after one upward move of flapHeight, so
            // each tap gives one jump.
            if (this.game.vibrateEnabled)
            {
              localBatWordsX = this.game;
              localBatWordsX.spriteY -= this.game.flapHeight;
              this.game.vibrateEnabled = false;
            }
            // The fall speed starts at screenHeight / 120 on each tap and grows at ticks 15, 30
            // and 45. Example: height 1920 starts at 16 and reaches 17, 19 and 21, while height
            // 720 goes 6, 7, 8, 9.
            if (this.game.screenHeight > 720)
            {
              if (this.game.batVelocity == 15)
              {
                localBatWordsX = this.game;
                localBatWordsX.speedStep += 1;
              }
              else if ((this.game.batVelocity == 30) || (this.game.batVelocity == 45))
              {
                localBatWordsX = this.game;
                localBatWordsX.speedStep += 2;
              }
            }
            else if ((this.game.batVelocity == 15) || (this.game.batVelocity == 30) || (this.game.batVelocity == 45))
            {
              localBatWordsX = this.game;
              localBatWordsX.speedStep += 1;
            }
            localBatWordsX = this.game;
            localBatWordsX.spriteY += this.game.speedStep;
            // spriteBottom follows spriteY, keeping the hit box iconSize tall.
            this.game.spriteBottom = (this.game.iconSize + this.game.spriteY);
            this.game.obstacleRect.set(this.game.spriteX, this.game.spriteY, this.game.spriteRight, this.game.spriteBottom);
          }
          // A pillar whose right edge has reached 0 is sent back to the respawn range with a new
          // height. The rect is set before the move, so the drawn position lags the coordinates by
          // one tick.
          if (this.game.wordIndex > 0)
          {
            if (this.game.spawnCount <= 0) {
              placeSlot(2);
            }
            if (this.game.batRight <= 0) {
              placeSlot(4);
            }
            this.game.starRect.set(this.game.pillarStep, this.game.spawnStep, this.game.spawnCount, this.game.starCount);
            this.game.wordRect.set(this.game.wordStep, this.game.batTop, this.game.batRight, this.game.batBottom);
            localBatWordsX = this.game;
            localBatWordsX.pillarStep -= this.game.marginStep;
            localBatWordsX = this.game;
            localBatWordsX.spawnCount -= this.game.marginStep;
            localBatWordsX = this.game;
            localBatWordsX.wordStep -= this.game.marginStep;
            localBatWordsX = this.game;
            localBatWordsX.batRight -= this.game.marginStep;
            if (this.game.wordIndex > 1)
            {
              if (this.game.pillarTop <= 0) {
                placeSlot(1);
              }
              if (this.game.lifeCount <= 0) {
                placeSlot(3);
              }
              this.game.batRect.set(this.game.obstacleSpeed, this.game.pillarGap, this.game.pillarTop, this.game.pillarBottom);
              this.game.lifeRect.set(this.game.starStep, this.game.lifeStep, this.game.lifeCount, this.game.wordsCollected);
              localBatWordsX = this.game;
              localBatWordsX.obstacleSpeed -= this.game.marginStep;
              localBatWordsX = this.game;
              localBatWordsX.pillarTop -= this.game.marginStep;
              localBatWordsX = this.game;
              localBatWordsX.starStep -= this.game.marginStep;
              localBatWordsX = this.game;
              localBatWordsX.lifeCount -= this.game.marginStep;
            }
          }
          // Bonus items scroll at one and a half times marginStep, with integer division. Example:
          // marginStep 9 gives 27 / 2 = 13 pixels per tick. An item is removed once its right edge
          // reaches 0.
          if ((this.game.lifeLost) || (this.game.starCollected))
          {
            if (this.game.starCollected)
            {
              if (this.game.scrollX <= 0) {
                this.game.starCollected = false;
              }
              this.game.pillarRectA.set(this.game.wordLimit, this.game.scrollY, this.game.scrollX, this.game.tickCount);
              localBatWordsX = this.game;
              localBatWordsX.wordLimit -= this.game.marginStep * 3 / 2;
              localBatWordsX = this.game;
              localBatWordsX.scrollX -= this.game.marginStep * 3 / 2;
            }
            if (this.game.lifeLost)
            {
              if (this.game.flapStep <= 0) {
                this.game.lifeLost = false;
              }
              this.game.pillarRectB.set(this.game.tickStep, this.game.fallStep, this.game.flapStep, this.game.pauseStep);
              localBatWordsX = this.game;
              localBatWordsX.tickStep -= this.game.marginStep * 3 / 2;
              localBatWordsX = this.game;
              localBatWordsX.flapStep -= this.game.marginStep * 3 / 2;
            }
          }
          m = 0;
          int j;
          while (m < this.game.initialWordSlots)
          {
            if ((m >= 4) && ((this.game.scrollStep <= 1) || (m >= 6)) && ((this.game.scrollStep <= 2) || (m >= 8)) && (this.game.scrollStep <= 3)) {
              break;
            }
            // a tile that left the screen respawns on the right with a new letter
            if (((BitmapTile)this.game.obstacleList.get(m)).row <= 0)
            {
              ((BitmapTile)this.game.obstacleList.get(m)).flagged = false;
              // A respawned tile always gets a top in [0, gapHeight), whatever band it started in,
              // and a new letter with its matching image.
              String str = randomLetter();
              ((BitmapTile)this.game.obstacleList.get(m)).letter = str;
              ((BitmapTile)this.game.obstacleList.get(m)).bitmap = bitmapFor(str);
              j = this.game.random.nextInt(this.game.gapHeight);
              ((BitmapTile)this.game.obstacleList.get(m)).col = this.game.secondPillarX;
              ((BitmapTile)this.game.obstacleList.get(m)).row = this.game.thirdObstacleX;
              ((BitmapTile)this.game.obstacleList.get(m)).attempts = j;
              ((BitmapTile)this.game.obstacleList.get(m)).index = (this.game.batWidth + j);
              ((BitmapTile)this.game.obstacleList.get(m)).bounds.set(this.game.secondPillarX, j, this.game.thirdObstacleX, this.game.batWidth + j);
            }
            // The tile moves after a possible respawn, so a tile sent to secondPillarX already
            // moves marginStep on the same tick.
            j = ((BitmapTile)this.game.obstacleList.get(m)).col;
            int i1 = ((BitmapTile)this.game.obstacleList.get(m)).row;
            ((BitmapTile)this.game.obstacleList.get(m)).col = (j - this.game.marginStep);
            ((BitmapTile)this.game.obstacleList.get(m)).row = (i1 - this.game.marginStep);
            ((BitmapTile)this.game.obstacleList.get(m)).bounds.set(((BitmapTile)this.game.obstacleList.get(m)).col, ((BitmapTile)this.game.obstacleList.get(m)).attempts, ((BitmapTile)this.game.obstacleList.get(m)).row, ((BitmapTile)this.game.obstacleList.get(m)).index);
            m += 1;
          }
          // Reaching groundY, or the bottom rising above the top of the screen, ends the game.
          if ((this.game.spriteY >= this.game.groundY) || (this.game.spriteBottom < 0))
          {
            this.game.gameStarted = true;
            this.game.flapHeight = 0;
          }
          m = 0;
          while (m < this.game.initialWordSlots)
          {
            if ((m >= 4) && ((this.game.scrollStep <= 1) || (m >= 6)) && ((this.game.scrollStep <= 2) || (m >= 8)) && (this.game.scrollStep <= 3)) {
              break;
            }
            // Rect.intersects tests for overlap without changing obstacleRect.
            if ((Rect.intersects(this.game.obstacleRect, ((BitmapTile)this.game.obstacleList.get(m)).bounds)) && (!((BitmapTile)this.game.obstacleList.get(m)).flagged))
            {
              ((BitmapTile)this.game.obstacleList.get(m)).flagged = true;
              // flagged was set just above, so a tile still overlapping on the next ticks does not
              // count again.
              String str = ((BitmapTile)this.game.obstacleList.get(m)).letter;
              int i1 = 0;
              j = 0;
              // Every position holding the letter is filled in and scored at (j + 1) * 8. Example:
              // hitting 'a' in "ana" adds 8 for j = 0 and 24 for j = 2, 32 in all, and the popup
              // shows the last value, "+24".
              while (j < this.game.obstacleGap)
              {
                if (str.equals(this.game.currentWord.substring(j, j + 1)))
                {
                  this.game.frameStep = ((j + 1) * 8);
                  BatWordsX localBatWordsX5 = this.game;
                  localBatWordsX5.stepX += this.game.frameStep;
                  this.game.firstWord = ("+" + this.game.frameStep);
                  this.game.hasWon = true;
                  this.game.batY = 0;
                  // All three branches replace character j of thirdWord with the letter. Splitting
                  // by position keeps substring within bounds at either end of the word.
                  if (j == 0)
                  {
                    this.game.thirdWord = (this.game.currentWord.substring(j, j + 1) + this.game.thirdWord.substring(j + 1, this.game.obstacleGap));
                  }
                  else if (j == this.game.obstacleGap - 1)
                  {
                    this.game.thirdWord = (this.game.thirdWord.substring(0, j) + this.game.currentWord.substring(j, j + 1));
                  }
                  else
                  {
                    localBatWordsX5 = this.game;
                    localBatWordsX5.thirdWord = (localBatWordsX5.thirdWord.substring(0, j) + str + this.game.thirdWord.substring(j + 1, this.game.obstacleGap));
                  }
                  i1 = 1;
                }
                j += 1;
              }
              // A letter not in the word plays the miss sound and costs a life. Reaching 0 lives
              // ends the game.
              if (i1 == 0)
              {
                playSound(2);
                localBatWordsX = this.game;
                localBatWordsX.lifeTotal -= 1;
                if (this.game.lifeTotal == 0) {
                  this.game.gameStarted = true;
                }
              }
              else
              {
                playSound(6);
              }
              if (this.game.thirdWord.equals(this.game.currentWord))
              {
                // The completed word sets gamePaused, so the next frame loads the word that
                // livesBonus now points at. Example: a three-letter word earns a bonus of 108.
                this.game.gamePaused = true;
                this.game.scoreBonus = (this.game.obstacleGap * 36);
                playSound(5);
                localBatWordsX = this.game;
                localBatWordsX.stepX += this.game.scoreBonus;
                this.game.firstWord = ("+" + this.game.scoreBonus);
                this.game.hasWon = true;
                this.game.batY = 0;
                localBatWordsX = this.game;
                localBatWordsX.livesBonus += 1;
                localBatWordsX = this.game;
                localBatWordsX.scoreStep += 1;
              }
            }
            m += 1;
          }
          // Any overlap with an active pillar ends the game.
          if (this.game.wordIndex > 0) {
            if ((Rect.intersects(this.game.obstacleRect, this.game.starRect)) || (Rect.intersects(this.game.obstacleRect, this.game.wordRect)))
            {
              this.game.gameStarted = true;
              this.game.flapHeight = 0;
            }
          }
          if ((this.game.wordIndex > 1) && ((Rect.intersects(this.game.obstacleRect, this.game.batRect)) || (Rect.intersects(this.game.obstacleRect, this.game.lifeRect))))
          {
            this.game.gameStarted = true;
            this.game.flapHeight = 0;
          }
          // Touching the star adds to starTotal and removes the star. The null check covers a rect
          // that has never been set.
          if ((this.game.starCollected) && (this.game.pillarRectA != null) && (Rect.intersects(this.game.obstacleRect, this.game.pillarRectA)))
          {
            localBatWordsX = this.game;
            localBatWordsX.starTotal += 1;
            playSound(3);
            this.game.starCollected = false;
          }
          // Touching the life item adds one life and removes the item.
          if ((this.game.lifeLost) && (this.game.pillarRectB != null) && (Rect.intersects(this.game.obstacleRect, this.game.pillarRectB)))
          {
            playSound(1);
            localBatWordsX = this.game;
            localBatWordsX.lifeTotal += 1;
            this.game.lifeLost = false;
          }
        }
      }
      // Posting the canvas unlocks it, so every path after a successful lock reaches this line.
      this.holder.unlockCanvasAndPost(this.canvas);
    }
  }
  
  /**
   * Linear search of wordsArray. wordBitmaps is indexed in parallel, so the match's position
   * selects the image, which is stored in firstWordBitmap and returned. With no match,
   * firstWordBitmap keeps whatever it held and that is returned.
   */
  public final Bitmap bitmapFor(String paramString)
  {
    int i = 0;
    while (i < this.game.wordsArray.length)
    {
      if (paramString.equals(this.game.wordsArray[i]))
      {
        this.game.firstWordBitmap = this.game.wordBitmaps[i];
        break;
      }
      i += 1;
    }
    return this.game.firstWordBitmap;
  }
  
  /**
   * Action 0 is ACTION_DOWN. It enables movement and, unless the game has ended, resets the fall
   * speed and tick count, requests one jump, starts the 5-frame flap sprite and plays the flap
   * sound. Returning true keeps the rest of the gesture going to this view.
   */
  @Override
  public final boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() == 0)
    {
      this.game.soundEnabled = true;
      if (!this.game.gameStarted)
      {
        this.game.speedStep = (this.game.screenHeight / 120);
        this.game.batVelocity = 0;
        this.game.vibrateEnabled = true;
        this.game.wordCorrect = true;
        this.game.dyingFrames = 0;
        playSound(4);
      }
    }
    return true;
  }
}
