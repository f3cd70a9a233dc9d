// Stand-in for the vip.frendy.tablayout library (a FlycoTabLayout fork, not served): one tab of a CommonTabLayout.
package vip.frendy.tablayout.listener;

import android.graphics.drawable.Drawable;

public interface CustomTabEntity {
    String getTabTitle();

    Drawable getTabSelectedIcon();

    Drawable getTabUnselectedIcon();
}
