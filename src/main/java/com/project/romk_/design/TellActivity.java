/*
 * Shows the tell_us screen in the language saved in SettingsStore and closes with a left-in,
 * right-out slide whether the on-screen back button or the system back key is used.
 */
package com.project.romk_.design;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class TellActivity extends Activity {

    /**
     * Runs before onCreate, so wrapping the base context here makes the layout's resources resolve
     * in the stored language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {//Определяем текущий язык
        SettingsStore settingsStore = new SettingsStore(newBase);
        String currentLang = settingsStore.getLanguage();
        super.attachBaseContext(ConfigContextWrapper.wrap(newBase, currentLang));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {//Код, запускающийся при создании Activity
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tell_us);
    }
    
    public void onClickBackButton(View v) {
        finish();
        // The transition is set after finish() so it applies to this activity's exit.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
