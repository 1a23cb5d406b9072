/*
 * Runs on a fixed 360 by 640 dp screen at xhdpi, two pixels per dp. After Phone.setUp the activity
 * is built, the services it asked for are started with Phone.startRequested, and Phone.run(4000)
 * passes before any text is read.
 */
package com.project.romk_.design;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric as a phone would, prints the main screen's texts and saves
 * a picture of it to target/main.png. Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Phone.setUp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.startRequested();
        Phone.run(4000);

        int[] ids = {R.id.cpuModel, R.id.cpuUsage, R.id.cpuTemp, R.id.batteryPercent, R.id.batteryHealth, R.id.batteryTemp,
                R.id.batteryVoltage, R.id.batteryCapacity, R.id.ramCapacityPercent, R.id.ramCapacity, R.id.ramFree, R.id.ramUsed,
                R.id.intStorageFree, R.id.intStorageUsed, R.id.intStorageTotal, R.id.extStorageFree, R.id.extStorageUsed, R.id.extStorageTotal};
        for (int id : ids) {
            TextView view = activity.findViewById(id);
            // Only views actually shown are printed, so hidden blocks, such as storage figures
            // without a card, are left out of the listing.
            if (view.isShown())
                System.out.println(activity.getResources().getResourceEntryName(id) + ": " + view.getText());
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap is sized from the decor view after layout, so it covers the whole window.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and try-with-resources closes the file.
        // PNG ignores the quality argument of 100.
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/main.png");
    }
}
