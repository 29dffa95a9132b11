/*
 * Shows the five-tone screen. onCreate sizes the speaker and five tone buttons from the screen
 * height, puts the z_tone1 to z_tone5 drawables behind five image views and attaches a click
 * handler to each button. onResume builds a SoundPool, loads six raw clips (one for all tones
 * together and one per tone), stores each returned id in its own field, and links the volume seek
 * bar to the music stream; onPause releases the pool. The pool and id fields are state shared
 * between the lifecycle methods and the click handlers, valid only while the activity is resumed.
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

import shared.listeners.ToneVolumeListener;

import com.silvermoonapps.learnfunthailanguage.R;

public class XAlphabetZH2 extends AppCompatActivity
	{
		
		public ImageView goBackButton;
		public ImageView speakerButton;
		public ImageView toneImage1;
		public ImageView toneImage2;
		public ImageView toneImage3;
		public ImageView toneImage4;
		public ImageView toneImage5;
		public ImageView toneButton1;
		public ImageView toneButton2;
		public ImageView toneButton3;
		public ImageView toneButton4;
		public ImageView toneButton5;
		
		public SoundPool soundPool;
		/**
		 * Ids from SoundPool.load, one per clip: tonesall for the speaker and tones1 to tones5 for
		 * the matching buttons; all remain 0 until the first onResume.
		 */
		public int toneAllSoundId;
		public int tone1SoundId;
		public int tone2SoundId;
		public int tone3SoundId;
		public int tone4SoundId;
		public int tone5SoundId;
		public AudioManager audioManager = null;
		public SeekBar volumeSeekBar = null;

		@Override
		public void onBackPressed() {
			
			super.onBackPressed();
			// Runs after super so the slide-in-left/slide-out-right animation replaces the default
			// one; the on-screen back button calls this too.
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
					// With a single stream on pre-21 devices, only one clip sounds at a time. Both
					// branches load the same six clips in the same order.
					soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
					int resID;
					// Each line looks up a raw clip by name, where 0 means no such resource, and
					// keeps the id that load returns.
					resID = getResources().getIdentifier("tonesall", "raw", getPackageName()); toneAllSoundId = soundPool.load(this, resID, 1);
					resID = getResources().getIdentifier("tones1", "raw", getPackageName()); tone1SoundId = soundPool.load(this, resID, 1);
					resID = getResources().getIdentifier("tones2", "raw", getPackageName()); tone2SoundId = soundPool.load(this, resID, 1);
					resID = getResources().getIdentifier("tones3", "raw", getPackageName()); tone3SoundId = soundPool.load(this, resID, 1);
					resID = getResources().getIdentifier("tones4", "raw", getPackageName()); tone4SoundId = soundPool.load(this, resID, 1);
					resID = getResources().getIdentifier("tones5", "raw", getPackageName()); tone5SoundId = soundPool.load(this, resID, 1);
				} else
				{
					// From API 21 the pool comes from AppHelper with the attribute values 1, 1 and
					// a stream count of 1.
					final AudioAttributes audioAttrib = AppHelper.buildAudioAttributes(1, 1);
					soundPool = AppHelper.buildSoundPool(audioAttrib, 1);
					int resID;
					resID = getResources().getIdentifier("tonesall", "raw", getPackageName()); toneAllSoundId = soundPool.load(this, resID, 1);
					resID = getResources().getIdentifier("tones1", "raw", getPackageName()); tone1SoundId = soundPool.load(this, resID, 1);
					resID = getResources().getIdentifier("tones2", "raw", getPackageName()); tone2SoundId = soundPool.load(this, resID, 1);
					resID = getResources().getIdentifier("tones3", "raw", getPackageName()); tone3SoundId = soundPool.load(this, resID, 1);
					resID = getResources().getIdentifier("tones4", "raw", getPackageName()); tone4SoundId = soundPool.load(this, resID, 1);
					resID = getResources().getIdentifier("tones5", "raw", getPackageName()); tone5SoundId = soundPool.load(this, resID, 1);
				}
			// Lets the hardware volume keys adjust the music stream the tones play on, the same
			// stream the seek bar controls.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			
			try
				{
					
					audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					
					// The bar's range and position copy the music stream's maximum and current
					// volume; any exception here is caught and ignored, leaving the bar without
					// its listener.
					volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
					volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
					volumeSeekBar.setOnSeekBarChangeListener(new ToneVolumeListener(this));
					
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
				// Full-screen hides the status bar; the title bar was dropped just before, a
				// request that must come before setContentView.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
				// Shared Preferences Files
				getSharedPreferences("prefs_string", MODE_PRIVATE);
				
				//Get Dimensions for layout preparation
				final DisplayMetrics metrics = getResources().getDisplayMetrics();  // create variable metrics which gets the resources app window metrics
				final int height = metrics.heightPixels;      //gets height
				final int width = metrics.widthPixels;
			
				// The tone buttons and speaker share height/12, e.g. 160 pixels on a
				// 1920-pixel-tall screen, while the back button takes width/8, 135 pixels on a
				// 1080-pixel-wide one.
				final int imageSize = height/12;
				final int speakerSize = height/10;
				final int goBackSize = (width/8);
				
				
				//Target the layout page
				
				setContentView(R.layout.z_zh_alp_view2);
				
				//Link variables to the layout detail
				
				goBackButton = (ImageView) findViewById(R.id.iGoBack);
				// Looked up here so onResume, which runs after onCreate, can configure it.
				volumeSeekBar = (SeekBar) findViewById(R.id.seekBar);
				goBackButton.requestLayout();
				goBackButton.getLayoutParams().height=goBackSize;
				goBackButton.getLayoutParams().width=goBackSize;
				volumeSeekBar.requestLayout();
				// The seek bar takes the back button's height so the two line up in size.
				volumeSeekBar.getLayoutParams().height=goBackSize;
				
				goBackButton.setOnClickListener(
					new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
								{
									
									XAlphabetZH2.this.onBackPressed();
									
								}
						}
				);
				speakerButton = (ImageView) findViewById(R.id.bSpeaker);
				toneImage1 = (ImageView) findViewById(R.id.iTone1);
				toneImage2 = (ImageView) findViewById(R.id.iTone2);
				toneImage3 = (ImageView) findViewById(R.id.iTone3);
				toneImage4 = (ImageView) findViewById(R.id.iTone4);
				toneImage5 = (ImageView) findViewById(R.id.iTone5);
				toneButton1 = (ImageView) findViewById(R.id.bTone1);
				toneButton2 = (ImageView) findViewById(R.id.bTone2);
				toneButton3 = (ImageView) findViewById(R.id.bTone3);
				toneButton4 = (ImageView) findViewById(R.id.bTone4);
				toneButton5 = (ImageView) findViewById(R.id.bTone5);
				
				@SuppressWarnings("unused")
				TextView title = (TextView) findViewById(R.id.tTitle);
				@SuppressWarnings("unused")
				TextView tone1Title = (TextView) findViewById(R.id.tTone1);
				@SuppressWarnings("unused")
				TextView tone2Title = (TextView) findViewById(R.id.tTone2);
				@SuppressWarnings("unused")
				TextView tone3Title = (TextView) findViewById(R.id.tTone3);
				@SuppressWarnings("unused")
				TextView tone4Title = (TextView) findViewById(R.id.tTone4);
				@SuppressWarnings("unused")
				TextView tone5Title = (TextView) findViewById(R.id.tTone5);
				
				// Tone pictures are found by name; a missing one gives id 0, which leaves that
				// view without a background.
				final int ton1ImageId = getResources().getIdentifier("z_tone1", "drawable", getPackageName());
				toneImage1.setBackgroundResource(ton1ImageId);
				final int ton2ImageId = getResources().getIdentifier("z_tone2", "drawable", getPackageName());
				toneImage2.setBackgroundResource(ton2ImageId);
				final int ton3ImageId = getResources().getIdentifier("z_tone3", "drawable", getPackageName());
				toneImage3.setBackgroundResource(ton3ImageId);
				final int ton4ImageId = getResources().getIdentifier("z_tone4", "drawable", getPackageName());
				toneImage4.setBackgroundResource(ton4ImageId);
				final int ton5ImageId = getResources().getIdentifier("z_tone5", "drawable", getPackageName());
				toneImage5.setBackgroundResource(ton5ImageId);
				
				
				//Create and specify image dimensions

				speakerButton.requestLayout();
				// Layout params are changed in place before the first layout pass, so each button
				// is measured at the new square size.
				speakerButton.getLayoutParams().height=imageSize;
				speakerButton.getLayoutParams().width=imageSize;
				toneButton1.requestLayout();
				toneButton1.getLayoutParams().height=imageSize;
				toneButton1.getLayoutParams().width=imageSize;
				toneButton2.requestLayout();
				toneButton2.getLayoutParams().height=imageSize;
				toneButton2.getLayoutParams().width=imageSize;
				toneButton3.requestLayout();
				toneButton3.getLayoutParams().height=imageSize;
				toneButton3.getLayoutParams().width=imageSize;
				toneButton4.requestLayout();
				toneButton4.getLayoutParams().height=imageSize;
				toneButton4.getLayoutParams().width=imageSize;
				toneButton5.requestLayout();
				toneButton5.getLayoutParams().height=imageSize;
				toneButton5.getLayoutParams().width=imageSize;
				
				
				//Set up Button Responses
				speakerButton.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Plays all the tones as one clip at full volume, priority 0, no loop
							// and normal rate; the zero check skips taps before onResume has set
							// the id.
							if(toneAllSoundId != 0)
							soundPool.play(toneAllSoundId, 1, 1, 0, 0, 1);
							
						}
					});
				
				
				toneButton1.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Buttons one to five each play only their own clip with the same
							// arguments, guarded the same way.
							if(tone1SoundId != 0)
								soundPool.play(tone1SoundId, 1, 1, 0, 0, 1);
							
						}
					});
				
				toneButton2.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if(tone2SoundId != 0)
								soundPool.play(tone2SoundId, 1, 1, 0, 0, 1);
							
						}
					});
				toneButton3.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if(tone3SoundId != 0)
								
								soundPool.play(tone3SoundId, 1, 1, 0, 0, 1);
							
						}
					});
				toneButton4.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if(tone4SoundId != 0)
								soundPool.play(tone4SoundId, 1, 1, 0, 0, 1);
							
						}
					});
				toneButton5.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if(tone5SoundId != 0)
								soundPool.play(tone5SoundId, 1, 1, 0, 0, 1);
							
						}
					});
				
				
				}
			
			@Override
			public void onPause()
				{
					// Releasing frees all six clips and nulling lets onResume build a new pool;
					// the next resume reloads every id.
					if (soundPool != null)
						{
							soundPool.release();
							soundPool = null;
						}
					super.onPause();
				}
	}
