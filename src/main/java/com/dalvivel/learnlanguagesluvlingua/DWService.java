/*
 * Posts a daily-word notification. On each intent it checks that notifications are on and the hour
 * is 8 to 21, picks a random itemN element from the daily_words XML resource, and saves its fields
 * under DAILY_* preference keys. It then shows a notification that opens DailyWord. Full-version
 * users draw from items 1 to 570 and others from 1 to 90, and the IntentService worker thread
 * handles one intent at a time.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.silvermoonapps.learnfunthailanguage.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DWService extends IntentService {

    public SharedPreferences prefs;
    public String channelId = "dalvivel_th_f_01";
    public int notificationId = 1;

    public DWService() {
        super("DWService");
    }
	

	@Override

	public void onHandleIntent(Intent intent) {
		prefs = getSharedPreferences("prefs_string", Context.MODE_PRIVATE); //Load preferences
		String iLang = prefs.getString("KEY_LANG", "en"); //Getting the learning language from SharedPrefs
		boolean on = prefs.getBoolean("NOTIFICATIONS_ON", false);//Check if notifications should be switched ON
		Calendar calendar = Calendar.getInstance();					//Get current time
		int resID;
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
	    // hour > 7 && hour < 22 accepts 8 through 21, so a run at 7:30 or at 22:00 posts nothing.
	    if (on && hour > 7 && hour < 22) { //10pm
	   	int itemCount = 90;
		String cLang = getResources().getString(R.string.app_language);//Check the langauge of the app
		String phonetics = getResources().getString(R.string.uses_phonetics);
		boolean isPremium = prefs.getBoolean("DALVIVEL", false);                              //Check if it is Premium

		Random random = new Random();
		if (isPremium) {
			itemCount = 570; //Premium draws from more items
		}

		// nextInt(itemCount) returns 0 to itemCount-1, so adding 1 gives 1 to 90 (or 1 to 570); a
		// draw of 0 yields "item1".
		String item = "item".concat(String.valueOf(random.nextInt(itemCount) + 1));
		ArrayList<HashMap<String, String>> wordArray = new ArrayList<HashMap<String, String>>();
		XmlResourceParser dailyWordsXML = getResources().getXml(R.xml.daily_words);

		boolean itemNotFound = true;
		try {
			int eventType = dailyWordsXML.getEventType();
			// The loop stops at the first matching start tag. Every attribute of that element is
			// copied into one map keyed by attribute name, such as language codes, "ph", "pc" and
			// "sf".
			while (eventType != XmlPullParser.END_DOCUMENT && itemNotFound ) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if (itemNotFound && dailyWordsXML.getName().equals(item)) {
							HashMap<String, String> attributes = new HashMap<String, String>();
							for (int i = 0; i < dailyWordsXML.getAttributeCount(); i++) {
								attributes.put(dailyWordsXML.getAttributeName(i),
										dailyWordsXML.getAttributeValue(i));
							}
							wordArray.add(attributes);
							itemNotFound = false;
						}
						break;
				}
				eventType = dailyWordsXML.next();
			}

		} catch (IOException | XmlPullParserException e) {
			// Parsing errors are ignored
		} finally {
			// Closing in finally releases the parser whether or not parsing succeeded.
			dailyWordsXML.close();
		}
		// If no element matched or parsing failed, wordArray is empty and each wordArray.get(0)
		// below throws IndexOutOfBoundsException.
		String dWordAssumption;
		String dWordOriginal = null;
		String dWordPhonetic = "defPhonetic";
		// With phonetics set to "yes", the notification text is the phonetic form, " - ", then the
		// word in the learning language. Otherwise it is only the word, and DAILY_WORD_P keeps
		// "defPhonetic".
		if (phonetics.equals("yes")) {
			// The title uses the attribute named by the app language, while the text uses the
			// learning language read from KEY_LANG.
			dWordAssumption = wordArray.get(0).get(cLang);
			dWordOriginal = wordArray.get(0).get("ph")
					+ " - "
					+ wordArray.get(0).get(iLang);
			dWordPhonetic = wordArray.get(0).get("ph");
		} else {
			dWordAssumption = wordArray.get(0).get(cLang);
			dWordOriginal = wordArray.get(0).get(iLang);
		}

		String dWordUser = wordArray.get(0).get(iLang);
		String dWordEnglish = wordArray.get(0).get("en");
		String dWordPic = wordArray.get(0).get("pc");
		String dWordRaw = wordArray.get(0).get("sf");
		SharedPreferences.Editor editor = prefs.edit();//Putting values to SharedPrefs
		editor.putString("DAILY_WORD_A", dWordAssumption);
		editor.putString("DAILY_WORD_U", dWordUser);
		editor.putString("DAILY_WORD_P", dWordPhonetic);
		editor.putString("DAILY_WORD_E", dWordEnglish);
		editor.putString("DAILY_PIC", dWordPic);
		editor.putString("DAILY_RAW", dWordRaw);
		editor.commit();
        // SDK above 25 means Android 8.0 or later, where a channel must exist before posting.
        // Creating a channel with an existing id does not add a second one.
        if (Build.VERSION.SDK_INT > 25) {
            resID = R.drawable.ic_notification_f;          //FOR transparent images
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_DEFAULT; //Set the importance level
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Daily Word", importance);
            notificationChannel.setDescription("Word shown once a day");
            mNotificationManager.createNotificationChannel(notificationChannel);
        } else {
            resID = R.drawable.ic_notification;          	//FOR transparent images
        }
		Intent intent2 = new Intent(this, DailyWord.class);
		// NEW_TASK is needed to start an activity from a service; CLEAR_TASK replaces any existing
		// task so DailyWord opens fresh.
		intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent2, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(resID)
                .setContentTitle(dWordAssumption)
                .setContentText(dWordOriginal);
        // 0 is PRIORITY_DEFAULT, which devices below Android 8.0 use in place of the channel
        // importance.
        mBuilder.setPriority(0);
        mBuilder.setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // The fixed id of 1 makes each new daily word replace the previous notification instead of
        // stacking.
        notificationManager.notify(notificationId, mBuilder.build());

		}
	}

}
