// Stand-in for the ad networks' materials behind the eldedor mediation (not served): a plain ad
// made from the slot id, shown as a native ad or as a popup (PopupActivity); nothing leaves the
// machine.
package com.eldedor.android.mediation;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;

/**
 * A popup closes on its close button, or by itself after 3 s as a timed interstitial does.
 */
public class PlainMaterial implements IEmbeddedMaterial, IPopupMaterial {
    public static final String ACTION_SHOW_POPUP = "com.eldedor.android.mediation.SHOW_POPUP";
    static final int COLOR = 0xFF3F7FBF;

    /** The popup being shown, for PopupActivity. */
    static PlainMaterial popup;

    private final Context context;
    private final int slot;
    private OnMaterialClickListener clickListener;
    private OnMaterialCloseListener closeListener;
    private boolean closed;
    PopupActivity activity;

    PlainMaterial(Context context, int slot) {
        this.context = context;
        this.slot = slot;
    }

    @Override
    public String getTitle() {
        return "Ad " + slot;
    }

    @Override
    public boolean hasIcon() {
        return true;
    }

    @Override
    public void loadIcon(ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(COLOR));
    }

    @Override
    public String getDescription() {
        return "A plain ad for slot " + slot;
    }

    @Override
    public String getActionTitle() {
        return "Open";
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void setOnMaterialClickListener(OnMaterialClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setOnMaterialCloseListener(OnMaterialCloseListener listener) {
        closeListener = listener;
    }

    @Override
    public void showAsPopup() {
        popup = this;
        context.startActivity(new Intent(ACTION_SHOW_POPUP).setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        new Handler(Looper.getMainLooper()).postDelayed(this::close, 3000);
    }

    void click() {
        if (clickListener != null) {
            clickListener.onMaterialClick();
        }
    }

    void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (activity != null) {
            activity.finish();
        }
        if (closeListener != null) {
            closeListener.onMaterialClose();
        }
    }
}
