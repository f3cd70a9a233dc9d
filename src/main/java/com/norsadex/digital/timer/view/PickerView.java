/*
 * Draws a window of text rows around the selected index, shifted by a pixel offset, and maps touch
 * drags and Scroller motion onto that offset. moveBy is the one place where the offset turns into
 * a change of selection: it steps mSelected to keep the offset within half a row. On release, a
 * fast fling runs the Scroller, and computeScroll feeds each frame's position into moveBy. When
 * the fling ends, or the release was slow, settle animates the leftover offset to zero and only
 * then notifies the listeners. selectIndex jumps straight to an index and cancels any scroll in
 * progress.
 */
package com.norsadex.digital.timer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical text picker showing five rows, the centred row largest. Drag or fling to scroll; when
 * the list comes to rest the centred text is reported to the listeners. The list wraps around
 * unless a subclass turns that off.
 */
public class PickerView extends View {

    private static final int VISIBLE_ROWS = 5;

    private final List<String> mData = new ArrayList<>();
    private final List<CurrentSelectedListener> mListeners = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private final int mMinFlingVelocity;
    private final float mTextSize;
    /**
     * When true, indices wrap modulo the list size; a subclass sets it in its constructor.
     */
    protected boolean mCyclic = true;
    /**
     * Index into mData, kept within 0 to size-1, or 0 when the list is empty.
     */
    private int mSelected;
    /** Pixel shift of the rows from their rest position, kept within half a row. */
    private float mOffset;
    private float mItemHeight;
    private float mLastY;
    /**
     * Last Scroller y handed to moveBy; each Scroller run starts at 0, so the difference gives
     * each frame's step.
     */
    private int mLastScrollY;
    /**
     * True while this view's fling or snap is running; computeScroll ignores the Scroller
     * otherwise.
     */
    private boolean mScrolling;
    private VelocityTracker mVelocityTracker;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // obtainStyledAttributes needs the attribute ids in ascending order: textSize, textColor.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        // Without a textSize attribute the default is 24sp converted to pixels.
        mTextSize = ta.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
        mPaint.setColor(ta.getColor(1, Color.WHITE));
        ta.recycle();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mScroller = new Scroller(context);
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setData(List<String> data) {
        mData.clear();
        mData.addAll(data);
        // Goes back to the first row without notifying; with an empty list the index stays 0 and
        // getSelected returns null.
        selectIndex(0, false);
    }

    /**
     * Centres the first row with this text and reports it. Unknown text is ignored.
     */
    public void setSelected(String text) {
        int index = mData.indexOf(text);
        if (index >= 0) {
            selectIndex(index, true);
        }
    }

    public String getSelected() {
        return mData.isEmpty() ? null : mData.get(mSelected);
    }

    public void addCurrentSelectedListener(CurrentSelectedListener listener) {
        mListeners.add(listener);
    }

    protected int getSelectedIndex() {
        return mSelected;
    }

    protected void selectIndex(int index, boolean notify) {
        mScroller.forceFinished(true);
        mScrolling = false;
        // Out-of-range indices are clamped: -3 becomes 0, and 10 in a four-item list becomes 3.
        mSelected = mData.isEmpty() ? 0 : Math.max(0, Math.min(index, mData.size() - 1));
        mOffset = 0;
        invalidate();
        if (notify) {
            notifySelected();
        }
    }

    private void notifySelected() {
        String text = getSelected();
        if (text == null) {
            return;
        }
        // Iterates over a copy so a listener can add listeners during the callback without
        // breaking the loop.
        for (CurrentSelectedListener listener : new ArrayList<>(mListeners)) {
            listener.currentSelected(text);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is four text sizes wide and 1.8 text sizes per row high; resolveSize
        // lets the parent's exact or at-most limit win.
        int width = resolveSize((int) (mTextSize * 4), widthMeasureSpec);
        int height = resolveSize((int) (mTextSize * 1.8f * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Row height comes from the actual height, so five rows always fill the view whatever the
        // measured preference was.
        mItemHeight = h / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mData.size();
        if (n == 0 || mItemHeight <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        // Caps the text at 80% of a row so large text still fits in short rows.
        float maxSize = Math.min(mTextSize, mItemHeight * 0.8f);
        int color = mPaint.getColor();
        // Draws one extra row past each edge (i from -3 to 3) so a row sliding in from outside is
        // painted while the offset is not zero.
        for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1; i++) {
            int index = mSelected + i;
            if (mCyclic) {
                // The double modulo wraps negative indices: mSelected 0, i -2 and n 10 give -2 %
                // 10 = -2, then (-2 + 10) % 10 = 8.
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            float y = centerY + i * mItemHeight + mOffset;
            // 0 at the centre, 1 one row away, and so on.
            float distance = Math.abs(y - centerY) / mItemHeight;
            // One row away the text is at 80% size and 65% alpha, two rows away at 60% and 30%;
            // size stops shrinking at 0.5 from a distance of 2.5, and alpha reaches 0 near 2.86.
            mPaint.setTextSize(maxSize * Math.max(0.5f, 1f - 0.2f * distance));
            mPaint.setAlpha((int) (Color.alpha(color) * Math.max(0f, 1f - 0.35f * distance)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Shifting the baseline by half of ascent plus descent centres the glyphs on y.
            canvas.drawText(mData.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2f, mPaint);
        }
        // setAlpha changed the paint's colour, so the original colour is put back; otherwise the
        // last row's alpha would carry into the next draw.
        mPaint.setColor(color);
    }

    /**
     * Shifts the rows by dy pixels, moving the selection whenever a row passes the centre.
     */
    private void moveBy(float dy) {
        int n = mData.size();
        if (n == 0 || mItemHeight <= 0) {
            return;
        }
        mOffset += dy;
        // A positive offset means the rows moved down, so the previous row reaches the centre.
        // Example: row height 100, offset 40, dy 30 gives 70, which is over 50, so the selection
        // moves up one and the offset becomes -30. The loop handles several rows in one step and,
        // when not cyclic, stops at the first row.
        while (mOffset > mItemHeight / 2 && (mCyclic || mSelected > 0)) {
            mSelected = (mSelected - 1 + n) % n;
            mOffset -= mItemHeight;
        }
        while (mOffset < -mItemHeight / 2 && (mCyclic || mSelected < n - 1)) {
            mSelected = (mSelected + 1) % n;
            mOffset += mItemHeight;
        }
        // At the ends of a non-wrapping list the rows cannot be pulled past the edge, so the end
        // row stays centred.
        if (!mCyclic && ((mSelected == 0 && mOffset > 0) || (mSelected == n - 1 && mOffset < 0))) {
            mOffset = 0;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            // Obtained lazily for each gesture and recycled on up or cancel.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mScrolling = false;
                mLastY = event.getY();
                // Keeps a surrounding ViewPager or scroll view from taking the vertical drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getY() - mLastY);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, compared with the system's minimum fling speed.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    mLastScrollY = 0;
                    // Flings from 0 with very wide bounds; moveBy, not the Scroller, stops the
                    // motion at the ends of a non-wrapping list.
                    mScroller.fling(0, 0, 0, velocity, 0, 0, -100000, 100000);
                    mScrolling = true;
                    invalidate();
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    /**
     * Snaps the nearest row to the centre, or reports the selection once it is there.
     */
    private void settle() {
        // Within one pixel counts as aligned, and this is the only place a drag or fling reports
        // its result.
        if (Math.abs(mOffset) < 1) {
            mOffset = 0;
            invalidate();
            notifySelected();
            return;
        }
        mLastScrollY = 0;
        // Scrolls from 0 to the rounded negative offset over 200 ms: an offset of 30 scrolls to
        // -30, and moveBy adds the negative steps back toward zero. Any remainder under a pixel is
        // cleared by the settle call that follows.
        mScroller.startScroll(0, 0, 0, Math.round(-mOffset), 200);
        mScrolling = true;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!mScrolling) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            moveBy(y - mLastScrollY);
            mLastScrollY = y;
            // Keeps asking for frames until the Scroller is done.
            if (!mScroller.isFinished()) {
                postInvalidateOnAnimation();
                return;
            }
        }
        // Reached when the Scroller finishes; settle then either reports the row or starts one
        // more short snap, so every fling ends aligned and reported.
        mScrolling = false;
        settle();
    }

    public interface CurrentSelectedListener {
        void currentSelected(String text);
    }
}
