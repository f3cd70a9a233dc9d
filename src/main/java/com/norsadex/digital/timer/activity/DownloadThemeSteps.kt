/*
 * Each step is a function object applied to ThemePreviewActivity that updates its apply button,
 * delete view and toasts for one download outcome. The button state decides what the next tap
 * does: download again after a failure, apply after success. Progress is the only step that
 * carries data, a percentage passed to the button.
 */
package com.norsadex.digital.timer.activity

import android.view.View
import com.norsadex.digital.timer.R
import com.norsadex.digital.timer.extension.ToastExt
import com.norsadex.digital.timer.model.entity.Skin
import com.norsadex.digital.timer.net.callback.ValueCallback
import com.norsadex.digital.timer.theme.ThemeDownloadNotifier
import com.norsadex.digital.timer.view.ProgressButton
import kotlinx.android.synthetic.main.activity_theme_preview.*

// The UI steps of DownloadThemeAction, run on the main thread; each is built by the download
// callback that reached it.

/** Download finished: shows delete, turns the button to apply and broadcasts the download. */
internal class OnSuccessAction(@Suppress("UNUSED_PARAMETER") source: ValueCallback<Skin>) : (ThemePreviewActivity) -> Unit {
    override fun invoke(activity: ThemePreviewActivity) {
        ToastExt.show(activity, activity.getString(R.string.completed))
        // Delete becomes visible only once there is a downloaded theme to remove.
        activity.delete.visibility = View.VISIBLE
        // State 2 turns the next tap into apply.
        activity.apply.state = ProgressButton.STATE_APPLY
        // Reaches every BaseActivity through its ThemeDownloadNotifier, whose onThemeDownloaded
        // calls onDownloadCompleted.
        ThemeDownloadNotifier.sendThemeDownload(activity.applicationContext)
    }
}

/** Download failed: back to state 0, so the next tap starts a plain download. */
internal class OnFailAction(@Suppress("UNUSED_PARAMETER") source: ValueCallback<Skin>) : (ThemePreviewActivity) -> Unit {
    override fun invoke(activity: ThemePreviewActivity) {
        activity.apply.state = ProgressButton.STATE_DOWNLOAD
        ToastExt.show(activity, activity.getString(R.string.download_failed))
    }
}

/** Download progress in percent. */
internal class OnProgressAction(@Suppress("UNUSED_PARAMETER") source: ValueCallback<Skin>, private val progress: Int) : (ThemePreviewActivity) -> Unit {
    override fun invoke(activity: ThemePreviewActivity) {
        activity.apply.setProgress(progress)
    }
}
