/*
 * Shows one alphabet entry. onCreate reads the texts, sound name and image name from the launching
 * intent's extras, sizes the views from the screen dimensions, fills them, and wires the back and
 * speaker buttons. onResume then builds a SoundPool, loads the clip named by the extras and hooks
 * the volume seek bar to the music stream; onPause releases the pool. soundPool and soundId are
 * set only between onResume and onPause, and each resume reloads the clip into a fresh pool.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import shared.helpers.AppHelper;

import shared.listeners.AlphabetVolumeListener;

import com.silvermoonapps.learnfunthailanguage.R;

public class XAlphabetZH1 extends AppCompatActivity
	{
		
		public ImageView goBackButton;
		public ImageView speakerButton;
		public TextView phoneticTop;
		public TextView nativeText;
		public TextView phoneticBottom;
		public TextView englishText;
		public ImageView picture;
		public String alphabet;
		public String chinese;
		public String phonetic;
		public String english;
		public String soundName;
		public String imageName;
		public SoundPool soundPool;
		/**
		 * Id returned by SoundPool.load for the current pool; it stays 0 until onResume loads the
		 * clip, and the speaker click checks for that.
		 */
		public int soundId;
		public AudioManager audioManager = null;
		public SeekBar volumeSeekBar = null;
		
		@Override
		public void onBackPressed() {
			
			super.onBackPressed();
			// Runs after super so the slide-in-left/slide-out-right animation replaces the default
			// one; the on-screen back button also goes through here.
			overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
			
		}
	
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@SuppressWarnings("deprecation")
		@Override
		public void onResume() {
			super.onResume();
			
		// Load the sounds
			if ( Build.VERSION.SDK_INT < 21 )
				{
					// Before API 21 the deprecated constructor is used, allowing one stream at a
					// time on the music stream; newer releases build the pool through AppHelper
					// with attributes.
					soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
					int resID;
					// getIdentifier finds the raw clip by name at run time and returns 0 when no
					// such resource exists.
					resID = getResources().getIdentifier(soundName, "raw", getPackageName());
					soundId = soundPool.load(this, resID, 1);
				} else
				{
					final AudioAttributes audioAttrib = AppHelper.buildAudioAttributes(1, 1);
					soundPool = AppHelper.buildSoundPool(audioAttrib, 1);
					int resID;
					resID = getResources().getIdentifier(soundName, "raw", getPackageName());
					soundId = soundPool.load(this, resID, 1);
				}
			
			// Makes the hardware volume keys adjust the music stream the pool plays on, the same
			// stream the seek bar controls.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			
			try
				{
					
					audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					
					// The bar range mirrors the device's music stream, e.g. a maximum of 15 and
					// current volume 7 give max 15 and progress 7; any exception here is caught
					// and ignored, leaving the bar without its listener.
					volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
					volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
					volumeSeekBar.setOnSeekBarChangeListener(new AlphabetVolumeListener(this));
					
				} catch (Exception e)
				{
				}
			
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				
				// Hide the title bar
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
				// Shared Preferences Files
				getSharedPreferences("prefs_string", MODE_PRIVATE);
				
				//  Get variables from intent
				

				final Bundle b = getIntent().getExtras();
				// Without extras all six strings stay null.
				if (b != null)
					{
						alphabet = b.getString("ALPHABET");
						chinese = b.getString("CHINESE");
						phonetic = b.getString("PHONETIC");
						english = b.getString("ENGLISH");
						soundName = b.getString("SOUND");
						imageName = b.getString("IMAGE");
					}
	
				//Get Dimensions for layout preparation
				final DisplayMetrics metrics = getResources().getDisplayMetrics();  // create variable metrics which gets the resources app window metrics
				final int height = metrics.heightPixels;      //gets height
				final int width = metrics.widthPixels;
			
				// Sizes are fractions of the screen: on 1080x1920 pixels the picture is 480, the
				// speaker 192 and the back button 135 pixels square.
				final int pictureSize = height/4;
				final int imageSize = height/10;
				int goBackSize = (width/8);
				
				
				//Target the layout page
				
				setContentView(R.layout.z_zh_alp_view1);
				
				//Link variables to the layout detail
				goBackButton = (ImageView) findViewById(R.id.iGoBack);
				volumeSeekBar = (SeekBar) findViewById(R.id.seekBar);
				goBackButton.requestLayout();
				// Layout params are changed in place; since onCreate runs before the first layout
				// pass, the new sizes apply when the view is first measured.
				goBackButton.getLayoutParams().height=goBackSize;
				goBackButton.getLayoutParams().width=goBackSize;
				volumeSeekBar.requestLayout();
				volumeSeekBar.getLayoutParams().height=goBackSize;
				
				goBackButton.setOnClickListener(
					new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
								{
									
									XAlphabetZH1.this.onBackPressed();
									
								}
						}
				);
				
				
				//Link variables to the layout detail
				speakerButton = (ImageView) findViewById(R.id.bSpeaker);
				phoneticTop = (TextView)findViewById(R.id.tPhonetic1);
				nativeText = (TextView)findViewById(R.id.tNative);
				phoneticBottom = (TextView) findViewById(R.id.tPhonetic2);
				englishText = (TextView)findViewById(R.id.tEnglish);
				picture = (ImageView) findViewById(R.id.iPic);
				
				
				//Create and specify image dimensions
				speakerButton.requestLayout();
				speakerButton.getLayoutParams().height=imageSize;
				speakerButton.getLayoutParams().width=imageSize;
				
				String shownAlphabet;
				// Short entries are padded with two spaces on each side, so "a" shows as "  a  ";
				// entries of three or more characters are shown as given.
				if (alphabet.length() < 3) {

					shownAlphabet = ("  " + alphabet + "  " );
				} else {

					shownAlphabet = alphabet;
				}
				

				phoneticTop.setText(shownAlphabet);
				// Entries longer than ten characters, e.g. eleven, drop to 36 sp; shorter ones
				// keep the layout's size.
				if (alphabet.length() > 10){

					phoneticTop.setTextSize(36);
				}
				
				nativeText.setText(chinese);
				phoneticBottom.setText(phonetic);
				englishText.setText(english);
				picture.requestLayout();
				picture.getLayoutParams().height=pictureSize;
				picture.getLayoutParams().width=pictureSize;

				// Resolved by name like the sound; a missing drawable yields 0, which leaves the
				// picture without a background.
				final int pictureId = getResources().getIdentifier(imageName , "drawable", getPackageName());
				picture.setBackgroundResource(pictureId);
				
				//Set up Speaker Button Response
				speakerButton.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Plays at full left and right volume, priority 0, no loop and normal
							// rate; the zero check skips playback until onResume has loaded a
							// clip.
							if(soundId != 0)
								soundPool.play(soundId, 1, 1, 0, 0, 1);
							
						}
					});
				
				
				
				
				}
			
			@Override
			public void onPause()
				{
					// Releasing frees the loaded clip and nulling lets onResume build a new pool;
					// the null check covers a pause with no pool.
					if (soundPool != null)
						{
							soundPool.release();
							soundPool = null;
						}
					super.onPause();
				}
			
	}
