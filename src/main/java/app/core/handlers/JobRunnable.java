package app.core.handlers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.quiz.AlphabetRepository;

import com.dalvivel.learnlanguagesluvlingua.DWJobService;
import com.dalvivel.learnlanguagesluvlingua.DailyWord;
import com.silvermoonapps.learnfunthailanguage.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

/**
 * The daily job's work, on its own thread: what DWService does for the alarm (a random daily_words row
 * stored under DAILY_*, and its notification opening DailyWord), then jobFinished. A stop request ends
 * it before the notification.
 */
public final class JobRunnable implements Runnable {
    public final DWJobService service;
    public final JobParameters params;

    public JobRunnable(DWJobService service, JobParameters params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public void run() {
        // prefs is set here, on the job thread, before any read of it.
        service.prefs = service.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
        String iLang = service.prefs.getString("KEY_LANG", "en");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Only between 08:00 and 21:59 local time with notifications on; otherwise only
        // jobFinished runs.
        if (service.prefs.getBoolean("NOTIFICATIONS_ON", false) && hour > 7 && hour < 22) {
            String cLang = service.getString(R.string.app_language);
            boolean phonetics = service.getString(R.string.uses_phonetics).equals("yes");
            // nextInt(n) + 1 picks item1 to item90, or item1 to item570 with DALVIVEL.
            int itemCount = service.prefs.getBoolean("DALVIVEL", false) ? 570 : 90;
            // get(0) throws IndexOutOfBoundsException if daily_words has no element of that tag.
            HashMap<String, String> word = (HashMap<String, String>) AlphabetRepository.loadSet(service, "daily_words",
                    "item" + (new Random().nextInt(itemCount) + 1)).get(0);
            String title = word.get(cLang);
            String text = phonetics ? word.get("ph") + " - " + word.get(iLang) : word.get(iLang);
            // Written before the stop check, so a stopped job still replaces the stored word;
            // without phonetics DAILY_WORD_P is "defPhonetic".
            service.prefs.edit().putString("DAILY_WORD_A", title).putString("DAILY_WORD_U", word.get(iLang))
                    .putString("DAILY_WORD_P", phonetics ? word.get("ph") : "defPhonetic").putString("DAILY_WORD_E", word.get("en"))
                    .putString("DAILY_PIC", word.get("pc")).putString("DAILY_RAW", word.get("sf")).commit();
            if (!service.stopRequested) {
                int icon = R.drawable.ic_notification;
                // Channels exist from API 26; creating one that already exists only updates its
                // name and description.
                if (Build.VERSION.SDK_INT > 25) {
                    icon = R.drawable.ic_notification_f;
                    NotificationChannel channel = new NotificationChannel(service.channelId, "Daily Word", NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription("Word shown once a day");
                    ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
                }
                Intent intent = new Intent(service, DailyWord.class);
                // The tap opens DailyWord in a new task, clearing the existing one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(service, service.channelId)
                        .setSmallIcon(icon).setContentTitle(title).setContentText(text).setPriority(0)
                        .setContentIntent(PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_IMMUTABLE)).setAutoCancel(true);
                // The same notificationId each time, so a new word replaces an unread one.
                NotificationManagerCompat.from(service).notify(service.notificationId, builder.build());
            }
        }
        // Reached on every path, a stop included; false asks for no reschedule.
        service.jobFinished(params, false);
    }
}
