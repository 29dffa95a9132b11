/*
 * Runs a drag-and-drop picture quiz. Each round shows a prompt, places the round's target picture
 * and one random decoy in two option slots, and scores the round by which slot the player drags
 * onto the central drop target. onCreate reads preferences and intent extras, loads and shuffles
 * the question list, sizes the views and starts the first round; onResume then builds a SoundPool
 * holding one sound per question. A drop updates the score, the progress bar and three text logs,
 * advances questionIndex, then shows a feedback dialog or schedules the next step. nextOrFinish
 * either starts another round or, once questionIndex reaches totalRounds, marks the game finished
 * and routes through onBackPressed.
 */
package com.dalvivel.dalvivel;

import helpers.AppUtils;

import scoring.ScoreCodec;

import dialogs.DialogBuilder;

import tasks.DelayedTask;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.H_2;

import ui.CustomDialog;
import ui.DragHelper;

import data.CourseLoader;

import text.StringBuilderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import callbacks.EdgeToEdgeHelper;
import callbacks.IndexedClickListener;
import callbacks.IndexedRunnable;
import callbacks.SoundLoadListener;

@SuppressWarnings("unchecked")
public class VCTargetGame extends Activity implements View.OnTouchListener, View.OnDragListener, View.OnClickListener {

    /**
     * Reassigned in savePreference as well as in onCreate; both fetch the same "prefs_string"
     * file.
     */
    public SharedPreferences prefs;
    /**
     * firstKey, secondKey and targetKey come from string resources in onCreate and name the
     * columns read from each item map in nextRound.
     */
    public String langCode, dataSetName, firstKey, defaultVoice, targetKey, secondKey, voiceCode, animationName, feedbackImage, currentImageId;
    public boolean languageSwitch, saEnabled, gsEnabled, romEnabled, soundEnabled, darkTheme, isDragging, gameFinished, answeredCorrectly, dialogShowing, largeText;
    /**
     * questionIndex is both the index into questionList for the next round and the count of
     * answered rounds compared against totalRounds. correctSlot is 1 or 2, the slot holding the
     * target picture. The initial totalRounds of 4 is replaced by itemCount in onCreate.
     */
    public int gameMode, difficulty, listMode, itemCount, questionIndex, correctCount, pictureSize, totalWidth, imageSize, questionHeight, iconSize, completedRounds, cellWidth, totalRounds = 4, correctSlot, margin, loadedSoundCount;
    /**
     * Raw lists of HashMap rows. imageIds runs parallel to questionList, with the "i" value at the
     * same index.
     */
    public ArrayList itemList, questionList, imageIds;
    public RelativeLayout rootLayout;
    public ImageView backButton, gsButton, romButton, saButton, dropTarget, leftOption, rightOption, hintImage, soundButton;
    public TextView leftBadge, rightBadge, promptView, extraText, progressFill, progressTrack;
    public CustomDialog exitDialog, messageDialog, feedbackDialog, introDialog;
    public SoundPool soundPool;
    public int correctSoundId, wrongSoundId;
    /**
     * Parallel to questionList. An entry stays 0 when the row has no matching raw resource, and
     * playSelectedSound skips those.
     */
    public int[] soundIds;
    /**
     * Pause in milliseconds before the feedback dialog appears, before the silent-mode advance,
     * and before the post-game step in onBackPressed.
     */
    public final long delayMs = 1200L;
    /**
     * The three logs grow by one entry per answered round, and each entry is followed by "xz" as a
     * separator.
     */
    public String optionA = "", optionB = "", extraA = "", targetItem = "", decoyItem, promptOther = "", targetLog = "", questionLog = "", choiceLog = "";

    /**
     * Static bridge that reaches Activity's own back handling through the private helper, skipping
     * the exit-dialog logic in the onBackPressed override.
     */
    public static void callSuperBackPressed(VCTargetGame game) {
        game.superOnBackPressed();
    }

    // Starts the next round or, after the last one, locks the buttons and leaves
    public static void nextOrFinish(VCTargetGame game) {
        // nextRound reads questionList at questionIndex, so questionList must hold at least
        // totalRounds rows.
        if (game.questionIndex < game.totalRounds) {
            game.nextRound();
            new Handler().postDelayed(new IndexedRunnable(game, 2), 500L);
        } else {
            // gameFinished must be set before onBackPressed runs, so that onBackPressed takes its
            // finished branch and posts a delayed task instead of opening the exit dialog.
            game.gameFinished = true;
            game.saButton.setEnabled(false);
            game.backButton.setEnabled(false);
            game.gsButton.setEnabled(false);
            game.romButton.setEnabled(false);
            game.onBackPressed();
        }
    }

    /**
     * Dismisses any of the four dialogs still showing before the activity is torn down, so that
     * none outlives its window.
     */
    @Override
    public final void onDestroy() {
        if (feedbackDialog != null && feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
        }
        if (introDialog != null && introDialog.isShowing()) {
            introDialog.dismiss();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Releases the pool and nulls the field; the null check in playSelectedSound then keeps
        // playback from touching a released pool until onResume builds a new one.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilt on every resume because onPause releases it. As a result, all sound ids below
        // are reloaded on each resume.
        AudioAttributes audioAttributes = AppUtils.buildAudioAttributes(1, 1);
        soundPool = AppUtils.buildSoundPool(audioAttributes, 1);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, 16));
        correctSoundId = soundPool.load(this, R.raw.c_correct, 1);
        wrongSoundId = soundPool.load(this, R.raw.c_wrong, 1);
        // Sized to questionList rather than itemList, so index i here matches index i in imageIds.
        soundIds = new int[questionList.size()];
        for (int i = 0; i < questionList.size(); i++) {
            // getIdentifier returns 0 when no raw resource has the name in column "a", and such
            // rows keep a 0 id.
            if (questionList.size() > 0 && getResources().getIdentifier((String) ((HashMap) questionList.get(i)).get("a"), "raw", getPackageName()) != 0) {
                soundIds[i] = soundPool.load(this, getResources().getIdentifier((String) ((HashMap) questionList.get(i)).get("a"), "raw", getPackageName()), 1);
            }
        }

        // API 34+ (Android 14+)
        if (Build.VERSION.SDK_INT >= 34) {
            EdgeToEdgeHelper.apply(this);
        }
    }

    /**
     * Plays the current round's sound. It finds the question's position by looking up
     * currentImageId in imageIds and uses that position into soundIds.
     */
    public final void playSelectedSound() {

        if (soundEnabled && soundPool != null) {

            // indexOf returns the first match. Rows duplicated in gameMode 4 share the same map,
            // so any copy yields the same "a" sound.
            int index = imageIds.indexOf(currentImageId);
            int playId = soundIds[index];

            if (playId != 0) {

                soundPool.play(playId, 1, 1, 0, 0, 1);

            }

        }

    }

    /**
     * Starts a system drag whose clip label and item text are the touched view's tag. onDrag later
     * parses that label as the slot number 1 or 2.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        final View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
        final ClipData.Item item = new ClipData.Item(v.getTag().toString());
        final String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
        // The label must be a decimal integer string, because onDrag passes it to
        // Integer.parseInt.
        final ClipData data = new ClipData(v.getTag().toString(), mimeTypes, item);
        switch (v.getId()) {
            case R.id.ivOpt1:
                if (Build.VERSION.SDK_INT >= 24) {
                    DragHelper.startDragAndDrop(v, data, shadowBuilder);
                } else {
                    v.startDrag(data, shadowBuilder, null, 0);
                }
                break;
            case R.id.ivOpt2:
                if (Build.VERSION.SDK_INT >= 24) {
                    DragHelper.startDragAndDrop(v, data, shadowBuilder);
                } else {
                    v.startDrag(data, shadowBuilder, null, 0);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the touch unconsumed.
        return false;
    }

    /**
     * Attached only to dropTarget in onCreate. It scores one round per accepted drop.
     */
    @Override
    public final boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            // Reaching the final return true for DRAG_STARTED is what keeps this view receiving
            // the later drag events.
            case DragEvent.ACTION_DRAG_STARTED:
                v.invalidate();
                break;

            case DragEvent.ACTION_DRAG_LOCATION:
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                // isDragging is true only while the drag is over the target, so a drop counts only
                // if it follows ENTERED without an EXITED in between.
                isDragging = true;
                v.invalidate();
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                isDragging = false;
                v.invalidate();
                break;

            case DragEvent.ACTION_DROP:
                if (isDragging) {

                    // The label is the dragged option's tag. The comparisons below assume the left
                    // option's tag is 1 and the right's is 2, matching how nextRound numbers the
                    // slots.
                    int shape = Integer.parseInt(event.getClipDescription().getLabel().toString());
                    dropTarget.setImageResource(0);
                    // The options and the sound button stay disabled until nextRound re-enables
                    // them, which blocks a second answer in the same round.
                    leftOption.setEnabled(false);
                    rightOption.setEnabled(false);
                    soundButton.setEnabled(false);

                    answeredCorrectly = false;

                    // The drop is correct when the label equals correctSlot. For example, with the
                    // target on the right, correctSlot is 2; a drop labeled 1 shows decoyItem and
                    // leaves answeredCorrectly false.
                    if (shape == 1) {

                        if (correctSlot == 1) {

                            dropTarget.setBackgroundResource(getResources().getIdentifier(targetItem, "drawable", getPackageName()));
                            answeredCorrectly = true;

                        } else if (correctSlot == 2) {
                            dropTarget.setBackgroundResource(getResources().getIdentifier(decoyItem, "drawable", getPackageName()));
                        }


                    } else if (shape == 2) {

                        if (correctSlot == 1) {

                            dropTarget.setBackgroundResource(getResources().getIdentifier(decoyItem, "drawable", getPackageName()));
                        } else if (correctSlot == 2) {

                            dropTarget.setBackgroundResource(getResources().getIdentifier(targetItem, "drawable", getPackageName()));
                            answeredCorrectly = true;
                        }

                    }

                    // feedbackImage names a drawable used by the feedback dialog below.
                    // correctCount may already start from the score passed in the intent extras.
                    if (answeredCorrectly) {

                        feedbackImage = "a_bunnysml";

                        correctCount = correctCount + 1;

                    } else {

                        feedbackImage = "a_bunnysad";

                    }

                    // Each log gains one entry for this round. choiceLog records the target on a
                    // correct answer and the decoy otherwise.
                    questionLog = questionLog + promptOther + "xz";
                    targetLog = targetLog + targetItem + "xz";

                    if (answeredCorrectly) {

                        choiceLog = choiceLog + targetItem + "xz";

                    } else {

                        choiceLog = choiceLog + decoyItem + "xz";

                    }

                    updateProgressWidth();
                    // Both counters advance once per drop. questionIndex is then the next round's
                    // row, and completedRounds drives the progress fill width.
                    completedRounds = completedRounds + 1;
                    questionIndex = questionIndex + 1;
                    updateProgressWidth();

                    // Posted 500 ms later through the shared runnable with index 0.
                    new Handler().postDelayed(new IndexedRunnable(this, 0), 500);

                    // When saEnabled is on, no feedback dialog is built and the follow-up runnable
                    // is posted after delayMs instead.
                    if (!saEnabled) {

                        View customDialogView = getLayoutInflater().inflate(R.layout.dialog_feedback, null);
                        View feedbackLayout = customDialogView.findViewById(R.id.rlFeedback);
                        ImageView smiley = (ImageView) customDialogView.findViewById(R.id.ivSmiley);
                        ImageView bone = (ImageView) customDialogView.findViewById(R.id.ivSdFour);
                        TextView prompt = (TextView) customDialogView.findViewById(R.id.tvPrompt);
                        View continueButton = customDialogView.findViewById(R.id.ivContinueCorrect);

                        if (darkTheme) {

                            feedbackLayout.setBackgroundResource(R.drawable.t_bg_dialog_lightbrown_dark);
                            smiley.setBackgroundResource(R.drawable.t_bg_dnd_feedback_dark);
                            prompt.setBackgroundResource(R.drawable.t_bg_text_dialog_dark);
                            prompt.setTextColor(getResources().getColor(R.color.white));
                        }

                        if (largeText) {

                            prompt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);

                        }

                        // The feedback dialog shows the round's target picture, sized to the same
                        // imageSize as the options, with the prompt text beside the smiley image.
                        setViewSize(bone, imageSize, imageSize);
                        smiley.setImageResource(getResources().getIdentifier(feedbackImage, "drawable", getPackageName()));
                        bone.setBackgroundResource(getResources().getIdentifier(targetItem, "drawable", getPackageName()));
                        prompt.setText(promptOther);

                        // The dialog is built here but not shown in this method. Showing it is
                        // left to the DelayedTask posted below after delayMs.
                        feedbackDialog = new DialogBuilder(this).create();
                        feedbackDialog.setCancelable(false);
                        feedbackDialog.setView(customDialogView);
                        feedbackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                        new Handler().postDelayed(new DelayedTask(15, this), delayMs);
                        // The continue button uses the same listener index 2 that nextOrFinish
                        // posts for a new round.
                        continueButton.setOnClickListener(new IndexedClickListener(this, 2));

                    } else {

                        new Handler().postDelayed(new IndexedRunnable(this, 1), delayMs);

                    }

                }
                // Runs for every drop, counted or not, so that isDragging starts false for the
                // next drag.
                v.invalidate();
                isDragging = false;
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                return true;
            // Returning false for unknown actions reports them unhandled; all handled actions fall
            // through to the final return true.
            default:
                return false;
        }

        return true;
    }

    /**
     * Before the game ends, it shows a non-cancelable exit dialog whose buttons take listener
     * indexes 3 and 0. After the game ends, it posts runnable index 4 after delayMs.
     */
    @Override
    public final void onBackPressed() {
        if (!gameFinished) {
            // dialogShowing keeps a second back press from stacking a second dialog. This method
            // only sets the flag and never clears it.
            if (!dialogShowing) {
                dialogShowing = true;
                View customDialogView = getLayoutInflater().inflate(R.layout.dialog_exit, null);
                View exitLayout = customDialogView.findViewById(R.id.rlExit);
                ImageView cancelButton = customDialogView.findViewById(R.id.ivExitCancel);
                ImageView confirmButton = customDialogView.findViewById(R.id.ivExitConfirm);

                if (darkTheme) {

                    exitLayout.setBackgroundResource(R.drawable.t_bg_dialog_lightbrown_dark);

                }

                exitDialog = new DialogBuilder(this).create();
                exitDialog.setCancelable(false);
                exitDialog.setView(customDialogView);
                exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                exitDialog.getWindow().getAttributes().windowAnimations = R.style.DialogExit;
                exitDialog.show();

                cancelButton.setOnClickListener(new IndexedClickListener(this, 3));
                confirmButton.setOnClickListener(new IndexedClickListener(this, 0));
            }
        } else {
            new Handler().postDelayed(new IndexedRunnable(this, 4), delayMs);
        }
    }

    /**
     * Handles the back button, the three preference toggles and the sound button. Each toggle
     * flips its flag, saves it, swaps the button background and announces the new state.
     */
    @Override
    public void onClick(View v) {
        String onOffMessage;
        switch (v.getId()) {
            case R.id.ivBackBattleship:
                onBackPressed();
                break;
            case R.id.ivGs:
                gsEnabled = !gsEnabled;
                savePreference(getString(R.string.key_is_gs_enabled), gsEnabled);
                gsButton.setBackgroundResource(getResources().getIdentifier(H_2.K(gsEnabled), "drawable", getPackageName()));
                // The title string's resource name is built from a prefix plus voiceCode, for
                // example "is_gs_" followed by the voice code, so every voice code needs matching
                // resources.
                String titleGs = getString(getResources().getIdentifier("is_gs_" + voiceCode, "string", getPackageName()));
                onOffMessage = buildMessage(titleGs, gsEnabled);
                showMessage(onOffMessage);
                break;
            case R.id.ivRom:
                romEnabled = !romEnabled;
                savePreference(getString(R.string.key_is_rom_enabled), romEnabled);
                romButton.setBackgroundResource(getResources().getIdentifier(H_2.K(romEnabled), "drawable", getPackageName()));
                String titleRom = getString(getResources().getIdentifier("is_rom_" + voiceCode, "string", getPackageName()));
                onOffMessage = buildMessage(titleRom, romEnabled);
                showMessage(onOffMessage);
                // The rom toggle also changes the prompt's text size and text, so updateTextSize
                // re-renders the current prompt at once.
                updateTextSize();
                break;
            case R.id.ivSaDnd:
                saEnabled = !saEnabled;
                savePreference(getString(R.string.key_is_sa_enabled), saEnabled);
                saButton.setBackgroundResource(getResources().getIdentifier(H_2.K(saEnabled), "drawable", getPackageName()));
                String titleSa = getString(getResources().getIdentifier("is_sa_" + voiceCode, "string", getPackageName()));
                onOffMessage = buildMessage(titleSa, saEnabled);
                showMessage(onOffMessage);
                break;
            case R.id.ivSound:
                // Only plays when sound is enabled and a pool exists, so a tap between onPause and
                // onResume does nothing.
                playSelectedSound();
                break;
            default:
                break;
        }
    }

    /**
     * Writes one boolean to the same "prefs_string" file that onCreate reads.
     */
    public final void savePreference(String key, boolean value) {
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        AppUtils.putBoolean(prefs, key, value);
    }

    /**
     * Returns the title, ": ", and a status string, for example "Title: On" when the resolved
     * status string is "On". That status resource name is derived from voiceCode and the flag.
     */
    public final String buildMessage(String title, boolean isEnabled) {
        String status = getString(getResources().getIdentifier(H_2.o0(voiceCode, isEnabled), "string", getPackageName()));
        return StringBuilderFactory.newBuilder(AppUtils.concat(title, ": ")).append(status).toString();
    }

    /**
     * Does nothing while any dialog guarded by dialogShowing is up, so a toggle tapped then still
     * changes and saves its flag but shows no message.
     */
    public final void showMessage(String message) {
        if (!dialogShowing) {
            dialogShowing = true;
            View v = getLayoutInflater().inflate(R.layout.dialog_message, null);
            TextView tv = v.findViewById(R.id.tvMessage);
            tv.setText(message);
            messageDialog = new DialogBuilder(this).create();
            messageDialog.setCancelable(false);
            messageDialog.setView(v);
            messageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // After showing the dialog, the returned object's postDelayed schedules runnable index
            // 3 after 1000 ms.
            AppUtils.showDialog(messageDialog).postDelayed(new IndexedRunnable(this, 3), 1000);
        }
    }

    /**
     * Resets the drop target and hint image, reads the row at questionIndex, picks a decoy, places
     * target and decoy in random slots, and re-enables the controls that onDrag disabled.
     */
    public final void nextRound() {

        hintImage.setBackgroundResource(R.drawable.t_bg_hint);
        hintImage.setVisibility(View.INVISIBLE);
        dropTarget.setBackgroundResource(R.drawable.t_bg_dnd_targetgame);
        dropTarget.setImageResource(R.drawable.t_empty_image);
        // Needs questionIndex < questionList.size(); otherwise get throws
        // IndexOutOfBoundsException.
        HashMap item = (HashMap) questionList.get(questionIndex);
        optionA = (String) item.get(firstKey);
        extraA = (String) item.get("u");
        optionB = (String) item.get(secondKey);
        promptOther = CourseLoader.buildFeedbackText(languageSwitch, romEnabled, optionA, extraA, optionB);
        targetItem = (String) item.get(targetKey);
        currentImageId = (String) item.get("i");

        // Decoys are drawn from the whole itemList, not from the question list, so the decoy never
        // depends on question order.
        ArrayList decoyCandidates = new ArrayList();
        for (int i = 0; i < itemList.size(); i++) {
            decoyCandidates.add((String) ((HashMap) itemList.get(i)).get(targetKey));
        }
        // remove(Object) drops only the first entry equal to targetItem. itemList must therefore
        // hold at least two rows, or get(0) below throws on an empty list.
        decoyCandidates.remove(targetItem);
        Collections.shuffle(decoyCandidates);
        decoyItem = (String) decoyCandidates.get(0);

        // nextInt(2) + 1 yields 1 or 2. On 1 the target goes to the left option; on 2 it goes to
        // the right option.
        int position = new Random().nextInt(2) + 1;
        if (position == 1) {

            setOptionImages(targetItem, decoyItem);

        } else if (position == 2) {

            setOptionImages(decoyItem, targetItem);

        }

        // onDrag compares the dropped label against this value to decide correctness.
        correctSlot = position;

        promptView.setText(CourseLoader.buildPromptText(languageSwitch, romEnabled, optionA, optionB));

        // The sound button is re-enabled only when soundEnabled is true; otherwise it stays in
        // whatever state onDrag left it.
        if (soundEnabled) {
            soundButton.setEnabled(true);
        }

        leftOption.setEnabled(true);
        rightOption.setEnabled(true);

    }

    /**
     * Sets the drawables named left and right as the backgrounds of the left and right options. An
     * unknown name resolves to id 0.
     */
    public final void setOptionImages(String left, String right) {

        leftOption.setBackgroundResource(getResources().getIdentifier(left, "drawable", getPackageName()));
        rightOption.setBackgroundResource(getResources().getIdentifier(right, "drawable", getPackageName()));

    }

    /**
     * Reapplies the size from CourseLoader for the current largeText, languageSwitch and
     * romEnabled, and rebuilds the prompt from the current optionA and optionB.
     */
    public final void updateTextSize() {

        promptView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CourseLoader.promptTextSize(largeText, languageSwitch, romEnabled));
        promptView.setText(CourseLoader.buildPromptText(languageSwitch, romEnabled, optionA, optionB));

    }

    /**
     * The order matters: preferences and extras first, then data loading, then view sizing, then
     * nextRound, which needs the views and questionList, and finally the intro dialog.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        langCode = getString(R.string.lang_suffix);
        firstKey = getString(R.string.col_first);
        defaultVoice = getString(R.string.default_voice_code);
        targetKey = getString(R.string.col_target);
        secondKey = getString(R.string.col_third);
        languageSwitch = H_2.h0(getString(R.string.key_edit_more));
        prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        saEnabled = prefs.getBoolean(getString(R.string.key_is_sa_enabled), false);
        largeText = prefs.getBoolean(getString(R.string.key_is_large_enabled), false);
        gsEnabled = prefs.getBoolean(getString(R.string.key_is_gs_enabled), true);
        voiceCode = prefs.getString(getString(R.string.key_voice_code), defaultVoice);
        romEnabled = prefs.getBoolean(getString(R.string.key_is_rom_enabled), false);
        darkTheme = prefs.getBoolean(getString(R.string.key_edit_darktheme), false);
        prefs.getBoolean("DALVIVEL", false);
        difficulty = prefs.getInt("DIFFICULTY_TARGETGAME", 0);
        prefs.getString(getString(R.string.key_selected_course), "TargetGame");

        // Without extras, fixed defaults are used. gameMode is set to 4 only after itemCountFor
        // has already read it.
        if (getIntent().getExtras() == null) {
            itemCount = ScoreCodec.itemCountFor("TG", gameMode, difficulty);
            listMode = 1;
            animationName = "ani1";
            gameMode = 4;

        } else {
            Bundle extras = getIntent().getExtras();
            // With extras, itemCount defaults to 8, listMode to 1, and the starting score to 0.
            itemCount = extras.getInt(getString(R.string.key_game_total_items), 8);
            listMode = extras.getInt(getString(R.string.key_game_list), 1);
            correctCount = extras.getInt(getString(R.string.key_game_score), 0);
            animationName = extras.getString(getString(R.string.key_game_animation), "ani1");
            gameMode = extras.getInt(getString(R.string.key_game_mode), 0);
            extras.getInt(getString(R.string.key_game_slot), 0);
        }

        // itemCount becomes the number of rounds. It also divides screen width below, so it must
        // not be 0.
        totalRounds = itemCount;

        // Language code "ma" selects the "z_games_v3b" data set; every other code uses
        // "z_games_v3".
        dataSetName = langCode.equals("ma") ? "z_games_v3b" : "z_games_v3";
        ArrayList listData;
        if (gameMode == 4) {
            listData = CourseLoader.loadAnimationItems(this, dataSetName, animationName);
        } else {
            listData = CourseLoader.loadListItems(listMode, this, dataSetName);
        }
        itemList = CourseLoader.localizeItems(this, listData, voiceCode, languageSwitch);
        // The question list starts as a copy of itemList. In gameMode 4 it gains every item again
        // plus the first two, giving 2n + 2 rows; for example, 5 items yield 12 questions. That
        // mode needs at least two items, or get(1) throws.
        questionList = new ArrayList(itemList);
        if (gameMode == 4) {
            for (int i = 0; i < itemList.size(); i++) {
                questionList.add((HashMap) itemList.get(i));
            }
            for (int i = 0; i < 2; i++) {
                questionList.add((HashMap) itemList.get(i));
            }
        }
        // Shuffling happens before imageIds is built, so imageIds and soundIds follow the shuffled
        // order.
        Collections.shuffle(questionList);

        imageIds = new ArrayList();
        for (int i = 0; i < questionList.size(); i++) {
            HashMap item = (HashMap) questionList.get(i);
            imageIds.add((String) item.get("i"));
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        // Sizes scale with screen height. For a 2000-pixel-high screen: prompt height 500, images
        // 400, icon 120, sound button 280.
        questionHeight = screenHeight / 4;
        imageSize = screenHeight / 5;
        iconSize = screenHeight * 6 / 100;
        pictureSize = screenHeight * 14 / 100;
        // Integer division in two steps. For example, width 1080 with 8 items gives 360 / 8 = 45
        // pixels per cell.
        cellWidth = (screenWidth / 3) / itemCount;
        margin = H_2.q0(screenWidth);
        // The track width is the margin plus one cell per round, so a full fill corresponds to
        // completedRounds equal to itemCount.
        totalWidth = margin + (cellWidth * itemCount);
        setContentView(R.layout.g_targetgame);
        rootLayout = (RelativeLayout) findViewById(R.id.rlRootTargetGame);
        backButton = (ImageView) findViewById(R.id.ivBackBattleship);
        gsButton = (ImageView) findViewById(R.id.ivGs);
        romButton = (ImageView) findViewById(R.id.ivRom);
        saButton = (ImageView) findViewById(R.id.ivSaDnd);
        leftBadge = (TextView) findViewById(R.id.tvNr1);
        dropTarget = (ImageView) findViewById(R.id.ivDnd);
        hintImage = (ImageView) findViewById(R.id.ivQm);
        rightBadge = (TextView) findViewById(R.id.tvNr2);
        leftOption = (ImageView) findViewById(R.id.ivOpt1);
        rightOption = (ImageView) findViewById(R.id.ivOpt2);
        promptView = (TextView) findViewById(R.id.tvQuestion);
        soundButton = (ImageView) findViewById(R.id.ivSound);
        saButton.setBackgroundResource(getResources().getIdentifier(H_2.K(saEnabled), "drawable", getPackageName()));
        gsButton.setBackgroundResource(getResources().getIdentifier(H_2.K(gsEnabled), "drawable", getPackageName()));
        // The language toggle is shown only when languageSwitch is on. Codes "ar" and "hi" share
        // the "mi_changelanguage_chs" icon, and other codes use their own suffix.
        if (languageSwitch) {
            if (langCode.equals("ar") || langCode.equals("hi")) {
                romButton.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
            } else {
                romButton.setImageResource(getResources().getIdentifier("mi_changelanguage_" + langCode, "drawable", getPackageName()));
            }
            romButton.setBackgroundResource(getResources().getIdentifier(H_2.K(romEnabled), "drawable", getPackageName()));
            updateTextSize();
        } else {
            romButton.setVisibility(View.INVISIBLE);
        }
        View appVariant = findViewById(R.id.rlSegmentedScore);
        extraText = appVariant.findViewById(R.id.tvSdOne);
        progressFill = appVariant.findViewById(R.id.tvAlphaFill);
        progressTrack = appVariant.findViewById(R.id.tvAlphaTrack);
        // The score container is made 4 pixels wider than the track.
        appVariant.getLayoutParams().width = totalWidth + 4;
        extraText.setVisibility(View.INVISIBLE);
        updateProgressWidth();

        if (darkTheme) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.black));
            promptView.setBackgroundResource(R.drawable.t_bg_prompt_targetgame_dark);
            promptView.setTextColor(getResources().getColor(R.color.white));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.orange));
            getWindow().setStatusBarColor(getResources().getColor(R.color.orange));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.orangelight));
            promptView.setBackgroundResource(R.drawable.t_bg_prompt_targetgame);
            promptView.setTextColor(getResources().getColor(R.color.brown));
        }

        // Badge sizes are set in raw pixels. The right badge is 32 by 32, or 48 by 48 with large
        // text, regardless of screen size.
        leftBadge.requestLayout();
        leftBadge.getLayoutParams().height = iconSize;
        leftBadge.getLayoutParams().width = iconSize;
        if (!largeText) {
            rightBadge.requestLayout();
            rightBadge.getLayoutParams().height = 32;
            rightBadge.getLayoutParams().width = 32;
        } else {
            rightBadge.requestLayout();
            rightBadge.getLayoutParams().height = 48;
            rightBadge.getLayoutParams().width = 48;
        }
        leftBadge.setVisibility(View.INVISIBLE);
        rightBadge.setVisibility(View.INVISIBLE);
        promptView.requestLayout();
        promptView.getLayoutParams().height = questionHeight;
        setViewSize(dropTarget, imageSize, imageSize);
        setViewSize(hintImage, imageSize, imageSize);
        setViewSize(soundButton, pictureSize, pictureSize);
        setViewSize(leftOption, imageSize, imageSize);
        setViewSize(rightOption, imageSize, imageSize);
        // Sets the prompt text size directly here because updateTextSize runs above only when
        // languageSwitch is on.
        promptView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CourseLoader.promptTextSize(largeText, languageSwitch, romEnabled));
        // The first round is set up before the listeners are attached, so no touch or drag can
        // arrive with empty option slots.
        nextRound();
        backButton.setOnClickListener(this);
        gsButton.setOnClickListener(this);
        saButton.setOnClickListener(this);
        romButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        // Only the two options start drags, and only the drop target listens for them.
        leftOption.setOnTouchListener(this);
        rightOption.setOnTouchListener(this);
        dropTarget.setOnDragListener(this);
        // picker and instruction name the drawable and string resource shown in the intro dialog.
        String picker = H_2.j0("TG", langCode);
        String instruction = H_2.k0("TG", voiceCode);
        View customDialogView = getLayoutInflater().inflate(R.layout.dialog_description, null);
        View descLayout = customDialogView.findViewById(R.id.rlDescription);
        View instructionIcon = customDialogView.findViewById(R.id.ivDescription);
        TextView textView = (TextView) customDialogView.findViewById(R.id.tvText);
        View dialogCloseButton = customDialogView.findViewById(R.id.ivContinue);

        if (darkTheme) {
            descLayout.setBackgroundResource(R.drawable.t_bg_dialog_lightbrown_dark);
            textView.setBackgroundResource(R.drawable.t_bg_text_dialog_dark);
            textView.setTextColor(getResources().getColor(R.color.white));
        }

        if (largeText) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }
        instructionIcon.setBackgroundResource(getResources().getIdentifier(picker, "drawable", getPackageName()));
        textView.setText(getString(getResources().getIdentifier(instruction, "string", getPackageName())));
        introDialog = new DialogBuilder(this).create();
        introDialog.setCancelable(false);
        introDialog.setView(customDialogView);
        introDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        introDialog.getWindow().getAttributes().windowAnimations = R.style.DialogExit;
        introDialog.show();

        // The intro dialog closes through listener index 1.
        dialogCloseButton.setOnClickListener(new IndexedClickListener(this, 1));

    }

    /**
     * Sets the track to the full totalWidth and derives the fill width from completedRounds ×
     * cellWidth together with totalWidth and margin.
     */
    public final void updateProgressWidth() {

        progressTrack.setWidth(totalWidth);
        progressFill.setWidth(H_2.p0(completedRounds * cellWidth, totalWidth, margin));

    }

    /**
     * Takes height before width. The sizes go straight into the existing layout params, so the
     * view must already have them.
     */
    public static void setViewSize(ImageView view, int h, int w) {

        view.requestLayout();
        view.getLayoutParams().height = h;
        view.getLayoutParams().width = w;

    }

    /**
     * Lets the static callSuperBackPressed reach Activity.onBackPressed, bypassing the override in
     * this class.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

}
