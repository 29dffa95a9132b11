/*
 * Runs scheduled job work on a separate thread through JobRunnable, which receives this service
 * and the job parameters. When the system stops the job, stopRequested is set.
 */
package com.dalvivel.learnlanguagesluvlingua;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.SharedPreferences;
import android.os.Build;

import app.core.handlers.JobRunnable;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DWJobService extends JobService {

    public SharedPreferences prefs;
    public String channelId = "dalvivel_th_f_01";
    public int notificationId = 1;
    public boolean stopRequested = false;

    @Override
    public boolean onStartJob(JobParameters params) {
        new Thread(new JobRunnable(this, params)).start();
        // Returning true tells the scheduler the job is still running after this method returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        stopRequested = true;

        // Returning true asks the system to reschedule the stopped job.
        return true;
    }

}
