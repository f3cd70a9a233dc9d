// Stand-in for the vip.frendy.tablayout library (not served): tab clicks of a CommonTabLayout.
package vip.frendy.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
