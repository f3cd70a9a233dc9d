/*
 * Starts a download of the activity's skin, saves the returned skin, and posts success, failure
 * and progress back through the given async context's UI thread. Its function type lets it run as
 * an Anko async block.
 */
package com.norsadex.digital.timer.activity

import com.norsadex.digital.timer.model.DataManager
import com.norsadex.digital.timer.model.entity.Skin
import com.norsadex.digital.timer.net.callback.ValueCallback
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class DownloadThemeAction(private val activity: ThemePreviewActivity) :
        (AnkoAsyncContext<ThemePreviewActivity>) -> Unit {

    override fun invoke(receiver: AnkoAsyncContext<ThemePreviewActivity>) {
        // Cancel any earlier call first, so only the newest download is tracked in downloadCall;
        // activity.skin must be non-null below or this throws.
        activity.downloadCall?.cancel()
        activity.downloadCall = DataManager.getInstance().download(activity.skin!!, object : ValueCallback<Skin> {
            override fun onResult(result: Skin?) {
                Skin.save(activity, result)
                receiver.uiThread(OnSuccessAction(this))
            }

            override fun onText(error: String?) {
                receiver.uiThread(OnFailAction(this))
            }

            override fun onStatus(progress: Int) {
                receiver.uiThread(OnProgressAction(this, progress))
            }
        })
    }
}
