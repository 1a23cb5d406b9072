/*
 * Robolectric tests of the chip info icon on the main screen. Each case sets Build.BOARD, builds
 * MainActivity, then checks the icon's visibility and the dialog a click opens. The icon is
 * checked right after setup, so the screen has to take the board into account while it is being
 * built. Phone.setUp runs before each test and Phone.stopAll after it.
 */
package com.project.romk_.design;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CpuInfoDialogTest {

    @Before
    public void phone() throws Exception {
        Phone.setUp();
    }

    @After
    public void off() {
        Phone.stopAll();
    }

    /**
     * Overwrites the static Build.BOARD field by reflection, then returns a fully set-up
     * MainActivity.
     */
    private static MainActivity onBoard(String board) {
        ReflectionHelpers.setStaticField(Build.class, "BOARD", board);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void infoIconOpensTheChipsSpecsWithItsMakersLogo() {
        // Each row holds the board name, the expected designer and the expected type. The table
        // keys are uppercase codes such as 8890. Rows like msm8998 and universal8890 pass only if
        // the board name is turned into those codes before the lookup.
        String[][] boards = {{"msm8998", "Qualcomm", "Snapdragon 835"}, {"universal8890", "Samsung", "Exynos 8 Octa 8890"},
                {"kirin960", "HiSilicon", "Kirin 960"}, {"v670", "Xiaomi", "Surge S1"}, {"X1", "NVIDIA", "Tegra X1"},
                {"mt6757", "MediaTek", "Helio P20"}, {"z3580", "Intel", "Atom Z3580"}};
        // logos[i] is the drawable expected for boards[i]. It is compared by the resource id the
        // dialog's image was created from.
        int[] logos = {R.drawable.proc_qualcomm, R.drawable.proc_exynos, R.drawable.proc_hisilicon, R.drawable.proc_pinecone,
                R.drawable.proc_tegra, R.drawable.proc_mediatek, R.drawable.proc_intel};
        for (int i = 0; i < boards.length; i++) {
            MainActivity activity = onBoard(boards[i][0]);
            View icon = activity.findViewById(R.id.cpuAboutImage);
            assertEquals(View.VISIBLE, icon.getVisibility());
            icon.performClick();

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(true, dialog.isShowing());
            assertEquals(boards[i][1], ((TextView) dialog.findViewById(R.id.textDesigner)).getText().toString());
            assertEquals(boards[i][2], ((TextView) dialog.findViewById(R.id.textType)).getText().toString());
            assertEquals(logos[i], shadowOf(((ImageView) dialog.findViewById(R.id.designerImage)).getDrawable()).getCreatedFromResId());
        }
        // The last one, the Intel chip, with its facts in their places.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // These come from the last table row: index 6 holds the core count 4, index 12 the L2
        // cache and index 18 the GLONASS field, which is N/A.
        assertEquals("4", ((TextView) dialog.findViewById(R.id.textNumberOfProcessorCores)).getText().toString());
        assertEquals("2 MB", ((TextView) dialog.findViewById(R.id.textTotalL2Cache)).getText().toString());
        assertEquals("N/A", ((TextView) dialog.findViewById(R.id.textSupportedGLONASSProtocol)).getText().toString());
    }

    @Test
    public void iconStaysHiddenForAChipTheTableLacks() {
        // Neither board has a row, so findSpecs gives null. The icon must then be INVISIBLE,
        // keeping its space, rather than GONE.
        assertEquals(View.INVISIBLE, onBoard("msm8916").findViewById(R.id.cpuAboutImage).getVisibility());
        assertEquals(View.INVISIBLE, onBoard("unknown").findViewById(R.id.cpuAboutImage).getVisibility());
    }
}
