/*
 * Forwards every broadcast it receives, such as the daily alarm, to DWService by starting it.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DWReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{	
		Intent startIntent = new Intent(context, DWService.class);
		context.startService(startIntent);
	}
}
