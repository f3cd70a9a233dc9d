/*
 * Keeps one process-wide player, created on the first getInstance call, that lists alarm,
 * external-audio and built-in ringtones and plays them through a single shared MediaPlayer.
 * initialize must run first: it stores the context and AudioManager that the play paths and volume
 * helpers read, starts the background alarm-ringtone scan and adds the built-in entries. The
 * selectedRingtone setter keeps hasSelected flags across the three lists in step by uri. Alarm
 * playback and previews raise the alarm stream to its maximum, and stopPlayback puts the saved
 * level back; every play call stops and resets the same player, so starting one cuts off whatever
 * was playing.
 */
package com.norsadex.digital.timer.ringtone

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore
import android.text.TextUtils
import com.norsadex.digital.timer.R
import com.norsadex.digital.timer.ringtone.entity.Ringtone
import com.daltedex.threading.MainThreadRunner
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.IOException
import java.util.concurrent.Future

class RingtonePlayer {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var ringtonePlayer: RingtonePlayer? = null


        private fun setInstance(instance: RingtonePlayer) {
            ringtonePlayer = instance
        }

        private fun getCurrentInstance(): RingtonePlayer? {
            return ringtonePlayer
        }

        @JvmStatic
        fun getInstance(): RingtonePlayer {
            if (getCurrentInstance() == null) {
                setInstance(RingtonePlayer())
            }

            return getCurrentInstance()!!
        }
    }

    private var context: Context? = null
    private var audioManager: AudioManager? = null
    /**
     * Null means no level is saved; maximizeVolume fills it and restoreVolume empties it.
     */
    private var originalVolume: Int? = null

    val systemRingtones = arrayListOf<Ringtone>()
    /**
     * Emptied and refilled by each loadMusicRingtones run, unlike the other two lists, which are
     * only appended to.
     */
    val musicRingtones = arrayListOf<Ringtone>()
    val appRingtones = arrayListOf<Ringtone>()
    /**
     * Shared by startPlayback, playPath and previewRingtone, so whichever runs last owns playback.
     */
    val mediaPlayer = MediaPlayer()

    /**
     * Alarm ringtones load in the background and report through listener. App ringtones are added
     * synchronously, so a default selection exists at once.
     */
    fun initialize(context: Context, listener: RingtonePlayer.LoadListener) {
        this.context = context
        loadSystemRingtones(context, listener)
        addAppRingtones(context)
        // Stored last, so the background scan started above does not depend on it, but
        // maximizeVolume does, so no alarm playback may begin before this line.
        this.audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    // Backing value of selectedRingtone; writing it directly leaves the lists' selection flags untouched
    private var currentRingtone: Ringtone? = null

    var selectedRingtone: Ringtone?
        get() = currentRingtone
        set(ringtone) {
            // A null ringtone matches no entry by uri, so every flag in the three lists ends up
            // false.
            currentRingtone = ringtone
            currentRingtone?.hasSelected = true

            for (music in systemRingtones) {
                if (ringtone?.uri == music.uri) {
                    music.hasSelected = true
                } else {
                    music.hasSelected = false
                }
            }

            for (music in musicRingtones) {
                if (ringtone?.uri == music.uri) {
                    music.hasSelected = true
                } else {
                    music.hasSelected = false
                }
            }
            for (music in appRingtones) {
                if (ringtone?.uri == music.uri) {
                    music.hasSelected = true
                } else {
                    music.hasSelected = false
                }
            }

        }


    /**
     * ringtone must be non-null. A TYPE_LOCAL entry points at external audio that may have been
     * removed since it was chosen. When its uri is no longer found, the first built-in ringtone
     * plays instead, which relies on addAppRingtones having run.
     */
    fun playRingtone(context: Context?, ringtone: Ringtone?, listener: RingtonePlayer.PreparedListener) {
        var hasThisRingtone: Boolean
        if (ringtone!!.type == Ringtone.TYPE_LOCAL) {
            // The external audio table is queried on the calling thread, while playback itself
            // starts on a background thread.
            hasThisRingtone = containsMediaUri(context, ringtone.uri)
        } else {
            hasThisRingtone = true
        }

        if (hasThisRingtone) {
            startPlayback(context, ringtone, listener)
        } else {
            startPlayback(context, appRingtones.get(0), listener)
        }
    }

    private fun startPlayback(context: Context?, ringtone: Ringtone?, listener: RingtonePlayer.PreparedListener): Future<Unit> {
        // Runs on a background thread and uses the stored context, so it returns early, without
        // playing or notifying, when initialize has not run.
        return doAsync {
            if (this@RingtonePlayer.context == null || mediaPlayer == null || ringtone == null) return@doAsync
            // Raised before the data source is set, so if setting it throws, the alarm stream
            // stays at maximum until stopPlayback restores it.
            maximizeVolume()
            try {
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.stop()
                }
                // Reset returns the player to the idle state from any earlier state, which
                // setDataSource requires; stop is called first only while something is playing.
                mediaPlayer.reset()

                // Routing output through the alarm stream makes the level set by maximizeVolume
                // apply to this sound.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM)
                mediaPlayer.setDataSource(this@RingtonePlayer.context!!, Uri.parse(ringtone.uri))
                mediaPlayer.isLooping = true
                // Playback begins only here, after asynchronous preparation finishes, and only
                // then is the caller told.
                mediaPlayer.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                    override fun onPrepared(mp: MediaPlayer) {
                        mediaPlayer.start()
                        listener.onPrepared(mp)
                    }
                })
                // Returns at once, so errors during preparation are not caught by the handlers
                // below.
                mediaPlayer.prepareAsync()

            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }

        }
    }


    /**
     * Plays any uri string on a loop without touching the alarm stream or the saved volume level,
     * and reports the duration in milliseconds once prepared.
     */
    fun playPath(path: String, listener: RingtonePlayer.DurationListener?): Future<Unit> {
        return doAsync {
            if (context == null || mediaPlayer == null || TextUtils.isEmpty(path)) return@doAsync
            try {
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.stop()
                }
                mediaPlayer.reset()

                mediaPlayer.setDataSource(context!!, Uri.parse(path))
                // Medium volume
                mediaPlayer.setVolume(0.5f, 0.5f)
                mediaPlayer.isLooping = true
                mediaPlayer.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                    override fun onPrepared(mp: MediaPlayer) {
                        mediaPlayer.start()
                        listener?.onDurationReady(mediaPlayer.getDuration())
                    }
                })
                mediaPlayer.prepareAsync()

            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }

        }
    }

    fun previewRingtone(ringtone: Ringtone?, listener: RingtonePlayer.PreparedListener): Future<Unit> {
        // Plays once, without looping, and stops itself two seconds after starting.
        return doAsync {
            if (context == null || mediaPlayer == null ||ringtone == null) return@doAsync
            maximizeVolume()
            try {
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.stop()
                }
                mediaPlayer.reset()

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM)
                mediaPlayer.setDataSource(context!!, Uri.parse(ringtone.uri))
                mediaPlayer.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                    override fun onPrepared(mp: MediaPlayer) {
                        mediaPlayer.start()
                        listener.onPrepared(mp)
                        // The delayed stop is not cancelled if another sound starts within the two
                        // seconds, so it stops whatever is playing then and restores the volume.
                        MainThreadRunner.postDelayedOnMain(object : Runnable{
                            override fun run() {
                                stopPlayback()
                            }
                        }, 2000)
                    }
                })
                mediaPlayer.prepareAsync()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Returns the alarm stream to the level saved before maximizeVolume raised it, once.
     */
    fun stopPlayback() {
        mediaPlayer.stop()
        restoreVolume()
    }

    /**
     * Acts only when a level was saved, then clears it, so a second call does nothing until
     * maximizeVolume saves again.
     */
    private fun restoreVolume() {
        if (audioManager != null && originalVolume != null) {
            audioManager?.setStreamVolume(AudioManager.STREAM_ALARM, originalVolume!!, 0)
            originalVolume = null
        }
    }

    /**
     * The level is saved before the first raise since the last restore, so restoreVolume can
     * return to it.
     */
    private fun maximizeVolume() {
        // Example: alarm at 3 of a maximum 7; the first call saves 3 and sets 7; a second call
        // before any restore keeps 3 saved rather than 7.
        if (originalVolume == null) originalVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_ALARM)
        if (audioManager != null) {
            // A flags value of 0 changes the level without showing volume UI or playing a sound.
            audioManager?.setStreamVolume(AudioManager.STREAM_ALARM, audioManager!!.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0)
        }
    }


    /**
     * The listener is called on the UI thread even when the cursor is null or empty. Entries get
     * TYPE_SYSTEM.
     */
    private fun loadSystemRingtones(context: Context, listener: LoadListener): Future<Unit> {
        return doAsync {
            val ringtoneManager = RingtoneManager(context)
            // Limits the cursor to alarm sounds; notification and ringer tones are not listed.
            ringtoneManager.setType(RingtoneManager.TYPE_ALARM)
            val cursor = ringtoneManager.getCursor()
            if (cursor != null
                    && cursor.moveToFirst()) {
                do {
                    val ringtone = Ringtone(
                            cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID)),
                            cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE)),
                            ringtoneManager.getRingtoneUri(cursor.getPosition()).toString(), false)

                    ringtone.type = Ringtone.TYPE_SYSTEM
                    systemRingtones.add(ringtone)
                } while (cursor.moveToNext())
                cursor.close()
            }

            // Posted after the loop, so the listener fires once the list is complete, including
            // when nothing was found.
            uiThread { listener.onSystemLoaded() }
        }
    }

    /**
     * Scans all external audio. Each uri is built from _ID in the same form containsMediaUri
     * compares against. Entries get TYPE_LOCAL.
     */
    fun loadMusicRingtones(context: Context, listener: LoadListener): Future<Unit> {
        return doAsync {
            // Cleared inside the background task, so readers may see the list empty or partly
            // filled until onMusicLoaded fires.
            musicRingtones.clear()
            val musicProjection = arrayOf(MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.AudioColumns.TITLE)
            val musicCursor = context.contentResolver
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, musicProjection, null, null, null)
            if (musicCursor != null
                    && musicCursor.moveToFirst()) {
                do {
                    val musicUri = "content://media/external/audio/media/" + musicCursor.getString(musicCursor.getColumnIndex(BaseColumns._ID))
                    val ringtone = Ringtone(
                            musicCursor.getString(musicCursor.getColumnIndex(BaseColumns._ID)),
                            musicCursor.getString(musicCursor.getColumnIndex(MediaStore.MediaColumns.TITLE)),
                            musicUri, false)
                    ringtone.type = Ringtone.TYPE_LOCAL
                    musicRingtones.add(ringtone)
                } while (musicCursor.moveToNext())
            }
            // Closed outside the branch, so an empty cursor is released too.
            musicCursor?.close()

            uiThread { listener.onMusicLoaded() }
        }
    }

    /**
     * Adds three built-in raw resources of TYPE_APP. The first becomes the default when nothing is
     * selected yet. Calling this again appends duplicates.
     */
    fun addAppRingtones(context: Context) {
        val ringtone1 = Ringtone("BanjoShort_8S", "BanjoShort",
                "android.resource://" + context.getPackageName() + "/" + R.raw.banjo_short_8s, true)
        val ringtone2 = Ringtone("Cool_8S", "Cool",
                "android.resource://" + context.getPackageName() + "/" + R.raw.cool_8s, false)
        val ringtone3 = Ringtone("Free_6S", "Free",
                "android.resource://" + context.getPackageName() + "/" + R.raw.free_6s, false)


        ringtone1.type = Ringtone.TYPE_APP
        ringtone2.type = Ringtone.TYPE_APP
        ringtone3.type = Ringtone.TYPE_APP
        appRingtones.add(ringtone1)
        appRingtones.add(ringtone2)
        appRingtones.add(ringtone3)

        // Sets the backing field rather than going through selectedRingtone, so only the first
        // built-in entry's flag is set and no flag in the other lists changes.
        if (currentRingtone == null) {
            currentRingtone = ringtone1
            currentRingtone?.type = Ringtone.TYPE_APP
            currentRingtone?.hasSelected = true
        }
    }

    fun containsMediaUri(context: Context?, uri: String): Boolean {
        var hasThisAudio = false
        val musicProjection = arrayOf(MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.AudioColumns.TITLE)
        val musicCursor = context!!.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, musicProjection, null, null, null)
        if (musicCursor != null
                && musicCursor.moveToFirst()) {
            do {
                val musicUri = "content://media/external/audio/media/" + musicCursor.getString(musicCursor.getColumnIndex(BaseColumns._ID))
                if (musicUri == uri) {
                    hasThisAudio = true
                    break
                }
            } while (musicCursor.moveToNext())
        }
        musicCursor?.close()

        return hasThisAudio
    }

    /**
     * Each callback is posted to the UI thread by its loader once that loader's list is complete.
     */
    interface LoadListener {
        abstract fun onSystemLoaded()

        abstract fun onMusicLoaded()

    }


    interface PreparedListener {
        /**
         * Receives the shared player after start has been called on it.
         */
        abstract fun onPrepared(mp: MediaPlayer)
    }

    interface DurationListener {
        /**
         * Duration is the player's getDuration value, in milliseconds.
         */
        abstract fun onDurationReady(duration: Int)
    }
}
