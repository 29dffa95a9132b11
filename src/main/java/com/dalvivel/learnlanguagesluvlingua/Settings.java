/*
 * Shows a settings screen whose values live in the private preferences file "prefs_string":
 * onCreate reads the stored flags and keys, fits the views to the screen and registers this
 * activity as the click listener for every control. Each tap in onClick flips or resets a value
 * and writes it straight back with commit. Turning on the daily word notification schedules a
 * daily JobScheduler job or an AlarmManager alarm, depending on the API level, and turning it off
 * cancels it. The 28 language buttons choose the display language, and updateLabels then reloads
 * every label from string resources named with that language code as a suffix. onCreate must run
 * before any other method, because it assigns the preference keys and views they use.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.silvermoonapps.learnfunthailanguage.R;

public class Settings extends Activity implements OnClickListener {

	public SharedPreferences prefs;
	public AudioManager audioManager = null;
	/**
	 * Index i here, in buttonIds, in languageNames and in languageCodes all refer to the same
	 * language, so the four arrays must keep the same length and order. onCreate fills this array
	 * by looping over buttonIds.length.
	 */
	public Button[] langButtons=new Button[28];
	public Button resetAllButton;
	public Button resetWgButton;
	public Button resetWg2Button;
	public TextView twitterButton;
	public TextView facebookButton;
	public int[] buttonIds={R.id.b1,R.id.b2,R.id.b3,R.id.b4,R.id.b5,R.id.b6,R.id.b7,R.id.b8,R.id.b9,R.id.b10,
			R.id.b11,R.id.b12,R.id.b13,R.id.b14,R.id.b15,R.id.b16,R.id.b17,R.id.b18,R.id.b19,R.id.b20,R.id.b21,
			R.id.b22,R.id.b23,R.id.b24,R.id.b25,R.id.b26,R.id.b27,R.id.b28};
	/**
	 * Text shown on the language buttons. The "\n" in the two Bahasa names splits them over two
	 * lines.
	 */
	public String[] languageNames={"English","Español","Français","Deutsch","Русский","Italiano","Português",
			"Svenska","Čeština","Nederlands","Polski","Dansk","Suomi","Română","한국어","日本語","中文(繁體)","中文(简体)"
			,"ภาษาไทย","Tiếng Việt", "Türkçe","Bahasa\nIndonesia","Bahasa\nMelayu","فارسی","العربية","ភាសាខ្មែរ",
			"हिन्दी","नेपाली"};
	/**
	 * The selected code is stored under languageKey and used as the suffix of string resource
	 * names in updateLabels, so "fr" leads to lookups such as "settings_dailyword_fr".
	 */
	public String[] languageCodes={"en","es","fr","de","ru","it","pt","sv","cs","nl","pl","da","fi","ro","ko","ja","cht","chs","th","vi","tr","in","ms","fa","ar","km","hi","ne"};
	public ImageView backIcon;
	public ImageView dwnIcon;
	public ImageView apIcon;
	public ImageView romIcon;
	public SeekBar volumeSeek = null;
	public TextView dwnLabel,apLabel,romLabel;
	public boolean notificationsOn;
	public boolean romOn;
	public boolean answersOff;
	public boolean lgeLayout;
	public String language;
	public String answersOffKey;
	public String appLanguage;
	/**
	 * These keys and the rs values below are loaded only when usesPhonetics is "yes". Otherwise
	 * they stay null or 0.
	 */
	public String romKey, rsKey, rspKey, rs2Key;
	public String usesPhonetics;
	public int rsValue, rspValue, rs2Value;
	/**
	 * pg2Key, pgw2Key and pgh2Key are assigned only when appLanguage is "ja", "ko" or "chs".
	 */
	public String pgKey,pgwKey,pghKey,languageKey,pg2Key,pgw2Key,pgh2Key;
	
	
	@Override
	public void onClick(View v) {
		// One listener serves every control on the screen, and each case is chosen by the view id.
		switch (v.getId()){
		case R.id.iGoBack: onBackPressed();
		break;
		case R.id.iDWN: 
			// The flag is flipped first, so the branches below act on the new state.
			if (notificationsOn){notificationsOn=false;}
			else{notificationsOn=true;}
			if (!notificationsOn){
				// On API 21 and up the job with id 276 is cancelled; this is the same id used when
				// scheduling. Older devices cancel the alarm with a PendingIntent built the same
				// way as when it was set (DWReceiver, request code 0), so the two match.
				if (Build.VERSION.SDK_INT > 20){
	        	    //lollipop or later
					JobScheduler jobScheduler = (JobScheduler)getSystemService(JOB_SCHEDULER_SERVICE);
	        	    jobScheduler.cancel(276);	        	    
	        	    }
	        	    else{
	        	    AlarmManager manager;
	    			manager = (AlarmManager)getSystemService(Activity.ALARM_SERVICE);
	    			Intent i = new Intent(this, DWReceiver.class); 
	    			PendingIntent pi = PendingIntent
	    					.getBroadcast(this, 0, i, 0);
	    			manager.cancel(pi);
	        	    }
			}
			 else{
				 // API 24 and up gets a 24-hour period (86400000 ms) with a one-minute flex
				 // window. API 20 and below use an inexact repeating alarm. API 21 to 23 fall to
				 // the last branch, a plain 24-hour period without flex. setPersisted keeps the
				 // job across reboots.
				 if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
		                //daily job with a flex window
		                ComponentName componentName = new ComponentName(this, DWJobService.class);
		                JobInfo jobInfo = new JobInfo.Builder(276, componentName)
		                        .setPeriodic(86400000,60000)
		                        .setPersisted(true)
		                        .build();
		                JobScheduler jobScheduler = (JobScheduler)getSystemService(JOB_SCHEDULER_SERVICE);
		                jobScheduler.schedule(jobInfo);
		            } else if (Build.VERSION.SDK_INT <= 20){
		              AlarmManager manager;
						manager = (AlarmManager)getSystemService(Activity.ALARM_SERVICE);
		    			Intent i = new Intent(this, DWReceiver.class); 
		    			PendingIntent pi = PendingIntent
		    					.getBroadcast(this, 0, i, 0);
		    			// 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which still fits in an
		    			// int. The first alarm fires one interval from now, not at once.
		    			long interval = 1000 * 60 * 60 * 24; 
		    			//daily intervals
		    			manager.setInexactRepeating(
		    				AlarmManager.ELAPSED_REALTIME_WAKEUP, 
		    				SystemClock.elapsedRealtime() + interval,
		    				interval, 
		    				pi);
		            }
		            else{
		                ComponentName componentName = new ComponentName(this, DWJobService.class);
		                JobInfo jobInfo = new JobInfo.Builder(276, componentName)
		                        .setPeriodic(86400000)
		                        .setPersisted(true)
		                        .build();
		                JobScheduler jobScheduler = (JobScheduler)getSystemService(JOB_SCHEDULER_SERVICE);
		                jobScheduler.schedule(jobInfo);
		            }
			}
			 // The literal key "NOTIFICATIONS_ON" must stay equal to the one read in onCreate.
			 prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
			 Editor editorNotif = prefs.edit();
			 editorNotif.putBoolean("NOTIFICATIONS_ON", notificationsOn);
			 editorNotif.commit();
			 if (notificationsOn){
				 dwnIcon.setImageResource(R.drawable.a_switchon);}
			 else{dwnIcon.setImageResource(R.drawable.a_switchoff);}
		break;
		case R.id.iAP: 
			// The icon shows the opposite of the flag: the switch-on image means answers are
			// shown, that is, answersOff is false.
			if (answersOff){
				apIcon.setImageResource(R.drawable.a_switchon);
				answersOff=false;
			}
			else{
				apIcon.setImageResource(R.drawable.a_switchoff);
				answersOff=true;
			}
			prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
    		Editor editor = prefs.edit();
    		editor.putBoolean(answersOffKey,answersOff );
    		editor.commit();  		
		break;
		case R.id.iRom: 
			// Turning romanisation off restores rsValue from the saved rspValue and sets rs2Value
			// to 1. Turning it on forces rsValue to 2 and rs2Value to 0. For example, with
			// rspValue 1 and romOn true, a tap leaves romOn false, rsValue 1 and rs2Value 1.
			// rspValue is written back unchanged. This control is hidden in onCreate when
			// usesPhonetics is "no", so the keys it uses have been loaded.
			if (romOn){
				romOn=false;
				rsValue=rspValue;
				rs2Value=1;
			}
			else{
				romOn=true;
				rsValue=2;
				rs2Value=0;
			}
			prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
    		Editor editor4 = prefs.edit();
    		editor4.putBoolean(romKey,romOn );
    		editor4.putInt(rsKey,rsValue );
    		editor4.putInt(rs2Key,rs2Value );
    		editor4.putInt(rspKey,rspValue );
    		editor4.commit();    		
			// updateLabels also redraws the romanisation switch icon from the new romOn.
			updateLabels();
		break;
		// Resets the first progress group: pgw to 0, pg and pgh to 3. The button is then greyed
		// and disabled, so the reset can't be repeated until the screen is created again.
		case R.id.bReset: 
			prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
    		Editor edit = prefs.edit();
    		edit.putInt(pgwKey, 0);
    		edit.putInt(pgKey, 3);
    		edit.putInt(pghKey, 3);
    		edit.commit();
    		resetWgButton.setBackgroundResource(R.drawable.a_square_g);
    		resetWgButton.setEnabled(false);
		break;
		// Same reset for the second group. Its keys and its button exist only for "ja", "ko" and
		// "chs", which are the only app languages where onCreate makes this button visible.
		case R.id.bReset2: 
			prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
    		Editor edit2 = prefs.edit();
    		edit2.putInt(pgw2Key, 0);
    		edit2.putInt(pg2Key, 3);
    		edit2.putInt(pgh2Key, 3);
    		edit2.commit();
    		resetWg2Button.setBackgroundResource(R.drawable.a_square_g);
    		resetWg2Button.setEnabled(false);
		break;
		// Scores are stored as strings, so each is reset to "0" rather than an int. Keys that
		// belong to only some app languages are added in the branches below, chosen by
		// appLanguage.
		case R.id.bResetAll: 
			prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
    		Editor edit3 = prefs.edit();
    		edit3.putString("scores_course", "0");
    		edit3.putString("scores_easy", "0");
    		edit3.putString("scores_pb", "0");
    		edit3.putString("scores_fc", "0");
    		edit3.putString("scores_mg", "0");
    		edit3.putString("scores_tg", "0");
    		edit3.putString("scores_wq1", "0");
    		edit3.putString("scores_pq1", "0");
    		edit3.putString("scores_pq2", "0");
    		edit3.putString("scores_pq3", "0");
    		edit3.putString("scores_pq4", "0");
    		edit3.putString("scores_lq1", "0");
    		edit3.putString("scores_lq2", "0");
    		edit3.putString("scores_mq1", "0");
    		edit3.putString("scores_mq2", "0");
    		edit3.putString("scores_wq2", "0");
    		if (appLanguage.equals("en")){
        		edit3.putString(getString(R.string.sp_keyphq), "0");
        		edit3.putString(getString(R.string.sp_keypvq), "0");
        		edit3.putString(getString(R.string.sp_keyvq1), "0");
        		edit3.putString(getString(R.string.sp_keyvq2), "0");
        		edit3.putString(getString(R.string.sp_keyvq3), "0");
        	}
    		else if (appLanguage.equals("ja")){
    			edit3.putString(getString(R.string.sp_keygq), "0");
    			edit3.putString("scores_kanji", "0");
    			edit3.putString("scores_hiragana", "0");
    			edit3.putString("scores_katakana", "0");
    		}
    		else if (appLanguage.equals("ko")){
    			edit3.putString("scores_koq", "0");
    		}
    		else if (appLanguage.equals("th")){
    			edit3.putString("scores_thq", "0");
    		}
    		edit3.commit();
    		resetAllButton.setBackgroundResource(R.drawable.a_square_g);
    		resetAllButton.setEnabled(false);
		break;
		// ACTION_VIEW hands the URL from resources to whatever app handles it.
		case R.id.bTwitter:
			Intent newIntentTW = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twitter_url)));
			startActivity(newIntentTW);
		break;
		case R.id.bFacebook:
			Intent newIntentFB = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_url)));
			startActivity(newIntentFB);
		default:
		//anything not in the list
		break;
		// Button bN selects languageCodes[N-1], so b1 picks index 0, "en".
		case R.id.b1: setLanguage(languageCodes[0]);
		break;
		case R.id.b2: setLanguage(languageCodes[1]);
		break;
		case R.id.b3: setLanguage(languageCodes[2]);
		break;
		case R.id.b4: setLanguage(languageCodes[3]);
		break;
		case R.id.b5: setLanguage(languageCodes[4]);
		break;
		case R.id.b6: setLanguage(languageCodes[5]);
		break;
		case R.id.b7: setLanguage(languageCodes[6]);
		break;
		case R.id.b8: setLanguage(languageCodes[7]);
		break;
		case R.id.b9: setLanguage(languageCodes[8]);
		break;
		case R.id.b10: setLanguage(languageCodes[9]);
		break;
		case R.id.b11: setLanguage(languageCodes[10]);
		break;
		case R.id.b12: setLanguage(languageCodes[11]);
		break;
		case R.id.b13: setLanguage(languageCodes[12]);
		break;
		case R.id.b14: setLanguage(languageCodes[13]);
		break;
		case R.id.b15: setLanguage(languageCodes[14]);
		break;
		case R.id.b16: setLanguage(languageCodes[15]);
		break;
		case R.id.b17: setLanguage(languageCodes[16]);
		break;
		case R.id.b18: setLanguage(languageCodes[17]);
		break;
		case R.id.b19: setLanguage(languageCodes[18]);
		break;
		case R.id.b20: setLanguage(languageCodes[19]);
		break;
		case R.id.b21: setLanguage(languageCodes[20]);
		break;
		case R.id.b22: setLanguage(languageCodes[21]);
		break;
		case R.id.b23: setLanguage(languageCodes[22]);
		break;
		case R.id.b24: setLanguage(languageCodes[23]);
		break;
		case R.id.b25: setLanguage(languageCodes[24]);
		break;
		case R.id.b26: setLanguage(languageCodes[25]);
		break;
		case R.id.b27: setLanguage(languageCodes[26]);
		break;
		case R.id.b28: setLanguage(languageCodes[27]);
		break;
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
    	// requestWindowFeature has to come before setContentView, which comes later in this
    	// method; otherwise the platform throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    	WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	// Preference key names come from string resources, so every reader of these preferences
    	// has to use the same resources.
    	answersOffKey=getString(R.string.sp_key_answers_off);
    	pgKey=getString(R.string.sp_keypg);
		pgwKey=getString(R.string.sp_keypgw);
		pghKey=getString(R.string.sp_keypgh);
		languageKey=getString(R.string.sp_keylang);
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);  	
    	// If no language has been saved yet, English is the default.
    	language=prefs.getString(languageKey, "en"); 
    	lgeLayout=prefs.getBoolean(getString(R.string.sp_lgelayout),false);
      	notificationsOn=prefs.getBoolean("NOTIFICATIONS_ON", false);
      	answersOff=prefs.getBoolean(answersOffKey, false);
      	appLanguage=getString(R.string.app_language);
      	 usesPhonetics=getString(R.string.uses_phonetics);
 		if (usesPhonetics.equals("yes")){
 			romKey=getString(R.string.sp_keyro);
 			rsKey=getString(R.string.sp_keyrs);
 			rs2Key=getString(R.string.sp_keyrs2);
 			rspKey=getString(R.string.sp_keyrsp);
 	 		romOn=prefs.getBoolean(romKey,false);
 	 		rsValue=prefs.getInt(rsKey, 0);
 	 		rs2Value=prefs.getInt(rs2Key, 1);
 	 		rspValue=prefs.getInt(rspKey, 0);
 		}
    	if (appLanguage.equals("ja")||appLanguage.equals("ko")||appLanguage.equals("chs")){
    		pg2Key=getString(R.string.sp_keypg2);
            pgw2Key=getString(R.string.sp_keypgw2);
            pgh2Key=getString(R.string.sp_keypgh2);
    	}
    	// A stored "0" is also treated as English, languageCodes[0].
    	if (language.equals("0")){
    		language=languageCodes[0];
    	}
    	Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
    	// The back icon and the seek bar height are set to one eighth of the screen width in
    	// pixels, for example 1080 / 8 = 135 px.
    	int buttonSize=(int) width / 8;
    	
		setContentView(R.layout.lay_settings);		
		resetAllButton=(Button) findViewById(R.id.bResetAll);
		resetWgButton=(Button) findViewById(R.id.bReset);
		resetWg2Button=(Button) findViewById(R.id.bReset2);
		twitterButton=(TextView) findViewById(R.id.bTwitter);
		facebookButton=(TextView) findViewById(R.id.bFacebook);
		for (int i=0;i<buttonIds.length;i++){
			langButtons[i]=(Button) findViewById(buttonIds[i]);
		}

		backIcon = (ImageView) findViewById(R.id.iGoBack);
		volumeSeek = (SeekBar)findViewById(R.id.seekBar);	
		dwnIcon = (ImageView) findViewById(R.id.iDWN);
		apIcon = (ImageView) findViewById(R.id.iAP);
		romIcon = (ImageView) findViewById(R.id.iRom);
		dwnLabel = (TextView) findViewById(R.id.tDWN);
		apLabel = (TextView) findViewById(R.id.tAP);
		romLabel = (TextView) findViewById(R.id.tRom);
		
		// These layout params are changed in place; the size applies when the views are laid out.
		backIcon.requestLayout();
		backIcon.getLayoutParams().height = buttonSize;
		backIcon.getLayoutParams().width = buttonSize;
		volumeSeek.requestLayout();
		volumeSeek.getLayoutParams().height = buttonSize;
		// lgeLayout picks the larger text set: 30 dip for labels and 36 for language buttons,
		// instead of 24 and 26.
		if (!lgeLayout){
			resetWgButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
			resetWg2Button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
			resetAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
			twitterButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
			facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
			dwnLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
			apLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
			romLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
			for (int i=0;i<langButtons.length;i++){
				langButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
			}
		}
		else{
			resetWgButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
			resetWg2Button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
			resetAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
			twitterButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
			facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
			dwnLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
			apLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
			romLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
			for (int i=0;i<langButtons.length;i++){
				langButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,36);
			}
		}
		// Same inverse mapping as the answers toggle in onClick.
		if (answersOff){
			apIcon.setImageResource(R.drawable.a_switchoff);
		}
		else{apIcon.setImageResource(R.drawable.a_switchon);}
		
		// Both calls need the views found above and language already resolved, so they can't move
		// earlier.
		highlightLanguage();
		updateLabels();
		
		// The seek bar mirrors the music stream, with its range taken from the device's maximum.
		// Any exception is swallowed, so the screen still opens without a working volume control.
		try {
		    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		    volumeSeek.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		    volumeSeek.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		    volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		    	@Override
		    	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		    		// Flag 0 changes the volume without showing the system volume UI.
		    		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		    	}

		    	@Override
		    	public void onStartTrackingTouch(SeekBar seekBar) {
		    	}

		    	@Override
		    	public void onStopTrackingTouch(SeekBar seekBar) {
		    	}
		    });
		          
		} catch (Exception ignored) {
		}	
		// Button text comes from languageNames at the same index as the id and the code.
		for (int i=0;i<langButtons.length;i++){
			langButtons[i].setText(languageNames[i]);
			langButtons[i].setOnClickListener(this);
		}
		backIcon.setOnClickListener(this);
		dwnIcon.setOnClickListener(this);
		apIcon.setOnClickListener(this);
		romIcon.setOnClickListener(this);
		resetWgButton.setOnClickListener(this);
		resetWg2Button.setOnClickListener(this);
		resetAllButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		// The second reset button is hidden by default and shown below only for "ja", "ko" and
		// "chs", the same condition that loads its keys.
		resetWg2Button.setVisibility(View.GONE);
		if (usesPhonetics.equals("no")){
			romIcon.setVisibility(View.GONE);
			romLabel.setVisibility(View.GONE);
		}
    	if (appLanguage.equals("ja")||appLanguage.equals("ko")||appLanguage.equals("chs")){
    		resetWg2Button.setVisibility(View.VISIBLE);
    	}
    	if (notificationsOn){dwnIcon.setImageResource((R.drawable.a_switchon));}
		else{dwnIcon.setImageResource((R.drawable.a_switchoff));}
	}
	
	/**
	 * Gives the button whose code equals language the a_square_p background and every other button
	 * a_square_b. A code that matches none leaves all buttons unhighlighted.
	 */
	public final void highlightLanguage(){
		for (int i=0;i<langButtons.length;i++){
			if (language.equals(languageCodes[i])){
				langButtons[i].setBackgroundResource(R.drawable.a_square_p);
			}
			else{langButtons[i].setBackgroundResource(R.drawable.a_square_b);}
		}
	}
	
	/**
	 * Saves the code first, then relabels and re-highlights, so the screen matches what was
	 * stored.
	 */
	public final void setLanguage(String language2){
		language=language2;
		prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.putString(languageKey, language);
		edit.commit();
		updateLabels();
		highlightLanguage();
	}
	
	/**
	 * Each label is looked up by name at runtime. Every code in languageCodes therefore needs a
	 * string for each prefix used here; an unknown name gives id 0, and getString then throws
	 * Resources.NotFoundException.
	 */
	public final void updateLabels(){
		int resId=0;
		resId = getResources().getIdentifier("settings_reset_all_"+language , "string", getPackageName());
		resetAllButton.setText(getString(resId));
		resId = getResources().getIdentifier( "settings_reset_wg_"+language, "string", getPackageName());
		resetWgButton.setText(getString(resId));
    	if (appLanguage.equals("ja")||appLanguage.equals("ko")||appLanguage.equals("chs")){
    		resId = getResources().getIdentifier( "settings_reset_wg_"+language, "string", getPackageName());
    		// Reuses the first reset's text and adds " 2" to tell the second group apart.
    		resetWg2Button.setText(getString(resId)+" 2");
    	}
		resId = getResources().getIdentifier("settings_dailyword_"+language , "string", getPackageName());
		dwnLabel.setText(getString(resId));
		resId = getResources().getIdentifier( "settings_showanswers_"+language, "string", getPackageName());
		apLabel.setText(getString(resId));
		if (usesPhonetics.equals("yes")){
			resId = getResources().getIdentifier( "settings_romanisation_"+language, "string", getPackageName());
			romLabel.setText(getString(resId));
			// Again inverse: the switch-off image is shown while romOn is true.
			if (romOn){romIcon.setImageResource((R.drawable.a_switchoff));}
			else{romIcon.setImageResource((R.drawable.a_switchon));}
		}
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Called after super.onBackPressed, so the slide animation replaces the default transition
		// for the closing screen.
		overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
	}

}
