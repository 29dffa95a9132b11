/*
 * Shows the phrases of one course as an expandable list or as single flash cards, chosen by the
 * saved view mode, with per-phrase audio, favorites and a romanization toggle. onCreate reads
 * preferences, picks the phrase table from the language code, loads records through CourseLoader
 * and builds the id list and, for list mode, three text maps keyed by unit id. It must run before
 * any handler, because every other method reads those lists and phraseCount. onResume rebuilds the
 * SoundPool that onPause releases, and onClick moves primaryIndex, flips the card and toggles
 * favorites stored through FavoritesReader and LangDatabaseHelper. Leaving through onBackPressed
 * turns progress into a percentage and stores it only when it beats the saved score.
 */
package com.dalvivel.dalvivel;

import storage.FavoritesReader;

import utils.AppUtils;

import scores.ScoreCodec;

import builders.DialogBuilder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.play_billing.H_2;

import dialogs.CustomDialog;

import loaders.CourseLoader;

import tasks.DelayedAction;

import text.StringBuilders;

import java.util.ArrayList;
import java.util.HashMap;

import components.LangDatabaseHelper;
import components.FavoriteItem;
import components.GroupClickListener2;
import components.GroupExpandListener2;
import components.GroupCollapseListener2;
import components.SoundLoadListener;
import components.ChildClickListener2;
import components.PhraseListAdapter;
import components.VolumeChangeListener;
import components.TransitionHelper;

/**
 * Handles its own button clicks; onCreate registers this activity as the listener for each button
 * it looks up.
 */
public class VCPhrasesView extends Activity implements View.OnClickListener {

    /**
     * One string per phrase, parsed as an int and summed in onBackPressed for list mode; it starts
     * as a copy of defaultScores, so every entry begins as "0".
     */
    public ArrayList scoreCounts;
	/**
	 * One HashMap per phrase from CourseLoader; the code reads "i" into primaryIds, "u" into
	 * unitIds and the flipped card text, "a" as a raw sound name, plus "r", "d", "b" and the
	 * translationKey entry.
	 */
	public ArrayList primaryRecords;
	public SharedPreferences prefs;
	public SeekBar volumeSeekBar = null;  
	public AudioManager audioManager = null; 
	public HashMap primaryTextMap;
	public HashMap secondaryTextMap;
	public HashMap tertiaryTextMap;
	public int tileSize;
	public ImageView languageButton;
	public CustomDialog dialog;
	public boolean showRomanization;
	public boolean isFavorite;
	public SoundPool soundPool;
	public boolean darkMode;
	public String uiLanguage;
	/**
	 * List mode only: "1" for each phrase whose id is among the saved favorites, otherwise "0";
	 * rebuilt on each updateFavoriteState call.
	 */
	public ArrayList favoriteFlags;
	/**
	 * Card shown in flash card mode, kept between 0 and phraseCount - 1 by the next and previous
	 * handlers.
	 */
	public int primaryIndex;
	public String courseId;
	public ArrayList defaultScores;
	public ArrayList primaryIds;
	public ImageView previousButton;
	public ImageView nextButton;
	public boolean showHints;
	public boolean hasExtraText;
	public String phrasebookTable;
	public TextView phraseText;
	public ArrayList savedRecords;
	public int phraseCount;
	public String languageCode;
	public ImageView playButton;
	/**
	 * Parallel to primaryRecords; 0 means no raw resource matched the record's "a" name, so
	 * nothing was loaded for that phrase.
	 */
	public int[] soundIds;
	public String translationKey;
	public String phrasebookCode;
	/**
	 * True while the card shows the "u" field instead of the translation; reset to false on each
	 * move.
	 */
	public boolean isFlipped;
	public RelativeLayout rootLayout;
	/**
	 * Limits the romanization tip dialog to the first toggle in this activity instance.
	 */
	public boolean tipShown;
	public ImageView flipButton;
	public ImageView backButton;
	public ExpandableListView phraseListView;
	public ImageView favoriteButton;
	public ArrayList unitIds;
	public String scoresKey;
	public PhraseListAdapter adapter;
	/**
	 * Either "PhraseBook" (list) or "FlashCards" (single card); the flash card views are looked up
	 * only in the latter, so they stay null in list mode.
	 */
	public String viewMode;
	public boolean soundEnabled;
	public int checkCount;
	public int groupCount;
	/**
	 * Furthest card index reached, raised only by the next handler and used for the flash card
	 * score.
	 */
	public int maxReachedIndex;

    /**
     * Plays the sound at index i, or shows a toast when that slot holds 0. With no pool, as after
     * onPause, it leaves the screen through callSuperOnBackPressed, so the score step in
     * onBackPressed is skipped, then picks the exit animation by platform version.
     */
    public static void playSound(VCPhrasesView activ, int i) {
		if (activ.soundPool != null) {
			if (activ.soundIds[i] != 0) {
				// Executa o som
				activ.soundPool.play(activ.soundIds[i], 1, 1, 0, 0, 1);
			} else {
				// Avisa no aparelho que existe um problema com o som
				Toast.makeText(activ.getApplicationContext(), activ.getString(2131820674), Toast.LENGTH_LONG).show();
			}
		} else {
			// Volta para a tela anterior
			activ.callSuperOnBackPressed();
			// From Android 14 TransitionHelper handles the exit animation; older versions use
			// overridePendingTransition.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
				TransitionHelper.applyExitTransition(activ);
			} else {
				activ.overridePendingTransition(2130772016, 2130772019);
			}
		}
	}
    
    // Redimensiona as imagens
  	public static void resizeImageView(ImageView imageView, int newHeight, int newWidth) {
  		// Edits the view's existing LayoutParams in place, so the view must already have params
  		// from its parent layout; onCreate passes tileSize for both sides to get square buttons.
  		imageView.requestLayout();
		imageView.getLayoutParams().height = newHeight;
		imageView.getLayoutParams().width = newWidth;
  	}

  	// Configura os botes de navegao para frente e para trs
  	public final void updateNavButtons() {
  		// Three cases: on the first card previous gets the end-of-list drawable and next the
  		// normal one; on the last card the two are swapped and the method returns early; in
  		// between both get the normal drawable. With a single phrase, index 0 matches the first
  		// case, so only previous changes.
  		if (primaryIndex == 0) {
  			// Esconde o boto para trs
  			previousButton.setBackgroundResource(2131230861);
  		} else if (primaryIndex == (phraseCount - 1)) {
  			// Esconde o boto para frente
  			previousButton.setBackgroundResource(2131230890);
  			nextButton.setBackgroundResource(2131230861);
  			return;
  		} else {
  			previousButton.setBackgroundResource(2131230890);
  		}
  		nextButton.setBackgroundResource(2131230890);
  	}

  	/**
  	 * Opens its own database helper on each call and deletes the favorites row whose lang_id is
  	 * the phrase id at index; a failure is only logged, so the isFavorite value set by onClick can
  	 * then disagree with storage.
  	 */
  	public final void removeFavorite(int index) {
		// Exclui frase favorita
		try {
			LangDatabaseHelper ldh = new LangDatabaseHelper(VCPhrasesView.this, "lang_database", null, 1);
			SQLiteDatabase db = ldh.getWritableDatabase();
			// Exclui o registro
			db.delete("lang_table", "sec_type = ? AND lang_id = ?", new String[] { "favorites", "" + (String) primaryIds.get(index)});
			// Fecha a comunicao com o bd
			db.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

  	/**
  	 * Stores the record's "i", "b", "d", romanization, "u" and "a" values as a favorite; languages
  	 * without extra text store the fixed "x" in the romanization slot. Errors are logged and not
  	 * reported to the caller.
  	 */
  	public final void addFavorite(int index) {
  		// Adiciona uma frase aos favoritos
  		String romanizedText = "x";
		if (hasExtraText) {
			romanizedText = (String) ((HashMap) primaryRecords.get(index)).get("r");
	    }
		try {
			FavoritesReader favoritesReader = new FavoritesReader(VCPhrasesView.this, 22);
			favoritesReader.open();
			favoritesReader.insertFavorite((String) ((HashMap) primaryRecords.get(index)).get("i"), (String) ((HashMap) primaryRecords.get(index)).get("b"), (String) ((HashMap) primaryRecords.get(index)).get("d"), romanizedText, (String) ((HashMap) primaryRecords.get(index)).get("u"), (String) ((HashMap) primaryRecords.get(index)).get("a"));
			favoritesReader.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

  	/**
  	 * Picks the card text: a flipped card shows "u"; otherwise, with extra text and romanization
  	 * off, the translation is joined with definition and romanization; in every other case only
  	 * the translation. Example for "ja" with translation "A", definition "B", romanization "C":
  	 * "A\nB\nC"; when the definition equals the translation it becomes "A\n\nC".
  	 */
  	public final void showCurrentText() {  		
		// Exibe a traduo atual
  		String translation = (String) ((HashMap) primaryRecords.get(primaryIndex)).get(translationKey);
  		if (isFlipped) {
  			phraseText.setText((CharSequence) ((HashMap) primaryRecords.get(primaryIndex)).get("u"));
  	    } else if (hasExtraText && !showRomanization) {
  			String romanization = (String) ((HashMap) primaryRecords.get(primaryIndex)).get("r");

			// Quebra o texto por linhas
			if (languageCode.equals("ja")) {
				if (!showRomanization) {
					String definition = (String) ((HashMap) primaryRecords.get(primaryIndex)).get("d");
					if (!definition.equals(translation)) {
						phraseText.setText(translation + "\n" + definition + "\n" + romanization);
					} else {
						phraseText.setText(translation + "\n\n" + romanization);
					}
				}
			} else if (languageCode.equals("chs") || showRomanization) {
				if (!showRomanization) {
					String definition = (String) ((HashMap) primaryRecords.get(primaryIndex)).get("d");
					if (!definition.equals(translation)) {
						phraseText.setText(translation + "\n" + definition + "\n" + romanization);
					} else {
						phraseText.setText(translation + "\n\n" + romanization);
					}
				} else {
					return;
				}
	  	    } else {
	  	    	phraseText.setText(translation + "\n\n" + romanization);
	  	    } 
  	    } else {
  	    	phraseText.setText(translation);
  	    }
	}

    // Atualiza a exibio da frase, incluindo se ela  favorita ou no
  	public final void updateFavoriteState() {
		// Cleared first so that a failed read leaves an empty list rather than stale records.
		savedRecords = new ArrayList();
    	if (viewMode.equals("PhraseBook")) {
    		// Marca os favoritos
    		favoriteFlags = new ArrayList(defaultScores);
			try {
    			FavoritesReader favoritesReader = new FavoritesReader(VCPhrasesView.this, 22);
    			favoritesReader.open();
    			savedRecords = favoritesReader.getFavorites();
    			favoritesReader.close();
    			for (int i = 0; i < phraseCount; i++) {
    				for (int j = 0; j < savedRecords.size(); j++) {
      					if (((FavoriteItem) savedRecords.get(j)).baseText != null && ((String) primaryIds.get(i)).equals(((FavoriteItem) savedRecords.get(j)).phraseId)) {
      						favoriteFlags.set(i, "1");
      						break;
      					}
      				}
      			}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
    	} else {
    		boolean isHidden = showHints;
      		// Shows the not-favorite state first, so a read error or no match leaves it that way;
      		// only a matching id switches the button and isFavorite on. Uses favoriteButton, so
      		// this branch needs the flash card views.
      		favoriteButton.setBackgroundResource(2131230888);
      		isFavorite = false;
      	    try {
      			FavoritesReader favoritesReader = new FavoritesReader(VCPhrasesView.this, 22);
      			favoritesReader.open();
      			savedRecords = favoritesReader.getFavorites();
      			favoritesReader.close();
      			String favoriteId = (String) primaryIds.get(primaryIndex);
      			for (int i = 0; i < savedRecords.size(); i++) {
      				if (favoriteId.equals(((FavoriteItem) savedRecords.get(i)).phraseId)) {
      					isHidden = showHints;
      					favoriteButton.setBackgroundResource(2131230891);
      					isFavorite = true;
      					break;
      				}
      			}
      	  	} catch (SQLiteException e) {
      			e.printStackTrace();
      			return;
      		}
      	}
	}

  	@Override
  	public final void onBackPressed() {     
    	// List mode score: each scoreCounts entry is parsed and summed, then scaled to the phrase
    	// count, e.g. 5 of 20 at "1" gives 25. Integer division drops fractions, so 1 of 3 gives
    	// 33.
    	if (viewMode.equals("PhraseBook")) {
    		int scoreSum = 0;
    		for (int i = 0; i < phraseCount; i++) {
    			scoreSum += Integer.parseInt((String) scoreCounts.get(i));
    		}
    		int percentage = scoreSum * 100 / phraseCount;
    		// The stored value is a comma-separated string under scoresKey, "0" when absent; it is
    		// rewritten only when the new percentage is higher than what ScoreCodec.getScore
    		// returns for courseId. commit writes synchronously before the activity closes.
    		if (percentage > 0) {
    			String[] viewHits = prefs.getString(scoresKey, "0").split(",");
    			// Atualiza a pontuao
    			if (percentage - ScoreCodec.getScore(courseId, viewHits) > 0) {
    				String newScore = ScoreCodec.withScore(courseId, viewHits, percentage);
    				SharedPreferences.Editor editor = prefs.edit();
    				editor.putString(scoresKey, newScore);
    				editor.commit();
    			}
    		}
    	} else {
    		// Counts the cards up to the furthest index reached, e.g. index 9 of 20 phrases gives
    		// 50; reaching the last card gives 100.
    		int percentage = (maxReachedIndex + 1) * 100 / phraseCount;
    		// Same keep-the-higher rule as the list branch.
    		if (percentage > 0) { 
    			String[] viewHits = prefs.getString(scoresKey, "0").split(",");
    			// Atualiza a pontuao
    			if (percentage - ScoreCodec.getScore(courseId, viewHits) > 0) {
    				String newScore = ScoreCodec.withScore(courseId, viewHits, percentage);
    				SharedPreferences.Editor editor = prefs.edit();
    				editor.putString(scoresKey, newScore);
    				editor.commit();
    			}
    		}
    	}

    	// Runs after the score is saved; the exit animation is then chosen as in playSound.
    	super.onBackPressed();

    	// Volta para a tela anterior
  	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			TransitionHelper.applyExitTransition(this);
		} else {
			overridePendingTransition(2130772016, 2130772019);
		}
	}  
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.backfromphrasesview:  		
    		onBackPressed();
    		break;
    	// Does nothing until soundEnabled is true and while the pool is released; a 0 id gets the
    	// same toast as playSound.
    	case R.id.playfrompv:
    		if (soundEnabled) {
    			if (soundPool != null) {
	  		   		if (soundIds[primaryIndex] != 0) {
    					soundPool.play(soundIds[primaryIndex], 1, 1, 0, 0, 1);
    				} else {
    					Toast.makeText(getApplicationContext(), getString(2131820674), Toast.LENGTH_LONG).show();
    				}
    			}
    		}
    		break;
    	case R.id.translatefrompv:
    		// Toggles between the translation and the "u" text and redraws only the text.
    		if (isFlipped) {
    			isFlipped = false;
    			showCurrentText();
    		} else {
    			isFlipped = true;
    			showCurrentText();
    		}
    		break;
    	case R.id.nextfrompv:
    		// At the last card nothing moves, but the nav buttons are still refreshed.
    		// maxReachedIndex rises by one only when the new index passes it, e.g. moving 0, 1, 2,
    		// 1, 2 leaves it at 2.
    		if (primaryIndex < phraseCount - 1) {
    			primaryIndex++;
    			isFlipped = false;
    			showCurrentText();
    			updateFavoriteState();
    			if (maxReachedIndex < primaryIndex) {
    				maxReachedIndex++;
    			}
    		}
    		updateNavButtons();
    		break;
    	case R.id.previousfrompv:
    		if (primaryIndex > 0) {
    			primaryIndex--;
    			isFlipped = false;
    			showCurrentText();
    			updateFavoriteState();
    		}
    		updateNavButtons();
    		break;
    	case R.id.favoritefrompv:
    		// Flips the stored state and the button directly without rereading favorites, so it
    		// relies on isFavorite as set by updateFavoriteState.
    		if (isFavorite) {
    			removeFavorite(primaryIndex);
       			isFavorite = false;
       			favoriteButton.setBackgroundResource(2131230888);
       		} else {
    	   		addFavorite(primaryIndex);
    			isFavorite = true;
    			favoriteButton.setBackgroundResource(2131230891);       
    		}
    		break;
    	case R.id.languagefrompv:
    		// The new setting is saved under a resource-named key so the next onCreate restores
    		// it; the button background and the tip text are looked up by computed resource names.
    		showRomanization = !showRomanization;
    		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
    		AppUtils.putBoolean(prefs, getString(2131822095), showRomanization);  
    		languageButton.setBackgroundResource(getResources().getIdentifier(H_2.K(showRomanization), "drawable", getPackageName()));	  
    		String tip = AppUtils.concat(getString(getResources().getIdentifier("is_rom_" + uiLanguage, "string", getPackageName())), ": ");
    		String message = StringBuilders.newBuilder(tip).append(getString(getResources().getIdentifier(H_2.o0(uiLanguage, showRomanization), "string", getPackageName()))).toString();
    		// Sinaliza que uma dica j foi exibida
    		if (!tipShown) {
    			// D uma dica de uso
    			tipShown = true;
    			// Builds a non-cancelable dialog with the tip in the timerStatus text view and a
    			// transparent window; a DelayedAction is posted to run one second after it is
    			// shown.
    			View view = getLayoutInflater().inflate(2131492915, null);
    			TextView timerView = (TextView) view.findViewById(R.id.timerStatus);
    			timerView.setText(message);
    			dialog = new DialogBuilder(this).create();
    			dialog.setCancelable(false);
    			dialog.setCustomView(view);
    			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    			// Agenda uma acao para um segundo depois
    			AppUtils.showDialog(dialog).postDelayed(new DelayedAction(22, this), 1000);
    		}
    		// Flash cards redraw unless flipped, since the flipped text does not use romanization;
    		// the list asks its adapter to redraw its rows.
    		if (viewMode.equals("FlashCards")) {
    			if (!isFlipped) {
    				showCurrentText();
    			}
    		} else {
    			adapter.notifyDataSetChanged();
    		}
    		break;			  
		}
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);  
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// Language code and translation key come from string resources and must be set before the
    	// table choice and text maps below.
    	languageCode = getString(2131820579);
    	translationKey = getString(2131820707);
    	// Verifica se o idioma adota traduo secundria
    	hasExtraText = H_2.h0(getString(2131822194));
    	prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
    	// Recupera o idioma da interface
    	uiLanguage = prefs.getString(getString(2131822172), "en");
    	showHints = prefs.getBoolean(getString(2131822189), false);
    	// Recupera a opo de tema
    	darkMode = prefs.getBoolean(getString(2131820704), false);
    	// Recupera a opo para exibir romanizao
    	showRomanization = prefs.getBoolean(getString(2131822095), false);
    	// Recupera a contagem de verificaes
    	checkCount = prefs.getInt("CHECK_COUNT_M", 0);
    	// Recupera o modo de apresentar exerccios
    	viewMode = prefs.getString(getString(2131821925), "PhraseBook");
    	// Recupera o prefixo do livro de frases
    	phrasebookCode = prefs.getString(getString(2131821926), "PB");
    	// Scores are stored per phrasebook prefix, e.g. "PB" gives the key "SCORES_PB".
    	scoresKey = "SCORES_" + phrasebookCode;
    	// Recupera os parametros recebidos
    	Bundle bundle = getIntent().getExtras();
    	// Without extras the course falls back to "gre1".
    	if (bundle != null) {
    		// Carrega o livro de frases
    		courseId = bundle.getString(getString(2131822132));
    		bundle.getInt(getString(2131822131));
    	} else {
    		courseId = "gre1";
    	}
    	// Seleciona a tabela do livro de frases
    	phrasebookTable = "z_phrasebook";
    	// The table depends on the language: "ma" has its own table, two groups of codes use the
    	// v1a and v3a tables, and the rest use z_phrasebook.
    	if (languageCode.equals("ma")) {
    		phrasebookTable = "z_phrasebook3b";
	    } else {
    		if (languageCode.equals("pl") || languageCode.equals("ru") || languageCode.equals("tr") || languageCode.equals("uk")) {
    			phrasebookTable = "z_phrasebook_v1a";
    		} else if (languageCode.equals("cs") || languageCode.equals("pt") || languageCode.equals("sv")) {
    			phrasebookTable = "z_phrasebook_v3a";
    		}
	    }
    	// Carrega a lista de traduo
    	ArrayList selectedPhrases = CourseLoader.loadPhrases(VCPhrasesView.this, phrasebookTable, courseId);
    	// Carrega a lista de traduo
    	primaryRecords = new ArrayList();
    	primaryRecords = CourseLoader.loadRecords(VCPhrasesView.this, selectedPhrases, uiLanguage, languageCode);
    	primaryIds = new ArrayList();
    	defaultScores = new ArrayList();
    	// primaryIds and defaultScores stay parallel to primaryRecords; phraseCount is taken from
    	// primaryIds, so all per-phrase lists have the same length.
    	for (int i = 0; i < primaryRecords.size(); i++) {
    		primaryIds.add((String) ((HashMap) primaryRecords.get(i)).get("i"));
    		defaultScores.add("0");
    	}
    	phraseCount = primaryIds.size();
    	scoreCounts = new ArrayList(defaultScores);
    	if (viewMode.equals("PhraseBook")) {
	    	unitIds = new ArrayList();
	    	// The three maps are keyed by unit id, so a repeated "u" value keeps only the last
	    	// phrase. Without extra text all three share one single-item list holding the
	    	// translation.
	    	for (int i = 0; i < phraseCount; i++) {
	    		unitIds.add((String) ((HashMap) primaryRecords.get(i)).get("u"));
	    	}
	    	primaryTextMap = new HashMap();
	    	secondaryTextMap = new HashMap();
	    	tertiaryTextMap = new HashMap();
	    	if (!hasExtraText) {
	    		for (int i = 0; i < phraseCount; i++) {
	    			ArrayList textList = new ArrayList();
	    			textList.add((String) ((HashMap) primaryRecords.get(i)).get(translationKey));
	    			primaryTextMap.put((String) unitIds.get(i), textList);
	    			secondaryTextMap.put((String) unitIds.get(i), textList);
	    			tertiaryTextMap.put((String) unitIds.get(i), textList);
	    		}
	    	} else {
	    		// Japanese fills the third map with the "d" definition; other languages with extra
	    		// text repeat the translation there.
	    		if (languageCode.equals("ja")) {
	    			for (int i = 0; i < phraseCount; i++) {
	    				ArrayList textList = new ArrayList();
	        			textList.add((String) ((HashMap) primaryRecords.get(i)).get(translationKey));
	    				ArrayList romanizationList = new ArrayList();
	        			romanizationList.add((String) ((HashMap) primaryRecords.get(i)).get("r"));
	    				ArrayList definitionList = new ArrayList();
	        			definitionList.add((String) ((HashMap) primaryRecords.get(i)).get("d"));
	        			primaryTextMap.put((String) unitIds.get(i), textList);
	        			secondaryTextMap.put((String) unitIds.get(i), romanizationList);
	        			tertiaryTextMap.put((String) unitIds.get(i), definitionList);
	    			}	 
		    	} else {
		    		for (int i = 0; i < phraseCount; i++) {
	    				ArrayList textList = new ArrayList();
	    	 			textList.add((String) ((HashMap) primaryRecords.get(i)).get(translationKey));
	    	  			ArrayList romanizationList = new ArrayList();
	    	 			romanizationList.add((String) ((HashMap) primaryRecords.get(i)).get("r"));
	    		 		primaryTextMap.put((String) unitIds.get(i), textList);
	    		  		secondaryTextMap.put((String) unitIds.get(i), romanizationList);
	    		 		tertiaryTextMap.put((String) unitIds.get(i), textList);
	    			}	 
		    	}
		    }   
	    }
    	// One sixth of the screen width, e.g. 1080 px gives 180 px square buttons.
    	tileSize = getResources().getDisplayMetrics().widthPixels / 6;
    	// The layout depends on the mode; views are looked up only after setContentView.
    	if (viewMode.equals("PhraseBook")) {
    		setContentView(2131492936);	
    	} else {
    		setContentView(2131493042);
    	}
    	rootLayout = (RelativeLayout) findViewById(R.id.layoutfrompv); 
    	backButton = (ImageView) findViewById(R.id.backfromphrasesview);
    	languageButton = (ImageView) findViewById(R.id.languagefrompv);
    	volumeSeekBar = (SeekBar) findViewById(R.id.volumeFromPv);
    	if (viewMode.equals("FlashCards")) {
    		phraseText = (TextView) findViewById(R.id.textfrompv);
    		playButton = (ImageView) findViewById(R.id.playfrompv);
    		favoriteButton = (ImageView) findViewById(R.id.favoritefrompv);
    		flipButton = (ImageView) findViewById(R.id.translatefrompv);
    		nextButton = (ImageView) findViewById(R.id.nextfrompv);
    		previousButton = (ImageView) findViewById(R.id.previousfrompv);
    	}
        // Configura a cor de fundo
    	if (darkMode) {
    		getWindow().setNavigationBarColor(getResources().getColor(2131099777));
    		getWindow().setStatusBarColor(getResources().getColor(2131099777));
    		rootLayout.setBackgroundColor(getResources().getColor(2131099777));
    	} else {
    		getWindow().setNavigationBarColor(getResources().getColor(2131099769));
    		getWindow().setStatusBarColor(getResources().getColor(2131099769));
    		rootLayout.setBackgroundColor(getResources().getColor(2131099774));
    	}
    	if (viewMode.equals("FlashCards")) {
    		if (darkMode) {
    			phraseText.setBackgroundResource(2131231044);
    			phraseText.setTextColor(getResources().getColor(2131099770));
    		} else {
    			phraseText.setBackgroundResource(2131231079);
    			phraseText.setTextColor(getResources().getColor(2131099775));
    		}
    	}
    	// Languages without extra text get a disabled toggle; "ar" and "hi" reuse the "chs" icon,
    	// others use an icon named after their code.
    	if (hasExtraText) {
    		// Exibe a imagem de romanizao correta
    		if (languageCode.equals("ar") || languageCode.equals("hi")) {
    			languageButton.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
    		} else {
    			languageButton.setImageResource(getResources().getIdentifier("mi_changelanguage_" + languageCode, "drawable", getPackageName()));
    		}
    		languageButton.setBackgroundResource(getResources().getIdentifier(H_2.K(showRomanization), "drawable", getPackageName()));
    	} else {
    		languageButton.setImageResource(getResources().getIdentifier("mi_changelanguage_chs", "drawable", getPackageName()));
    		languageButton.setBackgroundResource(2131231055);
    		languageButton.setEnabled(false);
    	}
    	if (viewMode.equals("FlashCards")) {
    		resizeImageView(flipButton, tileSize, tileSize);
    		resizeImageView(playButton, tileSize, tileSize);
    		resizeImageView(favoriteButton, tileSize, tileSize);
    		resizeImageView(nextButton, tileSize, tileSize);
    		resizeImageView(previousButton, tileSize, tileSize);
     	}
    	// List mode wires the adapter with the three maps and its listeners, passing this activity
    	// to the expand and collapse listeners. Flash mode shows the card at index 0.
    	if (viewMode.equals("PhraseBook")) {
    		phraseListView = (ExpandableListView) findViewById(R.id.exercisesListView);
    		phraseListView.setDivider(null);
    		phraseListView.setDividerHeight(0);    		
    		adapter = new PhraseListAdapter(this, VCPhrasesView.this, unitIds, primaryTextMap, secondaryTextMap, tertiaryTextMap);
    		phraseListView.setAdapter(adapter);
    		phraseListView.setOnGroupClickListener(new GroupClickListener2());
    		phraseListView.setOnGroupExpandListener(new GroupExpandListener2(VCPhrasesView.this));
    		phraseListView.setOnGroupCollapseListener(new GroupCollapseListener2(VCPhrasesView.this));
    		phraseListView.setOnChildClickListener(new ChildClickListener2());
    	} else {
    	 	showCurrentText();
    	}
    	// Ativa os botoes
    	if (!H_2.g() && H_2.C0(this) || checkCount < 6) {
    		backButton.setOnClickListener(this);
    		languageButton.setOnClickListener(this);
    		if (viewMode.equals("FlashCards")) {
	    		flipButton.setOnClickListener(this);
	    		playButton.setOnClickListener(this);
	    		favoriteButton.setOnClickListener(this);
	    		nextButton.setOnClickListener(this);
	    		previousButton.setOnClickListener(this);
    		}
    	}
    	// Runs last because the flash card branch needs favoriteButton and primaryIds.
    	updateFavoriteState();
    }

    @Override
    public final void onResume() {
    	super.onResume();
  		// Built on every resume because onPause releases the pool; SoundLoadListener is set before
  		// any load starts, so no load completion is missed.
  		soundPool = AppUtils.buildSoundPool(AppUtils.buildAudioAttributes(1, 1), 1);
   		// Carrega os sons iniciais
  		soundPool.setOnLoadCompleteListener(new SoundLoadListener(VCPhrasesView.this, 12));
  		// Grava o ID de cada som em um vetor
   		soundIds = new int[phraseCount];
   		// Loads each phrase's raw resource named by "a"; when the name has no match the slot stays
   		// 0, which both play paths report with a toast.
   		for (int i = 0; i < phraseCount; i++) {
  			// Carrega o som correspondente
  			if (primaryRecords.size() > 0) {
  				if (getResources().getIdentifier((String) ((HashMap) primaryRecords.get(i)).get("a"),  "raw", getPackageName()) != 0) {
  					soundIds[i] = soundPool.load(VCPhrasesView.this, getResources().getIdentifier((String) ((HashMap) primaryRecords.get(i)).get("a"), "raw", getPackageName()), 1);
  				}
  			}
  		}
   		// Hardware volume keys then act on the music stream the sounds play on.
   		setVolumeControlStream(AudioManager.STREAM_MUSIC);  
    	// Any exception here is swallowed, so playback does not depend on the volume bar being set
    	// up.
    	try {    
    		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
    		// Obtm o volume mximo para o objeto SeekBar  
    		volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));  
    		volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));  
    		volumeSeekBar.setOnSeekBarChangeListener(new VolumeChangeListener(this, 4));   
    	} catch (Exception e) {

     	}
	    // Only the enter animation is set here; older versions get none from this method.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
	    	TransitionHelper.applyEnterTransition(this);
	    }
	}

  	@Override
  	public final void onDestroy() {
    	// Fecha a caixa de dilogo
    	if (dialog != null) {
    		if (dialog.isShowing()) {
    			dialog.dismiss();
    		}
    	}
    	// Encerra e limpa os recursos
    	super.onDestroy();
	}

  	@Override
  	public final void onPause() {
    	// Encerra e limpa os recursos de som
    	if (soundPool != null) {
    		soundPool.release();
    		soundPool = null;
    	}
    	super.onPause();
	}

  	// Volta sem salvar a pontuacao
  	private void callSuperOnBackPressed() {
  		super.onBackPressed();
  	}
}
