/*
 * Hides a bottom navigation bar while nested content scrolls down and brings it back on scroll up,
 * as a CoordinatorLayout behavior. onLayoutChild records the bar's height on each layout.
 * onNestedScroll then slides the bar down by that height or back to zero, according to the sign of
 * the consumed vertical scroll.
 */
package com.seldetec.fynapp.Activities;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {
    /**
     * Bar height in pixels from the latest layout. It is zero until the first layout pass.
     */
    private int height;

    // CoordinatorLayout builds a behavior named by app:layout_behavior through this constructor.
    public BottomNavigationViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, BottomNavigationView child, int layoutDirection) {
        height = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // A positive consumed dy means content scrolled toward its end. Zero leaves the bar where
        // it is.
        if (dyConsumed > 0) {
            slideDown(child);
        } else if (dyConsumed < 0) {
            slideUp(child);
        }

    }

    private void slideUp(BottomNavigationView child) {
        child.clearAnimation();
        // 200 ms slide back to the bar's laid-out position.
        child.animate().translationY(0).setDuration(200);
    }

    private void slideDown(BottomNavigationView child) {
        child.clearAnimation();
        // Translating by the full height moves the bar just below its laid-out position.
        child.animate().translationY(height).setDuration(200);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Accepts only vertical nested scrolls, so horizontal scrolling never moves the bar.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

}
