/*
 * Shows one theme's details and drives its lifecycle through a single ProgressButton whose state
 * decides what a tap does: download or update, apply, or nothing while downloading. The Skin and
 * an update flag arrive as intent extras; in update mode the download starts at once and
 * onDownloadCompleted applies the theme without a further tap. For an already downloaded skin, the
 * stored record replaces the extra and the remote config is checked for a newer version, which
 * switches the button to update and swaps in the remote Skin. Apply, delete and completed
 * downloads notify other screens through ThemeChangeNotifier or EventBus and record usage events.
 */
package com.norsadex.digital.timer.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.norsadex.digital.timer.R
import com.norsadex.digital.timer.dialog.Navigator
import com.norsadex.digital.timer.extension.DialogExt
import com.norsadex.digital.timer.extension.ToastExt
import com.norsadex.digital.timer.model.DataManager
import com.norsadex.digital.timer.model.UsageConstant
import com.norsadex.digital.timer.model.entity.Config
import com.norsadex.digital.timer.model.entity.Skin
import com.norsadex.digital.timer.model.eventbus.MessageEvent
import com.norsadex.digital.timer.model.preference.PreferencesHelper
import com.norsadex.digital.timer.net.callback.ResultCallback
import com.norsadex.digital.timer.theme.ThemeChangeNotifier
import com.norsadex.digital.timer.theme.SkinManager
import com.norsadex.digital.timer.utils.AppUtils
import com.norsadex.digital.timer.view.ProgressButton
import com.daltedex.ad.template.DownloadMaterialView
import com.daltedex.util.StatusBarUtil
import com.daltedex.business.bbase
import com.daltedex.business.func.hades.HadesManager
import com.eldedor.android.mediation.api.IEmbeddedMaterial
import com.eldedor.android.mediation.api.IPopupMaterial
import com.eldedor.android.mediation.api.OnMaterialClickListener
import com.eldedor.android.mediation.api.OnMaterialCloseListener
import kotlinx.android.synthetic.main.activity_theme_preview.*
import java.util.concurrent.Future
import okhttp3.Call
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import qiu.niorgai.StatusBarCompat

class ThemePreviewActivity : BaseActivity(), View.OnClickListener {

    /**
     * Replaced after onCreate reads it: by the stored record when already downloaded, and by the
     * remote entry once checkSkins finds a newer version, so later download and save steps act on
     * that one.
     */
    internal lateinit var skin: Skin

    internal var downloadCall: Call? = null

    /**
     * True when opened to update; onDownloadCompleted then applies the skin without a second tap.
     */
    private var updateMode: Boolean = false

    private val self = this

    companion object {
        val skinKey = "skin"
        val updateKey = "update"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme_preview)

        StatusBarCompat.translucentStatusBar(this, true)

        setSupportActionBar(toolbar)
        supportActionBar?.let { actionBar ->
            actionBar.title = ""
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        StatusBarUtil.setToolbarPadding(toolbar)
        toolbar.setNavigationIcon(R.mipmap.ic_back)

        // Both extras must be present: a missing skin fails the Skin cast and a missing update
        // flag fails the Boolean cast.
        skin = intent.getSerializableExtra(skinKey) as Skin
        updateMode = intent.getSerializableExtra(updateKey) as Boolean

        toolbarTitle.text = skin.name
        // Delete is offered only for a downloaded skin that is not the default one.
        delete.visibility = if (skin.hasDownloaded() && !skin.checkIfDefault()) View.VISIBLE else View.GONE

        // states: 0 = download, 1 = downloading, 2 = apply, 3 = update
        if (updateMode) {
            // Update mode skips the button's download state and starts fetching right away, with
            // the same ad, usage and rate-dialog steps as a manual download tap.
            apply.state = ProgressButton.STATE_DOWNLOADING
            downloadTheme()

            showEmbeddedAd()

            UsageConstant.pv("/APP/THEME_DOWNLOAD", skin.id.toString())

            UsageConstant.flyerPv("/APP/THEME_DOWNLOAD")

            PreferencesHelper.setRateDialogEnable(true)

        } else {
            apply.state = if (skin.hasDownloaded()) ProgressButton.STATE_APPLY else ProgressButton.STATE_DOWNLOAD
            if (skin.hasDownloaded()) {
                // The stored record carries the installed version, which checkForUpdate compares
                // against the remote config.
                skin = Skin.queryById(this, skin.id)
                checkForUpdate()
            }
        }
        delete.setOnClickListener(this)
        apply.setOnClickListener(this)

        // A failure while setting up the preview banner is only logged, leaving the rest of the
        // screen usable.
        try {
            banner.setAdapter(ThemeImageBannerAdapter)
            banner.setData(R.layout.item_theme_preview, skin.previewImgs, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Records whether the detail was opened for a downloaded skin: "1" if so, "0" otherwise.
        UsageConstant.pv("/APP/THEME_DETAIL", if (skin.hasDownloaded()) "1" else "0")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onClick(view: View) {

        when (view.id) {
            R.id.apply -> {
                // Download and update share one path; a tap while downloading matches neither
                // branch and does nothing.
                if (apply.state == ProgressButton.STATE_DOWNLOAD || apply.state == ProgressButton.STATE_UPDATE) {
                    apply.state = ProgressButton.STATE_DOWNLOADING
                    downloadTheme()
                    showEmbeddedAd()

                    UsageConstant.pv("/APP/THEME_DOWNLOAD", skin.id.toString())

                    UsageConstant.flyerPv("/APP/THEME_DOWNLOAD")

                    PreferencesHelper.setRateDialogEnable(true)

                } else if (apply.state == ProgressButton.STATE_APPLY) {
                    // The active skin is changed before the broadcast so listeners see the new
                    // one; the popup ad that follows opens the main activity when closed or when
                    // it fails to load.
                    SkinManager.getInstance().applySkin(skin)
                    ThemeChangeNotifier.sendThemeChange(self)
                    ToastExt.show(self, getString(R.string.theme_apply_succ))
                    showPopupAd()
                    EventBus.getDefault().post(MessageEvent(MessageEvent.EVENT_ALARM_UPDATE_THEME_APPLY))

                    UsageConstant.pv("/APP/THEME_APPLY", skin.id.toString())

                    UsageConstant.flyerPv("/APP/THEME_APPLY")
                }
            }
            R.id.delete -> {
                DialogExt.showDialog(self, "", getString(R.string.dialog_tips_del_theme), getString(R.string.ok), getString(R.string.cancle),
                        object : DialogExt.IDialogClickListener {
                            override fun onPositiveClick() {
                                // Removes the skin and resets this screen to its not-downloaded
                                // state.
                                Skin.delete(self, arrayListOf(skin))
                                delete.visibility = View.GONE
                                apply.state = ProgressButton.STATE_DOWNLOAD

                                // If the deleted skin was the active theme, SkinManager's current
                                // skin is reapplied and the change broadcast.
                                if (skin.id == PreferencesHelper.getCurrentTheme()) {
                                    SkinManager.getInstance().applySkin(SkinManager.getInstance().skin)
                                    ThemeChangeNotifier.sendThemeChange(self)
                                }

                                EventBus.getDefault().post(MessageEvent(MessageEvent.EVENT_ALARM_UPDATE_THEME_DELETE))

                                UsageConstant.pv("/APP/THEME_DELETE", skin.id.toString())

                            }

                            override fun onNegativeClick() {
                            }
                        })
            }
            // Hides the embedded ad area; this button's listener is set in showEmbeddedAd.
            R.id.closeAd -> {
                adBg.visibility = View.GONE
                adContent.visibility = View.GONE
            }
        }
    }

    /**
     * Runs the request off the main thread; DownloadThemeAction hops back to the UI thread for
     * every step because they update views.
     */
    private fun downloadTheme(): Future<Unit> {
        return doAsync(task = DownloadThemeAction(this))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun showEmbeddedAd() {
        // The ad id comes from the third entry of the others list, so get(2) throws if that list
        // has fewer than three entries.
        val adId = bbase.account().getMaterial().getOthers().get(2).getDavinciId()
        val customView = DownloadMaterialView()
        closeAd.setOnClickListener(this)
        bbase.usage().recordADFeaturePv(adId)
        // The embedded ad is requested only after the load check succeeds; token failure or error
        // leave the ad area as it is.
        bbase.hades().checkCanLoad(object : HadesManager.OnCheckCanLoadCallBack {
            override fun OnSuccess() {
                // The ad is rendered into adView, and its background and content containers become
                // visible only on a successful fetch.
                bbase.hades().showEmbeddedUseBBase(adId, adView, customView, object : HadesManager.OnEmbeddedMaterialFetchCallback {
                    override fun onSuccess(material: IEmbeddedMaterial) {
                        adBg.visibility = View.VISIBLE
                        adContent.visibility = View.VISIBLE
                    }

                    override fun onFailed() {
                        adBg.visibility = View.GONE
                        adContent.visibility = View.GONE
                    }

                })
            }

            override fun OnTokenFail() {
            }

            override fun OnError() {
            }


        })
    }

    private fun showPopupAd() {
        // Uses the fifth entry of the same list, so get(4) needs at least five entries.
        val adId = bbase.account().getMaterial().getOthers().get(4).getDavinciId()

        // A successful fetch does nothing here; the main activity opens only when the popup closes
        // or fails to load.
        bbase.hades().showMaterialByPopup(adId, OnMaterialClickListener {
            bbase.usage().recordADClick(adId)
        }, object : OnMaterialCloseListener {
            override fun onMaterialClose() {
                bbase.usage().recordADClose(adId)
                Navigator.openMainActivity(self, false, false)
            }
        }, object : HadesManager.OnPopupMaterialFetchCallback {
            override fun onSuccess(material: IPopupMaterial?) {

            }

            override fun onFailed() {
                Navigator.openMainActivity(self, false, false)
            }
        })
    }

    /**
     * In update mode the downloaded skin is applied right away, mirroring the apply tap; the skin
     * is saved in either case, after any apply.
     */
    override fun onDownloadCompleted() {
        super.onDownloadCompleted()
        if (updateMode) {
            SkinManager.getInstance().applySkin(skin)
            ThemeChangeNotifier.sendThemeChange(self)
            ToastExt.show(self, getString(R.string.theme_apply_succ))
            showPopupAd()

            UsageConstant.pv("/APP/THEME_APPLY", skin.id.toString())

            UsageConstant.flyerPv("/APP/THEME_APPLY")
        }
        Skin.save(this, skin)
    }

    //----------------------------------------------------------------------------------------------
    // check for update
    //----------------------------------------------------------------------------------------------

    private fun checkForUpdate() {
        // Load failures are ignored, leaving the button in its apply state.
        DataManager.getInstance().loadConfig(object : ResultCallback<Config> {

            override fun onSuccess(data: Config) {
                checkSkins(data)
            }

            override fun onFail(errorMessage: String?) {

            }

            private fun checkSkins(data: Config) {
                for (curSkin in extractSkins(data)) {
                    // Upgrades only when the id matches, this app's version code is at least the
                    // skin's required client version, and the remote version is higher. Example:
                    // installed version 3 and remote version 4 with clientVersion "120" gives
                    // update on an app at 125 but not on one at 110. clientVersion.toInt() throws
                    // for a non-numeric string.
                    if (curSkin.id == skin.id
                            && AppUtils.getVersionCode(this@ThemePreviewActivity) >= curSkin.clientVersion.toInt()
                            && curSkin.version > skin.version) {

                        apply.state = ProgressButton.STATE_UPDATE
                        skin = curSkin

                    }
                }

            }

        })
    }

    /**
     * Reads skins only from the first data entry; a null config, empty data, or a null entry or
     * skin list yields an empty list.
     */
    private fun extractSkins(config: Config?): List<Skin> {
        if (config != null && config.data != null && config.data.size > 0) {
            val dataBean: Config.DataBean? = config.data[0]
            val skins: List<Skin>
            if (dataBean != null && dataBean.skinList != null && dataBean.skinList.size >= 0)
                skins = dataBean.skinList
            else
                skins = arrayListOf()
            return skins
        }
        return arrayListOf()
    }
}
