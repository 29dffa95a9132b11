/*
 * Re-creates the daily repeating alarm after a device boot, since alarms do not survive a reboot.
 * It does so only when notifications are switched on in preferences and the device runs below
 * Android 6.0. The alarm broadcasts to DWReceiver.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

public class DWRebootReceiver extends BroadcastReceiver
{
	public SharedPreferences prefs;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		prefs = context.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);
		boolean on = prefs.getBoolean("NOTIFICATIONS_ON", false);//Check if notifications should be switched ON
    	if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) && on && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {	//Only below Marshmallow
			// 86,400,000 ms is 24 × 60 × 60 × 1000, one day. The first alarm fires one interval
			// after boot and then repeats daily at inexact times.
			long repeatTime = 86400000;									//1 Day
			AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent startServiceIntent = new Intent(context, DWReceiver.class);
			PendingIntent pendingIntent= PendingIntent.getBroadcast(context,0,startServiceIntent,0);
			alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()		//First alarm one day from now
  					+ repeatTime, repeatTime, pendingIntent);	
    	}  
	}
}
