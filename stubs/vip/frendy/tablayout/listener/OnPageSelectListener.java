// Stand-in for the vip.frendy.tablayout library (not served): page changes seen by a SlidingTabLayout.
package vip.frendy.tablayout.listener;

public interface OnPageSelectListener {
    void onPageSelected(int position);
}
