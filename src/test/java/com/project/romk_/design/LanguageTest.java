/*
 * Robolectric tests of the language choice. Picking an item in the settings list saves a language
 * code. The new language must then show on screens built afterwards, and on the main screen when
 * it comes back. Phone.setUp runs before each test and Phone.stopAll after it.
 */
package com.project.romk_.design;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Before
    public void phone() throws Exception {
        Phone.setUp();
    }

    @After
    public void off() {
        Phone.stopAll();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Opens the language row's list and picks the item at index.
    private static void pick(ActivityController<SettingsActivity> settings, int index) {
        // The handler is called with a null view, so it must not depend on its argument.
        settings.get().onClickLanguage(null);
        Phone.pick(ShadowDialog.getLatestDialog(), index);
        // Running the main looper lets work posted by the pick finish before the caller reads any
        // text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedLanguageIsSavedAndTheSettingsScreenShowsIt() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Index 1 must save de and turn the settings row and the chosen-language label into
        // German. A TellActivity built afterwards must be in German too.
        pick(settings, 1);
        assertEquals("de", new SettingsStore(Phone.app()).getLanguage());
        assertEquals("Sprache", text(settings.get(), R.id.rowLanguage));
        assertEquals("Deutsch", text(settings.get(), R.id.textChosenLanguage));
        TellActivity tellUs = Robolectric.buildActivity(TellActivity.class).setup().get();
        assertEquals(true, text(tellUs, R.id.textTellUs).startsWith("Erzähle"));

        // Index 0 brings the row back to its English text.
        pick(settings, 0);
        assertEquals("Language", text(settings.get(), R.id.rowLanguage));
    }

    @Test
    public void mainScreenIsRebuiltInTheLanguageOnReturn() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Good", text(main.get(), R.id.batteryHealth));
        // main is only stopped, not destroyed, so after restart it has to redraw its texts in the
        // language at index 2.
        main.pause().stop();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        pick(settings, 2);
        settings.pause().stop().destroy();
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Хорошее", text(main.get(), R.id.batteryHealth));
        assertEquals("Загрузка процессора", text(main.get(), R.id.switchCpuUsage));
    }
}
