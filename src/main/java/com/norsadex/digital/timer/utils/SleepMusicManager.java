/*
 * Keeps the chosen sleep music track and a playing flag in one process-wide instance. When no
 * track has been chosen, it falls back to the first track in the bundled sleep_music JSON.
 * Playback itself is handed to the RingtonePlayer singleton.
 */
package com.norsadex.digital.timer.utils;

import android.content.Context;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.model.DataHelper;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.entity.sleepmusic.MusicsItem;
import com.norsadex.digital.timer.model.entity.sleepmusic.SleepMusicResponse;
import com.norsadex.digital.timer.ringtone.RingtonePlayer.DurationListener;
import com.norsadex.digital.timer.ringtone.RingtonePlayer;
import com.google.gson.Gson;

public class SleepMusicManager {

    private MusicsItem music = null;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SleepMusicManager instance;
    /**
     * Set by play and cleared by stop; nothing else in this class changes it.
     */
    private boolean playing = false;


    public static SleepMusicManager getInstance() {
        if (instance == null) {
            instance = new SleepMusicManager();
        }
        return instance;
    }

    /**
     * 设置选择的音乐
     */
    public void setMusic(MusicsItem music) {
        this.music = music;
    }

    public MusicsItem getMusic(Context context){
        // The default track is parsed once and then kept, so later calls return the same item
        // until setMusic replaces it.
        if(music == null){
            music = loadDefaultMusic(context);
        }
        return music;
    }

    private MusicsItem loadDefaultMusic(Context context){
        Gson gson = new Gson();
        String data = DataHelper.getDefaultData(context, R.raw.sleep_music);
        SleepMusicResponse sleepMusic = gson.fromJson(data, SleepMusicResponse.class);
        // Takes the first entry of the musics list, so the bundled data must hold at least one
        // track.
        return sleepMusic.getSleepSounds().getMusics().get(0);
    }

    public void play(Context context, DurationListener durationListener){
        playing = true;
        MusicsItem music = getMusic(context);
        // The local variable shadows the field; reading through getMusic loads the default track
        // on the first play.
        RingtonePlayer.getInstance().playPath(music.getMusicUrl(), durationListener);
    }

    public void stop(){
        playing = false;
        RingtonePlayer.getInstance().stopPlayback();
        UsageConstant.pv("/APP/BESIDE_CLOCK_MUSIC_OFF");
    }

    public boolean isPlaying(){
        return playing;
    }
}
