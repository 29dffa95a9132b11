/*
 * Reacts to a tap on an alphabet grid item by building and showing a letter detail dialog over the
 * AlphabetMenu activity, or by handing the tap to AlphabetMenu's own dialog or purchase check. The
 * kind given at construction picks one of several script layouts. Each branch reads the tapped row
 * from menu.items, a list of string maps, or, for kind 6, from parallel arrays on menu, all
 * indexed by the same position. Several branches first clear menu.soundReady and load that row's
 * sample into menu.soundPool, keeping the id in menu.soundId. They then size and theme the views,
 * store the dialog in menu.menuDialog and give its speak and close buttons an
 * AlphabetMenuClickListener with a kind number.
 */
package app.quiz;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.AlphabetMenu;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.HashMap;

public final class AlphabetItemClickListener
implements AdapterView.OnItemClickListener
{
	/**
	 * Selects the branch in onItemClick; any value other than 0 to 6 falls to the default branch.
	 */
	public final int kind;
	/**
	 * Activity that supplies the row data, screen-derived sizes, theme flags and sound pool, and
	 * that also receives the new dialog and sound ids.
	 */
	public final AlphabetMenu menu;

	/**
	 * Only stores the activity and the kind; nothing is built until a tap arrives.
	 */
	public AlphabetItemClickListener(AlphabetMenu alphabetmenu, int i)
	{
		super();
		kind = i;
		menu = alphabetmenu;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The default label is written first but, as in any Java switch, runs only when kind
		// matches none of the numbered cases.
		switch(kind)
		{
		default:
			// In the default branch a charType of "Kanji" shows the kanji card; any other value
			// shows the kana card below, except at the skipped positions.
			if(menu.charType.equals("Kanji"))
			{
				// A row whose "sc" value is "0" gets no dialog, so the tap is ignored.
				if(((String)((HashMap)menu.items.get(position)).get("sc")).equals("0"))
				{
					return;
				}
				View kanjiLayout = menu.getLayoutInflater().inflate(R.layout.z_d_kanji_ja, null);
				RelativeLayout kLayout = (RelativeLayout) kanjiLayout.findViewById(R.id.rKanji);
				ImageView bExit = (ImageView) kanjiLayout.findViewById(R.id.bExit);

				TextView tKanji = (TextView)kanjiLayout.findViewById(R.id.textView1);
				TextView tReading = (TextView) kanjiLayout.findViewById(R.id.textView2);
				TextView tMeaning = (TextView) kanjiLayout.findViewById(R.id.textView3);
				TextView tExtra = (TextView) kanjiLayout.findViewById(R.id.textView4);

		        // largeLayout picks the larger dip sizes for reading, meaning and extra text,
		        // 36/36/30 instead of 30/30/24; the kanji itself is 60 dip either way.
		        if(!menu.largeLayout)
		        {
		        	tReading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		        	tMeaning.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		        	tExtra.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		        }
		        else
		        {
		        	tReading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		        	tMeaning.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
		        	tExtra.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		        }
		        tKanji.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);

		        // darkMode swaps both the rounded backgrounds and the text colours; in light mode
		        // the reading and meaning are white while the kanji and extra text use grey_60.
		        if(menu.darkMode)
		        {
					kLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
			        tKanji.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
			        tExtra.setBackgroundResource(R.drawable.a_rt_r4p4_g60);
			        tKanji.setTextColor(menu.getResources().getColor(R.color.grey_3));
			        tReading.setTextColor(menu.getResources().getColor(R.color.grey_3));
			        tMeaning.setTextColor(menu.getResources().getColor(R.color.grey_3));
			        tExtra.setTextColor(menu.getResources().getColor(R.color.grey_3));

		        }
		        else
		        {
					kLayout.setBackgroundResource(R.drawable.a_rt_r16_bx);
			        tKanji.setBackgroundResource(R.drawable.a_rt_r16p16_w98);
			        tExtra.setBackgroundResource(R.drawable.a_rt_r4p4_w98);
			        tKanji.setTextColor(menu.getResources().getColor(R.color.grey_60));
			        tReading.setTextColor(menu.getResources().getColor(R.color.white_100));
			        tMeaning.setTextColor(menu.getResources().getColor(R.color.white_100));
			        tExtra.setTextColor(menu.getResources().getColor(R.color.grey_60));
		        }
		        // Each line fetches the row map again for the same position; "kj" fills the large
		        // kanji view and "rd" the reading view.
		        tKanji.setText((CharSequence)((HashMap)menu.items.get(position)).get("kj"));
		        tReading.setText((CharSequence)((HashMap)menu.items.get(position)).get("rd"));
		        // The meaning is looked up under the bare language code and the extra note under
		        // "x" plus that code, so a langCode of "en" reads the keys "en" and "xen".
		        tMeaning.setText((CharSequence)((HashMap)menu.items.get(position)).get(menu.langCode));
		        String extraKey = "x" + menu.langCode;
		        tExtra.setText((CharSequence)((HashMap)menu.items.get(position)).get(extraKey));
        		// This dialog stays local and is not stored in menu.menuDialog, so the close
        		// listener is handed the dialog object itself.
        		AlertDialog vCDict = new AlertDialog.Builder(menu).create();
	        	vCDict.setCancelable(true);
				vCDict.setView(kanjiLayout);
				// The transparent window background lets the layout's own rounded background form
				// the dialog's visible shape; the window animation style is set only for this
				// kanji card.
				vCDict.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		        vCDict.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
				vCDict.show();

	        	bExit.setOnClickListener(new androidx.appcompat.widget.DialogCloseListener(menu, vCDict, 2));

				return;
			}
			else if(position != 108 && position != 43 && position != 44 && position != 48 && position != 49)
			{
				// Reached only for positions other than 43, 44, 48, 49 and 108, which fall through
				// to the bare return; soundReady is cleared before a new sample is loaded.
				menu.soundReady = false;
				String audioName = (String)((HashMap)menu.items.get(position)).get("audio");
        		// getIdentifier returns 0 when no raw resource has that name; then, or when
        		// soundPool is null, nothing loads and menu.soundId keeps the id from an earlier
        		// tap.
        		if(menu.getResources().getIdentifier(audioName, "raw", menu.getPackageName()) != 0 && menu.soundPool != null)
        		{
					menu.soundId = menu.soundPool.load(menu, menu.getResources().getIdentifier(audioName, "raw", menu.getPackageName()), 1);
        		}
				LayoutInflater inflater = menu.getLayoutInflater();
        		View alertLayout = inflater.inflate(R.layout.z_d_alp_ja, null);
        		RelativeLayout kLayout = (RelativeLayout) alertLayout.findViewById(R.id.rKana);
		        ImageView bExit = (ImageView) alertLayout.findViewById(R.id.iExit);
			    TextView tKana = (TextView) alertLayout.findViewById(R.id.tKana1);
			    TextView tRoomaji = (TextView)alertLayout.findViewById(R.id.tKana2);
				ImageView iv2 = (ImageView) alertLayout.findViewById(R.id.iListenKana);

			    if(menu.darkMode)
			    {
					kLayout.setBackgroundResource(R.drawable.a_rt_r16_g75);
			        tKana.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
			        tRoomaji.setBackgroundResource(R.drawable.a_rt_r16p16_g60);
			        tKana.setTextColor(menu.getResources().getColor(R.color.grey_3));
			        tRoomaji.setTextColor(menu.getResources().getColor(R.color.grey_3));
			    }
			    else
			    {
					kLayout.setBackgroundResource(R.drawable.a_rt_r16_bx);
			        tKana.setBackgroundResource(R.drawable.a_rt_r16p16_w98);
			        tRoomaji.setBackgroundResource(R.drawable.a_rt_r16p16_w98);
			        tKana.setTextColor(menu.getResources().getColor(R.color.grey_60));
			        tRoomaji.setTextColor(menu.getResources().getColor(R.color.grey_60));
			    }

        		// The listen button is made square with side menu.quarterWidth; its params are
        		// edited in place and take effect when the dialog first lays the view out after
        		// show().
        		iv2.requestLayout();
            	iv2.getLayoutParams().height = menu.quarterWidth;
        		iv2.getLayoutParams().width = menu.quarterWidth;
        		tKana.setText((CharSequence)((HashMap)menu.items.get(position)).get("kana"));
            	tRoomaji.setText((CharSequence)((HashMap)menu.items.get(position)).get("roomaji"));
        		// Storing the dialog in menu.menuDialog replaces any earlier reference held there;
        		// the speak and close buttons get AlphabetMenuClickListener kinds 8 and 9.
        		menu.menuDialog = new AlertDialog.Builder(menu).create();
	        	menu.menuDialog.setCancelable(true);
	        	menu.menuDialog.setView(alertLayout);
				menu.menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	        	menu.menuDialog.show();
	        	iv2.setOnClickListener(new AlphabetMenuClickListener(menu, 8));
	        	bExit.setOnClickListener(new AlphabetMenuClickListener(menu, 9));
				return;
			}
			// Reached only for the skipped kana positions.
			return;

		case 0:
		{
			// Kind 0 reads six string fields from the row; despite the audionameN names, only the
			// last is a sound, while the others are the letter, its alternate form, the word and
			// two drawable names.
			menu.soundReady = false;
			String audioname = (String)((HashMap)menu.items.get(position)).get("alphabet");
			String audioname2 = (String)((HashMap)menu.items.get(position)).get("alphabet2");
			String audioname3 = (String)((HashMap)menu.items.get(position)).get("word");
			String audioname4 = (String)((HashMap)menu.items.get(position)).get("image");
			String audioname5 = (String)((HashMap)menu.items.get(position)).get("wordpic");
			String audioname6 = (String)((HashMap)menu.items.get(position)).get("audio");
    		// As elsewhere, a missing raw resource or a null pool leaves menu.soundId unchanged.
    		if(menu.getResources().getIdentifier(audioname6, "raw", menu.getPackageName()) != 0 && menu.soundPool != null)
    		{
				menu.soundId = menu.soundPool.load(menu, menu.getResources().getIdentifier(audioname6, "raw", menu.getPackageName()), 1);
    		}
			LayoutInflater inflater = menu.getLayoutInflater();
    		View alertLayout = inflater.inflate(R.layout.z_d_alp_ko, null);

        	ImageView iExit = (ImageView)alertLayout.findViewById(R.id.iExit);
        	LinearLayout linear1 = (LinearLayout) alertLayout.findViewById(R.id.linear1);
        	TextView tAlp1 = (TextView)alertLayout.findViewById(R.id.tAlp1);
        	TextView tAlp2 = (TextView)alertLayout.findViewById(R.id.tAlp2);
        	ImageView iPic = (ImageView)alertLayout.findViewById(R.id.iPic);
            LinearLayout linear2 = (LinearLayout)alertLayout.findViewById(R.id.linear2);
            ImageView iWordPic = (ImageView)alertLayout.findViewById(R.id.iWordPic);
            TextView tWord = (TextView)alertLayout.findViewById(R.id.tWord);
            ImageView iSpeak = (ImageView)alertLayout.findViewById(R.id.iSpeak);

            linear1.requestLayout();
            // Width is one and a half quarterHeights, multiplied before dividing so less is lost
            // to integer truncation: a quarterHeight of 401 gives 401*3/2 = 601.
            linear1.getLayoutParams().width = menu.quarterHeight * 3 / 2;
            iPic.requestLayout();
            iPic.getLayoutParams().height = menu.fifthHeight;
        	iPic.getLayoutParams().width = menu.fifthHeight;
            linear2.requestLayout();
            linear2.getLayoutParams().width = menu.quarterHeight * 3 / 2;
            iWordPic.requestLayout();
            // Only the word picture's height is set, a third of quarterHeight truncated, so 400
            // gives 133; its width comes from the layout.
            iWordPic.getLayoutParams().height = menu.quarterHeight / 3;
            iSpeak.requestLayout();
    		iSpeak.getLayoutParams().height = menu.iconWidth;
    		iSpeak.getLayoutParams().width = menu.iconWidth;
			// largeLayout raises the letter from 80 to 120 dip and the alternate and word text
			// from 24 to 40 dip.
			if(!menu.largeLayout)
			{
		        tAlp1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 80);
		        tAlp2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		        tWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

			}
			else
			{
		        tAlp1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 120);
		        tAlp2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
		        tWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
			}
	        tAlp1.setText(audioname); // alphabet
	        tAlp2.setText(audioname2); // alphabet alt
	        // The picture is set as a background and the word picture as an image; both names are
	        // resolved to drawable ids at tap time, and a name with no drawable yields id 0.
	        iPic.setBackgroundResource(menu.getResources().getIdentifier(audioname4, "drawable", menu.getPackageName()));
	        iWordPic.setImageResource(menu.getResources().getIdentifier(audioname5, "drawable", menu.getPackageName()));
	        tWord.setText(audioname3); // word
    		menu.menuDialog = new AlertDialog.Builder(menu).create();
        	menu.menuDialog.setCancelable(true);
        	menu.menuDialog.setView(alertLayout);
			menu.menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        	menu.menuDialog.show();
        	// Kinds 10 and 11 of AlphabetMenuClickListener handle this layout's speak and close
        	// buttons.
        	iSpeak.setOnClickListener(new AlphabetMenuClickListener(menu, 10));

        	iExit.setOnClickListener(new AlphabetMenuClickListener(menu, 11));
        	return;
		}

     case 1: 
        	// Kind 1: position 76 opens nothing, and positions 40 and up go to
        	// AlphabetMenu.checkPurchaseStatus instead of the dialog unless dalvivelFlag is set.
        	if(position != 76)
        	{
        		if(position >= 40 && !menu.dalvivelFlag)
        		{
            		AlphabetMenu.checkPurchaseStatus(menu);
        		}            		
        		else
        		{
        			menu.soundReady = false;

        			String audioName = (String)((HashMap)menu.items.get(position)).get("audio");
        			if(menu.getResources().getIdentifier(audioName, "raw", menu.getPackageName()) != 0 && menu.soundPool != null)
        			{
        				menu.soundId = menu.soundPool.load(menu, menu.getResources().getIdentifier(audioName, "raw", menu.getPackageName()), 1);
        			}
        			LayoutInflater inflater = menu.getLayoutInflater();
		    		View alertLayout = inflater.inflate(R.layout.z_d_alp_th, null);
		            ImageView bExit = (ImageView)alertLayout.findViewById(R.id.iExit);
		            TextView tDialog1 = (TextView)alertLayout.findViewById(R.id.tDialog1);
		            TextView tDialog2 = (TextView)alertLayout.findViewById(R.id.tDialog2);
		            TextView tDialog3 = (TextView)alertLayout.findViewById(R.id.tDialog3);
		            ImageView bSpeak = (ImageView) alertLayout.findViewById(R.id.iSpeak);
		            bSpeak.requestLayout();
		            bSpeak.getLayoutParams().height = menu.quarterWidth;
		            bSpeak.getLayoutParams().width = menu.quarterWidth;
	        		tDialog1.setText((CharSequence)((HashMap)menu.items.get(position)).get("thai"));
	            	tDialog2.setText((CharSequence)((HashMap)menu.items.get(position)).get("phonetic"));
	            	
	            	// Only rows below 44 show an example; for later rows the text view is made
	            	// INVISIBLE, which still keeps its space in the layout, unlike GONE.
	            	if(position < 44)
	            	{
	            		tDialog3.setText((CharSequence)((HashMap)menu.items.get(position)).get("example"));
	            	}
	            	else
	            	{
	            		tDialog3.setVisibility(View.INVISIBLE);
	            	}
	        		// Speak and close use AlphabetMenuClickListener kinds 12 and 13.
	        		menu.menuDialog = new AlertDialog.Builder(menu).create();
		        	menu.menuDialog.setCancelable(true);
		        	menu.menuDialog.setView(alertLayout);
					menu.menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		        	menu.menuDialog.show();
		        	bSpeak.setOnClickListener(new AlphabetMenuClickListener(menu, 12));
		        	bExit.setOnClickListener(new AlphabetMenuClickListener(menu, 13));
			        
        		}
	        }
        	return;

		case 2: 
			// Kind 2 hands the dialog to AlphabetMenu.showAlphabetDialog for positions below 29,
			// or for any position when dalvivelFlag is set; other taps go to the purchase check.
			if(menu.dalvivelFlag || position < 29)
			{
				AlphabetMenu.showAlphabetDialog(menu, position);
				return;
			}
			else 
			{
	        	AlphabetMenu.checkPurchaseStatus(menu);
	        	return;
	        }
       
        case 3:
        {
        	// Kind 3 sizes the letter box and the square picture from textWidth on regular layouts
        	// and from smallImageWidth on large ones.
        	menu.soundReady = false;
			String audioname7 = (String)((HashMap)menu.items.get(position)).get("alphabet");
			String strWord = (String)((HashMap)menu.items.get(position)).get("word");
			String strPic = (String)((HashMap)menu.items.get(position)).get("image");
			String strAudio = (String)((HashMap)menu.items.get(position)).get("audio");
    		if(menu.getResources().getIdentifier(strAudio, "raw", menu.getPackageName()) != 0 && menu.soundPool != null)
    		{
				menu.soundId = menu.soundPool.load(menu, menu.getResources().getIdentifier(strAudio, "raw", menu.getPackageName()), 1);
    		}
			LayoutInflater inflater = menu.getLayoutInflater();
    		View alertLayout = inflater.inflate(R.layout.z_d_alp_en, null);
            ImageView bExit = (ImageView) alertLayout.findViewById(R.id.iExit);
	        TextView tAlp = (TextView)alertLayout.findViewById(R.id.tAlphabet);
	        ImageView iPic = (ImageView)alertLayout.findViewById(R.id.iPic);
	        TextView tWord = (TextView)alertLayout.findViewById(R.id.tWord);
	        ImageView bSpeak = (ImageView)alertLayout.findViewById(R.id.iSpeak);

            if(!menu.largeLayout)
            {
            	tAlp.requestLayout();
            	tAlp.getLayoutParams().width = menu.textWidth;
            	iPic.requestLayout();
            	iPic.getLayoutParams().height = menu.textWidth;
                iPic.getLayoutParams().width = menu.textWidth;
            }
            else
            {
	            tAlp.requestLayout();
	            tAlp.getLayoutParams().width = menu.smallImageWidth;
	            iPic.requestLayout();
	            iPic.getLayoutParams().height = menu.smallImageWidth;
	            iPic.getLayoutParams().width = menu.smallImageWidth;
            }
            bSpeak.requestLayout();
    		bSpeak.getLayoutParams().height = menu.iconWidth;
    		bSpeak.getLayoutParams().width = menu.iconWidth;

            if(!menu.largeLayout)
            {
            	tAlp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            	tWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            }
            else
            {
	            tAlp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 100);
	            tWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
            }
	        tAlp.setText(audioname7);
	        
	        // The literal "no_image" marks a row without a picture; background resource 0 removes
	        // any background instead of looking up a drawable.
	        if(strPic.equals("no_image"))
	        {
	        	iPic.setBackgroundResource(0);
	        }
	        else
	        {
	        	iPic.setBackgroundResource(menu.getResources().getIdentifier(strPic, "drawable", menu.getPackageName()));
	        }
	        tWord.setText(strWord);
    		menu.menuDialog = new AlertDialog.Builder(menu).create();
        	menu.menuDialog.setCancelable(true);
        	menu.menuDialog.setView(alertLayout);
			menu.menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        	menu.menuDialog.show();
        	// Kinds 2 and 3 of AlphabetMenuClickListener handle speak and close here.
        	bSpeak.setOnClickListener(new AlphabetMenuClickListener(menu, 2));
         	bExit.setOnClickListener(new AlphabetMenuClickListener(menu, 3));
        	return;
        }

		case 4: 
			// Kind 4 always hands the tap to showAlphabetDialog, with no position or purchase
			// checks.
			AlphabetMenu.showAlphabetDialog(menu, position);
        	return;

        case 5: 
        	// Kind 5: positions 26, 27, 55, 66 and 67 do nothing; otherwise positions below 42, or
        	// any position with dalvivelFlag, open the dialog, and the rest go to the purchase
        	// check.
        	if(position == 26 || position == 27 || position == 55 || position == 66 || position == 67)
        	{
        		
        	}
        	else if(menu.dalvivelFlag || position < 42)
        	{
        		AlphabetMenu.showAlphabetDialog(menu, position);
        	}
        	else
        	{
            	AlphabetMenu.checkPurchaseStatus(menu);
        	}
        	return;

		case 6: 
		{
			// Loads both the letter-name sound and the example sound by position with no existence
			// check or null check on the pool; the ids go into tempCounter and tempValue, which the
			// kind 5 and 6 speak listeners use.
			menu.tempCounter = menu.soundPool.load(menu, menu.getResources().getIdentifier(menu.audioNames[position], "raw", menu.getPackageName()), 1); // sound name
			menu.tempValue = menu.soundPool.load(menu, menu.getResources().getIdentifier(menu.exampleAudio[position], "raw", menu.getPackageName()), 1); // sound example	
			LayoutInflater inflater = menu.getLayoutInflater();
    		View alertLayout = inflater.inflate(R.layout.z_d_alp_fa, null);
            ImageView bExit = (ImageView) alertLayout.findViewById(R.id.iExit);
	        TextView tAlphabet = (TextView)alertLayout.findViewById(R.id.tAlphabet);
	        TextView tPhonetic = (TextView) alertLayout.findViewById(R.id.tPhonetic);
	        ImageView bSpeak = (ImageView) alertLayout.findViewById(R.id.iSpeak);
	        ImageView iPic = (ImageView) alertLayout.findViewById(R.id.iPic);
	        TextView tWord = (TextView)alertLayout.findViewById(R.id.tWord);
	        ImageView bSpeak2 = (ImageView)alertLayout.findViewById(R.id.iSpeak2);

        	tAlphabet.requestLayout();
        	tAlphabet.getLayoutParams().width = menu.textWidth;
        	tPhonetic.requestLayout();
            tPhonetic.getLayoutParams().width = menu.textWidth;
            iPic.requestLayout();
            // Unlike kind 3, both text widths here stay at textWidth on every layout; only the
            // picture switches to smallImageWidth on large layouts.
            if(!menu.largeLayout)
            {
	            iPic.getLayoutParams().height = menu.textWidth;
	            iPic.getLayoutParams().width = menu.textWidth;
            }
            else
            {
	            iPic.getLayoutParams().height = menu.smallImageWidth;
	            iPic.getLayoutParams().width = menu.smallImageWidth;
            }

            bSpeak.requestLayout();
    		// Both speak buttons are square with side gapWidth.
    		bSpeak.getLayoutParams().height = menu.gapWidth;
    		bSpeak.getLayoutParams().width = menu.gapWidth;
            bSpeak2.requestLayout();
    		bSpeak2.getLayoutParams().height = menu.gapWidth;
    		bSpeak2.getLayoutParams().width = menu.gapWidth;

            if(!menu.largeLayout)
            {
	            tAlphabet.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
	            tPhonetic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
	            tWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            }
            else
            {
	            tAlphabet.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 120);
	            tPhonetic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
	            tWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 44);
            }
	        // Kind 6 takes its text from parallel arrays on menu rather than from menu.items, so
	        // each array needs an entry at every tappable position.
	        tAlphabet.setText(menu.alphabets[position]);
	        // Two lines, phonetics2 above phonetics; the word view below likewise stacks the
	        // example above its reading.
	        tPhonetic.setText(menu.phonetics2[position] + "\n" + menu.phonetics[position]);
	        iPic.setBackgroundResource(menu.getResources().getIdentifier(menu.picNames[position], "drawable", menu.getPackageName()));
	        tWord.setText(menu.examples[position] + "\n" + menu.exampleReadings[position]);
    		menu.menuDialog = new AlertDialog.Builder(menu).create();
	        menu.menuDialog.setCancelable(true);
	        menu.menuDialog.setView(alertLayout);
			menu.menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	        menu.menuDialog.show();
        	// Kind 7 handles the close button.
        	bSpeak.setOnClickListener(new AlphabetMenuClickListener(menu, 5));
        	bSpeak2.setOnClickListener(new AlphabetMenuClickListener(menu, 6));
        	bExit.setOnClickListener(new AlphabetMenuClickListener(menu, 7));
        	return;
		}
	    }
	}
}
