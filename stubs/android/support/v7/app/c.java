// Stand-in for the support library's android.support.v7.app.c (its compatibility activity), which
// can't be had here: a framework Activity whose c().a() hands on to the framework's action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class c extends Activity {

    public c c() {
        return this;
    }

    public Bar a() {
        return new Bar(getActionBar());
    }

    public static final class Bar {
        private final ActionBar actionBar;

        Bar(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        // Both leave the action bar showing: its menu leads to Settings and Exit.
        public void a() {
            actionBar.show();
        }

        public void b() {
            actionBar.show();
        }
    }
}
