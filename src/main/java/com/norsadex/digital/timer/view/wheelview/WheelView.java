/*
 * Picker that turns off wrapping and turns the parent's text notifications into index-plus-text
 * callbacks, using a listener it registers in its own constructor.
 */
package com.norsadex.digital.timer.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import com.norsadex.digital.timer.view.PickerView;

import java.util.List;

/**
 * Non-wrapping picker that reports the index and text of the item it comes to rest on.
 */
public class WheelView extends PickerView {

    private OnItemSelectedListener mListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor, before any data, so moveBy never steps past the first or last
        // item.
        mCyclic = false;
        addCurrentSelectedListener(new CurrentSelectedListener() {
            @Override
            public void currentSelected(String text) {
                if (mListener != null) {
                    // The index is read at the moment of notification, so a list with repeated
                    // texts still reports the row actually chosen.
                    mListener.onItemSelected(getSelectedIndex(), text);
                }
            }
        });
    }

    /**
     * Replaces the items and centres initialIndex without reporting it.
     */
    public void setItems(List<String> items, int initialIndex) {
        // setData already selects 0 without notifying; the requested index then replaces it,
        // clamped to the list's range.
        setData(items);
        selectIndex(initialIndex, false);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int selectedIndex, String item);
    }
}
