/*
 * Callback that hands a chosen Skin back to its listener.
 */
package com.norsadex.digital.timer.interfaces;

import com.norsadex.digital.timer.model.entity.Skin;

public interface SkinListener {
    void onSkinSelected(Skin skin);
}
