/*
 * Front end over the FlashController singleton that chooses the Camera2 or legacy torch path by
 * API level and keeps the last reported on/off state. VerifyError is caught around each controller
 * call, so a class that fails to verify on an older device only prints a trace. init must run
 * before toggle so the controller has a context.
 */
package com.norsadex.digital.timer.flash;

import android.content.Context;

public class FlashManager {
    private static FlashManager instance;
    /**
     * Mirrors the controller's return value. On the Camera2 path it becomes true when opening is
     * requested, before the torch actually lights.
     */
    private boolean flashOn = false;

    public static FlashManager getInstance() {
        if (instance == null) {
            instance = new FlashManager();
        }
        return instance;
    }

    /**
     * 在初始化的时候设置相机Context
     */
    public void init(Context context) {
        try {
            FlashController.getInstance().setContext(context);
        } catch (VerifyError e) {
            e.printStackTrace();
        }
    }

    public void toggle() {
        try {
            if (FlashController.getInstance().isCamera2Supported()) {
                flashOn = FlashController.getInstance().toggleTorch();
            } else {
                flashOn = FlashController.getInstance().toggleLegacyTorch();
            }
        } catch (VerifyError e) {
            e.printStackTrace();
        }
    }

    /**
     * On the legacy path it toggles only when flashOn is true, because toggling a torch that is
     * off would turn it on.
     */
    public void turnOff() {
        try {
            if (FlashController.getInstance().isCamera2Supported()) {
                FlashController.getInstance().release();
            } else if (flashOn) {
                // The legacy toggle switches the lit torch off.
                FlashController.getInstance().toggleLegacyTorch();
            }
            flashOn = false;
        } catch (VerifyError e) {
            e.printStackTrace();
        }
    }

    public boolean isOn() {
        return flashOn;
    }
}
