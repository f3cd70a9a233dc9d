/*
 * Base for the app's fragments: subclasses give a layout and two init hooks, and may override the
 * empty change and page hooks.
 */
package com.norsadex.digital.timer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and the initViews-then-initData hooks run once per instance; later calls reuse
        // the view.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews();
            initData();
        }
        // A reused view may still sit in its old parent, and adding a view that already has a
        // parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    public void onDataChanged() {

    }

    public void refreshTheme() {

    }


    public void onPageShown() {

    }

    public void onPageHidden() {

    }
}
