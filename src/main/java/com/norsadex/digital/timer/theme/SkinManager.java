/*
 * Keeps one process-wide SkinManager that picks the skin the app shows and builds the SkinTheme
 * for it. init must run first, since it stores the Context that applySkin and the default path
 * use. It parses the bundled skin list, saves every entry after the first and keeps the first as
 * the default. It then applies the stored theme id if a saved Skin still has it, or falls back to
 * the default. applySkin stores a new choice and rebuilds the theme, and usage page views record
 * the active id and the skin count.
 */
package com.norsadex.digital.timer.theme;

import android.content.Context;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.model.DataHelper;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.entity.Skin;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Theme Manager to load and apply theme
 */
public class SkinManager {

    private static SkinManager instance;

    private Context context;
    /**
     * Holds the default, first bundled skin after init, not the applied one, since applySkin never
     * assigns it.
     */
    private Skin skin;
    private SkinTheme theme;

    public static SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // load default theme
        this.skin = loadDefaultSkin();
        // A value of -1 is treated as no theme chosen yet, so the default is applied.
        int currentTheme = PreferencesHelper.getCurrentTheme();
        if (currentTheme != -1) {
            ArrayList<Skin> skinArrayList = Skin.queryAll(this.context);
            // The loop variable shadows the field, so inside the loop skin is the saved entry
            // while the field keeps the default.
            for (Skin skin : skinArrayList) {
                if (skin.getId() == currentTheme) {
                    /* 有当前主题，则应用主题 */
                    this.theme = new SkinTheme(context, skin.getLocalPath(), skin.getFromAssets());
                    UsageConstant.pv("/APP/THEME_USING", String.valueOf(skin.getId()));
                    break;
                }
            }
            UsageConstant.pv("/APP/THEME_NUM", String.valueOf(skinArrayList.size()));
            // Still null when no saved Skin carries the stored id, so the default is saved and
            // reapplied.
            if (this.theme == null) {
                /* 安装的主题被删除，则应用默认的主题 */
                applyDefaultSkin();
            }
        } else {
            /* 应用默认的主题 */
            applyDefaultSkin();
            UsageConstant.pv("/APP/THEME_NUM", "1");
            UsageConstant.pv("/APP/THEME_USING", String.valueOf(skin.getId()));
        }
    }

    public void applySkin(Skin skin) {
        // Id and version are stored before the theme is built, so the next init selects this skin
        // even if parsing it fails.
        PreferencesHelper.setCurrentTheme(skin.getId());
        PreferencesHelper.setCurrentThemeVersion(skin.getVersion());
        this.theme = new SkinTheme(this.context, skin.getLocalPath(), skin.getFromAssets());
    }

    /**
     * Return {@link SkinTheme} 皮肤主题
     *
     * @return SkinTheme
     */
    public SkinTheme getTheme() {
        return this.theme;
    }

    /**
     * Return {@link Skin} 皮肤
     *
     * @return Skin
     */
    public Skin getSkin() {
        return this.skin;
    }

    private Skin loadDefaultSkin() {
        Gson gson = new Gson();
        ArrayList<Skin> skinArrayList = gson.fromJson(DataHelper.getDefaultData(this.context, R.raw.default_skin), new TypeToken<ArrayList<Skin>>() {
        }.getType());
        // The resource must hold at least one entry, or get(0) throws; with exactly one entry
        // nothing is saved here.
        if (skinArrayList.size() > 1) {
            // skip the first entry, which is returned as the default skin
            for (int i = 1; i < skinArrayList.size(); i++) {
                Skin.save(this.context, skinArrayList.get(i));
            }
        }
        return skinArrayList.get(0);
    }

    private void applyDefaultSkin() {
        // The default is saved here because loadDefaultSkin skips index 0 when saving.
        Skin.save(this.context, this.skin);
        PreferencesHelper.setCurrentTheme(this.skin.getId());
        PreferencesHelper.setCurrentThemeVersion(this.skin.getVersion());
        this.theme = new SkinTheme(this.context, this.skin.getLocalPath(), this.skin.getFromAssets());
    }
}
