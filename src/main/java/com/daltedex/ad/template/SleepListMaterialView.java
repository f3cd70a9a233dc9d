/*
 * Supplies a mediation ad renderer with an inflated template_ad_sleep_list layout and its
 * children. Unlike the other templates, the banner comes from the view with id banner, not image.
 * Each getter returns null before getRootView runs.
 */
package com.daltedex.ad.template;

import android.view.LayoutInflater;
import android.view.View;

import com.norsadex.digital.timer.R;
import com.daltedex.business.bbase;
import com.eldedor.android.mediation.api.ICustomMaterialView;

public class SleepListMaterialView implements ICustomMaterialView {

    View rootView;

    @Override
    public View getRootView() {
        // Each call inflates a fresh tree with no parent and replaces the stored rootView.
        rootView = LayoutInflater.from(bbase.app()).inflate(R.layout.template_ad_sleep_list, null);
        return rootView;
    }

    @Override
    public View getTitleView() {
        if (rootView == null) return null;
        return rootView.findViewById(R.id.title);
    }

    @Override
    public View getIconView() {
        if (rootView == null) return null;
        return rootView.findViewById(R.id.icon);
    }

    @Override
    public View getBannerView() {
        if (rootView == null) return null;
        return rootView.findViewById(R.id.banner);
    }

    @Override
    public View getDescriptionView() {
        if (rootView == null) return null;
        return rootView.findViewById(R.id.description);
    }

    @Override
    public View getCTAView() {
        if (rootView == null) return null;
        return rootView.findViewById(R.id.button);
    }
}
