/*
 * A FrameLayout that binds one embedded ad material to a custom material view. The mediation
 * object in HadesSdk registers the custom view with the material. After that, the title, icon,
 * banner media, description and action text are filled from the material, and the registered view
 * is added as this container's child.
 */
package com.daltedex.business.func.hades;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.R;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterialMediaView;

public class BBaseMaterialViewCompat extends FrameLayout {
    public BBaseMaterialViewCompat(Context context) {
        super(context);
    }

    public BBaseMaterialViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBaseMaterialViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void registerCustomMaterialView(ICustomMaterialView customMaterialView, IEmbeddedMaterial material) {
        // Uses media style 0.
        registerCustomMaterialView(customMaterialView, material, 0);
    }

    public void registerCustomMaterialView(ICustomMaterialView customMaterialView, IEmbeddedMaterial material, int mediaStyle) {
        // With a null view or material the call returns, and the current children stay.
        if (customMaterialView == null || material == null) {
            return;
        }
        // Any exception ends binding at that step and is swallowed, so the container may be left
        // empty or partly filled.
        try {
            // Clearing first keeps a single material view in the container across calls.
            removeAllViews();
            View materialView;
            // A BBaseCustomView also passes its own width-to-height ratio to registration.
            if (customMaterialView instanceof BBaseCustomView) {
                materialView = HadesSdk.mediation.registerCustomMaterialView(customMaterialView, material, ((BBaseCustomView) customMaterialView).widthHeightRatio());
            } else {
                materialView = HadesSdk.mediation.registerCustomMaterialView(customMaterialView, material);
            }
            // Each slot is filled only when its view exists and is the expected widget type; views
            // of other types are left as they are.
            if (customMaterialView.getTitleView() != null && customMaterialView.getTitleView() instanceof TextView) {
                ((TextView) customMaterialView.getTitleView()).setText(material.getTitle());
            }
            if (customMaterialView.getIconView() != null && customMaterialView.getIconView() instanceof ImageView) {
                if (material.hasIcon()) {
                    material.loadIcon((ImageView) customMaterialView.getIconView());
                } else {
                    // Without an icon, the icon view is hidden rather than left blank.
                    customMaterialView.getIconView().setVisibility(GONE);
                }
            }
            // On every call, a new media view configured with the given style and material is
            // appended to the banner frame at full width and content height.
            if (customMaterialView.getBannerView() != null && customMaterialView.getBannerView() instanceof FrameLayout) {
                IMaterialMediaView materialMediaView = HadesSdk.mediation.createMaterialMediaView();
                materialMediaView.setMediaStyle(mediaStyle);
                materialMediaView.setEmbeddedMaterial(material);
                materialMediaView.setFitType(1);
                View mediaView = materialMediaView.getView();
                mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((FrameLayout) customMaterialView.getBannerView()).addView(mediaView);
            }
            if (customMaterialView.getDescriptionView() != null && customMaterialView.getDescriptionView() instanceof TextView) {
                if (!TextUtils.isEmpty(material.getDescription())) {
                    ((TextView) customMaterialView.getDescriptionView()).setText(material.getDescription());
                } else {
                    // An empty description hides its view.
                    customMaterialView.getDescriptionView().setVisibility(GONE);
                }
            }
            // An empty action title falls back to the open_connection string resource.
            if (customMaterialView.getCTAView() != null && customMaterialView.getCTAView() instanceof TextView) {
                if (!TextUtils.isEmpty(material.getActionTitle())) {
                    ((TextView) customMaterialView.getCTAView()).setText(material.getActionTitle());
                } else {
                    ((TextView) customMaterialView.getCTAView()).setText(R.string.open_connection);
                }
            }
            // Registration may return null; then the slots are filled but nothing is added.
            if (materialView != null) {
                materialView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                addView(materialView);
            }
        } catch (Exception e) {
        }
    }
}
