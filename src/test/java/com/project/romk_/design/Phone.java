package com.project.romk_.design;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The phone's part, which Robolectric lacks: the sticky battery broadcast, the memory and disk
 * figures (this machine's), and creating and starting the services the app asks to start.
 */
final class Phone {
    // The services running now, as the ActivityManager lists them.
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void battery(int level, int status) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4123);
        battery.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        battery.putExtra(BatteryManager.EXTRA_STATUS, status);
        battery.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        app().sendStickyBroadcast(battery);
    }

    static void setUp() throws Exception {
        running.clear();
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            String[] parts = line.split("\\s+");
            if (parts[0].equals("MemTotal:")) memory.totalMem = Long.parseLong(parts[1]) * 1024;
            if (parts[0].equals("MemAvailable:")) memory.availMem = Long.parseLong(parts[1]) * 1024;
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        File disk = new File("/");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
    }

    // Picks the item at index in the list of the dialog shown last.
    static void pick(Dialog dialog, int index) {
        list(dialog).performItemClick(null, index, index);
    }

    static ListView list(Dialog dialog) {
        return listIn(dialog.getWindow().getDecorView());
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    // The app's timers are real threads: lets real time pass, running what they post.
    static void run(long millis) throws InterruptedException {
        for (long passed = 0; passed < millis; passed += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    // Runs until done holds, ten seconds at the most: a first tick in a new JVM loads many classes.
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int waited = 0; !done.getAsBoolean() && waited < 10000; waited += 100) run(100);
    }

    // Creates the service unless it runs already, then hands it a start command.
    static <T extends Service> T start(Class<T> service) {
        if (!running.containsKey(service.getName())) running.put(service.getName(), Robolectric.buildService(service).create());
        listRunning();
        return service.cast(running.get(service.getName()).startCommand(0, 1).get());
    }

    private static void listRunning() {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (String name : running.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app(), name);
            list.add(info);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }

    // Stops every activity left open and destroys every running service, as a phone would when the
    // app is left, so that no timer of one test ticks into the next.
    static void stopAll() {
        for (Stage stage : EnumSet.of(Stage.CREATED, Stage.STARTED, Stage.RESUMED, Stage.PAUSED))
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage))
                InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        for (ServiceController<? extends Service> controller : running.values()) controller.destroy();
        running.clear();
    }

    // Destroys each running service the app has asked to stop since the last call.
    static void stopRequested() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = running.remove(intent.getComponent().getClassName());
            if (controller != null) controller.destroy();
        }
        listRunning();
    }

    // Creates and starts each service the app has asked to start since the last call.
    static List<Service> startRequested() throws Exception {
        List<Service> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null)
            started.add(start(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class)));
        return started;
    }
}
