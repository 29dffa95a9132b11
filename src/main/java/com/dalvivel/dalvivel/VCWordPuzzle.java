/*
 * Runs a timed word-search puzzle over a letter grid. onCreate reads the word list, either from
 * one course set or from the two sets listed before it, shuffles it, and then either starts a
 * background load or rebuilds the board from a saved bundle. resetBoard fills the grid with random
 * letters, and markWordOnBoard writes each placed word over them. Both share letterGrid,
 * cellMarked, solutionEntries and foundWords, so resetBoard must run first. When the board reports
 * a selection, onWordMatched compares it with the placed words, highlights matches, updates the
 * word list and, once every word is found, stops the timer and may save a score and show a prize.
 */
package com.dalvivel.dalvivel;

import util.AppUtils;

import scores.ScoreCodec;

import dialogs.DialogBuilder;
import dialogs.PrizeDialogRunnable;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.H_2;

import courses.CourseLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import helpers.StringBuilderFactory;

import game.ClickAction;
import game.DelayedAction;
import game.EdgeToEdgeHelper;
import game.GameTimer;
import game.PuzzleListener;
import game.WordAdapter;
import game.WordEntry;
import game.WordHighlightState;
import game.WordHighlightedListener;

import ui.PopupDialog;

/**
 * Receives selections from the board once registered through setOnWordHighlightedListener, as the
 * restore path in onCreate does, and hands button and dialog clicks to ClickAction and
 * DelayedAction objects tagged with small integer codes.
 */
public class VCWordPuzzle extends Activity implements WordHighlightedListener, PuzzleListener {

  /**
   * Passed as the SharedPreferences mode and as the SoundPool priority and loop arguments, so it
   * means private mode, lowest priority and no looping.
   */
  public static final int defaultFlag = 0;
  /**
   * Delay before DelayedAction code 3 is posted after the success dialog is built in
   * onWordMatched.
   */
  public final long hintDelayMs = 1200L;
  /**
   * Passed to the H_2 key helpers that name the tutorial counter, image and prompt in onCreate.
   */
  public final String gameCode = "WP";
  public final int shuffleOrder[] = StringBuilderFactory.ordinals(8);
  /**
   * Runs timerRunnable, and completion removes that callback from this same handler, so both must
   * use one instance.
   */
  public final Handler uiHandler = new Handler();
  public String gameListName;
  public String promptText;
  public String languageCode;
  /**
   * A quarter of the screen width, or a fifth with large text: 1080 px gives 270 or 216.
   */
  public int cellWidth;
  /**
   * A fifth of the screen height, used as the side of the word image in the success dialog.
   */
  public int iconSize;
  /**
   * Word maps from CourseLoader.loadWords; the keys read here are "b" (word), "p" (image name),
   * "u" (definition) and "i".
   */
  public ArrayList gameWords;
  /**
   * The "i" value of each map in wordEntries, kept in the same shuffled order.
   */
  public ArrayList wordKeys;
  /**
   * Shuffled copy of gameWords, so lookups by position differ from launch to launch.
   */
  public ArrayList wordEntries;
  /**
   * 0 loads one named set; any other value loads the two sets listed before it and makes
   * onWordMatched search 12 entries instead of 8.
   */
  public int gameMode;
  public String setName;
  public RelativeLayout rootLayout;
  public int[] indexBuffer;
  public ImageView hintButton;
  public ImageView infoButton;
  public ImageView soundButton;
  public ImageView musicButton;
  public GridView wordGrid;
  public WPLayout boardLayout;
  public PopupDialog infoDialog;
  public WordAdapter wordAdapter;
  /**
   * The 10 by 10 defaults are replaced in onCreate by the board's own counts; a flat cell index is
   * row * gridColumns + col.
   */
  public int gridRows = 10;
  public int gridColumns = 10;
  /**
   * Random letters from resetBoard, with placed words written over them by markWordOnBoard.
   */
  public char[][] letterGrid;
  public char[] alphabet;
  /**
   * True for each cell covered by a placed word; resetBoard clears it.
   */
  public boolean[][] cellMarked;
  /**
   * Every placed word; the field is final, so it is cleared in place rather than replaced.
   */
  public final HashSet solutionEntries = new HashSet();
  /**
   * Placed entries the player has matched; the puzzle is complete when its size equals that of
   * solutionEntries.
   */
  public HashSet foundWords = new HashSet();
  public PopupDialog tutorialDialog, exitDialog, successDialog, messageDialog;
  public String bunnyDrawableName, unusedLabel;
  /**
   * Set at completion; after that a back press leaves directly instead of asking to quit.
   */
  public boolean puzzleSolved;
  /**
   * Set on the success-dialog path of onWordMatched; while true, completion skips saving the score
   * and the prize.
   */
  public boolean hintUsed;
  /**
   * Read with default true; the found chime in onWordMatched plays only while this is false.
   */
  public boolean soundEnabled;
  /**
   * When false, each match builds a success dialog; it also selects the music button's drawable.
   */
  public boolean hideTutorial;
  public boolean darkTheme;
  public boolean timerDisabled;
  public boolean largeText;
  /**
   * dialogShowing keeps the message and quit dialogs from opening twice; onPause clears it when it
   * dismisses the quit dialog.
   */
  public boolean dialogShowing, paused;
  /**
   * Sound ids come from SoundPool.load in onResume; onWordMatched plays the found sound only when
   * its id is non-zero.
   */
  public int wrongSoundId;
  public int foundSoundId;
  public int tapSoundId;
  /**
   * Saved under "words" and read back from it; a bundle whose "words" entry is null counts as a
   * fresh start in onCreate.
   */
  public String[] savedWords;
  /**
   * Set to 240000 ms (four minutes) in onCreate, and the countdown length is taken from it.
   */
  public long timerLimitMs = 0;
  /**
   * Uptime base of the clock; on restore it is moved back by the saved elapsed time.
   */
  public long startTimeMs = 0;
  public long pausedTimeMs = 0;
  /**
   * Read for scoring, for the prize tier and for the saved bundle.
   */
  public long elapsedTimeMs = 0;
  public TextView timerText;
  public CountDownTimer countDownTimer;
  public SoundPool soundPool;
  public SharedPreferences prefs;
  /**
   * Tick action with code 1, posted at once when a timer starts and removed at completion.
   */
  public final DelayedAction timerRunnable = new DelayedAction(this, 1);

  // Lets helper classes run the activity's default back handling.
  public static void callSuperBackPressed(VCWordPuzzle puzzle) {
    puzzle.superOnBackPressed();
  }

  /**
   * Builds "word: " followed by a localized string whose resource name comes from H_2.o0.
   * getIdentifier returns 0 when no such string exists, and getString(0) then throws
   * Resources.NotFoundException.
   */
  public final String getWordLabel(String word, boolean isFavorite) {
    StringBuilder sb = StringBuilderFactory.create(AppUtils.concat(word, ": "));
    Resources resources = getResources();
    String name = H_2.o0(languageCode, isFavorite);
    Object sb2 = sb.append(getString(resources.getIdentifier(name, "string", getPackageName())));
    return sb2.toString();
  }

  /**
   * Clears all found, placed and selection state, then refills every cell with a random letter.
   * letterGrid and cellMarked must already be allocated, and words must be placed only after this
   * call, since it overwrites the whole grid.
   */
  public final void resetBoard() {
    foundWords.clear();
    solutionEntries.clear();

    WPLayout layout = boardLayout;
    List list = layout.selectedCells;
    // selectedCells can be null before the first selection, so it is cleared only when present.
    if (list != null) layout.selectedCells.clear();

    // A new highlight state and a null bitmap make onWordMatched create a blank bitmap on its next
    // match, so old highlights disappear.
    boardLayout.highlightState = new WordHighlightState();
    WPLayout layout3 = boardLayout;
    layout3.startCell = null;
    layout3.endCell = null;
    layout3.currentCell = null;
    layout3.selectionDirection = 0;
    layout3.highlightBitmap = null;
    layout3.selectionPath = null;

    for (int i = 0; i < cellMarked.length; ++i) {
      int j = 0;

      while (j < cellMarked[i].length) {
        cellMarked[i][j] = false;
        ++j;
      }
    }

    String[] arrwords = savedWords;
    if (arrwords != null && arrwords.length > 0) arrwords[0].charAt(0);

    // Each alphabet item contributes its first character, and a null or empty item becomes a
    // space: {"A", "", "C"} gives {'A', ' ', 'C'}.
    String[] arrstring = getResources().getStringArray(R.array.alphabet);
    alphabet = new char[arrstring.length];
    int i = 0;
    while (i < arrstring.length) {
      if ((arrstring[i]) != null && arrstring[i].length() > 0) {
        alphabet[i] = arrstring[i].charAt(0);
      } else alphabet[i] = ' ';
      ++i;
    }

    int j = 0;
    while (j < letterGrid.length) {
      int k = 0;

      while (k < letterGrid[j].length) {
        // Picks an index in [0, alphabet.length); an empty alphabet would make nextInt throw
        // IllegalArgumentException.
        Random random = new Random();
        char alphaItem = alphabet[random.nextInt(alphabet.length)];
        letterGrid[j][k] = alphaItem;
        ++k;
      }
      ++j;
    }
  }

  /**
   * Shows a non-cancelable info dialog with the given text and posts DelayedAction code 0 one
   * second later on the handler from AppUtils.showAndGetHandler. It does nothing while another
   * guarded dialog is up.
   */
  public final void showMessageDialog(String message) {
    if (!dialogShowing) {
      dialogShowing = true;

      View view = this.getLayoutInflater().inflate(R.layout.wordfind_view_dialog_info, null);

      ((TextView) view.findViewById(R.id.txt)).setText(message);

      messageDialog = new DialogBuilder(this).create();

      messageDialog.setCancelable(false);

      messageDialog.setView(view);

      messageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

      AppUtils.showAndGetHandler(messageDialog).postDelayed(new DelayedAction(this, 0), 1000L);
    }
  }

  /**
   * Walks from the entry's start cell one step per letter and writes each letter. The vertical and
   * horizontal direction tests are independent, so both apply for diagonals: "CAT" at (2,3) going
   * up and right fills (2,3), (1,4) and (0,5). The whole word must fit inside the grid, or the
   * array index throws. A cell shared by two words is simply written again.
   */
  public final void markWordOnBoard(WordEntry entry) {
    int row = entry.row;
    int col = entry.col;

    for (int i = 0; i < entry.word.length(); i++) {
      char letter = entry.word.charAt(i);

      letterGrid[row][col] = letter;
      cellMarked[row][col] = true;

      int direction = entry.direction;

      if (AppUtils.isUp(direction)) {
        row--;
      } else if (AppUtils.isDown(direction)) {
        row++;
      }

      if (AppUtils.isLeft(direction)) {
        col--;
      } else if (AppUtils.isRight(direction)) {
        col++;
      }
    }

    solutionEntries.add(entry);
  }

  // Fixes the orientation to the one the screen currently shows.
  public final void lockScreenOrientation() {
    Display display = getWindowManager().getDefaultDisplay();

    int rotation = display.getRotation();
    Point size = new Point();
    display.getSize(size);

    int height = size.y;
    int width = size.x;

    // The rotation and the wider side together pick one of four fixed orientations: ROTATION_90 on
    // a 1920 by 1080 size gives landscape, and on 1080 by 1920 gives reverse portrait. Called at
    // completion, where locking stops a rotation from recreating the activity.
    switch (rotation) {
      case Surface.ROTATION_90:
        if (width > height) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
        break;

      case Surface.ROTATION_180:
        if (height <= width) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }

        break;

      case Surface.ROTATION_270:
        if (width > height) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        break;

      default:
        if (height > width) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
  }

  /**
   * Copies each grid letter into the board cell at row * columnCount + col. It then gives a new
   * WordAdapter the placed entries in sorted order, marks the found ones and attaches the adapter
   * to the word list.
   */
  public final void refreshBoardView() {
    WPLayout board = boardLayout;
    char[][] grid = letterGrid;

    for (int i = 0; i < grid.length; i++) {
      for (int j = 0; j < grid[i].length; j++) {
        ((TextView) board.getCell(board.columnCount * i + j).findViewById(R.id.letter))
            .setText("" + grid[i][j]);
      }
    }

    ArrayList words = new ArrayList(solutionEntries);
    // Collections.sort uses WordEntry's natural ordering, so WordEntry must be Comparable or this
    // throws ClassCastException.
    Collections.sort(words);

    WordAdapter adapter = new WordAdapter();
    adapter.context = this;
    adapter.entries = words;
    adapter.foundEntries = new HashSet();
    adapter.showAll = false;
    wordAdapter = adapter;

    wordAdapter.foundEntries.addAll(foundWords);
    wordGrid.setAdapter(wordAdapter);
  }

  /**
   * Converts elapsed time to whole seconds and stores it for setName in the comma-separated
   * "SCORES_WP" string only if it beats the stored value. For 95400 ms, 95 s replaces a stored 80
   * but not a stored 120. Anything under 1000 ms gives 0 and saves nothing. commit writes
   * synchronously.
   */
  public final void saveBestScore() {
    int elapsedSeconds = (int) (elapsedTimeMs / 1000L);

    if (elapsedSeconds > 0) {
      String[] scoreList = prefs.getString("SCORES_WP", "0").split(",");
      int existingBest = ScoreCodec.getScore(setName, scoreList);

      if (elapsedSeconds - existingBest > 0) {
        String updatedScores = ScoreCodec.putScore(setName, scoreList, elapsedSeconds);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SCORES_WP", updatedScores);
        editor.commit();
      }
    }
  }

  /**
   * Chooses a prize by elapsed time in ms: more than 200000 is gemturq, more than 160000 gempink,
   * more than 120000 gemgreen, more than 80000 gemred, more than 40000 goldcup, and any positive
   * value silvercup. 95000 gives gemred, and 0 keeps grapes. The dialog runnable is posted 600 ms
   * later.
   */
  public final void showPrizeDialog() {
    String prizeName = "a_prize_grapes";

    if (elapsedTimeMs != 0L) {
      if (elapsedTimeMs > 200000L) {
        prizeName = "a_prize_gemturq";
      } else if (elapsedTimeMs > 160000L) {
        prizeName = "a_prize_gempink";
      } else if (elapsedTimeMs > 120000L) {
        prizeName = "a_prize_gemgreen";
      } else if (elapsedTimeMs > 80000L) {
        prizeName = "a_prize_gemred";
      } else if (elapsedTimeMs > 40000L) {
        prizeName = "a_prize_goldcup";
      } else if (elapsedTimeMs > 0L) {
        prizeName = "a_prize_silvercup";
      }
    }

    new Handler()
        .postDelayed(new PrizeDialogRunnable(this, prizeName, 11, false), 600);
  }

  /**
   * selectedIndices are flat cell indices and must not be empty. With 10 columns, 12, 13, 14 are
   * row 1, columns 2 to 4. The letters are read into a forward and a reversed string, and an entry
   * matches when its start index equals either end of the selection and its word equals either
   * string. The first match ends the search.
   */
  public final void onWordMatched(ArrayList selectedIndices) {
    int firstIndex = (Integer) selectedIndices.get(0);
    int lastIndex = (Integer) selectedIndices.get(selectedIndices.size() - 1);

    StringBuilder forward = new StringBuilder();
    StringBuilder backward = new StringBuilder();

    Iterator it = selectedIndices.iterator();
    while (it.hasNext()) {
      int index = (Integer) it.next();
      int row = index / gridColumns;
      int col = index % gridColumns;

      char letter = letterGrid[row][col];
      forward.append(letter);
      backward.insert(0, letter);
    }

    WordEntry match = null;

    Iterator it2 = solutionEntries.iterator();
    while (it2.hasNext()) {
      WordEntry entry = (WordEntry) it2.next();

      int entryStartIndex = entry.row * gridColumns + entry.col;

      // Testing both ends lets the player drag either way: a drag from a word's last letter to its
      // first gives a reversed string equal to the word, and the entry's start then equals
      // lastIndex.
      if (entryStartIndex == firstIndex || entryStartIndex == lastIndex) {
        if (entry.word.equals(forward.toString())) {
          match = entry;
        } else if (entry.word.equals(backward.toString())) {
          match = entry;
        }

        if (match != null) {
          break;
        }
      }
    }

    if (match != null) {
      // False when the entry was already found; the word list still refreshes, but the chime is
      // skipped.
      boolean isNewFind = foundWords.add(match);
      WPLayout board = boardLayout;

      // Each entry is drawn only once onto a persistent bitmap, which is created on demand at the
      // board's measured size.
      if (!board.highlightState.highlightedEntries.contains(match)) {
        board.highlightState.highlightedEntries.add(match);

        if (board.highlightBitmap == null)
          board.highlightBitmap =
              Bitmap.createBitmap(
                  board.getMeasuredWidth(), board.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(board.highlightBitmap);
        // One of three opaque colours, RGB (255,179,0), (0,176,255) or (224,64,251), is chosen at
        // random and stored on the entry before it is drawn.
        int colorIndex = new Random().nextInt(3);

        if (colorIndex == 0) {
          board.highlightPaint.setARGB(255, 255, 179, 0);
        } else if (colorIndex == 1) {
          board.highlightPaint.setARGB(255, 0, 176, 255);
        } else {
          board.highlightPaint.setARGB(255, 224, 64, 251);
        }

        match.color = board.highlightPaint.getColor();
        board.drawHighlight(match, canvas, board.highlightPaint);
        board.postInvalidate();
      }
      wordAdapter.foundEntries.add(match);
      wordAdapter.notifyDataSetChanged();

      // Finds the matched word among the first 8 shuffled entries in mode 0, or the first 12
      // otherwise, by comparing with the upper-cased "b" value. wordEntries must hold that many
      // maps. With no hit, the image and definition stay empty, and getIdentifier yields 0 for the
      // image.
      if (!hideTutorial) {
        String entryWord = match.word.toString();
        hintUsed = true;

        String imageResource = "";
        String definition = "";
        int matchIndex = -1;
        int k;

        if (gameMode == 0) {

          for (k = 0; k < 8; ++k) {

            if (entryWord.equals(((String) ((HashMap) wordEntries.get(k)).get("b")).toUpperCase())) {
              matchIndex = k;
              break;
            }
          }
        } else {
          for (k = 0; k < 12; ++k) {

            if (entryWord.equals(((String) ((HashMap) wordEntries.get(k)).get("b")).toUpperCase())) {
              matchIndex = k;
              break;
            }
          }
        }

        if (matchIndex >= 0) {
          imageResource = (String) ((HashMap) wordEntries.get(matchIndex)).get("p");

          definition = (String) ((HashMap) wordEntries.get(matchIndex)).get("u");
        }

        View dialog = getLayoutInflater().inflate(R.layout.wordfind_view_dialog_success, null);
        RelativeLayout dialogPanel = (RelativeLayout) dialog.findViewById(R.id.panel);
        ImageView mascot = (ImageView) dialog.findViewById(R.id.bone);
        ImageView wordImage = (ImageView) dialog.findViewById(R.id.word);
        TextView definitionText = (TextView) dialog.findViewById(R.id.status);
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.close);

        if (darkTheme) {
          dialogPanel.setBackgroundResource(R.drawable.rounded_rect_dark);
          mascot.setBackgroundResource(R.drawable.cloud);
          definitionText.setBackgroundResource(R.drawable.rounded_text_dark);
          definitionText.setTextColor(getResources().getColor(R.color.tuto_color_dark));
        }

        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text becomes 32 dp.
        if (largeText) definitionText.setTextSize(1, 32);

        int wordImageSize = iconSize;
        wordImage.requestLayout();
        wordImage.getLayoutParams().height = wordImageSize;
        wordImage.getLayoutParams().width = wordImageSize;

        bunnyDrawableName = "a_bunnysml";

        mascot.setImageResource(
            getResources().getIdentifier(bunnyDrawableName, "drawable", getPackageName()));

        wordImage.setBackgroundResource(
            getResources().getIdentifier(imageResource, "drawable", getPackageName()));

        // The word and, on the next line, its definition in grey are rendered from HTML.
        String definitionHtml = "<font color='#999999'>" + definition + "</font>";

        definitionText.setText(
            Html.fromHtml(entryWord + "<br>" + definitionHtml), TextView.BufferType.SPANNABLE);

        successDialog = new DialogBuilder(this).create();

        successDialog.setCancelable(false);

        successDialog.setView(dialog);

        successDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The dialog is built but not shown here; DelayedAction code 3 runs after hintDelayMs
        // (1200 ms).
        new Handler().postDelayed(new DelayedAction(this, 3), hintDelayMs);

        closeButton.setOnClickListener(new ClickAction(this, 6));
      }

      if (isNewFind) {

        if (!paused) {

          // The chime plays only when not paused, soundEnabled is false and the sound id is
          // non-zero, at full volume on both channels, priority 0, no loop and normal rate.
          if (!soundEnabled) {

            if (foundSoundId != 0)
              soundPool.play(
                  foundSoundId, 1.0f, 1.0f, defaultFlag, defaultFlag, 1.0f);
          }
        }
      }
    }

    // Runs after every selection, matched or not; with both sets empty, as before any word is
    // placed, the check also passes.
    if (foundWords.size() == solutionEntries.size()) {
      puzzleSolved = true;

      lockScreenOrientation();

      // Disabling both views stops further selections on the finished puzzle.
      boardLayout.setEnabled(false);
      wordGrid.setEnabled(false);

      if (!timerDisabled) {

        // The countdown exists only when the timer is on; its tick runnable is removed with it so
        // the clock display stops.
        if (countDownTimer != null) {
          countDownTimer.cancel();
          uiHandler.removeCallbacks(timerRunnable);
        }
      }

      // All solutions were found!
      if (!hintUsed) {
        // In this class, hintUsed is set on every match while hideTutorial is false, so with the
        // tutorial on no score or prize follows.
        saveBestScore();
        showPrizeDialog();
      }
    }
  }

  @Override
  public final void onBackPressed() {
    // Once solved, back leaves with an exit transition: the helper on API 34 and later, otherwise
    // a slide-out animation. Before that, it opens a quit confirmation whose yes and no buttons
    // use ClickAction codes 0 and 1.
    if (puzzleSolved) {
      super.onBackPressed();
      if (Build.VERSION.SDK_INT >= 34) {
        EdgeToEdgeHelper.applyExitTransition(this);
      } else {
        overridePendingTransition(R.anim.dummy, R.anim.slide_out_right);
      }

    } else {
      if (!dialogShowing) {
        dialogShowing = true;

        View dialog = this.getLayoutInflater().inflate(R.layout.wordfind_view_dialog_quit, null);
        RelativeLayout dialogPanel = (RelativeLayout) dialog.findViewById(R.id.panel_quit);
        View yesButton = dialog.findViewById(R.id.yes);
        View noButton = dialog.findViewById(R.id.no);

        if (darkTheme) dialogPanel.setBackgroundResource(R.drawable.rounded_rect_dark);

        exitDialog = new DialogBuilder(this).create();

        exitDialog.setCancelable(false);

        exitDialog.setView(dialog);

        exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The window animation is set before show so that the dialog opens with it.
        exitDialog.getWindow().getAttributes().windowAnimations = R.style.LuvDialogTheme;

        exitDialog.show();

        yesButton.setOnClickListener(new ClickAction(this, 0));
        noButton.setOnClickListener(new ClickAction(this, 1));
      }
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    int flags;

    // requestWindowFeature must precede setContentView, or Android throws AndroidRuntimeException.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
    getWindow().setFlags(flags, flags);

    promptText = getString(R.string.game_string_wf);

    H_2.h0(getString(R.string.game_title_wf));

    promptText = getString(R.string.game_string_wf);

    // The same private preferences file is read again before the tutorial counter.
    prefs = getSharedPreferences("prefs_string", 0);

    hideTutorial = prefs.getBoolean(getString(R.string.pref_tuto_key), false);

    largeText = prefs.getBoolean(getString(R.string.pref_large_key), false);
    soundEnabled = prefs.getBoolean(getString(R.string.pref_sound_key), true);
    languageCode = prefs.getString(getString(R.string.lang_code_key), "en");

    prefs.getBoolean(getString(R.string.favorites_key), false);

    darkTheme = prefs.getBoolean(getString(R.string.pref_theme_key), false);

    prefs.getString(getString(R.string.coursefolder_key), "CourseV3");
    timerDisabled = prefs.getBoolean("TIMER_OFF", false);

    prefs.getString("COLOR_STR", "orange");

    // Four-minute countdown for both fresh and restored games.
    timerLimitMs = 240000L;

    Bundle extras = this.getIntent().getExtras();

    // Without extras, gameMode stays 0 and setName keeps its previous value.
    if (extras != null) {
      extras.getInt(getString(R.string.category_key), 0);

      extras.getInt(getString(R.string.list_key), 1);

      setName = extras.getString(getString(R.string.name_key), "ani1");

      gameMode = extras.getInt(getString(R.string.mode_key), 0);

      extras.getInt(getString(R.string.course_key), 0);
    }

    gameListName = "z_games_v3x";

    ArrayList tokenData = new ArrayList();

    // Finds setName in the list's "s" values and takes the two entries just before it: with s
    // values x1, x2, x3 and the target at index 3, it takes x2 and x3. It then collects every
    // attribute value of XML start tags named after either set. If setName is absent, both names
    // stay null and nothing is collected.
    if (gameMode != 0) {
      ArrayList setInfo;
      setInfo =
          CourseLoader.loadSetList(
              this, "a_game_setsv3x");

      String[] targetSets = new String[2];

      String listName = gameListName;

      String targetSet = setName;
      String[] locatedSets = targetSets;
      int setIndex = 0;

      while (setIndex < setInfo.size()) {
        String currentSetName = (String) ((HashMap) setInfo.get(setIndex)).get("s");

        if (currentSetName.equals(targetSet)) {
          locatedSets[0] = (String) ((HashMap) setInfo.get(setIndex - 2)).get("s");
          locatedSets[1] = (String) ((HashMap) setInfo.get(setIndex - 1)).get("s");

          Log.d("setNames", locatedSets[0]);
          Log.d("setNames", locatedSets[1]);

          break;
        }
        ++setIndex;
      }

      XmlResourceParser wordSetParser =
          getResources()
              .getXml(getResources().getIdentifier(listName, "xml", getPackageName()));

      try {
        int xmlState;
        for (xmlState = wordSetParser.getEventType();
            xmlState != XmlPullParser.END_DOCUMENT;
            xmlState = wordSetParser.next()) {
          if (xmlState == XmlPullParser.START_TAG) {

            for (setIndex = 0; setIndex < 2; ++setIndex) {

              if (wordSetParser.getName().equals(locatedSets[setIndex])) {
                for (int attrIndex = 0; attrIndex < wordSetParser.getAttributeCount(); attrIndex++)
                  tokenData.add(wordSetParser.getAttributeValue(attrIndex));
              }
            }
          }
        }
      } catch (XmlPullParserException | IOException ignored) {
      } finally {
        wordSetParser.close();
      }
    } else tokenData = CourseLoader.loadTokens(this, "z_games_v3x", setName);

    // Turns the collected tokens into word maps for the current language; the shuffled copy fixes
    // the order used by onWordMatched and wordKeys.
    gameWords = CourseLoader.loadWords(this, tokenData, languageCode, false);

    wordEntries = new ArrayList(gameWords);
    Collections.shuffle(wordEntries);

    wordKeys = new ArrayList();

    int m = 0;

    while (m < wordEntries.size()) {
      wordKeys.add((String) ((HashMap) wordEntries.get(m)).get("i"));

      ++m;
    }

    Resources resources = getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();

    int screenHeightPx = metrics.heightPixels;
    int screenWidthPx = metrics.widthPixels;

    // For a 1080 by 2340 px screen: cells 270 or 216 px, icon 468 px.
    cellWidth = largeText ? screenWidthPx / 5 : screenWidthPx / 4;
    iconSize = screenHeightPx / 5;

    setContentView(R.layout.wordfind_view_screen);

    hintButton = (ImageView) findViewById(R.id.hint);
    soundButton = (ImageView) findViewById(R.id.sound);
    infoButton = (ImageView) findViewById(R.id.info);
    musicButton = (ImageView) findViewById(R.id.music);

    infoButton.setVisibility(View.GONE);

    rootLayout = (RelativeLayout) findViewById(R.id.root);
    wordGrid = (GridView) findViewById(R.id.wordgrid);
    boardLayout = (WPLayout) findViewById(R.id.board);
    timerText = (TextView) findViewById(R.id.timer);

    // -65536 is 0xFFFF0000, opaque red.
    timerText.setTextColor(-65536);

    if (darkTheme) {
      getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_screen_dark));
      getWindow().setStatusBarColor(getResources().getColor(R.color.bg_screen_dark));
      rootLayout.setBackgroundColor(getResources().getColor(R.color.bg_screen_dark));
    } else {
      getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_screen_light));
      getWindow().setStatusBarColor(getResources().getColor(R.color.bg_screen_light));
      rootLayout.setBackgroundColor(getResources().getColor(R.color.bg_layout_light));
    }

    soundButton.setBackgroundResource(
        getResources()
            .getIdentifier(
                H_2.K(soundEnabled),
                "drawable",
                getPackageName()));

    musicButton.setBackgroundResource(
        getResources()
            .getIdentifier(
                H_2.K(hideTutorial),
                "drawable",
                getPackageName()));

    // The arrays take the board's real dimensions and must exist before resetBoard or the loading
    // action touches them.
    gridColumns = boardLayout.getNumColumns();
    gridRows = boardLayout.getNumRows();
    letterGrid = new char[gridRows][gridColumns];
    cellMarked = new boolean[gridRows][gridColumns];

    hintButton.setOnClickListener(new ClickAction(this, 3));
    soundButton.setOnClickListener(new ClickAction(this, 4));
    musicButton.setOnClickListener(new ClickAction(this, 5));

    // A bundle without saved words counts as a fresh start.
    if (savedInstanceState != null && savedInstanceState.get("words") == null)
      savedInstanceState = null;

    if (savedInstanceState == null) {
      // A fresh start runs DelayedAction code 2 on a new thread, starts the full countdown, marks
      // the start time and posts the first tick at once.
      Thread loadingThread = new Thread(new DelayedAction(this, 2));

      loadingThread.start();

      if (!timerDisabled) {
        long totalDuration = timerLimitMs;

        countDownTimer = new GameTimer(this, totalDuration).start();

        startTimeMs = SystemClock.uptimeMillis();

        uiHandler.postDelayed(timerRunnable, 0);
      }
    } else {
      // Restore order matters: resetBoard fills random letters, the saved entries are written over
      // them, the found set is restored, and only then is the view refreshed and shown.
      savedWords = savedInstanceState.getStringArray("words");

      resetBoard();

      ArrayList savedSolutions = savedInstanceState.getParcelableArrayList("solution");

      WordEntry loadedEntry;

      for (Iterator iterator = savedSolutions.iterator();
          iterator.hasNext();
          markWordOnBoard(loadedEntry)) loadedEntry = (WordEntry) iterator.next();

      ArrayList foundEntries = savedInstanceState.getParcelableArrayList("found");
      foundWords = new HashSet(foundEntries);

      wordGrid.setLayoutAnimation(null);
      boardLayout.setOnWordHighlightedListener(this);

      refreshBoardView();

      boardLayout.setVisibility(View.VISIBLE);

      if (rootLayout != null) {
        rootLayout.setVisibility(View.VISIBLE);
      }

      // The countdown and its tick runnable start again from the saved elapsed time.
      if (!timerDisabled) {
        long savedElapsedMs = savedInstanceState.getLong("elapsed", 0L);

        // With 90000 ms saved, the countdown runs 150000 ms and startTimeMs lies 90000 ms in the
        // past, so elapsed time continues from 90000.
        countDownTimer = new GameTimer(this, timerLimitMs - savedElapsedMs).start();

        startTimeMs = SystemClock.uptimeMillis() - savedElapsedMs;

        uiHandler.postDelayed(timerRunnable, 0);
      }
    }

    int tutorialViewCount = 0;
    // The tutorial shows on the first three launches: the stored count is incremented before
    // showing, so a count of 2 becomes 3 and shows, and the next launch reads 3 and skips.
    prefs = this.getSharedPreferences("prefs_string", defaultFlag);

    String viewCountKey = H_2.i0(gameCode);

    tutorialViewCount = prefs.getInt(viewCountKey, defaultFlag);

    if (tutorialViewCount < 3) {

      String wordKey = H_2.j0(gameCode, promptText);
      String promptKey = H_2.k0(gameCode, languageCode);

      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt(viewCountKey, tutorialViewCount + 1);
      editor.commit();

      View tutorialContent =
          this.getLayoutInflater().inflate(R.layout.luv_view_dia, null);

      RelativeLayout tutorialPanel =
          (RelativeLayout) tutorialContent.findViewById(R.id.panel_dialog);
      ImageView wordPhoto = (ImageView) tutorialContent.findViewById(R.id.word_photo);
      TextView promptLabel = (TextView) tutorialContent.findViewById(R.id.word_name);
      ImageView closeTutorial = (ImageView) tutorialContent.findViewById(R.id.close_dialog);

      if (darkTheme) {
        tutorialPanel.setBackgroundResource(R.drawable.rounded_rect_dark);
        promptLabel.setBackgroundResource(R.drawable.rounded_text_dark);
        promptLabel.setTextColor(getResources().getColor(R.color.tuto_color_dark));
      }

      // 24 dp prompt text.
      if (largeText) promptLabel.setTextSize(1, 24);

      wordPhoto.setBackgroundResource(
          getResources()
              .getIdentifier(
                  wordKey,
                  "drawable",
                  getPackageName()));

      promptLabel.setText(
          getString(
              getResources()
                  .getIdentifier(promptKey, "string", getPackageName())));

      tutorialDialog = new DialogBuilder(this).create();

      tutorialDialog.setCancelable(false);

      tutorialDialog.setView(tutorialContent);

      tutorialDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

      tutorialDialog.getWindow().getAttributes().windowAnimations = R.style.LuvDialogTheme;

      tutorialDialog.show();

      // The close button uses ClickAction code 2.
      closeTutorial.setOnClickListener(new ClickAction(this, 2));
    }
    if (Build.VERSION.SDK_INT >= 34) {
      EdgeToEdgeHelper.applyEnterTransition(this);
    }
  }

  @Override
  public final void onResume() {
    super.onResume();

    // Rebuilt on every resume because onPause releases it; loading is asynchronous, so the ids may
    // not play immediately.
    soundPool = AppUtils.buildSoundPool(AppUtils.buildAudioAttributes(1, 1), 2);

    foundSoundId = soundPool.load(this, R.raw.chime2, 1);

    wrongSoundId = soundPool.load(this, R.raw.clack, 1);

    tapSoundId = soundPool.load(this, R.raw.tap1, 1);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();

    // Only a hint to the runtime; collection may or may not happen.
    Runtime.getRuntime().gc();
  }

  @Override
  public final void onPause() {
    // After release the sound ids are invalid until onResume loads them again.
    if (soundPool != null) soundPool.release();

    if (successDialog != null && successDialog.isShowing()) successDialog.dismiss();

    if (infoDialog != null && infoDialog.isShowing()) {
      infoDialog.dismiss();
    }

    if (tutorialDialog != null && tutorialDialog.isShowing()) {
      tutorialDialog.dismiss();
    }

    if (messageDialog != null && messageDialog.isShowing()) {
      messageDialog.dismiss();
    }

    // Dismissing the quit dialog also clears dialogShowing, so back can open it again after
    // resuming.
    if (exitDialog != null && exitDialog.isShowing()) {
      exitDialog.dismiss();
      dialogShowing = false;
    }

    super.onPause();
  }

  /**
   * Found and placed entries, savedWords and the elapsed time go in the bundle; onCreate rebuilds
   * the board and restarts the timer from them.
   */
  @Override
  public final void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);

    ArrayList solution;

    solution = new ArrayList(solutionEntries);
    savedInstanceState.putParcelableArrayList("solution", solution);

    ArrayList found;

    found = new ArrayList(foundWords);
    savedInstanceState.putParcelableArrayList("found", found);

    // savedWords may be null, and onCreate then treats this bundle as a fresh start.
    savedInstanceState.putStringArray("words", savedWords);

    savedInstanceState.putLong("elapsed", elapsedTimeMs);
  }

  /**
   * Code outside this class can't call super.onBackPressed on an instance, so this private method
   * wraps it for callSuperBackPressed.
   */
  private void superOnBackPressed() {
    super.onBackPressed();
  }
}
