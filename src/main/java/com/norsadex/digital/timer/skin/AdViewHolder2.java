/*
 * Shows an embedded ad in a list row and lets the row's close button ask its owner to refresh.
 * show hides both views, logs a feature view for the material id, and then asks bbase.hades()
 * whether an ad may load. Only after that check succeeds does it fetch the ad into adView. Only a
 * successful fetch makes the ad and the close button visible.
 */
package com.norsadex.digital.timer.skin;

import android.view.View;
import android.widget.ImageView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.interfaces.Refreshable;
import com.daltedex.ad.template.SleepListMaterialView;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.HadesManager;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;

public class AdViewHolder2 extends WorldCupViewHolder {
    private Refreshable listener;
    private BBaseMaterialViewCompat adView;
    private ImageView closeView;

    public AdViewHolder2(View itemView, Refreshable listener) {
        super(itemView);
        adView = itemView.findViewById(R.id.ad_view);
        closeView = itemView.findViewById(R.id.close);
        this.listener = listener;
    }

    public void show() {
        // Both views start hidden so that a recycled row shows no stale ad while the load is
        // pending. OnError and OnTokenFail change nothing, so in those cases the row stays hidden.
        adView.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
        // Reads the id from entry 6 of the account's "others" materials.
        final int davinciId = bbase.account().getMaterial().getOthers().get(6).getDavinciId();
        final ICustomMaterialView materialView = new SleepListMaterialView();
        bbase.usage().recordADFeaturePv(davinciId);
        bbase.hades().checkCanLoad(new HadesManager.OnCheckCanLoadCallBack() {
            @Override
            public void OnSuccess() {
                bbase.hades().showEmbeddedUseBBase(davinciId, adView, materialView, new HadesManager.OnEmbeddedMaterialFetchCallback() {
                    @Override
                    public void onFailed() {
                        adView.setVisibility(View.GONE);
                        closeView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(IEmbeddedMaterial embeddedMaterial) {
                        adView.setVisibility(View.VISIBLE);
                        closeView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void OnError() {

            }

            @Override
            public void OnTokenFail() {

            }
        });

        // This listener is set on every show call and replaces the earlier one. With a null
        // listener, a tap on close does nothing.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.refresh();
                }
            }
        });
    }

}
