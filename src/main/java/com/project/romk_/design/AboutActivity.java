/*
 * Shows the about screen with the app version in the language stored in the settings, and closes
 * with a slide-back animation whether it is left by the back key or the on-screen button.
 */
package com.project.romk_.design;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends Activity {
    protected void attachBaseContext(Context context) {
        // The base context is wrapped before onCreate runs, so strings and layouts loaded later
        // use the stored language.
        super.attachBaseContext(ConfigContextWrapper.wrap(context, new SettingsStore(context).getLanguage()));
    }

    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    public void onClickBackButton(View view) {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    protected void onCreate(Bundle savedInstanceState) {
        String packageVersion;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        packageVersion = getString(R.string.app_version);
        TextView appVersion = (TextView) findViewById(R.id.textAppVersion);
        // The label text is the localized prefix followed by the fixed version literal.
        appVersion.setText(packageVersion + "1.7.1");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColorPrimary(this));
        }
    }
}
