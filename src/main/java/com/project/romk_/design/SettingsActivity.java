/*
 * Shows the settings screen, where each row opens a small list dialog whose choice is written to a
 * SettingsStore and then shown again in that row's label. Each choice list is an array of string
 * resource ids. getStrings turns it into the dialog's labels, and the click handler maps the
 * picked id back to a stored value, so array order, label order and click index stay aligned. The
 * update*Text methods map the other way, from stored value to label. They run from onCreate after
 * the settings load, and again after each change. The screen also opens a contact-by-email dialog,
 * a store rating page and two other activities, and it applies the chosen language by wrapping its
 * base context and recreating itself.
 */
package com.project.romk_.design;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class SettingsActivity extends Activity {

    /**
     * Filled from the contact dialog's fields each time Send is pressed; they keep the last
     * subject and body after the dialog closes.
     */
    String subject;
    String message;


    /**
     * Stays null until onCreate assigns and loads it, so every update method and dialog handler
     * may only run after that point.
     */
    private SettingsStore appSettings;

    /**
     * Both views are looked up in onCreate and used there only to pick the background for the
     * platform level.
     */
    RelativeLayout contentLayout;
    ScrollView settingsScroll;

    /**
     * Each choice array lists string resource ids in dialog order. getStrings shows them in that
     * order, and the click handler reads the picked id back by index. Reordering an array reorders
     * the dialog without breaking the mapping, while a new id also needs a case in the matching
     * handler and update method or it falls into their default branches.
     */
    private int[] representationValues = {R.string.use_notifications, R.string.use_floating_w};

    private int[] iconsGroupValues = {R.string.iconsgroup_no, R.string.iconsgroup_yes};

    private int[] tempValues = {R.string.celsius, R.string.fahrenheit};

    private int[] intervalValues = {R.string.interval_one_sec, R.string.interval_three_sec, R.string.interval_five_sec};

    private int[] fontValues = {R.string.font_standard, R.string.font_second};

    private int[] languageValues = {R.string.english, R.string.german, R.string.russian, R.string.ukrainian};

    /**
     * The byte entry maps to the BYTE unit and the bit entry to BIT, in both onClickNetwork and
     * updateNetworkText.
     */
    private int[] networkValues = {R.string.network_kmbit, R.string.network_kmbyte, R.string.network_mbit, R.string.network_mbyte};


    /**
     * Scales by the display's density factor and rounds. For example, 350 dp at density 2.0 gives
     * 700 px. Calls with a float argument, such as the contact dialog size, resolve to this
     * overload.
     */
    public static int dpToPx(float dp) {
        return Math.round((dp * Resources.getSystem().getDisplayMetrics().density));
    }

    /**
     * Same conversion, derived from densityDpi over the 160 dpi baseline. At 320 dpi, 180 dp gives
     * 320 / 160 * 180 = 360 px. Every int literal in the list dialogs, the 22 dp offset included,
     * resolves to this overload.
     */
    public static int dpToPx(int dp) {
        return Math.round((Resources.getSystem().getDisplayMetrics().densityDpi / 160f * dp));
    }


    /**
     * F shows the Fahrenheit label; C and any other unit fall to Celsius.
     */
    private void updateTempText() {
        @StringRes int resourcesId;
        switch (appSettings.temperatureMeasure) {
            case F:
                resourcesId = R.string.fahrenheit;
                break;

            default:
                resourcesId = R.string.celsius;
        }
        TextView tv = (TextView) findViewById(R.id.textChosenTempMeasure);
        tv.setText(getString(resourcesId));
    }

    /**
     * Resolves each id with getString in array order, so position i of the result labels ids[i]
     * and a dialog click index points back into the same array. An empty array yields an empty
     * list.
     */
    private String[] getStrings(int[] resourceIds) {
        ArrayList<String> resource = new ArrayList<>();
        for (int resourceId : resourceIds) {
            resource.add(getString(resourceId));
        }
        return resource.toArray(new String[resource.size()]);
    }

    /**
     * MBIT, BYTE and MBYTE each have their own label; BIT and any other unit fall to the bit
     * label. BYTE shows the byte label, matching what onClickNetwork stores for that entry.
     */
    private void updateNetworkText() {
        @StringRes int resourcesId;
        switch (appSettings.networkSpeedFormat) {
            case MBIT:
                resourcesId = R.string.network_mbit;
                break;
            case BYTE:
                resourcesId = R.string.network_kmbyte;
                break;
            case MBYTE:
                resourcesId = R.string.network_mbyte;
                break;
            default:
                resourcesId = R.string.network_kmbit;
        }
        TextView tv = (TextView) findViewById(R.id.textChosenNetwork);
        tv.setText(getString(resourcesId));
    }

    /**
     * Only 3 and 5 have their own labels. Any other stored interval is shown as one second, so a
     * value such as 2 written elsewhere would display as one second while still stored as 2.
     */
    private void updateIntervalText() {
        @StringRes int resourcesId;
        switch (appSettings.getInterval()) {
            case 3:
                resourcesId = R.string.interval_three_sec;
                break;
            case 5:
                resourcesId = R.string.interval_five_sec;
                break;
            default:
                resourcesId = R.string.interval_one_sec;
        }
        TextView tv = (TextView) findViewById(R.id.textChosenInterval);
        tv.setText(getString(resourcesId));
    }

    /**
     * Font 1 shows the second font's label; 0 and any other number show the standard one.
     */
    private void updateFontText() {
        @StringRes int resourcesId;
        switch (appSettings.getFont()) {
            case 1:
                resourcesId = R.string.font_second;
                break;
            default:
                resourcesId = R.string.font_standard;
        }
        TextView tv = (TextView) findViewById(R.id.textChosenFont);
        tv.setText(getString(resourcesId));
    }

    /**
     * Representation 1 shows the floating window label; any other value shows notifications.
     */
    private void updateRepresentationText() {
        @StringRes int resourcesId = (appSettings.getRepresentation() == 1) ? R.string.use_floating_w : R.string.use_notifications;
        TextView tv = (TextView) findViewById(R.id.textChosenRepresentation);
        tv.setText(getString(resourcesId));
    }

    /**
     * Reads the boolean field directly, so true shows the grouped label and false the ungrouped
     * one.
     */
    private void updateIconsGroupText() {
        @StringRes int resourcesId = (appSettings.groupNotifications) ? R.string.iconsgroup_yes : R.string.iconsgroup_no;
        TextView tv = (TextView) findViewById(R.id.textChosenIconsGroup);
        tv.setText(getString(resourcesId));
    }

    /**
     * The codes de, ru and uk have their own labels; en and any other code show English. These
     * codes must match the ones onClickLanguage stores.
     */
    private void updateLanguageText() {
        @StringRes int resourcesId;
        switch (appSettings.getLanguage()) {
            case "de":
                resourcesId = R.string.german;
                break;
            case "ru":
                resourcesId = R.string.russian;
                break;
            case "uk":
                resourcesId = R.string.ukrainian;
                break;
            default:
                resourcesId = R.string.english;
        }
        TextView tv = (TextView) findViewById(R.id.textChosenLanguage);
        tv.setText(getString(resourcesId));
    }


    /**
     * Runs before onCreate, while appSettings is still null, so it reads the language through its
     * own SettingsStore. The framework then gets the context that ConfigContextWrapper.wrap builds
     * from it, and every getString on this screen goes through that context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SettingsStore settings = new SettingsStore(newBase);
        String language = settings.getLanguage();
        super.attachBaseContext(ConfigContextWrapper.wrap(newBase, language));
    }

    /**
     * Closes the screen itself instead of calling super, and overridePendingTransition after
     * finish sets the slide pair for the exit. onClickBackButton repeats this for the on-screen
     * back button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Opens the about screen with the forward slide pair, the mirror of the pair used when
     * leaving.
     */
    public void onClickAbout(View view) {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    public void onClickBackButton(View view) {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Builds the contact dialog from a custom layout. Its buttons and fields are found through
     * dialogView, not the activity, because they exist only in the inflated layout.
     */
    public void onClickContactUs(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(true);
        View dialogView = getLayoutInflater().inflate(R.layout.contact_dialog, null);
        alertDialog.setView(dialogView);



        final Button cancelDialog = (Button) dialogView.findViewById(R.id.buttonCancel);
        final Button sendDialog = (Button) dialogView.findViewById(R.id.buttonSend);
        final ImageView closeDialog = (ImageView) dialogView.findViewById(R.id.imageClose);
        final EditText messageText = (EditText) dialogView.findViewById(R.id.textMessage);
        final EditText subjectText = (EditText) dialogView.findViewById(R.id.textSubject);
        // Send's enabled state and color follow the message length after every edit: empty text
        // disables it and any text enables it. The subject field is not watched, so an empty
        // subject can still be sent.
        messageText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                if (messageText.length() == 0) {
                    sendDialog.setEnabled(false);
                    sendDialog.setTextColor(Color.parseColor("#ababab"));
                }
                else {
                    sendDialog.setEnabled(true);
                    sendDialog.setTextColor(Color.parseColor("#ecf200"));
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        // The dialog is created before the click listeners are attached because each of them
        // closes over mAlertDialog to dismiss it.
        final AlertDialog mAlertDialog = alertDialog.create();
        cancelDialog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mAlertDialog.dismiss();
            }
        });
        closeDialog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mAlertDialog.dismiss();
            }
        });
        sendDialog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Copies the field text at click time into the fields above, then builds an
                // ACTION_SENDTO intent with a mailto URI so that only mail apps can answer it.
                subject = subjectText.getText().toString();
                message = messageText.getText().toString();

                Intent send = new Intent(Intent.ACTION_SENDTO);
                send.setData(Uri.parse("mailto:support@app.example"));
                send.putExtra(Intent.EXTRA_SUBJECT, subject);
                send.putExtra(Intent.EXTRA_TEXT, message);
                // The dialog closes only once the chooser has started. On
                // ActivityNotFoundException a toast appears and the dialog stays open with the
                // typed text.
                try {
                    startActivity(Intent.createChooser(send, "Send email using..."));
                    mAlertDialog.dismiss();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SettingsActivity.this, "No email clients installed.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Size and background are set in the show listener, once the dialog's window exists.
        // copyFrom keeps the window's other attributes, and only gravity, width and height are
        // replaced.
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {


                Window window = ((AlertDialog) dialogInterface).getWindow();
                if (window != null) {

                    // Float literals select the float dpToPx, so at density 2.0 the dialog is 700
                    // by 600 px.
                    float width = 350.0F;
                    float height = 300.0F;

                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(mAlertDialog.getWindow().getAttributes());

                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.width = dpToPx(width);
                    layoutParams.height = dpToPx(height);
                    window.setBackgroundDrawableResource(R.drawable.alertcontactmain);
                    window.setAttributes(layoutParams);
                }
            }
        });
        mAlertDialog.show();
    }

    /**
     * Lists the fonts, stores 0 for standard or 1 for the second font, and refreshes the row
     * through updateFontText.
     */
    public void onClickFont(View view) {

        Typeface.createFromAsset(getAssets(), "font/dice.ttf");
        Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        alertDialog.setCancelable(true);
        // A setItems list dismisses itself when an item is clicked, so the handler only saves the
        // value and refreshes the label.
        alertDialog.setItems(getStrings(fontValues), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Maps by resource id rather than raw index, so the stored number does not depend
                // on the order of fontValues.
                int resourcesId = fontValues[i];
                int position;
                switch (resourcesId) {
                    case R.string.font_second:
                        position = 1;
                        break;
                    default:
                        position = 0;
                }
                appSettings.setFont(position);
                updateFontText();
            }
        });
        final AlertDialog mAlertDialog = alertDialog.create();
        // FLAG_DIM_BEHIND is cleared before show, so the settings screen stays undimmed behind the
        // small popup drawn next to its row.
        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Window window = ((AlertDialog) dialogInterface).getWindow();
                if (window != null) {

                    int width = 180;
                    int height = 115;

                    // Anchors the popup at the on-screen position of the value label. Gravity
                    // START|TOP makes x and y offsets from the top-left corner, and y is raised by
                    // 22 dp so the popup covers the label. With the label at (400, 900) on a 320
                    // dpi screen, the popup lands at x 400, y 900 - 44 = 856. The other list
                    // dialogs repeat this placement with their own sizes.
                    TextView valueText = (TextView) findViewById(R.id.textChosenFont);
                    int[] coords = new int[2];
                    valueText.getLocationOnScreen(coords);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(mAlertDialog.getWindow().getAttributes());

                    layoutParams.width = dpToPx(width);
                    layoutParams.height = dpToPx(height);
                    layoutParams.gravity = Gravity.START | Gravity.TOP;
                    layoutParams.x = coords[0];
                    layoutParams.y = coords[1] - dpToPx(22);
                    window.setBackgroundDrawableResource(R.drawable.alertdialogbackgroundw);
                    window.setAttributes(layoutParams);
                }
            }
        });
        mAlertDialog.show();

    }

    /**
     * Stores true only when the picked id is the yes entry; the no entry stores false.
     */
    public void onClickIconsGroup(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        alertDialog.setCancelable(true);
        alertDialog.setItems(getStrings(iconsGroupValues), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int resourcesId = iconsGroupValues[i];
                boolean group = (resourcesId == R.string.iconsgroup_yes);
                appSettings.setGroupNotifications(group);
                updateIconsGroupText();
            }
        });
        final AlertDialog mAlertDialog = alertDialog.create();
        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Window window = ((AlertDialog) dialogInterface).getWindow();
                if (window != null) {

                    int width = 200;
                    int height = 115;

                    TextView valueText = (TextView) findViewById(R.id.textChosenIconsGroup);
                    int[] coords = new int[2];
                    valueText.getLocationOnScreen(coords);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(mAlertDialog.getWindow().getAttributes());

                    layoutParams.width = dpToPx(width);
                    layoutParams.height = dpToPx(height);
                    layoutParams.gravity = Gravity.START | Gravity.TOP;
                    layoutParams.x = coords[0];
                    layoutParams.y = coords[1] - dpToPx(22);
                    window.setBackgroundDrawableResource(R.drawable.alertdialogbackgroundw);
                    window.setAttributes(layoutParams);
                }
            }
        });
        mAlertDialog.show();
    }

    /**
     * Picked ids map to 3 or 5 seconds and the remaining entry to 1; updateIntervalText applies
     * the same numbers in reverse.
     */
    public void onClickInterval(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        alertDialog.setCancelable(true);
        alertDialog.setItems(getStrings(intervalValues), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int resourcesId = intervalValues[i];
                int interval;
                switch (resourcesId) {
                    case R.string.interval_three_sec:
                        interval = 3;
                        break;
                    case R.string.interval_five_sec:
                        interval = 5;
                        break;
                    default:
                        interval = 1;
                }
                appSettings.setInterval(interval);
                updateIntervalText();
            }
        });
        final AlertDialog mAlertDialog = alertDialog.create();
        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Window window = ((AlertDialog) dialogInterface).getWindow();
                if (window != null) {

                    // Taller than the two-item popups because this list has three entries.
                    int width = 190;
                    int height = 165;

                    TextView valueText = (TextView) findViewById(R.id.textChosenInterval);
                    int[] coords = new int[2];
                    valueText.getLocationOnScreen(coords);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(mAlertDialog.getWindow().getAttributes());

                    layoutParams.width = dpToPx(width);
                    layoutParams.height = dpToPx(height);
                    layoutParams.gravity = Gravity.START | Gravity.TOP;
                    layoutParams.x = coords[0];
                    layoutParams.y = coords[1] - dpToPx(22);
                    window.setBackgroundDrawableResource(R.drawable.alertdialogbackground);
                    window.setAttributes(layoutParams);
                }
            }
        });
        mAlertDialog.show();
    }

    /**
     * Stores a language code for the picked entry, with en as the default branch.
     */
    public void onClickLanguage(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        alertDialog.setCancelable(true);
        alertDialog.setItems(getStrings(languageValues), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int resourcesId = languageValues[i];
                String language;
                switch (resourcesId) {
                    case R.string.german:
                        language ="de";
                        break;
                    case R.string.russian:
                        language = "ru";
                        break;
                    case R.string.ukrainian:
                        language = "uk";
                        break;
                    default:
                        language ="en";
                }
                // The code is saved before recreate, so the rebuilt activity's attachBaseContext
                // reads the new language. The static MainActivity.recreateOnResume flag is raised
                // so that screen can see the change.
                appSettings.setLanguage(language);
                updateLanguageText();
                recreate();
                MainActivity.recreateOnResume = true;
            }
        });
        final AlertDialog mAlertDialog = alertDialog.create();
        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Window window = ((AlertDialog) dialogInterface).getWindow();
                if (window != null) {

                    // Four entries need the taller 210 dp popup, the same size as the network
                    // list.
                    int width = 180;
                    int height = 210;

                    TextView valueText = (TextView) findViewById(R.id.textChosenLanguage);
                    int[] coords = new int[2];
                    valueText.getLocationOnScreen(coords);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(mAlertDialog.getWindow().getAttributes());

                    layoutParams.width = dpToPx(width);
                    layoutParams.height = dpToPx(height);
                    layoutParams.gravity = Gravity.START | Gravity.TOP;
                    layoutParams.x = coords[0];
                    layoutParams.y = coords[1] - dpToPx(22);
                    window.setBackgroundDrawableResource(R.drawable.alertdialogbackgroundh);
                    window.setAttributes(layoutParams);
                }
            }
        });
        mAlertDialog.show();
    }

    /**
     * Four entries map to four units. The byte entry stores BYTE and the bit entry falls to the
     * default BIT.
     */
    public void onClickNetwork(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        alertDialog.setCancelable(true);
        alertDialog.setItems(getStrings(networkValues), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int resourcesId = networkValues[i];
                DataSize.DataUnit unit;
                switch (resourcesId) {
                    case R.string.network_mbit:
                        unit = DataSize.DataUnit.MBIT;
                        break;
                    case R.string.network_kmbyte:
                        unit = DataSize.DataUnit.BYTE;
                        break;
                    case R.string.network_mbyte:
                        unit = DataSize.DataUnit.MBYTE;
                        break;
                    default:
                        unit = DataSize.DataUnit.BIT;
                }
                appSettings.setNetworkSpeedFormat(unit);
                updateNetworkText();
            }
        });
        final AlertDialog mAlertDialog = alertDialog.create();
        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Window window = ((AlertDialog) dialogInterface).getWindow();
                if (window != null) {

                    int width = 180;
                    int height = 210;

                    TextView valueText = (TextView) findViewById(R.id.textChosenNetwork);
                    int[] coords = new int[2];
                    valueText.getLocationOnScreen(coords);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(mAlertDialog.getWindow().getAttributes());

                    layoutParams.width = dpToPx(width);
                    layoutParams.height = dpToPx(height);
                    layoutParams.gravity = Gravity.START | Gravity.TOP;
                    layoutParams.x = coords[0];
                    layoutParams.y = coords[1] - dpToPx(22);
                    window.setBackgroundDrawableResource(R.drawable.alertdialogbackgroundh);
                    window.setAttributes(layoutParams);
                }
            }
        });
        mAlertDialog.show();
    }

    /**
     * Tries the market URI first. On ActivityNotFoundException it opens the same package page over
     * the web instead. NO_HISTORY keeps the store activity out of the history once it is left, and
     * MULTIPLE_TASK with the per-version flag opens it apart from this app's task. From Lollipop
     * on, FLAG_ACTIVITY_NEW_DOCUMENT takes the place of FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET.
     */
    public void onClickRateUs(View v) {
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            startActivity(goToMarket);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    /**
     * Stores 1 for the floating window or 0 for notifications, then refreshes the row label.
     */
    public void onClickRepresentation(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        alertDialog.setCancelable(true);
        alertDialog.setItems(getStrings(representationValues), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only an id equal to R.string.use_floating_w selects 1. Every other item stores 0.
                int resourcesId = representationValues[i];
                int position;
                switch (resourcesId) {
                    case R.string.use_floating_w:
                        position = 1;
                        break;
                    default:
                        position = 0;
                }
                appSettings.setRepresentation(position);
                updateRepresentationText();
            }
        });
        final AlertDialog mAlertDialog = alertDialog.create();
        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Window window = ((AlertDialog) dialogInterface).getWindow();
                if (window != null) {

                    // At 300 dp this is the widest of the list popups, though it has only two
                    // entries.
                    int width = 300;
                    int height = 115;

                    TextView valueText = (TextView) findViewById(R.id.textChosenRepresentation);
                    int[] coords = new int[2];
                    valueText.getLocationOnScreen(coords);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(mAlertDialog.getWindow().getAttributes());

                    layoutParams.width = dpToPx(width);
                    layoutParams.height = dpToPx(height);
                    layoutParams.gravity = Gravity.START | Gravity.TOP;
                    layoutParams.x = coords[0];
                    layoutParams.y = coords[1] - dpToPx(22);
                    window.setBackgroundDrawableResource(R.drawable.alertdialogbackgroundw);
                    window.setAttributes(layoutParams);
                }
            }
        });
        mAlertDialog.show();
    }

    /**
     * Opens the tell screen with the forward slide pair.
     */
    public void onClickTellUs(View view) {
        Intent intent = new Intent(this, TellActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    /**
     * A picked Fahrenheit entry stores F and the other entry stores C, and the label refreshes
     * from the stored unit.
     */
    public void onClickTempMeasure(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        alertDialog.setCancelable(true);
        alertDialog.setItems(getStrings(tempValues), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int resourcesId = tempValues[i];
                TemperatureFormatter.TemperatureUnit unit;
                switch (resourcesId) {
                    case R.string.fahrenheit:
                        unit = TemperatureFormatter.TemperatureUnit.F;
                        break;
                    default:
                        unit = TemperatureFormatter.TemperatureUnit.C;
                }
                appSettings.setTemperatureMeasure(unit);
                updateTempText();
            }
        });
        final AlertDialog mAlertDialog = alertDialog.create();
        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Window window = ((AlertDialog) dialogInterface).getWindow();
                if (window != null) {

                    int width = 200;
                    int height = 115;

                    TextView valueText = (TextView) findViewById(R.id.textChosenTempMeasure);
                    int[] coords = new int[2];
                    valueText.getLocationOnScreen(coords);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(mAlertDialog.getWindow().getAttributes());

                    layoutParams.width = dpToPx(width);
                    layoutParams.height = dpToPx(height);
                    layoutParams.gravity = Gravity.START | Gravity.TOP;
                    layoutParams.x = coords[0];
                    layoutParams.y = coords[1] - dpToPx(22);
                    window.setBackgroundDrawableResource(R.drawable.alertdialogbackgroundw);
                    window.setAttributes(layoutParams);
                }
            }
        });

        mAlertDialog.show();



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before the lookups below and before any update method, since
        // each of them finds its label in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        contentLayout = (RelativeLayout) findViewById(R.id.layoutContentItems);
        settingsScroll = (ScrollView) findViewById(R.id.settingsScrollView);

        // From Lollipop on, the scroll view gets a drawable resource. Below that it reuses
        // MainActivity.savedBackground and covers the content with black at alpha 0x55, about one
        // third opaque.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settingsScroll.setBackground(getDrawable(R.drawable.settings_background));
        } else {
            contentLayout.setBackgroundColor(0x55000000);
            settingsScroll.setBackground(MainActivity.savedBackground);
        }

        // Settings load before any update method runs, because each one reads appSettings.
        appSettings = new SettingsStore(getApplicationContext());
        appSettings.load();

        updateTempText();
        updateIntervalText();
        updateLanguageText();
        updateFontText();

        // The version label is the localized prefix followed by a fixed suffix string.
        String appVersion = getString(R.string.app_version);
        TextView tv = (TextView) findViewById(R.id.textSetAppVer);
        tv.setText(appVersion + "1.7.1");

        // The navigation bar color can only be set from Lollipop on, so older versions keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColorPrimary(this));
        }

        // Each update writes only its own label, so the order of these calls relative to the
        // earlier ones does not matter.
        updateNetworkText();
        updateIconsGroupText();
        updateRepresentationText();


    }
}
