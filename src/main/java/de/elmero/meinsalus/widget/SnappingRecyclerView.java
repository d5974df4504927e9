/*
 * Extends RecyclerView with optional pager-style snapping through a PagerSnapHelper, plus a
 * callback that receives the adapter position where scrolling came to rest. setSnapEnabled
 * attaches or detaches the helper and replaces the listener. onScrollStateChanged asks the helper
 * for the snapped view each time scrolling goes idle, and reports that view's position.
 */
package de.elmero.meinsalus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that, when snapping is enabled, settles on one item at a time (like a pager) and
 * reports the item it settled on.
 */
public class SnappingRecyclerView extends RecyclerView {

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private boolean mSnapEnabled = false;
    private OnSnapListener mOnSnapListener;

    public SnappingRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SnappingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SnappingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The listener is replaced on every call, even when the enabled state does not change. The
     * helper is attached only on an actual change, and passing null detaches it.
     */
    public void setSnapEnabled(boolean enabled, OnSnapListener listener) {
        mOnSnapListener = listener;
        if (enabled != mSnapEnabled) {
            mSnapEnabled = enabled;
            mSnapHelper.attachToRecyclerView(enabled ? this : null);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only an idle state reports, so a fling calls onSnap once when it comes to rest rather
        // than on every frame.
        if (state != SCROLL_STATE_IDLE || !mSnapEnabled || mOnSnapListener == null || getLayoutManager() == null) return;

        View snapView = mSnapHelper.findSnapView(getLayoutManager());
        if (snapView != null) {
            int position = getChildAdapterPosition(snapView);
            // getChildAdapterPosition returns NO_POSITION when the view no longer maps to an
            // adapter item, and such a settle reports nothing.
            if (position != NO_POSITION) {
                mOnSnapListener.onSnap(position);
            }
        }
    }

    public interface OnSnapListener {
        void onSnap(int position);
    }
}
