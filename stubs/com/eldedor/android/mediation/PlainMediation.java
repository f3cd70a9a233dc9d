// Stand-in for the eldedor ad mediation (not served) and the ad networks behind it: a plain local
// network. A request for a slot makes a plain material from the slot id and answers on the main
// thread; nothing leaves the machine.
package com.eldedor.android.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.IMaterialMediaView;
import com.eldedor.android.mediation.api.IMediation;
import com.eldedor.android.mediation.api.IMediationManager;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.IStripMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The mediation and its manager in one: loaded materials wait by slot id until fetched. */
public class PlainMediation implements IMediation, IMediationManager {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, ArrayDeque<PlainMaterial>> loaded = new HashMap<>();

    public PlainMediation(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public IMediationManager getMediationManager() {
        return this;
    }

    @Override
    public View registerCustomMaterialView(ICustomMaterialView customView, IEmbeddedMaterial material, float widthHeightRatio) {
        return registerCustomMaterialView(customView, material);
    }

    /** Inflates the custom view once and makes a tap on it a click on the material. */
    @Override
    public View registerCustomMaterialView(ICustomMaterialView customView, final IEmbeddedMaterial material) {
        View root = customView.getRootView();
        root.setOnClickListener(v -> ((PlainMaterial) material).click());
        return root;
    }

    /** A plain block of the material's colour in place of its picture. */
    @Override
    public IMaterialMediaView createMaterialMediaView() {
        final View view = new View(context) {
            /** Its own height, as an ad's picture has, not all that a WRAP_CONTENT parent allows. */
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                        resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            }
        };
        view.setMinimumHeight((int) (120 * context.getResources().getDisplayMetrics().density));
        return new IMaterialMediaView() {
            @Override
            public void setMediaStyle(int mediaStyle) {
            }

            @Override
            public void setEmbeddedMaterial(IEmbeddedMaterial material) {
                view.setBackgroundColor(PlainMaterial.COLOR);
            }

            @Override
            public void setFitType(int fitType) {
            }

            @Override
            public View getView() {
                return view;
            }
        };
    }

    @Override
    public void depositMaterial(long originId, IMaterial material) {
    }

    /** Every request fills: its own material waits for the slot and the callback runs on the main thread. */
    @Override
    public void requestMaterial(int mask, LoadMaterialCallBack callBack) {
        synchronized (loaded) {
            loaded.computeIfAbsent(mask, slot -> new ArrayDeque<>()).add(new PlainMaterial(context, mask));
        }
        main.post(callBack::onLoaded);
    }

    @Override
    public List<IEmbeddedMaterial> fetchEmbeddedMaterial(int id) {
        PlainMaterial material = take(id);
        return material == null ? Collections.<IEmbeddedMaterial>emptyList() : Collections.<IEmbeddedMaterial>singletonList(material);
    }

    @Override
    public IStripMaterial fetchStripMaterial(int id) {
        return null;
    }

    @Override
    public IPopupMaterial fetchPopupMaterial(int id) {
        return take(id);
    }

    @Override
    public void finishRequest(int mask) {
    }

    private PlainMaterial take(int id) {
        synchronized (loaded) {
            return loaded.containsKey(id) ? loaded.get(id).poll() : null;
        }
    }
}
