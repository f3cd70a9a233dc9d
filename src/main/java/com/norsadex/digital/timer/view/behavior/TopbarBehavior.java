package com.norsadex.digital.timer.view.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TopbarBehavior extends CoordinatorLayout.Behavior<TextView> {

    private int mStartY;

    public TopbarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, TextView child, View dependency) {
        // Any LinearLayout sibling drives this bar's position and fade.
        return dependency instanceof LinearLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, TextView child, View dependency) {
        // The first nonzero Y of the dependency is kept as the start. fraction is its current Y over
        // that start: at 1 the bar sits one height above and is transparent, and at 0 it sits at 0
        // and is opaque.
        if (mStartY == 0) {
            mStartY = (int) dependency.getY();
        }
        float fraction = dependency.getY() / mStartY;
        child.setY(child.getHeight() * (1 - fraction) - child.getHeight());
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1 - fraction);
        child.startAnimation(alphaAnimation);
        return true;
    }
}
