/*
 * Slides views horizontally with TranslateAnimation over a given duration in milliseconds, using a
 * view's current width as the distance. The single-view forms move the view itself and set its
 * visibility when the slide ends. The two-view forms move nextView by the width of view and, when
 * that ends, start a zero-offset animation on nextView. Each width is read when the call is made,
 * so a view that isn't laid out yet has width 0 and does not move.
 */
package com.talvavel.store.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AppStoreAnimationUtils {

    public static void slideLeftAnimation(final View view, long duration) {
        // Starts one full width to the left and ends at the laid-out position. With width 300 it
        // runs from x -300 to 0.
        TranslateAnimation slideAnimation = new TranslateAnimation(-1 * view.getWidth(), 0, 0, 0);
        slideAnimation.setDuration(duration);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                view.setVisibility(View.VISIBLE);
            }
        });
        view.startAnimation(slideAnimation);
    }

    public static void slideLeftAnimation(final View view, final View nextView, long duration) {
        // Moves nextView, not view, rightward by view's width. With width 300 it goes from 0 to
        // 300.
        TranslateAnimation slideLeftAnimation = new TranslateAnimation(0, view.getWidth(), 0,0);
        slideLeftAnimation.setDuration(duration);

        slideLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The zero-offset animation replaces the finished one, so nextView is drawn at its
                // laid-out position afterwards.
                TranslateAnimation slideLeftAnimation2 = new TranslateAnimation(0, 0, 0, 0);
                nextView.setAnimation(slideLeftAnimation2);
                nextView.startAnimation(slideLeftAnimation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        nextView.startAnimation(slideLeftAnimation);
    }

    public static void slideRightAnimation(final View view, long duration) {
        // Moves the view leftward by its own width, from 0 to -300 for width 300, then sets it
        // GONE so it no longer takes layout space.
        TranslateAnimation slideAnimation = new TranslateAnimation(0, -1 * view.getWidth(), 0, 0);
        slideAnimation.setDuration(duration);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(slideAnimation);
    }

    public static void slideRightAnimation(final View view, final View nextView, long duration) {
        // Applies the same leftward move to nextView using view's width, and view itself is not
        // animated.
        TranslateAnimation slideRightAnimation = new TranslateAnimation(0, -1 * view.getWidth(), 0,0);
        slideRightAnimation.setDuration(duration);

        slideRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TranslateAnimation slideRightAnimation2 = new TranslateAnimation(0, 0, 0, 0);
                nextView.setAnimation(slideRightAnimation2);
                nextView.startAnimation(slideRightAnimation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        nextView.startAnimation(slideRightAnimation);
    }
}
