/*
 * A grid of skins, three per row, for one of two tabs chosen by the theme_type argument. The hot
 * tab lists skins from the DataManager global config, keeping only those whose clientVersion is no
 * higher than the app's version code. The local tab lists what Skin.queryAll returns. Every reload
 * clears the shared skins list in place, refills it and notifies the adapter, which is built once
 * around that list. initViews must run before initData, because loadSkins sets the adapter on
 * themeList.
 */
package com.norsadex.digital.timer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.adapter.ThemeAdapter;
import com.norsadex.digital.timer.interfaces.SkinListener;
import com.norsadex.digital.timer.model.DataManager;
import com.norsadex.digital.timer.model.entity.Config;
import com.norsadex.digital.timer.model.entity.Skin;
import com.norsadex.digital.timer.net.callback.ResultCallback;
import com.norsadex.digital.timer.utils.AppUtils;
import com.norsadex.digital.timer.view.recyclerview.GridSpacingItemDecoration;
import com.daltedex.base.utils.DimenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentTheme extends BaseFragment implements OnRefreshListener {
    /**
     * Argument key for the tab type. A bundle without this key reads as 0, which is TYPE_HOT.
     */
    public static String themeTypeKey = "theme_type";
    public static int TYPE_HOT = 0;
    public static int TYPE_LOCAL = 1;
    /**
     * The adapter's backing list. Reloads must clear and refill this same list, never replace it,
     * or the adapter keeps showing the old one.
     */
    private ArrayList<Skin> skins = new ArrayList<>();

    public static FragmentTheme newInstance(Bundle arg, SkinListener listener) {
        FragmentTheme fragment = new FragmentTheme();
        fragment.setArguments(arg);
        fragment.setOnSkinClickListener(listener);
        return fragment;
    }

    private RecyclerView themeList;
    private ThemeAdapter skinAdapter;
    private SkinListener skinClickListener;
    private SmartRefreshLayout refreshLayout;
    private int themeType = TYPE_HOT;
    private Context appContext;
    /**
     * Set only after initData has built the adapter, so visibility hints that arrive earlier do
     * nothing.
     */
    private boolean loaded = false;

    public void setOnSkinClickListener(SkinListener skinClickListener) {
        this.skinClickListener = skinClickListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Application context, kept for the version-code lookup in filterByClientVersion.
        appContext = context.getApplicationContext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme;
    }

    @Override
    protected void initViews() {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        themeList = rootView.findViewById(R.id.list);
        themeList.setLayoutManager(gridLayoutManager);
        // Spacing is given in dp and turned into pixels for the current screen; the 3 matches the
        // grid's column count.
        themeList.addItemDecoration(new GridSpacingItemDecoration(3, DimenUtils.dp2px(getContext(), 6.0F), true,
                DimenUtils.dp2px(getContext(), 12.0F)));
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        themeType = getArguments().getInt(themeTypeKey);
        loadSkins(themeType);
        loaded = true;
    }

    /**
     * Appends to skins and builds the adapter; it runs once, from initData.
     */
    private void loadSkins(int type) {
        if (type == TYPE_HOT) {
            skins.addAll(filterByClientVersion(DataManager.Companion.getInstance().getGlobalConfig()));
        } else if (type == TYPE_LOCAL) {
            skins.addAll(Skin.queryAll(getContext()));
        }
        skinAdapter = new ThemeAdapter(skins, skinClickListener);
        themeList.setAdapter(skinAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back at the front (say after a skin was deleted in its preview), the tab reloads.
        onDataChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible after the first load, it rebuilds the list from the
        // current config or local store.
        if (loaded && isVisibleToUser) {
            skins.clear();
            DataManager.Companion.getInstance().updateConfig();
            if (themeType == TYPE_HOT) {
                skins.addAll(filterByClientVersion(DataManager.Companion.getInstance().getGlobalConfig()));
            } else if (themeType == TYPE_LOCAL) {
                skins.addAll(Skin.queryAll(getContext()));
            }
            if (skinAdapter != null) {
                skinAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh(final RefreshLayout layout) {
        if (themeType == TYPE_HOT) {
            DataManager.Companion.getInstance().loadConfig(new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The result is cast to Config; any other type throws ClassCastException.
                    updateSkins((Config) result);
                }

                public void updateSkins(Config config) {
                    skins.clear();
                    skins.addAll(filterByClientVersion(config));
                    if (skinAdapter != null) {
                        skinAdapter.notifyDataSetChanged();
                    }
                    if (layout != null) {
                        layout.finishRefresh();
                    }
                }

                @Override
                public void onFail(String msg) {
                    if (layout != null) {
                        layout.finishRefresh();
                    }
                }
            });
        } else if (themeType == TYPE_LOCAL) {
            if (layout != null) {
                layout.finishRefresh();
            }
        }
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        skins.clear();
        DataManager.Companion.getInstance().updateConfig();
        if (themeType == TYPE_HOT) {
            skins.addAll(filterByClientVersion(DataManager.Companion.getInstance().getGlobalConfig()));
        } else if (themeType == TYPE_LOCAL) {
            skins.addAll(Skin.queryAll(getContext()));
        }
        if (skinAdapter != null) {
            skinAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the first DataBean's skin list is read. Example: with version code 12, skins with
     * clientVersion "10", "12" and "15" keep the first two. A clientVersion that is not a number
     * makes parseInt throw NumberFormatException.
     */
    private List<Skin> filterByClientVersion(Config config) {
        // A null config, a null data list or an empty data list gives an empty list.
        if (config == null || config.getData() == null || config.getData().size() <= 0) {
            return new ArrayList<>();
        }
        Config.DataBean dataBean = config.getData().get(0);
        if (dataBean == null || dataBean.getSkinList() == null || dataBean.getSkinList().size() < 0) {
            return new ArrayList<>();
        }
        List<Skin> list = new ArrayList<>();
        for (Skin skin : dataBean.getSkinList()) {
            if (Integer.parseInt(skin.getClientVersion()) <= AppUtils.getVersionCode(appContext)) {
                list.add(skin);
            }
        }
        return list;
    }
}
