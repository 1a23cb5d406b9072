package com.project.romk_.design;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Extends MainActivity only for the fields menuTranslation, headerHeight and blurRequested. Used
 * without qualification, they are this object's own inherited fields, not those of the activity
 * passed in.
 */
final class MenuDrawerAnimator extends MainActivity {
    Activity hostActivity;
    Activity menuHostActivity;
    Activity buttonHostActivity;
    Activity drawerActivity;
    private View menuLayout2;
    private View menuButtonLayout2;
    private View menuDrawerButton3;
    private View menuDrawerButton22;
    private View menuDrawerDownButton3;
    private View menuDrawerDownButton2;

    /**
     * All four activity fields hold the same activity. The views are looked up once, so the
     * activity's layout holding these ids must already be set, or later calls fail on null views.
     */
    MenuDrawerAnimator(Activity activity){
        hostActivity = activity;
        menuHostActivity = activity;
        buttonHostActivity = activity;
        drawerActivity = activity;
        menuLayout2 = hostActivity.findViewById(R.id.layoutMenu);
        menuButtonLayout2 = menuHostActivity.findViewById(R.id.layoutForMenuButton);
        menuDrawerButton3 = buttonHostActivity.findViewById(R.id.buttonMenuDrawer);
        menuDrawerButton22 = buttonHostActivity.findViewById(R.id.buttonMenuDrawer2);
        menuDrawerDownButton3 = buttonHostActivity.findViewById(R.id.buttonMenuDrawerDown);
        menuDrawerDownButton2 = buttonHostActivity.findViewById(R.id.buttonMenuDrawerDown2);
    }

    /**
     * The view argument is not used; the menu layout is always the one animated.
     */
    public final void anAnimationDown(View view) {
        // A zero-distance 200 ms translation serves only as a timer. Its start moves the menu with
        // a 100 ms property animation, and its end swaps the buttons once both have finished.
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, 0f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                menuLayout2.animate().translationY(menuTranslation).setDuration(100);
            }
            
            public void onAnimationRepeat(Animation animation) {
            }
            
            public void onAnimationEnd(Animation animation) {
                // Color 0 is fully transparent.
                menuButtonLayout2.setBackgroundColor(0);
                menuDrawerButton22.setVisibility(View.INVISIBLE);
                menuDrawerButton3.setVisibility(View.VISIBLE);
                menuDrawerDownButton3.setVisibility(View.INVISIBLE);
                menuDrawerDownButton2.setVisibility(View.VISIBLE);
                blurRequested = false;
            }
        });
        menuLayout2.startAnimation(animation);
    }

    public final void anAnimationUp(View view) {
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, 0f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // A negative translation moves the menu up by headerHeight, out of view above its
                // normal position.
                menuLayout2.animate().translationY(0 - headerHeight).setDuration(100);
            }
            
            public void onAnimationRepeat(Animation animation) {
            }
            
            public void onAnimationEnd(Animation animation) {
                menuDrawerButton3.setVisibility(View.INVISIBLE);
                menuDrawerButton22.setVisibility(View.VISIBLE);
                menuDrawerDownButton2.setVisibility(View.INVISIBLE);
                menuDrawerDownButton3.setVisibility(View.VISIBLE);
            }
        });
        menuLayout2.startAnimation(animation);
    }

    /**
     * 0 opens the menu downward and 1 closes it upward; any other value does nothing.
     */
    public final void animateMenu(int drawerDirection) {
        switch (drawerDirection) {
            case 0:
                anAnimationDown(menuLayout2);
                break;
            case 1:
                anAnimationUp(menuLayout2);
                break;
        }
    }
}
