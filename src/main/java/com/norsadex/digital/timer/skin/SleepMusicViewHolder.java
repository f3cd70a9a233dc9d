/*
 * Shows one sleep music item as a row with its title and thumbnail, and logs a show event on every
 * bind. Tapping the row hands the item to SleepMusicManager, opens the player and logs a click
 * event.
 */
package com.norsadex.digital.timer.skin;

import android.view.View;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.dialog.Navigator;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.entity.sleepmusic.MusicsItem;
import com.norsadex.digital.timer.utils.ImageLoader;
import com.norsadex.digital.timer.utils.SleepMusicManager;
import com.norsadex.digital.timer.view.RoundRectCornerImageView;

public class SleepMusicViewHolder extends WorldCupViewHolder implements View.OnClickListener {
    private MusicsItem music;
    private TextView songNameView;
    private RoundRectCornerImageView thumbView;

    public SleepMusicViewHolder(View itemView) {
        super(itemView);
        songNameView = itemView.findViewById(R.id.song_name);
        // The click listener is attached once, here. It reads the music field, so it acts on
        // whichever item the last bind stored.
        itemView.findViewById(R.id.music_ll).setOnClickListener(this);
        thumbView = itemView.findViewById(R.id.thumb);
    }

    public void bind(MusicsItem music) {
        this.music = music;
        songNameView.setText(music.getTitle());
        // R.mipmap.sleep_music_holder is passed as the placeholder image for the thumbnail.
        ImageLoader.loadImage(thumbView, music.getThumbUrl(), R.mipmap.sleep_music_holder);
        UsageConstant.pv("/APP/SLEEPMUSIC_AUDIO_SHOW", this.music.getTitle());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.music_ll:
                // The manager's current music is set before the player screen is opened.
                SleepMusicManager.getInstance().setMusic(music);
                Navigator.openPlayMusic(v.getContext());
                UsageConstant.pv("/APP/SLEEPMUSIC_AUDIO_CLICK", music.getTitle());
                break;
        }
    }
}
