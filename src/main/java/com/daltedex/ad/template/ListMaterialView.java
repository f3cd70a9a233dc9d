/*
 * Supplies a mediation ad renderer with an inflated template_ad_list layout and its title, icon,
 * image, description and button children. getRootView has to be called first; until then every
 * child getter returns null.
 */
package com.daltedex.ad.template;

import android.view.LayoutInflater;
import android.view.View;

import com.norsadex.digital.timer.R;
import com.daltedex.business.bbase;
import com.eldedor.android.mediation.api.ICustomMaterialView;

public class ListMaterialView implements ICustomMaterialView {

    View rootView;

    @Override
    public View getRootView() {
        // A new unattached layout is inflated on each call, replacing the earlier rootView that
        // child lookups use.
        rootView = LayoutInflater.from(bbase.app()).inflate(R.layout.template_ad_list, null);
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
        return rootView.findViewById(R.id.image);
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
