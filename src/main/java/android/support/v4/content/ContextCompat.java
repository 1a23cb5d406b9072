/*
 * Static helpers that pick a framework call by the running SDK level, so callers get a color,
 * drawable, color state list or started activity stack without their own version checks. Only the
 * oldest drawable branch uses the shared TypedValue and its lock.
 */
package android.support.v4.content;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import com.project.romk_.design.R;

public class ContextCompat {
    private static final Object lock = new Object();
    private static TypedValue tempValue;

    public static final int getColorPrimary(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Marshmallow the context call is used; below it the Resources call without a
            // theme argument is used.
            return c.getColor(R.color.colorPrimary);
        } else {
            return c.getResources().getColor(R.color.colorPrimary);
        }
    }

    public static final Drawable getDrawable(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(id);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return context.getResources().getDrawable(id);
        } else {
            // resolve the resource id first, then load the drawable outside the lock
            int resourceId;
            // The static tempValue is shared by all callers, so it is created, filled and read
            // only while holding lock.
            synchronized (lock) {
                if (tempValue == null) {
                    tempValue = new TypedValue();
                }
                Resources r = context.getResources();
                // Passing true resolves references, so resourceId holds the final drawable id even
                // when id refers to another resource.
                r.getValue(id, tempValue, true);
                resourceId = tempValue.resourceId;
            }
            return context.getResources().getDrawable(resourceId);
        }
    }

    public static boolean startActivities(Context context, Intent[] intents) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The null options bundle means no launch options are given; the intents are started
            // in array order with the last one on top.
            context.startActivities(intents, null);
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            context.startActivities(intents);
            return true;
        } else {
            // Below Honeycomb nothing is started, and false reports that to the caller.
            return false;
        }
    }

    public static final ColorStateList getColorStateList(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(id);
        } else {
            return context.getResources().getColorStateList(id);
        }
    }
}
