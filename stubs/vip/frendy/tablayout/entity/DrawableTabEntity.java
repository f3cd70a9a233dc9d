// Stand-in for the vip.frendy.tablayout library (not served): a tab with a title and two icon Drawables.
package vip.frendy.tablayout.entity;

import android.graphics.drawable.Drawable;

import vip.frendy.tablayout.listener.CustomTabEntity;

public class DrawableTabEntity implements CustomTabEntity {
    private final String title;
    private final Drawable selectedIcon;
    private final Drawable unselectedIcon;

    public DrawableTabEntity(String title, Drawable selectedIcon, Drawable unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public Drawable getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public Drawable getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
