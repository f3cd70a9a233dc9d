// Stand-in for the vip.frendy.tablayout library (a FlycoTabLayout fork, not served): a row of equal tabs, each an
// icon over a title with a red dot / message badge; optionally switches fragments in a container (show/hide).
package vip.frendy.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vip.frendy.tablayout.listener.CustomTabEntity;
import vip.frendy.tablayout.listener.OnTabSelectListener;

public class CommonTabLayout extends LinearLayout {
    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private final ArrayList<ImageView> icons = new ArrayList<>();
    private final ArrayList<TextView> titles = new ArrayList<>();
    private final ArrayList<TextView> badges = new ArrayList<>();
    private int currentTab;
    private int textSelectColor = Color.WHITE;
    private int textUnselectColor = Color.LTGRAY;
    private OnTabSelectListener listener;
    private FragmentManager fragmentManager;
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** (Re)builds the tabs; the current tab and the fragments stay. */
    public void setTabData(ArrayList<CustomTabEntity> entities) {
        // An empty list here just leaves the layout with no tabs, while FlycoTabLayout throws
        // IllegalStateException for a null or empty list.
        tabEntities.clear();
        tabEntities.addAll(entities);
        removeAllViews();
        icons.clear();
        titles.clear();
        badges.clear();
        for (int i = 0; i < tabEntities.size(); i++) {
            addView(createTab(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabSelection();
    }

    /**
     * Tabs plus one fragment per tab in containerViewId, added under tags[i]. A fragment already in the manager under
     * that tag (after recreation) is used instead of fragments[i].
     */
    public void setTabData(ArrayList<CustomTabEntity> entities, FragmentActivity activity, int containerViewId,
                           ArrayList<Fragment> fragmentList, ArrayList<String> tags) {
        fragmentManager = activity.getSupportFragmentManager();
        fragments.clear();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < tags.size(); i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(tags.get(i));
            if (fragment == null && i < fragmentList.size()) {
                fragment = fragmentList.get(i);
                ft.add(containerViewId, fragment, tags.get(i));
            }
            fragments.add(fragment);
        }
        ft.commitAllowingStateLoss();
        setTabData(entities);
        showFragment();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Selects a tab without calling the listener (as FlycoTabLayout does). */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection();
        showFragment();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabSelection();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabSelection();
    }

    /** A small red dot at the tab's icon. */
    public void showDot(int position) {
        TextView badge = badges.get(position);
        badge.setText("");
        badge.setPadding(0, 0, 0, 0);
        badge.getLayoutParams().width = dp(8);
        badge.getLayoutParams().height = dp(8);
        badge.setVisibility(VISIBLE);
        badge.requestLayout();
    }

    /** A red badge with text, e.g. "new". */
    public void showMsg(int position, String msg) {
        TextView badge = badges.get(position);
        badge.setText(msg);
        badge.setPadding(dp(4), 0, dp(4), 0);
        badge.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
        badge.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
        badge.setVisibility(VISIBLE);
        badge.requestLayout();
    }

    /** Hides the dot or message of the tab. */
    public void hideMsg(int position) {
        badges.get(position).setVisibility(GONE);
    }

    private View createTab(final int position) {
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        content.addView(icon, new LayoutParams(dp(24), dp(24)));
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setText(tabEntities.get(position).getTabTitle());
        content.addView(title);

        TextView badge = new TextView(context);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badge.setTextColor(Color.WHITE);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(dp(8));
        badge.setBackground(background);
        badge.setVisibility(GONE);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = dp(20);
        badgeParams.topMargin = dp(4);

        FrameLayout tab = new FrameLayout(context);
        tab.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        tab.addView(badge, badgeParams);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (listener != null) listener.onTabSelect(position);
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        icons.add(icon);
        titles.add(title);
        badges.add(badge);
        return tab;
    }

    private void updateTabSelection() {
        for (int i = 0; i < titles.size(); i++) {
            boolean selected = i == currentTab;
            titles.get(i).setTextColor(selected ? textSelectColor : textUnselectColor);
            CustomTabEntity entity = tabEntities.get(i);
            icons.get(i).setImageDrawable(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
        }
    }

    private void showFragment() {
        if (fragmentManager == null) return;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment == null) continue;
            if (i == currentTab) ft.show(fragment);
            else ft.hide(fragment);
        }
        ft.commitAllowingStateLoss();
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
