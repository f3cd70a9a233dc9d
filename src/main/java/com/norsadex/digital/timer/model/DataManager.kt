/*
 * Keeps one shared DataManager that loads remote config, world-cup and sleep-music data and starts
 * skin downloads. init must receive a Context before any load or download, because the loads pass
 * mContext on and download dereferences it with !!. Each load runs the RemoteDataLoader on a
 * background thread via doAsync and re-posts the outcome to the caller on the UI thread. Config
 * and sleep-music results are also kept in globalConfig and sleepMusicData for later reads.
 */
package com.norsadex.digital.timer.model

import android.annotation.SuppressLint
import android.content.Context
import com.norsadex.digital.timer.model.entity.Config
import com.norsadex.digital.timer.model.entity.Skin
import com.norsadex.digital.timer.model.entity.WorldCupDataResponse
import com.norsadex.digital.timer.model.entity.sleepmusic.SleepMusicResponse
import com.norsadex.digital.timer.net.RemoteDataLoader
import com.norsadex.digital.timer.net.SkinDownloader
import com.norsadex.digital.timer.net.callback.ResultCallback
import com.norsadex.digital.timer.net.callback.ValueCallback
import okhttp3.Call
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.concurrent.Future

class DataManager {

    /**
     * Set only on loadConfig's success and null until then, which updateConfig tolerates through
     * its safe calls.
     */
    var globalConfig:Config?=null;
    var sleepMusicData:SleepMusicResponse? = null;

    private var mContext: Context? = null;

    fun init(context: Context) {
        this.mContext = context;
    }

    fun loadConfig(callback: ResultCallback<Config>): Future<Unit> {
        return doAsync {
            RemoteDataLoader.loadConfig(mContext, object : ResultCallback<Config> {
                override fun onSuccess(data: Config) {
                    globalConfig = data
                    // Mark the fresh config's skins before the caller sees it, so download flags
                    // are already current when the UI-thread callback runs.
                    updateConfig()
                    uiThread {
                        callback.onSuccess(data)
                    }
                }

                override fun onFail(info: String?) {
                    uiThread {
                        callback.onFail(info)
                    }
                }
            })
        }
    }

    fun updateConfig(){
        // Skins returned by Skin.queryAll; each skin in every config group is checked against this
        // list and flagged as downloaded and as asset-bundled or not.
        var skinList = Skin.queryAll(mContext)
        globalConfig?.data?.forEach{bean->bean.skinList?.forEach { skin ->
            skin.setHasDownloaded(skin.existed(skinList))
            skin.fromAssets = skin.checkIfFromAssets()
        } }
    }

    fun download(skin: Skin, callback: ValueCallback<Skin>) : Call {
        // Throws if init was not called; skins are downloaded under the app's files directory.
        var path = mContext!!.filesDir.absolutePath
        var downloader  = SkinDownloader()
        return downloader.downloadSkin(skin,path,callback)
    }

    fun loadWorldCupInfo(callback:ResultCallback<WorldCupDataResponse>) : Future<Unit> {
        return doAsync{
            RemoteDataLoader.loadWorldCupData(mContext,object : ResultCallback<WorldCupDataResponse>{
                // Unlike the other loads, this result is not kept on the manager.
                override fun onSuccess(data: WorldCupDataResponse?) {
                    uiThread {
                        callback.onSuccess(data)
                    }
                }

                override fun onFail(info: String?) {
                    uiThread {
                        callback.onFail(info)
                    }
                }

            })
        }
    }

    fun loadSleepMusicData(callback: ResultCallback<SleepMusicResponse>): Future<Unit>{
        return doAsync {
            RemoteDataLoader.loadSleepMusic(mContext,object : ResultCallback<SleepMusicResponse>{
                override fun onSuccess(data: SleepMusicResponse?) {
                    sleepMusicData = data
                    uiThread {
                        callback.onSuccess(data)
                    }
                }

                override fun onFail(info: String?) {
                    uiThread{
                        callback.onFail(info)
                    }
                }

            })
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var mDataManager: DataManager? = null

        fun getInstance(): DataManager {

            if (mDataManager == null) {
                mDataManager=  DataManager()
            }
            // Created lazily on the first call; every later call returns the same instance.
            return mDataManager!!
        }
    }
}
