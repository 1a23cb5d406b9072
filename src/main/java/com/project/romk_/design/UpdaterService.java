package com.project.romk_.design;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * While running, measures the CPU usage once a second and stores it through UsageStore.
 */
public class UpdaterService extends Service {
    private Timer timer;
    CpuMonitor cpuMonitor;

    // Stores a fresh usage reading, without the percent sign, for every reader of getUsage()
    private void saveUsage() {
        new UsageStore(this);
        UsageStore.saveUsage(cpuMonitor.readUsage().replace("%", ""));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only runs through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CpuMonitor.CpuMonitorBuilder builder = new CpuMonitor.CpuMonitorBuilder();
        builder.showPercent = false;
        cpuMonitor = builder.build(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // The timer is still null if the service is destroyed before any start command arrived.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
        // This broadcast is sent on every destroy, whatever the cause.
        Intent restartIntent = new Intent("RestartUpdaterService");
        sendBroadcast(restartIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A repeated start command replaces the running timer, so only one ticker stores the
        // usage at a time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                saveUsage();
            }
        }, 0, 1000);

        // START_STICKY lets the system recreate the service after it is killed, possibly with a
        // null intent; the intent is not read here.
        return START_STICKY;
    }

}
