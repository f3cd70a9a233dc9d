/*
 * Binds the twelve annotated view fields of PlayMusicActivity: the constructor looks up each view
 * by id in the given source view and assigns it to the activity's package-private field, and
 * unbind sets them all back to null. It keeps the target until unbind, and a second unbind call
 * throws because the target is cleared on the first.
 */
package com.norsadex.digital.timer.activity;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.view.CircleProgressbar;
import com.norsadex.digital.timer.view.ClockTextView;
import com.norsadex.digital.timer.view.PanningView;
import com.norsadex.digital.timer.view.RippleBackground;
import com.norsadex.digital.timer.view.wheelview.WheelView;

public class PlayMusicActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind depends on this.
   */
  private PlayMusicActivity target;

  public PlayMusicActivity_ViewBinding(PlayMusicActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType fails with an exception naming the field if the id is
    // absent or the view has another type, so a layout change shows up here at bind time.
    target.mPvBg = Utils.findRequiredViewAsType(source, R.id.play_page_background, "field 'mPvBg'", PanningView.class);
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mTvBack'", TextView.class);
    target.mTvSongName = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'mTvSongName'", TextView.class);
    target.mRippleBackground = Utils.findRequiredViewAsType(source, R.id.rippleBackground, "field 'mRippleBackground'", RippleBackground.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", CircleProgressbar.class);
    target.mIvLoadingIcon = Utils.findRequiredViewAsType(source, R.id.loading_icon, "field 'mIvLoadingIcon'", ImageView.class);
    target.mIvBedside = Utils.findRequiredViewAsType(source, R.id.bedside, "field 'mIvBedside'", ImageView.class);
    target.mClockTextView = Utils.findRequiredViewAsType(source, R.id.clock_text, "field 'mClockTextView'", ClockTextView.class);
    target.mWheelView = Utils.findRequiredViewAsType(source, R.id.wheelview, "field 'mWheelView'", WheelView.class);
    target.mIvSelectView = Utils.findRequiredViewAsType(source, R.id.play_select_view, "field 'mIvSelectView'", ImageView.class);
    target.mMarkView = Utils.findRequiredViewAsType(source, R.id.mark_view, "field 'mMarkView'", FrameLayout.class);
    target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'mTvLoading'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayMusicActivity target = this.target;
    // A second call finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the method cannot run a second time.
    this.target = null;

    target.mPvBg = null;
    target.mTvBack = null;
    target.mTvSongName = null;
    target.mRippleBackground = null;
    target.mProgressBar = null;
    target.mIvLoadingIcon = null;
    target.mIvBedside = null;
    target.mClockTextView = null;
    target.mWheelView = null;
    target.mIvSelectView = null;
    target.mMarkView = null;
    target.mTvLoading = null;
  }
}
