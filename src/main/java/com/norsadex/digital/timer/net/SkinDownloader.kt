/*
 * Downloads a skin's archive into path as "<id>.zip" and relays progress as a whole percent,
 * failure text, and finally the same Skin object, marked downloaded with localPath set to the
 * success value.
 */
package com.norsadex.digital.timer.net

import com.norsadex.digital.timer.model.entity.Skin
import com.norsadex.digital.timer.net.callback.ValueCallback
import com.google.gson.Gson
import okhttp3.Call
import vip.frendy.khttp.Download

class SkinDownloader(private val gson: Gson = Gson()) {


    fun downloadSkin(skin: Skin, path: String, callback: ValueCallback<Skin>): Call {
        return Download {
            url = skin.download
            filePath = path
            fileName = "${skin.id}.zip"
            onRequestProgress { downloadedBytes, totalBytes ->
                val percent = (downloadedBytes * 100 / totalBytes).toInt()
                callback.onStatus(percent)
            }
            onFail {
                callback.onText(it)
            }
            onSuccess {
                skin.apply {
                    localPath = it
                    fromAssets = false
                    setHasDownloaded(true)
                }
                callback.onResult(skin)
            }
        }
    }
}
