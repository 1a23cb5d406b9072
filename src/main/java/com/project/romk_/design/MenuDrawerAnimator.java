/*
 * Slides the menu layout up or down and swaps the paired drawer buttons to match. It extends
 * MainActivity to reach the inherited menuTranslation, headerHeight and blurRequested fields,
 * while every view comes from the activity passed to the constructor. animateMenu picks a
 * direction; each direction starts a 200 ms placeholder animation whose start launches a 100 ms
 * translation and whose end flips the button visibilities.
 */
package com.project.romk_.design;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class MenuDrawerAnimator extends MainActivity {
    Activity hostActivity;
    Activity menuHostActivity;
    Activity buttonHostActivity;
    Activity drawerActivity;
    private View layoutMenu;
    private View layoutForMenuButton;
    private View buttonMenuDrawer;
    private View buttonMenuDrawer2;
    private View buttonMenuDrawerDown;
    private View buttonMenuDrawerDown2;

    /**
     * All four Activity fields hold the same activity. Views are looked up once here, so its
     * content view must already contain these ids.
     */
    MenuDrawerAnimator(Activity activity){
        hostActivity = activity;
        menuHostActivity = activity;
        buttonHostActivity = activity;
        drawerActivity = activity;
        layoutMenu = hostActivity.findViewById(R.id.layoutMenu);
        layoutForMenuButton = menuHostActivity.findViewById(R.id.layoutForMenuButton);
        buttonMenuDrawer = buttonHostActivity.findViewById(R.id.buttonMenuDrawer);
        buttonMenuDrawer2 = buttonHostActivity.findViewById(R.id.buttonMenuDrawer2);
        buttonMenuDrawerDown = buttonHostActivity.findViewById(R.id.buttonMenuDrawerDown);
        buttonMenuDrawerDown2 = buttonHostActivity.findViewById(R.id.buttonMenuDrawerDown2);
    }

    public final void animateDown(View view) {
        // All offsets are zero, so this animation moves nothing; it only supplies start and end
        // callbacks 200 ms apart.
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, 0f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // The real movement: layoutMenu slides to menuTranslation over 100 ms, finishing
                // before the 200 ms end callback runs.
                layoutMenu.animate().translationY(menuTranslation).setDuration(100);
            }
            
            public void onAnimationRepeat(Animation animation) {
            }
            
            public void onAnimationEnd(Animation animation) {
                // Closed state: the main drawer button and the second down button show, their
                // partners hide, the button strip turns transparent and the blur flag clears.
                layoutForMenuButton.setBackgroundColor(Color.TRANSPARENT);
                buttonMenuDrawer2.setVisibility(View.INVISIBLE);
                buttonMenuDrawer.setVisibility(View.VISIBLE);
                buttonMenuDrawerDown.setVisibility(View.INVISIBLE);
                buttonMenuDrawerDown2.setVisibility(View.VISIBLE);
                blurRequested = false;
            }
        });
        layoutMenu.startAnimation(animation);
    }

    public final void animateUp(View view) {
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, 0f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // Moves the menu up by headerHeight; unlike the closing path, the end callback
                // leaves the background and blur flag unchanged.
                layoutMenu.animate().translationY(0 - headerHeight).setDuration(100);
            }
            
            public void onAnimationRepeat(Animation animation) {
            }
            
            public void onAnimationEnd(Animation animation) {
                // Open state mirrors the closed one, with buttonMenuDrawer2 and
                // buttonMenuDrawerDown shown.
                buttonMenuDrawer.setVisibility(View.INVISIBLE);
                buttonMenuDrawer2.setVisibility(View.VISIBLE);
                buttonMenuDrawerDown2.setVisibility(View.INVISIBLE);
                buttonMenuDrawerDown.setVisibility(View.VISIBLE);
            }
        });
        layoutMenu.startAnimation(animation);
    }

    /**
     * 0 closes the menu, moving it down out of sight, and 1 opens it, moving it up; any other value
     * does nothing.
     */
    public final void animateMenu(int drawerDirection) {
        switch (drawerDirection) {
            case 0:
                animateDown(layoutMenu);
                break;
            case 1:
                animateUp(layoutMenu);
                break;
        }
    }
}
