/*
 * Drives SettingsActivity: each row's pick list, the contact dialog, the rate-us link and the
 * slide to the About and Tell-us screens. phone() rebuilds the activity before every test, and
 * pickInRow is the shared path for opening a row's dialog, checking its items and place, and
 * picking. Saved results are read back through a new SettingsStore on the application, so a test
 * sees what was stored rather than what the screen holds. Tests that save first and then need the
 * screen to show it rebuild the activity afterwards.
 */
package com.project.romk_.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Built fresh in phone() and reassigned by tests that reopen the screen; pickInRow and text
     * read whatever is current.
     */
    private SettingsActivity activity;

    @Before
    public void phone() throws Exception {
        Phone.setUp();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @After
    public void off() {
        Phone.stopAll();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Opens a row's list, checks its items and its place over the row's value, and picks one.
    private void pickInRow(Runnable open, int valueId, String[] items, int index) {
        open.run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Drains the main looper's pending tasks so the shown dialog is settled before its list
        // and window attributes are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(items.length, Phone.list(dialog).getCount());
        for (int i = 0; i < items.length; i++) assertEquals(items[i], Phone.list(dialog).getItemAtPosition(i).toString());
        int[] value = new int[2];
        activity.findViewById(valueId).getLocationOnScreen(value);
        // The dialog must sit at the value view's screen x and dpToPx(22) above its y: a value at
        // (40, 500) expects x 40 and y 500 minus dpToPx(22).
        assertEquals(value[0], dialog.getWindow().getAttributes().x);
        assertEquals(value[1] - SettingsActivity.dpToPx(22), dialog.getWindow().getAttributes().y);
        Phone.pick(dialog, index);
        // A pick must also close the dialog, not only save.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachRowsListSavesThePickAndShowsIt() {
        // Each row picks an item other than the one the screen opens with, so the saved value and
        // shown text visibly change.
        pickInRow(() -> activity.onClickTempMeasure(null), R.id.textChosenTempMeasure, new String[]{"Celsius", "Fahrenheit"}, 1);
        assertEquals("Fahrenheit", text(R.id.textChosenTempMeasure));
        pickInRow(() -> activity.onClickInterval(null), R.id.textChosenInterval, new String[]{"1 second", "3 seconds", "5 seconds"}, 2);
        assertEquals("5 seconds", text(R.id.textChosenInterval));
        pickInRow(() -> activity.onClickFont(null), R.id.textChosenFont, new String[]{"Standard", "Second"}, 1);
        assertEquals("Second", text(R.id.textChosenFont));
        pickInRow(() -> activity.onClickIconsGroup(null), R.id.textChosenIconsGroup, new String[]{"Separate", "Grouped"}, 1);
        assertEquals("Grouped", text(R.id.textChosenIconsGroup));

        // A new store reads the values the picks saved; item 2 of the interval list gives 5, item
        // 1 of the font list gives 1.
        SettingsStore saved = new SettingsStore(Phone.app());
        assertEquals(TemperatureFormatter.TemperatureUnit.F, saved.temperatureMeasure);
        assertEquals(5, saved.getInterval());
        assertEquals(1, saved.getFont());
        assertTrue(saved.groupNotifications);

        // The main screen then shows the battery's 31.2 °C in Fahrenheit.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("88.0°F", ((TextView) main.findViewById(R.id.batteryTemp)).getText().toString());
    }

    @Test
    public void networkItemsMapToTheirUnitsAndLabels() {
        String[] items = {"Kbit/s, Mbit/s", "KB/s, MB/s", "Mbit/s", "MB/s"};
        DataSize.DataUnit[] units = {DataSize.DataUnit.BIT, DataSize.DataUnit.BYTE, DataSize.DataUnit.MBIT, DataSize.DataUnit.MBYTE};
        // Runs from the last item to the first, so each pick differs from the one before and index
        // 0 comes last.
        for (int i = items.length - 1; i >= 0; i--) {
            pickInRow(() -> activity.onClickNetwork(null), R.id.textChosenNetwork, items, i);
            assertEquals(items[i], text(R.id.textChosenNetwork));
            assertEquals(units[i], new SettingsStore(Phone.app()).networkSpeedFormat);
        }
        // A screen opened afresh shows the saved choices.
        new SettingsStore(Phone.app()).setNetworkSpeedFormat(DataSize.DataUnit.MBYTE);
        // Saving MBYTE directly and rebuilding the screen proves the row is filled from the store
        // when the screen is created, not only after a pick.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("MB/s", text(R.id.textChosenNetwork));
    }

    @Test
    public void representationPickIsSavedAndShownAndLeavesTheTemperature() {
        // Fahrenheit is saved before the screen opens, so the later checks show that picking a
        // representation leaves it alone.
        new SettingsStore(Phone.app()).setTemperatureMeasure(TemperatureFormatter.TemperatureUnit.F);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        pickInRow(() -> activity.onClickRepresentation(null), R.id.textChosenRepresentation, new String[]{"Notifications", "Floating window"}, 1);
        assertEquals("Floating window", text(R.id.textChosenRepresentation));
        assertEquals(1, new SettingsStore(Phone.app()).getRepresentation());
        assertEquals(TemperatureFormatter.TemperatureUnit.F, new SettingsStore(Phone.app()).temperatureMeasure);
        assertEquals("Fahrenheit", text(R.id.textChosenTempMeasure));
    }

    @Test
    public void contactFormSendsTheMessageByMail() {
        activity.onClickContactUs(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button send = dialog.findViewById(R.id.buttonSend);
        // Send stays disabled until the message has text; the subject is set only after the button
        // is already enabled, so it plays no part in enabling it.
        assertFalse(send.isEnabled());
        ((EditText) dialog.findViewById(R.id.textMessage)).setText("It works");
        assertTrue(send.isEnabled());
        ((EditText) dialog.findViewById(R.id.textSubject)).setText("Hello");
        send.performClick();

        // The mail is wrapped in a chooser; the SENDTO intent itself is carried as the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It works", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void contactFormClosesAndKeepsTheTextWithoutAMailApp() {
        // Both the cancel button and the close icon must dismiss the form.
        for (int close : new int[]{R.id.buttonCancel, R.id.imageClose}) {
            activity.onClickContactUs(null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(close).performClick();
            assertFalse(dialog.isShowing());
        }

        // With activity checks on, starting an intent no installed activity resolves fails, as on
        // a phone with no mail app.
        shadowOf(Phone.app()).checkActivities(true);
        activity.onClickContactUs(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText message = dialog.findViewById(R.id.textMessage);
        message.setText("It works");
        dialog.findViewById(R.id.buttonSend).performClick();
        // The failure shows a toast and keeps the dialog open with the typed message intact.
        assertEquals("No email clients installed.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("It works", message.getText().toString());
    }

    /**
     * Registers a resolver in package "store" for ACTION_VIEW of the URI, so the package manager
     * reports an app that can open it.
     */
    private static void canOpen(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Open";
        shadowOf(Phone.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void rateUsOpensTheMarketOrElseTheWebPage() {
        String market = "market://details?id=com.project.romk_.design";
        String web = "http://play.google.com/store/apps/details?id=com.project.romk_.design";
        canOpen(market);
        activity.onClickRateUs(null);
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());

        // With the market resolver removed and activity checks on, the market link cannot be
        // opened, so the web page must be the one started.
        shadowOf(Phone.app().getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), "store");
        canOpen(web);
        shadowOf(Phone.app()).checkActivities(true);
        activity.onClickRateUs(null);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // Opens with the slide in from the right; the back button and the back key close with the slide back.
    private void slidesInAndBack(Runnable open, Class<? extends Activity> screen) {
        open.run();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, screen), started.getComponent());
        assertEquals(R.anim.pull_in_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        // The screen is built from the intent that was actually started, as the system would
        // launch it.
        Activity opened = Robolectric.buildActivity(screen, started).setup().get();
        opened.findViewById(R.id.buttonBack).performClick();
        assertTrue(opened.isFinishing());
        assertEquals(R.anim.pull_in_left, shadowOf(opened).getPendingTransitionEnterAnimationResourceId());
        // A second instance is built because the first is already finishing, so the back key is
        // tested on a screen that is still open.
        opened = Robolectric.buildActivity(screen, started).setup().get();
        opened.onBackPressed();
        assertTrue(opened.isFinishing());
        assertEquals(R.anim.push_out_right, shadowOf(opened).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void aboutAndTellUsSlideInAndBack() {
        slidesInAndBack(() -> activity.onClickAbout(null), AboutActivity.class);
        slidesInAndBack(() -> activity.onClickTellUs(null), TellActivity.class);
    }
}
