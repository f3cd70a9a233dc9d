/*
 * Shows a full-screen launch screen and then hands off to the main screen. onCreate starts a
 * config load, a popup load and a phone-state permission request together. Either permission
 * answer leads to startSplashTimer, which plays the entry animations and runs showAdOrFinish after
 * delayMillis. The popup listener fills popupMaterial and popupType, and showAdOrFinish reads them
 * later: if they are set by then, the popup shows and the main screen opens when it closes;
 * otherwise the main screen opens at once.
 */
package com.norsadex.digital.timer.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.dialog.Navigator;
import com.norsadex.digital.timer.extension.AnimationExt;
import com.norsadex.digital.timer.model.DataManager;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.entity.Config;
import com.norsadex.digital.timer.net.callback.ResultCallback;
import com.daltedex.async.SingleAsyncExecutor;
import com.daltedex.sdk.popup.PopupManager;
import com.daltedex.threading.MainThreadRunner;
import com.gz.gb.gbpermisson.GbPermission;
import com.gz.gb.gbpermisson.callback.PermissionCallback;
import com.eldedor.android.mediation.api.IPopupMaterial;

import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * Wait in milliseconds between the permission answer and the popup-or-main step, so 5000 gives
     * a five-second launch screen.
     */
    private long delayMillis = 5000;

    /**
     * Written by the popup load listener and read by showAdOrFinish; popupType must be above 0 for
     * the popup to count as loaded.
     */
    public IPopupMaterial popupMaterial = null;
    public int popupType = 0;
    public PopupManager popupManager = null;
    private String[] permissions = {Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*
         * Full screen
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above has to come before setContentView, because Android rejects
        // window features once content is set. These flags and HIDE_NAVIGATION make the splash
        // fill the screen.
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(attrs);

        setContentView(R.layout.activity_splash);
        // The config result is not used here, and both callbacks ignore their outcome, so a failed
        // load neither delays nor blocks the launch.
        DataManager.Companion.getInstance().loadConfig(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                onConfigLoaded((Config) response);
            }

            @Override
            public void onFail(String errorMsg) {
                // Do nothing
            }

            public void onConfigLoaded(Config config){
                // Do nothing
            }
        });
        popupManager = new PopupManager();
        // Runs alongside the permission request and the timer; if it has not reported when
        // showAdOrFinish runs, the splash moves on without a popup.
        popupManager.loadPopup(new PopupManager.LoadListener() {
            @Override
            public void onLoaded(IPopupMaterial material, int type) {
                popupMaterial = material;
                popupType = type;
            }
        });
        // Both the granted path and the callbackNo path start the splash timer, logging "1" or "0"
        // for phone state; nothing advances until one of them fires.
        requestPermissions(permissions);
    }

    private void startEntryAnimations(){
        AnimationExt.doAnimation(findViewById(R.id.background), R.anim.scale_show);
        AnimationExt.doAnimation(findViewById(R.id.icon), R.anim.alpha_show_long);
        AnimationExt.doAnimation(findViewById(R.id.appname), R.anim.alpha_show);
    }

    private void requestPermissions(String... permissions) {
        GbPermission.with(this)
                .permission(permissions)
                .callback(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        startSplashTimer();
                        UsageConstant.pv("/APP/READ_PHONE_STATE", "1");
                    }
                })
                .callbackNo(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        startSplashTimer();
                        UsageConstant.pv("/APP/READ_PHONE_STATE", "0");
                    }
                })
                .ask();
    }

    private void startSplashTimer(){
        startEntryAnimations();

        // The async hop only posts the delayed run to the main thread, so showAdOrFinish and
        // finish() run on the UI thread about delayMillis after the answer.
        SingleAsyncExecutor.getInstance().postAsync(new Runnable() {
            @Override
            public void run() {
                MainThreadRunner.postDelayedOnMain(new Runnable() {
                    @Override
                    public void run() {
                        showAdOrFinish();
                    }
                }, delayMillis);
            }
        });
    }

    /**
     * A popup counts as ready only when the manager, the material and a positive type are all
     * present. Closing it is the only path from the popup to enterMain, since onShown and
     * onClicked do nothing.
     */
    private void showAdOrFinish() {
        //显示插屏广告，并设置好回调函数
        if(popupManager != null && popupMaterial != null && popupType > 0){
            popupManager.showPopup(popupMaterial, popupType, new PopupManager.ShowListener() {
                @Override
                public void onClosed() {
                    enterMain();
                }

                @Override
                public void onShown() {
                    // Do nothing
                }

                @Override
                public void onClicked() {
                    // Do nothing
                }
            });
        }else{
            enterMain();
        }
    }

    private void enterMain(){
        Navigator.openMainActivity(getApplicationContext(), false, false);
        finish();
    }
}
