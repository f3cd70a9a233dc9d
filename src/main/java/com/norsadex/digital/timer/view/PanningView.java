/*
 * Shows an image that pans across the view, always under MATRIX scaling, handing the panning
 * itself to a PanningViewAttacher. The panning duration is read from a style attribute when the
 * view is built and passed to the attacher. Each image setter resets the attacher for the new
 * image and resumes panning only if it was running.
 */
package com.norsadex.digital.timer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import com.norsadex.digital.timer.R;

public class PanningView extends SMImageview {

  private final PanningViewAttacher mAttacher;

  private int mPanningDurationInMs;

  public PanningView(Context context) {
    this(context, null);
  }

  public PanningView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PanningView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readStyleParameters(context, attrs);
    // Calls the superclass directly because this class's own setScaleType ignores every request.
    super.setScaleType(ScaleType.MATRIX);
    mAttacher = new PanningViewAttacher(this, mPanningDurationInMs);
  }

  private void readStyleParameters(Context context, AttributeSet attrs) {
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.PanningView);
    try {
      // Reads the first attribute of the PanningView styleable, defaulting to 5000 ms when it is
      // not set.
      mPanningDurationInMs = typedArray.getInt(0, 5 * 1000);
    } finally {
      typedArray.recycle();
    }
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);

    stopUpdateStartIfNecessary();
  }

  @Override
  public void setImageResource(int resId) {
    super.setImageResource(resId);

    stopUpdateStartIfNecessary();
  }

  @Override
  public void setImageURI(Uri uri) {
    super.setImageURI(uri);

    stopUpdateStartIfNecessary();
  }

  private void stopUpdateStartIfNecessary() {
    // An image setter called from the superclass constructor runs before mAttacher is assigned, so
    // it is still null then.
    if (mAttacher != null) {
      boolean isPanning = mAttacher.isPanning();

      // Stop panning
      mAttacher.stopPanning();
      mAttacher.update();
      // Panning resumes only if it was running before, so setting an image never starts panning by
      // itself.
      if (isPanning) {
        // Restart panning
        mAttacher.startPanning();
      }
    }
  }

  @Override
  public void setScaleType(ScaleType scaleType) {
    // Requests are only logged; the scale type stays MATRIX, which the attacher relies on.
    Log.e("PanningView", "only matrix scaleType is supported");
  }

  /**
   * Start panning image.
   */
  public void startPanning() {
    mAttacher.startPanning();
  }

  /**
   * Stop panning image.
   */
  public void stopPanning() {
    mAttacher.stopPanning();
  }

  /**
   * Clean up resources.
   */
  public void onCleanUp() {
    mAttacher.cleanup();
  }

}
