/*
 * Adds shared click and long-click listeners to each item view the RecyclerView attaches, and
 * turns a tapped view into its adapter position before calling the item listeners. addTo finds the
 * instance stored under the item_click_support tag and only creates one when none is there, so
 * repeated calls reuse it and keep its listeners. Setting a listener also walks the children
 * already on screen, because the attach callback only covers views attached later. The view
 * listeners read the item listener fields on every tap, so replacing one takes effect at once.
 */
package com.garlero.riseliving.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.R;

/**
 * Adds item click and long-click callbacks to a RecyclerView without touching its adapter: each
 * attached item view gets the listeners, and the position is looked up when the view is tapped.
 * One instance is kept per RecyclerView, stored in the view's tag.
 */
public class RvItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position is looked up on every tap, so recycled views report the item they
                // show now. NO_POSITION, returned for a view being removed or before an adapter
                // change is laid out, gets no callback.
                int position = mRecyclerView.getChildAdapterPosition(v);
                if (position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
                }
            }
        }
    };

    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mOnItemLongClickListener != null) {
                int position = mRecyclerView.getChildAdapterPosition(v);
                if (position != RecyclerView.NO_POSITION) {
                    return mOnItemLongClickListener.onItemLongClicked(mRecyclerView, position, v);
                }
            }
            // False tells the view the long press was not consumed, whenever there is no listener
            // or no position.
            return false;
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // A view only gets a listener once an item listener exists, so while none is
                    // set, taps are left to the item view itself.
                    if (mOnItemClickListener != null) {
                        view.setOnClickListener(mOnClickListener);
                    }
                    if (mOnItemLongClickListener != null) {
                        view.setOnLongClickListener(mOnLongClickListener);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                }
            };

    private RvItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Storing itself in the tag is how addTo finds this instance again.
        mRecyclerView.setTag(R.id.item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    /**
     * Returns the support attached to the view, attaching one first if there is none.
     */
    public static RvItemClickSupport addTo(RecyclerView view) {
        RvItemClickSupport support = (RvItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new RvItemClickSupport(view);
        }
        return support;
    }

    public RvItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        attachToVisibleChildren();
        return this;
    }

    public RvItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        attachToVisibleChildren();
        return this;
    }

    // Views attached before a listener was set get it too.
    private void attachToVisibleChildren() {
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            mAttachListener.onChildViewAttachedToWindow(mRecyclerView.getChildAt(i));
        }
    }
}
