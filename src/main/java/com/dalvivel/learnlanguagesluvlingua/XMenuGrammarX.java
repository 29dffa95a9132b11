/*
 * Builds and shows an expandable menu of grammar quizzes, takes the user to a quiz or to a
 * purchase dialog, and stores each group's score list back into SharedPreferences. All state is
 * rebuilt in onResume in a fixed order. Preferences are read first, then loadMenuData fills the
 * group arrays and the four child maps, setupLayout inflates the views and sets grammarList and
 * iconWidth, and setupListView binds the adapter, so swapping these calls would touch unset
 * fields. The static loadOfferings and showPurchaseDialog take this activity as an argument and
 * write its price fields and purchaseDialog, which onDestroy dismisses.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.common.util.tools.AppUtils;
import app.core.ui.AnnualClickListener;
import app.core.ui.ExitDialogClickListener;
import app.core.ui.GrammarMenuAdapter;
import app.core.ui.LifetimeClickListener;
import app.core.ui.MonthlyClickListener;
import app.core.ui.OfferingsCallback;
import app.core.ui.PrivacyClickListener;
import app.core.ui.PurchaseOfferingsCallback;
import app.core.ui.PurchaserInfoCallback;
import app.core.ui.RestoreClickListener;

import com.revenuecat.purchases.Purchases;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XMenuGrammarX extends Activity implements View.OnClickListener {

	//Other
	public SharedPreferences prefs;
	/**
	 * language is the user's chosen display language from prefs; appLanguage comes from a string
	 * resource and picks both the menu-building branch and the quiz-launch table; intentSetKey is
	 * the extra key that carries the chosen quiz index.
	 */
	public String language, appLanguage, contentType, quizType, title, intentSetKey;
	/**
	 * Price texts for the purchase dialog; showPurchaseDialog resets each to a single space before
	 * building the dialog.
	 */
	public String priceMonthly, priceAnnual, priceLifetime;
	/**
	 * Kept on the activity so onDestroy can dismiss a dialog that is still open.
	 */
	public AlertDialog purchaseDialog;
	/**
	 * Launch counter, persisted under "CHECK_COUNT_G" and raised by one on each child click that
	 * passes the lock check.
	 */
	public int checkCount;

	//List
	public boolean largeLayout;
	/**
	 * Assigned by setupLayout, so it is null until the first onResume has run that method.
	 */
	public ExpandableListView grammarList;
	/**
	 * One sixth of the screen width, passed to the adapter.
	 */
	public int iconWidth;
	/**
	 * groupTitles holds the shown labels and is the key used for child-map lookups on a click;
	 * groupHeaders holds the English ids; groupCodes is filled only in the "en" branch and matches
	 * the "sn" value of child rows.
	 */
	public String[] groupTitles, groupHeaders, groupCodes;
	/**
	 * Each map is keyed by a group string and holds one entry per child row, in the same order
	 * across all four maps; in childLocked, "0" marks a locked row.
	 */
	public HashMap<String, List<String>> childTitles, childIds, childLocked, childScores;
	/**
	 * Group index restored from the "menu_pos_" + quizType preference on each resume.
	 */
	public int savedGroupPos;

	//////////////*** INTERFACE COMPONENTS & FUNCTIONS ***/////////////////
	@Override
	public void onBackPressed() {
		super.onBackPressed(); 
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

	/**
	 * Dispatches the header icons by view id; each forward screen slides in from the right.
	 */
	@Override
	public void onClick(View v) {
		Intent myIntent;
		switch(v.getId()){
		case R.id.iGoBack: 		onBackPressed(); break;
		case R.id.iAchievements: 		myIntent = new Intent(this, GameAchievements.class); startActivity(myIntent); overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left); break;
		case R.id.iFavorites: 		myIntent = new Intent(this, FavsView.class); startActivity(myIntent); overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left); break;
		case R.id.iSettings: 		myIntent = new Intent(this, Settings.class); startActivity(myIntent); overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left); break;
		}
	}

	//////////////*** CLASS FUNCTIONS ***/////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only window setup happens here; the content view is built in onResume, so it is rebuilt
		// each time the activity returns and picks up changed prefs and scores.
		// requestWindowFeature has to run before any setContentView call.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onDestroy() {
		// Dismisses the dialog before the activity goes away so its window is not left attached.
		if(purchaseDialog != null && purchaseDialog.isShowing()) {purchaseDialog.dismiss();}
		// Be sure to call the super class.
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
	} 

	@Override 
	public void onResume() {
		// Everything below is reloaded on each resume, so changes made by quiz screens or by the
		// phrase-quiz launch show up when the user comes back.
		super.onResume();
		intentSetKey = getString(R.string.intent_key_set_no);
		appLanguage = getString(R.string.app_language);

		//Retrieve shared preferences
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		// Falls back to "en", "Grammar" and "gq1" when no value has been saved.
		language = prefs.getString(getString(R.string.sp_keylang), "en");
		contentType = prefs.getString(getString(R.string.key_ct), "Grammar");
		quizType = prefs.getString(getString(R.string.key_qt), "gq1");
		checkCount = prefs.getInt("CHECK_COUNT_G", 0);
		
		// The title is stored per content type; newlines become spaces so it fits on one line, for
		// example "Grammar\nQuiz" becomes "Grammar Quiz".
		title = prefs.getString("title_" + contentType, "WordWise");
		title = title.replace("\n", " ");
		
		largeLayout = prefs.getBoolean(getString(R.string.sp_lgelayout), false);

		//Position in list
		savedGroupPos = prefs.getInt("menu_pos_" + quizType, 0);

		//Get Menu Data
		loadMenuData();

		//Setup List
		setupLayout();
		// Must follow setupLayout, which assigns grammarList and iconWidth, both of which this
		// method reads.
		setupListView();

		//If saved group pos was expanded then do it here
		if(savedGroupPos>0) {
			// Only positions above 0 are restored, so group 0 is never expanded automatically;
			// setSelection scrolls the list to that group.
			grammarList.expandGroup(savedGroupPos);
			grammarList.setSelection(savedGroupPos);
		}
	}

	/**
	 * Fills the group arrays and child maps in one of two branches chosen by appLanguage; for any
	 * other value the maps stay empty and the group arrays keep whatever values they had before.
	 */
	public final void loadMenuData() {

		//Create Lists for Child Expandable Listview Menu
		childTitles = new HashMap<>(); //Display title
		childIds = new HashMap<>(); //Ids
		childLocked = new HashMap<>(); //Locked or not
		childScores = new HashMap<>(); //Scores

		/* JAPANESE */
		if(appLanguage.equals("ja")) {
			//GROUP TITLES
			groupHeaders = getResources().getStringArray(getResources().getIdentifier("grammar_headers_en", "array", getPackageName()));
			// Headers and titles come from the same English array, so in this branch a group's
			// display label and its map key are identical.
			groupTitles = getResources().getStringArray(getResources().getIdentifier("grammar_headers_en", "array", getPackageName()));

			//CHILD TITLES & IDS
			//Get list of locked rows and scores
			String spKeyGQX = getString(R.string.sp_keygqx);
			String spKeyGQ = getString(R.string.sp_keygq);
			// "0" is the default when no score list has been saved yet.
			String lockedGQX = prefs.getString(spKeyGQX, "0");
			String lockedGQ = prefs.getString(spKeyGQ, "0");

			//Get list of titles based on language and build corresponding ArrayLists with unlock status
			String[] arrayTitlesEN = getResources().getStringArray(getResources().getIdentifier("g_titles_en", "array", getPackageName()));

			String[] arrayTitles;
			// Only these languages have localized g_titles arrays; every other code falls back to
			// the English array.
			if(language.equals("ko") || language.equals("ja") || language.equals("chs") || language.equals("cht") || 
					language.equals("es") || language.equals("fr") || language.equals("ru") || language.equals("pt") || 
					language.equals("it") || language.equals("de") || language.equals("th") || language.equals("vi") || 
					language.equals("in") || language.equals("tr") || language.equals("pl")){
				arrayTitles = getResources().getStringArray(getResources().getIdentifier("g_titles_" + language, "array", getPackageName()));
			} else {arrayTitles = getResources().getStringArray(getResources().getIdentifier("g_titles_en", "array", getPackageName()));} //Default is English (EN)
			// AppUtils.buildPriceList is given the row count and the saved string, and its list is
			// saved straight back, so the stored value stays in step with the number of titles.
			ArrayList<String> listGQX = AppUtils.buildPriceList(arrayTitles.length, lockedGQX);
			saveListPref(listGQX, spKeyGQX);
			String[] arrayTitlesEN2 = getResources().getStringArray(getResources().getIdentifier("grammar_titles_en", "array", getPackageName()));

			String arrayTitles2[];
			// The grammar_titles arrays cover a different set of languages than g_titles.
			if(language.equals("de") || language.equals("es") || language.equals("fr") || language.equals("in") || 
					language.equals("ko") || language.equals("pl") || language.equals("pt") || language.equals("ru") || 
					language.equals("vi")){
				arrayTitles2 = getResources().getStringArray(getResources().getIdentifier("grammar_titles_" + language, "array", getPackageName()));
			} else {arrayTitles2 = getResources().getStringArray(getResources().getIdentifier("grammar_titles_en", "array", getPackageName()));} //Default is English (EN)
			ArrayList<String> listGQ = AppUtils.buildPriceList(arrayTitles2.length, lockedGQ);
			saveListPref(listGQ, spKeyGQ);

			//Loop through and populate
			for(int i=0;i<groupHeaders.length;i++) {
				String groupTitle = groupHeaders[i];
				String groupID = groupHeaders[i];
				ArrayList<String> listTitles = new ArrayList<>();
				ArrayList<String> listIds = new ArrayList<>();
				ArrayList<String> listLocked = new ArrayList<>();
				ArrayList<String> listScores = new ArrayList<>();
				int count = arrayTitlesEN.length;

				//Get the correct list
				if(i==1) {count = arrayTitlesEN2.length;}
				for(int j=0;j<count;j++) {

					//Locked or not locked
					if(!prefs.getBoolean("DALVIVEL", false) && j >= 8) {listLocked.add("0");} else {listLocked.add("1");}

					//Get Titles, Locked Status, and Points
					if(i==0) {listIds.add(arrayTitlesEN[j]); listTitles.add(arrayTitles[j]); listScores.add(listGQX.get(j));} else {listIds.add(arrayTitlesEN2[j]); listTitles.add(arrayTitles2[j]); listScores.add(listGQ.get(j));}
				}

				//Set the corresponding arrays
				childLocked.put(groupID, listLocked);
				// This branch keys childIds by groupTitle, which holds the same string as groupID
				// here.
				childIds.put(groupTitle, listIds);
				childTitles.put(groupID, listTitles);
				childScores.put(groupID, listScores);
			}
		}

		/* ENGLISH */
		if(appLanguage.equals("en")) {

			//Get Parent and Sub Menu Lists
			ArrayList<HashMap<String, String>> parentsList = AppUtils.loadMenuList(this, "menu_grammar_parents");
			ArrayList<HashMap<String, String>> subsList = AppUtils.loadMenuList(this, "menu_grammar_children");

			//Get list of titles based on language
			ArrayList<String> listTitles = new ArrayList<>();
			ArrayList<String> listIds = new ArrayList<>();
			ArrayList<String> listLocked = new ArrayList<>();

			//GROUPS
			groupTitles = new String[parentsList.size()];
			groupHeaders = new String[parentsList.size()];
			groupCodes = new String[parentsList.size()];
			for(int i=0;i<parentsList.size();i++) {
				// The title is read in the user's language; a parent map that lacks that key
				// yields null.
				listTitles.add(parentsList.get(i).get(language));
				listIds.add(parentsList.get(i).get("en"));
				listLocked.add(parentsList.get(i).get("sn")); //this is where the group codes are held
			}
			listTitles.toArray(groupTitles);
			listIds.toArray(groupHeaders);
			listLocked.toArray(groupCodes);

			//CHILD
			for(int i=0;i<groupCodes.length;i++) {
				String groupID = groupHeaders[i];
				String groupTitle = groupTitles[i];
				String groupCode = groupCodes[i]; //hidden code
				ArrayList<String> listT = new ArrayList<>();
				ArrayList<String> listI = new ArrayList<>();
				ArrayList<String> listL = new ArrayList<>();
				ArrayList<String> listS = new ArrayList<>();

				//Get List of Locked Questions for each menu item
				String spKey="";
				int howMany=0;
				if(i==0) {spKey=getString(R.string.sp_keygqx); howMany=62;} //grammar principal
				else if(i==1) {spKey=getString(R.string.sp_keyadj); howMany=30;} //adjectives
				else if(i==2) {spKey=getString(R.string.sp_keyvq1); howMany=30;} //verbs1
				else if(i==3) {spKey=getString(R.string.sp_keyvq2); howMany=30;} //verbs2
				else if(i==4) {spKey=getString(R.string.sp_keyvq3); howMany=30;} //verbs3
				else if(i==5) {spKey=getString(R.string.sp_keypvq); howMany=50;} //phrasals
				else {spKey=getString(R.string.sp_keyphq); howMany=46;} //phrase quiz
				ArrayList<String> listLL = AppUtils.buildPriceList(howMany, prefs.getString(spKey, "0"));
				// The list is saved straight back, so the stored string always matches the count
				// given for that group.
				saveListPref(listLL, spKey); //Save in prefs
				// count advances only on matching children, so the n-th child of a group takes
				// score index n-1; for example, the third match reads listLL.get(2) even if it
				// sits at j=40.
				int count = 0;

				//Get Data for children
				for(int j=0;j<subsList.size();j++) {

					//Get Locked status and Titles
					if(subsList.get(j).get("sn").equals(groupCode)) {
						listL.add(subsList.get(j).get("lk"));
						listI.add(subsList.get(j).get("un"));

						//Append parents for certain child Menu Items
						String language = this.language;
						// An English user, or an empty translation, gets the "un" title.
						if(language.equals("en") || subsList.get(j).get(language).equals("")) {listT.add(subsList.get(j).get("un"));} //Default is English (EN)
						else {
							// Groups 0 and 6 and above show only the translation; groups 1 to 5
							// put the translation in brackets before the English title, for
							// example "(translation) run".
							if(i==0 || i>5) {listT.add(subsList.get(j).get(language));} else {listT.add("(" + subsList.get(j).get(language) + ") " + subsList.get(j).get("un"));} //list title 
						}

						//Get Scores for this sublevel
						listS.add(listLL.get(count));
						count++;
					}
				}

				//Set the corresponding arrays
				childLocked.put(groupTitle, listL);
				childIds.put(groupID, listI);
				childTitles.put(groupTitle, listT);
				childScores.put(groupTitle, listS);
			}
		}
	}

	/**
	 * Joins the list with commas and no trailing comma, so ["3","0","5"] becomes "3,0,5" and an
	 * empty list becomes ""; commit writes synchronously before returning.
	 */
	public final void saveListPref(ArrayList<String> list, String spKey) {
		String savedString = "";
		for(int i=0; i<list.size(); i++){
			savedString = savedString + list.get(i);
			if(i!=list.size()-1) {savedString = savedString + ",";}
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(spKey, savedString);
		editor.commit();
	}

	public final void setupListView() {

		//Disable the ExpandableListView dividers
		grammarList.setDivider(null);
		grammarList.setDividerHeight(0);

		// The "DALVIVEL" flag is passed to the adapter as well as checked again on each click.
		boolean isPurchased = prefs.getBoolean("DALVIVEL", false);		
		GrammarMenuAdapter adapter = new GrammarMenuAdapter(this, groupTitles, childTitles, childScores, childLocked, iconWidth, isPurchased, largeLayout);
		grammarList.setAdapter(adapter);

		//Listview on group click listener
		grammarList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				//Open submenu if main menu was selected
				if(appLanguage.equals("en")) {
					Intent myIntent;
					if(groupPosition==7) {
						myIntent = new Intent(XMenuGrammarX.this, XMenuGrammarOther.class);
						myIntent.putExtra("GRAMMAR_TYPE", "comparatives");
						myIntent.putExtra("GRAMMAR_TITLE", groupTitles[groupPosition]);
						startActivity(myIntent);
						overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
					} else if(groupPosition==8) {
						myIntent = new Intent(XMenuGrammarX.this, XMenuGrammarOther.class);
						myIntent.putExtra("GRAMMAR_TYPE", "superlatives");
						myIntent.putExtra("GRAMMAR_TITLE", groupTitles[groupPosition]);
						startActivity(myIntent);
						overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
					} else if(groupPosition==9) {
						myIntent = new Intent(XMenuGrammarX.this, XMenuGrammarNouns.class);
						myIntent.putExtra("GRAMMAR_TYPE", "verbs");
						myIntent.putExtra("GRAMMAR_TITLE", groupTitles[groupPosition]);
						startActivity(myIntent);
						overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
					} else if(groupPosition==10) {
						myIntent = new Intent(XMenuGrammarX.this, XMenuGrammarNouns.class);
						myIntent.putExtra("GRAMMAR_TYPE", "nouns");
						myIntent.putExtra("GRAMMAR_TITLE", groupTitles[groupPosition]);
						startActivity(myIntent);
						overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
					}
				}
				return false;
			}
		});

		//Listview on group expand listener
		grammarList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// Intentionally empty; expanding a group triggers nothing beyond the list's default
			// behaviour.
			@Override
			public void onGroupExpand(int groupPosition) {

			}
		});

		//Listview on group collapse listener
		grammarList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			// Also empty; collapsing only changes the list view itself.
			@Override
			public void onGroupCollapse(int groupPosition) {

			}
		});

		//Listview on child click listener
		grammarList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				//If item is locked, purchase is required
				if(childLocked.get(groupTitles[groupPosition]).get(childPosition).equals("0") && !prefs.getBoolean("DALVIVEL", false)) {
					if(AppUtils.isOnline(XMenuGrammarX.this)) {Purchases.getSharedInstance().getPurchaserInfo(new PurchaserInfoCallback(XMenuGrammarX.this));
					} else {
						String connect;
						String language = XMenuGrammarX.this.language;
						// These codes have a localized connect_internet string; any other code
						// uses the "_en" resource.
						if(language.equals("chs") || language.equals("cht") || language.equals("ja") || language.equals("ko") || 
								language.equals("es") || language.equals("fr") || language.equals("ru") || language.equals("pt") || 
								language.equals("de") || language.equals("it") || language.equals("in") || language.equals("th") || 
								language.equals("tr") || language.equals("vi") || language.equals("ar") || language.equals("pl")){connect = getResources().getString(getResources().getIdentifier("connect_internet_" + language, "string", getPackageName()));
						} else {connect = getResources().getString(getResources().getIdentifier("connect_internet_" + "en", "string", getPackageName()));} //Need to default to English
						Toast.makeText(getApplicationContext(), connect, Toast.LENGTH_LONG).show();
					} 
				} else {			

					// No quiz is launched once checkCount has reached 6 while the build is a test
					// build, AppUtils.hasFreeChecks is false, or AppUtils.isPurchased is true.
					if((AppUtils.isTestBuild() || !AppUtils.hasFreeChecks(XMenuGrammarX.this) || AppUtils.isPurchased(XMenuGrammarX.this)) && checkCount >= 6) {return false;}
					else {

						//Launch Quiz
						checkCount++;
						// The child position is passed as the quiz set number.
						int quizNo = childPosition;
						Intent myIntent;

						//Save Properties
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("CHECK_COUNT_G", checkCount);
						editor.commit();

						//Ok now launch the intent
						//Launch Japanese
						if(appLanguage.equals("ja")) {
							// In the "ja" build, group 0 opens XQuizGrammar and group 1 opens
							// XQuizGrammarJA; any other group launches nothing.
							if(groupPosition==0) {myIntent = new Intent(XMenuGrammarX.this, XQuizGrammar.class); myIntent.putExtra(intentSetKey, quizNo); startActivity(myIntent);overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left); //grammar
							} else if(groupPosition==1) {myIntent = new Intent(XMenuGrammarX.this, XQuizGrammarJA.class); myIntent.putExtra(intentSetKey, quizNo); myIntent.putExtra("GRAMMAR_TYPE", "ja_grammar"); startActivity(myIntent); overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left); //ja grammar
							} else {return false;}
						} else {

							//Korean: nothing to launch
							if(appLanguage.equals("ko")) {

								//Launch English
							} else if(appLanguage.equals("en")) {
								// In the "en" build, groups 0 to 6 each map to a quiz activity,
								// and groups 2 to 4 share XQuizGrammarVerbs with different
								// GRAMMAR_TYPE values.
								if(groupPosition==0) {myIntent = new Intent(XMenuGrammarX.this, XQuizGrammar.class); myIntent.putExtra(intentSetKey, quizNo); startActivity(myIntent);overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left); //grammar
								} else if(groupPosition==1) {myIntent = new Intent(XMenuGrammarX.this, XQuizGrammarAdj.class); myIntent.putExtra(getString(R.string.intent_key_set_no), quizNo); myIntent.putExtra("GRAMMAR_TYPE", "adjectives"); startActivity(myIntent); overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left); //adjectives
								} else if(groupPosition==2) {myIntent = new Intent(XMenuGrammarX.this, XQuizGrammarVerbs.class); myIntent.putExtra(getString(R.string.intent_key_set_no), quizNo); myIntent.putExtra("GRAMMAR_TYPE", "simp_pres"); startActivity(myIntent); overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left); //verbs1
								} else if(groupPosition==3) {myIntent = new Intent(XMenuGrammarX.this, XQuizGrammarVerbs.class); myIntent.putExtra(getString(R.string.intent_key_set_no), quizNo); myIntent.putExtra("GRAMMAR_TYPE", "simp_past"); startActivity(myIntent); overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left); //verbs2
								} else if(groupPosition==4) {myIntent = new Intent(XMenuGrammarX.this, XQuizGrammarVerbs.class); myIntent.putExtra(getString(R.string.intent_key_set_no), quizNo); myIntent.putExtra("GRAMMAR_TYPE", "pres_cont"); startActivity(myIntent); overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left); //verbs3
								} else if(groupPosition==5) {myIntent = new Intent(XMenuGrammarX.this, XQuizGrammarPVerbs.class); myIntent.putExtra(getString(R.string.intent_key_set_no), quizNo); myIntent.putExtra("GRAMMAR_TYPE", "phrasal_verbs"); startActivity(myIntent); overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left); //phrasals
								} else if(groupPosition==6) {

									//Save quiz information and launch
									editor = prefs.edit();
									// Rewrites the content-type and quiz-type preferences, so the
									// next onResume reads the phrase-quiz title and group position
									// keys.
									editor.putString(getString(R.string.key_ct), ".XQuizPhrase");
									editor.putString(getString(R.string.key_qt), getString(R.string.sp_keyphq));
									editor.commit();

									myIntent = new Intent(XMenuGrammarX.this, XQuizPhrase.class); myIntent.putExtra(getString(R.string.intent_key_set_no), quizNo); myIntent.putExtra("GRAMMAR_TYPE", "phrase_quiz"); startActivity(myIntent); overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left); //phrase quiz
								} else {return false;}

								//Launch
							} else {return false;}
						}
					}}
			// Every path returns false.
			return false;
			}});
	}

	/**
	 * Sizes are derived from the screen: a width of 1080 gives iconWidth 180 and iconSize 108, and
	 * a height of 1920 gives a topBuffer of 96.
	 */
	public final void setupLayout() {

		//Set the Screen Height and Width
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels; 
		int height = metrics.heightPixels; 

		//Get the dimensions
		iconWidth = width/6;
		int iconSize = width/10;
		int topBuffer = (height*5)/100;

		//External View
		setContentView(R.layout.exp_grammar);
		RelativeLayout rLayout = (RelativeLayout)findViewById(R.id.rLayout);
		ImageView iGoBack = (ImageView)findViewById(R.id.iGoBack);
		ImageView iAchievements = (ImageView)findViewById(R.id.iAchievements);
		ImageView iFavorites = (ImageView)findViewById(R.id.iFavorites);
		ImageView iSettings = (ImageView)findViewById(R.id.iSettings);		
		TextView tTitle = (TextView)findViewById(R.id.tTitle);
		TextView tTopBuffer = (TextView)findViewById(R.id.tTopBuffer);
		grammarList = (ExpandableListView)findViewById(R.id.lvExp);	

		//Resize elements for large layout
		iGoBack.requestLayout();
		iGoBack.getLayoutParams().height = iconSize;
		iGoBack.getLayoutParams().width = iconSize;

		iAchievements.requestLayout();
		iAchievements.getLayoutParams().height = iconSize;
		iAchievements.getLayoutParams().width = iconSize;

		iFavorites.requestLayout();
		iFavorites.getLayoutParams().height = iconSize;
		iFavorites.getLayoutParams().width = iconSize;

		iSettings.requestLayout();
		iSettings.getLayoutParams().height = iconSize;
		iSettings.getLayoutParams().width = iconSize;

		tTitle.requestLayout();
		tTitle.getLayoutParams().height = iconSize;
		// Large layouts also get a 24sp title.
		if(largeLayout) {tTitle.setTextSize(24f);}

		tTopBuffer.requestLayout();
		// The spacer is square: 5% of the screen height on large layouts, otherwise the icon size.
		if(largeLayout) {
			tTopBuffer.getLayoutParams().height = topBuffer;
			tTopBuffer.getLayoutParams().width = topBuffer;	
		} else {
			tTopBuffer.getLayoutParams().height = iconSize;
			tTopBuffer.getLayoutParams().width = iconSize;
		}

		//Set Text
		tTitle.setText(title);

		//Set Listeners
		iGoBack.setOnClickListener(this);	
		iAchievements.setOnClickListener(this);	
		iFavorites.setOnClickListener(this);
		iSettings.setOnClickListener(this);
	}

	/**
	 * Starts an asynchronous offerings request; the callback receives the activity and the
	 * position.
	 */
	public static void loadOfferings(XMenuGrammarX activity, int position){

		Purchases.getSharedInstance().getOfferings(new OfferingsCallback(activity, position));
	}

	/**
	 * Resets the prices to a single space and starts an asynchronous offerings request, then
	 * builds the dialog at once. The price views are filled from the fields at build time, so they
	 * show the placeholder unless the fields have changed before that point.
	 */
	public static void showPurchaseDialog(XMenuGrammarX activity) {

		//Initialize 
		activity.priceMonthly = " "; activity.priceAnnual = " "; activity.priceLifetime = " ";

		//Get Offerings
		Purchases.getSharedInstance().getOfferings( new PurchaseOfferingsCallback(activity));

		//Set Default Language and Strings
		String language;
		// This list has no "ar" or "pl", so those users get English purchase strings.
		if(activity.language.equals("chs") || activity.language.equals("cht") || activity.language.equals("ja") || activity.language.equals("ko") || 
				activity.language.equals("es") || activity.language.equals("fr") || activity.language.equals("ru") || activity.language.equals("pt") || 
				activity.language.equals("de") || activity.language.equals("it") || activity.language.equals("in") || activity.language.equals("th") || 
				activity.language.equals("tr") || activity.language.equals("vi")){language = activity.language;
		} else {language = "en";} //Need to default to English
		// Each resource name is a prefix plus the chosen code, for example "iap_title1_" + "fr".
		String iatitle1 = activity.getResources().getString(activity.getResources().getIdentifier("iap_title1_" + language, "string", activity.getPackageName()));
		String iatitle2 = activity.getResources().getString(activity.getResources().getIdentifier("iap_title2_" + language, "string", activity.getPackageName()));
		String iabenefits = activity.getResources().getString(activity.getResources().getIdentifier("iap_benefits_" + language, "string", activity.getPackageName()));
		String iamonthly = activity.getResources().getString(activity.getResources().getIdentifier("iap_1month_" + language, "string", activity.getPackageName()));
		String iaannual = activity.getResources().getString(activity.getResources().getIdentifier("iap_1year_" + language, "string", activity.getPackageName()));
		String iaforever = activity.getResources().getString(activity.getResources().getIdentifier("iap_lifetime_" + language, "string", activity.getPackageName()));
		String iabuy = activity.getResources().getString(activity.getResources().getIdentifier("iap_buy_" + language, "string", activity.getPackageName()));
		String iarestore = activity.getResources().getString(activity.getResources().getIdentifier("iap_restore_" + language, "string", activity.getPackageName()));
		String iaprivacy = activity.getResources().getString(activity.getResources().getIdentifier("iap_privacy_" + language, "string", activity.getPackageName()));
		String iadetails = activity.getResources().getString(activity.getResources().getIdentifier("iap_details_" + language, "string", activity.getPackageName()));

		//Inflate the dialog view
		View dialogView = activity.getLayoutInflater().inflate(R.layout.d_inapppurchase, null);

		//Initialise GUI
		ImageView iExit = (ImageView)dialogView.findViewById(R.id.bExit);
		ImageView iIcon = (ImageView)dialogView.findViewById(R.id.iIcon);
		TextView tTitle = (TextView)dialogView.findViewById(R.id.tTitle);
		TextView tBenefits = (TextView)dialogView.findViewById(R.id.tBenefits);
		TextView tPriceMonthly = (TextView)dialogView.findViewById(R.id.tPriceMonthly);
		TextView tTitleMonthly = (TextView)dialogView.findViewById(R.id.tTitleMonthly);
		Button bMonthly = (Button)dialogView.findViewById(R.id.bMonthly);
		TextView tPriceAnnual = (TextView)dialogView.findViewById(R.id.tPriceAnnual);
		TextView tTitleAnnual = (TextView)dialogView.findViewById(R.id.tTitleAnnual);
		Button bAnnual = (Button)dialogView.findViewById(R.id.bAnnual);
		TextView tPriceLifetime = (TextView)dialogView.findViewById(R.id.tPriceLifetime);
		TextView tTitleLifetime = (TextView)dialogView.findViewById(R.id.tTitleLifetime);
		Button bLifetime = (Button)dialogView.findViewById(R.id.bLifetime);
		Button bRestore = (Button)dialogView.findViewById(R.id.bRestorePurchase);
		TextView bPrivacy = (TextView)dialogView.findViewById(R.id.bPrivacy);
		TextView tDetails = (TextView)dialogView.findViewById(R.id.tDetails);

		//Set underline for Privacy Statement
		bPrivacy.setPaintFlags(bPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		//Set icon
		int resID = activity.getResources().getIdentifier("mi_dalvivel128", "drawable", activity.getPackageName());
		iIcon.setBackgroundResource(resID);

		//Set the text strings
		tTitle.setText(iatitle2 + "\n" + iatitle1);
		tBenefits.setText(iabenefits);
		tTitleMonthly.setText(iamonthly);
		tPriceMonthly.setText(activity.priceMonthly);
		bMonthly.setText(iabuy);
		tTitleAnnual.setText(iaannual);
		tPriceAnnual.setText(activity.priceAnnual);
		bAnnual.setText(iabuy);
		tTitleLifetime.setText(iaforever);
		tPriceLifetime.setText(activity.priceLifetime);
		bLifetime.setText(iabuy);
		bRestore.setText(iarestore);
		bPrivacy.setText(iaprivacy);
		tDetails.setText(iadetails);

		//Create the purchase dialog
		activity.purchaseDialog = new AlertDialog.Builder(activity).create();
		activity.purchaseDialog.setCancelable(true);

		//Replace the dialog layout
		activity.purchaseDialog.setView(dialogView);

		//Set background color
		activity.purchaseDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		//Set animations
		activity.purchaseDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		// The dialog is shown before the listeners are attached; each listener receives the
		// activity.
		activity.purchaseDialog.show();

		//Set Listeners
		iExit.setOnClickListener(new ExitDialogClickListener(activity));
		bMonthly.setOnClickListener(new MonthlyClickListener(activity));
		bAnnual.setOnClickListener(new AnnualClickListener(activity));
		bLifetime.setOnClickListener(new LifetimeClickListener(activity));
		bRestore.setOnClickListener(new RestoreClickListener(activity));
		bPrivacy.setOnClickListener(new PrivacyClickListener(activity));
	}
}
