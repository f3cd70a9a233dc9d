/*
 * Loads an embedded ad into a list row and wires its close button. showAd reads an id from the
 * first material entry, reports it through recordADFeaturePv and calls checkCanLoad. If loading is
 * allowed, it fetches the ad into the row's container, then shows the container and close button
 * on success and hides both on failure. Tapping close asks the Refreshable given at construction
 * to refresh.
 */
package com.norsadex.digital.timer.skin;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.interfaces.Refreshable;
import com.daltedex.ad.template.ListMaterialView;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.HadesManager;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;

public class AdViewHolder extends WorldCupViewHolder {
    private Context context;
    private Refreshable listener;
    private ImageView closeView;

    public AdViewHolder(View itemView, Refreshable listener) {
        super(itemView);
        context = itemView.getContext();
        this.listener = listener;
        closeView = itemView.findViewById(R.id.close);


    }

    public void showAd() {
        // Expects the material's others list to hold at least one entry; get(0) throws on an empty
        // list.
        final int davinciId = bbase.account().getMaterial().getOthers().get(0).getDavinciId();

        final BBaseMaterialViewCompat materialView = itemView.findViewById(R.id.embedded_container);
        final ICustomMaterialView customView = new ListMaterialView();
        bbase.usage().recordADFeaturePv(davinciId);
        bbase.hades().checkCanLoad(new HadesManager.OnCheckCanLoadCallBack() {
            @Override
            public void OnSuccess() {
                bbase.hades().showEmbeddedUseBBase(davinciId, materialView, customView, new HadesManager.OnEmbeddedMaterialFetchCallback() {
                    @Override
                    public void onFailed() {
                        materialView.setVisibility(View.GONE);
                        closeView.setVisibility(View.GONE);

                    }

                    @Override
                    public void onSuccess(IEmbeddedMaterial material) {
                        materialView.setVisibility(View.VISIBLE);
                        closeView.setVisibility(View.VISIBLE);
                    }

                });
            }

            // On error or token failure nothing is changed, so the container and close button keep
            // whatever visibility they already had.
            @Override
            public void OnError() {

            }

            @Override
            public void OnTokenFail() {

            }
        });

        // setOnClickListener replaces any earlier listener, so calling showAd again still leaves
        // exactly one close handler.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.refresh();
                }
            }
        });
    }
}
