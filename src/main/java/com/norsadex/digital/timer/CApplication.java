/*
 * Sets up the app's singletons when the base application builds its components: after the
 * superclass work, the data manager, skin manager, alarm scheduler and WorldCupImgBaseUrl are
 * initialized in that order, all but the last given this application.
 */
package com.norsadex.digital.timer;

import com.norsadex.digital.timer.alarm.AlarmScheduler;
import com.norsadex.digital.timer.model.DataManager;
import com.norsadex.digital.timer.model.entity.WorldCupImgBaseUrl;
import com.norsadex.digital.timer.theme.SkinManager;
import com.daltedex.app.BaseApplication;

public class CApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // init data base;
        DataManager.Companion.getInstance().init(this);
        // init skin
        SkinManager.getInstance().init(this);
        AlarmScheduler.getInstance().initialize(this);
        WorldCupImgBaseUrl.getInstance().init();
    }


}
