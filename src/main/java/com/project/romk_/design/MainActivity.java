/*
 * Runs the main screen of a system monitor. A Timer fires every second and posts refreshInfoViews
 * to the UI thread, which builds fresh CPU, battery, RAM and storage readers and writes their
 * strings into text views, showing the NA string for null values. onCreate wires a row of switches
 * to applySwitcher, which stores each choice in SettingsStore, starts StatusBarService when a
 * switch is turned on, and stops it once preferences.isAllDisabled() is true. updateSwitchStates
 * enables only the switches whose data collectSystemInfo could read and turns the others' settings
 * off. The bottom Navigation Menu is dragged by menuTouchListener, which shares menuOpen, the drag
 * flags and the static screenHeight and menuTranslation with onCreate and onBackPressed, and fades
 * a blurred snapshot of mainLayout into blurFragment behind the menu.
 */
package com.project.romk_.design;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * onCreate builds the screen and starts the refresh timer and services. onResume either recreates
 * the activity or restarts the timer and re-measures layouts. onStop cancels the timer, so no
 * readings are taken while the screen is hidden.
 */
public class MainActivity extends Activity {


    // DECLARATION VARIABLES,OBJECTS ETC.
    RelativeLayout contentLayout, switchersLayout, mainLayout, mainScreenLayout, menuButtonLayout, menuLayout;
    /**
     * Static, so it is shared by every instance of this activity. The touch listener sets it to
     * true immediately before testing it.
     */
    static boolean blurRequested = false;
    /**
     * Static flag that adjustLayoutHeights sets to true once both measured layouts were on screen.
     * This class never resets it.
     */
    public static boolean layoutAdjusted = false;
    /**
     * These three sizes come from dpToPx, which reads the system display density rather than the
     * activity's resources. That lets them be computed in field initializers, which run before
     * attachBaseContext or onCreate.
     */
    public final float headerHeight = dpToPx(40);   // Height of Navigation Menu's header (in px).
    final int footerHeight = dpToPx(70);   // Height of Navigation Menu's footer (in px).
    final int bottomPadding = dpToPx(25); // Padding of Navigation Menu's container relative to the bottom of layout (in px).
    public static float screenHeight;   // The height of the screen (in px).
    /**
     * Example: a 1920 px screen at density 3 has a 120 px header, a 210 px footer and 75 px of
     * padding, so the menu is moved down by 1920 - 120 - 210 - 75 = 1515 px. Both static fields
     * are overwritten by each onCreate.
     */
    public static float menuTranslation;  // The height needed to translate the Navigation Menu. Has dependencies on "headerHeight", "footerHeight" and "bottomPadding". Also used to size the CPU info dialog.
    /**
     * Raw screen Y of the last ACTION_DOWN, the menu translation computed on the last move, and
     * the raw Y of the last ACTION_UP.
     */
    float touchDownY, dragY, touchUpY;
    /**
     * draggingDown and draggingUp record the direction of the latest move that changed the
     * translation, and they keep their values between gestures. menuOpen is what the last release,
     * cancel or back press decided.
     */
    boolean draggingDown, draggingUp, menuOpen;
    /**
     * Translation from the previous ACTION_MOVE, compared with the new one to find the drag
     * direction. It is reset to 0 whenever a release opens the menu.
     */
    float lastDragY;
    /**
     * True means the next tap on the RAM layout starts the floating window; false means that tap
     * stops it.
     */
    boolean floatingWindowShown = true;
    FrameLayout blurFragment;
    ScrollView scrollView;
    Point screenSize;   // The usable screen size.
    Button menuDrawerButton, menuDrawerDownButton, menuDrawerButton2, menuDrawerDownButton2, settingsButton;  // Buttons for Navigation Menu and Settings (action_settings).
    private SettingsStore preferences;
    private Context appContext;
    private Timer refreshTimer;
    private MenuDrawerAnimator drawerController;
    private CpuSpecs cpuSpecs;
    ImageView cpuAboutImage;
    /**
     * Blurred main-screen snapshot captured before SettingsActivity opens on versions below
     * Lollipop. Being static, it outlives this activity instance and is reachable from other
     * classes.
     */
    static public BitmapDrawable savedBackground;
    /**
     * When set, the next onResume clears it and calls recreate() instead of restarting the refresh
     * timer.
     */
    public static boolean recreateOnResume = false;

    /**
     * Multiplies by the system display density and rounds to the nearest pixel, e.g. 40 dp at
     * density 2.625 gives 105 px.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Looks up the platform status_bar_height dimension by name. getIdentifier returns 0 when no
     * such resource exists, and the method then returns 0 instead of a height.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    // Allows to get a associated id for view element by its name.
    private int getResourceId(String viewName) {
        // Returns 0 when the package has no id with that name, which is why callers check for a
        // positive result before calling findViewById.
        return getResources().getIdentifier(viewName, "id", getPackageName());
    }


    // Drags, opens and closes the Navigation Menu on touches of the menu buttons.
    public View.OnTouchListener menuTouchListener = new View.OnTouchListener() {
        // Menu translation at ACTION_DOWN. Each move adds the finger's travel to it, so the menu
        // continues from where it was instead of jumping to the finger.
        float startTranslationY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN records the start and blurs the background. ACTION_MOVE makes the menu
            // follow the finger. ACTION_UP or ACTION_CANCEL settles it open or closed through
            // drawerController.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw Y is measured on the screen, so the distance stays correct even if the
                    // touched button moves with the menu during the drag.
                    touchDownY = event.getRawY();
                    startTranslationY = menuLayout.getTranslationY();

                    if (!menuOpen) { // Blur the background only while the menu is closed.
                        blurRequested = true;
                        if (hasMainLayout()) {
                            if (blurRequested) {
                                // On every touch-down while the menu is closed, the main layout is
                                // drawn, downscaled and blurred synchronously on the UI thread. It
                                // is then faded in with alpha_animation as the background of
                                // blurFragment.
                                Bitmap bitmap = captureBlurredBitmap(getBaseContext(), mainLayout);
                                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                                Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.alpha_animation);
                                // Without fill-after, the fragment would jump back to the
                                // animation's starting alpha when the fade-in ends.
                                animation.setFillAfter(true);
                                blurFragment.startAnimation(animation);
                                blurFragment.setBackground(drawable);
                            } else {
                                removeBitmapInView(blurFragment);
                            }
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    touchUpY = event.getRawY();

                    // A release within 10 px of the press counts as a tap. Pressing at 800 and
                    // releasing at 805 is a tap; releasing at 812 is handled as a drag.
                    if (touchDownY < touchUpY + 10 && touchDownY > touchUpY - 10) { // Determine by touch y-position, not drag, avoiding accidental drags
                        // Taps are judged by position. With screenHeight 1920, a tap at 1500 is
                        // past 960 and opens the menu; a tap at 400 closes it and fades out the
                        // blur.
                        if (touchUpY > screenHeight / 2) {
                            menuOpen = true;
                            drawerController.animateMenu(1);
                            lastDragY = 0;
                        } else {
                            menuOpen = false;
                            drawerController.animateMenu(0);
                            removeBitmapInView(blurFragment);
                        }
                    } else {
                        // After a drag, the last direction decides. draggingDown is set when the
                        // translation was shrinking, which moves the menu up, and here it opens
                        // the menu. If no move in any gesture so far has changed the translation,
                        // neither flag is set and the menu stays where it was left.
                        if (draggingDown) {
                            menuOpen = true;
                            drawerController.animateMenu(1);
                            lastDragY = 0;
                        } else if (draggingUp) {
                            menuOpen = false;
                            drawerController.animateMenu(0);
                            removeBitmapInView(blurFragment);
                        }
                    }
                    break;

                // A cancelled gesture is settled by the last drag direction, like a release, but
                // the blur is not faded out and lastDragY is not reset.
                case MotionEvent.ACTION_CANCEL:
                    if (draggingDown) {
                        menuOpen = true;
                        drawerController.animateMenu(1);
                    } else if (draggingUp) {
                        menuOpen = false;
                        drawerController.animateMenu(0);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: a menu at translation 1515, pressed at raw Y 1800 and moved to
                    // 1500, gets 1515 + (1500 - 1800) = 1215, so it rises 300 px. The int cast
                    // drops any fractional pixel.
                    dragY = (int) (startTranslationY + (event.getRawY() - touchDownY));

                    // A smaller translation than on the previous move means the menu is rising. An
                    // equal value leaves both flags as they were.
                    if (lastDragY > dragY) {
                        draggingDown = true;
                        draggingUp = false;
                    } else if (lastDragY < dragY) {
                        draggingUp = true;
                        draggingDown = false;
                    }

                    lastDragY = dragY;

                    // No bounds are applied while dragging; only the release or cancel handling
                    // sends the menu to an end position.
                    menuLayout.setTranslationY(dragY);
                    break;
            }

            // Consuming every event, including ACTION_DOWN, is what makes the view deliver the
            // following MOVE, UP and CANCEL events to this listener.
            return true;
        }
    };

    /**
     * Looks the view up on each call. Code that reads or captures the main layout checks this
     * first and skips its work when the inflated layout has no mainLayout.
     */
    public final boolean hasMainLayout() {
        View mainLayout = findViewById(R.id.mainLayout);
        return mainLayout != null;
    }

    private void setInfoText(int viewId, String info) {
        setInfoTextWithSuffix(viewId, info, "");
    }

    /**
     * A missing view is ignored. A null info shows the NA string without the suffix, so "45" with
     * "%" shows 45%, but null shows only NA.
     */
    private void setInfoTextWithSuffix(int viewId, String info, String suffix) {
        TextView infoView = (TextView) findViewById(viewId);
        if (infoView != null) {
            String textInfo = info != null ? info + suffix : getResources().getString(R.string.NA);
            infoView.setText(textInfo);
        }
    }

    // Applies the language chosen in the settings.
    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the preferences field is not set yet and a
        // separate SettingsStore is built from the incoming base context. Wrapping that context
        // with the stored language makes the resources this activity loads follow that language.
        SettingsStore preferences = new SettingsStore(newBase);
        String language = preferences.getLanguage();
        super.attachBaseContext(ConfigContextWrapper.wrap(newBase, language));
    }

    // The following code is running after a corresponding event on the default switchers.
    public void handleMenuSwitch(View view) {
        int viewId = view.getId();
        // The view is cast to Switch, so passing any other kind of view throws ClassCastException.
        Switch switchView = (Switch) view;
        applySwitcher(viewId, switchView.isChecked());
    }

    // Fades out the background of the view, then removes the background of the blur fragment.
    public void removeBitmapInView(View view) {
        // Nothing happens when the view has no background. Otherwise the view fades out with
        // alpha_animation_backwards, and when the fade ends the listener clears blurFragment's
        // background. Every call in this class passes blurFragment itself.
        if (view.getBackground() != null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_animation_backwards);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    blurFragment.setBackground(null); // Remove background from the blur fragment
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
        }
    }

    // Action on any mouse click when the option is not available for the current version of the operating system.
    public void showAboutItemInfo(View view) {
        switch (view.getId()) {
            case R.id.cpuUsageInfoImage:
                // Only cpuUsageInfoImage is handled; a click from any other view routed here does
                // nothing. The toast uses the application context.
                Toast.makeText(appContext, getResources().getString(R.string.android_not_allow), Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the menu is open, back closes it and fades the blur instead of finishing the
        // activity.
        if (menuOpen) {
            drawerController.animateMenu(0);
            removeBitmapInView(blurFragment);
            menuOpen = false;
        } else {
            finish();
        }
    }

    public void onClickBatteryArrowIcon(View view) {
        // Show battery usage
        Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        startActivity(intent);
        // Called right after startActivity so that the slide animations replace the default
        // transition to the battery usage screen.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    // When we click on main screen info icon we get short description about CPU.
    public void onClickInfoIcon(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(true);
        final View dialogView = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        builder.setView(dialogView);

        // The dialog is created before it is shown, so its window exists and the dim flag can be
        // cleared now. Size and position are applied later, in onShow.
        final AlertDialog alertDialog = builder.create();

        // Don't dim the screen behind the dialog.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Size and place the dialog once it is shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The shown window is made 348 dp wide and menuTranslation minus 14 dp tall,
                // centred horizontally and placed 11 dp below the top of cpuLayout.
                // menuTranslation must already have been computed by onCreate.
                Window window = ((AlertDialog) dialogInterface).getWindow();

                if (window != null) {
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    // copyFrom starts from the window's current attributes, keeping the cleared
                    // dim flag and the other settings, so only width, height, gravity and y are
                    // overridden.
                    lp.copyFrom(alertDialog.getWindow().getAttributes());

                    lp.width = dpToPx(348);
                    // Example: with menuTranslation 1515 at density 3, the height is 1515 - 42 =
                    // 1473 px.
                    lp.height = (int) menuTranslation - dpToPx(14);
                    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

                    // Layout for description about CPU
                    RelativeLayout layoutForAbout = (RelativeLayout) findViewById(R.id.cpuLayout);
                    // getLocationOnScreen fills index 0 with x and index 1 with y in screen
                    // pixels. With TOP gravity, lp.y is an offset from the top edge.
                    int[] location = new int[2];
                    layoutForAbout.getLocationOnScreen(location);

                    // Y - position of the dialog, just below the top of the CPU layout
                    lp.y = location[1] + dpToPx(11);

                    window.setBackgroundDrawableResource(R.drawable.alertdialogbigmain2); // Background box in the AlertDialog
                    window.setAttributes(lp);
                }
            }
        });

        // Setting text for different fields in the AlertDialog
        ((TextView) dialogView.findViewById(R.id.textDesigner)).setText(cpuSpecs.designer);
        ((TextView) dialogView.findViewById(R.id.textType)).setText(cpuSpecs.type);
        ((TextView) dialogView.findViewById(R.id.textYear)).setText(cpuSpecs.year);
        ((TextView) dialogView.findViewById(R.id.textWidthOfMachineWord)).setText(cpuSpecs.wordWidth);
        ((TextView) dialogView.findViewById(R.id.textSupportedInstructionSets)).setText(cpuSpecs.instructionSets);
        ((TextView) dialogView.findViewById(R.id.textTypeOfProcessorCores)).setText(cpuSpecs.coreType);
        ((TextView) dialogView.findViewById(R.id.textNumberOfProcessorCores)).setText(cpuSpecs.coreCount);
        ((TextView) dialogView.findViewById(R.id.textMemoryInterface)).setText(cpuSpecs.memoryInterface);
        ((TextView) dialogView.findViewById(R.id.textDataBusWidth)).setText(cpuSpecs.dataBusWidth);
        ((TextView) dialogView.findViewById(R.id.textNumberOfDataBusChannels)).setText(cpuSpecs.busChannels);
        ((TextView) dialogView.findViewById(R.id.textRecommendedMinClockFrequency)).setText(cpuSpecs.minClock);
        ((TextView) dialogView.findViewById(R.id.textRecommendedMaxClockFrequency)).setText(cpuSpecs.maxClock);
        ((TextView) dialogView.findViewById(R.id.textTotalL2Cache)).setText(cpuSpecs.l2Cache);
        ((TextView) dialogView.findViewById(R.id.textFeatureSize)).setText(cpuSpecs.featureSize);
        ((TextView) dialogView.findViewById(R.id.textSemiconductorTechnology)).setText(cpuSpecs.semiconductor);
        ((TextView) dialogView.findViewById(R.id.textEmbeddedGPU)).setText(cpuSpecs.embeddedGpu);
        ((TextView) dialogView.findViewById(R.id.textNumberOfGPUCores)).setText(cpuSpecs.gpuCores);
        ((TextView) dialogView.findViewById(R.id.textSpecialFeatures)).setText(cpuSpecs.specialFeatures);
        ((TextView) dialogView.findViewById(R.id.textSupportedGLONASSProtocol)).setText(cpuSpecs.glonass);

        ImageView designerImageView = (ImageView) dialogView.findViewById(R.id.designerImage);

        // The designer string picks the logo by exact, case-sensitive match; any other value shows
        // proc_empty.
        if (cpuSpecs.designer.equals("Samsung")) {
            designerImageView.setImageResource(R.drawable.proc_exynos);
        } else if (cpuSpecs.designer.equals("Qualcomm")) {
            designerImageView.setImageResource(R.drawable.proc_qualcomm);
        } else if (cpuSpecs.designer.equals("HiSilicon")) {
            designerImageView.setImageResource(R.drawable.proc_hisilicon);
        } else if (cpuSpecs.designer.equals("Xiaomi")) {
            designerImageView.setImageResource(R.drawable.proc_pinecone);
        } else if (cpuSpecs.designer.equals("NVIDIA")) {
            designerImageView.setImageResource(R.drawable.proc_tegra);
        } else if (cpuSpecs.designer.equals("MediaTek")) {
            designerImageView.setImageResource(R.drawable.proc_mediatek);
        } else if (cpuSpecs.designer.equals("Intel")) {
            designerImageView.setImageResource(R.drawable.proc_intel);
        } else {
            designerImageView.setImageResource(R.drawable.proc_empty);
        }

        // Showing the dialog triggers the OnShowListener above, which applies the size and
        // position.
        alertDialog.show(); // AlertDialog for CPU
    }

    // Method for fast access to the window with information about RAM.
    public void onClickRAMLayout(View view) {
        Intent floatingWindow = new Intent(MainActivity.this, FloatingWindow.class);

        if (floatingWindowShown) {
            // From Android M on, overlay permission is requested first through the system settings
            // screen. The flag is cleared either way, so the next tap calls stopService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1);
                floatingWindowShown = false;
            } else {
                // When overlay drawing is already allowed, or below Android M, the floating window
                // service is started directly.
                startService(floatingWindow);
                floatingWindowShown = false;
            }
        } else {
            floatingWindowShown = true;
            stopService(floatingWindow);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, including the ones
        // reached through onWindowFocusChanged.
        setContentView(R.layout.activity_main);

        appContext = getApplicationContext();

        // The controller exists before the touch listeners are attached, so no touch can reach a
        // null drawerController.
        drawerController = new MenuDrawerAnimator(this);

        // Adjust the layout heights right away.
        onWindowFocusChanged(true);


        // Code working with layouts.
        menuLayout = (RelativeLayout) findViewById(R.id.layoutMenu);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        mainScreenLayout = (RelativeLayout) findViewById(R.id.mainScreen);
        // Gets 'Navigation Menu' layout ID.
        menuButtonLayout = (RelativeLayout) findViewById(R.id.layoutForMenuButton);
        // Gets switches on main screen ID.

        switchersLayout = (RelativeLayout) findViewById(R.id.layoutForSwitchers);
        // Code working with buttons.
        menuDrawerButton = (Button) findViewById(R.id.buttonMenuDrawer);
        menuDrawerButton2 = (Button) findViewById(R.id.buttonMenuDrawer2);
        menuDrawerDownButton = (Button) findViewById(R.id.buttonMenuDrawerDown);
        menuDrawerDownButton2 = (Button) findViewById(R.id.buttonMenuDrawerDown2);
        settingsButton = (Button) findViewById(R.id.btnSett);

        // Gets main layout ID.
        contentLayout = (RelativeLayout) findViewById(R.id.layoutForContent);

        // Gets blur fragment ID.
        blurFragment = (FrameLayout) findViewById(R.id.blurFragment);

        // Gets scroll-view ID.
        scrollView = (ScrollView) findViewById(R.id.myScrollView);

        // Get view for about item info image
        cpuAboutImage = (ImageView) findViewById(R.id.cpuAboutImage);

        screenSize = getUsableScreenSize(appContext);

        // Setting to buttons onTouch events listener.
        menuDrawerButton.setOnTouchListener(menuTouchListener);
        menuDrawerDownButton.setOnTouchListener(menuTouchListener);
        // The menu bar's Settings button opens Settings, as the options menu's item does.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });

        // Determining screen size.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Display.getSize gives the size available to the app, excluding system decorations, and
        // this becomes the base for menuTranslation.
        screenHeight = size.y;
        menuTranslation = screenHeight - headerHeight - footerHeight - bottomPadding;   // Getting translation value for Navigation Menu.
        // The menu starts translated down by menuTranslation and stays there until a tap or drag
        // moves it.
        menuLayout.setTranslationY(menuTranslation);   // Translate Navigation Menu to the bottom of layout (hiding it).

        getActionBar().show();

        // Set onCheckedChange listeners for the switchers.
        setupSwitchListeners();

        // preferences is assigned only here, after the switch listeners are attached. It must be
        // set before updateSwitchStates, whose setChecked calls can reach applySwitcher.
        preferences = new SettingsStore(appContext);
        CpuMonitor cpuMonitor = new CpuMonitor.CpuMonitorBuilder().build(appContext);

        // change visibility of graphview if cpu usage not working on this system.
        if (cpuMonitor.readUsage() == null) {
            // When usage cannot be read, null is saved through UsageStore and the graph is dimmed
            // to 20% opacity rather than hidden.
            new UsageStore(appContext);
            UsageStore.saveUsage(null);

            GraphView graph = (GraphView) findViewById(R.id.graphView);
            if (graph != null)
                graph.setAlpha(0.2f);
        }

        if (hasMainLayout()) {
            // Show the CPU model immediately...
            new CpuMonitor.CpuMonitorBuilder().build(appContext);
            LinkedHashMap<String, String> cpuInfo = CpuMonitor.getCpuInfo();
            String model = "";

            // If neither a model nor a core count is present, the model view is set to an empty
            // string.
            if (cpuInfo.containsKey("model"))
                model = cpuInfo.get("model");

            // ...if no model has been obtained, but the cores tag exists, show the number of cores (and the frequency)
            if (cpuInfo.containsKey("cores") && model.equals("")) {
                String cores = cpuInfo.get("cores");

                // Examples: "4" gives "4x cores", and "1" gives "1 core". A frequency of "1.8 GHz"
                // then makes "4x cores, 1.8 GHz". A non-numeric count makes Integer.valueOf throw
                // NumberFormatException.
                model = cores + (Integer.valueOf(cores) > 1 ? "x cores" : " core");

                if (cpuInfo.containsKey("frequency"))
                    model += ", " + cpuInfo.get("frequency");
            }

            ((TextView) findViewById(R.id.cpuModel)).setText(model);
            // Fills the readings at once; the timer started below also fires immediately.
            refreshInfoViews();
        }

        updateSwitchStates(); // Must be called after setting up checked change listeners
        startRefreshTimer();

        // Start status bar service
        boolean serviceRunning = isStatusBarServiceRunning();

        // Aligns the status bar service with the stored settings. It is started if not every item
        // is disabled and it is not running, and stopped if all are disabled and it is running.
        if (!preferences.isAllDisabled()) {
            if (!serviceRunning)
                startStatusBarService();
        } else {
            if (serviceRunning)
                stopStatusBarService();
        }

        // Start updater service
        if (!isUpdaterServiceRunning())
            startService(new Intent(this, UpdaterService.class));

        // On Android 4.4 this restyles the switches; on Lollipop and newer it colours the
        // navigation bar.
        applySwitchStyles();

        // Add CPU info to the "about" CPU layout
        new CpuMonitor.CpuMonitorBuilder().build(appContext);

        LinkedHashMap<String, String> cpuInfo = CpuMonitor.getCpuInfo();
        String code = null;

        // Without a "code" entry, no spec lookup is made and the info icon is hidden.
        if (cpuInfo.containsKey("code"))
            code = cpuInfo.get("code");

        // The following code detects if we can use spec icon for the main screen cpu image.
        boolean specsFound;
        // specs is the same object as cpuSpecs, so filling it fills the field that onClickInfoIcon
        // reads. When no specs are found, the fields keep their initial values.
        cpuSpecs = new CpuSpecs();
        CpuSpecs specs = cpuSpecs;

        if (code == null) {
            specsFound = false;
        } else {
            // The returned array is read by index 0 to 18, in the order the fields are filled
            // below; null is treated as not found.
            String[] values = CpuSpecs.findSpecs(code);

            if (values == null) {
                specsFound = false;
            } else {
                specs.designer = values[0];
                specs.type = values[1];
                specs.year = values[2];
                specs.wordWidth = values[3];
                specs.instructionSets = values[4];
                specs.coreType = values[5];
                specs.coreCount = values[6];
                specs.memoryInterface = values[7];
                specs.dataBusWidth = values[8];
                specs.busChannels = values[9];
                specs.minClock = values[10];
                specs.maxClock = values[11];
                specs.l2Cache = values[12];
                specs.featureSize = values[13];
                specs.semiconductor = values[14];
                specs.embeddedGpu = values[15];
                specs.gpuCores = values[16];
                specs.specialFeatures = values[17];
                specs.glonass = values[18];
                specsFound = true;
            }
        }

        // Show the CPU info icon only if specs were found
        if (specsFound) {
            // INVISIBLE keeps the icon's space in the layout, so the row does not shift when no
            // specs exist.
            cpuAboutImage.setVisibility(View.VISIBLE);
        } else {
            cpuAboutImage.setVisibility(View.INVISIBLE);
        }
    }

    // Saves the state of a switcher and starts or stops the status bar service.
    private void applySwitcher(int viewId, boolean checked) {
        // Each switch id maps to one SettingsStore setter. An unknown id stores nothing but still
        // runs the service check below.
        switch (viewId) {
            case R.id.switchCpuUsage:
                preferences.setCpuUsage(checked);
                break;
            case R.id.switchCpuTemp:
                preferences.setCpuTemperature(checked);
                break;
            case R.id.switchRAMInPercent:
                preferences.setRamAvailPercent(checked);
                break;
            case R.id.switchRAMInMb:
                preferences.setRamAvailValue(checked);
                break;
            case R.id.switchRAMUsageInPercent:
                preferences.setRamUsagePercent(checked);
                break;
            case R.id.switchRAMUsageInMb:
                preferences.setRamUsageValue(checked);
                break;
            case R.id.switchBatteryCharge:
                preferences.setBatteryCharge(checked);
                break;
            case R.id.switchBatteryTemp:
                preferences.setBatteryTemperature(checked);
                break;
            case R.id.switchBatteryVoltage:
                preferences.setBatteryVoltage(checked);
                break;
            case R.id.switchInternalStorage:
                preferences.setInternalStorage(checked);
                break;
            case R.id.switchExternalStorage:
                preferences.setExternalStorage(checked);
                break;
            case R.id.switchMonthDayCalendar:
                preferences.setCalendarMonthDay(checked);
                break;
            case R.id.switchDownloadSpeed:
                preferences.setNetworkReceived(checked);
                break;
            case R.id.switchUploadSpeed:
                preferences.setNetworkTransmitted(checked);
                break;
            default:
                break;
        }

        // Control status bar service in essence
        if (checked) {
            // Make sure service is started
            if (!isStatusBarServiceRunning())
                startStatusBarService();
        } else {
            // If all are turned off, turn off service
            if (preferences.isAllDisabled()) {
                // Turning a switch off stops the service only when isAllDisabled() returns true,
                // so unchecking one switch while it is still false leaves the service running.
                if (isStatusBarServiceRunning())
                    stopStatusBarService();
            }
        }
    }

    // Returns the usable screen size (the status bar is subtracted if there is no navigation bar or it is at the bottom).
    private static Point getUsableScreenSize(Context context) {
        // getMetrics gives the app's display area and getRealMetrics the whole physical display.
        // The same metrics object is reused, so width and app height are read before the second
        // call overwrites them.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        display.getRealMetrics(metrics);
        int fullHeight = metrics.heightPixels;

        int statusBarHeight = getStatusBarHeight(context);
        Resources resources = context.getResources();
        int navBarHeight = 0;
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");

        if (id > 0) {
            navBarHeight = resources.getDimensionPixelSize(id);
        }

        // footerBottom is bottom navigation bar
        int footerBottom = fullHeight - screenHeight;

        // The gap between real and app height is treated as a bottom navigation bar. With no gap,
        // or a gap equal to the platform navigation bar height, the status bar is also subtracted.
        // Example: real 1920, app 1794, nav bar 126 and status bar 72 give 1794 - 72 = 1722. Any
        // other gap returns the app height unchanged.
        if ((footerBottom == 0) || (footerBottom == navBarHeight)) {
            return new Point(screenWidth, screenHeight - statusBarHeight);
        } else {
            return new Point(screenWidth, screenHeight);
        }
    }

    private static String normalizeKey(String s) {
        // Lowercases the key and turns spaces into underscores, e.g. "Received Bytes" becomes
        // "received_bytes", so keys compare in one form.
        return s.toLowerCase().replace(' ', '_');
    }

    // Checks whether the updater service is running.
    private boolean isUpdaterServiceRunning() {
        // The service's class name is matched against the running services list.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Lists running services with no size limit and matches by fully qualified class name,
        // returning true on the first match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (UpdaterService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    private void startStatusBarService() {
        // Starting a service that is already running delivers a new start command to it rather
        // than creating a second instance.
        Intent statusBarService = new Intent(this, StatusBarService.class);
        startService(statusBarService);
    }

    private void stopStatusBarService() {
        Intent statusBarService = new Intent(this, StatusBarService.class);
        stopService(statusBarService);
    }

    // Checks whether the status bar service is running.
    private boolean isStatusBarServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (StatusBarService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Display height minus the content view's top and the action bar height, e.g. 1920 - 0 - 168 =
     * 1752 px.
     */
    private int getContentHeight() {
        WindowManager wm = getWindowManager();
        Point size = new Point();
        int actionBarHeight = getActionBar() != null ? getActionBar().getHeight() : 0;
        int contentViewTop = ((ViewGroup) findViewById(android.R.id.content)).getTop();
        int displayHeight;

        //determine the device version and get the size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on getSize is used; older versions read getHeight.
            wm.getDefaultDisplay().getSize(size);
            displayHeight = size.y;
        } else {
            displayHeight = wm.getDefaultDisplay().getHeight();
        }

        return displayHeight - contentViewTop - actionBarHeight;
    }

    /**
     * Resizes the fragment scroll view and the switchers layout from measured positions. The new
     * rects stay at zero until the views are laid out and visible, so the work is done only once
     * both layouts are on screen. That is why it is also called from onResume and
     * onWindowFocusChanged.
     */
    private void adjustLayoutHeights() {

        Rect rectf = new Rect();
        Rect rectfContent = new Rect();

        RelativeLayout layoutForMenuButton = (RelativeLayout) findViewById(R.id.layoutForMenuButton);
        layoutForMenuButton.getGlobalVisibleRect(rectf);

        RelativeLayout layoutForContent = (RelativeLayout) findViewById(R.id.layoutForContent);
        layoutForContent.getGlobalVisibleRect(rectfContent);

        if (rectf.bottom > 0 && rectfContent.top > 0) {
            ScrollView fragmentScrollView = (ScrollView) findViewById(R.id.fragmentScrollView);

            int actionBarHeight = getActionBar() != null ? getActionBar().getHeight() : 0;
            // The action bar height is subtracted here, so with a 168 px bar and a content top of
            // 0 this value is -168.
            int contentViewTop = (findViewById(android.R.id.content)).getTop() - actionBarHeight;

            // In effect, height = 2 × contentHeight − bottom of the menu-button layout +
            // contentViewTop + 30 dp. Example: contentHeight 1752, bottom 1700, contentViewTop
            // -168 and density 3 give 1752 + 52 - 168 + 90 = 1726 px.
            int differenceHeight = rectf.bottom - getContentHeight();
            int height = getContentHeight() - differenceHeight + contentViewTop;

            height += dpToPx(30);

            fragmentScrollView.getLayoutParams().height = height;

            RelativeLayout l = (RelativeLayout) findViewById(R.id.layoutForSwitchers);
            // The switchers layout gets its current height plus twice contentViewTop, computed
            // from getHeight on each run. Both new heights take effect on the next layout pass.
            l.getLayoutParams().height = l.getHeight() + contentViewTop * 2;

            layoutAdjusted = true;
        }
    }

    // Sets the KitKat drawables of the switchers (Android 4.4 only); on Lollipop and newer sets the navigation bar color.
    private void applySwitchStyles() {
        // Everything after the early return applies to API 19 only.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.setNavigationBarColor(ContextCompat.getColorPrimary(this));
            }
            return;   // Finish executing method if Android version is not 4.4.
        }
        // Each name is resolved to an id at run time through getResourceId. An unresolved name
        // shows a toast and the loop goes on.
        String[] switchIds = {"switchCpuUsage", "switchCpuTemp",
                "switchRAMInPercent", "switchRAMInMb",
                "switchRAMUsageInPercent", "switchRAMUsageInMb",
                "switchBatteryCharge", "switchBatteryTemp",
                "switchBatteryVoltage", "switchBatteryCharge",
                "switchInternalStorage", "switchExternalStorage",
                "switchMonthDayCalendar",
                "switchDownloadSpeed", "switchUploadSpeed"};
        for (String switchId : switchIds) {
            int id = getResourceId(switchId);

            if (id > 0) {
                Switch switcher = (Switch) findViewById(id);
                switcher.setThumbResource(R.drawable.switcher_wb_circlebutton_kitkat);
                switcher.setTrackResource(R.drawable.switcher_wb_background);
            } else
                Toast.makeText(getApplicationContext(), "Something wrong, tell to developer.", android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    // Method setting listeners to switchers (when the switcher state changes -> process the switcher).
    private void setupSwitchListeners() {
        // Names that do not resolve to an id are skipped silently here.
        String[] switchIds = {"switchCpuUsage", "switchCpuTemp",
                "switchRAMInPercent", "switchRAMInMb",
                "switchRAMUsageInPercent", "switchRAMUsageInMb",
                "switchBatteryCharge", "switchBatteryTemp",
                "switchBatteryVoltage", "switchBatteryCharge",
                "switchInternalStorage", "switchExternalStorage",
                "switchMonthDayCalendar",
                "switchDownloadSpeed", "switchUploadSpeed"};
        for (String switchId : switchIds) {
            int id = getResourceId(switchId);
            if (id > 0) {
                Switch switcher = (Switch) findViewById(id);
                // Every listener forwards to applySwitcher. A programmatic setChecked that changes
                // a switch's state therefore also stores the value and can start or stop the
                // status bar service. setChecked with the current state does not fire the
                // listener.
                switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        applySwitcher(buttonView.getId(), isChecked);
                    }
                });
            }
        }
    }

    // Draws the view into a bitmap of the usable screen size (minus the footer), scales it down and blurs it.
    public final Bitmap captureBlurredBitmap(Context context, View viewToCapture) {
        // The capture size comes from getUsableScreenSize minus the footer, not from the view's
        // own size. For example, 1080 × 1722 with a 210 px footer gives a 1080 × 1512 bitmap.
        Point screenSize = getUsableScreenSize(context);
        Bitmap b = Bitmap.createBitmap(screenSize.x, screenSize.y - footerHeight, Bitmap.Config.ARGB_8888); // Subtracting height of the bottom layout (with menuDrawerButton)
        Canvas c = new Canvas(b);
        viewToCapture.draw(c);

        // Scaling to 3.5% keeps the blur cheap: 1080 × 1512 becomes 38 × 53 (37.8 and 52.92
        // rounded). A radius of 7 on so small an image covers a large area once the drawable is
        // stretched over the view.
        final float SCALE = 0.035f;
        int width = Math.round(b.getWidth() * SCALE);
        int height = Math.round(b.getHeight() * SCALE);

        // Scaling is unfiltered. The output bitmap starts as a copy of the input, giving the blur
        // a target of the same size and config.
        Bitmap inputBitmap = Bitmap.createScaledBitmap(b, width, height, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(context);

        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        // ScriptIntrinsicBlur accepts radii above 0 up to 25.
        theIntrinsic.setRadius(7f);

        theIntrinsic.setInput(tmpIn);

        theIntrinsic.forEach(tmpOut);

        tmpOut.copyTo(outputBitmap);
        // The RenderScript context is destroyed only after copyTo has moved the result into
        // outputBitmap.
        rs.destroy();

        return outputBitmap;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Text color: set white color for the menu item titles.

        MenuItem actionSettings = menu.findItem(R.id.action_settings);

        // Each time the menu is prepared, the settings and exit titles are wrapped in a white span
        // over their full length.
        SpannableString s = new SpannableString(actionSettings.getTitle());
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);

        actionSettings.setTitle(s);

        MenuItem actionExit = menu.findItem(R.id.action_exit);

        SpannableString q = new SpannableString(actionExit.getTitle());

        q.setSpan(new ForegroundColorSpan(Color.WHITE), 0, q.length(), 0);
        actionExit.setTitle(q);

        return super.onPrepareOptionsMenu(menu);
    }

    // Creating a menu.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_actionbar, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new SettingsStore replaces the previous one on every resume.
        preferences = new SettingsStore(appContext);

        // recreate() destroys this instance and runs onCreate again, which starts its own timer,
        // so no timer is started here in that case. On a normal launch onResume follows onCreate,
        // and startRefreshTimer replaces the timer onCreate started.
        if (recreateOnResume) {
            recreateOnResume = false;
            recreate();
        } else {
            startRefreshTimer();
        }

        // Runs on each resume but does nothing until both measured layouts are visible.
        adjustLayoutHeights();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Without a running timer, no readers are rebuilt while the activity is not visible;
        // onResume starts a new one. Cancelling an already cancelled Timer has no effect.
        if (refreshTimer != null) refreshTimer.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                // Below Lollipop, the blurred snapshot is taken here and kept in savedBackground
                // before SettingsActivity starts.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {   // Capture blur bitmap before opening setting menu if Android SDK version is under Lollipop (21)
                    Bitmap bitmap = captureBlurredBitmap(getBaseContext(), mainLayout);
                    savedBackground = new BitmapDrawable(getResources(), bitmap); // Save background for settings menu.
                }

                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);

                break;

            case R.id.action_exit:
                stopStatusBarService();
                // After the status bar service is stopped, finishAffinity finishes this activity
                // and the activities below it in the task that share its affinity.
                finishAffinity();

                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Also called directly from onCreate with true. The measuring only proceeds once the
        // layouts are visible.
        adjustLayoutHeights();
    }

    private void startRefreshTimer() {
        // Cancelling first keeps a single timer alive when this runs from both onCreate and
        // onResume.
        if (refreshTimer != null) refreshTimer.cancel();

        refreshTimer = new Timer();
        // The first run is after 0 ms, then every 1000 ms at a fixed rate, so a late run is
        // followed by quicker ones to keep the average rate.
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own background thread, and views may only be
                // changed on the UI thread, so the refresh is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshInfoViews();
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Gathers the readings into a map from section name to key/value map, in the insertion order
     * CPU, RAM, BATTERY, STORAGE, CALENDAR, NETWORK. updateSwitchStates uses the presence of keys,
     * not their values, to decide which switches to enable. Most keys below are added only when
     * their value is non-null.
     */
    private LinkedHashMap<String, HashMap<String, String>> collectSystemInfo() {
        LinkedHashMap<String, HashMap<String, String>> info = new LinkedHashMap<String, HashMap<String, String>>();

        CpuMonitor.CpuMonitorBuilder cpuMonitorBuilder = new CpuMonitor.CpuMonitorBuilder();
        cpuMonitorBuilder.mode = preferences.temperatureMeasure;
        cpuMonitorBuilder.showTemperatureUnit = true;
        cpuMonitorBuilder.showPercent = true;
        CpuMonitor cpuMonitor = cpuMonitorBuilder.build(appContext);

        LinkedHashMap<String, String> cpuInfo = cpuMonitor.getSnapshot();
        // readUsage is called again to store the value. A null reading removes any "usage" entry,
        // so the CPU usage switch is not enabled.
        if (cpuMonitor.readUsage() == null) {
            if (cpuInfo.containsKey("usage"))
                cpuInfo.remove("usage");
        } else
            cpuInfo.put("usage", cpuMonitor.readUsage());
        info.put("CPU", cpuInfo);


        RamInfo.Builder ramInfoBuilder = new RamInfo.Builder();
        ramInfoBuilder.unit = FileSizeFormatter.SizeUnit.BYTES;
        RamInfo ramInfo = ramInfoBuilder.build(appContext);
        // RAM values are read in bytes; updateSwitchStates only looks for the "available" key.
        HashMap<String, String> retrievedRamInfo = new LinkedHashMap<String, String>();

        String available = ramInfo.getAvailable();
        if (available != null)
            retrievedRamInfo.put("available", available);

        String total = ramInfo.getTotal();
        if (total != null)
            retrievedRamInfo.put("total", total);

        info.put("RAM", retrievedRamInfo);

        BatteryInfo.Builder batteryInfoBuilder = new BatteryInfo.Builder();
        batteryInfoBuilder.temperatureUnit = preferences.temperatureMeasure;
        batteryInfoBuilder.showTemperatureUnit = true;
        batteryInfoBuilder.showUnit = true;
        BatteryInfo batteryInfo = batteryInfoBuilder.build(appContext);

        HashMap<String, String> retrievedBatteryInfo = new LinkedHashMap<String, String>();
        retrievedBatteryInfo.put("health", batteryInfo.getHealth());
        String voltage = batteryInfo.getVoltage();
        if (voltage != null)
            retrievedBatteryInfo.put("voltage", voltage);
        String temperature = batteryInfo.getTemperature();
        if (temperature != null)
            retrievedBatteryInfo.put("temperature", temperature);
        String capacity = batteryInfo.getCapacity();
        if (capacity != null)
            retrievedBatteryInfo.put("capacity", capacity);
        // registerReceiver with a null receiver returns the sticky ACTION_BATTERY_CHANGED intent
        // without registering anything; its "technology" extra is read as the type.
        String type = batteryInfo.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                .getStringExtra("technology");
        // An empty type becomes null, so no "type" entry is added.
        if (type == null || type.isEmpty())
            type = null;
        if (type != null)
            retrievedBatteryInfo.put("type", type);
        String charge = batteryInfo.getBatteryPercent();
        if (charge != null)
            retrievedBatteryInfo.put("charge", charge);

        info.put("BATTERY", retrievedBatteryInfo);

        StorageInfo.Options storageOptions = new StorageInfo.Options();
        storageOptions.unit = FileSizeFormatter.SizeUnit.ADAPTIVE;
        storageOptions.withUnit = true;
        storageOptions.withDecimals = true;
        StorageInfo storageInfo = storageOptions.create(appContext);

        HashMap<String, String> retrievedStorageInfo = new LinkedHashMap<String, String>();

        // External entries are added only when the internal total could be read, and then only
        // when external storage exists and its total is non-null.
        if (storageInfo.internalTotal() != null) {
            retrievedStorageInfo.put("internal_avail", storageInfo.internalAvailable());
            retrievedStorageInfo.put("internal_total", storageInfo.internalTotal());

            if (storageInfo.hasExternalStorage() && storageInfo.externalTotal() != null) {
                retrievedStorageInfo.put("external_avail", storageInfo.externalAvailable());
                retrievedStorageInfo.put("external_total", storageInfo.externalTotal());
            }
        }

        info.put("STORAGE", retrievedStorageInfo);

        new CalendarInfo.Builder().build(appContext);

        HashMap<String, String> retrievedCalendarInfo = new LinkedHashMap<String, String>();
        // Month and day are stored as strings; a "month" key is what enables the calendar switch.
        retrievedCalendarInfo.put("month", String.valueOf(CalendarInfo.getMonth()));
        retrievedCalendarInfo.put("day", String.valueOf(CalendarInfo.getDay()));
        retrievedCalendarInfo.put("year", CalendarInfo.getYear());
        info.put("CALENDAR", retrievedCalendarInfo);

        new NetworkTraffic(appContext);

        LinkedHashMap<String, String> retrievedNetworkInfo = new LinkedHashMap<String, String>();

        // Any exception from getTrafficStats is swallowed and NETWORK stays an empty map, so
        // neither network switch is enabled.
        try {
            retrievedNetworkInfo = NetworkTraffic.getTrafficStats();
        } catch (Exception e) {
        }

        info.put("NETWORK", retrievedNetworkInfo);

        return info;
    }

    /**
     * Maps each present key to its switch id and stored preference, enables and sets those
     * switches, then turns off the stored setting of every switch in switchersLayout that is still
     * not clickable. For example, with no "usage" key the CPU usage setting is switched off, and
     * if that leaves all items disabled the status bar service is stopped.
     */
    private void updateSwitchStates() {
        // Enables the switchers whose information is available on this system
        LinkedHashMap<String, HashMap<String, String>> systemInfo = collectSystemInfo();

        LinkedHashMap<Integer, Boolean> setSeparately = new LinkedHashMap<Integer, Boolean>();
        if (systemInfo.size() > 0) {
            for (Map.Entry<String, HashMap<String, String>> section : systemInfo.entrySet()) {
                HashMap<String, String> items = section.getValue();

                if (items.size() > 0) {
                    // normalizeKey("CPU") gives "cpu"; removing "_info" leaves names without that
                    // suffix unchanged.
                    String sectionName = normalizeKey(section.getKey()).replace("_info", "");

                    for (Map.Entry<String, String> item : items.entrySet()) {
                        int switchId = 0;
                        String key = normalizeKey(item.getKey());

                        switch (sectionName) {
                            case "cpu":
                                switch (key) {
                                    case "usage":
                                        switchId = R.id.switchCpuUsage;
                                        setSeparately.put(switchId, preferences.cpuUsage);
                                        // When usage can be read, cpuUsageInfoImage, whose click
                                        // shows the android_not_allow message, is hidden.
                                        ImageView cpuUsageInfoImage = (ImageView) findViewById(R.id.cpuUsageInfoImage);
                                        cpuUsageInfoImage.setVisibility(View.INVISIBLE);
                                        break;
                                    case "temperature":
                                        switchId = R.id.switchCpuTemp;
                                        setSeparately.put(switchId, preferences.cpuTemperature);
                                        break;
                                }
                                break;
                            case "ram":
                                switch (key) {
                                    case "available":
                                        // A single "available" key enables all four RAM switches,
                                        // both the MB and the percent variants.
                                        setSeparately.put(R.id.switchRAMInMb, preferences.ramAvailValue);
                                        setSeparately.put(R.id.switchRAMUsageInMb, preferences.ramUsageValue);
                                        setSeparately.put(R.id.switchRAMInPercent, preferences.ramAvailPercent);
                                        setSeparately.put(R.id.switchRAMUsageInPercent, preferences.ramUsagePercent);
                                        break;
                                }
                                break;
                            case "battery":
                                switch (key) {
                                    case "temperature":
                                        switchId = R.id.switchBatteryTemp;
                                        setSeparately.put(switchId, preferences.batteryTemperature);
                                        break;
                                    case "voltage":
                                        switchId = R.id.switchBatteryVoltage;
                                        setSeparately.put(switchId, preferences.batteryVoltage);
                                        break;
                                    case "charge":
                                        switchId = R.id.switchBatteryCharge;
                                        setSeparately.put(switchId, preferences.batteryCharge);
                                        break;
                                }
                                break;
                            case "storage":
                                switch (key) {
                                    case "internal_avail":
                                        switchId = R.id.switchInternalStorage;
                                        setSeparately.put(switchId, preferences.internalStorage);
                                        break;
                                    case "external_avail":
                                        switchId = R.id.switchExternalStorage;
                                        setSeparately.put(switchId, preferences.externalStorage);
                                        break;
                                }
                                break;
                            case "calendar":
                                switch (key) {
                                    case "month":
                                        switchId = R.id.switchMonthDayCalendar;
                                        setSeparately.put(switchId, preferences.calendarMonthDay);
                                        break;
                                }
                                break;
                            case "network":
                                switch (key) {
                                    case "received_bytes":
                                        switchId = R.id.switchDownloadSpeed;
                                        setSeparately.put(switchId, preferences.networkReceived);
                                        break;
                                    case "transmitted_bytes":
                                        switchId = R.id.switchUploadSpeed;
                                        setSeparately.put(switchId, preferences.networkTransmitted);
                                        break;
                                }
                                break;
                        }
                    }
                }
            }

            if (!setSeparately.isEmpty()) {
                for (Map.Entry<Integer, Boolean> entry : setSeparately.entrySet()) {
                    Switch s = (Switch) findViewById(entry.getKey());
                    if (s == null) continue;
                    // Enabled switches become clickable and fully opaque, then take their stored
                    // value; an id with no view is skipped.
                    s.setClickable(true);
                    s.setAlpha(1.0f);
                    // If this changes the checked state, the listener runs applySwitcher with the
                    // same value, storing it again and starting the service when the value is
                    // true.
                    s.setChecked(entry.getValue());
                }
            }
        }

        // Only direct children of switchersLayout that are Switch instances are checked.
        for (int i = 0; i < switchersLayout.getChildCount(); i++) {
            if (switchersLayout.getChildAt(i) instanceof Switch) {
                Switch switcher = (Switch) switchersLayout.getChildAt(i);
                if (!switcher.isClickable())
                    applySwitcher(switcher.getId(), false);   // Turns off the settings of the switchers that stayed disabled.
            }
        }
    }

    // refreshInfoViews updates the information about CPU, battery, RAM and storage on the main screen (called every second by the refresh timer).
    private void refreshInfoViews() {

        // Without the main layout there are no info views, so the timer ticks do nothing.
        if (!hasMainLayout()) return;

        CpuMonitor.CpuMonitorBuilder cpuMonitorBuilder = new CpuMonitor.CpuMonitorBuilder();
        cpuMonitorBuilder.mode = preferences.temperatureMeasure;
        cpuMonitorBuilder.showTemperatureUnit = true;
        cpuMonitorBuilder.showPercent = true;
        LinkedHashMap<String, String> cpuInfo = cpuMonitorBuilder.build(appContext).getSnapshot();

        // A key absent from the snapshot becomes null, which setInfoText shows as the NA string.
        setInfoText(R.id.cpuUsage, cpuInfo.containsKey("usage") ? cpuInfo.get("usage") : null);
        setInfoText(R.id.cpuTemp, cpuInfo.containsKey("temperature") ? cpuInfo.get("temperature") : null);


        BatteryInfo.Builder batteryInfoBuilder = new BatteryInfo.Builder();
        batteryInfoBuilder.temperatureUnit = preferences.temperatureMeasure;
        batteryInfoBuilder.showTemperatureUnit = true;
        batteryInfoBuilder.showUnit = true;
        BatteryInfo batteryInfo = batteryInfoBuilder.build(appContext);

        setInfoText(R.id.batteryCapacity, batteryInfo.getCapacity());
        int resourceID;

        // Known health strings map to localized text. "NA" maps to the NA string, and any other
        // value maps to health_unknown.
        switch (batteryInfo.getHealth()) {   // Maps the battery health to its text resource.
            case "good":
                resourceID = R.string.health_good;
                break;
            case "overheat":
                resourceID = R.string.health_overheat;
                break;
            case "dead":
                resourceID = R.string.health_dead;
                break;
            case "overvoltage":
                resourceID = R.string.health_overvoltage;
                break;
            case "cold":
                resourceID = R.string.health_cold;
                break;
            case "NA":
                resourceID = R.string.NA;
                break;
            default:
                resourceID = R.string.health_unknown;
                break;
        }

        setInfoText(R.id.batteryHealth, getResources().getString(resourceID));
        setInfoText(R.id.batteryVoltage, batteryInfo.getVoltage());
        setInfoText(R.id.batteryTemp, batteryInfo.getTemperature());
        // String.valueOf of an int is never null, so the percent view always gets the "%" suffix
        // rather than NA.
        setInfoTextWithSuffix(R.id.batteryPercent, String.valueOf(BatteryInfo.getBatteryLevel(appContext)), "%");   // % sign will be only on the main screen
        View batteryViewSimple = findViewById(R.id.BatteryView);

        //Are we charging?
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = batteryInfo.context.registerReceiver(null, intentFilter);

        // EXTRA_STATUS defaults to -1 when absent. Only BATTERY_STATUS_CHARGING selects the
        // charging background; full, discharging or unknown states show the normal one.
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

        batteryViewSimple.setBackgroundResource(isCharging ? R.drawable.batterybackgroundhorizontalcharge : R.drawable.batterybackgroundhorizontal);

        RamInfo.Builder ramInfoMBBuilder = new RamInfo.Builder();
        ramInfoMBBuilder.unit = FileSizeFormatter.SizeUnit.MEGABYTES;
        ramInfoMBBuilder.withUnit = true;
        RamInfo ramInfoMB = ramInfoMBBuilder.build(appContext);

        RamInfo.Builder ramInfoGBBuilder = new RamInfo.Builder();
        ramInfoGBBuilder.unit = FileSizeFormatter.SizeUnit.GIGABYTES;   // Gigabytes are used only for the RAM capacity.
        ramInfoGBBuilder.withUnit = true;
        RamInfo ramInfoGB = ramInfoGBBuilder.build(appContext);

        // Free RAM, used percent and usage come from the megabyte reader; only the total uses the
        // gigabyte reader.
        setInfoText(R.id.ramFree, ramInfoMB.getAvailable());
        setInfoText(R.id.ramCapacity, ramInfoGB.getTotal());
        setInfoTextWithSuffix(R.id.ramCapacityPercent, ramInfoMB.getUsedPercent(), "%");
        setInfoText(R.id.ramUsed, ramInfoMB.getUsage());

        StorageInfo.Options storageOptions = new StorageInfo.Options();
        storageOptions.unit = FileSizeFormatter.SizeUnit.ADAPTIVE;
        storageOptions.withUnit = true;
        storageOptions.withDecimals = true;
        storageOptions.precision = 1;
        StorageInfo storageInfo = storageOptions.create(appContext);

        // A SparseArray keyed by view id collects every storage string, and they are all written
        // out in one loop at the end.
        SparseArray<String> storageInfoStr = new SparseArray<String>();
        storageInfoStr.put(R.id.intStorageFree, storageInfo.internalAvailable());
        // Read the raw values to compute the used space, then format it with the original unit.
        int intUnit = storageInfo.unit;
        // Every storage read after this line returns raw numbers that Float.valueOf can parse,
        // until unit is set back to intUnit. The available value put into the array just above
        // was read before the switch, so it is already formatted.
        storageInfo.unit = FileSizeFormatter.SizeUnit.RAW;
        String intFree = storageInfo.internalAvailable();
        String intTotal = storageInfo.internalTotal();
        String intUsed;

        if (intFree != null && intTotal != null) {
            // Used space is total minus free on the raw values, then formatted with the saved
            // unit, decimal flag, unit flag and precision 1. For example, raw 64000000000 and
            // 20000000000 give about 44000000000 before formatting. If either raw value is null,
            // the used view shows NA.
            FileSizeFormatter intUsedFormatter = new FileSizeFormatter(Float.valueOf(intTotal) - Float.valueOf(intFree));
            storageInfo.unit = intUnit;
            intUsed = intUsedFormatter.formatSizeDetailed(storageInfo.unit, storageInfo.withDecimals, storageInfo.withUnit, storageInfo.precision);
        } else {
            storageInfo.unit = intUnit;
            intUsed = null;
        }

        storageInfoStr.put(R.id.intStorageUsed, intUsed);
        storageInfoStr.put(R.id.intStorageTotal, storageInfo.internalTotal());

        // Without external storage, the external layout is hidden and no external entries are
        // added, so its views are not updated.
        if (!storageInfo.hasExternalStorage()) {
            RelativeLayout extStorageLayout = (RelativeLayout) findViewById(R.id.extStorageLayout);
            extStorageLayout.setVisibility(View.GONE);   // Hide External (USB, SD Card etc. storage) layout
        } else {
            storageInfoStr.put(R.id.extStorageFree, storageInfo.externalAvailable());
            String extUsed = null;

            if (storageInfo.hasExternalStorage()) {
                int extUnit = storageInfo.unit;
                // Same raw-then-restore sequence as for internal storage. extUsed stays null,
                // shown as NA, when either raw value is missing.
                storageInfo.unit = FileSizeFormatter.SizeUnit.RAW;
                String extFree = storageInfo.externalAvailable();
                String extTotal = storageInfo.externalTotal();

                if (extFree != null && extTotal != null) {
                    FileSizeFormatter extUsedFormatter = new FileSizeFormatter(Float.valueOf(extTotal) - Float.valueOf(extFree));
                    storageInfo.unit = extUnit;
                    extUsed = extUsedFormatter.formatSizeDetailed(storageInfo.unit, storageInfo.withDecimals, storageInfo.withUnit, storageInfo.precision);
                } else
                    storageInfo.unit = extUnit;
            }

            storageInfoStr.put(R.id.extStorageUsed, extUsed);
            storageInfoStr.put(R.id.extStorageTotal, storageInfo.externalTotal());
        }

        // SparseArray iterates in ascending key order; null values are shown as the NA string.
        for (int i = 0, l = storageInfoStr.size(); i < l; i++) {
            setInfoText(storageInfoStr.keyAt(i), storageInfoStr.valueAt(i));
        }
    }

}
